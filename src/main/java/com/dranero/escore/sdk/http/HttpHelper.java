package com.dranero.escore.sdk.http;

import android.content.Context;
import android.os.SystemClock;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.AppConfig;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.TripleDesCipher;
import com.dranero.escore.sdk.util.Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * This class is used as Http communicate tool with the server
 */
public class HttpHelper {
    
	/**
	 * Reused by every request. Its thread-safe connection manager lets the unsynchronized
	 * queryResourceByGet share it with the synchronized post methods. finalize sets it to null, so
	 * the next getClient call builds a new client.
	 */
	private static HttpClient sharedClient = null;

	/**
	 * Extracts host from the given url
	 * @param url
	 * @return the part between "http://" and the first "/" of the url
	 */
	private static String extractHost(String url) {

		// A null or empty url gives null, matching toTestServerUrl, so both helpers agree on
		// invalid input.
		if (url == null || url.equals(""))
			return null;

		int startIndex = 0;
		String host;

		// remove the heading of the url first
		url = url.replaceFirst("http://", "");

		// get the host
		startIndex = url.indexOf("/");
		host = url.substring(0, startIndex);

		return host;
	}

	/**
	 * Executes HttpGet or HttpPost and gives response
	 *
	 * @param client
	 * @param httpGet
	 * @param httpPost
	 * @param isHttpGet true for Get, false for Post
	 * @return the response if execute succeed,
	 *         null if execute failed
	 */
	private static HttpResponse executeRequest(HttpClient client,
			HttpGet httpGet, HttpPost httpPost, boolean isHttpGet) {

		// Stays null if execute throws. The outer catch then falls through and null is returned.
		HttpResponse response = null;

		try {
			// for cmwap users, send the request to 10.0.0.172
			// and pass the original host in X-Online-Host
			if (AppConfig.getInstance().isCmwapNetwork()) {

				String url = null, newUrl = null, host = null;

				if (isHttpGet)
					// if it is Get, get original url from HttpGet
					url = httpGet.getURI().toURL().toString();
				else
					// if it is post, get original url from HttpPost
					url = httpPost.getURI().toURL().toString();

				// Both values come from the original url, and both are computed before setURI
				// overwrites the url they are read from.
				newUrl = toTestServerUrl(url);
				host = extractHost(url);

				if (isHttpGet) {
					// re-set the gateway url to the httpGet
					httpGet.setURI(URI.create(newUrl));
					// re-set the host to the httpGet for cmwap users
					httpGet.setHeader("X-Online-Host", host);
				} else {
					// re-set the gateway url to the httpPost
					httpPost.setURI(URI.create(newUrl));
					// re-set the host to the httpPost for cmwap users
					httpPost.setHeader("X-Online-Host", host);
				}
			}

			if (isHttpGet) {
				// execute http get request
				response = client.execute(httpGet);
			} else {
				// execute http post request
				response = client.execute(httpPost);
			}

			StatusLine statusLine = response.getStatusLine();

			// Only 200 and 206 get through. Any other status returns null, the same result a
			// network failure gives, so callers cannot tell the two apart.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK
					&& statusLine.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {

				try {
					HttpEntity entity = response.getEntity();
					String reponseGet = new String(EntityUtils
							.toByteArray(entity));
				} catch (Exception e) {
					LogUtil.error("[ERR]", "excuteHttpRequest: " + e);
				}

				return null;
			}
		} catch (Exception e) {
			// Exceptions are only logged. The method then returns the response if execute had
			// already set it, otherwise null.
			LogUtil.error("[ERR]", "excuteHttpRequest: " + e);
		}

		return response;
	}

