/*
 * Downloads one app's file over HTTP into a ".tmp" file split into inclusive byte ranges, one
 * worker thread per range, and gives it its final name once a thread reads to the end. Callers
 * first call getDownloaderInfors. It probes the server for the size and any 302 target, then
 * either sums the ranges already saved in DownloadDao or creates a fresh temp file and range list.
 * download() then starts one MyThread per range. The threads share state, downloadURL, localfile
 * and the dao; each writes at its own offset, saves progress after every buffer and reports to
 * mHandler with what = 1 (progress), 3 (finished) or -1 (failure).
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Downloader {
	/**
	 * Only DOWNLOADING is tested, by isdownloading() and by the guard in download(); PAUSE is read
	 * by the worker loop.
	 */
	private static final int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private Apps app;
	/**
	 * Starts equal to urlstr and is replaced by the Location of each 302 seen in init(); threads
	 * request this address, while dao records stay keyed by urlstr.
	 */
	public String downloadURL;
	private String urlstr;// 下载的地址
	private String localfile;// 保存路径
	private String finalFileName;
	private int threadcount = 1;// 线程数
	private Handler mHandler;// 消息处理器
	private int state = INIT;// 下载器状态
	private int fileSize;// 所要下载的文件的大小
	private DownloadDao dao;// 记录下载器的各个线程信息的操作类
	private int itemViewTag;

	private List<DownloadInfo> infos;// 存放下载信息类的集合

	/**
	 * Raised by each thread that ends in the catch block; when it reaches threadcount the state
	 * returns to INIT and a single failure message is sent.
	 */
	int closedThreadNum = 0;// 结束的线程数

	public Downloader(Apps app, String localfile, Context context,
			Handler mHandler) {
		this.closedThreadNum = 0;
		L.e("lofile", "/" + localfile);
		this.app = app;
		this.urlstr = app.url;
		this.downloadURL = urlstr;
		this.finalFileName = localfile;
		// Bytes go to the ".tmp" path and are renamed to the given name only after a full read, so
		// a partial download never carries the final name.
		this.localfile = localfile + ".tmp";
		this.mHandler = mHandler;
		dao = new DownloadDao(context);
	}

	public void setApp(Apps app) {
		this.app = app;
	}

	public void setItemViewTag(int itemViewTag) {
		this.itemViewTag = itemViewTag;
	}

	public File getUpdateFile() {
		return new File(localfile);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 获取LoadInfo实例，如果数据库中存在要下载的文件的下载信息则不会从头开始记录,否则重新建立下载信息
	 */
	public LoadInfo getDownloaderInfors() {
		// Runs on resume too, because threads need the refreshed downloadURL even when the saved
		// ranges are reused.
		init();// 初始化downloader
		if (!isFirst(urlstr)) {
			infos = dao.getInfos(urlstr);
			L.e("TAG", "not isFirst size=" + infos.size());
			// 获取相应的lodaInfo
			int size = 0;
			int compeleteSize = 0;
			for (int i = 0; i < infos.size(); i++) {
				DownloadInfo info = infos.get(i);
				compeleteSize += info.getCompeleteSize();
				// Range ends are inclusive, so 0..999 counts as 1000 bytes.
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			// A total of zero or less means the saved records hold no usable range; they are
			// dropped and a fresh layout is built.
			if (size <= 0) {
				delete(urlstr);
				return getFirstDownloaderInfors();
			}
			return new LoadInfo(size, compeleteSize, urlstr);
		} else
			return getFirstDownloaderInfors();
	}

	/**
	 * 获取第一次下载的信息
	 */
	public LoadInfo getFirstDownloaderInfors() {
		// 创建文件
		createTempFile();
		// 分配每个线程所要负责范围
		int range = fileSize / threadcount;
		// With fileSize 1000 and threadcount 3, range is 333, giving 0-332 and 333-665 here, while
		// the last range below takes 666-999 and absorbs the remainder.
		infos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < threadcount - 1; i++) {
			DownloadInfo info = new DownloadInfo(i, i * range, (i + 1) * range
					- 1, 0, fileSize, urlstr);
			infos.add(info);
		}
		DownloadInfo info = new DownloadInfo(threadcount - 1,
				(threadcount - 1) * range, fileSize - 1, 0, fileSize, urlstr);
		infos.add(info);

		// 将DownloadInfo存入数据库
		dao.saveInfos(infos);
		// 创建LoadInfo对象
		LoadInfo loaderinfo = new LoadInfo(fileSize, 0, urlstr);
		return loaderinfo;
	}

	/**
	 * 初始化，得到下载文件的大小fileSize
	 */
	private void init() {
		// Issues a GET with redirects off; each 302 replaces downloadURL and the loop retries
		// against it, and any other status ends the loop; exceptions are swallowed, leaving
		// fileSize unchanged (0 on a new object).
		try {
			URL url = null;
			HttpURLConnection connection = null;
			boolean isInit = false;
			// The first pass uses urlstr, later passes the latest redirect target.
			boolean isFirst = true;
			while (!isInit) {
				if (isFirst) {
					isFirst = false;
					url = new URL(this.urlstr);
				} else {
					url = new URL(this.downloadURL);
				}
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(30000);
				connection.setConnectTimeout(30000);
				connection.setRequestMethod("GET");
				connection.setInstanceFollowRedirects(false);
				int code = connection.getResponseCode();
				L.v("offer", ">>>>>>>>>>" + code);
				if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
					this.downloadURL = connection.getHeaderField("Location");
					L.v("offer", ">>>>>2url>" + this.urlstr);
					connection.disconnect();
					connection = null;
				} else {
					isInit = true;
					break;
				}
			}
			// 获取下载文件的大小
			this.fileSize = connection.getContentLength();
			// fileSize comes from the Content-Length of the last, non-302 response, and is -1 when
			// the server sends none.
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizing the file to fileSize up front lets each thread seek straight to its own offset; "rwd"
	 * makes content writes synchronous.
	 */
	public void createTempFile() {
		try {
			File file = new File(localfile);
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile fos = new RandomAccessFile(file, "rwd");
			fos.setLength(fileSize);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看数据库中是否没有下载信息
	 * 
	 * @return 没有：true 有：false
	 */
	private boolean isFirst(String urlstr2) {
		return !dao.isHasInfors(urlstr2);
	}

	/**
	 * 利用线程开始下载数据
	 */
	public void download() {
		// infos is null until getDownloaderInfors or getFirstDownloaderInfors has run, so calling
		// this earlier does nothing.
		if (infos != null) {
			L.e("start", "///" + state);
			// Prevents a second call from starting duplicate threads over the same ranges.
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
			L.e("start", "///");
			for (int i = 0; i < infos.size(); i++) {
				DownloadInfo info = infos.get(i);
				new MyThread(info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompeleteSize(), info.getUrl())
						.start();
			}
		}
	}

	public void delete(String urlstr) {
		L.e("delete", "." + urlstr);
		dao.delete(urlstr);
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// Threads stop at their next read; progress already written is saved in the dao, so a
		// later getDownloaderInfors resumes from it.
		state = PAUSE;
	}

	/**
	 * 重置下载状态
	 */
	public void reset() {
		state = INIT;
	}

	/**
	 * Fetches one byte range with a Range request and writes it into the shared temp file at the
	 * matching offset.
	 */
	public class MyThread extends Thread {
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		/**
		 * Shadows the outer urlstr; used as the dao key only, the request itself goes to the outer
		 * downloadURL.
		 */
		private String urlstr;

		/**
		 * 下载线程
		 * 
		 * @param threadId
		 *            线程id
		 * @param startPos
		 *            开始点
		 * @param endPos
		 *            结束点
		 * @param compeleteSize
		 *            完成度
		 * @param urlstr
		 *            下载地址
		 */
		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpClient defaultHttpClient = null;
			RandomAccessFile output = null;
			HttpResponse response = null;
			HttpGet get = null;

			InputStream input = null;
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);

				defaultHttpClient = new DefaultHttpClient(httpParameters);

				get = new HttpGet(downloadURL);
				// Asks from the first unwritten byte to endPos: start 0, 4096 done, end 9999 gives
				// "bytes=4096-9999".
				get.setHeader("Range", "bytes=" + (startPos + compeleteSize)
						+ "-" + endPos);
				response = defaultHttpClient.execute(get);
				output = new RandomAccessFile(localfile, "rwd");
				output.seek(startPos + compeleteSize);

				L
						.e("response.getStatusLine().getStatusCode()", "/"
								+ response.getStatusLine().getStatusCode());
				// Any status other than 206 Partial Content, such as a 200 that ignores Range,
				// sends a -1 message with the item tag in arg1 and stops without counting the
				// thread as closed.
				if (response.getStatusLine().getStatusCode() != 206) {
					Message message = Message.obtain();
					message.what = -1;
					message.obj = app;
					message.arg1 = itemViewTag;
					mHandler.sendMessage(message);
					return;
				}
				input = response.getEntity().getContent();

				byte[] buffer = new byte[1024 << 2];
				int length = -1;
				int total = 0;

				int count = 0;
				boolean isPaused = false;
				while ((length = input.read(buffer)) != -1) {

					// The pause check follows the read, so the chunk just read is dropped; it is
					// requested again on resume because only written bytes were saved.
					if (state == PAUSE) {
						isPaused = true;
						break;
					}
					L.e("xxx", "/" + threadId + "/" + length + "/"
							+ urlstr);
					output.write(buffer, 0, length);
					total += length;
					// Saving after every write keeps the stored count equal to the bytes on disk.
					dao.updataInfos(threadId, compeleteSize + total, urlstr);// 更新总完成度
					count++;
					// One progress message per 10 buffers, about 40 KB; these messages carry the
					// tag in arg2, while failures use arg1.
					if (count % 10 == 0) {
						count = 0;
						Message m = Message.obtain();
						m.what = 1;
						m.obj = app;
						m.arg2 = itemViewTag;
						mHandler.sendMessage(m);
					}
				}
				// A failed rename throws and is handled like any other error in the catch block
				// below.
				if (!isPaused) {
					File file = new File(localfile);
					if (!file.renameTo(new File(finalFileName))) {
						throw new IOException("rename failed: " + localfile);
					}
					if (file != null && file.exists()) {
						file.delete();
					}
					Message m = Message.obtain();
					m.what = 3;
					m.obj = app;
					m.arg2 = itemViewTag;
					mHandler.sendMessage(m);
				}

			} catch (Exception e) {
				// Only when every thread has failed does the downloader reset and notify.
				closedThreadNum++;
				if (closedThreadNum >= threadcount) {
					state = INIT;
					Message message = Message.obtain();
					message.what = -1;
					message.obj = app;
					message.arg1 = itemViewTag;
					mHandler.sendMessage(message);
				}
				e.printStackTrace();
			} finally {
				// Runs on every exit, including the early return on a non-206 status.
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
					if (defaultHttpClient != null) {
						defaultHttpClient.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
