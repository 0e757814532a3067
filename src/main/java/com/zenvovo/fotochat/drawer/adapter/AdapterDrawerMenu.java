/*
 * Binds a list of MenuItem rows to RecyclerView rows, all inflated from the same layout. setData
 * supplies and replaces the list and redraws. getItemCount asks UArray.listSize, so the count
 * before setData depends on that helper. Each row is bound in one of two ways. A separator row is
 * hidden. Any other row shows its label and icon, uses the highlight color, highlighted icon and a
 * visible counter when its counter is above zero, and gets a click listener that hands the item
 * and its position to the callback.
 */
package com.zenvovo.fotochat.drawer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.drawer.MenuItem;
import com.zenvovo.fotochat.drawer.types.TMenu;
import com.zenvovo.fotochat.utils.UArray;
import com.zenvovo.fotochat.utils.UViews;

import java.util.List;

/**
 * Binds drawer rows. TMenu.EMPTY is drawn as an empty, unclickable separator.
 */
public class AdapterDrawerMenu extends RecyclerView.Adapter<AdapterDrawerMenu.ViewHolder> {
	private LayoutInflater mInflater;
	private Context mCtx;
	private Resources mRes;
	/**
	 * The caller's list is held as given, not copied. Later changes to it show only after the
	 * adapter is notified.
	 */
	private List<MenuItem> mItem;
	private ListItemClickCallback.OnListItemClickListener<MenuItem> mCallback;
	
	public AdapterDrawerMenu(Context context, ListItemClickCallback.OnListItemClickListener<MenuItem> callback) {
		mCtx = context;
		mRes = mCtx.getResources();
		mInflater = LayoutInflater.from(mCtx);
		mCallback = callback;
	}

	@Override
	public int getItemCount() {
		return UArray.listSize(mItem);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
		// layout params.
		return new ViewHolder(mInflater.inflate(R.layout.list_item_drawer_menu, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		MenuItem item = mItem.get(position);
		
		// EMPTY is the separator item
		if(TMenu.EMPTY == item.type) {
			// Holders are recycled, so a separator has to undo what a normal row set: hide the
			// label and counter, drop the click listener and clear the background.
			UViews.setVisibility(false, holder.label_and_icon, holder.counter);
			holder.content_view.setOnClickListener(null);
			// A resource id of 0 removes the background.
			holder.content_view.setBackgroundResource(0);
		} else {
			// Shows the label again, in case this holder was last bound as a separator.
			holder.label_and_icon.setVisibility(View.VISIBLE);
			holder.content_view.setBackgroundResource(R.drawable.selector_drawer_menu_item);
			
			// Show counter + highlight colors if counter > 0
			if(item.counterExists()) {
                // An id of 0 means no string resource was found by name, so the label text and
                // color are not set.
                if(item.textResId != 0) {
                    holder.label_and_icon.setText(mRes.getString(item.textResId));
                    holder.label_and_icon.setTextColor(mRes.getColor(R.color.drawer_menu_text_highlight));
                }
                // The highlighted icon is used only when the counter is above zero and the icon
                // resource exists.
                if(item.highlightedIconResId != 0)
                    holder.label_and_icon.setCompoundDrawablesWithIntrinsicBounds(item.highlightedIconResId, 0, 0, 0);
				// For example, a counter of 3 shows "3".
				holder.counter.setText("" + item.counter);
                // The same pixel padding is applied on the left and right, and none on the top or
                // bottom.
                int counterHorizPadding = mRes.getDimensionPixelSize(R.dimen.drawer_menu_list_item_counter_horiz_padding);
				holder.counter.setPadding(counterHorizPadding, 0, counterHorizPadding, 0);
	    		holder.counter.setVisibility(View.VISIBLE);
				
			// Show normal colors otherwise
            } else {
                if(item.textResId != 0) {
                    holder.label_and_icon.setText(mRes.getString(item.textResId));
                    holder.label_and_icon.setTextColor(mRes.getColor(R.color.drawer_menu_text_normal));
                }
	    		// An id of 0 means no drawable was found, so the icon is not set.
	    		if(item.iconResId != 0)
	    			holder.label_and_icon.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
	    		holder.counter.setText(item.counter + "");
	    		// The text is still written, but GONE hides the counter and removes the space it
	    		// would take up.
	    		holder.counter.setVisibility(View.GONE);
            }
			
			// A new listener is made on each bind. It carries this item and the position at bind
			// time to mCallback.
			holder.content_view.setOnClickListener(new ListItemClickCallback<MenuItem>(mCallback, item, position));
		}
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		public View content_view;
		public TextView label_and_icon;
		public TextView counter;
		
		public ViewHolder(View view) {
			super(view);
			content_view = view;
			label_and_icon = (TextView) view.findViewById(R.id.list_item_drawer_menu_label_and_icon);
			counter = (TextView) view.findViewById(R.id.list_item_drawer_menu_counter);
		}
	}

	public void setData(List<MenuItem> items) {
		mItem = items;
		notifyDataSetChanged();
	}
}
