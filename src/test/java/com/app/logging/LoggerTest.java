package com.app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void loggerTagsCallerAndHonoursDisableOnlyWhereItChecks() {
		Logger log = new Logger("game");
		log.info("hello");
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("game");
		assertEquals(Log.INFO, items.get(0).type);
		assertTrue(items.get(0).msg, items.get(0).msg.matches("\\[.+\\(\\d+\\): LoggerTest\\.java:\\d+\\] - hello"));

		log.disable();
		log.info("gone");
		log.warnIfEnabled("gone");
		log.errorIfEnabled("gone");
		log.debugIfEnabled("gone");
		log.logException(new RuntimeException("gone"));
		log.warn("still");
		log.error("still");
		log.debug("still");
		items = ShadowLog.getLogsForTag("game");
		assertEquals(4, items.size());
		for (ShadowLog.LogItem item : items.subList(1, 4))
			assertTrue(item.msg.endsWith("still"));
	}
}
