/*
 * Drives a dropdown filter panel for statistics queries. The panel has option rows for
 * granularity, source, status, class type, level and detail, plus a begin/end date pair, a
 * favourite toggle, and reset and confirm buttons. Each row stores its choice on its selectName
 * TextView: the text holds the label and the tag holds the code. setDataback reads those tags into
 * a GetOperatingStatisticsReq and passes it to the Callback. `type` changes the behaviour: 1 and 2
 * replace several rows' lists and titles, while any other value uses the default lists and fetches
 * class details from the server. Call order is the constructor, then setType or setDefaultDate and
 * setValues, then showFilterPopup.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes.GetStatisticsChartDataList;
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
 * One instance acts as the popup itself, its own dismiss listener, the key listener of the content
 * view, and the click listener for reset, confirm, clear-time and favourite. onClick tells these
 * apart by view id.
 */
public class FilterPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnKeyListener, View.OnClickListener {
    protected Context context;
    protected View contentView;
    protected BaseActivity mActivity;
    /**
     * Default begin date, captured by initData and again by setType for type 2. resetAll writes it
     * back for types 1 and 2, and showTimeDialog uses it for type 2 when the field is empty.
     */
    protected String beginTimeStr;
    /**
     * Default end date, paired with beginTimeStr and used in the same places.
     */
    protected String endTimeStr;
    /**
     * Set back to false by resetAll in type 1.
     */
    protected boolean isClickFundType;
    protected boolean isIncomeSource;
    /**
     * Name-entry dialog for a new favourite. It is created on the first favourite tap and reused
     * after that, with its listener attached once.
     */
    private OftenStatisticsDialog dialog;
    /**
     * Holds the favourite row; its CheckedTextView's checked state is the current favourite state.
     */
    protected ViewHolderForCollection collectionView;
    /**
     * Each adapter/row pair below is bound by setFilterAttributeItem, or by setClassDetailItem for
     * the detail row. The adapter always receives the row's current saleVo list and its expand
     * flag.
     */
    protected FilterAttrsAdapter queryGranularityAdapter;
    protected FilterAttributeNameVo queryGranularityView;
    protected FilterAttrsAdapter processFromAdapter;
    protected FilterAttributeNameVo processFromView;
    protected FilterAttrsAdapter processStatusAdapter;
    protected FilterAttributeNameVo processStatusView;
    protected FilterAttrsAdapter classTypeAdapter;
    protected FilterAttributeNameVo classTypeView;
    protected FilterAttrsAdapter classTypeLevelAdapter;
    protected FilterAttributeNameVo classTypeLevelView;
    /**
     * Replaced by a new adapter whenever the detail list is rebuilt, so a caller must not keep an
     * old reference to it.
     */
    protected FilterAttrsAdapter classDetailAdapter;
    /**
     * Reassigned by doChangeDate through initRowView, which gives it a new empty option list on
     * the same layout.
     */
    protected FilterAttributeNameVo classDetailView;
    protected TextView mTimeTitleView;
    protected TextView mClearTimeView;
    protected TextView beginTime;
    protected TextView endTime;
    protected TextView filterReset;
    protected TextView filterSure;
    /**
     * Set by calWidthAndHeight to 85% of the screen width before setWidth uses it.
     */
    protected int mWidth;
    /**
     * The popup height fills its parent.
     */
    protected int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    /**
     * checkData does nothing at all while this is null, so confirm taps are ignored until
     * setCallback runs.
     */
    protected Callback mCallback;
    /**
     * Sign passed to setLinkedTime. A positive value makes it read the end field and move forward
     * from a picked begin date; a negative value reads the begin field and moves backward.
     */
    protected static final int LINKDATE_ADD = 1;
    protected static final int LINKDATE_SUB = -1;
    /**
     * Codes of the chosen detail items, or a single marker value meaning a whole class. It is
     * copied into the request by setDataback and getOftenStatistics, and cleared whenever the
     * class type or level changes.
     */
    protected List<String> classTypeDetailList = new ArrayList<>();
    /**
     * Copied unchanged into SetOftenStatisticsReq.module when saving a favourite.
     */
    protected String module;
    /**
     * Snapshot fields filled by setDefaultDate. resetAll in the default type passes them to
     * resetValues, which calls equals on them, so setDefaultDate must run before a reset.
     */
    protected String mProcessFrom;
    protected String mProcessStatus;
    protected String mGranularty;
    protected String mBeginTime;
    protected String mEndTime;
    protected String mClassType;
    protected String mClassTypeDetail;
    /**
     * Defaults to 0, so initData always builds the default lists; setType later rebuilds the rows
     * for modes 1 and 2.
     */
    protected int type;
    protected PromptDialog mPromptDialog;
    /**
     * Current class list used to filter details by level. It is replaced wholesale by each
     * successful getClassTypeDetail response and passed to the callback in the default type.
     */
    protected GetClassTypeRes gctRes = new GetClassTypeRes();
    /**
     * Copy of the list given to setValues. Later fetches do not touch it, so resetAll can restore
     * the original list through resetValues.
     */
    protected GetClassTypeRes mGetClassTypeRes = new GetClassTypeRes();
    /**
     * Stays true until setValues finishes. While true, getClassTypeDetail returns at once, so the
     * doChangeDate call inside setValues shows the sections without a network request, and
     * setValues fills the detail grid itself.
     */
    protected boolean isDefault = true;
    /**
     * 按饼图选择分类
     */
    public ArrayList<GetStatisticsChartDataList> mIncomeTypes = new ArrayList<>();
    /**
     * Source of the level options when the type 1 class label is "按收入来源", read by
     * getIncomeOrClientTypeLevelByPie.
     */
    public ArrayList<GetStatisticsChartDataList> mClientNames = new ArrayList<>();
    /**
     * Name entered in OftenStatisticsDialog. When it is non-empty, getOftenStatistics uses it as
     * the explain text instead of building one from the labels.
     */
    private String oftenStatisticsName;

    /**
     * Switches the already built panel into mode 1 or 2 by clearing and refilling the relevant
     * rows, hiding unused sections and renaming titles. Any other value leaves the default layout
     * from initData in place.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            getClassTypeList(classTypeView);
            // For type 1 the source row becomes an arrival-progress filter. The process-status row
            // keeps its default list but is hidden just below.
            getProcessFromList(processFromView, App.getInstance().mSession.userPO.authtype);
            contentView.findViewById(R.id.collection_item).setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_collection_item).setVisibility(View.GONE);
            contentView.findViewById(R.id.process_status).setVisibility(View.GONE);
            contentView.findViewById(R.id.hline_process_status).setVisibility(View.GONE);
            // The type 1 granularity list marks MONTH (item 1) as checked but sets no text or tag.
            // The following lines refresh the grid and copy item 1's label and code onto
            // selectName by hand, so confirm sends MONTH.
            getGranularityList(queryGranularityView);
            queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());
            queryGranularityView.viewHolder.selectName.setText(queryGranularityView.saleVo.get(1).value);
            queryGranularityView.viewHolder.selectName.setTag(queryGranularityView.saleVo.get(1).goodsAndValId);
            processFromView.viewHolder.attrName.setText("到账进度");
            mTimeTitleView.setText("收入发起时间");
            classTypeLevelView.viewHolder.selectName.setHint("全部");
        } else if (type == 2) {
            contentView.findViewById(R.id.collection_item).setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_collection_item).setVisibility(View.GONE);
            getProcessFromList(processFromView, App.getInstance().mSession.userPO.authtype);
            getProcessStatusList(processStatusView);
            getGranularityList(queryGranularityView);
            mClearTimeView.setVisibility(View.VISIBLE);
            mClearTimeView.setOnClickListener(this);
            getClassTypeList(classTypeView);
            classTypeView.viewHolder.attrImg.setVisibility(View.GONE);
            processStatusView.viewHolder.attrImg.setVisibility(View.GONE);
            queryGranularityView.viewHolder.attrImg.setVisibility(View.GONE);
            processFromView.viewHolder.attrName.setText("项目名称");
            mTimeTitleView.setText("统计时间");
            queryGranularityView.viewHolder.attrName.setText("支出审批进程");
            processStatusView.viewHolder.attrName.setText("收入审批进程");
            classTypeView.viewHolder.attrName.setText("核算周期");
            // Type 2 defaults run from the first day of the current year to today, instead of the
            // year-end used by initData. They are captured again as the reset defaults.
            beginTime.setText(DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
            endTime.setText(DateUtils.getToday());
            beginTimeStr = beginTime.getText().toString();
            endTimeStr = endTime.getText().toString();
            // Removing these title-bar listeners means tapping the two titles no longer toggles
            // their expand state or arrow icon.
            processStatusView.viewHolder.attrTitlBar.setOnClickListener(null);
            queryGranularityView.viewHolder.attrTitlBar.setOnClickListener(null);
        }
    }

    /**
     * initView must run first, because initData fills and binds the rows that initView creates
     * from contentView.
     */
    public FilterPopupWindow(BaseActivity activity, View contentView, String module) {
        this.mActivity = activity;
        this.contentView = contentView;
        this.module = module;
        initView(activity);
        initData();
    }

