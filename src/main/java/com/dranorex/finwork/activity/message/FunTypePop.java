/*
 * Shows the class-type tree from a GetClassTypeRes in a full-height popup list that is 85% of the
 * screen wide, and dims the host activity on request. A tap on a row goes to the
 * FunTypeItemClickListen, if one is set, and then closes the popup.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.message.FundTypePopAdpter.FundTypePopItemClick;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetClassTypeRes.DataList;

public class FunTypePop extends PopupWindow {

	private FundTypePopAdpter mPopAdpter;
	private ListView mLv;
	private FunTypeItemClickListen mItemClickListen;
	private GetClassTypeRes mTypeRes;
	private Activity mAcitivity;
	private View mContentV;
	/**
	 * The popup takes the full height.
	 */
	private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
	private int mWidth;

	/**
	 * typeRes must be non-null, since initData reads its dataList right away; the content view is
	 * inflated first because initView and initData both use it.
	 */
	public FunTypePop(Activity context, GetClassTypeRes typeRes) {
		mAcitivity = context;
		mTypeRes = typeRes;
		mContentV = View.inflate(context, R.layout.pop_filter_fun_type, null);
		initView();
		initData();
	}

	public void setItemClickListen(FunTypeItemClickListen itemClickListen) {
		this.mItemClickListen = itemClickListen;
	}

	private void initView() {
		mLv = (ListView) mContentV.findViewById(R.id.lv);
		setContentView(mContentV);
		
		calWidthAndHeight(mContentV.getContext());

		setWidth(mWidth);
		setHeight(mHeight);
		// 设置背景颜色透明
		setBackgroundDrawable(new ColorDrawable(0));
		// 设置点击外部取消pop
		setFocusable(true);
		setOutsideTouchable(false);
	}

	private void initData() {
		// FundTypePopAdpter orders the rows as a tree and adds a leading "全部" row.
		mPopAdpter = new FundTypePopAdpter(mTypeRes.dataList);
		mLv.setAdapter(mPopAdpter);
		mPopAdpter.setPopItemClick(new FundTypePopItemClick() {
			
			@Override
			public void onItemClick(DataList p) {
				// The listener is read at click time, so setItemClickListen may be called after
				// construction.
				if(mItemClickListen != null){
					mItemClickListen.itemClickListen(p);
				}
				FunTypePop.this.dismiss();
			}
		});
	}

	private void calWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// Only the width is computed; for example, a 1080 px wide display gives 918 px.
		mWidth = (int) (dm.widthPixels * 0.85);
	}

	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Any alpha other than exactly 1 turns on FLAG_DIM_BEHIND for the activity window, and 1
		// clears it. The attributes must be set back for the change to apply.
		if (bgAlpha == 1) {
			mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		mAcitivity.getWindow().setAttributes(lp);
	}
	
	public interface FunTypeItemClickListen{
		void itemClickListen(DataList p);
	}
}
