/*
 * Builds a tabbed income report: each permission adds header tab labels and matching pages, shown
 * in a ViewPager. mVHs pairs each tab label with its page, and mLastVH tracks the page on screen.
 * The header's right button and activity results are both forwarded to that page.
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

public class IncomeReportActivity extends BaseActivity implements View.OnClickListener{
    private BackHeaderHelper mHelper;
    private LinearLayout mHeadTopLy;
    private ViewPager mPageV;
    private UnifiedVH mLastVH;

    /**
     * List order sets both the header tab order and the ViewPager page index.
     */
    private ArrayList<UnifiedVH> mVHs = new ArrayList<UnifiedVH>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_report);
        initView();
        initData();
    }

    private void initView() {
            mHelper = BackHeaderHelper.init(this).setTitle("收入报表").setRightButton("筛选", this);
            mHeadTopLy = findViewById(R.id.shaixuan_top);

        String authtype = App.getInstance().mSession.userPO.authtype;
        //收入查询报表页面
        if(CommonUtils.hasAuthtype(authtype, "553")) {
            mVHs.add(getNewVH("饼状图", new IcPieVH(this)));
            mVHs.add(getNewVH("柱状图",new IcBarVH(this)));
            mVHs.add(getNewVH("汇总",new IcDetailVH(this)));
        }if(CommonUtils.hasAuthtype(authtype, "542")){
                mVHs.add(getNewVH("明细",new IcAllListVH(this)));
        }
        mPageV = findViewById(R.id.viewPager);
        // Keeps three pages alive on each side of the current one, so with at most four pages all
        // of them stay built.
        mPageV.setOffscreenPageLimit(3);
    }


    private void initData() {
            GuideAdapter adapter = new GuideAdapter(this);
            // The first tab starts selected and becomes mLastVH; each tab gets a click handler for
            // its index, and page views are added in the same order as the tabs.
            for (int i = 0; i < mVHs.size(); i ++) {
                UnifiedVH vh = mVHs.get(i);
                if (i == 0) {
                    vh.mSelectTv.setSelected(true);
                    mLastVH = vh;
                }
                headTopClick(vh.mSelectTv, i);
                adapter.addView(vh.mVH.getView());
            }
            mPageV.setAdapter(adapter);
            mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // Only the tab at the new position is selected and becomes mLastVH; all other
                    // tabs are deselected.
                    for (int i = 0; i < mVHs.size(); i++) {
                        UnifiedVH vh = mVHs.get(i);
                        if (position == i) {
                            vh.mSelectTv.setSelected(true);
                            mLastVH = vh;
                        }  else {
                            vh.mSelectTv.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
    }


    private void headTopClick(final TextView tv, final int index) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing; any other tab smooth-scrolls, and
                // onPageSelected then updates the selection.
                if (mLastVH == mVHs.get(index)) {
                    return;
                }
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    private UnifiedVH getNewVH(String txt, CommonVH vh) {
        // Inflated without attaching, so the label can be added explicitly and then paired with
        // its page holder.
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(tv);
        tv.setText(txt);
        return new UnifiedVH(tv, vh);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomeReportActivity.class);
    }

    public View getMainV() {
        return findViewById(R.id.main);
    }

    @Override
    public void onClick(View v) {
        // The header's filter button acts on whichever page is currently shown.
        mLastVH.mVH.onClickRight(v);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results reach only the page currently shown, not the other pages.
        mLastVH.mVH.onActivityResult(requestCode, resultCode, intent);
    }
}
