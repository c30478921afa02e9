/*
 * Plain stand-in for Umeng analytics (com.umeng.analytics), which Maven Central does not serve. Analytics is
 * not rebuilt: nothing is sent anywhere. It only keeps, in memory, which page was last started and whether
 * an activity is in the foreground.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private static String sCurrentPage;
    private static int sResumedCount;

    private MobclickAgent() {
    }

    public static synchronized void onResume(Context context) {
        sResumedCount++;
    }

    public static synchronized void onPause(Context context) {
        if (sResumedCount > 0) {
            sResumedCount--;
        }
    }

    public static synchronized void onPageStart(String viewName) {
        sCurrentPage = viewName;
    }

    public static synchronized void onPageEnd(String viewName) {
        if (viewName != null && viewName.equals(sCurrentPage)) {
            sCurrentPage = null;
        }
    }
}
