/*
 * Binds sent-message rows to a RecyclerView, each showing its type, text and date, and draws a
 * null list entry as the item_progress loading row. Paging is driven by the constructor's scroll
 * listener: when at most visibleThreshold rows remain past the last visible one, it calls
 * onLoadMore and sets loading. Further requests wait until the owner calls setLoaded.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Sent messages, paged like Rva_Emergency: recipient group, text and date.
 */
public class Rva_Send_Message extends RecyclerView.Adapter {
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * While true, no scroll can trigger onLoadMore; only setLoaded resets it.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 5;

    public Rva_Send_Message(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // With 40 items and position 35 last visible, 40 <= 35 + 5 holds and a page is
                    // requested; at position 34 it does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set whether or not a listener exists, so the request is spent even when
                        // nobody hears it.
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
        // 1 selects a message row and 0 the loading row, matching the branch in
        // onCreateViewHolder.
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecyclerViewHolders) {
            // id and mrId travel with the item but are not bound to any view here.
            DummyItem item = itemList.get(position);
            ((RecyclerViewHolders) viewHolder).categoryText.setText(item.type);
            ((RecyclerViewHolders) viewHolder).noteText.setText(item.message);
            ((RecyclerViewHolders) viewHolder).dateLabelText.setText(item.date);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only viewType 1 inflates list_send_message; every other value gets item_progress.
        if (viewType == 1) {
            return new RecyclerViewHolders(context, inflater.inflate(R.layout.list_send_message, parent, false));
        }
        return new ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
    }

    /**
     * The owner calls this after adding a page so that paging can go on.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class DummyItem {
        final String id, mrId, type, message, date;

        public DummyItem(String id, String mrId, String type, String message, String date) {
            this.id = id;
            this.mrId = mrId;
            this.type = type;
            this.message = message;
            this.date = date;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
