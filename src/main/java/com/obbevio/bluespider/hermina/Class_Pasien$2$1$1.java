package com.obbevio.bluespider.hermina;

/**
 * Posted to the activity's Handler so GetDataMaster, which advances the page, runs on the main
 * thread.
 */
class Class_Pasien$2$1$1
        implements Runnable
{
    private Class_Pasien$2$1 loadMoreListener;

    Class_Pasien$2$1$1(Class_Pasien$2$1 loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    public void run()
    {
        this.loadMoreListener.owner.activity.GetDataMaster();
    }
}
