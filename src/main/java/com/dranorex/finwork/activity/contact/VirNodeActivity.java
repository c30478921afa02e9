/*
 * Hosts the virtual settlement pages in a ViewPager, with a header row of text tabs. The pages are
 * chosen from the session user's authtype: code "350" adds two VirNodeVH pages, built with 1 and
 * 0, and code "352" adds an InnerTypeVH page. mLastVH tracks the selected page. Activity results
 * and key events are routed to that page, and page changes set or hide the header's right button.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
 * 虚拟结算：收入分配、费用分摊、内部交易
 */
public class VirNodeActivity extends BaseActivity 
{

    private BackHeaderHelper mHelper;
    private LinearLayout mHeadTopLy;
    /**
     * Holder of the selected page; it is set in initData and stays null when the user has neither
     * authtype code.
     */
    private UnifiedVH mLastVH;
    /**
     * Tab order here is both header order and pager order; the index i is shared by the tab click
     * and the page.
     */
    private ArrayList<UnifiedVH> mVHs = new ArrayList<UnifiedVH>();
    private ViewPager mPageV;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vir_node);
        initView();
        initData();
    }

    private void initView() 
    {
        mHelper = BackHeaderHelper.init(this).setTitle("虚拟结算");
        mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);

        String authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtype(authtype, "350")) 
        {
            mVHs.add(getNewVH("收入分配", new VirNodeVH(this, 1)));
            mVHs.add(getNewVH("费用分摊", new VirNodeVH(this, 0)));
        }
        if (CommonUtils.hasAuthtype(authtype, "352")) 
        {
            mVHs.add(getNewVH("内部交易", new InnerTypeVH(this)));
        }

        mPageV = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to two pages on each side of the current page alive, so with at most three tabs
        // none is destroyed while swiping.
        mPageV.setOffscreenPageLimit(2);
    }

    private UnifiedVH getNewVH(String headTopTxt, CommonVH mVH) 
    {
        // Inflates without attaching so the tab keeps item_common's layout params, then adds it to
        // the header explicitly.
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(tv);
        tv.setText(headTopTxt);
        return new UnifiedVH(tv, mVH);
    }

    public BackHeaderHelper getHelper() 
    {
        return mHelper;
    }

    private void initData() 
    {
        GuideAdapter adapter = new GuideAdapter(this);
        for (int i = 0; i < mVHs.size(); i++) 
        {
            UnifiedVH vh = mVHs.get(i);
            // The first tab starts selected, matching the pager's initial page 0.
            if (i == 0) 
            {
                vh.mSelectTv.setSelected(true);
                mLastVH = vh;
            }
            headTopClick(vh.mSelectTv, i);
            adapter.addView(vh.mVH.getView());
        }
        mPageV.setAdapter(adapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {

            @Override
            public void onPageSelected(int position) 
            {
                for (int i = 0; i < mVHs.size(); i++) 
                {
                    UnifiedVH vh = mVHs.get(i);
                    if (position == i) 
                    {
                        vh.mSelectTv.setSelected(true);
                        mLastVH = vh;
                    }
                    else 
                    {
                        vh.mSelectTv.setSelected(false);
                    }
                }
                // Exact class match, so only an InnerTypeVH page gets headRight(); any other page
                // hides the header's right button.
                if (mLastVH.mVH.getClass() == InnerTypeVH.class) 
                {
                    ((InnerTypeVH) mLastVH.mVH).headRight();
                }
                else 
                {
                    mHelper.setRightButtonGone();
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    private void headTopClick(final TextView hTv, final int i) 
    {
        hTv.setOnClickListener(new View.OnClickListener() 
        {

            @Override
            public void onClick(View v) 
            {
                // Tapping the current tab does nothing; otherwise the pager scrolls, and
                // onPageSelected updates the tab highlight.
                if (mLastVH == mVHs.get(i)) 
                {
                    return;
                }
                mPageV.setCurrentItem(i, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, and they go to the currently selected page rather
        // than to the page that launched the request.
        if (resultCode == RESULT_OK) 
        {
            mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the inner-trade page is selected, its onKeyDown result replaces the default
        // handling entirely, including the back key.
        if (mLastVH != null && mLastVH.mVH.getClass() == InnerTypeVH.class)
        {
            return ((InnerTypeVH) mLastVH.mVH).onKeyDown(keyCode, event);
        }
        else 
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static Intent getLaunchIntent(Context context) 
    {
        return new Intent(context, VirNodeActivity.class);
    }
}
