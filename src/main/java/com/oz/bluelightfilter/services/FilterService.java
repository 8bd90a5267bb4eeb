/*
 * Runs as a foreground Android service that tints the screen with two overlay views: a top one
 * colored by the selected scene and a bottom black one for dimming. It switches them on and off in
 * response to intent actions from its notification buttons, alarms and settings. Every request
 * arrives through onStartCommand, which dispatches to turnOn, turnOff, pauseFilter, resumeFilter
 * or the color and notification helpers. The on state lives in App.isFilterOn and the paused state
 * in the key_filter_paused preference. The local filterOn and stopIconNormal fields only pick the
 * notification icons, so each change rebuilds the notification afterwards.
 */
package com.oz.bluelightfilter.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.orhanobut.logger.Logger;
import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.Views.FilterView;
import com.oz.bluelightfilter.analytics.AnalyticsFacade;
import com.oz.bluelightfilter.activitys.SettingsActivity;
import com.oz.bluelightfilter.alarm.AlarmScheduler;
import com.oz.bluelightfilter.conf.RemoteConfigManager;
import com.oz.bluelightfilter.conf.entity.SceneConfig;
import com.oz.bluelightfilter.conf.entity.SceneEntity;
import com.oz.bluelightfilter.helper.OverlayHelper;
import com.oz.bluelightfilter.common.Prefs;
import com.oz.bluelightfilter.util.FilterUsageTimer;

import java.lang.reflect.Method;
import java.util.List;

public class FilterService extends Service {

    private static final String TAG = FilterService.class.getSimpleName();

    /**
     * The top overlay carries the scene color tint and the bottom one a black dimming layer. Both
     * are created once in onCreate and then added to or removed from the window as the filter
     * toggles.
     */
    private FilterView topOverlay;
    private FilterView bottomOverlay;
    private RemoteViews notificationViews;
    /**
     * Toggled on every turnOn or turnOff that gets past its guard, and read only to choose the
     * filter icon in the notification.
     */
    private boolean filterOn = false;
    /**
     * Toggled on each pause, on each resume, and by turnOff when a pause is in progress; it
     * chooses the stop icon.
     */
    private boolean stopIconNormal = true;
    /**
     * The pending auto-resume timer for a pause, kept so a later press, resumeFilter or turnOff
     * can cancel it.
     */
    private CountDownTimer pauseTimer;

