package cn.immob.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Lmmob offer-wall view (outside code): loads nothing real. Once made it reports
 * on the main looper onAdReceived for a non-empty ad unit id, onFailedToReceiveAd otherwise;
 * display() shows it as a solid colour.
 */
public class ImmobView extends View {
	private final String mAdUnitID;
	private LMAdListener mListener;

	public ImmobView(Activity activity, String adUnitID) {
		super(activity);
		mAdUnitID = adUnitID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) {
					return;
				}
				if (mAdUnitID != null && mAdUnitID.length() > 0) {
					mListener.onAdReceived(ImmobView.this);
				} else {
					mListener.onFailedToReceiveAd(ImmobView.this, -1);
				}
			}
		});
	}

	public void setAdListener(LMAdListener listener) {
		mListener = listener;
	}

	public void display() {
		setBackgroundColor(0xFFFF8800);
	}

	/** Nothing runs in the view, so there is nothing to pause. */
	public void onPause() {
	}

	/** Nothing runs in the view, so there is nothing to resume. */
	public void onResume() {
	}

	/** After destroy no callback is made. */
	public void destroy() {
		mListener = null;
	}
}
