/*
 * Wraps Apache HttpClient for the download engine: one-shot GET and form-POST calls that return
 * the whole body as bytes, and a streaming GET path that reports redirects, content length and
 * range support through a CallBackInterface. Every request path goes through executeRequest. It
 * applies the Android default proxy when EngineUtil.isUsingCmwap() is true, runs the request and
 * returns null for any status other than 200 or 206. The byte-returning calls each build and shut
 * down their own DefaultHttpClient. openStream and requestEntity instead use a client supplied by
 * the caller, so closing the returned stream and that client is left to the caller.
 */
package com.AlsaLia.net.engine;

import android.net.Proxy;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	
	/**
	 * Created lazily by getClient and then handed to every caller; nothing in this class resets
	 * it.
	 */
	private static HttpClient sharedClient=null;

	public byte[] loadBytes(String url) {
		byte[] result = null;
		
		
		return result;
	}
	
	
	/**
	 * Runs a GET on a fresh client with the given connect and socket timeouts in milliseconds and
	 * reads the full body into memory. Returns null when the response has no entity. A null
	 * response from executeRequest (a status other than 200/206, or a failed execute) makes the
	 * getEntity call throw, and that exception is logged and rethrown.
	 */
	public static byte[] downloadBytes(HttpGet httpGet,int connectionTimeout, int readTimeout) throws Exception{
        	byte[] result=null;
        	boolean needToClose =false;
        	DataInputStream dis=null;
        	HttpEntity responseEntity= null;
        	HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,connectionTimeout);
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, readTimeout);			
			//submit the request
			HttpResponse response = HttpHelper.executeRequest(httpclient, httpGet,null,true);
			
			responseEntity = response.getEntity();
			if (responseEntity != null) {
				result = EntityUtils.toByteArray(responseEntity);
				LogUtil.debug(EngineConstants.LogTag, "successful to read "
						+ result.length + " bytes from Server.");
			} else {
				LogUtil
						.error(EngineConstants.LogTag,
								"Have not get any data from the url response,url:"
										+ httpGet.getURI());
			}
			
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception when communicate to server,"
					+ httpGet.getURI() + " e:" + e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//must close the httpclient
			try {
				// Shutting down the connection manager releases this call's connection; it runs
				// even when the request failed, so the client never outlives the call.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Exception when close httpClient,e:" + e.toString());
				e.printStackTrace();
			}
		    if(responseEntity!=null){
		        try{
		            	// On success toByteArray has already read the entity in full; this step
		            	// matters for the path where the entity was obtained but reading it threw.
		            	responseEntity.consumeContent();
		        }catch(Exception e){
			        	LogUtil.error(EngineConstants.LogTag, "Exception when close entity,e:" + e.toString());
					e.printStackTrace();	
		        }
		    }
		    if(needToClose){
		        try{
		            	dis.close();
		        }catch(Exception e){
			        	LogUtil.error(EngineConstants.LogTag, "Exception when close DataInputStream,e:" + e.toString());
					e.printStackTrace();
				
		        }
		    }
				
			
			
		}

		return result;
	}
	
	/**
	 * Example: downloadBytes(get) equals downloadBytes(get, 10000, 10000), that is 10 s to connect
	 * and 10 s of socket inactivity.
	 */
	public static byte[] downloadBytes(HttpGet httpGet) throws Exception {
		//default timeout is 10 seconds
		return downloadBytes(httpGet,10000,10000);
	}
	
	/**
	 * Returns the live body stream, or null if the request failed or had no entity. The stream
	 * reads from a connection of httpClient, so closing it and the client is left to the caller.
	 */
	public static InputStream openStream(DefaultHttpClient httpClient,HttpGet httpGet,final CallBackInterface callback)
    {
	    	HttpEntity entity = HttpHelper.requestEntity(httpClient, httpGet,callback);
        	return getContentStream(entity);
    }
	
	/**
	 * A null entity and a failure in getContent both yield null, so callers cannot tell the two
	 * apart.
	 */
	public static InputStream getContentStream(HttpEntity entity)
    {
	   try{
	    if(entity!=null){
	        InputStream is=entity.getContent();
	        return is;
	    }
	   }catch(Exception e){
	    e.printStackTrace();
		LogUtil.error(EngineConstants.LogTag, "requestInputSteamByHttp error:"
				+ e.toString());
	   }
	    return null;
	    
    }
    
    /**
     * Gives the caller's client 60 s timeouts and a redirect handler that reports every Location
     * to callback, then runs the GET. When callback is set, it also reports content length and
     * whether range requests are supported. Any exception is logged and swallowed, leaving the
     * return value null. A null response also ends here, because resp.getEntity throws.
     */
    public static HttpEntity requestEntity(DefaultHttpClient httpClient, HttpGet httpGet,final CallBackInterface callback)
    {
	    HttpEntity entity=null;
	    HttpResponse resp=null;
        try
        {
        		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,60000);
        		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
        		// Replaces the client's redirect handler, so later requests on the same client
        		// keep this handler and its callback.
        		httpClient.setRedirectHandler(new RedirectHandler(){
				// Follows any response carrying a Location header, whatever its status code, after
				// passing the raw header value to the callback.
				public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
					boolean downLoad = false;
					if(response.getFirstHeader("Location")!=null){
						String newUrl = response.getFirstHeader("Location").getValue();
						
						
						if(callback!=null){
							callback.RedirectUrlCallback(newUrl);//initial the redirect url and filename
						}
						LogUtil.debug(EngineConstants.LogTag, "encode the redirect url,new url:" + newUrl);
						
						downLoad = true;
					}
					
					return downLoad;
				}
				public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
					URI url = null;
					
					try{
						url =new URI(response.getFirstHeader("Location").getValue()); 
						if(!url.isAbsolute()){
							HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
							HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
							url = URIUtils.resolve(URIUtils.rewriteURI(new URI(request.getRequestLine().getUri()), target, true), url);
						}
					}catch(Exception e){
						LogUtil.error(EngineConstants.LogTag, "Exception,when encode the redirect url,e:" + e.toString());
						e.printStackTrace();
					}
					
					return url;
				}
				
			});
		   resp= executeRequest( httpClient,httpGet, null, true);
		   
            	entity=resp.getEntity();
            	
		if(callback!=null){

			boolean supportBreakpoint = true;
			// Range support is assumed unless the status is not 206 and Accept-Ranges is absent,
			// valueless or none. Example: 200 with Accept-Ranges: bytes gives true, 200 with no
			// such header gives false, and 206 gives true regardless of headers.
			if(resp.getStatusLine().getStatusCode()!=HttpStatus.SC_PARTIAL_CONTENT&&(resp.getFirstHeader("Accept-Ranges")==null||resp.getFirstHeader("Accept-Ranges").getValue()==null
					||resp.getFirstHeader("Accept-Ranges").getValue().equals("none"))){
				supportBreakpoint = false;
			}
						
			if(entity!=null){
				
				// HttpEntity reports a negative length when the server sends none, and that value
				// is passed through unchanged.
				callback.FileSizeCallback(entity.getContentLength(),supportBreakpoint);
			}else{
				callback.FileSizeCallback(0,supportBreakpoint);
				LogUtil.error(EngineConstants.LogTag, "The content from server size is 0");
			}
		}
        }
        catch(Exception e){
	        	try {
				LogUtil.error(EngineConstants.LogTag, "Exception when communicate to server,"
						+ httpGet.getURI() + "," + e.toString());
	        	} catch (Exception e1) {
				e1.printStackTrace();
	        	}
	        	e.printStackTrace();
        }
  

        
        return entity;
        
        
    }
    
