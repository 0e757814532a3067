/*
 * Shows one row for each ENotification passed to setData; a null list gives no rows. Each bind
 * asks HNotifs whether the notification's id has been seen and, if so, tells the
 * NotificationsCallback. It then renders an HTML status line from a template chosen by the action
 * code and a relative date, and loads the sender picture from the first tab_photo entry, or a
 * placeholder when there is none. A photo is shown only when the row has a photo URL, and the text
 * container's weight changes to match. A row click reports the notification id and position to the
 * parent listener.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.callbacks.NotificationsCallback;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.customviews.SquareImageViewW;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.utils.UTime;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.ENotification;

import java.util.List;

public class AdapterNotifications extends
		RecyclerView.Adapter<AdapterNotifications.ViewHolder> {

	private final float LIST_ITEM_HEIGHT_COUNT = 8;

	/**
	 * Read once from a string resource and passed as the first format argument of every template,
	 * ahead of the friend name.
	 */
	private String mItemNameHighlightColor;
	/**
	 * Receives the notification id as a Double, with the row position, when a row is clicked.
	 */
	private ListItemClickCallback.OnListItemClickListener<Double> callback;
	private NotificationsCallback notificationsCallback;
	/**
	 * Held by reference from setData; getItemCount treats null as zero rows.
	 */
	private List<ENotification> mItems;
	private Context mCtx;
	private Resources mRes;

	public AdapterNotifications(
			Context context,
			ListItemClickCallback.OnListItemClickListener<Double> parentCallback,
			NotificationsCallback notificationsCallback) {

		mCtx = context;
		// Kept for the template and gender strings read during every bind.
		mRes = context.getResources();

		mItemNameHighlightColor = mRes.getString(R.string.app_skin_as_text);

		callback = parentCallback;
		this.notificationsCallback = notificationsCallback;
	}

	// Create new views (invoked by the layout manager)

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_notifications, parent, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		ENotification notif = mItems.get(position);

		// Runs on every bind, so a row scrolled out and back in calls onNewReadNotification again
		// whenever HNotifs reports its id as seen.
		if (HNotifs.instance().haveSeenNotification(mCtx, new Double(notif.getId()))) {
			notificationsCallback.onNewReadNotification();
		}

		// Html.fromHtml turns the filled template's markup into styled text; an unrecognised
		// action gives an empty string and so an empty status line.
		holder.statusTextView.setText(Html
				.fromHtml(getMessageTextFromNotification(notif)));
		holder.dateTextView.setText(UTime.getRelativeTime(notif
				.getDate_Action()));

		// Only the first entry of tab_photo is used.
		if (notif.getTab_photo() != null && notif.getTab_photo().size() > 0) {

			// Only the first photo's small square URL is loaded; a null or empty list takes the
			// placeholder branch.
			Picasso.with(mCtx).load(notif.getTab_photo().get(0).getSqSmall())
					.into(holder.userPicRoundedImageView);
		} else {
			// Cancelling and setting the placeholder keep a recycled row from showing the previous
			// notification's picture or receiving its late load.
			Picasso.with(mCtx).cancelRequest(holder.userPicRoundedImageView);
			holder.userPicRoundedImageView.setImageResource(R.drawable.profile_pic_placeholder);
		}

		// Both branches reset the photo view and the text weight, because a recycled row may carry
		// either state from its previous notification.
		if (UString.stringExists(notif.getPhoto_sqsmall_url())) {

			holder.photoSquareImageViewW.setVisibility(View.VISIBLE);

			// Cancelling before loading stops an older request for this recycled view from landing
			// after the new one.
			Picasso.with(mCtx).cancelRequest(holder.photoSquareImageViewW);
			Picasso.with(mCtx).load(notif.getPhoto_sqsmall_url())
					.into(holder.photoSquareImageViewW);

			// adjust the status text width so that it doesn't touch the image
			// view
			((LinearLayout.LayoutParams) holder.textContainer
					.getLayoutParams()).weight = 6;

		} else {
			// Clearing the drawable drops the last notification's photo before hiding the view;
			// the weight goes back to 8, the value used when no photo is shown.
			holder.photoSquareImageViewW.setImageDrawable(null);
			holder.photoSquareImageViewW.setVisibility(View.GONE);

			((LinearLayout.LayoutParams) holder.textContainer
					.getLayoutParams()).weight = 8;
		}
		

		// The listener is replaced on every bind, so a recycled row reports the id and position of
		// the notification it now shows.
		holder.parent
				.setOnClickListener(new ListItemClickCallback<Double>(callback,
						notif.getId(), position));
	}

	@Override
	public int getItemCount() {
		return (mItems == null) ? 0 : mItems.size();
	}

	/**
	 * Keeps the list by reference and rebinds all rows, which re-runs the seen check for each
	 * visible one.
	 */
	public void setData(List<ENotification> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * A null notification yields an empty string, so the status line stays blank.
	 */
	private String getMessageTextFromNotification(ENotification notif) {
		// highlight the name and add the correct action notification parsing
		return (notif == null) ? ""
				: fillNotifMessageTemplate(notif.getPseudo(),
						notif.getSexe1(), notif.getAction());
	}

	/**
	 * Matches notifType against five codes, ignoring case, and returns at the first match; a null
	 * or unknown code gives an empty string. Each template receives the highlight resource and
	 * then friendName.
	 */
	private String fillNotifMessageTemplate(String friendName,
			double friendGender, String notifType) {

		if ("con".equalsIgnoreCase(notifType))
			return String.format(
					mRes.getString(R.string.a_notifications_template_friends_connected),
					mItemNameHighlightColor, friendName);

		if ("visite".equalsIgnoreCase(notifType))
			return String.format(
					mRes.getString(R.string.a_notifications_template_profile_visits),
					mItemNameHighlightColor, friendName);

		if ("vote".equalsIgnoreCase(notifType))
			return String.format(
					mRes.getString(R.string.a_notifications_template_image_votes),
					mItemNameHighlightColor, friendName);

		// Only this template takes a third argument: friendGender exactly 2 picks the female
		// wording, and any other value, such as 1 or 0, picks the male wording.
		if ("modif".equalsIgnoreCase(notifType))
			return String
					.format(mRes.getString(R.string.a_notifications_template_profile_update),
							mItemNameHighlightColor,
							friendName,
							friendGender == 2 ? mRes.getString(R.string.a_notifications_template_new_image_gender_female)
									: mRes.getString(R.string.a_notifications_template_new_image_gender_male));

		if ("add_tof".equalsIgnoreCase(notifType))
			return String.format(
					mRes.getString(R.string.a_notifications_template_new_image),
					mItemNameHighlightColor, friendName);

		return "";
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Looked up once per holder so binds reuse the references instead of searching the row
		 * again.
		 */
		public RoundedImageView userPicRoundedImageView;
		public SquareImageViewW photoSquareImageViewW;
		public TextView statusTextView;
		public TextView dateTextView;
		public LinearLayout textContainer;
		public RelativeLayout parent;

		public ViewHolder(View v) {
			super(v);

			userPicRoundedImageView = (RoundedImageView) v
					.findViewById(R.id.list_item_notifications_user_rounded_iv);

			photoSquareImageViewW = (SquareImageViewW) v
					.findViewById(R.id.list_item_notifications_photo_iv);
			statusTextView = (TextView) v
					.findViewById(R.id.list_item_notifications_status_tv);
			dateTextView = (TextView) v
					.findViewById(R.id.list_item_notifications_date_tv);
			textContainer = (LinearLayout) v
					.findViewById(R.id.list_item_notifications_text_container);
			parent = (RelativeLayout) v
					.findViewById(R.id.list_item_notifications_parent_view);
		}
	}
}
