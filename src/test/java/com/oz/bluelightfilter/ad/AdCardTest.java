/*
 * Checks native ad cards: the one SettingsActivity puts in its ad container from Remote Config,
 * and ones loaded directly through AdCardController into a bare LinearLayout hosted by a
 * HelpActivity. Results are read from the inflated views, from the analytics log, and from a
 * Recorder listener that keeps each callback in order. Remote Config values are replaced with
 * TestSupport.remoteValue before the code reads them. Loading runs off the main thread, so tests
 * wait with TestSupport.until or event rather than a single looper idle.
 */
package com.oz.bluelightfilter.ad;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.TestSupport;
import com.oz.bluelightfilter.activitys.HelpActivity;
import com.oz.bluelightfilter.activitys.SettingsActivity;
import com.oz.bluelightfilter.conf.entity.AdCardEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.oz.bluelightfilter.TestSupport.event;
import static com.oz.bluelightfilter.TestSupport.sentAfterWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdCardTest {

    private Application app;
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private SettingsActivity openSettings() {
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("power", true).putExtra("from", "main");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The container is kept in a field so that adCard() and hasAd() can inspect it after
        // loading finishes.
        container = activity.findViewById(R.id.ad_container);
        return activity;
    }

    private View adCard() throws Exception {
        // The settings card is expected at index 2. getChildAt(2) is dereferenced on every poll,
        // so the container must already hold at least three children.
        TestSupport.until(() -> container.getChildAt(2).findViewById(R.id.ad_unit) != null);
        return container.getChildAt(2);
    }

    private boolean hasAd() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // ad_unit is found in the AdMob card and native_ad_title in the Facebook card, so this
            // detects a card from either source.
            if (child.findViewById(R.id.ad_unit) != null || child.findViewById(R.id.native_ad_title) != null) return true;
        }
        return false;
    }

    /** Records what the ad card controller tells its listener. */
    private static class Recorder implements AdListener {
        /**
         * Callbacks are recorded in arrival order, so a test can assert the full sequence.
         */
        final List<String> calls = new ArrayList<>();

        public void onAdShown() { calls.add("shown"); }
        public void onAdSourceLoaded(String source) { calls.add("loaded " + source); }
        public void onAdClosed() { calls.add("closed"); }
        public void onAdClicked(String source) { calls.add("clicked " + source); }
        public void onAdLoadFailed() { calls.add("failed"); }
    }

    private AdCardController load(AdCardEntity card, Recorder recorder) {
        // HelpActivity only supplies a context, a content view and a lifecycle; its own layout is
        // replaced by the empty container.
        AppCompatActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
        AdCardController controller = new AdCardController(activity, container, card.getIndex(), activity.getLifecycle());
        controller.load(card, recorder);
        return controller;
    }

    @Test
    public void settingsShowTheConfiguredAdCardAndCloseReleasesIt() throws Exception {
        openSettings();
        View card = adCard();
        assertEquals("settings-native-card", ((TextView) card.findViewById(R.id.ad_headline)).getText().toString());
        Button action = card.findViewById(R.id.ad_call_to_action);
        assertEquals("Open", action.getText().toString());
        StateListDrawable background = (StateListDrawable) action.getBackground();
        assertEquals(0xFF2979FF, ((ColorDrawable) background.getCurrent()).getColor());
        // AdMob fills the card while Facebook's failure is reported separately as
        // AD_Pull_Fail_Error, together with its error text.
        assertEquals("AD_Show {AD_Show=AdMob}", event("AD_Show"));
        event("AD_Pull_Success");
        assertEquals("AD_Pull_Fail_Error {AD_Pull_Fail_Error=2_FacebookAD_1001}", event("AD_Pull_Fail_Error"));

        // Closing the card removes it from the container.
        card.findViewById(R.id.ad_close).performClick();
        assertFalse(hasAd());
    }

    @Test
    public void clickLogsTheAbTestTypeAndReleasesTheCard() throws Exception {
        openSettings();
        // A click logs an event whose name carries the ab-test suffix "blue" and then releases the
        // card.
        adCard().findViewById(R.id.ad_call_to_action).performClick();
        assertEquals("AD_Click_blue {AD_Click_blue=AdMob}", event("AD_Click_blue"));
        assertFalse(hasAd());
    }

    @Test
    public void emptyAdConfigShowsNoCard() throws Exception {
        // An empty conf_ad makes the card give up before any request, logging only the setting
        // failure.
        TestSupport.remoteValue("conf_ad", "");
        openSettings();
        event("AD_Pull_Fail_Setting");
        assertFalse(sentAfterWait("AD_Request"));
        assertFalse(hasAd());
    }

    @Test
    public void facebookAdIsRenderedAndReportsClicks() throws Exception {
        Recorder recorder = new Recorder();
        // With only the facebook source, the card is the one child of the container; its title
        // shows the placement string, and the click and close callbacks follow the load.
        load(new AdCardEntity(0, "", "fb-placement", true, Arrays.asList("facebook")), recorder);
        TestSupport.until(() -> container.getChildCount() == 1);
        View card = container.getChildAt(0);
        assertEquals("fb-placement", ((TextView) card.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Open", ((Button) card.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        card.findViewById(R.id.native_ad_call_to_action).performClick();
        card.findViewById(R.id.ad_close).performClick();
        assertEquals(Arrays.asList("loaded FacebookAD", "clicked FacebookAD", "closed"), recorder.calls);
    }

    @Test
    public void noAdFromAnyProviderReportsLoadFailed() throws Exception {
        Recorder recorder = new Recorder();
        // None of the three sources fills, including one the loader does not know, so the listener
        // gets failed, nothing is added and the error is logged.
        load(new AdCardEntity(3, "", "", true, Arrays.asList("admob", "facebook", "unknown")), recorder);
        TestSupport.until(() -> recorder.calls.contains("failed"));
        assertEquals(0, container.getChildCount());
        event("AD_Pull_Fail_Error");
    }

    @Test
    public void providersAreFoundByTheAdTheyRender() {
        // findProvider picks the provider class from the type of the ad object and returns null
        // for anything that is not a known ad.
        assertSame(AdMobProvider.class, AdLoader.findProvider(new UnifiedNativeAd("id", null)).getClass());
        assertSame(FacebookAdProvider.class, AdLoader.findProvider(new NativeAd(app, "id")).getClass());
        assertNull(AdLoader.findProvider("not an ad"));
    }

    @Test
    public void buttonColoursComeFromAbTestOnlyWhenBothAreSet() throws Exception {
        // color_pressed is blank here, so the pair is incomplete and the accent colour is used;
        // the empty text makes getButtonText() return null.
        TestSupport.remoteValue("abtest", "{\"ad_btn\":{\"type\":\"x\",\"color_normal\":\"#FF112233\",\"color_pressed\":\" \",\"text\":\"\"}}");
        StateListDrawable background = AdUtils.createButtonBackground(app);
        assertEquals(app.getColor(R.color.colorAccent), ((ColorDrawable) background.getCurrent()).getColor());
        assertNull(AdUtils.getButtonText());

        // With both colours set, the normal colour is the drawable's current state, and the
        // non-empty text is returned.
        TestSupport.remoteValue("abtest", "{\"ad_btn\":{\"type\":\"x\",\"color_normal\":\"#FF112233\",\"color_pressed\":\"#FF445566\",\"text\":\"Go\"}}");
        assertEquals(0xFF112233, ((ColorDrawable) AdUtils.createButtonBackground(app).getCurrent()).getColor());
        assertEquals("Go", AdUtils.getButtonText());
    }
}
