/*
 * Shows a paged list of offered apps and lets the user download, install and launch them while
 * tracking a score. DataLoader posts the loaded list, load errors and score updates to `handler`,
 * and footer clicks page through the loaded list through `refreshHandler`. Downloads are keyed by
 * app URL in `downloaders` and run one at a time from the head of `downloaderQueue`; Downloader
 * and DownloadStartThread report progress, completion and failure to `mHandler` on the UI thread.
 * Each app's `status` drives its action button: 0 download, 1 downloading, 2 paused, 3 ready to
 * install, 4 or 5 installed and launchable. Installs, launches and detail-screen visits are
 * remembered in fields and settled in onResume when the user returns.
 */
package net.bradavo.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

public class MainLoadCavasActivity extends Activity {

	/**
	 * Broadcast that makes the receiver registered in onCreate call refreshScore; downloadComplete
	 * sends it when checkPlusScore reports that points were added.
	 */
	public static final String ACTION = "com.admogo.offer.broadcastreceiverregister.SENDBROADCAST"; //广播Action
	Button backBtn;
	TextView scoreText;
	TextView titleText;
	TextView curProgressText;
	ListView listView;
	MainLoadCavasView offerView;
	private MainLoadCavasAdapter adapter;
	ArrayList<Apps> appList;
	Activity activity;
	private DataLoader dataLoader;
	ScoreManager scoreManager;
	Drawable downloadNormal;
	Drawable pauseNormal;
	Drawable installNormal;
	Drawable runNormal;
	Drawable continueNormal;
	/**
	 * One entry per app URL with a pending, running or paused-but-queued download.
	 * actionButtonClick refuses to start a new download while this map has any entry, so in
	 * practice it holds at most one downloader.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * FIFO of downloaders in start order. Only the head is ever told to download; when the head
	 * finishes, pauses or is removed, the next one found by peek is started.
	 */
	private Queue<Downloader> downloaderQueue = new LinkedList<Downloader>();
	/**
	 * The last setup thread started. A new one is created only when this is null or has cleared
	 * its isRunning flag.
	 */
	DownloadStartThread downloadThread;
	/**
	 * The app launched from the list and its row, both set in the status 4/5 branch and cleared by
	 * onResume after it updates the status.
	 */
	MainLoadCavasItemView runningItemView;
	Apps runningApp;
	/**
	 * The app whose detail screen is open and its row. onActivityResult and onResume use them and
	 * then set them back to null.
	 */
	MainLoadCavasItemView detailShownItemView;
	Apps detailShownApp;
	public static final int OFFER_DETAIL_REQUEST_CODE = 66;
	boolean isRunning = false;
	private BroadcastReceiver myReceiver;
	/**
	 * Number of the next page to reveal, starting at 1. After each load or footer click the first
	 * nextPage*ps items are shown and the counter is incremented.
	 */
	private int nextPage = 1;
	private int serverPage = 0;
	
