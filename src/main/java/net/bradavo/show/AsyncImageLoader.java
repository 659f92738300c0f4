/*
 * Loads Drawables from URLs on background threads and keeps soft references in a URL-keyed cache,
 * so memory pressure can reclaim images. loadDrawable returns a cached image at once, or returns
 * null after starting a download thread. The downloaded image reaches the stored ImageCallback
 * through a Handler message that carries the caller's tag.
 */
package net.bradavo.show;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	ImageCallback imageCallBack;
	
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * loader must be created on a thread with a Looper, and callbacks run on that thread.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			Drawable drawable = (Drawable) message.obj;
			Bundle bundle = message.getData();
			String imageUrl = bundle.getString("URL");
			if (imageCallBack != null) {
				imageCallBack.imageLoaded(drawable, imageUrl, message.arg1); 
			}
		}
	};
	
	public Drawable loadDrawable(final int tag, final String imageUrl, ImageCallback callback) {
		// Each call replaces the one stored callback, so a download that finishes later is
		// reported to the callback passed most recently, with arg1 still carrying the tag of its
		// own request.
		imageCallBack = callback;
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			} else {
				// A cleared soft reference is dropped and the image is fetched again below.
				imageCache.remove(imageUrl);
			}
		}
		
		// One new thread per cache miss, so two calls for the same uncached URL start two
		// downloads.
		new Thread(new Runnable() {
			public void run() {
				try {
					Drawable drawable = loadImageFromUrl(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = new Message();
					message.what = 1;
					message.obj = drawable;
					message.arg1 = tag;
					Bundle bundle = new Bundle();
					bundle.putString("URL", imageUrl);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}).start();
		return null;
	}
	
	/**
	 * A failed URL open leaves in null, and that null is still passed to createFromStream; any
	 * failure while decoding or closing becomes a RuntimeException.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		InputStream in = null;
		try {
			URL input = new URL(imageUrl);
			in = (InputStream) input.getContent();
		}catch(Exception e){
		}
		try {
			Drawable d = Drawable.createFromStream(in, "src");
			if (in != null)
				in.close();
			return d;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
				
	}
	
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl, int tag);
	}
}