    /**
     * Delivers an action string to onStartCommand by starting this service, which creates it first
     * if it is not running.
     */
    public static void sendAction(Context context, String action){
        Intent intent = new Intent(context, FilterService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // The overlays must exist before onStartCommand runs, because the toggle, pause and color
        // actions dereference them.
        initOverlays();
    }

    private void initOverlays(){
        topOverlay = new FilterView(this);
        bottomOverlay = new FilterView(this);
        applyFilterColor();
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, so null intents and null actions are
        // ignored while the service stays sticky.
        if(intent == null) return START_STICKY;
        String action = intent.getAction();
        if(action == null) return START_STICKY;
        Logger.i("action = %s", action);
        switch (action){
            // Start and stop can be sent repeatedly because turnOn and turnOff return early when
            // already in that state.
            case "action_notification_start":
                turnOn();
                collapseStatusBar();
                break;

            case "action_notification_stop":
                turnOff();
                collapseStatusBar();
                break;

            // Chooses the direction from the global flag, then logs the resulting state; for
            // example, a press while off turns the filter on and logs
            // Notification_Bluelightswitch_on.
            case "action_notification_filter_switch": {
                if (!App.isFilterOn()) {
                    turnOn();
                } else {
                    turnOff();
                }
                AnalyticsFacade.logEvent("Notification_Bluelightswitch_" + (App.isFilterOn() ? "on" : "off"));

                collapseStatusBar();
            } break;

            case "action_notification_pause":{
                AnalyticsFacade.logEvent("Notification_Stopswitch");

               // Pausing only applies while the filter is on. Each press replaces the one-minute
               // timer, and onFinish resumes only if the filter is still on by then.
               if(App.isFilterOn()) {
                   if(pauseTimer != null)pauseTimer.cancel();
                   // resume automatically after one minute of pause
                   pauseTimer = new CountDownTimer(60 * 1000, 1000) {
                       @Override
                       public void onTick(long millisUntilFinished) {
                           Log.d(TAG, "onTick: ");
                       }

                       @Override
                       public void onFinish() {
                           if(App.isFilterOn()) {
                               resumeFilter();
                           }
                       }
                   }.start();

                   // If already paused, the press resumes at once and resumeFilter cancels the
                   // timer just started. Otherwise the overlays come off until the timer or
                   // another press restores them.
                   if (isPaused()) {
                       resumeFilter();
                   } else {
                       pauseFilter();
                   }
               }
                collapseStatusBar();
            }break;

            // All three settings changes take the same path: colors are recomputed from
            // preferences, then both overlays are updated in the window so the new colors show.
            case "action_notification_update_filter_mode":
            case "action_notification_update_filter_intensity":
            case "action_notification_update_filter_dim":
                applyFilterColor();
                updateOverlays();
                break;
            // Showing or hiding only affects the notification; the overlays stay as they are.
            case "action_my_notification_start":
                showNotification();
                break;
            case "action_my_notification_stop":
                hideNotification();
                break;

            // Alarms are scheduled again each time one fires, before the filter is switched.
            case "action_alarm_start":
                AlarmScheduler.scheduleAlarms(this);
                turnOn();
                break;
            case "action_alarm_end":
                AlarmScheduler.scheduleAlarms(this);
                turnOff();
                break;
            default:break;
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        // Removes the overlays and closes the usage record if the filter is still on; does nothing
        // when it is already off.
        turnOff();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        // Returning null means clients cannot bind; the service is driven only through started
        // intents.
        return null;
    }


    private void showNotification() {
        // The default is true, so the notification shows unless switched off; when it is off, the
        // service also leaves the foreground state.
        if(!Prefs.getBoolean(this, "key_notification_switch", true)){
            hideNotification();
            return;
        }
        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent filterIntent = new Intent(context, FilterService.class);
        filterIntent.setAction("action_notification_filter_switch");
        // Request codes 2, 1 and 0 keep the three PendingIntents apart, and FLAG_UPDATE_CURRENT
        // refreshes an existing one instead of making another.
        PendingIntent pendingFilter = PendingIntent.getService(context, 2, filterIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pauseIntent = new Intent(context, FilterService.class);
        pauseIntent.setAction("action_notification_pause");
        PendingIntent pendingPause = PendingIntent.getService(context, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingSetting = PendingIntent.getActivity(context, 0, new Intent(context, SettingsActivity.class), 0);

        // The RemoteViews is rebuilt on every call so the icons reflect the current filterOn and
        // stopIconNormal values.
        notificationViews = new RemoteViews(getPackageName(), R.layout.remoteview_notification);
        notificationViews.setOnClickPendingIntent(R.id.layout_filter, pendingFilter);
        notificationViews.setOnClickPendingIntent(R.id.layout_pause, pendingPause);
        notificationViews.setOnClickPendingIntent(R.id.layout_setting, pendingSetting);

        notificationViews.setImageViewResource(R.id.filter, filterOn ? R.drawable.ic_blue_light_pressed : R.drawable.ic_blue_light_normal);
        notificationViews.setImageViewResource(R.id.pause, stopIconNormal ? R.drawable.ic_stop_normal : R.drawable.ic_stop_pressed);
        notificationViews.setImageViewResource(R.id.setting, R.drawable.ic_settings);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "00")
                .setOngoing(true)
                .setContent(notificationViews)
                .setSmallIcon(R.drawable.ic_eye)
                .setAutoCancel(false);

        // Channels exist only from API 26, and creating a channel id that already exists leaves
        // that channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("00", "BlueLight Filter Status", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("00");
        }

        Notification notification = builder.build();
        // Reusing id 2 makes each call replace the same ongoing notification rather than add
        // another.
        startForeground(2, notification);
    }

    private void hideNotification(){
        stopForeground(true);
    }

    // collapses the notification shade through the hidden status bar service
    public void collapseStatusBar() {
        Context context = getApplicationContext();
        try {
            // collapsePanels is looked up by reflection. Any failure, including a null service, is
            // caught and printed, so the calling action still completes.
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse = statusBarService.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void turnOn(){
        // Returning early when already on keeps the overlays from being added a second time.
        if(App.isFilterOn()) return;
        OverlayHelper.addOverlay(topOverlay.getmWm(), topOverlay, topOverlay.getmParams());
        OverlayHelper.addOverlay(bottomOverlay.getmWm(), bottomOverlay, bottomOverlay.getmParams());
        App.getInstance().setFilterOn(true);

        // The usage timing started here is closed by recordHistory in turnOff. The current scene
        // mode, default 1000, is passed along with it.
        FilterUsageTimer.recordStart(System.currentTimeMillis());
        FilterUsageTimer.switchMode(Prefs.getInt(App.getInstance(), "key_select_scene_mode", 1000));

        Intent intent = new Intent();
        // Other components can listen for this broadcast to follow the on state.
        intent.setAction("action_update_filter_switch_on");
        sendBroadcast(intent);

        filterOn = !filterOn;
        showNotification();
    }

    private void turnOff(){
        if(!App.isFilterOn()) return;
        OverlayHelper.removeOverlay(topOverlay.getmWm(), topOverlay);
        OverlayHelper.removeOverlay(topOverlay.getmWm(), bottomOverlay);
        App.getInstance().setFilterOn(false);

        FilterUsageTimer.recordHistory();
        FilterUsageTimer.recordModeTime(Prefs.getInt(App.getInstance(), "key_select_scene_mode", 1000));

        Intent intent = new Intent();
        intent.setAction("action_update_filter_switch_off");
        sendBroadcast(intent);

        filterOn = !filterOn;
        // A pause in progress is cleared, its timer cancelled and the stop icon flipped back, so
        // the next turnOn does not begin paused.
        if(isPaused()){
            if(pauseTimer != null)pauseTimer.cancel();
            Prefs.putBoolean(App.getInstance(), "key_filter_paused", false);
            stopIconNormal = !stopIconNormal;
        }
        showNotification();
    }

    /**
     * Pausing removes the overlays but leaves App.isFilterOn true, so the filter still counts as
     * on and the one-minute timer can restore it.
     */
    private void pauseFilter(){
        OverlayHelper.removeOverlay(topOverlay.getmWm(), topOverlay);
        OverlayHelper.removeOverlay(topOverlay.getmWm(), bottomOverlay);

        Prefs.putBoolean(getApplicationContext(), "key_filter_paused", true);
        stopIconNormal = !stopIconNormal;
        showNotification();
    }

    private void resumeFilter(){
        // Cancelling first stops a pending timer from resuming a second time later.
        if(pauseTimer != null)pauseTimer.cancel();
        OverlayHelper.addOverlay(topOverlay.getmWm(), topOverlay, topOverlay.getmParams());
        OverlayHelper.addOverlay(topOverlay.getmWm(), bottomOverlay, bottomOverlay.getmParams());

        Prefs.putBoolean(getApplicationContext(), "key_filter_paused", false);
        stopIconNormal = !stopIconNormal;
        showNotification();
    }


    private void updateOverlays(){
        Context context = getApplicationContext();
        OverlayHelper.updateOverlay(context, topOverlay, topOverlay.getmParams());
        OverlayHelper.updateOverlay(context, bottomOverlay, bottomOverlay.getmParams());
    }

    private void applyFilterColor(){
        Context context = getApplicationContext();

        // scale the stored progress values to alpha values
        int progressAlpha = (int)(Prefs.getInt(context, "key_color__progress_alpha", 20) * 1.9125);
        int bgProgressAlpha = (int)(Prefs.getInt(context, "key_color_bg_progress_alpha", 10) * 2.5500000000000003);

        // The tint color comes from the remote scene config for the selected mode; the dim layer
        // is always black.
        int[] color = getSceneColor(Prefs.getInt(App.getInstance(), "key_select_scene_mode", 1000));
        topOverlay.setBackgroundColor(
                Color.argb(progressAlpha, color[0], color[1], color[2])
        );

        bottomOverlay.setBackgroundColor(
                Color.argb(bgProgressAlpha, 0, 0, 0)
        );
    }

    /**
     * Linear search of the remote scene group by id. A missing config, an empty group or an
     * unknown id returns {0, 0, 0}, which the caller turns into a black tint.
     */
    private int[] getSceneColor(int id){
        SceneConfig sceneConfig = RemoteConfigManager.getInstance().getSceneConfig();
        if(sceneConfig == null) return new int[3];
        List<SceneEntity> sceneGroup = sceneConfig.getSceneGroup();
        if(sceneGroup == null || sceneGroup.isEmpty()) return new int[3];
        for (SceneEntity entity: sceneGroup) {
            if(id == entity.getId()){
                return entity.getColor_temp_rgb();
            }
        }
        return new int[3];
    }

    /**
     * The paused state is read from preferences on each call rather than cached in a field.
     */
    private boolean isPaused(){
        return Prefs.getBoolean(getApplicationContext(), "key_filter_paused", false);
    }

}
