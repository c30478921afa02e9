/*
 * Builds and runs a popup filter panel that turns the user's choices into a GetOfficeListReq for
 * an affair list, and can save those choices on the server as a named, frequently used statistic.
 * The constructor inflates one layout, shows the sections chosen by the screen id, and fills the
 * option grids through initView and then initData. While the panel is open, the selection state
 * lives in the views themselves: each row's selectName text and tag, the FilterAttributeVo
 * isChecked flags, and the four date TextViews. The confirm button, the two search buttons and the
 * three collect builders read that state back into a new request. Confirm and search reach the
 * caller only after setCallback has supplied a Callback. Collecting goes through
 * OftenStatisticsDialog or PromptDialog and then NetworkTool.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ChooseApplicantByCompanyActivity;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListRes;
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

public class FilterPopWindowForWork extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    /**
     * Receives every finished request. While it is null, confirm and search still validate their
     * input, but they send nothing and leave the popup open.
     */
    private Callback mCallback;

    /**
     * Both context fields hold the same activity passed to the constructor. mContext serves system
     * services and dialogs, and mActivity serves activity calls and the network lifecycle.
     */
    private Context mContext;
    private BaseActivity mActivity;

    /**
     * The inflated layout. Every findViewById call and every viewIsVisibility check in this class
     * looks up ids inside it.
     */
    private View contentView;

    /**
     * Reset and confirm are both routed through onClick by their view ids.
     */
    private TextView filterReset;
    private TextView filterSure;

    //分类
    private FilterAttributeNameVo mTypeVo;

    //申请人模型
    private ViewHolderForAlc applyWorkerPhone;
    //审批人模型
    private ViewHolderForAlc approvalWorkerPhone;
    //事务进度
    private FilterAttributeNameVo affairProgressView;
    //申请和审批的联立关系
    private FilterAttributeNameVo applyApprovalView;
    //收藏模块
    private ViewHolderForCollection collectionView;

    //事务进度适配器
    private FilterAttrsAdapterByWork affairProgressAdapter;
    //审批进度视图
    private FilterAttributeNameVo approvalProgressView;
    //审批进度适配器
    private FilterAttrsAdapterByWork approvalProgressAdapter;
    //审批反馈方式视图
    private FilterAttributeNameVo approvalModeView;
    //审批反馈方式适配器
    private FilterAttrsAdapterByWork approvalModeAdapter;
    //申请和审批的联立关系适配器
    private FilterAttrsAdapterByWork applyApprovalAdapter;

    //申请时间
    private TextView applyStartTimeView;
    /**
     * The four date fields hold plain day text taken from DateUtils, or are empty. When a request
     * is built, empty means no bound. Confirm rejects a pair in which only one end is filled.
     */
    private TextView applyEndTimeView;

    //快选时间
    private LinearLayout mApplyTimeCustomLy;
    /**
     * The quick-pick children of these two layouts are recognised by their position, not by their
     * ids, so reordering them in the layout changes which range each one sets.
     */
    private LinearLayout mApprovalTimeCustomLy;

    //审批时间
    private TextView approvalStartTimeView;
    /**
     * Approval dates follow the same rules as the applicant pair. They are sent only in the
     * request fields prefixed with approval.
     */
    private TextView approvalEndTimeView;
    //分类适配器
    private FilterAttrsAdapterByWork mTypeAdapter;
    //分类列表
    private ArrayList<GetOfficeTypeListRes.List> lists = new ArrayList<>();

    /**
     * Screen id from the constructor. It decides the visible sections, whether the WITHDRAW option
     * is added, the module string and which collect builder runs.
     */
    private int mShowViewId;
    /**
     * Set by calWidthAndHeight before setWidth reads it in initView.
     */
    private int mWidth;
    /**
     * Never changed after construction, so the popup always fills the parent's height.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    /**
     * True when the session user's authtype passes CommonUtils.hasAuthtype for "143". When it is
     * true, the self-check in hasMyself and the automatic addition of the session user to the
     * worker lists are both skipped.
     */
    private boolean hasqueryRange;
    /**
     * Holds the defaults given to setDefaultDate and the worker lists copied in by setValues.
     * resetChoose reads it when the Reset button restores the default selections.
     */
    private GetOfficeListReq mGetOfficeListReq = new GetOfficeListReq();
    /**
     * Holder for the search-by-number row. Its button sends a request carrying only officeId plus
     * fixed values.
     */
    private ViewHolderForSearch officeId;
    /**
     * Holder for the search-by-title row. Its button sends likeTitle in the same fixed request
     * shape.
     */
    private ViewHolderForSearch officeTitle;
    /**
     * Created on first use and then reused. Its callback is replaced on every
     * showDoAddProcessDialog call.
     */
    private PromptDialog mPromptDialog;
    /**
     * Created once, the first time an uncollected state is collected. Its listener stays attached
     * for every later showing.
     */
    private OftenStatisticsDialog dialog;
    /**
     * Filled by the name dialog and never cleared here. Once set, it replaces the generated
     * summary as explain in every later collect request from this popup.
     */
    private String oftenStatisticsName;

    /**
     * initView has to run first, because initData fills the holders and adapters that initView
     * creates.
     */
    public FilterPopWindowForWork(BaseActivity activity, int showViewId) {
        mActivity = activity;
        mContext = activity;
        mShowViewId = showViewId;
        initView();
        initData();
    }

    /**
     * 设置分类内容
     */
    public void setLists(ArrayList<GetOfficeTypeListRes.List> lists) {
        // The new type list is turned into grid options by getTypes and then attached to the grid.
        // Both the collect builders and setDataback read type ids only while this list is
        // non-empty.
        this.lists = lists;
        // The type row is made visible here whether or not the list has entries. When it is empty,
        // getTypes shows the empty-list text instead of the grid.
        contentView.findViewById(R.id.class_type).setVisibility(View.VISIBLE);
        getTypes(mTypeVo);
        setFilterAttributeItem(mTypeAdapter, mTypeVo);
    }

    /**
     * 隐藏收藏的初始化view
     */
    public void hideColl() {
        // Each section has a lin_ companion view that is always toggled together with it, here and
        // in the show methods below.
        contentView.findViewById(R.id.collection_item).setVisibility(View.GONE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.GONE);
    }

    private void initView() {
        // The layout is inflated with no parent, so the PopupWindow becomes its container once
        // setContentView runs.
        contentView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_filter_for_work, null);
        // These rows have no option grid. They open a picker activity and start out as "全部", with
        // the tag "ALL" marking no person filter.
        applyWorkerPhone = initRowViewForAlc(contentView, R.id.apply_worker_phone, R.mipmap.ic_arrow_right, "筛选申请人");
        approvalWorkerPhone = initRowViewForAlc(contentView, R.id.approval_worker_phone, R.mipmap.ic_arrow_right, "筛选审批人");
        // Grid rows start with the down arrow, which the header click listener swaps with the up
        // arrow as the grid expands and collapses.
        affairProgressView = initRowView(contentView, R.id.affair_progress, R.mipmap.sort_common_down, "按流程进度");
        approvalProgressView = initRowView(contentView, R.id.approval_progress, R.mipmap.sort_common_down, "按审批进度");
        approvalModeView = initRowView(contentView, R.id.approval_mode, R.mipmap.sort_common_down, "按审批方式");
        applyApprovalView = initRowView(contentView, R.id.apply_approval, R.mipmap.sort_common_down, "申请和审批的联立关系");

        mTypeVo = initRowView(contentView, R.id.class_type, R.mipmap.sort_common_down, "按事务分类");
        applyStartTimeView = (TextView) contentView.findViewById(R.id.apply_start_time);
        applyEndTimeView = (TextView) contentView.findViewById(R.id.apply_end_time);

        mApplyTimeCustomLy = (LinearLayout) contentView.findViewById(R.id.apply_time_custom);
        // Each child's listener works out its position with indexOfChild at click time. Position 0
        // sets today to today, position 1 sets today offset by -6 days to today, position 2 sets
        // today offset by -29 days to today, and any further child does nothing.
        for (int i = 0; i < mApplyTimeCustomLy.getChildCount(); i++) {
            mApplyTimeCustomLy.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick picks write the text directly and skip doTimePeriod, so no order check
                    // or toast follows them.
                    int position = mApplyTimeCustomLy.indexOfChild(v);
                    if (position == 0) {
                        applyStartTimeView.setText(DateUtils.getToday());
                        applyEndTimeView.setText(DateUtils.getToday());
                    } else if (position == 1) {
                        applyStartTimeView.setText(DateUtils.getForwardDays(DateUtils.getToday(), -6));
                        applyEndTimeView.setText(DateUtils.getToday());
                    } else if (position == 2) {
                        applyStartTimeView.setText(DateUtils.getForwardDays(DateUtils.getToday(), -29));
                        applyEndTimeView.setText(DateUtils.getToday());
                    }
                }
            });
        }

        approvalStartTimeView = (TextView) contentView.findViewById(R.id.approval_start_time);
        approvalEndTimeView = (TextView) contentView.findViewById(R.id.approval_end_time);

        mApprovalTimeCustomLy = (LinearLayout) contentView.findViewById(R.id.approval_time_custom);
        // This loop gives the approval date pair the same three quick picks as the applicant pair.
        for (int i = 0; i < mApprovalTimeCustomLy.getChildCount(); i++) {
            mApprovalTimeCustomLy.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is looked up in the approval layout, not the applicant one, so each
                    // loop only ever writes its own pair of fields.
                    int position = mApprovalTimeCustomLy.indexOfChild(v);
                    if (position == 0) {
                        approvalStartTimeView.setText(DateUtils.getToday());
                        approvalEndTimeView.setText(DateUtils.getToday());
                    } else if (position == 1) {
                        approvalStartTimeView.setText(DateUtils.getForwardDays(DateUtils.getToday(), -6));
                        approvalEndTimeView.setText(DateUtils.getToday());
                    } else if (position == 2) {
                        approvalStartTimeView.setText(DateUtils.getForwardDays(DateUtils.getToday(), -29));
                        approvalEndTimeView.setText(DateUtils.getToday());
                    }
                }
            });
        }
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);

        // The collection row's clickable part is wired to onClick inside initCollectView.
        collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");
        // The same search layout is reused for both searches. Only the title and hint differ.
        officeId = initSearchView(contentView, R.id.office_id, "按序号搜索");
        officeTitle = initSearchView(contentView, R.id.office_title, "按标题搜索");
        // Visibility has to be decided before any viewIsVisibility check runs, because confirm and
        // setValues use it to decide which rows count.
        showFilterView(mShowViewId);
        // The click listeners send the searches, and the touch listeners only recolour the button
        // text.
        searchButtonOnClickListener();
        searchButtonOnTouchListener();

        // One adapter per grid row. setFilterAttributeItem pairs each adapter with its row in
        // initData and again after every reset.
        affairProgressAdapter = new FilterAttrsAdapterByWork(mActivity);
        approvalProgressAdapter = new FilterAttrsAdapterByWork(mActivity);
        approvalModeAdapter = new FilterAttrsAdapterByWork(mActivity);
        applyApprovalAdapter = new FilterAttrsAdapterByWork(mActivity);
        mTypeAdapter = new FilterAttrsAdapterByWork(mActivity);

        // The tag carries the date dialog's title. FilterTimeValueListener casts getTag to String,
        // so the tag must stay a String.
        applyStartTimeView.setTag("起始时间");
        applyEndTimeView.setTag("结束时间");
        // The listener's constructor registers itself on the view, so the view is what keeps it
        // alive without a field here.
        new FilterTimeValueListener(applyStartTimeView);
        new FilterTimeValueListener(applyEndTimeView);

        approvalStartTimeView.setTag("起始时间");
        approvalEndTimeView.setTag("结束时间");
        new FilterTimeValueListener(approvalStartTimeView);
        new FilterTimeValueListener(approvalEndTimeView);
        // The worker rows, clear buttons, reset and confirm all go through the onClick switch by
        // view id.
        contentView.findViewById(R.id.apply_worker_phone).setOnClickListener(this);
        contentView.findViewById(R.id.approval_worker_phone).setOnClickListener(this);
        contentView.findViewById(R.id.apply_clear_btn).setOnClickListener(this);
        contentView.findViewById(R.id.approval_clear_btn).setOnClickListener(this);
        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);
        // mWidth must be computed before setWidth below reads it.
        calWidthAndHeight(mActivity);
        hideSoftInputFromWindow();
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // A fully transparent drawable, so only the layout's own background is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focusable so that the search EditTexts can take input, and so that contentView receives
        // the key events handled in onKey.
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        // onDismiss restores full window alpha after a dim, and the key listener closes the popup
        // on Back.
        setOnDismissListener(this);
        contentView.setOnKeyListener(this);
    }

    /**
     * Options are added before any adapter is attached, so the first setFilterAttributeItem pass
     * already sees full lists and sets the arrow visibility from their sizes.
     */
    private void initData() {
        // Read once per popup. A change to the user's authtype afterwards does not affect this
        // instance.
        hasqueryRange = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "143");
        getAffairProgress(affairProgressView);
        getApprovalProgress(approvalProgressView);
        getApprovalMode(approvalModeView);
        getApplyApproval(applyApprovalView);
        // At construction the type list is still empty, so this call hides the type grid and shows
        // the empty-list text until setLists is called.
        getTypes(mTypeVo);

        setFilterAttributeItem(affairProgressAdapter, affairProgressView);
        setFilterAttributeItem(approvalProgressAdapter, approvalProgressView);
        setFilterAttributeItem(approvalModeAdapter, approvalModeView);
        setFilterAttributeItem(applyApprovalAdapter, applyApprovalView);
        setFilterAttributeItem(mTypeAdapter, mTypeVo);

    }

    /**
     * 筛选搜索
     */
    private ViewHolderForSearch initSearchView(View parentView, int view, String title) {
        // The given title fills both the label and the input hint.
        View searchView = parentView.findViewById(view);
        ViewHolderForSearch holder = new ViewHolderForSearch(searchView);
        holder.searchTitle.setText(title);
        holder.searchWord.setHint(title);
        return holder;
    }

    /**
     * 收藏
     */
    private ViewHolderForCollection initCollectView(View parentView, int view, String title) {
        View collectView = parentView.findViewById(view);
        ViewHolderForCollection holder = new ViewHolderForCollection(collectView);
        holder.collectTitle.setText(title);
        // The clickable view is the one looked up by R.id.item_collection, which is the same id
        // the onClick switch matches for collecting.
        holder.collectLinear.setOnClickListener(this);
        return holder;
    }


    /**
     * 初始化布局
     */
    private FilterAttributeNameVo initRowView(View parentView, int view, int imgUp, String title) {
        // Only the header text and arrow are set here. The options, the multi-select flag and the
        // adapter come later.
        View rowView = parentView.findViewById(view);
        FilterAttributeNameVo vo = new FilterAttributeNameVo(rowView);
        vo.viewHolder.attrName.setText(title);
        vo.viewHolder.attrImg.setImageResource(imgUp);
        return vo;
    }

    /**
     * 初始化布局
     */
    private ViewHolderForAlc initRowViewForAlc(View parentView, int view, int imgUp, String title) {
        View rowView = parentView.findViewById(view);
        ViewHolderForAlc vo = new ViewHolderForAlc(rowView);
        vo.attrName.setText(title);
        vo.attrImg.setImageResource(imgUp);
        // "全部" with the tag "ALL" is the no-filter state that hasMyself and every request builder
        // recognise.
        vo.selectName.setText("全部");
        vo.selectName.setTag("ALL");
        return vo;
    }

    /**
     * 默认值
     */
    public void setDefaultDate(String affairProgress, String approvalProgress) {
        // These ids are matched against option ids by resetChoose when Reset is pressed, so they
        // should be option ids such as "ALL" or "APPROVED".
        this.mGetOfficeListReq.affairProgress = affairProgress;
        this.mGetOfficeListReq.approvalProgress = approvalProgress;
    }

    /**
     * 设置赋值
     */
    public void setValues(GetOfficeListReq value, String statisticsOnOff) {
        //set affair progress
        for (FilterAttributeVo vo : affairProgressView.getSaleVo()) {
            // Calls equals on value.affairProgress, so that field must not be null. Matching
            // options are checked, but options checked earlier stay checked. The tag is set from
            // the value even when no option matches.
            if (value.affairProgress.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                affairProgressView.viewHolder.selectName.setText(vo.getValue());
            }
        }
        setFilterAttributeItem(affairProgressAdapter, affairProgressView);
        // The tag, not the text, is what the builders send, so it mirrors the restored id.
        affairProgressView.viewHolder.selectName.setTag(value.affairProgress);
        //set approval progress
        for (FilterAttributeVo vo : approvalProgressView.getSaleVo()) {
            // Approval progress is restored the same way and carries the same non-null requirement
            // on value.approvalProgress.
            if (value.approvalProgress.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                approvalProgressView.viewHolder.selectName.setText(vo.getValue());
            }
        }
        setFilterAttributeItem(approvalProgressAdapter, approvalProgressView);
        approvalProgressView.viewHolder.selectName.setTag(value.approvalProgress);

        // Hidden worker rows are left unchanged. For visible rows the phone list is also copied
        // into mGetOfficeListReq, and a non-empty copy makes a later reset show the session user
        // instead of "ALL".
        if (viewIsVisibility(R.id.apply_worker_phone)) {
            mGetOfficeListReq.applyWorkerPhone.clear();
            if (value.applyWorkerPhone.size() > 0) {
                mGetOfficeListReq.applyWorkerPhone.addAll(value.applyWorkerPhone);
                applyWorkerPhone.selectName.setText(value.applyWorkerName);
                // Only the first entry goes into the tag. Every request builder sends a single
                // person from that tag.
                applyWorkerPhone.selectName.setTag(value.applyWorkerPhone.get(0));
            } else {
                applyWorkerPhone.selectName.setText("全部");
                applyWorkerPhone.selectName.setTag("ALL");
            }
        }
        if (viewIsVisibility(R.id.approval_worker_phone)) {
            mGetOfficeListReq.approvalWorkerPhone.clear();
            if (value.approvalWorkerPhone.size() > 0) {
                mGetOfficeListReq.approvalWorkerPhone.addAll(value.approvalWorkerPhone);
                approvalWorkerPhone.selectName.setText(value.approvalWorkerName);
                approvalWorkerPhone.selectName.setTag(value.approvalWorkerPhone.get(0));
            } else {
                approvalWorkerPhone.selectName.setText("全部");
                approvalWorkerPhone.selectName.setTag("ALL");
            }
        }
        // Stored times come in as date and time and are cut to the day. An empty stored value
        // keeps whatever the field already shows.
        if (!TextUtils.isEmpty(value.applyStartTime)) {
            applyStartTimeView.setText(DateUtils.formatDateForStr(value.applyStartTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(value.applyEndTime)) {
            applyEndTimeView.setText(DateUtils.formatDateForStr(value.applyEndTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(value.approvalStartTime)) {
            approvalStartTimeView.setText(DateUtils.formatDateForStr(value.approvalStartTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(value.approvalEndTime)) {
            approvalEndTimeView.setText(DateUtils.formatDateForStr(value.approvalEndTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }

        //set type
        if (value.officeTypeList.size() > 0) {
            String typeName = null;
            StringBuffer sb = new StringBuffer();
            for (String typeId : value.officeTypeList) {
                for (FilterAttributeVo vo : mTypeVo.saleVo) {
                    if (TextUtils.equals(vo.getGoodsAndValId(), typeId)) {
                        vo.setChecked(true);
                        sb.append(vo.getValue() + ",");
                    }
                }
            }
            if (!TextUtils.isEmpty(sb)) {
                typeName = sb.subSequence(0, sb.length() - 1).toString();
            }
            mTypeVo.getViewHolder().selectName.setText(typeName);
            // The plain notifyDataSetChanged is used here, while the other grids go through
            // setFilterAttributeItem, which also pushes the expanded flag and option list to the
            // adapter.
            mTypeAdapter.notifyDataSetChanged();
        }
        // "1" means collected. Any other value, including null, shows the row as uncollected.
        if ("1".equals(statisticsOnOff)) {
            collectionView.collectTv.setChecked(true);
        } else {
            collectionView.collectTv.setChecked(false);
        }
        // Keeps the icon and label in step with the checked flag that the collect click and the
        // builders read.
        setCollectionState(collectionView.collectTv.isChecked());
    }

    /**
     * 申请选人设置
     */
    public void setApplicationDataForAply(String userName, String phoneNumber) {
        // The tag has to hold the id that hasMyself and the builders compare with the session
        // userId, while the text is only shown and used for summaries.
        applyWorkerPhone.selectName.setText(userName);
        applyWorkerPhone.selectName.setTag(phoneNumber);
    }

    /**
     * 审批选人设置
     */
    public void setApplicationDataForApprove(String userName, String phoneNumber) {
        // Same contract as the applicant setter, for the approver row.
        approvalWorkerPhone.selectName.setText(userName);
        approvalWorkerPhone.selectName.setTag(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        // Each case is selected by the id of the clicked view. The collection case matches
        // R.id.item_collection, the view wired in initCollectView.
        switch (v.getId()) {

            // Clearing only empties the texts. Since both ends become empty together, the pair
            // checks on confirm still pass.
            case R.id.apply_clear_btn:
                applyStartTimeView.setText("");
                applyEndTimeView.setText("");
                break;
            case R.id.apply_worker_phone:
                //申请人
                mActivity.startActivityForResult(ChooseApplicantByCompanyActivity.getLaunchIntent(mActivity, "选择申请人"), 7001);
                break;
            case R.id.approval_clear_btn:
                approvalStartTimeView.setText("");
                approvalEndTimeView.setText("");
                break;
            case R.id.approval_worker_phone:
                //审批人
                mActivity.startActivityForResult(ChooseApplicantByCompanyActivity.getLaunchIntent(mActivity, "选择审批人"), 7002);
                break;
            case R.id.filter_reset:
                // resetAll also restores the defaults from mGetOfficeListReq after clearing
                // everything.
                resetAll();
                break;
            case R.id.filter_sure:
                // The self-check applies only when both worker rows are visible, which in the show
                // methods below is screen 8004 only.
                if (viewIsVisibility(R.id.apply_worker_phone) && viewIsVisibility(R.id.approval_worker_phone)) {
                    if (!hasMyself()) {
                        App.showToast("申请人或审批人至少有一个必须是自己!");
                        return;
                    }
                }
                //判断事务进度必填
                if (viewIsVisibility(R.id.affair_progress) && TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText())) {
                    App.showToast("请选择事务进度");
                    return;
                }
                if (viewIsVisibility(R.id.approval_progress) && TextUtils.isEmpty(approvalProgressView.viewHolder.selectName.getText())) {
                    App.showToast("请选择审批进度");
                    return;
                }

                // Each date pair must be either fully empty or fully filled. Which end is missing
                // picks the message.
                if (TextUtils.isEmpty(applyStartTimeView.getText()) && !TextUtils.isEmpty(applyEndTimeView.getText())) {
                    App.showToast("请填写申请开始时间");
                    return;
                }
                if (!TextUtils.isEmpty(applyStartTimeView.getText()) && TextUtils.isEmpty(applyEndTimeView.getText())) {
                    App.showToast("请填写申请结束时间");
                    return;
                }
                if (TextUtils.isEmpty(approvalStartTimeView.getText()) && !TextUtils.isEmpty(approvalEndTimeView.getText())) {
                    App.showToast("请填写审批开始时间");
                    return;
                }
                if (!TextUtils.isEmpty(approvalStartTimeView.getText()) && TextUtils.isEmpty(approvalEndTimeView.getText())) {
                    App.showToast("请填写审批结束时间");
                    return;
                }
                // Without a callback the popup stays open and nothing is built.
                if (mCallback != null) {
                    setDataback();
                    dismiss();
                }
                break;
            case R.id.item_collection:
                // Collecting repeats the confirm checks in the same order, so a saved statistic
                // passes the same rules as a confirmed filter.
                if (viewIsVisibility(R.id.apply_worker_phone) && viewIsVisibility(R.id.approval_worker_phone)) {
                    if (!hasMyself()) {
                        App.showToast("申请人或审批人至少有一个必须是自己!");
                        return;
                    }
                }
                //判断事务进度必填
                if (viewIsVisibility(R.id.affair_progress) && TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText())) {
                    App.showToast("请选择事务进度");
                    return;
                }
                if (viewIsVisibility(R.id.approval_progress) && TextUtils.isEmpty(approvalProgressView.viewHolder.selectName.getText())) {
                    App.showToast("请选择审批进度");
                    return;
                }

                if (TextUtils.isEmpty(applyStartTimeView.getText()) && !TextUtils.isEmpty(applyEndTimeView.getText())) {
                    App.showToast("请填写申请开始时间");
                    return;
                }
                if (!TextUtils.isEmpty(applyStartTimeView.getText()) && TextUtils.isEmpty(applyEndTimeView.getText())) {
                    App.showToast("请填写申请结束时间");
                    return;
                }
                if (TextUtils.isEmpty(approvalStartTimeView.getText()) && !TextUtils.isEmpty(approvalEndTimeView.getText())) {
                    App.showToast("请填写审批开始时间");
                    return;
                }
                if (!TextUtils.isEmpty(approvalStartTimeView.getText()) && TextUtils.isEmpty(approvalEndTimeView.getText())) {
                    App.showToast("请填写审批结束时间");
                    return;
                }
                // An uncollected state asks for a name first, and a collected one asks for
                // confirmation to cancel. Both paths end in setOftenStatistics, which flips the
                // collected flag only after the server reports success.
                if (!collectionView.collectTv.isChecked()) {
                    if (dialog == null) {
                        dialog = new OftenStatisticsDialog(mActivity);
                        // Closing the dialog does nothing here. Only a submitted name stores
                        // oftenStatisticsName and sends the request.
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
                    showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
                }
                break;
        }
    }

    /**
     * 提交弹窗
     */
    private void showDoAddProcessDialog(String notes) {
        // The callback is replaced on each call, so the right button always runs the current
        // setOftenStatistics, and the left button only closes the dialog.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(notes);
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
     * 提交时判断是不是本人
     */
    private boolean hasMyself() {
        // Applies only when hasqueryRange is false. Taken together, the four checks return true
        // whenever either side is "ALL" or either side is the session user, and false when both
        // sides are other people or both rows have empty text. For example, applicant "u2" with
        // approver "ALL" passes, while applicant "u2" with approver "u3" fails.
        boolean isApplyMyself = false;//申请人是我
        boolean isApplyAll = false;//申请人是全部
        boolean isApprovalMyself = false;//审批人是我
        boolean isApprovalAll = false;//审批人是全部
        if (!hasqueryRange) {
            // A row with empty text leaves both of its flags false, which counts as a specific
            // other person.
            if (!TextUtils.isEmpty(applyWorkerPhone.selectName.getText())) {
                if (!"ALL".equals(applyWorkerPhone.selectName.getTag())) {
                    // The tag is compared with the session userId, so a worker tag holds that id
                    // even though the field names say phone.
                    isApplyMyself = App.getInstance().mSession.userId.equals(applyWorkerPhone.selectName.getTag().toString());
                } else {
                    isApplyAll = true;
                }
            }

            if (!TextUtils.isEmpty(approvalWorkerPhone.selectName.getText())) {
                if (!"ALL".equals(approvalWorkerPhone.selectName.getTag())) {
                    isApprovalMyself = App.getInstance().mSession.userId.equals(approvalWorkerPhone.selectName.getTag().toString());
                } else {
                    isApprovalAll = true;
                }
            }
            if (isApplyAll && isApprovalAll)
                return true;
            // Because the fourth check returns true when the applicant is the session user, this
            // check and that one together cover every case where the approver is "ALL".
            if (!isApplyMyself && isApprovalAll)
                return true;
            if (!isApprovalMyself && isApplyAll)
                return true;
            if (isApplyMyself || isApprovalMyself)
                return true;
            return false;
        }
        // Users with the query-range permission skip the rule entirely.
        return true;
    }

    public void setFilterAttributeItem(final FilterAttrsAdapterByWork adapter, final FilterAttributeNameVo value) {
        // Every call attaches the adapter again and replaces both listeners below, so calling this
        // after a reset or restore is how the grid and the header pick up new state.
        value.viewHolder.arrtGridListView.setAdapter(adapter);
        adapter.notifyDataSetChanged(value.isNameIsChecked(), value.saleVo);
        // With three options or fewer the expand arrow is hidden. For example, approval mode has
        // three options and so has no arrow.
        if (value.getSaleVo().size() <= 3) {
            value.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            value.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }
        value.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the tapped option first. Both branches then build their display from the
                // updated flags.
                value.saleVo.get(position).setChecked(!value.saleVo.get(position).isChecked());
                // Only the type grid is multi-select, set by getTypes when it has entries. Its
                // text is a comma-joined name list and its tag is never set.
                if (value.isMult) {
                    adapter.notifyDataSetChanged();
                    StringBuffer sb = new StringBuffer();
                    for (FilterAttributeVo vo : value.saleVo) {
                        if (vo.isChecked) {
                            sb.append(vo.getValue() + ",");
                        }
                    }
                    String selectName = null;
                    if (!TextUtils.isEmpty(sb)) {
                        // Dropping the last character removes the trailing comma, so the options
                        // "A" and "B" give "A,B". With no option checked the text becomes null.
                        selectName = sb.subSequence(0, sb.length() - 1).toString();
                    }
                    value.getViewHolder().selectName.setText(selectName);

                } else {
                    // In single-select rows every other option is unchecked, so at most one option
                    // stays selected.
                    for (int i = 0; i < value.saleVo.size(); i++) {
                        if (i != position)
                            value.saleVo.get(i).setChecked(false);
                    }
                    // Text and tag follow the tapped option. Tapping the selected option again
                    // clears both, which the confirm checks then read as nothing chosen.
                    if (value.saleVo.get(position).isChecked()) {
                        value.viewHolder.selectName.setText(value.saleVo.get(position).getValue());
                        value.viewHolder.selectName.setTag(value.saleVo.get(position).getGoodsAndValId());
                    } else {
                        value.viewHolder.selectName.setText("");
                        value.viewHolder.selectName.setTag("");
                    }
                    adapter.notifyDataSetChanged(value.isNameIsChecked(), value.saleVo);
                }

            }
        });


        value.viewHolder.attrTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow shows the state after the toggle: an expanded grid collapses and shows
                // down, a collapsed grid expands and shows up.
                if (value.isNameIsChecked()) {
                    //向下
                    value.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    //向上
                    value.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                value.setNameIsChecked(!value.isNameIsChecked());
                // The new expanded flag goes to the adapter along with the options, so the adapter
                // decides how many options to show.
                adapter.notifyDataSetChanged(value.isNameIsChecked(), value.getSaleVo());
            }
        });
    }

    /**
     * 搜索按钮
     */
    private void searchButtonOnClickListener() {
        officeId.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword only shows a toast. A non-empty one is sent as the whole
                // search.
                if (TextUtils.isEmpty(officeId.searchWord.getText())) {
                    App.showToast("请输入序号");
                    return;
                }
                if (mCallback != null) {
                    // searchId dismisses the popup before the keyboard toggle runs.
                    searchId();
                    toggleSoftInput();
                }
            }
        });
        officeTitle.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title search has the same guard and order as the number search.
                if (TextUtils.isEmpty(officeTitle.searchWord.getText())) {
                    App.showToast("请输入标题");
                    return;
                }
                if (mCallback != null) {
                    searchTitle();
                    toggleSoftInput();
                }
            }
        });
    }

    /**
     * 搜索按钮点击事件
     */
    private void searchButtonOnTouchListener() {
        // This listener only recolours the button text. It returns false, so the click listener
        // above still runs.
        officeId.searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The text turns white on press and goes back to the other colour on move or
                // release. A cancelled gesture leaves it white.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        officeId.searchButton.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        officeId.searchButton.setTextColor(Color.parseColor("#fc6663"));
                        break;
                    case MotionEvent.ACTION_UP:
                        officeId.searchButton.setTextColor(Color.parseColor("#fc6663"));
                        break;
                }
                return false;
            }
        });

        // The title button gets the same recolouring as the number button.
        officeTitle.searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        officeTitle.searchButton.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        officeTitle.searchButton.setTextColor(Color.parseColor("#fc6663"));
                        break;
                    case MotionEvent.ACTION_UP:
                        officeTitle.searchButton.setTextColor(Color.parseColor("#fc6663"));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 序号搜索
     */
    private void searchId() {
        // A search request ignores the grids and dates. It carries the worker filters, fixed "ALL"
        // values, "ANDAPPROVAL" and the typed number, and then closes the popup.
        GetOfficeListReq getOfficeListReq = new GetOfficeListReq();

        // Empty text or the "ALL" tag leaves the list empty. Otherwise the list gets one entry
        // taken from the tag.
        if (!TextUtils.isEmpty(applyWorkerPhone.selectName.getText())) {
            getOfficeListReq.applyWorkerPhone.clear();
            if ("ALL".equals(applyWorkerPhone.selectName.getTag())) {
                getOfficeListReq.applyWorkerPhone.clear();
            } else {
                getOfficeListReq.applyWorkerPhone.add(applyWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.applyWorkerPhone.clear();
        }
        if (!TextUtils.isEmpty(approvalWorkerPhone.selectName.getText())) {
            getOfficeListReq.approvalWorkerPhone.clear();
            if ("ALL".equals(approvalWorkerPhone.selectName.getTag())) {
                getOfficeListReq.approvalWorkerPhone.clear();
            } else {
                getOfficeListReq.approvalWorkerPhone.add(approvalWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.approvalWorkerPhone.clear();
        }

        // Without query-range permission, if exactly one side names another person and the other
        // side is empty, the session user is added to the empty side. For example, applicant "u2"
        // with approver "ALL" for session "u1" gives approver ["u1"]. The second check then sees
        // "u1" and changes nothing.
        if (!hasqueryRange) {
            if (getOfficeListReq.applyWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.applyWorkerPhone.get(0))
                    && getOfficeListReq.approvalWorkerPhone.size() == 0) {

                getOfficeListReq.approvalWorkerPhone.clear();
                getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
            }

            if (getOfficeListReq.approvalWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.approvalWorkerPhone.get(0))
                    && getOfficeListReq.applyWorkerPhone.size() == 0) {
                getOfficeListReq.applyWorkerPhone.clear();
                getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
            }
        }

        // These fixed values replace the grid selections, so a search is not narrowed by progress
        // or mode.
        getOfficeListReq.approvalMode = "ALL";
        getOfficeListReq.approvalProgress = "ALL";
        getOfficeListReq.affairProgress = "ALL";
        getOfficeListReq.applyApproval = "ANDAPPROVAL";
        getOfficeListReq.officeId = officeId.searchWord.getText().toString();
        mCallback.onSureButtonClick(getOfficeListReq);
        dismiss();
    }

    /**
     * 标题搜索
     */
    private void searchTitle() {

        // Built exactly like searchId, except that the keyword goes into likeTitle instead of
        // officeId.
        GetOfficeListReq getOfficeListReq = new GetOfficeListReq();

        if (!TextUtils.isEmpty(applyWorkerPhone.selectName.getText())) {
            getOfficeListReq.applyWorkerPhone.clear();
            if ("ALL".equals(applyWorkerPhone.selectName.getTag())) {
                getOfficeListReq.applyWorkerPhone.clear();
            } else {
                getOfficeListReq.applyWorkerPhone.add(applyWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.applyWorkerPhone.clear();
        }
        if (!TextUtils.isEmpty(approvalWorkerPhone.selectName.getText())) {
            getOfficeListReq.approvalWorkerPhone.clear();
            if ("ALL".equals(approvalWorkerPhone.selectName.getTag())) {
                getOfficeListReq.approvalWorkerPhone.clear();
            } else {
                getOfficeListReq.approvalWorkerPhone.add(approvalWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.approvalWorkerPhone.clear();
        }
        // The same session-user rule as the number search, so a title search cannot cover two
        // other people without the permission.
        if (!hasqueryRange) {
            if (getOfficeListReq.applyWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.applyWorkerPhone.get(0))
                    && getOfficeListReq.approvalWorkerPhone.size() == 0) {

                getOfficeListReq.approvalWorkerPhone.clear();
                getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
            }

            if (getOfficeListReq.approvalWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.approvalWorkerPhone.get(0))
                    && getOfficeListReq.applyWorkerPhone.size() == 0) {
                getOfficeListReq.applyWorkerPhone.clear();
                getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
            }
        }
        getOfficeListReq.approvalMode = "ALL";
        getOfficeListReq.approvalProgress = "ALL";
        getOfficeListReq.affairProgress = "ALL";
        getOfficeListReq.applyApproval = "ANDAPPROVAL";
        getOfficeListReq.likeTitle = officeTitle.searchWord.getText().toString();
        mCallback.onSureButtonClick(getOfficeListReq);
        dismiss();
    }

    /**
     * 收藏状态
     */
    private void setCollectionState(boolean state) {
        // Only the icon and label change here. The checked flag itself is set by setValues or
        // after a successful server reply.
        if (state) {
            collectionView.collectImg.setImageResource(R.mipmap.ic_collection);
            collectionView.collectTv.setText("已收藏");
        } else {
            collectionView.collectImg.setImageResource(R.mipmap.ic_uncollection);
            collectionView.collectTv.setText("收藏");
        }
    }

    /**
     * 设置常用统计
     */
    private void setOftenStatistics() {
        // Screens 8002, 8003 and 8004 each have their own builder. For any other id the
        // default-constructed request is sent as it is.
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();
        if (8002 == mShowViewId) {
            req = getOftenStatisticsByMy();
        } else if (8003 == mShowViewId) {
            req = getOftenStatisticsByHandled();
        } else if (8004 == mShowViewId) {
            req = getOftenStatisticsByOperated();
        }

        // generalServe60s is given the activity's destroy model along with the request. The reply
        // is cast to SetOftenStatisticsRes.
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                SetOftenStatisticsRes response = (SetOftenStatisticsRes) res;
                if (response.isSuccess()) {
                    // The flag is flipped only on success, so the builders computed
                    // statisticsOnOff from the state before the flip. A failure shows the server's
                    // message and keeps the current state.
                    collectionView.collectTv.setChecked(!collectionView.collectTv.isChecked());
                    setCollectionState(collectionView.collectTv.isChecked());
                    if (collectionView.collectTv.isChecked())
                        App.showToast("收藏成功");
                    else App.showToast("已取消收藏");

                    // The callback receives true whether the statistic was just saved or just
                    // cancelled.
                    if (mCallback != null)
                        mCallback.onCollectioneButtonClick(true);
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * 收藏的我的申请中的内容
     */
    private SetOftenStatisticsReq getOftenStatisticsByMy() {
        // Used for screen 8002. The applicant is always the session user, and the approver comes
        // from the row. Mode, link and approval progress are fixed values.
        GetOfficeListReq getOfficeListReq = new GetOfficeListReq();
        getOfficeListReq.applyWorkerPhone.clear();
        getOfficeListReq.applyWorkerName = App.getInstance().mSession.userPO.realname;
        getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
        getOfficeListReq.approvalMode = "ALL";
        getOfficeListReq.applyApproval = "ANDAPPROVAL";
        getOfficeListReq.approvalProgress = "ALL";

        // The approver row is turned into a list in the same way as in searchId: empty text or
        // "ALL" gives no entry.
        if (!TextUtils.isEmpty(approvalWorkerPhone.selectName.getText())) {
            getOfficeListReq.approvalWorkerPhone.clear();
            if ("ALL".equals(approvalWorkerPhone.selectName.getTag())) {
                getOfficeListReq.approvalWorkerPhone.clear();
            } else {
                getOfficeListReq.approvalWorkerPhone.add(approvalWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.approvalWorkerPhone.clear();
        }


        if (!hasqueryRange) {
            if (getOfficeListReq.applyWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.applyWorkerPhone.get(0))
                    && getOfficeListReq.approvalWorkerPhone.size() == 0) {
                getOfficeListReq.approvalWorkerPhone.clear();
                getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
            }
        }
        // The name is the row's text, so with "ALL" selected it is "全部" even though the list is
        // empty.
        getOfficeListReq.approvalWorkerName = TextUtils.isEmpty(approvalWorkerPhone.selectName.getText()) ? "" : approvalWorkerPhone.selectName.getText().toString();

        // Empty text sends null. Otherwise the tag, the selected option's id, is sent.
        getOfficeListReq.affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? null : affairProgressView.viewHolder.selectName.getTag().toString();
        // Start dates get " 00:00:00" and end dates get " 23:59:59", so a range covers both of its
        // end days in full. An empty field sends an empty string.
        getOfficeListReq.applyStartTime = (TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.applyEndTime = (TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString() + " 23:59:59");
        getOfficeListReq.approvalStartTime = (TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.approvalEndTime = (TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString() + " 23:59:59");

        //筛选内容说明
        String approvalWorker = null;
        // The approver appears in the summary only when a specific person is in the list, so "ALL"
        // adds nothing.
        approvalWorker = getOfficeListReq.approvalWorkerPhone.size() == 0 ? "" : approvalWorkerPhone.selectName.getText().toString();
        //按事务进度
        String affairProgress = "";
        // Three progress ids get fixed labels. Any other selection uses the row's visible text,
        // and no selection gives an empty label.
        if ("ALL".equals(getOfficeListReq.affairProgress))
            affairProgress = "全部状态";
        else if ("ADOPT".equals(getOfficeListReq.affairProgress))
            affairProgress = "审批通过";
        else if ("REFUSE".equals(getOfficeListReq.affairProgress))
            affairProgress = "审批驳回";
        else
            affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? "" : affairProgressView.viewHolder.selectName.getText().toString();
        //申请时间
        String applyStartTime = TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString();
        String applyEndTime = TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString();
        //审批时间
        String approvalStartTime = TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString();
        String approvalEndTime = TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString();

        // The summary is built from date segments, the progress label, the approver name and,
        // after a colon, the selected type names.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(applyStartTime)) {
            buffer.append("申请时间:");
            buffer.append(applyStartTime);
            buffer.append("~");
            buffer.append(applyEndTime);
        }
        if (!TextUtils.isEmpty(applyStartTime)) {
            buffer.append(",审批时间:");
            buffer.append(approvalStartTime);
            buffer.append("~");
            buffer.append(approvalEndTime);
            buffer.append(",");
        }
        buffer.append(affairProgress);
        if (!TextUtils.isEmpty(approvalWorker)) {
            buffer.append(",");
            buffer.append(approvalWorker);
        }
        //按事务分类
        if (!TextUtils.isEmpty(mTypeVo.getViewHolder().selectName.getText())) {
            buffer.append(":" + mTypeVo.getViewHolder().selectName.getText());
        }
        SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
        // A name entered in the dialog takes the place of the generated summary.
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            setOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            setOftenStatisticsReq.explain = buffer.toString();
        }

        // Type ids are added only after setLists has supplied a non-empty list. Otherwise the type
        // grid has no options to check.
        if (lists.size() > 0) {
            for (FilterAttributeVo vo : mTypeVo.saleVo) {
                if (vo.isChecked) {
                    getOfficeListReq.officeTypeList.add(vo.getGoodsAndValId());
                }
            }
        }
        // If serialising fails, the stack trace is printed and information is left unset, but the
        // request is still returned and sent.
        try {
            setOftenStatisticsReq.information = getOfficeListReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The module string comes from the screen id, so the same filter saved from different
        // screens is stored under different modules.
        setOftenStatisticsReq.module = getModule();
        setOftenStatisticsReq.machine = "android";
        // "1" asks for the opposite of the current state: an uncollected screen requests saving
        // and a collected one requests cancelling.
        setOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return setOftenStatisticsReq;
    }

    /**
     * 收藏的已办中的内容
     */
    private SetOftenStatisticsReq getOftenStatisticsByHandled() {
        // Used for screen 8003. The approver is always the session user, with approval progress
        // "APPROVED" and link "ANDAPPLY". The applicant comes from the row.
        GetOfficeListReq getOfficeListReq = new GetOfficeListReq();

        getOfficeListReq.approvalWorkerPhone.clear();
        getOfficeListReq.approvalWorkerName = App.getInstance().mSession.userPO.realname;
        getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
        getOfficeListReq.approvalMode = "ALL";
        getOfficeListReq.approvalProgress = "APPROVED";
        getOfficeListReq.applyApproval = "ANDAPPLY";
        // An applicant row with empty text or the "ALL" tag leaves the applicant list empty.
        if (!TextUtils.isEmpty(applyWorkerPhone.selectName.getText())) {
            getOfficeListReq.applyWorkerPhone.clear();
            if ("ALL".equals(applyWorkerPhone.selectName.getTag())) {
                getOfficeListReq.applyWorkerPhone.clear();
            } else {
                getOfficeListReq.applyWorkerPhone.add(applyWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.applyWorkerPhone.clear();
        }
        if (!hasqueryRange) {
            if (getOfficeListReq.approvalWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.approvalWorkerPhone.get(0))
                    && getOfficeListReq.applyWorkerPhone.size() == 0) {
                getOfficeListReq.applyWorkerPhone.clear();
                getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
            }
        }
        // The row's text is stored as the applicant name, including "全部" for "ALL".
        getOfficeListReq.applyWorkerName = TextUtils.isEmpty(applyWorkerPhone.selectName.getText()) ? "" : applyWorkerPhone.selectName.getText().toString();

        // Affair progress and the four dates are filled in the same way as in
        // getOftenStatisticsByMy.
        getOfficeListReq.affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? null : affairProgressView.viewHolder.selectName.getTag().toString();
        getOfficeListReq.applyStartTime = (TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.applyEndTime = (TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString() + " 23:59:59");
        getOfficeListReq.approvalStartTime = (TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.approvalEndTime = (TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString() + " 23:59:59");

        //筛选内容说明
        String apply = null;
        // Only a specific applicant adds a name to the summary.
        apply = getOfficeListReq.applyWorkerPhone.size() == 0 ? "" : applyWorkerPhone.selectName.getText().toString();
        //按事务进度
        String affairProgress = "";
        if ("ALL".equals(getOfficeListReq.affairProgress))
            affairProgress = "全部状态";
        else if ("ADOPT".equals(getOfficeListReq.affairProgress))
            affairProgress = "审批通过";
        else if ("REFUSE".equals(getOfficeListReq.affairProgress))
            affairProgress = "审批驳回";
        else
            affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? "" : affairProgressView.viewHolder.selectName.getText().toString();
        //申请时间
        String applyStartTime = TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString();
        String applyEndTime = TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString();
        //审批时间
        String approvalStartTime = TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString();
        String approvalEndTime = TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString();

        // The summary is built like the 8002 one, with the applicant name in place of the approver
        // name.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(applyStartTime)) {
            buffer.append("申请时间:");
            buffer.append(applyStartTime);
            buffer.append("~");
            buffer.append(applyEndTime);
        }
        if (!TextUtils.isEmpty(applyStartTime)) {
            buffer.append(",审批时间:");
            buffer.append(approvalStartTime);
            buffer.append("~");
            buffer.append(approvalEndTime);
            buffer.append(",");
        }
        buffer.append(affairProgress);
        if (!TextUtils.isEmpty(apply)) {
            buffer.append(",");
            buffer.append(apply);
        }
        //按事务分类
        if (!TextUtils.isEmpty(mTypeVo.getViewHolder().selectName.getText())) {
            buffer.append(":" + mTypeVo.getViewHolder().selectName.getText());
        }
        SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
        // A name from the dialog replaces the generated summary here as well.
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            setOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            setOftenStatisticsReq.explain = buffer.toString();
        }

        // Selected type ids are sent only while a type list has been supplied.
        if (lists.size() > 0) {
            for (FilterAttributeVo vo : mTypeVo.saleVo) {
                if (vo.isChecked) {
                    getOfficeListReq.officeTypeList.add(vo.getGoodsAndValId());
                }
            }
        }
        try {
            setOftenStatisticsReq.information = getOfficeListReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOftenStatisticsReq.module = getModule();
        setOftenStatisticsReq.machine = "android";
        // Same rule as the other builders: the request asks for the opposite of the state
        // currently shown.
        setOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return setOftenStatisticsReq;
    }

    /**
     * 收藏的内容（8004 页面，按申请人与审批人筛选）
     */
    private SetOftenStatisticsReq getOftenStatisticsByOperated() {
        // Used for screen 8004. Both workers come from their rows and the link comes from its
        // grid, so this is the only collect builder that uses every row. Mode and approval
        // progress are fixed to "ALL".
        GetOfficeListReq getOfficeListReq = new GetOfficeListReq();
        getOfficeListReq.approvalMode = "ALL";
        getOfficeListReq.approvalProgress = "ALL";
        if (!TextUtils.isEmpty(applyWorkerPhone.selectName.getText())) {
            getOfficeListReq.applyWorkerPhone.clear();
            if ("ALL".equals(applyWorkerPhone.selectName.getTag())) {
                getOfficeListReq.applyWorkerPhone.clear();
            } else {
                getOfficeListReq.applyWorkerPhone.add(applyWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.applyWorkerPhone.clear();
        }
        if (!TextUtils.isEmpty(approvalWorkerPhone.selectName.getText())) {
            getOfficeListReq.approvalWorkerPhone.clear();
            if ("ALL".equals(approvalWorkerPhone.selectName.getTag())) {
                getOfficeListReq.approvalWorkerPhone.clear();
            } else {
                getOfficeListReq.approvalWorkerPhone.add(approvalWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.approvalWorkerPhone.clear();
        }

        // Both session-user rules apply, as in setDataback, so the saved filter matches what
        // confirm would send.
        if (!hasqueryRange) {
            if (getOfficeListReq.applyWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.applyWorkerPhone.get(0))
                    && getOfficeListReq.approvalWorkerPhone.size() == 0) {
                getOfficeListReq.approvalWorkerPhone.clear();
                getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
            }

            if (getOfficeListReq.approvalWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.approvalWorkerPhone.get(0))
                    && getOfficeListReq.applyWorkerPhone.size() == 0) {
                getOfficeListReq.applyWorkerPhone.clear();
                getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
            }
        }
        getOfficeListReq.applyWorkerName = TextUtils.isEmpty(applyWorkerPhone.selectName.getText()) ? "" : applyWorkerPhone.selectName.getText().toString();
        // Both names are stored as row texts, so an "ALL" row stores "全部".
        getOfficeListReq.approvalWorkerName = TextUtils.isEmpty(approvalWorkerPhone.selectName.getText()) ? "" : approvalWorkerPhone.selectName.getText().toString();

        getOfficeListReq.affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? null : affairProgressView.viewHolder.selectName.getTag().toString();
        // The link tag is sent only when the link row has a selection. Otherwise it is null.
        getOfficeListReq.applyApproval = TextUtils.isEmpty(applyApprovalView.viewHolder.selectName.getText()) ? null : applyApprovalView.viewHolder.selectName.getTag().toString();
        getOfficeListReq.applyStartTime = (TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.applyEndTime = (TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString() + " 23:59:59");
        getOfficeListReq.approvalStartTime = (TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.approvalEndTime = (TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString() + " 23:59:59");

        //筛选内容说明
        String apply = null;
        // Applicant and approver each appear in the summary only when their list holds a person.
        apply = getOfficeListReq.applyWorkerPhone.size() == 0 ? "" : applyWorkerPhone.selectName.getText().toString();

        String approvalWorker = null;
        approvalWorker = getOfficeListReq.approvalWorkerPhone.size() == 0 ? "" : approvalWorkerPhone.selectName.getText().toString();
        //按事务进度
        String affairProgress = "";
        if ("ALL".equals(getOfficeListReq.affairProgress))
            affairProgress = "全部状态";
        else if ("ADOPT".equals(getOfficeListReq.affairProgress))
            affairProgress = "审批通过";
        else if ("REFUSE".equals(getOfficeListReq.affairProgress))
            affairProgress = "审批驳回";
        else
            affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? "" : affairProgressView.viewHolder.selectName.getText().toString();
        //申请时间
        String applyStartTime = TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString();
        String applyEndTime = TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString();
        //审批时间
        String approvalStartTime = TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString();
        String approvalEndTime = TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString();

        // Unlike the other builders, the names are prefixed with 申请人: and 审批人: labels, because
        // both can appear.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(applyStartTime)) {
            buffer.append("申请时间:");
            buffer.append(applyStartTime);
            buffer.append("~");
            buffer.append(applyEndTime);
        }
        if (!TextUtils.isEmpty(applyStartTime)) {
            buffer.append(",审批时间:");
            buffer.append(approvalStartTime);
            buffer.append("~");
            buffer.append(approvalEndTime);
            buffer.append(",");
        }
        buffer.append(affairProgress);
        if (!TextUtils.isEmpty(apply)) {
            buffer.append(",申请人:");
            buffer.append(apply);
        }
        if (!TextUtils.isEmpty(approvalWorker)) {
            buffer.append(",审批人:");
            buffer.append(approvalWorker);
        }
        //按事务分类
        if (!TextUtils.isEmpty(mTypeVo.getViewHolder().selectName.getText())) {
            buffer.append(":" + mTypeVo.getViewHolder().selectName.getText());
        }
        SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
        // A dialog name again takes the place of the generated summary.
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            setOftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            setOftenStatisticsReq.explain = buffer.toString();
        }

        // Type ids follow the same rule as in the other builders.
        if (lists.size() > 0) {
            for (FilterAttributeVo vo : mTypeVo.saleVo) {
                if (vo.isChecked) {
                    getOfficeListReq.officeTypeList.add(vo.getGoodsAndValId());
                }
            }
        }
        try {
            setOftenStatisticsReq.information = getOfficeListReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For screen 8004 this gives "getOfficeList-3".
        setOftenStatisticsReq.module = getModule();
        setOftenStatisticsReq.machine = "android";
        setOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return setOftenStatisticsReq;
    }

    /**
     * Maps the three collectable screen ids to module strings. Any other id gives an empty string.
     */
    private String getModule() {
        if (8002 == mShowViewId) {
            return "getOfficeList-1";
        } else if (8003 == mShowViewId) {
            return "getOfficeList-2";
        } else if (8004 == mShowViewId) {
            return "getOfficeList-3";
        }
        return "";
    }

    /**
     * The width depends on the display metrics read when the popup is built, so a later rotation
     * does not resize it.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The width is 85% of the screen, truncated. For example, 1080 px gives 918 px. The height
        // keeps the field's initial MATCH_PARENT.
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }


    /**
     * An alpha of exactly 1 clears the dim flag, and any other value adds it. Within this class it
     * is only called from onDismiss with 1f.
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back dismisses only on key down. Returning true consumes every key event that reaches
        // contentView, including key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public void onDismiss() {
        // Brings the activity window back to full alpha and no dim, however the popup was closed.
        if (mActivity != null) setBackgroundAlpha(mActivity, 1f);
    }

    /**
     * 赋值
     */
    public void setDataback() {
        // Public, and it calls mCallback without a null check, so a callback must be set first.
        // onClick checks this before calling it.
        GetOfficeListReq getOfficeListReq = new GetOfficeListReq();
        if (!TextUtils.isEmpty(applyWorkerPhone.selectName.getText())) {
            getOfficeListReq.applyWorkerPhone.clear();
            if ("ALL".equals(applyWorkerPhone.selectName.getTag())) {
                getOfficeListReq.applyWorkerPhone.clear();
            } else {
                getOfficeListReq.applyWorkerPhone.add(applyWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.applyWorkerPhone.clear();
        }
        if (!TextUtils.isEmpty(approvalWorkerPhone.selectName.getText())) {
            getOfficeListReq.approvalWorkerPhone.clear();
            if ("ALL".equals(approvalWorkerPhone.selectName.getTag())) {
                getOfficeListReq.approvalWorkerPhone.clear();
            } else {
                getOfficeListReq.approvalWorkerPhone.add(approvalWorkerPhone.selectName.getTag().toString());
            }
        } else {
            getOfficeListReq.approvalWorkerPhone.clear();
        }
        // Without query-range permission, a lone other person on one side gets the session user
        // added on the empty side, as in searchId.
        if (!hasqueryRange) {
            if (getOfficeListReq.applyWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.applyWorkerPhone.get(0))
                    && getOfficeListReq.approvalWorkerPhone.size() == 0) {

                getOfficeListReq.approvalWorkerPhone.clear();
                getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
            }

            if (getOfficeListReq.approvalWorkerPhone.size() > 0 && !App.getInstance().mSession.userId.equals(getOfficeListReq.approvalWorkerPhone.get(0))
                    && getOfficeListReq.applyWorkerPhone.size() == 0) {
                getOfficeListReq.applyWorkerPhone.clear();
                getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
            }
        }
        // Each grid row sends its selected option id from the tag, or null when its text is empty.
        getOfficeListReq.approvalMode = TextUtils.isEmpty(approvalModeView.viewHolder.selectName.getText()) ? null : approvalModeView.viewHolder.selectName.getTag().toString();
        getOfficeListReq.approvalProgress = TextUtils.isEmpty(approvalProgressView.viewHolder.selectName.getText()) ? null : approvalProgressView.viewHolder.selectName.getTag().toString();

        getOfficeListReq.affairProgress = TextUtils.isEmpty(affairProgressView.viewHolder.selectName.getText()) ? null : affairProgressView.viewHolder.selectName.getTag().toString();
        getOfficeListReq.applyApproval = TextUtils.isEmpty(applyApprovalView.viewHolder.selectName.getText()) ? null : applyApprovalView.viewHolder.selectName.getTag().toString();
        // Start dates get " 00:00:00" and end dates get " 23:59:59". Empty fields send empty
        // strings.
        getOfficeListReq.applyStartTime = (TextUtils.isEmpty(applyStartTimeView.getText()) ? "" : applyStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.applyEndTime = (TextUtils.isEmpty(applyEndTimeView.getText()) ? "" : applyEndTimeView.getText().toString() + " 23:59:59");
        getOfficeListReq.approvalStartTime = (TextUtils.isEmpty(approvalStartTimeView.getText()) ? "" : approvalStartTimeView.getText().toString() + " 00:00:00");
        getOfficeListReq.approvalEndTime = (TextUtils.isEmpty(approvalEndTimeView.getText()) ? "" : approvalEndTimeView.getText().toString() + " 23:59:59");

        // Checked type ids are sent only after setLists supplied a non-empty list.
        if (lists.size() > 0) {
            for (FilterAttributeVo vo : mTypeVo.saleVo) {
                if (vo.isChecked) {
                    getOfficeListReq.officeTypeList.add(vo.getGoodsAndValId());
                }
            }
        }
        // The popup itself is dismissed by onClick after this returns.
        mCallback.onSureButtonClick(getOfficeListReq);
    }

    /**
     * Texts and grid selections are cleared first, so that the defaults applied by resetChoose are
     * the only checked options afterwards.
     */
    private void resetAll() {
        officeId.searchWord.setText("");
        officeTitle.searchWord.setText("");
        applyStartTimeView.setText("");
        applyEndTimeView.setText("");
        approvalStartTimeView.setText("");
        approvalEndTimeView.setText("");

        clearedOutChoose(affairProgressAdapter, affairProgressView);
        clearedOutChoose(approvalProgressAdapter, approvalProgressView);
        clearedOutChoose(approvalModeAdapter, approvalModeView);
        clearedOutChoose(applyApprovalAdapter, applyApprovalView);
        clearedOutChoose(mTypeAdapter, mTypeVo);
        // Restores the defaults given to setDefaultDate and the worker rows recorded by setValues.
        resetChoose(mGetOfficeListReq);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInputFromWindow() {
        // Hides the keyboard for the window that contentView is attached to.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * 切换键盘显示模式
     */
    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard state. HIDE_NOT_ALWAYS keeps it open if the user opened it
        // explicitly.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shares its progress-restore logic with setValues, including calling equals on both progress
     * fields, so they must be non-null.
     */
    private void resetChoose(GetOfficeListReq value) {
        //set affair progress
        for (FilterAttributeVo vo : affairProgressView.getSaleVo()) {
            if (value.affairProgress.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                affairProgressView.viewHolder.selectName.setText(vo.getValue());
            }
        }
        setFilterAttributeItem(affairProgressAdapter, affairProgressView);
        affairProgressView.viewHolder.selectName.setTag(value.affairProgress);
        //set approval progress
        for (FilterAttributeVo vo : approvalProgressView.getSaleVo()) {
            if (value.approvalProgress.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                approvalProgressView.viewHolder.selectName.setText(vo.getValue());
            }
        }
        setFilterAttributeItem(approvalProgressAdapter, approvalProgressView);
        approvalProgressView.viewHolder.selectName.setTag(value.approvalProgress);

        if (viewIsVisibility(R.id.apply_worker_phone)) {
            // A non-empty stored list shows the session user's name and id instead of the stored
            // person. An empty list shows "全部" with the tag "ALL".
            if (value.applyWorkerPhone.size() > 0) {
                applyWorkerPhone.selectName.setText(App.getInstance().mSession.userPO.realname);
                applyWorkerPhone.selectName.setTag(App.getInstance().mSession.userId);
            } else {
                applyWorkerPhone.selectName.setText("全部");
                applyWorkerPhone.selectName.setTag("ALL");
            }
        }

        if (viewIsVisibility(R.id.approval_worker_phone)) {
            // The approver row follows the same rule, and only when it is visible.
            if (value.approvalWorkerPhone.size() > 0) {
                approvalWorkerPhone.selectName.setText(App.getInstance().mSession.userPO.realname);
                approvalWorkerPhone.selectName.setTag(App.getInstance().mSession.userId);
            } else {
                approvalWorkerPhone.selectName.setText("全部");
                approvalWorkerPhone.selectName.setTag("ALL");
            }
        }
    }

    /**
     * 置空内容
     */
    private void clearedOutChoose(FilterAttrsAdapterByWork adapter, FilterAttributeNameVo value) {
        // Empty text and tag mark the row as having no selection. Unchecking every option and
        // re-attaching makes the adapter redraw with nothing selected.
        value.viewHolder.selectName.setText("");
        value.viewHolder.selectName.setTag("");
        for (FilterAttributeVo vo : value.getSaleVo()) {
            vo.setChecked(false);
        }
        setFilterAttributeItem(adapter, value);
    }

    /**
     * 设置回调
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * onSureButtonClick receives the confirm and search requests. onCollectioneButtonClick is
     * called after a collect toggle succeeds.
     */
    public interface Callback {

        void onSureButtonClick(GetOfficeListReq selectValue);

        void onCollectioneButtonClick(boolean state);
    }

    /**
     * 时间周期基本的过滤判断
     *
     * @param value 开始或结束时间的视图
     */
    private void doTimePeriod(TextView value, String todayOrderDate) {
        //判断开始时间是否超过结束时间
        if (value == applyStartTimeView) {
            // The date just picked is compared with the other end of its pair, always passing the
            // start first and the end second to DateUtils.judgeDay. A result of -1 replaces the
            // picked date with the other end and shows a toast. If the other end is empty, the
            // method returns without a toast. Otherwise it falls through and shows the picked date
            // as a toast.
            if (!TextUtils.isEmpty(applyEndTimeView.getText().toString())) {
                if (-1 == DateUtils.judgeDay(todayOrderDate, applyEndTimeView.getText().toString())) {
                    value.setText(applyEndTimeView.getText().toString());
                    App.showToast("开始时间超过结束时间");
                    return;
                }
            } else {
                return;
            }
        } else if (value == applyEndTimeView) {
            if (!TextUtils.isEmpty(applyStartTimeView.getText().toString())) {
                // For an end date the order is the same: existing start first, new end second.
                if (-1 == DateUtils.judgeDay(applyStartTimeView.getText().toString(), todayOrderDate)) {
                    value.setText(applyStartTimeView.getText().toString());
                    App.showToast("结束时间未超过开始时间");
                    return;
                }
            } else {
                return;
            }
        } else if (value == approvalStartTimeView) {
            if (!TextUtils.isEmpty(approvalEndTimeView.getText().toString())) {
                if (-1 == DateUtils.judgeDay(todayOrderDate, approvalEndTimeView.getText().toString())) {
                    value.setText(approvalEndTimeView.getText().toString());
                    App.showToast("开始时间超过结束时间");
                    return;
                }
            } else {
                return;
            }
        }  else if (value == approvalEndTimeView) {
            if (!TextUtils.isEmpty(approvalStartTimeView.getText().toString())) {
                if (-1 == DateUtils.judgeDay(approvalStartTimeView.getText().toString(), todayOrderDate)) {
                    value.setText(approvalStartTimeView.getText().toString());
                    App.showToast("结束时间未超过开始时间");
                    return;
                }
            } else {
                return;
            }
        }
        App.showToast(value.getText().toString());
    }

    /**
     * 获取申请人
     */
    public FilterAttributeNameVo getApplyWorkerPhone(FilterAttributeNameVo value) {
        // Adds two options, "全部" and a picker entry, both with empty ids, and leaves the row
        // collapsed.
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("全部");
        vo.setGoodsAndValId("");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("选择申请人");
        vo.setGoodsAndValId("");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * 获取审批人
     */
    public FilterAttributeNameVo getApprovalWorkerPhone(FilterAttributeNameVo value) {
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("全部");
        vo.setGoodsAndValId("");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("选择审批人");
        vo.setGoodsAndValId("");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * 审批反馈方式
     */
    public FilterAttributeNameVo getApprovalMode(FilterAttributeNameVo value) {
        // Three options, so setFilterAttributeItem hides this row's arrow.
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("全部");
        vo.setGoodsAndValId("ALL");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("手动");
        vo.setGoodsAndValId("MANUAL");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("自动");
        vo.setGoodsAndValId("AUTOMATE");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * 审批进度
     */
    public FilterAttributeNameVo getApprovalProgress(FilterAttributeNameVo value) {
        // Also three options. Their ids include "APPROVED", the value that
        // getOftenStatisticsByHandled fixes directly.
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("全部");
        vo.setGoodsAndValId("ALL");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("未审批");
        vo.setGoodsAndValId("UNAPPROVED");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("已审批");
        vo.setGoodsAndValId("APPROVED");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * 查询范围
     */
    public FilterAttributeNameVo getQueryRange(FilterAttributeNameVo value) {
        // Adds two scope options and leaves the row collapsed.
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("本企业相关");
        vo.setGoodsAndValId("BYCOMPANY");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("与我相关");
        vo.setGoodsAndValId("RELATETOMINE");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * 事务进度
     */
    public FilterAttributeNameVo getAffairProgress(FilterAttributeNameVo value) {
        // Screen 8003 gets five options and every other screen gets six, with WITHDRAW added.
        // Either count is above three, so the arrow is shown.
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("全部");
        vo.setGoodsAndValId("ALL");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("通过");
        vo.setGoodsAndValId("ADOPT");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("驳回");
        vo.setGoodsAndValId("REFUSE");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("执行中");
        vo.setGoodsAndValId("AUDITING");
        value.getSaleVo().add(vo);

        //不是已办
        if (8003 != mShowViewId) {
            vo = new FilterAttributeVo();
            vo.setValue("撤回成功");
            vo.setGoodsAndValId("WITHDRAW");
            value.getSaleVo().add(vo);
        }

        vo = new FilterAttributeVo();
        vo.setValue("作废终止");
        vo.setGoodsAndValId("SCRAP");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * 申请和审批的联立关系
     */
    public FilterAttributeNameVo getApplyApproval(FilterAttributeNameVo value) {
        // Labels equal ids, so the shown text and the sent tag are the same string, such as
        // "ANDAPPLY".
        FilterAttributeVo vo = new FilterAttributeVo();
        vo.setValue("OR");
        vo.setGoodsAndValId("OR");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("ANDAPPLY");
        vo.setGoodsAndValId("ANDAPPLY");
        value.getSaleVo().add(vo);
        vo = new FilterAttributeVo();
        vo.setValue("ANDAPPROVAL");
        vo.setGoodsAndValId("ANDAPPROVAL");
        value.getSaleVo().add(vo);
        value.setNameIsChecked(false);
        return value;
    }

    /**
     * Each type becomes an option with officeType as its label and id as its id. The row is then
     * marked multi-select and its grid is shown. With no types, the grid and arrow are hidden and
     * the empty-list text is shown.
     */
    private void getTypes(FilterAttributeNameVo value) {
        if (lists.size() > 0) {

            for (int i = 0; i < lists.size(); i++) {
                GetOfficeTypeListRes.List list = lists.get(i);
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(list.officeType);
                vo.setGoodsAndValId(list.id);
                value.saleVo.add(vo);
            }
            value.isMult = true;
            value.getViewHolder().arrtGridListView.setVisibility(View.VISIBLE);
            value.getViewHolder().attrImg.setVisibility(View.VISIBLE);
            value.getViewHolder().selectNumaIsNull.setVisibility(View.GONE);
        } else {
            value.getViewHolder().arrtGridListView.setVisibility(View.GONE);
            value.getViewHolder().attrImg.setVisibility(View.GONE);
            value.getViewHolder().selectNumaIsNull.setVisibility(View.VISIBLE);
        }
    }


    /**
     * value is the shown label, goodsAndValId is the id that gets sent and matched, and isChecked
     * is the selection that the grid click toggles and the builders read.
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

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * Groups one grid row's options and flags with its view holder. nameIsChecked is the expanded
     * flag passed to the adapter, and isMult selects comma-joined multi-select handling.
     */
    public class FilterAttributeNameVo {
        private boolean nameIsChecked;
        private String name;
        private String nameId;
        private boolean isMult;
        private String saleAttr;
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        private ViewHolder viewHolder;

        /**
         * The holder is created from the row view at construction, so a row's sub-views are looked
         * up once.
         */
        public FilterAttributeNameVo(View cView) {
            viewHolder = new ViewHolder(cView);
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
     * Looks up the fixed sub-view ids inside one row. The grid selector is made transparent, so
     * tapped cells show no selector highlight.
     */
    class ViewHolder {

        public View attrTitle;
        //属性名称
        public TextView attrName;
        //选中的属性
        public TextView selectName;
        //属性展开按钮
        public ImageView attrImg;

        public TextView selectNumaIsNull;

        public NoScrollGridview arrtGridListView;

        public ViewHolder(View cView) {
            attrTitle = cView.findViewById(R.id.attr_list_title);
            attrName = (TextView) cView.findViewById(R.id.attr_list_name);
            selectName = (TextView) cView.findViewById(R.id.select_item_name);
            attrImg = (ImageView) cView.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) cView.findViewById(R.id.attr_list_grid);
            arrtGridListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            selectNumaIsNull = (TextView) cView.findViewById(R.id.select_item_null_list);
        }
    }

    /**
     * Header-only row used by the worker rows. It has no grid, and its selectName text and tag
     * carry the chosen person.
     */
    class ViewHolderForAlc {

        //属性名称
        public TextView attrName;
        //选中的属性
        public TextView selectName;
        //属性展开按钮
        public ImageView attrImg;

        public ViewHolderForAlc(View cView) {
            attrName = (TextView) cView.findViewById(R.id.attr_list_name);
            selectName = (TextView) cView.findViewById(R.id.select_item_name);
            attrImg = (ImageView) cView.findViewById(R.id.attr_list_img);
        }
    }

    /**
     * 搜索布局
     */
    public static class ViewHolderForSearch {

        /**
         * Holds the views of one search row, which is why the same layout serves both the number
         * and the title search.
         */
        public TextView searchTitle;
        public EditText searchWord;
        public Button searchButton;
        public View mainView;

        public ViewHolderForSearch(View cView) {

            searchTitle = (TextView) cView.findViewById(R.id.search_title);
            searchWord = (EditText) cView.findViewById(R.id.et_keyword);
            searchButton = (Button) cView.findViewById(R.id.search_btn);
            mainView=cView;
        }
    }

    /**
     * 收藏布局
     */
    public static class ViewHolderForCollection {

        /**
         * collectTv's checked flag is the collected state that the builders and setCollectionState
         * read.
         */
        public TextView collectTitle;
        public ImageView collectImg;
        public CheckedTextView collectTv;
        public View collectLinear;

        public ViewHolderForCollection(View cView) {
            collectTitle = cView.findViewById(R.id.tv_title);
            collectImg = cView.findViewById(R.id.img_collect);
            collectTv = cView.findViewById(R.id.tv_collection_state);
            collectLinear = cView.findViewById(R.id.item_collection);
        }
    }

    /**
     * Each date field gets its own listener and its own lazily created dialog.
     */
    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;
        private FilterTimeDialog mDialog;

        /**
         * Registers itself as the view's click listener, so creating it is enough to wire the
         * field.
         */
        private FilterTimeValueListener(TextView view) {
            mView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            // getToday is split on "-" into three integers, so it must be year-month-day digits.
            String today = DateUtils.getToday();
            String[] todayOrderDate = today.split("-");
            // The title and callback are set only when the dialog is first created, and later
            // clicks reuse them.
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(mContext, Integer.parseInt(todayOrderDate[0]), Integer.parseInt(todayOrderDate[1]), Integer.parseInt(todayOrderDate[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {
                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {
                    }

                    @Override
                    public void onRightButtonClick(int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        // The dialog reports months counted from 1, while Calendar.MONTH counts
                        // from 0. For example, month 3 becomes 2.
                        c.set(Calendar.MONTH, month - 1);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        // The picked day is formatted as yyyy-MM-dd and passed through
                        // DateUtils.standardDay before it is written and checked.
                        String todayOrderDate = DateUtils.standardDay(FormatUtils.formatDate(c.getTime(), "yyyy-MM-dd"));
                        mView.setText(todayOrderDate);
                        doTimePeriod(mView, todayOrderDate);
                    }
                });
            }
            // The dialog opens on the field's current date, or on today when the field is empty.
            // The field text must therefore keep the year-month-day split format.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String orderDate = mView.getText().toString();
                String[] viewOrderDate = orderDate.split("-");
                mDialog.setValue(Integer.parseInt(viewOrderDate[0]), Integer.parseInt(viewOrderDate[1]), Integer.parseInt(viewOrderDate[2]));
            } else {
                String[] todayOrderDate2 = DateUtils.getToday().split("-");
                mDialog.setValue(Integer.parseInt(todayOrderDate2[0]), Integer.parseInt(todayOrderDate2[1]), Integer.parseInt(todayOrderDate2[2]));
            }
            mDialog.show();
        }
    }

    /**
     * 比照种类显示布局
     */
    private void showFilterView(int showAvtivity) {
        // Only the four ids 8001 to 8004 change visibility. Any other id leaves the layout's own
        // defaults.
        if (8001 == showAvtivity) {
            showUnhandledView();
        } else if (8002 == showAvtivity) {
            showMyApplyView();
        } else if (8003 == showAvtivity) {
            showhandledView();
        } else if (8004 == showAvtivity) {
            showOperateddView();
        }
    }

    /**
     * Screen 8001 shows the applicant date and applicant worker sections, with no collection row.
     */
    private void showUnhandledView() {
        contentView.findViewById(R.id.apply_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_time_layout).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.apply_worker_phone).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_worker_phone).setVisibility(View.VISIBLE);
    }

    /**
     * Screen 8002 shows the approver but not the applicant row, matching the collect builder that
     * fixes the applicant to the session user.
     */
    private void showMyApplyView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.apply_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_time_layout).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.approval_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_approval_time_layout).setVisibility(View.VISIBLE);

        //审批人
        contentView.findViewById(R.id.approval_worker_phone).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_approval_worker_phone).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.affair_progress).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_affair_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Screen 8003 shows the applicant but not the approver row, matching the builder that fixes
     * the approver to the session user.
     */
    private void showhandledView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.apply_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_time_layout).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.approval_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_approval_time_layout).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.apply_worker_phone).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_worker_phone).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.affair_progress).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_affair_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Screen 8004 shows both worker rows, the only case in which confirm and collect run the
     * hasMyself check.
     */
    private void showOperateddView() {
        contentView.findViewById(R.id.collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_collection_item).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.apply_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_time_layout).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.approval_time_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_approval_time_layout).setVisibility(View.VISIBLE);


        contentView.findViewById(R.id.apply_worker_phone).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_apply_worker_phone).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.approval_worker_phone).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_approval_worker_phone).setVisibility(View.VISIBLE);

        //事务进度
        contentView.findViewById(R.id.affair_progress).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_affair_progress).setVisibility(View.VISIBLE);

    }

    /**
     * Reads only the view's own visibility flag, so a view inside a hidden parent still counts as
     * visible.
     */
    private boolean viewIsVisibility(int id) {
        return contentView.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
