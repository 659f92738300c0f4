/*
 * Wraps the Apache HttpClient for GET and POST calls. getHttpGet and getHttpPost build requests
 * from name-value pairs, executeGetType and executePostType send them, and the getStatusCode and
 * getContent methods read the result and then shut the client down. Each execute call builds a new
 * DefaultHttpClient with the instance timeout for connecting and reading, and stores it in the
 * httpClient field, so an instance serves one request at a time. Errors while sending or reading
 * are caught and logged through L, and callers then get null, or -1 for status codes.
 */
package net.bradavo.show.util;

import com.adsmogo.offers.util.MogoOffersUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Description: 用来处理和网络相关
 */

public class AdsMogoNetWorkHelper {

	/**
	 * Client of the latest request. Each execute call replaces it, and the getStatusCode and
	 * getContent methods shut it down and clear it once they have read the response.
	 */
	private HttpClient httpClient;
	/**
	 * Milliseconds, applied as both the connection timeout and the socket read timeout.
	 */
	private int timeOut = 30000;

	/**
	 * 无参数的的构造函数
	 */
	public AdsMogoNetWorkHelper() {
	}

	/**
	 * Replaces the 30000 ms default for both connecting and reading.
	 */
	public AdsMogoNetWorkHelper(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * 根据url和参数Map 生成GetType的get请求类
	 * @param url
	 *            请求的目标地址
	 * @param nameValuePairList
	 *            参数键值对List
	 * @param charSet
	 *            编码
	 * @return HttpGet
	 */
	public HttpGet getHttpGet(String url,
			List<NameValuePair> nameValuePairList, String charSet) {
		HttpGet httpGet = null;
		if (url != null && nameValuePairList != null) {
			String paramString = URLEncodedUtils.format(nameValuePairList,
					charSet);
			// A url that already ends in '?' takes the query directly, so "h/p?" becomes "h/p?a=1"
			// rather than "h/p??a=1".
			if (url.endsWith("?"))
				url = url + paramString;
			else
				url = url + "?" + paramString;

			httpGet = new HttpGet(url);
		}
		return httpGet;
	}

	/**
	 * 根据url和参数Map 生成PostType的post请求类
	 * @param url
	 *            目标地址 
	 * @param nameValuePairList
	 *            参数键值对List
	 * @return HttpPost 
	 */
	public HttpPost getHttpPost(String url,
			List<NameValuePair> nameValuePairList)
			throws UnsupportedEncodingException {
		HttpPost httpPost = null;
		// A null url or list gives null. The form body uses the library's default charset because
		// none is passed, and this constructor is what can throw UnsupportedEncodingException.
		if (url != null && nameValuePairList != null) {
			HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairList);
			httpPost = new HttpPost(url);
			httpPost.setEntity(httpEntity);
		}
		return httpPost;
	}

