/*
 * Load-more callback for the doctor list: it appends a null loading row, notifies the adapter of
 * it, and requests the next page through ReloadRunnable after 2000 ms.
 */
package com.obbevio.bluespider.hermina;

import com.obbevio.bluespider.hermina.adapter.Rva_Doctor;

class LoadMoreListener implements Rva_Doctor.OnLoadMoreListener {
    final DataResponseListener listener;

    LoadMoreListener(DataResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadMore() {
        listener.activity.adapterData.add(null);
        listener.activity.recyclerViewAdapter.notifyItemInserted(listener.activity.adapterData.size() - 1);
        listener.activity.handler.postDelayed(new ReloadRunnable(LoadMoreListener.this), 2000);
        System.out.println("load");
    }
}
