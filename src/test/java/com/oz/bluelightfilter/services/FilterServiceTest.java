/*
 * Drives FilterService with startCommand intents and checks its two window overlays, its
 * foreground notification, its broadcasts, its pause timer and its alarms. send() delivers one
 * action to a service created once per test, and overlays() lists the views added through the
 * service's WindowManager. notificationView() inflates the notification's RemoteViews so that its
 * icons and click intents can be inspected. Pause timing is driven by idling the main looper. The
 * service and the tests share state through Prefs and App.isFilterOn.
 */
package com.oz.bluelightfilter.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.TestSupport;
import com.oz.bluelightfilter.activitys.SettingsActivity;
import com.oz.bluelightfilter.common.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {

    private Application app;
    private ServiceController<FilterService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Only onCreate runs here; notificationButtonsSendTheirActions reads the foreground
        // notification without sending any command, so it relies on create() posting it.
        service = Robolectric.buildService(FilterService.class).create();
    }

    private void send(String action) {
        // Flags 0 and start id 1 for each command; the tests depend only on the action.
        service.withIntent(new Intent(app, FilterService.class).setAction(action)).startCommand(0, 1);
    }

    private List<View> overlays() {
        // Overlays are added through the service's own WindowManager, and its shadow keeps the
        // list of attached views.
        WindowManager wm = (WindowManager) service.get().getSystemService(app.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static int color(View view) {
        // Each overlay's background is a ColorDrawable, so its ARGB value holds both the tint
        // colour and the intensity.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** The notification's content applied to a view, as the status bar shows it. */
    private View notificationView() {
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    private static int icon(View content, int id) {
        // getCreatedFromResId tells which drawable resource an icon was set from, which shows the
        // button's normal or pressed state.
        return shadowOf(((ImageView) content.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startAndStopAddAndRemoveBothOverlays() {
        send("action_notification_start");
        List<View> views = overlays();
        // Index 0 is the coloured tint and index 1 the black dim layer; by default they have alpha
        // 38 and alpha 25.
        assertEquals(2, views.size());
        assertTrue(App.isFilterOn());
        assertEquals(Color.argb(38, 255, 140, 0), color(views.get(0)));
        assertEquals(Color.argb(25, 0, 0, 0), color(views.get(1)));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The overlay must not take touches, or the screen beneath it would stop responding.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals("action_update_filter_switch_on", shadowOf(app).getBroadcastIntents().get(0).getAction());

        send("action_notification_start");
        // A second start must not add a second pair of overlays.
        assertEquals(2, overlays().size());

        send("action_notification_stop");
        assertTrue(overlays().isEmpty());
        assertFalse(App.isFilterOn());
        assertEquals("action_update_filter_switch_off", shadowOf(app).getBroadcastIntents().get(1).getAction());
        send("action_notification_stop");
        // Stopping an already stopped filter sends no further broadcast, so the count stays at
        // two.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void updatesRecolourTheAttachedOverlays() {
        send("action_notification_start");
        Prefs.putInt(app, "key_color__progress_alpha", 100);
        Prefs.putInt(app, "key_color_bg_progress_alpha", 40);
        Prefs.putInt(app, "key_select_scene_mode", 1002);
        send("action_notification_update_filter_mode");
        // Tint progress 100 gives alpha 191, about three quarters of 255, while dim progress 40
        // gives 102, which is 40% of 255; scene 1002 supplies the RGB 255, 110, 30.
        assertEquals(Color.argb(191, 255, 110, 30), color(overlays().get(0)));
        assertEquals(Color.argb(102, 0, 0, 0), color(overlays().get(1)));

        // a scene that the config does not list tints black
        Prefs.putInt(app, "key_select_scene_mode", 42);
        send("action_notification_update_filter_intensity");
        // Alpha 191 shows that the saved intensity still applies when the colour falls back to
        // black.
        assertEquals(Color.argb(191, 0, 0, 0), color(overlays().get(0)));
    }

    @Test
    public void notificationButtonsSendTheirActions() {
        Notification shown = notification();
        // The notification uses channel "00" at low importance and is ongoing, so the user cannot
        // swipe it away.
        assertEquals("00", shown.getChannelId());
        assertEquals(R.drawable.ic_eye, shown.getSmallIcon().getResId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("00").getImportance());

        View content = notificationView();
        assertEquals(R.drawable.ic_blue_light_normal, icon(content, R.id.filter));
        // Each layout carries a pending intent: filter and pause restart the service with their
        // actions, and settings opens SettingsActivity.
        content.findViewById(R.id.layout_filter).performClick();
        assertEquals("action_notification_filter_switch", shadowOf(app).getNextStartedService().getAction());
        content.findViewById(R.id.layout_pause).performClick();
        assertEquals("action_notification_pause", shadowOf(app).getNextStartedService().getAction());
        content.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The filter switch toggles the filter, and the icon turns pressed while the filter is on.
        send("action_notification_filter_switch");
        assertTrue(App.isFilterOn());
        assertEquals(R.drawable.ic_blue_light_pressed, icon(notificationView(), R.id.filter));
        send("action_notification_filter_switch");
        assertFalse(App.isFilterOn());
    }

    @Test
    public void pauseTakesOverlaysOffForAMinute() {
        send("action_notification_start");
        // Pausing removes the overlays but leaves the filter on, and the pause icon turns pressed.
        send("action_notification_pause");
        assertTrue(overlays().isEmpty());
        assertTrue(App.isFilterOn());
        assertEquals(R.drawable.ic_stop_pressed, icon(notificationView(), R.id.pause));

        // A second press after 30 seconds resumes early and puts both overlays back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        send("action_notification_pause");
        assertEquals(2, overlays().size());
        assertEquals(R.drawable.ic_stop_normal, icon(notificationView(), R.id.pause));
        // the first press's minute ends with the filter already back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // When the first press's timer fires, it must not pause or toggle again.
        assertEquals(2, overlays().size());
        assertEquals(R.drawable.ic_stop_normal, icon(notificationView(), R.id.pause));

        send("action_notification_pause");
        // A fresh pause holds through 59 seconds and ends by 61 seconds, when the overlays come
        // back and the saved pause flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(overlays().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, overlays().size());
        // The default is true, so this assertion passes only if false was actually stored.
        assertFalse(Prefs.getBoolean(app, "key_filter_paused", true));
    }

    @Test
    public void turningOffClearsAPause() {
        send("action_notification_start");
        send("action_notification_pause");
        // Stopping while paused clears the flag and resets the pause icon, so a later start is not
        // left paused.
        send("action_notification_stop");
        assertFalse(Prefs.getBoolean(app, "key_filter_paused", true));
        assertEquals(R.drawable.ic_stop_normal, icon(notificationView(), R.id.pause));

        // Pausing while the filter is off sets no flag, and the following start shows both
        // overlays.
        send("action_notification_pause");
        assertFalse(Prefs.getBoolean(app, "key_filter_paused", false));
        send("action_notification_start");
        assertEquals(2, overlays().size());
    }

    @Test
    public void notificationSwitchHidesAndShowsTheNotification() {
        // action_my_notification_stop takes the service out of the foreground.
        send("action_my_notification_stop");
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        Prefs.putBoolean(app, "key_notification_switch", false);
        // With the notification switch off, even a filter start keeps the notification hidden.
        send("action_notification_start");
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        Prefs.putBoolean(app, "key_notification_switch", true);
        send("action_my_notification_start");
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        assertNotEquals(null, notification());
    }

    @Test
    public void alarmsTurnTheFilterOnAndOffAndArmTheNextOne() {
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(app.ALARM_SERVICE);
        // An alarm start turns the filter on, adds both overlays and arms exactly one alarm for
        // the next event.
        send("action_alarm_start");
        assertTrue(App.isFilterOn());
        assertEquals(2, overlays().size());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        send("action_alarm_end");
        assertFalse(App.isFilterOn());
        assertTrue(overlays().isEmpty());

        com.oz.bluelightfilter.alarm.AlarmScheduler.cancelAlarm(app);
        // After cancelAlarm, peekNextScheduledAlarm finds nothing left.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
