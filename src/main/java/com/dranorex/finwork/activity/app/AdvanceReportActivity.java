/*
 * Hosts the advance-receipt report as ViewPager pages, one per view the user's authtype allows:
 * the summary chart for "653" and the detail list for "649". Each page has a tab label in a top
 * strip. Tapping a label or swiping keeps the selected label, mLastVH and the header's filter
 * button in step. Header button clicks and activity results go to whichever page is current, and
 * the pages call back into this activity for getMainV and getDestoryModel.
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

public class AdvanceReportActivity extends BaseActivity implements View.OnClickListener {

    private BackHeaderHelper mHelper;
    private ViewPager mPageV;
    private LinearLayout mHeadTopLy;
    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    /**
     * Page currently shown; set for the first page in initData and again on every page change.
     */
    private UnifiedVH mLastVH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_report);

        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("预收报表");
        mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);

        String authtype = App.getInstance().mSession.userPO.authtype;
        // The order of these adds fixes the page order, so the summary comes first when both codes
        // are granted.
        if(CommonUtils.hasAuthtype(authtype, "653")) {
            mVHs.add(getNewVH("汇总", new AdvanceChartVH(this)));
        }
        if(CommonUtils.hasAuthtype(authtype, "649")) {
            mVHs.add(getNewVH("明细", new AdvanceAllListVH(this)));
        }

        mPageV = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);
        for(int i = 0; i<mVHs.size(); i++) {
            UnifiedVH vh = mVHs.get(i);
            if(i == 0) {
                vh.mSelectTv.setSelected(true);
                mLastVH = vh;
                // The filter button is shown at start only when the first page is not the chart
                // page.
                if(vh.mVH.getClass() != AdvanceChartVH.class) {
                    mHelper.setRightButton("筛选", this);
                }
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
                for(int i = 0; i<mVHs.size(); i++) {
                    UnifiedVH vh = mVHs.get(i);
                    if(position == i) {
                        vh.mSelectTv.setSelected(true);
                        mLastVH = vh;
                    } else {
                        vh.mSelectTv.setSelected(false);
                    }
                }
                // The same rule applies on each page change: the chart page hides the right
                // button, and any other page shows it with this activity as listener.
                if(mLastVH.mVH.getClass() == AdvanceChartVH.class) {
                    mHelper.setRightButtonGone();
                } else {
                    mHelper.setRightButton("筛选", AdvanceReportActivity.this);
                }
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
                // Tapping the label of the page already shown does nothing; otherwise the pager
                // scrolls to that index with animation.
                if(mLastVH == mVHs.get(index)) return;
                mPageV.setCurrentItem(index,true);
            }
        });
    }

    private UnifiedVH getNewVH(String name, CommonVH vh) {
        // Inflated with the strip as parent only for its layout params, then added explicitly; the
        // root view of item_common is used directly as the TextView.
        View headV = LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(headV);
        TextView tv = (TextView) headV;
        tv.setText(name);

        return new UnifiedVH(tv, vh);
    }

    @Override
    public void onClick(View v) {
        // Routes the header right button to the current page's view holder.
        mLastVH.mVH.onClickRight(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed only to the page currently shown, not to every page.
        mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AdvanceReportActivity.class);
    }

    public View getMainV() {
        return findViewById(R.id.main);
    }
}
