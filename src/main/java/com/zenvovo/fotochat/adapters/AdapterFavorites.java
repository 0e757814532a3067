/*
 * Shows favorite contacts in a RecyclerView using the home list row layout: name, age and zone,
 * and the first photo. setData copies the given list, so later changes to the caller's list show
 * only after another setData call. Each bind attaches a ListItemClickCallback carrying the
 * contact's id and position, which reports a tap on the row to the listener given at construction.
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
import com.zenvovo.fotochat.ws.entities.favorites.ContactFavorites;

import java.util.ArrayList;
import java.util.List;

public class AdapterFavorites extends RecyclerView.Adapter<AdapterFavorites.ViewHolder> {
    private Context mContext;
    private List<ContactFavorites> mFavorites;
    /**
     * Handed to each row's ListItemClickCallback along with the contact id and position.
     */
    private ListItemClickCallback.OnListItemClickListener<Double> mCallback;

    public AdapterFavorites(Context ctx, ListItemClickCallback.OnListItemClickListener<Double> callback) {
        mContext = ctx;
        mCallback = callback;
    }

    public void setData(List<ContactFavorites> favorites) {
        // The copy needs a non-null list, because new ArrayList throws on null.
        mFavorites = new ArrayList<ContactFavorites>(favorites);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactFavorites eContact = mFavorites.get(position);

        holder.ageAndLocationView.setValues(eContact.getAge(), eContact.getZone());
        // The text size is set on every bind, so each recycled row ends up at the same size.
        holder.ageAndLocationView.setTextDimensions(10f);
        holder.nameTextView.setText(eContact.getNickname());

        // Cancels the earlier load of a recycled row before starting the new one.
        Picasso.with(mContext).cancelRequest(holder.pictureImageView);

        // getPhotoList must be non-null. If there is a first photo, its normal-size URL is loaded.
        // With an empty list or a null first entry, a null path is loaded instead; Picasso answers
        // that by showing just the placeholder, so a reused row never keeps another contact's
        // picture.
        if (!eContact.getPhotoList().isEmpty() && eContact.getPhotoList().get(0) != null) {
            Picasso.with(mContext).load(eContact.getPhotoList().get(0).getNormal()).fit()
                    .centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.pictureImageView);
        } else {
            Picasso.with(mContext).load((String) null).fit()
                    .centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.pictureImageView);
        }
        //TODO set Status icon

        holder.content_view.setOnClickListener(new ListItemClickCallback<Double>(mCallback, eContact.getId(), position));
    }

    @Override
    public int getItemCount() {
        return mFavorites == null ? 0 : mFavorites.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pictureImageView;
        public ImageView statusIconImageView;
        public TextView nameTextView;
        public AgeAndLocationView ageAndLocationView;
        public View content_view;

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
