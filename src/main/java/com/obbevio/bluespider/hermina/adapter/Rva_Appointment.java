/*
 * Shows one row per branch with its name and count, a spinner row for each null entry, and
 * requests the next page through OnLoadMoreListener when the last visible row comes within five of
 * the end. The owner calls setLoaded after adding each page. Tapping a row writes the row's
 * method, branch code and user type to the preference manager before starting Class_Doctor, so the
 * activity finds them on launch.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevio.bluespider.hermina.Class_Doctor;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Branches with their appointment counts, paged like Rva_Emergency. A row opens Class_Doctor with
 * the row's detail method, branch and user type in the prefs it reads.
 */
public class Rva_Appointment extends RecyclerView.Adapter {
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * Set when a page is requested and cleared only by setLoaded, so a fast scroll asks for one
     * page at a time.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 5;

    public Rva_Appointment(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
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
                    // Example: with 12 rows and the last visible row at position 7, 12 <= 12 makes
                    // a request; at position 6, 12 <= 11 does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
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
        // Null entries become the loading row (type 0), for which onCreateViewHolder inflates
        // item_progress.
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecyclerViewHolders) {
            final DummyItem item = itemList.get(position);
            ((RecyclerViewHolders) viewHolder).nameText.setText(item.branchName);
            ((RecyclerViewHolders) viewHolder).countText.setText(item.total);
            ((RecyclerViewHolders) viewHolder).cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap overwrites any method, where1 and where2 left by an earlier screen
                    // with this row's values.
                    MyApplication.getInstance().getPrefManager().addMethod(item.method);
                    MyApplication.getInstance().getPrefManager().addWhere1(item.branchCode);
                    MyApplication.getInstance().getPrefManager().addWhere2(item.userType);
                    context.startActivity(new Intent(context, Class_Doctor.class));
                }
            });
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new RecyclerViewHolders(context, inflater.inflate(R.layout.list_appointment, parent, false));
        }
        // Any view type other than 1 gets the progress row.
        return new ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
    }

    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class DummyItem {
        /**
         * The fields are final strings; total is set on the count text exactly as received.
         */
        final String no, branchCode, branchName, total, method, userType;

        public DummyItem(String no, String branchCode, String branchName, String total, String method, String userType) {
            this.no = no;
            this.branchCode = branchCode;
            this.branchName = branchName;
            this.total = total;
            this.method = method;
            this.userType = userType;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
