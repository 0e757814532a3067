package com.zenvovo.fotochat.ui.activities.interfaces;

import com.zenvovo.fotochat.ui.activities.ABase;

/**
 *
 * Interface used by the framework in order to have access to the {@link com.zenvovo.fotochat.ui.activities.ABase.MSession}.
 */
public interface ISessionManager {
	/**
	 * Method used by the framework so that it can have access to {@link com.zenvovo.fotochat.ui.activities.ABase.MSession}
	 * decouple the object from the children and delegating its creation to the child.
	 *
	 * @return a {@link com.zenvovo.fotochat.ui.activities.ABase.MSession} reference so that we have a SessionManager.
	 */
	ABase.MSession getSessionManager();
}
