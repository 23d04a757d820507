/*
 * onReceive and TargetActivity share one launch path: both pass the EXTRA_KEY string to launch,
 * which drops the prefix and asks the package manager for that package's launch intent.
 */
package com.velviro.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives a click on a widget entry from the home screen, with the entry's data
 * ("launch_app:" and a package) under UnityPlayerNativeActivity.EXTRA_KEY, and starts that package.
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {

	private static final String LAUNCH_APP = "launch_app:";

	@Override
	public void onReceive(Context context, Intent intent) {
		launch(context, intent.getStringExtra(UnityPlayerNativeActivity.EXTRA_KEY));
	}

	/** Starts the launch activity of the package that the data names, if it has one. */
	static void launch(Context context, String data) {
		// The prefix is cut by length, not checked, so "launch_app:com.example.ski" gives
		// "com.example.ski".
		String apk = data.substring(LAUNCH_APP.length());
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(apk);
		if (launch == null) {
			Log.w(UnityPlayerNativeActivity.TAG, "No launch activity in " + apk);
			return;
		}
		// A receiver's context is not an activity, and starting an activity from one needs
		// FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
