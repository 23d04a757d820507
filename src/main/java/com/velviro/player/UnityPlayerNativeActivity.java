package com.velviro.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.Cache;
import android.util.Log;
import android.view.Window;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.GroupedListHeroWidget.Group;
import com.amazon.device.home.GroupedListHeroWidget.MiniVisualStyle;
import com.amazon.device.home.GroupedListHeroWidget.VisualStyle;
import com.amazon.device.home.HeroWidgetActivityStarterIntent;
import com.amazon.device.home.HeroWidgetIntent;
import com.amazon.device.home.HomeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All widget state is static, so the static entry points below work without an activity reference.
 * List entries still need the last created instance in thisUnityPlayer as their context.
 */
public class UnityPlayerNativeActivity extends com.prime31.UnityPlayerNativeActivity {

	public static final String EXTRA_KEY = "data";

	// Set up the logging tag
	protected static final String TAG = "Bridge";


	private static AlarmManager am; 
	private static PendingIntent pi; 

	// Keep a handle to the actual player activity
	protected static UnityPlayerNativeActivity thisUnityPlayer;

	// Keep a handle to the HeroWidget manager instance, will be set up in
	// OnCreate()
	protected static HomeManager mHomeManager;

	public static String GAME_APK  = "com.velviro.HeroWidget";
	public static String GAME_NAME  = "SnowSpin";


	/**
	 * Recharge interval for one life: 1000 * 60 * 25 = 1,500,000 ms, or 25 minutes.
	 * onInitHeroWidget can replace it.
	 */
	private static int msecLife = (1000 * 60 * 25);

	private static int mBadgeNumber = 0;

	private static Uri thumbUri = Uri.parse("http://images.example/images-amazon/icons/SnowSpin.png"); 
	private static Uri lifeUri = Uri.parse("http://images.example/images-amazon/SnowSpin/life.png"); 
	private static Uri hintUri = Uri.parse("http://images.example/images-amazon/Snowboard/hint.png"); 

	private static int currentLives = 0;
	private static int maxLevel = 1;
	private static String description = "Welcome to Snow Spin!";
	private static String hint = "Replay levels to increase your score";

	private static boolean quitting = false;

	private static int SAMPLE_GROUP_SIZE = 2;
	private static final String WIDGET_BROADCAST_RECEIVER = WidgetBroadcastReceiver.class
			.getName();

	// Name of the class to launch when the list is clicked
	private static final String LIST_TARGET_ACTIVITY = TargetActivity.class
			.getName();

	private static Handler handler = new Handler();

	/**
	 * Posted by onIncrementBadgeDelay; each run raises the badge by one.
	 */
	private static Runnable badgeDelay = new Runnable() {
		public void run() {
			// called when the runnable expires, update the badge       
			Log.w(TAG, "Finished waiting, now increment");
			onIncrementBadge();  
		}
	};
	BroadcastReceiver br ;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Window features must be requested before the content view is set, so this comes before
		// the parent's onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		Cache.showStartWindow(this);
		thisUnityPlayer = this;

		// If getInstance throws, mHomeManager keeps its earlier value, which is null on a first
		// launch; the badge and widget calls are then skipped.
		try {
			// Get an instance of the HomeManager via it's public getInstance()
			// method
				mHomeManager = HomeManager.getInstance(this);
			Log.w(TAG, "Found HomeManager!!");
		} catch (IllegalArgumentException ie) {
			Log.e(TAG, "No HomeManager instance is available for this application",
					ie);
		}

