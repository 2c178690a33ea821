package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obbevio.bluespider.hermina.Class_Doctor_Detail;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.MyPreferenceManager;
import com.obbevio.bluespider.hermina.R;


import java.util.List;

/**
 * Doctors of one branch and polyclinic (Class_List_Doctor), with endless scrolling like
 * Rva_Emergency. A card tap opens the doctor's profile; its button picks a schedule of the doctor.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter
{
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    boolean loading;
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 5;

    public RecyclerViewAdapter(Context context, List<DummyItem> itemList, RecyclerView recyclerView)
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
            holder.ratingBar.setRating(Float.valueOf(item.rating));
            holder.infoText.setText(item.exp);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detail(context, item.doktername, item.rating, item.notes, item.notes2, item.notes3, item.notes4, item.kode_dr, item.image_doctor);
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
        return new ProgressViewHolder(inflater.inflate(R.layout.progress_item, parent, false));
    }

    /**
     * The doctor's profile: Class_Doctor_Detail reads where4-where10 and photo.
     */
    static void detail(Context context, String name, String rating, String notes, String notes2, String notes3, String notes4, String code, String photo) {
        MyPreferenceManager pref = MyApplication.getInstance().getPrefManager();
        pref.addWhere4(name);
        pref.addWhere5(rating);
        pref.addWhere6(notes);
        pref.addWhere7(notes2);
        pref.addWhere8(notes3);
        pref.addWhere9(notes4);
        pref.addWhere10(code);
        pref.addPhoto(photo);
        context.startActivity(new Intent(context, Class_Doctor_Detail.class));
    }

    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * One doctor row of "doctor new2".
     */
    public static class DummyItem {
        final String no, image_doctor, kode_dr, doktername, rating, exp, notes, notes2, notes3, notes4, email;

        public DummyItem(String no, String image_doctor, String kode_dr, String doktername, String rating, String exp, String notes, String notes2, String notes3, String notes4, String email) {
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
            this.email = email;
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
