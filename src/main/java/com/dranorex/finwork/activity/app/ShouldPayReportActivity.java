/*
 * Report screen with one tab per report view allowed by the user's authtype, each backed by a
 * CommonVH whose view is a page in a ViewPager. Tab labels are added to the header row in the same
 * order the pages are added, so tab index equals page index. mLastVH follows the current page and
 * receives the header's "筛选" clicks and activity results.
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
 * 应付报表
 */
public class ShouldPayReportActivity extends BaseActivity implements View.OnClickListener {

    private BackHeaderHelper mHelper;
    /**
     * Pairs of tab label and report holder, in page order.
     */
    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    private LinearLayout mHeadTopLy;
    private ViewPager mPageV;
    /**
     * Holder of the page now shown, set in initData and on each page change.
     */
    private UnifiedVH mLastVH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_report);
        initView();
        initData();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldPayReportActivity.class);
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应付报表").setRightButton("筛选", this);

        mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);

        // Each of the three codes adds one tab. For example, a user with only 652 and 521 gets two
        // tabs, and index 0 is the supplier view.
        String authtype = App.getInstance().mSession.userPO.authtype;
        if(CommonUtils.hasAuthtype(authtype, "800")) {
            mVHs.add(getNewVH("柱状图", new ShouldPayBarVH(this)));
        }

        if(CommonUtils.hasAuthtype( authtype, "652")) {
            mVHs.add(getNewVH( "按供应商", new ShouldPaySpVH(this)));
        }

        if(CommonUtils.hasAuthtype( authtype, "521")) {
            mVHs.add(getNewVH( "明细", new ShouldPayAllListVH(this)));
        }

        mPageV = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps all three possible pages alive, so each holder's view stays in place
        // when the user swipes away.
        mPageV.setOffscreenPageLimit(2);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);
        for (int i = 0; i < mVHs.size(); i++) {
            UnifiedVH item = mVHs.get(i);
            // The first tab starts selected and current, matching the pager's initial page.
            if (i == 0) {
                item.mSelectTv.setSelected(true);
                mLastVH = item;
            }
            headTopClick(item.mSelectTv, i);
            adapter.addView(item.mVH.getView());
        }
        mPageV.setAdapter(adapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Marks only the selected page's tab and makes its holder the target for header
                // clicks and activity results.
                for (int i = 0; i < mVHs.size(); i++) {
                    UnifiedVH item = mVHs.get(i);
                    if (position == i) {
                        item.mSelectTv.setSelected(true);
                        mLastVH = item;
                    } else {
                        item.mSelectTv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void headTopClick(final TextView tv, final int index) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing.
                if (mLastVH == mVHs.get(index)) {
                    return;
                }
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    private UnifiedVH getNewVH(String label, CommonVH vh) {
        // Inflated against the header for layout params but not attached, then added by hand in
        // the order tabs are created.
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(tv);
        tv.setText(label);
        return new UnifiedVH(tv, vh);
    }

    public View getMainV() {
        return findViewById(R.id.main);
    }

    @Override
    public void onClick(View v) {
        // The right-hand "筛选" button acts on whichever report page is current.
        mLastVH.mVH.onClickRight(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the current page's holder.
        mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
    }
}