	/**
	 * Handles footer clicks. Example with ps 10 and 25 loaded apps: the first load shows 10 and
	 * sets nextPage to 2; a click shows 20 and sets it to 3; the next click finds 25 not above 30
	 * but above 20, so it shows all 25 and disables the footer. With exactly 20 apps at nextPage
	 * 3, 20 <= 20, so only the footer is disabled.
	 */
	Handler refreshHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Config config = new Config(activity);
			// Page size is read from the stored config on each click, while the first load takes
			// it from the message's arg1.
			int ps = config.getInt("ps");
			List<Apps> pageAppList;
			if(appList.size()> nextPage*ps)
			{
				// subList is a view backed by appList, so the adapter shows the first page of the
				// same list object.
				pageAppList = appList.subList(0, nextPage*ps);
				adapter.setList(pageAppList);
				adapter.notifyDataSetChanged();
				offerView.footerView.complete();
				nextPage++;
			}else{
				pageAppList = appList;
				if(appList.size() <=(nextPage-1)*ps)
				{
					offerView.footerView.complete();
					offerView.setFooterViewEnable(false);
				}else{
					adapter.setList(pageAppList);
					adapter.notifyDataSetChanged();
					offerView.footerView.complete();
					nextPage++;
					offerView.setFooterViewEnable(false);
				}
			}
		}
	};
	/**
	 * Receives DataLoader results on the UI thread. what 1 carries the app list in obj and the
	 * page size in arg1; what -1 carries a status code in arg1 and an exception in obj; what 2
	 * carries the score as an Integer.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			L.v("offer", "what/"+msg.what);
			if(msg.what ==1)
			{

				appList = (ArrayList)msg.obj;
				int ps = msg.arg1;
				// Diagnostics shown only when L.debug is set; they do not change the list handling
				// below.
				if(L.debug)
				{
					// For server id 0, builds a dialog from the Bundle keys Error, ServerURL, Time
					// and the two pass lists; any other server id only gets a toast with the URL.
					if(DataLoader.serverID == 0)
					{
						String errorMsg = "";
						String serverUrl = "";
						long time = 0;
						ArrayList<String> passServerList = null;
						ArrayList<String> passServerExceptionList = null;
						Bundle data = msg.getData();
						if(data != null)
						{
							errorMsg = data.getString("Error");
							serverUrl = data.getString("ServerURL");
							time = data.getLong("Time");
							passServerList = data.getStringArrayList("PassServerList");
							passServerExceptionList = data.getStringArrayList("PassServerExceptionList");
						}
						if(passServerList == null)
						{
							passServerList = new ArrayList<String>();
						}
						if(passServerExceptionList == null)
						{
							passServerExceptionList = new ArrayList<String>();
						}
						StringBuilder passedServer = new StringBuilder();
						passedServer.append("\n");
						// Pairs each passed server with the exception at the same index. The
						// exception list may be shorter, so that line is skipped for indexes past
						// its end.
						for(int i=0; i<passServerList.size(); i++)
						{
							passedServer.append(passServerList.get(i));
							passedServer.append("\n");
							if(i<passServerExceptionList.size())
							{
								passedServer.append(passServerExceptionList.get(i));
							}
							passedServer.append("\n\n");
						}

						AlertDialog dialog = new AlertDialog.Builder(activity).create();
						dialog.setTitle("Error Message:");
						String message = errorMsg+"\n\n";
						message+="当前服务器："+serverUrl+"\n所用时间："+time+"ms\n\n途经服务器："+passedServer.toString();
						dialog.setMessage(message);
						dialog.setButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						// A dialog for an activity that is finishing would be attached to a window
						// that is going away, so it is not shown then.
						if(!activity.isFinishing())
						{
							dialog.show();
						}
					}else{
						String serverUrl = "";
						Bundle data = msg.getData();
						if(data != null)
						{
							serverUrl = data.getString("ServerURL");
						}
						Toast.makeText(activity, "Server:\n"+serverUrl, Toast.LENGTH_SHORT).show();
					}
				}
				// A successful load hides the spinner and error text and shows the empty-list text
				// behind the list.
				offerView.emptyProgress.setVisibility(View.GONE);
				offerView.emptyText.setVisibility(View.VISIBLE);
				offerView.emptyErrorText.setVisibility(View.GONE);
				Config config = new Config(activity);
				// The list is shown only when the config value us is nonzero; otherwise appList is
				// replaced but the adapter keeps its earlier list.
				if(config.getInt("us") != 0){
					List<Apps> pageAppList;
					// Same paging rules as refreshHandler, except that ps comes from msg.arg1.
					if(appList.size()> nextPage*ps)
					{
						pageAppList = appList.subList(0, nextPage*ps);
						adapter.setList(pageAppList);
						adapter.notifyDataSetChanged();
						offerView.footerView.complete();
						nextPage++;
					}else{
						pageAppList = appList;
						if(appList.size() <=(nextPage-1)*ps)
						{
							offerView.footerView.complete();
							offerView.setFooterViewEnable(false);
						}else{
							adapter.setList(pageAppList);
							adapter.notifyDataSetChanged();
							offerView.footerView.complete();
							offerView.setFooterViewEnable(false);
							nextPage++;
						}
					}
					offerView.refreshTitle();
				}
			}else if(msg.what == -1)
			{
				int statusCode = msg.arg1;
				Exception e = (Exception)msg.obj;
				if(e != null)
				{
					String eStr = e.toString();
					// A timeout is detected from the exception's text and mapped to 123. That
					// code, like -1, produces the clickable retry text.
					if(eStr.contains("timed out") || eStr.contains("Timeout"))
					{
						statusCode = 123;
					}
				}
				L.e("statusCode", "/"+statusCode);
				String msg1="";
				String msg2="";
				boolean clickable=false;
				// Codes 601 to 605 and unknown codes only show a message. Only -1 and 123 set msg2
				// to the underlined retry link and make the text clickable.
				switch(statusCode)
				{
					case 601:
						msg1 = "请求失败，参数不完整，错误代码601";
						break;
					case 602:
						msg1 = "请求失败，请求验证失败，错误代码602";
						break;
					case 603:
						msg1 = "请求失败， HASH数据验证失败，错误代码603";
						break;
					case 604:
						msg1 = "请求失败，用户积分不足，错误代码604";
						break;
					case 605:
						msg1 = "请求失败，无效APP，错误代码605";
						break;
					case -1:
						msg1 = "请求失败，请检查您的设备，";msg2="重新加载";clickable = true;
						break;
					case 123:
						msg1 = "请求超时，请";msg2="重新加载";clickable = true;
						break;
					default:
						msg1 = "请求失败，服务器异常";
						break;
				}
				// Copied to a final local so the anonymous click listener can capture it.
				final boolean finalClickable = clickable;
				offerView.emptyErrorText.setVisibility(View.VISIBLE);
				offerView.emptyErrorText.setText(Html.fromHtml("<font color='#aaaaaa'>"+msg1+"</font><u>"+msg2+"</u>"));
				offerView.emptyErrorText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(finalClickable)
						{
							offerView.emptyProgress.setVisibility(View.VISIBLE);
							offerView.emptyText.setVisibility(View.GONE);
							offerView.emptyErrorText.setVisibility(View.GONE);
							// Retry shows the spinner again and repeats the request; the result
							// comes back to this handler as what 1 or -1.
							dataLoader.getJsonString();
						}
					}
				});
				offerView.emptyProgress.setVisibility(View.GONE);
				offerView.emptyText.setVisibility(View.GONE);
			}else if(msg.what == 2)
			{
				Log.e("offer_debug", "msg.what == 2");
				int score = (Integer)msg.obj;
				scoreText.setText(String.valueOf(score));
			}
		}
	};

	public static WeakReference<HashMap<String, Apps>> appMapReference;
	/**
	 * Relative to external storage. Download paths are built as storage root + "/" + this + "/" +
	 * this app's package name + "/" and end in pkName + ".apk".
	 */
	public static final String CACHE_PATH = "Mogo/Offer/Cache/";
	/**
	 * Parallel lists: the view at index i belongs to the app at index i. downloadComplete can add
	 * an app without a view when its row is null, which shifts the pairing.
	 */
	ArrayList<Apps> installingApps = new ArrayList<Apps>();
	ArrayList<MainLoadCavasItemView> installingAppViews = new ArrayList<MainLoadCavasItemView>();
	/**
	 * Receives Downloader and DownloadStartThread messages on the UI thread: what 3 finished, 2
	 * started, 1 progress, -1 failed. The row tag is in arg2 for 3 and 1 but in arg1 for 2 and -1.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 3)
			{
				Apps app = (Apps)msg.obj;
				String url = app.url;
				int itemViewTag = msg.arg2;
				Downloader downloader = downloaders.get(url);
				L.e("xxxxxxxxxxxxxxxxxxxxxxxx/"+downloader);
				if(downloader != null)
				{
					// Clears the downloader's stored record for this URL and resets it before it
					// is dropped from the map.
					downloader.delete(url);
					downloader.reset();
				}
				downloaders.remove(url);
				// Removes the queue head. That is the finished downloader, because only the head
				// is ever started. The next queued one then begins.
				downloaderQueue.poll();
				Downloader down = downloaderQueue.peek();
				if(down != null)
				{
					down.download();
				}
				app.status = 3;
				// Rows are looked up by tag and are null when the item is not on screen. The app's
				// status is still set, so the row redraws correctly when it is rebuilt.
				MainLoadCavasItemView itemView=(MainLoadCavasItemView)(listView.findViewWithTag(itemViewTag));
				if(itemView != null)
				{
					itemView.progress.setVisibility(View.GONE);
					itemView.progressText.setVisibility(View.GONE);
					itemView.scoreDesArea.setVisibility(View.VISIBLE);
					itemView.actionBtn.setBackgroundDrawable(installNormal);
				}
				// Passes the row even when it is null; downloadComplete checks for that.
				downloadComplete(app, itemView);
			}else if(msg.what == 2)
			{
				Apps app = (Apps)msg.obj;
				int itemViewTag = msg.arg1;
				// fromDetail is 1 when the download was started from the detail screen. The row's
				// progress UI is then left unchanged.
				int fromDetail = msg.arg2;
				MainLoadCavasItemView itemView=(MainLoadCavasItemView)(listView.findViewWithTag(itemViewTag));
				if(itemView != null)
				{
					if(fromDetail != 1)
					{
						itemView.progress.setVisibility(View.VISIBLE);
						itemView.progressText.setVisibility(View.VISIBLE);
						itemView.scoreDesArea.setVisibility(View.GONE);
						ProgressBar progress = itemView.progress;
						progress.setMax(app.maxLength);
						progress.setProgress(app.curProgress);
						TextView progressText = itemView.progressText;
						progressText.setText(app.curProgressD+"% 已下载");
					}
				}
			}else if(msg.what == 1)
			{
				Apps app = (Apps)msg.obj;
				String url = app.url;
				int arg1 = msg.arg1;
				int itemViewTag = msg.arg2;
				MainLoadCavasItemView itemView=(MainLoadCavasItemView)(listView.findViewWithTag(itemViewTag));
				if(itemView != null)
				{
					Downloader downloader = downloaders.get(url);
					if(downloader != null)
					{
						LoadInfo loadInfo = downloader.getDownloaderInfors();
						app.maxLength = loadInfo.getFileSize();
						app.curProgress = loadInfo.getComplete();
						// Percentage to two decimals: 1234 of 5000 bytes gives 0.2468 * 10000 =
						// 2468, which rounds to 2468 and becomes 24.68. A zero file size gives
						// NaN, so 0, when nothing is complete, and otherwise a huge value that the
						// cap below turns into 100.
						double a = 1.0*Math.round(1.0*loadInfo.getComplete()/loadInfo.getFileSize()*10000.0)/100.0;
						if(a>100.0)
						{
							a = 100.0;
						}
						app.curProgressD = a;
						ProgressBar progress = itemView.progress;
						if(progress != null)
						{
							progress.setMax(app.maxLength);
							progress.setProgress(app.curProgress);
						}
						int curProgress = app.curProgress;
						int maxLength = app.maxLength;
						TextView progressText =itemView.progressText;
						
						if(progressText != null)
						{
							if(progress !=null)
							{
								progressText.setText(a+"% 已下载");
							}
						}
					}
				}
			}else if(msg.what == -1)
			{
				// arg2 1 means no mounted external storage. Any other value, including the path
				// check in DownloadStartThread, shows a generic download failure.
				if(msg.arg2 == 1)
				{
					Toast.makeText(activity, "您没有安装SD卡, 无法下载" , Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "下载失败" , Toast.LENGTH_SHORT).show();
				}
				Apps app = (Apps)msg.obj;
				Downloader downloader =downloaders.get(app.url);
				if(downloader != null)
				{
					// Deletes the partial file and the stored record, and removes this downloader
					// from anywhere in the queue. The app goes back to status 0 so the download
					// button returns.
					downloader.getUpdateFile().delete();
					downloader.delete(app.url);
					downloader.reset();
					downloaderQueue.remove(downloader);
				}
				downloaders.remove(app.url);
				app.status = 0;
				int itemViewTag = msg.arg1;
				MainLoadCavasItemView itemView=(MainLoadCavasItemView)(listView.findViewWithTag(itemViewTag));
				if(itemView != null)
				{
					itemView.progress.setVisibility(View.GONE);
					itemView.progressText.setVisibility(View.GONE);
					itemView.scoreDesArea.setVisibility(View.VISIBLE);
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
			}
		}
	};

	/**
	 * Prepares a download off the UI thread. It creates or reuses the URL's Downloader, posts a
	 * what 2 message so the row shows progress, and starts downloading if this is the only queued
	 * download. Every exit path clears isRunning and re-enables the action button, which
	 * actionButtonClick left disabled.
	 */
	private class DownloadStartThread extends Thread
	{
		Apps app;
		MainLoadCavasItemView itemView;
		private int fromDetail;
		public boolean isRunning = false;
		public DownloadStartThread(Apps app, MainLoadCavasItemView itemView, int fromDetail)
		{
			this.app = app;
			this.itemView = itemView;
			this.fromDetail = fromDetail;
		}
		public void run()
		{
			isRunning = true;
			Downloader downloader = downloaders.get(app.url);
				if (downloader == null) {
					// Without mounted external storage there is nowhere to save the apk, so a what
					// -1 message with arg2 1 is reported.
					boolean sdCardExist = Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);
					if(!sdCardExist)
					{
						Message msg = new Message();
						msg.what = -1;
						msg.obj = app;
						msg.arg1 = Util.parseInt(itemView.getTag());
						msg.arg2 = 1;
						mHandler.sendMessage(msg);
						isRunning = false;
						actionBtnEnable = true;
						return;
					}
					File sdDir = null;
				    sdDir = Environment.getExternalStorageDirectory();
				    String path = (sdDir.getAbsolutePath() + "/"
						+ CACHE_PATH + "/" + activity.getApplicationContext().getPackageName() + "/");
					File pathFile = new File(path);
					if(pathFile != null && !pathFile.exists())
					{
						pathFile.mkdirs();
					}
					// The target file, built from pkName, must resolve inside the cache folder. A
					// name whose canonical path leaves the folder is reported as a failure with
					// arg2 0 and no file is created.
					if(!isInFolder(pathFile, new File(path+app.pkName+".apk")))
					{
						Message msg = new Message();
						msg.what = -1;
						msg.obj = app;
						msg.arg1 = Util.parseInt(itemView.getTag());
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
						isRunning = false;
						actionBtnEnable = true;
						return;
					}
					// The new downloader reports to mHandler and remembers the row tag so its
					// messages can find the row again.
					downloader = new Downloader(app, path+app.pkName+".apk", activity,mHandler);
					downloader.setItemViewTag(Util.parseInt(itemView.getTag()));
					downloaders.put(app.url,downloader);
					downloaderQueue.add(downloader);
					L.e("TAG2", "/"+itemView.getTag());
					
				}
				// Points an existing downloader at the current Apps instance so its later messages
				// carry this object.
				downloader.setApp(app);
				// If it is already running nothing else is needed, so only the flags are reset.
				if(downloader.isdownloading())
				{
					isRunning = false;
					actionBtnEnable = true;
				}else{
					L.e("start", "/"+"startThread");
					LoadInfo loadInfo = downloader.getDownloaderInfors();
					// Resumed downloads start from the stored completed length, so the row shows
					// the saved progress at once.
					app.maxLength = loadInfo.getFileSize();
					app.curProgress= loadInfo.getComplete();
					double a = 1.0*Math.round(1.0*loadInfo.getComplete()/loadInfo.getFileSize()*10000.0)/100.0;
					if(a>100.0)
					{
						a = 100.0;
					}
					app.curProgressD = a;
					int tag = Util.parseInt(itemView.getTag());
					Message msg = new Message();
					msg.obj=app;
					msg.arg1 = tag;
					msg.arg2 = fromDetail;
					msg.what = 2;
					mHandler.sendMessage(msg);
					// Starts only when this downloader is alone in the queue. Otherwise it waits
					// until an earlier download finishes, pauses or fails and the next head is
					// started.
					if(downloaderQueue.size() == 1)
					{
						Downloader down = downloaderQueue.peek();
						down.download();
					}
					actionBtnEnable = true;
					isRunning = false;
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is called further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if(intent != null)
		{
			// A non-empty key extra replaces the static key before anything else reads it.
			String key = intent.getStringExtra("key");
			L.e("key1.5", "/"+key);
			if(key != null && !"".equals(key))
			{
				MainLoadCavasManager.ADMOGO_KEY = key;
			}
		}
		L.e("key2", "/"+MainLoadCavasManager.ADMOGO_KEY);
		L.e("on", "create");
		
		// Reads the first line of testMode.cof on external storage and creates the file empty if
		// it is missing. Only a trimmed "1" turns testMode on; any exception leaves testMode as it
		// was.
		try{
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if(sdCardExist)
			{
				File sdDir = null;
				sdDir = Environment.getExternalStorageDirectory();
				String path = sdDir.getAbsoluteFile()+"/Mogo/Offer/";
				File pathFile = new File(path);
				if(pathFile != null && !pathFile.exists())
				{
					pathFile.mkdirs();
				}
				File file = new File(path+"testMode.cof");
				if(file != null && !file.exists())
				{
					file.createNewFile();
				}
				FileReader reader = new FileReader(file);
				BufferedReader br = new BufferedReader(reader);
				String str = br.readLine();
				
				L.e("testMod///"+str);
				if(str != null && "1".equals(str.trim()))
				{
					DataLoader.testMode = 1;
				}else{
					DataLoader.testMode = 0;
				}
				br.close();
				reader.close();
			}
		}catch(Exception e)
		{
			
		}
		activity = this;
		if(DataLoader.testMode == 1)
		{
			Toast.makeText(activity, "您正在使用测试模式", Toast.LENGTH_LONG).show();
		}
		L.e("mogo key", "/"+MainLoadCavasManager.ADMOGO_KEY);
		// The saved key is used only when the static key is empty, for example after the process
		// was recreated and the static field started out unset.
		if(savedInstanceState != null)
		{
			String key = savedInstanceState.getString("ADMOGO_KEY");
			if((MainLoadCavasManager.ADMOGO_KEY == null || "".equals(MainLoadCavasManager.ADMOGO_KEY)))
			{
				if(key != null && !"".equals(key))
				{
					MainLoadCavasManager.ADMOGO_KEY = key;
				}
			}
		}
		L.e("mogo key2", "/"+MainLoadCavasManager.ADMOGO_KEY);
		scoreManager = new ScoreManager(activity);
		// Button images are read from classpath resources inside the jar, not from Android
		// resources.
		downloadNormal = new android.graphics.drawable.BitmapDrawable( getClass().getResourceAsStream( "/net/bradavo/show/assets/download_normal.png" ) ); 
		pauseNormal = new android.graphics.drawable.BitmapDrawable( getClass().getResourceAsStream( "/net/bradavo/show/assets/pause_normal.png" ) );
		installNormal = new android.graphics.drawable.BitmapDrawable( getClass().getResourceAsStream( "/net/bradavo/show/assets/install_normal.png" ) );
		runNormal = new android.graphics.drawable.BitmapDrawable( getClass().getResourceAsStream( "/net/bradavo/show/assets/run_normal.png" ) );
		continueNormal = new android.graphics.drawable.BitmapDrawable( getClass().getResourceAsStream( "/net/bradavo/show/assets/continue_normal.png" ) );
		offerView = new MainLoadCavasView(activity);
		
		Config config = new Config(activity);
		L.v("offer", "isInited/"+config.isInited());
		// First-run defaults are stored in the config. us is 1, so the first load shows its list.
		if(!config.isInited())
		{
			Params params = new Params();
			params.title = "下载免费应用赚积分";
			params.pageSize = 10;
			params.scoreName = "分";
			params.ss = 0;
			params.cs = config.getInt("cs");
			params.scoreRate = 1;
			params.sd = "";
			params.us = 1;
			config.setParams(params);
		}
		offerView.refreshTitle();
		activity.setContentView(offerView);
		backBtn = offerView.backBtn;
		backBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				activity.finish();
			}
			
		});
		scoreText = offerView.scoreText;
		titleText = offerView.titleText;
		listView = offerView.listView;
		myReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				refreshScore();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Registered with the highest priority for this action. onDestroy unregisters it.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);
		appList = new ArrayList<Apps>();
		dataLoader = new DataLoader(activity, handler);

		// Requests the first load; the result arrives on handler as what 1 or -1.
		dataLoader.setServerPage(-1);
		dataLoader.getJsonString();
		adapter = new MainLoadCavasAdapter(activity, appList, listView);
		listView.setAdapter(adapter);
		// Shows the footer's loading state, and refreshHandler then reveals the next page of the
		// already loaded list.
		offerView.footerView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				offerView.footerView.load();
				refreshHandler.sendEmptyMessage(1);
				L.v("offer", "refresh");
			}
		});

		// Opens the detail screen unless the app is downloading (status 1), and remembers the app
		// and row so onActivityResult and onResume can update them.
		adapter.setOnItemViewClickedListener(new MainLoadCavasAdapter.OnItemViewClickedListener() {
			public void onClick(MainLoadCavasAdapter adapter, Apps app,
					MainLoadCavasItemView itemView, int position) {
				L.v("xxx", "xxx");
				if (app.status != 1) {
					boolean hasDetail = dataLoader.hasDetail(app);
					if (hasDetail) {
						Intent intent = new Intent(MainLoadCavasActivity.this.activity,MainLoadCavasDetailActivity.class);
						intent.putExtra("Apps", app);
						MainLoadCavasActivity.this.activity.startActivityForResult(intent, OFFER_DETAIL_REQUEST_CODE);
						detailShownApp = app;
						detailShownItemView = itemView;
					} else {
						Toast.makeText(MainLoadCavasActivity.this.activity, "未找到此应用的详细信息", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		adapter.setOnButtonClickedListener(new MainLoadCavasAdapter.OnButtonClickedListener() {
			public void onClick(MainLoadCavasAdapter adapter,MainLoadCavasItemView itemView, Apps app, int position) {
				L.v("yyy", "yyy/" + app.status);
				actionButtonClick(app, itemView, 0);
			}
		});
	}
	/**
	 * Cleared on entry to actionButtonClick and set again on each path that finishes. In the
	 * download path it is DownloadStartThread that sets it again, so clicks are ignored until that
	 * setup ends.
	 */
	boolean actionBtnEnable = true;
	/**
	 * Acts on the app's status. 0 or 2 queues a download, 1 pauses it, 3 installs the downloaded
	 * apk, and 4 or 5 launches the app and advances its step count.
	 */
	private void actionButtonClick(Apps app, MainLoadCavasItemView itemView, int fromDetail)
	{
		L.v(Boolean.valueOf(actionBtnEnable));
		if(actionBtnEnable)
		{
		actionBtnEnable = false;
			if (app.status == 0
					|| app.status == 2) {
				// 已有app正在下载时，不能再添加下载
				if (downloaders.size() >= 1) {
					actionBtnEnable = true;
					return;
				}
				// The pause icon is shown before the background setup runs; a failure message
				// later sets the download icon back.
				app.status = 1;
				itemView.actionBtn.setBackgroundDrawable(pauseNormal);
				if(downloadThread == null || !downloadThread.isRunning)
				{
					downloadThread = new DownloadStartThread(app, itemView, fromDetail);
					downloadThread.start();
				}
				
			} else if (app.status == 1) {
				if (app.status == 1) {
					app.status = 2;
					itemView.progress.setVisibility(View.VISIBLE);
					itemView.progressText.setVisibility(View.VISIBLE);
					itemView.scoreDesArea.setVisibility(View.GONE);
					itemView.actionBtn.setBackgroundDrawable(continueNormal);
				}
				Downloader downloader = downloaders.get(app.url);
				if (downloader != null) {
					downloader.pause();
					Downloader down =downloaders.remove(app.url);
					boolean bol = false;
					// Checks this before removing it, because only a removed head means no
					// download is running and the next queued one must be started.
					if(downloaderQueue.peek() == down)
					{
						bol = true;
					}
					downloaderQueue.remove(down);
					if(bol)
					{
						Downloader d = downloaderQueue.peek();
						if(d != null)
						{
							d.download();
						}
					}
					actionBtnEnable = true;
				}
			} else if (app.status == 3) {
				File sdDir = null;
				// The monitoring service is started with the package name, current time and app
				// before the file checks below, so it starts even when the install is then
				// abandoned.
				Intent intent = new Intent(activity, MonitorService.class);
				intent.putExtra("package_name", app.pkName);
				intent.putExtra("package_time", System.currentTimeMillis());
				intent.putExtra("apps", app);
				startService(intent);
				boolean sdCardExist = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
				if(sdCardExist)
				{
					sdDir = Environment.getExternalStorageDirectory();
					
				}
				if(sdDir == null)
				{
					Toast.makeText(activity, "您没有安装SD卡, 无法安装" , Toast.LENGTH_SHORT).show();
					actionBtnEnable = true;
					return;
				}
				String path = sdDir.getAbsolutePath()+"/"+CACHE_PATH+"/"+activity.getApplicationContext().getPackageName()+"/";
				File pathFile = new File(path);
				if(pathFile != null && !pathFile.exists())
				{
					pathFile.mkdirs();
				}
				File updateFile = new File(path+app.pkName+".apk");
				if(!isInFolder(pathFile, updateFile))
				{
					Toast.makeText(activity, "安装包损坏, 请重新下载" , Toast.LENGTH_SHORT).show();
					app.status = 0;
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
					actionBtnEnable = true;
					return;
				}
				PackageManager pm = MainLoadCavasActivity.this.getPackageManager();  
				// A null result means the file cannot be parsed as an apk, so it is deleted and
				// the app returns to status 0 to be downloaded again.
				PackageInfo info = pm.getPackageArchiveInfo(path+app.pkName+".apk", PackageManager.GET_ACTIVITIES);  
				if(info == null)
				{
					Toast.makeText(activity, "安装包损坏, 请重新下载" , Toast.LENGTH_SHORT).show();
					if(updateFile != null)
					{
						updateFile.delete();
						app.status = 0;
						itemView.actionBtn.setBackgroundDrawable(downloadNormal);
						actionBtnEnable = true;
						return;
					}
				}
				Install install= new Install(activity);
				install.install(updateFile);
				// Recorded so onResume can check whether the package was actually installed.
				installingApps.add(app);
				installingAppViews.add(itemView);
				actionBtnEnable = true;
			} else if (app.status == 4 || app.status == 5) {
				Launch launch = new Launch(activity);
				launch.LaunchAppByPackageName(app.pkName);
				runningApp = app;
				runningItemView = itemView;
				
				AppRecordDao recordDao = new AppRecordDao(this);
				app.curact = recordDao.getCurAct(app.pkName);
				L.v("offer", "status/"+app.status+"/"+app.curact);
				if(app.curact == 3)
				{
					recordDao.updateCurAct(app.pkName, 4);
					app.curact = 4;
					dataLoader.sendCount(app, 4);
					ScoreManager sm = new ScoreManager(activity);
					sm.checkPlusScore(app, 4);
				}else if(app.curact ==2)
				{
					app.curact = 3;
					recordDao.updateCurAct(app.pkName, 3);
					dataLoader.sendCount(app, 3);
					ScoreManager sm = new ScoreManager(activity);
					sm.checkPlusScore(app, 3);
				}
				actionBtnEnable = true;
			}
		}
	}
	/**
	 * Runs after a download finishes. It checks the apk, takes the real package name from the
	 * archive, starts the installer, stores step 1, reports it and checks for points. It then
	 * starts the monitoring service. itemView may be null, and every use of it is checked.
	 */
	public void downloadComplete(final Apps app,final MainLoadCavasItemView itemView)
	{
		// the item view may be scrolled off screen and be null
		DownloadDao downloadDao = new DownloadDao(itemView != null ? itemView.context : activity);
		downloadDao.delete(app.url);
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();
		}
		String path = sdDir.getAbsolutePath()+"/"+CACHE_PATH+"/"+activity.getApplicationContext().getPackageName()+"/";
		File pathFile = new File(path);
		if(pathFile != null && !pathFile.exists())
		{
			pathFile.mkdirs();
		}
		File updateFile = new File(path+app.pkName+".apk");
		// Same folder check as in DownloadStartThread. A file outside the cache folder is treated
		// as a broken package and the app is reset to status 0.
		if(!isInFolder(pathFile, updateFile))
		{
			Toast.makeText(activity, "安装包损坏, 请重新下载" , Toast.LENGTH_SHORT).show();
			app.status = 0;
			if(itemView != null)
			{
				itemView.actionBtn.setBackgroundDrawable(downloadNormal);
			}
			return;
		}
		PackageManager pm = this.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path+app.pkName+".apk", PackageManager.GET_ACTIVITIES);  
		if(info != null)
		{
	        ApplicationInfo appInfo = info.applicationInfo;  
	        String packageName = appInfo.packageName;  
	        // The package name declared in the archive replaces pkName, so later installed checks
	        // use the real package. The file on disk keeps its old name.
	        app.pkName = packageName;
			if(updateFile != null)
			{
				Install install= new Install(activity);
				install.install(updateFile);
				installingApps.add(app);
				if(itemView != null)
				{
					installingAppViews.add(itemView);
				}
			}
			// Step 1 marks a finished download. It is stored through recoredApp and reported with
			// sendCount.
			app.curact = 1;
			dataLoader.sendCount(app, 1);
			AppRecordDao recordDao = new AppRecordDao(activity);
			recordDao.recoredApp(app);
			ScoreManager manager = new ScoreManager(this);
			if(manager.checkPlusScore(app, 1))
			{
				Intent broadcastIntent = new Intent(ACTION);
				sendBroadcast(broadcastIntent);
			}
			Intent intent = new Intent(activity, MonitorService.class);
			intent.putExtra("package_name", app.pkName);
			intent.putExtra("package_time", System.currentTimeMillis());
			intent.putExtra("apps", app);
			startService(intent);
		}else{
			Toast.makeText(activity, "安装包损坏, 请重新下载" , Toast.LENGTH_SHORT).show();
			if(updateFile != null)
			{
				updateFile.delete();
				app.status = 0;
				if(itemView != null)
				{
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
			}
		}
	}
	
	/**
	 * Result code 1 starts the download from the detail screen (fromDetail 1) when the app is in
	 * status 0 or 2; 2 removes the app from the list; 0 copies status and step back from the App
	 * extra and updates the icon. Other codes keep the remembered app for onResume.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(detailShownApp != null && detailShownItemView != null){
			if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == 1) {
				if(detailShownApp.status == 0 || detailShownApp.status == 2 ){
					actionButtonClick(detailShownApp, detailShownItemView, 1);
				}
				detailShownApp = null;
				detailShownItemView = null;
			} else if(requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == 2){
				adapter.remove(detailShownApp);
				adapter.notifyDataSetChanged();
				detailShownApp = null;
				detailShownItemView = null;
			} else if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == 0) {
				if(data != null){
					Apps dApp = (Apps) data.getSerializableExtra("App");
					detailShownApp.status = dApp.status;
					detailShownApp.curact = dApp.curact;
					if(detailShownApp.status == 3){
						detailShownItemView.actionBtn.setBackgroundDrawable(installNormal);
					}else if(detailShownApp.status == 4 || detailShownApp.status == 5){
						detailShownItemView.actionBtn.setBackgroundDrawable(runNormal);
					}
				}
				detailShownApp = null;
				detailShownItemView = null;
			}
		}
	}

	/**
	 * Runs after the installer or a launched app returns. It refreshes the score and updates the
	 * statuses of remembered apps from what is really installed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshScore();
		boolean needRefresh = false;
		AppRecordDao recordDao = new AppRecordDao(this);
		for(int i=0; i<installingApps.size(); i++)
		{
			Apps app = installingApps.get(i);
			if(i<installingAppViews.size())
			{
				MainLoadCavasItemView itemView = installingAppViews.get(i);
				String pkName = app.pkName;
				// An app waiting for install that is now installed becomes 4, or 5 when its stored
				// step is already 3. Apps with action 3 or less leave the list.
				if(app.status == 3)
				{
					if(Util.isAppInstalled(activity, pkName))
					{
						app.status = 4;
						app.curact = recordDao.getCurAct(app.pkName);
						if(app.curact == 3){
							app.status = 5;
						}
						itemView.actionBtn.setBackgroundDrawable(runNormal);
						if(app.action <= 3){
							adapter.remove(app);
							needRefresh = true;
						}
					}
				}else if(app.status == 5)
				{
					if(!Util.isAppInstalled(activity, pkName))
					{
						if(Util.isAppDownloadeds(activity, app)){
							app.status = 3;
							itemView.actionBtn.setBackgroundDrawable(installNormal);
						}else{
							app.status = 0;
							itemView.actionBtn.setBackgroundDrawable(downloadNormal);
						}
					}
					installingApps.remove(app);
					installingAppViews.remove(itemView);
				}
			}
		}
		// Tracked installs are cleared after every resume, so each install is checked only once.
		if(installingApps.size() >0)
		{
			installingApps.clear();
			installingAppViews.clear();
		}
		if(needRefresh){
			adapter.notifyDataSetChanged();
		}
		// A launched app at status 4 moves to 5 and leaves the list when its action is 3 or less;
		// at status 5 it leaves the list when its action is 4.
		if(runningApp != null && runningItemView != null)
		{
			if(Util.isAppInstalled(activity, runningApp.pkName))
			{
				if(runningApp.status == 4)
				{
					runningApp.status = 5;
					if(runningApp.action <= 3)
					{
						adapter.remove(runningApp);
					}
				}else if(runningApp.status == 5)
				{
					if(runningApp.action == 4)
					{
						adapter.remove(runningApp);
					}
				}
			}
			runningApp = null;
			runningItemView = null;
		}
		// Applies the same install and uninstall rules to the app last opened in the detail
		// screen.
		if(detailShownApp != null && detailShownItemView != null)
		{
			if(detailShownApp.status == 3)
			{
				if(Util.isAppInstalled(activity, detailShownApp.pkName))
				{
					detailShownApp.status = 4;
					detailShownApp.curact = recordDao.getCurAct(detailShownApp.pkName);
					if(detailShownApp.curact == 3){
						detailShownApp.status = 5;
					}
					detailShownItemView.actionBtn.setBackgroundDrawable(runNormal);
					if(detailShownApp.action <= 3)
					{
						adapter.remove(detailShownApp);
					}
				}
			}else if(detailShownApp.status == 5)
			{
				if(!Util.isAppInstalled(activity, detailShownApp.pkName)){
					if(Util.isAppDownloadeds(activity, detailShownApp)){
						detailShownApp.status = 3;
						detailShownItemView.actionBtn.setBackgroundDrawable(installNormal);
					}else{
						detailShownApp.status = 0;
						detailShownItemView.actionBtn.setBackgroundDrawable(downloadNormal);
					}
				}
			}
			detailShownApp = null;
			detailShownItemView = null;
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Unregisters the score receiver and pauses every download still in the map. Their stored
	 * progress lets a later start resume from the saved length.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		Set<String> keySet = downloaders.keySet();
		for(String key : keySet)
		{
			Downloader downloader = downloaders.get(key);
			if(downloader != null)
			{
				downloader.pause();
			}
		}
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
	}
	/**
	 * Compares canonical paths, and the trailing separator stops a sibling such as cacheX from
	 * matching a folder named cache. Example: folder /a/b and file /a/b/../c.apk resolve to /a/b/
	 * and /a/c.apk, so the result is false. An IOException also returns false.
	 */
	private static boolean isInFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Gets the score from ScoreManager for the current server id, or 0 for other ids, and shows it
	 * followed by the stored score name. Example: score 120 puts the 16-size span on characters 0
	 * to 3 and the 12-size span on the rest, including the space.
	 */
	private void refreshScore() {
		int score = 0;
		ScoreManager manager = new ScoreManager(activity);
		if(MainLoadCavasManager.serverID == 0)
		{
			score = manager.getScore();
		}else if(DataLoader.serverID == 4)
		{
			score = manager.getYJFScore();
		}
		Config config = new Config(activity);
		String sn = config.getString("sn");
		String str = score + " " + sn;
		Spannable WordtoSpan = new SpannableString(str);        
		WordtoSpan.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(activity, 16)),0,(""+score).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(activity, 12)),(""+score).length(),str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(WordtoSpan);
	 }
	/**
	 * Saves the static key so onCreate can restore it when the static field is empty.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ADMOGO_KEY", MainLoadCavasManager.ADMOGO_KEY);
		super.onSaveInstanceState(outState);
	}
}
