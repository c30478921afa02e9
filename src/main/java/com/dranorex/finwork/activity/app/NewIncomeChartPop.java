/*
 * Builds a popup filter panel for income charts. It offers single- or multi-select option groups
 * for request source, approval status, statistic type, fund-class level, fund classes, customers
 * and time unit, plus a date range and a favorite toggle. Each group's selection lives in its
 * ViewHolder's list of checked flags and in its detail TextView, whose text is the shown label and
 * whose tag is the selected id. getSureReq turns those tags and flags into an IncomeChartReq, and
 * setDefault writes a request back into them. handleSelectItem cascades one choice into the
 * dependent groups and the end date. The int type (0, 1 or 2) picks which time-unit group is used,
 * whether statisticsType is "pie", and the module key used when saving a favorite.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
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

/**
 * A PopupWindow that listens for its own reset and confirm buttons; the ViewHolder inner classes
 * share its fields directly.
 */
public class NewIncomeChartPop extends PopupWindow implements View.OnClickListener {

   /**
    * Root inflated once in the constructor; every holder looks up its views inside it, so the
    * layout must contain all of the ids used below.
    */
   private View mContentV;

   /**
    * Height stays MATCH_PARENT; only the width is computed, in calWidthAndHeight.
    */
   private int mHeight = LinearLayout.LayoutParams.MATCH_PARENT;
   private int mWidth;

   private ViewHolder mIncomeTypeHoler; // 收入统计
   private ViewHolder mIncomeStateHolder; // 审批进程
   private ViewHolder mStaticHolder; // 统计类型
   private TimeViewHolder mTimeHolder; // 时间控制
   private ViewHolder mTypeClassHolder; // 资金分类层级
   private ViewHolder mTypeSubClassHolder; // 按资金分类详情
   private ViewHolder mCustomerHolder; // 客户
   private ViewHolder mStaticTimeHolder; // 统计单位
   /**
    * A second time-unit group that is made visible only when type is 1 or 2. For those types it
    * replaces mStaticTimeHolder as the source of granularity.
    */
   private ViewHolder mStaticTimeHolder2;
   private CollectionHolder mCollectionHolder;
   /**
    * Checked as 0, 1 or 2 throughout. Type 0 offers the GRANULARITY statistic and uses
    * mStaticTimeHolder; types 1 and 2 use mStaticTimeHolder2; types 0 and 1 mark the request as
    * "pie".
    */
   private int type;
   /**
    * mTypeRes supplies the fund-class entries filtered by grade or end flag, and mCustomListRes
    * supplies the customer entries. Their dataList must be non-null, because initData and
    * handleSelectItem call size() on it.
    */
   private GetClassTypeRes mTypeRes, mCustomListRes;

   private BaseActivity mAcitivity;
   private PromptDialog mPromptDialog;
   /**
    * Created lazily on the first favorite attempt and then reused, so the listener is attached
    * only once.
    */
   private OftenStatisticsDialog dialog;
   private OnIncomeChartClick chartClick;

   /**
    * Valid only after construction, since mCollectionHolder is created in initView.
    */
   public void setCollection(boolean isCollection){
      mCollectionHolder.setCollection(isCollection);
   }

   public void setChartClick(OnIncomeChartClick chartClick) {
      this.chartClick = chartClick;
   }

   /**
    * Receives the request built by getSureReq when the confirm button is tapped.
    */
   public interface OnIncomeChartClick{
      void incomeChartClick(IncomeChartReq req);
   }

   /**
    * initView must run before initData, because initData fills the holders that initView creates;
    * type must also be assigned first, since both of them branch on it.
    */
   public NewIncomeChartPop(BaseActivity activity, GetClassTypeRes mTypeRes, GetClassTypeRes mCustomListRes, int type){
      this.mAcitivity = activity;
      this.mTypeRes = mTypeRes;
      this.mCustomListRes = mCustomListRes;
      this.mContentV = View.inflate(activity, R.layout.pop_filter_new_income_chart, null);
      this.type = type;
      initView();
      initData();
   }

   /**
    * An alpha of exactly 1 clears the dim-behind flag; any other value adds it. The attributes are
    * written back so the window applies the change.
    */
   public void setBackgroundAlpha(float bgAlpha) {
      WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
      lp.alpha = bgAlpha;
      if (bgAlpha == 1) {
         mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      } else {
         mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }
      mAcitivity.getWindow().setAttributes(lp);
   }

