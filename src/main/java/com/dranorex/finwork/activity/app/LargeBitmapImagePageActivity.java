/*
 * Full-screen image viewer that pages through a list of image paths. Paths come from the static
 * bigImages list when it has entries, otherwise from the REQUEST_URLS extra. The header shows
 * "current/total", and every page change updates both the header and the adapter's current
 * position. When the activity is destroyed for good, bigImages is cleared so that a later launch
 * reads the intent again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

import java.util.ArrayList;

/**
 * 点击看大图页面，可滑动的页面效果。
 */
public class LargeBitmapImagePageActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys shared by getLaunchIntent and onCreate.
     */
    private static final String REQUEST_URLS = "request_urls";
    private static final String REQUEST_INIT_POSITION = "request_init_position";

    private ArrayList<String> mDataList = new ArrayList<>();

    private TextView mTitleView;
    private ViewPager mViewPager;
    private LargeBitmapImagePageAdapter mAdapter;

    private int mInitPosition;

    /**
     * Static hand-off list for image paths. When it is not empty it wins over the REQUEST_URLS
     * extra, and it is cleared in onDestroy unless the viewer is recreated for a configuration
     * change.
     */
    public static ArrayList<String> bigImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_bitmap_page);
        // This assigns the static list itself, not a copy, so clearing bigImages in onDestroy also
        // empties the list the adapter holds.
        if (bigImages.size()>0){
            mDataList = bigImages;
        }else {
            // The second getLaunchIntent puts no paths in the extras; if bigImages is also empty,
            // this yields null and the adapter reports zero pages.
            mDataList = (ArrayList<String>) getIntent().getExtras().getSerializable(REQUEST_URLS);
        }
        // Defaults to the first page when no position was supplied.
        mInitPosition = getIntent().getIntExtra(REQUEST_INIT_POSITION, 0);
        initView();
        initData();
    }

    private void initView() {
        View headerLayout = BackHeaderHelper.init(this).getmView();
        mTitleView = (TextView) headerLayout.findViewById(R.id.header_title);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new LargeBitmapImagePageAdapter(this, mDataList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // The header is set directly for the starting page; setCurrentLoadItem is only called from
        // onPageSelected.
        mViewPager.setCurrentItem(mInitPosition);
        setPageToolView(mInitPosition);
    }

    private void initData() {}

    // 页面滑动
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setPageToolView(position);
        mAdapter.setCurrentLoadItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setPageToolView(int position) {
        // For example, position 0 in a list of 5 paths shows "1/5".
        mTitleView.setText((position + 1) + "/" + mAdapter.getCount());
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // The viewer opens with a zoom-in animation and closes with a zoom-out, while the screen
        // underneath uses activity_fix.
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later launch without bigImages falls back to the intent extra. Kept
        // when the viewer is only recreated for a configuration change (e.g. turned), as the new
        // one reads them again.
        if (!isChangingConfigurations()) {
            bigImages.clear();
        }
        // Asks for a garbage collection after the viewer closes.
        System.gc();
    }

    /**
     * Use this form when the paths travel in the intent; bigImages must be empty, or it takes
     * precedence.
     */
    public static Intent getLaunchIntent(Context ac, ArrayList<String> mDataList , int initPosition) {
        Intent intent = new Intent(ac, LargeBitmapImagePageActivity.class);
        intent.putExtra(REQUEST_URLS, mDataList);
        intent.putExtra(REQUEST_INIT_POSITION, initPosition);
        return intent;
    }

    /**
     * Use this form only after filling bigImages, since no paths are put in the intent.
     */
    public static Intent getLaunchIntent(Context ac, int initPosition) {
        Intent intent = new Intent(ac, LargeBitmapImagePageActivity.class);
        intent.putExtra(REQUEST_INIT_POSITION, initPosition);
        return intent;
    }

}
