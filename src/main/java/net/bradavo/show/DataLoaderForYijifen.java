/*
 * Fetches an ad-wall offer list and per-offer details from a remote service, and reports user
 * actions on offers back to it. getJsonString and getDetailJsonString each run an HTTP GET on a
 * new background thread, parse the JSON reply with parseAppListJsonString or parseAppDetail, and
 * post the result to the shared handler. A reply has what=1 on success and what=-1 on failure.
 * parseAppListJsonString merges the server offers into the locally recorded app list, drops offers
 * that are already recorded, installed or have no reward, and sorts by status. sendCount and
 * sendCountForInstallAndActive log actions both to the server and to the local trace store.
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

public class DataLoaderForYijifen {
	/**
	 * Sent as the cpId query parameter in both the list request and the action-log request.
	 */
	public static final String partnerID = "yjf_mango";
	public static final int nwid=3;
	/**
	 * Multiplier that turns the server's price into the integer score shown to the user; see
	 * parseAppListJsonString.
	 */
	public final double rate = 75.00;
	/**
	 * The five %s slots are filled in order with the app key, device uuid, partnerID, device name
	 * and "province,city".
	 */
	public static final String appListURL = "http://www.yijifen.com/EScore_SDK/common/manGoAdWall/getList.do?appId=%s&appName=&udId=%s&cpId=%s&appType=&phoneType=%s&city=%s";//support lbs
	public static final String appDetailURL = "http://www.yijifen.com/EScore_SDK/common/manGoAdWall/getAppDetail.do?appId=%s&udId=%s&adId=%s";
	public static final String submitURL = "http://www.yijifen.com/EScore_SDK/common/mango/actionLog.do?udId=%s&adId=%s&appId=%s&action=%d&cpId=%s";
	public static final boolean hasDetail=true;
	
	Context context;
	/**
	 * Receives every result from the background threads as a Message, so the handler's Looper
	 * decides which thread handles it.
	 */
	Handler handler;
	
	public DataLoaderForYijifen(Context c, Handler h) {
		context=c;
		handler=h;
	}
	
	/**
	 * Starts the list request and returns immediately without waiting for it. The parsed list
	 * reaches the caller only through the handler message sent from the worker thread.
	 */
	public String getJsonString() {
		String jsonString="";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both the connect and the socket-read timeouts are 30000 ms. A stalled server
				// therefore ends in the IOException branch, which sends a what=-1 message.
				HttpParams httpParameters = new BasicHttpParams();  
	            HttpConnectionParams
	                    .setConnectionTimeout(httpParameters, 30000);
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
	            HttpClient httpclient = new DefaultHttpClient(httpParameters); 
	            // Only spaces are escaped to %20, because device, province and city names are
	            // inserted raw into the query string.
	            String url = String.format(appListURL, MainLoadCavasManager.ADMOGO_KEY,
	                    DataLoader.uuid, partnerID, DataLoader.deviceName,DataLoader.provinceName+","+DataLoader.cityName)
                        .replace(" ", "%20");
	            HttpGet httpget = new HttpGet(url);
	            HttpEntity entity;
	            int serverStatusCode;
	            try {
	            	HttpResponse response = httpclient.execute(httpget);
	                entity = response.getEntity();
	                serverStatusCode = response.getStatusLine().getStatusCode();
	                L.v("offer", serverStatusCode);
	                if(serverStatusCode==200){
	                	if (entity != null) {
		                	String jsonString = EntityUtils.toString(entity);
		                	L.v("offer", jsonString);
		                	// Parsing runs on this worker thread, including the local database
		                	// read inside parseAppListJsonString.
		                	ArrayList<Apps> appList = parseAppListJsonString(jsonString);
		                	Config config = new Config(context);
		                	// The "ps" setting travels to the handler in arg1 alongside the list
		                	// in obj.
		                	int ps=config.getInt("ps");
	                        //json请求成功则发送成功消息给主线程加载到界面上
	                        Message msg = new Message();
	                        if (L.debug) {
	                            String curServerUrl = "";
	                            String[] strs = appListURL.split("/");
	                            if (strs.length > 2)
	                                curServerUrl = strs[2];
	                            Bundle data = new Bundle();
	                            data.putString("ServerURL", curServerUrl);
	                            msg.setData(data);
	                        }
	                        msg.what=1;
	                        msg.obj = appList;
	                        msg.arg1 = ps;
	                        handler.sendMessage(msg); 
		                }
	                }else{
	                	// A non-200 reply sends what=-1 with the HTTP status in arg1 and no
	                	// object, so the handler can tell it apart from exceptions, which use
	                	// arg1=-1.
	                	Message msg = new Message();
                        msg.what = -1;
                        msg.arg1 = serverStatusCode;
                        msg.obj = null;
                        handler.sendMessage(msg);
	                }
	            } catch (ClientProtocolException e) {
	            	// Exception failures carry arg1=-1 and the exception itself in obj.
	            	Message msg = new Message();
                    msg.what = -1;
                    msg.arg1 = -1;
                    msg.obj = e;
                    handler.sendMessage(msg);
	            	L.e(MainLoadCavasUtil.ADMOGO, "Caught ClientProtocolException in getAd()", e);
	            } catch (IOException e) {
	            	Message msg = new Message();
                    msg.what = -1;
                    msg.arg1 = -1;
                    msg.obj = e;
                    handler.sendMessage(msg);
	            	L.e(MainLoadCavasUtil.ADMOGO, "Caught IOException in getAd()", e);
	            } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.arg1 = -1;
                    msg.obj = e;
                    handler.sendMessage(msg);
	            }
	            L.e("finish", "finish");  
			}
		}).start();
		return jsonString;
	}
	
	/**
	 * Starts from the locally recorded apps and appends server offers, so the result is never
	 * null. If adlistString is null, the recorded list is returned unsorted. A JSONException part
	 * way through keeps the offers added so far and still sorts them.
	 */
	public ArrayList<Apps> parseAppListJsonString(String adlistString) {
		StringBuilder pkBuilder = new StringBuilder();
		AppRecordDao dao = new AppRecordDao(context);
		// getRecordAppList also fills pkBuilder with the recorded package names, which the
		// duplicate check below searches.
		ArrayList<Apps> recordAppList = dao.getRecordAppList(pkBuilder);
		if(adlistString!=null){
			try {
				JSONObject jsonObject = new JSONObject(adlistString);
				JSONObject data=jsonObject.getJSONObject("data");
				JSONArray jsonArray = data.getJSONArray("adWallListData");
				//手机里已有的应用
				String pks=Util.getInstalledPackages(context);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj=jsonArray.getJSONObject(i);
					Apps app = new Apps();
					String pkName=obj.getString("packageName").trim();
					// An offer is kept only if three things hold: its package, wrapped in "|" and
					// compared case-insensitively, is not in pkBuilder; it is not among the
					// installed packages; and its action code is nonzero.
					int action=obj.getInt("pointDesc_statu");
					//如果记录里不含有,且应用未安装,且积分结果显示可以获得积分
					if(!pkBuilder.toString().toLowerCase().contains("|"+pkName.toLowerCase()+"|")
							&& !Util.isAppInstalled(context, pkName, pks) && action!=0){
						String url=obj.getString("resourceUrl");
						url=Util.urlEncode(url);
						String icon=obj.getString("iconUrl");
						icon=Util.urlEncode(icon);
						app.id=obj.getString("adId");
						app.appName=obj.getString("title");
						app.pkName=pkName;
						app.pkNameServer=pkName;
						app.icon=icon;
						app.url=url;
						app.desction=obj.getString("description");
						// The score is truncated, not rounded: a price of 1.5 gives 1.5 × 75 =
						// 112.5, which becomes 112.
						app.score=(int)(obj.getDouble("price")*rate);
						app.nwid=0;
						app.asize=obj.getInt("resourceSize");
						app.action=action;
						app.curact=0;
						app.hash="";  
						// Status is computed against the same installed-package snapshot used by
						// the filter, and the final sort depends on it.
						app.status=dao.getAppStatus(app,pks);
						app.serverID=1;
						String actdes=obj.getString("pointDesc");
						// When the server's pointDesc is missing, blank or the literal text
						// "null", a default label is chosen for action codes 1 to 4. Any other
						// code keeps the server value.
						if(actdes==null||"".equals(actdes.trim())||"null".equalsIgnoreCase(actdes.trim())){
							switch (action) {
							case 1:
								actdes="下载";
								break;
							case 2:
								actdes="下载并安装";
								break;
							case 3:
								actdes="下载并运行";
								break;
							case 4:
								actdes="二次运行";
								break;
							default:
								break;
							}
						}
						app.actdes=actdes;
						recordAppList.add(app);
					}
				}
				
			} catch (JSONException e) {
				L.w(MainLoadCavasUtil.ADMOGO, "parsePublicCustomJson Exception or not have ads");
			}
			// Sorts by status in descending order. Collections.sort is stable, so apps with equal
			// status keep their order: recorded apps first, then server offers in reply order.
			Collections.sort(recordAppList, new Comparator<Apps>(){
	            @Override
	            public int compare(Apps lhs, Apps rhs) {
	            	if(lhs.status<rhs.status){
	            		return 1;
	            	}else if(lhs.status>rhs.status){
	            		return -1;
	            	}
	                return 0;
	            }});
		}
		return recordAppList;
	}
	
	/**
	 * Same request pattern as getJsonString, except that every failure sends a bare what=-1 with
	 * no status code or exception attached.
	 */
	public void getDetailJsonString(String adid,final int nwid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpParams httpParameters = new BasicHttpParams();  
	            HttpConnectionParams
	                    .setConnectionTimeout(httpParameters, 30000);
	            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
	            HttpClient httpclient = new DefaultHttpClient(httpParameters); 
	            // adid fills the adId slot. The app key and device uuid fill the first two slots.
	            String url = String.format(appDetailURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid, adid).replace(" ", "%20");
	            HttpGet httpget = new HttpGet(url);
	            HttpEntity entity;
	            int serverStatusCode;
	            try {
	            	HttpResponse response = httpclient.execute(httpget);
	                entity = response.getEntity();
	                serverStatusCode = response.getStatusLine().getStatusCode();
	                L.v("offer", serverStatusCode);
	                if(serverStatusCode==200){
	                	if (entity != null) {
		                	String jsonString = EntityUtils.toString(entity);
		                	L.v("offer", jsonString);
		                	AppDetail appdetail = parseAppDetail(jsonString);
	                        Message msg = new Message();
	                        msg.what=1;
	                        msg.obj = appdetail;
	                        handler.sendMessage(msg); 
		                }
	                }else{
	                	handler.sendEmptyMessage(-1);
	                }
	            } catch (ClientProtocolException e) {
	            	handler.sendEmptyMessage(-1);
	            	L.e(MainLoadCavasUtil.ADMOGO, "Caught ClientProtocolException in getAd()", e);
	            } catch (IOException e) {
	            	handler.sendEmptyMessage(-1);
	            	L.e(MainLoadCavasUtil.ADMOGO, "Caught IOException in getAd()", e);
	            } catch (Exception e) {
                	handler.sendEmptyMessage(-1);
	            }
	            L.e("finish", "finish");  
			}
		}).start();
	}
	
	/**
	 * Always returns an AppDetail. On a JSONException it keeps whatever fields were set before the
	 * missing key, and the rest stay at their defaults.
	 */
	public AppDetail parseAppDetail(String adDetailString){
		AppDetail app=new AppDetail();
		if(adDetailString!=null){
			try {
				JSONObject jsonObject = new JSONObject(adDetailString);
				JSONObject data=jsonObject.getJSONObject("data");
				app.version=data.getString("version");
				app.appDes=data.getString("appDesc");
				String url=data.getString("iconsDesc");
				url=Util.urlEncode(url);
				app.appIcon=url;
				// asize is always 0 here. The list entry's resourceSize is the only size this code
				// reads from the server.
				app.asize=0;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return app;
	}

	/**
	 * Format arguments go in query order: udId, adId, appId, action (cms) and cpId. After
	 * submitting, the same action is also stored through AppTraceDao.
	 */
	public void sendCount(Apps app,int cms) {
		DataSubmitor submit=new DataSubmitor(context);
		String urlsubmit = String.format(submitURL,
                DataLoader.uuid,app.id, MainLoadCavasManager.ADMOGO_KEY,cms,partnerID);
		submit.submitGet(new String[]{urlsubmit});
		AppTraceDao dao=new AppTraceDao(context);
		dao.traceApp(app,cms);
	}
	
	/**
	 * Reports action codes 2 and 3 together. Both URLs go to a single submitGet call, and both
	 * actions are then traced locally, code 2 first.
	 */
	public void sendCountForInstallAndActive(Apps app) {
		DataSubmitor submit=new DataSubmitor(context);
		String urlsubmit1 = String.format(submitURL,
                DataLoader.uuid,app.id, MainLoadCavasManager.ADMOGO_KEY,2,partnerID);
		String urlsubmit2 = String.format(submitURL,
                DataLoader.uuid,app.id, MainLoadCavasManager.ADMOGO_KEY,3,partnerID);
		submit.submitGet(new String[]{urlsubmit1,urlsubmit2});
		AppTraceDao dao=new AppTraceDao(context);
		dao.traceApp(app,2);
		dao.traceApp(app,3);
	}

}
