/*
 * Turns an event name and an optional map of event values into a JSON string, merged with device
 * and app fields gathered into a shared map. report runs initCommonParams on first use or when
 * StoreManager asks for a reinit, fills the shared instance with the event, and serialises it with
 * toJson. The instance's params field points at the same static map, so values added later with
 * putCommonParam appear in every following report.
 */
package com.oz.reporter.event;

import android.text.TextUtils;

import com.oz.reporter.core.ReporterApp;
import com.oz.reporter.util.AppInfo;
import com.oz.reporter.util.DateUtil;
import com.oz.reporter.util.DeviceIdUtil;
import com.oz.reporter.util.DeviceInfo;
import com.oz.reporter.util.Logger;
import com.oz.reporter.util.ScreenInfo;
import com.oz.reporter.util.SimInfo;
import com.oz.reporter.database.manager.StoreManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON report string per event from a shared singleton and a static map of device and
 * app parameters. report and putCommonParam hold the class lock, so reports sent at once do not
 * mix.
 */
public class ReportModel {

    public String eventName;
    public List<EventParam> eventParams;
    public Map<String, Object> params;
    public String localDate;
    public long timestamp;
    /**
     * One object reused by every report call, replaced whenever initCommonParams runs.
     */
    private static ReportModel instance;
    /**
     * Never cleared, so a reinit overwrites these keys with fresh values and keeps any extra keys
     * added by putCommonParam.
     */
    private static Map<String, Object> commonParams = new HashMap<>();

    public static synchronized String report(String eventName, HashMap<String, Object> eventParams) {
        // The reinit flag is cleared right after init, so the following reports skip it until
        // StoreManager sets it again.
        if(instance == null || StoreManager.isReinitRequired()) {
            Logger.log("reportModel", "init");
            initCommonParams();
            StoreManager.setReinitRequired(false);
        }
        instance.eventName = eventName;
        instance.timestamp = System.currentTimeMillis();
        instance.localDate = DateUtil.formatDate(System.currentTimeMillis());
        // A null map stays null, which toJson writes as event_param 1 instead of an array.
        if (eventParams == null) {
            instance.eventParams = null;
        } else {
            instance.eventParams = toEventList(eventParams);
        }
        return instance.toJson();
    }

    /**
     * Order follows HashMap iteration, so it need not match the order in which the caller inserted
     * keys.
     */
    private static List<EventParam> toEventList(HashMap<String, Object> eventParams) {
        List<EventParam> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
            list.add(new EventParam(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public static synchronized void putCommonParam(String key, Object value) {
        commonParams.put(key, value);
    }

    private static void applyCommonParams() {
        // Assigns the map itself, not a copy.
        instance.params = commonParams;
    }


    /**
     * Not synchronized itself, but report calls it while holding the class lock, and
     * putCommonParam takes the same lock for each key.
     */
    public static void initCommonParams(){
        instance = new ReportModel();
        String projectName = ReporterApp.getInstance().getProjectName();
        // A null or empty project name falls back to the store's default.
        putCommonParam("project", TextUtils.isEmpty(projectName) ? StoreManager.getDefaultProjectName() : projectName);
        putCommonParam("pkn", AppInfo.getPackageName(ReporterApp.getInstance().getContext()));
        putCommonParam("ver", AppInfo.getVersionName(ReporterApp.getInstance().getContext()));
        putCommonParam("vcode", String.valueOf(AppInfo.getVersionCode(ReporterApp.getInstance().getContext())));
        putCommonParam("build_ts", String.valueOf(DeviceInfo.getBuildTime()));
        putCommonParam("brand", DeviceInfo.getBrand());
        // Model and operator names are URL-encoded; the other values are stored as returned.
        putCommonParam("model", urlEncode(DeviceInfo.getModel()));
        putCommonParam("mktname", DeviceInfo.getMarketName());
        putCommonParam("device", DeviceInfo.getDevice());
        putCommonParam("product", DeviceInfo.getProduct());
        // Location fields are always sent as empty strings.
        putCommonParam("country", "");
        putCommonParam("region", "");
        putCommonParam("city", "");
        putCommonParam("osver", DeviceInfo.getOsVersion());
        putCommonParam("osname", DeviceInfo.getOsName());
        putCommonParam("api", String.valueOf(DeviceInfo.getApiLevel()));
        putCommonParam("lang", AppInfo.getLanguage());
        putCommonParam("timezone", DateUtil.getTimeZone());
        putCommonParam("mno", urlEncode(SimInfo.getOperator(ReporterApp.getInstance().getContext())));
        putCommonParam("mid", DeviceIdUtil.getDeviceId(ReporterApp.getInstance().getContext()));
        putCommonParam("resh", String.valueOf(ScreenInfo.getHeight(ReporterApp.getInstance().getContext())));
        putCommonParam("resw", String.valueOf(ScreenInfo.getWidth(ReporterApp.getInstance().getContext())));
        putCommonParam("density", String.valueOf(ScreenInfo.getDensity(ReporterApp.getInstance().getContext())));
        // These two hold the time of this init, so they stay the same in every report until the
        // next reinit.
        putCommonParam("event_localdate", DateUtil.formatDate(System.currentTimeMillis()));
        putCommonParam("event_ts", String.valueOf(System.currentTimeMillis()));

        applyCommonParams();
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // Common params become top-level keys, and event_name and event_param are written
            // after them, so a common param with either name is overwritten.
            if(params != null && params.size() > 0){
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            if (eventParams != null) {
                JSONArray events = new JSONArray();
                // For example, a map {a=1} gives event_param [{"key":"a","value":1}].
                for (int i = 0; i < eventParams.size(); i++) {
                    EventParam param = eventParams.get(i);
                    JSONObject event = new JSONObject();
                    event.put("key", param.getKey());
                    event.put("value", param.getValue());
                    events.put(i, event);
                }
                json.put("event_name", this.eventName);
                json.put("event_param", events);
            } else {
                json.put("event_name", this.eventName);
                json.put("event_param", 1);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String urlEncode(String raw){
        // Empty input returns at once. Otherwise UTF-8 form encoding turns spaces into + and other
        // unsafe characters into %XX escapes, so A B becomes A+B.
        if(raw.equals("")){
            return "";
        }
        try {
            return URLEncoder.encode(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
