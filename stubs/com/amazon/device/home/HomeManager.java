/*
 * getInstance builds a new instance each call, and each method only writes a log line.
 */
package com.amazon.device.home;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fire home screen's manager, which no registry serves. The home screen's part,
 * showing what it is given, is done by writing each badge, widget and removal to the Android log
 * under the tag "HomeScreen".
 */
public class HomeManager {

	public static final String TAG = "HomeScreen";

	public static HomeManager getInstance(Context context) {
		return new HomeManager();
	}

	public void updateNumericBadge(int number) {
		Log.i(TAG, "badge " + number);
	}

	public void updateWidget(GroupedListHeroWidget widget) {
		Log.i(TAG, "widget " + widget);
	}

	public void removeWidget() {
		Log.i(TAG, "widget removed");
	}
}
