/*
 * Watches a part file that is already being written, without starting its own thread, and reports
 * progress every 1.5 s from the file's length. It moves to CompleteCheckState when the target file
 * appears. It moves to StartState when the part file disappears or goes 16 s without modification.
 * When the total size is unknown, it asks ContentLengthProbe for it, at most 3 times and only
 * after the first 16 s.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.common.net.ContentLengthProbe;
import com.drarelin.mi.third.download.cache.DownloadTask;

import java.io.File;

public class ProgressState extends DownloadState {

	private boolean running = false;
	private long lastLength = 0;
	private long deadline = 0;
	private int sizeProbeCount = 0;

	public ProgressState(DownloadTask ft) {
		super(ft);
	}

	@Override
	public void exit(Context cxt) {
		running = false;
	}

	@Override
	public void enter(Context ctx) {
		super.enter(ctx);
		try {
			running = true;
			File tmpOut = task.getPartFile();
			File out = task.getTargetFile();
			DownloadState ds = null;
			if (tmpOut.exists()) {
				// The deadline holds back the first size probe; it is reset on every entry.
				deadline = System.currentTimeMillis() + 16000;
			}
			while (running) {
				try {
					if (out.exists()) {
						ds = task.getCompleteCheckState();
						break;
					} else if (!tmpOut.exists()) {
						ds = task.getStartState();
						break;
					} else {
						if (!task.isPartFileFresh()) {
							ds = task.getStartState();
							break;
						} else {
							long sizeTotal = task.getInfo().getSize();
							long now = System.currentTimeMillis();
							// sizeProbeCount lives on the reused instance, so the 3-probe cap
							// counts across all entries for this task.
							if (sizeTotal <= 0 && sizeProbeCount < 3) {
								if (now > deadline) {
									sizeTotal = ContentLengthProbe.getContentLength(ctx, task.getInfo().getUrl());
									task.getInfo().setSize(sizeTotal);
									++sizeProbeCount;
								}
							}
							long sizeDown = tmpOut.length();
							int progress = 0;
							if (sizeTotal > 0) {
								// Example: 250 of 1000 bytes gives 25; an unknown or non-positive
								// total leaves progress at 0.
								progress = (int) (sizeDown * 100 / sizeTotal);
							}
							// Same per-second scaling as MonitorState, based on the part file's
							// growth over one 1500 ms sleep.
							long speed = (sizeDown - lastLength) * 1000 / 1500;
							lastLength = sizeDown;
							task.reportProgress(progress, speed, sizeTotal, sizeDown);
						}
					}
				} catch (Throwable tr) {
				} finally {
				}
				try {
					Thread.sleep(1500);
				} catch (Throwable tr) {
				} finally {
				}
			}
			if (ds != null) {
				task.setState(ds);
			}
		} catch (Throwable tr) {
		} finally {
		}
	}
}
