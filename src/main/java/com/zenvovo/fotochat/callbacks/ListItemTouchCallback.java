package com.zenvovo.fotochat.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * This class is used to provide more functionality when attaching
 * touch listeners to objects.
 *
 * <br/><br/>The purpose here would be to get the object and the position of the list item that has being touched
 * getting both values in one place, rather than having them scattered through a list adapter's implementation
 * in some cases.
 */
public class ListItemTouchCallback<T> implements View.OnTouchListener {
    public interface OnListItemTouchListener<T>
    {
        boolean onListItemTouch(View view, MotionEvent event, T item, int position);
    }

    private OnListItemTouchListener mListener;
    private T mItem;
    private int mPosition;

    /**
     * The item and position are fixed here. Build a new callback when the list changes, or the
     * reported position goes stale.
     */
    public ListItemTouchCallback(OnListItemTouchListener listener, T item, int position)
    {
        mListener = listener;
        mItem = item;
        mPosition = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a listener, false is returned, so the touch is not consumed.
        return mListener != null ? mListener.onListItemTouch(v, event, mItem, mPosition) : false;
    }
}