   private void initView() {
      // 初始化收入统计数据
      mIncomeTypeHoler = new ViewHolder(mContentV.findViewById(R.id.income_static));
      mIncomeTypeHoler.mNoDataTv.setText("没有收入统计数据");
      mIncomeTypeHoler.mLoadDataTv.setText("正在加载收入统计数据");
      mIncomeTypeHoler.mNameTv.setText("收入统计");
      mIncomeTypeHoler.mErrorBtn.setText("请重试");

      // 初始化审批进程数据
      mIncomeStateHolder = new ViewHolder(mContentV.findViewById(R.id.income_state));
      mIncomeStateHolder.mNoDataTv.setText("没有审批进程数据");
      mIncomeStateHolder.mLoadDataTv.setText("正在加载审批进程数据");
      mIncomeStateHolder.mNameTv.setText("审批进程");
      mIncomeStateHolder.mErrorBtn.setText("请重试");

      // 初始化起止时间
      mTimeHolder = new TimeViewHolder(mContentV);

      // 初始化统计类型
      mStaticHolder = new ViewHolder(mContentV.findViewById(R.id.static_type));
      mStaticHolder.mNoDataTv.setText("没有统计类型数据");
      mStaticHolder.mLoadDataTv.setText("正在加载统计类型数据");
      mStaticHolder.mNameTv.setText("统计类型");
      mStaticHolder.mErrorBtn.setText("请重试");

      // 初始化资金分类层级
      mTypeClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class));
      mTypeClassHolder.mNoDataTv.setText("没有资金分类层级数据");
      mTypeClassHolder.mLoadDataTv.setText("正在加载资金分类层级数据");
      mTypeClassHolder.mNameTv.setText("资金分类层级");
      mTypeClassHolder.mErrorBtn.setText("请重试");

      // 初始化按资金分类
      mTypeSubClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class_sub));
      mTypeSubClassHolder.mNoDataTv.setText("没有按资金分类数据");
      mTypeSubClassHolder.mLoadDataTv.setText("正在加载按资金分类数据");
      mTypeSubClassHolder.mNameTv.setText("按资金分类");
      mTypeSubClassHolder.mErrorBtn.setText("请重试");

      // 初始化统计单位
      mStaticTimeHolder = new ViewHolder(mContentV.findViewById(R.id.static_unit));
      mStaticTimeHolder.mNoDataTv.setText("没有统计单位数据");
      mStaticTimeHolder.mLoadDataTv.setText("正在加载统计单位数据");
      mStaticTimeHolder.mNameTv.setText("统计单位");
      mStaticTimeHolder.mErrorBtn.setText("请重试");

      // 初始化按客户
      mCustomerHolder = new ViewHolder(mContentV.findViewById(R.id.customer_name));
      mCustomerHolder.mNoDataTv.setText("没有按客户名称数据");
      mCustomerHolder.mLoadDataTv.setText("正在加载按客户名称数据");
      mCustomerHolder.mNameTv.setText("按客户名称");
      mCustomerHolder.mErrorBtn.setText("请重试");

      mStaticTimeHolder2 = new ViewHolder(mContentV.findViewById(R.id.static_unit2));
      mStaticTimeHolder2.mNoDataTv.setText("没有统计单位数据");
      mStaticTimeHolder2.mLoadDataTv.setText("正在加载统计单位数据");
      mStaticTimeHolder2.mNameTv.setText("统计单位");
      mStaticTimeHolder2.mErrorBtn.setText("请重试");

      // For type 0 the second unit group keeps whatever visibility the layout gives it.
      if(type == 1 || type == 2) {
         // 占比  趋势 添加此项控制
         mStaticTimeHolder2.mMainV.setVisibility(View.VISIBLE);
      }

      // 初始化收藏
      mCollectionHolder = new CollectionHolder(mContentV.findViewById(R.id.collection_item));

      // Only these two views are registered with this.onClick, which is why any view other than
      // filter_reset is treated as confirm.
      mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
      mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

      // The width must be computed before setWidth, since mWidth is 0 until calWidthAndHeight
      // runs.
      setContentView(mContentV);
      calWidthAndHeight(mContentV.getContext());
      setWidth(mWidth);
      setHeight(mHeight);
      // A transparent background drawable is set so that the popup's own layout supplies all of
      // the visible background.
      setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      setFocusable(true);
      setOutsideTouchable(false);
   }

   private void initData() {

      // 判断是否有 06 菜单如果有的话显示部分  部门数据
      if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype,"06")){
         // Users whose authtype contains "06" get a third request source, DEPART; others see only
         // APPLY and APPROVAL.
         initViewHolderData(new String[]{"我申请的", "我审批的", "本企业"}, new String[] {"APPLY","APPROVAL","DEPART"}, false, mIncomeTypeHoler);
      }else {
         initViewHolderData(new String[]{"我申请的", "我审批的"}, new String[] {"APPLY","APPROVAL"}, false, mIncomeTypeHoler);
      }

      initViewHolderData(new String[]{"全部", "已确认", "已驳回", "执行中"}, new String[] {"ALL","PASSED","NOTPASSED","UNFINISHED"}, false, mIncomeStateHolder);

      mIncomeStateHolder.isHideUpOrDown(false);

      // Only type 0 includes GRANULARITY (按时间单位) among the statistic types; types 1 and 2 get time
      // units through mStaticTimeHolder2 instead.
      if (type == 0) {
         // 统计类型
         initViewHolderData(new String[]{"全部资金分类", "资金分类前10", "按资金分类", "全部客户名称", "按客户名称", "按时间单位"}, new String[] {"AMOUNT_TYPE_ALL","AMOUNT_TYPE_TOP10","AMOUNT_TYPE","ALL_CUSTOMER", "CUSTOMER","GRANULARITY"}, false, mStaticHolder);
         mStaticHolder.isHideUpOrDown(false);
      } else {
         // 统计类型，不含按时间单位
         initViewHolderData(new String[]{"全部资金分类", "资金分类前10", "按资金分类", "全部客户名称", "按客户名称"}, new String[] {"AMOUNT_TYPE_ALL","AMOUNT_TYPE_TOP10","AMOUNT_TYPE","ALL_CUSTOMER", "CUSTOMER"}, false, mStaticHolder);
         mStaticHolder.isHideUpOrDown(false);
      }

      // 资金分类层级 --->  明细二级
      initViewHolderData(new String[] {"一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"}, new String[] {"1", "2", "3", "4", "5", "0"}, false, mTypeClassHolder);
      // The level ids run "1" to "5", and "0" stands for the last level; handleSelectItem turns
      // "0" into entries whose end is "1".
      mTypeClassHolder.isHideUpOrDown(false);

      // 按客户名称 --->  明细三级
      if (mCustomListRes.dataList.size() == 0) {
         mCustomerHolder.mGv.setVisibility(View.GONE);
         mCustomerHolder.mNoDataTv.setVisibility(View.VISIBLE);
      } else {
         String[] values = new String[mCustomListRes.dataList.size()];
         String[] valueIds = new String[mCustomListRes.dataList.size()];
         for (int i = 0; i < mCustomListRes.dataList.size(); i++) {
            GetClassTypeRes.DataList dataList = mCustomListRes.dataList.get(i);
            values[i] = dataList.remark;
            valueIds[i] = dataList.id;

         }
         initViewHolderData(values, valueIds, false, mCustomerHolder);
         // Customers are shown one per row and are multi-select. The expand toggle is hidden when
         // there are 3 or fewer of them.
         mCustomerHolder.mGv.setNumColumns(1);
         mCustomerHolder.isHideUpOrDown(mCustomListRes.dataList.size() <= 3);
         mCustomerHolder.isCanMutil = true;
      }

      // 按时间单位  ---> 二级明细
      if(type == 0){
         // Only one of the two unit groups is filled, depending on type; the other keeps an empty
         // list.
         hanldeStaticTimeHolder(mStaticTimeHolder);
      }else{
         hanldeStaticTimeHolder(mStaticTimeHolder2);
      }
   }

   /**
    * Fills the four units and preselects index 1 (MONTH) directly rather than through onItemClick,
    * so the end date is not recalculated here. It requires at least two entries.
    */
   private void hanldeStaticTimeHolder(ViewHolder mStaticTimeHolder) {
      initViewHolderData(new String[]{"按周统计", "按月统计", "按季统计", "按年统计"}, new String[]{"WEEK", "MONTH", "QUARTERLY", "YEAR"}, false, mStaticTimeHolder);

      mStaticTimeHolder.isHideUpOrDown(false);
      // 默认选中按月统计
      FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder.lists.get(1);
      // The tag must be set here, because getSureReq, handleTime and the date listeners all call
      // toString() on it.
      mStaticTimeHolder.mDetailTv.setText(vo.getValue());
      mStaticTimeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
      mStaticTimeHolder.lastIndex = 1;
      vo.setChecked(true);
      mStaticTimeHolder.adapter.notifyDataSetChanged();
   }

   /**
    * The second array holds the ids paired by index with the labels; if it is shorter than values,
    * an ArrayIndexOutOfBoundsException is thrown. Each call replaces holder.lists with new,
    * unchecked items, so any previous checked state is dropped.
    */
   private void initViewHolderData(String[] values, String[] isCanShrink, boolean isOpen, ViewHolder holder) {
      ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
      for (int i = 0; i < values.length; i++) {
         String key = values[i];
         FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
         vo.setValue(key);
         vo.setGoodsAndValId(isCanShrink[i]);
         lists.add(vo);
      }

      // Makes the grid visible even if an earlier empty-data state hid it.
      holder.mGv.setVisibility(View.VISIBLE);
      holder.isOpen = isOpen;
      holder.lists = lists;
      holder.adapter.notifyDataSetChanged(isOpen, lists);
   }

   /**
    * Width is 85% of the screen width, truncated to an int; for example 1080 px gives 918.
    */
   private void calWidthAndHeight(Context context) {
      WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics displayMetrics = new DisplayMetrics();
      manager.getDefaultDisplay().getMetrics(displayMetrics);
      // The cast truncates toward zero; for example, 1081 × 0.85 = 918.85 becomes 918.
      mWidth = (int) (displayMetrics.widthPixels * 0.85);
   }

   /**
    * Reset passes a fresh IncomeChartReq, so every group is matched against that object's default
    * field values. Confirm dismisses before calling back, so the callback sees the popup already
    * closed.
    */
   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.filter_reset) {
         // 重置默认查询条件
         setDefault(new IncomeChartReq());
      } else {
         dismiss();
         if (chartClick != null) {
            chartClick.incomeChartClick(getSureReq());
         }
      }
   }

   /**
    * 获取查询内容
    *
    * @return 查询条件
    */
   private IncomeChartReq getSureReq() {

      // Reads the selection tags, so each of them must already be set; a null tag makes toString()
      // throw. For example, a statistic tag of "AMOUNT_TYPE_TOP10" yields classType "AMOUNT_TYPE"
      // with details ["TOP10"].
      IncomeChartReq req = new IncomeChartReq();

      // The statistic tag is an id such as "ALL_CUSTOMER". The ALL and TOP10 variants collapse
      // into the same classType and differ only in classTypeDetails.
      String staticData = mStaticHolder.mDetailTv.getTag().toString();
      if(TextUtils.equals(staticData, "AMOUNT_TYPE_ALL")){
         req.classType = "AMOUNT_TYPE";
         req.classTypeDetails.add("ALL");
      }else if(TextUtils.equals(staticData, "AMOUNT_TYPE_TOP10")){
         req.classType = "AMOUNT_TYPE";
         req.classTypeDetails.add("TOP10");
      }else if(TextUtils.equals(staticData, "AMOUNT_TYPE")){
         req.classType = "AMOUNT_TYPE";
         // The grade is the selected level id, for example "2", or "0" for the last level.
         req.grade = mTypeClassHolder.mDetailTv.getTag().toString();

         // The sub-class ids come from checked flags rather than from the detail tag, because
         // multi-select never writes a tag. With nothing checked, or with an empty list, the
         // details become ["ALL"].
         if (mTypeSubClassHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeSubClassHolder.lists) {
               if (vo.isChecked()) {
                  req.classTypeDetails.add(vo.getGoodsAndValId());
               }
            }
            if (req.classTypeDetails.size() == 0) {
               req.classTypeDetails.add("ALL");
            }
         } else {
            req.classTypeDetails.add("ALL");
         }
      }else if(TextUtils.equals(staticData, "ALL_CUSTOMER")){
         req.classType = "CUSTOMER";
         req.classTypeDetails.add("ALL");
      }else if(TextUtils.equals(staticData, "CUSTOMER")){

         req.classType = "CUSTOMER";

         // Customers follow the same rule: checked ids are sent, or ["ALL"] when none are checked
         // or the list is empty.
         if (mCustomerHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo vo : mCustomerHolder.lists) {
               if (vo.isChecked()) {
                  req.classTypeDetails.add(vo.getGoodsAndValId());
               }
            }
            if (req.classTypeDetails.size() == 0) {
               req.classTypeDetails.add("ALL");
            }
         } else {
            req.classTypeDetails.add("ALL");
         }

      }else if(TextUtils.equals(staticData, "GRANULARITY")){
         req.classType = "GRANULARITY";
         // GRANULARITY is offered only for type 0, so it reads the first unit group.
         req.granularity = mStaticTimeHolder.mDetailTv.getTag().toString();
      }

      // For types 1 and 2 the granularity comes from the second unit group, whatever statistic
      // type is chosen.
      if(type == 1 || type == 2) {
         req.granularity = mStaticTimeHolder2.mDetailTv.getTag().toString();
      }

      // Type 2 leaves statisticsType at the value IncomeChartReq gives it.
      if(type == 0 || type == 1) {
         req.statisticsType = "pie";
      }

      // These tags come from the approval and request-source groups; setDefault is what gives them
      // an initial value.
      req.procStatus = mIncomeStateHolder.mDetailTv.getTag().toString();
      req.requestSource = mIncomeTypeHoler.mDetailTv.getTag().toString();

      // The dates are sent exactly as displayed, in the form the date picker wrote them.
      req.startDate = mTimeHolder.mBeginTv.getText().toString();
      req.endDate = mTimeHolder.mEndTv.getText().toString();

      return req;
   }

   /**
    * 设置底部弹出筛选框的默认内容
    *
    * @param req 筛选内容
    */
   public void setDefault(IncomeChartReq req) {
   	// 收入统计
			String requestSourceType = req.requestSource;
			// setDefault is the inverse of getSureReq. Each group checks the item whose id matches
			// the request field and unchecks the rest. When no id matches, every item is
			// unchecked, but the detail text and tag keep their previous values.
			for (int i = 0; i < mIncomeTypeHoler.lists.size(); i++) {
				FilterPopupWindowByPie.FilterAttributeVo vo = mIncomeTypeHoler.lists.get(i);
				if (TextUtils.equals(vo.getGoodsAndValId(), requestSourceType)) {
					mIncomeTypeHoler.lastIndex = i;
					mIncomeTypeHoler.mDetailTv.setText(vo.getValue());
					mIncomeTypeHoler.mDetailTv.setTag(vo.getGoodsAndValId());
					vo.setChecked(true);
				} else {
					vo.setChecked(false);
				}
			}
			mIncomeTypeHoler.adapter.notifyDataSetChanged();

			// 审批进程
			String incomeStateType = req.procStatus;
			for (int i = 0; i < mIncomeStateHolder.lists.size(); i++) {
				FilterPopupWindowByPie.FilterAttributeVo vo = mIncomeStateHolder.lists.get(i);
				if (TextUtils.equals(vo.getGoodsAndValId(), incomeStateType)) {
					mIncomeStateHolder.lastIndex = i;
					mIncomeStateHolder.mDetailTv.setText(vo.getValue());
					mIncomeStateHolder.mDetailTv.setTag(vo.getGoodsAndValId());
					vo.setChecked(true);
				} else {
					vo.setChecked(false);
				}
			}
		mIncomeStateHolder.adapter.notifyDataSetChanged();

			// The dates are set before the statistic type is handled, because that step can
			// recalculate the end date from this start date through handleSelectItem.
			mTimeHolder.mBeginTv.setText(req.startDate);
			mTimeHolder.mEndTv.setText(req.endDate);

			// 统计类型 [全部资金分类，资金分类前10，按资金分类，全部客户名称，按客户名称，按时间单位]
			String defaultId;

			// This maps the request back to a statistic id. With AMOUNT_TYPE, no grade and exactly
			// one detail: ["ALL"] gives AMOUNT_TYPE_ALL, ["TOP10"] gives AMOUNT_TYPE_TOP10, and
			// anything else gives AMOUNT_TYPE. A grade, several details or an unknown classType
			// also give AMOUNT_TYPE.
			if (TextUtils.equals(req.classType, "AMOUNT_TYPE") && TextUtils.isEmpty(req.grade)) {
				if(req.classTypeDetails != null && req.classTypeDetails.size() == 1){
					defaultId = req.classTypeDetails.contains("ALL") ? "AMOUNT_TYPE_ALL" : "AMOUNT_TYPE";
					defaultId = req.classTypeDetails.contains("TOP10") ? "AMOUNT_TYPE_TOP10" : defaultId;
				}else
					defaultId = "AMOUNT_TYPE";
			} else if (TextUtils.equals(req.classType, "CUSTOMER")) {
				if (!TextUtils.equals(req.classType, "1")) {
					defaultId = "CUSTOMER";
				}else
					defaultId = "ALL_CUSTOMER";
			}else if(TextUtils.equals(req.classType, "GRANULARITY")){
				defaultId = "GRANULARITY";
			}else{
				defaultId = "AMOUNT_TYPE";
			}

			// The matching statistic is checked first and then passed to handleSelectItem, which
			// shows or hides the dependent groups and applies their defaults.
			for (int i = 0; i < mStaticHolder.lists.size(); i++) {
				FilterPopupWindowByPie.FilterAttributeVo vo = mStaticHolder.lists.get(i);
				if (TextUtils.equals(vo.getGoodsAndValId(), defaultId)) {
					vo.setChecked(true);
					mStaticHolder.lastIndex = i;
					mStaticHolder.mDetailTv.setText(vo.getValue());
					mStaticHolder.mDetailTv.setTag(vo.getGoodsAndValId());
					// The tag is set on the line above before this call, because handleSelectItem
					// reads mStaticHolder's tag to decide which groups to show.
					handleSelectItem(mStaticHolder, vo);
				} else {
					vo.setChecked(false);
				}
			}
			mStaticHolder.adapter.notifyDataSetChanged();

			// handleSelectItem has already chosen the last level; this reselects the level from
			// req.grade, using "0" when it is null. That rebuilds the sub-class list before the
			// saved details are checked in it.
			if (TextUtils.equals(defaultId, "AMOUNT_TYPE")) {
				// 处理按资金类型
				String selectType = req.grade;
				if (selectType == null) {
					selectType = "0";
				}
				int i = 0;
				for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeClassHolder.lists) {
					if (TextUtils.equals(vo.getGoodsAndValId(), selectType)) {
						mTypeClassHolder.mDetailTv.setText(vo.getValue());
						mTypeClassHolder.mDetailTv.setTag(vo.getGoodsAndValId());
						mTypeClassHolder.lastIndex = i;
						vo.setChecked(true);
						handleSelectItem(mTypeClassHolder, vo);
					} else {
						vo.setChecked(false);
					}
					i++;
				}
				mTypeClassHolder.adapter.notifyDataSetChanged();
				// Labels of the matching sub-classes are joined with commas; for example, two
				// matches labelled A and B give "A,B". When nothing matches, totalValue stays null
				// and the detail text is cleared.
				String totalValue = null;
				if (req.classTypeDetails != null && req.classTypeDetails.size() > 0) {
					for (String classType : req.classTypeDetails) {
						for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeSubClassHolder.lists) {
							if(TextUtils.equals(classType,  vo.getGoodsAndValId())) {
								vo.setChecked(true);
								if (TextUtils.isEmpty(totalValue)) {
									totalValue = vo.getValue();
								} else
									totalValue += ("," + vo.getValue());
							}
						}
					}
					// Only the text is set, never a tag; getSureReq reads the checked flags for
					// these groups.
					mTypeSubClassHolder.mDetailTv.setText(totalValue);
					mTypeSubClassHolder.adapter.notifyDataSetChanged();
				}

			} else if (TextUtils.equals(defaultId, "CUSTOMER")) {
				// The customer checks were already cleared by handleSelectItem, so only the saved
				// ids end up checked.
				String totalValue = null;
				if (req.classTypeDetails != null && req.classTypeDetails.size() > 0) {
					for (String classType : req.classTypeDetails) {
						for (FilterPopupWindowByPie.FilterAttributeVo vo : mCustomerHolder.lists) {
							if(TextUtils.equals(classType,  vo.getGoodsAndValId())) {
								vo.setChecked(true);
								if (TextUtils.isEmpty(totalValue)) {
									totalValue = vo.getValue();
								} else
									totalValue += ("," + vo.getValue());
							}
						}
					}
					mCustomerHolder.mDetailTv.setText(totalValue);
					mCustomerHolder.adapter.notifyDataSetChanged();
				}
			}else if (TextUtils.equals(defaultId, "GRANULARITY")) {
				// handleSelectItem has already forced MONTH and adjusted the end date. This
				// overrides the unit with req.granularity, but does not recalculate the end date
				// again.
				for (int i = 0; i < mStaticTimeHolder.lists.size(); i++) {
					FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder.lists.get(i);
					if (TextUtils.equals(vo.getGoodsAndValId(), req.granularity)) {
						vo.setChecked(true);
						mStaticTimeHolder.lastIndex = i;
						mStaticTimeHolder.mDetailTv.setText(vo.getValue());
						mStaticTimeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
					} else {
						vo.setChecked(false);
					}
				}
				mStaticTimeHolder.adapter.notifyDataSetChanged();
			}

			// The second unit group is restored from the same granularity field, without any date
			// recalculation.
			if(type == 1 || type == 2) {
				for (int i = 0; i < mStaticTimeHolder2.lists.size(); i++) {
					FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder2.lists.get(i);
					if (TextUtils.equals(req.granularity, vo.getGoodsAndValId())) {
						vo.setChecked(true);
						mStaticTimeHolder2.lastIndex = i;
						mStaticTimeHolder2.mDetailTv.setText(vo.getValue());
						mStaticTimeHolder2.mDetailTv.setTag(vo.getGoodsAndValId());
					} else {
						vo.setChecked(false);
					}
				}
				mStaticTimeHolder2.adapter.notifyDataSetChanged();
			}

   }

   /**
    * Three independent checks keyed on which holder fired. Calls can nest: a statistic choice
    * selects a level, which rebuilds the sub-classes, or it selects a time unit, which recomputes
    * the end date.
    */
   private void handleSelectItem(ViewHolder mHolder,FilterPopupWindowByPie.FilterAttributeVo mVo) {

      // 处理资金分类-----明细显示二三级控制
      if(mTypeClassHolder == mHolder){
         // 第二个明细显示
         mTypeSubClassHolder.mMainV.setVisibility(View.VISIBLE);

         // This is the id of the chosen level, "0" to "5".
         String userId =  mVo.getGoodsAndValId(); // 获得用户选择的id

         // With "0", entries whose end is "1" are kept; otherwise entries whose grade equals the
         // id are kept. For example, choosing "2" keeps the entries with grade "2".
         ArrayList<GetClassTypeRes.DataList> curList = new ArrayList<>();
         for (GetClassTypeRes.DataList dataList : mTypeRes.dataList) {
            if (TextUtils.equals("0", userId)) {
               // 等于0 代表末级资金分类默认选择
               if (TextUtils.equals("1", dataList.end)) {
                  curList.add(dataList);
               }
            } else {
               // 不等于0则代表用户选择了 对应的分类
               if (TextUtils.equals(userId, dataList.grade)) {
                  curList.add(dataList);
               }
            }
         }

         // 重置第二个资金分类详情的数据
         mTypeSubClassHolder.mDetailTv.setText(null);
         mTypeSubClassHolder.mDetailTv.setTag(null);

         // The sub-class label and tag were cleared just above, and initViewHolderData creates
         // unchecked items, so an old sub-class selection never carries over to a new level.
         if (curList.size() > 0) {
            mTypeSubClassHolder.mGv.setVisibility(View.VISIBLE);
            mTypeSubClassHolder.mNoDataTv.setVisibility(View.GONE);
            String [] values = new String[curList.size()];
            String [] valueIds = new String[curList.size()];
            int i = 0;
            for (GetClassTypeRes.DataList dataList : curList) {
               values[i] = dataList.remark;
               valueIds[i] = dataList.id;
               i++;
            }

            // 资金分类层级切换后，保留当前展开状态
            initViewHolderData(values, valueIds, mTypeSubClassHolder.isOpen, mTypeSubClassHolder);
            mTypeSubClassHolder.isHideUpOrDown(curList.size() <= 3);
            mTypeSubClassHolder.isCanMutil = true;
         } else {
            // With no matching entries the list is emptied, so getSureReq falls back to ["ALL"].
            mTypeSubClassHolder.lists.clear();
            mTypeSubClassHolder.mGv.setVisibility(View.GONE);
            mTypeSubClassHolder.mNoDataTv.setVisibility(View.VISIBLE);
            mTypeSubClassHolder.isHideUpOrDown(true);
         }
      }

   // 统计类型----显示分类层级有的话---按时间单位无，按客户名称需要
      if(mStaticHolder == mHolder){

         // 避免类型有所变换
         String type = mStaticHolder.mDetailTv.getTag().toString();
         // The tag was set by the caller before this call, by onItemClick or setDefault; a null
         // tag would throw here.
         if(TextUtils.equals(type, "AMOUNT_TYPE")){
            // 默认选中最后一项 末级资金分类
            ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = mTypeClassHolder.lists;
            int i = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : lists) {
               // The last item is "0", the last level; selecting it recurses into the level branch
               // above to rebuild the sub-classes.
               if(i == mTypeClassHolder.lists.size() -1){
                  mTypeClassHolder.mDetailTv.setText(filterAttributeVo.getValue());
                  mTypeClassHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                  mTypeClassHolder.lastIndex = i;
                  filterAttributeVo.setChecked(true);

                  // 处理数据逻辑
                  handleSelectItem(mTypeClassHolder,filterAttributeVo);
               }else{
                  filterAttributeVo.setChecked(false);
               }
               i ++;
            }

            // 更新下选中样式
            mTypeClassHolder.adapter.notifyDataSetChanged();

            mTypeClassHolder.mMainV.setVisibility(View.VISIBLE);
            // Each statistic branch shows its own dependent group and hides the others, so only
            // one detail group is visible at a time.
            mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            mCustomerHolder.mMainV.setVisibility(View.GONE);

         }else if(TextUtils.equals(type, "CUSTOMER")){
            // 第三个按客户名称需要可见
            mCustomerHolder.mMainV.setVisibility(View.VISIBLE);
            mCustomerHolder.mDetailTv.setText(null);
            mCustomerHolder.mDetailTv.setTag(null);

            // 清除客户的选中状态
            if(mCustomListRes.dataList.size() > 0){
               // Clearing the checks here means switching to CUSTOMER always starts with no
               // customers selected.
               for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mCustomerHolder.lists) {
                  filterAttributeVo.setChecked(false);
               }

               mCustomerHolder.adapter.notifyDataSetChanged();
            }

            // 第二个资金类型标题不可见 第三个按资金分类隐藏  时间单位不可见
            mTypeClassHolder.mMainV.setVisibility(View.GONE);
            mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
         }else if(TextUtils.equals("GRANULARITY", type)){
            // 按时间单位可见
            mStaticTimeHolder.mMainV.setVisibility(View.VISIBLE);
            // 时间单位默认为按月的 选择一下按月
            if(!TextUtils.equals(mStaticTimeHolder.mDetailTv.getTag().toString(), "MONTH")){
               // 默认选中第二项 按月统计
               ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = mStaticTimeHolder.lists;
               // When the unit is already MONTH, nothing is reselected, so the end date is not
               // recalculated.
               int i = 0;
               for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : lists) {
                  if(i == 1){
                     filterAttributeVo.setChecked(true);
                     mStaticTimeHolder.lastIndex = i;
                     mStaticTimeHolder.mDetailTv.setText(filterAttributeVo.getValue());
                     mStaticTimeHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());

                     // 处理数据逻辑
                     handleSelectItem(mStaticTimeHolder,filterAttributeVo);

                  }else{
                     filterAttributeVo.setChecked(false);
                  }
                  i ++;
               }

               // 更新下选中样式
               mStaticTimeHolder.adapter.notifyDataSetChanged();
            }

            // 第二个资金类型标题不可见 第三个按资金分类隐藏  第四个客户名不可见
            mTypeClassHolder.mMainV.setVisibility(View.GONE);
            mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
            mCustomerHolder.mMainV.setVisibility(View.GONE);
         }else{
            // 其他不可见
            mTypeClassHolder.mMainV.setVisibility(View.GONE);
            mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
            mCustomerHolder.mMainV.setVisibility(View.GONE);
            mStaticTimeHolder.mMainV.setVisibility(View.GONE);
         }
      }

   // 切换按周 按月的话那么结束时间需要重新刷新

      if(mStaticTimeHolder == mHolder || mStaticTimeHolder2 == mHolder){

         // 根据统计单位调整结束时间
         String mEndTime = handleTime(mHolder);
         // A unit change from either group rewrites the end date, based on the current begin date.
         mTimeHolder.mEndTv.setText(mEndTime);
      }

   }

   /**
    * Chooses a DateUtils helper by unit and passes it the begin date, the current end date, the
    * formatted getCurrYearLast() date and a count argument. If the result differs from the current
    * end date, it is snapped with getDateEndDay. The tag must be non-null.
    */
   private String handleTime(ViewHolder mHolder) {
      String staticTimeVo = mHolder.mDetailTv.getTag().toString();
      String mEndTime = null;
      String mBeginTime = mTimeHolder.mBeginTv.getText().toString();
      if(TextUtils.equals(staticTimeVo, "WEEK")){

         mEndTime =  DateUtils.getDifWeek(mBeginTime,mTimeHolder.mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);

      }else if(TextUtils.equals(staticTimeVo, "MONTH")){

         mEndTime =  DateUtils.getTodayLastMonth(mBeginTime,mTimeHolder.mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);

      }else if(TextUtils.equals(staticTimeVo, "QUARTERLY")){

         mEndTime =  DateUtils.getTodayLastMonth(mBeginTime,mTimeHolder.mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),35);

      }else{
         mEndTime = DateUtils.getTodayLastYear(mBeginTime,mTimeHolder.mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);
      }

      // An end date the helper left unchanged is returned as-is, without any snapping.
      if(!TextUtils.equals(mEndTime,mTimeHolder.mEndTv.getText().toString())){
         mEndTime = DateUtils.getDateEndDay(mEndTime,"yyyy-MM-dd");
      }
      return mEndTime;
   }

   /**
    * 处理收藏功能
    */
   private void handleCollection() {

      // Not yet a favorite: the naming dialog opens, and a name entered there leads to
      // setOftenStatistics(name). Already a favorite: a confirmation opens, and its right button
      // calls setOftenStatistics(null).
      if (!mCollectionHolder.isCollection) {
         if(dialog == null){
            dialog = new OftenStatisticsDialog(mAcitivity);
            dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
               // Closing the naming dialog without a name changes nothing.
               @Override
               public void dismiss() {

               }

               @Override
               public void getOftenStatisticsName(String name) {
                  setOftenStatistics(name);
               }
            });
         }
         dialog.show();
      } else {
         // 取消收藏
         showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
      }
   }

   /**
    * The dialog is created once, but its texts and callback are reassigned on every call.
    */
   private void showDoAddProcessDialog(String message) {
      if (mPromptDialog == null)
         mPromptDialog = new PromptDialog(mAcitivity);

      mPromptDialog.setTitle("提  示");
      mPromptDialog.setMessage(message);
      mPromptDialog.setLeftButton("取消");
      mPromptDialog.setRightButton("确定");
      mPromptDialog.setCallback(new PromptDialog.Callback() {
         @Override
         public void onRightButtonClick() {
            setOftenStatistics(null);
         }

         @Override
         public void onLeftButtonClick() {

         }
      });
      mPromptDialog.show();
   }

   /**
    * 收藏设置
    * @param lastName 收藏名称，为空时根据筛选条件生成说明
    */
	private void setOftenStatistics(String lastName) {

		// Serialises the current filter via getSureReq. If toJson throws, the exception is printed
		// and information stays unset, but the request is still sent.
		IncomeChartReq reqBill = getSureReq();

		SetOftenStatisticsReq req = new SetOftenStatisticsReq();
		req.machine = "android";
		// Sends "1" to add a favorite when none is set, and "0" to remove one.
		req.statisticsOnOff = mCollectionHolder.isCollection ? "0" : "1";
		switch (type) {
		case 0:
			req.module = "receIncomeCountData-1";
			break;
		case 1:
			req.module = "receIncomeCountData-2";
			break;
		case 2:
			req.module = "receIncomeCountData-3";
			break;
		}
		try {
			req.information = reqBill.toJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cancel path passes null, so it lands here. The summary has this form: source,
		// status, begin~end, optionally the unit for types 1 and 2, the statistic label, and then
		// the detail after ":".
		if (TextUtils.isEmpty(lastName)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(mIncomeTypeHoler.mDetailTv.getText());
			buffer.append(",");
			buffer.append(mIncomeStateHolder.mDetailTv.getText());
			buffer.append(",");
			buffer.append(mTimeHolder.mBeginTv.getText());
			buffer.append("~");
			buffer.append(mTimeHolder.mEndTv.getText());

			if (type == 1 || type == 2) {
				buffer.append(",");
				buffer.append(mStaticTimeHolder2.mDetailTv.getText());
			}
			buffer.append(",");
			buffer.append(mStaticHolder.mDetailTv.getText());
			String staticData = mStaticHolder.mDetailTv.getTag().toString();
			if (TextUtils.equals(staticData, "AMOUNT_TYPE")) {
				buffer.append(",");
				buffer.append(mTypeClassHolder.mDetailTv.getText());
				buffer.append(":");
				buffer.append(mTypeSubClassHolder.mDetailTv.getText());
			} else if (TextUtils.equals(staticData, "CUSTOMER")) {
				buffer.append(":");
				buffer.append(mCustomerHolder.mDetailTv.getText());
			} else if (TextUtils.equals(staticData, "GRANULARITY")) {
				buffer.append(":");
				buffer.append(mStaticTimeHolder.mDetailTv.getText());
			}

			req.explain = buffer.toString();
		} else {
			req.explain = lastName;
		}
      ServerApi.setOftenStatistics(mAcitivity.getHttpClient(), req, new ServerListener() {
         @Override
         public void onCompleted(BaseResponse response) {
            // The local flag flips only on success; on failure the server's message is shown and
            // the state is left unchanged.
            if(response.isSuccess()) {
               if(!mCollectionHolder.isCollection){
                  App.showToast("收藏成功");
               }
               else{
                  App.showToast("取消收藏成功");
               }
               mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
            }else {
               App.showToast(response.getErrMsg());
            }
         }
      });
	}

   /**
    * One option group. lists holds the checked state, the detail TextView holds the label and tag
    * of the choice, and the grid's adapter renders lists.
    */
   private class ViewHolder implements View.OnClickListener,AdapterView.OnItemClickListener {

      private FilterAttrsAdapterByPie adapter;
      // 展开状态、是否多选、是否两列
      private boolean isOpen, isCanMutil,isTwoAvg;
      private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
      /**
       * The single-select position, where -1 means nothing is selected yet.
       */
      private int lastIndex = -1;

      private NoScrollGridview mGv;
      private TextView mLoadDataTv;
      private LinearLayout mLoadMainLayout;
      private TextView mNoDataTv;
      private View mMainV;
      private TextView mNameTv, mDetailTv;
      private FrameLayout mUpOrDownBtn;
      private ImageView mDisplayUpOrDownIv;
      private Button mErrorBtn;

      /**
       * Passing true switches to two columns; false leaves the column count as it is.
       */
      public void setTwoAvg(boolean twoAvg) {
         isTwoAvg = twoAvg;
         if(twoAvg){
            mGv.setNumColumns(2);
         }
      }

      /**
       * Every id looked up below must exist inside the given view. The transparent selector leaves
       * the adapter in charge of how a selection looks.
       */
      ViewHolder(View view) {
         mMainV = view;
         mNoDataTv = view.findViewById(R.id.no_data_tv);
         mLoadDataTv = view.findViewById(R.id.load_data_tv);
         mLoadMainLayout = view.findViewById(R.id.load_data_main);
         mGv = view.findViewById(R.id.attr_list_grid);
         mNameTv = view.findViewById(R.id.name);
         mDetailTv = view.findViewById(R.id.detail);
         CommonUtils.setTextMarquee(mDetailTv);
         mUpOrDownBtn = view.findViewById(R.id.btn_up_down);
         mDisplayUpOrDownIv = view.findViewById(R.id.attr_list_img);
         mErrorBtn = view.findViewById(R.id.error_btn);

         adapter = new FilterAttrsAdapterByPie(mAcitivity);
         mGv.setAdapter(adapter);

         mUpOrDownBtn.setOnClickListener(this);
         mErrorBtn.setOnClickListener(this);
         mGv.setOnItemClickListener(this);
         mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
      }

      /**
       * Passing true hides the expand toggle.
       */
      void isHideUpOrDown(boolean canHide) {
         mUpOrDownBtn.setVisibility(canHide ? View.GONE : View.VISIBLE);
      }

      @Override
      public void onClick(View v) {
         // Toggles between expanded and collapsed. The arrow image is enabled while the group is
         // collapsed.
         if (v == mUpOrDownBtn) {
            isOpen = !isOpen;
            adapter.notifyDataSetChanged(isOpen, lists);
            mDisplayUpOrDownIv.setEnabled(!isOpen);
         }
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // In single-select mode, tapping the current choice returns early, so the choice can't be
         // cleared and handleSelectItem is not called again.
         FilterPopupWindowByPie.FilterAttributeVo vo = lists.get(position);
         if (!isCanMutil) {
            // 处理单选
            if (lastIndex == position) return;
            // The item is checked, its label and id are written, and every other item is
            // unchecked, which keeps exactly one checked.
            lastIndex = position;
            vo.setChecked(!vo.isChecked());
            if (vo.isChecked()) {
               mDetailTv.setText(vo.getValue());
               mDetailTv.setTag(vo.getGoodsAndValId());
            }
            for (int i = 0; i < lists.size(); i++) {
               FilterPopupWindowByPie.FilterAttributeVo temp = lists.get(i);
               if (position != i) {
                  temp.setChecked(false);
               }
            }
            adapter.notifyDataSetChanged();

         } else {
            // 处理多选逻辑
            vo.setChecked(!vo.isChecked());
            adapter.notifyDataSetChanged();
            // In multi-select mode the label is rebuilt from every checked item in list order; for
            // example, checked A and C give "A,C", and none gives null. The tag is never set.
            String totalValue = null;
            for (FilterPopupWindowByPie.FilterAttributeVo temp : lists) {
               if (TextUtils.isEmpty(totalValue)) {
                  if (temp.isChecked()) {
                     totalValue = temp.getValue();
                  }
               } else {
                  if (temp.isChecked()) {
                     totalValue += ("," + temp.getValue());
                  }
               }

            }
            mDetailTv.setText(totalValue);
         }

         // 处理选择的东西
			handleSelectItem(this,lists.get(position));
      }
   }

	/**
	 * 处理按时间的
	 */
   private class TimeViewHolder {

      private TextView mBeginTv;
      private TextView mEndTv;
      private LinearLayout mTimeCustomLy;

      /**
       * Wraps the begin and end fields with date pickers. Picking a begin date adjusts the end
       * date, and picking an end date adjusts the begin date, using whichever unit group is
       * visible.
       */
      TimeViewHolder(View view) {
         mBeginTv = view.findViewById(R.id.begin_time);
         mEndTv = view.findViewById(R.id.end_time);
         new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String value, View ob) {

            	// The first unit group takes precedence when it is visible. When neither group is
            	// visible, the month helper is used.
            	if(mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE){
            		// 处理按周，按月个类型
						hanldeStaticEndTime(value, mStaticTimeHolder);
					}else if(mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE){
            		// 处理占比  趋势的
						hanldeStaticEndTime(value, mStaticTimeHolder2);
					}else{
						// 不然默认处理按月
						if(!TextUtils.isEmpty(mEndTv.getText())){
							// The month helper is called with count argument 11; the end date is
							// snapped only when the helper returned a different date.
							String mEndTime =  DateUtils.getTodayLastMonth(value,mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);
							if(!TextUtils.equals(mEndTime,mEndTv.getText().toString())){
								mEndTime = DateUtils.getDateEndDay(mEndTime,"yyyy-MM-dd");
								mEndTv.setText(mEndTime);
							}
						}
					}

               // Writes the picked date into the view that opened the picker; the other field has
               // already been adjusted from the same value.
               if(ob instanceof TextView) {
                  if(ob != null)
                     ((TextView)ob).setText(value);
               }
            }
         });

         new FilterDateValueListener(mEndTv, "结束时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String value, View ob) {

               // These branches mirror the begin listener, but they work backwards and adjust the
               // begin date.
               if(mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE){
                  // 处理按周，按月个类型
                  hanldeStaticFirstTime(value, mStaticTimeHolder);
               }else if(mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE){
                  // 处理占比  趋势的
                  hanldeStaticFirstTime(value, mStaticTimeHolder2);
               }else{
                  // 不然默认处理按月
                  if(!TextUtils.isEmpty(mBeginTv.getText())){
                     // The fixed lower bound "2000-01-01" and the negative count are passed, and
                     // the result is snapped with getDateFirstDay.
                     String mEndTime =  DateUtils.getTodayLastMonth(value,mBeginTv.getText().toString(),"2000-01-01",-11);
                     if(!TextUtils.equals(mEndTime,mBeginTv.getText().toString())){
                        mEndTime = DateUtils.getDateFirstDay(mEndTime,"yyyy-MM-dd");
                        mBeginTv.setText(mEndTime);
                     }
                  }
               }

               if(ob instanceof TextView) {
                  if(ob != null)
                     ((TextView)ob).setText(value);
               }
            }
         });
      }

		/**
		 * The same selection as handleTime, except that it uses the newly picked begin value, not
		 * the displayed one, and writes the result directly.
		 */
		private void hanldeStaticEndTime(String value,ViewHolder mStaticTimeHolder) {
			String staticTimeVo = mStaticTimeHolder.mDetailTv.getTag().toString();
			String mEndTime = null;
			if(TextUtils.equals(staticTimeVo, "WEEK")){

				mEndTime =  DateUtils.getDifWeek(value,mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);

			}else if(TextUtils.equals(staticTimeVo, "MONTH")){

				mEndTime =  DateUtils.getTodayLastMonth(value,mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);

			}else if(TextUtils.equals(staticTimeVo, "QUARTERLY")){

				mEndTime =  DateUtils.getTodayLastMonth(value,mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),35);

			}else{
				mEndTime = DateUtils.getTodayLastYear(value,mEndTv.getText().toString(),DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),11);
			}

			// The end date is written only when it changed; the unchanged value is left untouched.
			if(!TextUtils.equals(mEndTime,mEndTv.getText())){
				mEndTime = DateUtils.getDateEndDay(mEndTime,"yyyy-MM-dd");
				mEndTv.setText(mEndTime);
			}
		}


      /**
       * The mirror image for an end-date pick: negative counts and the "2000-01-01" bound, with
       * the result snapped to a first day.
       */
      private void hanldeStaticFirstTime(String value,ViewHolder mStaticTimeHolder) {
         String staticTimeVo = mStaticTimeHolder.mDetailTv.getTag().toString();
         String mEndTime = null;
         if(TextUtils.equals(staticTimeVo, "WEEK")){

            mEndTime =  DateUtils.getDifWeek(value,mBeginTv.getText().toString(),"2000-01-01",-11);

         }else if(TextUtils.equals(staticTimeVo, "MONTH")){

            mEndTime =  DateUtils.getTodayLastMonth(value,mBeginTv.getText().toString(),"2000-01-01",-11);

         }else if(TextUtils.equals(staticTimeVo, "QUARTERLY")){

            mEndTime =  DateUtils.getTodayLastMonth(value,mBeginTv.getText().toString(),"2000-01-01",-35);

         }else{
            mEndTime = DateUtils.getTodayLastYear(value,mBeginTv.getText().toString(),"2000-01-01",-11);
         }

         // The begin date is rewritten only when the helper moved it.
         if(!TextUtils.equals(mEndTime,mBeginTv.getText())){
            mEndTime = DateUtils.getDateFirstDay(mEndTime,"yyyy-MM-dd");
            mBeginTv.setText(mEndTime);
         }
      }

   }


   /**
    * The favorite toggle. isCollection is the local state that setOftenStatistics flips; a tap
    * always goes through handleCollection.
    */
   private class CollectionHolder implements View.OnClickListener {
      private boolean isCollection;
      private CheckedTextView mNameTv;
      private View mClickMainV;
      private ImageView iconeIv;

      CollectionHolder(View view) {
         mNameTv = view.findViewById(R.id.tv_collection_state);
         iconeIv = view.findViewById(R.id.img_collect);
         mClickMainV = view.findViewById(R.id.item_collection);
         mClickMainV.setOnClickListener(this);
      }

      /**
       * Updates the flag and redraws the text and icon together, so the two never disagree.
       */
      public void setCollection(boolean isCollect){
         this.isCollection = isCollect;
         setCollectionState(isCollection);
      }

      /**
       * true shows 已收藏 and the collected icon; false shows 收藏 and the uncollected icon.
       */
      private void setCollectionState(boolean isCollect) {
         if (isCollect) {
            mNameTv.setText("已收藏");
            iconeIv.setImageResource(R.mipmap.ic_collection);
         } else {
            mNameTv.setText("收藏");
            iconeIv.setImageResource(R.mipmap.ic_uncollection);
         }
      }

      @Override
      public void onClick(View v) {
         // The server call and the dialogs are handled in the outer class, which reads this
         // holder's isCollection.
         handleCollection();
      }
   }
}
