/*
 * Concrete task type for the cache package; its package-private constructors pass the URL, digest
 * and size straight to DownloadTask2.
 */
package com.drarelin.mi.third.download.cache;

import com.drarelin.mi.third.download.DownloadTask2;

public class UrlDownloadTask extends DownloadTask2 {

    UrlDownloadTask(String url) {
        super(url);
    }

    UrlDownloadTask(String url, String normalizedKey) {
        super(url, normalizedKey);
    }

    UrlDownloadTask(String url, String normalizedKey, long size) {
        super(url, normalizedKey, size);
    }

}
