package net.bradavo.show;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A Handler that keeps the messages sent to it, on the sending thread, for a test to take; and the
 * waits and set-ups that the wall's tests share.
 */
class Inbox extends Handler {
	private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
	/** Runs on the sending thread for each message. */
	volatile Consumer<Message> onSend = m -> { };

	Inbox() {
		super(Looper.getMainLooper());
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		onSend.accept(msg);
		messages.add(msg);
		return true;
	}

	Message take() throws InterruptedException {
		Message m = messages.poll(10, TimeUnit.SECONDS);
		assertNotNull(m);
		return m;
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Empties the wall's records: mogo_offer.db lies outside the test's data folder and outlives it. */
	static void wipeRecords(Context c) {
		for (String table : new String[] { "app_record_info", "score_record_info", "app_submit_fail_url", "app_trace", "download_info" }) {
			new net.bradavo.show.util.DBHelper(c).getConnection().execSQL("DELETE FROM " + table);
		}
	}

	static void install(Context c, String pkName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkName;
		shadowOf(c.getPackageManager()).installPackage(info);
	}
}
