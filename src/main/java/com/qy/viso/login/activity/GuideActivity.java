/*
 * Shows onboarding pages in a ViewPager built from guideImageResIds, one center-cropped ImageView
 * per resource, with four indicator dots and a button that leaves the guide. Page changes flow
 * through onPageSelected, which shows the exit button only on the last page and moves the
 * highlighted dot from currentPosition to the new page. onClick reads an Integer tag from the
 * clicked view as a page index and hands it to selectPage. The exit button opens MainActivity when
 * UserLoginInfo reports a login and LoginActivity otherwise, finishing the guide in both cases.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.main.activity.MainActivity;

import java.util.ArrayList;

import app.cards.ViewPagerAdapter;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * One page is built per entry; selectPage and onPageSelected use its length as the page count.
     */
    private static final int[] guideImageResIds = new int[] {};

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private Button goToHallButton;
    private ViewPagerAdapter pagerAdapter;

    private ArrayList guidePages;
    /**
     * Fixed at four dots, filled in onCreate from guide_point1 to guide_point4; onPageSelected
     * indexes it by page position.
     */
    private ImageView[] pointViews = new ImageView[4];


    /**
     * Index of the dot currently highlighted; starts at the first page.
     */
    private int currentPosition = 0;

    private void selectPage(int position) {
        // Ignores indexes outside the page range, e.g. with three pages a tag of 3 is dropped.
        if (position < 0 || position >= guideImageResIds.length) {
            return;
        }
        this.viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; the cast and unboxing throw if it is missing or of another
        // type.
        int tagValue = (Integer) v.getTag();
        selectPage(tagValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);

        goToHallButton = findViewById(R.id.go_to_hall);

        guidePages = new ArrayList();
        // A single wrap-content params object shared by every page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < guideImageResIds.length; i++) {
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setImageResource(guideImageResIds[i]);

            guidePages.add(imageView);
        }

        pointLayout = findViewById(R.id.guide_point_layout);

        viewPager = findViewById(R.id.guide_viewpager);
        pagerAdapter = new ViewPagerAdapter(guidePages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        goToHallButton.setOnClickListener(v -> {
            // Login state is checked when the button is tapped; both branches finish the guide, so
            // Back does not return to it.
            if (UserLoginInfo.getInstance().isLogin()) {
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        pointLayout = findViewById(R.id.guide_point_layout);

        pointViews[0] = findViewById(R.id.guide_point1);
        pointViews[1] = findViewById(R.id.guide_point2);
        pointViews[2] = findViewById(R.id.guide_point3);
        pointViews[3] = findViewById(R.id.guide_point4);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The exit button appears only on the last page, e.g. with four pages only position 3
        // shows it.
        if (position == guideImageResIds.length - 1) {
            goToHallButton.setVisibility(View.VISIBLE);
        } else {
            goToHallButton.setVisibility(View.GONE);
        }
        // Greys the previous dot before lighting the new one, so the old highlight is cleared.
        if (this.currentPosition >= 0) {
            pointViews[this.currentPosition].setImageResource(R.drawable.shape_oval_dcdcdc);
        }

        pointViews[position].setImageResource(R.drawable.shape_oval_ffeb45);
        // Remembered so the next selection knows which dot to grey.
        this.currentPosition = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