/**
 * Shared executor for GET (isHttpGet true, httpPost ignored) and POST (httpGet ignored). Returns
 * the response for 200 or 206. For any other status it reads the body as an error message and
 * returns null. An exception during execution also leaves the result null.
 */
private static HttpResponse executeRequest(HttpClient httpClient,HttpGet httpGet, HttpPost httpPost,
		boolean isHttpGet) {
	HttpResponse response = null;
	HttpEntity responseEntity = null;

	try {
		LogUtil.debug(EngineConstants.LogTag, "submit to server. isHttpGet?" + isHttpGet);
		
		// The proxy is written into the client's parameters, so it persists for later requests on
		// a reused client.
		if(EngineUtil.isUsingCmwap()){
			String originalUrl;
			if(isHttpGet)
				originalUrl = httpGet.getURI().toURL().toString();
			else
				originalUrl = httpPost.getURI().toURL().toString();
				
			LogUtil.debug(EngineConstants.LogTag, "using cmwap to connect to internet,prepare to set Proxy, originalUrl:" + originalUrl);

			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),Proxy.getDefaultPort());
			
			LogUtil.debug(EngineConstants.LogTag, "ProxyHost:" + Proxy.getDefaultHost()+ ",ProxyPort:" + Proxy.getDefaultPort());
			
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		// if isHttpGet,use GET
		if(isHttpGet){
			// Only GET requests get their headers logged before sending.
			printHeaders(httpGet,null, true);
			response = httpClient.execute(httpGet);
		}else{
			response = httpClient.execute(httpPost);
		}
		
		
		StatusLine statusLine = response.getStatusLine();
		LogUtil.debug(EngineConstants.LogTag, "get response from server.read the status:"	+ statusLine.getStatusCode());
		
		if (statusLine.getStatusCode() == HttpStatus.SC_OK ||
				(statusLine.getStatusCode() ==  HttpStatus.SC_PARTIAL_CONTENT)) {// return value is OK or PARTIAL_CONTENT
		
			LogUtil.debug(EngineConstants.LogTag, "successful to get response from server");
			
		} else {// return value is fail or other
			String errorMsg = "";
			try {
				responseEntity = response.getEntity();
				byte[] content = EntityUtils.toByteArray(responseEntity);
				// Decoded with the platform default charset, since no encoding is given.
				errorMsg = new String(content);
			
			} catch (Exception e) {
				errorMsg = "Failed to fetch error content";
				LogUtil.debug(EngineConstants.LogTag, errorMsg+".e:" + e.toString());
				e.printStackTrace();
			}
			
			LogUtil.error(EngineConstants.LogTag,
					"Failed to submit! status code："
							+ statusLine.getStatusCode() + ",content:"
							+ errorMsg);
			return null;
		}

	} catch (Exception e) {
		LogUtil.error(EngineConstants.LogTag, "Failed to get Response after submit,"
				+ e.toString());
		e.printStackTrace();
	}
	
	//print response header.
	printHeaders(null,response, false);
	return response;
}

