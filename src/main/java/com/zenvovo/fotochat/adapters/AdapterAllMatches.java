/*
 * Feeds a RecyclerView a fixed number of match rows, each showing two round pictures loaded by
 * Picasso. Row sizes are set once, when a holder is created, and are scaled from the screen width,
 * so every later bind reuses them. Binding only swaps the two images. The adapter holds no list of
 * data, so the position decides only which holder gets filled.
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
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UViews;

public class AdapterAllMatches extends RecyclerView.Adapter<AdapterAllMatches.ViewHolder> {
    //TODO Replace
    private String TEST_URL = "http://lorempixel.com/500/500/";
    /**
     * Row count returned by getItemCount; it is fixed, so notify calls never change the list
     * length.
     */
    private int TEST_SIZE = 12;
    private Context mContext;

    public AdapterAllMatches(Context ctx) {
        mContext = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_all_matches, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);

        // The image container gets the width UScreen returns for 40, and the outer container gets
        // that value divided by 1.9 and truncated as its height, e.g. 432 gives 227, which keeps
        // the row wide and short.
        UViews.setDimensions(viewHolder.images_container, new Dimensions().width(UScreen.getWidthPercentageInPixel(mContext, 40)));
        UViews.setDimensions(viewHolder.main_container, new Dimensions().height((int) (UScreen.getWidthPercentageInPixel(mContext, 40)/1.9f)));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder may still have a load pending for its previous row, so cancelling it
        // first stops that image from landing after the new one. fit() waits until the view is
        // measured, and centerCrop fills it without distortion.
        Picasso.with(mContext).cancelRequest(holder.userImageView);
        //TODO Replace
        Picasso.with(mContext).load("http://lorempixel.com/700/700/").fit()
                .centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.userImageView);

        Picasso.with(mContext).cancelRequest(holder.matchImageView);
        //TODO Replace
        Picasso.with(mContext).load(TEST_URL).fit()
                .centerCrop().placeholder(R.drawable.profile_pic_placeholder).into(holder.matchImageView);
    }

    @Override
    public int getItemCount() {
        return TEST_SIZE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView userImageView;
        public RoundedImageView matchImageView;
        public View content_view;
        public View images_container;
        public View main_container;
        public TextView nameTextView;
        public ImageView chatImageView;

        public ViewHolder(View v) {
            super(v);
            content_view = v;
            userImageView = (RoundedImageView) v.findViewById(R.id.list_item_all_matches_user_round_iv);
            matchImageView = (RoundedImageView) v.findViewById(R.id.list_item_all_matches_match_round_iv);
            nameTextView = (TextView) v.findViewById(R.id.list_item_all_matches_name_tv);
            images_container = v.findViewById(R.id.all_matches_image_container);
            main_container = v.findViewById(R.id.all_matches_main_container);
            chatImageView = (ImageView) v.findViewById(R.id.list_item_all_matches_chat_tv);
        }
    }
}
