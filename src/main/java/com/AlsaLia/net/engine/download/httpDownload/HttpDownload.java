/*
 * Downloads one URL into a local file with HTTP GET, splitting the file into byte ranges that
 * separate threads fetch into one shared random-access file handle. downLoadFile resets timing,
 * then checkDownloadState restores block progress from a JSON ".cfg" file beside the data file or
 * starts fresh, and one BlockDownloadThread is started per known block. With no blocks known, a
 * single thread requests the whole file without a Range header, learns the size through
 * FileSizeCallback, builds the block list and starts threads for the other blocks. Every thread
 * reads and writes the shared blockList, where each entry is {start, inclusive end, state, bytes
 * written} and state 2 means finished. switchToSingleBlock, which is synchronized, lets exactly
 * one thread collapse everything into one block when ranged fetching fails.
 */
package com.AlsaLia.net.engine.download.httpDownload;

import android.text.TextUtils;

import com.AlsaLia.net.engine.CallBackInterface;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.HttpHelper;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task for one DownloadInfo; blockList, blockThreads and the files are shared by the outer object
 * and all its block threads.
 */
public class HttpDownload extends DownloadTask {

	/**
	 * Threads started for the current run; the list is cleared by each downLoadFile and appended
	 * to by the first thread when it spawns the other blocks.
	 */
	private ArrayList<BlockDownloadThread> blockThreads;
	private String logTagPrefix = null;
	/**
	 * Negative means no thread has claimed the single-block switch yet; otherwise it holds the
	 * index of the thread that did.
	 */
	private int stoppedBlockIndex = -1;

	public HttpDownload(DownloadInfo item) {
		this.downloadInfo = item;
		logTagPrefix = "[" + item.mFileName + "]";
		blockList = new ArrayList<long[]>();
		dataFile = new File(item.mDestination + item.mFileName);
		cfgFile = new File(item.mDestination + item.mFileName + ".cfg");
	}

