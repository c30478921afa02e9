/*
 * Builds and runs a drop-down filter panel for chart statistics. Each filter row pairs a
 * FilterAttributeNameVo (its options, its ViewHolder and an expanded flag) with its own
 * FilterAttrsAdapterByPie, and a row's choice is stored in its selectName view: the label as text
 * and the option id as tag. The constructor binds the views and fills the fixed option lists, and
 * setValues or setDefaultDate then load a caller's GetOperatingStatisticsReq. Each tap goes
 * through setFilterAttributeItem's listeners into doUnClassTypeDetail or doClassTypeDetail and
 * then into doChangeDate, which shows or hides the dependent rows, shifts the date range and may
 * fetch class details over the network. Confirm validates the rows and hands a new request to the
 * Callback, while the collect row saves or cancels the current filter as a favourite; a type of 1,
 * set through setType after construction, switches to a reduced income mode.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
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
import java.util.Date;
import java.util.List;

/**
 * Implements its own dismiss, key and click listeners, so one instance serves the reset, confirm
 * and collect buttons, the back key, and the dim restore on dismiss.
 */
public class FilterPopupWindowByPie extends PopupWindow implements PopupWindow.OnDismissListener, View.OnKeyListener,
        View.OnClickListener {
    /**
     * Naming dialog for a new favourite; it is created on the first collect tap and then reused,
     * and its listener stores the entered name in oftenStatisticsName before sending the request.
     */
    private OftenStatisticsDialog dialog;
    protected Context context;
    protected View contentView;
    protected TextView beginTime;
    protected TextView endTime;
    protected TextView filterReset;
    protected TextView filterSure;
    /**
     * Default range that the type-1 reset restores; initData fills both from the current year's
     * first and last day, and setBeginTimeStr can replace the start.
     */
    protected String beginTimeStr;
    protected String endTimeStr;
    /**
     * Type-1 guards set by doUnClassTypeDetail: while the matching flag is true, choosing '按资金分类'
     * (or '按收入来源') again returns before doChangeDate, so the level options are not rebuilt;
     * resetAll clears both.
     */
    protected boolean isClickFundType;
    protected boolean isIncomeSource;

    protected TextView mIncomeTimeTitleView;

    /**
     * False until the first class-type change reaches doChangeDate; that first pass leaves the
     * dates alone, so dates loaded by setValues survive, while later passes reset them.
     */
    private boolean isFirst;

    protected FilterAttributeNameVo queryGranularityView;/*统计单位*/

    protected FilterAttributeNameVo processFromView;/*费用统计*/

    protected FilterAttributeNameVo processStatusView;/*审批进程*/

    protected FilterAttributeNameVo classTypeView;/*统计类型*/

    protected FilterAttributeNameVo classTypeLevelView;/*资金分类层级*/

    protected FilterAttributeNameVo classTypeDetailView;/*按资金分类*/

    protected ViewHolderForCollection collectionView;/*常用统计*/
    /**
     * Set by calWidthAndHeight before initView applies it with setWidth.
     */
    protected int mWidth;
    protected int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    protected FilterAttrsAdapterByPie queryGranularityAdapter;

    protected FilterAttrsAdapterByPie processFromAdapter;

    protected FilterAttrsAdapterByPie processStatusAdapter;

    protected FilterAttrsAdapterByPie classTypeAdapter;

    protected FilterAttrsAdapterByPie classTypeLevelAdapter;

    protected FilterAttrsAdapterByPie classTypeDetailAdapter;
    /**
     * Class-detail ids sent with the request; besides real option ids it may hold one marker entry
     * (QUxM or VE9QMTA=), which checkDetail recognises.
     */
    protected List<String> classTypeDetailList = new ArrayList<>();
    /**
     * Copy of the class-type response given to setValues, which resetAll passes on to resetValues.
     */
    protected GetClassTypeRes mGetClassTypeRes = new GetClassTypeRes();

    /**
     * A value of 1 selects the income mode set up by setType; the default 0 is the mode that
     * initData builds.
     */
    protected int type;
    /**
     * Defaults recorded by setDefaultDate and replayed by resetAll through resetValues, which
     * calls equals on mProcessFrom and mProcessStatus, so in the default mode setDefaultDate must
     * run before a reset.
     */
    protected String mProcessFrom;
    protected String mProcessStatus;
    protected String mBeginTime;
    protected String mEndTime;
    protected String mClassType;
    protected String mClassDetail;

    /**
     * Receives each confirmed request and each collection change; while it is null the confirm
     * button does nothing.
     */
    protected Callback mCallback;
    protected BaseActivity mActivity;
    protected PromptDialog mPromptDialog;

    //	是否首次进入
    protected boolean isDefault = true;
    /**
     * Latest class-detail data, refreshed by setValues and by each successful getClassTypeDetail;
     * a level change rebuilds the detail options from it without a new request.
     */
    protected GetClassTypeRes mClassTypeRes = new GetClassTypeRes();

    /**
     * Sources of the type-1 level options for '按资金分类' and '按收入来源' respectively; this class only
     * reads them, so they must be filled before that class type is picked.
     */
    public ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mIncomeTypes = new ArrayList<>();
    public ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mClientNames = new ArrayList<>();

    /**
     * initView must run before initData, because it binds the row views and creates the adapters
     * that initData fills and binds. type is still 0 here, so the default-mode option lists are
     * built.
     */
    public FilterPopupWindowByPie(BaseActivity context, View view) {
        super();
        mActivity = context;
        contentView = view;
        initView(context);
        initData();
    }

    /**
     * Overrides the start date that the type-1 reset restores, and shows it at once.
     */
    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
        beginTime.setText(beginTimeStr);
    }

    /**
     * Call after construction. For 1 it rebuilds the class-type and process-from options and hides
     * the rows this mode does not use; any other value only records the type.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            // getClassTypeListByPie appends, so the list built by initData is cleared first to
            // avoid duplicate options.
            this.classTypeView.getSaleVo().clear();
            getClassTypeListByPie(this.classTypeView);
            // With type now 1, this replaces the process-from options with the three arrival
            // choices and preselects the first.
            getProcessFromListByPie(processFromView, App.getInstance().mSession.userPO.authtype);
            contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
            contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
            contentView.findViewById(R.id.process_status).setVisibility(View.GONE);
            contentView.findViewById(R.id.hline_process_status).setVisibility(View.GONE);
            contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
            contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
            contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
            contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
            contentView.findViewById(R.id.collection_item).setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_collection_item).setVisibility(View.GONE);


            // The same row is relabelled, and setDataback in this mode sends its tag as
            // procStatus.
            processFromView.viewHolder.attrName.setText("到账进度");
            mIncomeTimeTitleView.setText("收入发起时间");
            classTypeLevelView.viewHolder.selectName.setHint("全部");
        }
    }

    /**
     * Binds the popup's views, builds one row holder and one adapter per filter row, wires the
     * date pickers and buttons, and configures the popup window.
     */
    private void initView(Context context) {
        this.context = context;
        beginTime = (TextView) contentView.findViewById(R.id.begin_time);
        endTime = (TextView) contentView.findViewById(R.id.end_time);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
        queryGranularityView = initRowView(contentView, R.id.query_granularity, R.mipmap.sort_common_down, "统计单位");
        processFromView = initRowView(contentView, R.id.process_from, R.mipmap.sort_common_down, "费用统计");
        processStatusView = initRowView(contentView, R.id.process_status, R.mipmap.sort_common_down, "审批进程");
        classTypeView = initRowView(contentView, R.id.class_type, R.mipmap.sort_common_down, "统计类型");
        classTypeLevelView = initRowView(contentView, R.id.class_type_level, R.mipmap.sort_common_down, "资金分类层级");
        classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, "按资金分类");
        collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");

        mIncomeTimeTitleView = (TextView) contentView.findViewById(R.id.income_time_title);

        // The hint shows while the detail label is empty, which doClassTypeDetail sets when
        // nothing is ticked.
        classTypeDetailView.viewHolder.selectName.setHint("全部");

        queryGranularityAdapter = new FilterAttrsAdapterByPie(context);
        processFromAdapter = new FilterAttrsAdapterByPie(context);
        processStatusAdapter = new FilterAttrsAdapterByPie(context);
        classTypeAdapter = new FilterAttrsAdapterByPie(context);
        classTypeLevelAdapter = new FilterAttrsAdapterByPie(context);
        classTypeDetailAdapter = new FilterAttrsAdapterByPie(context);

        // These tags become the date dialogs' titles in showTimeDialog.
        beginTime.setTag("起始时间");
        endTime.setTag("结束时间");
        // Each listener registers itself on its view in its constructor, so the instances need not
        // be kept.
        new FilterTimeValueListener(beginTime);
        new FilterTimeValueListener(endTime);

        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);

        // Must run before setWidth below, which reads mWidth.
        calWidthAndHeight(context);

        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        // onDismiss restores full window alpha on the activity; onKey on the content view closes
        // the popup on back.
        setOnDismissListener(this);
        contentView.setOnKeyListener(this);
    }

    private void clickTime(boolean flag) {
        beginTime.setClickable(flag);
        endTime.setClickable(flag);

    }

    /**
     * Seeds the range with the current year's first and last day and keeps copies for the type-1
     * reset, fills the fixed option lists, then binds each list to its adapter; the detail row is
     * bound later, once its data arrives.
     */
    private void initData() {
        // Both ends use yyyy-MM-dd, the format the date dialog later splits on '-'.
        beginTime.setText(DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
        endTime.setText(DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"));
        endTimeStr = endTime.getText().toString();
        beginTimeStr = beginTime.getText().toString();

    /*统计单位*/
        getGranularityListByPie(queryGranularityView);
    /*费用统计*/
        getProcessFromListByPie(processFromView, App.getInstance().mSession.userPO.authtype);
    /*审批进程*/
        getProcessStatusListByPie(processStatusView);
    /*统计类型*/
        getClassTypeListByPie(classTypeView);
    /*资金分类层级*/
        getProjectClassTypeLevelByPie(classTypeLevelView);

        // Binding must follow the fills above, because setFilterAttributeItem decides the arrow's
        // visibility from the option count it sees at that moment.
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        setFilterAttributeItem(processFromAdapter, processFromView);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
    }

    /**
     * Wraps the row view found by id in a new FilterAttributeNameVo, which starts collapsed with
     * an empty option list, and sets its title and arrow icon. doChangeDate calls it again for the
     * detail row, replacing the earlier holder.
     */
    protected FilterAttributeNameVo initRowView(View contentView, int contentViewId, int imgId, String titleValue) {
        View contentChildView = contentView.findViewById(contentViewId);
        FilterAttributeNameVo filterAttributeNameVo = new FilterAttributeNameVo(contentChildView);
        filterAttributeNameVo.viewHolder.attrName.setText(titleValue);
        filterAttributeNameVo.viewHolder.attrImg.setImageResource(imgId);
        return filterAttributeNameVo;
    }

    /**
     * The collect row's clickable area is routed to onClick, which calls collection().
     */
    private ViewHolderForCollection initCollectView(View contentView, int contentViewId, String titleValue) {
        View contentChildView = contentView.findViewById(contentViewId);
        ViewHolderForCollection viewHolderForCollection = new ViewHolderForCollection(contentChildView);
        viewHolderForCollection.collectTitle.setText(titleValue);
        viewHolderForCollection.collectLinear.setOnClickListener(this);
        return viewHolderForCollection;
    }


    /**
     * Closes the popup on a back key press and stores the given context; it returns true for every
     * key, so no event is passed on.
     */
    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        this.context = context;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Acts as a toggle: it shows the popup below the anchor when hidden and dismisses it
     * otherwise.
     */
    public void showFilterPopup(View anchor) {
        if (!this.isShowing()) {
            this.showAsDropDown(anchor);
        } else {
            this.dismiss();
        }
    }

    /**
     * Dispatches the reset, confirm and collect taps registered in initView and initCollectView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_reset:
                resetAll();
                break;
            case R.id.filter_sure:
                dealWithSure();
                break;
            case R.id.item_collection:
                collection();
                break;
        }
    }

    /**
     * Runs the same checks as the default-mode confirm. It then either asks for a name and saves
     * the filter as a favourite or, when already collected, asks whether to cancel it. Both paths
     * end in setOftenStatistics, which flips the collected state only when the server reports
     * success.
     */
    protected void collection() {
        if (TextUtils.isEmpty((CharSequence) processFromView.viewHolder.selectName.getTag())) {
            App.showToast("请选择费用统计");
            return;
        }
        if (TextUtils.isEmpty((CharSequence) processStatusView.viewHolder.selectName.getTag())) {
            App.showToast("请选择审批进程");
            return;
        }
        if (TextUtils.isEmpty((CharSequence) classTypeView.viewHolder.selectName.getTag())) {
            App.showToast("请选择统计类型");
            return;
        }
        // When the detail row is showing but nothing is ticked, the QUxM marker is added in place
        // of a choice, so the saved filter holds a single marker entry. With no detail options at
        // all this is refused, unless the filter is already collected, which lets a cancel go
        // through.
        if (classTypeDetailList.size() == 0
                && contentView.findViewById(R.id.line_class_type_detail).getVisibility() == View.VISIBLE) {


            if (classTypeDetailView.saleVo.size() == 0 &&  !collectionView.collectTv.isChecked()) {
                App.showToast("暂无" + classTypeDetailView.getViewHolder().attrName.getText().toString() + "，请更换所选统计类型");
                return;
            }
            classTypeDetailList.add("QUxM");
        } else if (TextUtils.isEmpty((CharSequence) queryGranularityView.viewHolder.selectName.getTag())
                && contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
            App.showToast("请选择统计单位");
            return;
        }

        // The checked state is the current collected state: unchecked means this tap saves, and
        // checked means it cancels.
        if (!collectionView.collectTv.isChecked()) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mActivity);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void getOftenStatisticsName(String name) {
                        oftenStatisticsName = name;
                        setOftenStatistics();
                    }
                });
            }
            // Shown on every tap, and the listener reads a new name each time.
            dialog.show();
        } else {
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * Reuses one PromptDialog, resetting its text and callback on each call; only the right button
     * sends the request.
     */
    protected void showDoAddProcessDialog(String msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                setOftenStatistics();
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /**
     * Name entered in the naming dialog; once set, getOftenStatistics uses it as the favourite's
     * explain text in place of the composed summary.
     */
    private String oftenStatisticsName;

    /**
     * Validates the rows for the current mode and, if they pass, builds and sends the request
     * through setDataback and closes the popup. A failed check shows a toast and keeps the popup
     * open.
     */
    protected void dealWithSure() {
        if (mCallback != null) {
            if (type == 1) {
                String classType = classTypeView.viewHolder.selectName.getText().toString();
                // For '按时间单位' at least one granularity option must be ticked. The loop counts
                // unticked options, and if that count equals the option count (four of four, for
                // example) the confirm is refused; an empty list also gives 0 == 0 and is refused.
                if (!"按资金分类".equals(classType) && !"按收入来源".equals(classType)) {
                    if ("按时间单位".equals(classType)) {
                        //时间单位 判空
                        int icount = 0;
                        for (FilterPopupWindowByPie.FilterAttributeVo vo : queryGranularityView.saleVo) {
                            if (!vo.isChecked) {
                                icount++;
                            }
                        }
                        if (icount == queryGranularityView.saleVo.size()) {
                            App.showToast("必须有" + classType + "的子类");
                            return;
                        }
                    }
                }

                setDataback();
                dismiss();
            } else {
                // These are the same three required rows as in collection(); an empty tag means no
                // pick.
                if (TextUtils.isEmpty((CharSequence) processFromView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择费用统计");
                    return;
                }
                if (TextUtils.isEmpty((CharSequence) processStatusView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择审批进程");
                    return;
                }
                if (TextUtils.isEmpty((CharSequence) classTypeView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择统计类型");
                    return;
                }
                // An empty detail choice with the detail row visible becomes the QUxM marker, so
                // the request always carries at least one detail entry; when the row has no
                // options at all, the user must pick another class type. The add changes
                // classTypeDetailList itself, so later requests keep the marker.
                if (classTypeDetailList.size() == 0 && contentView.findViewById(R.id.line_class_type_detail).getVisibility() == View.VISIBLE) {

                    if (classTypeDetailView.saleVo.size() == 0) {
                        App.showToast("暂无" + classTypeDetailView.getViewHolder().attrName.getText().toString() + "，请更换所选统计类型");
                        return;
                    }
                    classTypeDetailList.add("QUxM");
                } else if (TextUtils.isEmpty((CharSequence) queryGranularityView.viewHolder.selectName.getTag())
                        && contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
                    App.showToast("请选择统计单位");
                    return;
                }
                setDataback();
                dismiss();
            }
        }

    }

    /**
     * Stores the defaults that resetAll goes back to; it changes no view.
     */
    public void setDefaultDate(GetOperatingStatisticsReq req, String classTypeDetail) {
        mProcessFrom = req.requestSource;
        mProcessStatus = req.procStatus;
        mBeginTime = req.startDate;
        mEndTime = req.endDate;
        mClassType = req.classType;
        mClassDetail = classTypeDetail;
    }

    /**
     * Loads a saved request into the rows: it ticks the options whose ids match, sets labels and
     * tags, reruns doChangeDate for the class type, then rebuilds the detail options straight from
     * getClassTypeRes and ticks the saved details. isDefault is still true during doChangeDate, so
     * no detail request is sent; it turns false at the end, after which class-type changes fetch
     * details from the server.
     */
    public void setValues(GetOperatingStatisticsReq req, String classTypeDetail, GetClassTypeRes getClassTypeRes, String statisticsOnOff, boolean isFromCommonStatisticsActivity) {
        mGetClassTypeRes.dataList.clear();
        mGetClassTypeRes.dataList.addAll(getClassTypeRes.dataList);
        // The server's grade "0" is shown as level "6" ('末级资金分类'), and setDataback and
        // getOftenStatistics map it back. The detail list is then dropped unless the call comes
        // from the common-statistics screen, and this changes the caller's req.
        if ("0".equals(req.grade)) {
            req.grade = "6";
            if (!isFromCommonStatisticsActivity) {
                req.classTypeDetailList.clear();
            }
        }
        // Matching ticks the option but does not untick the others; requestSource, procStatus and
        // granularity in req must be non-null for these equals calls.
        for (FilterAttributeVo vo : processFromView.getSaleVo()) {
            if (req.requestSource.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processFromView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : processStatusView.getSaleVo()) {
            if (req.procStatus.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStatusView.viewHolder.selectName.setText(vo.value);
            }
        }
        String classType = req.classType;
        // A request with no grade and a single marker detail maps back to a combined option id.
        // For example, classType AMOUNT_TYPE with details [QUxM] becomes AMOUNT_TYPE+QUxM and
        // ticks '全部资金分类'; COST is never combined.
        if (TextUtils.isEmpty(req.grade) && checkDetail(req.classTypeDetailList) && !"COST".equals(classType)) {
            classType = classType + "+" + classTypeDetail;
        }
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            if (classType.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : queryGranularityView.getSaleVo()) {
            if (req.granularity.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                queryGranularityView.viewHolder.selectName.setText(vo.value);
            }
        }
        // The granularity row is hidden here, and doChangeDate below shows it again for
        // GRANULARITY.
        contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
        contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
        beginTime.setText(req.startDate);
        endTime.setText(req.endDate);

        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(req.requestSource);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(req.procStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classType);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        queryGranularityView.viewHolder.selectName.setTag(req.granularity);
        // Runs before setAmountTypeLevelValue because its AMOUNT_TYPE branch resets the level to
        // "6"; the saved grade is applied afterwards.
        doChangeDate(classTypeView);
        setAmountTypeLevelValue(req.grade);
        mClassTypeRes.dataList.clear();
        mClassTypeRes.dataList.addAll(getClassTypeRes.dataList);
        // Detail options come from the given response: AMOUNT_TYPE filters them by grade in three
        // columns, and the other two list every entry in one column. For a combined id none of
        // these match, and the detail options stay as they were.
        if ("AMOUNT_TYPE".equals(classType)) {
            classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(3);
            setClassDetailList(getClassTypeRes, req.grade);
        } else if ("PAYEE_ACCOUNT".equals(classType)) {
            classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(1);
            setClassDetailList(getClassTypeRes, 0);
        } else if ("COST".equals(classType)) {
            classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(1);
            setClassDetailList(getClassTypeRes, 1);
        }
        // A marker list is copied as it is; otherwise only ids present among the new detail
        // options are kept, so ids missing from the response are dropped.
        classTypeDetailList.clear();
        if (checkDetail(req.classTypeDetailList)) {
            classTypeDetailList.addAll(req.classTypeDetailList);
        } else {
            for (String detail : req.classTypeDetailList) {
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    if (detail.equals(vo.goodsAndValId)) {
                        classTypeDetailList.add(detail);
                    }
                }
            }
        }
        setChooseClassTypeDetail();
        // A statisticsOnOff of "1" marks the filter as already collected.
        if ("1".equals(statisticsOnOff)) {
            collectionView.collectTv.setChecked(true);
        } else {
            collectionView.collectTv.setChecked(false);
        }
        setCollectionState(collectionView.collectTv.isChecked());
        isDefault = false;
    }

    /**
     * Selects one level by id, with "0" treated as "6", and unticks the rest. It then empties the
     * detail choice and lets doChangeDate rebuild the detail options for that level from
     * mClassTypeRes in the default mode. An id that matches no option unticks all of them and
     * leaves the label unchanged.
     */
    public void setAmTypeUpGrade(String amTypeUpGrade) {
        if (amTypeUpGrade.equals("0")) {
            amTypeUpGrade = "6";
        }
        for (FilterPopupWindowByPie.FilterAttributeVo vo : classTypeLevelView.saleVo) {
            if (vo.getGoodsAndValId().equals(amTypeUpGrade)) {
                vo.isChecked = true;
                classTypeLevelView.viewHolder.selectName.setText(vo.value);
                classTypeLevelView.viewHolder.selectName.setTag(vo.goodsAndValId);
            } else {
                vo.isChecked = false;
            }
        }
        classTypeLevelAdapter.notifyDataSetChanged();

        classTypeDetailList.clear();
        doChangeDate(classTypeLevelView);

    }

    /**
     * Registered on the content view in initView; back closes the popup, and every key is
     * consumed.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Clears the dim flag and restores full alpha on the host window whenever the popup closes,
     * however it was closed.
     */
    @Override
    public void onDismiss() {
        if (mActivity != null) {
            this.setBackgroundAlpha(mActivity, 1f);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * onSureButtonClick gets a new request on each confirm, and onCollectioneButtonClick is called
     * with true after each successful save or cancel.
     */
    public interface Callback {
        void onSureButtonClick(GetOperatingStatisticsReq requestParam);

        void onCollectioneButtonClick(boolean isCollected);
    }

    /**
     * Type 1 restores, in place, the first process-from option, the second class-type option and
     * the saved dates. The default mode clears every row, forces class type AMOUNT_TYPE and
     * replays the setDefaultDate values through resetValues.
     */
    protected void resetAll() {
        if (type == 1) {
            // Skipped when the first option is already ticked; otherwise it becomes the only
            // ticked option.
            if (!processFromView.saleVo.get(0).isChecked) {
                processFromView.viewHolder.selectName.setText(processFromView.saleVo.get(0).value);

                for (FilterAttributeVo vo : processFromView.saleVo) {
                    vo.isChecked = false;
                }
                processFromView.saleVo.get(0).isChecked = true;
                processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.saleVo);
            }
            // Index 1 is the second option in getClassTypeListByPie's list, '资金分类前10'.
            FilterAttributeVo vo = classTypeView.saleVo.get(1);
            if (!vo.isChecked) {
                for (FilterAttributeVo filterAttributeVo : classTypeView.saleVo) {
                    filterAttributeVo.isChecked = false;
                }
                vo.isChecked = true;
                classTypeView.setNameIsChecked(false);
                classTypeView.viewHolder.selectName.setText(vo.value);
                classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                classTypeView.setName(null);
            }
            beginTime.setText(beginTimeStr);
            endTime.setText(endTimeStr);
            isClickFundType = false;
            isIncomeSource = false;

        } else {
            clearedOutChoose(classTypeAdapter, classTypeView);
            clearedOutChoose(queryGranularityAdapter, queryGranularityView);
            clearedOutChoose(processFromAdapter, processFromView);
            clearedOutChoose(processStatusAdapter, processStatusView);
            if (contentView.findViewById(R.id.class_type_level).getVisibility() == View.VISIBLE) {
                // A fresh adapter is created before clearing, and clearedOutChoose binds it to the
                // row.
                classTypeLevelAdapter = new FilterAttrsAdapterByPie(context);
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
            }
            if (contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
                clearedOutChoose(queryGranularityAdapter, queryGranularityView);
            }
            if (contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
                classTypeDetailAdapter = new FilterAttrsAdapterByPie(context);
                clearedOutChoose(classTypeDetailAdapter, classTypeDetailView);
            }
            classTypeDetailList.clear();
            // The reset always lands on AMOUNT_TYPE, whatever class type setDefaultDate recorded.
            mClassType = "AMOUNT_TYPE";
            resetValues(mProcessFrom, mProcessStatus, mBeginTime, mEndTime, mClassType, mClassDetail, mGetClassTypeRes);
        }
    }

    /**
     * Ticks the options whose ids match the given values, sets dates, labels and tags, and lets
     * doChangeDate rebuild the dependent rows. It only ticks matches, so callers clear the rows
     * first, as resetAll does; processFrom, processStatus and classTypeStr must be non-null.
     */
    public void resetValues(String processFrom, String processStatus, String beginTimeStr, String endTimeStr, String classTypeStr, String classTypeDetail, GetClassTypeRes getClassTypeRes) {
        for (FilterAttributeVo vo : processFromView.getSaleVo()) {
            if (processFrom.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processFromView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : processStatusView.getSaleVo()) {
            if (processStatus.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStatusView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            if (classTypeStr.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeView.viewHolder.selectName.setText(vo.value);
            }
        }
        contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
        contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
        beginTime.setText(beginTimeStr);
        endTime.setText(endTimeStr);

        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(processFrom);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(processStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classTypeStr);
        doChangeDate(classTypeView);
    }

    /**
     * Builds the request from the current rows and passes it to mCallback, so the callback must be
     * set; dealWithSure checks that before calling.
     */
    public void setDataback() {
        GetOperatingStatisticsReq requestParam = new GetOperatingStatisticsReq();
        // In type 1 the process-from row holds the arrival filter, and its tag is sent as
        // procStatus; the class-type label, not its tag, decides how details and granularity are
        // filled.
        if (type == 1) {
            requestParam.startDate = beginTime.getText().toString();
            requestParam.endDate = endTime.getText().toString();
            requestParam.procStatus = (String) processFromView.viewHolder.selectName.getTag();
            requestParam.classType = (String) classTypeView.viewHolder.selectName.getTag();
            String classType = classTypeView.viewHolder.selectName.getText().toString();
            if ("按资金分类".equals(classType) || "按收入来源".equals(classType)) {
                // Sends the ids of the ticked levels, and with none ticked sends every level id;
                // options A, B and C with none ticked give [A, B, C].
                for (FilterAttributeVo vo : classTypeLevelView.saleVo) {
                    if (vo.isChecked == true) {
                        requestParam.classTypeDetailList.add(vo.goodsAndValId);
                    }
                }
                if (requestParam.classTypeDetailList.size() == 0) {
                    for (FilterAttributeVo vo : classTypeLevelView.saleVo) {
                        requestParam.classTypeDetailList.add(vo.goodsAndValId);
                    }
                }
                requestParam.granularity = "MONTH";
            } else if ("按时间单位".equals(classType)) {
                requestParam.granularity = (String) queryGranularityView.viewHolder.selectName.getTag();
            } else if ("全部资金分类".equals(classType) || "全部收入来源".equals(classType)) {
                requestParam.classTypeDetailList.add("QUxM");
                requestParam.granularity = "MONTH";
            } else if ("资金分类前10".equals(classType) || "收入来源前10".equals(classType)) {
                requestParam.classTypeDetailList.add("VE9QMTA=");
                requestParam.granularity = "MONTH";
            }
            mCallback.onSureButtonClick(requestParam);
        } else {
            requestParam.cellphone = App.getInstance().mSession.userId;
            // In the default mode every tag read here must be set, because getTag().toString() is
            // called on it; clearedOutChoose sets "" rather than null for this reason.
            requestParam.classType = classTypeView.viewHolder.selectName.getTag().toString();
            if (!"GRANULARITY".equals(classTypeView.viewHolder.selectName.getTag().toString())) {
                requestParam.granularity = "MONTH";
                // This assigns the field's list itself, so later edits to classTypeDetailList also
                // change the request the callback holds.
                requestParam.classTypeDetailList = classTypeDetailList;
            } else {
                requestParam.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
                requestParam.grade = "";
            }
            // The grade follows the level row. A hidden row gives null, which also replaces the ""
            // set for GRANULARITY above; a shown row sends its tag, with the UI's "6" mapped back
            // to the server's "0".
            if (contentView.findViewById(R.id.class_type_level).getVisibility() == View.GONE) {
                requestParam.grade = null;
            } else {
                requestParam.grade = classTypeLevelView.getViewHolder().selectName.getTag().toString();
                if ("6".equals(requestParam.grade)) {
                    requestParam.grade = "0";
                }
            }
            requestParam.requestSource = processFromView.viewHolder.selectName.getTag().toString();
            requestParam.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
            requestParam.startDate = beginTime.getText().toString();
            requestParam.endDate = endTime.getText().toString();

            mCallback.onSureButtonClick(requestParam);
        }
    }

    /**
     * Given true, shows the collected icon and '已收藏'; otherwise shows the uncollected icon and
     * '收藏'. It does not change the checked state.
     */
    protected void setCollectionState(boolean bb) {
        if (bb) {
            collectionView.collectImg.setImageResource(R.mipmap.ic_collection);
            collectionView.collectTv.setText("已收藏");
        } else {
            collectionView.collectImg.setImageResource(R.mipmap.ic_uncollection);
            collectionView.collectTv.setText("收藏");
        }
    }

    /**
     * Builds the save or cancel request for a favourite: the filter is serialised as JSON into
     * information, and a readable summary goes into explain.
     */
    protected SetOftenStatisticsReq getOftenStatistics() {
        GetOperatingStatisticsReq requestParam = new GetOperatingStatisticsReq();
        requestParam.cellphone = App.getInstance().mSession.userId;
        requestParam.classType = classTypeView.viewHolder.selectName.getTag().toString();
        if (!"GRANULARITY".equals(classTypeView.viewHolder.selectName.getTag().toString())) {
            requestParam.granularity = "MONTH";
            requestParam.classTypeDetailList = classTypeDetailList;
        } else {
            requestParam.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
        }
        requestParam.requestSource = processFromView.viewHolder.selectName.getTag().toString();
        requestParam.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
        requestParam.startDate = beginTime.getText().toString();
        requestParam.endDate = endTime.getText().toString();
        requestParam.classTypeDetailListName = classTypeDetailView.viewHolder.selectName.getText().toString();
        if (contentView.findViewById(R.id.class_type_level).getVisibility() == View.VISIBLE) {
            requestParam.grade = classTypeLevelView.viewHolder.selectName.getTag().toString();
            if ("6".equals(requestParam.grade)) {
                requestParam.grade = "0";
            }
        }
        SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
        // Row labels are joined into the summary below, with empty labels taken as ""; a
        // procStatus of ALL is shown as '全部状态'.
        String userName = TextUtils.isEmpty(processFromView.viewHolder.selectName.getText()) ? "" : processFromView.viewHolder.selectName.getText().toString();//费用统计
        String approvalProgress = "ALL".equals(requestParam.procStatus) ? "全部状态" : TextUtils.isEmpty(processStatusView.viewHolder.selectName.getText()) ? "" : processStatusView.viewHolder.selectName.getText().toString();//审批状态
        String beginTime = this.beginTime.getText().toString();
        String endTime = this.endTime.getText().toString();
        String classType = TextUtils.isEmpty(classTypeView.viewHolder.selectName.getText()) ? "" : classTypeView.viewHolder.selectName.getText().toString();//统计类型
        String classLevel = TextUtils.isEmpty(classTypeLevelView.viewHolder.selectName.getText()) ? "" : classTypeLevelView.viewHolder.selectName.getText().toString();//统计层级
        String classTypeDetail = TextUtils.isEmpty(classTypeDetailView.viewHolder.selectName.getText()) ? "" : classTypeDetailView.viewHolder.selectName.getText().toString();//统计层级详情
        String queryGranularity = TextUtils.isEmpty(queryGranularityView.viewHolder.selectName.getText()) ? "" : queryGranularityView.viewHolder.selectName.getText().toString();

        // Without a name, the summary is 'process-from,status,begin~end,class type'. It adds
        // ',level' for AMOUNT_TYPE with the level row shown, ':details' (or ':全部' when none) for
        // the three detail types with the detail row shown, and ':granularity' for GRANULARITY.
        // For example: '我申请的,全部状态,begin~end,按资金分类,一级资金分类:全部'.
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            setOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            setOftenStatisticsReq.explain = userName + "," + approvalProgress + "," + beginTime + "~" + endTime + "," + classType;
            if (!TextUtils.isEmpty(classLevel) && "AMOUNT_TYPE".equals(requestParam.classType)
                    && contentView.findViewById(R.id.class_type_level).getVisibility() == View.VISIBLE) {
                setOftenStatisticsReq.explain = setOftenStatisticsReq.explain + "," + classLevel;
            }
            if (!TextUtils.isEmpty(classTypeDetail) && ("AMOUNT_TYPE".equals(requestParam.classType) || "PAYEE_ACCOUNT".equals(requestParam.classType) || "COST".equals(requestParam.classType))
                    && contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
                setOftenStatisticsReq.explain = setOftenStatisticsReq.explain + ":" + classTypeDetail;
            } else if (TextUtils.isEmpty(classTypeDetail) && ("AMOUNT_TYPE".equals(requestParam.classType) || "PAYEE_ACCOUNT".equals(requestParam.classType) || "COST".equals(requestParam.classType))
                    && contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
                setOftenStatisticsReq.explain = setOftenStatisticsReq.explain + ":" + "全部";
            }
            if (!TextUtils.isEmpty(queryGranularity) && "GRANULARITY".equals(requestParam.classType)) {
                setOftenStatisticsReq.explain = setOftenStatisticsReq.explain + ":" + queryGranularity;
            }
        }
        // If serialisation throws, the trace is printed and information stays unset; the request
        // is still returned.
        try {
            setOftenStatisticsReq.information = requestParam.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The module and machine values are fixed. The on/off value below asks for the opposite of
        // the current state: "0" when already collected and "1" otherwise.
        setOftenStatisticsReq.module = "getCountData-1";
        setOftenStatisticsReq.machine = "android";
        //1代表收藏
        setOftenStatisticsReq.statisticsOnOff = collectionView.collectTv.isChecked() ? "0" : "1";

        return setOftenStatisticsReq;
    }

    /**
     * Sends the request built at this moment and updates the collect row when the answer arrives.
     * Success flips the checked state, shows a toast based on the state before the flip, refreshes
     * the icon and notifies the callback. Failure shows the server message, sends the user to log
     * in on the '该用户无此权限' message, and redraws the unchanged state.
     */
    protected void setOftenStatistics() {
        SetOftenStatisticsReq getOftenStatisticsReq = getOftenStatistics();
        NetworkTool.getInstance().generalServe60s(getOftenStatisticsReq, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) baseResponse;
                if (res.isSuccess()) {

                    if (!collectionView.collectTv.isChecked()) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                    collectionView.collectTv.setChecked(!collectionView.collectTv.isChecked());
                    setCollectionState(collectionView.collectTv.isChecked());
                    if (mCallback != null) {
                        mCallback.onCollectioneButtonClick(true);
                    }
                } else {
                    App.showToast(res.getErrMsg());

                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }

                    setCollectionState(collectionView.collectTv.isChecked());
                }
            }
        });
    }


    /**
     * Empties the label and tag to "" and unticks every option, then rebinds the adapter so the
     * grid shows the cleared state.
     */
    protected void clearedOutChoose(FilterAttrsAdapterByPie adapter, FilterAttributeNameVo filterAttributeNameVo) {
        filterAttributeNameVo.viewHolder.selectName.setText("");
        filterAttributeNameVo.viewHolder.selectName.setTag("");
        for (FilterAttributeVo vo : filterAttributeNameVo.getSaleVo()) {
            vo.setChecked(false);
        }
        setFilterAttributeItem(adapter, filterAttributeNameVo);
    }

    /**
     * Dismisses the popup on any click of the view it is set on.
     */
    public class CancelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * One instance per date field: it opens a date dialog seeded from that field, writes the pick
     * back as yyyy-MM-dd, then moves the other end of the range.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private FilterTimeDialog mDialog;
        private TextView mView;

        private FilterTimeValueListener(TextView tvView) {
            mView = tvView;
            tvView.setOnClickListener(this);
        }

        @Override
        public void onClick(View arg0) {
            showTimeDialog();
        }

        /**
         * The dialog is built once, seeded with the current year's last day. Each later opening
         * resets it to the field's current date, which must be in yyyy-MM-dd form for the split
         * and parseInt calls.
         */
        private void showTimeDialog() {
            String[] date = dateFormate();
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(context, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {
                    @Override
                    public void onRightButtonClick(int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // Calendar months are zero-based, so a picked month of 3 is stored as 2.
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        Date date = calendar.getTime();
                        String dateStr = FormatUtils.formatDate(date, "yyyy-MM-dd");
                        mView.setText(dateStr);

                        // The current year's last day, passed to the DateUtils helpers as their
                        // limit argument.
                        String currYearLast = getLimitDate();
                        // 选定一端日期后按统计单位联动另一端日期
                        if (contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
                            // The begin date drives endTime with positive offsets, and the end
                            // date drives beginTime with negative ones; the granularity tag picks
                            // the helper and the offset, 33 for QUARTERLY and 11 for the others.
                            if (mView == beginTime) {
                                if ("WEEK".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getDifWeek(dateStr, endTime.getText().toString(), currYearLast, 11);
                                    endTime.setText(difWeek);
                                } else if ("MONTH".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getTodayLastMonth(dateStr, endTime.getText().toString(), currYearLast, 11);
                                    endTime.setText(difWeek);
                                } else if ("QUARTERLY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getTodayLastMonth(dateStr, endTime.getText().toString(), currYearLast, 33);
                                    endTime.setText(difWeek);
                                } else if ("YEAR".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getTodayLastYear(dateStr, endTime.getText().toString(), currYearLast, 11);
                                    endTime.setText(difWeek);
                                }
                            } else if (mView == endTime) {
                                if ("WEEK".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getDifWeek(dateStr, beginTime.getText().toString(), currYearLast, -11);
                                    beginTime.setText(difWeek);
                                } else if ("MONTH".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getTodayLastMonth(dateStr, beginTime.getText().toString(), currYearLast, -11);
                                    beginTime.setText(difWeek);
                                } else if ("QUARTERLY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getTodayLastMonth(dateStr, beginTime.getText().toString(), currYearLast, -33);
                                    beginTime.setText(difWeek);
                                } else if ("YEAR".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String difWeek = DateUtils.getTodayLastYear(dateStr, beginTime.getText().toString(), currYearLast, -11);
                                    beginTime.setText(difWeek);
                                }
                            }
                        } else {
                            // Without the granularity row, the month helper is used with an offset
                            // of 11 in either direction.
                            if (mView == beginTime) {
                                String difWeek = DateUtils.getTodayLastMonth(dateStr, endTime.getText().toString(), currYearLast, 11);
                                endTime.setText(difWeek);
                            } else if (mView == endTime) {
                                String difWeek = DateUtils.getTodayLastMonth(dateStr, beginTime.getText().toString(), currYearLast, -11);
                                beginTime.setText(difWeek);
                            }
                        }
                    }

                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {
                    }
                });
            }
            String[] beginTimes = mView.getText().toString().split("-");
            mDialog.setValue(Integer.parseInt(beginTimes[0]), Integer.parseInt(beginTimes[1]), Integer.parseInt(beginTimes[2]));
            mDialog.show();
        }
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 85% of the screen width: a 1080 px screen gives 918. mHeight stays
        // MATCH_PARENT.
        mWidth = (int) ((dm.widthPixels) * 0.85);
    }


    /**
     * Applies alpha to the activity's window. Exactly 1 clears FLAG_DIM_BEHIND and any other value
     * sets it; the attributes are then written back so the change takes effect.
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Binds an option list to its grid and adapter and installs the row's tap handlers. It runs
     * again whenever a row's options or ticks change, replacing the listeners each time.
     */
    protected void setFilterAttributeItem(final FilterAttrsAdapterByPie filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo) {
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());
        // Rows with three options or fewer hide the arrow, as with the three type-1 arrival
        // options; the four granularity options keep it.
        if (filterAttributeNameVo.getSaleVo().size() <= 3) {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Compared at tap time against the current field, so a detail holder rebuilt by
                // doChangeDate gets the detail handler once setClassDetailList has bound it.
                if (filterAttributeNameVo != classTypeDetailView) {
                    doUnClassTypeDetail(filterAttrsAdapter, filterAttributeNameVo, position);
                } else {
                    doClassTypeDetail(filterAttrsAdapter, filterAttributeNameVo, position);
                }

            }
        });
        // Tapping the title flips nameIsChecked, which the adapter receives; the icon turns up
        // when the flag becomes true and down when it becomes false.
        filterAttributeNameVo.viewHolder.attrTitlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterAttributeNameVo.isNameIsChecked()) {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                filterAttributeNameVo.setNameIsChecked(!filterAttributeNameVo.isNameIsChecked());
                filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());
            }
        });
    }

    /**
     * Handles a tap in any row but the detail row. The type-1 level row takes the early branch
     * below, and every other row becomes single-select; after such a pick, doChangeDate updates
     * the dependent rows unless a type-1 guard stops it.
     */
    protected void doUnClassTypeDetail(FilterAttrsAdapterByPie filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo, int position) {

        // 按资金分类层级 特殊处理 多个勾选
        if (type == 1 && filterAttributeNameVo == classTypeLevelView) {

            StringBuffer classTypeLevelName = new StringBuffer();
            int icount = 0;
            // A tap here only ticks and never unticks. The label lists the ticked values joined by
            // commas, or '全部' when all are ticked: A and C out of A, B, C give 'A,C'. The tag is
            // not set, because setDataback reads the ticks directly.
            classTypeLevelView.saleVo.get(position).isChecked = true;
            for (FilterPopupWindowByPie.FilterAttributeVo vo : classTypeLevelView.saleVo) {
                if (vo.isChecked) {
                    classTypeLevelName.append(vo.value + ",");
                    icount++;
                }
            }
            if (classTypeLevelName.length() > 0) {
                classTypeLevelName.replace(classTypeLevelName.length() - 1, classTypeLevelName.length(), "");
                if (icount == classTypeLevelView.saleVo.size()) {
                    classTypeLevelName.delete(0, classTypeLevelName.length()).append("全部");
                }
            }
            classTypeLevelView.viewHolder.selectName.setText(classTypeLevelName.toString());
            classTypeLevelAdapter.notifyDataSetChanged();
            return;
        }

        // Ticks the tapped option, unticks the rest, then copies its value and id to the label and
        // tag.
        filterAttributeNameVo.saleVo.get(position).setChecked(true);
        for (int i = 0; i < filterAttributeNameVo.saleVo.size(); i++) {
            if (i != position) {
                filterAttributeNameVo.saleVo.get(i).setChecked(false);
            }
        }
        if (filterAttributeNameVo.saleVo.get(position).isChecked()) {
            filterAttributeNameVo.viewHolder.selectName.setText(filterAttributeNameVo.saleVo.get(position).getValue());
            filterAttributeNameVo.viewHolder.selectName.setTag(filterAttributeNameVo.saleVo.get(position).getGoodsAndValId());
        } else {
            filterAttributeNameVo.viewHolder.selectName.setText("");
            filterAttributeNameVo.viewHolder.selectName.setTag("");
            if (filterAttributeNameVo == classTypeView) {
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
            }
        }

        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo);

        // The guards are read from the class-type label whatever row was tapped, and picking
        // '按收入来源' also clears the fund-type guard.
        if (type == 1) {
            if ("按资金分类".equals(classTypeView.viewHolder.selectName.getText())) {
                if (isClickFundType) {
                    return;
                }
                isClickFundType = true;
            } else if ("按收入来源".equals(classTypeView.viewHolder.selectName.getText())) {
                isClickFundType = false;
                if (isIncomeSource) {
                    return;
                }
                isIncomeSource = true;
            } else {
                isClickFundType = false;
                isIncomeSource = false;
            }
        }

        doChangeDate(filterAttributeNameVo);

    }


    /**
     * Toggles the tapped detail and rebuilds classTypeDetailList from every ticked option in list
     * order, so the list always matches the ticks. The label is empty when none are ticked, '全部'
     * when all are, and otherwise the values joined by commas; ticking B and then A in list A, B,
     * C gives 'A,B'.
     */
    protected void doClassTypeDetail(FilterAttrsAdapterByPie filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo, int position) {
        classTypeDetailList.clear();
        filterAttributeNameVo.getSaleVo().get(position).setChecked(!filterAttributeNameVo.getSaleVo().get(position).isChecked);
        String valueStr = "";
        String valueStrId = "";
        for (int i = 0; i < filterAttributeNameVo.getSaleVo().size(); i++) {
            if (filterAttributeNameVo.getSaleVo().get(i).isChecked()) {
                if (TextUtils.isEmpty(valueStr)) {
                    valueStr = filterAttributeNameVo.getSaleVo().get(i).getValue();
                    valueStrId = filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                } else {
                    valueStr = valueStr + "," + filterAttributeNameVo.getSaleVo().get(i).getValue();
                    valueStrId = valueStrId + "," + filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                }
                classTypeDetailList.add(filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId());
            }
        }
        if (TextUtils.isEmpty(valueStr)) {
            classTypeDetailList.clear();
            filterAttributeNameVo.viewHolder.selectName.setText("");
        } else if (classTypeDetailList.size() == filterAttributeNameVo.getSaleVo().size()) {
            filterAttributeNameVo.viewHolder.selectName.setText("全部");
        } else {
            filterAttributeNameVo.viewHolder.selectName.setText(valueStr);
        }
        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());
    }

    /**
     * Returns the current year's last day: the calendar is set to 1 January of the next year and
     * one day is subtracted, so any date in year Y gives 31 December of Y.
     */
    protected String getLimitDate() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(calendar.get(Calendar.YEAR) + 1, 0, 1);
        calendar.add(Calendar.DATE, -1);
        return DateUtils.parseDate(calendar.getTime(), "yyyy-MM-dd");
    }

    /**
     * Reacts to a change in one row. The granularity row moves beginTime based on endTime, and the
     * class-type row shows or hides the granularity, level and detail rows and may fetch details.
     * In the default mode, the level row rebuilds the detail options from mClassTypeRes; other
     * rows change nothing.
     */
    protected void doChangeDate(FilterAttributeNameVo filterAttributeNameVo) {
        // 判断统计单位 时间互相关联
        if (filterAttributeNameVo == queryGranularityView) {
            // Offsets are negative because the start is derived from the end: -33 for QUARTERLY
            // and -11 for the rest. An unset tag leaves the dates unchanged.
            if ("WEEK".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String difWeek = DateUtils.getDifWeek(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(difWeek);
            } else if ("MONTH".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String difWeek = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(difWeek);
            } else if ("QUARTERLY".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String difWeek = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -33);
                beginTime.setText(difWeek);
            } else if ("YEAR".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String difWeek = DateUtils.getTodayLastYear(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(difWeek);
            }
        } else if (filterAttributeNameVo == classTypeView) {

            // The tag is the option id; toString needs it to be set, and clearedOutChoose leaves
            // it as "".
            String classType = filterAttributeNameVo.viewHolder.selectName.getTag().toString();

            // An empty tag, as after clearedOutChoose, hides every dependent row and clears the
            // detail and level choices.
            if (TextUtils.isEmpty(classType)) {
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    vo.setChecked(false);
                }
                classTypeDetailView.viewHolder.selectName.setText("");
                classTypeDetailList.clear();
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);

                return;
            }
            // After the first pass, a class type other than GRANULARITY resets the range to the
            // current year's first and last day.
            if (isFirst) {
                if (!"GRANULARITY".equals(classType)) {
                    beginTime.setText(DateUtils.parseDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
                    endTime.setText(DateUtils.parseDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"));
                } else {
                    if ("WEEK".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                        String difWeek = DateUtils.getDifWeek(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                        beginTime.setText(difWeek);
                    } else if ("MONTH".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                        String difWeek = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                        beginTime.setText(difWeek);
                    } else if ("QUARTERLY".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                        String difWeek = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -33);
                        beginTime.setText(difWeek);
                    } else if ("YEAR".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                        String difWeek = DateUtils.getTodayLastYear(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                        beginTime.setText(difWeek);
                    }
                }
            } else {
                isFirst = true;
            }


            // AMOUNT_TYPE shows the level row. Type 1 fills it by label and hides the details; the
            // default mode rebuilds the detail holder titled with the class-type label, resets the
            // level to "6" and fetches the details, a fetch that getClassTypeDetail skips while
            // isDefault is true.
            if ("AMOUNT_TYPE".equals(classType)) {
                CommonUtils.setTextMarquee(classTypeDetailView.viewHolder.selectName);
                classTypeDetailView.viewHolder.selectName.setText("");
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.VISIBLE);
                if (type == 1) {
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                    getIncomeOrClientTypeLevelByPie(filterAttributeNameVo.viewHolder.selectName.getText().toString());

                } else {
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                    // initRowView returns a new holder with an empty option list, so the earlier
                    // detail options are gone until setClassDetailList fills this one.
                    classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.viewHolder.selectName.getText().toString());
                    classTypeDetailView.viewHolder.selectName.setText("");
                    classTypeDetailList.clear();
                    setAmountTypeLevelValue("6");
                    getClassTypeDetail(classType);
                }

            } else if ("PAYEE_ACCOUNT".equals(classType)) {//收款账户
                CommonUtils.setTextMarquee(classTypeDetailView.viewHolder.selectName);
                classTypeDetailView.viewHolder.selectName.setText("");
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);


                // Type 1 shows the level row again and lets getIncomeOrClientTypeLevelByPie fill
                // it from the class-type label; a label that method does not handle leaves the row
                // empty and hidden.
                if (type == 1) {
                    contentView.findViewById(R.id.line_class_type_level).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.class_type_level).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                    getIncomeOrClientTypeLevelByPie(filterAttributeNameVo.viewHolder.selectName.getText().toString());
                } else {
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                    classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.viewHolder.selectName.getText().toString());
                    classTypeDetailView.viewHolder.selectName.setText("");
                    classTypeDetailList.clear();
                    getClassTypeDetail(classType);
                }
            } else if ("GRANULARITY".equals(classType)) {//按时间单位
                // Shows the granularity row and reruns the date linkage through the granularity
                // branch of this method.
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                classTypeDetailView.viewHolder.selectName.setText("");
                doChangeDate(queryGranularityView);
            } else if ("COST".equals(classType)) {
                // COST has detail options but no level row, in both modes.
                CommonUtils.setTextMarquee(classTypeDetailView.viewHolder.selectName);
                classTypeDetailView.viewHolder.selectName.setText("");
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.viewHolder.selectName.getText().toString());
                classTypeDetailView.viewHolder.selectName.setText("");
                classTypeDetailList.clear();
                getClassTypeDetail(classType);
            } else {
                // 形如 "类型+明细" 的组合选项
                String[] types = classType.split("\\+");
                // The tag becomes the base type, and the suffix becomes the single detail entry:
                // PAYEE_ACCOUNT+VE9QMTA= gives tag PAYEE_ACCOUNT and list [VE9QMTA=]. Any tag not
                // matched above must contain a '+', or types[1] throws; after the tag changes, a
                // later pass takes the plain branch for that type.
                classTypeView.viewHolder.selectName.setTag(types[0]);
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                classTypeDetailView.viewHolder.selectName.setText("");
                classTypeDetailList.clear();
                classTypeDetailList.add(types[1]);
            }
        } else if (filterAttributeNameVo == classTypeLevelView) {
            // In type 1 the level ticks do not drive the detail row, so nothing else changes here.
            if(type == 1){
                return;
            }
            classTypeDetailView.viewHolder.selectName.setText("");
            classTypeDetailList.clear();
            // Rebuilds the detail options for the level's grade from the cached data, without a
            // request.
            setClassDetailList(mClassTypeRes, classTypeLevelView.viewHolder.selectName.getTag().toString());
        }
    }

    /**
     * Fetches the detail options for a class type unless isDefault is still true. On success the
     * data replaces mClassTypeRes and the detail row is rebuilt: AMOUNT_TYPE is filtered by the
     * level tag in three columns, and PAYEE_ACCOUNT and COST are unfiltered in one column. On
     * failure the server message is shown along with the empty-list hint.
     */
    protected void getClassTypeDetail(final String classType) {
        if (isDefault) {
            return;
        }
        GetClassTypeReq request = new GetClassTypeReq();
        request.cellphone = App.getInstance().mSession.userId;
        request.classType = classType;
        // The callback branches on the classType captured at request time, not on the class type
        // selected when the answer arrives.
        NetworkTool.getInstance().generalServe60s(request, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse object) {
                GetClassTypeRes response = (GetClassTypeRes) object;
                if (response.isSuccess()) {
                    mClassTypeRes.dataList.clear();
                    mClassTypeRes.dataList.addAll(response.dataList);
                    if ("AMOUNT_TYPE".equals(classType)) {
                        classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(3);
                        // The level tag is read when the response arrives, so it must be set by
                        // then.
                        setClassDetailList(response, classTypeLevelView.viewHolder.selectName.getTag().toString());
                    } else if ("PAYEE_ACCOUNT".equals(classType)) {
                        classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(1);
                        setClassDetailList(response, 0);
                    } else if ("COST".equals(classType)) {
                        classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(1);
                        setClassDetailList(response, 1);
                    }
                } else {
                    App.showToast(response.getErrMsg());
                    classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Lists every response entry as an option, with remark as label and id as value, in a new list
     * with a fresh adapter, and shows the empty hint when there are none.
     */
    protected void setClassDetailList(GetClassTypeRes response, int flag) {
        classTypeDetailView.getSaleVo().clear();
        List<FilterAttributeVo> filterAttributeVoList = new ArrayList<>();
        for (GetClassTypeRes.DataList dataList : response.dataList) {
            FilterAttributeVo vo = new FilterAttributeVo();
            vo.setValue(dataList.remark);
            vo.setGoodsAndValId(dataList.id);
            filterAttributeVoList.add(vo);
        }
        classTypeDetailView.setSaleVo(filterAttributeVoList);
        classTypeDetailAdapter = new FilterAttrsAdapterByPie(context);
        setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);

        if (filterAttributeVoList.size() == 0) {
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps entries whose grade equals the given one; grade "6" also keeps any entry whose end is
     * "1". Entries (grade 2, end 0) and (grade 3, end 1) give nothing for "1", the first for "2"
     * and the second for "6". Each entry's grade must be non-null.
     */
    protected void setClassDetailList(GetClassTypeRes response, String grade) {
        classTypeDetailView.getSaleVo().clear();
        List<FilterAttributeVo> filterAttributeVoList = new ArrayList<>();
        for (GetClassTypeRes.DataList dataList : response.dataList) {
            if (dataList.grade.equals(grade)) {
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(dataList.remark);
                vo.setGoodsAndValId(dataList.id);
                filterAttributeVoList.add(vo);
            } else if ("6".equals(grade) && "1".equals(dataList.end)) {
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(dataList.remark);
                vo.setGoodsAndValId(dataList.id);
                filterAttributeVoList.add(vo);
            }
        }
        classTypeDetailView.setSaleVo(filterAttributeVoList);
        classTypeDetailAdapter = new FilterAttrsAdapterByPie(context);
        setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);

        if (filterAttributeVoList.size() == 0) {
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks the options named in classTypeDetailList and writes their values to the label,
     * comma-joined in list order, or '全部' when every option is listed. A marker list ticks nothing
     * and leaves the label alone; each id ticks at most one option, its first match.
     */
    private void setChooseClassTypeDetail() {
        if (!checkDetail(classTypeDetailList)) {
            String detailValue = "";
            for (String detail : classTypeDetailList) {
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    if (detail.equals(vo.goodsAndValId)) {
                        vo.isChecked = true;
                        if (TextUtils.isEmpty(detailValue)) {
                            detailValue = vo.value;
                        } else {
                            detailValue = detailValue + "," + vo.value;
                        }
                        break;
                    }
                }
            }
            setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);
            // The all-selected case needs equal, non-zero counts, so an empty detail list never
            // shows '全部'.
            if (classTypeDetailView.saleVo.size() == classTypeDetailList.size() && classTypeDetailView.saleVo.size() > 0 && classTypeDetailList.size() > 0) {
                classTypeDetailView.viewHolder.selectName.setText("全部");
            } else {
                classTypeDetailView.viewHolder.selectName.setText(detailValue);
            }
        }

    }


    /**
     * Ticks only the level whose id equals grade and shows its value; an empty grade changes
     * nothing. The tag is set to grade even when no option matched.
     */
    protected void setAmountTypeLevelValue(String grade) {
        if (TextUtils.isEmpty(grade)) {
            return;
        }
        for (FilterAttributeVo vo : classTypeLevelView.getSaleVo()) {
            if (grade.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeLevelView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
        classTypeLevelView.viewHolder.selectName.setTag(grade);
    }

    /**
     * True only for a one-entry list holding the QUxM or VE9QMTA= marker: [QUxM] is true, while []
     * and [QUxM, x] are false.
     */
    private boolean checkDetail(List<String> classTypeDetailList) {
        return classTypeDetailList.size() == 1 && ("QUxM".equals(classTypeDetailList.get(0)) || "VE9QMTA=".equals(classTypeDetailList.get(0)));
    }

    /**
     * Splits the current year's last day into year, month and day strings for the date dialog's
     * first construction.
     */
    protected String[] dateFormate() {
        String endTime = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        String[] endTimes = endTime.split("-");
        return endTimes;
    }

    /**
     * Shows the standardised date both in the view and as a toast.
     */
    protected void setTimeTv(TextView timeV, String time) {
        timeV.setText(DateUtils.standardDay(time));
        App.showToast(DateUtils.standardDay(time));
    }

    //统计单位 WEEK -> 按周统计  MONTH -> 按月统计  YEAR -> 按年统计 QUARTERLY->按季统计
    public FilterAttributeNameVo getGranularityListByPie(FilterAttributeNameVo attributeNameVo) {
        // Appends the four granularity options without clearing, so each call adds another set;
        // their ids are what doChangeDate and the date dialogs compare the tag against.
        FilterAttributeVo fAViewVo4 = new FilterAttributeVo();
        fAViewVo4.setValue("按周统计");
        fAViewVo4.setGoodsAndValId("WEEK");
        attributeNameVo.getSaleVo().add(fAViewVo4);
        FilterAttributeVo fAViewVo3 = new FilterAttributeVo();
        fAViewVo3.setValue("按月统计");
        fAViewVo3.setGoodsAndValId("MONTH");
        attributeNameVo.getSaleVo().add(fAViewVo3);
        FilterAttributeVo fAViewVo1 = new FilterAttributeVo();
        fAViewVo1.setValue("按季统计");
        fAViewVo1.setGoodsAndValId("QUARTERLY");
        attributeNameVo.getSaleVo().add(fAViewVo1);
        FilterAttributeVo fAViewVo = new FilterAttributeVo();
        fAViewVo.setValue("按年统计");
        fAViewVo.setGoodsAndValId("YEAR");
        attributeNameVo.getSaleVo().add(fAViewVo);
        attributeNameVo.setNameIsChecked(false);
        return attributeNameVo;
    }

    //费用来源
    public FilterAttributeNameVo getProcessFromListByPie(FilterAttributeNameVo attributeNameVo, String authtype) {
        // Type 1 replaces the options with three arrival choices and preselects the first through
        // processFromView and processFromAdapter rather than through the parameter. Otherwise it
        // appends APPLY and APPROVAL, plus DEPART when CommonUtils.hasAuthtype accepts authtype
        // with "06".
        if (type == 1) {
            attributeNameVo.getSaleVo().clear();
            String[] ss = {"全部到账", "已到账", "未到账"};

            String[] goodAndValId = {"ALL", "PASSED", "NOTPASSED"};
            for (int i = 0; i < goodAndValId.length; i++) {
                String value = ss[i];
                FilterAttributeVo fAtViewVo = new FilterAttributeVo();
                fAtViewVo.setValue(value);
                fAtViewVo.setGoodsAndValId(goodAndValId[i]);
                if (i == 0) {
                    fAtViewVo.isChecked = true;
                    processFromView.viewHolder.selectName.setText(fAtViewVo.value);
                    processFromView.viewHolder.selectName.setTag(fAtViewVo.goodsAndValId);
                }
                attributeNameVo.getSaleVo().add(fAtViewVo);
            }

            processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.saleVo);
            return attributeNameVo;

        }

        FilterAttributeVo fAtViewVo = new FilterAttributeVo();
        fAtViewVo.setValue("我申请的");
        fAtViewVo.setGoodsAndValId("APPLY");
        attributeNameVo.getSaleVo().add(fAtViewVo);
        FilterAttributeVo fAtViewVo1 = new FilterAttributeVo();
        fAtViewVo1.setValue("我审批的");
        fAtViewVo1.setGoodsAndValId("APPROVAL");
        attributeNameVo.getSaleVo().add(fAtViewVo1);
        if (CommonUtils.hasAuthtype(authtype, "06")) {
            FilterAttributeVo fAtViewVo3 = new FilterAttributeVo();
            fAtViewVo3.setValue("本企业");
            fAtViewVo3.setGoodsAndValId("DEPART");
            attributeNameVo.getSaleVo().add(fAtViewVo3);
        }
        attributeNameVo.setNameIsChecked(false);
        return attributeNameVo;
    }

    //审批进程
    public FilterAttributeNameVo getProcessStatusListByPie(FilterAttributeNameVo attributeNameVo) {
        // Appends four status options with ALL first; like the other filler methods, it does not
        // clear the list.
        FilterAttributeVo fAtViewVo = new FilterAttributeVo();
        fAtViewVo.setValue("全部");
        fAtViewVo.setGoodsAndValId("ALL");
        attributeNameVo.getSaleVo().add(fAtViewVo);
        FilterAttributeVo fAtViewVo1 = new FilterAttributeVo();
        fAtViewVo1.setValue("已付款");
        fAtViewVo1.setGoodsAndValId("PASSED");
        attributeNameVo.getSaleVo().add(fAtViewVo1);
        FilterAttributeVo fAtViewVo2 = new FilterAttributeVo();
        fAtViewVo2.setValue("拒付款");
        fAtViewVo2.setGoodsAndValId("NOTPASSED");
        attributeNameVo.getSaleVo().add(fAtViewVo2);
        FilterAttributeVo fAtViewVo3 = new FilterAttributeVo();
        fAtViewVo3.setValue("待付款");
        fAtViewVo3.setGoodsAndValId("UNFINISHED");
        attributeNameVo.getSaleVo().add(fAtViewVo3);
        attributeNameVo.setNameIsChecked(false);
        return attributeNameVo;
    }

    //统计类型
    public FilterAttributeNameVo getClassTypeListByPie(FilterAttributeNameVo attributeNameVo) {
        // Ids containing '+' join a base class type with a single detail marker; doChangeDate
        // splits them, and setValues rebuilds them to find the saved option. The plain ids open
        // the level, detail or granularity rows.
        FilterAttributeVo fAtViewVo21 = new FilterAttributeVo();
        fAtViewVo21.setValue("全部资金分类");
        fAtViewVo21.setGoodsAndValId("AMOUNT_TYPE+QUxM");
        attributeNameVo.getSaleVo().add(fAtViewVo21);
        FilterAttributeVo fAtViewVo22 = new FilterAttributeVo();
        fAtViewVo22.setValue("资金分类前10");
        fAtViewVo22.setGoodsAndValId("AMOUNT_TYPE+VE9QMTA=");
        attributeNameVo.getSaleVo().add(fAtViewVo22);
        FilterAttributeVo fAtViewVo23 = new FilterAttributeVo();
        fAtViewVo23.setValue("按资金分类");
        fAtViewVo23.setGoodsAndValId("AMOUNT_TYPE");
        attributeNameVo.getSaleVo().add(fAtViewVo23);
        FilterAttributeVo fAtViewVo24 = new FilterAttributeVo();
        fAtViewVo24.setValue("全部收款账户");
        fAtViewVo24.setGoodsAndValId("PAYEE_ACCOUNT+QUxM");
        attributeNameVo.getSaleVo().add(fAtViewVo24);
        FilterAttributeVo fAtViewVo25 = new FilterAttributeVo();
        fAtViewVo25.setValue("收款账户前10");
        fAtViewVo25.setGoodsAndValId("PAYEE_ACCOUNT+VE9QMTA=");
        attributeNameVo.getSaleVo().add(fAtViewVo25);
        FilterAttributeVo fAtViewVo26 = new FilterAttributeVo();
        fAtViewVo26.setValue("按收款账户");
        fAtViewVo26.setGoodsAndValId("PAYEE_ACCOUNT");
        attributeNameVo.getSaleVo().add(fAtViewVo26);
        FilterAttributeVo fAtViewVo27 = new FilterAttributeVo();
        fAtViewVo27.setValue("按时间单位");
        fAtViewVo27.setGoodsAndValId("GRANULARITY");
        attributeNameVo.getSaleVo().add(fAtViewVo27);
        attributeNameVo.setNameIsChecked(false);
        return attributeNameVo;
    }

    /**
     * Refills the level options from mIncomeTypes or mClientNames according to the class-type
     * label and retitles the row. Any other label, or an empty source, leaves no options and hides
     * the level row.
     */
    public void getIncomeOrClientTypeLevelByPie(String type) {
        classTypeLevelView.viewHolder.selectName.setText("");
        ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> dataLists = new ArrayList<>();
        if (this.classTypeView.viewHolder.selectName.getText().equals("按资金分类")) {
            dataLists = mIncomeTypes;
            classTypeLevelView.viewHolder.attrName.setText("资金分类");
        } else if (this.classTypeView.viewHolder.selectName.getText().equals("按收入来源")) {
            dataLists = mClientNames;
            classTypeLevelView.viewHolder.attrName.setText("收入来源");
        }
        classTypeLevelView.saleVo.clear();
        for (GetStatisticsChartDataRes.GetStatisticsChartDataList list : dataLists) {
            FilterAttributeVo fAtViewVo = new FilterAttributeVo();
            fAtViewVo.setValue(list.remark);
            fAtViewVo.setGoodsAndValId(list.id);
            classTypeLevelView.getSaleVo().add(fAtViewVo);
        }
        if (dataLists.size() == 0) {
            contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
            contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
        }
        classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.saleVo);
    }

    /**
     * Appends six level options with ids "1" to "6"; "6", the last level, is the one the server
     * sends as "0".
     */
    public FilterAttributeNameVo getProjectClassTypeLevelByPie(FilterAttributeNameVo attributeNameVo) {
        FilterAttributeVo fAtViewVo = new FilterAttributeVo();
        fAtViewVo.setValue("一级资金分类");
        fAtViewVo.setGoodsAndValId("1");
        attributeNameVo.getSaleVo().add(fAtViewVo);
        FilterAttributeVo fAtViewVo1 = new FilterAttributeVo();
        fAtViewVo1.setValue("二级资金分类");
        fAtViewVo1.setGoodsAndValId("2");
        attributeNameVo.getSaleVo().add(fAtViewVo1);
        FilterAttributeVo fAtViewVo2 = new FilterAttributeVo();
        fAtViewVo2.setValue("三级资金分类");
        fAtViewVo2.setGoodsAndValId("3");
        attributeNameVo.getSaleVo().add(fAtViewVo2);
        FilterAttributeVo fAtViewVo3 = new FilterAttributeVo();
        fAtViewVo3.setValue("四级资金分类");
        fAtViewVo3.setGoodsAndValId("4");
        attributeNameVo.getSaleVo().add(fAtViewVo3);
        FilterAttributeVo fAtViewVo4 = new FilterAttributeVo();
        fAtViewVo4.setValue("五级资金分类");
        fAtViewVo4.setGoodsAndValId("5");
        attributeNameVo.getSaleVo().add(fAtViewVo4);
        FilterAttributeVo fAtViewVo5 = new FilterAttributeVo();
        fAtViewVo5.setValue("末级资金分类");
        fAtViewVo5.setGoodsAndValId("6");
        attributeNameVo.getSaleVo().add(fAtViewVo5);
        attributeNameVo.setNameIsChecked(false);
        return attributeNameVo;
    }

    protected void dealWithTime(TextView mView, String value) {
    }


    /**
     * Holds the collect row's views; collectTv's checked state is the collected flag that the
     * other methods read.
     */
    public static class ViewHolderForCollection {
        public TextView collectTitle;
        public ImageView collectImg;
        public CheckedTextView collectTv;
        public View collectLinear;

        public ViewHolderForCollection(View commView) {
            collectTitle = (TextView) commView.findViewById(R.id.tv_title);
            collectImg = (ImageView) commView.findViewById(R.id.img_collect);
            collectTv = (CheckedTextView) commView.findViewById(R.id.tv_collection_state);
            collectLinear = commView.findViewById(R.id.item_collection);
        }
    }

    /**
     * Finds the views of one filter row; the chosen value's label and id are kept in selectName as
     * its text and tag.
     */
    public static class ViewHolder {
        public TextView attrName;
        public TextView selectName;
        public ImageView attrImg;
        public NoScrollGridview arrtGridListView;
        private View attrTitlBar;
        public TextView mNullTv;

        public ViewHolder(View commView) {
            attrTitlBar = commView.findViewById(R.id.attr_list_title);
            attrName = (TextView) commView.findViewById(R.id.attr_list_name);
            selectName = (TextView) commView.findViewById(R.id.select_item_name);
            attrImg = (ImageView) commView.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) commView.findViewById(R.id.attr_list_grid);
            // A transparent selector, so tapped grid items get no highlight from the selector.
            arrtGridListView.setSelector(new ColorDrawable(0));

//			查无此类目数据
            mNullTv = (TextView) commView.findViewById(R.id.select_item_null_list);
        }
    }

    /**
     * One option: value is the label shown, goodsAndValId is the id sent in requests, and
     * isChecked is its tick. The outer class reads and writes these private fields directly, which
     * Java allows for nested classes.
     */
    public static class FilterAttributeVo {
        private String goods;
        private String value;
        private String goodsAndValId;
        private boolean isChecked;
        private Object subData;

        public void setSubData(Object subData) {
            this.subData = subData;
        }

        public Object getSubData() {
            return subData;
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
     * One filter row: its options, its ViewHolder and the nameIsChecked flag passed to the
     * adapter. It is an inner class, so each instance belongs to a popup instance, and setSaleVo
     * swaps in the given list rather than copying it.
     */
    public class FilterAttributeNameVo {
        private String name;
        private String nameId;
        /**
         * Starts empty; the filler methods append to it, and setClassDetailList replaces it.
         */
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        private String saleAttr;
        private ViewHolder viewHolder;
        private boolean nameIsChecked;

        public FilterAttributeNameVo(View commView) {
            viewHolder = new ViewHolder(commView);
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
}
