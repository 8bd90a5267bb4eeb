/*
 * Schedules one exact wake-up alarm that sends FilterService either a start or an end action,
 * depending on where the current time falls between the saved start and end times. scheduleAlarms
 * passes the current moment to scheduleAutoTimer. That method loads both times through AlarmTime,
 * uses the two predicates to decide which event is next and whether it falls today or tomorrow,
 * and gives setAlarm a service PendingIntent carrying the matching action. cancelAlarm looks up
 * the intents for both actions without creating new ones and cancels whichever exist. Both intents
 * use request code 0, so only the action string tells them apart.
 */
package com.oz.bluelightfilter.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.orhanobut.logger.Logger;
import com.oz.bluelightfilter.services.FilterService;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * FLAG_NO_CREATE makes getService return null when no matching intent exists, rather than
     * creating one, so callers must check for null.
     */
    static PendingIntent createPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, FilterService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Logger.d("cancelAlarm: ");
        PendingIntent pi = createPendingIntent(context, "action_alarm_start");
        PendingIntent piEnd = createPendingIntent(context, "action_alarm_end");
        if (pi != null) {
            am.cancel(pi);
            pi.cancel();
        }
        if (piEnd != null){
            am.cancel(piEnd);
            piEnd.cancel();
        }
    }

    public static void scheduleAlarms(Context context) {
        scheduleAutoTimer(context, Calendar.getInstance());
    }

    /**
     * Example: start 22:00, end 07:00, current 23:00. Start is not before end, so the overnight
     * branches apply. Today is false, because 23:00 is neither before 07:00 nor at or before
     * 22:00. Start is false, because 23:00 is not at or before 22:00. The alarm is therefore the
     * end event at 07:00 the next day.
     */
    static void scheduleAutoTimer(Context context, Calendar current) {
        Logger.d("setupAutoTimer:");
        AlarmTime start = AlarmTime.loadStart();
        AlarmTime end = AlarmTime.loadEnd();
        // 开始时间
        Calendar startCal = start.toCalendar(current);
        // 结束时间
        Calendar endCal = end.toCalendar(current);
        boolean isNextEventToday = isNextEventToday(current, startCal, endCal);
        boolean isNextEventStart = isNextEventStart(current, startCal, endCal);
        Logger.d("alarm %s %s", isNextEventToday ? "今天" : "明天", isNextEventStart ? "开始" : "结束");
        Intent intent = new Intent(context, FilterService.class);
        intent.setAction(isNextEventStart ? "action_alarm_start" : "action_alarm_end");
        // FLAG_CANCEL_CURRENT replaces any existing intent with the same action before the new
        // alarm is set.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (isNextEventStart){
            // toCalendar keeps today's date, while toNextCalendar adds a day when that moment is
            // not later than current.
            setAlarm(context, isNextEventToday ? start.toCalendar(current)
                    : start.toNextCalendar(current), sender);
        }else {
            setAlarm(context, isNextEventToday ? end.toCalendar(current)
                    : end.toNextCalendar(current), sender);
        }
    }

    /**
     * For a same-day window (start before end), events remain today while current is at or before
     * end. For a window that crosses midnight, they remain today while current is before end or at
     * or before start.
     */
    static boolean isNextEventToday(Calendar current, Calendar start, Calendar end) {
        return start.compareTo(end) < 0 ?
                (current.compareTo(start) < 0 || current.compareTo(end) <= 0) :
                (current.compareTo(end) < 0 || current.compareTo(start) <= 0);
    }

    /**
     * For a same-day window such as 08:00–18:00 at 12:00, current is neither before start nor
     * after end, so this is false and the end event is next. For an overnight window, start is
     * next only when current lies between end and start inclusive.
     */
    static boolean isNextEventStart(Calendar current, Calendar start, Calendar end) {
        return start.compareTo(end) < 0 ?
                (current.compareTo(start) < 0 || current.compareTo(end) > 0) :
                (current.compareTo(end) >= 0 && current.compareTo(start) <= 0);
    }

    /**
     * RTC_WAKEUP fires at the wall-clock time and wakes the device. On API 23 and later,
     * setExactAndAllowWhileIdle also lets the alarm fire during Doze, while older versions use
     * setExact.
     */
    public static void setAlarm(Context context, Calendar calendar, PendingIntent piAlarm) {
        Logger.d("setAlarm: %s,%s",calendar.toString(),piAlarm.getCreatorPackage());
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    piAlarm);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), piAlarm);
        }
    }
}
