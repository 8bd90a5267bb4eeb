/*
 * Exercises SettingsActivity's controls (filter switch, scene modes, seek bars, auto timer,
 * notification switch, sharing, feedback, rating dialog and usage clock) by checking stored prefs,
 * queued service actions, started intents and logged events. open() builds a new activity each
 * time and stores it in the controller and activity fields that view() and text() read, so a test
 * that opens twice checks the latest instance. serviceActions() drains the queue of started
 * services, so many tests call it once right after opening to drop the start action before
 * checking what a later tap sends. setUp grants overlay permission and sets the first-entry time
 * to now, so only the tests that move that timestamp back can see the rating dialog.
 */
package com.oz.bluelightfilter.activitys;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.TestSupport;
import com.oz.bluelightfilter.common.DensityUtil;
import com.oz.bluelightfilter.common.Prefs;
import com.oz.bluelightfilter.util.FilterUsageTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.oz.bluelightfilter.TestSupport.event;
import static com.oz.bluelightfilter.TestSupport.sentAfterWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * AlarmManager.INTERVAL_HOUR is 3,600,000 ms; tests subtract multiples of it to put the first
     * entry a given number of hours in the past.
     */
    private static final long HOUR = AlarmManager.INTERVAL_HOUR;

    private Application app;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Permission is granted by default; permissionLostWhileAwayGoesBackHome sets it back to
        // false before opening.
        ShadowSettings.setCanDrawOverlays(true);
        // a day on which no rating window is open
        Prefs.putLong(app, "key_timestamp_first_enter", System.currentTimeMillis());
    }

    /** Opens settings the way SettingsActivity.start does, or like the notification (no extras). */
    private SettingsActivity open(boolean fromMain) {
        Intent intent = new Intent(app, SettingsActivity.class);
        // Opening without extras sets neither power nor from, which is how the switch ends up
        // following the App's filter state instead of being forced on.
        if (fromMain) intent.putExtra("power", true).putExtra("from", "main");
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> serviceActions() {
        List<String> actions = new ArrayList<>();
        // Pops started services until the queue is empty, keeping their actions in start order; it
        // returns an empty list if nothing was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Dialog ratingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a different one, such as the timer picker or scene help, so it
        // counts as the rating dialog only if it contains the rating bar; otherwise null is
        // returned.
        return dialog != null && dialog.findViewById(R.id.ratingBar) != null ? dialog : null;
    }

    @Test
    public void openedFromHomeTurnsFilterOnAndShowsSettings() throws Exception {
        open(true);
        assertTrue(((Switch) view(R.id.filter_switch)).isChecked());
        assertEquals(Arrays.asList("action_notification_start"), serviceActions());
        // These are the defaults for a new install: 20% intensity, 10% dim, a 22:00 to 07:00 timer
        // range, notification on and timer off.
        assertEquals("20%", text(R.id.progress_Intensity));
        assertEquals("10%", text(R.id.progress_Dim));
        assertEquals("22 : 00 - 07 : 00", text(R.id.range_timer));
        assertTrue(((Switch) view(R.id.switch_notification)).isChecked());
        assertFalse(((Switch) view(R.id.switch_timer)).isChecked());
        event("RP_show");
        // Notification_Settingswitch is logged only when settings open without the home extras, as
        // the next test shows.
        assertFalse(sentAfterWait("Notification_Settingswitch"));
    }

    @Test
    public void withoutFromThePowerStateIsTheFilterState() throws Exception {
        open(false);
        // reset() turned the App's filter flag off, so without extras the switch starts unchecked
        // and the activity sends the stop action.
        assertFalse(((Switch) view(R.id.filter_switch)).isChecked());
        assertEquals(Arrays.asList("action_notification_stop"), serviceActions());
        event("Notification_Settingswitch");

        App.getInstance().setFilterOn(true);
        open(false);
        assertTrue(((Switch) view(R.id.filter_switch)).isChecked());
    }

    @Test
    public void filterSwitchSendsActionsAndFollowsBroadcasts() {
        open(true);
        serviceActions();
        Switch filter = view(R.id.filter_switch);
        filter.performClick();
        assertFalse(filter.isChecked());
        assertEquals(Arrays.asList("action_notification_stop"), serviceActions());

        // The broadcast only syncs the switch with the filter state: it turns the switch back on
        // without sending any service action.
        app.sendBroadcast(new Intent("action_update_filter_switch_on"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filter.isChecked());
        assertTrue(serviceActions().isEmpty());
    }

    @Test
    public void sceneTapSelectsItAndRecoloursTheFilter() {
        open(true);
        serviceActions();
        LinearLayout row = view(R.id.ll_scene_mode);
        // There are four scene items, each with a 16 dp right margin except the last, which has
        // none, so the spacing appears only between items.
        assertEquals(4, row.getChildCount());
        assertEquals("Reading", ((TextView) row.getChildAt(1).findViewById(R.id.tv_scene)).getText().toString());
        int spacing = DensityUtil.dpToPx(app, 16f);
        assertEquals(spacing, ((LinearLayout.LayoutParams) row.getChildAt(0).getLayoutParams()).rightMargin);
        assertEquals(0, ((LinearLayout.LayoutParams) row.getChildAt(3).getLayoutParams()).rightMargin);

        View reading = row.getChildAt(1);
        // Tapping the second item stores 1001 as the selected scene, sends a mode update followed
        // by a start, and rebuilds the row, so index 1 then holds a new view.
        reading.performClick();
        assertEquals(1001, Prefs.getInt(app, "key_select_scene_mode", 0));
        assertEquals(Arrays.asList("action_notification_update_filter_mode", "action_notification_start"), serviceActions());
        assertNotSame(reading, row.getChildAt(1));

        // Tapping the scene that is already selected sends only the start action, with no mode
        // update.
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList("action_notification_start"), serviceActions());
    }

    @Test
    public void seekBarsStoreAndShowTheirValues() {
        open(true);
        serviceActions();
        ((SeekBar) view(R.id.seekBar_Intensity)).setProgress(70);
        ((SeekBar) view(R.id.seekBar_Dim)).setProgress(35);
        assertEquals("70%", text(R.id.progress_Intensity));
        assertEquals("35%", text(R.id.progress_Dim));
        // Intensity is stored under key_color__progress_alpha and dim under
        // key_color_bg_progress_alpha; each change sends one update action in the order the bars
        // were moved.
        assertEquals(70, Prefs.getInt(app, "key_color__progress_alpha", 0));
        assertEquals(35, Prefs.getInt(app, "key_color_bg_progress_alpha", 0));
        assertEquals(Arrays.asList("action_notification_update_filter_intensity", "action_notification_update_filter_dim"), serviceActions());
    }

    @Test
    public void autoTimerSavesTheRangeAndArmsTheAlarm() {
        open(true);
        view(R.id.auto_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker startHour = dialog.findViewById(R.id.numberPicker_1);
        // Hour pickers list 24 values and minute pickers 60. Pickers 1 and 2 hold the start hour
        // and minute and pickers 3 and 4 the end, so 21, 30, 6 and 15 give the label "21 : 30 - 06
        // : 15".
        assertEquals(24, startHour.getDisplayedValues().length);
        assertEquals(22, startHour.getValue());
        assertEquals(60, ((NumberPicker) dialog.findViewById(R.id.numberPicker_2)).getDisplayedValues().length);
        startHour.setValue(21);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_2)).setValue(30);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_3)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_4)).setValue(15);
        // OK closes the dialog, saves the range, checks the timer switch, sets key_alarm_switch
        // and schedules exactly one alarm.
        dialog.findViewById(R.id.ok).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("21 : 30 - 06 : 15", text(R.id.range_timer));
        assertEquals(21, Prefs.getInt(app, "key_start_time_hour", 0));
        assertEquals(15, Prefs.getInt(app, "key_end_time_minute", 0));
        assertTrue(((Switch) view(R.id.switch_timer)).isChecked());
        assertTrue(Prefs.getBoolean(app, "key_alarm_switch", false));
        AlarmManager alarms = (AlarmManager) app.getSystemService(app.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        ((Switch) view(R.id.switch_timer)).setChecked(false);
        // Unchecking the timer switch cancels the alarm and stores false.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(Prefs.getBoolean(app, "key_alarm_switch", true));
    }

    @Test
    public void notificationSwitchTellsTheService() {
        open(true);
        // Drops the start action from opening, so that only the stop and start caused by the two
        // toggles remain.
        serviceActions();
        ((Switch) view(R.id.switch_notification)).setChecked(false);
        assertFalse(Prefs.getBoolean(app, "key_notification_switch", true));
        ((Switch) view(R.id.switch_notification)).setChecked(true);
        assertEquals(Arrays.asList("action_my_notification_stop", "action_my_notification_start"), serviceActions());
    }

    @Test
    public void shareFeedbackAndSceneHelp() {
        open(true);
        // Every share target gets the same text: a fixed sentence followed by the share_content
        // string.
        String message = "Give your eyes a rest tonight. " + app.getString(R.string.share_content);
        view(R.id.share_facebook).performClick();
        Intent facebook = nextActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        // Facebook and WhatsApp are addressed by package name, while "more" wraps the same
        // ACTION_SEND text in a system chooser.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(message, facebook.getStringExtra(Intent.EXTRA_TEXT));
        view(R.id.share_whatsapp).performClick();
        assertEquals("com.whatsapp", nextActivity().getPackage());
        view(R.id.share_more).performClick();
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(message, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        view(R.id.feedback).performClick();
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        // The scene-help dialog lists a heading first and then one line per scene with its colour
        // temperature.
        view(R.id.scene_help).performClick();
        LinearLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.scene_help_list);
        assertEquals("Scene modes", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Night  2300K", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void ratingAboveThreeStarsGoesToTheStoreForGood() {
        // A first entry 36 hours ago falls inside a rating window, unlike setUp's value of now, so
        // the rating dialog appears on opening.
        Prefs.putLong(app, "key_timestamp_first_enter", System.currentTimeMillis() - 36 * HOUR);
        open(true);
        Dialog dialog = ratingDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        // Four stars change the OK label to the rate-us text; OK then opens the store page and
        // stores false under key_need_show_rate_dialog, so the dialog is not offered again.
        stars.setRating(4f);
        assertEquals(app.getString(R.string.rating_rate_us), ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("market://details?id=com.oz.bluelightfilter", nextActivity().getDataString());
        assertFalse(Prefs.getBoolean(app, "key_need_show_rate_dialog", true));
    }

    @Test
    public void ratingOfThreeStarsSendsFeedback() {
        // 74 hours is also inside a window. Three stars send feedback by mail and leave the
        // need-show flag true, so the dialog can still appear later.
        Prefs.putLong(app, "key_timestamp_first_enter", System.currentTimeMillis() - 74 * HOUR);
        open(true);
        Dialog dialog = ratingDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3f);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(Intent.ACTION_SENDTO, nextActivity().getAction());
        assertTrue(Prefs.getBoolean(app, "key_need_show_rate_dialog", true));
    }

    @Test
    public void ratingWindowsAndTheDailyGate() {
        long now = System.currentTimeMillis();
        // At 50 hours the dialog does not appear with the count reset() left, but it does once the
        // entry count is 3.
        Prefs.putLong(app, "key_timestamp_first_enter", now - 50 * HOUR);
        open(true);
        assertNull(ratingDialog());

        Prefs.putInt(app, "key_count_enter_app", 3);
        open(true);
        assertTrue(ratingDialog().isShowing());
        ratingDialog().dismiss();

        // shown less than a day ago
        open(true);
        // No new dialog was shown, so ratingDialog() returns the one dismissed above, which is no
        // longer showing.
        assertFalse(ratingDialog().isShowing());

        // A last showing 25 hours ago is past the one-day gate, and a first entry 170 hours ago
        // opens a window even with an entry count of 0.
        Prefs.putLong(app, "key_show_rate_today_temp", now - 25 * HOUR);
        Prefs.putLong(app, "key_timestamp_first_enter", now - 170 * HOUR);
        Prefs.putInt(app, "key_count_enter_app", 0);
        open(true);
        assertTrue(ratingDialog().isShowing());
        ratingDialog().dismiss();

        Prefs.putLong(app, "key_show_rate_today_temp", 0L);
        // With the daily gate cleared but the need-show flag false, the dialog stays hidden.
        Prefs.putBoolean(app, "key_need_show_rate_dialog", false);
        open(true);
        assertFalse(ratingDialog().isShowing());
    }

    @Test
    public void usageTimeShowsTodayAndTicks() throws Exception {
        // java.util.Timer threads are named "Timer-" by default; counting them first gives a
        // baseline for checking that the activity's clocks end.
        final long clocks = clockThreads();
        App.getInstance().setFilterOn(true);
        // The run began 3600 + 120 + 3 = 3723 seconds ago, giving "01" and "02"; the seconds label
        // may read 03 to 05 because time passes during setup.
        FilterUsageTimer.recordStart(System.currentTimeMillis() - (3600 + 2 * 60 + 3) * 1000L);
        open(true);
        assertEquals("01", text(R.id.time_hour));
        assertEquals("02", text(R.id.time_minute));
        final String shown = text(R.id.time_second);
        assertTrue(shown, shown.matches("0[3-5]"));

        // Waiting for the seconds label to change shows that the clock ticks on its own.
        TestSupport.until(() -> !shown.equals(text(R.id.time_second)));

        // a dialog on top pauses and resumes without a stop; leaving then stops every clock and
        // saves the time run so far; with the filter off, no new run starts
        controller.pause().resume();
        controller.pause().stop();
        // Stopping the activity must end every clock thread; polling until the count returns to
        // the baseline proves it.
        TestSupport.until(() -> clockThreads() == clocks);
        App.getInstance().setFilterOn(false);
        FilterUsageTimer.recordStart(System.currentTimeMillis());
        long saved = FilterUsageTimer.getTodayTotalSeconds();
        // The saved total is at least 3724, since a tick was seen after 3723 seconds, and below
        // 3734, which leaves ten seconds for the test to run.
        assertTrue(saved >= 3724 && saved < 3734);
    }

    private static long clockThreads() {
        // Takes a snapshot of all live threads and counts those whose names start with "Timer-".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void permissionLostWhileAwayGoesBackHome() {
        // With permission revoked, opening still sends the start action, then stops the filter,
        // finishes, and sends the user back to MainActivity.
        ShadowSettings.setCanDrawOverlays(false);
        open(true);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("action_notification_start", "action_notification_stop"), serviceActions());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
