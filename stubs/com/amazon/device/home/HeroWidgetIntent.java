/*
 * toString prints the target and data as "target | data", which is how click targets appear in
 * logged widgets.
 */
package com.amazon.device.home;

/**
 * Stand-in for the Fire home screen's widget intent, which no registry serves: the class that a
 * click reaches and the data it carries.
 */
public class HeroWidgetIntent {

	final String target;
	String data;

	public HeroWidgetIntent(String target) {
		this.target = target;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return target + " | " + data;
	}
}
