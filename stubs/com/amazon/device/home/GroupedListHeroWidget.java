/*
 * Keeps the groups and empty-list label set on it. toString prints the empty label, then each
 * group's name followed by its entries, one per line, with no break between groups.
 */
package com.amazon.device.home;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the Fire home screen's grouped list widget, which no registry serves: it holds what
 * the game sets, and its toString is what HomeManager shows.
 */
public class GroupedListHeroWidget {

	public enum VisualStyle { DEFAULT }

	public enum MiniVisualStyle { THUMBNAILS }

	private List<Group> groups;
	private EmptyListProperty empty;

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public void setEmptyListProperty(EmptyListProperty empty) {
		this.empty = empty;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		if (empty != null)
			out.append("empty ").append(empty.label).append(" | ").append(empty.intent);
		if (groups != null)
			for (Group group : groups) {
				out.append(group.name);
				for (ListEntry entry : group.entries)
					out.append('\n').append(entry);
			}
		return out.toString();
	}

	public static class Group {
		String name;
		List<ListEntry> entries;

		public void setGroupName(String name) {
			this.name = name;
		}

		public void setListEntries(List<ListEntry> entries) {
			this.entries = entries;
		}
	}

	public static class EmptyListProperty {
		String label;
		HeroWidgetIntent intent;

		public void setLabel(String label) {
			this.label = label;
		}

		public void setContentIntent(HeroWidgetIntent intent) {
			this.intent = intent;
		}
	}

	public static class ListEntry {
		private String primary, secondary;
		private Uri icon;
		private float stars;
		private HeroWidgetIntent intent;

		public ListEntry(Context context) {
		}

		public ListEntry setContentIntent(HeroWidgetIntent intent) {
			this.intent = intent;
			return this;
		}

		public ListEntry setVisualStyle(VisualStyle style) {
			return this;
		}

		public ListEntry setPrimaryText(String text) {
			primary = text;
			return this;
		}

		public ListEntry setSecondaryText(String text) {
			secondary = text;
			return this;
		}

		public ListEntry setPrimaryIcon(Uri icon) {
			this.icon = icon;
			return this;
		}

		public ListEntry setStarRating(float stars) {
			this.stars = stars;
			return this;
		}

		@Override
		public String toString() {
			return primary + " | " + secondary + " | " + icon + " | " + stars + " | " + intent;
		}
	}
}
