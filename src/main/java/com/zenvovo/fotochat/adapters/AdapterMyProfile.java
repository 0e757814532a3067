/*
 * Backs a profile grid with a fixed header row at position 0, a fixed add-moment row at position 1
 * and then one image row for each EPhotosNode passed to setData. getItemViewType maps a position
 * to one of three view types. onCreateViewHolder inflates the matching layout into a ViewHolder
 * subclass, and onBindViewHolder casts the holder back using the same type test, so the three
 * methods must stay in step. Image rows load each node's middle-size URL with Picasso and report
 * clicks with the whole list and the image index. The header row is filled by the
 * IAdapterMyProfile listener.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.callbacks.ListItemLongClickCallback;
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.List;

public class AdapterMyProfile extends
		RecyclerView.Adapter<AdapterMyProfile.ViewHolder> {

	/**
	 * Count of the fixed rows ahead of the images. It must agree with HEADER_POSITION and
	 * ADD_NEW_MOMENTS_POSITION.
	 */
	private final int ITEMS_COUNT_DIFFERENT_THAN_IMAGES = 2;
	/**
	 * View type ids returned by getItemViewType and received back in onCreateViewHolder; any three
	 * distinct values work.
	 */
	private final int ITEM_TYPE_HEADER = 0;
	private final int ITEM_TYPE_ADD_MOMENT = 1;
	private final int ITEM_TYPE_IMAGE = 2;

	/**
	 * Adapter positions of the two fixed rows; getItemViewType tests against these, and every
	 * other position is treated as an image.
	 */
	public static int HEADER_POSITION = 0;
	public static int ADD_NEW_MOMENTS_POSITION = 1;

	private Context mCtx;
	private LayoutInflater mInflater;
	private ListItemClickCallback.OnListItemClickListener<List<EPhotosNode>> mCallback;
	private ListItemLongClickCallback.OnListItemLongClickListener<List<EPhotosNode>> mCallbackLong;
	/**
	 * Optional; when null, binding the header row sets nothing on it.
	 */
	private IAdapterMyProfile mHeaderCallback;
	/**
	 * Obtained once from the context and reused for every image load and cancel.
	 */
	private Picasso mPicasso;
	/**
	 * Null until setData is called; getItemCount still reports the two fixed rows then, so
	 * onBindViewHolder never reaches an image position without a list.
	 */
	private List<EPhotosNode> mItems;

	public AdapterMyProfile(
			Context ctx,
			ListItemClickCallback.OnListItemClickListener<List<EPhotosNode>> callback,
			ListItemLongClickCallback.OnListItemLongClickListener<List<EPhotosNode>> callbackLong,
			IAdapterMyProfile headerListener) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(mCtx);
		mCallback = callback;
		mCallbackLong = callbackLong;
		mHeaderCallback = headerListener;
		mPicasso = Picasso.with(mCtx);
	}

	@Override
	public int getItemCount() {
		// Example: with 3 photos the count is 3 + 2 = 5; with a null or empty list it is 2, just
		// the fixed rows.
		return (mItems == null) ? ITEMS_COUNT_DIFFERENT_THAN_IMAGES
				: mItems.size() + ITEMS_COUNT_DIFFERENT_THAN_IMAGES;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 gives the header, position 1 the add-moment row, and any position from 2 up
		// an image.
		return position == HEADER_POSITION ? ITEM_TYPE_HEADER
				: (position == ADD_NEW_MOMENTS_POSITION ? ITEM_TYPE_ADD_MOMENT
						: ITEM_TYPE_IMAGE);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Mirrors getItemViewType: the header type gets ViewHolderHeader, the add-moment type gets
		// ViewHolderAddMoments, and any other type falls through to ViewHolderImage.
		return viewType == ITEM_TYPE_HEADER ? new ViewHolderHeader(
				mInflater.inflate(R.layout.list_item_my_profile_header, parent,
						false))
				: viewType == ITEM_TYPE_ADD_MOMENT ? new ViewHolderAddMoments(
						mInflater
								.inflate(R.layout.list_item_user_profile_add_moment,
										parent, false))
								: new ViewHolderImage(mInflater.inflate(
										R.layout.list_item_user_profile, parent,
										false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// images start after the header and the "add moment" rows
		int actualPosition = position - ITEMS_COUNT_DIFFERENT_THAN_IMAGES;

		if (getItemViewType(position) == ITEM_TYPE_IMAGE) {
			// Cancelling first keeps a recycled holder from receiving a bitmap whose load started
			// for an earlier position.
			mPicasso.cancelRequest(((ViewHolderImage) holder).image);
			// Example: position 4 gives actualPosition 2, the third photo. The two memory policies
			// make Picasso skip its memory cache on read and not keep the result there, so every
			// bind loads the image again. The click listener then gets the full list and that same
			// index.
			mPicasso.load(mItems.get(actualPosition).getUrl_middle())
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(((ViewHolderImage) holder).image);
			((ViewHolderImage) holder).image.setOnClickListener(
					new ListItemClickCallback<List<EPhotosNode>>(mCallback, mItems, actualPosition));
		} else if (getItemViewType(position) == ITEM_TYPE_ADD_MOMENT) {
			((ViewHolderAddMoments) holder).clickable_view
					.setTag("addMomentsView");
			((ViewHolderAddMoments) holder).clickable_view
					.setOnClickListener(new ListItemClickCallback<List<EPhotosNode>>(
							mCallback, mItems, position));
		} else if (getItemViewType(position) == ITEM_TYPE_HEADER) {
			// The holder is handed to the owner on every bind of row 0, so the header reflects
			// whatever the listener reads at that moment.
			if (mHeaderCallback != null) {
				mHeaderCallback.populateHeaderValues((ViewHolderHeader) holder);
			}
		}
	}

	/**
	 * Keeps the caller's list by reference without copying it, then redraws every row, including
	 * the header, through notifyDataSetChanged.
	 */
	public void setData(List<EPhotosNode> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * Common base so the adapter's generic type can hold all three holder kinds; it adds nothing
	 * to RecyclerView.ViewHolder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class ViewHolderAddMoments extends ViewHolder {

		private View clickable_view;

		public ViewHolderAddMoments(View itemView) {
			super(itemView);
			// The click listener and tag are set on this inner view in onBindViewHolder, not on
			// the whole row; its listener is given the adapter position 1, not an image index.
			clickable_view = itemView
					.findViewById(R.id.user_profile_clickable_view);
		}

	}

	public class ViewHolderImage extends ViewHolder {

		public View item;
		public ImageView image;

		public ViewHolderImage(View itemView) {
			super(itemView);
			// Keeps the whole row view; onBindViewHolder works only with image.
			item = itemView;
			image = (ImageView) itemView
					.findViewById(R.id.list_item_user_image);
		}
	}

	public class ViewHolderHeader extends ViewHolder {

		public View top_portion_container;
		public AgeAndLocationView age_and_location;
		public TextView user_name;
		public ImageView blured_image;
		public RoundedImageView user_image;
		public TextView moments_count;
		public View blacklist_container;
		public TextView blacklist_count;

		/**
		 * Fields are public so the IAdapterMyProfile implementer can set their contents; this
		 * constructor only looks them up by id.
		 */
		public ViewHolderHeader(View itemView) {
			super(itemView);
			top_portion_container = itemView
					.findViewById(R.id.my_profile_top_portion_user_info_container);
			age_and_location = (AgeAndLocationView) itemView
					.findViewById(R.id.my_profile_age_and_location);
			user_name = (TextView) itemView
					.findViewById(R.id.my_profile_user_name);
			blured_image = (ImageView) itemView
					.findViewById(R.id.my_profile_blured_image);
			user_image = (RoundedImageView) itemView
					.findViewById(R.id.my_profile_user_image);
			moments_count = (TextView) itemView
					.findViewById(R.id.my_profile_favorites_counter);
			blacklist_container = itemView
					.findViewById(R.id.my_profile_blacklist_container);
			blacklist_count = (TextView) itemView
					.findViewById(R.id.my_profile_blacklist_counter);
		}
	}

	public interface IAdapterMyProfile {

		/**
		 * Called with the header holder each time row 0 is bound; the implementer sets the
		 * header's texts and images.
		 */
		public void populateHeaderValues(ViewHolderHeader holder);
	}
}
