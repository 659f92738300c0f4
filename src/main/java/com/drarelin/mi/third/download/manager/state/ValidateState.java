/*
 * Runs after DownloadThread reports done. It checks that the target exists, fills in a missing
 * size from the thread's total, and verifies the file; no verifier counts as a pass. Success calls
 * notifyStart, which is reported as success. A failed check deletes the file and goes to
 * RetryState, and a missing file goes to RetryState as well.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FileValidator;
import com.drarelin.mi.third.download.cache.DownloadTask;

import java.io.File;

public class ValidateState extends DownloadState {

    public ValidateState(DownloadTask ft) {
        super(ft);
    }

    @Override
    public void exit(Context cxt) {

    }

    @Override
    public void enter(Context cxt) {
        super.enter(cxt);
        try {
            File outFile = task.getTargetFile();
            if (outFile != null && outFile.exists()) {
                boolean ok = false;
                DownloadTask2 fi = task.getInfo();
                try {
                    // The size is filled in its own try block, so a failure here, such as a null
                    // thread, doesn't skip verification.
                    if (fi.getSize() <= 0) {
                        fi.setSize(task.getThread().getTotalSize());
                    }
                } catch (Throwable tr) {
                } finally {
                }

                FileValidator verifier = task.getVerifier();
                if (verifier == null) {
                    ok = true;
                } else {
                    if (!verifier.verify(fi, outFile)) {
                        ok = false;
                    } else {
                        ok = true;
                    }
                }
                if (ok) {
                    task.notifyStart();
                } else {
                    outFile.delete();
                    task.setState(task.getRetryState());
                }
            } else {
                task.setState(task.getRetryState());
            }
        } catch (Throwable tr) {
        } finally {
        }
    }
}
