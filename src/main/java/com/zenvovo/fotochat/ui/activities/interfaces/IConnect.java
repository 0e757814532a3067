package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 *
 * Listener interface for the end of the connect procedure.
 *
 */
public interface IConnect {
    /**
     * Informs the current activity that the connect procedure has finished.
     *
     * @param connected result of the connect procedure
     */
    void onFinishConnectProcedure(boolean connected);
}
