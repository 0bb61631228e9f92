/*
 * Stores, in static fields, the application context and the TelephonyManager taken from the
 * activity passed to init.
 */
package com.brivinex.game;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyHelper {

    @SuppressWarnings("unused")
    private static Context appContext = null;
    @SuppressWarnings("unused")
    private static TelephonyManager telephonyManager = null;

    /** 设置全局上下文 */
    public static void init(Activity activity) {
        // The application context outlives the activity, so the static field does not keep the
        // activity itself alive.
        appContext = activity.getApplicationContext();
        telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

}
