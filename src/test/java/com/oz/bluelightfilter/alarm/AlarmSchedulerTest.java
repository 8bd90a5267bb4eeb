/*
 * Tests how AlarmScheduler picks the next start or end of a daily filter range, arms it through
 * AlarmManager, and how AlarmTime stores that range. The helpers pin a fixed clock with seconds at
 * 30 and pass calendars built by AlarmTime to the scheduler's static decision methods. The
 * scheduling test reads the armed alarm back from Robolectric's AlarmManager shadow, checking its
 * time, type, idle flag and intent action.
 */
package com.oz.bluelightfilter.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.oz.bluelightfilter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // rangeIsKeptWithItsDefaults expects the default 22:00 to 07:00 range, which holds only if
        // no range saved by another test survives into it.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Fixes the day so results never depend on when the tests run; seconds are 30, so an expected
     * trigger time must clear or subtract them.
     */
    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 10, hour, minute, 30);
        // Calendar.getInstance keeps the current milliseconds, which would make the exact
        // getTimeInMillis comparisons fail at random.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Builds start and end on the same day as now, so the scheduler decides whether the next event
     * falls today.
     */
    private static boolean today(int hour, AlarmTime start, AlarmTime end) {
        Calendar now = at(hour, 0);
        return AlarmScheduler.isNextEventToday(now, start.toCalendar(now), end.toCalendar(now));
    }

    /**
     * Same setup as today(), but asks whether the next event is the range's start rather than its
     * end.
     */
    private static boolean start(int hour, AlarmTime start, AlarmTime end) {
        Calendar now = at(hour, 0);
        return AlarmScheduler.isNextEventStart(now, start.toCalendar(now), end.toCalendar(now));
    }

    @Test
    public void nextEventOfASameDayRange() {
        AlarmTime start = new AlarmTime(8, 0);
        AlarmTime end = new AlarmTime(18, 0);
        // With 08:00 to 18:00: at 07:00 the start comes today, at 12:00 the end comes today, and
        // at 19:00 the start comes tomorrow.
        assertTrue(today(7, start, end) && start(7, start, end));
        assertTrue(today(12, start, end) && !start(12, start, end));
        assertTrue(!today(19, start, end) && start(19, start, end));
    }

    @Test
    public void nextEventOfAnOvernightRange() {
        AlarmTime start = new AlarmTime(22, 0);
        AlarmTime end = new AlarmTime(7, 0);
        // With 22:00 to 07:00: at 03:00 the 07:00 end comes today, at 12:00 the 22:00 start comes
        // today, and at 23:00 the end comes tomorrow.
        assertTrue(today(3, start, end) && !start(3, start, end));
        assertTrue(today(12, start, end) && start(12, start, end));
        assertTrue(!today(23, start, end) && !start(23, start, end));
    }

    @Test
    public void armsTheNextEventWithItsActionAndTime() {
        AlarmTime.saveRange(new AlarmTime(22, 0), new AlarmTime(7, 0));
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // At 23:00:30 inside the overnight range, the next event is the 07:00 end on the following
        // day, armed on the whole minute, hence the cleared seconds.
        AlarmScheduler.scheduleAutoTimer(app, at(23, 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(manager).getNextScheduledAlarm();
        Calendar expected = at(7, 0);
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.SECOND, 0);
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals("action_alarm_end", shadowOf(alarm.operation).getSavedIntent().getAction());

        AlarmScheduler.scheduleAutoTimer(app, at(12, 0));
        alarm = shadowOf(manager).getNextScheduledAlarm();
        // At 12:00:30 the next event is the 22:00:00 start, which is at(22, 0) minus its 30
        // seconds.
        assertEquals(at(22, 0).getTimeInMillis() - 30_000, alarm.getTriggerAtMs());
        assertEquals("action_alarm_start", shadowOf(alarm.operation).getSavedIntent().getAction());

        // Cancelling must leave no alarm, not only replace the last one.
        AlarmScheduler.cancelAlarm(app);
        assertTrue(shadowOf(manager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void rangeIsKeptWithItsDefaults() {
        assertEquals(22, AlarmTime.loadStart().hour);
        assertEquals(7, AlarmTime.loadEnd().hour);
        AlarmTime.saveRange(new AlarmTime(21, 15), new AlarmTime(6, 45));
        assertEquals(15, AlarmTime.loadStart().minutes);
        assertEquals(45, AlarmTime.loadEnd().minutes);

        Calendar now = at(21, 15);
        // At 21:15:30 the time 21:15:00 has already passed, so toNextCalendar rolls it to the next
        // day.
        assertFalse(new AlarmTime(21, 15).toNextCalendar(now).get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR));
    }
}
