/*
 * Binds branch contact rows showing name, an address with postal code, phone, fax and a photo. It
 * asks OnLoadMoreListener for another page when the last visible row comes within five of the end.
 * The loading flag blocks further requests until the owner calls setLoaded after adding that page.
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
import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Adapter for the hospital's branches (name, address, phone, fax, photo) with endless scrolling.
 * A null entry in itemList stands for the loading row, which uses ProgressViewHolder.
 */
public class Rva_Contact_Location extends RecyclerView.Adapter
{
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * True from a page request until setLoaded; it keeps a scroll burst to a single onLoadMore.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 5;

    public Rva_Contact_Location(Context context, List<DummyItem> itemList, RecyclerView recyclerView)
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

                    // Example: with 15 rows and the last visible row at position 10, 15 <= 15
                    // loads; at position 9, 15 <= 14 does not.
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
        // 1 = item row, 0 = loading row (null entry)
        return itemList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        if (viewHolder instanceof RecyclerViewHolders)
        {
            // Address parts are joined with newlines, the third followed by a space and kodepos.
            // With plain concatenation, a null part shows as the text "null".
            DummyItem item = itemList.get(position);
            ((RecyclerViewHolders)viewHolder).nameText.setText(item.branch_name);
            ((RecyclerViewHolders)viewHolder).addressText.setText(item.address1 + "\n" + item.address2 + "\n" + item.address3 + " " + item.kodepos);
            ((RecyclerViewHolders)viewHolder).phoneText.setText("Tlp: " + item.tlpn);
            ((RecyclerViewHolders)viewHolder).contactText.setText("Fax: " + item.fax);
            // The stored photo path is appended to the CMS image base, unlike the doctor lists,
            // which build the URL from SERVER_IMG and the doctor code.
            Glide.with(context).load(CommonUtil.SERVER_CMS_IMG + "/" + item.photo).into(((RecyclerViewHolders)viewHolder).thumbnailImage);
        }
        else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 1 gets the progress layout.
        if (viewType == 1)
        {
            View v1 = inflater.inflate(R.layout.list_contact_location, parent, false);
            return new RecyclerViewHolders(context, v1);
        }
        View v2 = inflater.inflate(R.layout.list_contact_location_progress, parent, false);
        return new ProgressViewHolder(v2);
    }

    /**
     * Called by the owner after appending a page; until then scrolling requests no more.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * One branch, with the fields of the "contact_location" / "near_contact_location" rows.
     */
    public static class DummyItem {
        /**
         * Coordinates and postal code are held as strings, and nothing here parses them.
         */
        final String no, branch_code, branch_name, address1, address2, address3, kodepos, tlpn, fax, lat, lng, photo, photo2;

        public DummyItem(String no, String branch_code, String branch_name, String address1, String address2, String address3, String kodepos, String tlpn, String fax, String lat, String lng, String photo, String photo2) {
            this.no = no;
            this.branch_code = branch_code;
            this.branch_name = branch_name;
            this.address1 = address1;
            this.address2 = address2;
            this.address3 = address3;
            this.kodepos = kodepos;
            this.tlpn = tlpn;
            this.fax = fax;
            this.lat = lat;
            this.lng = lng;
            this.photo = photo;
            this.photo2 = photo2;
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
