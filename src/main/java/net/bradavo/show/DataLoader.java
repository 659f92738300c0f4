/*
 * Gathers device, network and location details into static fields, then sends app-list, detail,
 * count-report and detail-visibility requests to the loader class that matches a server ID. The
 * two-argument constructor starts the gathering, so most statics are filled before a channel
 * loader reads them. The location fields fill later, on a background thread that reverse-geocodes
 * the last known position. Each routed call builds a fresh channel loader with this object's
 * context and handler, and results come back through that handler rather than as return values.
 * The static helpers supply the shared default action text and the status ordering for app lists.
 */
package net.bradavo.show;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {
		public  static final String ADMOGO_KEY = "ADMOGO_KEY";
		public  static final int SERVER_MOGO = 0;
		public  static final int SERVER_YIJIFEN = 1;
		public  static final int SERVER_ADUU = 2;
		public  static final int SERVER_ZHUANLIFANG = 3;
		public  static final int SERVER_YIJIFEN_GENERAL = 4;
		public  static final int[] OTHER_SERVER_ARRAY = new int[] {SERVER_YIJIFEN,SERVER_ZHUANLIFANG};
		/**
		 * Static, so every constructor overwrites it for all instances with the value from
		 * MainLoadCavasManager. getJsonString reads it, while the detail and count methods use a
		 * passed ID or the app's own ID.
		 */
		public  static int serverID = SERVER_MOGO;
		public static final int connectTimeout = 30000;
		public static final int socketTimeout = 30000;
		
		public static int ver = 104;
		public static String uuid = "";
		public static String imei = "";
		public static String imsi = "";
		public static String countryCode = "";
		/**
		 * Latitude and longitude stay 0.0 until a last known fix is found.
		 */
		public static double latitude = 0.0;
		public static double longitude = 0.0;
		/**
		 * Filled by parseCityJsonString from geocode results, so these stay empty until that
		 * background request completes.
		 */
		public static String provinceName = "";
		public static String cityName = "";
		public static String areaName = "";
		public static String deviceName = "";
		public static String screenSize = "";
		public static String operator = "";
		public static String netType = "";
		public static String osInfo = "";
		public static String ipAddress = "";
		public static int testMode = 0;
		/**
		 * Only the SERVER_MOGO loader receives this page value.
		 */
		public static int serverPage = 0;
		
		Context context;
		Handler handler;
		/**
		 * This constructor fills no device fields, so callers that rely on uuid, imei or location
		 * need the two-argument constructor or getBasicInfo to have run first.
		 */
		public DataLoader(Context context)
		{
			this.context = context;
			serverID = MainLoadCavasManager.serverID;
		}
		
		
		
		public DataLoader(Context context, Handler handler) {
			super();
			this.context = context;
			this.handler = handler;
			serverID = MainLoadCavasManager.serverID;
			// Device statics are filled here on the calling thread, except the location ones,
			// which a separate thread fills.
			getBasicInfo();
		}

		public void getBasicInfo(){
			// The location lookup and geocode request involve network I/O, so they run off the
			// calling thread; the remaining fields below are read immediately.
			new Thread(new Runnable() {				
				@Override
				public void run() {
					getCityName();
				}
			}).start();
			countryCode = MainLoadCavasUtil.getCountryCode(context);
			uuid = Util.getDeviceID(context);
			imei = Util.getImei(context);
			imsi = Util.getImsi(context);
			deviceName = android.os.Build.MODEL;
			screenSize = Util.getScreenSize(context);
			operator = Util.getOperator(context, imsi);
			netType = Util.getNetType(context);
			osInfo = Util.getOSInfo(context);
			ipAddress = Util.getLocalIpAddress();
			L.v(ipAddress);
			
		}
		
		private void getCityName(){
			LocationManager locationManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
			 // Prefers the GPS fix and falls back to the network provider; if neither has a cached
			 // fix, the coordinates and names keep their previous values.
			 Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);//从GPS获取最新的定位信息
			 if(location == null){
			    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);//从网络获取最新的定位信息 
			 }
			 if(location!=null)
			 {
				 latitude = location.getLatitude(); // 纬度 
				 longitude = location.getLongitude(); //经度 
				 
				 // Reverse-geocode request to the public Google geocoding service, asking for
				 // Chinese place names.
				 String url = "http://maps.google.com/maps/api/geocode/json?latlng="   
						        + latitude + "," + longitude+ "&sensor=false" + "&language=zh-cn"; 
				 try{
				 HttpGet getMethod = new HttpGet(url);
				 
				 HttpParams httpParameters = new BasicHttpParams();
				 
				 DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

				 HttpResponse response = httpClient.execute(getMethod);
				 
				 HttpEntity entity = response.getEntity();
				 if(entity != null)
				 {
				 int StatusCode = response.getStatusLine().getStatusCode();
				 
				 // Only a 200 response with a body reaches the parser; any exception during the
				 // request is swallowed, leaving the location names unchanged.
				 if (StatusCode == 200){ 
						 String strResult = EntityUtils.toString(entity);
						 parseCityJsonString(strResult);
					 }
				 }
				 }catch(Exception ex){
					 
				 }
				 
				
			
			 }
			
		}
		 private void parseCityJsonString(String strResult) {
				
				// Province and city are cleared first, so a failed parse leaves them empty while
				// areaName keeps its earlier value.
				provinceName = "";
				cityName = "";
				String localityStr = "";
				String admincityStr = "";
				try {
					final JSONObject json = new JSONObject(strResult);
			        final JSONArray results = json.getJSONArray("results");
			        // Only the first result is used, and for each component only its first type is
			        // checked.
			        final JSONObject mostAccurate = results.getJSONObject(0);
			        final JSONArray address = mostAccurate.getJSONArray("address_components");
			        
			        int i = 0;
			        while(i<address.length()){
			            final JSONObject component = address.getJSONObject(i);
			            final JSONArray types = component.getJSONArray("types");
			            final String type = types.getString(0);
			            if(type.equals("locality")){
			                localityStr = component.getString("long_name");
			            } else if(type.equals("administrative_area_level_1")){
			                admincityStr = component.getString("long_name");
			            }
			            ++i;
			        }
				}
				catch (JSONException e) {
					L.e(MainLoadCavasUtil.ADMOGO, "Caught JSONException in parseCityJsonString()", e);

				}
				
				// Names are stored only when both were found; for example, province "A" and city
				// "B" give areaName "A,B".
				if(!TextUtils.isEmpty(localityStr)&&!TextUtils.isEmpty(admincityStr))
				{
					provinceName = admincityStr;
					cityName = localityStr;
					areaName = provinceName+","+cityName;
				}
			}
		/**
		 * 根据serverID交给对应渠道的加载器去获取应用列表。
		 */
		public void getJsonString(){
			// An unknown serverID matches no case, so no request is made and the handler gets no
			// message.
			switch(serverID){
				case SERVER_MOGO:{
					DataLoaderForMainLoadCavas dataloader = new DataLoaderForMainLoadCavas(context,handler);
					dataloader.serverPage = serverPage;
					dataloader.getJsonString();
					break;
				}
				case SERVER_YIJIFEN:{
					DataLoaderForYijifen dataloader = new DataLoaderForYijifen(context,handler);
					dataloader.getJsonString();
					break;
				}
				case SERVER_ADUU:{
					DataLoaderForAduu dataloader = new DataLoaderForAduu(context,handler);
					dataloader.getJsonString();
					break;
				}
				case SERVER_ZHUANLIFANG:{
					DataLoaderForZhuanlifang dataloader = new DataLoaderForZhuanlifang(context, handler);
					dataloader.getJsonString();
					break;
				}
				case SERVER_YIJIFEN_GENERAL:
				{
					DataLoaderForYijifenGeneral dataloader = new DataLoaderForYijifenGeneral(context, handler);
					dataloader.getJsonString();
					break;
				}
			}
		}
		/**
		 * 根据传入的serverID交给对应渠道的加载器去获取应用详情。
		 */
		public void getDetailJsonString(String adid,int nwid,int serverID){
			// The serverID parameter shadows the static field, so a detail lookup can target a
			// channel other than the current list source; adid and nwid are passed through
			// unchanged.
			switch(serverID){
				case SERVER_MOGO:{
					DataLoaderForMainLoadCavas dataloader = new DataLoaderForMainLoadCavas(context,handler);
					dataloader.getDetailJsonString(adid,nwid);
					break;
				}
				case SERVER_YIJIFEN:{
					DataLoaderForYijifen dataloader = new DataLoaderForYijifen(context,handler);
					dataloader.getDetailJsonString(adid,nwid);
					break;
				}
				case SERVER_ADUU:{
					DataLoaderForAduu dataloader = new DataLoaderForAduu(context,handler);
					dataloader.getDetailJsonString(adid,nwid);
					break;
				}
				case SERVER_ZHUANLIFANG:{
					DataLoaderForZhuanlifang dataloader = new DataLoaderForZhuanlifang(context, handler);
					dataloader.getDetailJsonString(adid,nwid);
					break;
				}
				case SERVER_YIJIFEN_GENERAL:
				{
					DataLoaderForYijifenGeneral dataloader = new DataLoaderForYijifenGeneral(context, handler);
					dataloader.getDetailJsonString(adid,nwid);
					break;
				}
			}
		}
		
		/**
		 * 用于设置服务器的PAGE
		 */
		public void setServerPage(int page)
		{
			// Static, so the page set here applies to every DataLoader and is read by the next
			// getJsonString call for SERVER_MOGO.
			serverPage = page;
		}
		
		/**
		 * 向各个渠道服务器提交行为
		 */
		public void sendCount(Apps app,int action){
			
			// Routes by the server the app came from, not by the current serverID, so each report
			// reaches the channel that listed the app.
			switch(app.serverID){
				case SERVER_MOGO:{
					DataLoaderForMainLoadCavas dataloader = new DataLoaderForMainLoadCavas(context,handler);
					dataloader.sendCount(app,action);
					break;
				}
				case SERVER_YIJIFEN:{
					DataLoaderForYijifen dataloader = new DataLoaderForYijifen(context,handler);
					dataloader.sendCount(app,action);
					break;
				}
				case SERVER_ADUU:{
					DataLoaderForAduu dataloader = new DataLoaderForAduu(context,handler);
					dataloader.sendCount(app,action);
					break;
				}
				case SERVER_ZHUANLIFANG:{
					DataLoaderForZhuanlifang dataloader = new DataLoaderForZhuanlifang(context, handler);
					dataloader.sendCount(app,action);
					break;
				}
				case SERVER_YIJIFEN_GENERAL:
				{
					DataLoaderForYijifenGeneral dataloader = new DataLoaderForYijifenGeneral(context, handler);
					dataloader.sendCount(app,action);
					break;
				}
			}
		
		}
		
		/**
		 * 提交INSTALLED&ACTVED
		 */
		public void sendCountsForInstallAndActive(Apps app)
		{
			// Each channel loader sends both the installed and activated reports for the app.
			switch(app.serverID){
				case SERVER_MOGO:{
					DataLoaderForMainLoadCavas dataloader = new DataLoaderForMainLoadCavas(context,handler);
					dataloader.sendCountForInstallAndActive(app);
					break;
				}
				case SERVER_YIJIFEN:{
					DataLoaderForYijifen dataloader = new DataLoaderForYijifen(context,handler);
					dataloader.sendCountForInstallAndActive(app);
					break;
				}
				case SERVER_ADUU:{
					DataLoaderForAduu dataloader = new DataLoaderForAduu(context,handler);
					dataloader.sendCountForInstallAndActive(app);
					break;
				}
				case SERVER_ZHUANLIFANG:{
					DataLoaderForZhuanlifang dataloader = new DataLoaderForZhuanlifang(context, handler);
					dataloader.sendCountForInstallAndActive(app);
					break;
				}
				case SERVER_YIJIFEN_GENERAL:
				{
					DataLoaderForYijifenGeneral dataloader = new DataLoaderForYijifenGeneral(context, handler);
					dataloader.sendCountForInstallAndActive(app);
					break;
				}
			}
		}
		
		/**
		 * 是否显示大详细
		 */
		public boolean hasDetail(Apps app){
			// Only SERVER_MOGO decides per app. SERVER_YIJIFEN and SERVER_ZHUANLIFANG always show
			// detail, two other channels use their class constant, and an unknown ID yields false.
			boolean bol = false;
			switch(app.serverID){
			case SERVER_MOGO: {
				DataLoaderForMainLoadCavas dataloader = new DataLoaderForMainLoadCavas(context, handler);
				bol = dataloader.hasDetail(app);
				break;
			}
			case SERVER_YIJIFEN: {
				bol = true;
				break;
			}
			case SERVER_ADUU: {
				bol = DataLoaderForAduu.hasDetail;
				break;
			}
			case SERVER_ZHUANLIFANG: {
				bol = true;
				break;
			}
			case SERVER_YIJIFEN_GENERAL: {
				bol = DataLoaderForYijifenGeneral.hasDetail;
				break;
			}
		}
		return bol;
		}

		/**
		 * 任务描述: the server's text, or when it sends none the default text of the action.
		 */
		static String actionDescription(String actdes, int action) {
			// Whitespace-only text or the literal text "null" in any case counts as missing. For
			// example, "null" with action 2 yields "下载并安装", while action 5 falls through and
			// returns the original text.
			if (!"".equals(actdes.trim()) && !"null".equalsIgnoreCase(actdes.trim())) {
				return actdes;
			}
			switch (action) {
			case 1:
				return "下载";
			case 2:
				return "下载并安装";
			case 3:
				return "下载并运行";
			case 4:
				return "二次运行";
			}
			return actdes;
		}

		/**
		 * 按状态从大到小排序
		 */
		static void sortByStatus(List<Apps> appList) {
			Collections.sort(appList, new Comparator<Apps>() {
				@Override
				public int compare(Apps app1, Apps app2) {
					// Higher status sorts first. Comparing status 3 with status 1 returns -1, so 3
					// comes before 1; equal statuses keep their relative order because
					// Collections.sort is stable.
					return app1.status < app2.status ? 1 : (app1.status > app2.status ? -1 : 0);
				}
			});
		}
}
