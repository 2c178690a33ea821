/*
 * Shows slider images in a RecyclerView. Each row inflates single_list_home_slider, and its image
 * comes from the slider's file name on the CMS image server. Taps go to an optional
 * ItemClickListener with the tapped position and the whole backing list, so the receiver picks out
 * the slider and can read its description. The list is kept by reference, so a caller that changes
 * it must notify the adapter before the rows reflect the change.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.ModelClass.Home_Slider_Model;
import com.obbevio.bluespider.hermina.R;

import java.util.ArrayList;

public class Home_Slider_Adapter extends RecyclerView.Adapter<Home_Slider_Adapter.ViewHolder>{
    ItemClickListener clickListener;
    private Context context;
    ArrayList<Home_Slider_Model> model;

    /**
     * The context drives the Glide requests, and the list is the one shared with getItemCount and
     * the click callback.
     */
    public Home_Slider_Adapter(Context context, ArrayList<Home_Slider_Model> model){
        this.context = context;
        this.model = model;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout must define an ImageView with ID image, since the ViewHolder looks it up
        // by that ID.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_list_home_slider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list at the time RecyclerView asks for it.
        return model.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The file name goes after the server base, so "x.jpg" loads
        // "<SERVER_CMS_IMG>/x.jpg". Caches are skipped and the signature changes on each bind, so
        // every bind fetches again. The thumbnail is 90% size.
        Glide.with(context)
                .load(CommonUtil.SERVER_CMS_IMG + "/" + model.get(position).getSlider_Filename())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .thumbnail(0.9f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;

        /**
         * The view is found once per holder and reused each time the row is recycled, and the
         * whole row, not only the image, takes taps.
         */
        public ViewHolder(View itemView){
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) while the row is being removed or before
            // layout, so a listener must check it before calling model.get.
            if (clickListener != null) clickListener.onClickSlider(v, getAdapterPosition(), model);
        }
    }
    /**
     * A later call replaces the earlier listener, and null turns tap forwarding off.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The receiver gets the view, the adapter position and the full slider list.
     */
    public interface ItemClickListener{
        void onClickSlider(View view, int position, ArrayList<Home_Slider_Model> model);
    }
}
