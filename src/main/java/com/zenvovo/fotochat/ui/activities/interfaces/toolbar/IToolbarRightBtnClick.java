/*
 * Callback that IToolbar.rightBtnListener registers, run after the toolbar's right button is
 * clicked.
 */
package com.zenvovo.fotochat.ui.activities.interfaces.toolbar;

public interface IToolbarRightBtnClick {
    void onToolbarRightBtnClicked();
}
