/*
 * Displays one row per branch with its name and two counts formatted through the summary_today and
 * summary_month string resources. There is no paging, loading row or click handling.
 * onCreateViewHolder always builds the same RecyclerViewHolders, so a null entry in itemList would
 * fail when bound.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Branches with today's and this month's appointment counts; one page, no rows to tap.
 */
public class Rva_Appointment_Summary extends RecyclerView.Adapter {
    List<DummyItem> itemList;
    protected Context context;

    public Rva_Appointment_Summary(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // today and month are passed as format arguments, so the resource's format string decides
        // how each count reads.
        DummyItem item = itemList.get(position);
        ((RecyclerViewHolders) viewHolder).nameText.setText(item.branchName);
        ((RecyclerViewHolders) viewHolder).leftLabelText.setText(context.getString(R.string.summary_today, item.today));
        ((RecyclerViewHolders) viewHolder).rightLabelText.setText(context.getString(R.string.summary_month, item.month));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the list_appointment_summary layout; the view type is ignored.
        return new RecyclerViewHolders(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appointment_summary, parent, false));
    }

    public static class DummyItem {
        /**
         * All values are strings and are passed through as received.
         */
        final String branchCode, branchName, today, month;

        public DummyItem(String branchCode, String branchName, String today, String month) {
            this.branchCode = branchCode;
            this.branchName = branchName;
            this.today = today;
            this.month = month;
        }
    }
}
