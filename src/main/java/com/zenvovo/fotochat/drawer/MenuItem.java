package com.zenvovo.fotochat.drawer;

public class MenuItem {
	public int type;
	public int textResId;
	public int iconResId;
	public int highlightedIconResId;
	public int counter;
	/**
	 * Null for the separator and logout rows, which open no activity.
	 */
	public Class activityClass;
	
	public MenuItem(int type, int textResId, int iconResId, int highlightedIconResId, Class activityClass) {
		this.type = -1;
		this.textResId = 0;
		this.iconResId = 0;
		this.highlightedIconResId = 0;
		this.counter = 0;
		
		this.type = type;
		this.textResId = textResId;
		this.iconResId = iconResId;
		this.highlightedIconResId = highlightedIconResId;
		this.activityClass = activityClass;
	}
	
	/**
	 * A counter of zero or below means no badge; the adapter then hides the count and uses the
	 * normal colors.
	 */
	public boolean counterExists() {
		return (counter > 0);
	}
}