/**
 * Logs request headers when isRequest is true, otherwise response headers. The unused argument may
 * be null. Any exception, including a null for the argument in use, is caught and logged.
 */
public static void printHeaders(HttpGet rquest,HttpResponse response,boolean isRequest){
	try{
		Header[] hs ;
		if(isRequest){
			LogUtil.debug(EngineConstants.LogTag, "Print headers for URL:"+rquest.getURI());
			hs = rquest.getAllHeaders();
		}else{
			hs = response.getAllHeaders();
		}
		for (Header h:hs) {
			LogUtil.debug(EngineConstants.LogTag, h.getName() + ":" + h.getValue());
		}
	}catch(Exception e){
		LogUtil.error(EngineConstants.LogTag, "Exception,when print headers parameters,e:" + e.toString());
		e.printStackTrace();
	}
}
	
	/**
	 * Form-encodes nameValuePairs as UTF-8 into the POST body, logs each pair, and returns the
	 * full response body read on a fresh client with the given timeouts. As in downloadBytes, a
	 * null response from executeRequest surfaces as an exception that is logged and rethrown, and
	 * the client is shut down in every case.
	 */
	public static byte[] postBytes(HttpPost httpPost, List<NameValuePair> nameValuePairs,int connectionTimeout, int readTimeout) throws Exception{
        byte[] result=null;
        HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,connectionTimeout);
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, readTimeout);			
			//add submit information
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			//print http post parameters.
			if (nameValuePairs != null) {
				LogUtil.debug(EngineConstants.LogTag, "Print HttpPost parameter...");
				for (int i = 0; i < nameValuePairs.size(); i++) {
					LogUtil.debug(EngineConstants.LogTag, nameValuePairs.get(i).getName() + " : "
							+ nameValuePairs.get(i).getValue());
				}
			}
			
			HttpResponse response = HttpHelper.executeRequest(httpclient, null,httpPost,false);
			
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				result = EntityUtils.toByteArray(responseEntity);
				// The body is already buffered in result, so consuming here only frees the entity
				// before the client is shut down.
				responseEntity.consumeContent();
				LogUtil.debug(EngineConstants.LogTag, "successful to read "
						+ result.length + " bytes from Server.");
			} else {
				LogUtil
						.error(EngineConstants.LogTag,
								"Have not get any data from the url response,url:"
										+ httpPost.getURI());
			}
			
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception when communicate to server,"
					+ httpPost.getURI());
			e.printStackTrace();
			throw e;
		} finally {
			//must close the httpclient
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Exception when close httpClient,e:" + e.toString());
				e.printStackTrace();
			}

		}

		return result;
	}
	
	/**
	 * Uses 10000 ms for both the connect and socket timeouts.
	 */
	public static byte[] postBytes(HttpPost httpPost, List<NameValuePair> nameValuePairs) throws Exception {
		//default timeout is 10 seconds
		return postBytes(httpPost,nameValuePairs,10000,10000);
	}
	
	
	/**
	 * Creates the shared client on the first call and returns that same instance afterwards.
	 */
	public static HttpClient getClient(){
		if(sharedClient == null){
			sharedClient = new DefaultHttpClient();
		}
		
		return sharedClient;
	}
	
	/**
	 * Accepts null and does nothing; failures while consuming are logged, not thrown.
	 */
	public static void consumeEntity(HttpEntity entity){
		try {
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception in closing the HttpEntity object in NetWork,"+ e.toString());
			e.printStackTrace();

		}
	}
	

	
	

}
