/*
 * Shows a filter popup for process lists whose visible rows depend on the screen id passed to the
 * constructor. The rows are single-choice option grids, a year/month picker, an applicant chooser,
 * a search-by-number box, a two-level fund-class picker and a favourite toggle. Construction
 * inflates the layout, fills every option list and binds the adapters, after which the host can
 * seed state through setDefaultDate, setValues, setValueType and setApplicationDefaul. Each row
 * keeps its shown label as a TextView's text and the id to send as that view's tag. setDataback
 * turns these into a QueryProcessPageListReq passed to the Callback, while the favourite toggle
 * builds a per-screen SetOftenStatisticsReq, sends it over the network and flips its checked state
 * on success.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ChooseApplicantByCompanyActivity;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 流程查询的筛选器 包括我的申请、我已处理
 */
public class FilterPopWindowForProcess extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, View.OnKeyListener {
    /**
     * Receives results. Confirm and search do nothing at all while it is null, so the popup stays
     * open; the favourite success path checks it before notifying.
     */
    private Callback mCallback;
    private BaseActivity mActivity;
    private Context mContext;
    /**
     * Inflated root of the popup; every row lookup by id and every visibility check in
     * viewIsVisibility goes through it.
     */
    private View contentView;
    /**
     * Set once by calWidthAndHeight before setWidth is applied; only the width is computed, the
     * height stays at mHeight.
     */
    private int mWidth;
    /**
     * Screen id given at construction. It decides which rows showFilterView turns visible, the
     * state row's label and options, which favourite request builder setOftenStatistics uses, and
     * the module string from getModule.
     */
    private int mShowViewId;
    /**
     * mAuthType, mState, mStartDate and mGoal hold the entry defaults stored by setDefaultDate;
     * resetAll restores the rows to them and searchId sends them unchanged next to the typed
     * number.
     */
    private String mAuthType;
    private String mState;
    private String mStartDate;
    private String mGoal;
    /**
     * Naming dialog for a new favourite, created on first use; its listener is bound only at
     * creation, so later shows reuse the same listener.
     */
    private OftenStatisticsDialog dialog;
    /**
     * Confirmation dialog for removing a favourite, created lazily and reused;
     * showDoAddProcessDialog resets its texts and callback on every use.
     */
    private PromptDialog mPromptDialog;

    /**
     * Its collectTv checked state is the only record of whether the current filter is a favourite;
     * it picks add or remove, the statisticsOnOff value and the success toast.
     */
    private ViewHolderForCollection collectionView;
    private ViewHolderForSearch processId;
    private FilterAttributeNameVo processStartDate;
    private FilterAttributeNameVo processAuthType;
    private FilterAttributeNameVo processState;
    private FilterAttributeNameVo processGoal;
    /**
     * Options are filled and bound in initData, but none of the show*View methods change this
     * row's visibility.
     */
    private FilterAttributeNameVo processIsAutoTyp;
    /**
     * Applicant row without a grid: selectName text shows the chosen name, and its tag holds the
     * chosen id or "ALL" for no restriction.
     */
    private ViewHolderForAlc processWorkerId;
    private TextView filterReset;
    private FilterAttrsAdapterByProcess processStartDateAdapter;
    private FilterAttrsAdapterByProcess processAuthTypeAdapter;
    private FilterAttrsAdapterByProcess processGoalAdapter;
    private FilterAttrsAdapterByProcess processStateAdapter;
    private FilterAttrsAdapterByProcess processIsAutoTypAdapter;
    private TextView filterSure;
    //常用统计名称
    private String oftenStatisticsName;

