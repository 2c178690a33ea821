package com.obbevio.bluespider.hermina;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One slide of the home page: its image and its description, as Frag_Home passes them in the
 * "filename" and "description" extras.
 */
public class Class_Home_Slider_Detail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_home_slider_detail);
        Glide.with(this).load(CommonUtil.SERVER_CMS_IMG + "/" + getIntent().getStringExtra("filename")).into((ImageView) findViewById(R.id.detail_img));
        ((TextView) findViewById(R.id.tv_detail_description)).setText(getIntent().getStringExtra("description"));
    }
}
