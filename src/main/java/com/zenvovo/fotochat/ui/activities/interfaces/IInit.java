package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 *
 * Interface containing signatures for methods needed for a proper activity initialization.
 *
 */
public interface IInit {
	/**
	 * Called before the activity's initialization.
	 */
	void preInit();

	/**
	 * Called after the activity's initialization.
	 */
	void postInit();
}
