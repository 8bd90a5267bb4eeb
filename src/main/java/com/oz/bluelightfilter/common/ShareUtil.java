/*
 * Shares plain text through ACTION_SEND, either to one named package or through the system
 * chooser.
 */
package com.oz.bluelightfilter.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class ShareUtil {

    public static void shareToApp(Activity activity, String packageName, String text) {
        shareTextToApp(activity, packageName, text);
    }

    /**
     * Sends the text to one app. Without that app installed, the chooser opens instead.
     */
    public static void shareTextToApp(Activity activity, String packageName, String text) {
        Intent intent = textIntent(text);
        // setPackage limits the intent to that package; if none of its activities takes
        // text/plain, startActivity throws ActivityNotFoundException and the chooser is shown
        // instead.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            shareWithChooser(activity, text);
        }
    }

    public static void shareWithChooser(Activity activity, String text) {
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(textIntent(text), null));
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
