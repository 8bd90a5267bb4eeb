/*
 * Exercises the reporter store: events logged through AnalyticsFacade become JSON rows in a
 * content provider table, read back through ReporterPreferences.queryEntities. Raw ContentResolver
 * calls test each URI path for insert, bulk insert, update and delete, then the throttled lesslist
 * query, the preference calls routed through the provider and the URI matcher codes. Rows from the
 * facade are written asynchronously, so those tests poll with TestSupport.until.
 */
package com.oz.reporter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.Base64;

import com.oz.bluelightfilter.TestSupport;
import com.oz.bluelightfilter.analytics.AnalyticsFacade;
import com.oz.reporter.database.entity.ReporterEntity;
import com.oz.reporter.database.manager.ReporterPreferences;
import com.oz.reporter.database.manager.ReporterUris;
import com.oz.reporter.database.manager.StoreManager;
import com.oz.reporter.event.ReportModel;
import com.oz.reporter.core.Reporter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ReporterStoreTest {

    private ContentResolver resolver;
    private String table;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Every path the tests use is this table URI with a suffix such as "/insert" or
        // "/lesslist/...".
        table = ReporterUris.getInstance().getContentUri().toString();
    }

    private List<ReporterEntity> rows() {
        return ReporterPreferences.getInstance().queryEntities(table);
    }

    /**
     * Id 0 is used for inserts; the fixed create and event times let a read-back value be checked.
     */
    private static ContentValues row(int id, String json) {
        ReporterEntity entity = new ReporterEntity();
        entity.entityId = id;
        entity.reporterJson = json;
        entity.createTime = 5L;
        entity.eventTime = 6L;
        return entity.toContentValues();
    }

    @Test
    public void anAnalyticsEventIsStoredAsReportJson() throws Exception {
        AnalyticsFacade.logEventText("RP_test", "v1");
        TestSupport.until(() -> rows().size() == 1);
        JSONObject json = new JSONObject(rows().get(0).reporterJson);
        // The stored name may carry the release suffix, so it is stripped before comparing.
        assertEquals("RP_test", json.getString("event_name").replace("_release", ""));
        JSONObject param = json.getJSONArray("event_param").getJSONObject(0);
        assertEquals("RP_test", param.getString("key"));
        assertEquals("v1", param.getString("value"));
        // Package, project and device name are added to each report beside the event itself;
        // country is present but empty here.
        assertEquals("com.oz.bluelightfilter", json.getString("pkn"));
        assertEquals("bluelightfilter", json.getString("project"));
        assertEquals(android.os.Build.DEVICE, json.getString("device"));
        assertEquals("", json.getString("country"));
    }

    @Test
    public void eventsSentAtOnceKeepTheirOwnParams() throws Exception {
        // Thirty events are fired without waiting; each row's parameter key and value must match
        // its own name, which catches parameters crossing between events.
        for (int i = 0; i < 30; i++) AnalyticsFacade.logEventInt("burst_" + i, i);
        TestSupport.until(() -> rows().size() == 30);
        Set<String> names = new HashSet<>();
        for (ReporterEntity entity : rows()) {
            JSONObject json = new JSONObject(entity.reporterJson);
            String name = json.getString("event_name").replace("_release", "");
            JSONObject param = json.getJSONArray("event_param").getJSONObject(0);
            assertEquals(name, param.getString("key"));
            assertEquals(name, "burst_" + param.getString("value"));
            names.add(name);
        }
        // Thirty distinct names show that no event was lost or stored twice.
        assertEquals(30, names.size());
    }

    @Test
    public void reportJsonWithAndWithoutParams() throws Exception {
        Reporter.setProperty("cp_id", "C9");
        // Without parameters, event_param is the integer 1 instead of an array.
        assertEquals(1, new JSONObject(ReportModel.report("plain", null)).getInt("event_param"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", 3);
        JSONObject json = new JSONObject(ReportModel.report("with", params));
        JSONArray events = json.getJSONArray("event_param");
        assertEquals(1, events.length());
        assertEquals(3, events.getJSONObject(0).getInt("value"));
        // A property set through Reporter.setProperty appears as a top-level field of the report.
        assertEquals("C9", json.getString("cp_id"));
    }

    @Test
    public void providerUrisDoTheirJobs() {
        resolver.insert(Uri.parse(table + "/insert"), row(0, "one"));
        // bulkInsert returns the number of rows it stored, here two.
        assertEquals(2, resolver.bulkInsert(Uri.parse(table + "/addAll"), new ContentValues[]{row(0, "two"), row(0, "three")}));
        List<ReporterEntity> all = rows();
        assertEquals(3, all.size());
        // Rows come back in insertion order with the event time set in row().
        assertEquals(6L, all.get(0).eventTime);

        int second = all.get(1).entityId;
        // The update finds its target by the entityId inside the values, so the second row's id is
        // passed in.
        resolver.update(Uri.parse(table + "/update"), row(second, "two!"), null, null);
        assertEquals("two!", rows().get(1).reporterJson);

        // Delete on "/delete" with no selection arguments removes nothing; with an id as the
        // argument, it removes that row.
        resolver.delete(Uri.parse(table + "/delete"), null, null);
        assertEquals(3, rows().size());
        resolver.delete(Uri.parse(table + "/delete"), null, new String[]{String.valueOf(all.get(0).entityId)});
        assertEquals("two!", rows().get(0).reporterJson);

        // "/del" clears the whole table, even with an empty argument array.
        resolver.delete(Uri.parse(table + "/del"), null, new String[0]);
        assertEquals(0, rows().size());
    }

    @Test
    public void lessListServesTheOldestRowsOncePerTwoMinutes() {
        for (String json : new String[]{"a", "b", "c"}) resolver.insert(Uri.parse(table + "/insert"), row(0, json));
        // The last path segment is the Base64 of the row count to serve, here "2".
        String lessList = table + "/lesslist/" + Base64.encodeToString("2".getBytes(), Base64.NO_WRAP);

        List<ReporterEntity> served = ReporterPreferences.getInstance().queryEntities(lessList);
        // The oldest two of the three rows are served, starting with "a".
        assertEquals(2, served.size());
        assertEquals("a", served.get(0).reporterJson);
        // A second query right away returns null, because the lesslist path is throttled.
        assertNull(resolver.query(Uri.parse(lessList), null, null, null, null));

        // Moving the last query time back 121 seconds, past two minutes, allows the next lesslist
        // query to serve rows again.
        StoreManager.setLastQueryTime(System.currentTimeMillis() - 121_000);
        assertEquals(2, ReporterPreferences.getInstance().queryEntities(lessList).size());
    }

    @Test
    public void preferencesGoThroughTheProvidersCall() {
        ReporterPreferences preferences = ReporterPreferences.getInstance();
        // Preferences are stored and read through the provider's call; a missing key returns the
        // given default.
        preferences.putString("upload_url", "http://localhost/r");
        assertEquals("http://localhost/r", preferences.getString("upload_url", "none"));
        assertEquals("none", preferences.getString("missing", "none"));
    }

    @Test
    public void urisMatchTheirCodes() {
        UriMatcher matcher = ReporterUris.getInstance().getUriMatcher();
        assertEquals(ReporterUris.CODE_DATA_LIST, matcher.match(Uri.parse(table)));
        assertEquals(ReporterUris.CODE_DATA_LIST_INSERT, matcher.match(Uri.parse(table + "/addAll")));
        assertEquals(ReporterUris.CODE_SINGLE_INSERT, matcher.match(Uri.parse(table + "/insert")));
        assertEquals(ReporterUris.CODE_SINGLE_DELETE, matcher.match(Uri.parse(table + "/delete")));
        assertEquals(ReporterUris.CODE_DATA_DELETE, matcher.match(Uri.parse(table + "/del")));
        assertEquals(ReporterUris.CODE_SINGLE_UPDATE, matcher.match(Uri.parse(table + "/update")));
        assertEquals(ReporterUris.CODE_SINGLE_SELECT, matcher.match(Uri.parse(table + "/item/7")));
        assertEquals(ReporterUris.CODE_REPORTER_LOAD_LIST_LESS, matcher.match(Uri.parse(table + "/lesslist/MTA=")));
        // An extra segment after the count does not match the lesslist pattern.
        assertEquals(UriMatcher.NO_MATCH, matcher.match(Uri.parse(table + "/lesslist/a/b")));
        assertEquals("content://com.oz.bluelightfilter.OZreporter/table_reporter", table);
    }
}
