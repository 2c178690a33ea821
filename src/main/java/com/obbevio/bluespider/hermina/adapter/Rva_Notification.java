/*
 * Binds notification rows to a RecyclerView and asks its owner for more when scrolling nears the
 * end. On every scroll the constructor's listener compares the item count with the last visible
 * position plus visibleThreshold, calls onLoadMore and sets loading; setLoaded clears it once the
 * owner has added the next page. Non-null entries show their date and message text, and the
 * loading row is a bare ProgressBar made in code.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * The user's notifications with endless scrolling, after Rva_Emergency. A null entry in itemList
 * stands for the loading row.
 */
public class Rva_Notification extends RecyclerView.Adapter {
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * Guards against repeat requests: once set, no scroll calls onLoadMore again until setLoaded.
     */
    boolean loading;
    int visibleThreshold = 5;

    public Rva_Notification(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Both counts are read afresh on each scroll instead of being kept in fields;
                    // 12 items with position 7 last visible gives 12 <= 7 + 5 and so a request.
                    if (!loading && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even without a listener, which leaves paging blocked until
                        // setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A data holder takes both texts from the entry at this position; the entry's no field is
        // not shown.
        if (viewHolder instanceof RecyclerViewHolders) {
            ((RecyclerViewHolders) viewHolder).createDateText.setText(itemList.get(position).date_message);
            ((RecyclerViewHolders) viewHolder).detailText.setText(itemList.get(position).message);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerViewHolders(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_notification_list_view, parent, false));
        }
        // The loading row is built without a layout file and given the id R.id.progressBar before
        // it is wrapped in ProgressViewHolder.
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setId(R.id.progressBar);
        return new ProgressViewHolder(progressBar);
    }

    /**
     * Called by the owner after the new page is in itemList, which opens the way for the next
     * request.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * One notification: its number, date and text.
     */
    public static class DummyItem {
        final String no;
        final String date_message;
        final String message;

        public DummyItem(String no, String date_message, String message) {
            this.no = no;
            this.date_message = date_message;
            this.message = message;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
