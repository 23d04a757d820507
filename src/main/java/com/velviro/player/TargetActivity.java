/*
 * Passes the string under UnityPlayerNativeActivity.EXTRA_KEY to WidgetBroadcastReceiver.launch,
 * then finishes at once so no window stays.
 */
package com.velviro.player;

import android.app.Activity;
import android.os.Bundle;

/** Started by a widget entry: launches the package its data names, as a click would, and closes. */
public class TargetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WidgetBroadcastReceiver.launch(this, getIntent().getStringExtra(UnityPlayerNativeActivity.EXTRA_KEY));
		finish();
	}
}
