/*
 * Lists the reason strings given to setData, one TextView row each, and reports a tap on a row to
 * the callback with that reason and its position. A null list gives no rows.
 */
package com.zenvovo.fotochat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;

import java.util.List;

public class AdapterReportUserReasons extends RecyclerView.Adapter<AdapterReportUserReasons.ViewHolder> {

    private ListItemClickCallback.OnListItemClickListener<String> mCallback;

    private List<String> reasonList;
    private Context context;

    public AdapterReportUserReasons(Context context, ListItemClickCallback.OnListItemClickListener<String> callback){
        this.context = context;
        mCallback = callback;
    }

    public void setData(List<String> data) {
        reasonList = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the inflated row gets no LayoutParams from the parent, so layout
        // attributes on the layout's root element are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_report_user_reasons_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.reason.setText(reasonList.get(position));
        // The listener is rebuilt on every bind, so a recycled row always reports the reason it
        // currently shows.
        holder.reason.setOnClickListener(new ListItemClickCallback<String>(mCallback, reasonList.get(position), position));
    }

    @Override
    public int getItemCount() {
        // Null before setData is called, counted as zero rows.
        return reasonList != null ? reasonList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView reason;

        public ViewHolder(View itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.h_reason_text);
        }
    }
}
