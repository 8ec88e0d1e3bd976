// Stand-in for Umeng analytics (com.umeng.analytics): no analytics service, only logs what it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Each method only writes to the log; unlike Umeng, nothing is recorded or sent.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i(TAG, "setScenarioType " + type);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onProfileSignIn(String id) {
        Log.i(TAG, "onProfileSignIn " + id);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }
}
