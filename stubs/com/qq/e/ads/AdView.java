package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the gdt banner view (outside code): a solid banner of its AdSize. fetchAd answers
 * on the main looper: onAdReceiv when app id and position id are non-empty, onNoAd otherwise.
 */
public class AdView extends View {
	private final AdSize mSize;
	private final String mAppId;
	private final String mPosId;
	private AdListener mListener;

	public AdView(Activity activity, AdSize adSize, String appId, String posId) {
		super(activity);
		mSize = adSize;
		mAppId = appId;
		mPosId = posId;
		setBackgroundColor(0xFF12B7F5);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void fetchAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) {
					return;
				}
				if (mAppId != null && mAppId.length() > 0 && mPosId != null && mPosId.length() > 0) {
					mListener.onAdReceiv();
				} else {
					mListener.onNoAd();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mSize.width * density), widthMeasureSpec),
				resolveSize((int) (mSize.height * density), heightMeasureSpec));
	}
}
