package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.List;

/**
 * Photo picker of the chat screen: a grid of the user's private photos. A click reports the
 * photo's id, which the chat sends as the attachment of the next message.
 */
public class AdapterChatImages extends RecyclerView.Adapter<AdapterChatImages.ViewHolder> {
    private LayoutInflater mInflater;
    private ListItemClickCallback.OnListItemClickListener<String> mCallback;
    private List<EPhotosNode> mItems;
    private Picasso mPicasso;

    public AdapterChatImages(Context ctx, ListItemClickCallback.OnListItemClickListener<String> callback) {
        mInflater = LayoutInflater.from(ctx);
        mCallback = callback;
        mPicasso = Picasso.with(ctx);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.list_item_chat_image, parent, false));
    }

    /**
     * Loads the middle-size image. Any earlier request for a recycled view is cancelled first, so
     * it cannot receive the previous row's bitmap.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EPhotosNode photo = mItems.get(position);

        mPicasso.cancelRequest(holder.image);
        holder.image.setImageDrawable(null);
        mPicasso.load(photo.getUrl_middle()).into(holder.image);

        holder.image.setOnClickListener(new ListItemClickCallback<String>(mCallback, photo.getId(), position));
    }

    /**
     * The list is kept by reference, not copied. A null list empties the grid.
     */
    public void setData(List<EPhotosNode> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.list_item_chat_image_iv);
        }
    }
}
