/*
 * Lists emergency reports in a RecyclerView that loads more as the user scrolls. A null list entry
 * shows as a progress row, and any other entry shows its photo, create date, description, address
 * and status. A scroll listener, attached only for a LinearLayoutManager, calls OnLoadMoreListener
 * once near the end, then stays quiet until setLoaded clears the loading flag. Tapping a report's
 * card opens a dialog with its full details. The list is kept by reference, so whoever adds loaded
 * items or placeholders changes that list and notifies the adapter.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevio.bluespider.hermina.Base64;
import com.obbevio.bluespider.hermina.R;

import java.util.List;

public class Rva_Emergency extends RecyclerView.Adapter
{
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * Set true when load-more fires and cleared only by setLoaded, which blocks repeated triggers
     * while a page is loading.
     */
    boolean loading;
    int lastVisibleItem, totalItemCount;
    /**
     * How close, in rows, the last visible row may come to the end before more is requested.
     */
    int visibleThreshold = 5;
    public Rva_Emergency(Context context, List<DummyItem> itemList, RecyclerView recyclerView)
    {
        this.itemList = itemList;
        this.context = context;

        // Other layout managers get no scroll listener, so load-more never fires with them.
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

                    // With 20 items and last visible position 15, 20 <= 15 + 5 fires a load, while
                    // at position 14 it does not. The loading flag is set even with no listener,
                    // so nothing fires again until setLoaded runs.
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
        // Holders are told apart by class, which matches the view type onCreateViewHolder chose,
        // so null entries reach the progress branch and are never dereferenced.
        if (viewHolder instanceof RecyclerViewHolders)
        {
            Bitmap myBitmap;

            // With no photo data the row shows the caution drawable.
            if(itemList.get(position).photoBase64.equals("")) {
                myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.caution);
                ((RecyclerViewHolders)viewHolder).itemImage.setImageBitmap(myBitmap);
            }
            else {
                try
                {
                    // This Base64 is the app's own class from com.obbevio.bluespider.hermina, not
                    // android.util.Base64.
                    byte[] decodedString = Base64.decode(itemList.get(position).photoBase64);
                    myBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ((RecyclerViewHolders)viewHolder).itemImage.setImageBitmap(myBitmap);
                }
                catch (Exception e)
                {
                    // Any exception from decoding shows the caution drawable in the row image.
                    myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.caution);
                    ((RecyclerViewHolders)viewHolder).itemImage.setImageBitmap(myBitmap);
                }
            }

            ((RecyclerViewHolders)viewHolder).cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound, so the dialog shows whatever
                    // item sits at that index in the list when the card is tapped.
                    View dialogView = View.inflate(context, R.layout.custom_detail_list_view, null);
                    TextView textView = dialogView.findViewById(R.id.detail_text);
                    textView.setText("Detail Emergency \n\nName           : " + itemList.get(position).name + "\n\nPhone          : " + itemList.get(position).phone + "\n\nContact Number : " + itemList.get(position).contactNumber + "\n\n" + itemList.get(position).description + "\n\n" + itemList.get(position).address + "\n\n" + itemList.get(position).status + "\n\nCreate Date : " + itemList.get(position).createDate);
                    // The monospace font keeps the space-padded labels lined up in one column.
                    textView.setTypeface(Typeface.MONOSPACE);
                    textView.setPadding(40, 40, 40, 40);
                    new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setView(dialogView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK only closes the dialog and changes no data.
                            dialogInterface.cancel();
                        }
                    }).show();
                }
            });

            ((RecyclerViewHolders)viewHolder).createDateText.setText(itemList.get(position).createDate);
            ((RecyclerViewHolders)viewHolder).detailText.setText(itemList.get(position).description);
            ((RecyclerViewHolders)viewHolder).locationDetailText.setText(itemList.get(position).address);
            ((RecyclerViewHolders)viewHolder).statusValueText.setText(itemList.get(position).status);
        }
        else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 from getItemViewType is a report row, and any other type gets the loading row.
        if (viewType == 1)
        {
            View v1 = inflater.inflate(R.layout.custom_emergency_binder_list_view, parent, false);
            viewHolder = new RecyclerViewHolders(context, v1);
        }
        else
        {
            View v2 = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(v2);
        }

        return viewHolder;
    }

    /**
     * Call this after a page has been added so that the next scroll near the end can trigger
     * load-more again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Replaces any earlier listener; with null, scrolling near the end still sets the loading flag
     * but calls nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class DummyItem {

        private String id, mr_id;
        final String name;
        private String type;
        final String phone;
        final String contactNumber;
        final String description;
        final String address;
        final String status;
        private String lat;
        private String lng;
        final String photoBase64;
        final String createDate;

        /**
         * Thirteen String parameters in a fixed order, so arguments swapped by mistake still
         * compile. Only name, phone, contactNumber, description, address, status, photoBase64 and
         * createDate are read by the adapter.
         */
        public DummyItem(String id, String mr_id, String name, String type, String phone, String contactNumber, String description, String address, String status, String lat, String lng, String photoBase64, String createDate) {
            this.id = id;
            this.mr_id = mr_id;
            this.name = name;
            this.type = type;
            this.phone = phone;
            this.contactNumber = contactNumber;
            this.description = description;
            this.address = address;
            this.status = status;
            this.lat = lat;
            this.lng = lng;
            this.photoBase64 = photoBase64;
            this.createDate = createDate;
        }

        @Override
        public String toString() {
            // Printing the item, or showing it in a list that uses toString, displays mr_id.
            return mr_id;
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
