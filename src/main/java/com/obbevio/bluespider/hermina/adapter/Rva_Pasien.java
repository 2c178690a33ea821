/*
 * Binds patient rows and a loading placeholder to a RecyclerView, where a null list entry becomes
 * a progress row. Each data row decodes its photo string from Base64 into a bitmap, falls back to
 * the male drawable when that fails or yields nothing, and shows the MR id and name. A scroll
 * listener on a LinearLayoutManager asks for the next page through onLoadMore and holds off until
 * setLoaded.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obbevio.bluespider.hermina.Base64;
import com.obbevio.bluespider.hermina.R;

import java.util.List;

/**
 * Patients of one doctor, paged like Rva_Emergency. A row shows the photo (Base64), MR id and name.
 */
public class Rva_Pasien extends RecyclerView.Adapter {
    List<DummyItem> itemList;
    OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    boolean loading;
    /**
     * Last values seen by the scroll listener; they are refreshed on each scroll event and not
     * read anywhere else in this class.
     */
    int lastVisibleItem, totalItemCount;
    int visibleThreshold = 5;

    public Rva_Pasien(Context context, List<DummyItem> itemList, RecyclerView recyclerView) {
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
                    // A page is requested when no more than visibleThreshold rows lie past the
                    // last visible one: 30 items with position 25 visible gives 30 <= 30 and a
                    // request.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when onLoadMoreListener is null, so requests stay blocked until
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecyclerViewHolders) {
            DummyItem item = itemList.get(position);
            // Starts as null so that both failure paths below end in the same fallback.
            Bitmap photo = null;
            // Any exception thrown by either decode step is swallowed and leaves photo null.
            try {
                byte[] decoded = Base64.decode(item.photo);
                // decodeByteArray returns null rather than throwing when the bytes are not an
                // image; the null check below covers that case as well.
                photo = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            } catch (Exception e) {
            }
            if (photo == null) {
                // The fallback is decoded from resources again on every bind of a row without a
                // usable photo.
                photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.male);
            }
            ((RecyclerViewHolders) viewHolder).avatarImage.setImageBitmap(photo);
            ((RecyclerViewHolders) viewHolder).codeText.setText(item.mrId);
            ((RecyclerViewHolders) viewHolder).nameText.setText(item.name);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType 1 is a patient row from list_pasien; any other value gets the item_progress
        // loading row.
        if (viewType == 1) {
            return new RecyclerViewHolders(context, inflater.inflate(R.layout.list_pasien, parent, false));
        }
        return new ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
    }

    /**
     * Clears the guard so the next scroll near the end can request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class DummyItem {
        final String no, photo, mrId, name;

        public DummyItem(String no, String photo, String mrId, String name) {
            this.no = no;
            this.photo = photo;
            this.mrId = mrId;
            this.name = name;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
