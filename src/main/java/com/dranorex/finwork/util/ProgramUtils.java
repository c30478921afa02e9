/*
 * Opens other apps' screens from an Activity through implicit Intents: the dialer with a number
 * ready, the wireless settings, and the launcher's home screen.
 */
package com.dranorex.finwork.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Hands the user over to other programs: the dialer, the network settings, the home screen.
 */
public class ProgramUtils {

    /** Opens the dialer with the number filled in. */
    public static void gotoDial(Activity activity, String phone) {
        // An empty number opens nothing. ACTION_DIAL only fills in the number and does not place
        // the call, so no call permission is involved.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /** Opens the system network settings. */
    public static void gotoNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** Brings the home screen to the front; the app stays as it is in the background. */
    public static void foregroundApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home activity start in its own task, outside this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
