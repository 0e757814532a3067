/*
 * Feeds a RecyclerView of user cards from EHome entries. It reuses the list_item_home layout with
 * age, zone, nickname and main photo, but hides the status icon. setData appends, add and remove
 * update single rows, and a tap reports the user's id and the row position to the listener.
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
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.ws.entities.home.EHome;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.ArrayList;
import java.util.List;

public class AdapterMostPopular extends RecyclerView.Adapter<AdapterMostPopular.ViewHolder> {

    private List<EHome> mHomeList;
    private ListItemClickCallback.OnListItemClickListener<Double> mCallback;
    private Context mContext;

    public AdapterMostPopular(Context context, ListItemClickCallback.OnListItemClickListener<Double> callback) {
        // Used when the context and listener are known up front; the list appears with the first
        // setData.
        mContext = context;
        mCallback = callback;
    }

    /**
     * Sets only the list; the click callback stays null and the context is the list's own.
     */
    public AdapterMostPopular(List<EHome> eHomeList) {
        mHomeList = eHomeList;
    }

    public void setData(List<EHome> eHomeList) {
        // Appends to any existing list: two calls with 8 and 4 users give 12 rows.
        if (mHomeList == null) mHomeList = new ArrayList<>(eHomeList.size());
        mHomeList.addAll(eHomeList);
        notifyDataSetChanged();
    }

    public void add(int position, EHome item) {
        mHomeList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(EHome item) {
        // Looks the row up by equality, so the removal notice names the index that was just
        // removed.
        int position = mHomeList.indexOf(item);
        mHomeList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public AdapterMostPopular.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built with only a list, so
        // Picasso has a context to use.
        if (mContext == null) mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterMostPopular.ViewHolder holder, int position) {
        final EHome eHome = mHomeList.get(position);

        // The cast drops the fraction, so an age of 31.6 shows as 31.
        holder.ageAndLocationView.setValues("" + ((int) eHome.getAge()), eHome.getZone_name());
        holder.ageAndLocationView.setTextDimensions(10);
        holder.nameTextView.setText(eHome.getNickname());
        holder.content_view.setOnClickListener((new ListItemClickCallback<>(mCallback, eHome.getId(), position)));
        // Clears the recycled view first, so a user with no photo flagged is_main 1 shows no image
        // instead of the previous row's.
        Picasso.with(mContext).cancelRequest(holder.pictureImageView);
        holder.pictureImageView.setImageDrawable(null);
        for (EPhotosNode ePhoto : eHome.getPhotos()) {
            if (ePhoto.getIs_main() == 1)
                Picasso.with(mContext).load(ePhoto.getUrl_middle()).fit().centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.pictureImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero until a list exists.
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
            // Hidden once per holder, and onBindViewHolder never sets a status here, unlike the
            // home list.
            statusIconImageView.setVisibility(View.GONE);

            pictureImageView = (ImageView) v.findViewById(R.id.list_item_home_picture_iv);

            nameTextView = (TextView) v.findViewById(R.id.list_item_home_name_tv);

            ageAndLocationView = (AgeAndLocationView) v.findViewById(R.id.age_and_location_age_view);

        }
    }
}
