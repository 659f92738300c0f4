package com.drarelin.mi.third.offers.internal.impl.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.drarelin.mi.third.offers.OffersReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class OffersAlarmSchedulerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private void fire() {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmRepeatsEveryMinuteUntilTheWallIsFifteenMinutesOld() {
		OffersAlarmScheduler.startAlarm(app);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());
		assertEquals(new ComponentName(app, OffersReceiver.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
		fire(); // the wall was just opened: the receiver keeps the alarm
		assertEquals(1, alarms.getScheduledAlarms().size());

		OffersAlarmScheduler.cancelAlarm(app);
		assertNull(alarms.peekNextScheduledAlarm());
		OffersAlarmScheduler.startAlarmDelayed(app, 0);
		assertNull(alarms.peekNextScheduledAlarm());

		// a delayed alarm marks no time; after cancelAlarm the mark is old, so the receiver cancels it
		OffersAlarmScheduler.startAlarmDelayed(app, 5000);
		assertEquals(1, alarms.getScheduledAlarms().size());
		fire();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
