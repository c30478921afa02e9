/*
 * Shows two pages in a ViewPager, a QR page and a company list page, under a row of tab labels
 * kept in step with the current page. Tab taps move the pager, and only the pager's onPageSelected
 * callback updates which label is selected and mLastTv. The list page's holder also receives the
 * activity's onRestart, onStop and finish calls.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.GuideAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.widget.NoScrollViewPager;

import java.util.ArrayList;

public class MeCompanyActivity extends BaseActivity {
    private NoScrollViewPager mPageV;
    /**
     * Currently selected tab label; a tap on it is ignored.
     */
    private TextView mLastTv;
    /**
     * Tab labels in child order; label i matches page i.
     */
    private ArrayList<TextView> mTvs = new ArrayList<>();
    private CompanyQRVH mQrVH;
    private CompanyListVH mCompnayListVH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_company);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("我的企业");
        LinearLayout navigation_top = findViewById(R.id.shaixuan_top);
        // Each child of the tab row is cast to TextView. The first starts selected, matching the
        // pager's starting page 0.
        for (int i = 0; i < navigation_top.getChildCount(); i++) {
            TextView textView = (TextView) navigation_top.getChildAt(i);
            if (i == 0) {
                mLastTv = textView;
                textView.setSelected(true);
            }
            mTvs.add(textView);
            headTopClick(textView, i);
        }
        mPageV = findViewById(R.id.viewPager);
    }

    private void initData() {
        GuideAdapter guideAdapter = new GuideAdapter(this);
        mQrVH = new CompanyQRVH(this);
        // The add order fixes the tab mapping: the QR view is page 0 and the list view is page 1.
        guideAdapter.addView(mQrVH.getView());
        mCompnayListVH = new CompanyListVH(this);
        guideAdapter.addView(mCompnayListVH.getView());
        mPageV.setAdapter(guideAdapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects only the label whose index equals the new page and clears the rest. For
                // example, landing on page 1 deselects label 0 and makes label 1 mLastTv.
                for (int i = 0; i < mTvs.size(); i++) {
                    TextView textView = mTvs.get(i);
                    if (position == i) {
                        textView.setSelected(true);
                        mLastTv = textView;
                    } else {
                        textView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void headTopClick(final TextView textView, final int position) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastTv == textView) {
                    return;
                }
                // Smooth-scrolls to the page and leaves the label selection to onPageSelected.
                mPageV.setCurrentItem(position, true);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // These forwards rely on initData having run in onCreate, since mCompnayListVH is only
        // created there.
        mCompnayListVH.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCompnayListVH.onStop();
    }

    @Override
    public void finish() {
        // The list holder's finish runs after the activity's own finish.
        super.finish();
        mCompnayListVH.finish();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MeCompanyActivity.class);
    }
}
