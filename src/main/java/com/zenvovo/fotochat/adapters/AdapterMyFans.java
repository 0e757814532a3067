/*
 * Fills a RecyclerView of fan cards with no data source: the row count is the fixed TEST_SIZE and
 * every row loads the image at TEST_URL. Only the row position decides which buttons a row shows.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.customviews.SquareWRoundedImageView;
import com.zenvovo.fotochat.ui.customviews.TintableImageButton;

public class AdapterMyFans extends RecyclerView.Adapter<AdapterMyFans.ViewHolder> {

    private Context mContext;
    /**
     * Returned as the item count, so the list shows 12 rows.
     */
    private int TEST_SIZE = 12;
    private String TEST_URL = "http://lorempixel.com/500/500/";

    public AdapterMyFans(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_my_fans, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every third row (positions 0, 3, 6 and 9) shows the delete image and hides the chat
        // button while keeping its space; the other rows show chat and favorite. Both branches set
        // the visibility because holders are recycled.
        if (position % 3 == 0) {
            holder.favoriteDeleteImageButton.setImageResource(R.drawable.ic_matches_btn_delete);
            holder.chatImageButton.setVisibility(View.INVISIBLE);
        } else {
            holder.chatImageButton.setVisibility(View.VISIBLE);

            holder.favoriteDeleteImageButton.setImageResource(R.drawable.ic_matches_btn_favorite);
        }

        // Cancels any load still aimed at the recycled view before starting the new one.
        Picasso.with(mContext).cancelRequest(holder.userImageView);
        Picasso.with(mContext).load(TEST_URL).fit().centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.userImageView);
    }

    @Override
    public int getItemCount() {
        return TEST_SIZE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SquareWRoundedImageView userImageView;
        public TextView nameTextView;
        public TintableImageButton chatImageButton;
        public TintableImageButton favoriteDeleteImageButton;


        public ViewHolder(View v) {
            super(v);
            userImageView = (SquareWRoundedImageView) v.findViewById(R.id.list_item_my_fans_user_rounded_iv);

            nameTextView = (TextView) v.findViewById(R.id.list_item_all_matches_name_tv);

            chatImageButton = (TintableImageButton) v.findViewById(R.id.list_item_my_fans_chat_tib);

            favoriteDeleteImageButton = (TintableImageButton) v.findViewById(R.id.list_item_my_fans_favorit_delete_tib);
        }
    }
}
