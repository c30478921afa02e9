package com.dranorex.finwork.activity.settings;

/**
 * 设置: the settings row of the user page. The screen is SetNotificationActivity (消息通知), so
 * SettingsActivity.getLaunchIntent, inherited from it, opens that screen.
 */
public class SettingsActivity extends SetNotificationActivity {
}
