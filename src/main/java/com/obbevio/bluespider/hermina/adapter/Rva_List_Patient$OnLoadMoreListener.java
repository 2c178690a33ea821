package com.obbevio.bluespider.hermina.adapter;

/**
 * Called from the scroll listener when the list nears its end. It is not called again until the
 * adapter's loading flag is cleared.
 */
public interface Rva_List_Patient$OnLoadMoreListener {
    void onLoadMore();
}
