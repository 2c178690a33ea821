/*
 * Row holder that looks up every view a report row might contain, so a single class can serve
 * layouts with different sets of views. Rva_Emergency inflates custom_emergency_binder_list_view
 * into it and reads only the card, image, create date, description, address and status views.
 * findViewById returns null for any ID the inflated layout lacks, so a field is usable only when
 * the layout defines its ID. Fields are package-private, so adapters in this package read them
 * directly.
 */
package com.obbevio.bluespider.hermina.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbevio.bluespider.hermina.R;

/**
 * It extends RecyclerView.ViewHolder so onCreateViewHolder can return it alongside
 * ProgressViewHolder, and adapters tell the two apart with instanceof.
 */
public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener
{

    TextView headerText;
    ImageView fallbackImage;
    TextView createDateText;
    TextView nameText;
    RecyclerView recyclerView;
    ImageView thumbnailImage;
    EditText searchEditText;
    TextView addressText;
    TextView phoneText;
    TextView contactText;
    TextView describeText;
    TextView titleText;
    TextView subtitleText;
    TextView dateLabelText;
    TextView timeText;
    TextView locationText;
    TextView infoText;
    TextView durationText;
    Button callButton;
    TextView reportText;
    TextView reportDateText;
    TextView reportTimeText;
    TextView leftLabelText;
    TextView middleLabelText;
    TextView rightLabelText;
    TextView categoryText;
    TextView ownerText;
    TextView noteText;
    ImageView avatarImage;
    TextView mrIdText;
    TextView amountText;
    TextView quantityText;
    TextView codeText;
    ImageView badgeImage;
    TextView priceText;
    ImageView logoImage;
    ImageView iconImage;
    TextView codeLabelText;
    TextView statusText;
    TextView stateText;
    Button editButton;
    Button deleteButton;
    TextView detailText;
    TextView locationDetailText;
    TextView ratingLabelText;
    RatingBar ratingBar;
    CardView cardView;
    TextView countText;
    Button actionButton;
    ImageView itemImage;
    TextView statusValueText;
    TextView footerText;
    TextView footerDateText;
    TextView photoCaptionText;


    /**
     * All lookups run once when the holder is created, not on every bind, so a recycled row reuses
     * these references and bind code only sets their content.
     */
    public RecyclerViewHolders(Context context, View itemView) {
        super(itemView);

        headerText = itemView.findViewById(R.id.headerText);
        fallbackImage = itemView.findViewById(R.id.fallbackImage);
        createDateText = itemView.findViewById(R.id.createDateText);
        nameText = itemView.findViewById(R.id.nameText);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
        searchEditText = itemView.findViewById(R.id.searchEditText);
        addressText = itemView.findViewById(R.id.addressText);
        phoneText = itemView.findViewById(R.id.phoneText);
        contactText = itemView.findViewById(R.id.contactText);
        describeText = itemView.findViewById(R.id.describeText);
        titleText = itemView.findViewById(R.id.titleText);
        subtitleText = itemView.findViewById(R.id.subtitleText);
        dateLabelText = itemView.findViewById(R.id.dateLabelText);
        timeText = itemView.findViewById(R.id.timeText);
        locationText = itemView.findViewById(R.id.locationText);
        infoText = itemView.findViewById(R.id.infoText);
        durationText = itemView.findViewById(R.id.durationText);
        callButton = itemView.findViewById(R.id.callButton);
        reportText = itemView.findViewById(R.id.reportText);
        reportDateText = itemView.findViewById(R.id.reportDateText);
        reportTimeText = itemView.findViewById(R.id.reportTimeText);
        leftLabelText = itemView.findViewById(R.id.leftLabelText);
        middleLabelText = itemView.findViewById(R.id.middleLabelText);
        rightLabelText = itemView.findViewById(R.id.rightLabelText);
        categoryText = itemView.findViewById(R.id.categoryText);
        ownerText = itemView.findViewById(R.id.ownerText);
        noteText = itemView.findViewById(R.id.noteText);
        // The field name differs from its ID here: avatarImage is looked up as avatarImageShow.
        avatarImage = itemView.findViewById(R.id.avatarImageShow);
        mrIdText = itemView.findViewById(R.id.mrIdText);
        amountText = itemView.findViewById(R.id.amountText);
        quantityText = itemView.findViewById(R.id.quantityText);
        codeText = itemView.findViewById(R.id.codeText);
        badgeImage = itemView.findViewById(R.id.badgeImage);
        priceText = itemView.findViewById(R.id.priceText);
        logoImage = itemView.findViewById(R.id.logoImage);
        iconImage = itemView.findViewById(R.id.iconImage);
        codeLabelText = itemView.findViewById(R.id.codeLabelText);
        statusText = itemView.findViewById(R.id.statusText);
        stateText = itemView.findViewById(R.id.stateText);
        editButton = itemView.findViewById(R.id.editButton);
        deleteButton = itemView.findViewById(R.id.deleteButton);
        detailText = itemView.findViewById(R.id.detailText);
        locationDetailText = itemView.findViewById(R.id.locationDetailText);
        ratingLabelText = itemView.findViewById(R.id.ratingLabelText);
        ratingBar = itemView.findViewById(R.id.ratingBar);
        // cardView is looked up as binderCardView. Rva_Emergency puts its detail-dialog click
        // listener on it, so a layout without that ID would fail with a NullPointerException when
        // a row is bound.
        cardView = itemView.findViewById(R.id.binderCardView);
        countText = itemView.findViewById(R.id.countText);
        actionButton = itemView.findViewById(R.id.actionButton);
        // itemImage uses the plain image ID, the same one Home_Poly_Adapter and
        // Home_Slider_Adapter look up in their own rows.
        itemImage = itemView.findViewById(R.id.image);
        statusValueText = itemView.findViewById(R.id.statusValueText);
        footerText = itemView.findViewById(R.id.footerText);
        footerDateText = itemView.findViewById(R.id.footerDateText);
        photoCaptionText = itemView.findViewById(R.id.photoCaptionText);
    }

    @Override
    public void onClick(View view) {

    }

}