    /**
     * Resolves every sub-view from contentView, wraps each option row, creates one adapter per row
     * and wires the date and button listeners. It then sizes and configures the PopupWindow around
     * contentView.
     */
    private void initView(Context context) {
        this.context = context;
        beginTime = contentView.findViewById(R.id.begin_time);
        endTime = contentView.findViewById(R.id.end_time);
        filterReset = contentView.findViewById(R.id.filter_reset);
        filterSure = contentView.findViewById(R.id.filter_sure);
        queryGranularityView = initRowView(contentView, R.id.query_granularity, R.mipmap.sort_common_down, "统计单位");
        processFromView = initRowView(contentView, R.id.process_from, R.mipmap.sort_common_down, "费用统计");
        processStatusView = initRowView(contentView, R.id.process_status, R.mipmap.sort_common_down, "审批进程");
        classTypeView = initRowView(contentView, R.id.class_type, R.mipmap.sort_common_down, "统计类型");
        classTypeLevelView = initRowView(contentView, R.id.class_type_level, R.mipmap.sort_common_down, "资金分类层级");
        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "资金分类");
        collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");
        mTimeTitleView = contentView.findViewById(R.id.apply_time_title);
        mClearTimeView = contentView.findViewById(R.id.clear_time_title);
        // Shown when no detail item is chosen; setClassDetailItem writes "全部" only when every item
        // is checked.
        classDetailView.viewHolder.selectName.setHint("全部");
        queryGranularityAdapter = new FilterAttrsAdapter(context);
        processFromAdapter = new FilterAttrsAdapter(context);
        processStatusAdapter = new FilterAttrsAdapter(context);
        classTypeAdapter = new FilterAttrsAdapter(context);
        classTypeLevelAdapter = new FilterAttrsAdapter(context);
        classDetailAdapter = new FilterAttrsAdapter(context);
        // These tags are not codes: showTimeDialog reads them as the picker dialog's title.
        beginTime.setTag("起始时间");
        endTime.setTag("结束时间");
        // Each listener registers itself on its TextView in its constructor, so no reference needs
        // to be kept.
        new FilterTimeValueListener(beginTime);
        new FilterTimeValueListener(endTime);
        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);
        // Must come before setWidth, since it is what fills mWidth.
        calWidthAndHeight(context);
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // A fully transparent drawable, so only the content view's own background is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setOnDismissListener(this);
        // Routes key events from the content view to onKey, which dismisses on Back.
        contentView.setOnKeyListener(this);
    }

    /**
     * Sets the year range as dates, fills every row with its type 0 option list and binds each
     * row's grid. Because type is still 0, the default branches run; most of them append to the
     * row's list without clearing it. The class-detail row is not bound here; it is bound once
     * doChangeDate or setValues loads details.
     */
    private void initData() {
        beginTime.setText(DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
        endTime.setText(DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"));
        endTimeStr = endTime.getText().toString();
        beginTimeStr = beginTime.getText().toString();
        getGranularityList(queryGranularityView);
        getProcessFromList(processFromView, App.getInstance().mSession.userPO.authtype);
        getProcessStatusList(processStatusView);
        getClassTypeList(classTypeView);
        getProjectClassTypeLevel(classTypeLevelView);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        setFilterAttributeItem(processFromAdapter, processFromView);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
    }

    /**
     * Stores the request's codes and dates as the reset snapshot. Nothing on screen changes until
     * resetAll passes them to resetValues.
     */
    public void setDefaultDate(GetOperatingStatisticsReq getOperatingStatisticsReq, String classTypeDetail) {
        mProcessFrom = getOperatingStatisticsReq.requestSource;
        mProcessStatus = getOperatingStatisticsReq.procStatus;
        mGranularty = getOperatingStatisticsReq.granularity;
        mBeginTime = getOperatingStatisticsReq.startDate;
        mEndTime = getOperatingStatisticsReq.endDate;
        mClassType = getOperatingStatisticsReq.classType;
        mClassTypeDetail = classTypeDetail;
    }

    /**
     * Restores the panel from an existing request. It copies the class list, marks the options
     * whose codes match, sets dates and tags, runs the class-type logic, then refills and marks
     * the detail grid. Options whose codes differ are not unchecked here. Ends by syncing the
     * favourite toggle and clearing isDefault, which turns on later server fetches.
     */
    public void setValues(GetOperatingStatisticsReq getOperatingStatisticsReq, String classTypeDetail, GetClassTypeRes getCrossClassTypeRes, String statisticsOnOff, boolean isFromCommonStatisticsActivity) {
        gctRes.dataList.clear();
        gctRes.dataList.addAll(getCrossClassTypeRes.dataList);
        mGetClassTypeRes.dataList.clear();
        mGetClassTypeRes.dataList.addAll(getCrossClassTypeRes.dataList);
        // Inverse of setDataback, which sends the last level "6" as "0". A stored "0" becomes "6"
        // so the level row can match it. Unless the call comes from the common statistics screen,
        // the saved detail codes are dropped.
        if ("0".equals(getOperatingStatisticsReq.grade)) {
            getOperatingStatisticsReq.grade = "6";
            if (!isFromCommonStatisticsActivity) {
                getOperatingStatisticsReq.classTypeDetailList.clear();
            }
        }
        for (FilterAttributeVo filterAttributeVo : processFromView.getSaleVo()) {
            if (getOperatingStatisticsReq.requestSource.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                processFromView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        for (FilterAttributeVo filterAttributeVo : processStatusView.getSaleVo()) {
            if (getOperatingStatisticsReq.procStatus.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                processStatusView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        for (FilterAttributeVo filterAttributeVo : queryGranularityView.getSaleVo()) {
            if (getOperatingStatisticsReq.granularity.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                queryGranularityView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        // With no grade, a single marker detail and a class other than COST, the code is rebuilt
        // in combined form. For example, "AMOUNT_TYPE" with marker "QUxM" becomes
        // "AMOUNT_TYPE+QUxM", which matches a default class option. doChangeDate then splits it
        // again: tag "AMOUNT_TYPE", detail list ["QUxM"].
        String classType = getOperatingStatisticsReq.classType;
        if (TextUtils.isEmpty(getOperatingStatisticsReq.grade)
                && checkDetail(getOperatingStatisticsReq.classTypeDetailList)
                && !"COST".equals(classType)) {
            classType += "+" + classTypeDetail;
        }
        for (FilterAttributeVo filterAttributeVo : classTypeView.getSaleVo()) {
            if (classType.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                classTypeView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        beginTime.setText(getOperatingStatisticsReq.startDate);
        endTime.setText(getOperatingStatisticsReq.endDate);
        // Each row is rebound first and its tag is then forced to the request code. The tag
        // therefore holds that code even when no option matched it.
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        queryGranularityView.viewHolder.selectName.setTag(getOperatingStatisticsReq.granularity);
        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(getOperatingStatisticsReq.requestSource);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(getOperatingStatisticsReq.procStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classType);
        // Runs with isDefault still true, so any section it shows gets no server request. The grid
        // is filled from getCrossClassTypeRes just below instead.
        doChangeDate(classTypeView);
        // Runs after doChangeDate, which may have defaulted the level to "6", so the request's own
        // grade wins.
        setAmountTypeLevelValue(getOperatingStatisticsReq.grade);
        // For a combined code such as "AMOUNT_TYPE+QUxM", none of these branches match, and the
        // grid stays empty because only the marker is sent. AMOUNT_TYPE filters by grade; the two
        // int calls list every entry.
        if ("AMOUNT_TYPE".equals(classType)) {
            classDetailView.viewHolder.arrtGridListView.setNumColumns(3);
            setClassDetailList(getCrossClassTypeRes, getOperatingStatisticsReq.grade);
        } else if ("PAYEE_ACCOUNT".equals(classType)) {
            classDetailView.viewHolder.arrtGridListView.setNumColumns(1);
            setClassDetailList(getCrossClassTypeRes, 0);
        } else if ("COST".equals(classType)) {
            classDetailView.viewHolder.arrtGridListView.setNumColumns(1);
            setClassDetailList(getCrossClassTypeRes, 1);
        }
        // A single marker is kept as it is. Any other saved code is kept only if the freshly built
        // grid contains it, and is kept once per matching grid entry.
        classTypeDetailList.clear();
        if (checkDetail(getOperatingStatisticsReq.classTypeDetailList)) {
            classTypeDetailList.addAll(getOperatingStatisticsReq.classTypeDetailList);
        } else {
            for (String s : getOperatingStatisticsReq.classTypeDetailList) {
                for (FilterAttributeVo filterAttributeVo : classDetailView.getSaleVo()) {
                    if (s.equals(filterAttributeVo.goodsAndValId)) {
                        classTypeDetailList.add(s);
                    }
                }
            }
        }
        setChooseClassTypeDetail();
        // "1" means the filter is currently saved as a favourite, matching getOftenStatistics,
        // which sends "1" when turning the favourite on.
        if ("1".equals(statisticsOnOff)) {
            collectionView.collectTv.setChecked(true);
        } else {
            collectionView.collectTv.setChecked(false);
        }
        setCollectionState(collectionView.collectTv.isChecked());
        isDefault = false;
    }

    /**
     * Wraps one included row layout. The FilterAttributeNameVo's ViewHolder looks up the title,
     * selection text, arrow, grid and empty-text views, and this method sets the title and arrow
     * icon. Calling it again on the same id gives a new object with an empty option list.
     */
    protected FilterAttributeNameVo initRowView(View viewHolder, int viewId, int resId, String title) {
        View layout = viewHolder.findViewById(viewId);
        FilterAttributeNameVo view = new FilterAttributeNameVo(layout);
        view.viewHolder.attrName.setText(title);
        view.viewHolder.attrImg.setImageResource(resId);
        return view;
    }

    /**
     * The favourite row's clickable area reports to onClick under R.id.item_collection, which
     * leads to collection().
     */
    private ViewHolderForCollection initCollectView(View viewHolder, int viewId, String title) {
        View layout = viewHolder.findViewById(viewId);
        ViewHolderForCollection view = new ViewHolderForCollection(layout);
        view.collectTitle.setText(title);
        view.collectLinear.setOnClickListener(this);
        return view;
    }

    /**
     * Public back-key helper for a host activity. It dismisses on a Back key-down and returns true
     * for every key, so the caller treats every key as handled. It also replaces the stored
     * context.
     */
    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        this.context = context;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Acts as a toggle: a second call while showing closes the panel instead of showing it again.
     */
    public void showFilterPopup(View viewBottom) {
        if (!isShowing()) {
            showAsDropDown(viewBottom);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_collection:
                collection();
                break;
            case R.id.filter_reset:
                resetAll();
                break;
            case R.id.filter_sure:
                checkData();
                break;
            // Only type 2 wires this view. Emptying both dates makes checkData refuse to confirm
            // until new dates are picked.
            case R.id.clear_time_title:
                beginTime.setText("");
                endTime.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Adds or removes the current filter as a favourite. It first requires all four row tags to be
     * non-empty. If nothing is chosen in a visible detail section, it rejects an empty grid unless
     * un-favouriting, and otherwise treats "nothing chosen" as the QUxM marker. Then it either
     * asks for a name or asks to confirm removal.
     */
    protected void collection() {
        if (TextUtils.isEmpty((String) processFromView.viewHolder.selectName.getTag())) {
            App.showToast("请选择费用统计");
            return;
        }
        if (TextUtils.isEmpty((String) processStatusView.viewHolder.selectName.getTag())) {
            App.showToast("请选择审批进程");
            return;
        }
        if (TextUtils.isEmpty((String) queryGranularityView.viewHolder.selectName.getTag())) {
            App.showToast("请选择统计单位");
            return;
        }
        if (TextUtils.isEmpty((String) classTypeView.viewHolder.selectName.getTag())) {
            App.showToast("请选择统计类型");
            return;
        }
        // Only matters while the detail section is on screen; when it is hidden,
        // classTypeDetailList may be empty or already hold a marker from a combined class code.
        if (classTypeDetailList.size() == 0 && contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
            if (classDetailView.getSaleVo().size() == 0) {
                // When removing an existing favourite, an empty grid is allowed, so a favourite
                // can be cleared even if its details are gone.
                if (!collectionView.collectTv.isChecked()) {
                    App.showToast(classDetailView.viewHolder.mNullTv.getText().toString() + "，请更换所选统计类型");
                    return;
                }
            }
            String goodsAndValId = (String) classTypeView.getViewHolder().selectName.getTag();
            // The marker is added only for these three detailed class codes and only when the grid
            // has entries, so it is never sent for an empty list.
            if ("AMOUNT_TYPE".equals(goodsAndValId) || "PAYEE_ACCOUNT".equals(goodsAndValId) || "COST".equals(goodsAndValId)) {
                if (classDetailView.getSaleVo().size() > 0) {
                    classTypeDetailList.add("QUxM");
                }
            }
        }
        if (!collectionView.collectTv.isChecked()) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mActivity);
                // The listener is attached once with the dialog. Entering a name stores it and
                // immediately sends the save request.
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String name) {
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
            // No name is needed to un-favourite; confirming sends the same request, whose
            // statisticsOnOff follows the current checked state.
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * Shows a reused two-button prompt. The right button sends setOftenStatistics; the left button
     * only closes the prompt. The callback is replaced on every call, so the prompt always acts on
     * the current panel state.
     */
    protected void showDoAddProcessDialog(String title) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(title);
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
     * Validates according to type, then builds and sends the request through setDataback and
     * closes the panel. Type 1 sends with no checks. Type 2 only requires both dates. The default
     * type requires all four tags, and a visible empty detail grid blocks confirming. When the
     * grid is not empty and nothing is chosen, the QUxM marker is added first.
     */
    protected void checkData() {
        if (mCallback != null) {
            if (type == 1) {
                String title = classTypeView.viewHolder.selectName.getText().toString();
                if ("按资金分类".equals(title) || "按收入来源".equals(title)) {
                    setDataback();
                    dismiss();
                } else {
                    setDataback();
                    dismiss();
                }
            } else if (type == 2) {
                if (TextUtils.isEmpty(endTime.getText()) || TextUtils.isEmpty(beginTime.getText())) {
                    App.showToast("开始时间或结束时间不能为空");
                    return;
                }
                setDataback();
                dismiss();
            } else {
                if (TextUtils.isEmpty((String) processFromView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择费用统计");
                    return;
                }
                if (TextUtils.isEmpty((String) processStatusView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择审批进程");
                    return;
                }
                if (TextUtils.isEmpty((String) queryGranularityView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择统计单位");
                    return;
                }
                if (TextUtils.isEmpty((String) classTypeView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择统计类型");
                    return;
                }
                if (classTypeDetailList.size() == 0 && contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
                    if (classDetailView.getSaleVo().size() == 0) {
                        App.showToast(classDetailView.viewHolder.mNullTv.getText().toString() + "，请更换所选统计类型");
                        return;
                    }
                    // Unlike collection(), this adds the marker for any class code. The marker
                    // also stays in classTypeDetailList after this confirm.
                    classTypeDetailList.add("QUxM");
                }
                setDataback();
                dismiss();
            }
        }
    }

    /**
     * Installed on the content view by initView. Returns true for every key event, so no key is
     * passed on while the panel has focus; Back key-down also closes it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Puts the activity window back to full opacity and clears its dim flag whenever the popup
     * closes, by any route.
     */
    @Override
    public void onDismiss() {
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1f);
        }
    }

    /**
     * Receives the built request on confirm. gctRes is non-null only in the default type; types 1
     * and 2 pass null. onCollectioneButtonClick is called with true after a favourite change
     * succeeds on the server.
     */
    public static interface Callback {
        public void onSureButtonClick(GetOperatingStatisticsReq getOperatingStatisticsReq, GetClassTypeRes gctRes);

        public void onCollectioneButtonClick(boolean isReport);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Returns the panel to its defaults according to type. In types 1 and 2 a row is rewritten
     * only when its target option is not already checked, and the dates go back to beginTimeStr
     * and endTimeStr. The default type clears every row and replays the setDefaultDate snapshot
     * with the class forced to AMOUNT_TYPE.
     */
    protected void resetAll() {
        if (type == 1) {
            if (!processFromView.saleVo.get(0).isChecked) {
                processFromView.viewHolder.selectName.setText(processFromView.saleVo.get(0).value);
                processFromView.viewHolder.selectName.setTag(processFromView.saleVo.get(0).goodsAndValId);
                for (FilterAttributeVo filterAttributeVo : processFromView.saleVo) {
                    filterAttributeVo.isChecked = false;
                }
                processFromView.saleVo.get(0).isChecked = true;
                processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.saleVo);
            }
            // Type 1 resets to the class list's second entry, the same index getClassTypeList
            // checks by default. It also collapses the row and hides the detail section.
            FilterAttributeVo secondSaleVo = classTypeView.saleVo.get(1);
            if (!secondSaleVo.isChecked) {
                for (FilterAttributeVo filterAttributeVo : classTypeView.saleVo) {
                    filterAttributeVo.isChecked = false;
                }
                secondSaleVo.isChecked = true;
                classTypeView.setNameIsChecked(false);
                classTypeView.viewHolder.selectName.setText(secondSaleVo.value);
                classTypeView.viewHolder.selectName.setTag(secondSaleVo.goodsAndValId);
                classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
                contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                classTypeView.setName(null);
            }
            FilterAttributeVo saleItem = queryGranularityView.saleVo.get(0);
            if (!saleItem.isChecked) {
                for (FilterAttributeVo filterAttributeVo : queryGranularityView.saleVo) {
                    filterAttributeVo.isChecked = false;
                }
                saleItem.isChecked = true;
                queryGranularityView.viewHolder.selectName.setText(saleItem.value);
                queryGranularityView.viewHolder.selectName.setTag(saleItem.goodsAndValId);
                queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.saleVo);
            }
            // Type 1 shows level options only for "按..." class labels, and the reset class is not
            // one of those, so the level section is hidden.
            contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
            beginTime.setText(beginTimeStr);
            endTime.setText(endTimeStr);
            isClickFundType = false;
            isIncomeSource = false;
        } else {
            if (type == 2) {
                if (!processFromView.saleVo.get(0).isChecked) {
                    processFromView.viewHolder.selectName.setText(processFromView.saleVo.get(0).value);
                    processFromView.viewHolder.selectName.setTag(processFromView.saleVo.get(0).goodsAndValId);
                    for (FilterAttributeVo filterAttributeVo : processFromView.saleVo) {
                        filterAttributeVo.isChecked = false;
                    }
                    processFromView.saleVo.get(0).isChecked = true;
                    processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.saleVo);
                }
                if (!processStatusView.saleVo.get(0).isChecked) {
                    processStatusView.viewHolder.selectName.setText(processStatusView.saleVo.get(0).value);
                    processStatusView.viewHolder.selectName.setTag(processStatusView.saleVo.get(0).goodsAndValId);
                    for (FilterAttributeVo filterAttributeVo : processStatusView.saleVo) {
                        filterAttributeVo.isChecked = false;
                    }
                    processStatusView.saleVo.get(0).isChecked = true;
                    processStatusAdapter.notifyDataSetChanged(processStatusView.isNameIsChecked(), processStatusView.saleVo);
                }
                if (!classTypeView.saleVo.get(0).isChecked) {
                    classTypeView.viewHolder.selectName.setText(classTypeView.saleVo.get(0).value);
                    classTypeView.viewHolder.selectName.setTag(classTypeView.saleVo.get(0).goodsAndValId);
                    for (FilterAttributeVo filterAttributeVo : classTypeView.saleVo) {
                        filterAttributeVo.isChecked = false;
                    }
                    classTypeView.saleVo.get(0).isChecked = true;
                    classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
                }

                FilterAttributeVo saleItem = queryGranularityView.saleVo.get(0);
                if (!saleItem.isChecked) {
                    queryGranularityView.viewHolder.selectName.setText(saleItem.value);
                    queryGranularityView.viewHolder.selectName.setTag(saleItem.goodsAndValId);
                    for (FilterAttributeVo filterAttributeVo : queryGranularityView.saleVo) {
                        filterAttributeVo.isChecked = false;
                    }
                    saleItem.isChecked = true;
                    queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.saleVo);
                }
                beginTime.setText(beginTimeStr);
                endTime.setText(endTimeStr);
            } else {
                // Unchecks and rebinds the detail grid before the rows are cleared.
                // classTypeDetailList is emptied either way.
                if (contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
                    for (FilterAttributeVo filterAttributeVo : classDetailView.getSaleVo()) {
                        filterAttributeVo.setChecked(false);
                    }
                    classDetailView.viewHolder.selectName.setText("");
                    classDetailAdapter = new FilterAttrsAdapter(context);
                    setClassDetailItem(classDetailAdapter, classDetailView);
                }
                classTypeDetailList.clear();
                clearedOutChoose(queryGranularityAdapter, queryGranularityView);
                clearedOutChoose(processFromAdapter, processFromView);
                clearedOutChoose(processStatusAdapter, processStatusView);
                clearedOutChoose(classTypeAdapter, classTypeView);
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
                // After clearedOutChoose empties the level row, resetValues' doChangeDate picks
                // level "6" and, once isDefault is false, fetches AMOUNT_TYPE details from the
                // server.
                mClassType = "AMOUNT_TYPE";
                resetValues(mProcessFrom, mProcessStatus, mGranularty, mBeginTime, mEndTime, "AMOUNT_TYPE", mClassTypeDetail, mGetClassTypeRes);
            }
        }
    }

    /**
     * Like setValues but without level or detail handling: it marks matching options, sets dates,
     * rebinds and tags the rows, then runs doChangeDate for the class. Options with other codes
     * are not unchecked here, so callers such as resetAll clear them first. The String parameters
     * beginTime and endTime hide the TextView fields of the same name, hence the this. prefix
     * below.
     */
    public void resetValues(String mProcessFrom, String mProcessStatus, String mGranularty, String beginTime, String endTime, String mClassType, String mClassTypeDetail, GetClassTypeRes getClassTypeRes) {
        gctRes.dataList.clear();
        gctRes.dataList.addAll(getClassTypeRes.dataList);
        for (FilterAttributeVo filterAttributeVo : processFromView.getSaleVo()) {
            if (mProcessFrom.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                processFromView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        for (FilterAttributeVo filterAttributeVo : processStatusView.getSaleVo()) {
            if (mProcessStatus.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                processStatusView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        for (FilterAttributeVo filterAttributeVo : queryGranularityView.getSaleVo()) {
            if (mGranularty.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                queryGranularityView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        for (FilterAttributeVo filterAttributeVo : classTypeView.getSaleVo()) {
            if (mClassType.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.setChecked(true);
                classTypeView.viewHolder.selectName.setText(filterAttributeVo.value);
            }
        }
        this.beginTime.setText(beginTime);
        this.endTime.setText(endTime);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        queryGranularityView.viewHolder.selectName.setTag(mGranularty);
        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(mProcessFrom);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(mProcessStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(mClassType);
        doChangeDate(classTypeView);
    }

    /**
     * Empties one row's label and tag, unchecks every option and rebinds the grid. It does not run
     * doChangeDate, so dependent sections stay as they are.
     */
    protected void clearedOutChoose(FilterAttrsAdapter adapter, FilterAttributeNameVo attributeNameVo) {
        attributeNameVo.viewHolder.selectName.setText("");
        attributeNameVo.viewHolder.selectName.setTag("");
        for (FilterAttributeVo filterAttributeVo : attributeNameVo.getSaleVo()) {
            filterAttributeVo.setChecked(false);
        }
        setFilterAttributeItem(adapter, attributeNameVo);
    }

    /**
     * Builds the request in one of three shapes by type and hands it to the callback. Types 1 and
     * 2 store codes in fields that differ from the default type's. The default type reads every
     * tag with toString, so a null tag there would throw; clearedOutChoose leaves "" instead.
     */
    public void setDataback() {
        GetOperatingStatisticsReq getOperatingStatisticsReq = new GetOperatingStatisticsReq();
        if (type == 1) {
            getOperatingStatisticsReq.startDate = beginTime.getText().toString() + "";//起始时间
            getOperatingStatisticsReq.endDate = endTime.getText().toString() + "";//结束时间
            // Type 1 reuses the source row as arrival progress, so its code goes into procStatus.
            getOperatingStatisticsReq.procStatus = (String) processFromView.viewHolder.selectName.getTag();//到账状态
            getOperatingStatisticsReq.classType = (String) classTypeView.viewHolder.selectName.getTag();//统计类型
            // Type 1 class codes repeat across labels, so the label picks the detail list. "按..."
            // sends the checked level ids, or all of them when none are checked. "全部..." sends the
            // QUxM marker and "...前10" sends the VE9QMTA= marker.
            String className = classTypeView.viewHolder.selectName.getText().toString();
            if ("按资金分类".equals(className) || "按收入来源".equals(className)) {
                for (FilterAttributeVo filterAttributeVo : classTypeLevelView.saleVo) {
                    if (filterAttributeVo.isChecked) {
                        getOperatingStatisticsReq.classTypeDetailList.add(filterAttributeVo.goodsAndValId);
                    }
                }
                if (getOperatingStatisticsReq.classTypeDetailList.size() == 0) {
                    for (FilterAttributeVo filterAttributeVo : classTypeLevelView.saleVo) {
                        getOperatingStatisticsReq.classTypeDetailList.add(filterAttributeVo.goodsAndValId);
                    }
                }
            } else if ("全部资金分类".equals(className) || "全部收入来源".equals(className)) {
                getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
            } else if ("资金分类前10".equals(className) || "收入来源前10".equals(className)) {
                getOperatingStatisticsReq.classTypeDetailList.add("VE9QMTA=");
            }
            getOperatingStatisticsReq.granularity = (String) queryGranularityView.viewHolder.selectName.getTag();//统计单位
            mCallback.onSureButtonClick(getOperatingStatisticsReq, null);
        } else {
            if (type == 2) {
                getOperatingStatisticsReq.incomeProgress = (String) processStatusView.viewHolder.selectName.getTag();
                getOperatingStatisticsReq.transProgress = (String) queryGranularityView.viewHolder.selectName.getTag();
                getOperatingStatisticsReq.startDate = beginTime.getText().toString();
                getOperatingStatisticsReq.endDate = endTime.getText().toString();
                getOperatingStatisticsReq.cycleType = (String) classTypeView.viewHolder.selectName.getTag();
                getOperatingStatisticsReq.projectId = (String) processFromView.viewHolder.selectName.getTag();
                // The cycle code also sets granularity: "0"→MONTH, "1"→QUARTERLY, "2"→YEAR. Any
                // other code leaves granularity unset.
                switch (getOperatingStatisticsReq.cycleType) {
                    case "0":
                        getOperatingStatisticsReq.granularity = "MONTH";
                        break;
                    case "1":
                        getOperatingStatisticsReq.granularity = "QUARTERLY";
                        break;
                    case "2":
                        getOperatingStatisticsReq.granularity = "YEAR";
                        break;
                }
                mCallback.onSureButtonClick(getOperatingStatisticsReq, null);
            } else {
                getOperatingStatisticsReq.cellphone = App.getInstance().mSession.userId;
                getOperatingStatisticsReq.classType = classTypeView.viewHolder.selectName.getTag().toString();
                getOperatingStatisticsReq.classTypeDetailList.addAll(classTypeDetailList);
                getOperatingStatisticsReq.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
                getOperatingStatisticsReq.requestSource = processFromView.viewHolder.selectName.getTag().toString();
                getOperatingStatisticsReq.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
                getOperatingStatisticsReq.startDate = beginTime.getText().toString();
                getOperatingStatisticsReq.endDate = endTime.getText().toString();
                // grade is sent only while the level section is visible. Level "6" goes out as
                // "0", which setValues maps back to "6".
                if (contentView.findViewById(R.id.layout_class_level).getVisibility() == View.VISIBLE) {
                    getOperatingStatisticsReq.grade = (String) classTypeLevelView.getViewHolder().selectName.getTag();
                    if ("6".equals(getOperatingStatisticsReq.grade)) {
                        getOperatingStatisticsReq.grade = "0";
                    }
                } else {
                    getOperatingStatisticsReq.grade = null;
                }
                mCallback.onSureButtonClick(getOperatingStatisticsReq, gctRes);
            }
        }
    }

    /**
     * Updates only the icon and text; the checked flag itself is changed by setValues and by
     * setOftenStatistics after a successful request.
     */
    protected void setCollectionState(boolean isCheck) {
        if (isCheck) {
            collectionView.collectImg.setImageResource(R.mipmap.ic_collection);
            collectionView.collectTv.setText("已收藏");
        } else {
            collectionView.collectImg.setImageResource(R.mipmap.ic_uncollection);
            collectionView.collectTv.setText("收藏");
        }
    }

    /**
     * Builds the favourite request. information is the JSON of a request shaped like the
     * default-type setDataback, plus the detail label text. explain is either the typed name or
     * the chosen labels joined together. For example:
     * "我申请的,全部状态,按月统计,<begin>~<end>,按资金分类,末级资金分类:全部".
     */
    protected SetOftenStatisticsReq getOftenStatistics() {
        GetOperatingStatisticsReq getOperatingStatisticsReq = new GetOperatingStatisticsReq();
        getOperatingStatisticsReq.cellphone = App.getInstance().mSession.userId;
        getOperatingStatisticsReq.classType = classTypeView.viewHolder.selectName.getTag().toString();
        getOperatingStatisticsReq.classTypeDetailListName = classDetailView.viewHolder.selectName.getText().toString();
        getOperatingStatisticsReq.classTypeDetailList.addAll(classTypeDetailList);
        getOperatingStatisticsReq.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
        getOperatingStatisticsReq.requestSource = processFromView.viewHolder.selectName.getTag().toString();
        getOperatingStatisticsReq.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
        getOperatingStatisticsReq.startDate = beginTime.getText().toString();
        getOperatingStatisticsReq.endDate = endTime.getText().toString();
        if (contentView.findViewById(R.id.layout_class_level).getVisibility() == View.VISIBLE) {
            getOperatingStatisticsReq.grade = classTypeLevelView.viewHolder.selectName.getTag().toString();
            if ("6".equals(getOperatingStatisticsReq.grade)) {
                getOperatingStatisticsReq.grade = "0";
            }
        }
        SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
        String requestSource = TextUtils.isEmpty(processFromView.viewHolder.selectName.getText()) ? "" : processFromView.viewHolder.selectName.getText().toString();
        // For the ALL status code the fixed text "全部状态" is used, whatever the row label says.
        String procStatus = "ALL".equals(getOperatingStatisticsReq.procStatus) ? "全部状态" : TextUtils.isEmpty(processStatusView.viewHolder.selectName.getText()) ? "" : processStatusView.viewHolder.selectName.getText().toString();
        String granularity = TextUtils.isEmpty(queryGranularityView.viewHolder.selectName.getText()) ? "" : queryGranularityView.viewHolder.selectName.getText().toString();
        String startDate = beginTime.getText().toString();
        String endDate = endTime.getText().toString();
        String classType = TextUtils.isEmpty(classTypeView.viewHolder.selectName.getText()) ? "" : classTypeView.viewHolder.selectName.getText().toString();
        String classTypeY = TextUtils.isEmpty(classTypeLevelView.viewHolder.selectName.getText()) ? "" : classTypeLevelView.viewHolder.selectName.getText().toString();
        String classTypeDetailListName = TextUtils.isEmpty(classDetailView.viewHolder.selectName.getText()) ? "" : classDetailView.viewHolder.selectName.getText().toString();
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            setOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            setOftenStatisticsReq.explain = requestSource + "," + procStatus + "," + granularity + "," + startDate + "~" + endDate + "," + classType;
            // The level label is added only for AMOUNT_TYPE with the detail section visible. A
            // visible section with no chosen detail adds ":全部".
            if (!TextUtils.isEmpty(classTypeY) && "AMOUNT_TYPE".equals(getOperatingStatisticsReq.classType) && contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
                setOftenStatisticsReq.explain += "," + classTypeY;
            }
            if (!TextUtils.isEmpty(classTypeDetailListName) && contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
                setOftenStatisticsReq.explain += ":" + classTypeDetailListName;
            } else if (contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
                setOftenStatisticsReq.explain += ":全部";
            }
        }
        // If JSON conversion throws, information is left unset, the stack trace is printed and the
        // request is still returned.
        try {
            setOftenStatisticsReq.information = getOperatingStatisticsReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOftenStatisticsReq.module = module;
        setOftenStatisticsReq.machine = "android";
        // Sent as the state after the toggle: currently unchecked sends "1" to save, currently
        // checked sends "0" to remove.
        setOftenStatisticsReq.statisticsOnOff = collectionView.collectTv.isChecked() ? "0" : "1";
        return setOftenStatisticsReq;
    }

    /**
     * Sends the favourite request built from the current panel. The toast is chosen from the state
     * before the flip, so unchecked shows "收藏成功". On success the checked state is flipped and the
     * icon refreshed before the callback runs. On failure the server message is shown, and one
     * specific message also calls CommonUtils.doLogin.
     */
    protected void setOftenStatistics() {
        SetOftenStatisticsReq setOftenStatisticsReq = getOftenStatistics();
        NetworkTool.getInstance().generalServe60s(setOftenStatisticsReq, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SetOftenStatisticsRes setOftenStatisticsRes = (SetOftenStatisticsRes) response;
                if (setOftenStatisticsRes.isSuccess()) {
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
                    App.showToast(setOftenStatisticsRes.getErrMsg());
                    if ("该用户无此权限".equals(setOftenStatisticsRes.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Only the width is computed; mHeight keeps MATCH_PARENT. For example, 1080 px wide gives
     * (int) 918.0 = 918.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = (int) (metrics.widthPixels * 0.85);
    }

    /**
     * Sets the host window's alpha. Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it.
     * setAttributes applies the change.
     */
    public void setBackgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Stores the Boolean in the view's tag, replacing whatever tag it held before.
     */
    public void setTextViewChange(TextView textView, int bgId, int textColor, boolean b) {
        textView.setBackgroundResource(bgId);
        textView.setTextColor(textColor);
        textView.setTag(b);
    }

    /**
     * Binds a row's grid and handles taps on it. The type 1 level row is multi-select, its checks
     * are only ever added, and its label becomes a comma list or "全部". Every other row is
     * single-choice: the tapped option becomes the label and tag, then doChangeDate updates
     * dependent sections. The arrow only appears for more than three options, where the title bar
     * toggles the expand flag.
     */
    public void setFilterAttributeItem(final FilterAttrsAdapter filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo) {
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo);
        if (filterAttributeNameVo.getSaleVo().size() <= 3) {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1 && filterAttributeNameVo == classTypeLevelView) {
                    StringBuffer classTypeLevelName = new StringBuffer();
                    // With three options A, B and C, tapping A then C gives "A,C". Tapping B
                    // afterwards makes selectItem equal the list size, so the text becomes "全部".
                    classTypeLevelView.saleVo.get(position).isChecked = true;
                    int selectItem = 0;
                    for (FilterAttributeVo filterAttributeVo : classTypeLevelView.saleVo) {
                        if (filterAttributeVo.isChecked) {
                            classTypeLevelName.append(filterAttributeVo.value + ",");
                            selectItem++;
                        }
                    }
                    if (classTypeLevelName.length() > 0) {
                        // Drops the trailing comma left by the append loop.
                        classTypeLevelName.replace(classTypeLevelName.length() - 1, classTypeLevelName.length(), "");
                        if (selectItem == classTypeLevelView.saleVo.size()) {
                            classTypeLevelName.delete(0, classTypeLevelName.length()).append("全部");
                        }
                    }
                    classTypeLevelView.viewHolder.selectName.setText(classTypeLevelName.toString());
                    classTypeLevelAdapter.notifyDataSetChanged();
                } else {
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
                    }
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo);
                    // Runs after the tag update, because doChangeDate reads the new tag.
                    doChangeDate(filterAttributeNameVo);
                }
            }
        });
        filterAttributeNameVo.viewHolder.attrTitlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the state after toggling: up when the row becomes expanded, down
                // when it collapses.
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
     * Updates the panel after a row choice. A granularity change recomputes the begin date from
     * the end date. A class change shows or hides the level and detail sections and reloads
     * details. A level change refilters the existing detail list in gctRes by the new grade.
     */
    protected void doChangeDate(FilterAttributeNameVo filterAttributeNameVo) {
        if (filterAttributeNameVo == queryGranularityView) {
            String linkedTime = setLinkedTime(endTime.getText().toString(), LINKDATE_SUB);
            beginTime.setText(linkedTime);
        } else if (filterAttributeNameVo == classTypeView) {
            String classType = filterAttributeNameVo.viewHolder.selectName.getTag().toString();
            if (!TextUtils.isEmpty(classType)) {
                // In type 1 the income-source code takes the PAYEE_ACCOUNT path, so it shows the
                // level section filled from chart data.
                if (type == 1 && "CUSTOMER_NAME".equals(classType)) {
                    classType = "PAYEE_ACCOUNT";
                }
                if ("AMOUNT_TYPE".equals(classType)) {
                    if (type == 1) {
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
                        getIncomeOrClientTypeLevelByPie(filterAttributeNameVo.viewHolder.selectName.getText().toString());
                    } else {
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
                        // Recreating the row drops previous options and checks. The grid is
                        // refilled when getClassTypeDetail's response arrives; while isDefault is
                        // true, setValues refills it itself.
                        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "资金分类");
                        CommonUtils.setTextMarquee(classDetailView.viewHolder.selectName);
                        classDetailView.viewHolder.selectName.setText("");
                        // With no level chosen yet, the default is the last level "6". It sits at
                        // index 5 of the list built by getProjectClassTypeLevel.
                        if (TextUtils.isEmpty(classTypeLevelView.viewHolder.selectName.getText())) {
                            classTypeLevelView.viewHolder.selectName.setTag("6");
                            classTypeLevelView.viewHolder.selectName.setText("末级资金分类");
                            classTypeLevelView.saleVo.get(5).setChecked(true);
                            classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.saleVo);
                        }
                        classTypeDetailList.clear();
                        getClassTypeDetail("AMOUNT_TYPE");
                    }
                } else if ("PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
                    if (type == 1) {
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                        getIncomeOrClientTypeLevelByPie(filterAttributeNameVo.viewHolder.selectName.getText().toString());
                    } else {
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
                        // The detail row title follows the class: COST lists by expense contract,
                        // PAYEE_ACCOUNT by payee account.
                        String className = "COST".equals(classType) ? "按支出合同" : "按收款账户";
                        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, className);
                        CommonUtils.setTextMarquee(classDetailView.viewHolder.selectName);
                        classDetailView.viewHolder.selectName.setText("");
                        classTypeDetailList.clear();
                        getClassTypeDetail(classType);
                    }
                } else if (type == 2) {

                } else {
                    // Default combined codes carry their marker after "+". For example,
                    // "PAYEE_ACCOUNT+VE9QMTA=" becomes tag "PAYEE_ACCOUNT" and detail list
                    // ["VE9QMTA="], and both sections are hidden.
                    String[] split = classType.split("\\+");
                    classTypeView.viewHolder.selectName.setTag(split[0]);
                    contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                    classTypeDetailList.clear();
                    classTypeDetailList.add(split[1]);
                }
            } else {
                contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                for (FilterAttributeVo filterAttributeVo : classDetailView.getSaleVo()) {
                    filterAttributeVo.setChecked(false);
                }
                classDetailView.viewHolder.selectName.setText("");
                classDetailAdapter = new FilterAttrsAdapter(context);
                setClassDetailItem(classDetailAdapter, classDetailView);
                classTypeDetailList.clear();
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
            }
        } else if (filterAttributeNameVo == classTypeLevelView) {
            // Filters the last fetched list in gctRes rather than asking the server again.
            classDetailView.viewHolder.selectName.setText("");
            classTypeDetailList.clear();
            setClassDetailList(gctRes, classTypeLevelView.viewHolder.selectName.getTag().toString());
        }
    }

    /**
     * Replaces the level options with chart entries, using remark as label and id as code. The
     * source is mIncomeTypes or mClientNames, chosen by the class row's label. If the label
     * matches neither, or the chosen list is empty, the level section is hidden.
     */
    public void getIncomeOrClientTypeLevelByPie(String name) {
        classTypeLevelView.viewHolder.selectName.setText("");
        ArrayList<GetStatisticsChartDataList> mNames = new ArrayList<>();
        if (classTypeView.viewHolder.selectName.getText().equals("按资金分类")) {
            mNames = mIncomeTypes;
            classTypeLevelView.viewHolder.attrName.setText("资金分类");
        } else if (classTypeView.viewHolder.selectName.getText().equals("按收入来源")) {
            mNames = mClientNames;
            classTypeLevelView.viewHolder.attrName.setText("收入来源");
        }
        classTypeLevelView.saleVo.clear();
        for (GetStatisticsChartDataList dataList : mNames) {
            FilterAttributeVo sv = new FilterAttributeVo();
            sv.setValue(dataList.remark);
            sv.setGoodsAndValId(dataList.id);
            classTypeLevelView.getSaleVo().add(sv);
        }
        if (mNames.size() == 0) {
            contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
        }
        classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.saleVo);
    }

    /**
     * Binds the detail grid as a multi-select. Each tap toggles one item, then classTypeDetailList
     * is rebuilt from all checked items in grid order. The label shows the joined names, "全部" when
     * every item is checked, or nothing. Title bar taps toggle the expand flag as in
     * setFilterAttributeItem.
     */
    public void setClassDetailItem(final FilterAttrsAdapter filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo) {
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());
        if (filterAttributeNameVo.getSaleVo().size() <= 3) {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first so the list always matches the checked items. For example, with
                // items X, Y and Z, checking X and Z gives [X, Z] and the label "X,Z".
                classTypeDetailList.clear();
                filterAttributeNameVo.getSaleVo().get(position).setChecked(!filterAttributeNameVo.getSaleVo().get(position).isChecked());
                String value = "";
                String id1 = "";
                for (int i = 0; i < filterAttributeNameVo.getSaleVo().size(); i++) {
                    if (filterAttributeNameVo.getSaleVo().get(i).isChecked()) {
                        if (TextUtils.isEmpty(value)) {
                            value = filterAttributeNameVo.getSaleVo().get(i).getValue();
                            id1 = filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                        } else {
                            value += "," + filterAttributeNameVo.getSaleVo().get(i).getValue();
                            id1 += "," + filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                        }
                        classTypeDetailList.add(filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId());
                    }
                }
                if (TextUtils.isEmpty(value)) {
                    classTypeDetailList.clear();
                    filterAttributeNameVo.viewHolder.selectName.setText("");
                } else {
                    if (classTypeDetailList.size() == filterAttributeNameVo.getSaleVo().size()) {
                        filterAttributeNameVo.viewHolder.selectName.setText("全部");
                    } else {
                        filterAttributeNameVo.viewHolder.selectName.setText(value);
                    }
                }
                filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());
            }
        });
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
     * Fetches the detail list for a class code, unless setValues has not finished yet. On success
     * the response replaces gctRes and fills the grid. AMOUNT_TYPE is filtered by the current
     * level tag and shown in three columns; the other codes show every entry in one column. On
     * failure the grid is hidden and the empty text shown.
     */
    protected void getClassTypeDetail(final String classType) {
        if (isDefault) return;
        GetClassTypeReq getClassTypeReq = new GetClassTypeReq();
        getClassTypeReq.cellphone = App.getInstance().mSession.userId;
        getClassTypeReq.classType = classType;
        NetworkTool.getInstance().generalServe60s(getClassTypeReq, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes getClassTypeRes = (GetClassTypeRes) response;
                if (getClassTypeRes.isSuccess()) {
                    gctRes = getClassTypeRes;
                    classDetailView.viewHolder.arrtGridListView.setVisibility(View.VISIBLE);
                    if ("AMOUNT_TYPE".equals(classType)) {
                        classDetailView.viewHolder.arrtGridListView.setNumColumns(3);
                        setClassDetailList(getClassTypeRes, classTypeLevelView.viewHolder.selectName.getTag().toString());
                    } else if ("PAYEE_ACCOUNT".equals(classType)) {
                        classDetailView.viewHolder.arrtGridListView.setNumColumns(1);
                        setClassDetailList(getClassTypeRes, 0);
                    } else if ("COST".equals(classType)) {
                        classDetailView.viewHolder.arrtGridListView.setNumColumns(1);
                        setClassDetailList(getClassTypeRes, 1);
                    }
                } else {
                    App.showToast(getClassTypeRes.getErrMsg());
                    classDetailView.viewHolder.arrtGridListView.setVisibility(View.GONE);
                    classDetailView.viewHolder.mNullTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Lists every entry unfiltered. An empty result shows the empty text with "暂无收款账户".
     */
    protected void setClassDetailList(GetClassTypeRes getClassTypeRes) {
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> saleVo = new ArrayList<>();
        for (GetClassTypeRes.DataList dataList : getClassTypeRes.dataList) {
            FilterAttributeVo sv = new FilterAttributeVo();
            sv.setValue(dataList.remark);
            sv.setGoodsAndValId(dataList.id);
            saleVo.add(sv);
        }
        // The row gets a new list object, and a new adapter is bound to it.
        classDetailView.setSaleVo(saleVo);
        classDetailAdapter = new FilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
        if (saleVo.size() == 0) {
            classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
            classDetailView.getViewHolder().mNullTv.setText("暂无收款账户");
        } else {
            classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Lists every entry without a grade filter. An empty result shows the empty text with whatever
     * wording it already has.
     */
    protected void setClassDetailList(GetClassTypeRes getClassTypeRes, int isCost) {
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> saleVo = new ArrayList<>();
        for (GetClassTypeRes.DataList dataList : getClassTypeRes.dataList) {
            FilterAttributeVo sv = new FilterAttributeVo();
            sv.setValue(dataList.remark);
            sv.setGoodsAndValId(dataList.id);
            saleVo.add(sv);
        }
        classDetailView.setSaleVo(saleVo);
        classDetailAdapter = new FilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
        if (saleVo.size() == 0) {
            classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps entries whose grade equals the level. For level "6" it also keeps entries whose end is
     * "1". With level "2", only grade "2" entries stay; with "6", grade "6" entries plus every
     * entry with end "1" stay. Each entry's grade must be non-null, since equals is called on it.
     */
    protected void setClassDetailList(GetClassTypeRes getClassTypeRes, String level) {
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> saleVo = new ArrayList<>();
        for (GetClassTypeRes.DataList dataList : getClassTypeRes.dataList) {
            if (dataList.grade.equals(level)) {
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(dataList.remark);
                sv.setGoodsAndValId(dataList.id);
                saleVo.add(sv);
            } else if ("6".equals(level) && "1".equals(dataList.end)) {
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(dataList.remark);
                sv.setGoodsAndValId(dataList.id);
                saleVo.add(sv);
            }
        }
        classDetailView.setSaleVo(saleVo);
        classDetailAdapter = new FilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
        if (saleVo.size() == 0) {
            classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the grid items whose codes are in classTypeDetailList and writes their joined names.
     * It shows "全部" when the counts match and are above zero. A single marker means the whole
     * class, so nothing is marked.
     */
    private void setChooseClassTypeDetail() {
        boolean checkData = checkDetail(classTypeDetailList);
        if (checkData) return;
        String value = "";
        for (String id : classTypeDetailList) {
            for (FilterAttributeVo filterAttributeVo : classDetailView.getSaleVo()) {
                if (id.equals(filterAttributeVo.goodsAndValId)) {
                    filterAttributeVo.isChecked = true;
                    if (TextUtils.isEmpty(value)) {
                        value = filterAttributeVo.value;
                    } else {
                        value += "," + filterAttributeVo.value;
                    }
                    break;
                }
            }
        }
        // Rebinds with the existing adapter so the new checks are drawn.
        setClassDetailItem(classDetailAdapter, classDetailView);
        if (classDetailView.saleVo.size() == classTypeDetailList.size() && classDetailView.saleVo.size() > 0 && classTypeDetailList.size() > 0) {
            classDetailView.viewHolder.selectName.setText("全部");
        } else {
            classDetailView.viewHolder.selectName.setText(value);
        }
    }

    /**
     * True only for a one-element list holding one of the two marker codes. Empty lists, longer
     * lists and any other single code give false.
     */
    private boolean checkDetail(List<String> list) {
        if (list.size() == 1) {
            if ("QUxM".equals(list.get(0)) || "VE9QMTA=".equals(list.get(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks exactly one level whose code equals grade and unchecks the rest. An empty grade
     * leaves the row untouched. The tag is set after rebinding, so it holds grade even if no
     * option matched.
     */
    private void setAmountTypeLevelValue(String grade) {
        if (TextUtils.isEmpty(grade)) return;
        for (FilterAttributeVo filterAttributeVo : classTypeLevelView.getSaleVo()) {
            if (grade.equals(filterAttributeVo.goodsAndValId)) {
                filterAttributeVo.isChecked = true;
                classTypeLevelView.viewHolder.selectName.setText(filterAttributeVo.value);
            } else {
                filterAttributeVo.isChecked = false;
            }
        }
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
        classTypeLevelView.viewHolder.selectName.setTag(grade);
    }

    /**
     * Splits the current year's last day into year, month and day strings. showTimeDialog parses
     * them as the FilterTimeDialog constructor's three ints.
     */
    protected String[] dateFormate() {
        String dates = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        return dates.split("-");
    }

    /**
     * Last day of the current year: set January 1 of the next year, then step back one day. For
     * year Y this gives Y-12-31, formatted as yyyy-MM-dd.
     */
    protected String getLimitData() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(cal.get(Calendar.YEAR) + 1, 0, 1);
        cal.add(Calendar.DATE, -1);
        return DateUtils.parseDate(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * Computes the partner date for a picked date. The other field's current text is passed along,
     * or returned as it is when the granularity tag is none of the four codes. The span is 11 for
     * week, month and year and 33 for quarter, with the sign of addOrSub. For example, MONTH with
     * LINKDATE_SUB calls getTodayLastMonth(time, begin text, year-end, -11).
     */
    protected String setLinkedTime(String time, int addOrSub) {
        String linkedTime = (addOrSub > 0 ? endTime : beginTime).getText().toString();
        if ("WEEK".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            linkedTime = DateUtils.getDifWeek(time, linkedTime, getLimitData(), 11 * addOrSub);
        } else if ("MONTH".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            linkedTime = DateUtils.getTodayLastMonth(time, linkedTime, getLimitData(), 11 * addOrSub);
        } else if ("QUARTERLY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            linkedTime = DateUtils.getTodayLastMonth(time, linkedTime, getLimitData(), 33 * addOrSub);
        } else if ("YEAR".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            linkedTime = DateUtils.getTodayLastYear(time, linkedTime, getLimitData(), 11 * addOrSub);
        }
        return linkedTime;
    }

    protected String getStrDate(String time) {
        return DateUtils.standardDay(time);
    }

    /**
     * Compares time with 2000-01-01 and today. BEFORE puts 2000-01-01 into the end field, AFTER
     * puts today into the begin field, and any other result changes nothing.
     */
    private void setLinkedTimeAnther(String strDate, String time, int addOrSub) {
        String result = DateUtils.standardDayResult(time, "2000-01-01", DateUtils.getToday());
        if ("BEFORE".equals(result)) {
            endTime.setText("2000-01-01");
        } else if ("AFTER".equals(result)) {
            String today = DateUtils.getToday();
            beginTime.setText(today);
        }
    }

    /**
     * One listener per date field, each owning one FilterTimeDialog. The dialog is created on the
     * first tap with the year-end parts, titled from the field's tag, and reused after that.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;
        private FilterTimeDialog mDialog;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            String[] limitData = dateFormate();
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(context, Integer.parseInt(limitData[0]), Integer.parseInt(limitData[1]), Integer.parseInt(limitData[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {
                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {
                    }

                    @Override
                    public void onRightButtonClick(int year, int month, int day) {
                        // The dialog gives a 1-based month, while Calendar months start at 0.
                        // Month 3 is therefore stored as 2, which is March.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        String time = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                        mView.setText(time);
                        // Picking a begin date moves the end date forward, and picking an end date
                        // moves the begin date back, using the current granularity.
                        if (mView == beginTime) {
                            String linkedTime = setLinkedTime(time, LINKDATE_ADD);
                            endTime.setText(linkedTime);
                        } else if (mView == endTime) {
                            String linkedTime = setLinkedTime(time, LINKDATE_SUB);
                            beginTime.setText(linkedTime);
                        }
                        App.showToast(mView.getText().toString());
                    }
                });
            }
            // Presets the picker from the field's yyyy-MM-dd text. For type 2 an empty field falls
            // back to the default dates; other types expect the field to hold a full date.
            String[] beginEndDate = mView.getText().toString().split("-");
            if (type == 2 && TextUtils.isEmpty(mView.getText())) {
                if (mView == beginTime) {
                    beginEndDate = beginTimeStr.split("-");
                } else if (mView == endTime) {
                    beginEndDate = endTimeStr.split("-");
                }
            }
            int year = Integer.parseInt(beginEndDate[0]);
            int month = Integer.parseInt(beginEndDate[1]);
            int day = Integer.parseInt(beginEndDate[2]);
            mDialog.setValue(year, month, day);
            mDialog.show();
        }

    }

    /**
     * Click listener that just closes the panel.
     */
    public class CancelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * State of one option row: its option list, its expand flag and its ViewHolder. setSaleVo
     * swaps the list object itself, so anyone holding the old list no longer sees the row's
     * options.
     */
    public static class FilterAttributeNameVo {
        private String name;
        private String nameId;
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        private String saleAttr;
        private ViewHolder viewHolder;
        private boolean nameIsChecked;

        public FilterAttributeNameVo(View layout) {
            super();
            viewHolder = new ViewHolder(layout);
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
     * One selectable option. value is the label shown, goodsAndValId is the code stored in the
     * row's tag and sent to the server, and isChecked drives the grid. The outer class also reads
     * and writes these private fields directly.
     */
    public static class FilterAttributeVo {
        private String goods;
        private String value;
        private String goodsAndValId;
        private boolean isChecked;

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

        public void setChecked(boolean ischecked) {
            isChecked = ischecked;
        }
    }

    /**
     * Looks up one row's views by id from its layout. The grid gets a transparent selector, so
     * taps show no highlight. attrTitlBar is private but reachable from the enclosing class.
     */
    public static class ViewHolder {
        private View attrTitlBar;
        public TextView attrName;
        public TextView selectName;
        public ImageView attrImg;
        public NoScrollGridview arrtGridListView;
        public TextView mNullTv;

        public ViewHolder(View convertView) {
            attrTitlBar = convertView.findViewById(R.id.attr_list_title);
            attrName = (TextView) convertView.findViewById(R.id.attr_list_name);
            selectName = (TextView) convertView.findViewById(R.id.select_item_name);
            attrImg = (ImageView) convertView.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) convertView.findViewById(R.id.attr_list_grid);
            arrtGridListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mNullTv = (TextView) convertView.findViewById(R.id.select_item_null_list);

        }

    }

    /**
     * Looks up the favourite row's title, icon, state text and tappable area by id.
     */
    public static class ViewHolderForCollection {
        public TextView collectTitle;
        public ImageView collectImg;
        public CheckedTextView collectTv;
        public View collectLinear;

        public ViewHolderForCollection(View convertView) {
            collectTitle = (TextView) convertView.findViewById(R.id.tv_title);
            collectImg = (ImageView) convertView.findViewById(R.id.img_collect);
            collectTv = (CheckedTextView) convertView.findViewById(R.id.tv_collection_state);
            collectLinear = convertView.findViewById(R.id.item_collection);
        }

    }

    /**
     * 获取统计单位
     */
    public FilterAttributeNameVo getGranularityList(FilterAttributeNameVo classTypeView) {
        if (type == 2) {
            classTypeView.getSaleVo().clear();
            String[] cTStr = {"全部", "已付款", "待付款"};
            String[] cTStrV = {"ALL", "PASSED", "UNFINISHED"};
            for (int i = 0; i < 3; i++) {
                String curStr = cTStr[i];
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(curStr);
                sv.setGoodsAndValId(cTStrV[i]);
                if (i == 0) {
                    sv.isChecked = true;
                    classTypeView.viewHolder.selectName.setText(sv.value);
                    classTypeView.viewHolder.selectName.setTag(sv.goodsAndValId);
                }
                classTypeView.getSaleVo().add(sv);
            }
            queryGranularityAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
            return classTypeView;
        }
        classTypeView.getSaleVo().clear();
        FilterAttributeVo sv = new FilterAttributeVo();
        sv.setValue("按周统计");
        sv.setGoodsAndValId("WEEK");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("按月统计");
        sv.setGoodsAndValId("MONTH");
        if (type == 1) {
            sv.isChecked = true;
        }
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("按季统计");
        sv.setGoodsAndValId("QUARTERLY");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("按年统计");
        sv.setGoodsAndValId("YEAR");
        classTypeView.getSaleVo().add(sv);
        classTypeView.setNameIsChecked(false);
        return classTypeView;
    }

    /**
     * 获取费用统计
     */
    public FilterAttributeNameVo getProcessFromList(FilterAttributeNameVo classTypeView, String authtype) {
        if (type == 1) {
            classTypeView.getSaleVo().clear();
            String[] cTStr = {"全部到账", "已到账", "未到账"};
            String[] cTStrV = {"ALL", "PASSED", "NOTPASSED"};
            for (int i = 0; i < 3; i++) {
                String curStr = cTStr[i];
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(curStr);
                sv.setGoodsAndValId(cTStrV[i]);
                if (i == 0) {
                    sv.isChecked = true;
                    classTypeView.viewHolder.selectName.setText(sv.value);
                    classTypeView.viewHolder.selectName.setTag(sv.goodsAndValId);
                }
                classTypeView.getSaleVo().add(sv);
            }
            processFromAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
            return classTypeView;
        } else {
            if (type == 2) {
                classTypeView.getSaleVo().clear();
                String[] cTStr = {"全企业"};
                String[] cTStrV = {""};
                for (int i = 0; i < 1; i++) {
                    String curStr = cTStr[i];
                    FilterAttributeVo sv = new FilterAttributeVo();
                    sv.setValue(curStr);
                    sv.setGoodsAndValId(cTStrV[i]);
                    if (i == 0) {
                        sv.isChecked = true;
                        classTypeView.viewHolder.selectName.setText(sv.value);
                        classTypeView.viewHolder.selectName.setTag(sv.goodsAndValId);
                    }
                    classTypeView.getSaleVo().add(sv);
                }
                processFromAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
                return classTypeView;
            }
        }

        FilterAttributeVo sv = new FilterAttributeVo();
        sv.setValue("我申请的");
        sv.setGoodsAndValId("APPLY");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("我审批的");
        sv.setGoodsAndValId("APPROVAL");
        classTypeView.getSaleVo().add(sv);

        if (CommonUtils.hasAuthtype(authtype, "06")) {
            sv = new FilterAttributeVo();
            sv.setValue("本企业");
            sv.setGoodsAndValId("DEPART");
            classTypeView.getSaleVo().add(sv);
        }
        classTypeView.setNameIsChecked(false);
        return classTypeView;
    }

    /**
     * 获取审批进程
     */
    public FilterAttributeNameVo getProcessStatusList(FilterAttributeNameVo classTypeView) {
        if (type == 2) {
            classTypeView.getSaleVo().clear();
            String[] cTStr = {"全部", "已到账", "未到账"};
            String[] cTStrV = {"0", "1", "2"};
            for (int i = 0; i < 3; i++) {
                String curStr = cTStr[i];
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(curStr);
                sv.setGoodsAndValId(cTStrV[i]);
                if (i == 0) {
                    sv.isChecked = true;
                    classTypeView.viewHolder.selectName.setText(sv.value);
                    classTypeView.viewHolder.selectName.setTag(sv.goodsAndValId);
                }
                classTypeView.getSaleVo().add(sv);
            }
            processStatusAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
            return classTypeView;
        }
        FilterAttributeVo sv = new FilterAttributeVo();
        sv.setValue("已付款");
        sv.setGoodsAndValId("PASSED");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("拒付款");
        sv.setGoodsAndValId("NOTPASSED");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("待付款");
        sv.setGoodsAndValId("UNFINISHED");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("全部");
        sv.setGoodsAndValId("ALL");
        classTypeView.getSaleVo().add(sv);

        classTypeView.setNameIsChecked(false);
        return classTypeView;
    }

    /**
     * 获取统计类型
     */
    public FilterAttributeNameVo getClassTypeList(FilterAttributeNameVo classTypeView) {
        if (type == 1) {
            classTypeView.saleVo.clear();
            String[] cTStr = {"全部资金分类", "资金分类前10", "按资金分类", "全部收入来源", "收入来源前10", "按收入来源"};
            String[] cTStrV = {"AMOUNT_TYPE", "AMOUNT_TYPE", "AMOUNT_TYPE", "CUSTOMER_NAME", "CUSTOMER_NAME", "CUSTOMER_NAME",};
            for (int i = 0; i < 6; i++) {
                String curStr = cTStr[i];
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(curStr);
                sv.setGoodsAndValId(cTStrV[i]);
                // Item 1 is the type 1 default, and resetAll resets to the same index.
                if (i == 1) {
                    sv.isChecked = true;
                    classTypeView.viewHolder.selectName.setText(sv.value);
                    classTypeView.viewHolder.selectName.setTag(sv.goodsAndValId);
                }
                classTypeView.getSaleVo().add(sv);
            }
            classTypeView.setNameIsChecked(false);
            classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
            return classTypeView;
        }
        if (type == 2) {
            classTypeView.getSaleVo().clear();
            String[] cTStr = {"按月统计", "按季统计", "按年统计"};
            String[] cTStrV = {"0", "1", "2"};
            for (int i = 0; i < 3; i++) {
                String curStr = cTStr[i];
                FilterAttributeVo sv = new FilterAttributeVo();
                sv.setValue(curStr);
                sv.setGoodsAndValId(cTStrV[i]);
                if (i == 0) {
                    sv.isChecked = true;
                    classTypeView.viewHolder.selectName.setText(sv.value);
                    classTypeView.viewHolder.selectName.setTag(sv.goodsAndValId);
                }
                classTypeView.getSaleVo().add(sv);
            }
            classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.saleVo);
            return classTypeView;
        }
        FilterAttributeVo sv = new FilterAttributeVo();
        sv.setValue("全部资金分类");
        sv.setGoodsAndValId("AMOUNT_TYPE+QUxM");
        classTypeView.getSaleVo().add(sv);
        sv = new FilterAttributeVo();
        sv.setValue("资金分类前10");
        sv.setGoodsAndValId("AMOUNT_TYPE+VE9QMTA=");
        classTypeView.getSaleVo().add(sv);
        sv = new FilterAttributeVo();

        sv.setValue("按资金分类");
        sv.setGoodsAndValId("AMOUNT_TYPE");
        classTypeView.getSaleVo().add(sv);
        sv = new FilterAttributeVo();

        sv.setValue("全部收款账户");
        sv.setGoodsAndValId("PAYEE_ACCOUNT+QUxM");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("收款账户前10");
        sv.setGoodsAndValId("PAYEE_ACCOUNT+VE9QMTA=");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("按收款账户");
        sv.setGoodsAndValId("PAYEE_ACCOUNT");
        classTypeView.getSaleVo().add(sv);

        classTypeView.setNameIsChecked(false);
        classTypeView.setNameIsChecked(false);
        return classTypeView;
    }

    /**
     * Appends six level options coded "1" to "6", with "6" last at index 5, the index doChangeDate
     * checks by default. setDataback sends "6" as "0". The list is not cleared first.
     */
    public FilterAttributeNameVo getProjectClassTypeLevel(FilterAttributeNameVo classTypeView) {
        FilterAttributeVo sv = new FilterAttributeVo();
        sv.setValue("一级资金分类");
        sv.setGoodsAndValId("1");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("二级资金分类");
        sv.setGoodsAndValId("2");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("三级资金分类");
        sv.setGoodsAndValId("3");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("四级资金分类");
        sv.setGoodsAndValId("4");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("五级资金分类");
        sv.setGoodsAndValId("5");
        classTypeView.getSaleVo().add(sv);

        sv = new FilterAttributeVo();
        sv.setValue("末级资金分类");
        sv.setGoodsAndValId("6");
        classTypeView.getSaleVo().add(sv);
        classTypeView.setNameIsChecked(false);
        return classTypeView;
    }

}
