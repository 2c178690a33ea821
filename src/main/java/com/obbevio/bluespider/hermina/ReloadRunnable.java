/*
 * Delayed task posted by LoadMoreListener that asks the activity for the next page through
 * GetDataMaster.
 */
package com.obbevio.bluespider.hermina;

class ReloadRunnable implements Runnable {
    private LoadMoreListener loadMore;

    ReloadRunnable(LoadMoreListener loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void run() {
        loadMore.listener.activity.GetDataMaster();
    }
}
