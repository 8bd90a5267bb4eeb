/*
 * Drives MainActivity under Robolectric from a launcher or link intent, then checks what it shows,
 * which services and activities it starts, and which analytics events reach the log. Each test
 * first calls TestSupport.reset so that static singletons and the filter flag left by an earlier
 * test do not leak in. launch() idles the main looper once after setup, so work the activity posts
 * has run before any assertion. Overlay permission is set through ShadowSettings before launching,
 * and the power tests move the looper clock forward with idleFor to step through the delayed
 * stages of the power animation. Started services and activities are popped in order from the
 * application shadow's queues.
 */
package com.oz.bluelightfilter.activitys;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.TestSupport;
import com.oz.bluelightfilter.common.Prefs;
import com.oz.bluelightfilter.conf.RemoteConfigManager;
import com.oz.reporter.core.ReporterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static com.oz.bluelightfilter.TestSupport.event;
import static com.oz.bluelightfilter.TestSupport.sentAfterWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // reset() also turns the App's filter flag off. Without it, a test that turned the filter
        // on would make the next test's MainActivity finish at once and forward to settings.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the app from the launcher, or from a link the way a browser sends it. */
    private ActivityController<MainActivity> launch(Uri link) {
        // With no link, the manifest's launcher entry is used. With a link, the intent is replaced
        // by a browsable VIEW intent and resolved through the manifest first, so a missing or
        // wrong intent filter fails here with the link in the message.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity opens " + link, target);
            assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        }
        // setup() takes the activity through create, start and resume. The following idle runs
        // whatever those callbacks posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent nextActivity() {
        // Each call removes one intent from the queue of started activities, so a later null means
        // nothing further was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openShowsHomeAndStartsAnalytics() throws Exception {
        // reset() cleared the config manager, so before launch the fetch counts as expired; the
        // check at 177 shows that opening the home screen triggers a fetch.
        assertTrue(RemoteConfigManager.getInstance().isFetchExpired());
        MainActivity activity = launch(null).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.power).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moon).getVisibility());
        assertNotNull(ReporterApp.getInstance());
        // event() polls up to 300 times, idling the looper and sleeping 10 ms each round, so the
        // analytics thread has about three seconds to log icon_open.
        assertTrue(event("icon_open").startsWith("icon_open "));
        assertFalse(RemoteConfigManager.getInstance().isFetchExpired());
        assertEquals(activity, MainActivity.instance);
        assertEquals(1, Prefs.getInt(app, "key_count_enter_app", 0));
        long firstEntry = Prefs.getLong(app, "key_timestamp_first_enter", 0L);
        assertTrue(firstEntry > 0);
        // A second launch must raise the entry count to 2 but leave the first-entry timestamp as
        // written on the first launch.
        launch(null);
        assertEquals(2, Prefs.getInt(app, "key_count_enter_app", 0));
        assertEquals(firstEntry, Prefs.getLong(app, "key_timestamp_first_enter", 0L));
    }

    @Test
    public void powerWithPermissionStartsFilterThenOpensSettings() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch(null).get();

        // With permission granted, the tap starts the filter service straight away and makes the
        // power button unclickable, so further taps during the animation do nothing.
        activity.findViewById(R.id.power).performClick();
        assertEquals("action_notification_start", shadowOf(app).getNextStartedService().getAction());
        assertFalse(activity.findViewById(R.id.power).isClickable());

        // After 500 ms the timer text is visible and shows "00" hours, because the filter has only
        // just started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textLayout).getVisibility());
        assertEquals("00", ((TextView) activity.findViewById(R.id.time_hour)).getText().toString());
        final LottieAnimationView lottie = activity.findViewById(R.id.image);
        // The Lottie composition loads in the background, so the test polls for it; the later 3 s
        // idle then plays the animation far enough to open settings.
        TestSupport.until(() -> lottie.getComposition() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent settings = nextActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // These are the same extras SettingsActivityTest's open(true) sends, so the two tests
        // cover both ends of this hand-off.
        assertTrue(settings.getBooleanExtra("power", false));
        assertEquals("main", settings.getStringExtra("from"));
        event("MP_Show_Success");
    }

    @Test
    public void powerWithoutPermissionAsksAndStartsOnceGranted() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = launch(null);

        controller.get().findViewById(R.id.power).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping OK closes the dialog and opens the system overlay-permission screen for this
        // app's package.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        Intent request = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:com.oz.bluelightfilter", request.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Granting permission and then pausing and resuming mimics coming back from the system
        // screen; on resume the activity checks again and starts the filter service.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action_notification_start", shadowOf(app).getNextStartedService().getAction());
        event("HP_popup_Success");
        final LottieAnimationView lottie = controller.get().findViewById(R.id.image);
        TestSupport.until(() -> lottie.getComposition() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The queue must be empty after the one SettingsActivity start, so the activity is not
        // opened twice.
        assertNull(nextActivity());
    }

    @Test
    public void backDuringTheHideAnimationOpensNothing() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch(null).get();
        activity.findViewById(R.id.power).performClick();
        // Back during the hide animation must cancel the rest of the sequence: the timer text
        // stays invisible and no activity is started.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textLayout).getVisibility());
        assertNull(nextActivity());
    }

    @Test
    public void permissionRoundGivesUpOnTheSixthFailedCheck() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = launch(null);
        controller.get().findViewById(R.id.power).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // Returning without permission starts repeated permission checks. The sixth failed check
        // must fall between 900 and 1100 ms after resume, so HP_popup_Fail is absent at 900 ms and
        // present after another 200 ms, and no service is started.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(sentAfterWait("HP_popup_Fail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        event("HP_popup_Fail");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void helpOpensHelpScreen() {
        MainActivity activity = launch(null).get();
        activity.findViewById(R.id.help).performClick();
        Intent help = nextActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity is built from the very intent MainActivity sent, and it must not finish
        // itself during setup.
        assertFalse(Robolectric.buildActivity(HelpActivity.class, help).setup().get().isFinishing());
    }

    @Test
    public void filterOnSkipsHomeForSettings() {
        // With the filter already on, MainActivity finishes during create, forwards to settings
        // with power=true and never stores itself in MainActivity.instance.
        App.getInstance().setFilterOn(true);
        MainActivity activity = launch(null).get();

        assertTrue(activity.isFinishing());
        Intent settings = nextActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("power", false));
        assertNull(MainActivity.instance);
    }

    @Test
    public void campaignLinkIsRecordedOnceAsFirstStart() throws Exception {
        // The platform value has 26 letters; the regex at 288 requires it to be cut to its first
        // 20 letters and followed by a comma or closing brace. The cid becomes cp_id, and the
        // whole link is logged as uri.
        launch(Uri.parse("bluelight://open?cid=C7&platform=abcdefghijklmnopqrstuvwxyz"));
        String n01 = event("N01");
        assertTrue(n01, n01.contains("cp_id=C7"));
        assertTrue(n01, n01.matches(".*platform=abcdefghijklmnopqrst[,}].*"));
        assertTrue(n01, n01.contains("uri=bluelight://open?cid=C7"));
        event("N04");

        // reset() clears static state but not the storage this test has already written, so the
        // second link still sees the first start as recorded; ShadowLog.reset() removes the first
        // N01 line so logged() cannot find it again.
        TestSupport.reset();
        ShadowLog.reset();
        launch(Uri.parse("bluelight://open?cid=C8&platform=web"));
        assertFalse(sentAfterWait("N01"));
    }

    @Test
    public void launchWithoutLinkRecordsDefaults() throws Exception {
        launch(null);
        String n01 = event("N01");
        // A launch with no link logs the defaults cp_id=001 and platform=None.
        assertTrue(n01, n01.contains("cp_id=001"));
        assertTrue(n01, n01.contains("platform=None"));
    }
}