	/**
	 * Can be called again from a block thread to restart the whole task after a collapse or a
	 * server switch; resetting stoppedBlockIndex first lets the new run collapse again.
	 */
	@Override
	public void downLoadFile() {
		try {
			LogUtil.debug(EngineConstants.LogTag, "start downLoadFile :"
					+ downloadInfo.mFileName + " url:" + downloadInfo.mUrl);
			switchToSingleBlock(-1);
			checkDownloadState();
			// For a resumed task the paused span is added to mStopmillis, e.g. stopped at T and
			// resumed at T+3000 adds 3000; a clock that went backwards adds nothing.
			if (downloadInfo.mIsNewTask) {
				downloadInfo.mStopTime = 0;
				downloadInfo.mStartTime = System.currentTimeMillis();
				downloadInfo.mIsNewTask = false;
			} else {
				if (downloadInfo.mStopTime != 0) {
					long tempTime = System.currentTimeMillis();
					if (tempTime > downloadInfo.mStopTime) {
						downloadInfo.mStopmillis += (tempTime - downloadInfo.mStopTime);
					}
					downloadInfo.mStopTime = 0;
					LogUtil.debug(EngineConstants.LogTag, "downloadInfo.mStopmillis:" + downloadInfo.mStopmillis);
				 }
			}
			
			if (blockThreads != null) {
				blockThreads.clear();
			} else {
				blockThreads = new ArrayList<BlockDownloadThread>();
			}
			// If the name cannot be opened, a generated name "file" + current millis keeps the
			// original extension ("a?b.mp4" becomes "file<millis>.mp4"), and both files are
			// re-pointed before a second attempt that is left to throw.
			try {
				radomDataFile = new FileUtil.RandomFileHandle(dataFile.getAbsolutePath(),
						0);
			} catch (Exception e) {
				e.printStackTrace();
				int dot = downloadInfo.mFileName.lastIndexOf(".");
				String newName = "file"
						+ System.currentTimeMillis()
						+ (dot >= 0 ? downloadInfo.mFileName.substring(dot,
                        downloadInfo.mFileName.length()) : "");
				LogUtil.error(EngineConstants.LogTag, "the file name is illegal,modify it:"
						+ downloadInfo.mFileName + " to:" + newName);
				downloadInfo.mFileName = newName;
				dataFile = new File(downloadInfo.mDestination
						+ downloadInfo.mFileName);
				cfgFile = new File(downloadInfo.mDestination
						+ downloadInfo.mFileName + ".cfg");
				radomDataFile = new FileUtil.RandomFileHandle(dataFile.getAbsolutePath(), 0);
			}
			// Zero blocks means the size is unknown, so the thread fetches the whole file and
			// builds the blocks from its callback; one block resumes with a Range header; more
			// blocks each get their own ranged thread.
			int tmpCount = blockList.size();
			if (tmpCount == 0) {
				BlockDownloadThread downloadThread = new BlockDownloadThread(
						radomDataFile, 0, downloadInfo.mUrl, true);
				blockThreads.add(downloadThread);
				downloadThread.start();
			} else if (tmpCount == 1) {
				BlockDownloadThread downloadThread = new BlockDownloadThread(
						radomDataFile, 0, downloadInfo.mUrl, false);
				blockThreads.add(downloadThread);
				downloadThread.start();	
			} else {
			    for (int i = 0; i < tmpCount; i++) {
				    BlockDownloadThread downloadThread = new BlockDownloadThread(
						    radomDataFile, i, downloadInfo.mUrl, false);
				    blockThreads.add(downloadThread);
				    downloadThread.start();
				    long[] block = blockList.get(i);
					LogUtil.debug(EngineConstants.LogTag,
							"start download block index:" + i + "start" + block[0]
									+ "end:" + block[1] + "satte:" + block[2]
									+ "download:" + block[3]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag, "unExcept downLoadFile error:"
					+ e.toString());
			notifyDownloadError(downloadInfo, -1);
		}
	}

	/**
	 * Rebuilds blockList from disk: a new task whose file already exists is given the name
	 * FileUtil.modifyFileName returns, and a resumed task falls back to a new one if the data file
	 * is missing or the cfg cannot be parsed.
	 */
	private void checkDownloadState() {
		try {
			if (blockList != null) {
				blockList.clear();
			} else {
				blockList = new ArrayList<long[]>();
			}

			if (downloadInfo.mIsNewTask) {
				if (dataFile.exists()) {
					LogUtil.debug(EngineConstants.LogTag, "modifyFileName:"
							+ downloadInfo.mFileName);
					downloadInfo.mFileName = FileUtil.modifyFileName(
							downloadInfo.mDestination, downloadInfo.mFileName);

					dataFile = new File(downloadInfo.mDestination + downloadInfo.mFileName);
					cfgFile = new File(downloadInfo.mDestination
							+ downloadInfo.mFileName + ".cfg");
				}
			} else {
				if (dataFile.exists()) {
					if (!readCfgFile()) {
						LogUtil.error(EngineConstants.LogTag,
								"the cfg file is not exist,download as new task.");
						resetTask();
					}
				} else {
					LogUtil.error(EngineConstants.LogTag,
							"the data file is not exist,download as new task.");
					resetTask();
				}
			}

			// A known size with no stored blocks is split as if ranges were supported; an unknown
			// size leaves the list empty so downLoadFile takes the whole-file path.
			if (blockList.size() == 0 && downloadInfo.mTotalBytes > 0) {
				calculateBlockNum(downloadInfo.mTotalBytes, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag,"unExcept splitBlock error:"+ e.toString());
		}
	}

	/**
	 * Marks the task new and zeroes progress so the download starts again from byte 0.
	 */
	private void resetTask() {
		blockList.clear();
		downloadInfo.mIsNewTask = true;
		downloadInfo.mPercentage=0;
		downloadInfo.mCurrentBytes=0;
	}
	
	/**
	 * A negative index only resets the claim. The first thread to call with a real index stops
	 * every other thread and replaces all blocks with one full-file block in state 1; every later
	 * caller gets false and is expected to stop itself.
	 */
	private synchronized boolean switchToSingleBlock(int blockIndex) {
		if (blockIndex < 0){
			this.stoppedBlockIndex = blockIndex;
			return true;
		}
		if (this.stoppedBlockIndex < 0) {
			this.stoppedBlockIndex = blockIndex;
			int count = blockThreads.size();
		  	for (int i = 0; i < count; i++) {
      			if (i != blockIndex) {
        			blockThreads.get(i).stopDownload();
      			}
    		}
			
			if (this.blockList != null) {
				this.blockList.clear();
			} else {
				this.blockList = new ArrayList<long[]>();
			}
			this.blockList.add(new long[] { 0, downloadInfo.mTotalBytes - 1, 1, 0 });
			return true;
		}
		return false;
	}

	/**
	 * Returns false, leaving the caller to reset, when the cfg file is missing, has a non-positive
	 * blockNum, or any key is absent; mp2spAddresses gets one entry per block from each "url".
	 */
	private boolean readCfgFile() {
		if (cfgFile.exists()) {
			try {
				JSONObject cfgFileInfo = new JSONObject(
						FileUtil.readFile(cfgFile));
				int blockNum = cfgFileInfo.getInt("blockNum");
				if (blockNum <= 0) {
					throw new Exception("analyseCFG blockNum<=0");
				}

				is1000chiRes = cfgFileInfo.getBoolean("is1000chiRes");
				isMp2spRes = cfgFileInfo.getBoolean("isMp2spRes");
				mp2spAddresses = new String[blockNum];
				JSONArray blockInfoArry = cfgFileInfo.getJSONArray("blockInfo");
				if (blockList != null) {
					blockList.clear();
				} else {
					blockList = new ArrayList<long[]>();
				}
				JSONObject tempJsonObject;
				for (int i = 0; i < blockNum; i++) {
					tempJsonObject = blockInfoArry.getJSONObject(i);
					mp2spAddresses[i] = tempJsonObject.getString("url");
					blockList.add(new long[] {
							tempJsonObject.getLong("blockStart"),
							tempJsonObject.getLong("blockEnd"),
							tempJsonObject.getLong("blockState"),
							tempJsonObject.getLong("blockCurrentBytes") });
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag, "analyseCFG error:"
						+ e.toString());
				return false;
			}

		} else
			return false;
	}


	/**
	 * Splits up to 1 MiB into 1 block, over 5 MiB into 3, otherwise 2; the last block absorbs the
	 * remainder. For 3,000,001 bytes: avg 1,500,000, blocks [0,1499999] and [1500000,3000000]. For
	 * 6,000,000: three blocks of 2,000,000. Without breakpoint support it always makes one block.
	 */
	public int calculateBlockNum(long totalSize, boolean supportBreakpoint) {
		LogUtil.debug(EngineConstants.LogTag, "calculateBlockNum totalSize:" + totalSize);
		
		int blockNum = 1;
		if (this.blockList != null) {
			this.blockList.clear();
		} else {
			this.blockList = new ArrayList<long[]>();
		}
		// The returned count stays 1 on this path.
		if (!supportBreakpoint) {
			this.blockList.add(new long[] { 0, totalSize - 1, 0, 0 });
		} else {
			//1MB=1024KB=1024*1024=1,048,576B
			if (totalSize <= 1048576) {
				blockNum = 1;
			} else if (totalSize > 5242880) {
				blockNum = 3;
			} else {
				blockNum = 2;
			}
			
			
			if (blockNum > 1) {
				long avgNum = totalSize / blockNum;
				for (int i = 0; i < blockNum - 1; i++) {
					this.blockList.add(new long[] { i * avgNum,
							(i + 1) * avgNum - 1, 0, 0 });
				}
				this.blockList.add(new long[] { (blockNum - 1) * avgNum,
						totalSize - 1, 0, 0 });
			} else {
				this.blockList.add(new long[] { 0, totalSize - 1, 0, 0 });
			}

			LogUtil.debug(EngineConstants.LogTag, "After calculateBlockNum, the block number is:" + blockNum);
		}
		return blockNum;
	}
	

	/**
	 * Sets isTaskStop, closes the shared file handle, then stops each thread, and each thread
	 * saves its own block in stopDownload.
	 */
	@Override
	public void stopTask() {
		try {
			LogUtil.debug(EngineConstants.LogTag, "Stop task:"
					+ downloadInfo.mName + ",id:" + downloadInfo.objectId);
			isTaskStop = true;
            // record stop time:
			if (downloadInfo.mStopTime == 0) {
				downloadInfo.mStopTime = System.currentTimeMillis();
			}
			
			try {
				if (radomDataFile != null) {
					radomDataFile.close();
					radomDataFile = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (blockThreads != null && blockThreads.size() > 0) {
				int blockCount = blockThreads.size();
				for (int i = 0; i < blockCount; i++) {
					blockThreads.get(i).stopDownload();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag,
					"unExcept error when stopTask e:" + e.toString());
		}
	}

	/**
	 * True for a null or empty list, so callers relying on it must have blocks loaded first.
	 */
	public boolean isAllBlockFinsh() {
		if (blockList != null) {
			int blockNum = blockList.size();
			if (blockNum > 0) {
				for (int i = 0; i < blockNum; i++) {
					if (blockList.get(i)[2] != 2)
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sums index 3 of every block; used to cap how far mCurrentBytes may grow.
	 */
	public long getAllBlockDownloadSize() {
		long bytes = 0;
		if (blockList != null) {
			int blockNum = blockList.size();
			if (blockNum > 0) {
				for (int i = 0; i < blockNum; i++) {
					bytes += blockList.get(i)[3];
				}
			}
		}
		return bytes;
	}

	/**
	 * Fetches one block, or the whole file when needCalculateBlock is set, writing at blockInfo[0]
	 * + blockInfo[3] so a resumed block continues where it left off.
	 */
	public class BlockDownloadThread extends Thread implements
			CallBackInterface {
		private int blockIndex;
		private long[] blockInfo = null;
		private String url;
		/**
		 * True only for the first thread when the size is unknown; it makes the request carry this
		 * object as the size and redirect callback.
		 */
		private boolean needCalculateBlock;
		private FileUtil.RandomFileHandle dataWriter = null;
		private boolean stopped = false;

		/**
		 * A ranged thread loads its block here, and initBlockInfo may find it already done and
		 * mark the thread stopped before run begins.
		 */
		public BlockDownloadThread(FileUtil.RandomFileHandle radomDataFile,
				int blockIndex, String url, boolean needCalculateBlock) {
			this.blockIndex = blockIndex;
			this.url = url;
			this.needCalculateBlock = needCalculateBlock;
			dataWriter = radomDataFile;
			if (!needCalculateBlock) {
				try {
					initBlockInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			DefaultHttpClient httpClient = null;
			try {
				if(!stopped){
					LogUtil.debug(EngineConstants.LogTag, "start downLoadblock :"+ blockIndex + " mFileName:"+ downloadInfo.mFileName);
					httpClient = new DefaultHttpClient();
					HttpGet request;
					try {
						// Spaces are escaped first; if HttpGet still rejects the URL, it is
						// rebuilt from protocol, host, port and an encoded path.
						request = new HttpGet(url.replace(" ", "%20"));
					} catch (Exception e) {
						URL javaURL = new URL(url);
						String protocol = javaURL.getProtocol();
						String host = javaURL.getHost();
						int port = javaURL.getPort();
						String path = javaURL.getPath();
						request = new HttpGet(protocol + "://" + host
								+ (port != -1 ? port : "")
								+ ( URLEncoder.encode(path)));
						e.printStackTrace();
						LogUtil.error(EngineConstants.LogTag,
								"BlockDownloadThread HttpGet url is　illegal ,modify the url to"
										+ url + ",e:" + e.toString());
					}
					
					// The resume offset, e.g. block [2000000,3999999] with 500000 written gives
					// "bytes=2500000-3999999". If blockInfo is null the thread switches to the
					// whole-file request instead.
					long range = 0;
					if (!needCalculateBlock) {
						try {
							range = blockInfo[0] + blockInfo[3];
						} catch (Exception e) {
							e.printStackTrace();
							needCalculateBlock = true;
							LogUtil.error(EngineConstants.LogTag,
									"Error,When set range in block downloading process ,may be blockInfo is null:"
											+ e.toString());
						}
					}
					
					HttpEntity entity = null;
					InputStream input = null;
					if (needCalculateBlock) {
						// Only this request passes a callback, so FileSizeCallback and
						// RedirectUrlCallback fire only on the whole-file path.
						entity = HttpHelper.requestEntity(httpClient, request, this);
				        input =  HttpHelper.getContentStream(entity);
					} else {
						request.setHeader("RANGE", "bytes=" + range + "-" + blockInfo[1]);
						entity = HttpHelper.requestEntity(httpClient, request, null);
				        input =  HttpHelper.getContentStream(entity);
					}
					
					if (!stopped && entity != null) {
						// A body longer than the remaining range, e.g. 6,000,000 bytes for a
						// 1,500,000-byte remainder, is taken as the server ignoring Range. This
						// thread then claims the single-block switch and rewrites from byte 0 as
						// block 0; a thread that loses the claim stops.
						if (entity.getContentLength() > (blockInfo[1] - range + 1)) {
							LogUtil.error(EngineConstants.LogTag,
									"the server not support breakpoint,fileName:" + downloadInfo.mFileName
									           + " currentByte:"+ downloadInfo.mCurrentBytes 
									           + " download size:"+ blockInfo[3]
											   + "contentLength:"+ entity.getContentLength());
							needCalculateBlock = false;
							blockInfo[0] =0;
							blockInfo[3] = 0;
							blockInfo[1] = downloadInfo.mTotalBytes -1;
							if(!switchToSingleBlock(blockIndex)) {
								stopDownload();
					            return;
					        }
							blockIndex =0;
							blockInfo = blockList.get(0);
						}
					}
					    
					// A missing stream is reported as error 0 unless the thread was stopped on
					// purpose.
					if (stopped || input == null) {
						LogUtil.error(EngineConstants.LogTag,
								logTagPrefix
										+ "HttpDownload failed!can't get the inputStream from the Server:"
										+ downloadInfo.mUrl);
				        if (stopped)
					       return;
						notifyDownloadError(downloadInfo, 0);
					    return;
					}			
					
					LogUtil.debug(EngineConstants.LogTag, "begin download blockIndex:" + blockIndex + "fileName:"+ downloadInfo.mFileName 
							       + " currentByte:"+ downloadInfo.mCurrentBytes
								   +" block start:"+ blockInfo[0]
								   + ",end:"+ blockInfo[1] + ",download:"+ blockInfo[3]);
					
					try {
						// The first thread keeps block 0 and starts threads for blocks 1..n-1, all
						// sharing the same file handle.
						if (needCalculateBlock && blockList.size() > 1) {
							int tmpCount = blockList.size();
							for (int i = 1; i < tmpCount; i++) {
								BlockDownloadThread downloadThread = new BlockDownloadThread(
										dataWriter, i, downloadInfo.mUrl,
										false);
								blockThreads.add(downloadThread);
								downloadThread.start();
							}
						}
						byte[] buffer = new byte[5120];
						int readCount;
						int writeCode;
						LogUtil.debug(EngineConstants.LogTag, "begin to start blockIndex:" + blockIndex
								+ "filename:" + downloadInfo.mFileName
								+ " download complete blockInfo[3]："+ blockInfo[3]);
						// Reads in 5120-byte chunks; a writeAt result of -1 becomes an IOException
						// so it is reported as error 1.
						while ((readCount = input.read(buffer, 0, 5120)) > 0) {
							if (stopped)
								break;
							writeCode = dataWriter.writeAt(buffer, 0,
									readCount, blockInfo[0] + blockInfo[3]);
							if (writeCode == -1) { 
								LogUtil.error(EngineConstants.LogTag,
										logTagPrefix
												+ " Failed to write into local file,maybe some issues from storage device.");
								throw new IOException();
							}
							downloadInfo.downloadedInGap += writeCode;
							blockInfo[3] += writeCode;
							long totalBytes = getAllBlockDownloadSize();
							// Progress grows only while mCurrentBytes has not passed the sum of
							// all blocks' written bytes.
							if (downloadInfo.mCurrentBytes <= totalBytes) {
								downloadInfo.mCurrentBytes += writeCode;
							}
							blockList.set(blockIndex, blockInfo);
						}
						// A finished block is marked state 2 and its count clamped to the exact
						// block length, e.g. 1,000,000 for [0,999999] even if more arrived.
						if (!stopped
								&& (blockInfo[3] >= blockInfo[1] - blockInfo[0]
										+ 1)) {
							blockInfo[2] = 2;
							blockInfo[3] = blockInfo[1] - blockInfo[0] + 1;
						}
						HttpHelper.consumeEntity(entity);
					} catch (SocketTimeoutException e) {
						LogUtil.error(EngineConstants.LogTag, logTagPrefix
								+ "SocketTimeoutException in HttpDownlod process,"
								+ e.toString());
						if (stopped) {
							e.printStackTrace();
							return;
						}
						notifyDownloadError(downloadInfo, 0);
						return;
					} catch (SocketException e) {
						LogUtil.error(EngineConstants.LogTag, logTagPrefix
								+ "SocketException in HttpDownlod process,"
								+ e.toString());
						if (stopped) {
							e.printStackTrace();
							return;
						}
						notifyDownloadError(downloadInfo, 0);
						return;
					} catch (IOException e) {
						LogUtil.error(EngineConstants.LogTag, logTagPrefix
								+ "IOException in HttpDownlod process,"
								+ e.toString());
						if (stopped) {
							e.printStackTrace();
							return;
						}
						notifyDownloadError(downloadInfo, 1);
						return;
					} catch (Exception e) {
						LogUtil.error(EngineConstants.LogTag, logTagPrefix
								+ "Exception in HttpDownlod process,"
								+ e.toString());
						if (stopped) {
							e.printStackTrace();
							return;
						}
						notifyDownloadError(downloadInfo, -1);
						return;
					} finally {
						if (input != null) {
							try {
								input.close();
								input = null;
							} catch (Exception e) {
								LogUtil.error(EngineConstants.LogTag,
										logTagPrefix
												+ "Exception in Closing inputstream from server,"
												+ e.toString());
								e.printStackTrace();
							}
						}
						if (httpClient != null) {
							try {
								httpClient.getConnectionManager().shutdown();
								httpClient = null; 
							} catch (Exception e) {
								LogUtil.error(EngineConstants.LogTag,"Exception when close httpClient,e:" + e.toString());
								e.printStackTrace();
							}
						 }
					} 
					
				 }//if(!stopped) end.
		
		      } catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.LogTag,
							"unExcept BlockDownload error:" + e.toString());
					if (stopped)
						return;
					notifyDownloadError(downloadInfo, -1);
					return;
	 	      }

	 	      // Reached only when the block finished reading or the thread was already stopped.
	 	      try {	
				    if(!stopped){
						if (blockInfo != null) {
							if (blockInfo[2] == 1) {
								blockInfo[2] = 0;
							}
							LogUtil.debug(EngineConstants.LogTag, "after downLoadblock :" + blockIndex
									+ " mFileName:"+downloadInfo.mFileName
									+" blockInfo[3]:"+blockInfo[3]);
							blockList.set(blockIndex, blockInfo);
						}
						
						boolean allBlockFilished = isAllBlockFinsh();
						// The task counts as finished only when every block is finished.
						if (allBlockFilished) {
							LogUtil.debug(EngineConstants.LogTag, logTagPrefix
									+ " Finish to download File,path:"
									+ dataFile.getAbsolutePath());
							// All blocks done but the file shorter than mTotalBytes means data was
							// lost. The thread claims the single-block switch, deletes the file,
							// saves one fresh block and restarts the task, marking itself stopped
							// first so it skips the final save.
							if (dataFile.length() >= downloadInfo.mTotalBytes) {
								LogUtil.debug(EngineConstants.LogTag,
										"downloadFinish fileName：" + downloadInfo.mFileName
												+" blockIndex:"+ blockIndex);
								downloadFinish(downloadInfo);
								return;
							} else {
								LogUtil.error(EngineConstants.LogTag,
										"download complete,length is lower than TotalBytes,fileName:"
												+ downloadInfo.mFileName
												+ " length:"+ dataFile.length()
												+ " mTotalBytes:"+ downloadInfo.mTotalBytes);
								if (!switchToSingleBlock(blockIndex)) {
									stopDownload();
									return;
								}
								FileUtil.deleteFile(dataFile.getAbsolutePath());
								blockList.clear();
								blockList.add(new long[] { 0,downloadInfo.mTotalBytes - 1, 0, 0 });
								writeCfgFile();
								stopped=true;
								downLoadFile();
							}
						}
					}
				 } catch (Exception e) {
							e.printStackTrace();
							LogUtil.error(EngineConstants.LogTag,
									"after block download check is complete error:"
											+ e.toString());
				}
				
				// Persists this block's progress once the run ends, unless the thread was stopped,
				// since stopDownload has already saved it.
				try {
					if(!stopped && blockInfo != null){
						blockList.set(blockIndex, blockInfo);
						writeCfgFile();
					 }
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.LogTag,
							"unExcept stopDownload error:" + e.toString());
				}	
		}

		/**
		 * Loads this thread's block and handles one that is already complete. For [0,999] with
		 * 1000 bytes counted, it normalizes the block to state 2 and then either finishes the
		 * task, restarts it if the file is short, or just stops this thread so run does nothing.
		 */
		private void initBlockInfo() {
			blockInfo = blockList.get(blockIndex);
			if (blockInfo[3] >= blockInfo[1] - blockInfo[0] + 1
					|| blockInfo[2] == 2) {
				LogUtil.debug(EngineConstants.LogTag, "initBlockInfo blockIndex:"
						+ blockIndex + " is finished");
				if (blockInfo[3] != blockInfo[1] - blockInfo[0] + 1
						|| blockInfo[2] != 2) {
					blockInfo[2] = 2;
					blockInfo[3] = blockInfo[1] - blockInfo[0] + 1;
					blockList.set(blockIndex, blockInfo);
				}

				boolean allBlockFilished = isAllBlockFinsh();
				if (dataFile.length() >= downloadInfo.mTotalBytes
						|| allBlockFilished) {
					if (dataFile.length() < downloadInfo.mTotalBytes) {
						LogUtil.error(EngineConstants.LogTag,
								"initBlockInfo,length is lower than TotalBytes,fileName:"
										+ downloadInfo.mFileName);
						if (!switchToSingleBlock(blockIndex)) {
							stopDownload();
							return;
						}

						FileUtil.deleteFile(dataFile.getAbsolutePath());
						blockList.clear();
						blockList.add(new long[] { 0, downloadInfo.mTotalBytes - 1, 0, 0 });
						writeCfgFile();
						stopped = true;
						downLoadFile();
					} else {
						LogUtil.debug(EngineConstants.LogTag,
								"initBlockInfo downloadFinish fileName："
										+ downloadInfo.mFileName
										+ " blockIndex:" + blockIndex);
						downloadFinish(downloadInfo);
						// Finishing on file length alone forces every block to state 2 so later
						// checks agree.
						if (!allBlockFilished) {
							int num = blockList.size();
							for (int i = 0; i < num; ++i)
								blockList.get(i)[2] = 2;
						}
					}
				}

				stopDownload();
			}
		}
		
        /**
         * Called with the size from the first response. When EngineConstants.isEnabled, isMp2spRes
         * is unset and the URL fails EngineUtil.checkInFilter, addresses come from getFastUrl; at
         * least two with a non-empty first one make the task restart on that first address.
         */
        @Override
		public void FileSizeCallback(long fileSize, boolean supportBreakpoint) {
			if (EngineConstants.isEnabled && (!isMp2spRes)){ //need feature support 
			   if (!EngineUtil.checkInFilter(downloadInfo.mUrl)) {
		           LogUtil.debug(EngineConstants.LogTag,
							 "target url is not in Filter,prepare to request p2sp url.");
				   try {
					   mp2spAddresses = EngineUtil.getFastUrl(downloadInfo.mUrl, 5000);
					   LogUtil.debug(EngineConstants.LogTag, "p2sp getFastUrl:" + mp2spAddresses[0]);
				   } catch (Exception e1) {
					   e1.printStackTrace();
					   LogUtil.error(EngineConstants.LogTag, "getFastUrl error:" + e1.toString());
				   }
				   if ((!isMp2spRes) && (mp2spAddresses != null) && (mp2spAddresses.length >= 2) && (!TextUtils.isEmpty(mp2spAddresses[0]))) {
					   LogUtil.debug(EngineConstants.LogTag,"use  p2sp address to download all tasks");
					   // Restarting needs the single-block claim; the task is marked new with size
					   // 0 and both files are deleted, so downLoadFile rebuilds everything from
					   // the new URL.
					   if (switchToSingleBlock(blockIndex)) {
						   try {
					           LogUtil.debug(EngineConstants.LogTag, "begin to redownload, use  p2sp url:"+ downloadInfo.mUrl);
					           isMp2spRes = true;
					           downloadInfo.mUrl = mp2spAddresses[0];
					           downloadInfo.mIsNewTask = true;
					           downloadInfo.mTotalBytes = 0;
					           blockList.clear();
					           stopDownload();
					           dataFile.delete();
					           cfgFile.delete();
				           } catch (Exception e1) {
					           e1.printStackTrace();
					           LogUtil.debug(EngineConstants.LogTag,"unExcept error when FileSizeCallback e:"+ e1.toString());
				           }
						   downLoadFile();
					   } else {
					      stopDownload();	
				       }
					   return;
				   }
			   }
			 }
		   // A non-positive size leaves the block list empty, so the whole-file download continues
		   // without a block entry.
		   if (fileSize > 0) {
					downloadInfo.mTotalBytes = fileSize;
					calculateBlockNum(fileSize, supportBreakpoint);
					initBlockInfo();

					if (blockInfo != null) {
						blockList.set(blockIndex, blockInfo);
						writeCfgFile();
					}
				}
		}

		/**
		 * Later requests and restarts use the redirect target; mRedirectFileName is taken from it
		 * for use by callers.
		 */
		@Override
		public void RedirectUrlCallback(String redirectUrl) {
			downloadInfo.mUrl = redirectUrl;
			downloadInfo.mRedirectFileName = EngineUtil.getFileName(redirectUrl);
			LogUtil.error(EngineConstants.LogTag, "fileName:" + downloadInfo.mFileName
					+ " get redirectUrl:" + redirectUrl
					+ ",prepare to set the redirectFileName");
		}
		
		/**
		 * Idempotent through stopped: only the first call saves this block and rewrites the cfg
		 * file.
		 */
		public void stopDownload() {
			try {
				if(!stopped){
					stopped = true;
					if (blockInfo != null) {
						blockList.set(blockIndex, blockInfo);
						writeCfgFile();
				
						LogUtil.debug(EngineConstants.LogTag,
								"stopDownload index:"+ blockIndex + " block start:"
								+ blockInfo[0] + ",end:"+ blockInfo[1]
								+ ",download:"+ blockInfo[3]
								+ ",current:"+downloadInfo.mCurrentBytes);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag, "unExcept stopDownload error:"+ e.toString());
			}
		}
	}
}
