/*
 * Reports failure through notifyFailure and moves nowhere else; InitState and ExistingFileState
 * enter it when the info or files can't be used.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.cache.DownloadTask;

public class WaitState extends DownloadState {

	public WaitState(DownloadTask ft) {
		super(ft);
	}

	@Override
	public void exit(Context cxt) {

	}

	@Override
	public void enter(Context cxt) {
		super.enter(cxt);
		try {
			task.notifyFailure();
		} catch (Throwable tr) {
		} finally {
		}
	}
}
