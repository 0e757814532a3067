package com.zenvovo.fotochat.ui.activities.interfaces.toolbar;

/**
 * Interface that contains methods for defining the toolbar.
 * We can modify the elements that are put there and add
 * callbacks for various click listeners.
 *
 * Don't forget: each callback is called after the click of the button which issued it.
 */
public interface IToolbar {
    /**
     * Every setter returns the same toolbar, so calls can be chained in any order.
     */
    IToolbar leftBtnIcon(int drawableResId);
    IToolbar rightBtnIcon(int drawableResId);
    /**
     * The left button is either a drawer button or a back button, set by these two calls.
     */
    IToolbar hasLeftDrawerBtn();
    IToolbar hasLeftBackBtn();
    /**
     * Removes the right button instead of setting an icon for it.
     */
    IToolbar noRightBtn();
    IToolbar title(int strResId);
    IToolbar title(String titleStr);
    IToolbar subtitle(int strResId);
    IToolbar subtitle(String subtitleStr);
    IToolbar rightTextButton(int strResId);
    IToolbar rightTextButton(String text);
	/**
	 * gravity (Gravity.LEFT or Gravity.RIGHT) selects which button's counter shows counter.
	 */
	IToolbar setCounter (int counter, int gravity);
	/**
	 * The two accepts calls mark the left or right icon as able to show a counter.
	 */
	IToolbar acceptsLeftIconCounter();
	IToolbar acceptsRightIconCounter();

	/**
	 * Shows the arrow and sets a click listener for the title view.
	 *
	 * @return the toolbar
	 */
	IToolbar hasTitleArrow();

	/**
	 * Sets the rotation of the titleArrow.
	 *
	 * @param percent share of a half turn, from 0 to 1
	 * @param fromStartToEnd true turns from 0 degrees, false from 180
	 * @return the toolbar
	 */
	IToolbar setTitleArrowRotation(float percent, boolean fromStartToEnd);

	/**
	 * Sets the open/close state of the title arrow.
	 *
	 * Open state:
	 * <b>ṽ</b>
	 * Close state:
	 * <b>^</b>
	 *
	 * @param isOpen true if arrow is open, false otherwise
	 * @return the toolbar
	 */
	IToolbar setTitleArrowState(boolean isOpen);

    /**
     * Callback for when the <i>Right button</i> has been clicked.
     *
     * @param iToolbarRightBtnClick callback
     * @return the toolbar
     */
    IToolbar rightBtnListener(IToolbarRightBtnClick iToolbarRightBtnClick);

    /**
     * Callback for when the <i>Left button</i> has been clicked.
     *
     * @param iToolbarLeftBtnClick callback
     * @return the toolbar
     */
    IToolbar leftBtnListener(IToolbarLeftBtnClick iToolbarLeftBtnClick);

    /**
     * Callback for when the <i>Title</i> has been clicked.
     *
     * @param iToolbarTitleClick callback
     * @return the toolbar
     */
    IToolbar titleListener(IToolbarTitleClick iToolbarTitleClick);
}
