package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.ws.entities.home.EHome;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results. Each row shows age, zone, nickname and the user's main photo, and a click
 * reports the user id.
 */
public class AdapterSearch extends
		RecyclerView.Adapter<AdapterSearch.ViewHolder> {

	private Context mContext;
	private ListItemClickCallback.OnListItemClickListener<Double> mCallback;

	private List<EHome> mSearchList;

	public AdapterSearch(
			Context context,
			ListItemClickCallback.OnListItemClickListener<Double> parentCallback) {

		this.mContext = context;
		mCallback = parentCallback;
	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public AdapterSearch(List<EHome> eSearchList) {
		mSearchList = eSearchList;
	}

	/**
	 * With concatenateResults, new results are appended to the current list, which may be the list
	 * given to the list constructor and is then changed in place. Otherwise the current list is
	 * replaced by a copy. eSearchList must not be null.
	 */
	public void setData(List<EHome> eSearchList, boolean concatenateResults) {

		if (mSearchList == null) {

			mSearchList = new ArrayList<EHome>(eSearchList.size());
		}

		if (concatenateResults) {

			// add the new elements onto the existing ones
			mSearchList.addAll(eSearchList);
		} else {

			// set a new list of the new elements on the empty list
			mSearchList = new ArrayList<EHome>(eSearchList);
		}

		notifyDataSetChanged();
	}

	/**
	 * The list must already exist and position must be in 0..size.
	 */
	public void add(int position, EHome item) {

		mSearchList.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(EHome item) {

		// The item must be present. Otherwise indexOf gives -1 and remove(-1) throws.
		int position = mSearchList.indexOf(item);
		mSearchList.remove(position);
		notifyItemRemoved(position);
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		if (mContext == null) mContext = parent.getContext();
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_search, parent, false);

		return new ViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		EHome eSearch = mSearchList.get(position);

		// The age is truncated to an int before being turned into text, e.g. 27.0 becomes "27".
		holder.ageAndLocationView.setValues((int) eSearch.getAge() + "",
				eSearch.getZone_name());
		holder.ageAndLocationView.setTextDimensions(10);

		holder.nameTextView.setText(eSearch.getNickname());
		holder.pictureImageView
				.setOnClickListener(new ListItemClickCallback<Double>(
						mCallback, eSearch.getId(), position));

		// Stops an earlier load from landing in this recycled view after the new row is bound.
		Picasso.with(mContext).cancelRequest(
				holder.pictureImageView);
		holder.pictureImageView.setImageDrawable(null);

		// Only photos with is_main equal to 1 are loaded. If several match, each into() replaces
		// the previous request for the same view, so the last one shown wins.
		for (EPhotosNode ePhoto : eSearch.getPhotos()) {
			if (ePhoto.getIs_main() == 1) {
				Picasso.with(mContext)
						.load(ePhoto.getUrl_middle())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.profile_pic_placeholder)
						.into(holder.pictureImageView);
			}
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return (mSearchList == null) ? 0 : mSearchList.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView pictureImageView;
		public TextView nameTextView;
		public AgeAndLocationView ageAndLocationView;

		public ViewHolder(View v) {
			super(v);

			pictureImageView = (ImageView) v
					.findViewById(R.id.list_item_search_picture_iv);
			nameTextView = (TextView) v
					.findViewById(R.id.list_item_search_name_tv);
			ageAndLocationView = (AgeAndLocationView) v
					.findViewById(R.id.age_and_location_age_view);
		}
	}
}
