/*
 * Hosts the three funding-account pages (bank, Alipay, WeChat) in a ViewPager under a row of
 * header tabs. Each tab is the matching child of shaixuan_top: tapping it moves the pager, and the
 * page-change listener keeps the selected tab highlighted. Creating each page object starts its
 * own server load at once. Activity results are routed to a page by request code, because each
 * page starts its screens through this activity.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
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

import java.util.ArrayList;

/**
 * 资金账户
 */
public class PaymentTableListActivity extends BaseActivity {
    private ViewPager mPageV;
    private PaymentBankTableVH mBankTableVH;
    private PaymentAlipayTableVH mAlipayTableVH;
    private PaymentWechatTableVH mWechatTableVH;
    /**
     * Header tabs in layout order. Index i is bound to pager page i, so the child order must match
     * the order in which pages are added in initData.
     */
    private ArrayList<TextView> mTvs = new ArrayList<>();
    /**
     * Currently highlighted tab. Tapping it again does nothing.
     */
    private TextView mLastTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_table_list);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("资金账户");
        LinearLayout vgTopV = findViewById(R.id.shaixuan_top);
        // Every child of the header row is cast to TextView, so the layout must contain only
        // TextViews there. The first one starts selected to match page 0.
        for (int i = 0; i < vgTopV.getChildCount(); i++) {
            TextView tv = (TextView) vgTopV.getChildAt(i);
            if (i == 0) {
                mLastTv = tv;
                mLastTv.setSelected(true);
            }
            mTvs.add(tv);
            headTopClick(tv, i);
        }
        mPageV = findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps both other pages alive from any position, so the
        // lists and search boxes are not rebuilt when switching.
        mPageV.setOffscreenPageLimit(2);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);
        // Pages are added in the order bank, Alipay, WeChat, which gives indices 0, 1 and 2 for
        // the header tabs.
        mBankTableVH = new PaymentBankTableVH(this);
        adapter.addView(mBankTableVH.getView());
        mAlipayTableVH = new PaymentAlipayTableVH(this);
        adapter.addView(mAlipayTableVH.getView());
        mWechatTableVH = new PaymentWechatTableVH(this);
        adapter.addView(mWechatTableVH.getView());

        mPageV.setAdapter(adapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab at the new position is selected, and mLastTv follows it, so swipes
                // and tab taps end in the same state.
                for (int i = 0; i < mTvs.size(); i++) {
                    TextView tv = mTvs.get(i);
                    if (position == i) {
                        tv.setSelected(true);
                        mLastTv = tv;
                    } else {
                        tv.setSelected(false);
                    }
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
                // Skips a redundant jump when the tapped tab is already current.
                if (mLastTv == tv) {
                    return;
                }
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, PaymentTableListActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // The codes 1000 and 2000 are the page constants for bank and Alipay. Any other OK
            // result goes to the WeChat page, which itself reacts only to 3000.
            if (requestCode == 1000) {
                mBankTableVH.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 2000) {
                mAlipayTableVH.onActivityResult(requestCode, resultCode, data);
            } else {
                mWechatTableVH.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
