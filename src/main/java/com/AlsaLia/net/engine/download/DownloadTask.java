/*
 * Base for one download job: holds its DownloadInfo, the data file, the cfg file used to resume
 * from saved block positions, and the per-block progress list. notifyDownloadError and
 * downloadFinish are synchronized and share isTaskStop. Whichever runs first stops the task and
 * notifies Engine and the UI, and the later one sends no notification. Subclasses supply
 * downLoadFile and stopTask and call writeCfgFile to persist blockList as JSON.
 */
package com.AlsaLia.net.engine.download;

import android.text.TextUtils;

import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DownloadTask {
	public DownloadInfo downloadInfo;
	public static final String extensionCfg = ".cfg";
	public File cfgFile;
	public File dataFile;
	public double tempRate;
	public FileUtil.RandomFileHandle radomDataFile;
	
	/*
	 * if isMp2spRes==true,use p2sp to download,
	 * mp2spAddresses[1] is written as the block url to the cfg file
	 */
	public boolean isMp2spRes;
	//if the resource is 1000chi ,then use 1000chi's ports to connect servers
	public boolean is1000chiRes;
	/**
	 * Only index 1 is read here, as the block url written to the cfg file when isMp2spRes is true.
	 */
	public String[] mp2spAddresses;
	/**
	 * Each entry is read as {start, end, state, currentBytes}, matching the keys writeCfgFile
	 * writes.
	 */
	public ArrayList<long[]> blockList;
	
	/**
	 * Set by the first of notifyDownloadError or downloadFinish and never cleared in this class,
	 * so a task instance ends only once.
	 */
	public boolean isTaskStop;
	
	public DownloadTask(){
		tempRate =0;
		isMp2spRes = false;
		is1000chiRes = false;
		mp2spAddresses = null;
		blockList = null;
		isTaskStop = false;
	}
	public void downLoadFile(){
		
	}
	public void stopTask(){
		
	}
	

	
	/**
	 * Maps the internal error to the code sent to the UI. Error 0 stays 0 for network trouble.
	 * Error 1 becomes 1 if the target file no longer exists, 2 if no space is left, and -1
	 * otherwise. Any other value becomes -1. The task is stopped and given state 2 before the UI
	 * is told.
	 */
	public synchronized void notifyDownloadError(DownloadInfo info,int error){
		try {
			if (!isTaskStop) {
				isTaskStop = true;
				stopTask();
				
				Engine.getInstance().notifyEngineTaskFinish();
				info.mState = 2;
				
				switch (error) {
					case 0:
						LogUtil.error(EngineConstants.LogTag, "net connection error,notify UI.");
						Engine.getInstance().appApiInterface.notifyDownloadError(info, 0);
						break;
					case 1:
						
						File temp = new File(info.mDestination + info.mFileName);
						if(!temp.exists()){//file deleted
							LogUtil.error(EngineConstants.LogTag, "File has been deleted,notify UI.");
							Engine.getInstance().appApiInterface.notifyDownloadError(info, 1);
							break;
						}
						
						if(EngineUtil.getAvailableSpace() <=0){//SD FULL
							LogUtil.error(EngineConstants.LogTag, "Disk is full,notify UI.");
							Engine.getInstance().appApiInterface.notifyDownloadError(info, 2);
							break;
						}
						
						Engine.getInstance().appApiInterface.notifyDownloadError(info, -1);						
						break;
						
					default:
						LogUtil.error(EngineConstants.LogTag, "unknowError,notify UI.");
						Engine.getInstance().appApiInterface.notifyDownloadError(info, -1);
						break;
					}
			}

		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception when notifyDownloadError to UI,e:" + e.toString());
			e.printStackTrace();
		}
	}
	
	
	public synchronized void downloadFinish(DownloadInfo downInfo){
		try {
			try {
				// Runs before the isTaskStop check, so the resume record is removed even if the
				// task had already ended.
				FileUtil.deleteFile(cfgFile.getAbsolutePath());	
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag, "downloadFinish delete cfgFile error:"+e.toString());
			}
			
			if(!isTaskStop){
				isTaskStop = true;
				Engine.getInstance().notifyEngineTaskFinish();
				try {
					downInfo.mState = 1;
					downInfo.mFinishTime = System.currentTimeMillis();
					downInfo.mPercentage = 1.0D;
					// Average bytes per second over active time. Example: 5,000,000 bytes, 12,000
					// ms from start to finish and 2,000 ms stopped give 5,000,000 / 10,000 * 1000
					// = 500,000. The 1.0D factor makes this double arithmetic, so a zero interval
					// gives Infinity or NaN rather than an exception.
					downInfo.mAverageRate = 1.0D * downInfo.mCurrentBytes / (
									downInfo.mFinishTime - downInfo.mStartTime - downInfo.mStopmillis) * 1000;
					if(downInfo.mRedirectFileName!=null){
	
						// Only the last path segment of the server-supplied name is used, so the
						// renamed file stays inside mDestination.
						downInfo.mFileName = lastPathSegment(downInfo.mRedirectFileName, downInfo.mFileName);
						boolean rename = dataFile.renameTo(new File(downInfo.mDestination + downInfo.mFileName));
						if(!rename){
							// If renaming fails, the name becomes file plus the current millis
							// plus the old extension. Example: report.pdf becomes
							// file<millis>.pdf, while a name without a dot gets no extension.
							int dot = downInfo.mFileName.lastIndexOf(".");
							String newName = "file"+System.currentTimeMillis()+(dot >= 0 ? downInfo.mFileName.substring(dot,downInfo.mFileName.length()) : "");
							LogUtil.error(EngineConstants.LogTag, "the redirect name is illegal,modify it:"+downInfo.mFileName +" to:"+newName);
							downInfo.mFileName = newName;
							dataFile.renameTo(new File(downInfo.mDestination + downInfo.mFileName));
						}
					}
					Engine.getInstance().appApiInterface.notifyDownloadFinish(downInfo);

				} catch (Exception e1) {
					e1.printStackTrace();
					LogUtil.error(EngineConstants.LogTag, "Exception when notifyDownloadFinish to UI,e:"+e1.toString());
				} 

				// A finished file recognized by isQdaTask is loaded with QDALoader, whose
				// downloadInfoList and selection are handed to the app.
				if(EngineUtil.isQdaTask(downInfo.mFileName)){
					
					EngineUtil.QDALoader downloader = new EngineUtil.QDALoader(downInfo.mDestination + downInfo.mFileName, downInfo.mImageUrl);
					Engine.getInstance().appApiInterface.notifyQdaTasksToDownload(downloader.downloadInfoList, downloader.selection);
			}
				
				// post md5 to tracker after download finished
				if(!isMp2spRes&&!is1000chiRes){
					// Values are copied into finals for the thread. Hashing and posting then run
					// off this synchronized method, so it does not wait on file reads or the
					// network.
					final String filePath = downInfo.mDestination + downInfo.mFileName; 
					final String resUrl = downInfo.mUrl;
					final long size = downInfo.mTotalBytes;
					new Thread(){
						public void run(){
							String resMD5 = EngineUtil.MD5Manager.getQCMD5(filePath);
							boolean result = EngineUtil.postMD5(resUrl, resMD5, size);
							LogUtil.debug(EngineConstants.LogTag, "p2sp postMD5 result:"+result+" resUrl:"+resUrl);
						}
					}.start();
					
				}
			}
			
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception when notifyDownloadFinish ,e:"+e.toString());
			e.printStackTrace();
		}
		
	}
	/**
	 * Strips any directories, treating backslashes as separators, and falls back when no usable
	 * last segment remains. Example: dir\sub\a.apk gives a.apk, while an empty name or .. gives
	 * fallback.
	 */
	private static String lastPathSegment(String name, String fallback){
		String base = new File(name.replace('\\', '/')).getName();
		if(base.length() == 0 || base.equals(".") || base.equals("..")){
			return fallback;
		}
		return base;
	}
	/**
	 * write the blocks info to cfgFile so as to restore breakpoint download
	 */
	public synchronized void writeCfgFile(){
        	try{
        		// A null or empty blockList writes nothing, leaving any earlier cfg content in
        		// place.
        		if(blockList!=null){
	        		int num = blockList.size();
				if(num <=0 ){
					LogUtil.debug(EngineConstants.LogTag, "try to write enpty blockinfo to cfg");
				}else{
					JSONObject cfgFileJson;
					JSONArray blockInfoArry;
					cfgFileJson = new JSONObject();
					blockInfoArry = new JSONArray();
					for (int i = 0; i < num; i++) {
						JSONObject blockInfoJson = new JSONObject();
						if(isMp2spRes)
							blockInfoJson.put("url", mp2spAddresses[1]);
						else
							blockInfoJson.put("url", downloadInfo.mUrl);

						long[] block = blockList.get(i);
						
						blockInfoJson.put("blockStart", block[0]);
						blockInfoJson.put("blockEnd", block[1]);
						blockInfoJson.put("blockState", block[2]);
						blockInfoJson.put("blockCurrentBytes", block[3]);

						blockInfoArry.put(blockInfoJson);
					}
					// File layout: top-level is1000chiRes, isMp2spRes, blockNum and blockInfo.
					// blockInfo is an array holding one object per block with url, blockStart,
					// blockEnd, blockState and blockCurrentBytes.
					cfgFileJson.put("is1000chiRes", is1000chiRes);
					cfgFileJson.put("isMp2spRes", isMp2spRes);
					cfgFileJson.put("blockNum", num);
					cfgFileJson.put("blockInfo", blockInfoArry);
					String blockInfo = cfgFileJson.toString();
					LogUtil.debug(EngineConstants.LogTag,"write blockinfo to cfg:" + blockInfo);
					if (!TextUtils.isEmpty(blockInfo)){
						FileUtil.writeFile(cfgFile, blockInfo);
					}
				}
			}
		}catch(Exception e){
			LogUtil.error(EngineConstants.LogTag, "Error,when write cfgFile, e:"+e.toString());
			e.printStackTrace();
		}
	
	}

}
