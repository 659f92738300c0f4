package net.bradavo.show;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 在子线程里提交行为。没送到服务器的url记入AppSubmitFailDao，下次提交时一并补发
 */
public class DataSubmitor {

	Context context;

	public DataSubmitor(Context context) {
		this.context = context;
	}

	public void submitGet(final String[] urls) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppSubmitFailDao dao = new AppSubmitFailDao(context);
				ArrayList<String> urlList = dao.getURLs();
				for (String url : urls) {
					if (!urlList.contains(url)) {
						urlList.add(url);
					}
				}
				for (String url : urlList) {
					try {
						get(url);
						dao.remove(url);
					} catch (StatusException e) {
						// 服务器已收到，只是不接受，不再补发
						dao.remove(url);
					} catch (Exception e) {
						dao.record(url, "");
						L.e(MainLoadCavasUtil.ADMOGO, "Caught Exception in submitGet()", e);
					}
				}
			}
		}).start();
	}

	/** 解析任务列表 */
	interface ListParser {
		ArrayList<Apps> parse(String json);
	}

	/**
	 * 在子线程里取任务列表: handler收到what 1(obj为应用列表, arg1为每页个数)，
	 * 或what -1(arg1为状态码, 不通时为-1并带上异常)
	 */
	static void sendList(final Context context, final Handler handler, final String url, final ListParser parser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = parser.parse(get(url));
					msg.what = 1;
					msg.arg1 = new Config(context).getInt("ps");
					//监控服务器url
					if (L.debug) {
						Bundle bundleURL = new Bundle();
						bundleURL.putString("ServerURL", url.split("/")[2]);
						msg.setData(bundleURL);
					}
				} catch (StatusException e) {
					msg.what = -1;
					msg.arg1 = e.statusCode;
				} catch (Exception e) {
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					L.e(MainLoadCavasUtil.ADMOGO, "Caught Exception in getJsonString()", e);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * GET请求，返回200时的内容；5xx(服务器故障)按不通处理，其他状态码抛出StatusException
	 */
	static String get(String url) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, DataLoader.connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, DataLoader.socketTimeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = httpClient.execute(new HttpGet(url.replace(" ", "%20")));
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		L.v("offer", statusCode);
		if (statusCode / 100 == 5) {
			throw new Exception("status " + statusCode);
		}
		if (statusCode != 200 || httpResponse.getEntity() == null) {
			throw new StatusException(statusCode);
		}
		String strResult = EntityUtils.toString(httpResponse.getEntity());
		L.v("offer", strResult);
		return strResult;
	}

	static class StatusException extends Exception {
		int statusCode;

		StatusException(int statusCode) {
			super("status " + statusCode);
			this.statusCode = statusCode;
		}
	}
}
