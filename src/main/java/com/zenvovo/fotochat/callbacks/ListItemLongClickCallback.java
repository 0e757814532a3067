package com.zenvovo.fotochat.callbacks;

import android.view.View;

/**
 * This class is used to provide more functionality when attaching
 * long click listeners to objects.
 *
 * <br/><br/>The purpose here would be to get the object and the position of the list item that has a long press
 * getting both values in one place, rather than having them scattered through a list adapter's implementation
 * in some cases.
 */
public class ListItemLongClickCallback<T> implements View.OnLongClickListener
{
    public interface OnListItemLongClickListener<T>
    {
        boolean onListItemLongClicked(View view, T item, int position);
    }

    private OnListItemLongClickListener mListener;
    private T mItem;
    private int mPosition;

    /**
     * The item and position are fixed here. Build a new callback when the list changes, or the
     * reported position goes stale.
     */
    public ListItemLongClickCallback(OnListItemLongClickListener listener, T item, int position)
    {
        mListener = listener;
        mItem = item;
        mPosition = position;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Without a listener, false is returned, so the long click is not consumed.
        return mListener != null ? mListener.onListItemLongClicked(v, mItem, mPosition) : false;
    }
}
