/*
 * Shows a user's photos as image tiles in a RecyclerView, one tile per ETriplePhotos entry,
 * loading each entry's sqmiddle URL. A tap on a tile passes the whole array and the tapped
 * position to the callback through ListItemClickCallback.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.ws.entities.login.ETriplePhotos;

public class AdapterFriendProfile extends RecyclerView.Adapter<AdapterFriendProfile.ViewHolder> {
    private Context mCtx;
    private LayoutInflater mInflater;
    private ListItemClickCallback.OnListItemClickListener<ETriplePhotos[]> mCallback;
    private ETriplePhotos[] mItems;
    /**
     * A single Picasso instance is fetched in the constructor and reused by every bind.
     */
    private Picasso mPicasso;

    public AdapterFriendProfile(Context ctx, ListItemClickCallback.OnListItemClickListener<ETriplePhotos[]> callback) {
        mCtx = ctx;
        mInflater = LayoutInflater.from(mCtx);
        mCallback = callback;
        mPicasso = Picasso.with(mCtx);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.list_item_user_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Cancelling first makes a recycled tile drop the previous photo's load. The new load
        // neither reads from nor stores in the memory cache, so every bind fetches the image
        // again.
        mPicasso.cancelRequest(holder.image);
        //load image
        mPicasso.load(mItems[position].getSqmiddle()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.image);

        //on item click
        holder.image.setOnClickListener(new ListItemClickCallback<ETriplePhotos[]>(mCallback, mItems, position));
    }

    /**
     * Keeps the caller's array itself, not a copy; null gives zero tiles.
     */
    public void setData(ETriplePhotos[] items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            image = (ImageView) itemView.findViewById(R.id.list_item_user_image);
        }
    }

}
