/*
 * Callback that IToolbar.titleListener registers, run after the toolbar's title is clicked.
 */
package com.zenvovo.fotochat.ui.activities.interfaces.toolbar;

public interface IToolbarTitleClick {
    void onToolbarTitleClicked();
}
