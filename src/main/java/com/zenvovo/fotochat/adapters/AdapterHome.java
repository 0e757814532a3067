/*
 * Feeds a RecyclerView of user cards from a list of EHome entries, showing age, zone, nickname, an
 * online-status icon and the main photo. setData appends to the list, add and remove change single
 * rows and send matching notifications, and onBindViewHolder fills a recycled ViewHolder. Tapping
 * a card passes the user's id and the row position to the listener through ListItemClickCallback.
 */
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
import com.zenvovo.fotochat.helpers.HUsersOnlineStatus;
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.ws.entities.home.EHome;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.ArrayList;
import java.util.List;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {

    private List<EHome> mHomeList;
    private ListItemClickCallback.OnListItemClickListener<Double> mCallback;
    private Context mContext;

    public AdapterHome(Context context, ListItemClickCallback.OnListItemClickListener<Double> callback) {
        // Used when the context and listener are known up front; the list is created by the first
        // setData.
        mContext = context;
        mCallback = callback;
    }

    /**
     * Sets only the list; the click callback stays null and the context is the list's own.
     */
    public AdapterHome(List<EHome> eHomeList) {
        mHomeList = eHomeList;
    }

    public void setData(List<EHome> eHomeList) {
        // Appends rather than replaces: calling setData with 10 users and then with 5 leaves 15
        // rows.
        if (mHomeList == null) mHomeList = new ArrayList<>(eHomeList.size());
        mHomeList.addAll(eHomeList);
        notifyDataSetChanged();
    }

    public void add(int position, EHome item) {
        mHomeList.add(position, item);
        // Single-item notifications let the RecyclerView animate the change instead of redrawing
        // every row.
        notifyItemInserted(position);
    }

    public void remove(EHome item) {
        // Finds the row by equality in the list, then removes and notifies that same index.
        int position = mHomeList.indexOf(item);
        mHomeList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public AdapterHome.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The list-only constructor gives no context, so the first parent's context is kept for
        // Picasso.
        if (mContext == null) mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterHome.ViewHolder holder, int position) {
        final EHome eHome = mHomeList.get(position);

        // The age is cast to a whole number, so 27.9 shows as 27.
        holder.ageAndLocationView.setValues("" + ((int) eHome.getAge()), eHome.getZone_name());
        holder.ageAndLocationView.setTextDimensions(10);
        holder.nameTextView.setText(eHome.getNickname());
        holder.content_view.setOnClickListener((new ListItemClickCallback<>(mCallback, eHome.getId(), position)));
        // The icon comes from HUsersOnlineStatus and depends on the nickname, online state and
        // favorite flag together.
        holder.statusIconImageView.setImageResource(HUsersOnlineStatus.instance().getUserStatusResIcon(eHome.getNickname(), eHome.getOnline(), eHome.getFavorite()));
        // A recycled holder may still be loading or showing the previous user's photo, so the
        // request is cancelled and the image cleared first; if no photo has is_main 1, the view
        // stays empty.
        Picasso.with(mContext).cancelRequest(holder.pictureImageView);
        holder.pictureImageView.setImageDrawable(null);
        for (EPhotosNode ePhoto : eHome.getPhotos()) {
            if (ePhoto.getIs_main() == 1)
                Picasso.with(mContext).load(ePhoto.getUrl_middle()).fit().centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.pictureImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero until a list is supplied.
        return (mHomeList == null) ? 0 : mHomeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AgeAndLocationView ageAndLocationView;
        public View content_view;
        public ImageView statusIconImageView;
        public ImageView pictureImageView;
        public TextView nameTextView;

        public ViewHolder(View v) {
            super(v);
            content_view = v;
            statusIconImageView = (ImageView) v.findViewById(R.id.list_item_home_status_icon_iv);

            pictureImageView = (ImageView) v.findViewById(R.id.list_item_home_picture_iv);

            nameTextView = (TextView) v.findViewById(R.id.list_item_home_name_tv);

            ageAndLocationView = (AgeAndLocationView) v.findViewById(R.id.age_and_location_age_view);

        }
    }
}
