package com.AlsaLia.net.engine.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.LogUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializing throws NotSerializableException while mContext or mImageData is non-null, since
 * neither Context nor Bitmap is Serializable.
 */
public class DownloadInfo implements Serializable, Cloneable{
	
	/**
	 * 支持下载功能的很多信息放在DownloadInfo中.<br>
	 * 这里包含的属性分的比较细
	 */
	private static final long serialVersionUID = 1L;
	
	public String mName;
	public String mMimeType;
	public String mFileName;
	public String mDestination;
	public String mUrl;
	public String mImageUrl;
	/**
	 * Set in downloadFinish, for example 5,000,000 bytes over 10,000 ms with 0 paused ms gives
	 * 500,000 B/s.
	 */
	public double mAverageRate ;//average rate(bytes/s)  (current bytes)/(finish time - start time - stop mills)

	//the time when the application start to download the file
	public long mStartTime = 0;
	//the time when the application finished downloading the file
	public long mFinishTime = 0;

	public long mStopTime = 0;

	public int mState; //current downloading state

	public int mProtocol;//Download protocol
	
	//The times that the downloader app did "Reconnect".
	public int mReconncectTimes = 1;
	//The total file size at request to Server instead of the downloaded file size
	public long mTotalBytes = 0;
	//current size of downloaded bytes
	public long mCurrentBytes = 0;

	//the divided block of each downloaded task into
	public int mBlock = 1;
	
	//recode the real downloaded percentage
	public double mRate;
	public double mPercentage;
	
	public String resourceID ;//resource id
	
	
	public String resType;
	//tasktype
	public String mResType;

	
	//record the stop mills
	public long mStopmillis = 0;
	public boolean mIsNewTask = true;
	
	//recode the downloader info
	public String mUserName;
	public String mPassWord;
	public String mUserAgent;
	//recode the menu show info
	public boolean isFirst=true;//the first time to download
	public boolean isReady = false;
	public String regeistID;//used to identify the tasks which comes from same soul
	//有些信息使用的是intent.putExtra的方式传递,与intent放在同一个包中,现存储是为了恢复时使用 ...
	public String packageName;//request package name
	
	public Bitmap mImageData = null;
	
	//The pause/resume/delete of task are using three different methods,in order to show the 'cmDownloadTask' To UI "In Situ",
	//we are using a variable which implicate the download no matter the task is downloading,waiting or finished .
	public Boolean hasOperate = false;


	//the block info ,when the downloader pause ,it will write info to record file at sdcard.
	//so it will continue downloading from the paused point when resume.
	public String mBlockInfo;
	
	public long downloadedInGap = 0;
	
	/**
	 * Creation time in ms; two objects made in the same millisecond share it.
	 */
	public long objectId = System.currentTimeMillis(); //the unique id of this object to identify
	
	public int taskPostion; //local use.  the position of the task in the task list.

	public Context mContext;
	
	public long mId;
	
	//This score not need to recovery
	public int score = 0; //the score from 0 - 100,  0 - 10 :very low  11-33 : low  34-70: common 70-100: high
	
	
	public String extendAttr;// the extend attribute
	
	public DownloadInfo() {
	    super();
	}

	/**
	 * @param name
	 *            :The name of file to download
	 * @param fileName
	 *            :The file name to store the download as
	 * @param downloadUrl
	 *            :Source of the file
	 * @param imageUrl:
	 *            The thumbnails of the resources.
	 * @param destination:
	 *            The destination of the file stores in.
	 */
	public DownloadInfo(String name, String fileName, String downloadUrl, String imageUrl,
			String destination) {
		// With a null name nothing is assigned and no exception reaches the caller, so every field
		// keeps its default. A null destination throws at endsWith.
		if (name == null) {
			try {
				throw new Exception("mUrl and mDestination should not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mName = name;
			mFileName = fileName;
			mUrl = downloadUrl;
			mImageUrl = imageUrl;
			// The trailing separator lets callers build paths as mDestination + mFileName, e.g.
			// "/sdcard/dl" becomes "/sdcard/dl/".
			if(destination.endsWith(File.separator)){
				mDestination = destination;
			}else{
				mDestination = destination+File.separator;
			}
			
		}
	}
	
	/**
	 * If extendAttr is null or not valid JSON, it is replaced by an object holding only this key,
	 * and earlier content is lost. Returns false only when the value itself cannot be put.
	 */
	public boolean updateExtendAttr(String key,Object value){
		JSONObject extendJson;
		try {
			extendJson = new JSONObject(this.extendAttr);
			extendJson.put(key, value);
			this.extendAttr = extendJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
			extendJson = new JSONObject();
			try{
				extendJson.put(key, value);
				this.extendAttr = extendJson.toString();
			}catch(Exception e1){
				e1.printStackTrace();
			  LogUtil.error(EngineConstants.LogTag, "updateExtend attr:"+key+"value:"+value.toString()+"e："+e.toString());
				return false;
			}
		}

		
		return true;
	}
	
	/**
	 * Returns null when extendAttr is null or unparsable, or the key is absent.
	 */
	public Object getExtendAttr(String key){
		JSONObject extendJson;
		Object value = null;
		try {
			extendJson = new JSONObject(this.extendAttr);
			value = extendJson.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public String toString(){
		return "DownloadInfo [downloadedInGap=" + downloadedInGap + ", hasOperate="
		+ hasOperate + ", isFirst=" + isFirst + ", isReady=" + isReady
		+ ", mAverageRate=" + mAverageRate + ", mBlock=" + mBlock
		+ ", mBlockInfo=" + mBlockInfo + ", mContext=" + mContext
		+ ", mCurrentBytes=" + mCurrentBytes + ", mDestination="
		+ mDestination + ", mFileName=" + mFileName + ", mFinishTime="
		+ mFinishTime + ", mId=" + mId + ", mImageData=" + mImageData + ", mImageUrl=" + mImageUrl + ", mIsNewTask="
		+ mIsNewTask  + ", mMimeType=" + mMimeType
		+ ", mName=" + mName+ ", mPassWord=" + mPassWord
		+ ", mPercentage=" + mPercentage + ", mProtocol=" + mProtocol
		+ ", mRate=" + mRate + ", mRedirectFileName=" + mRedirectFileName + ", mResType=" + mResType
		+ ", mStartTime=" + mStartTime + ", mState=" + mState
		+ ", mStopTime=" + mStopTime + ", mStopmillis=" + mStopmillis
		+ ", mTotalBytes=" + mTotalBytes + ", mUrl=" + mUrl + ", mUserAgent=" + mUserAgent
		+ ", mUserName=" + mUserName + ", packageName=" + packageName
		+ ", regeistID=" + regeistID + ", resourceID=" + resourceID + ", score="
		+ score + ", type=" + resType +", extendAttr"+extendAttr
		+ ", taskPostion=" + taskPostion +"]";
		
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	//the response information from http server
	public String mRedirectFileName;//the filename  if the url is a redirect url




}
