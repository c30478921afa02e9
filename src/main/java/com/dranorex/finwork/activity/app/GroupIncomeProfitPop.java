/*
 * Shows a side filter popup for a group income and profit chart. The user picks income and payment
 * approval progress, a start and end date, an accounting cycle and any number of departments, and
 * the choices reach a callback as a GroupIncomeProfitReq. Each option row is a ViewHolder over a
 * list of FilterAttributeVo items: the chosen item's display name sits in the row's detail
 * TextView and its id in that view's tag. getSureReq reads those tags back, and setDefaultValue
 * does the reverse, restoring rows from a request. Date picks and cycle changes recompute the
 * other end of the period through DateUtils, and a favourite toggle saves or removes the current
 * request on the server.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GroupIncomeProfitReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;

public class GroupIncomeProfitPop extends PopupWindow implements View.OnClickListener {
	/**
	 * Appended after a row title by initItemView to show a red asterisk once the text is parsed
	 * with Html.fromHtml.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	//收入审批进度
	private static final String[] INCOME_APPROVAL_PROCESS_NAMES = {"全部", "已到账", "未到账"};
	/**
	 * Each VALUES array is index-aligned with its NAMES array. initViewHolderData pairs them by
	 * position, so both must keep the same length and order.
	 */
	private static final String[] INCOME_APPROVAL_PROCESS_VALUES = {"0", "1", "2"};
	//支出审批进度
	private static final String[] PAY_APPROVAL_PROCESS_NAMES = {"全部", "已付款", "待付款"};
	/**
	 * These strings, not the labels, become the row tag and end up in
	 * GroupIncomeProfitReq.transProgress.
	 */
	private static final String[] PAY_APPROVAL_PROCESS_VALUES = {"ALL", "PASSED", "UNFINISHED"};
	//核算周期
	private static final String[] ACCOUNT_CYCLE_NAMES = {"按月统计", "按季统计", "按年统计"};
	/**
	 * Index 0, 1 and 2 are the tags the date helpers test for month, quarter and year spans.
	 */
	private static final String[] ACCOUNT_CYCLE__VALUES = {"0", "1", "2"};

	/**
	 * Source of the department row; initData copies each entry's remark as the label and its id as
	 * the value.
	 */
	private ArrayList<GetClassTypeRes.DataList> mGorupLists;
	private ViewHolder mIncVH, mPayVH, mCycleVH, mTypeDetailHolder;

	private TimeViewHolder mStaVH;

	private CollectionHolder mCollectionHolder;

	private PromptDialog mPromptDialog;

	private OnGOPCallBack mOnBack;

	private BaseActivity mCon;
	private int mWidth;
	/**
	 * Only the width is computed from the screen; the height always fills the parent.
	 */
	private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;

	private View mContentView;

	public GroupIncomeProfitPop(BaseActivity con, ArrayList<GetClassTypeRes.DataList> groupLists) {
		mGorupLists = groupLists;
		mCon = con;
		// initView must run first, because initData fills the row holders that initView creates.
		initView();
		initData();
	}

	public void setOnGOPCallBack(OnGOPCallBack icb) {
		mOnBack = icb;
	}

	public void setCollection(boolean is) {
		// Only changes the flag and the label or icon. No request is sent, so the caller sets the
		// known server state here.
		mCollectionHolder.setCollection(is);
	}

	private void initView() {
		// Every row below is a holder over an included sub-layout, found by id inside this
		// inflated tree.
		mContentView = View.inflate(mCon, R.layout.pop_group_income_profit_chart, null);
		//收入审批进度
		mIncVH = new ViewHolder(mContentView.findViewById(R.id.income));
		mIncVH.mNoDataTv.setText("没有收入审批进度数据");
		mIncVH.mLoadDataTv.setText("正在加载收入审批进度数据");
		mIncVH.mNameTv.setText("收入审批进度");
		mIncVH.mErrorBtn.setText("请重试");

		//支出审批进度
		mPayVH = new ViewHolder(mContentView.findViewById(R.id.pay));
		mPayVH.mNoDataTv.setText("没有支出审批进度数据");
		mPayVH.mLoadDataTv.setText("正在加载支出审批进度数据");
		mPayVH.mNameTv.setText("支出审批进度");
		mPayVH.mErrorBtn.setText("请重试");

		//统计开始和结束时间
		mStaVH = new TimeViewHolder(mContentView.findViewById(R.id.sta_time));
		mStaVH.initData("费用申请时间");
		// The clear action is hidden for this popup, so a date can be replaced but not emptied by
		// the user.
		mStaVH.mClearTv.setVisibility(View.GONE);

		//核算周期
		mCycleVH = new ViewHolder(mContentView.findViewById(R.id.cycle));
		mCycleVH.mNoDataTv.setText("没有核算周期数据");
		mCycleVH.mLoadDataTv.setText("正在加载核算周期数据");
		mCycleVH.mNameTv.setText("核算周期");
		mCycleVH.mErrorBtn.setText("请重试");


		//部门选项
		mTypeDetailHolder = new ViewHolder(mContentView.findViewById(R.id.type_detail));
		mTypeDetailHolder.mNameTv.setText("按部门");
		mTypeDetailHolder.mNoDataTv.setText("没有部门数据");
		mTypeDetailHolder.mLoadDataTv.setText("正在加载部门数据");
		mTypeDetailHolder.mErrorBtn.setText("请重试");
		//处理收藏功能
		View collection = mContentView.findViewById(R.id.collection_item);
		mCollectionHolder = new CollectionHolder(collection);
		//重置
		View reset = mContentView.findViewById(R.id.filter_reset);
		reset.setOnClickListener(this);
		//确定
		View finish = mContentView.findViewById(R.id.filter_sure);
		finish.setOnClickListener(this);

		// Width is computed before setWidth is called, so calWidthAndHeight must run before the
		// two setters.
		setContentView(mContentView);
		calWidthAndHeight(mCon);
		setWidth(mWidth);
		setHeight(mHeight);

		// A non-null background lets the focusable popup receive key and touch events;
		// setOutsideTouchable(false) keeps touches outside from dismissing it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.AnimationRightFade);
	}

	private void initData() {
		//收入审批进度
		initViewHolderData(INCOME_APPROVAL_PROCESS_NAMES, INCOME_APPROVAL_PROCESS_VALUES, false, mIncVH);

		//支出审批进度
		initViewHolderData(PAY_APPROVAL_PROCESS_NAMES, PAY_APPROVAL_PROCESS_VALUES, false, mPayVH);

		//核算周期
		initViewHolderData(ACCOUNT_CYCLE_NAMES, ACCOUNT_CYCLE__VALUES, false, mCycleVH);

		// An empty department list gives empty arrays and an empty grid with no arrow.
		int size = mGorupLists.size();

		String[] names = new String[size];
		String[] groupIds = new String[mGorupLists.size()];
		for (int y = 0; y < size; y++) {
			GetClassTypeRes.DataList dataList = mGorupLists.get(y);
			names[y] = dataList.remark;
			groupIds[y] = dataList.id;
		}

		//按部门,可多选
		mTypeDetailHolder.isCanMutil = true;
		initViewHolderData(names, groupIds, false, mTypeDetailHolder);
	}

	/**
	 * Reset only rebuilds the rows from a new, empty request and leaves the popup open; confirm
	 * validates and closes it.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.filter_reset:
				GroupIncomeProfitReq groupIncomeProfitReq = new GroupIncomeProfitReq();
				// Every row ends up matching whatever defaults a newly built GroupIncomeProfitReq
				// holds, and rows without a matching id are left blank.
				setDefaultValue(groupIncomeProfitReq);
				break;
			case R.id.filter_sure:
				sureData();
				break;
		}
	}

	private void sureData() {
		// Only income progress, payment progress and both dates are checked here; the cycle and
		// department rows are not.
		if (TextUtils.isEmpty(mIncVH.mDetailTv.getText())) {
			App.showToast("请选择收入审批进度");
			return;
		}

		if (TextUtils.isEmpty(mPayVH.mDetailTv.getText())) {
			App.showToast("请选择支出审批进度");
			return;
		}

		if (TextUtils.isEmpty(mStaVH.mBeginTv.getText())) {
			App.showToast("请选择起始时间");
			return;
		}

		if (TextUtils.isEmpty(mStaVH.mEndTv.getText())) {
			App.showToast("请选择结束时间");
			return;
		}

		if (mOnBack != null) {
			// The popup is dismissed even when no callback is set, so the selection is then simply
			// dropped.
			mOnBack.sureData(getSureReq());
		}
		dismiss();
	}

	//根据当前选择生成请求数据
	private GroupIncomeProfitReq getSureReq() {
		// Builds the request from the current selection. Each single-choice row is read from its
		// tag with toString, so each of the three rows needs a selected item with a tag before
		// this runs.
		GroupIncomeProfitReq groupIncomeProfitReq = new GroupIncomeProfitReq();

		groupIncomeProfitReq.incomeProgress = mIncVH.mDetailTv.getTag().toString();
		groupIncomeProfitReq.transProgress = mPayVH.mDetailTv.getTag().toString();
		groupIncomeProfitReq.cycleType = mCycleVH.mDetailTv.getTag().toString();
		groupIncomeProfitReq.startTime = mStaVH.mBeginTv.getText().toString();
		groupIncomeProfitReq.endTime = mStaVH.mEndTv.getText().toString();

		// Departments are taken from the checked flags rather than the detail text, so the request
		// keeps ids in list order.
		for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeDetailHolder.lists) {
			if(filterAttributeVo.isChecked()) {
				groupIncomeProfitReq.groupIds.add(filterAttributeVo.getGoodsAndValId());
			}
		}
		return groupIncomeProfitReq;
	}

	//只选中指定id的部门
	public void selectContent(String ids) {
		// Checks only the department whose id equals the whole argument string and unchecks the
		// rest. With no match, the detail text becomes empty.
		StringBuffer contentName = new StringBuffer();
		for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {

			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mTypeDetailHolder.lists.get(i);
			if(TextUtils.equals(ids, filterAttributeVo.getGoodsAndValId())) {
				filterAttributeVo.setChecked(true);
				contentName.append(filterAttributeVo.getValue());
			} else {
				filterAttributeVo.setChecked(false);
			}
		}
		mTypeDetailHolder.mDetailTv.setText(contentName.toString());
	}

	//设置默认数据
	public void setDefaultValue(GroupIncomeProfitReq groupIncomeProfitReq) {

		//收入审批进度
		mIncVH.mDetailTv.setText(null);
		// Text and tag are cleared before matching, so a request id that matches no option leaves
		// the row blank. A match also moves lastIndex so the next click on that item is treated as
		// a repeat.
		mIncVH.mDetailTv.setTag(null);

		for (int i = 0; i < mIncVH.lists.size(); i++) {
			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mIncVH.lists.get(i);
			if(TextUtils.equals(filterAttributeVo.getGoodsAndValId(), groupIncomeProfitReq.incomeProgress)) {
				filterAttributeVo.setChecked(true);
				mIncVH.mDetailTv.setText(filterAttributeVo.getValue());
				mIncVH.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
				mIncVH.lastIndex = i;
			} else {
				filterAttributeVo.setChecked(false);
			}
		}
		// Passing isOpen keeps the row's current expanded or collapsed state while the checks are
		// redrawn.
		mIncVH.adapter.notifyDataSetChanged(mIncVH.isOpen, mIncVH.lists);

		//支出审批进度
		mPayVH.mDetailTv.setText(null);
		mPayVH.mDetailTv.setTag(null);
		for (int i = 0; i < mPayVH.lists.size(); i++) {
			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mPayVH.lists.get(i);
			if(TextUtils.equals(filterAttributeVo.getGoodsAndValId(), groupIncomeProfitReq.transProgress)) {
				filterAttributeVo.setChecked(true);
				mPayVH.mDetailTv.setText(filterAttributeVo.getValue());
				mPayVH.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
				mPayVH.lastIndex = i;


			} else {
				filterAttributeVo.setChecked(false);
			}
		}
		mPayVH.adapter.notifyDataSetChanged(mPayVH.isOpen, mPayVH.lists);

		//统计区间时间
		mStaVH.mBeginTv.setText(groupIncomeProfitReq.startTime);
		mStaVH.mEndTv.setText(groupIncomeProfitReq.endTime);

		//核算周期
		mCycleVH.mDetailTv.setText(null);
		mCycleVH.mDetailTv.setTag(null);
		for (int i = 0; i < mCycleVH.lists.size(); i++) {
			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mCycleVH.lists.get(i);
			if(TextUtils.equals(filterAttributeVo.getGoodsAndValId(), groupIncomeProfitReq.cycleType)) {
				filterAttributeVo.setChecked(true);
				mCycleVH.mDetailTv.setText(filterAttributeVo.getValue());
				mCycleVH.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
				mCycleVH.lastIndex = i;
			} else {
				filterAttributeVo.setChecked(false);
			}
		}
		mCycleVH.adapter.notifyDataSetChanged(mCycleVH.isOpen, mCycleVH.lists);

		//恢复部门数据
		mTypeDetailHolder.mDetailTv.setText(null);
		// All departments are unchecked first, so departments are only restored when the request
		// carries ids.
		for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mTypeDetailHolder.lists.get(i);
			filterAttributeVo.setChecked(false);
		}
		mTypeDetailHolder.adapter.notifyDataSetChanged();

		// Departments are restored only while the department row is visible; otherwise they stay
		// unchecked and the text empty.
		if(groupIncomeProfitReq.groupIds != null && groupIncomeProfitReq.groupIds.size() != 0 && mTypeDetailHolder.mMainV.getVisibility() == View.VISIBLE) {
			StringBuffer cotent = new StringBuffer();
			// Labels follow the order of the request's ids, and ids with no option are skipped.
			// For example, ids [B, A] give "nameB,nameA".
			for (String s : groupIncomeProfitReq.groupIds) {

				for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
					FilterPopupWindowByPie.FilterAttributeVo data = mTypeDetailHolder.lists.get(i);
					if(TextUtils.equals(s, data.getGoodsAndValId())) {
						data.setChecked(true);
						if(TextUtils.isEmpty(cotent)) {
							cotent.append(data.getValue());
						} else {
							cotent.append("," + data.getValue());
						}
						// Stops at the first option with this id, so a duplicate id in the list is
						// never checked twice.
						break;
					}
				}
			}

			mTypeDetailHolder.mDetailTv.setText(cotent.toString());
			mTypeDetailHolder.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the row's items from parallel arrays, names[i] as label and values[i] as id. values
	 * must be at least as long as names.
	 */
	private void initViewHolderData(String[] names, String[] values, boolean isOpen, ViewHolder viewHolder) {

		ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			String value = names[i];
			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
			filterAttributeVo.setValue(value);
			filterAttributeVo.setGoodsAndValId(values[i]);
			lists.add(filterAttributeVo);
		}

		viewHolder.mGv.setVisibility(View.VISIBLE);
		viewHolder.isOpen = isOpen;
		viewHolder.lists = lists;
		// The expand arrow is hidden for three or fewer options. For example, the three cycle
		// options show no arrow, while a fifth department brings it back.
		viewHolder.isHideUpOrDown(lists.size() <= 3 ? true : false);
		viewHolder.adapter.notifyDataSetChanged(isOpen, lists);
	}

	/**
	 * Reads the full display metrics from the window manager of the given context.
	 */
	private void calWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Example: a 1080 px wide screen gives a 918 px popup. mHeight stays MATCH_PARENT.
		mWidth = (int) (metrics.widthPixels * 0.85);
	}

	/**
	 * A value of exactly 1 removes the dim flag; any other value keeps the activity window dimmed
	 * at that alpha.
	 */
	public void setBackgroundAlpha(float bgAlpha) {

		WindowManager.LayoutParams lp = mCon.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		mCon.getWindow().setAttributes(lp);
	}

	/**
	 * 初始化item数据
	 */
	private View initItemView(int parentId, CharSequence title, boolean isNotNull) {
		// Sets the item's title with a trailing colon, red-starred when isNotNull, and returns its
		// value view for the caller to fill.
		View parentV = mContentView.findViewById(parentId);
		TextView titleTV = (TextView) parentV.findViewById(R.id.tv_title);
		titleTV.setText(isNotNull ? Html.fromHtml(title + ASTERISK_COLOR + ":") : (title + ":"));
		return parentV.findViewById(R.id.tv_value);
	}

	/**
	 * 添加ICON
	 */
	private void initAddTipImage(TextView tv, int tipIconRes) {
		Drawable drawable = mContentView.getResources().getDrawable(tipIconRes);
		// / 这一步必须要做,否则不会显示.
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		tv.setCompoundDrawables(null, null, drawable, null);
		// Adds a 5 dp gap between the text and the icon on its right.
		tv.setCompoundDrawablePadding((int) (DensityUtils.dp2px(mContentView.getContext(), 5f)));
	}

	/**
	 * Only a change in the cycle row has a side effect. The start date is recomputed from the
	 * current end date, using the cycle tag just set by onItemClick.
	 */
	private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo attributeVo) {
		//核算周期变化时调整开始时间
		if (mCycleVH == viewHolder) {
			hanldeStaticFirstTime(mStaVH.mEndTv.getText().toString(), mCycleVH);
		}
	}

	private void handleCollection() {
		// When not yet a favourite, the name dialog is created once and reused; its listener stays
		// bound to this popup.
		if (!mCollectionHolder.isCollection) {
			//收藏
			if (dialog == null) {
				dialog = new OftenStatisticsDialog(mCon);
				dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
					@Override
					public void getOftenStatisticsName(String name) {
						// The entered name becomes the favourite's explain text as given.
						setOftenStatistics(name);
					}

					@Override
					public void dismiss() {

					}
				});
			}
			dialog.show();
		} else {
			//取消收藏
			showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
		}
	}

	/**
	 * 请确认您是否要取消当前的收藏设置?
	 */
	private void showDoAddProcessDialog(String title) {
		// One PromptDialog is reused, but its text and callback are set again on each call.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(mCon);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(title);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				// Passing null makes setOftenStatistics build the explain text from the current
				// selection.
				setOftenStatistics(null);
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.show();
	}

	private OftenStatisticsDialog dialog;

	private void setOftenStatistics(String explain) {
		// The current selection is serialised even when removing the favourite.
		GroupIncomeProfitReq groupIncomeProfitReq = getSureReq();

		final SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
		setOftenStatisticsReq.machine = "android";
		// The flag is chosen from the state before the call: a current favourite sends "0" to
		// remove it, otherwise "1" to add it.
		setOftenStatisticsReq.statisticsOnOff = mCollectionHolder.isCollection ? "0" : "1";  //statisticsOnOff 0取消收藏  1为收藏
		setOftenStatisticsReq.module = "queryGroupProfitsChartData";
		try {
			String info = groupIncomeProfitReq.toJson();
			setOftenStatisticsReq.information = info;
		} catch (Exception e) {
			// If toJson throws, the request is still sent without information.
			e.printStackTrace();
		}

		// With no explain given, builds a summary. For example, income "全部", payment "全部", dates B
		// and E and no department give "全部,全部,B~E,:空".
		if (TextUtils.isEmpty(explain)) {
			StringBuffer temp = new StringBuffer();
			//收入审批进度
			temp.append(mIncVH.mDetailTv.getText());
			temp.append(",");
			//支出审批进度
			temp.append(mPayVH.mDetailTv.getText());
			temp.append(",");
			//统计区间时间
			temp.append(mStaVH.mBeginTv.getText().toString());
			temp.append("~");
			temp.append(mStaVH.mEndTv.getText().toString());
			temp.append(",");

			//部门
			String content = null;
			for (FilterPopupWindowByPie.FilterAttributeVo data : mTypeDetailHolder.lists) {
				if(data.isChecked()) {

					if (TextUtils.isEmpty(content)) {
						content = data.getValue();
					} else {
						content = content + "," + data.getValue();
					}
				}
			}

			if (!TextUtils.isEmpty(content)) {
				temp.append(":");
				temp.append(content);
			} else {
				temp.append(":");
				temp.append("空");
			}
			setOftenStatisticsReq.explain = temp.toString();
		} else {
			setOftenStatisticsReq.explain = explain;
		}


		// The favourite state only flips once the server reports success, and the toast is chosen
		// from the state before the flip.
		ServerApi.setOftenStatistics(mCon.getHttpClient(), setOftenStatisticsReq, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				if (response.isSuccess()) {
					if (!mCollectionHolder.isCollection) {
						App.showToast("收藏成功");
					} else {
						App.showToast("取消收藏成功");
					}
					mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
				} else {
					App.showToast(response.getErrMsg());
				}
			}
		});
	}


	//由核算周期在控制初始化 时间
	private void hanldeStaticEndTime(String accountType, ViewHolder mCycle) {
		//0:按月统计 12个月
		//1:按季统计 12个季度
		//2:按年统计 12年
		String detailTag = mCycle.mDetailTv.getTag().toString();
		// Called after a start date is picked: it reads the end text and writes the result back to
		// the end view, using today as the bound argument. Offsets 11, 35 and 11 mirror the
		// negative ones in hanldeStaticFirstTime.
		String beginTime;
		if (TextUtils.equals(detailTag, "0")) {
			beginTime = DateUtils.getTodayLastMonth(accountType, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11);
		} else if (TextUtils.equals(detailTag, "1")) {
			beginTime = DateUtils.getTodayLastMonth(accountType, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11 * 3 + 2);
		} else {
			beginTime = DateUtils.getTodayLastYear(accountType, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11);
		}

		mStaVH.mEndTv.setText(beginTime);
	}

	/**
	 * Recomputes the start date from the cycle tag and writes it to the begin view. The first
	 * argument is a date string from the end view or the picker, passed on with the current begin
	 * text and "2000-01-01".
	 */
	private void hanldeStaticFirstTime(String accountType, ViewHolder mCycle) {
		//  0:按月统计 12个月
		//  1:按季统计 12个季度
		//  2:按年统计 12年
		String detailTag = mCycle.mDetailTv.getTag().toString();
		String beginTime;

		if (TextUtils.equals(detailTag, "0")) {
			// -11 with the anchor month makes twelve months, matching the comment above for tag
			// "0".
			beginTime = DateUtils.getTodayLastMonth(accountType, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11);
		} else if (TextUtils.equals(detailTag, "1")) {
			// -11 * 3 - 2 is -35, one short of 36, so with the anchor month it spans the twelve
			// quarters named for tag "1".
			beginTime = DateUtils.getTodayLastMonth(accountType, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11 * 3 - 2);
		} else {
			// Any tag other than "0" or "1" is handled as the yearly cycle.
			beginTime = DateUtils.getTodayLastYear(accountType, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11);
		}

		mStaVH.mBeginTv.setText(beginTime);
	}

	/**
	 * One selectable option row. It holds its items, the grid and its adapter, the expand arrow,
	 * and the detail TextView that carries the chosen label and id tag.
	 */
	private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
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
		/**
		 * Set only through setTwoAvg, which switches the grid to two columns when true; false
		 * leaves the column count as it was.
		 */
		private boolean isTwoAvg;
		/**
		 * Chooses between the single-choice and multi-choice branches of onItemClick.
		 */
		private boolean isCanMutil;

		/**
		 * Passed to the adapter with the list, which uses it to show the collapsed or full set of
		 * options.
		 */
		private boolean isOpen;
		private FilterAttrsAdapterByPie adapter;
		private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
		/**
		 * -1 matches no position, so the first click on any item is always handled.
		 */
		private int lastIndex = -1;

		ViewHolder(View mainV) {
			mMainV = mainV;
			mNoDataTv = (TextView) mainV.findViewById(R.id.no_data_tv);
			mLoadDataTv = (TextView) mainV.findViewById(R.id.load_data_tv);
			mLoadMainLayout = (LinearLayout) mainV.findViewById(R.id.load_data_main);
			mGv = (NoScrollGridview) mainV.findViewById(R.id.attr_list_grid);
			mNameTv = (TextView) mainV.findViewById(R.id.name);
			mDetailTv = (TextView) mainV.findViewById(R.id.detail);
			CommonUtils.setTextMarquee(mDetailTv);
			mUpOrDownBtn = (FrameLayout) mainV.findViewById(R.id.btn_up_down);
			mDisplayUpOrDownIv = (ImageView) mainV.findViewById(R.id.attr_list_img);
			mErrorBtn = (Button) mainV.findViewById(R.id.error_btn);

			adapter = new FilterAttrsAdapterByPie(mCon);
			mGv.setAdapter(adapter);
			mUpOrDownBtn.setOnClickListener(this);
			mErrorBtn.setOnClickListener(this);
			mGv.setOnItemClickListener(this);
			mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}

		public void setTwoAvg(boolean is) {
			this.isTwoAvg = is;
			if (is) {
				mGv.setNumColumns(2);
			}
		}

		/**
		 * --这里控制是否显示--
		 */
		void isHideUpOrDown(boolean isHide) {
			mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}

		/**
		 * Only the expand arrow acts here: it flips isOpen, refreshes the grid and sets the arrow
		 * image's enabled state to the opposite of isOpen.
		 */
		@Override
		public void onClick(View view) {
			if (view == mUpOrDownBtn) {
				isOpen = !isOpen;
				adapter.notifyDataSetChanged(isOpen, lists);
				mDisplayUpOrDownIv.setEnabled(!isOpen); // 箭头向上或向下
			}
		}

		/**
		 * In single-choice mode, a second click on the selected item is ignored. Otherwise the
		 * clicked item is toggled and, if now checked, written to the detail text and tag, and
		 * every other item is unchecked.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = lists.get(i);
			if (!isCanMutil) {
				//说明重复选取一样的
				if (lastIndex == i) {
					return;
				} else {
					lastIndex = i;
				}
				// Since lastIndex already differs from i, this normally turns the item on. For
				// example, with lastIndex 0, clicking index 2 checks item 2 and clears items 0 and
				// 1.
				boolean is = !filterAttributeVo.isChecked();
				filterAttributeVo.setChecked(is);
				if (is) {
					mDetailTv.setText(filterAttributeVo.getValue());
					mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
				}
				for (int index = 0; index < lists.size(); index++) {
					FilterPopupWindowByPie.FilterAttributeVo bean = lists.get(index);
					if (i != index) {
						bean.setChecked(false);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				// Multi-choice toggles only the clicked item and leaves the tag unchanged; the ids
				// are read later from the checked flags.
				filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
				adapter.notifyDataSetChanged();

				// Joins the checked labels with commas in list order. For example, A and C checked
				// give "A,C"; with none checked content stays null and the detail text is emptied.
				String content = null;
				for (FilterPopupWindowByPie.FilterAttributeVo data : lists) {
					if(TextUtils.isEmpty(content)) {

						if (data.isChecked()) {
							content = data.getValue();
						}
					} else {

						if (data.isChecked()) {
							content = content + "," + data.getValue();

						}
					}
				}

				mDetailTv.setText(content);

			}
			// Runs for both modes, after the selection has been stored, so the cycle change sees
			// its new tag.
			handleSelectItem(this, lists.get(i));
		}
	}

	/**
	 * Holds the period row's title and its start and end views. Picking either date rewrites the
	 * other end through the cycle-based helpers.
	 */
	private class TimeViewHolder {
		private TextView mTitleTv;
		private TextView mBeginTv;
		private TextView mEndTv;
		private TextView mClearTv;

		TimeViewHolder(View mainV) {
			mTitleTv = (TextView) mainV.findViewById(R.id.tip);
			mBeginTv = (TextView) mainV.findViewById(R.id.begin_time);
			mEndTv = (TextView) mainV.findViewById(R.id.end_time);
			mClearTv = (TextView) mainV.findViewById(R.id.clean);
			// Empties both dates; initView hides this control.
			mClearTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(mBeginTv.getText())) {
						mBeginTv.setText(null);
					}
					if (!TextUtils.isEmpty(mEndTv.getText())) {
						mEndTv.setText(null);
					}
				}
			});
			// When a start date is chosen, the end date is recomputed first, and the picked value
			// is then written into the tapped view.
			new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
				@Override
				public void selectData(String value, View ob) {
					hanldeStaticEndTime(value, mCycleVH);

					if (ob instanceof TextView) {

						TextView tv = (TextView) ob;
						if (tv != null) {
							tv.setText(value);
						}
					}
				}
			});
			// When an end date is chosen, the start date is recomputed from the picked value
			// before that value is written to the end view.
			new FilterDateValueListener(mEndTv, "结束时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
				@Override
				public void selectData(String value, View ob) {
					hanldeStaticFirstTime(value, mCycleVH);
					if (ob instanceof TextView) {

						TextView tv = (TextView) ob;
						if (tv != null) {
							tv.setText(value);
						}
					}
				}
			});
		}

		void initData(String title) {
			mTitleTv.setText(title);
		}
	}

	/**
	 * Receives the request built from the current selection once confirm passes validation, just
	 * before the popup closes.
	 */
	public interface OnGOPCallBack {
		void sureData(GroupIncomeProfitReq groupIncomeProfitReq);
	}

	/**
	 * 处理收藏
	 */
	private class CollectionHolder implements View.OnClickListener {
		private CheckedTextView mNameTv;
		private View mClickMainV;
		private ImageView iconeIv;
		/**
		 * Mirrors the server's favourite state. setOftenStatistics flips it on success, and
		 * handleCollection reads it to choose adding or removing.
		 */
		private boolean isCollection;

		CollectionHolder(View mainV) {
			mNameTv = (CheckedTextView) mainV.findViewById(R.id.tv_collection_state);
			iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
			mClickMainV = mainV.findViewById(R.id.item_collection);
			mClickMainV.setOnClickListener(this);
		}

		/**
		 * Keeps the flag and the label and icon in step; use this rather than setting the flag
		 * alone.
		 */
		public void setCollection(boolean is) {
			this.isCollection = is;
			setCollectionState(is);
		}

		private void setCollectionState(boolean isCollection) {
			if (isCollection) {
				mNameTv.setText("已收藏");
				iconeIv.setImageResource(R.mipmap.ic_collection);

			} else {
				mNameTv.setText("收藏");
				iconeIv.setImageResource(R.mipmap.ic_uncollection);
			}
		}

		@Override
		public void onClick(View view) {
			handleCollection();
		}
	}
}
