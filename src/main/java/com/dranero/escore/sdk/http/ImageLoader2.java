/*
 * A singleton image loader that fills an ImageView from, in order, a soft-reference memory cache,
 * a file cache under ScoreDownloads/.res, or a background download. display records the url each
 * view should show, then sets the cached image or the placeholder, and on a miss calls loadAsync.
 * loadAsync runs a DownloadTask2 on a three-thread pool. The task saves the bytes to the file
 * cache and sends the bitmap to an ImageHandler, which checks viewUrls before setting it. The
 * placeholder is shared by all views.
 */
package com.dranero.escore.sdk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.AlsaLia.net.engine.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

public enum ImageLoader2 {
    INSTANCE;

    /**
     * Maps each ImageView to the last url requested for it. The weak keys let views be collected,
     * and the synchronized wrapper covers writes from display and reads from handlers.
     */
    Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
    /**
     * Maps a url to a SoftReference to its bitmap, so an entry can lose its bitmap under memory
     * pressure. Only downloadImage adds entries.
     */
    private final Map memoryCache = new HashMap();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Shown while loading and after a failed download. clearCache recycles it and sets it to null.
     */
    Bitmap placeholder;

    /**
     * Decodes the file-cache entry named after the URL-encoded url in two passes: the first reads
     * only the dimensions, the second decodes pixels with a sample size taken from them. Returns
     * null when the file is absent, unreadable or too large to decode.
     */
    private Bitmap decodeLocalImage(Context context, String url) {
        Bitmap bitmap = null;
        try {
            String basePath = getCacheDirectory(context);
            basePath = basePath + ".res" + File.separator;
            // URL encoding turns slashes and colons into escapes, so every url maps to a single
            // flat file inside .res.
            File file = new File(basePath + URLEncoder.encode(url));
            if (file.exists() && file.isFile()) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream boundsIn = new FileInputStream(file);
                try {
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                    // pixel memory is allocated.
                    BitmapFactory.decodeFileDescriptor(boundsIn.getFD(), null, o);
                } finally {
                    boundsIn.close();
                }

                // downsample large images by their shorter side
                int w = o.outWidth;
                int h = o.outHeight;
                // Example: for 1200x800, w > h, so k = round(800/390) = round(2.05) = 2, and the
                // image decodes at 600x400. For 300x300 k stays 1. For 1000x100, k rounds to 0,
                // which BitmapFactory treats as 1.
                int k = 1;
                if (w > 390 || h > 390) {
                    if (w > h) {
                        k = Math.round((float) h / 390);
                    } else {
                        k = Math.round((float) w / 390);
                    }
                }

                o.inJustDecodeBounds = false;
                o.inSampleSize = k;
                // A fresh stream is needed because the bounds stream is already closed.
                FileInputStream imageIn = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(imageIn.getFD(),
                            null, o);
                } finally {
                    imageIn.close();
                }
            }
        } catch (OutOfMemoryError error) {
            // A bitmap too large to decode returns null, so display falls back to the placeholder
            // and a download instead of crashing.
            LogUtil.error("[ERR]", "getLocalImg: " + error);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Runs on a pool thread. It fetches the bytes, writes them to the file cache before decoding,
     * decodes them, and scales to w by h when w is positive. Any exception ends in null, including
     * null bytes, which saveImage rejects and which then fail on bytes.length, or a body that will
     * not decode.
     */
    final Bitmap downloadImage(Context context, String imageUrl, int w, int h) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = HttpHelper.queryResourceByGet(new HttpGet(imageUrl));
            ImageLoader2.this.saveImage(context, bytes, imageUrl);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // A w of 0 or less keeps the decoded size and, being under 100, also puts the full
            // image in memoryCache. A w of 120 scales the image but skips the memory cache.
            if (w > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            // only small images are kept in memory
            if (w < 100)
                memoryCache.put(imageUrl, new SoftReference(bitmap));
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Picks the base directory: ScoreDownloads on external storage when it is mounted, otherwise a
     * ScoreDownloads folder under a data path built from the package name. Callers append ".res/".
     */
    private String getCacheDirectory(Context context) {
        String sdcardPath = null;
        if (isSdCardMounted().booleanValue()) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/ScoreDownloads/";
        } else {
            sdcardPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data"
                    + File.separator + context.getPackageName() + "/ScoreDownloads/";
        }

        return sdcardPath;
    }

    /**
     * Writes each url's bytes only once. An existing file counts as success and is left untouched,
     * the parent directory is created on demand, and null or empty bytes return false without
     * creating a file. Both streams are closed in finally, and a failure while closing is only
     * logged.
     */
    private boolean saveImage(Context context, byte[] imgByte, String imgUrl) {
        boolean isSaveImage = true;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            String basePath = getCacheDirectory(context);
            basePath = basePath + ".res" + File.separator;
            File file = new File(basePath + URLEncoder.encode(imgUrl));
            if (file.exists()) {
                return true;
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
            }

            if (null == imgByte || imgByte.length <= 0) {
                return false;
            } else {
                file.createNewFile();
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(imgByte);
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "saveImg: " + e);
            isSaveImage = false;
        } catch (OutOfMemoryError error) {
            LogUtil.error("[ERR]", "saveImg: " + error);
            isSaveImage = false;
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogUtil.error("[ERR]", "saveImg: " + e);
                } catch (OutOfMemoryError error) {
                    LogUtil.error("[ERR]", "saveImg: " + error);
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LogUtil.error("[ERR]", "saveImg: " + e);
                } catch (OutOfMemoryError error) {
                    LogUtil.error("[ERR]", "saveImg: " + error);
                }
            }
        }
        return isSaveImage;
    }

    private Boolean isSdCardMounted() {
        String isSdCard = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(isSdCard)) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Returns null both when the url was never cached and when its soft reference has been
     * cleared, so callers treat either case as a miss.
     */
    public Bitmap getCachedBitmap(String url) {
        if (memoryCache.containsKey(url)) {
            return (Bitmap) ((SoftReference) memoryCache.get(url)).get();
        }
        return null;
    }

    /**
     * Because viewUrls is emptied, downloads still in flight find no tag for their view, and their
     * results are not shown.
     */
    public void clearCache() {
        if (memoryCache != null)
            memoryCache.clear();
        if (viewUrls != null)
            viewUrls.clear();
        if (placeholder != null && !placeholder.isRecycled()) {
            placeholder.recycle();
            placeholder = null;
        }
    }

    public void loadAsync(Context context, String url, ImageView imageView, int w, int h) {
        // The handler is built on the caller's thread, so it binds to that thread's Looper.
        // Calling without a Looper, as on a plain worker thread, throws.
        ImageHandler handler = new ImageHandler(this, imageView, url);
        executor.submit(new DownloadTask2(this, context, url, w, h, handler));
    }

    public void display(Context context, String url, ImageView imageView, int w, int h) {
        // The url is recorded before any lookup, so a later display on the same view replaces it
        // and makes ImageHandler drop this request's result.
        viewUrls.put(imageView, url);
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null) {
            bitmap = decodeLocalImage(context, url);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The placeholder stays until the download posts back. If no placeholder is set, the
            // view is cleared.
            imageView.setImageBitmap(placeholder);
            loadAsync(context, url, imageView, w, h);
        }
    }
}
