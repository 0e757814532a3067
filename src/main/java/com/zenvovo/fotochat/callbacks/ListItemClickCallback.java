package com.zenvovo.fotochat.callbacks;

import android.view.View;

/**
 * This class is used to provide more functionality when attaching
 * click listeners to objects.
 *
 * <br/><br/>The purpose here would be to get the object and the position of the list item that has been clicked
 * getting both values in one place, rather than having them scattered through a list adapter's implementation
 * in some cases.
 */
public class ListItemClickCallback<T> implements View.OnClickListener
{
    public interface OnListItemClickListener<T>
    {
        boolean onListItemClicked(View view, T item, int position);
    }

    private OnListItemClickListener mListener;
    private T mItem;
    private int mPosition;

    /**
     * The item and position are fixed here. Build a new callback when the list changes, or the
     * reported position goes stale.
     */
    public ListItemClickCallback(OnListItemClickListener listener, T item, int position)
    {
        mListener = listener;
        mItem = item;
        mPosition = position;
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener the click is ignored. The listener's return value has no use for a
        // click, unlike a long click or a touch.
        if (mListener != null)
            mListener.onListItemClicked(v, mItem, mPosition);
    }
}
