/*
 * Builds a read-only detail screen for one doctor from values the app's preference manager already
 * holds: a profile photo, a name, a fixed star rating and four text blocks. onCreate reads
 * getPhoto and getWhere4 through getWhere10 once, and nothing is taken from the Intent. Each of
 * the four text blocks follows the same pattern. An expandedN flag is shared by a one-shot layout
 * listener, which measures the text and caps it at four lines, and by two click listeners, on a
 * label and an icon, that flip the flag between capped and uncapped.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Class_Doctor_Detail extends AppCompatActivity {
    /**
     * Display only: onCreate disables it, so the stored score is drawn but cannot be changed here.
     */
    private RatingBar ratingbar;
    private TextView tv_name;
    /**
     * Holds the server photo when a stored photo value exists, otherwise the nopictpeople
     * drawable.
     */
    private ImageView Imgimage_profile;
    /**
     * First collapsible block, driven by toggleLabel1 and toggleIcon1 through the shared expanded1
     * flag.
     */
    TextView expandableText1;
    TextView toggleLabel1;
    ImageView toggleIcon1;
    /**
     * True only until the first layout pass has been measured. After that, true means uncapped and
     * false means capped at four lines or short enough to need no cap.
     */
    boolean expanded1;

    /**
     * Second block, same scheme as the first, with expanded2 as its flag.
     */
    TextView expandableText2;
    TextView toggleLabel2;
    ImageView toggleIcon2;
    boolean expanded2;

    /**
     * Third block, same scheme, with expanded3 as its flag.
     */
    TextView expandableText3;
    TextView toggleLabel3;
    ImageView toggleIcon3;
    boolean expanded3;


    /**
     * Fourth block, same scheme, with expanded4 as its flag.
     */
    TextView expandableText4;
    TextView toggleLabel4;
    ImageView toggleIcon4;
    boolean expanded4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up below, because findViewById returns null for a
        // missing id and the following setText or setVisibility call would then throw.
        setContentView(R.layout.content_doctor__customdetail);

        Imgimage_profile = findViewById(R.id.image_profile);
        // Both the null check and the empty-string check must pass, and failing either one falls
        // through to the placeholder. The URL below is built from getWhere10, not from the photo
        // value itself.
        if (MyApplication.getInstance().getPrefManager().getPhoto() != null && !MyApplication.getInstance().getPrefManager().getPhoto().equals("")) {
            try {
                // Disk and memory caching are both off, so each visit fetches the image again. The
                // URL is SERVER_IMG, then /dokter/, then the getWhere10 value and .jpg; a value of
                // 42 gives SERVER_IMG/dokter/42.jpg.
                Glide.with(this)
                        .load(CommonUtil.SERVER_IMG + "/dokter/" +MyApplication.getInstance().getPrefManager().getWhere10()+ ".jpg")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(Imgimage_profile);
            } catch (Exception e) {
                // Reached only if building or starting the Glide request throws; a failed download
                // is reported later by Glide itself, not through this catch.
                Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.nopictpeople);
                Imgimage_profile.setImageBitmap(myBitmap);
            }
        }
        else {
            // No stored photo, so the bundled placeholder is decoded directly instead of going
            // through Glide.
            Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.nopictpeople);
            Imgimage_profile.setImageBitmap(myBitmap);
        }

        tv_name = findViewById(R.id.tv_name);
        tv_name.setText(MyApplication.getInstance().getPrefManager().getWhere4());


        ratingbar = findViewById(R.id.ratingbar);
        // getWhere5 must be text that Float.valueOf can parse, such as "4.5". Non-numeric text
        // throws NumberFormatException and null throws NullPointerException, and either one ends
        // onCreate.
        ratingbar.setRating(Float.valueOf(MyApplication.getInstance().getPrefManager().getWhere5()));
        ratingbar.setEnabled(false);


        // Each text block collapses to four lines after its first layout and shows a toggle when it is longer
        expandableText1 = (TextView) findViewById(R.id.expandable_text1);
        // Block 1 text comes from getWhere6. It is set before layout so the listener below counts
        // the real wrapped lines.
        expandableText1.setText(MyApplication.getInstance().getPrefManager().getWhere6());
        toggleLabel1 = (TextView) findViewById(R.id.toggle1);
        toggleLabel1.setText(R.string.arrow_down_label);
        // The label and icon stay hidden unless the first measured layout finds more than four
        // lines.
        toggleLabel1.setVisibility(View.GONE);
        toggleIcon1 = (ImageView) findViewById(R.id.toggle_image1);
        toggleIcon1.setVisibility(View.GONE);
        // Marks the block as not yet measured, which arms the one-shot check in the layout
        // listener.
        expanded1 = true;

        // getLineCount is only meaningful after the TextView has been laid out, so measuring waits
        // for the global layout callback instead of running here.
        expandableText1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (expanded1) {
                    // Clearing the flag first means the block counts as collapsed from now on, so
                    // the first tap on a toggle expands it.
                    expanded1 = false;
                    // Example: six wrapped lines are cut to four and both toggles appear. Three
                    // lines keep their natural height and the toggles stay gone, because this
                    // listener never runs again.
                    if (expandableText1.getLineCount() > 4) {
                        expandableText1.setMaxLines(4);
                        toggleLabel1.setVisibility(View.VISIBLE);
                        toggleIcon1.setVisibility(View.VISIBLE);
                    }

                    // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN), so older
                    // devices use removeGlobalOnLayoutListener. Removing the listener stops later
                    // layouts, including those caused by toggling, from re-capping the text.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        expandableText1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else {
                        expandableText1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // The label and the icon have identical handlers over the shared expanded1 flag, so
        // tapping either one keeps the label text, the icon and the text height in step.
        toggleLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded1) {
                    expanded1 = true;
                    // Lifts the four-line cap: a capped layout may report only four lines.
                    expandableText1.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel1.setText(R.string.arrow_up_label);
                    // ContextCompat.getDrawable is used so the drawable lookup also works below
                    // API 21.
                    toggleIcon1.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded1 = false;
                    // Collapsing restores the same four-line cap that the layout listener applied.
                    expandableText1.setMaxLines(4);
                    toggleLabel1.setText(R.string.arrow_down_label);
                    toggleIcon1.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });

        // Same logic as the label handler above. A change to one belongs in both, or the two
        // controls will disagree about the state.
        toggleIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded1) {
                    expanded1 = true;
                    expandableText1.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel1.setText(R.string.arrow_up_label);
                    toggleIcon1.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded1 = false;
                    expandableText1.setMaxLines(4);
                    toggleLabel1.setText(R.string.arrow_down_label);
                    toggleIcon1.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });



        expandableText2 = (TextView) findViewById(R.id.expandable_text2);
        // Block 2 text comes from getWhere7 and is handled exactly like block 1.
        expandableText2.setText(MyApplication.getInstance().getPrefManager().getWhere7());
        toggleLabel2= (TextView) findViewById(R.id.toggle2);
        toggleLabel2.setText(R.string.arrow_down_label);
        toggleLabel2.setVisibility(View.GONE);
        toggleIcon2 = (ImageView) findViewById(R.id.toggle_image2);
        toggleIcon2.setVisibility(View.GONE);
        expanded2 = true;

        // One-shot measuring pass for block 2: it caps text longer than four lines, then
        // unregisters itself.
        expandableText2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (expanded2) {
                    expanded2 = false;
                    if (expandableText2.getLineCount() > 4) {
                        expandableText2.setMaxLines(4);
                        toggleLabel2.setVisibility(View.VISIBLE);
                        toggleIcon2.setVisibility(View.VISIBLE);
                    }

                    // Same API 16 split as in block 1 for removing the listener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        expandableText2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else {
                        expandableText2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Label toggle for block 2, identical to the icon handler below over expanded2.
        toggleLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded2) {
                    expanded2 = true;
                    expandableText2.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel2.setText(R.string.arrow_up_label);
                    toggleIcon2.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded2 = false;
                    // Back to the four-line cap set by the block 2 layout listener.
                    expandableText2.setMaxLines(4);
                    toggleLabel2.setText(R.string.arrow_down_label);
                    toggleIcon2.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });

        // Icon toggle for block 2; it shares expanded2 with the label, so both stay in step.
        toggleIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded2) {
                    expanded2 = true;
                    expandableText2.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel2.setText(R.string.arrow_up_label);
                    toggleIcon2.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded2 = false;
                    expandableText2.setMaxLines(4);
                    toggleLabel2.setText(R.string.arrow_down_label);
                    toggleIcon2.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });

        expandableText3 = (TextView) findViewById(R.id.expandable_text3);
        // Block 3 text comes from getWhere8 and is handled exactly like block 1.
        expandableText3.setText(MyApplication.getInstance().getPrefManager().getWhere8());
        toggleLabel3= (TextView) findViewById(R.id.toggle3);
        toggleLabel3.setText(R.string.arrow_down_label);
        toggleLabel3.setVisibility(View.GONE);
        toggleIcon3 = (ImageView) findViewById(R.id.toggle_image3);
        toggleIcon3.setVisibility(View.GONE);
        expanded3 = true;

        // One-shot measuring pass for block 3, same logic as block 1.
        expandableText3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (expanded3) {
                    expanded3 = false;
                    if (expandableText3.getLineCount() > 4) {
                        expandableText3.setMaxLines(4);
                        toggleLabel3.setVisibility(View.VISIBLE);
                        toggleIcon3.setVisibility(View.VISIBLE);
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        expandableText3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else {
                        expandableText3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Label toggle for block 3 over the shared expanded3 flag.
        toggleLabel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded3) {
                    expanded3 = true;
                    expandableText3.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel3.setText(R.string.arrow_up_label);
                    toggleIcon3.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded3 = false;
                    expandableText3.setMaxLines(4);
                    toggleLabel3.setText(R.string.arrow_down_label);
                    toggleIcon3.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });

        // Icon toggle for block 3, identical to its label handler.
        toggleIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded3) {
                    expanded3 = true;
                    expandableText3.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel3.setText(R.string.arrow_up_label);
                    toggleIcon3.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded3 = false;
                    expandableText3.setMaxLines(4);
                    toggleLabel3.setText(R.string.arrow_down_label);
                    toggleIcon3.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });

        expandableText4 = (TextView) findViewById(R.id.expandable_text4);
        // Block 4 text comes from getWhere9 and is handled exactly like block 1.
        expandableText4.setText(MyApplication.getInstance().getPrefManager().getWhere9());
        toggleLabel4= (TextView) findViewById(R.id.toggle4);
        toggleLabel4.setText(R.string.arrow_down_label);
        toggleLabel4.setVisibility(View.GONE);
        toggleIcon4 = (ImageView) findViewById(R.id.toggle_image4);
        toggleIcon4.setVisibility(View.GONE);
        expanded4 = true;

        // One-shot measuring pass for block 4, same logic as block 1.
        expandableText4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (expanded4) {
                    expanded4 = false;
                    if (expandableText4.getLineCount() > 4) {
                        expandableText4.setMaxLines(4);
                        toggleLabel4.setVisibility(View.VISIBLE);
                        toggleIcon4.setVisibility(View.VISIBLE);
                    }

                    // Same API 16 split as in block 1 for removing the listener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        expandableText4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else {
                        expandableText4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Label toggle for block 4 over the shared expanded4 flag.
        toggleLabel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded4) {
                    expanded4 = true;
                    expandableText4.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel4.setText(R.string.arrow_up_label);
                    toggleIcon4.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded4 = false;
                    expandableText4.setMaxLines(4);
                    toggleLabel4.setText(R.string.arrow_down_label);
                    toggleIcon4.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });

        // Icon toggle for block 4, identical to its label handler, so either control expands or
        // collapses the text.
        toggleIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded4) {
                    expanded4 = true;
                    expandableText4.setMaxLines(Integer.MAX_VALUE);
                    toggleLabel4.setText(R.string.arrow_up_label);
                    toggleIcon4.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_up));

                } else {
                    expanded4 = false;
                    expandableText4.setMaxLines(4);
                    toggleLabel4.setText(R.string.arrow_down_label);
                    toggleIcon4.setImageDrawable(ContextCompat.getDrawable(Class_Doctor_Detail.this, R.drawable.arrow_down));
                }
            }
        });


    }
}
