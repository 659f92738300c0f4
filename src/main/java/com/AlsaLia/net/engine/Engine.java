/*
 * Runs one shared download scheduler: init fills EngineConstants.serverConfig with device and app
 * details and starts two long-lived threads. Tasks from addDownloadTask wait in taskQueue until
 * the queue thread, while runningTaskCount is under EngineConstants.maxDownlodTaskRunning, starts
 * each on its own thread and moves it to downloadingList. About every
 * EngineConstants.intervalMillis the monitor thread computes rates and progress, reports them
 * through appApiInterface, drops finished tasks and re-queues error-stopped ones.
 * pauseDownloadTask and notifyEngineTaskFinish free slots, and stopEngine clears the running flag
 * and reports all listed tasks to the app. init must run first, since it creates both lists.
 */
package com.AlsaLia.net.engine;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;
import com.AlsaLia.net.engine.download.httpDownload.HttpDownload;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class Engine {
	/**
	 * Created on first getInstance and set back to null by stopEngine, so the next getInstance
	 * builds a fresh engine that needs init again.
	 */
	private static Engine instance = null;
	/**
	 * Tasks waiting for a slot, head first; also the monitor the queue thread waits on while it is
	 * empty.
	 */
	private List<DownloadTask> taskQueue;
	/**
	 * Started tasks, kept after they pause or fail so the monitor thread can report, retry or drop
	 * them; its monitor wakes the monitor thread.
	 */
	private List<DownloadTask> downloadingList;
	/**
	 * Started tasks holding a slot, guarded by runningTaskLock and clamped at zero when released.
	 */
	private int runningTaskCount=0;
	private Object runningTaskLock = new Object();
    private boolean running = true;
	public AppApiInterface appApiInterface = null;
	public Context context = null;
	private Thread queueThread;
	private Thread monitorThread;
	
	private Engine() {
	}

	public static Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}
	
	/**
	 * Resets the flag, counter and both lists, then reads the app's EngineConfigInfo; when that is
	 * null, applyConfig throws and no thread starts.
	 */
	@SuppressWarnings("deprecation")
	public void init(AppApiInterface appCallInterface, Context context, JSONObject serverConfig) throws Exception {
		Log.e(EngineConstants.LogTag, "begin to init engine...appArgs:" + serverConfig + " engineVersion:" + EngineConstants.appId);
		running = true; 
		runningTaskCount = 0;
        this.downloadingList = new ArrayList<DownloadTask>();
		this.taskQueue = new ArrayList<DownloadTask>();
	    this.appApiInterface = appCallInterface;
	    this.context = context;
	    
	    // The TelephonyManager device ID goes into EngineConstants.cacheDir and is later sent as
	    // device_identifier.
	    EngineConstants.cacheDir = ((TelephonyManager) getInstance().context.getSystemService("phone")).getDeviceId();
		DisplayMetrics dm = getInstance().context.getResources().getDisplayMetrics(); 
		// Screen size as width_height in pixels, e.g. 1080_1920, sent as resolution.
		EngineConstants.tempDir = dm.widthPixels + "_" + dm.heightPixels;
		
		applyConfig(appCallInterface.getEngineConfigInfo());
		
		// Only a null serverConfig gets empty product_id, channel and sub_channel; ver, mbl,
		// device_identifier, ua and resolution below are always overwritten.
		if (serverConfig == null) {
			serverConfig = new JSONObject();
			serverConfig.put("product_id", "");
			serverConfig.put("channel", "");
			serverConfig.put("sub_channel", "");
		}
		serverConfig.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "");
		
		String oem = null;
		// getString throws when "oem" is absent, so oem stays null and an empty value is put; an
		// existing value is kept.
		try {
			oem = serverConfig.getString("oem");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (oem == null)
			serverConfig.put("oem", "");
		serverConfig.put("mbl", Build.VERSION.RELEASE);
		serverConfig.put("device_identifier", EngineConstants.cacheDir);
		serverConfig.put("ua", Build.MODEL);
		serverConfig.put("resolution", EngineConstants.tempDir);

		EngineConstants.serverConfig = serverConfig;
		LogUtil.debug(EngineConstants.LogTag, "appArgs:"+serverConfig.toString());
		
		// Registration runs on its own thread so init does not wait for it, and its failures are
		// only logged.
		new Thread() {
			@Override
			public void run() 
			{
				try {
					EngineUtil.registP2sp();
				} catch(Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.LogTag, "init engine error:" + e.toString());
				}
			}
		}.start();
		
		startThreads();
	}
	
	/**
	 * Copies log path and level into EngineConstants; a null config throws, which init passes on.
	 */
	private void applyConfig(EngineConfigInfo engineConfigInfo) throws Exception{
		if(engineConfigInfo == null) {
			LogUtil.error(EngineConstants.LogTag, "Wrong parameters to engine!");
			throw new Exception();
		}
		EngineConstants.logDirectory = engineConfigInfo.getLogPath();
		EngineConstants.LOG_LEVEL = engineConfigInfo.getLOG_LEVEL();
	}
	
	private void startThreads()
	{
		// Blocks while downloadingList is empty; each pass then updates rates, every fifth pass
		// retries error-stopped tasks, and the timed wait paces the loop but is cut short when the
		// queue thread adds a task.
		monitorThread = new Thread("monitorThread") {
			@Override
			public void run() {
				LogUtil.debug(EngineConstants.LogTag, "monitorThread has been started...");
				int checkErrorTaskTimeCount = 0;
				
				while (running) {
					try {
						synchronized (downloadingList) {
							if (downloadingList.size() <= 0) {
								LogUtil.debug(EngineConstants.LogTag, "There is no task in monitorThread ,wait...");
								downloadingList.wait();
							}
						}
						
						updateTaskRates();
						checkErrorTaskTimeCount++;
						
						// With a 1000 ms interval, restartStoppedTasks runs about every 5 s.
						if (checkErrorTaskTimeCount >= 5) {
							checkErrorTaskTimeCount = 0;
							restartStoppedTasks();
						}
						
						synchronized (downloadingList) {
							downloadingList.wait(EngineConstants.intervalMillis);
						}
					} catch (Exception e) {
						LogUtil.error(EngineConstants.LogTag, "Excpetion in monitorThread,e:" + e.toString());
						e.printStackTrace();
					}
				}// end of while
			}// end of run
		};
		
		// Waits for a free slot, then for a queued task, takes the head of taskQueue, counts it,
		// starts its download on a new thread and records it in downloadingList.
		queueThread = new Thread("quequeExecuteThread") {

			@Override
			public void run() {
				LogUtil.debug(EngineConstants.LogTag, "quequeExcuteThread has been started...");
				while (running) {
					try {
						synchronized (runningTaskLock) {
							if (runningTaskCount >= EngineConstants.maxDownlodTaskRunning) {
								LogUtil.debug(EngineConstants.LogTag,
										"The running task number is reach the max runningTaskNumber,wait until prevenient task finish...");
								// After waking, continue repeats the slot check before any task is
								// taken.
								runningTaskLock.wait();
								continue;
							}
						}
						LogUtil.debug(EngineConstants.LogTag, "engine try to synchronize the downloadTaskQueue-lock to add task.");
						synchronized (taskQueue) {
							if (taskQueue.size() <= 0) {
								LogUtil.debug(EngineConstants.LogTag, "There is no task in downloadTaskQueque ,wait...");
								taskQueue.wait();
							}

							LogUtil.debug(EngineConstants.LogTag, "new task in downloadTaskQueque,prepare to excute the task...");
									
							// The head is removed while taskQueue's lock is held, so
							// addDownloadTask and pauseDownloadTask cannot change the queue
							// meanwhile.
							final DownloadTask downloadTask = taskQueue.remove(0);
							synchronized (runningTaskLock) {
								// The slot is counted before the download starts and released by
								// notifyEngineTaskFinish or pauseDownloadTask.
								runningTaskCount++;
							}
							LogUtil.debug(EngineConstants.LogTag, "currentRunningTaskNumber++:" + runningTaskCount);
							
							// The loop does not wait for downLoadFile to return, so it can keep
							// dispatching.
							new Thread() {
								public void run() {
									LogUtil.debug(EngineConstants.LogTag, "start new thread to load file:" + downloadTask.downloadInfo.mFileName);
									downloadTask.downLoadFile();
									LogUtil.debug(EngineConstants.LogTag, "Finish one task,currentRunningTaskNumber:" + runningTaskCount);
								};
							}.start();

							downloadTask.downloadInfo.mState = 5; // running
							LogUtil.debug(EngineConstants.LogTag, "engine try to synchronize the downloadingList-lock to add task.");
							synchronized (downloadingList) {
								LogUtil.debug(EngineConstants.LogTag, "engine successful to synchronize the downloadingList-lock.");
								
								// Replaces any earlier entry for the same URL, such as a paused
								// run; notifyAll then wakes the monitor thread if it waits on an
								// empty list.
								for(int i=0;i<downloadingList.size();i++){
									if(downloadingList.get(i).downloadInfo.mUrl.equals(downloadTask.downloadInfo.mUrl))
										downloadingList.remove(i);
								}
								downloadingList.add(downloadTask);
								downloadingList.notifyAll();
								LogUtil.debug(EngineConstants.LogTag, "engine successful to un-synchronize the downloadingList-lock to add task.");
							}
						}// end of synchronize lock
					} catch (Exception e) {
						LogUtil.error(EngineConstants.LogTag, "Excpetion in quequeExcuteThread,e:" + e.toString());
						e.printStackTrace();
					}

					LogUtil.debug(EngineConstants.LogTag, "engine un-synchronize the downloadTaskQueue-lock to add task.");
				}
			}
		};
		
		monitorThread.start();
		queueThread.start();
	}
	
	/**
	 * Queues one task at the given index, or appends when location is negative; duplicates return
	 * silently, and a task whose file name cannot be derived gets error -1 through an
	 * HttpDownload.
	 */
	public void addDownloadTask(DownloadInfo downloadInfo, int location) throws Exception {
		if (downloadInfo == null) {
			LogUtil.error(EngineConstants.LogTag,"the parameter in method addDownloadTask(DownloadInfo downloadInfo) can't be null!");
			throw new Exception();
		}
		
		LogUtil.debug(EngineConstants.LogTag, "new task is added to engine,downloadInfo:" + downloadInfo);
		
	   try{ 
		   if(taskQueue!=null&&taskQueue.size()>0){
				// Only a new task (mIsNewTask) whose URL is already queued is dropped.
				for(int i=0;i<taskQueue.size();i++)
					if(downloadInfo.mUrl.equals(taskQueue.get(i).downloadInfo.mUrl)&&downloadInfo.mIsNewTask){
						LogUtil.error(EngineConstants.LogTag, "Find the downloadTask already " +
											" in 'downloadTaskQueue'.Cancel to add the task!");
						return ;
					}
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag,
					"Exception,when check if the task in downloadTaskQueue-list.");
			e.printStackTrace();
		}
	   
	   try{
		   if(downloadingList!=null&&downloadingList.size()>0){
				// Only a running copy (state 5) blocks the add, so paused or error-stopped
				// entries, as restartStoppedTasks re-adds, can be queued again.
				for(int i=0;i<downloadingList.size();i++)
					if(downloadInfo.mUrl.equals(downloadingList.get(i).downloadInfo.mUrl)
							&&downloadingList.get(i).downloadInfo.mState == 5){
						LogUtil.error(EngineConstants.LogTag, "Find the downloadTask already " +
											"in 'downloadingList'.Cancel to add the task!");
						return ;
					}
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag,"Exception,when check if the task in downloading-list.");
			e.printStackTrace();
		}

		try {
			// A missing name comes from EngineUtil.getFileName, else noNameFile plus the URL host,
			// e.g. noNameFileexample.org; a malformed URL makes new URL throw and abandons the
			// task.
			if (downloadInfo.mFileName == null || downloadInfo.mFileName.equals("")) {
				downloadInfo.mFileName = EngineUtil.getFileName(downloadInfo.mUrl);
				if (downloadInfo.mFileName == null || downloadInfo.mFileName.equals(""))
					downloadInfo.mFileName = "noNameFile" + new URL(downloadInfo.mUrl).getHost();
				LogUtil.error(EngineConstants.LogTag, "The download file name is null,fetch the filename from url:" + downloadInfo.mFileName);
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Filed to fetch the file name of the task,cancle to download,e:" + e.toString());
			e.printStackTrace();
			HttpDownload task = new HttpDownload(downloadInfo);
			task.notifyDownloadError(downloadInfo, -1);
			return ;
		}
	
		downloadInfo.mState = 6; // waiting
		DownloadTask newDownloadTask = new HttpDownload(downloadInfo);
		try {
			LogUtil.debug(EngineConstants.LogTag, downloadInfo.mFileName + " try to synchronize the downloadTaskQueue-lock to add task.");
			synchronized (taskQueue) {
				LogUtil.debug(EngineConstants.LogTag, downloadInfo.mFileName + " successful to synchronize the downloadTaskQueue-lock to add task.");
			
				// Only a task still in state 6 is queued; an index past the queue size throws, is
				// caught below and leaves the task unqueued, while 0 puts it at the head so it
				// starts next.
				if (newDownloadTask.downloadInfo.mState == 6){
					if(location >=0)
						taskQueue.add(location, newDownloadTask);
					else
						taskQueue.add(newDownloadTask);
				} else
					LogUtil.error(EngineConstants.LogTag, downloadInfo.mFileName + " has been paused");
				taskQueue.notifyAll();
				
				LogUtil.debug(EngineConstants.LogTag, "Successful to add a new HttpdownLoadTask for "+downloadInfo.mFileName);
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Excpetion when add new downloadTask into downloadTaskQueque,e:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds a DownloadInfo and queues it at EngineConstants.defaultLocation; url and targetPath
	 * must be non-null.
	 */
	public void addDownloadTask(String url, String targetPath, String fileName) throws Exception {
		if (url == null || targetPath == null) {
			LogUtil.error(EngineConstants.LogTag, "Wrong parameters ,can't execute the download task," +
												"url:" + url + ",targetPath:" + targetPath + ",fileName:" + fileName);
			throw new Exception();
		}
		
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.mUrl = url;
		downloadInfo.mDestination = targetPath;
		downloadInfo.mFileName = fileName;
		
		if (fileName == null || fileName.equals("")) {
			downloadInfo.mFileName = downloadInfo.mUrl.substring(downloadInfo.mUrl.lastIndexOf("/") + 1, downloadInfo.mUrl.length());
		}

		LogUtil.debug(EngineConstants.LogTag, "Perpare to download only by url,ur:" + downloadInfo.mUrl +
								",path:" + downloadInfo.mDestination + ",fileName:" + downloadInfo.mFileName);
		
		addDownloadTask(downloadInfo, EngineConstants.defaultLocation);
	}

	/**
	 * Wakes the queue thread's slot wait so it re-reads EngineConstants.maxDownlodTaskRunning,
	 * e.g. after the limit was raised.
	 */
	public void notifyEngine() {
		LogUtil.debug(EngineConstants.LogTag,
				"notify Engine,current max task number is:"
						+ EngineConstants.maxDownlodTaskRunning);
		synchronized (runningTaskLock) {
			runningTaskLock.notifyAll();
		}
	}
	
	/**
	 * Matches by URL: queued tasks are stopped and removed; started tasks not already stopped and
	 * not in state 2 are stopped and set to 3 but stay listed. No match throws.
	 */
	public synchronized void pauseDownloadTask(DownloadInfo downloadInfo) throws Exception{
		try{
			LogUtil.debug(EngineConstants.LogTag, "try to pause the downloadTask in engine.url:" + downloadInfo.mUrl);

			boolean hasGettenResultFromQueue = false;
			boolean hasGettenResultFromList = false;
			
			synchronized (taskQueue) {
			if (taskQueue != null && taskQueue.size() > 0) {
				for (int i = 0; i < taskQueue.size(); i++) {
					if (downloadInfo.mUrl.equals(taskQueue.get(i).downloadInfo.mUrl)) {
						LogUtil.debug(EngineConstants.LogTag, "Find the downloadTask that intent to pause in 'downloadTaskQueue'.");
						DownloadTask IntentPauseTask = taskQueue.get(i);
						IntentPauseTask.stopTask();
						taskQueue.remove(IntentPauseTask);
						hasGettenResultFromQueue = true;
					}
				}
			}

			}

			synchronized (downloadingList) {
			if (downloadingList != null && downloadingList.size() > 0) {
				for (int i = 0; i < downloadingList.size(); i++) {
					if (downloadInfo.mUrl.equals(downloadingList.get(i).downloadInfo.mUrl)
							&& downloadingList.get(i).isTaskStop == false
							&& downloadingList.get(i).downloadInfo.mState != 2) 
					{
						LogUtil.debug(EngineConstants.LogTag,"Find the downloadTask that intent to pause in 'downloadingList'.");
						downloadingList.get(i).stopTask();
						downloadingList.get(i).downloadInfo.mState = 3; // paused
						hasGettenResultFromList = true;
					}
				}
			}
			
			}
			if(!hasGettenResultFromQueue && !hasGettenResultFromList){
				LogUtil.error(EngineConstants.LogTag,"Failed to pause downloadTask,url"+downloadInfo.mUrl);
				throw new Exception("can't find itin engine");
			}
			
			// Only started tasks held a slot, so only a match in downloadingList releases one and
			// wakes the queue thread.
			if (hasGettenResultFromList) {
				LogUtil.debug(EngineConstants.LogTag,"engine try to synchronize the maxDownloadTaskLock-lock to add task22.");
				synchronized (runningTaskLock) {
					runningTaskCount--;
					if (runningTaskCount <= 0)
						runningTaskCount = 0;
					runningTaskLock.notifyAll();
					LogUtil.debug(EngineConstants.LogTag,"Notify the thread in maxDownloadTaskLoack!currentRunningTaskNumber2--:" + runningTaskCount);
				}
			}			

			downloadInfo.mStopTime = System.currentTimeMillis();
			LogUtil.debug(EngineConstants.LogTag, "Successful to pause the downloadTask in engine.");
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Failed to pause downloadTask,e:" + e.toString());
			e.printStackTrace();
			// Every failure, including no match, reaches the caller as a new Exception without the
			// original message.
			throw new Exception();
		}
	}
	
	/**
	 * Pauses the task, ignoring a failed pause, then deletes the file and its .cfg companion; the
	 * path is mDestination + mFileName with no separator added, so mDestination must end with one.
	 * Errors are logged, not thrown.
	 */
	public synchronized void deleteDownloadTask(DownloadInfo downloadInfo) throws Exception{
		LogUtil.debug(EngineConstants.LogTag, "try to delte the downloadTask in engine.");
		
		try{
			try{
				downloadInfo.mState = 3;
				pauseDownloadTask(downloadInfo);
			}catch(Exception e){
				LogUtil.error(EngineConstants.LogTag,"The downloadTask maybe has been paused before.");
				e.printStackTrace();
			}
			
			FileUtil.deleteFile(downloadInfo.mDestination+downloadInfo.mFileName);
			FileUtil.deleteFile(downloadInfo.mDestination+downloadInfo.mFileName+".cfg");
		}catch(Exception e){
			LogUtil.error(EngineConstants.LogTag, "Failed to delete downloadTask,e:" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Skipped without a connection. Locks taskQueue then downloadingList, the order the queue
	 * thread and updateTaskRates also use; addDownloadTask re-enters the taskQueue lock this
	 * thread already holds.
	 */
	private void restartStoppedTasks() {
		if (!EngineUtil.isConnectingInternet())
			return;
		
		long currentTime = System.currentTimeMillis();
		synchronized (taskQueue) {
		synchronized (downloadingList) {
		for (int i = 0; i < downloadingList.size(); i++) {
			// state 2: stopped by an error, retried after a growing delay
			if (downloadingList.get(i).downloadInfo.mState == 2
					&& (currentTime - downloadingList.get(i).downloadInfo.mStopTime) >=
											downloadingList.get(i).downloadInfo.mReconncectTimes * 30 * 1000) {
				// With mReconncectTimes 2 the task is re-queued once 60000 ms have passed since
				// mStopTime, and 0 re-queues at the first check; the same DownloadInfo is
				// re-added, the count grows, and i-- keeps the next entry from being skipped.
				try {
					LogUtil.error(EngineConstants.LogTag,
							"restart task,name:" + downloadingList.get(i).downloadInfo.mName + ",id:" + downloadingList.get(i).downloadInfo.mId);
					addDownloadTask(downloadingList.get(i).downloadInfo, EngineConstants.defaultLocation);
					downloadingList.get(i).downloadInfo.mReconncectTimes ++;
					downloadingList.remove(i);
					i--;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.LogTag, "Failed to restart task,name:" + downloadingList.get(i).downloadInfo.mName
									+ ",id:" + downloadingList.get(i).downloadInfo.mId);
				}
			}
		}
		}
		}
	}
	
	/**
	 * Refreshes each running (state 5) task, reports it and saves its cfg file; finished (state 1)
	 * entries are removed, with i-- so the next is checked.
	 */
	private void updateTaskRates() 	{
		synchronized (taskQueue) {
		synchronized (downloadingList) {
		for (int i = 0; i < downloadingList.size(); i++) {
			if (downloadingList.get(i).downloadInfo.mState == 5) {
				DownloadInfo downloadInfo = downloadingList.get(i).downloadInfo;
				
				// Bytes since the last pass over the interval in whole seconds, e.g. 500000 bytes
				// over 1000 ms gives 500000 per second; the counter is reset below.
				downloadInfo.mRate = downloadInfo.downloadedInGap/(EngineConstants.intervalMillis/1000L);
				
				// alteration for restrict rate
				if(downloadInfo.mRate < downloadingList.get(i).tempRate) {
					LogUtil.debug(EngineConstants.LogTag, "modify modify rate,the real rate is:"+downloadInfo.mRate);
					// A drop applies only a tenth: tempRate 100 and measured 50 give 100 - 50 *
					// 0.1 = 95, stored as tempRate; a rise is taken at once.
					double downRate = (downloadingList.get(i).tempRate-downloadInfo.mRate);
					downloadInfo.mRate = downloadingList.get(i).tempRate-downRate*0.1;
					downloadingList.get(i).tempRate = downloadInfo.mRate;
				}else if(downloadInfo.mRate > downloadingList.get(i).tempRate) {
					downloadingList.get(i).tempRate = downloadInfo.mRate;
				}// end of alteration
				
				downloadInfo.downloadedInGap = 0;
				// A zero mTotalBytes leaves mPercentage unchanged; otherwise it is capped at
				// 0.9999 so a running task never shows 100%.
				if (downloadInfo.mTotalBytes != 0) {
					downloadInfo.mPercentage = (double) downloadInfo.mCurrentBytes/ downloadInfo.mTotalBytes;
					if (downloadInfo.mPercentage >= 0.9999) {
						downloadInfo.mPercentage = 0.9999;
						LogUtil.error(EngineConstants.LogTag,"the Percentage is more than 100%,check the error!!");
					}
				}
				// Active milliseconds exclude mStopmillis, e.g. 2000000 bytes over 4000 ms gives
				// 1000 * 500 = 500000 bytes per second.
				downloadInfo.mAverageRate = 1000L*(downloadInfo.mCurrentBytes / 
						(System.currentTimeMillis() - downloadInfo.mStartTime - downloadInfo.mStopmillis));
				appApiInterface.notifyApp(downloadInfo);
				
				if(downloadingList.get(i)!=null) {
					downloadingList.get(i).writeCfgFile();
				}
			} else if (downloadingList.get(i).downloadInfo.mState == 1) { // finished
				downloadingList.remove(i);
				i--;
			}
		}
		}
		}
	}
	
	/**
	 * Executes the given HttpGet and returns the result bytes.
	 */
	public byte[] querryResByHttp(HttpGet get) throws Exception {
		return HttpHelper.downloadBytes(get);
	}
	
	/**
	 * Executes the given HttpPost with the given parameters and returns the result bytes.
	 */
	public byte[] requestByHttpPost(HttpPost post, List<NameValuePair> params) throws Exception {
		return HttpHelper.postBytes(post, params);
	}
	
	/**
	 * Both loops exit when they next check running. Queued tasks and started ones in state 5 or 6
	 * become state 3 with mStopTime set, the rest keep their state, and all go to
	 * notifyAppEngineClose.
	 */
	public void stopEngine() {
		try {
			LogUtil.debug(EngineConstants.LogTag, "begin to stop engine...");
			running = false;
			List<DownloadInfo> notifyToSaveStateArry = new ArrayList<DownloadInfo>();
			
			for (int i = 0; i < taskQueue.size(); i++)
			{
				taskQueue.get(i).stopTask();
				taskQueue.get(i).downloadInfo.mState = 3;
				taskQueue.get(i).downloadInfo.mStopTime = System.currentTimeMillis();
				notifyToSaveStateArry.add(taskQueue.get(i).downloadInfo);
			}

			for (int i = 0; i < downloadingList.size(); i++)
			{
				downloadingList.get(i).stopTask();
				if ((downloadingList.get(i).downloadInfo.mState == 5)
						|| (downloadingList.get(i).downloadInfo.mState == 6))
				{
					downloadingList.get(i).downloadInfo.mState = 3;
					downloadingList.get(i).downloadInfo.mStopTime = System.currentTimeMillis();
				}
				notifyToSaveStateArry.add(downloadingList.get(i).downloadInfo);
			}
			appApiInterface.notifyAppEngineClose(notifyToSaveStateArry);
			instance = null;
			LogUtil.debug(EngineConstants.LogTag, "successful to stop engine...");
		} 
		catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "failed to stop engine.e:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Notify the engine to reduce the running task number,and try to run the
	 * cached task in the 'taskQueque'
	 */
	public void notifyEngineTaskFinish()
	{
		LogUtil.debug(EngineConstants.LogTag, "engine try to synchronize the maxDownloadTaskLock-lock.");
		try {
			synchronized (runningTaskLock) {
				LogUtil.debug(EngineConstants.LogTag, "engine successful to synchronize the maxDownloadTaskLock-lock.");
				// Clamping at zero keeps an extra release, e.g. after pauseDownloadTask already
				// freed the slot, from going negative.
				runningTaskCount--;
				if (runningTaskCount < 0)
					runningTaskCount = 0;
				runningTaskLock.notifyAll();
				LogUtil.debug(EngineConstants.LogTag,"Notify the thread in maxDownloadTaskLoack!currentRunningTaskNumber--:" + runningTaskCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag,"Error,when notify engine task finish,e:" + e.toString());
		}
	}
	
	/**
	 * Returns null, not an empty list, when the queue is empty or init has not run; otherwise the
	 * queued DownloadInfo objects in queue order, skipping nulls.
	 */
	public List<DownloadInfo> getAllWaitingTask() {
		List<DownloadInfo> downloadInfoList = null;
		if (taskQueue != null && taskQueue.size() > 0)
		{
			downloadInfoList = new ArrayList<DownloadInfo>();
			for (int i = 0; i < taskQueue.size(); i++) {
				if (taskQueue.get(i).downloadInfo != null)
					downloadInfoList.add(taskQueue.get(i).downloadInfo);
			}
			return downloadInfoList;
		} else {
			return downloadInfoList;
		}
	}
}
