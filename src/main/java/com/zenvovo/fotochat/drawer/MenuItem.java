/*
 * Plain data record for one drawer row. It holds the row's type code, its resource ids, its target
 * activity and a counter that can change.
 */
package com.zenvovo.fotochat.drawer;

public class MenuItem {
	public int type;
	public int textResId;
	public int iconResId;
	public int highlightedIconResId;
	/**
	 * Starts at 0 and is set later by HDrawer for the messages and notifications rows.
	 */
	public int counter;
	public Class activityClass;
	
	public MenuItem(int type, int textResId, int iconResId, int highlightedIconResId, Class activityClass) {
		this.type = type;
		this.textResId = textResId;
		this.iconResId = iconResId;
		this.highlightedIconResId = highlightedIconResId;
		this.activityClass = activityClass;
	}
	
	public boolean counterExists() {
		return (counter > 0);
	}
}
