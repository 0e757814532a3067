/*
 * Shows a chat conversation in a RecyclerView. Each EEclair message becomes a row on the user's
 * side or the friend's side, with its text, an optional picture and a relative timestamp. setData
 * supplies the list, and addNewMessage puts each new message at index 0, so the list runs newest
 * first. Both profile pictures are loaded when a holder is created, not on each bind. A tap on a
 * message picture goes to the AChat image callback with that picture's URL.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.AChat;
import com.zenvovo.fotochat.ui.customviews.SquareWRoundedImageView;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.ws.entities.chat.EEclair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterChat extends RecyclerView.Adapter<AdapterChat.ViewHolder> {
    /**
     * Non-static so the constructor can read the adapter's friendPhotoURL field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SquareWRoundedImageView myImage;
        public SquareWRoundedImageView friendImage;
        public RelativeLayout chatContainer;
        public TextView messageText;
        public TextView messageDate;
        public SquareWRoundedImageView chatImage;

        public ViewHolder(View itemView) {
            super(itemView);
            myImage = (SquareWRoundedImageView) itemView.findViewById(R.id.chat_list_item_my_image);
            friendImage = (SquareWRoundedImageView) itemView.findViewById(R.id.chat_list_item_friend_image);
            chatContainer = (RelativeLayout) itemView.findViewById(R.id.chat_container);
            // The two avatar loads happen once per holder; binding it to another message only
            // changes which avatar is visible.
            Picasso.with(itemView.getContext()).load(HUser.instance().getMediumProfileImage()).into(myImage);
            // With no friend photo URL, no load is started for the friend image.
            if(friendPhotoURL != null && !friendPhotoURL.isEmpty()){
                Picasso.with(itemView.getContext()).load(friendPhotoURL).into(friendImage);
            }
            messageText = (TextView) itemView.findViewById(R.id.chat_list_item_message_text);
            messageDate = (TextView) itemView.findViewById(R.id.chat_list_item_message_date);
            chatImage = (SquareWRoundedImageView) itemView.findViewById(R.id.chat_list_item_image);
        }
    }

    private Context context;
    private String friendPhotoURL;
    /**
     * Holds the list passed to setData itself, not a copy; addNewMessage inserts into that same
     * list.
     */
    private List<EEclair> messagesList;
    private AChat.AChatImageClickInterface parentImageInterface;

    public AdapterChat(Context ctx, String friendPhoto, AChat.AChatImageClickInterface parentImageInterface){
        context = ctx;
        friendPhotoURL = friendPhoto;
        this.parentImageInterface = parentImageInterface;
    }

    public void setData(List<EEclair> messages){
        messagesList = messages;
        notifyDataSetChanged();
    }

    /**
     * Needs setData to have run with a list that accepts add; the new message goes to index 0 and
     * the whole list is redrawn.
     */
    public void addNewMessage(String message, String m_date, String userID, String imageUrl){
        EEclair newMessage = new EEclair(message, m_date, userID, imageUrl);
        messagesList.add(0, newMessage);
        notifyDataSetChanged();
    }

    @Override
    public AdapterChat.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_chat_list_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // Picks the side: the user's avatar and color for the user's own messages, the friend's
        // for all others. Both branches set all three views, so a recycled row keeps nothing from
        // its last message.
        if (checkIfItsMe(i)) {
            // my message
            holder.myImage.setVisibility(View.VISIBLE);
            holder.friendImage.setVisibility(View.GONE);
            holder.chatContainer.setBackgroundColor(context.getResources().getColor(R.color.chat_container_my_color));
        } else {
            // friend message
            holder.myImage.setVisibility(View.GONE);
            holder.friendImage.setVisibility(View.VISIBLE);
            holder.chatContainer.setBackgroundColor(context.getResources().getColor(R.color.chat_container_friend_color));
        }
        holder.messageText.setText(messagesList.get(i).getMsg());
        // p_extra carries the URL of a picture attached to the message; null or empty means the
        // message is text only.
        final String imageUrl = messagesList.get(i).getP_extra();
        if(imageUrl!= null && !imageUrl.isEmpty()) {
            holder.chatImage.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.profile_pic_placeholder)
                    .into(holder.chatImage);
            holder.chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentImageInterface.onImageClicked(imageUrl);
                }
            });
        } else {
            // Clearing the drawable before hiding the view stops a recycled row from keeping a
            // previous message's picture.
            holder.chatImage.setImageDrawable(null);
            holder.chatImage.setVisibility(View.GONE);
        }
        // The date is parsed as yyyy-MM-dd HH:mm:ss in the device time zone and shown relative to
        // now, e.g. "5 minutes ago". A null or unparsable date leaves the text empty.
        holder.messageDate.setText("");
        if (messagesList.get(i).getDate() != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = df.parse(messagesList.get(i).getDate());
                long epoch = date.getTime();
                holder.messageDate.setText(DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkIfItsMe(int position) {
        //TODO test if this is working
        return ("" + HUser.instance().getUserId(context)).equals(messagesList.get(position).getSender()) || "moi".equals(messagesList.get(position).getSender());
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData is called.
        return messagesList != null ? messagesList.size() : 0;
    }
}
