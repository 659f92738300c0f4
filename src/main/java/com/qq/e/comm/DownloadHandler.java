package com.qq.e.comm;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DownloadHandler implements MessageHandler {

	/**
	 * 后台下载应用安装包，下载完成后打开安装界面
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		final String url = uri.getQueryParameter("url");
		if (url == null || "".equals(url))
			return;
		final Context context = controller.getContext();
		new Thread() {
			@Override
			public void run() {
				File file = getFile(context, url);
				// 先写入临时文件，下载完整后才改名，查询状态时不会把未完成的文件当作已下载
				File tmp = new File(file.getPath() + ".tmp");
				try {
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
					if (response.getStatusLine().getStatusCode() != 200)
						return;
					OutputStream out = new FileOutputStream(tmp);
					try {
						response.getEntity().writeTo(out);
					} finally {
						out.close();
					}
					if (tmp.renameTo(file))
						InstallAppHandler.install(context, file);
				} catch (IOException e) {
					tmp.delete();
				}
			}
		}.start();
	}

	/**
	 * 安装包的本地保存位置，文件名取自下载地址
	 */
	static File getFile(Context context, String url) {
		return new File(context.getExternalFilesDir(null), Integer.toHexString(url.hashCode()) + ".apk");
	}

}
