/*
 * Builds a report screen with one ViewPager page per report kind the user's authtype allows, each
 * paired with a tab TextView in the header row. Tab clicks move the pager, and page changes update
 * the tab selection and mLastVH. The header's right button and activity results go to the view
 * holder of the current page.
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
 * 应收报表
 */
public class ShouldIcReportActivity extends BaseActivity implements View.OnClickListener {

	private BackHeaderHelper mHelper;
	private LinearLayout mHeadTopLy;
	/**
	 * The order in this list is the order of both the tabs and the pager pages, so an index means
	 * the same item in each.
	 */
	private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
	private ViewPager mPageV;
	/**
	 * Holder of the page now shown; it stays null when no tab was added.
	 */
	private UnifiedVH mLastVH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_should_ic_report);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this)
		                          .setTitle("应收报表")
		                          .setRightButton("筛选", this);
		mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);

		String authtype = App.getInstance().mSession.userPO.authtype;
		//应收-收款报表 柱状图
		if (CommonUtils.hasAuthtype(authtype, "539")) {
			mVHs.add(getNewVH("柱状图", new ShouldIcBarVH(this)));
		}

		//应收-收款报表 客户
		if (CommonUtils.hasAuthtype(authtype, "651")) {
			mVHs.add(getNewVH("按客户", new ShouldIcCustomerVH(this)));
		}

		//应收-收款报表 明细
		if (CommonUtils.hasAuthtype(authtype, "533")) {
			mVHs.add(getNewVH("明细", new ShouldIcAllListVH(this)));
		}

		mPageV = (ViewPager) findViewById(R.id.viewPager);
		// Keeps up to two pages on each side alive, so with three tabs no report view is rebuilt
		// while swiping.
		mPageV.setOffscreenPageLimit(2);
	}

	private void initData() {
		GuideAdapter adapter = new GuideAdapter(this);
		for (int i = 0; i < mVHs.size(); i++) {
			UnifiedVH vh = mVHs.get(i);
			if (i == 0) {
				vh.mSelectTv.setSelected(true);
				mLastVH = vh;
			}

			// The click listener captures index i, which matches the page position because views
			// are added to the adapter in the same order.
			headTopClick(vh.mSelectTv, i);

			adapter.addView(vh.mVH.getView());
		}
		mPageV.setAdapter(adapter);
		mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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

				//重复的点击不做处理
				if (mLastVH == mVHs.get(index)) {
					return;
				}

				mPageV.setCurrentItem(index, true);
			}
		});
	}

	/**
	 * Inflates a tab and adds it to the header row at once, so the call order in initView sets the
	 * tab order.
	 */
	private UnifiedVH getNewVH(String name, CommonVH vh) {
		TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
		mHeadTopLy.addView(view);
		view.setText(name);
		return new UnifiedVH(view, vh);
	}

	public View getMainV() {
		return findViewById(R.id.main);
	}

	@Override
	public void onClick(View v) {
		// The filter button acts on whichever report page is currently selected.
		mLastVH.mVH.onClickRight(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, ShouldIcReportActivity.class);
	}
}
