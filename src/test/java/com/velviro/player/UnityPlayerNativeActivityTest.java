/*
 * Each test starts UnityPlayerNativeActivity under Robolectric and initialises the bridge with a
 * 60000 ms recharge interval. The test then calls the static bridge methods and reads the results
 * from what HomeManager logs under its tag. shown lists those lines, last takes the newest, and
 * entries splits the newest widget into one field list per entry. Time moves only through advance,
 * which idles the main looper. alarmIn reads the pending alarm from ShadowAlarmManager, and
 * started reads activities from the shadow application.
 */
package com.velviro.player;

import static com.velviro.player.UnityPlayerNativeActivity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;

import com.amazon.device.home.HomeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The bridge as the game uses it, read off what the home-screen stand-in shows. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

	/**
	 * Every icon Uri in these asserts starts with this base, followed by the folder name given to
	 * onInitHeroWidget, as in "SnowSpin/life3.png".
	 */
	private static final String IMAGES = "http://images.example/images-amazon/";
	private ActivityController<UnityPlayerNativeActivity> controller;
	private Application app;

	@Before
	public void launch() {
		// Auto-scheduling lets a set alarm fire once the looper's clock passes its trigger time,
		// which the life tests rely on when they call advance.
		ShadowAlarmManager.setAutoSchedule(true);
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		app = controller.get().getApplication();
		// The 60000 here is the interval that a re-armed life alarm is expected to show in
		// alarmIn.
		onInitHeroWidget("com.velviro.HeroWidget", "SnowSpin", 60000);
	}

	/**
	 * ShadowLog keeps every line from the test so far, in order, so indexes near the end pick out
	 * the newest calls.
	 */
	private static List<String> shown() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HomeManager.TAG))
			out.add(item.msg);
		return out;
	}

	/**
	 * Throws if nothing has been logged under the tag yet.
	 */
	private static String last() {
		List<String> all = shown();
		return all.get(all.size() - 1);
	}

	/** Each entry of the last widget as its fields: primary, secondary, icon, stars, target, data. */
	private static List<List<String>> entries() {
		List<String> lines = asList(last().split("\n"));
		assertEquals("widget Recent Activity", lines.get(0));
		List<List<String>> out = new ArrayList<>();
		for (String line : lines.subList(1, lines.size()))
			out.add(asList(line.split(" \\| ")));
		return out;
	}

	private static void advance(int msec) {
		// idleFor moves the looper clock forward and runs whatever falls due, including posted
		// delays and auto-scheduled alarms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msec));
	}

	/** Milliseconds until the pending life alarm, or null when none is set. */
	private Long alarmIn() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		// The subtraction reads the alarm on the elapsed-realtime clock, so a life alarm re-armed
		// just as advance(1000) ends reads exactly 60000.
		return alarm == null ? null : alarm.triggerAtTime - SystemClock.elapsedRealtime();
	}

	private Intent started() {
		// Each call consumes one started activity and gives null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launchHasNoTitleGetsTheHomeManagerAndListensForTheLifeAlarm() {
		assertTrue(controller.get().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(ShadowLog.getLogsForTag(TAG).stream().anyMatch(l -> l.msg.equals("Found HomeManager!!")));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.velviro.player")));
	}

	@Test
	public void withoutAHomeManagerLivesStillRechargeAndTheBridgeCallsPass() {
		mHomeManager = null; // as a launch leaves it when getInstance throws
		onUpdateHeroWidget(3, "icon", "Go", 0, 1000, false);
		advance(1000);
		// The alarm still fired after 1000 ms and re-armed for the full interval, even with no
		// manager.
		assertEquals(Long.valueOf(60000), alarmIn());
		onChangeBadge(2);
		onIncrementBadge();
		onSetGroup();
		onSetEmptyGroup();
		// This test has no assert after the alarm check: it passes as long as none of these bridge
		// calls throws.
		onUpdateSnowboardHeroWidget(1, 1, "Jump late");
	}

	@Test
	public void lifeAlarmAddsALifeAndRearmsUntilFive() {
		onUpdateHeroWidget(3, "icon", "Go", 0, 1000, false);
		advance(1000);
		// A widget update follows its badge line, so the badge is second from the end. Starting
		// from 0 lives, the alarm gives one life.
		assertEquals("badge 1", shown().get(shown().size() - 2));
		assertEquals("One Sun Charged", entries().get(0).get(0));
		assertEquals(IMAGES + "SnowSpin/life1.png", entries().get(0).get(2));
		assertEquals(Long.valueOf(60000), alarmIn());

		// From 4 lives the alarm adds the fifth, and at five no alarm is set again.
		onUpdateHeroWidget(3, "icon", "Go", 4, 1000, false);
		advance(1000);
		assertEquals("Suns FULLY Charged!", entries().get(0).get(0));
		assertNull(alarmIn());
	}

	@Test
	public void closeCancelsTheAlarmAndStopsListening() {
		onUpdateHeroWidget(3, "icon", "Go", 2, 1000, false);
		// Destroying the activity must both cancel the alarm and unregister the receiver for
		// "com.velviro.player".
		controller.destroy();
		assertNull(alarmIn());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.velviro.player")));
	}

	@Test
	public void initSetsTheApkTheImagesAndTheRechargeInterval() {
		onInitHeroWidget("com.example.ski", "Ski", 5000);
		onUpdateHeroWidget(2, "peak", "Go", 1, 1000, false);
		// With 1 life the life entry comes first, so the level entry is at index 1. Its data
		// carries the prefix plus the apk just set.
		assertEquals(asList("Level 2", "Go", IMAGES + "Ski/peak.png", "0.0", WidgetBroadcastReceiver.class.getName(),
				"launch_app:com.example.ski"), entries().get(1));
		advance(1000);
		// The re-armed alarm uses the new 5000 ms interval, not the 60000 set in launch.
		assertEquals(Long.valueOf(5000), alarmIn());
	}

	@Test
	public void updateClearsTheBadgeShowsLevelAndLivesAndTimesTheNextLife() {
		onUpdateHeroWidget(7, "lvl", "Good run", 3, 2000, false);
		// An update resets the badge to 0 before publishing the widget.
		assertEquals("badge 0", shown().get(shown().size() - 2));
		List<List<String>> entries = entries();
		// With 3 lives the life entry shows a 5.0 star rating, while the level entry shows 0.0.
		assertEquals(asList("3 Suns charged!", "You have 3 suns charged and are ready to play - get in there!",
				IMAGES + "SnowSpin/life3.png", "5.0"), entries.get(0).subList(0, 4));
		assertEquals(asList("Level 7", "Good run", IMAGES + "SnowSpin/lvl.png", "0.0"), entries.get(1).subList(0, 4));
		assertEquals(Long.valueOf(2000), alarmIn());
	}

	@Test
	public void lifeEntryTextAndPlaceFollowTheLives() {
		// With 0 lives the level entry leads and the charging entry follows. From 1 life on, the
		// life entry leads, and at 5 no alarm is set.
		onUpdateHeroWidget(1, "icon", "Go", 0, 1000, false);
		assertEquals("Level 1", entries().get(0).get(0));
		assertEquals("Suns are charging...", entries().get(1).get(0));
		onUpdateHeroWidget(1, "icon", "Go", 1, 1000, false);
		assertEquals("One Sun Charged", entries().get(0).get(0));
		onUpdateHeroWidget(1, "icon", "Go", 5, 1000, false);
		assertEquals("Suns FULLY Charged!", entries().get(0).get(0));
		assertNull(alarmIn());
	}

	@Test
	public void hardQuitShowsChargedLivesOrOnlyTheLevelAndSetsNoAlarm() {
		// On a hard quit, any lives above 0 show as the full life5 image in second place. At 0
		// lives the widget has only the level entry.
		onUpdateHeroWidget(4, "icon", "Go", 2, 1000, true);
		assertEquals(asList("Charged and ready", "You are charged and ready to play - what are you waiting for?!",
				IMAGES + "SnowSpin/life5.png"), entries().get(1).subList(0, 3));
		assertNull(alarmIn());
		onUpdateHeroWidget(4, "icon", "Go", 0, 1000, true);
		assertEquals(1, entries().size());
		assertEquals("Level 4", entries().get(0).get(0));
	}

	@Test
	public void setGroupRepublishesAndEmptyGroupRemovesTheWidget() {
		onUpdateHeroWidget(5, "icon", "Go", 2, 1000, false);
		String widget = last();
		onSetGroup();
		assertEquals(widget, last());
		// indexOf finds the original widget at size-2, so onSetGroup logged exactly one line, an
		// identical copy, right after it.
		assertEquals(shown().size() - 2, shown().indexOf(widget));
		onSetEmptyGroup();
		assertEquals("widget removed", last());
	}

	@Test
	public void snowboardShowsLevelStarsShareAndHint() {
		onUpdateSnowboardHeroWidget(12, 45, "Jump late");
		// The asserts fix the figures: 45 stars gives "50% Complete" and 89 gives "99% Complete",
		// and level 30 changes the first entry's secondary text.
		assertEquals("badge 0", shown().get(shown().size() - 2));
		List<List<String>> entries = entries();
		assertEquals(asList("Level 12", "Highest unlocked level", IMAGES + "icons/SnowSpin.png"), entries.get(0).subList(0, 3));
		assertEquals(asList("45 Stars Earned", "50% Complete", IMAGES + "SnowSpin/star.png"), entries.get(1).subList(0, 3));
		assertEquals(asList("Hint", "Jump late", IMAGES + "SnowSpin/hintbox.png"), entries.get(2).subList(0, 3));

		onUpdateSnowboardHeroWidget(30, 89, "Jump late");
		assertEquals("Replay levels to increase your total score and ranking", entries().get(0).get(1));
		assertEquals("99% Complete", entries().get(1).get(1));
	}

	@Test
	public void badgeIsSetIncrementedAndIncrementedOnceAfterARestartedDelay() {
		onChangeBadge(7);
		assertEquals("badge 7", last());
		onIncrementBadge();
		// substring(6) skips "badge ", so the count after the increment is read from the log
		// rather than assumed.
		int badge = Integer.parseInt(last().substring(6));
		onIncrementBadgeDelay(1000);
		advance(600);
		// The second call at 600 ms restarts the 1000 ms wait. Nothing fires at 1200 ms, and
		// exactly one increment lands at 1600 ms.
		onIncrementBadgeDelay(1000);
		advance(600);
		assertEquals("badge " + badge, last());
		advance(400);
		assertEquals("badge " + (badge + 1), last());
	}

	@Test
	public void clickOnAnEntryLaunchesTheGameAndNothingForAMissingApp() {
		onUpdateHeroWidget(3, "icon", "Go", 2, 1000, false);
		List<String> entry = entries().get(0);
		// The click reuses the first entry's own target class and data, just as the home screen
		// would send them.
		app.sendBroadcast(new Intent().setClassName(app, entry.get(4)).putExtra(EXTRA_KEY, entry.get(5)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started().getComponent().getClassName());

		app.sendBroadcast(new Intent().setClassName(app, entry.get(4)).putExtra(EXTRA_KEY, "launch_app:com.example.missing"));
		shadowOf(Looper.getMainLooper()).idle();
		// For a package with no launch intent, launch only logs, so nothing is started.
		assertNull(started());
	}

	@Test
	public void targetActivityLaunchesTheGameAndFinishes() {
		TargetActivity target = Robolectric.buildActivity(TargetActivity.class,
				new Intent().putExtra(EXTRA_KEY, "launch_app:com.velviro.HeroWidget")).setup().get();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(target.isFinishing());
	}
}
