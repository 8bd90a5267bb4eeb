package com.oz.reporter.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {

    /**
     * The network operator's name; empty without a SIM or telephony.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
