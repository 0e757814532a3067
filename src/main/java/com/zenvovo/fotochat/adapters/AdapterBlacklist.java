/*
 * Lists blocked contacts from an RBlacklist in a RecyclerView, showing each contact's photo and
 * nickname and passing taps to an IBlackListClickListener. No rows appear until setData runs;
 * until then the count is zero. Each bind installs fresh click listeners that capture the contact
 * at that position, so a recycled row always reports the contact it now shows.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.customviews.SquareWRoundedImageView;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklist;
import com.zenvovo.fotochat.ws.entities.home.EContact;

public class AdapterBlacklist extends RecyclerView.Adapter<AdapterBlacklist.ViewHolder> {
    private Context mContext;
    private IBlackListClickListener parentCallback;
    private RBlacklist mBlacklist;

    /**
     * Ids are passed as doubles, the type EContact.getId returns here; removal also hands over the
     * nickname.
     */
    public interface IBlackListClickListener {
        void onUserClicked(double id);

        void onRemoveButtonClicked(String nick, double id);
    }

    public AdapterBlacklist(Context ctx, IBlackListClickListener callback) {
        mContext = ctx;
        parentCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_blacklist, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Stops any photo load still running for the contact this holder showed before, so that
        // load cannot overwrite the new photo.
        Picasso.with(mContext).cancelRequest(holder.squareWRoundedImageView);

        // mBlacklist is non-null here: getItemCount reports zero rows while it is null, so no bind
        // happens before setData.
        final EContact item = mBlacklist.getContacts().get(position);
        Picasso.with(mContext).load(item.getPhotoUrl()).fit()
                .centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.squareWRoundedImageView);

        holder.nameTextView.setText(item.getNickname());
        holder.removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentCallback.onRemoveButtonClicked(item.getNickname(), item.getId());
            }
        });

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentCallback.onUserClicked(item.getId());
            }
        });
    }

    /**
     * Replaces the whole data set and redraws every row; passing null empties the list.
     */
    public void setData(RBlacklist data) {
        this.mBlacklist = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // When mBlacklist is set, getContacts must not return null.
        return mBlacklist == null ? 0 : mBlacklist.getContacts().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SquareWRoundedImageView squareWRoundedImageView;
        public RelativeLayout parent;
        public TextView nameTextView;
        public TextView removeTextView;

        public ViewHolder(View v) {
            super(v);

            squareWRoundedImageView = (SquareWRoundedImageView) v.findViewById(R.id.list_item_blacklist_user_round_iv);
            parent = (RelativeLayout) v.findViewById(R.id.list_item_blacklist_parent);
            nameTextView = (TextView) v.findViewById(R.id.list_item_blacklist_name_tv);
            removeTextView = (TextView) v.findViewById(R.id.list_item_blacklist_remove_tv);
        }
    }
}
