package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the AdMob banner view (outside code): a solid banner of its AdSize. loadAd answers
 * on the main looper: onReceiveAd for a non-empty ad unit id, onFailedToReceiveAd otherwise.
 */
public class AdView extends View implements Ad {
	private final AdSize mSize;
	private final String mAdUnitId;
	private AdListener mListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		mSize = adSize;
		mAdUnitId = adUnitId;
		setBackgroundColor(0xFF4285F4);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) {
					return;
				}
				if (mAdUnitId != null && mAdUnitId.length() > 0) {
					mListener.onReceiveAd(AdView.this);
				} else {
					mListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
				}
			}
		});
	}

	/** After destroy no callback is made. */
	public void destroy() {
		mListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mSize.width * density), widthMeasureSpec),
				resolveSize((int) (mSize.height * density), heightMeasureSpec));
	}
}
