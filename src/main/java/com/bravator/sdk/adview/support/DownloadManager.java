/*
 * Downloads a file from a URL to local storage, with one object per task and static state shared
 * by all tasks. download, synchronized on the class, turns away duplicates, names that escape the
 * target folders, files that already exist and a full queue. Otherwise it builds a task, which
 * records its key in activeTasks and sends message 0 to its DownloadHandler. DownloadWorker
 * fetches the URL into a temp file and reports through the same handler: 1 for progress with a
 * percent string, 2 for success, and -1 for failure with an info text. finishTask posts the task's
 * notification and frees its key.
 */
package com.bravator.sdk.adview.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Description: 下载管理
 */
public final class DownloadManager {
    // 本地文本
    static final String[] startTexts = {"开始下载", "開始下載", "Start download"};
    /**
     * Each text array holds simplified Chinese, traditional Chinese and English entries, chosen by
     * languageIndex.
     */
    static final String[] prepareTexts = {"准备下载", "準備下載",
            "Prepare download"};
    static final String[] downloadingTexts = {"正在下载", "正在下載",
            "Downloading"};
    static final String[] finishedTexts = {"下载完毕", "下載完畢",
            "Download finished"};
    static final String[] failedTexts = {"下载失败", "下載失敗", "Download failed"};
    private static final String[] queueFullTexts = {"当前下载队列已满, 请稍后再试",
            "當前下載隊列已滿, 請稍後再試",
            "Current download queue is full, please try again later"};
    private static final String[] existsTexts = {"已存在", "已存在",
            " already exists in"};
    /**
     * Application context from the most recently created task, shared by all tasks.
     */
    static Context appContext = null;
    // 下载队列
    static Vector<String> activeTasks = new Vector<String>();
    /**
     * Only ever incremented, so each task in the process gets a new notification id starting at 1.
     */
    private static int taskCount = 0;
    // 目标文件
    File targetFile = null;
    File tempFile = null;
    /**
     * The download URL; downloadFile opens it, and activeTasks uses it as the task's identity.
     */
    String taskKey = "";
    String fileName = "";
    // 通知管理器
    int notificationId = 0;
    NotificationManager notificationManager = null;
    Notification notification = null;
    PendingIntent pendingIntent = null;
    // 消息处理
    private Handler handler = null;
    /**
     * Static, so a later download call also changes the language for messages of tasks already
     * running.
     */
    static int languageIndex = 2;

    private DownloadManager(Context context, String taskKey, String fileName) {
        handler = new DownloadHandler(this);
        // Stores the application context rather than the context that was passed in.
        appContext = context.getApplicationContext();
        // 根据文件后缀提供不同的输出路径
        String dir = fileName.endsWith(".apk") ? CommonUtils.WQADWAKEN_APPS_DIR
                : CommonUtils.WQADWAKEN_DOWNLOADS_DIR;
        // Not synchronized itself, but the only caller is the synchronized download, so the
        // counter and queue updates do not overlap there.
        taskCount++;
        this.taskKey = taskKey;
        notificationId = taskCount;
        this.fileName = fileName;
        // 准备下载
        targetFile = new File(dir, this.fileName);
        // The download is written to this temp file; targetFile is only a path at this point.
        tempFile = new File(CommonUtils.WQADWAKEN_TEMP_DIR, this.fileName);
        activeTasks.add(taskKey);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        // Message 0 is sent after the key is queued, so handling it sees the task as active.
        handler.sendMessage(msg);
    }

    public static synchronized void download(Context context, String taskKey,
                                             String fileName) {
        // The region code indexes every text array, so it must be 0 to 2.
        languageIndex = CommonUtils.getRegionCode(context);
        // A URL that is already queued only shows a toast; no second task is started.
        if (activeTasks.contains(taskKey)) {
            Toast.makeText(context,
                    fileName + downloadingTexts[languageIndex] + "...",
                    Toast.LENGTH_LONG).show();
        }
        // 未开始下载
        else {
            File file;
            String dir = fileName.endsWith(".apk") ? CommonUtils.WQADWAKEN_APPS_DIR
                    : CommonUtils.WQADWAKEN_DOWNLOADS_DIR;
            // Both the final and the temp location must stay inside their folders after canonical
            // resolution; a name like "../x.apk" fails and shows the failure toast.
            if (!isInsideDir(dir, fileName)
                    || !isInsideDir(CommonUtils.WQADWAKEN_TEMP_DIR, fileName)) {
                Toast.makeText(context,
                        fileName + failedTexts[languageIndex],
                        Toast.LENGTH_LONG).show();
                return;
            }
            // 文件存在，直接打开
            file = new File(dir, fileName);
            // An existing final file ends the call: an .apk opens the installer, and any other
            // file only reports where it is.
            if (file.exists()) {
                // 安装存在文件
                if (fileName.endsWith(".apk")) {
                    context.startActivity(createInstallIntent(file));
                } else {
                    // 提示文件已存在
                    Toast.makeText(context,
                            fileName + existsTexts[languageIndex] + ":"
                                    + CommonUtils.WQADWAKEN_DOWNLOADS_DIR,
                            Toast.LENGTH_LONG).show();
                }
            }
            // 新建下载
            else {
                // Rejected only when more than 30 keys are queued, so up to 31 tasks can be active
                // at once.
                if (activeTasks.size() > 30) {
                    // “下载队列已满, 请稍后再试”
                    Toast.makeText(context, queueFullTexts[languageIndex],
                            Toast.LENGTH_LONG).show();
                } else {
                    // The constructor queues the task and sends its first message; the reference
                    // is not kept here.
                    new DownloadManager(context, taskKey, fileName);
                }
            }
        }
    }

