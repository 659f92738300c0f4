/*
 * Decides whether a target file already on disk can be used. With no verifier it is accepted at
 * once. For cacheable info its length must first equal the length from ContentLengthProbe, or the
 * stored size when the probe gives nothing, and then verify must pass. An accepted file triggers
 * notifyRetry, which is reported as success; a rejected file is deleted and control goes to
 * ExistingFileState to fetch it again.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.common.net.ContentLengthProbe;
import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FileValidator;
import com.drarelin.mi.third.download.cache.DownloadTask;

import java.io.File;

public class CompleteCheckState extends DownloadState {

    public CompleteCheckState(DownloadTask ft) {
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
            DownloadTask2 fi = task.getInfo();
            FileValidator vfrier = task.getVerifier();
            if (vfrier == null) {
                task.notifyRetry();
            } else {
                boolean ok = true;
                if (vfrier.isCacheable(fi)) {
                    long sizeDown = outFile.length();
                    long sizeTotal = ContentLengthProbe.getContentLength(cxt, fi.getUrl());
                    // The probed length is also stored in the info when the info has none.
                    // Example: the probe gives 0, the stored size is 1000 and the file holds 900
                    // bytes, so the file is rejected; if both sizes are 0 the length check is
                    // skipped.
                    if (sizeTotal <= 0) {
                        sizeTotal = fi.getSize();
                    } else if (fi.getSize() <= 0) {
                        fi.setSize(sizeTotal);
                    }
                    // For cacheable info the file must match the known length exactly before
                    // verify runs.
                    if (sizeTotal > 0 && sizeDown != sizeTotal) {
                        ok = false;
                    }
                }
                // For info that isn't cacheable, verify alone decides.
                if (ok) {
                    if (!vfrier.verify(fi, outFile)) {
                        ok = false;
                    } else {
                        ok = true;
                    }
                }
                if (ok) {
                    task.notifyRetry();
                } else {
                    outFile.delete();
                    task.setState(task.getExistingFileState());
                }
            }
        } catch (Throwable tr) {
        } finally {
        }

    }

}