	/**
	 * Gets the shared client, creating it on first use
	 * @return
	 *          HttpClient
	 */
	private static synchronized HttpClient getClient() {
		// The class lock (synchronized static) ensures only one client is created. The client uses
		// HTTP/1.1 with a UTF-8 content charset, sends Expect: 100-continue, and follows
		// redirects.
		if (sharedClient == null) {
			HttpParams httpParams = new BasicHttpParams();
		    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		    HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		    HttpProtocolParams.setUseExpectContinue(httpParams, true);
		    HttpClientParams.setRedirecting(httpParams, true);
		    
	        // This 2500 ms is how long a request waits for a free pooled connection. It is not the
	        // connect or read timeout.
	        ConnManagerParams.setTimeout(httpParams, 2500);
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        // Only the plain "http" scheme on port 80 is registered with this connection manager.
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	        
	        sharedClient = new DefaultHttpClient(cm, httpParams);
		}
		return sharedClient;
	}

	/**
	 * @param context
	 * @return
	 *          byte[] to communicate with server
	 */
	public static synchronized byte[] postUrl(Context context, String url, String codeStr) {
		// synchronized on the class, so postUrl and postUrlSecondary never run at the same time,
		// and their 3-second sleeps hold up other callers. codeStr should already be a key=value
		// string, because every appended field starts with "&".
		LogUtil.debug("[SDK]", "postUrl: " + url + " codeStr: " + codeStr);
		byte[] bytes = null;
		try {
			// The app id is appended twice, under "appId" and under "aid".
			codeStr += "&yjf_version="+"androidV3.1.5"+
						"&appId="+DeviceUtil.getAppId(context)+
						"&channel="+DeviceUtil.getAppChannel(context)+
						"&aik="+DeviceUtil.getAppKey(context)+
					    "&aid="+DeviceUtil.getAppId(context)+
					    "&imsi="+DeviceUtil.getSavedImsi(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			// If encryption throws, the catch below returns null without sending any request.
			params.add(new BasicNameValuePair("m",TripleDesCipher.encrypt(codeStr)));
			final HttpPost httpPost = new HttpPost(url);
			// Two attempts, with retry at 2 and then 1. A 3000 ms sleep follows every failed
			// attempt, including the last, so a total failure costs about 6 seconds plus the
			// request timeouts.
			for (int retry = 2; retry > 0; retry--) {
				// Any non-null result ends the loop, including the empty array requestByPost
				// returns for a 200 response with no body.
				if((bytes=requestByPost(httpPost,params))!=null){
					LogUtil.debug("[system.out]", "path:: "+url.toString());
					LogUtil.debug("[system.out]", "code:: "+codeStr);
					LogUtil.debug("[system.out]", "json:: "+Util.Bytes2Json(bytes));
					LogUtil.debug("[system.out]", "--------------------------------------------- ");
					return bytes;
				}
				SystemClock.sleep(3000);
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "getByteFromServer: " + e);
		}
		// Still null when both attempts failed or an exception was caught.
		return bytes;
	}
	/**
	 * 查询资源
	 * @param httpGet
	 * @return 服务器返回的数据
	 */
	public static byte[] queryResourceByGet(HttpGet httpGet) {
		// Not synchronized, unlike the post methods. The caller builds the HttpGet and owns it.
		byte[] bytes = null;
		HttpResponse response = null;
		try {
			HttpClient httpClient = getClient();
			// getClient sets neither of these parameters, so the 5000 ms connect timeout and 6000
			// ms read timeout are what apply. They are copied onto this request only.
			int timeoutConnection = httpClient.getParams().getIntParameter("http.connection.timeout", 5000);  
		    int timeoutSocket = httpClient.getParams().getIntParameter("http.socket.timeout", 6000); 
		    HttpConnectionParams.setConnectionTimeout(httpGet.getParams(), timeoutConnection);
		    HttpConnectionParams.setSoTimeout(httpGet.getParams(), timeoutSocket);
			// null covers both a thrown exception and a status other than 200 or 206.
			if ((response = executeRequest(httpClient, httpGet, null, true))
					== null)
				return bytes;
			// A 206 passes executeRequest but not this check, so it returns null. A 200 with no
			// entity also gives null here, unlike requestByPost.
			if( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				if(entity != null){
					bytes = EntityUtils.toByteArray(entity);
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "querryResByHttp: " + e);
		} 
		return bytes;
	}
	
	private static byte[] requestByPost(HttpPost httpPost,List<NameValuePair> params){
		byte[] bytes = null;
		HttpResponse response = null;
		try {
			HttpClient httpClient = getClient();
			// Same lookup as the GET path, but with longer defaults of 11000 ms connect and 12000
			// ms read.
			int timeoutConnection = httpClient.getParams().getIntParameter("http.connection.timeout", 11000);  
		    int timeoutSocket = httpClient.getParams().getIntParameter("http.socket.timeout", 12000); 
		    HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), timeoutConnection);
		    HttpConnectionParams.setSoTimeout(httpPost.getParams(), timeoutSocket);
		    // The form entity is rebuilt on every call, so a retry in postUrl sends a new entity
		    // made from the same params.
		    httpPost.setEntity(new UrlEncodedFormEntity(params));
			if ((response = executeRequest(httpClient, null, httpPost, false))
					== null)
				return bytes;
			if( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				if(entity != null){
					bytes = EntityUtils.toByteArray(entity);
					entity.consumeContent();
				}else
					bytes = new byte[]{};
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "requestByHttpPost: " + e);
		} 
		return bytes;
	}
	/**
	 * Changes the given url to go through the 10.0.0.172 gateway
	 * @param url the original url
	 * @return the gateway url with the original path,
	 *         e.g. http://10.0.0.172/wall.php
	 */
	private static String toTestServerUrl(String url) {
		if (url == null || url.equals(""))
			return null;

		String testServerUrl = "http://10.0.0.172";
		int startIndex;

		// remove the heading of url first
		url = url.replaceFirst("http://", "");

		// grab the previous url's last portion
		startIndex = url.indexOf("/");
		testServerUrl += url.substring(startIndex, url.length());

		return testServerUrl;
	}

