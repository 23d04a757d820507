package com.prime31;

import android.app.Activity;

/**
 * Stand-in for Prime31's Unity player activity (and the Unity engine behind it), which no registry
 * serves: a plain activity, so that the game's activity can run.
 */
public class UnityPlayerNativeActivity extends Activity {
}
