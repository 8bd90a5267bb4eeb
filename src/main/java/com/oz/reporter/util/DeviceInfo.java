/*
 * Returns android.os.Build fields unchanged, apart from the joined market name and the fixed OS
 * name.
 */
package com.oz.reporter.util;

import android.os.Build;

/**
 * The device's build fields as the reporter sends them.
 */
public class DeviceInfo {

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * Build.TIME is the build time in milliseconds since the epoch.
     */
    public static long getBuildTime() {
        return Build.TIME;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMarketName() {
        // Maker and model joined by a space, not a looked-up marketing name.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "android";
    }

    public static int getApiLevel() {
        // The API level as an int, unlike the release string.
        return Build.VERSION.SDK_INT;
    }
}
