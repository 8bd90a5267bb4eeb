/*
 * An hour and minute pair for the filter schedule, stored as four separate int preferences, with
 * defaults of 22:00 for start and 07:00 for end when nothing is saved. toCalendar places the time
 * on the date of a given Calendar in that Calendar's time zone. toNextCalendar pushes the result
 * one day forward when it is not later than the given moment. AlarmScheduler relies on loadStart,
 * loadEnd and both conversions.
 */
package com.oz.bluelightfilter.alarm;

import com.orhanobut.logger.Logger;
import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.common.Prefs;

import java.io.Serializable;
import java.util.Calendar;

public final class AlarmTime implements Serializable {
    // 小时
    public int hour;
    // 分钟
    public int minutes;

    /**
     * Defaults to 00:00.
     */
    public AlarmTime() {
        this(0, 0);
    }

    public AlarmTime(int hour, int minutes) {
        this.hour = hour;
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                ", hour=" + hour +
                ", minutes=" + minutes +
                '}';
    }

    /**
     * Writes the four keys one by one, with no range check on the hour or minute values.
     */
    public static void saveRange(AlarmTime startTime, AlarmTime endTime){
        Logger.d("saveRangeTime start %s, end %s", startTime, endTime);
        App app = App.getInstance();
        Prefs.putInt(app,"key_start_time_hour", startTime.hour);
        Prefs.putInt(app,"key_start_time_minute", startTime.minutes);
        Prefs.putInt(app, "key_end_time_hour", endTime.hour);
        Prefs.putInt(app, "key_end_time_minute", endTime.minutes);

    }

    public static AlarmTime loadStart(){
        App app = App.getInstance();
        return new AlarmTime(Prefs.getInt(app,"key_start_time_hour", 22),
                Prefs.getInt(app, "key_start_time_minute", 0));
    }

    public static AlarmTime loadEnd(){
        App app = App.getInstance();
        return new AlarmTime(Prefs.getInt(app,"key_end_time_hour", 7),
                Prefs.getInt(app, "key_end_time_minute", 0));
    }

    /**
     * Calendar.getInstance starts from the present moment, so every field up to milliseconds is
     * overwritten. Example: with now at 23:15:42 and a time of 22:00, the result is 22:00:00.000
     * on the same date. Zeroing seconds and milliseconds keeps comparisons against current exact.
     */
    public Calendar toCalendar(Calendar now) {
        Calendar alarmTime = Calendar.getInstance(now.getTimeZone());
        alarmTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
        alarmTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
        alarmTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minutes);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        return alarmTime;
    }

    public Calendar toNextCalendar(Calendar current) {
        Calendar calendar = toCalendar(current);
        // A time equal to current also moves forward. Example: current 23:00 and a time of 07:00
        // give today's 07:00, which is earlier, so the result becomes 07:00 the next day.
        if (calendar.getTimeInMillis() <= current.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar;
    }
}
