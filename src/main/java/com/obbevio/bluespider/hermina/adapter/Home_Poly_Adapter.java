/*
 * Shows poly entries as images in a RecyclerView. Each row inflates single_list_image, and binding
 * loads the entry's file from the CMS image server through Glide. Row taps go to an optional
 * ItemClickListener along with the tapped position and the whole backing list, so the receiver
 * looks up the entry itself. The list is kept by reference, so a caller that changes it must
 * notify the adapter for rows to update.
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
import com.obbevio.bluespider.hermina.ModelClass.Home_Poly_Model;
import com.obbevio.bluespider.hermina.R;

import java.util.ArrayList;

public class Home_Poly_Adapter extends RecyclerView.Adapter<Home_Poly_Adapter.ViewHolder>{
    ItemClickListener clickListener;
    private Context context;
    ArrayList<Home_Poly_Model> model;

    /**
     * The context is used for the Glide requests, and the list is the one that getItemCount and
     * the clicks read.
     */
    public Home_Poly_Adapter(Context context, ArrayList<Home_Poly_Model> model){
        this.context = context;
        this.model = model;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_list_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The URL is the server base, a slash and the file name, so "a.png" loads
        // "<SERVER_CMS_IMG>/a.png". Both caches are off and the signature is the current time, so
        // each bind downloads again. A half-size thumbnail shows first and then cross-fades to the
        // full image.
        Glide.with(context)
                .load(CommonUtil.SERVER_CMS_IMG + "/" + model.get(position).getPoly_Filename())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .thumbnail(0.5f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;

        public ViewHolder(View itemView){
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or before
            // layout, so a listener should check the position before indexing the list.
            if (clickListener != null) clickListener.onClickPoly(v, getAdapterPosition(), model);
        }
    }
    /**
     * This replaces any earlier listener, and passing null stops taps from being forwarded because
     * onClick checks for null.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    /**
     * The receiver gets the tapped view, its adapter position and the adapter's full list.
     */
    public interface ItemClickListener{
        void onClickPoly(View view, int position, ArrayList<Home_Poly_Model> model);
    }
}
