/*
 * Lets JavaScript in a WebView run GET or POST requests and check whether a URL responds. Both
 * doHttpRequest overloads go through executeRequest, which returns a two-element array of success
 * flag and body or error text. That text is escaped and built into either a callback call or an
 * object literal. The callback overload works on a new thread and hands the script back to the
 * page.
 */
package com.bravator.sdk.device;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import com.bravator.common.net.http.HttpClientUtils;
import com.bravator.sdk.AdView2;

/**
 * 网页中为业务系统提供的支持
 * 
 */
public final class WebBridge extends BaseBridge {
	private Context context;
	private WebView webView;

	public WebBridge(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	/**
	 * 远程请求，get或post，结果通过回调函数返回
	 */
	@JavascriptInterface
	public final void doHttpRequest(final String type, final String url,
			final String callback) {
		new Thread() {
			public void run() {
				Object[] result = executeRequest(type, url);
				boolean success = (Boolean) result[0];
				// String.valueOf turns a null exception message into the text "null" before
				// escaping.
				String info = escapeJs(String.valueOf(result[1]));
				final String script = callback + "(" + success + ",\"" + info
						+ "\")";
				// Other WebViews get the script through post, so loadUrl runs on the WebView's own
				// thread rather than this worker thread.
				if (webView instanceof AdView2)
					((AdView2) webView).runScript(script);
				else
					webView.post(new Runnable() {
						public void run() {
							webView.loadUrl("javascript:" + script);
						}
					});
			};
		}.start();
	}

	/**
	 * 远程请求，get或post，返回请求结果
	 */
	@JavascriptInterface
	public final String doHttpRequest(final String type, final String url) {
		Object[] result = executeRequest(type, url);
		boolean success = (Boolean) result[0];
		String info = escapeJs(String.valueOf(result[1]));
		// Example: a successful body of a"b gives {success:true,info:"a\"b"}.
		String script = "{success:" + success + ",info:\"" + info + "\"}";
		return script;
	}

	/**
	 * 执行get或post请求；post的参数取自url中"?"后的部分
	 * 
	 * @return { 是否成功, 响应内容或异常信息 }
	 */
	synchronized private Object[] executeRequest(String type, String url) {
		Object[] result = new Object[] { false, "" };
		try {
			String info = "";
			// A type other than get or post skips both branches and still reports success with
			// empty info.
			if (type.equalsIgnoreCase("get")) {
				info = HttpClientUtils.get(url);
			} else if (type.equalsIgnoreCase("post")) {
				Map<String, String> param = new HashMap<String, String>();
				String[] urlObj = url.split("\\?");
				String[] params = urlObj[1].split("&");
				for (String p : params) {
					String[] kv = p.split("=");
					param.put(kv[0], kv[1]);
				}
				info = HttpClientUtils.post(urlObj[0], param);
			}
			result[0] = true;
			result[1] = info;
		} catch (Exception e) {
			result[0] = false;
			result[1] = e.getMessage();
		}
		return result;
	}

	// Escapes text for use inside a double-quoted JavaScript string literal
	private static String escapeJs(String s) {
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again.
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 测试移动端网络和URL是否可达
	 */
	@JavascriptInterface
	public final boolean isUrlReachable(String url) {
		boolean result = false;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpHead head = new HttpHead(url);
			HttpResponse response = client.execute(head);
			String status = String.valueOf(response.getStatusLine()
					.getStatusCode());
			// Any status not starting with 4 or 5, such as 200 or 301, counts as reachable. An
			// exception leaves the result false.
			result = status.startsWith("4") || status.startsWith("5") ? false
					: true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