		SetupAlarm();



	}

	private void SetupAlarm() {

		// Every alarm broadcast with the "com.velviro.player" action adds one life through
		// UpdateLives. Nothing is scheduled here; UpdateLives and onUpdateHeroWidget set the
		// alarm.
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				UpdateLives();
				Log.w(TAG, "Unity the Alarm has gone off!");
			}
		};
		registerReceiver(br, new IntentFilter("com.velviro.player"));
		// Request code 0 with this action yields the same PendingIntent each time, so
		// am.cancel(pi) elsewhere cancels whichever alarm is pending.
		pi = PendingIntent.getBroadcast( this,  0, new Intent("com.velviro.player"),0);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
	} 

	@Override
	protected void onDestroy(){
		// The pending alarm is cancelled before the receiver is unregistered, so no later
		// broadcast arrives for this activity.
		am.cancel(pi);
		unregisterReceiver(br); 
		super.onDestroy();
	}


	/**
	 * Runs once per alarm. It re-arms itself every msecLife while fewer than 5 lives are charged,
	 * so the chain stops once the count reaches 5.
	 */
	public void UpdateLives() {
		currentLives++; 
		Log.w(TAG, "Finished waiting, now increment and show total suns: "+currentLives);
		// The badge is set only on the step from 0 to 1 life. Later lives change the widget but
		// not the badge.
		if (currentLives == 1 && mHomeManager != null)
			mHomeManager.updateNumericBadge(currentLives);
		// The image name follows the count, for example 3 lives gives "life3.png".
		lifeUri = Uri.parse("http://images.example/images-amazon/" + GAME_NAME+ "/life"
				+ currentLives + ".png");

		getAndUpdateBaselineWidget(false, MiniVisualStyle.THUMBNAILS);

		if (currentLives < 5)
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
					+ msecLife, pi); 

	}
	public static void onChangeBadge(int newNumber){
		if (mHomeManager != null)
			mHomeManager.updateNumericBadge(newNumber);
		Log.w(TAG, "Change the badge to " + newNumber);
	}

	public static void onIncrementBadge() {
		mBadgeNumber++;

		if (mHomeManager != null)
			mHomeManager.updateNumericBadge(mBadgeNumber);
		Log.w(TAG, "Increment the badge to " + mBadgeNumber);
	}

	public static void onIncrementBadgeDelay(int howLong) {
		Log.w(TAG, "Start the delay for "+howLong + " msecs");
		// Removing the pending runnable first keeps at most one increment queued. A repeated call
		// restarts the delay instead of adding a second increment.
		handler.removeCallbacks(badgeDelay);
		handler.postDelayed(badgeDelay, howLong);
	}

	/**
	 * GAME_NAME is part of every image URL built afterwards. The new interval applies only to
	 * alarms set later, not to one already pending.
	 */
	public static void onInitHeroWidget(String apkToLaunch, String gameName, int msecToChargeLife) {
		GAME_APK = apkToLaunch;
		GAME_NAME = gameName;
		msecLife = msecToChargeLife;  
		Log.w(TAG, "InitHeroWidget: " + GAME_APK + " " + GAME_NAME + " " + msecLife);
	}  
	/**
	 * Replaces the life state sent in from the game. The pending alarm is cancelled so that
	 * msecsToNextLife, not the old schedule, times the next life; later lives then use msecLife.
	 */
	public static void onUpdateHeroWidget(int level, String iconName, String desc, int livesNow, int msecsToNextLife, boolean hardQuit) {
		if (mHomeManager != null)
			mHomeManager.updateNumericBadge(0);
		am.cancel(pi);
		currentLives = livesNow;
		maxLevel = level;
		description = desc;
		quitting = hardQuit;
		// A hard quit with no lives shows only the level entry; otherwise there is a second entry
		// for life status.
		if (quitting && currentLives==0)
			SAMPLE_GROUP_SIZE = 1;
		else
			SAMPLE_GROUP_SIZE = 2;

		thumbUri = Uri.parse("http://images.example/images-amazon/" + GAME_NAME+ "/"+ iconName +".png"); 
		lifeUri = Uri.parse("http://images.example/images-amazon/" + GAME_NAME+ "/life"
				+ currentLives + ".png"); 
		// A hard quit always shows the full-lives image, whatever livesNow is.
		if (quitting)
			lifeUri = Uri.parse("http://images.example/images-amazon/" + GAME_NAME+ "/life5.png");

		Log.w(TAG, "CALLED onUpdateHeroWidget");
		getAndUpdateBaselineWidget(false, MiniVisualStyle.THUMBNAILS);
		// No timer runs after a hard quit or at 5 or more lives, so UpdateLives is not triggered
		// from here.
		if (currentLives < 5 && !quitting){
			// start the timer for next life
			Log.w(TAG, "Start the delay for "+msecsToNextLife + " msecs");
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+ msecsToNextLife, pi);
		}


	}

	public static void onSetGroup() {
		Log.w(TAG, "CALLED onSetGroup");
		getAndUpdateBaselineWidget(false, MiniVisualStyle.THUMBNAILS);
	}

	public static void onSetEmptyGroup() {
		Log.w(TAG, "CALLED onSetEmptyGroup");
		if (mHomeManager != null)
			mHomeManager.removeWidget();
	}

	/**
	 * Helper to allow reuse of the grouped list HeroWidget within this
	 * activity's lifecycle events.
	 * 
	 * @param empty
	 *            - Set to true to publish an empty widget that launches the
	 *            game when clicked
	 * @param miniStyle
	 *            - not used
	 */
	private static void getAndUpdateBaselineWidget(boolean empty, MiniVisualStyle miniStyle) throws IllegalArgumentException {
		// Note that we wrap this entire method in a try/catch which will
		// monitor
		// for any SmartBar SDK exceptions
		try {
			// Create and initialize a new HeroWidget instance
			GroupedListHeroWidget mNewHeroWidget = new GroupedListHeroWidget();

			List<GroupedListHeroWidget.Group> mGroupList = new ArrayList<GroupedListHeroWidget.Group>();

			if (empty) {

				GroupedListHeroWidget.EmptyListProperty mEmptyProperties = new GroupedListHeroWidget.EmptyListProperty();
				mEmptyProperties.setLabel("Snow Spin");
				// Create an intent that can be launched when the empty widget
				// is clicked
				HeroWidgetIntent appLauncher = new HeroWidgetIntent(
						WIDGET_BROADCAST_RECEIVER);
				appLauncher.setData("launch_app:"+GAME_APK); // use the game's apk here
				mEmptyProperties.setContentIntent(appLauncher);
				mNewHeroWidget.setEmptyListProperty(mEmptyProperties);

			} else {
				// Assemble that dataset that we want to render within the HeroWidget
				// Note that this is a list of groups (to power group rendering)
				// and that each group consists of 1-n List Entries

				mGroupList.add(createSampleGroup(VisualStyle.DEFAULT,
						"Recent Activity", SAMPLE_GROUP_SIZE, true, false));
				mNewHeroWidget.setGroups(mGroupList);
			}
			// An IllegalArgumentException from the widget calls is logged below and the previous
			// widget stays in place.
			if (mHomeManager != null)
				mHomeManager.updateWidget(mNewHeroWidget);
		} catch (IllegalArgumentException iae) {
			// This catch block allows us to detect any attempt to use the SDK
			// that may have failed.
			// In these cases we provide a log message for the logcat log.
			Log.e(TAG, null, iae);
		}
	}

	/**
	 * Helper used to create a group of list entries that can be added
	 * to a SmartBar entry.
	 * 
	 * @param groupName
	 *            - text you want to use to name the group
	 * @return - GroupedListHeroWidget.Group instance with the list entries
	 *         within it, or null if quantity is negative
	 */
	private static Group createSampleGroup(VisualStyle itemStyle, String groupName,
			int quantity, boolean omitSecondaryLabelText, boolean launchActivity) {

		// Validation
		if (quantity < 0)
			return null;

		// Create a new group and a new List to hold the entries that we'll
		// create
		GroupedListHeroWidget.Group mNewGroup = new GroupedListHeroWidget.Group();
		List<GroupedListHeroWidget.ListEntry> mGroupEntryList = new ArrayList<GroupedListHeroWidget.ListEntry>();

		// Set the group's name
		mNewGroup.setGroupName(groupName);

		for (int i = 0; i < quantity; i++) {
			HeroWidgetIntent mIntentActionToInvoke;

			// Toggle the way we define an activity to launch
			if (launchActivity) {
				mIntentActionToInvoke = new HeroWidgetActivityStarterIntent(
						LIST_TARGET_ACTIVITY);
			} else {
				mIntentActionToInvoke = new HeroWidgetIntent(
						WIDGET_BROADCAST_RECEIVER);
			}

			mIntentActionToInvoke.setData("launch_app:"+GAME_APK); // use the game's apk here. 
			GroupedListHeroWidget.ListEntry mCurrentEntry = new GroupedListHeroWidget.ListEntry(
					thisUnityPlayer);
			// Entry 0 is always the level entry, and its star rating is (0 % 10) / 2 = 0.
			if (i == 0) {
				mCurrentEntry.setContentIntent(mIntentActionToInvoke)
				.setVisualStyle(itemStyle)
				.setPrimaryText("Level " + maxLevel)
				.setStarRating((i % 10) / 2f); // Set a number of stars

				mCurrentEntry.setSecondaryText(description);

				mCurrentEntry.setPrimaryIcon(thumbUri);
				mGroupEntryList.add(mCurrentEntry);
			} else {
				mCurrentEntry.setContentIntent(mIntentActionToInvoke)
				.setVisualStyle(itemStyle)
				.setStarRating(5f);
				mCurrentEntry.setPrimaryIcon(lifeUri);

				if (quitting){
					mCurrentEntry.setPrimaryText("Charged and ready");
					mCurrentEntry.setSecondaryText("You are charged and ready to play - what are you waiting for?!");
					mGroupEntryList.add(mCurrentEntry);
				}
				else if (currentLives>=5){
					mCurrentEntry.setPrimaryText("Suns FULLY Charged!");
					mCurrentEntry.setSecondaryText("Your suns are fully charged - what are you waiting for?!");
					// Life entries with at least one life are inserted at index 0, ahead of the
					// level entry. Quitting and zero-life entries are appended after it.
					mGroupEntryList.add(0, mCurrentEntry);
				}
				else if (currentLives == 1){
					mCurrentEntry.setPrimaryText("One Sun Charged");
					mCurrentEntry.setSecondaryText("You have recharged a sun and are ready to continue your adventure!");
					mGroupEntryList.add(0, mCurrentEntry);
				} 
				else if (currentLives > 0){
					mCurrentEntry.setPrimaryText(currentLives+" Suns charged!");
					mCurrentEntry.setSecondaryText("You have "+currentLives+" suns charged and are ready to play - get in there!");
					mGroupEntryList.add(0, mCurrentEntry);	
				}
				else {
					mCurrentEntry.setPrimaryText("Suns are charging...");
					mCurrentEntry.setSecondaryText("Your suns are charging and will be ready soon.");
					mGroupEntryList.add(mCurrentEntry); 
				}
			}  
		}

		// Finally attach our list of entries to the group and return that
		mNewGroup.setListEntries(mGroupEntryList);
		return mNewGroup;
	}


	/**
	 * Reuses currentLives as the star count and lifeUri as the star image. Unlike
	 * onUpdateHeroWidget, this neither cancels nor sets the recharge alarm.
	 */
	public static void onUpdateSnowboardHeroWidget(int level, int stars, String mHint) {
		if (mHomeManager != null)
			mHomeManager.updateNumericBadge(0);

		currentLives = stars;
		maxLevel = level;
		hint  = mHint;
		// Three entries in order: level, stars, hint.
		SAMPLE_GROUP_SIZE = 3;

		thumbUri = Uri.parse("http://images.example/images-amazon/icons/" + GAME_NAME+ ".png"); 
		lifeUri = Uri.parse("http://images.example/images-amazon/" + GAME_NAME+ "/star.png"); 
		hintUri = Uri.parse("http://images.example/images-amazon/" + GAME_NAME+ "/hintbox.png");

		Log.w(TAG, "CALLED onUpdateSnowboardHeroWidget");
		getAndUpdateSnowboardWidget(false, MiniVisualStyle.THUMBNAILS);

	}
	private static void getAndUpdateSnowboardWidget(boolean empty, MiniVisualStyle miniStyle) throws IllegalArgumentException {
		// Note that we wrap this entire method in a try/catch which will
		// monitor
		// for any SmartBar SDK exceptions
		try {
			// Create and initialize a new HeroWidget instance
			GroupedListHeroWidget mNewHeroWidget = new GroupedListHeroWidget();

			List<GroupedListHeroWidget.Group> mGroupList = new ArrayList<GroupedListHeroWidget.Group>();

			if (empty) {

				GroupedListHeroWidget.EmptyListProperty mEmptyProperties = new GroupedListHeroWidget.EmptyListProperty();
				mEmptyProperties.setLabel("Crazy Snowboard");
				// Create an intent that can be launched when the empty widget
				// is clicked
				HeroWidgetIntent appLauncher = new HeroWidgetIntent(
						WIDGET_BROADCAST_RECEIVER);
				appLauncher.setData("launch_app:"+GAME_APK); // use the game's apk here
				mEmptyProperties.setContentIntent(appLauncher);
				mNewHeroWidget.setEmptyListProperty(mEmptyProperties);

			} else {
				// Assemble that dataset that we want to render within the HeroWidget
				// Note that this is a list of groups (to power group rendering)
				// and that each group consists of 1-n List Entries

				mGroupList.add(createSnowboardGroup(VisualStyle.DEFAULT,
						"Recent Activity", SAMPLE_GROUP_SIZE, true, false));
				mNewHeroWidget.setGroups(mGroupList);
			}
			if (mHomeManager != null)
				mHomeManager.updateWidget(mNewHeroWidget);
		} catch (IllegalArgumentException iae) {
			Log.e(TAG, null, iae); 
		}
	}

	/**
	 * Helper used to create a group with the level, star and hint entries
	 * that can be added to a SmartBar entry.
	 * 
	 * @param groupName
	 *            - text you want to use to name the group
	 * @return - GroupedListHeroWidget.Group instance with the list entries
	 *         within it, or null if quantity is negative
	 */
	private static Group createSnowboardGroup(VisualStyle itemStyle, String groupName,
			int quantity, boolean omitSecondaryLabelText, boolean launchActivity) {

		// Validation
		if (quantity < 0)
			return null;

		// Create a new group and a new List to hold the entries that we'll
		// create
		GroupedListHeroWidget.Group mNewGroup = new GroupedListHeroWidget.Group();
		List<GroupedListHeroWidget.ListEntry> mGroupEntryList = new ArrayList<GroupedListHeroWidget.ListEntry>();

		// Set the group's name
		mNewGroup.setGroupName(groupName);

		for (int i = 0; i < quantity; i++) {
			HeroWidgetIntent mIntentActionToInvoke;

			// Toggle the way we define an activity to launch
			if (launchActivity) {
				mIntentActionToInvoke = new HeroWidgetActivityStarterIntent(
						LIST_TARGET_ACTIVITY);
			} else {
				mIntentActionToInvoke = new HeroWidgetIntent(
						WIDGET_BROADCAST_RECEIVER);
			}

			mIntentActionToInvoke.setData("launch_app:"+GAME_APK); // use the game's apk here. 
			GroupedListHeroWidget.ListEntry mCurrentEntry = new GroupedListHeroWidget.ListEntry(
					thisUnityPlayer);
			if (i == 0) {
				mCurrentEntry.setContentIntent(mIntentActionToInvoke)
				.setVisualStyle(itemStyle)
				.setPrimaryText("Level " + maxLevel)
				.setStarRating((i % 10) / 2f); // Set a number of stars

				// From level 30 on, the subtitle asks for replays rather than naming the highest
				// unlocked level.
				if (maxLevel>=30)
					mCurrentEntry.setSecondaryText("Replay levels to increase your total score and ranking");
				else
					mCurrentEntry.setSecondaryText("Highest unlocked level");

				mCurrentEntry.setPrimaryIcon(thumbUri);
				mGroupEntryList.add(mCurrentEntry);
			} else if (i==1){
				mCurrentEntry.setContentIntent(mIntentActionToInvoke)
				.setVisualStyle(itemStyle)
				.setStarRating(5f);
				mCurrentEntry.setPrimaryIcon(lifeUri);
				mCurrentEntry.setPrimaryText(currentLives+" Stars Earned");

				
				// Stars as a share of 90. For example, 45 stars gives 50%, and 89 gives 98.89,
				// which rounds to 99%.
				float percent = currentLives / 90f * 100f;
				mCurrentEntry.setSecondaryText(Math.round(percent)+ "% Complete");

				mGroupEntryList.add(mCurrentEntry);

			} else { 
				// Every index from 2 upward builds a hint entry, so a larger quantity repeats the
				// hint.
				mCurrentEntry.setContentIntent(mIntentActionToInvoke)
				.setVisualStyle(itemStyle)
				.setStarRating(5f);
				mCurrentEntry.setPrimaryIcon(hintUri);
				mCurrentEntry.setPrimaryText("Hint");
				mCurrentEntry.setSecondaryText(hint);
				mGroupEntryList.add(mCurrentEntry);

			}  
		}
		// Finally attach our list of entries to the group and return that
		mNewGroup.setListEntries(mGroupEntryList);
		return mNewGroup;
	}
}
