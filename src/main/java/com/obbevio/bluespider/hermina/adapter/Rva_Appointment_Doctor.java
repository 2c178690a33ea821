/*
 * Lists doctors found across branches. Each row shows photo, name, rating, experience and branch
 * name; null entries are spinner rows, and a page request goes through OnLoadMoreListener near the
 * end of the list. Unlike RecyclerViewAdapter, which holds one branch for every row, each row
 * carries its own branch, and that branch is saved before the schedule request. The card and
 * button delegate to RecyclerViewAdapter's static detail and schedule. The owner calls setLoaded
 * after each page so the next one can be requested.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Doctors of every branch found by the search of Frag_Home_Appointment_Doctor, with endless
 * scrolling. The same profile and schedule actions as RecyclerViewAdapter, the branch taken from
 * the row.
 */
public class Rva_Appointment_Doctor extends RecyclerView.Adapter
{
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * Blocks duplicate page requests between an onLoadMore call and the owner's setLoaded.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 5;

    public Rva_Appointment_Doctor(Context context, List<DummyItem> itemList, RecyclerView recyclerView)
    {
        this.itemList = itemList;
        this.context = context;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Example: with 30 rows and the last visible row at position 25, 30 <= 30
                    // triggers a load; at position 24 it does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        if (onLoadMoreListener != null)
                        {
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
    public int getItemViewType(int position)
    {
        // 1 is a doctor row and 0 the null loading row, matching onCreateViewHolder.
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        if (viewHolder instanceof RecyclerViewHolders)
        {
            final DummyItem item = itemList.get(position);
            RecyclerViewHolders holder = (RecyclerViewHolders) viewHolder;
            Glide.with(context).load(CommonUtil.SERVER_IMG + "/dokter/" + item.kode_dr + ".jpg").into(holder.thumbnailImage);
            holder.nameText.setText(item.doktername);
            // Float.valueOf throws on a non-numeric or null rating, which ends this bind with an
            // exception.
            holder.ratingBar.setRating(Float.valueOf(item.rating));
            holder.infoText.setText(item.exp);
            holder.locationText.setText(item.branchName);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the same profile slots as a card tap in RecyclerViewAdapter.
                    RecyclerViewAdapter.detail(context, item.doktername, item.rating, item.notes, item.notes2, item.notes3, item.notes4, item.kode_dr, item.image_doctor);
                }
            });
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no list-wide branch here, so this row's branch and name are saved.
                    // A chosen slot later rewrites where1 from the returned row.
                    MyApplication.getInstance().getPrefManager().addWhere1(item.branchCode);
                    MyApplication.getInstance().getPrefManager().addPref1(item.branchName);
                    // A search result has no known polyclinic, so an empty code is sent. Each
                    // returned row still carries poliklinikid, which schedule stores when a slot
                    // is picked.
                    RecyclerViewAdapter.schedule(context, item.branchCode, "", item.kode_dr, item.doktername);
                }
            });
        }
        else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1)
        {
            return new RecyclerViewHolders(context, inflater.inflate(R.layout.list_doctor_rva, parent, false));
        }
        // Any view type other than 1 gets the progress layout.
        return new ProgressViewHolder(inflater.inflate(R.layout.progress_item, parent, false));
    }

    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * One doctor row of "doctor appointment2".
     */
    public static class DummyItem {
        /**
         * The same fields as RecyclerViewAdapter.DummyItem plus branchCode and branchName, which
         * feed the location text and the schedule call.
         */
        final String no, image_doctor, kode_dr, doktername, rating, exp, notes, notes2, notes3, notes4, branchCode, branchName, email;

        public DummyItem(String no, String image_doctor, String kode_dr, String doktername, String rating, String exp, String notes, String notes2, String notes3, String notes4, String branchCode, String branchName, String email) {
            this.no = no;
            this.image_doctor = image_doctor;
            this.kode_dr = kode_dr;
            this.doktername = doktername;
            this.rating = rating;
            this.exp = exp;
            this.notes = notes;
            this.notes2 = notes2;
            this.notes3 = notes3;
            this.notes4 = notes4;
            this.branchCode = branchCode;
            this.branchName = branchName;
            this.email = email;
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
