/*
 * Only forwards the activity name as the target.
 */
package com.amazon.device.home;

/** Stand-in for the Fire home screen's intent that starts an activity on a click. */
public class HeroWidgetActivityStarterIntent extends HeroWidgetIntent {

	public HeroWidgetActivityStarterIntent(String activity) {
		super(activity);
	}
}
