/*
 * Binds a paged list of doctors to a RecyclerView: a null entry in itemList is drawn as a spinning
 * progress row and any other entry as a card with photo, name, count and rating. The scroll
 * listener added in the constructor calls onLoadMore once the end of the list comes near. It then
 * blocks further calls until the owner calls setLoaded, so the owner is expected to append the
 * next page to this same list and then call setLoaded.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obbevio.bluespider.hermina.Class_Pasien;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Doctors of a branch with their appointment counts, paged like Rva_Emergency. A row opens
 * Class_Pasien with the row's method, branch, polyclinic and doctor in the prefs it reads.
 */
public class Rva_Doctor extends RecyclerView.Adapter {
    /**
     * Shared with the caller, who appends pages and null placeholder entries; this class only
     * reads it, so every change needs a notify call from the owner before the RecyclerView shows
     * it.
     */
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * True from the moment a page is requested until setLoaded; while it is true, scrolling never
     * asks for another page.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    /**
     * How many rows before the end a request starts: with 20 items and position 15 last visible,
     * 20 <= 15 + 5 holds and a page is asked for; at position 14, 20 <= 19 fails and nothing
     * happens.
     */
    int visibleThreshold = 5;

    public Rva_Doctor(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.context = context;
        // Only a LinearLayoutManager gets the scroll listener; with any other layout manager
        // onLoadMore is never called from this adapter.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a scroll that comes before
                        // setOnLoadMoreListener uses up the request until setLoaded is called.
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
        // 1 picks a doctor card and 0 a progress row; onCreateViewHolder switches on the same two
        // values.
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecyclerViewHolders) {
            // Held in a final local so the click listener below keeps this row's values rather
            // than reading the list again at click time; its rating must be a numeric string,
            // since Float.valueOf parses it.
            final DummyItem item = itemList.get(position);
            // The photo field only decides whether a remote image is loaded at all; the URL comes
            // from SERVER_IMG and the doctor id, so doctor id 12 loads SERVER_IMG +
            // "/dokter/12.jpg".
            if (item.photo.equals("")) {
                ((RecyclerViewHolders) viewHolder).thumbnailImage.setImageResource(R.drawable.doctor);
            } else {
                Glide.with(context).load(CommonUtil.SERVER_IMG + "/dokter/" + item.doctorId + ".jpg").into(((RecyclerViewHolders) viewHolder).thumbnailImage);
            }
            ((RecyclerViewHolders) viewHolder).nameText.setText(item.doctorName);
            ((RecyclerViewHolders) viewHolder).countText.setText(item.count);
            ((RecyclerViewHolders) viewHolder).ratingBar.setRating(Float.valueOf(item.rating));
            ((RecyclerViewHolders) viewHolder).cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent below carries no extras, so these four preference writes must
                    // finish before startActivity for the new screen to see this row's keys.
                    MyApplication.getInstance().getPrefManager().addMethod(item.method);
                    MyApplication.getInstance().getPrefManager().addWhere1(item.branchCode);
                    MyApplication.getInstance().getPrefManager().addWhere2(item.poliCode);
                    MyApplication.getInstance().getPrefManager().addWhere5(item.doctorId);
                    context.startActivity(new Intent(context, Class_Pasien.class));
                }
            });
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType 1 inflates list_doctor for a data row; any other value falls through to the
        // item_progress layout.
        if (viewType == 1) {
            return new RecyclerViewHolders(context, inflater.inflate(R.layout.list_doctor, parent, false));
        }
        return new ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
    }

    /**
     * The owner calls this after appending a page, so that the next scroll near the end can
     * request another.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class DummyItem {
        final String no, photo, doctorId, doctorName, count, rating, notes, notes2, notes3, notes4, branchCode, poliCode, method;

        public DummyItem(String no, String photo, String doctorId, String doctorName, String count, String rating, String notes, String notes2,
                         String notes3, String notes4, String branchCode, String poliCode, String method) {
            this.no = no;
            this.photo = photo;
            this.doctorId = doctorId;
            this.doctorName = doctorName;
            this.count = count;
            this.rating = rating;
            this.notes = notes;
            this.notes2 = notes2;
            this.notes3 = notes3;
            this.notes4 = notes4;
            this.branchCode = branchCode;
            this.poliCode = poliCode;
            this.method = method;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
