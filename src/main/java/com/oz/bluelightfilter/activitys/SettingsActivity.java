/*
 * Runs the filter settings screen: a master on/off switch, intensity and dim sliders, scene-mode
 * buttons, a nightly timer range, a notification toggle, sharing, feedback, a once-a-day rating
 * prompt and an ad card. The UI does not apply the filter itself. Each change is written to Prefs
 * and then sent to FilterService as a bare action string, so the service acts on the stored
 * values. onCreate loads config and prefs, binds views, fills controls and only then attaches
 * listeners. onResume checks permission, restarts the usage clock and loads the ad. onStop records
 * usage and stops the clock. A broadcast receiver keeps the master switch in step with filter
 * changes made elsewhere.
 */
package com.oz.bluelightfilter.activitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.Views.MyNumberPicker;
import com.oz.bluelightfilter.ad.AdCardController;
import com.oz.bluelightfilter.ad.AdListener;
import com.oz.bluelightfilter.alarm.AlarmScheduler;
import com.oz.bluelightfilter.alarm.AlarmTime;
import com.oz.bluelightfilter.analytics.AnalyticsFacade;
import com.oz.bluelightfilter.common.DensityUtil;
import com.oz.bluelightfilter.common.PermissionUtil;
import com.oz.bluelightfilter.common.Prefs;
import com.oz.bluelightfilter.common.ShareText;
import com.oz.bluelightfilter.common.ShareUtil;
import com.oz.bluelightfilter.common.WindowUtil;
import com.oz.bluelightfilter.conf.RemoteConfigManager;
import com.oz.bluelightfilter.conf.entity.AdCardEntity;
import com.oz.bluelightfilter.conf.entity.AdConfig;
import com.oz.bluelightfilter.conf.entity.SceneConfig;
import com.oz.bluelightfilter.conf.entity.SceneEntity;
import com.oz.bluelightfilter.services.FilterService;
import com.oz.bluelightfilter.util.FeedbackHelper;
import com.oz.bluelightfilter.util.FilterUsageTimer;
import com.oz.bluelightfilter.util.SceneHelpDialog;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click, checked-change and seek-bar listener, so each shared callback
 * dispatches on the view id.
 */
