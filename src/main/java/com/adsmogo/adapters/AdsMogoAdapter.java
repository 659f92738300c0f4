package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * Base of the network adapters. An adapter shows one ration's network in the layout (handle),
 * reports the result to the layout's core listener, and times out when its network does not
 * answer.
 */
public abstract class AdsMogoAdapter {

	/** What the layout hears from the adapter of a ration. */
	public interface AdsMogoCoreListener {
		void requestAdSuccess(ViewGroup view, int adType);

		void requestAdFail(ViewGroup view);
	}

	private static final int DEFAULT_TIMEOUT = 30000;

	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	protected AdsMogoCoreListener adsMogoCoreListener;
	private final Ration ration;
	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private final Runnable timeout = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
		this.ration = ration;
	}

	public void setAdsMogoCoreListener(AdsMogoCoreListener listener) {
		adsMogoCoreListener = listener;
	}

	public Ration getRation() {
		return ration;
	}

	/** Requests the network's ad and puts its view into the layout. */
	public abstract void handle();

	/** Ends the adapter: it reports nothing more. */
	public abstract void finish();

	/** The ration of a touch on the adapter's ad. */
	public abstract Ration click();

	public abstract void requestTimeOut();

	/** Releases the adapter's view (adapters that hold one). */
	public void clearCache() {
	}

	protected void startTimer() {
		startTimer(DEFAULT_TIMEOUT);
	}

	protected void startTimer(int millis) {
		timerHandler.removeCallbacks(timeout);
		timerHandler.postDelayed(timeout, millis);
	}

	protected void shoutdownTimer() {
		timerHandler.removeCallbacks(timeout);
	}
}
