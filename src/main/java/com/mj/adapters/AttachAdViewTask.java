/*
 * A Runnable that hands its stored container to the adapter's triggerAdInHandler, so the call can
 * be queued onto the UI thread.
 */
package com.mj.adapters;

import android.view.ViewGroup;

final class AttachAdViewTask implements Runnable {
	private final ViewGroup container;
	private CustomizedAdapter adapter;

	AttachAdViewTask(CustomizedAdapter adapter, ViewGroup container) {
		this.adapter = adapter;
		this.container = container;
	}

	@Override
	public final void run() {
		this.adapter.triggerAdInHandler(this.container);
	}
}