    /**
     * Canonical paths resolve "..", so a name that escapes base no longer has base's path as a
     * prefix. The trailing separator stops a sibling such as "apps2" from matching "apps". A
     * resolution error counts as outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            String prefix = base.getPath().endsWith(File.separator) ? base
                    .getPath() : base.getPath() + File.separator;
            return file.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, and the MIME type marks
     * the file as an Android package.
     */
    static Intent createInstallIntent(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent
                .setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    // 显示通知并移出下载队列
    static void finishTask(DownloadManager task) {
        // notificationManager and notification start null and must be assigned before this call.
        task.notificationManager.notify(task.notificationId, task.notification);
        // Removing the key lets the same URL be downloaded again later.
        activeTasks.remove(task.taskKey);
    }

    /**
     * 下载工作者
     */
    final class DownloadWorker implements Runnable {
        private DownloadManager owner;
        private Message msg;

        /**
         * Runs one task's download on the calling thread; its single result message is obtained up
         * front and sent at most once, whatever the outcome.
         */
        DownloadWorker() {
            super();
            owner = DownloadManager.this;
            msg = handler.obtainMessage();
        }

        @Override
        public final void run() {
            msg.what = 2;
            Bundle bundle = new Bundle();
            // 创建下载目录
            try {
                // Both parent folders are created first; any failure here is reported as -1 with
                // the text "SDCard Error!".
                tempFile.getParentFile().mkdirs();
                targetFile.getParentFile().mkdirs();
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = -1;
                bundle.putString("info", "SDCard Error!");
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }

            try {
                long total = downloadFile(taskKey, tempFile);
                // A download of zero bytes sends no result message.
                if (total > 0) {
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
            // 下载失败
            catch (Exception e) {
                e.printStackTrace();
                // An exception with no message is reported as "failed".
                String info = e.getMessage() == null ? "failed" : e
                        .getMessage();
                msg.what = -1;
                bundle.putString("info", info);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The targetFile here is the parameter, which the worker passes as tempFile; the field of the
     * same name is not touched.
     */
    private long downloadFile(String taskKey, File targetFile) throws Exception {
        long total = 0;
        InputStream input = null;
        FileOutputStream fos = null;
        HttpURLConnection con = null;
        try {
            URL url = new URL(taskKey);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("User-Agent", "PacificHttpClient");
            // 断点续传起点，当前固定为0
            long startPos = 0;
            // startPos is always 0, so no Range header is sent and the file is always rewritten
            // from the start.
            if (startPos > 0) {
                con.setRequestProperty("RANGE", "bytes=" + startPos + "-");
            }
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);// 设置读取流的等待时间
            // Content length is -1 when the server does not send it.
            long totalSize = con.getContentLength();
            // 404无文件
            if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // Only a 404 response is turned into an exception here.
                throw new Exception("request failed...");
            }
            input = con.getInputStream();
            fos = new FileOutputStream(targetFile, false);// 如果存在，就覆盖掉
            byte[] buffer = new byte[4096];
            int readCount = 0;
            long lastPos = 0;
            while (true) {
                // The first pass writes zero bytes, so the 0% progress message goes out before any
                // data is read.
                fos.write(buffer, 0, readCount);
                total += readCount;
                // lastPos rises by 5 per report, whatever the actual percent. Example: a report
                // goes out at 0%, then at the first chunk above 10% (lastPos becomes 10), then
                // above 15%, and so on. After a big jump it catches up at one report per chunk.
                if (lastPos == 0 || (total * 100 / totalSize) - 5 > lastPos) {
                    lastPos += 5;
                    String info = (total * 100 / totalSize) + "%";
                    Message msg = this.handler.obtainMessage();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", info);
                    msg.setData(bundle);
                    this.handler.sendMessage(msg);
                }
                readCount = input.read(buffer);
                // The loop ends when read returns -1 or 0 bytes.
                if (readCount > 0 && this != null) {
                    continue;
                } else {
                    break;
                }
            }
        } finally {
            // Runs on success and on failure; the connection is closed before the streams.
            if (con != null) {
                con.disconnect();
            }
            if (input != null) {
                input.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return total;
    }
}
