/*
 * First state of every task. If the info is missing or invalid, or either file is unset, it goes
 * to WaitState, which reports failure. Otherwise an existing target file goes to
 * CompleteCheckState and a missing one to ExistingFileState. The do/while(false) lets each check
 * break out early with canContinue still false.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.cache.DownloadTask;

import java.io.File;

public class InitState extends DownloadState {

	public InitState(DownloadTask ft) {
		super(ft);
	}

	@Override
	public void exit(Context cxt) {

	}

	@Override
	public void enter(Context cxt) {
		super.enter(cxt);
		try {
			DownloadTask2 fi = task.getInfo();
			boolean canContinue = false;
			do {
				if (fi == null || !fi.isValid()) {
					break;
				}
				File out = task.getTargetFile();
				File tmpOut = task.getPartFile();
				if (out == null || tmpOut == null) {
					break;
				}
				canContinue = true;
				break;
			} while (false);
			if (canContinue) {
				File out = task.getTargetFile();
				if (out.exists()) {
					task.setState(task.getCompleteCheckState());
				} else {
					task.setState(task.getExistingFileState());
				}
			} else {
				task.setState(task.getWaitState());
			}
		} catch (Throwable tr) {
		} finally {
		}
	}
}
