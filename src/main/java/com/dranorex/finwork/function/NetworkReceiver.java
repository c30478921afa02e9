/*
 * Brings HomeActivity to the front when this broadcast arrives while HomeMessageFragment reports
 * itself visible. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
 * Activity.
 */
package com.dranorex.finwork.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.activity.HomeMessageFragment;
import com.dranorex.finwork.activity.newac.HomeActivity;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HomeMessageFragment.sVisible) {
			Intent intent1 = new Intent(context, HomeActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		}
	}
}
