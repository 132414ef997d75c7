/*
 * Shows one image whose URL comes from the intent extra named image, plus a back button that
 * closes the screen.
 */
package com.qy.viso.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;

public class PriceAndMassDispatchActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_and_mass_dispatch);
        findViewById(R.id.top_back).setOnClickListener(this);
        ImageView dispatchImage = (ImageView) findViewById(R.id.item_image);
        String imageUrl = getIntent().getStringExtra("image");
        // Glide applies no transition, so the image appears as soon as it loads.
        // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded result on disk
        // for later loads of the same URL.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(imageUrl)
                .apply(options)
                .into(dispatchImage);
    }
}
