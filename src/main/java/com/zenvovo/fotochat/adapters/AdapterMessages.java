/*
 * Lists chat contacts in a RecyclerView, one swipeable row per EMessagesContacts entry, with
 * photo, nickname, last message, time, online colour and an unread highlight. setData replaces the
 * list and redraws all rows. Each row has two listeners: the remove text reports to the first
 * callback and the visible container to the chat callback. Both pass id 0 and the row position, so
 * the receiver has to look the contact up by position.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.utils.UTime;
import com.zenvovo.fotochat.ws.entities.messages.EMessagesContacts;

import java.util.List;

public class AdapterMessages extends RecyclerView.Adapter<AdapterMessages.ViewHolder> {

    /**
     * Called when the swipe-revealed remove text is tapped.
     */
    private final ListItemClickCallback.OnListItemClickListener<Integer> mCallback;
    /**
     * Called when the visible part of a row is tapped.
     */
    private final ListItemClickCallback.OnListItemClickListener<Integer> mGoToChat;
    private List<EMessagesContacts> data;
    private Context mContext;


    public AdapterMessages(Context context, ListItemClickCallback.OnListItemClickListener<Integer> callback, ListItemClickCallback.OnListItemClickListener<Integer> goToChat) {
        mContext = context;
        mCallback = callback;
        mGoToChat = goToChat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_messages, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads the contact photo scaled to fill the rounded view, with a placeholder shown until
        // it arrives.
        Picasso.with(mContext).load(data.get(position).getPhotoUrl()).fit().centerCrop().placeholder(R.drawable.profile_pic_placeholder)
                .into(holder.squareHRoundedImageView);
        holder.nameTextView.setText(data.get(position).getNickname());
        // If there is no last message, the archived-message text is shown instead.
        if (data.get(position).getTab_last_msg() != null)
            holder.messageTextView.setText(data.get(position).getTab_last_msg().getMessage());
        else
            holder.messageTextView.setText(mContext.getText(R.string.messages_archived_message));

        // Calling equals on the literal makes a null status fall through to red, and any value
        // other than green or yellow is also red.
        if ("green".equals(data.get(position).getOnline())) {
            holder.statusIcon.setImageResource(R.drawable.message_list_green);
        } else if ("yellow".equals(data.get(position).getOnline())) {
            holder.statusIcon.setImageResource(R.drawable.message_list_yellow);
        } else {
            holder.statusIcon.setImageResource(R.drawable.message_list_red);
        }


        // A missing date clears the text, so a recycled row does not keep the previous contact's
        // time.
        if (data.get(position).getDate() != null)
            holder.messageTimeTextView.setText(UTime.getRelativeTime(data.get(position).getDate()));
        else
            holder.messageTimeTextView.setText("");


        holder.removeTextView.setOnClickListener(new ListItemClickCallback<>(mCallback, 0, position));
        holder.visibleContainer.setOnClickListener(new ListItemClickCallback<>(mGoToChat, 0, position));

        // Any count above zero gets the unread colour; the else branch resets the row to black
        // because rows are recycled.
        if (data.get(position).getNb_new() > 0) {
            holder.swipeLayout.setBackgroundColor(holder.swipeLayout.getResources().getColor(R.color.a_messages_not_read_background));


        } else {
            holder.swipeLayout.setBackgroundColor(holder.swipeLayout.getResources().getColor(android.R.color.black));
        }
    }

    public void setData(List<EMessagesContacts> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero until setData is called.
        return data != null ? data.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView squareHRoundedImageView;
        public ImageView statusIcon;
        public TextView nameTextView;
        public TextView removeTextView;
        public TextView messageTextView;
        public LinearLayout visibleContainer;
        public SwipeLayout swipeLayout;
        public TextView messageTimeTextView;


        public ViewHolder(View v) {
            super(v);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.list_item_messages_swipe);
            // PullOut slides the hidden view in beside the row content; right swipes are disabled,
            // and bottom_wrapper is attached to the left edge.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper));

            squareHRoundedImageView = (RoundedImageView) v.findViewById(R.id.list_item_messages_user_rounded_iv);

            statusIcon = (ImageView) v.findViewById(R.id.list_item_messages_status_iv);

            nameTextView = (TextView) v.findViewById(R.id.list_item_messages_name_tv);

            removeTextView = (TextView) v.findViewById(R.id.list_item_messages_remove_tv);

            messageTextView = (TextView) v.findViewById(R.id.list_item_messages_message_tv);

            visibleContainer = (LinearLayout) v.findViewById(R.id.list_item_messages_visible_container);


            messageTimeTextView = (TextView) v.findViewById(R.id.list_item_messages_date_tv);
        }
    }
}
