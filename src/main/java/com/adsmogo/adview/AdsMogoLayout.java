package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.sdk.VponCNAdapter;
import com.adsmogo.adapters.sdk.WeiQianAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The AdsMogo banner. It gets the rations of its key from the config server, asks one network at a
 * time (picked by weight) through the network's adapter, falls to the next ration when one fails,
 * asks again after each shown ad (rotation), and tells its listener.
 */
public class AdsMogoLayout extends RelativeLayout implements AdsMogoConfigInterface {
	private static final int AD_TYPE_BANNER = 2;
	private static final int REFRESH_MILLIS = 30000;
	private static final int TYPE_VPON = 30;
	private static final int TYPE_WEIQIAN = 56;

	private final WeakReference<Activity> activityReference;
	private final AdsMogoConfigCenter configCenter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private final Set<Ration> tried = new HashSet<Ration>();
	private AdsMogoListener listener;
	private List<Ration> rations = new ArrayList<Ration>();
	/** The adapter asked now, and the one whose ad is on screen. */
	private AdsMogoAdapter requesting;
	private AdsMogoAdapter shown;
	private ViewGroup shownView;
	private TextView closeView;
	private boolean realClicked;
	private boolean adEnable = true;
	private Thread configThread;

	private final Runnable rotate = new Runnable() {
		public void run() {
			if (rations.isEmpty()) {
				loadConfig();
			} else {
				requestNext();
			}
		}
	};

	/**
	 * @param testMode true asks the test config server
	 */
	public AdsMogoLayout(Activity activity, String appKey, boolean testMode) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
		configCenter = new AdsMogoConfigCenter(activity, appKey, AD_TYPE_BANNER, testMode);
		loadConfig();
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		this.listener = listener;
	}

	/** false stops the banner and hides it; true starts it again. */
	public void setADEnable(boolean enable) {
		boolean wasEnabled = adEnable;
		adEnable = enable;
		if (enable) {
			setVisibility(VISIBLE);
			if (!wasEnabled) {
				handler.post(rotate);
			}
			return;
		}
		stop();
		setVisibility(GONE);
		if (listener != null) {
			listener.onCloseMogoDialog();
		}
	}

	/** Ends the config thread, the rotation and the adapters. */
	public void clearThread() {
		adEnable = false;
		stop();
		if (configThread != null) {
			configThread.interrupt();
		}
	}

	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	public AdsMogoConfigCenter getAdsMogoConfigCenter() {
		return configCenter;
	}

	public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params) {
		addView(view, params);
	}

	/** A touch on the shown ad (not on the close button) is a click; the first one a real click. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && shown != null && !(ev.getX() >= closeView.getLeft()
				&& ev.getX() < closeView.getRight() && ev.getY() >= closeView.getTop() && ev.getY() < closeView.getBottom())) {
			Ration ration = shown.click();
			if (listener != null && ration != null) {
				listener.onClickAd(ration.name);
				if (!realClicked) {
					listener.onRealClickAd();
				}
			}
			realClicked = true;
		}
		return false;
	}

	private void loadConfig() {
		configThread = new Thread() {
			public void run() {
				final List<Ration> list = configCenter.fetchRations();
				handler.post(new Runnable() {
					public void run() {
						rations = list;
						requestNext();
					}
				});
			}
		};
		configThread.start();
	}

	private void requestNext() {
		if (!adEnable) {
			return;
		}
		Ration ration = nextRation();
		if (ration == null) {
			tried.clear();
			if (listener != null) {
				listener.onFailedReceiveAd();
			}
			handler.postDelayed(rotate, REFRESH_MILLIS);
			return;
		}
		tried.add(ration);
		if (listener != null) {
			listener.onRequestAd(ration.name);
		}
		final AdsMogoAdapter adapter = createAdapter(ration);
		if (adapter == null) {
			requestNext();
			return;
		}
		requesting = adapter;
		adapter.setAdsMogoCoreListener(new AdsMogoAdapter.AdsMogoCoreListener() {
			public void requestAdSuccess(ViewGroup view, int adType) {
				if (requesting == adapter) {
					show(adapter, view);
				}
			}

			public void requestAdFail(ViewGroup view) {
				if (requesting == adapter) {
					requesting = null;
					release(adapter, view);
					requestNext();
				}
			}
		});
		adapter.handle();
	}

	/** An untried ration picked by weight; one of weight 0 only when no other is left. */
	private Ration nextRation() {
		double total = 0;
		for (Ration r : rations) {
			if (!tried.contains(r)) {
				total += r.weight;
			}
		}
		double pick = random.nextDouble() * total;
		Ration last = null;
		for (Ration r : rations) {
			if (!tried.contains(r)) {
				pick -= r.weight;
				if (pick < 0 || total <= 0) {
					return r;
				}
				last = r;
			}
		}
		return last;
	}

	private AdsMogoAdapter createAdapter(Ration ration) {
		try {
			switch (ration.type) {
			case TYPE_VPON:
				return new VponCNAdapter(this, ration);
			case TYPE_WEIQIAN:
				return new WeiQianAdapter(this, ration);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adapter of type " + ration.type + " failed: " + e);
		}
		L.e("AdsMOGO SDK", "no adapter for type " + ration.type);
		return null;
	}

	private void show(AdsMogoAdapter adapter, ViewGroup view) {
		requesting = null;
		release(shown, shownView);
		shown = adapter;
		shownView = view;
		realClicked = false;
		tried.clear();
		if (closeView == null) {
			closeView = new TextView(getContext());
			closeView.setText("×");
			closeView.setTextColor(Color.WHITE);
			closeView.setBackgroundColor(0x80000000);
			closeView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (listener == null || !listener.onCloseAd()) {
						setADEnable(false);
					}
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_RIGHT);
			addView(closeView, params);
		}
		closeView.bringToFront();
		if (listener != null) {
			listener.onReceiveAd(this, adapter.getRation().name);
		}
		handler.postDelayed(rotate, REFRESH_MILLIS);
	}

	private void release(AdsMogoAdapter adapter, ViewGroup view) {
		if (adapter != null) {
			adapter.finish();
			adapter.clearCache();
		}
		if (view != null) {
			removeView(view);
		}
	}

	private void stop() {
		handler.removeCallbacksAndMessages(null);
		release(requesting, null);
		release(shown, null);
		requesting = null;
		shown = null;
	}
}
