/*
 * A filter popup collects a date range, one approval-state choice from a grid and, for type 0, a
 * sequence-number search, then builds an AMBICLIReq and passes it to the registered
 * ShouldPayCallBack. The constructor inflates the layout, wires listeners, sizes the window and
 * fills the state grid according to type. The selected state id is kept as the tag of the approval
 * holder's detail TextView; both the confirm button and the search button read it from there into
 * the request. setDefaultData seeds the fields and, on its first call, stores the request that the
 * reset button later restores, so it must be called before reset is used.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AMBICLIReq;
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AmbIncomePop extends PopupWindow implements
		View.OnClickListener {

	/**
	 * Set by calWidthAndHeight to 85% of the display width; the height is never recalculated and
	 * stays MATCH_PARENT.
	 */
	private int mWidth;
	private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

	private Activity mAcitivity;
	private View mContentV;

	private ViewHolder mApprovalHolder;

	private SearchViewHolder viewHolder;

	private TextView mBeiginTv;
	private TextView mEndTv;

	private ShouldPayCallBack payCallBack;

	/**
	 * 0 and 1 give six state options and 3 gives three with the expand toggle hidden; any other
	 * value leaves the grid empty. Only 0 shows the search box.
	 */
	private int type;

	/**
	 * Order matters: the layout must be inflated before initView looks views up in it, and
	 * initView creates mApprovalHolder before initData fills it.
	 */
	public AmbIncomePop(Activity context, final int type) {
		mAcitivity = context;
		mContentV = View.inflate(context, R.layout.pop_filter_amb_pay, null);
		this.type = type;
		initView();
		initData();
	}

	public void setPayCallBack(ShouldPayCallBack payCallBack) {
		this.payCallBack = payCallBack;
	}

	private void initView() {
		mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
		mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
		// The listener registers itself on the view in its constructor, so the instance does not
		// need to be kept.
		new FilterTimeValueListener(mBeiginTv);
		mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
		new FilterTimeValueListener(mEndTv);
		// Built for every type, but its views are made visible only for type 0.
		viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入收入分配序号搜索");
		if (type == 0) {
			mContentV.findViewById(R.id.should_pay_search).setVisibility(View.VISIBLE);
			mContentV.findViewById(R.id.lin_should_pay_search).setVisibility(View.VISIBLE);
		}
		mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval));
		mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
		mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
		mApprovalHolder.mNameTv.setText("按本人审批的结果");
		mApprovalHolder.mErrorBtn.setText("请重试");

		mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
		mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

		this.setContentView(mContentV);
		calWidthAndHeight(mContentV.getContext());
		this.setWidth(mWidth);
		this.setHeight(mHeight);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
		this.setOutsideTouchable(false);
	}

	private void initData() {
		switch (type) {
			case 0:
			case 1:
				initViewHolderData(
						new String[]{"全部", "待审批", "已通过", "已驳回", "已作废", "已撤回"},
						new String[]{"", "0", "1", "2", "3", "4"},
						false, mApprovalHolder);
				mApprovalHolder.isHideUpOrDown(false);
				break;
			case 3:
				initViewHolderData(
						new String[]{"全部", "已通过",  "已驳回"},
						new String[]{"", "1", "2"},
						false, mApprovalHolder);
				mApprovalHolder.isHideUpOrDown(true);
			break;
		}
	}

	/**
	 * The first request given to setDefaultData; the reset button reapplies it.
	 */
	private AMBPALIReq mDefaultReq;

	/**
	 * Only the first call's request is stored for reset; every call refreshes the dates and
	 * selection. With type 0 and state "2", the loop checks the item at index 3 and sets lastIndex
	 * to 3. If no id matches, all items are unchecked but the detail text and tag keep their
	 * previous values.
	 */
	public void setDefaultData(AMBPALIReq req) {
		if (mDefaultReq == null) {
			mDefaultReq = req;
		}
		mBeiginTv.setText(req.startDate);
		mEndTv.setText(req.endDate);
		String state = req.state;
		int lastIndex = 0;
		for (FilterPopupWindowByPie.FilterAttributeVo vo : mApprovalHolder.lists) {
			if (TextUtils.equals(vo.getGoodsAndValId(), state)) {
				vo.setChecked(true);
				mApprovalHolder.mDetailTv.setText(vo.getValue());
				mApprovalHolder.mDetailTv.setTag(vo.getGoodsAndValId());
				// Keeps the grid's lastIndex in step so that tapping the preset item again is
				// ignored by onItemClick.
				mApprovalHolder.lastIndex = lastIndex;
			} else {
				vo.setChecked(false);
			}
			lastIndex++;
		}
		mApprovalHolder.adapter.notifyDataSetChanged();
	}

	/**
	 * valuesIds must be at least as long as values, since ids are read by the same index; isOpen
	 * is passed to the adapter to control expanded or collapsed display.
	 */
	private void initViewHolderData(String[] values, String[] valuesIds, boolean isOpen, ViewHolder viewHolder) {
		ArrayList<FilterPopupWindowByPie.FilterAttributeVo> attributeVos = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			FilterPopupWindowByPie.FilterAttributeVo attributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
			attributeVo.setValue(value);
			attributeVo.setGoodsAndValId(valuesIds[i]);
			attributeVos.add(attributeVo);
		}
		viewHolder.mGv.setVisibility(View.VISIBLE);
		viewHolder.isOpen = isOpen;
		viewHolder.lists = attributeVos;
		viewHolder.adapter.notifyDataSetChanged(isOpen, attributeVos);
	}
	/**
	 * Search path: builds the same request as confirm plus the typed id, but skips the date-range
	 * checks, and dismisses even when no callback is set.
	 */
	private void handle(SearchViewHolder content, String id) {
		if (payCallBack != null) {
			AMBICLIReq ambpaliReq = new AMBICLIReq();
            ambpaliReq.id = id;
			ambpaliReq.startDate = mBeiginTv.getText().toString();
			ambpaliReq.endDate = mEndTv.getText().toString();
			ambpaliReq.state = (String) mApprovalHolder.mDetailTv.getTag();
			payCallBack.filterReq(ambpaliReq);
		}
		this.dismiss();
	}

	private void calWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mWidth = (int) (dm.widthPixels * 0.85);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the dates and search text, then restores the stored default request, which
		// overwrites the dates again.
		case R.id.filter_reset:
			mBeiginTv.setText(null);
			mEndTv.setText(null);
			viewHolder.mContentEt.setText(null);
			setDefaultData(mDefaultReq);
			break;
		case R.id.filter_sure:
			if (payCallBack != null) {
				// Both dates empty passes; exactly one filled stops with a toast and keeps the
				// popup open; both filled are compared. A start later than the end is rejected,
				// while equal dates pass because the check is strictly greater.
				if (!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())){
					App.showToast("请选择结束时间");
					return;
				}else if (!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())){
					App.showToast("请选择开始时间");
					return;
				}else if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())){
					// The pattern matches the text FilterTimeValueListener writes into these
					// fields.
					Date beginTime = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
					Date endTime = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
					if (beginTime.getTime() > endTime.getTime()){
						App.showToast("开始时间必须小于等于结束时间");
						return;
					}
				}
				AMBICLIReq ambpaliReq = new AMBICLIReq();
				ambpaliReq.startDate = mBeiginTv.getText().toString();
				ambpaliReq.endDate = mEndTv.getText().toString();
				ambpaliReq.state = (String) mApprovalHolder.mDetailTv.getTag();
				payCallBack.filterReq(ambpaliReq);
			}
			this.dismiss();
			break;
		// Clears only the dates; the chosen state and the search text stay.
		case R.id.trans_clear_btn:
			mBeiginTv.setText(null);
			mEndTv.setText(null);
			break;
		}
	}

	public interface ShouldPayCallBack {
		void filterReq(AMBICLIReq ambpaliReq);
	}

	/**
	 * An alpha of exactly 1 removes the dim-behind flag; any other value adds it before the
	 * attributes are applied.
	 */
	public void setBackgroundAlpha(float alpha) {
		WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
		lp.alpha = alpha;
		if (alpha == 1f) {
			mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		mAcitivity.getWindow().setAttributes(lp);
	}

	/**
	 * Manages one option grid: its header texts, the expand toggle, and the current selection
	 * mirrored into mDetailTv.
	 */
	private class ViewHolder implements
			View.OnClickListener, AdapterView.OnItemClickListener {
		private View mMainV;
		private TextView mNoDataTv;
		private TextView mLoadDataTv;
		private LinearLayout mLoadMainLayout;
		private NoScrollGridview mGv;
		private TextView mNameTv;
		private TextView mDetailTv;
		private FrameLayout mUpOrDownBtn;
		private ImageView mDisplayUpOrDownIv;
		private Button mErrorBtn;
		private FilterAttrsAdapterByPie adapter;
		/**
		 * Replaced by initViewHolderData; its positions match the grid's item positions.
		 */
		private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
		private boolean isTwoAvg;
		private boolean isOpen;
		private boolean isCanMutil;
		/**
		 * -1 until an item is chosen in the grid or matched by setDefaultData.
		 */
		private int lastIndex = -1;

		ViewHolder(View wrapperMainV) {
			mMainV = wrapperMainV;
			mNoDataTv = (TextView) mMainV.findViewById(R.id.no_data_tv);
			mLoadDataTv = (TextView) mMainV.findViewById(R.id.load_data_tv);
			mLoadMainLayout = (LinearLayout) mMainV
					.findViewById(R.id.load_data_main);
			mGv = (NoScrollGridview) mMainV.findViewById(R.id.attr_list_grid);
			mNameTv = (TextView) mMainV.findViewById(R.id.name);
			mDetailTv = (TextView) mMainV.findViewById(R.id.detail);
			CommonUtils.setTextMarquee(mDetailTv);
			mUpOrDownBtn = (FrameLayout) mMainV.findViewById(R.id.btn_up_down);
			mDisplayUpOrDownIv = (ImageView) mMainV.findViewById(R.id.attr_list_img);
			mErrorBtn = (Button) mMainV.findViewById(R.id.error_btn);
			adapter = new FilterAttrsAdapterByPie(mAcitivity);
			mGv.setAdapter(adapter);
			mUpOrDownBtn.setOnClickListener(this);
			mErrorBtn.setOnClickListener(this);
			mGv.setOnItemClickListener(this);
			mGv.setSelector(new ColorDrawable(0X00000000));
		}

		/**
		 * Passing true switches the grid to two columns; passing false does not change the column
		 * count back.
		 */
		public void setTwoAvg(boolean twoAvg) {
			isTwoAvg = twoAvg;
			if (twoAvg)
				mGv.setNumColumns(2);
		}

		void isHideUpOrDown(boolean isHide) {
			mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onClick(View v) {
			// Flips between expanded and collapsed, re-renders the same list and shows the arrow
			// as enabled only while collapsed.
			if (v == mUpOrDownBtn) {
				isOpen = !isOpen;
				adapter.notifyDataSetChanged(isOpen, lists);
				mDisplayUpOrDownIv.setEnabled(!isOpen);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final FilterPopupWindowByPie.FilterAttributeVo vo = lists.get(position);
			// Single-select: tapping the already-selected index returns early, so the selection
			// can move but never be cleared to nothing.
			if (!isCanMutil) {
				if (lastIndex == position) {
					return;
				}
				lastIndex = position;
				vo.setChecked(!vo.isChecked());
				if (vo.isChecked()) {
					mDetailTv.setText(vo.getValue());
					mDetailTv.setTag(vo.getGoodsAndValId());
				}
				for (int i = 0; i < lists.size(); i++) {
					FilterPopupWindowByPie.FilterAttributeVo temp = lists.get(i);
					// Unchecks every other item so at most one stays checked.
					if (position != i)
						temp.setChecked(false);
				}
				adapter.notifyDataSetChanged();
			} else {
				// Multi-select: toggles the item and joins the checked labels with commas into the
				// detail text; the tag is not updated on this path.
				vo.setChecked(!vo.isChecked());
				adapter.notifyDataSetChanged();
				String sVal = null;
				for (FilterPopupWindowByPie.FilterAttributeVo v : lists) {
					if (TextUtils.isEmpty(sVal)) {
						if (v.isChecked())
							sVal = v.getValue();
					} else {
						if (v.isChecked())
							sVal = sVal + "," + v.getValue();
					}
				}
				mDetailTv.setText(sVal);
			}
			// The hook called here has an empty body, so this call has no effect.
			handleSelectItem(this, lists.get(position));
		}
	}


	private void handleSelectItem(ViewHolder holder, FilterPopupWindowByPie.FilterAttributeVo currentItem) {
	}

	/* -----------search------------- */

	private class SearchViewHolder implements View.OnClickListener {
		private EditText mContentEt;

		/**
		 * Looks up the title, input and button inside the container with the given id, so several
		 * search boxes could share the same child ids.
		 */
		SearchViewHolder(int mainId, String title, String defaultStr) {
			View mainView = mContentV.findViewById(mainId);
			TextView mTitleTv = (TextView) mainView.findViewById(R.id.search_title);
			mTitleTv.setText(title);
			mContentEt = (EditText) mainView.findViewById(R.id.et_keyword);
			mContentEt.setHint(defaultStr);
			View mSearchBtn = mainView.findViewById(R.id.search_btn);
			mSearchBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// An empty query shows a toast and sends no request.
			if (TextUtils.isEmpty(mContentEt.getText())) {
				App.showToast("请输入序号");
				return;
			}
			handle(this, mContentEt.getText().toString());
		}
	}

	class FilterTimeValueListener implements View.OnClickListener {
		private TextView mView;

		private FilterTimeValueListener(TextView view) {
			mView = view;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The dialog starts at today's date; the value set below replaces it with the field's
			// date when the field is not empty.
			String today = DateUtils.getToday();
			String[] split = today.split("-");
			DateCycleDialog dateCycleDialog = new DateCycleDialog(mContentV.getContext(), Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), 0);
			dateCycleDialog.setLeftButton("取消");
			dateCycleDialog.setRightButton("确定");
			dateCycleDialog.setTitle((String) mView.getTag());
			dateCycleDialog.setCallback(new DateCycleDialog.Callback() {
				@Override
				public void onRightButtonClick(int year, int month, int day) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					// The dialog returns a 1-based month while Calendar months start at 0, so
					// month 3 becomes Calendar.MONTH 2.
					calendar.set(Calendar.MONTH, month - 1);
					calendar.set(Calendar.DATE, day);
					String value = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
					mView.setText(value);
				}

				@Override
				public void onLeftButtonClick(int year, int month, int day) {
				}
			});
			// Reopening the picker splits the yyyy-MM-dd text into year, month and day, so it
			// starts at the date already chosen.
			if (!TextUtils.isEmpty(mView.getText().toString())) {
				String[] datas = mView.getText().toString().split("-");
				dateCycleDialog.setValue(Integer.parseInt(datas[0]), Integer.parseInt(datas[1]), Integer.parseInt(datas[2]));
			}else {
				String currentTime = DateUtils.getToday();
				String[] split1 = currentTime.split("-");
				dateCycleDialog.setValue(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), Integer.parseInt(split1[2]));
			}
			dateCycleDialog.show();
		}
	}
}
