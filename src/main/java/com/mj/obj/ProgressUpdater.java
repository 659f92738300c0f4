/*
 * Runnable that copies the helper's downloaded count into its progress bar and shows the share of
 * total as a whole percentage.
 */
package com.mj.obj;

final class ProgressUpdater
implements Runnable {
	private DownloadController owner;

	ProgressUpdater(DownloadController controller) {
		this.owner = controller;
	}

	@Override
	public final void run() {
		this.owner.helper.progressBar.setProgress(this.owner.helper.downloaded.get());
		// The cast to float avoids integer division: 512 of 2048 gives 25.0, shown as "25%". If
		// total is 0 the quotient is not finite.
		float f = (float)this.owner.helper.downloaded.get() / this.owner.helper.total * 100.0f;
		this.owner.helper.statusText.setText((int)f + "%");
	}
}
