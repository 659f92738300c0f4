package com.mj.task;

import com.eldato.android.EldatoLayout;
import com.mj.MjAdapter;
import com.mj.MjLayout;
import com.mj.adapters.MjExchangeAdapter;
import com.mj.constants.Constants;
import com.mj.obj.Ration;
import com.mj.util.ErrorLogger;

/**
 * Runs on the main thread: makes the adapter of the current ration and lets it request its ad.
 * Type 1 is the exchange ad; any other type uses the CustomizedAdapter class the app registered
 * with EldatoLayout.addCustomizedAdapter. A type without an adapter is reported as failed.
 */
public final class AdRequestTask implements Runnable {
	private MjLayout layout;

	public AdRequestTask(MjLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		Ration ration = layout.currentRation;
		if (ration == null) {
			return;
		}
		try {
			MjAdapter adapter;
			if (ration.type == Constants.typeOne) {
				adapter = new MjExchangeAdapter(layout, ration);
			} else {
				Class adapterClass = (Class) EldatoLayout.customizedAdapters.get(Integer.valueOf(ration.type));
				if (adapterClass == null) {
					throw new IllegalStateException("no adapter for ad type " + ration.type);
				}
				adapter = (MjAdapter) adapterClass.getConstructor(Object.class, Object.class).newInstance(layout, ration);
			}
			layout.adapter = adapter;
			adapter.handle();
		} catch (Throwable e) {
			ErrorLogger.log("Request ad failed", e);
			layout.handleAdResponse("-1", String.valueOf(e), ration.type);
		}
	}
}
