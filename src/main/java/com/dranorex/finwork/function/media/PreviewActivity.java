/*
 * Two lists drive the screen. mImages fixes the page order and mSelectImages tracks the current
 * choice, which starts as every picture. Paging and toggling both go through setPageView to
 * refresh the title and the check icon, and a toggle also refreshes the count on the right header
 * button. Tapping that button rebuilds the result from mImages, so the result follows page order
 * and not the order of toggling.
 */
package com.dranorex.finwork.function.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageAdapter;
import com.dranorex.finwork.base.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the pictures chosen in PictureChooseActivity one page each, lets each be unselected or
 * selected again, and returns the still selected ones, in their first order, under
 * "sure_sele1ct_images".
 */
public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String PREVIEW_IMAGES = "preview_images";
    private static final String SURE_SELECT_IMAGES = "sure_sele1ct_images";

    /**
     * This list is never changed after onCreate, so the ViewPager's positions index straight into
     * it.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * A picture selected again is appended at the end, so this list's order can differ from
     * mImages.
     */
    private ArrayList<String> mSelectImages = new ArrayList<>();

    private BackHeaderHelper mHelper;
    private ViewPager mViewPager;
    private ImageView mSelectIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ArrayList<String> images = getIntent().getStringArrayListExtra(PREVIEW_IMAGES);
        // A missing extra leaves both lists empty, and initView then skips setPageView, whose
        // get(0) would fail on an empty list.
        if (images != null) {
            mImages.addAll(images);
            mSelectImages.addAll(images);
        }
        initView();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mSelectIv = (ImageView) findViewById(R.id.s_iv);
        findViewById(R.id.s_main).setOnClickListener(this);
        mViewPager.setAdapter(new LargeBitmapImagePageAdapter(this, mImages));
        mViewPager.addOnPageChangeListener(this);
        setSelectText();
        if (mImages.size() > 0) {
            setPageView(0);
        }
    }

    private void setSelectText() {
        // The label carries the selection count; for example, keeping 3 of 5 pictures shows 确定(3).
        mHelper.setRightButton("确定(" + mSelectImages.size() + ")", this);
    }

    /**
     * The check icon shows selection through its enabled state, inverted as in the picker:
     * disabled means selected.
     */
    private void setPageView(int position) {
        // The title counts from 1, so position 0 of 4 pictures shows 1/4.
        mHelper.setTitle((position + 1) + "/" + mImages.size());
        mSelectIv.setEnabled(!mSelectImages.contains(mImages.get(position)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The loop walks mImages instead of returning mSelectImages. For example, with pages
            // A, B and C, and B unselected and selected again, the result is A, B, C and not A, C,
            // B.
            ArrayList<String> sureImages = new ArrayList<>();
            for (String path : mImages) {
                if (mSelectImages.contains(path)) {
                    sureImages.add(path);
                }
            }
            Intent intent = new Intent();
            intent.putExtra(SURE_SELECT_IMAGES, sureImages);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.s_main) {
            // With no pages, getCurrentItem would index an empty list.
            if (mImages.isEmpty()) {
                return;
            }
            String path = mImages.get(mViewPager.getCurrentItem());
            if (mSelectImages.contains(path)) {
                // Removal is by value and drops only the first equal path.
                mSelectImages.remove(path);
            } else {
                mSelectImages.add(path);
            }
            setPageView(mViewPager.getCurrentItem());
            setSelectText();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setPageView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The list fills both mImages and mSelectImages of the new screen. The caller then reads the
     * result under SURE_SELECT_IMAGES when it gets RESULT_OK.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<String> selectImages) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(PREVIEW_IMAGES, selectImages);
        return intent;
    }
}
