/*
 * Fetches this channel's app list and single-app detail on background threads, converts the JSON
 * into Apps and AppDetail objects, and posts them to the caller's Handler. It also reports user
 * actions. Request URLs combine fixed channel values with the static device fields that DataLoader
 * gathers, so those fields must be filled before a request is built. Listed apps are merged with
 * apps already recorded in AppRecordDao, filtered against installed packages, scored at a fixed
 * rate and sorted by status. Action reports go both to the server and to AppTraceDao.
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoaderForAduu {

	/**
	 * Every %s is filled by position in getJsonString; app name, type and memo are sent empty, and
	 * pos has no value.
	 */
	public static final String appListURL = "http://appuu.cn/appwallif/applist?pid=%s&uuid=%s&partnerId=%s&ver=%s&imei=%s&imsi=%s&ua=%s&appName=%s&appType=%s&appMemo=%s&pos=&country=%s&prov=%s";
	public static final String appDetailURL = "http://appuu.cn/appwallif/appdetail?pid=%s&uuid=%s&partnerId=%s&ver=%s&adId=%s";
	public static final String submitURL = "http://appuu.cn/appwallif/logevent?pid=%s&uuid=%s&partnerId=%s&ver=%s&adid=%s&type=%d";
	/**
	 * The fraction of the server's price that becomes an app's score.
	 */
	public final double rate = 0.75;
	Context context;
	Handler handler;
	public static final int nwid = 2;
	public static final String partnerID = "mogo";
	public static final String ver = "1.0";
	/**
	 * DataLoader.hasDetail reads this constant to show detail for every app from this channel.
	 */
	public static final boolean hasDetail = true;
	
	public DataLoaderForAduu(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Returns an empty string at once. The list arrives on the handler with what=1, obj set to the
	 * list and arg1 set to the stored "ps" value, or with what=-1, arg1 set to the HTTP status or
	 * -1, and obj set to null or the caught exception.
	 */
	public String getJsonString(){
		
		String jsonString = "";
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				HttpParams httpParameters = new BasicHttpParams();
				
				HttpConnectionParams.setConnectionTimeout(httpParameters, DataLoader.connectTimeout);
				
				HttpConnectionParams.setSoTimeout(httpParameters, DataLoader.socketTimeout);
			 
				HttpClient httpClient = new DefaultHttpClient(httpParameters); 
				
				// Spaces become %20 after formatting; for example, device model "Nexus 5" is sent
				// as "Nexus%205". provinceName is still empty if the geocode thread has not yet
				// finished.
				String strURL = String.format(appListURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,DataLoader.imei,DataLoader.imsi,DataLoader.deviceName,"","","",DataLoader.countryCode,DataLoader.provinceName).replace(" ", "%20");
				
				HttpGet httpGet = new HttpGet(strURL);
				// DefaultHttpClient中获得HttpResponse对象 
				HttpResponse httpResponse;
				
				try {
					
					httpResponse = httpClient.execute(httpGet);
					HttpEntity entity = httpResponse.getEntity();
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					
					L.v("offer", statusCode);
					if (statusCode == 200) {// 请求成功
						// A 200 reply without a body posts nothing to the handler.
						if(entity!=null)
						{
						String strResult = EntityUtils.toString(entity);
						L.v("offer", strResult);
						ArrayList<Apps> appList = parseAppListJsonString(strResult);
						Config config = new Config(context);
						int ps = config.getInt("ps");
						Message msg = new Message();
						
						//监控服务器url
						 if(L.debug)
						 {
						String[] serverURLs = appListURL.split("/");
						String curServerUrl="";
						if (serverURLs.length>2)
							curServerUrl = serverURLs[2];
						Bundle bundleURL = new Bundle();
						bundleURL.putString("ServerURL", curServerUrl);					
						msg.setData(bundleURL);		
						 }
						msg.what = 1;
						msg.obj = appList;
						msg.arg1 = ps;
						handler.sendMessage(msg);
						}
					}
					else
					{
						Message msg = new Message();
						msg.what = -1;
						msg.arg1 = statusCode;
						msg.obj = null;
						handler.sendMessage(msg);
					}
					
				} catch (ClientProtocolException e) {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					handler.sendMessage(msg);
					L.e(MainLoadCavasUtil.ADMOGO,"Caught ClientProtocolException in getAd()", e);
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					handler.sendMessage(msg);
					L.e(MainLoadCavasUtil.ADMOGO,"Caught IOException in getAd()", e);
				} catch(Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
					handler.sendMessage(msg);
					L.e(MainLoadCavasUtil.ADMOGO,"Caught IOException in getAd()", e);
				}
				
				L.e("finish","finish");
			
			}
		}).start();
		
		
		
		return jsonString;
	}
	
	public ArrayList<Apps> parseAppListJsonString(String strResult){
		StringBuilder strBuilder = new StringBuilder();
		AppRecordDao appDao = new AppRecordDao(context);
		// Starts from apps already recorded locally. The DAO fills the builder, and the check
		// below expects it to hold package names, each wrapped in "|".
		ArrayList<Apps> appList = appDao.getRecordAppList(strBuilder);
		if(strResult != null)
		{
			try {
				JSONObject json = new JSONObject(strResult);
				JSONArray jsonArray = json.getJSONArray("applist");
					String pks = Util.getInstalledPackages(context);
					for( int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						Apps app = new Apps();
						String serverPkName = obj.getString("packageName").trim();
						int action = obj.getInt("validActionType");
						String tmp = "|"+serverPkName.toLowerCase()+"|";
						// Skips an offer when its package is already recorded (compared without
						// case), is installed, or has action type 0, so no app appears twice and
						// no installed app is offered.
						if(strBuilder.toString().toLowerCase().contains(tmp)||Util.isAppInstalled(context, serverPkName, pks)||(action==0))
						{
							continue;
						}
						String strURL = obj.getString("downUrl");
						strURL = Util.urlEncode(strURL);
						String iconURL = obj.getString("iconUrl");
						iconURL = Util.urlEncode(iconURL);
						app.id = obj.getString("id");
						
						app.appName = obj.getString("name");
						app.pkName = serverPkName;
						app.pkNameServer = serverPkName;
						app.icon = iconURL;
						app.url = strURL;
						app.desction=  obj.getString("memo");
						// The score is the price scaled by rate and truncated; for example, price
						// 10 gives 7.5, which is stored as 7.
						app.score = (int)(obj.getDouble("price")*this.rate);
						app.nwid = 0;
						app.asize = 0;
						app.action = action;
						app.curact = 0;
						app.hash = "";
						// The DAO derives the status using the installed-package list, and the
						// sort below orders by it.
						app.status = appDao.getAppStatus(app, pks);
						app.serverID = DataLoader.SERVER_ADUU;
						String actdes = obj.getString("validActionDesc");
						
						// These are the same default texts as DataLoader.actionDescription; an
						// unmatched action keeps the server's text, even if it is empty or "null".
						if(actdes==null||"".equals(actdes.trim())||"null".equalsIgnoreCase(actdes.trim()))
						switch(app.action){
						case 1:
							actdes = "下载";
							break;
						case 2:
							actdes = "下载并安装";
							break;
						case 3:
							actdes = "下载并运行";
							break;
						case 4:
							actdes = "二次运行";
							break;
						}
						app.actdes = actdes;
						appList.add(app);
					}
			}
			catch(JSONException jsone){
				// A malformed entry ends the loop but keeps the apps already added, which are
				// still sorted and returned.
				L.w(MainLoadCavasUtil.ADMOGO,"parsePublicCustomJson Exception or not have ads");
			}
			// Highest status first, the same order as DataLoader.sortByStatus.
			Collections.sort(appList, new Comparator<Apps>() {

				@Override
				public int compare(Apps app1, Apps app2) {
					
					return app1.status<app2.status?1:(app1.status>app2.status?-1:0);
				}
			});
		}
		return appList;
	}

	/**
	 * Posts what=1 with the parsed AppDetail, or an empty what=-1 message on a non-200 status or a
	 * request error; a 200 reply without a body posts nothing.
	 */
	public void getDetailJsonString(final String adid,int nwid){

		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				HttpParams httpParameters = new BasicHttpParams();
				
				HttpConnectionParams.setConnectionTimeout(httpParameters, DataLoader.connectTimeout);
				
				HttpConnectionParams.setSoTimeout(httpParameters, DataLoader.socketTimeout);
						     
				HttpClient httpClient = new DefaultHttpClient(httpParameters); 
				
				// Only adid varies per call; the other values are fixed channel values or
				// DataLoader statics.
				String strURL = String.format(appDetailURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,adid).replace(" ", "%20");
				HttpGet httpGet = new HttpGet(strURL);
				// DefaultHttpClient中获得HttpResponse对象 
				HttpResponse httpResponse;
				
				try {
					
					httpResponse = httpClient.execute(httpGet);
					HttpEntity entity = httpResponse.getEntity();
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					
					if (statusCode == 200) {// 请求成功
						if(entity!=null)
						{
						String strResult = EntityUtils.toString(entity);
						L.v("offer", strResult);
						
						AppDetail appdetail = parseAppDetail(strResult);
						Message msg = new Message();
						msg.what=1;
						msg.obj = appdetail;
						handler.sendMessage(msg);
						}
					}
					else
					{
						handler.sendEmptyMessage(-1);
					}
					
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(-1);
					L.e(MainLoadCavasUtil.ADMOGO,"Caught ClientProtocolException in getAd()", e);
				} catch (IOException e) {
					handler.sendEmptyMessage(-1);
					L.e(MainLoadCavasUtil.ADMOGO,"Caught IOException in getAd()", e);
				}
				
				L.e("finish","finish");
			
			}


		}).start();
	}
	
	public AppDetail parseAppDetail(String strResult){
		AppDetail appdetail = new AppDetail();
		if(strResult != null){
			JSONObject json;
			try {
				json = new JSONObject(strResult);
				appdetail.version = json.getString("ver");
				appdetail.appDes = json.getString("detailMemo");
				String iconURL = json.getString("imageUrl");
				iconURL = Util.urlEncode(iconURL);
				appdetail.appIcon = iconURL;
				String sizeStr = json.getString("fileSize");
				// Strips an M or m unit suffix before parsing; for example, "12.5M" becomes 12.5,
				// and asize becomes 12800, which is 1024 times the number, truncated.
				if(sizeStr.contains("M"))
					sizeStr = sizeStr.replace("M", "");
				if(sizeStr.contains("m"))
					sizeStr = sizeStr.replace("m", "");
				double size = Util.parseDouble(sizeStr);
				appdetail.asize = (int)(1024*size);
			} catch ( JSONException e) {
				e.printStackTrace();
			}		
		}
		return appdetail;
	}

	public void sendCount(Apps app,int action){
		
		DataSubmitor submitor = new DataSubmitor(context);
		// The action number is sent unchanged as the type parameter and is also stored locally
		// through AppTraceDao.
		String urlsubmit = String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,app.id,action);
		submitor.submitGet(new String[]{urlsubmit});
		AppTraceDao appDao = new AppTraceDao(context);
		appDao.traceApp(app, action);
	}
	
	public void sendCountForInstallAndActive(Apps app){
		DataSubmitor submitor = new DataSubmitor(context);
		// Installed and activated are sent as types 2 and 3 in one submit call, and each is traced
		// locally.
		String urlsubmit3 = String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,app.id,2);
		String urlsubmit4 = String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,app.id,3);
		submitor.submitGet(new String[]{urlsubmit3,urlsubmit4});
		AppTraceDao appDao = new AppTraceDao(context);
		appDao.traceApp(app, 2);
		appDao.traceApp(app, 3);
	}
}
