/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), which Maven Central does not serve. Push is not
 * rebuilt: no connection is made and no message ever arrives. It keeps, in memory, whether the push
 * service was started, the app's service classes and the silent hours that were set.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager sInstance;

    private boolean mStarted;
    private Class<?> mPushServiceClass;
    private Class<?> mIntentServiceClass;
    private int mSilentBeginHour;
    private int mSilentDuration;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        // This only records the class and a flag, while the SDK starts its push service and
        // connects here.
        mPushServiceClass = userServiceClass;
        mStarted = true;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        mIntentServiceClass = userIntentServiceClass;
    }

    public void stopService(Context context) {
        mStarted = false;
    }

    /** Hours 0-23: no notification from beginHour for duration hours. False for values out of range. */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        mSilentBeginHour = beginHour;
        mSilentDuration = duration;
        return true;
    }
}
