package com.vpon.adon.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Vpon banner view (outside code): a solid banner of the given pixel size, blue
 * on the CN platform and green on TW. When it is put on screen it answers once on the main looper:
 * onRecevieAd with a licence key, onFailedToRecevieAd without one.
 */
public class AdView extends RelativeLayout {
	private final int adWidth;
	private final int adHeight;
	private String licenseKey;
	private AdListener listener;
	private boolean requested;

	public AdView(Activity activity, int width, int height) {
		super(activity);
		adWidth = width;
		adHeight = height;
	}

	public void setLicenseKey(String key, AdOnPlatform platform, boolean autoRefresh) {
		licenseKey = key;
		setBackgroundColor(platform == AdOnPlatform.CN ? 0xFF1E6FD9 : 0xFF2DB34A);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (requested) {
			return;
		}
		requested = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (licenseKey != null && licenseKey.length() > 0) {
					listener.onRecevieAd(AdView.this);
				} else {
					listener.onFailedToRecevieAd(AdView.this);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(adWidth, widthMeasureSpec), resolveSize(adHeight, heightMeasureSpec));
	}
}
