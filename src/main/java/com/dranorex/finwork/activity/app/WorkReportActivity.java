/*
 * Hosts the report pages in a ViewPager, each paired with a header tab. Authtype "570" adds the
 * pie, bar and summary pages, and "142" adds the detail list. Each UnifiedVH couples a tab
 * TextView with a CommonVH page. mLastVH follows the page on screen, and the header's filter
 * button and activity results are forwarded only to that page. Pages are constructed inside
 * initView, so their own network queries start during onCreate.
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
 * <p><b>任务: 事务报表.</b></p>
 * <p><b>项目: Finwork</b></p>
 */
public class WorkReportActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mHeadTopLy;
    private ViewPager mPageV;
    /**
     * Set to the first page in initData and updated on every page change.
     */
    private UnifiedVH mLastVH;
    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    private BackHeaderHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("事务报表").setRightButton("筛选", this);
        mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);
        String authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtype(authtype, "570")) {
            // The order of adds gives each page its ViewPager index and its tab position.
            mVHs.add(getNewVH("饼状图", new WorkPieVH(this)));
            mVHs.add(getNewVH("柱状图", new WorkBarVH(this)));
            mVHs.add(getNewVH("汇总", new WorkDetailVH(this)));
        }
        if (CommonUtils.hasAuthtype(authtype, "142")) {
            mVHs.add(getNewVH("明细", new WorkAllListVH(this)));
        }
        mPageV = (ViewPager) findViewById(R.id.viewPager);
        // There are at most four pages, so a limit of 3 on each side keeps every page alive with
        // its state and pending queries.
        mPageV.setOffscreenPageLimit(3);
    }

    private void initData() {
        GuideAdapter mAdapter = new GuideAdapter(this);
        for (int i = 0; i < mVHs.size(); i++) {
            UnifiedVH vh = mVHs.get(i);
            // The first page starts selected, matching the ViewPager's initial item.
            if (i == 0) {
                vh.mSelectTv.setSelected(true);
                mLastVH = vh;
            }
            headTopClick(vh.mSelectTv, i);
            mAdapter.addView(vh.mVH.getView());
        }
        mPageV.setAdapter(mAdapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one tab selected, and mLastVH on the page now shown.
                for (int i = 0; i < mVHs.size(); i++) {
                    UnifiedVH vh = mVHs.get(i);
                    if (position == i) {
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

    private void headTopClick(TextView tv, final int index) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing. Any other tap scrolls the pager, which
                // fires onPageSelected to update the tabs.
                if (mLastVH == mVHs.get(index)) return;
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    private UnifiedVH getNewVH(String title, CommonVH VH) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated against mHeadTopLy for its layout params but not attached, then added
        // explicitly on the next line.
        TextView view = (TextView) mInflater.inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(view);
        view.setText(title);
        return new UnifiedVH(view, VH);
    }

    /**
     * Anchor view that WorkPieVH drops its filter popup below.
     */
    public View getMainV() {
        return findViewById(R.id.main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the right header button is registered with this listener, so every click goes to
        // the visible page.
        mLastVH.mVH.onClickRight(v);
    }

    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, WorkReportActivity.class);
    }
}
