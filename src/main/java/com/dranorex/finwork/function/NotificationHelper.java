/*
 * Decides whether a notification may be shown and sets its sound, vibration and light defaults
 * from the current user's stored settings. getInstance reloads the user record on every call, so
 * each answer reflects the latest saved settings.
 */
package com.dranorex.finwork.function;

import android.app.Notification;
import android.text.TextUtils;

import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.util.FormatUtils;

import java.util.Date;

public class NotificationHelper {

	private TUserPO mUserPO;

	private static NotificationHelper sInstance;

	private NotificationHelper(){}

	private void init() {
		final String userId = SpApi.getUserId();
		if (!TextUtils.isEmpty(userId)) {
			mUserPO = DbApi.getUser(userId);
		}
	}

	public static NotificationHelper getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationHelper();
		}
		// init runs on every call, not only on creation. If no user id is stored, mUserPO keeps
		// its previous value.
		sInstance.init();
		return sInstance;
	}

	/**
	 * 判断是否可以创建通知
	 *
	 * @return true, 可以；false, 不可以
	 */
	public boolean canCreateNotification() {
		if (mUserPO == null || !mUserPO.notification_enabled) {
			return false;
		}
		if (mUserPO.notification_avoid_enabled) {
			// Times are stored as HH:mm; removing the colon makes them numbers comparable with the
			// current HHmm, so 22:30 becomes 2230.
			String startTime = mUserPO.notification_avoid_starttime.replace(":", "");
			String endTime = mUserPO.notification_avoid_endtime.replace(":", "");
			String curTime = FormatUtils.formatDate(new Date(), "HHmm");
			int newStartTime = Integer.parseInt(startTime);
			int newEndTime = Integer.parseInt(endTime);
			int curNewTime = Integer.parseInt(curTime);
			// A start later than the end means the quiet period crosses midnight: with 2200 to
			// 0700, both 2330 and 0615 fall inside. Both ends are inclusive.
			if (newStartTime <= newEndTime) {
				// 同一天
				if ((newStartTime <= curNewTime && curNewTime <= newEndTime)) {
					return false;
				}
			} else {
				// 不同天
				if ((newStartTime <= curNewTime || curNewTime <= newEndTime)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 设置通知
	 *
	 * @param notification 通知
	 */
	public void setNotificaton(Notification notification) {
		if (mUserPO == null) {
			return;
		}
		// Assigning rather than OR-ing replaces any earlier defaults, so lights are always on and
		// sound and vibration follow the user's switches.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (mUserPO.notification_sound_enabled) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (mUserPO.notification_vibration_enabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
	}
}