	/**
	 * 执行getType请求
	 * @param httpGet
	 *            get请求类
	 * @return HttpResponse
	 */
	public HttpResponse executeGetType(HttpGet httpGet) {
		// 创建HttpParams以用来设置HTTP参数
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		// A fresh client per call, stored in the field so the wrapper methods can shut it down
		// after reading.
		httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = null;
		// Any exception, including a timeout, is logged with the request URI and leaves the
		// response null.
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"AdsMogoNetWorkHelper executeGetType url="
							+ httpGet.getURI() + ":" + e.getMessage());
		}
		return httpResponse;
	}

	/**
	 * 根据httpGet执行getType请求返回StatusCode
	 * @param httpGet
	 *            
	 * @return StatusCode
	 */
	public int getStatusCodeByGetType(HttpGet httpGet) {
		// -1 stands for no response at all; any status the server sends, such as 404 or 500, is
		// returned as is.
		int httpStatusCode = -1;
		HttpResponse httpResponse = executeGetType(httpGet);
		if (httpResponse != null) {
			StatusLine statusLine = httpResponse.getStatusLine();
			httpStatusCode = statusLine.getStatusCode();
		}
		// Shut down once the status is read; the body is left unread.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return httpStatusCode;
	}

	/**
	 * 根据httpGet执行getType请求返回请求结果的String 优选使用UTF-8编码方式
	 * @param httpGet
	 * @return String 
	 */
	public String getContentByGetType(HttpGet httpGet) {
		String contentStr = null;
		try {
			HttpResponse httpResponse = executeGetType(httpGet);
			// Only a 200 response is read; any other code, or no response, leaves the result null.
			// UTF-8 is used only when the response's Content-Type names no charset.
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				L.i(MogoOffersUtil.ADSMOGO,"HttpGet StatusCode is  200 ");
				contentStr = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
			} else {
				L.e(MogoOffersUtil.ADSMOGO, "HttpGet StatusCode is not 200 ");
			}
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Exception in getContentByGetType " + e.getMessage());
		}
		// Runs after the body has been read into a string, because shutting the connection manager
		// down closes the stream the entity reads from.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return contentStr;
	}

	/**
	 * 直接根据url返回StatusCode
	 * @param url
	 * @return statusCode
	 */
	public int getStatusCodeByGetType(String url) {
		// new HttpGet throws IllegalArgumentException for a malformed url, and that reaches the
		// caller because it happens before any try block.
		HttpGet httpGet = new HttpGet(url);
		return getStatusCodeByGetType(httpGet);
	}

	/**
	 * 直接根据url返回HttpGet返回请求结果的String 优选使用UTF-8编码方式
	 * @param url
	 * @return String
	 */
	public String getContentByGetType(String url) {
		HttpGet httpGet = new HttpGet(url);
		return getContentByGetType(httpGet);
	}

	/**
	 * 根据url 和头信息 执行getType
	 * @param url
	 * @param map
	 *            头信息的Map
	 * @return StatusCode 
	 */
	public int getStatusCodeByGetType(String url, HashMap<String, String> map) {
		HttpGet httpGet = new HttpGet(url);
		// Each map entry becomes one header through addHeader; a null or empty map sends none.
		if (map != null && map.size() > 0) {
			Iterator<String> iterator = map.keySet().iterator();
			String key = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				httpGet.addHeader(key, map.get(key));
			}

		}
		return getStatusCodeByGetType(httpGet);

	}
	/**
	 * 根据url 和头信息 执行getType
	 * @param url
	 * @param map
	 *            头信息的Map
	 * @return String 
	 */
	public String getContentByGetType(String url, HashMap<String, String> map) {
		HttpGet httpGet = new HttpGet(url);
		if (map != null && map.size() > 0) {
			Iterator<String> iterator = map.keySet().iterator();
			String key = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				httpGet.addHeader(key, map.get(key));
			}

		}
		return getContentByGetType(httpGet);

	}

	/**
	 * 直接根据url执行postType的请求并返回String
	 * @param url
	 * @return String 
	 */
	public String getContentByPostType(String url) {
		// Posts with no headers and an empty body.
		return getContentByPostType(url, null, null);
	}

	/***
	 * 根据url 和请求字符串执行postType的请求并返回String
	 * @param url
	 *            目标地址
	 * @param jsonString
	 *            请求字符串
	 * @param map
	 *            头信息
	 * @return String 
	 */
	public String getContentByPostType(String url, final String jsonString,
			HashMap<String, String> map) {
		HttpPost httpPost = new HttpPost(url);
		if (map != null && map.size() > 0) {
			Iterator<String> iterator = map.keySet().iterator();
			String key = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				httpPost.addHeader(key, map.get(key));
			}
		}
		// The body is written in UTF-8 while the request is sent. EntityTemplate sets no
		// Content-Type and an unknown length, so the request goes out chunked and any Content-Type
		// must come through the header map.
		ContentProducer cp = new ContentProducer() {
			public void writeTo(OutputStream outstream) throws IOException {
				Writer writer = new OutputStreamWriter(outstream, "UTF-8");
				// 无请求字符串时发送空请求体
				if (jsonString != null) {
					writer.write(jsonString);
				}
				writer.flush();
				writer.close();
			}
		};
		HttpEntity postEntity = new EntityTemplate(cp);
		httpPost.setEntity(postEntity);
		return getContentByPostType(httpPost);
	}

	/**
	 * 根据httpPost 执行PostType请求并返回String 默认使用UTF-8
	 * @param httpPost
	 * @return String 
	 */
	public String getContentByPostType(HttpPost httpPost) {
		String contentString = null;
		// 得到输出
		try {
			HttpResponse httpResponse = executePostType(httpPost);
			// Same reading rule as the GET version, so only 200 yields a body, but failures here
			// are logged at info level.
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				L.i(MogoOffersUtil.ADSMOGO, "HttpPost StatusCode is  200 ");
				HttpEntity entity = httpResponse.getEntity();
				contentString = EntityUtils.toString(entity, "UTF-8");
			} else {
				L.i(MogoOffersUtil.ADSMOGO, "HttpPost StatusCode is not 200 ");
			}

		} catch (Exception e) {
			L.i(MogoOffersUtil.ADSMOGO,
					"Exception in getContentByPostType(HttpPost httpPost) "
							+ e);
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return contentString;
	}

	/**
	 * 执行postType操作返回HttpResponse
	 * @param httpPost
	 * @return HttpResponse 
	 */
	public HttpResponse executePostType(HttpPost httpPost) {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which
		// is the timeout for waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = null;
		try {
			// Errors are logged with their stack trace and yield a null response.
			httpResponse = httpClient.execute(httpPost);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Exception in ExecuteGetType", e);
		}
		return httpResponse;
	}
}
