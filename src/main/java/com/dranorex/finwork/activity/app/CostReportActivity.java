/*
 * Builds a tabbed expense report screen. Each tab is a label inflated into the header strip and
 * paired with a page view in a ViewPager, and tabs are added only for the auth codes the user
 * holds. Tapping a tab scrolls the pager, and a page change updates which label is selected and
 * mLastVH, the holder of the page on screen. The header's right button and activity results go to
 * that current page's view holder. initView must run before initData, because it fills mVHs and
 * finds mPageV.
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

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.GuideAdapter;
import com.dranorex.finwork.activity.UnifiedVH;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

/**
 * 支出报表
 */

public class CostReportActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderHelper mHelper;

    private LinearLayout mHeadTopLy;
    private ViewPager mPageV;

    /**
     * Tabs in page order. Index i here is page i of the pager, because initData adds the page
     * views in this same order.
     */
    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    /**
     * Holder of the page now shown. initData sets it to the first tab and onPageSelected updates
     * it; it stays null if no tab was added.
     */
    private UnifiedVH mLastVH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_report);
        initView();

        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("支出报表")
                .setRightButton("筛选", this);

        mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);

        String authtype = App.getInstance().mSession.userPO.authtype;
        // Code "66" adds pie, bar and summary tabs and "04" adds the list tab. A user with both
        // gets four tabs in that order; a user with neither gets no tabs.
        if(CommonUtils.hasAuthtype(authtype, "66")) {
            mVHs.add(getNewVH("饼状图", new CostPieVH(this)));
            mVHs.add(getNewVH("柱状图", new CostBarVH(this)));
            mVHs.add(getNewVH("汇总", new CostDetailVH(this)));
        }
        if(CommonUtils.hasAuthtype(authtype, "04")) {
            mVHs.add(getNewVH("明细", new CostAllListVH(this)));
        }



        mPageV = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages alive on each side of the current one, so with at most four tabs
        // no page view is torn down while switching.
        mPageV.setOffscreenPageLimit(3);

    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);

        for(int i = 0; i < mVHs.size(); i++) {
            UnifiedVH vh = mVHs.get(i);

            // The first tab starts selected, matching the pager's initial item 0.
            if(i == 0) {
                vh.mSelectTv.setSelected(true);
                mLastVH = vh;
            }

            headTopClick(vh.mSelectTv, i);

            adapter.addView(vh.mVH.getView());
        }
        mPageV.setAdapter(adapter);


        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab at the new position is marked. For example, moving from page 0 to
                // page 2 deselects tabs 0, 1 and 3 and selects tab 2.
                for(int i = 0; i < mVHs.size(); i++) {
                    UnifiedVH vh = mVHs.get(i);
                    if(position == i) {
                        vh.mSelectTv.setSelected(true);
                        mLastVH = vh;
                    } else {
                        vh.mSelectTv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void headTopClick(TextView v, final int postion) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing. Otherwise the pager animates to the
                // page, and onPageSelected then updates the selection and mLastVH.
                if(mLastVH == mVHs.get(postion)) {
                    return;
                }

                mPageV.setCurrentItem(postion, true);
            }
        });
    }

    private UnifiedVH getNewVH(String text, CommonVH vh) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflating with the strip as parent but attach=false gives the label the strip's layout
        // params; the next line adds it by hand.
        TextView view = (TextView) mInflater.inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(view);
        view.setText(text);

        return new UnifiedVH(view, vh);
    }


    public View getMainV() {
        return findViewById(R.id.main);
    }


    @Override
    public void onClick(View v) {
        // The "筛选" header button is handled by whichever page is current, so each page defines its
        // own filter action.
        mLastVH.mVH.onClickRight(v);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the page shown now, not every page.
        mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent getLaunchIntent(Context from) {
        Intent intent = new Intent(from, CostReportActivity.class);

        return intent;
    }
}
