/*
 * Runs the start screen that turns the blue light filter on. On creation it counts app entries,
 * refreshes stale remote config, logs the launch and any deep link, and goes straight to
 * SettingsActivity when the filter is already on. A power tap with overlay permission starts
 * FilterService and plays a hide animation. Without permission it shows a dialog whose OK requests
 * it; onResume then polls through permissionHandler and runs the same start path once permission
 * appears. The hide animation's end starts a Lottie countdown showing usage time, whose end opens
 * SettingsActivity with shared-element transitions.
 */
package com.oz.bluelightfilter.activitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.logger.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.analytics.AnalyticsFacade;
import com.oz.bluelightfilter.conf.RemoteConfigManager;
import com.oz.bluelightfilter.services.FilterService;
import com.oz.bluelightfilter.util.FilterUsageTimer;
import com.oz.bluelightfilter.common.PermissionUtil;
import com.oz.bluelightfilter.common.Prefs;
import com.oz.bluelightfilter.common.WindowUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private LottieAnimationView lottieView;
    /**
     * Set to true on a power tap and not cleared anywhere here; onResume uses it to go to settings
     * once permission exists.
     */
    private boolean powerPressed;
    private AnimatorSet animatorSet;
    /**
     * Holds the most recent MainActivity that reached the end of onCreate; an instance that
     * redirects early never sets it.
     */
    public static MainActivity instance;
    /**
     * True from the dialog's OK until a polling round succeeds or gives up; onCreate also resets
     * it.
     */
    private boolean waitingForPermission;
    /**
     * Counts failed checks in the current round; the dialog's OK sets it back to zero.
     */
    private int permissionChecks;
    // message 1 polls the permission state after the request dialog
    private Handler permissionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Round trace: the first failed check makes the count 1 and checks again 200 ms later.
            // The sixth failure makes it 6, which ends the round, so it lasts about one second
            // after the first check.
            if (msg.what == 1) {
                Logger.v("msg.CHECK_PERMISSION");
                if (!PermissionUtil.hasPermission(MainActivity.this)) {
                    permissionChecks++;
                    if (permissionChecks <= 5) {
                        permissionHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        // Drops any check still queued so a finished round cannot run again.
                        permissionHandler.removeMessages(1);
                        AnalyticsFacade.logEvent("HP_popup_Fail");
                        // With the flag off, a later onResume starts no new round; only another OK
                        // tap does.
                        waitingForPermission = false;
                    }
                } else {
                    permissionHandler.removeMessages(1);
                    AnalyticsFacade.logEvent("HP_popup_Success");
                    waitingForPermission = false;

                    // Same start path as a power tap made with permission already granted.
                    FilterService.sendAction(MainActivity.this, "action_notification_start");
                    playHideAnimation();
                }
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        waitingForPermission = false;

        // Fetches only when the cached config has expired, so most launches skip the network call.
        if (RemoteConfigManager.getInstance().isFetchExpired()) {
            RemoteConfigManager.getInstance().fetchConfig();
        }

        AnalyticsFacade.logEvent("icon_open");
        // Entries and the first entry's time open the rating windows that SettingsActivity checks.
        Prefs.putInt(this, "key_count_enter_app", Prefs.getInt(this, "key_count_enter_app", 0) + 1);
        // Zero means no first-entry time is stored yet, so the time is written once and then kept.
        if (Prefs.getLong(this, "key_timestamp_first_enter", 0L) == 0L) {
            Prefs.putLong(this, "key_timestamp_first_enter", System.currentTimeMillis());
        }

        // Runs before the filter-on redirect, so launch links are logged even when this screen
        // closes at once.
        handleDeepLink(getIntent());

        // With the filter already on, no layout is set and instance is not assigned before
        // finishing.
        if (App.isFilterOn()) {
            SettingsActivity.start(this, App.isFilterOn());
            finish();
            return;
        }

        WindowUtil.setupWindow(getWindow());
        setContentView(R.layout.activity_main);

        findViewById(R.id.power).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        // Set only after the layout exists, so outside code that uses instance sees a set-up
        // screen.
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsFacade.logEvent("HP_Show");

        boolean hasPermission = PermissionUtil.hasPermission(this);

        if (waitingForPermission) {
            // Starts a polling round right away when coming back from the permission request. The
            // round starts the filter and opens settings itself.
            permissionHandler.sendEmptyMessage(1);
        } else if (hasPermission && powerPressed) {
            // After a tap on power, returning with permission outside a round goes straight to
            // settings and closes this screen.
            SettingsActivity.start(this, true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have replaced the reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Stops a running countdown or hide animation so neither goes on to open settings after
     * leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            // cancel also ends the set, so its listener goes first and the countdown never starts.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.power) {
            AnalyticsFacade.logEvent("HP_switch_on");

            // Set before the permission check so onResume can send a returning user to settings.
            powerPressed = true;
            boolean hasPermission = PermissionUtil.hasPermission(MainActivity.this);
            if (hasPermission) {
                FilterService.sendAction(MainActivity.this, "action_notification_start");
                playHideAnimation();
            } else {
                showPermissionDialog();
            }
        }
        // A separate if, not else, but a view has one id so at most one branch runs.
        if (view.getId() == R.id.help) {
            AnalyticsFacade.logEvent("HP_Help_click");
            Intent helpIntent = new Intent(this, HelpActivity.class);
            startActivity(helpIntent);
        }
    }

    private void showPermissionDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Only the OK button in this layout is wired; other ways of closing the dialog leave no
        // round pending.
        final View dialogView = View.inflate(this, R.layout.dialog_main_request_permission, null);
        dialog.setView(dialogView);
        dialog.show();

        AnalyticsFacade.logEvent("HP_popup_Show");

        TextView okButton = dialogView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsFacade.logEvent("HP_popup_OK");

                // The flag set next makes the following onResume start a fresh polling round.
                PermissionUtil.requestPermission(MainActivity.this);
                waitingForPermission = true;
                // Clears checks left over from an earlier round before the count restarts at zero.
                permissionHandler.removeMessages(1);
                permissionChecks = 0;
                dialog.dismiss();
            }
        });
    }

    private void playHideAnimation() {

        // Stops repeat taps from starting the service and the animation a second time.
        findViewById(R.id.power).setClickable(false);

        View moonView = findViewById(R.id.moon);
        View powerView = findViewById(R.id.power);
        View helpView = findViewById(R.id.hint);
        // Kept in a field so onBackPressed can cancel it while it runs.
        animatorSet = new AnimatorSet();
        ObjectAnimator moonScaleXAnim = ObjectAnimator.ofFloat(moonView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator moonScaleYAnim = ObjectAnimator.ofFloat(moonView, "scaleY", 1.0f, 0.0f);
        ObjectAnimator moonAlphaAnim = ObjectAnimator.ofFloat(moonView, "alpha", 1.0f, 0.0f);
        ObjectAnimator powerAlphaAnim = ObjectAnimator.ofFloat(powerView, "alpha", 1.0f, 0.0f);
        ObjectAnimator helpAlphaAnim = ObjectAnimator.ofFloat(helpView, "alpha", 1.0f, 0.0f);

        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // All five animators run together for 400 ms with deceleration. The moon shrinks to
        // nothing and fades, while the power button and hint fade out.
        animatorSet.play(moonScaleXAnim).with(moonScaleYAnim).with(moonAlphaAnim).with(powerAlphaAnim).with(helpAlphaAnim);
        animatorSet.start();

        // When the set ends, the countdown begins; onBackPressed removes this listener before
        // cancelling.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showCountdown();
            }
        });
    }

    private void showCountdown() {
        lottieView = findViewById(R.id.image);

        findViewById(R.id.textLayout).setVisibility(View.VISIBLE);
        final View textView = findViewById(R.id.textView);

        final TextView timeHour = findViewById(R.id.time_hour);
        final View timeH = findViewById(R.id.time_h);

        final TextView timeMinute = findViewById(R.id.time_minute);
        final View timeM = findViewById(R.id.time_m);

        final TextView timeSecond = findViewById(R.id.time_second);
        final View timeS = findViewById(R.id.time_s);
        // The hours, minutes and seconds fields are read later, when the Lottie animation starts.
        FilterUsageTimer.recordModeTime(FilterUsageTimer.getFilterTime());//保存本次统计数据

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Pads each part to two digits: 7 becomes "07" and 12 stays "12"; values of 100 or
                // more keep all their digits.
                String hourStr = String.valueOf(FilterUsageTimer.hours);
                if (FilterUsageTimer.hours < 10) {
                    hourStr = "0" + FilterUsageTimer.hours;
                }
                String minuteStr = String.valueOf(FilterUsageTimer.minutes);
                if (FilterUsageTimer.minutes < 10) {
                    minuteStr = "0" + FilterUsageTimer.minutes;
                }

                String secondStr = String.valueOf(FilterUsageTimer.seconds);
                if (FilterUsageTimer.seconds < 10) {
                    secondStr = "0" + FilterUsageTimer.seconds;
                }

                timeHour.setText(hourStr);
                timeMinute.setText(minuteStr);
                timeSecond.setText(secondStr);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                AnalyticsFacade.logEvent("MP_Show_Success");

                // Shows the finished image in place of the animation before the transition starts.
                lottieView.setImageResource(R.drawable.img_done);

                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("power", true);
                intent.putExtra("from", "main");

                // Each name must match a transitionName on the SettingsActivity views for the
                // shared-element animation to pair them.
                Pair<View, String> imageElement = new Pair<>(lottieView, "image");

                Pair<View, String> textViewElement = new Pair<>(textView, "textView");

                Pair<View, String> timeHourElement = new Pair<>(timeHour, "time_hour");

                Pair<View, String> timeHElement = new Pair<>(timeH, "time_h");

                Pair<View, String> timeMinuteElement = new Pair<>(timeMinute, "time_minute");

                Pair<View, String> timeMElement = new Pair<>(timeM, "time_m");

                Pair<View, String> timeSecondElement = new Pair<>(timeSecond, "time_second");

                Pair<View, String> timeSElement = new Pair<>(timeS, "time_s");

                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, imageElement, textViewElement,
                        timeHourElement, timeHElement, timeMinuteElement, timeMElement,
                        timeSecondElement, timeSElement);

                startActivity(intent, activityOptions.toBundle());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                AnalyticsFacade.logEvent("MP_Show_Fail");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Runs the countdown animation at twice its normal speed.
        lottieView.setSpeed(2f);
        lottieView.playAnimation();
    }

    /**
     * Trace: when Firebase returns data, its link is tracked. When it returns null and the intent
     * has data, the raw data is tracked, and then the default "001"/"None" call also runs. That
     * default does nothing, because logFirstStart has already cleared its first-start flag.
     */
    public void handleDeepLink(final Intent intent) {
        AnalyticsFacade.logUriEvent(intent.getDataString());

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            // Get deep link from result (may be null if no link is found)
                            deepLink = pendingDynamicLinkData.getLink();
                        } else {
                            if (intent.getData() != null) {
                                trackCampaign(intent.getData());
                            }
                        }

                        if (deepLink != null) {
                            trackCampaign(deepLink);
                        } else {
                            /**
                             * 没有获取到deepLink的情况下发出的统计数据
                             */
                            AnalyticsFacade.logFirstStart("001", "None", "");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    private void trackCampaign(Uri deepLink) {
        String cpId = "";
        String platform = "None";

        // getBooleanQueryParameter is false when cid is missing or is "false" or "0", so cpId
        // stays empty in those cases.
        if (deepLink.getBooleanQueryParameter("cid", false)) {
            cpId = deepLink.getQueryParameter("cid");
        }

        if (deepLink.getBooleanQueryParameter("platform", false)) {
            platform = deepLink.getQueryParameter("platform");

            // Long platforms are shortened; for example, a 25-character value is sent as its first
            // 20 characters.
            if (platform.length() > 20) {
                platform = platform.substring(0, 20);
            }
        }

        /**
         * 真正有从deepLink中获取到数据时候发出的统计数据
         */
        AnalyticsFacade.logFirstStart(cpId, platform, deepLink.toString());
    }
}