	@Override
	public void finalize() {
	    // Runs only when some HttpHelper instance is collected, but it shuts down the static
	    // client that every caller shares. The next getClient call then builds a new one.
	    if (sharedClient != null && sharedClient.getConnectionManager() != null)
	    {
	        sharedClient.getConnectionManager().shutdown();
	        sharedClient = null;
	    }
	}


	/**
	 * Same as postUrl, with its own log tags
	 * @param context
	 * @return
	 *          byte[] to communicate with server
	 */
	public static synchronized byte[] postUrlSecondary(Context context, String url, String codeStr) {
		// Behaves the same as postUrl except for its log tags. It holds the same class lock, so it
		// also excludes postUrl.
		LogUtil.debug("[SDK]", "postUrl: " + url + " codeStr: " + codeStr);
		byte[] bytes = null;
		try {
			codeStr += "&yjf_version="+"androidV3.1.5"+
					"&appId="+DeviceUtil.getAppId(context)+
					"&channel="+DeviceUtil.getAppChannel(context)+
					"&aik="+DeviceUtil.getAppKey(context)+
					"&aid="+DeviceUtil.getAppId(context)+
					"&imsi="+DeviceUtil.getSavedImsi(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("m",TripleDesCipher.encrypt(codeStr)));
			final HttpPost httpPost = new HttpPost(url);
			for (int retry = 2; retry > 0; retry--) {
				if((bytes=requestByPost(httpPost,params))!=null){
					LogUtil.debug("[system.out]", "path2: "+ url);
					LogUtil.debug("[system.out]", "code2: "+ codeStr);
					LogUtil.debug("[system.out]", "json2: "+ Util.Bytes2Json(bytes));
					LogUtil.debug("[system.out]", "---------------------------------------------");
					return bytes;
				}
				SystemClock.sleep(3000);
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "getByteFromServer: " + e);
		}
		return bytes;
	}
}
