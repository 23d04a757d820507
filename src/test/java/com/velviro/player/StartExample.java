/*
 * Runs the whole start path once under Robolectric and prints what happened instead of asserting,
 * so it fails only if a call throws.
 */
package com.velviro.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start example: Android launches the game, the game's scripts call the bridge, and the
 * home screen sends a click on the first widget entry. Prints the Android log and what the click started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Application app = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get().getApplication();
		// Sets the package that clicks launch, the image folder name and a recharge interval of
		// 1500000 ms.
		UnityPlayerNativeActivity.onInitHeroWidget("com.velviro.HeroWidget", "SnowSpin", 1500000);
		UnityPlayerNativeActivity.onUpdateHeroWidget(12, "level12", "Almost at the summit", 2, 600000, false);
		UnityPlayerNativeActivity.onIncrementBadge();

		// The explicit class sends the click straight to WidgetBroadcastReceiver, with data in the
		// same form the widget entries carry.
		app.sendBroadcast(new Intent().setClass(app, WidgetBroadcastReceiver.class)
				.putExtra(UnityPlayerNativeActivity.EXTRA_KEY, "launch_app:com.velviro.HeroWidget"));
		// The broadcast is only delivered when the main looper runs, so the started activity
		// exists only after this idle.
		shadowOf(Looper.getMainLooper()).idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			System.out.println(item.tag + ": " + item.msg);
		// getNextStartedActivity consumes the first activity started since launch, which may be
		// the one the click started.
		System.out.println("Click started: " + shadowOf(app).getNextStartedActivity().getComponent().flattenToShortString());
	}
}
