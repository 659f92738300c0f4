package com.mj.ad2;

import android.content.Context;

import com.mj.settings.MjSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 读取工具
 */
public final class HttpFetcher {
    
    /**
     * 读取地址的全部内容，非 2xx 应答抛出 IOException
     */
    public byte[] fetch(Context context, String url) throws IOException {
        return read(open(url));
    }
    
    /**
     * 提交数据并读取应答
     */
    public byte[] post(String url, byte[] body) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return read(conn);
    }
    
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(MjSettings.getInstance().getRequestTimeout());
        conn.setReadTimeout(MjSettings.getInstance().getRequestTimeout());
        return conn;
    }
    
    private static byte[] read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
    
}
