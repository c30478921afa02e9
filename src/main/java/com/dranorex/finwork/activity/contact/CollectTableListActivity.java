/*
 * Hosts the payee-account list as two swipeable pages, bank accounts first and Alipay accounts
 * second, each built by its own page holder. The tab bar's child text views map to pages by index.
 * Tapping a tab scrolls the pager, and the page-change listener is what updates tab selection and
 * mLastTv. Results from the screens the pages launch arrive here and are routed to the holder
 * whose request code matches.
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
 * 收款账户列表
 */

public class CollectTableListActivity extends BaseActivity {

    /**
     * Tabs in the same order as the pager pages; the index of each tab is the page it selects.
     */
    private ArrayList<TextView> mTvs = new ArrayList<>();
    private ViewPager mPageV;
    /**
     * The currently selected tab, used to ignore taps on it; only initView and onPageSelected
     * change it.
     */
    private TextView mLastTv;
    private CollectBankTableVH mBankTableVH;
    private CollectAlipayTableVH mAlipayTableVH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_table_list);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("收款账户");
        LinearLayout shaixuanTop = (LinearLayout) findViewById(R.id.shaixuan_top);
        // Every child of the tab bar must be a TextView because each one is cast; the first starts
        // selected to match the pager's initial page 0.
        for (int i = 0; i < shaixuanTop.getChildCount(); i++) {
            TextView tv = (TextView) shaixuanTop.getChildAt(i);
            if (i == 0) {
                mLastTv = tv;
                tv.setSelected(true);
            }
            mTvs.add(tv);
            headTopClick(tv, i);
        }
        mPageV = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);
        // Views are added in tab order, bank then Alipay, and swapping them would point the tabs
        // at the wrong pages. Creating each holder also starts its first load, so both pages load
        // when the screen opens.
        mBankTableVH = new CollectBankTableVH(this);
        adapter.addView(mBankTableVH.getView());
        mAlipayTableVH = new CollectAlipayTableVH(this);
        adapter.addView(mAlipayTableVH.getView());
        mPageV.setAdapter(adapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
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
            public void onClick(View view) {
                if (mLastTv == tv) {
                    return; // 点击了之前的tab
                }
                // Only scrolls the pager; the tab selection follows through onPageSelected once
                // the page changes.
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 1000 and 2000 are the request codes the bank and Alipay holders use when they launch
            // their screens, so each result reaches the page that asked for it.
            if (requestCode == 1000) {
                mBankTableVH.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 2000) {
                mAlipayTableVH.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static Intent getLaunchIntent(Context context) {
        // Carries no extras; the screen loads its data itself.
        return new Intent(context, CollectTableListActivity.class);
    }
}
