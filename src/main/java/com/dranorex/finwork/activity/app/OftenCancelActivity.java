/*
 * Hosts two swipeable write-off pages, payable and receivable, behind a row of tab labels. Each
 * UnifiedVH pairs a tab TextView with the CommonVH that supplies its page. The order of mVHs sets
 * both the tab order and the pager's page order, so tab index and page index match. mLastVH tracks
 * the selected page, and header right-button clicks and activity results are forwarded to it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.GuideAdapter;
import com.dranorex.finwork.activity.UnifiedVH;
import com.dranorex.finwork.base.BaseActivity;

import java.util.ArrayList;

/**
 *  往来核销
 */
public class OftenCancelActivity extends BaseActivity implements View.OnClickListener {

    private BackHeaderHelper mHelper;
    private LinearLayout mHeadTopLy;
    private ViewPager mPageV;
    /**
     * A holder's index in this list is both its tab position and its ViewPager page position.
     */
    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    /**
     * Holder of the current page; set to the first entry in initData so clicks and results have a
     * target before any page change.
     */
    private UnifiedVH mLastVH ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_cancel);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this);
        mHelper.setTitle("往来核销");
        mHeadTopLy = findViewById(R.id.shaixuan_top);
        mVHs.add(getNewVH("应付核销",new ShouldPayCanCelVH(this)));
        mVHs.add(getNewVH("应收核销", new ShouldIcCanCelVH(this)));
        mPageV = findViewById(R.id.viewPager);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);
        for(int index = 0 ;index < mVHs.size(); index++) {
            UnifiedVH vh = mVHs.get(index);
            // The first tab starts selected to match the pager's initial page 0.
            if(index == 0) {
                vh.mSelectTv.setSelected(true);
                mLastVH = vh;
            }
            headTopClick(vh.mSelectTv,index);
            adapter.addView(vh.mVH.getView());
        }
        mPageV.setAdapter(adapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Tab selection is updated only here, for both swipes and tab taps, so the tab at
                // the selected index is the one selected and all others are cleared.
                for(int i = 0; i< mVHs.size(); i++) {
                    UnifiedVH vh = mVHs.get(i);
                    if(index == i) {
                        vh.mSelectTv.setSelected(true);
                        mLastVH = vh;
                    }else {
                        vh.mSelectTv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void headTopClick(final TextView tv, final int index) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnifiedVH vh = mVHs.get(index);
                // Tapping the current tab does nothing; otherwise the pager scrolls, and
                // onPageSelected updates the tabs and mLastVH.
                if(mLastVH == vh) {
                    return;
                }
                mPageV.setCurrentItem(index,true);
            }
        });
    }

    private UnifiedVH getNewVH(String name,CommonVH vh) {
        // Each tab label is inflated into the header row and added in call order, which lines it
        // up with its page index.
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(view);
        view.setText(name);
        return new UnifiedVH(view,vh);
    }

    public View getMainV() {
        return findViewById(R.id.main);
    }

    @Override
    public void onClick(View v) {
        // Every click reaching this listener is handed to the current page's onClickRight.
        mLastVH.mVH.onClickRight(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the page selected now, so a page that starts another screen must
        // still be current when that screen returns.
        mLastVH.mVH.onActivityResult(requestCode,resultCode,data);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OftenCancelActivity.class);
    }
}
