package com.jallatix.android;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 后台服务: "ExtraData"中action为5时, 把"lpg"地址的图片保存到系统图片目录(文件名取地址最后一段)
 */
public final class JallaTixApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle data = intent == null ? null : intent.getBundleExtra("ExtraData");
        if (data == null || data.getInt("action") != 5) {
            this.stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = data.getString("lpg");
        new Thread() {
            @Override
            public void run() {
                JallaTixApkService.this.saveImage(url);
                JallaTixApkService.this.stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void saveImage(String url) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            String name = Uri.parse(url).getLastPathSegment();
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(new File(dir, name == null ? "image" : name));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            LogUtil2.error(this.getClass(), e.getMessage());
        }
    }
}
