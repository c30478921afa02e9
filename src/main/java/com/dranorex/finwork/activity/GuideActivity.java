/*
 * Shows a four-page swipeable guide and then moves on to the login screen. On creation it deletes
 * any apk file whose path SpApi stored and clears that stored path. Each page is an inflated view
 * added to GuideAdapter. The pager callbacks keep the CircleIndicator in step with the current
 * page and notice a swipe past the last page. Leaving the guide, by that swipe or by a tap on the
 * last page, starts LoginActivity and saves App's version code through SpApi.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.widget.CircleIndicator;

import java.io.File;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private GuideAdapter mAdapter;
    /**
     * Set when the pager settles on the last page and cleared when it settles anywhere else, so
     * only a second settle there leaves the guide.
     */
    private boolean mIsLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Remove a leftover apk from a previous automatic update
        String path = SpApi.getAutomaticUpdateApkFileStr();
        if (!TextUtils.isEmpty(path)) {
            File apk = new File(path);
            if (apk.exists()) {
                apk.delete();
            }
            // The path is cleared even if the file was already gone, so later launches skip this
            // check.
            SpApi.setAutomaticUpdateApkFileStr("");
        }

        setHasHeader(false);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicator = (CircleIndicator) findViewById(R.id.indicator);

        mAdapter = new GuideAdapter(this);
        mAdapter.addView(getLayoutInflater().inflate(R.layout.item_guide1, null));
        mAdapter.addView(getLayoutInflater().inflate(R.layout.item_guide2, null));
        mAdapter.addView(getLayoutInflater().inflate(R.layout.item_guide3, null));

        View view = getLayoutInflater().inflate(R.layout.item_guide4, null);
        mAdapter.addView(view);
        // Only this last page gets the listener, and onClick also requires its id to be page4.
        view.setOnClickListener(this);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mIndicator.setCount(mAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A second idle state on the last page means the user swiped past it
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // With four pages the last index is 3.
            if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1) {
                // The first idle on page 3 sets the flag. Dragging against the end and releasing
                // idles again on page 3 and navigates.
                if (mIsLastPage) {
                    gotoNextActivity();
                } else {
                    mIsLastPage = true;
                }
            } else {
                mIsLastPage = false;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page4) {
            gotoNextActivity();
        }
    }

    private void gotoNextActivity() {
        startActivity(LoginActivity.getLaunchIntent(this));
        SpApi.setVersion(App.getInstance().mVersionCode);
        // Finishing removes the guide, so Back from login does not return here.
        finish();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }
}
