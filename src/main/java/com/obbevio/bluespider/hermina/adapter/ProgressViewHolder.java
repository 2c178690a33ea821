/*
 * Holds the progress bar of a loading row, which Rva_Emergency creates for null list entries and
 * sets to indeterminate on bind.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.obbevio.bluespider.hermina.R;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View view) {
        super(view);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
