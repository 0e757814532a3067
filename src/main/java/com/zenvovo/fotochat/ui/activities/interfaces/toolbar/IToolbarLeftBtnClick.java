/*
 * Callback that IToolbar.leftBtnListener registers, run after the toolbar's left button is
 * clicked.
 */
package com.zenvovo.fotochat.ui.activities.interfaces.toolbar;

public interface IToolbarLeftBtnClick {
    void onToolbarLeftBtnClicked();
}
