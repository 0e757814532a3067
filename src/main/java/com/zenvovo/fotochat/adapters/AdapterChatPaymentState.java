/*
 * Binding hands the one inflated row's subscribe button a click handler that calls the listener
 * passed to the constructor; the adapter holds no data and nothing changes its row count.
 */
package com.zenvovo.fotochat.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.ISubscribeLButtonListener;

/**
 * Takes the place of the messages while the chat needs a subscription: one row explaining that
 * chatting requires a subscription, with a subscribe button that notifies the listener.
 */
public class AdapterChatPaymentState extends RecyclerView.Adapter<AdapterChatPaymentState.ViewHolder> {
    /**
     * May be null; clicks on the button are then ignored.
     */
    private ISubscribeLButtonListener mListener;

    public AdapterChatPaymentState(ISubscribeLButtonListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Always one row, so position is always 0 and needs no lookup.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chat_payment_state, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set again on every bind; the handler reads the field when clicked, so each bind behaves
        // the same.
        holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSubscribeButtonClicked();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View subscribeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // Kept as a plain View with no cast, so the layout may use any view type for the
            // button.
            subscribeButton = itemView.findViewById(R.id.list_item_chat_payment_state_subscribe_btn);
        }
    }
}
