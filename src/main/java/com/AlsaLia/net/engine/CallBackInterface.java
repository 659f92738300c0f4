/*
 * Callback receiving a redirect target URL and a file size.
 */
package com.AlsaLia.net.engine;

public interface CallBackInterface {
	void RedirectUrlCallback(String targetUrl);
	void FileSizeCallback(long size, boolean isResume);
}
