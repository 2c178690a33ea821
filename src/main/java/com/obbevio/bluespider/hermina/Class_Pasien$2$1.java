package com.obbevio.bluespider.hermina;

import com.obbevio.bluespider.hermina.adapter.Rva_Pasien;

/**
 * On load-more, shows a null placeholder row and requests the next page after a delay.
 */
class Class_Pasien$2$1
        implements Rva_Pasien.OnLoadMoreListener
{
    final Class_Pasien$2 owner;

    Class_Pasien$2$1(Class_Pasien$2 owner)
    {
        this.owner = owner;
    }

    public void onLoadMore()
    {
        // The response listener for the next page removes this null again before appending rows.
        this.owner.activity.adapterData.add(null);

        owner.activity.recyclerViewAdapter.notifyItemInserted(owner.activity.adapterData.size() - 1);

        // Waits 2000 ms on the main-thread handler before fetching.
        this.owner.activity.handler.postDelayed(new Class_Pasien$2$1$1(this), 2000L);

        System.out.println("load");
    }
}
