/*
 * A lazily created singleton around Firebase Remote Config. The constructor sets a one-hour
 * minimum fetch interval and XML defaults. fetchConfig starts an asynchronous fetch-and-activate
 * and records the time only when it succeeds. Each getter reads the JSON string under one key and
 * parses it with Gson into its entity type, returning null when the string is empty or cannot be
 * parsed. isFetchExpired checks whether a day has passed since the last successful fetch; that
 * timestamp is held only in memory.
 */
package com.oz.bluelightfilter.conf;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.conf.entity.AbTestConfig;
import com.oz.bluelightfilter.conf.entity.AdConfig;
import com.oz.bluelightfilter.conf.entity.SceneConfig;
import com.oz.bluelightfilter.conf.entity.ShareContentEntity;

import java.util.concurrent.TimeUnit;

public class RemoteConfigManager {

    /**
     * volatile makes double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Epoch milliseconds of the last successful fetch; it stays 0 until one succeeds.
     */
    private long lastFetchTime;

    public static RemoteConfigManager getInstance(){
        if (instance == null){
            synchronized (RemoteConfigManager.class){
                if (instance == null){
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    private RemoteConfigManager(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, fetches repeated within an hour are served from
        // cached values instead of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettings(configSettings);
        // Getters return these defaults for any key until a fetched config is activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void fetchConfig(){
        Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
        fetchTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // A failed fetch leaves lastFetchTime unchanged, so isFetchExpired keeps returning
                // true.
                if (task.isSuccessful()){
                    lastFetchTime = System.currentTimeMillis();
                }
            }
        });
    }

    public boolean isFetchExpired(){
        // Example: before any success lastFetchTime is 0, so the difference is the full current
        // epoch time, far more than one day, and the result is true.
        return (System.currentTimeMillis() - lastFetchTime) >= TimeUnit.DAYS.toMillis(1);
    }

    public SceneConfig getSceneConfig(){
        String confJson = remoteConfig.getString("conf_bluelight");
        return parseSceneConfig(confJson);
    }

    public ShareContentEntity getShareContent(){
        String confJson = remoteConfig.getString("conf_sharecontent");
        return parseShareContent(confJson);
    }

    public AdConfig getAdConfig(){
        String conf = remoteConfig.getString("conf_ad");
        return parseAdConfig(conf);
    }

    public AbTestConfig getAbTestConfig(){
        String conf = remoteConfig.getString("abtest");
        return parseAbTestConfig(conf);
    }

    /**
     * Returns null for an empty string and for malformed or mismatched JSON, because every
     * exception is caught, so callers must handle null.
     */
    private SceneConfig parseSceneConfig(String json){
        if (json.isEmpty()) return null;
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, SceneConfig.class);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same empty and failure handling as parseSceneConfig, applied to conf_sharecontent.
     */
    private ShareContentEntity parseShareContent(String json){
        if (json.isEmpty()) return null;
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, ShareContentEntity.class);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same empty and failure handling, applied to conf_ad.
     */
    private AdConfig parseAdConfig(String json){
        if (json.isEmpty()) return null;
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, AdConfig.class);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same empty and failure handling, applied to the abtest key.
     */
    private AbTestConfig parseAbTestConfig(String json){
        if (json.isEmpty()) return null;
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, AbTestConfig.class);
        }catch (Exception e){
            return null;
        }
    }

}