    /**
     * The popup fills the parent's height; only the width is derived from the screen.
     */
    private int mHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Level picker in single-select mode; its detail view's tag carries the chosen level id (null
     * for the all-levels entry) into req.grade.
     */
    private NewViewHolder mTypeClassHolder;
    /**
     * Fund-class picker filled by handleSelectItem from mTypeRes for the chosen level; it switches
     * to multi-select once filled, and its checked entries become req.capitalId.
     */
    private NewViewHolder mTypeClassSubHolder;
    /**
     * Null when the three-argument constructor is not used; handleSelectItem then returns at once,
     * so the fund-class sub-row is never filled.
     */
    private GetClassTypeRes mTypeRes;
    /**
     * Year and month TextViews of the date picker; both empty means no start-date limit, and both
     * filled means the first day of that month.
     */
    private TimeSelectViewHolder timeSelectViewHolder;

    /**
     * Fields are assigned before initView and initData because both read mShowViewId for labels,
     * visible rows and state options.
     */
    public FilterPopWindowForProcess(BaseActivity context, int showAvtivity) {
        mActivity = context;
        mContext = context;
        mShowViewId = showAvtivity;
        initView();
        initData();
    }

    /**
     * Same as the two-argument constructor but keeps the class-type response first, so level
     * selections can fill the fund-class sub-row.
     */
    public FilterPopWindowForProcess(BaseActivity context, int showAvtivity, GetClassTypeRes typeRes) {
        mActivity = context;
        mContext = context;
        mShowViewId = showAvtivity;
        mTypeRes = typeRes;
        initView();
        initData();
    }

    /**
     * Hides the favourite row and its paired lin_ view; call it after construction, since
     * showFilterView may already have made them visible.
     */
    public void hideColl() {
        //隐藏“常用统计”行
        contentView.findViewById(R.id.collection_item).setVisibility(View.GONE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.GONE);
    }

    /**
     * 初始化行布局
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout_ attributes are not applied; the
        // popup's setWidth and setHeight decide its size.
        contentView = inflater.inflate(R.layout.pop_filter_for_process, null);
        // Row holders are created first with empty option lists; their adapters are created
        // further down and filled and bound in initData.
        processAuthType = initRowView(contentView, R.id.process_authType, R.mipmap.sort_common_down, "按收款银行类型");
        processIsAutoTyp = initRowView(contentView, R.id.process_is_auto_type, R.mipmap.sort_common_down, "按审批方式");
        //8008：我已处理
        if (mShowViewId == 8008) {
            processState = initRowView(contentView, R.id.process_state, R.mipmap.sort_common_down, "按本人审批结果");
        } else {
            processState = initRowView(contentView, R.id.process_state, R.mipmap.sort_common_down, "按流程进度");
        }
        processStartDate = initRowView(contentView, R.id.process_start_date, R.mipmap.sort_common_down, "按费用申请时间");
        processGoal = initRowView(contentView, R.id.process_is_goal, R.mipmap.sort_common_down, "按申请目的");
        processWorkerId = initRowViewForAlc(contentView, R.id.process_worker_id, R.mipmap.ic_arrow_right, "筛选申请人");
        // The date grid uses two columns; the other grids keep the column count from the layout.
        processStartDate.viewHolder.arrtGridListView.setNumColumns(2);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
        //常用统计
        collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");
        processId = initSearchView(contentView, R.id.process_id, "按序号搜索");
        // Runs once the holders above exist; it only switches views to VISIBLE, so holder creation
        // does not depend on which rows show.
        showFilterView(mShowViewId);

        LinearLayout.LayoutParams params;
        mTypeClassHolder = new NewViewHolder(contentView.findViewById(R.id.type_class));
        // The cast assumes the level row sits in a LinearLayout; its top margin is zeroed, while
        // the sub-row keeps the margin from its layout.
        params = (LinearLayout.LayoutParams) mTypeClassHolder.mMainV.getLayoutParams();
        params.topMargin = 0;
        mTypeClassHolder.mMainV.setLayoutParams(params);
        mTypeClassHolder.mNoDataTv.setText("没有资金分类层级数据");
        mTypeClassHolder.mLoadDataTv.setText("正在加载资金分类层级数据");
        mTypeClassHolder.mNameTv.setText("资金分类层级");
        mTypeClassHolder.mErrorBtn.setText("请重试");

        mTypeClassSubHolder = new NewViewHolder(contentView.findViewById(R.id.type_class_sub));
        mTypeClassSubHolder.mNoDataTv.setText("没有按资金分类数据");
        mTypeClassSubHolder.mLoadDataTv.setText("正在加载按资金分类数据");
        mTypeClassSubHolder.mNameTv.setText("按资金分类");
        mTypeClassSubHolder.mErrorBtn.setText("请重试");

        // Five separate adapter instances; setFilterAttributeItem compares them by identity with
        // processStartDateAdapter to choose the last argument it passes.
        processAuthTypeAdapter = new FilterAttrsAdapterByProcess(mActivity);
        processIsAutoTypAdapter = new FilterAttrsAdapterByProcess(mActivity);
        processStateAdapter = new FilterAttrsAdapterByProcess(mActivity);
        processStartDateAdapter = new FilterAttrsAdapterByProcess(mActivity);
        processGoalAdapter = new FilterAttrsAdapterByProcess(mActivity);
        // Only the applicant row is clickable as a whole; the grid rows get their click listeners
        // in setFilterAttributeItem.
        contentView.findViewById(R.id.process_worker_id).setOnClickListener(this);
        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);
        searchButtonOnClickListener();
        // Both a click and a touch listener go on the search button; the touch listener returns
        // false, so the click still fires after the colour change.
        searchButtonOnTouchListener();
        // Must run before setWidth, which reads the mWidth computed here.
        calWidthAndHeight(mActivity);
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focusable so the popup receives key events for onKey and the search EditText can take
        // input; outside touches do not dismiss it.
        setFocusable(true);
        setOutsideTouchable(false);
        // Applies the size and flag changes made above to the popup.
        update();
        setOnDismissListener(this);
        // The back key reaches onKey through contentView, which dismisses the popup.
        contentView.setOnKeyListener(this);
        // Built last; setValues, onClick, setDataback and the favourite builders read its year and
        // month views, which exist once the constructor returns.
        timeSelectViewHolder = new TimeSelectViewHolder(contentView.findViewById(R.id.time_select), "按费用申请时间");
    }

    /**
     * 将相关数据填入
     */
    private void initData() {
        // Option lists are filled before binding because setFilterAttributeItem reads each list's
        // size to decide whether the expand arrow shows.
        setProcessAuthType(processAuthType);
        setProcessIsAutoTyp(processIsAutoTyp);
        setProcessState(processState);
        setProcessStartDate(processStartDate);
        setProcessIsGoal(processGoal);
        setFilterAttributeItem(processAuthTypeAdapter, processAuthType);
        setFilterAttributeItem(processIsAutoTypAdapter, processIsAutoTyp);
        setFilterAttributeItem(processStateAdapter, processState);
        setFilterAttributeItem(processStartDateAdapter, processStartDate);
        setFilterAttributeItem(processGoalAdapter, processGoal);

        // Parallel arrays: a null id is the all-levels entry that hides the sub-row, digit ids
        // match a class's grade, and "0" selects classes whose end flag is "1" in
        // handleSelectItem.
        initViewHolderData(new String[]{"全部资金分类", "一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"},
                new String[]{null, "1", "2", "3", "4", "5", "0"},
                false, mTypeClassHolder);
        // The level grid always keeps its expand toggle visible.
        mTypeClassHolder.isHideUpOrDown(false);
    }

    /**
     * Builds a fresh list from the parallel arrays, so valuesIds must be at least as long as
     * values. The holder's old list and its checked flags are dropped, and the adapter is
     * refreshed with the given open flag.
     */
    private void initViewHolderData(String[] values, String[] valuesIds, boolean isOpen, NewViewHolder viewHolder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        FilterPopupWindowByPie.FilterAttributeVo vo;
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(value);
            vo.setGoodsAndValId(valuesIds[i]);
            lists.add(vo);
        }
        // The grid is made visible here; handleSelectItem hides it again when a level has no
        // classes.
        viewHolder.mGv.setVisibility(View.VISIBLE);

        //for update gridview
        viewHolder.isOpen = isOpen;
        // onItemClick, setValueType and setDataback all read this list, so replacing it resets
        // every checked flag.
        viewHolder.lists = lists;
        viewHolder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * Uses one string for both the row title and the input hint.
     */
    private ViewHolderForSearch initSearchView(View parentView, int viewResId, String searchTitle) {
        View view = parentView.findViewById(viewResId);
        ViewHolderForSearch searchView = new ViewHolderForSearch(view);
        searchView.searchTitle.setText(searchTitle);
        searchView.searchWord.setHint(searchTitle);
        return searchView;
    }

    /**
     * 常用统计
     *
     * @param parentView 父布局
     * @param viewResId  该行的id
     * @param titleName  该的名称
     * @return ViewHolderForCollection
     */
    private ViewHolderForCollection initCollectView(View parentView, int viewResId, String titleName) {
        View view = parentView.findViewById(viewResId);
        ViewHolderForCollection collectView = new ViewHolderForCollection(view);
        collectView.collectTitle.setText(titleName);
        // The click goes to the inner item_collection view, which onClick handles under
        // R.id.item_collection, not to the whole row.
        collectView.collectLinear.setOnClickListener(this);
        return collectView;
    }

    /**
     * Wraps the row view in a FilterAttributeNameVo with an empty option list; direction is the
     * arrow drawable shown at the start.
     */
    private FilterAttributeNameVo initRowView(View parentView, int viewResId, int direction, String titleName) {
        View view = parentView.findViewById(viewResId);
        FilterAttributeNameVo filterAttributeNameVo = new FilterAttributeNameVo(view);
        filterAttributeNameVo.viewHolder.attrName.setText(titleName);
        filterAttributeNameVo.viewHolder.attrImg.setImageResource(direction);
        return filterAttributeNameVo;
    }

    private ViewHolderForAlc initRowViewForAlc(View parentView, int viewResId, int direction, String titleName) {
        View view = parentView.findViewById(viewResId);
        ViewHolderForAlc viewHolder = new ViewHolderForAlc(view);
        viewHolder.attrName.setText(titleName);
        viewHolder.attrImg.setImageResource(direction);
        // The default label "全部" with tag "ALL" makes setDataback send a null workerId, meaning no
        // applicant filter.
        viewHolder.selectName.setText("全部");
        viewHolder.selectName.setTag("ALL");
        return viewHolder;
    }

    /**
     * 设置默认数据
     *
     * @param authType  账户类型
     * @param state     流程状态
     * @param startDate 申请时间
     * @param goal      申请目的
     */
    public void setDefaultDate(String authType, String state, String startDate, String goal) {
        // Only stores the values, without touching any row; they take effect on resetAll, on
        // searchId, or when passed to resetValues.
        mAuthType = authType;
        mState = state;
        mStartDate = startDate;
        mGoal = goal;
    }

    public void setApplicationDefaul(String workName, String workId) {
        //工号为空不处理
        if (TextUtils.isEmpty(workId)) {
            return;
        }
        processWorkerId.selectName.setText(workName);
        processWorkerId.selectName.setTag(workId);
    }

    /**
     * 设置默认数据
     *
     * @param authType            账户类型
     * @param state               流程状态
     * @param startDate           申请时间
     * @param goal                申请目的
     * @param statisticsOnOff     是否加入常用统计
     */
    public void setValues(String authType, String state, String startDate, String goal, String statisticsOnOff) {
        // Each block checks the option whose id equals the given value, copies its label into the
        // row, rebinds the grid and stores the value as the tag. Other options keep their checked
        // flags, and the tag is set even when no option matches.
        if (!TextUtils.isEmpty(authType)) {
            List<FilterAttributeVo> authTypeVos = processAuthType.getSaleVo();
            for (FilterAttributeVo vo : authTypeVos) {
                if (authType.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    processAuthType.viewHolder.selectName.setText(vo.value);
                }
            }
            setFilterAttributeItem(processAuthTypeAdapter, processAuthType);
            processAuthType.viewHolder.selectName.setTag(authType);
        }
        if (!TextUtils.isEmpty(state)) {
            List<FilterAttributeVo> authTypeVos = processState.getSaleVo();
            for (FilterAttributeVo vo : authTypeVos) {
                if (state.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    processState.viewHolder.selectName.setText(vo.value);
                }
            }
            setFilterAttributeItem(processStateAdapter, processState);
            processState.viewHolder.selectName.setTag(state);
        }
        // An empty start date becomes "ALL", which matches the "全部时间" option added first in
        // setProcessStartDate.
        if (TextUtils.isEmpty(startDate)) {
            startDate = "ALL";
        }
        List<FilterAttributeVo> authTypeVos = processStartDate.getSaleVo();
        for (FilterAttributeVo vo : authTypeVos) {
            if (startDate.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStartDate.viewHolder.selectName.setText(vo.value);
            }
        }
        setFilterAttributeItem(processStartDateAdapter, processStartDate);
        processStartDate.viewHolder.selectName.setTag(startDate);
        if (!"ALL".equals(startDate)) {
            // A date id from setProcessStartDate has the form yyyy-MM-dd, so it splits on '-' into
            // year, two-digit month and day; the two-digit month matches the picker's "01".."12"
            // list.
            String[] split = startDate.split("[年月-]+");
            if (split.length < 2) {
                // Returning here leaves the goal row, the favourite state and the date-row hiding
                // below unchanged.
                return;
            }
            timeSelectViewHolder.setText(split[0], split[1]);
        }
        if (!TextUtils.isEmpty(goal)) {
            List<FilterAttributeVo> authTypeVos1 = processGoal.getSaleVo();
            for (FilterAttributeVo vo : authTypeVos1) {
                if (goal.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    processGoal.viewHolder.selectName.setText(vo.value);
                }
            }
            setFilterAttributeItem(processGoalAdapter, processGoal);
            processGoal.viewHolder.selectName.setTag(goal);
        }
        // "1" means the filter is already a favourite, so the toggle starts checked and a tap will
        // offer removal.
        if ("1".equals(statisticsOnOff)) {
            collectionView.collectTv.setChecked(true);
        } else {
            collectionView.collectTv.setChecked(false);
        }
        // Refreshes the icon and the "已收藏"/"收藏" text to match the checked state just set.
        setCollectionState(collectionView.collectTv.isChecked());
        //隐藏申请日期
        contentView.findViewById(R.id.process_start_date).setVisibility(View.GONE);
        contentView.findViewById(R.id.lin_process_start_date).setVisibility(View.GONE);
    }

    public void setValueType(QueryProcessPageListReq req) {
        // An empty grade selects the first level entry (the all-levels one); otherwise the entry
        // whose id equals grade is selected. Both branches update the detail text, tag and
        // lastIndex, then call handleSelectItem.
        if (TextUtils.isEmpty(req.grade)) {
            for (int i = 0; i < mTypeClassHolder.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo lVo = mTypeClassHolder.lists.get(i);
                if (i == 0) {
                    lVo.setChecked(true);
                    mTypeClassHolder.mDetailTv.setText(lVo.getValue());
                    mTypeClassHolder.mDetailTv.setTag(lVo.getGoodsAndValId());
                    mTypeClassHolder.lastIndex = i;
                    // handleSelectItem rebuilds the sub-row here, before the capitalId loop below
                    // checks entries in that new list.
                    handleSelectItem(mTypeClassHolder, lVo);
                } else {
                    lVo.setChecked(false);
                }
            }
            mTypeClassHolder.adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mTypeClassHolder.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo lVo = mTypeClassHolder.lists.get(i);
                if (TextUtils.equals(req.grade, lVo.getGoodsAndValId())) {
                    lVo.setChecked(true);
                    mTypeClassHolder.mDetailTv.setText(lVo.getValue());
                    mTypeClassHolder.mDetailTv.setTag(lVo.getGoodsAndValId());
                    mTypeClassHolder.lastIndex = i;
                    handleSelectItem(mTypeClassHolder, lVo);
                } else {
                    lVo.setChecked(false);
                }
            }
            mTypeClassHolder.adapter.notifyDataSetChanged();

            // Nested match: each requested id checks the sub entries with that id and appends
            // their names. Two matches named A and B give "A,B,", which is trimmed to "A,B".
            if (mTypeClassSubHolder.lists.size() > 0 && req.capitalId.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (String id : req.capitalId) {
                    for (FilterPopupWindowByPie.FilterAttributeVo lVo : mTypeClassSubHolder.lists) {
                        if (TextUtils.equals(id, lVo.getGoodsAndValId())) {
                            lVo.setChecked(true);
                            buffer.append(lVo.getValue() + ",");
                        }
                    }
                }
                // When nothing matched, the detail text stays as handleSelectItem cleared it.
                if (buffer.length() > 0) {
                    mTypeClassSubHolder.mDetailTv.setText(buffer.substring(0, buffer.length() - 1));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Four ids are handled: reset, confirm, favourite toggle and the applicant row.
        switch (v.getId()) {
            case R.id.filter_reset: {
                // 返回默认值
                resetAll();
                break;
            }

            case R.id.filter_sure: {
                // 数据回抛
                if (viewIsVisibility(R.id.process_authType)) {
                    if (TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText())) {
                        App.showToast("请选择业务类型");
                        return;
                    }
                }
                if (viewIsVisibility(R.id.process_is_auto_type)) {
                    if (TextUtils.isEmpty(processIsAutoTyp.viewHolder.selectName.getText())) {
                        App.showToast("请选择审批方式");
                        return;
                    }
                }
                if (viewIsVisibility(R.id.process_state)) {
                    if (TextUtils.isEmpty(processState.viewHolder.selectName.getText())) {
                        App.showToast("请选择费用状态");
                        return;
                    }
                }
                //申请日期显示且未选时跳过以下校验
                if (!viewIsVisibility(R.id.process_start_date) || !TextUtils.isEmpty(processStartDate.viewHolder.selectName.getText())) {
                    if (viewIsVisibility(R.id.process_is_goal)) {
                        if (TextUtils.isEmpty(processGoal.viewHolder.selectName.getText())) {
                            App.showToast("请选择申请目的");
                            return;
                        }
                    }
                    // Year and month must be both set or both empty, because setDataback parses
                    // both whenever either one is filled.
                    if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && !TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
                        App.showToast("请选择年");
                        return;
                    }
                    if (!TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
                        App.showToast("请选择月");
                        return;
                    }
                }
                // With no callback the tap is ignored and the popup stays open.
                if (mCallback != null) {
                    setDataback();
                    dismiss();
                }
                break;
            }

            // 收藏或取消常用统计
            case R.id.item_collection: {
                // The same checks as confirm run first, because the favourite builders parse the
                // year and month the same way setDataback does.
                if (viewIsVisibility(R.id.process_authType)) {
                    if (TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText())) {
                        App.showToast("请选择业务类型");
                        return;
                    }
                }
                if (viewIsVisibility(R.id.process_is_auto_type)) {
                    if (TextUtils.isEmpty(processIsAutoTyp.viewHolder.selectName.getText())) {
                        App.showToast("请选择审批方式");
                        return;
                    }
                }
                if (viewIsVisibility(R.id.process_state)) {
                    if (TextUtils.isEmpty(processState.viewHolder.selectName.getText())) {
                        App.showToast("请选择费用状态");
                        return;
                    }
                }
                //申请日期显示且未选时跳过以下校验
                if (!viewIsVisibility(R.id.process_start_date) || !TextUtils.isEmpty(processStartDate.viewHolder.selectName.getText())) {
                    if (viewIsVisibility(R.id.process_is_goal)) {
                        if (TextUtils.isEmpty(processGoal.viewHolder.selectName.getText())) {
                            App.showToast("请选择申请目的");
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && !TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
                        App.showToast("请选择年");
                        return;
                    }
                    if (!TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
                        App.showToast("请选择月");
                        return;
                    }
                }
                // Unchecked means not yet a favourite, so the user is first asked for a name; the
                // listener stores it and sends the add request.
                if (!collectionView.collectTv.isChecked()) {
                    if (dialog == null) {
                        dialog = new OftenStatisticsDialog(mActivity);
                        dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {

                            @Override
                            public void getOftenStatisticsName(String name) {
                                // Kept in the field, so later favourite requests from this window
                                // reuse this name as their explain text.
                                oftenStatisticsName = name;
                                setOftenStatistics();
                            }

                            @Override
                            public void dismiss() {
                            }
                        });
                    }
                    dialog.show();
                } else {
                    // Checked means already a favourite, so removal needs confirmation; the
                    // confirm button sends statisticsOnOff "0".
                    showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
                }
                break;
            }
            case R.id.process_worker_id: {
                // Request code 7000; the result goes to the hosting activity, not to this window,
                // and setApplicationData writes a chosen name and id into the applicant row.
                mActivity.startActivityForResult(ChooseApplicantByCompanyActivity.getLaunchIntent(mActivity,"选择申请人"), 7000);
                break;
            }
        }
    }

    private void showDoAddProcessDialog(String content) {
        //常用统计提示
        if (mPromptDialog == null) {
            // Created once; the title, message, buttons and callback are set again on every call,
            // so each call's callback replaces the previous one.
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // Sends the favourite request; since the toggle is checked at this point, the
                // builders set statisticsOnOff to "0".
                setOftenStatistics();
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /** 重置所有筛选条件 */
    private void resetAll() {
        // Rows are cleared first and the entry defaults are applied afterwards, so the defaults
        // stored by setDefaultDate are what remains checked.
        processId.searchWord.setText("");
        clearedOutChoose(processAuthTypeAdapter, processAuthType);
        clearedOutChoose(processStateAdapter, processState);
        clearedOutChoose(processStartDateAdapter, processStartDate);
        clearedOutChoose(processGoalAdapter, processGoal);
        // The applicant returns to "全部"/"ALL", the same default that initRowViewForAlc sets.
        processWorkerId.selectName.setText("全部");
        processWorkerId.selectName.setTag("ALL");
        //恢复进入时的显示状态
        resetValues(mAuthType, mState, mStartDate, mGoal);
        //清空时间筛选
        timeSelectViewHolder.mMonthTv.setText(null);
        timeSelectViewHolder.mYearTv.setText(null);

        //资金分类
        setValueType(new QueryProcessPageListReq());
    }

    /**
     * 恢复默认数据
     *
     * @param authType  账户类型
     * @param state     流程状态
     * @param startDate 申请时间
     * @param goal      申请目的
     */
    public void resetValues(String authType, String state, String startDate, String goal) {
        // Same matching as the first part of setValues, but it never touches the date picker, the
        // favourite toggle or the date row's visibility.
        if (!TextUtils.isEmpty(authType)) {
            List<FilterAttributeVo> authTypeVos = processAuthType.getSaleVo();
            for (FilterAttributeVo vo : authTypeVos) {
                if (authType.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    processAuthType.viewHolder.selectName.setText(vo.value);
                }
            }
            setFilterAttributeItem(processAuthTypeAdapter, processAuthType);
            processAuthType.viewHolder.selectName.setTag(authType);
        }
        if (!TextUtils.isEmpty(state)) {
            List<FilterAttributeVo> authTypeVos = processState.getSaleVo();
            for (FilterAttributeVo vo : authTypeVos) {
                if (state.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    processState.viewHolder.selectName.setText(vo.value);
                }
            }
            setFilterAttributeItem(processStateAdapter, processState);
            processState.viewHolder.selectName.setTag(state);
        }
        if (TextUtils.isEmpty(startDate)) {
            startDate = "ALL";
        }
        List<FilterAttributeVo> authTypeVos = processStartDate.getSaleVo();
        for (FilterAttributeVo vo : authTypeVos) {
            if (startDate.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStartDate.viewHolder.selectName.setText(vo.value);
            }
        }
        setFilterAttributeItem(processStartDateAdapter, processStartDate);
        processStartDate.viewHolder.selectName.setTag(startDate);
        if (!TextUtils.isEmpty(goal)) {
            List<FilterAttributeVo> authTypeVos1 = processGoal.getSaleVo();
            for (FilterAttributeVo vo : authTypeVos1) {
                if (goal.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    processGoal.viewHolder.selectName.setText(vo.value);
                }
            }
            setFilterAttributeItem(processGoalAdapter, processGoal);
            processGoal.viewHolder.selectName.setTag(goal);
        }
    }

    /**
     * Empties the label and tag and unchecks every option, so the confirm checks treat the row as
     * unchosen until something is selected again.
     */
    private void clearedOutChoose(FilterAttrsAdapterByProcess adapter, FilterAttributeNameVo filterAttributeNameVo) {
        filterAttributeNameVo.viewHolder.selectName.setText("");
        filterAttributeNameVo.viewHolder.selectName.setTag("");
        List<FilterAttributeVo> filterAttributeVos = filterAttributeNameVo.getSaleVo();
        for (FilterAttributeVo vo : filterAttributeVos) {
            vo.setChecked(false);
        }
        setFilterAttributeItem(adapter, filterAttributeNameVo);
    }

    /**
     * Builds the request from the rows: an empty label sends "", otherwise the tag id is sent. It
     * is only called from confirm after the callback null check.
     */
    public void setDataback() {
        QueryProcessPageListReq req = new QueryProcessPageListReq();

        req.state = TextUtils.isEmpty(processState.viewHolder.selectName.getText()) ? "" : processState.viewHolder.selectName.getTag().toString();
        req.authType = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getTag().toString();
        req.isAutoTyp = TextUtils.isEmpty(processIsAutoTyp.viewHolder.selectName.getText()) ? "" : processIsAutoTyp.viewHolder.selectName.getTag().toString();
        req.purpose = TextUtils.isEmpty(processGoal.viewHolder.selectName.getText()) ? "" : processGoal.viewHolder.selectName.getTag().toString();

        if (!TextUtils.isEmpty(processWorkerId.selectName.getText())) {
            // The "ALL" tag becomes a null workerId (no filter); an empty label sends "".
            req.workerId = "ALL".equals(processWorkerId.selectName.getTag()) ? null : processWorkerId.selectName.getTag().toString();
        } else {
            req.workerId = "";
        }
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            req.startDate = null;
        } else {
            Calendar calendar = Calendar.getInstance();
            // Worked trace: month text "03" parses to 3 and becomes Calendar.MONTH 2, because
            // months are zero-based. Setting the day to 1 makes the formatted result the first day
            // of the chosen month in yyyy-MM-dd form.
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            req.startDate = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }
        //资金分类
        req.grade = mTypeClassHolder.mDetailTv.getTag() != null ? mTypeClassHolder.mDetailTv.getTag().toString() : null;
        // capitalId is taken from the sub entries' checked flags, not from the comma-joined detail
        // text.
        if (mTypeClassSubHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo lVo : mTypeClassSubHolder.lists) {
                if (lVo.isChecked()) {
                    req.capitalId.add(lVo.getGoodsAndValId());
                }
            }
        }

        mCallback.onSureButtonClick(req);
    }

    /**
     * Unlike setApplicationDefaul, this writes even an empty id into the applicant row.
     */
    public void setApplicationData(String name, String id) {
        processWorkerId.selectName.setText(name);
        processWorkerId.selectName.setTag(id);
    }

    /**
     * 设置回调
     *
     * @param callback 点击回调
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    // 背景变暗效果
    public void setBackgroundAlpha(Activity context, float bgAlpha) {
        // Adjusts the given activity's window: alpha 1 clears the dim flag and any other value
        // adds it; the comparison is exact equality with 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    //改变背景变暗效果
    @Override
    public void onDismiss() {
        // Restores a fully opaque, undimmed activity window whenever the popup closes, however it
        // was dismissed.
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1f);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back-key press dismisses the popup; returning true consumes every key event,
        // including releases and other keys.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return true;
    }

    public void setFilterAttributeItem(final FilterAttrsAdapterByProcess adapter, final FilterAttributeNameVo nameVo) {
        // Sets the adapter again on every call and replaces both listeners, so calling this
        // repeatedly from setValues and the reset paths adds no duplicates.
        nameVo.viewHolder.arrtGridListView.setAdapter(adapter);
        // Identity check: only the start-date adapter gets 4 as the last argument, every other row
        // gets 3; the same choice repeats in both listeners below.
        if (adapter == processStartDateAdapter) {
            adapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo(), 4);
        } else {
            adapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo(), 3);
        }

        // The arrow shows only for rows with more than three options: the auth row (three options)
        // hides it, while the 8009 state row (seven) shows it.
        if (nameVo.getSaleVo().size() <= 3) {
            nameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            nameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }

        nameVo.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped option and unchecks the rest, so at most one stays checked;
                // tapping the checked option leaves none checked.
                nameVo.saleVo.get(position).setChecked(!nameVo.saleVo.get(position).isChecked());
                for (int i = 0; i < nameVo.saleVo.size(); i++) {
                    if (i != position) {
                        nameVo.saleVo.get(i).setChecked(false);
                    }
                }
                // The label and tag follow the tapped option; when it ends unchecked both become
                // empty, which the confirm checks read as unchosen.
                if (nameVo.saleVo.get(position).isChecked()) {
                    nameVo.viewHolder.selectName.setText(nameVo.saleVo.get(position).getValue());
                    nameVo.viewHolder.selectName.setTag(nameVo.saleVo.get(position).getGoodsAndValId());
                } else {
                    nameVo.viewHolder.selectName.setText("");
                    nameVo.viewHolder.selectName.setTag("");
                }
                if (adapter == processStartDateAdapter) {
                    adapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo(), 4);
                } else {
                    adapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo(), 3);
                }
            }
        });
        nameVo.viewHolder.attrTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the flip: an expanded row shows the
                // down arrow as it collapses.
                if (nameVo.isNameIsChecked()) {
                    nameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    nameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                nameVo.setNameIsChecked(!nameVo.isNameIsChecked());
                if (adapter == processStartDateAdapter) {
                    adapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo(), 4);
                } else {
                    adapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo(), 3);
                }
            }
        });
    }

    private void searchButtonOnClickListener() {
        processId.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search box only shows a toast; nothing is sent.
                if (TextUtils.isEmpty(processId.searchWord.getText())) {
                    App.showToast("请输入序号");
                    return;
                }
                // With no callback, the search is not sent and the keyboard is not toggled.
                if (null != mCallback) {
                    searchId();
                    toggleSoftInput();
                }
            }
        });
    }

    private void searchButtonOnTouchListener() {
        processId.searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Text turns white while pressed and returns to the accent colour on move
                        // or release; returning false lets the click listener still run.
                        processId.searchButton.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        processId.searchButton.setTextColor(Color.parseColor("#fc6663"));
                        break;
                    case MotionEvent.ACTION_UP:
                        processId.searchButton.setTextColor(Color.parseColor("#fc6663"));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Only the typed number comes from the UI; state, auth type, start date and goal are the
     * stored entry defaults, not the rows' current choices, and the applicant is always unset.
     */
    private void searchId() {
        QueryProcessPageListReq req = new QueryProcessPageListReq();

        req.transId = processId.searchWord.getText().toString();
        req.state = mState;
        req.authType = mAuthType;
        req.workerId = null;
        req.startDate = mStartDate;
        req.purpose = mGoal;

        mCallback.onSureButtonClick(req);
        // Sends and then closes the popup, like a confirmed filter.
        dismiss();
    }

    private void setCollectionState(boolean flag) {
        // Chooses the icon and text for favourited or not; the checked state itself is changed by
        // the caller.
        if (flag) {
            collectionView.collectImg.setImageResource(R.mipmap.ic_collection);
            collectionView.collectTv.setText("已收藏");
        } else {
            collectionView.collectImg.setImageResource(R.mipmap.ic_uncollection);
            collectionView.collectTv.setText("收藏");
        }
    }

    /**
     * 构建“我的申请”的常用统计请求
     */
    private SetOftenStatisticsReq getOftenStatisticsByMy() {
        // Request for the own-applications screen: state and isAutoTyp are fixed values, both
        // userId and workerId are the session user, and auth type, goal and date come from the
        // rows.
        QueryProcessPageListReq req = new QueryProcessPageListReq();

        req.userId = App.getInstance().mSession.userId;
        req.workerId = App.getInstance().mSession.userId;

        req.state = "0";
        req.isAutoTyp = "3";
        req.authType = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getTag().toString();
        req.purpose = TextUtils.isEmpty(processGoal.viewHolder.selectName.getText()) ? "" : processGoal.viewHolder.selectName.getTag().toString();
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            req.startDate = null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            req.startDate = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        SetOftenStatisticsReq mOftenStatisticsReq = new SetOftenStatisticsReq();
        // Readable auth label with the "账户" suffix added, or "" when no auth option is chosen; it
        // is used only in the generated explain text.
        String processAuthType_Up = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getText().toString() + "账户";//处理业务类型

        // Readable date for the explain text: "全部时间" when both year and month are empty, otherwise
        // the first day of that month in yyyy-MM-dd form.
        String processStartDate_Up;
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            processStartDate_Up = "全部时间";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            processStartDate_Up = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        String classType;
        //资金分类
        if (mTypeClassHolder.mDetailTv.getTag() == null) {
            classType = "全部资金分类";
        } else {
            classType = mTypeClassHolder.mDetailTv.getText().toString();
            classType = TextUtils.isEmpty(mTypeClassSubHolder.mDetailTv.getText()) ? classType + ":全部" : classType + ":" + mTypeClassSubHolder.mDetailTv.getText();
        }
        req.grade = mTypeClassHolder.mDetailTv.getTag() != null ? mTypeClassHolder.mDetailTv.getTag().toString() : null;
        if (mTypeClassSubHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo lVo : mTypeClassSubHolder.lists) {
                if (lVo.isChecked()) {
                    req.capitalId.add(lVo.getGoodsAndValId());
                }
            }
        }

        // Without a stored name the explain text is generated; with no date, auth "个人" and the
        // all-levels entry it reads "全部时间,个人账户,全部资金分类".
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            mOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            mOftenStatisticsReq.explain = processStartDate_Up + "," + processAuthType_Up + "," + classType;
        }

        // If toJson throws, only the stack trace is printed and information is left unassigned.
        try {
            mOftenStatisticsReq.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOftenStatisticsReq.module = getModule();
        mOftenStatisticsReq.machine = "android";
        // Not yet a favourite sends "1" (add); already a favourite sends "0" (remove).
        mOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return mOftenStatisticsReq;
    }

    /**
     * 构建“我已处理”的常用统计请求
     */
    private SetOftenStatisticsReq getOftenStatisticsByHandled() {
        // Request for the handled screen: isAutoTyp is fixed, while state, auth, goal, applicant
        // name and id and date are read from the rows.
        QueryProcessPageListReq req = new QueryProcessPageListReq();

        req.userId = App.getInstance().mSession.userId;

        req.isAutoTyp = "2";
        req.state = TextUtils.isEmpty(processState.viewHolder.selectName.getText()) ? "" : processState.viewHolder.selectName.getTag().toString();
        req.authType = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getTag().toString();
        req.purpose = TextUtils.isEmpty(processGoal.viewHolder.selectName.getText()) ? "" : processGoal.viewHolder.selectName.getTag().toString();
        req.workerName = TextUtils.isEmpty(processWorkerId.selectName.getText()) ? "" : processWorkerId.selectName.getText().toString();
        if (!TextUtils.isEmpty(processWorkerId.selectName.getText())) {
            req.workerId = "ALL".equals(processWorkerId.selectName.getTag()) ? null : processWorkerId.selectName.getTag().toString();
        } else {
            req.workerId = "";
        }

        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            req.startDate = null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            req.startDate = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        SetOftenStatisticsReq mOftenStatisticsReq = new SetOftenStatisticsReq();
        // Maps the state ids of the 8008 option list ("89", "8", "9") to result labels; any other
        // value, including "", gives an empty label.
        String processState_Up = "89".equals(req.state) ? "全部结果" ://流程状态
                "8".equals(req.state) ? "审批通过" :
                        "9".equals(req.state) ? "审批驳回" : "";
        String processAuthType_Up = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getText().toString() + "账户";//处理业务类型
        String processState_ApprovalResults_Up = "";//申请人
        // The applicant is named only when a real id is chosen, not for an empty label or the
        // "ALL" tag.
        if (!TextUtils.isEmpty(processWorkerId.selectName.getText()) && !"ALL".equals(processWorkerId.selectName.getTag())) {
            //工号为空和为“全部”不处理
            processState_ApprovalResults_Up = processWorkerId.selectName.getText().toString();
        }
        String processStartDate_Up;
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            processStartDate_Up = "全部时间";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            processStartDate_Up = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        String classType;
        //资金分类
        if (mTypeClassHolder.mDetailTv.getTag() == null) {
            classType = "全部资金分类";
        } else {
            classType = mTypeClassHolder.mDetailTv.getText().toString();
            classType = TextUtils.isEmpty(mTypeClassSubHolder.mDetailTv.getText()) ? classType + ":全部" : classType + ":" + mTypeClassSubHolder.mDetailTv.getText();
        }
        req.grade = mTypeClassHolder.mDetailTv.getTag() != null ? mTypeClassHolder.mDetailTv.getTag().toString() : null;
        if (mTypeClassSubHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo lVo : mTypeClassSubHolder.lists) {
                if (lVo.isChecked()) {
                    req.capitalId.add(lVo.getGoodsAndValId());
                }
            }
        }

        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            mOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            // With an applicant chosen, that name and the class text are appended again, giving
            // for example "全部时间,全部结果,公司账户,全部资金分类,<name>,全部资金分类".
            mOftenStatisticsReq.explain = processStartDate_Up + "," + processState_Up + "," + processAuthType_Up + "," + classType;
            if (!TextUtils.isEmpty(processState_ApprovalResults_Up)) {
                mOftenStatisticsReq.explain = mOftenStatisticsReq.explain + "," + processState_ApprovalResults_Up + "," + classType;
            }
        }
        try {
            mOftenStatisticsReq.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOftenStatisticsReq.module = getModule();
        mOftenStatisticsReq.machine = "android";
        //checkbox选中时为0，即关闭统计，未选中时为1
        mOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return mOftenStatisticsReq;
    }

    /**
     * 构建“自动审批”的常用统计请求
     */
    private SetOftenStatisticsReq getOftenStatisticsByAutoHandled() {
        // Request for the auto-approval screen: state and isAutoTyp are fixed values, and the
        // other fields come from the rows as in the handled builder.
        QueryProcessPageListReq req = new QueryProcessPageListReq();

        req.userId = App.getInstance().mSession.userId;

        req.state = "89";
        req.isAutoTyp = "1";
        req.authType = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getTag().toString();
        req.purpose = TextUtils.isEmpty(processGoal.viewHolder.selectName.getText()) ? "" : processGoal.viewHolder.selectName.getTag().toString();
        req.workerName = TextUtils.isEmpty(processWorkerId.selectName.getText()) ? "" : processWorkerId.selectName.getText().toString();
        if (!TextUtils.isEmpty(processWorkerId.selectName.getText())) {
            req.workerId = "ALL".equals(processWorkerId.selectName.getTag()) ? null : processWorkerId.selectName.getTag().toString();
        } else {
            req.workerId = "";
        }
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            req.startDate = null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            req.startDate = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        SetOftenStatisticsReq mOftenStatisticsReq = new SetOftenStatisticsReq();
        String processAuthType_Up = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getText().toString() + "账户";//处理业务类型
        String processState_ApprovalResults_Up = "";//申请人
        if (!TextUtils.isEmpty(processWorkerId.selectName.getText()) && !"ALL".equals(processWorkerId.selectName.getTag())) {
            //工号为空和为“全部”不处理
            processState_ApprovalResults_Up = processWorkerId.selectName.getText().toString();
        }
        String processStartDate_Up;
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            processStartDate_Up = "全部时间";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            processStartDate_Up = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        String classType;
        //资金分类
        if (mTypeClassHolder.mDetailTv.getTag() == null) {
            classType = "全部资金分类";
        } else {
            classType = mTypeClassHolder.mDetailTv.getText().toString();
            classType = TextUtils.isEmpty(mTypeClassSubHolder.mDetailTv.getText()) ? classType + ":全部" : classType + ":" + mTypeClassSubHolder.mDetailTv.getText();
        }
        req.grade = mTypeClassHolder.mDetailTv.getTag() != null ? mTypeClassHolder.mDetailTv.getTag().toString() : null;
        if (mTypeClassSubHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo lVo : mTypeClassSubHolder.lists) {
                if (lVo.isChecked()) {
                    req.capitalId.add(lVo.getGoodsAndValId());
                }
            }
        }

        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            mOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            // Like the handled builder but without a state label: date, auth, class, and then the
            // applicant and class again when an applicant is chosen.
            mOftenStatisticsReq.explain = processStartDate_Up + "," + processAuthType_Up + "," + classType;
            if (!TextUtils.isEmpty(processState_ApprovalResults_Up)) {
                mOftenStatisticsReq.explain = mOftenStatisticsReq.explain + "," + processState_ApprovalResults_Up + "," + classType;
            }
        }
        try {
            mOftenStatisticsReq.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOftenStatisticsReq.module = getModule();
        mOftenStatisticsReq.machine = "android";
        // Same mapping as the other builders, written the other way round: a checked toggle sends
        // "0" and an unchecked one sends "1".
        mOftenStatisticsReq.statisticsOnOff = collectionView.collectTv.isChecked() ? "0" : "1";
        return mOftenStatisticsReq;
    }

    /**
     * 构建“经办”的常用统计请求
     */
    private SetOftenStatisticsReq getOftenStatisticsByOperated() {
        // Request for the operated screen; it sets no isAutoTyp, and the state comes from the row
        // with the 8009 option list.
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = App.getInstance().mSession.userId;
        req.state = TextUtils.isEmpty(processState.viewHolder.selectName.getText()) ? "" : processState.viewHolder.selectName.getTag().toString();
        req.authType = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getTag().toString();
        req.purpose = TextUtils.isEmpty(processGoal.viewHolder.selectName.getText()) ? "" : processGoal.viewHolder.selectName.getTag().toString();
        req.workerName = TextUtils.isEmpty(processWorkerId.selectName.getText()) ? "" : processWorkerId.selectName.getText().toString();
        if (!TextUtils.isEmpty(processWorkerId.selectName.getText())) {
            req.workerId = "ALL".equals(processWorkerId.selectName.getTag()) ? null : processWorkerId.selectName.getTag().toString();
        } else {
            req.workerId = "";
        }
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            req.startDate = null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            req.startDate = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        SetOftenStatisticsReq mOftenStatisticsReq = new SetOftenStatisticsReq();
        String processState_Up;//流程状态
        // The "904" id gets the all-states label; any other chosen state uses its shown label, and
        // no choice gives "".
        if ("904".equals(req.state)) {
            processState_Up = "全部状态";
        } else if (!TextUtils.isEmpty(processState.viewHolder.selectName.getText())) {
            processState_Up = processState.viewHolder.selectName.getText().toString();
        } else {
            processState_Up = "";
        }

        String processAuthType_Up = TextUtils.isEmpty(processAuthType.viewHolder.selectName.getText()) ? "" : processAuthType.viewHolder.selectName.getText().toString() + "账户";//处理业务类型
        String processState_ApprovalResults_Up = "";//申请人
        if (!TextUtils.isEmpty(processWorkerId.selectName.getText()) && !"ALL".equals(processWorkerId.selectName.getTag())) {
            //工号为空和为“全部”不处理
            processState_ApprovalResults_Up = processWorkerId.selectName.getText().toString();
        }
        String processStartDate_Up;
        if (TextUtils.isEmpty(timeSelectViewHolder.mYearTv.getText()) && TextUtils.isEmpty(timeSelectViewHolder.mMonthTv.getText())) {
            //年和月都为空则不限申请时间
            processStartDate_Up = "全部时间";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(timeSelectViewHolder.mYearTv.getText().toString()));
            calendar.set(Calendar.MONTH, Integer.parseInt(timeSelectViewHolder.mMonthTv.getText().toString()) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            processStartDate_Up = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }

        String classType;
        //资金分类
        if (mTypeClassHolder.mDetailTv.getTag() == null) {
            classType = "全部资金分类";
        } else {
            classType = mTypeClassHolder.mDetailTv.getText().toString();
            classType = TextUtils.isEmpty(mTypeClassSubHolder.mDetailTv.getText()) ? classType + ":全部" : classType + ":" + mTypeClassSubHolder.mDetailTv.getText();
        }
        req.grade = mTypeClassHolder.mDetailTv.getTag() != null ? mTypeClassHolder.mDetailTv.getTag().toString() : null;
        if (mTypeClassSubHolder.lists.size() > 0) {
            for (FilterPopupWindowByPie.FilterAttributeVo lVo : mTypeClassSubHolder.lists) {
                if (lVo.isChecked()) {
                    req.capitalId.add(lVo.getGoodsAndValId());
                }
            }
        }

        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            mOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            mOftenStatisticsReq.explain = processStartDate_Up + "," + processState_Up + "," + processAuthType_Up + "," + classType;
            if (!TextUtils.isEmpty(processState_ApprovalResults_Up)) {
                mOftenStatisticsReq.explain = mOftenStatisticsReq.explain + "," + processState_ApprovalResults_Up + "," + classType;
            }
        }
        try {
            mOftenStatisticsReq.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOftenStatisticsReq.module = getModule();
        mOftenStatisticsReq.machine = "android";
        //checkbox选中时为0，即关闭统计，未选中时为1
        mOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return mOftenStatisticsReq;
    }

    private void setOftenStatistics() {
        // Chooses the builder by screen id; for any other id the freshly built request goes out
        // without any fields filled.
        SetOftenStatisticsReq mSetOftenStatisticsReq = new SetOftenStatisticsReq();
        // 8007：我的申请，8008：我已处理，8010：自动审批，8009：经办
        if (8007 == mShowViewId) {
            mSetOftenStatisticsReq = getOftenStatisticsByMy();
        } else if (8008 == mShowViewId) {
            mSetOftenStatisticsReq = getOftenStatisticsByHandled();
        } else if (8010 == mShowViewId) {
            mSetOftenStatisticsReq = getOftenStatisticsByAutoHandled();
        } else if (8009 == mShowViewId) {
            mSetOftenStatisticsReq = getOftenStatisticsByOperated();
        }

        // The response is cast directly to SetOftenStatisticsRes; a failed response shows its
        // error message and leaves the toggle unchanged.
        NetworkTool.getInstance().generalServe60s(mSetOftenStatisticsReq, mActivity.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // The toast is chosen from the state before the flip, so an unchecked toggle
                    // means this request added the favourite.
                    if (!collectionView.collectTv.isChecked()) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                    // The toggle flips only after the server reports success, then the icon and
                    // text are refreshed and the callback is told.
                    collectionView.collectTv.setChecked(!collectionView.collectTv.isChecked());
                    setCollectionState(collectionView.collectTv.isChecked());
                    if (null != mCallback) {
                        mCallback.onCollectioneButtonClick(true);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact error message sends the user to log in again; other errors only
                    // show the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    private String getModule() {
        // Maps each screen id to the module string sent with favourite requests; unknown ids get
        // "".
        if (8007 == mShowViewId) {
            return "initData-1";
        } else if (8008 == mShowViewId) {
            return "initData-2";
        } else if (8010 == mShowViewId) {
            return "initData-3";
        } else if (8009 == mShowViewId) {
            return "initData-4";
        }
        return "";
    }

    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS after a search; the search EditText
        // itself is not referenced.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 计算宽度(取屏幕宽度的0.85)
     *
     * @param context context
     */
    private void calWidthAndHeight(Context context) {
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics screenWidth = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(screenWidth);
        // Worked number: a 1080-pixel-wide screen gives (int)(1080 × 0.85) = 918 pixels.
        mWidth = (int) (screenWidth.widthPixels * 0.85);
    }

    private void showFilterView(int showAvtivity) {
        // 8006：待处理，8007：我的申请，8008：我已处理，8010：自动审批，8009：经办
        if (8006 == showAvtivity) {
            showUnhandledView();
        } else if (8007 == showAvtivity) {
            showMyApplyView();
        } else if (8008 == showAvtivity) {
            showHandledView();
        } else if (8010 == showAvtivity) {
            showAutoHandledView();
        } else if (8009 == showAvtivity) {
            showOperateddView();
        }
    }

    // 申请时间、业务类型、申请人、申请目的
    private void showUnhandledView() {
        // Every row has a paired lin_ view that is shown or hidden together with it.
        contentView.findViewById(R.id.process_start_date).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_start_date).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_authType).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_authType).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_worker_id).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_worker_id).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_is_goal).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_is_goal).setVisibility(View.VISIBLE);
    }

    // 常用统计、业务类型、申请时间
    private void showMyApplyView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_authType).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_authType).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_start_date).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_start_date).setVisibility(View.VISIBLE);
    }

    // 常用统计、业务类型、审批结果、申请时间、申请人
    private void showHandledView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_authType).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_authType).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_state).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_state).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_start_date).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_start_date).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_worker_id).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_worker_id).setVisibility(View.VISIBLE);
    }

    // 常用统计、业务类型、申请时间、申请人
    private void showAutoHandledView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_authType).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_authType).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_start_date).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_start_date).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_worker_id).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_worker_id).setVisibility(View.VISIBLE);

    }

    // 常用统计、序号搜索、流程进度、申请时间、申请人、业务类型
    private void showOperateddView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.process_id).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_id).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.process_state).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_state).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.process_start_date).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_start_date).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.process_worker_id).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_worker_id).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.process_authType).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_process_authType).setVisibility(View.VISIBLE);
    }

    private boolean viewIsVisibility(int viewResId) {
        // Checks the view's own visibility flag only; a hidden ancestor does not make this return
        // false.
        return contentView.findViewById(viewResId).getVisibility() == View.VISIBLE;
    }

    private FilterAttributeNameVo setProcessAuthType(FilterAttributeNameVo nameVo) {
        // Three options (all, personal, company), so setFilterAttributeItem hides this row's
        // expand arrow.
        FilterAttributeVo authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("全部");
        authTypeVo.setGoodsAndValId("3");
        nameVo.getSaleVo().add(authTypeVo);

        authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("个人");
        authTypeVo.setGoodsAndValId("1");
        nameVo.getSaleVo().add(authTypeVo);

        authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("公司");
        authTypeVo.setGoodsAndValId("2");
        nameVo.getSaleVo().add(authTypeVo);
        nameVo.setNameIsChecked(false);
        return nameVo;
    }

    private FilterAttributeNameVo setProcessState(FilterAttributeNameVo nameVo) {
        // Only the 8009 and 8008 screens get state options; on every other screen the state row's
        // list stays empty. Options are added in display order, not id order.
        if (mShowViewId == 8009) {
            //状态：904=全部，901=已付款，902=待付款，903=拒付款，905=撤回成功，906=作废终止，907=审批成功
            FilterAttributeVo authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("全部");
            authTypeVo.setGoodsAndValId("904");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("已付款");
            authTypeVo.setGoodsAndValId("901");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("拒付款");
            authTypeVo.setGoodsAndValId("903");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("待付款");
            authTypeVo.setGoodsAndValId("902");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("撤回成功");
            authTypeVo.setGoodsAndValId("905");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("审批成功");
            authTypeVo.setGoodsAndValId("907");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("作废终止");
            authTypeVo.setGoodsAndValId("906");
            nameVo.getSaleVo().add(authTypeVo);

            nameVo.setNameIsChecked(false);
        } else if (mShowViewId == 8008) {
            FilterAttributeVo authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("全部");
            // These three ids are the ones getOftenStatisticsByHandled maps to result labels.
            authTypeVo.setGoodsAndValId("89");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("授权");
            authTypeVo.setGoodsAndValId("8");
            nameVo.getSaleVo().add(authTypeVo);

            authTypeVo = new FilterAttributeVo();
            authTypeVo.setValue("驳回");
            authTypeVo.setGoodsAndValId("9");
            nameVo.getSaleVo().add(authTypeVo);
            nameVo.setNameIsChecked(false);
        }
        return nameVo;
    }

    private FilterAttributeNameVo setProcessStartDate(FilterAttributeNameVo nameVo) {
        FilterAttributeVo stateVo = new FilterAttributeVo();
        // The "ALL" entry comes first, so setValues and resetValues can map an empty start date
        // onto it.
        stateVo.setValue("全部时间");
        stateVo.setGoodsAndValId("ALL");
        nameVo.getSaleVo().add(stateVo);

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);  //Calendar.MONTH从0开始
        int year = calendar.get(Calendar.YEAR);
        Calendar calendar2 = Calendar.getInstance();
        // calendar2 starts from today's date and goes back ten months, so the list below covers
        // the current month plus the ten before it.
        calendar2.setTime(DateUtils.parseDate(DateUtils.getToday(), "yyyy-MM-dd"));
        calendar2.add(Calendar.MONTH, -10);
        int month2 = calendar2.get(Calendar.MONTH);
        int year2 = calendar2.get(Calendar.YEAR);

        // 列出从当前月往前共11个月
        for (int i = year; i >= year2; i--) {
            // Worked trace with the current month index 3: ten months back is index 5 of the
            // previous year. The current year lists indexes 3 down to 0 (four entries) and the
            // previous year lists 11 down to 5 (seven entries), 11 in all.
            int endMonth = i == year ? month : 11;
            // When both ends fall in the same year, for example month index 11 back to 1, the
            // single pass runs from 11 down to 1, which is also 11 entries.
            int startMonth = year != year2 && i == year ? 0 : month2;
            for (int t = endMonth; t >= startMonth; t--) {
                stateVo = new FilterAttributeVo();
                stateVo.setValue(i + "年" + (t + 1) + "月");
                // The label is written as year年month月 and the id is normalised from yyyy-M-d to
                // yyyy-MM-dd, the form setValues later splits.
                stateVo.setGoodsAndValId(DateUtils.formatDateForStr(i + "-" + (t + 1) + "-1", "yyyy-M-d", "yyyy-MM-dd"));
                nameVo.getSaleVo().add(stateVo);

            }
        }

        return nameVo;
    }

    private FilterAttributeNameVo setProcessIsAutoTyp(FilterAttributeNameVo nameVo) {
        // Three options, so the arrow is hidden; its ids are what setDataback sends as isAutoTyp.
        FilterAttributeVo authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("全部");
        authTypeVo.setGoodsAndValId("3");
        nameVo.getSaleVo().add(authTypeVo);

        authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("自动审批");
        authTypeVo.setGoodsAndValId("1");
        nameVo.getSaleVo().add(authTypeVo);

        authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("手动审批");
        authTypeVo.setGoodsAndValId("2");
        nameVo.getSaleVo().add(authTypeVo);
        nameVo.setNameIsChecked(false);
        return nameVo;
    }

    private FilterAttributeNameVo setProcessIsGoal(FilterAttributeNameVo nameVo) {
        // Three options; the chosen tag becomes req.purpose.
        FilterAttributeVo authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("全部");
        authTypeVo.setGoodsAndValId("2");
        nameVo.getSaleVo().add(authTypeVo);

        authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("报销");
        authTypeVo.setGoodsAndValId("0");
        nameVo.getSaleVo().add(authTypeVo);

        authTypeVo = new FilterAttributeVo();
        authTypeVo.setValue("工资");
        authTypeVo.setGoodsAndValId("1");
        nameVo.getSaleVo().add(authTypeVo);
        nameVo.setNameIsChecked(false);
        return nameVo;
    }

    private void handleSelectItem(NewViewHolder hodler, FilterPopupWindowByPie.FilterAttributeVo selItem) {
        // Only level selections act here; a tap in the fund-class sub-row calls this too but
        // changes nothing.
        if (mTypeClassHolder == hodler) {
            if (mTypeRes == null) {
                return;
            }
            // The all-levels entry (null id) hides the sub-row and empties its list, so
            // setDataback sends no capitalId.
            if (selItem.getGoodsAndValId() == null) {
                contentView.findViewById(R.id.type_class_sub).setVisibility(View.GONE);
                mTypeClassSubHolder.lists.clear();
                mTypeClassSubHolder.mDetailTv.setText(null);
                mTypeClassSubHolder.mDetailTv.setTag(null);
            } else {
                contentView.findViewById(R.id.type_class_sub).setVisibility(View.VISIBLE);
                String id = selItem.getGoodsAndValId();
                ArrayList<GetClassTypeRes.DataList> list = new ArrayList<GetClassTypeRes.DataList>();
                for (GetClassTypeRes.DataList l : mTypeRes.dataList) {
                    // "0"表示末级分类
                    if (TextUtils.equals("0", id)) {
                        // For the "0" id a class is kept only when its end flag equals "1"; every
                        // other id keeps the classes whose grade equals it.
                        if (TextUtils.equals("1", l.end)) {
                            list.add(l);
                        }
                    } else if (TextUtils.equals(id, l.grade)) {
                        list.add(l);
                    }
                }
                // Earlier sub choices are cleared on every level change, because the list is about
                // to be replaced.
                mTypeClassSubHolder.mDetailTv.setText(null);
                mTypeClassSubHolder.mDetailTv.setTag(null);
                if (list.size() > 0) {
                    mTypeClassSubHolder.mGv.setVisibility(View.VISIBLE);
                    mTypeClassSubHolder.mNoDataTv.setVisibility(View.GONE);

                    String[] tys = new String[list.size()];
                    String[] tysId = new String[list.size()];
                    int index = 0;
                    for (GetClassTypeRes.DataList l : list) {
                        tys[index] = l.remark;
                        tysId[index] = l.id;
                        index++;
                    }
                    // The sub-row's current open state is kept; remark becomes each entry's label
                    // and id its value.
                    initViewHolderData(tys, tysId, mTypeClassSubHolder.isOpen, mTypeClassSubHolder);
                    // The expand toggle is hidden for three or fewer classes.
                    mTypeClassSubHolder.isHideUpOrDown(list.size() <= 3);
                    // The sub-row allows several choices once it has been filled.
                    mTypeClassSubHolder.isCanMutil = true;
                } else {
                    // No matching classes: the list is emptied and the no-data text is shown in
                    // place of the grid.
                    mTypeClassSubHolder.lists.clear();
                    mTypeClassSubHolder.mGv.setVisibility(View.GONE);
                    mTypeClassSubHolder.mNoDataTv.setVisibility(View.VISIBLE);
                    mTypeClassSubHolder.isHideUpOrDown(true);
                }
            }
        }
    }

    /**
     * Shared holder for both fund-class rows, doing both single and multi-select; the chosen label
     * is written to mDetailTv and, in single-select mode, the id to its tag.
     */
    private class NewViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private View mMainV;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;

        private TextView mNameTv;
        private TextView mDetailTv;
        private NoScrollGridview mGv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;

        private NewViewHolder(View v) {
            mMainV = v;
            mNoDataTv = (TextView) v.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) v.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) v.findViewById(R.id.load_data_main);

            mGv = (NoScrollGridview) v.findViewById(R.id.attr_list_grid);


            mNameTv = (TextView) v.findViewById(R.id.name);
            mDetailTv = (TextView) v.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);

            mUpOrDownBtn = (FrameLayout) v.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) v.findViewById(R.id.attr_list_img);

            mErrorBtn = (Button) v.findViewById(R.id.error_btn);

            // Field initialisers run before this constructor body even though they appear further
            // down, so lists already exists when the adapter is created here.
            adapter = new FilterAttrsAdapterByPie(mActivity);
            mGv.setAdapter(adapter);

            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);

            // A transparent selector so only the adapter's own checked styling marks a choice.
            mGv.setSelector(new ColorDrawable(0x00000000));
        }

        protected void isHideUpOrDown(boolean isHideUpOrDown) {
            // Hides the expand toggle when true and shows it when false.
            mUpOrDownBtn.setVisibility(isHideUpOrDown ? View.GONE : View.VISIBLE);
        }

        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        private FilterAttrsAdapterByPie adapter;
        private boolean isOpen;
        private boolean isCanMutil;
        private boolean isTwoAvg;

        /**
         * Starts at -1 so the first tap at any position is accepted in single-select mode.
         */
        private int lastIndex = -1;

        public void setTwoAvg(boolean twoAvg) {
            // Two columns only when true; false leaves the column count as it is.
            isTwoAvg = twoAvg;
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == mUpOrDownBtn) {
                // Flips the open state, refreshes the grid and disables the arrow image while the
                // grid is open.
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterPopupWindowByPie.FilterAttributeVo selItem = lists.get(position);
            if (!isCanMutil) {
                // In single-select mode a tap on the current choice is ignored, so a selection can
                // only be changed, never cleared, by tapping.
                if (lastIndex == position) {
                    return;
                }
                lastIndex = position;
                selItem.setChecked(!selItem.isChecked());
                // The detail text and tag are written only when the tapped entry ends checked; all
                // other entries are unchecked below.
                if (selItem.isChecked()) {
                    mDetailTv.setText(selItem.getValue());
                    mDetailTv.setTag(selItem.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo sItem = lists.get(i);
                    if (position != i) {
                        sItem.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // In multi-select mode the tap toggles one entry and the detail text is rebuilt
                // from all checked entries, joined by commas; with none checked it becomes null,
                // and the tag is not touched.
                selItem.setChecked(!selItem.isChecked());
                adapter.notifyDataSetChanged();
                String name = null;
                for (FilterPopupWindowByPie.FilterAttributeVo sItem : lists) {
                    if (TextUtils.isEmpty(name)) {
                        if (sItem.isChecked()) {
                            name = sItem.getValue();
                        }
                    } else {
                        if (sItem.isChecked()) {
                            name = name + "," + sItem.getValue();
                        }
                    }
                }
                mDetailTv.setText(name);
            }
            // Runs for both modes; for the level row it refills the sub-row with the classes of
            // the newly chosen level.
            handleSelectItem(this, lists.get(position));
        }
    }

    /**
     * Views of the favourite row; collectLinear is the clickable part and collectTv holds the
     * checked state that onClick and the favourite builders read.
     */
    class ViewHolderForCollection {
        // 常用统计
        public TextView collectTitle;
        public ImageView collectImg;
        public CheckedTextView collectTv;
        public View collectLinear;

        public ViewHolderForCollection(View view) {
            collectTitle = (TextView) view.findViewById(R.id.tv_title);
            collectImg = (ImageView) view.findViewById(R.id.img_collect);
            collectTv = (CheckedTextView) view.findViewById(R.id.tv_collection_state);
            collectLinear = view.findViewById(R.id.item_collection);
        }
    }

    /**
     * Views of the search-by-number row used by searchButtonOnClickListener and searchId.
     */
    class ViewHolderForSearch {
        public TextView searchTitle;
        public EditText searchWord;
        public Button searchButton;

        public ViewHolderForSearch(View view) {
            searchTitle = (TextView) view.findViewById(R.id.search_title);
            searchWord = (EditText) view.findViewById(R.id.et_keyword);
            searchButton = (Button) view.findViewById(R.id.search_btn);
        }
    }

    /**
     * Applicant row views; unlike ViewHolder it has no option grid.
     */
    class ViewHolderForAlc {
        public TextView attrName;
        public TextView selectName;
        public ImageView attrImg;

        public ViewHolderForAlc(View view) {
            attrName = (TextView) view.findViewById(R.id.attr_list_name);
            selectName = (TextView) view.findViewById(R.id.select_item_name);
            attrImg = (ImageView) view.findViewById(R.id.attr_list_img);
        }
    }

    /**
     * Views of one option row: the title view toggles expansion, selectName carries the chosen
     * label and id, and the grid lists the options.
     */
    class ViewHolder {
        public View attrTitle;
        public TextView attrName;
        public TextView selectName;
        public ImageView attrImg;
        public NoScrollGridview arrtGridListView;
        public TextView selectNumaIsNull;

        public ViewHolder(View view) {
            attrTitle = view.findViewById(R.id.attr_list_title);
            attrName = (TextView) view.findViewById(R.id.attr_list_name);
            selectName = (TextView) view.findViewById(R.id.select_item_name);
            attrImg = (ImageView) view.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) view.findViewById(R.id.attr_list_grid);
            arrtGridListView.setSelector(new ColorDrawable(0x00000000));
            selectNumaIsNull = (TextView) view.findViewById(R.id.select_item_null_list);
        }
    }

    /**
     * One option row: the list of options plus an expanded flag, which setFilterAttributeItem
     * passes to the adapter and flips on title taps.
     */
    public class FilterAttributeNameVo {
        private String name; // 属性名称
        private String nameId; // 属性ID
        /**
         * Filled once in initData; setValues, resetValues and clearedOutChoose change only the
         * checked flags in it.
         */
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        private String saleAttr; // 选择的销售属性
        private ViewHolder viewHolder;    // ViewHolder
        private boolean nameIsChecked; // 是否展开

        public FilterAttributeNameVo(View view) {
            viewHolder = new ViewHolder(view);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameId() {
            return nameId;
        }

        public void setNameId(String nameId) {
            this.nameId = nameId;
        }

        public List<FilterAttributeVo> getSaleVo() {
            return saleVo;
        }

        public void setSaleVo(List<FilterAttributeVo> saleVo) {
            this.saleVo = saleVo;
        }

        public String getSaleAttr() {
            return saleAttr;
        }

        public void setSaleAttr(String saleAttr) {
            this.saleAttr = saleAttr;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public boolean isNameIsChecked() {
            return nameIsChecked;
        }

        public void setNameIsChecked(boolean nameIsChecked) {
            this.nameIsChecked = nameIsChecked;
        }
    }

    /**
     * 单个属性实体
     */
    public static class FilterAttributeVo {
        private String goods;               // 属性名称
        private String value;               // 属性值
        /**
         * The id sent to the server, stored in the row's selectName tag, while value is the shown
         * label.
         */
        private String goodsAndValId;       // 属性名称 属性值 ID
        private boolean isChecked;          // 是否被选中

        public FilterAttributeVo() {
            super();
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getGoodsAndValId() {
            return goodsAndValId;
        }

        public void setGoodsAndValId(String goodsAndValId) {
            this.goodsAndValId = goodsAndValId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

    }

    /**
     * Year/month picker row: one OptionsPickerView is reused for both lists, and type records
     * which list it is showing.
     */
    class TimeSelectViewHolder implements View.OnClickListener {
        TextView mYearTv, mMonthTv;
        ArrayList<String> years = new ArrayList<>();
        ArrayList<String> months = new ArrayList<>();
        TextView mTitleTv;
        TextView mCleanTv;

        TimeSelectViewHolder(View v, String title) {
            mYearTv = (TextView) v.findViewById(R.id.year);
            mMonthTv = (TextView) v.findViewById(R.id.month);
            mTitleTv = (TextView) v.findViewById(R.id.title);
            mCleanTv = (TextView) v.findViewById(R.id.clean);
            mCleanTv.setOnClickListener(this);
            mYearTv.setOnClickListener(this);
            mMonthTv.setOnClickListener(this);
            mTitleTv.setText(title);

            // 年份从今年倒序到2008年
            int year = Calendar.getInstance().get(Calendar.YEAR) - 2008;
            for (int i = 0; i <= year; i++) {
                years.add(Calendar.getInstance().get(Calendar.YEAR) - i + "");
            }
            for (int i = 1; i < 13; i++) {
                // Months are zero-padded "01".."12", so the two-digit month split out in setValues
                // is found by indexOf.
                months.add(i < 10 ? "0" + i : i + "");
            }

            mTimeSelectView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // type was set by the last tap: 0 writes the chosen year and 1 writes the
                    // chosen month; only options1 is used.
                    if (type == 0) {
                        mYearTv.setText(years.get(options1));
                    } else if (type == 1) {
                        mMonthTv.setText(months.get(options1));
                    }
                }

            }).setLayoutRes(R.layout.layout_time_select, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    v.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes the picker without writing anything.
                            mTimeSelectView.dismiss();
                        }
                    });

                    v.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData triggers onOptionsSelect with the current pick before the
                            // picker closes.
                            mTimeSelectView.returnData();
                            mTimeSelectView.dismiss();
                        }
                    });
                }
            }).isDialog(true).build();
        }

        private void setText(CharSequence year, CharSequence month) {
            // Both values are needed; if either is empty, neither field changes.
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
                return;
            }
            mYearTv.setText(year);
            mMonthTv.setText(month);
        }

        private OptionsPickerView mTimeSelectView;
        // 0：选择年，1：选择月
        private int type;

        @Override
        public void onClick(View v) {
            // Each tap loads the matching list into the shared picker and preselects the current
            // text's index, or the first entry when the text is not in the list.
            switch (v.getId()) {
                case R.id.year:
                    type = 0;
                    mTimeSelectView.setPicker(years);
                    int yearIndex = years.indexOf(mYearTv.getText());
                    if (yearIndex >= 0) {
                        mTimeSelectView.setSelectOptions(yearIndex);
                    } else {
                        mTimeSelectView.setSelectOptions(0);
                    }
                    mTimeSelectView.show();
                    break;
                case R.id.month:
                    type = 1;
                    mTimeSelectView.setPicker(months);
                    int monthIndex = months.indexOf(mMonthTv.getText());
                    if (monthIndex >= 0) {
                        mTimeSelectView.setSelectOptions(monthIndex);
                    } else {
                        mTimeSelectView.setSelectOptions(0);
                    }
                    mTimeSelectView.show();
                    break;
                case R.id.clean:
                    // Clearing both fields means setDataback and the builders send no start date.
                    mYearTv.setText("");
                    mMonthTv.setText("");
                    break;
            }
        }
    }

    // 处理回调接口
    public interface Callback {
        /**
         * Receives the request built by setDataback or by searchId; the popup dismisses itself
         * after either one.
         */
        void onSureButtonClick(QueryProcessPageListReq req);

        /**
         * Called with true after every successful add or removal; the argument does not say which
         * one happened.
         */
        void onCollectioneButtonClick(boolean isCollection);
    }

}
