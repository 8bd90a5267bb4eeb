/*
 * Checks that AnalyticsFacade sends each event to both trackers, read back from the log: AppsFlyer
 * entries through TestSupport.event and Firebase entries under the "FirebaseAnalytics" tag.
 * Delivery is not immediate, so the helpers poll or wait before asserting. Release mode lives on
 * the AnalyticsManager singleton, so setUp turns it on and tearDown turns it back on after a test
 * switches it off.
 */
package com.oz.bluelightfilter.analytics;

import com.oz.bluelightfilter.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static com.oz.bluelightfilter.TestSupport.event;
import static com.oz.bluelightfilter.TestSupport.sentAfterWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Release mode adds "_release" to Firebase event names, as the first assertion of
        // eventsReachEveryTrackerWithTheReleaseSuffix shows.
        AnalyticsManager.getInstance().setReleaseMode(true);
    }

    @After
    public void tearDown() {
        // One test turns release mode off on the shared singleton, and that would carry over into
        // later tests without this reset.
        AnalyticsManager.getInstance().setReleaseMode(true);
    }

    /**
     * Polls until a FirebaseAnalytics entry starts with "event <name> " and returns the last such
     * entry; the trailing space stops "HP_Show" from matching "HP_Show_release".
     */
    private static String firebase(final String name) throws Exception {
        final String[] line = new String[1];
        TestSupport.until(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                if (item.msg.startsWith("event " + name + " ")) line[0] = item.msg;
            }
            return line[0] != null;
        });
        return line[0];
    }

    @Test
    public void eventsReachEveryTrackerWithTheReleaseSuffix() throws Exception {
        AnalyticsFacade.logEventInt("RP_Dim_num", 35);
        // AppsFlyer gets the bare name while Firebase gets the suffixed one, so the suffix applies
        // to Firebase only.
        assertEquals("RP_Dim_num {RP_Dim_num=35}", event("RP_Dim_num"));
        assertEquals("event RP_Dim_num_release RP_Dim_num=35", firebase("RP_Dim_num_release"));

        AnalyticsManager.getInstance().setReleaseMode(false);
        AnalyticsFacade.logEvent("HP_Show");
        // With release mode off the name has no suffix, and logEvent with no value logs its own
        // name as an empty parameter.
        assertEquals("event HP_Show HP_Show=", firebase("HP_Show"));
    }

    @Test
    public void eventsWithoutParamsOrNameAreDropped() throws Exception {
        AnalyticsFacade.logEventWithParams("N09", new HashMap<String, Object>());
        AnalyticsFacade.logEvent("");
        // An empty parameter map and an empty name are both dropped before any tracker, so nothing
        // is logged under AppsFlyer.
        assertFalse(sentAfterWait("N09"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").isEmpty());
    }

    @Test
    public void firstStartsAreRecordedOnceEach() throws Exception {
        AnalyticsFacade.logFirstStart("C1", "web", "bluelight://x");
        AnalyticsFacade.logFirstAdvStart("C2", "ads", "spring");
        AnalyticsFacade.logFirstStart("C3", "web", "bluelight://y");
        AnalyticsFacade.logFirstAdvStart("C4", "ads", "summer");
        assertTrue(event("N01").contains("cp_id=C1"));
        assertTrue(event("N03").contains("campaign=spring"));
        // Gives the repeated calls time to be logged before counting, so a late duplicate would
        // still be seen.
        Thread.sleep(300);
        int n01 = 0;
        int n03 = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith("N01 ")) n01++;
            if (item.msg.startsWith("N03 ")) n03++;
        }
        // Only C1 and C2 were recorded; the second logFirstStart and logFirstAdvStart calls
        // produced nothing.
        assertEquals(1, n01);
        assertEquals(1, n03);
    }
}