public class SettingsActivity extends AppCompatActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    // 时钟更新定时器
    private Timer clockTimer;

    // 场景模式
    private LinearLayout sceneContainer;
    /**
     * Remote scene list, or null when remote config has none; refreshSceneList then leaves the
     * container untouched.
     */
    private SceneConfig sceneConfig;
    /**
     * Id of the highlighted scene, mirrored in the "key_select_scene_mode" pref; defaults to 1000
     * when nothing is saved.
     */
    private int selectedSceneId;

    // 广告
    private ViewGroup adContainer;
    /**
     * Remote ad config read once in loadSettings; loadAd only ever uses its first card.
     */
    private AdConfig adConfig;
    /**
     * Current ad card; kept across onResume calls so a loaded but unrendered ad can be shown
     * instead of fetching a new one.
     */
    private AdCardController adController;

    // 广播接收器（接收滤镜开关变更）
    private FilterSwitchReceiver filterReceiver;

    // 使用时长、强度、亮度与定时范围的显示
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView intensityValueText;
    private TextView dimValueText;
    private TextView rangeText;

    private CardView autoTimerCard;
    private CardView feedbackCard;
    private Switch filterSwitch;
    private Switch notificationSwitch;
    private Switch timerSwitch;
    private SeekBar intensitySeekBar;
    private SeekBar dimSeekBar;
    /**
     * Last saved timer range, cached by updateRangeText so the picker dialog opens on the stored
     * times.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Slider values as read from prefs at startup; later slider moves write prefs directly and do
     * not update these.
     */
    private int intensity;
    private int dim;

    /**
     * Replaced by the resource label arrays in loadSettings; index = hour (0-23) or minute (0-59).
     */
    private String[] hourLabels = new String[24];
    private String[] minuteLabels = new String[60];

    // Picker 成员（用于动态设置值）
    private MyNumberPicker pickerStartHour;
    private MyNumberPicker pickerStartMinute;
    private MyNumberPicker pickerEndHour;
    private MyNumberPicker pickerEndMinute;

    /**
     * Rating dialog state: 0 = no stars touched yet, 1 = three stars or fewer, 2 = more than
     * three.
     */
    private int ratingChoice;

    /**
     * Launch helper used from the main screen; the "from" extra marks this entry so
     * applyPowerState trusts the passed power flag instead of the app state.
     */
    public static void start(Context ctx, boolean powerOn) {
        Intent starter = new Intent(ctx, SettingsActivity.class);
        starter.putExtra("power", powerOn);
        starter.putExtra("from", "main");
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent and black before the layout is inflated.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowUtil.setStatusBarColor(window, Color.BLACK);

        setContentView(R.layout.activity_settings_new);
        // Must run before initAlarmSwitch, whose updateRangeText indexes into the label arrays
        // loaded here.
        loadSettings();
        // Views are looked up before any init method touches them, and listeners are attached last
        // in bindListeners. Setting the initial progress and checked states therefore fires no
        // handlers: no pref rewrites, no service actions and no alarm rescheduling.
        bindViews();
        updateTimeDisplay();
        refreshSceneList();
        applyPowerState(getIntent().getBooleanExtra("power", false));
        initIntensity();
        initDim();
        initAlarmSwitch();
        initNotificationSwitch();
        bindListeners();
        registerFilterReceiver();

        // 每天一次评分弹窗
        long todayRatingTimestamp = Prefs.getLong(App.getInstance(), "key_show_rate_today_temp", 0L);
        if (System.currentTimeMillis() - todayRatingTimestamp >= AlarmManager.INTERVAL_DAY) {
            if (shouldShowRating()) {
                showRatingDialog();
            }
        }

        // Only start() sets "from", so an entry without it counts as coming from the notification.
        if (getIntent().getStringExtra("from") == null) {
            // Notification 进入
            AnalyticsFacade.logEvent("Notification_Settingswitch");
        }

        // Looked up here but first used by loadAd in onResume, which always runs after onCreate.
        adContainer = findViewById(R.id.ad_container);
        adContainer.setLayoutTransition(createLayoutTransition());
    }

    /**
     * Called on each resume. Without permission, it stops the filter, closes any live
     * MainActivity, starts a fresh one and closes this screen. If permission is held, nothing
     * happens.
     */
    private void handleFilterDisabled() {
        if (!PermissionUtil.hasPermission(this)) {
            FilterService.sendAction(this, "action_notification_stop");

            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
                MainActivity.instance = null;
            }

            MainActivity.start(this);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes this activity. The extra step also closes the main screen, so
        // back leaves both.
        super.onBackPressed();

        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
            MainActivity.instance = null;
        }

        finish();
    }

    /**
     * Loads the ad card on each resume. A controller that is not ready gets its pending ad
     * rendered instead of a new request. Otherwise the old controller is released and a new one is
     * built for the first configured card. An empty config makes the method return after logging a
     * pull failure.
     */
    private void loadAd() {
        if (!isAdConfigValid()) return;

        if (adController != null && !adController.getReady()) {
            Logger.t("ADLOG").d("has unConverted ad");
            adController.renderPendingAd();
            return;
        }
        destroyAd();

        AdCardEntity adCardEntity = adConfig.getAdCards().get(0);
        adController = new AdCardController(this, adContainer, adCardEntity.getIndex(), getLifecycle());
        // After a user close or a click the controller is released and disposed. The field is not
        // cleared, so the next loadAd or destroyAd still handles it.
        adController.load(adCardEntity, new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.t("ADLOG").d("ad onUserClose");
                adController.release();
                adController.dispose();
            }

            @Override
            public void onAdSourceLoaded(String adId) {
                AnalyticsFacade.logEventText("AD_Show", adId);
                Logger.t("ADLOG").d("ad show " + adId);
            }

            @Override
            public void onAdClicked(String adId) {
                try {
                    // Any exception while reading the A/B ad-button type falls back to the
                    // "AD_Click_Others" event name.
                    AnalyticsFacade.logEventText("AD_Click_" + RemoteConfigManager.getInstance().getAbTestConfig().getAdBtn().getType(), adId);
                } catch (Exception e) {
                    AnalyticsFacade.logEventText("AD_Click_Others", adId);
                }
                adController.release();
                adController.dispose();
                Logger.t("ADLOG").d("ad onClick");
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdLoadFailed() {
                Logger.t("ADLOG").d("ad load failed");
            }
        });
    }

    /**
     * True only when the config exists and has at least one ad card. That guarantees the get(0) in
     * loadAd.
     */
    private boolean isAdConfigValid() {
        Logger.t("ADLOG").d("check ad config");
        boolean isAdConfigEmpty = adConfig == null || adConfig.getAdCards() == null || adConfig.getAdCards().isEmpty();
        Logger.t("ADLOG").d("adConfigIsEmpty %s", isAdConfigEmpty);
        if (isAdConfigEmpty) {
            AnalyticsFacade.logEventText("AD_Pull_Fail_Setting", "config null");
            return false;
        }
        return true;
    }

    private void loadSettings() {
        // Also read by the scene click handler after selectScene has stored a new id.
        selectedSceneId = Prefs.getInt(App.getInstance(), "key_select_scene_mode", 1000);

        hourLabels = getResources().getStringArray(R.array.hours_picker_array);
        minuteLabels = getResources().getStringArray(R.array.minutes_picker_array);

        sceneConfig = RemoteConfigManager.getInstance().getSceneConfig();
        adConfig = RemoteConfigManager.getInstance().getAdConfig();
    }

    /**
     * Rebuilds the scene row from scratch on each call, so a selection change is shown by
     * redrawing every item. The selected item loads its pressed icon. Null entries are skipped. A
     * null or empty group leaves the existing views as they are.
     */
    private void refreshSceneList() {
        if (sceneConfig == null) return;

        List<SceneEntity> sceneMenuList = sceneConfig.getSceneGroup();
        if (sceneMenuList == null || sceneMenuList.isEmpty()) return;

        sceneContainer.removeAllViews();

        for (int i = 0; i < sceneMenuList.size(); i++) {
            SceneEntity sceneMenuEntity = sceneMenuList.get(i);
            if (sceneMenuEntity == null) continue;

            View sceneView = LayoutInflater.from(this).inflate(R.layout.item_scene_mode, null);

            // The entity rides on the view tag, so one listener shape serves every item without
            // capturing the loop variable.
            sceneView.setTag(sceneMenuEntity);
            sceneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneEntity selectEntity = (SceneEntity) v.getTag();
                    SettingsActivity.this.selectScene(selectEntity);
                    // Reads the pref after selectScene has written it. The mode passed is the new
                    // scene's id, or the unchanged one if the same scene was tapped again.
                    FilterUsageTimer.switchMode(Prefs.getInt(App.getInstance(), "key_select_scene_mode", 1000));
                    AnalyticsFacade.logEvent("RP_SceneClick_" + selectEntity.getId());
                    // Sent even when the same scene is re-tapped, so tapping any scene also turns
                    // the filter on.
                    FilterService.sendAction(SettingsActivity.this, "action_notification_start");
                }
            });

            ImageView iv = sceneView.findViewById(R.id.iv_scene);
            TextView tv = sceneView.findViewById(R.id.tv_scene);

            boolean isSelected = selectedSceneId == sceneMenuEntity.getId();
            String iconUrl = isSelected ? sceneMenuEntity.getIcon_press() : sceneMenuEntity.getIcon();

            // Both placeholder and error use the default scene drawable, so a missing or failed
            // icon URL still shows an image.
            Glide.with(this)
                    .load(iconUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.scene_mode).error(R.drawable.scene_mode))
                    .into(iv);

            tv.setText(sceneMenuEntity.getName());
            tv.setTextColor(getResources().getColor(R.color.black));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gap of 16 dp after each item except the last; with three scenes, items 0 and 1 get
            // the margin and item 2 does not.
            if (i < sceneMenuList.size() - 1) {
                params.rightMargin = DensityUtil.dpToPx(App.getInstance(), 16f);
            }
            sceneView.setLayoutParams(params);

            sceneContainer.addView(sceneView);
        }
    }

    /**
     * Re-selecting the current scene does nothing. Otherwise it saves the id, redraws the row and
     * asks the service to switch filter mode.
     */
    private synchronized void selectScene(SceneEntity sceneEntity) {
        int curSelectId = sceneEntity.getId();

        if (selectedSceneId == curSelectId) {
            return;
        }

        selectedSceneId = curSelectId;
        Prefs.putInt(App.getInstance(), "key_select_scene_mode", selectedSceneId);
        refreshSceneList();
        FilterService.sendAction(SettingsActivity.this, "action_notification_update_filter_mode");
    }

    private void bindViews() {
        filterSwitch = findViewById(R.id.filter_switch);

        hourText = findViewById(R.id.time_hour);
        minuteText = findViewById(R.id.time_minute);
        secondText = findViewById(R.id.time_second);
        intensitySeekBar = findViewById(R.id.seekBar_Intensity);
        intensityValueText = findViewById(R.id.progress_Intensity);
        dimSeekBar = findViewById(R.id.seekBar_Dim);
        dimValueText = findViewById(R.id.progress_Dim);

        autoTimerCard = findViewById(R.id.auto_timer);
        rangeText = findViewById(R.id.range_timer);
        timerSwitch = findViewById(R.id.switch_timer);
        notificationSwitch = findViewById(R.id.switch_notification);

        feedbackCard = findViewById(R.id.feedback);

        sceneContainer = findViewById(R.id.ll_scene_mode);
    }

    private void bindListeners() {
        // Uses a click listener, not a checked-change listener. Programmatic setChecked calls
        // (from applyPowerState or the broadcast receiver) therefore never send start or stop
        // actions back to the service.
        View.OnClickListener filterSwitchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterSwitch.isChecked()) {
                    AnalyticsFacade.logEvent("RP_switch_on");
                    FilterService.sendAction(SettingsActivity.this, "action_notification_start");
                } else {
                    AnalyticsFacade.logEvent("RP_switch_off");
                    FilterService.sendAction(SettingsActivity.this, "action_notification_stop");
                }
            }
        };

        findViewById(R.id.scene_help).setOnClickListener(this);
        filterSwitch.setOnClickListener(filterSwitchListener);
        intensitySeekBar.setOnSeekBarChangeListener(this);
        dimSeekBar.setOnSeekBarChangeListener(this);
        autoTimerCard.setOnClickListener(this);
        timerSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_twitter).setOnClickListener(this);
        findViewById(R.id.share_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);

        feedbackCard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs before the clock and ad work, and may finish this activity right away when
        // permission is missing.
        handleFilterDisabled();
        startClock();
        AnalyticsFacade.logEvent("RP_show");
        loadAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnalyticsFacade.logEvent("Notification_Settingswitch");
    }

    /**
     * Fills the usage clock once at creation, before startClock begins ticking in onResume.
     * FilterUsageTimer splits the day's total seconds into static hour, minute and second fields,
     * and each is zero-padded to two digits: 7 h 5 min 42 s shows as "07", "05", "42".
     */
    private void updateTimeDisplay() {
        long todayTotalSecond = FilterUsageTimer.getTodayTotalSeconds();
        FilterUsageTimer.updateDuration(todayTotalSecond);

        long todayEnterTimestamp = Prefs.getLong(App.getInstance(), "key_enter_setting_today_temp", 0L);
        long curTimestamp = System.currentTimeMillis();
        // Logs the day's usage at most once per rolling 24 hours, not once per calendar day: an
        // entry at 23:00 followed by one at 08:00 the next day logs only the first.
        if (curTimestamp - todayEnterTimestamp >= AlarmManager.INTERVAL_DAY) {
            Prefs.putLong(App.getInstance(), "key_enter_setting_today_temp", curTimestamp);
            AnalyticsFacade.logEventText("RP_head_timeshow", String.valueOf(todayTotalSecond));
        }

        String hourStr = FilterUsageTimer.hours < 10 ? "0" + FilterUsageTimer.hours : String.valueOf(FilterUsageTimer.hours);
        String minuteStr = FilterUsageTimer.minutes < 10 ? "0" + FilterUsageTimer.minutes : String.valueOf(FilterUsageTimer.minutes);
        String secondStr = FilterUsageTimer.seconds < 10 ? "0" + FilterUsageTimer.seconds : String.valueOf(FilterUsageTimer.seconds);

        hourText.setText(hourStr);
        minuteText.setText(minuteStr);
        secondText.setText(secondStr);
    }

    private void startClock() {
        // Daemon timer, so it never keeps the process alive. Each onResume replaces the one before
        // and onStop cancels it.
        if (clockTimer != null) clockTimer.cancel();
        clockTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the text is built here and each TextView is updated
                // through post onto the UI thread.
                long todayTotalSecond = FilterUsageTimer.getTodayTotalSeconds();
                FilterUsageTimer.updateDuration(todayTotalSecond);
                String hourStr = FilterUsageTimer.hours < 10 ? "0" + FilterUsageTimer.hours : String.valueOf(FilterUsageTimer.hours);
                String minuteStr = FilterUsageTimer.minutes < 10 ? "0" + FilterUsageTimer.minutes : String.valueOf(FilterUsageTimer.minutes);
                String secondStr = FilterUsageTimer.seconds < 10 ? "0" + FilterUsageTimer.seconds : String.valueOf(FilterUsageTimer.seconds);

                hourText.post(new Runnable() {
                    @Override
                    public void run() {
                        hourText.setText(hourStr);
                    }
                });
                minuteText.post(new Runnable() {
                    @Override
                    public void run() {
                        minuteText.setText(minuteStr);
                    }
                });
                secondText.post(new Runnable() {
                    @Override
                    public void run() {
                        secondText.setText(secondStr);
                    }
                });
            }
        };
        // First tick runs immediately, then once every 1000 ms until the timer is cancelled.
        clockTimer.schedule(task, new Date(System.currentTimeMillis()), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Usage is stored and a new start time is stamped on each stop, paired with cancelling the
        // per-second clock.
        FilterUsageTimer.recordHistory();
        FilterUsageTimer.recordStart(System.currentTimeMillis());
        if (clockTimer != null) clockTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver stays active while the activity is
        // stopped.
        unregisterFilterReceiver();
        destroyAd();
    }

    private void destroyAd() {
        Logger.t("ADLOG").d("destroyAd");
        if (adController != null) {
            adController.release();
            adController.dispose();
            adController = null;
        }
    }

    private void initAlarmSwitch() {
        // Runs before listeners are attached, so restoring the switch does not reschedule alarms.
        boolean isAlarmOn = Prefs.getBoolean(this, "key_alarm_switch", false);
        timerSwitch.setChecked(isAlarmOn);
        updateRangeText();
    }

    private void initNotificationSwitch() {
        boolean isNotificationOn = Prefs.getBoolean(this, "key_notification_switch", true);
        notificationSwitch.setChecked(isNotificationOn);
    }

    /**
     * Chooses the switch state and pushes it to the service. Entries from start() use the passed
     * flag. Entries without "from" read App.isFilterOn(). Either way the service is sent a
     * matching start or stop action.
     */
    private void applyPowerState(boolean powerOn) {
        boolean isPowerOn = App.isFilterOn();

        if (getIntent().getStringExtra("from") != null) {
            // 带有来源时使用传入的开关状态
            isPowerOn = powerOn;
        }

        filterSwitch.setChecked(isPowerOn);

        if (isPowerOn) {
            FilterService.sendAction(SettingsActivity.this, "action_notification_start");
        } else {
            FilterService.sendAction(SettingsActivity.this, "action_notification_stop");
        }
    }

    private void initIntensity() {
        // Stored percentage with a default of 20; the dim slider below defaults to 10.
        intensity = Prefs.getInt(this, "key_color__progress_alpha", 20);
        Log.d(TAG, "initIntensity: " + intensity);
        intensityValueText.setText(intensity + "%");
        intensitySeekBar.setProgress(intensity);
    }

    private void initDim() {
        dim = Prefs.getInt(this, "key_color_bg_progress_alpha", 10);
        Log.d(TAG, "initDim: " + dim);
        dimValueText.setText(dim + "%");
        dimSeekBar.setProgress(dim);
    }

    /**
     * All four share buttons send the same text, a ShareText prefix plus the share_content string,
     * each to a different target package or to the system chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_facebook:
                AnalyticsFacade.logEvent("RP_Share_Facebook");
                ShareUtil.shareToApp(this, "com.facebook.katana", ShareText.getPrefix() + " " + getString(R.string.share_content));
                break;
            case R.id.share_whatsapp:
                AnalyticsFacade.logEvent("RP_Share_WhatsApp");
                ShareUtil.shareTextToApp(this, "com.whatsapp", ShareText.getPrefix() + " " + getString(R.string.share_content));
                break;
            case R.id.share_twitter:
                AnalyticsFacade.logEvent("RP_Share_Twitter");
                ShareUtil.shareTextToApp(this, "com.twitter.android", ShareText.getPrefix() + " " + getString(R.string.share_content));
                break;
            case R.id.share_more:
                AnalyticsFacade.logEvent("RP_Share_More");
                ShareUtil.shareWithChooser(this, ShareText.getPrefix() + " " + getString(R.string.share_content));
                break;
            case R.id.scene_help:
                SceneHelpDialog.show(this, sceneConfig);
                AnalyticsFacade.logEvent("RP_SceneHelp_click");
                break;
            case R.id.feedback:
                FeedbackHelper.sendFeedback(this);
                break;
            case R.id.auto_timer:
                showTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar_Intensity:
                intensityValueText.setText(progress + "%");
                Prefs.putInt(SettingsActivity.this, "key_color__progress_alpha", progress);
                Log.d(TAG, "onProgressChanged1: " + progress);
                Intent intentAlpha = new Intent(this, FilterService.class);
                intentAlpha.setAction("action_notification_update_filter_intensity");
                startService(intentAlpha);
                break;

            case R.id.seekBar_Dim:
                dimValueText.setText(progress + "%");
                Prefs.putInt(SettingsActivity.this, "key_color_bg_progress_alpha", progress);
                Log.d(TAG, "onProgressChanged2: " + progress);
                Intent intentDim = new Intent(this, FilterService.class);
                intentDim.setAction("action_notification_update_filter_dim");
                startService(intentDim);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekBar_Intensity:
                AnalyticsFacade.logEventInt("RP_intensity_num", seekBar.getProgress());
                break;
            case R.id.seekBar_Dim:
                AnalyticsFacade.logEventInt("RP_Dim_num", seekBar.getProgress());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_timer:
                AnalyticsFacade.logEvent("RP_clock__10" + (isChecked ? "TRUE" : "FALSE"));
                Prefs.putBoolean(this, "key_auto_timer_switch", isChecked);
                AlarmScheduler.cancelAlarm(SettingsActivity.this);
                Prefs.putBoolean(App.getInstance(), "key_alarm_switch", isChecked);
                if (isChecked) {
                    AlarmScheduler.scheduleAlarms(SettingsActivity.this);
                }
                break;

            case R.id.switch_notification:
                AnalyticsFacade.logEvent("RP_Notification_" + (isChecked ? "TRUE" : "FALSE"));
                // The choice is stored before the service is told, so the service sees the new
                // value however it reads it.
                if (isChecked) {
                    Prefs.putBoolean(this, "key_notification_switch", true);
                    Intent intent = new Intent(this, FilterService.class);
                    intent.setAction("action_my_notification_start");
                    startService(intent);
                } else {
                    Prefs.putBoolean(this, "key_notification_switch", false);
                    Intent intent = new Intent(this, FilterService.class);
                    intent.setAction("action_my_notification_stop");
                    startService(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the rating prompt, whose single button changes meaning with the stars chosen.
     * Feedback is the default when no stars are touched. Showing the dialog stamps the daily-limit
     * pref checked in onCreate.
     */
    private void showRatingDialog() {
        Log.d(TAG, "showRatingDialog: ");

        ratingChoice = 0;

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogContent = getLayoutInflater().inflate(R.layout.dialog_rating_view, null);
        final TextView okText = dialogContent.findViewById(R.id.ok);
        RatingBar ratingBar = dialogContent.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // With a whole-star bar, 1-3 stars choose feedback and 4-5 choose the store; 3.5
                // would also go to the store.
                if (rating <= 3.0) {
                    okText.setText(getResources().getString(R.string.rating_feedback));
                    ratingChoice = 1;
                } else if (rating > 3.0) {
                    okText.setText(getResources().getString(R.string.rating_rate_us));
                    ratingChoice = 2;
                }
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Choices 0 and 1 send feedback. Choice 2 opens the store
                                      // and stores the opt-out flag, after which shouldShowRating
                                      // always returns false.
                                      if (!(ratingChoice == 0 || ratingChoice == 1)) {
                                          if (ratingChoice == 2) {
                                              AnalyticsFacade.logEvent("Rate_gotoGP");
                                              openPlayStore();
                                              Prefs.putBoolean(SettingsActivity.this, "key_need_show_rate_dialog", false);
                                              dialog.dismiss();
                                          }
                                      } else {
                                          AnalyticsFacade.logEvent("Rate_SEND FEEDBACKS");
                                          FeedbackHelper.sendFeedback(SettingsActivity.this);
                                          dialog.dismiss();
                                      }
                                  }
                              }

        );

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsFacade.logEvent("Rate_popup_Cancel");
            }
        });

        dialog.setView(dialogContent);
        dialog.show();

        // Stamped when shown, not when answered, so a cancelled prompt still waits 24 hours.
        Prefs.putLong(App.getInstance(), "key_show_rate_today_temp", System.currentTimeMillis());

        AnalyticsFacade.logEvent("Rate_popup_Show");
    }

    private void openPlayStore() {
        // Catches failure to start the store intent, for example when no app handles market URIs,
        // so the tap does nothing instead of crashing.
        try {
            Uri uri = Uri.parse("market://details?id=com.oz.bluelightfilter");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displayed values are set before the max, and the max is length - 1, so 24 hour labels give
     * the range 0..23. The initial value must fall in that range. Blocking descendant focus stops
     * the picker's text field from taking focus and opening the keyboard.
     */
    private void setupPicker(NumberPicker picker,
                             String[] values,
                             int initial) {
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setValue(initial);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Opens the start/end picker on the cached range. OK turns the timer on, saves the range,
     * refreshes the label and reschedules alarms. Cancel only dismisses, so the saved range is
     * unchanged.
     */
    public void showTimePicker() {
        Log.d(TAG, "showTimePicker: ");

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogContent = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);

        pickerStartHour = dialogContent.findViewById(R.id.numberPicker_1);
        pickerStartMinute = dialogContent.findViewById(R.id.numberPicker_2);
        pickerEndHour = dialogContent.findViewById(R.id.numberPicker_3);
        pickerEndMinute = dialogContent.findViewById(R.id.numberPicker_4);

        setupPicker(pickerStartHour, hourLabels, startHour);
        setupPicker(pickerStartMinute, minuteLabels, startMinute);
        setupPicker(pickerEndHour, hourLabels, endHour);
        setupPicker(pickerEndMinute, minuteLabels, endMinute);

        TextView cancel = dialogContent.findViewById(R.id.cancel);
        TextView ok = dialogContent.findViewById(R.id.ok);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the switch was off, this fires onCheckedChanged, which schedules with the old
                // range. The cancel and reschedule below then apply the range just saved.
                timerSwitch.setChecked(true);

                AlarmTime startPicker = new AlarmTime(pickerStartHour.getValue(), pickerStartMinute.getValue());
                AlarmTime endPicker = new AlarmTime(pickerEndHour.getValue(), pickerEndMinute.getValue());

                AlarmTime.saveRange(startPicker, endPicker);

                String timeRange = updateRangeText();

                AnalyticsFacade.logEventText("RP_clock_saveClick", timeRange);

                AlarmScheduler.cancelAlarm(SettingsActivity.this);
                AlarmScheduler.scheduleAlarms(SettingsActivity.this);

                dialog.dismiss();
            }
        });

        dialog.setView(dialogContent);
        dialog.show();
    }

    /**
     * Reloads the saved range, caches it in the four fields for the next dialog and shows it using
     * the label arrays. A start of 22:30 and end of 6:00 shows as hourLabels[22] :
     * minuteLabels[30] - hourLabels[6] : minuteLabels[0]. Hours outside 0-23 or minutes outside
     * 0-59 would throw.
     */
    private String updateRangeText() {
        Log.d(TAG, "updateRangeTime: ");

        AlarmTime setupStart = AlarmTime.loadStart();
        AlarmTime setupEnd = AlarmTime.loadEnd();

        startHour = setupStart.hour;
        startMinute = setupStart.minutes;
        endHour = setupEnd.hour;
        endMinute = setupEnd.minutes;

        String timeRange = String.format(
                "%s : %s - %s : %s",
                hourLabels[startHour],
                minuteLabels[startMinute],
                hourLabels[endHour],
                minuteLabels[endMinute]
        );
        rangeText.setText(timeRange);
        return timeRange;
    }

    // 首次进入后的第 1、3、7 天内，或第 3 次进入应用时才弹出评分
    private boolean shouldShowRating() {
        boolean shouldShowRating = Prefs.getBoolean(this, "key_need_show_rate_dialog", true);
        int entryCount = Prefs.getInt(this, "key_count_enter_app", 0);

        long firstEntryTimestamp = Prefs.getLong(this, "key_timestamp_first_enter", 0L);

        // Equals one day in milliseconds, the same as AlarmManager.INTERVAL_DAY.
        long ratingDateZero24Hour = 24 * AlarmManager.INTERVAL_HOUR;

        long currentTimestamp = System.currentTimeMillis();
        // An unset first-entry stamp of 0 makes this the full epoch time, far past every window,
        // so only the entry-count test can pass.
        long timeDistance = currentTimestamp - firstEntryTimestamp;

        // Windows are half-open spans measured from first entry: [24h, 48h), [72h, 96h) and [168h,
        // 192h). At 50 hours none matches, so the result is false unless this is exactly the third
        // entry.
        boolean result = (timeDistance >= ratingDateZero24Hour && timeDistance < (ratingDateZero24Hour + AlarmManager.INTERVAL_DAY))
                || (timeDistance >= (ratingDateZero24Hour + 2 * AlarmManager.INTERVAL_DAY) && timeDistance < (ratingDateZero24Hour + 3 * AlarmManager.INTERVAL_DAY))
                || (timeDistance >= (ratingDateZero24Hour + 6 * AlarmManager.INTERVAL_DAY) && timeDistance < (ratingDateZero24Hour + 7 * AlarmManager.INTERVAL_DAY))
                || entryCount == 3;

        // A matching window still needs the opt-out flag to be unset; choosing the store sets it
        // to false.
        if (result) return shouldShowRating;
        else return false;
    }

    private void registerFilterReceiver() {
        filterReceiver = new FilterSwitchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_filter_switch_on");
        intentFilter.addAction("action_update_filter_switch_off");
        registerReceiver(filterReceiver, intentFilter);
    }

    private void unregisterFilterReceiver() {
        unregisterReceiver(filterReceiver);
    }

    /**
     * Builds the ad container's transition: an appearing child scales from 0 to 1 about its top
     * centre, so it seems to drop open downward. The animator's target is the activity, and the
     * appearing child gets the animation as the target of LayoutTransition's copy of the animator,
     * which is why the listener reads the view from the animation.
     */
    private LayoutTransition createLayoutTransition() {
        LayoutTransition layoutTransition = new LayoutTransition();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator addAnimator = ObjectAnimator
                .ofPropertyValuesHolder(this, scaleX, scaleY)
                .setDuration(5000L);
        addAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                final View view = (View) ((ObjectAnimator) animation).getTarget();
                // Pivot is set through post so the view has been measured and getWidth is not 0.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setPivotX(view.getWidth() * 0.5f);
                        view.setPivotY(0);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                final View view = (View) ((ObjectAnimator) animation).getTarget();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resets scale to 1 after the animation so the child is not left shrunk.
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                });
            }
        });
        layoutTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        // This 500 ms overrides the 5000 ms set on the animator.
        layoutTransition.setDuration(LayoutTransition.APPEARING, 500);

        return layoutTransition;
    }

    /**
     * Mirrors filter on/off broadcasts into the master switch. setChecked here does not trigger
     * the switch's click listener, so nothing is sent back to the service.
     */
    class FilterSwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored, as are actions other than the two registered.
            if (action == null) return;

            if ("action_update_filter_switch_on".equals(action)) {
                filterSwitch.setChecked(true);
            } else if ("action_update_filter_switch_off".equals(action)) {
                filterSwitch.setChecked(false);
            }
        }
    }
}
