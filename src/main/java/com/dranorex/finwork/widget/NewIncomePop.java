/*
 * Shows an income filter popup: its sections for approval status, applicant, fund-classification
 * level, fund classification and customer are built from the responses passed to the constructor,
 * and each section lets the user tick entries in a grid. setDefaultData copies the fields of an
 * earlier request into the popup's date fields and ticked entries. The confirm button checks the
 * dates, gathers the ticked ids into a new GetApprovalListReq and passes it to ShouldPayCallBack.
 * The serial-number search sends a request that carries only the id. The constructor's type
 * decides which sections appear, and choosing a classification level rebuilds the classification
 * list through handleSelectItem.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.dranorex.finwork.model.net.GetApprovalListReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListRes;
import com.dranorex.finwork.model.net.GetIncomeCustomListRes;
import com.dranorex.finwork.model.net.NewIncomeListReq;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NewIncomePop extends PopupWindow  implements
        View.OnClickListener {

    /**
     * Serial-number search row; its text goes to handle() when its search button is pressed.
     */
    private SearchViewHolder viewHolder;
    /**
     * Each section holder keeps its entries in lists. For single-choice sections, the detail
     * TextView's tag holds the chosen id, which filter_sure reads; multi-choice sections are read
     * from the entries' checked flags instead.
     */
    private ViewHolder mApplyPersonHolder;
    private ViewHolder mCustomerHolder;
    private ViewHolder mTypeClassHolder;
    private ViewHolder mTypeClassSubHolder;
    private ViewHolder mApprovalHolder;

    /**
     * Host activity, used to build the grid adapters and to change its window alpha in
     * setBackgroundAlpha.
     */
    private Activity mAcitivity;
    private View mContentV;

    /**
     * Filled by calWidthAndHeight as 85% of the screen width before setWidth uses it.
     */
    private int mWidth;
    /**
     * The popup takes the full height.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private TextView mBeiginTv;
    private TextView mEndTv;
    private LinearLayout mTimeCustomLy;
    private GetIncomeApplyPersonListRes mApplyPersonRes;
    private GetIncomeCustomListRes mCustomListRes;
    private GetClassTypeRes mTypeRes;
    /**
     * When type is 2, the approval section is not made visible and no status is sent. When type is
     * 0, the applicant section is hidden and no applicant ids are read or sent.
     */
    private int type;
    /**
     * Receives the built request. When it is null, the confirm button skips all checks and only
     * dismisses.
     */
    private ShouldPayCallBack payCallBack;

    public void setPayCallBack(ShouldPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public interface ShouldPayCallBack {
        void filterReq(GetApprovalListReq req);
    }

    /**
     * initView must run before initData, because initData fills the holders that initView creates.
     * applyPersonRes is read only when type is not 0, customListRes is always read, and typeRes is
     * read whenever a non-null level is chosen.
     */
    public NewIncomePop(Activity context,int type, GetIncomeApplyPersonListRes applyPersonRes,GetClassTypeRes typeRes,GetIncomeCustomListRes customListRes) {
        mAcitivity = context;
        mApplyPersonRes = applyPersonRes;
        mTypeRes = typeRes;
        mCustomListRes = customListRes;
        mContentV = View.inflate(context, R.layout.pop_filter_new_income, null);
        this.type = type;

        initView();
        initData();
    }

    private void initView() {
        mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
        // The tag text becomes the date dialog's title in FilterTimeValueListener.
        mBeiginTv.setTag("开始时间");
        // The listener registers itself on the TextView in its constructor, so the instance need
        // not be kept.
        new FilterTimeValueListener(mBeiginTv);
        mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
        mEndTv.setTag("结束时间");
        new FilterTimeValueListener(mEndTv);
        mTimeCustomLy = (LinearLayout) mContentV.findViewById(R.id.time_custom);
        // Quick-range buttons chosen by child position: 0 sets today to today, 1 sets the last 7
        // days and 2 the last 30, both ending today. For example, if today is the 10th, index 1
        // sets the begin date to the 4th. Children after index 2 do nothing.
        for (int i = 0; i < mTimeCustomLy.getChildCount(); i++) {
            mTimeCustomLy.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mTimeCustomLy.indexOfChild(v);
                    if (index == 0) {
                        mBeiginTv.setText(DateUtils.getToday());
                        mEndTv.setText(DateUtils.getToday());
                    } else if (index == 1) {
                        mBeiginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(), -6));
                        mEndTv.setText(DateUtils.getToday());
                    } else if (index == 2) {
                        mBeiginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(), -29));
                        mEndTv.setText(DateUtils.getToday());
                    }
                }
            });
        }

        viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入收入序号搜索");
        // Restricts the serial-number keyboard to digits.
        viewHolder.mContentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The approval section is made visible only here. For type 2 it keeps whatever visibility
        // the layout gives it.
        if (type != 2){
            mContentV.findViewById(R.id.approval).setVisibility(View.VISIBLE);
        }
        if (type == 0) {
            mContentV.findViewById(R.id.apply_person).setVisibility(View.GONE);
        }

        // Holders are created for every section, even ones hidden by type, so later code can use
        // them without null checks; hidden sections simply keep empty lists.
        mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval));
        mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mApprovalHolder.mNameTv.setText("按本人审批的结果");
        mApprovalHolder.mErrorBtn.setText("请重试");

        mApplyPersonHolder = new ViewHolder(mContentV.findViewById(R.id.apply_person));
        mApplyPersonHolder.mNoDataTv.setText("没有申请人数据");
        mApplyPersonHolder.mLoadDataTv.setText("正在加载申请人数据");
        mApplyPersonHolder.mNameTv.setText("按申请人");
        mApplyPersonHolder.mErrorBtn.setText("请重试");

        mTypeClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class));
        mTypeClassHolder.mNoDataTv.setText("没有资金分类层级数据");
        mTypeClassHolder.mLoadDataTv.setText("正在加载资金分类层级数据");
        mTypeClassHolder.mNameTv.setText("资金分类层级");
        mTypeClassHolder.mErrorBtn.setText("请重试");

        mTypeClassSubHolder = new ViewHolder(mContentV.findViewById(R.id.type_class_sub));
        mTypeClassSubHolder.mNoDataTv.setText("没有按资金分类数据");
        mTypeClassSubHolder.mLoadDataTv.setText("正在加载按资金分类数据");
        mTypeClassSubHolder.mNameTv.setText("按资金分类");
        mTypeClassSubHolder.mErrorBtn.setText("请重试");

        mCustomerHolder = new ViewHolder(mContentV.findViewById(R.id.customer));
        mCustomerHolder.mNoDataTv.setText("没有客户名称数据");
        mCustomerHolder.mLoadDataTv.setText("正在加载客户名称数据");
        mCustomerHolder.mNameTv.setText("按客户名称");
        mCustomerHolder.mErrorBtn.setText("请重试");

        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

        setContentView(mContentV);

        // Only the width is computed; the height stays MATCH_PARENT.
        calWidthAndHeight(mContentV.getContext());

        setWidth(mWidth);
        setHeight(mHeight);
        // A transparent background so that only the inflated layout is drawn. Focusable lets the
        // search EditText take typed input.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * Fills each section's entries. The approval statuses and classification levels are fixed
     * lists, while applicants and customers come from the responses. An empty response list hides
     * that grid and shows its no-data text instead.
     */
    private void initData() {
        if (type != 2){
            // The status ids run from "-1" to "4". Their index order must match the labels,
            // because initViewHolderData pairs them by position.
            initViewHolderData(new String[]{"全部", "待审批", "已确认", "已驳回", "撤回", "已作废"},
                    new String[]{"-1", "0", "1", "2", "3", "4"}, false, mApprovalHolder);
            mApprovalHolder.isHideUpOrDown(false);
        }


        if (type != 0) {
            if (mApplyPersonRes.data.list.size() > 0) {
                String[] as = new String[mApplyPersonRes.data.list.size()];
                String[] ids = new String[mApplyPersonRes.data.list.size()];
                int i = 0;
                for (GetIncomeApplyPersonListRes.GetIncomeApplyPersonSubData data : mApplyPersonRes.data.list) {
                    as[i] = data.name;
                    ids[i] = data.workerId;
                    i++;
                }
                initViewHolderData(as, ids, false, mApplyPersonHolder);
                // The expand toggle is hidden when there are three or fewer applicants.
                // Multi-choice is turned on after the entries are set, and onItemClick reads this
                // flag on every tap.
                mApplyPersonHolder.isHideUpOrDown(mApplyPersonRes.data.list.size() <= 3);
                mApplyPersonHolder.isCanMutil = true;
            } else {
                mApplyPersonHolder.mGv.setVisibility(View.GONE);
                mApplyPersonHolder.mNoDataTv.setVisibility(View.VISIBLE);
            }
        }



        // The first level's id is null, meaning all levels: handleSelectItem then hides the
        // classification section and filter_sure sends "ALL". The id "-1" selects entries marked
        // as last level, and "1" to "5" select entries by grade.
        initViewHolderData(new String[]{"全部资金分类", "一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"},
                new String[]{null, "1", "2", "3", "4", "5", "-1"}, false, mTypeClassHolder);
        mTypeClassHolder.isHideUpOrDown(false);


        if (mCustomListRes.customData.list.size() > 0) {
            String[] as = new String[mCustomListRes.customData.list.size()];
            String[] ids = new String[mCustomListRes.customData.list.size()];
            int i = 0;
            for (GetIncomeCustomListRes.IncomeCustomSubData data : mCustomListRes.customData.list) {
                as[i] = data.customer;
                ids[i] = data.customerId;
                i++;
            }
            // Customer names are shown in one column.
            mCustomerHolder.mGv.setNumColumns(1);
            initViewHolderData(as, ids, false,mCustomerHolder);
            mCustomerHolder.isHideUpOrDown(mCustomListRes.customData.list.size() <= 3);
            mCustomerHolder.isCanMutil = true;
        } else {
            mCustomerHolder.mGv.setVisibility(View.GONE);
            mCustomerHolder.mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs as[i] with ids[i], so ids must be at least as long as as. The holder's list is
     * replaced with new, unchecked entries, and the adapter gets the given expanded state.
     * lastIndex is not reset here.
     */
    private void initViewHolderData(String[] as, String[] ids, boolean isOpen, ViewHolder viewHolder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> filterAttributeVoList = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        for (int i = 0; i < as.length; i++) {
            String s = as[i];
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
            filterAttributeVo.setValue(s);
            filterAttributeVo.setGoodsAndValId(ids[i]);
            filterAttributeVoList.add(filterAttributeVo);
        }
        viewHolder.mGv.setVisibility(View.VISIBLE);
        viewHolder.isOpen = isOpen;
        viewHolder.lists = filterAttributeVoList;
        viewHolder.adapter.notifyDataSetChanged(isOpen, filterAttributeVoList);
    }

    /**
     * Copies the values of a NewIncomeListReq or GetApprovalListReq into the popup's date fields
     * and ticked entries; a null request changes nothing. Fields are read from whichever request
     * type was given, so the rest of the method is shared. The classification-level step must run
     * before the classification step, because it rebuilds the list that the classification ids are
     * matched against.
     */
    public void setDefaultData(BaseRequest req) {
        if(req== null) return;
        boolean isIncome = false;

        if (req instanceof NewIncomeListReq){
            isIncome = true;
            NewIncomeListReq req1 = (NewIncomeListReq) req;
            mBeiginTv.setText(req1.startTime);
            mEndTv.setText(req1.endTime);

        }
        if (req instanceof GetApprovalListReq){
            GetApprovalListReq req2 = (GetApprovalListReq) req;
            mBeiginTv.setText(req2.startTime);
            mEndTv.setText(req2.endTime);
        }


        //审批状态
        if (type != 2){
            // For the status, the entry whose id equals it is checked, shown and tagged, and
            // lastIndex is set so that tapping it again is ignored. If no id matches, all entries
            // are unchecked but the detail text keeps its previous value.
            String status = isIncome?((NewIncomeListReq) req).status:((GetApprovalListReq) req).status;  //审批状态ID


            int i = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mApprovalHolder.lists) {
                if (TextUtils.equals(filterAttributeVo.getGoodsAndValId(),status)){
                    filterAttributeVo.setChecked(true);
                    mApprovalHolder.mDetailTv.setText(filterAttributeVo.getValue());
                    mApprovalHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                    mApprovalHolder.lastIndex = i;
                } else {
                    filterAttributeVo.setChecked(false);
                }
                i++;
            }
            mApprovalHolder.adapter.notifyDataSetChanged();

        }

        ArrayList<String> applyPersonIds =  new ArrayList<>();//申请人ID
        ArrayList<String> classLiterId =  new ArrayList<>();//资金分类层级ID
        ArrayList<String> classCustomerId = new ArrayList<>();//客户名称ID

        String amountTypeGrade ; //资金分类层级
        ArrayList<String>amountTypeIds; //资金分类
        ArrayList<String>applyWorkerIds; //申请人
        ArrayList<String> customers; //客户名称
        // Pulls the remaining filter fields from whichever request type was given.
        if (isIncome){
            NewIncomeListReq req1 = (NewIncomeListReq) req;
            amountTypeGrade = req1.amountTypeGrade;
            amountTypeIds = req1.amountTypeIds;
            applyWorkerIds = req1.applyWorkerIds;
            customers = req1.customers;
        } else {
            GetApprovalListReq req2 = (GetApprovalListReq) req;
            amountTypeGrade = req2.amountTypeGrade;
            amountTypeIds = req2.amountTypeIds;
            applyWorkerIds = req2.applyWorkerIds;
            customers = req2.customers;
        }
        if (type != 0){
            // All applicants are unchecked first, then each one whose id is in applyWorkerIds is
            // checked. The names are joined with commas and the trailing comma is dropped: ids "7"
            // and "9" matching names A and B give "A,B". The tag is not set, because applicants
            // are read from the checked flags.
            if (mApplyPersonHolder.lists.size() > 0 && applyWorkerIds.size() > 0){
                StringBuffer names = new StringBuffer();
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mApplyPersonHolder.lists) {
                    filterAttributeVo.setChecked(false);
                }
                for (String applyPersonId : applyWorkerIds) {
                    for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mApplyPersonHolder.lists) {
                        if (TextUtils.equals(applyPersonId, filterAttributeVo.getGoodsAndValId())){
                            filterAttributeVo.setChecked(true);
                            names.append(filterAttributeVo.getValue()+",");
                        }
                    }
                }
                if (names.length() > 0)
                    mApplyPersonHolder.mDetailTv.setText(names.substring(0, names.length() - 1));

                mApplyPersonHolder.adapter.notifyDataSetChanged();
            } else if ( mApplyPersonHolder.lists.size() > 0 &&applyWorkerIds.size() == 0){
                mApplyPersonHolder.mDetailTv.setText(null);
                mApplyPersonHolder.mDetailTv.setTag(null);
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mApplyPersonHolder.lists) {
                    filterAttributeVo.setChecked(false);
                }

                mApplyPersonHolder.adapter.notifyDataSetChanged();
            }
        }


        // An empty grade selects the first level entry, the all-levels one with a null id.
        // handleSelectItem then hides the classification section.
        if (TextUtils.isEmpty(amountTypeGrade)){
                int i = 0;
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeClassHolder.lists) {
                    if (i == 0){
                        filterAttributeVo.setChecked(true);
                        mTypeClassHolder.mDetailTv.setText(filterAttributeVo.getValue());
                        mTypeClassHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                        mTypeClassHolder.lastIndex = i;
                        handleSelectItem(mTypeClassHolder,filterAttributeVo);
                    } else {
                        filterAttributeVo.setChecked(false);
                    }
                    i++;
                }
                mTypeClassHolder.adapter.notifyDataSetChanged();

        } else {
            int i = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeClassHolder.lists) {
                // A matching grade makes handleSelectItem rebuild the classification list for that
                // grade and clear its detail text.
                if (TextUtils.equals(amountTypeGrade, filterAttributeVo.getGoodsAndValId())){
                    filterAttributeVo.setChecked(true);
                    mTypeClassHolder.mDetailTv.setText(filterAttributeVo.getValue());
                    mTypeClassHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                    mTypeClassHolder.lastIndex = i;

                    handleSelectItem(mTypeClassHolder,filterAttributeVo);
                } else {
                    filterAttributeVo.setChecked(false);
                }
                i++;
            }
            mTypeClassHolder.adapter.notifyDataSetChanged();

            // After a grade match, the classification list holds new unchecked entries, so only
            // the saved ids are checked here. The labels are comma-joined the same way as for
            // applicants.
            if (mTypeClassSubHolder.lists.size() >0 && amountTypeIds.size() > 0 ){
                StringBuffer buffer = new StringBuffer();
                for (String classIds : amountTypeIds) {
                    for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeClassSubHolder.lists) {
                        if (TextUtils.equals(classIds, filterAttributeVo.getGoodsAndValId())){
                            filterAttributeVo.setChecked(true);
                            buffer.append(filterAttributeVo.getValue()+",");
                        }
                    }
                }
                if (buffer.length() > 0)
                    mTypeClassSubHolder.mDetailTv.setText(buffer.substring(0,buffer.length() - 1));


            }
        }

        // The same restore as for applicants. It checks the response size, which equals the
        // holder's list size after initData.
        if (mCustomListRes.customData.list.size() >0 && customers.size() > 0 ){
            StringBuffer buffer = new StringBuffer();
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mCustomerHolder.lists) {
                filterAttributeVo.setChecked(false);
            }
            for (String customsId : customers) {
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mCustomerHolder.lists) {
                    if (TextUtils.equals(customsId,filterAttributeVo.getGoodsAndValId())){
                        filterAttributeVo.setChecked(true);
                        buffer.append(filterAttributeVo.getValue()+",");
                    }
                }
            }
            if (buffer.length() > 0)
                mCustomerHolder.mDetailTv.setText(buffer.substring(0,buffer.length() - 1));
            mCustomerHolder.adapter.notifyDataSetChanged();

        }else if (mCustomListRes.customData.list.size() > 0 && customers.size() == 0) {
            mCustomerHolder.mDetailTv.setText(null);
            mCustomerHolder.mDetailTv.setTag(null);
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mCustomerHolder.lists) {
                filterAttributeVo.setChecked(false);
            }
            mCustomerHolder.adapter.notifyDataSetChanged();
        }




    }

    /**
     * The serial-number search ignores every other filter and sends only the id, with empty start
     * and end times. The popup is dismissed even when no callback is set.
     */
    private void handle(SearchViewHolder search, String value) {
        GetApprovalListReq getApprovalListReq = new GetApprovalListReq();
        getApprovalListReq.startTime = "";
        getApprovalListReq.endTime = "";
        getApprovalListReq.id =value;

        if (null != payCallBack) {
            payCallBack.filterReq(getApprovalListReq);
        }
        NewIncomePop.this.dismiss();

    }

    /**
     * Binds the title, hint and search button found inside the view with the given id.
     */
    private class SearchViewHolder implements View.OnClickListener {

        private EditText mContentEt;

        SearchViewHolder(int id, String title, String hint) {
            View view = mContentV.findViewById(id);
            TextView searchTitle = (TextView) view.findViewById(R.id.search_title);
            searchTitle.setText(title);
            mContentEt = (EditText) view.findViewById(R.id.et_keyword);
            mContentEt.setHint(hint);

            view.findViewById(R.id.search_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Empty input shows a prompt and keeps the popup open.
            if (TextUtils.isEmpty(mContentEt.getText())){
                App.showToast("请输入序号");
                return ;
            }
            NewIncomePop.this.handle(this,mContentEt.getText().toString());
        }
    }

    /**
     * The width is 85% of the screen width in pixels; for example, 1080 px gives 918 px.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        double ratio = 0.85;

        mWidth = (int) (outMetrics.widthPixels * ratio) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears the dates and the search text, then passes a fresh NewIncomeListReq to
            // setDefaultData. Each section therefore returns to whatever a new request holds.
            case R.id.filter_reset:
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                viewHolder.mContentEt.setText(null);
               NewIncomeListReq req = new NewIncomeListReq();
                setDefaultData(req);
                break;
            case R.id.filter_sure:
                // Checks run only when a callback is set. The two dates must both be filled or
                // both be empty.
                if (payCallBack != null) {
                    if (!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())){
                        App.showToast("请选择结束时间");
                        return;
                    }
                    if (!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())){
                        App.showToast("请选择开始时间");
                        return ;
                    }

                    // Dates are parsed as yyyy-MM-dd, and a begin date equal to the end date is
                    // allowed. Each failed check returns without dismissing, so the user can
                    // correct the dates.
                    if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())){
                        Date beginDate = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
                        Date endDate =  DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                        if (beginDate.getTime() > endDate.getTime()){
                            App.showToast("开始时间必须小于等于结束时间");
                            return ;
                        }
                    }
                    GetApprovalListReq getApprovalListReq = new GetApprovalListReq();
                    getApprovalListReq.startTime = mBeiginTv.getText().toString();
                    getApprovalListReq.endTime = mEndTv.getText().toString();
                    if (type != 2){
                        // The status comes from the approval detail tag, which is set by
                        // onItemClick or setDefaultData.
                        getApprovalListReq.status = mApprovalHolder.mDetailTv.getTag().toString();
                    }
                    if (type != 0){
                        if (mApplyPersonHolder.lists.size() > 0){
                            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mApplyPersonHolder.lists) {
                                if (filterAttributeVo.isChecked()){
                                    getApprovalListReq.applyWorkerIds.add(filterAttributeVo.getGoodsAndValId());
                                }
                            }
                        }
                    }
                    // An empty level tag sends the "ALL" marker instead of ids. Otherwise the
                    // checked classification ids are sent: for example, level "2" with two entries
                    // checked sends those two ids.
                    getApprovalListReq.amountTypeGrade = mTypeClassHolder.mDetailTv.getTag()!=null?mTypeClassHolder.mDetailTv.getTag().toString():null;
                    if (TextUtils.isEmpty(getApprovalListReq.amountTypeGrade)){
                        getApprovalListReq.amountTypeIds.add("ALL");
                    } else {
                        if (mTypeClassSubHolder.lists.size() >0 ){
                           for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeClassSubHolder.lists) {
                               if (filterAttributeVo.isChecked()){
                                   getApprovalListReq.amountTypeIds.add(filterAttributeVo.getGoodsAndValId());
                               }
                           }
                        }
                    }
                    if (mCustomerHolder.lists.size() > 0){
                        for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mCustomerHolder.lists) {
                            if (filterAttributeVo.isChecked()){
                                getApprovalListReq.customers.add(filterAttributeVo.getGoodsAndValId());
                            }
                        }
                    }

                    // The request is always a GetApprovalListReq, whatever the type.
                    payCallBack.filterReq(getApprovalListReq);
                }
                NewIncomePop.this.dismiss();
                break;
            // This button clears only the two dates; other selections are kept.
            case R.id.trans_clear_btn:
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                break;
        }

    }


    /**
     * Opens a DateCycleDialog for one date TextView. Confirming writes the picked date as
     * yyyy-MM-dd, and cancelling leaves the text unchanged.
     */
    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;

        private FilterTimeValueListener(TextView mView) {
            this.mView = mView;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Splits today's date on "-" into year, month and day for the dialog's constructor;
            // setValue below then sets the date the dialog starts on.
            String currentData =  DateUtils.getToday();
            String[] currentDataStr = currentData.split("-");
            int currentYear = Integer.parseInt(currentDataStr[0]);
            int currentMonth = Integer.parseInt(currentDataStr[1]);
            int currentDay = Integer.parseInt(currentDataStr[2]);
            DateCycleDialog mDialog = new DateCycleDialog(mContentV.getContext(),
                    currentYear, currentMonth, currentDay, 0);

            mDialog.setLeftButton("取消");
            mDialog.setRightButton("确定");
            mDialog.setTitle((String) mView.getTag());
            mDialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    // Calendar.getInstance starts from the current time, and only year, month and
                    // day are replaced. For example, month 3 from the dialog becomes
                    // Calendar.MONTH 2.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    // Calendar中的月份是从0开始计算的，因此比正式的月份小“1”。
                    cal.set(Calendar.MONTH, month - 1);
                    cal.set(Calendar.DAY_OF_MONTH, day);
                    String currentValue = FormatUtils.formatDate(cal.getTime(), "yyyy-MM-dd");
                    mView.setText(currentValue);

                }
            });

            // The dialog starts on the date already shown, which must be in year-month-day form,
            // or on today if the field is empty.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] value = mView.getText().toString().split("-");
                mDialog.setValue(Integer.parseInt(value[0]),
                        Integer.parseInt(value[1]), Integer.parseInt(value[2]));
            } else {
                String date = DateUtils.getToday();
                String[] dateStr = date.split("-");
                mDialog.setValue(Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]),
                        Integer.parseInt(dateStr[2]));
            }
            mDialog.show();
        }
    }

    /**
     * Sets the host window's alpha. Only a value of exactly 1 clears FLAG_DIM_BEHIND; any other
     * value adds it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if(bgAlpha==1){
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }




    /**
     * One filter section: a title, a detail text showing the chosen labels, a grid of entries, an
     * expand toggle, no-data and loading texts, and a retry button. lists is the model the adapter
     * draws, and onItemClick changes its checked flags.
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
        private Button mErrorBtn;  //加载失败后的再次加载

        private FilterAttrsAdapterByPie adapter;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists  = new ArrayList<>();

        /**
         * Expanded state, passed to the adapter together with the list.
         */
        private boolean isOpen;

        private boolean isCanMutil;

        private boolean isTwoAvg;

        /**
         * Position last picked in single-choice mode, or -1 when none. A tap on this position is
         * ignored.
         */
        private int lastIndex = -1;

        ViewHolder(View mainV) {

            this.mMainV = mainV;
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

            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);

            // A transparent selector so the grid shows no pressed highlight.
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * Switches to two columns only when true; false leaves the column count unchanged.
         */
        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (isTwoAvg){
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Only the expand toggle is handled: it flips isOpen, redraws the list and enables the
            // arrow icon while the section is collapsed.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen,lists );
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }

        }

        /**
         * In single-choice mode, tapping the same position again is ignored, so a choice cannot be
         * cleared. Any other tap checks the entry, sets the detail text and tag, and unchecks the
         * rest.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = lists.get(position);
            String content = null;
            if (!isCanMutil){  //单选

                if (lastIndex == position){
                    return ;
                }
                lastIndex = position;

                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());

                if (filterAttributeVo.isChecked()){
                    mDetailTv.setText(filterAttributeVo.getValue());
                    mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo attr = lists.get(i);
                    if (position == i) {
                    } else {
                        attr.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }else {
                // In multi-choice mode the tapped entry is toggled and the labels of all checked
                // entries are joined in list order; checked A and C give "A,C". With nothing
                // checked, content stays null and the text is cleared.
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 : lists) {
                    if (TextUtils.isEmpty(content)) {
                        if (filterAttributeVo1.isChecked()) {
                            content = filterAttributeVo1.getValue();
                        }
                    } else {
                        if (filterAttributeVo1.isChecked()) {
                            content += ("," + filterAttributeVo1.getValue());
                        }
                    }
                }

                mDetailTv.setText(content);
            }

            // Runs for every section, but handleSelectItem acts only for the level section.
            handleSelectItem(this, lists.get(position));

        }
    }

    /**
     * When a level is chosen, rebuilds the classification list from typeRes. A null id hides that
     * section and leaves its list as it was, which filter_sure ignores because it sends "ALL". The
     * id "-1" keeps entries whose end is "1"; any other id keeps entries whose grade equals it, so
     * "2" keeps the grade-2 entries.
     */
    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo) {
        if (mTypeClassHolder == viewHolder) {
            if (filterAttributeVo.getGoodsAndValId() == null){
                mContentV.findViewById(R.id.type_class_sub).setVisibility(View.GONE);
            } else {

                mContentV.findViewById(R.id.type_class_sub).setVisibility(View.VISIBLE);
                String goodsAndValId = filterAttributeVo.getGoodsAndValId();
                ArrayList<GetClassTypeRes.DataList> dataLists = new ArrayList<GetClassTypeRes.DataList>();
                for (GetClassTypeRes.DataList dataList : mTypeRes.dataList) {
                    if (TextUtils.equals("-1",goodsAndValId)) {
                        if (TextUtils.equals("1", dataList.end))
                            dataLists.add(dataList);
                    } else {
                        if (TextUtils.equals(goodsAndValId, dataList.grade))
                            dataLists.add(dataList);
                    }
                }

                // The classification detail text is cleared so that labels from the previous level
                // do not stay visible.
                mTypeClassSubHolder.mDetailTv.setText(null);
                mTypeClassSubHolder.mDetailTv.setTag(null);
                if (dataLists.size() > 0) {
                    mTypeClassSubHolder.mGv.setVisibility(View.VISIBLE);
                    mTypeClassSubHolder.mNoDataTv.setVisibility(View.GONE);

                    String[] as = new String[dataLists.size()];
                    String[] ids = new String[dataLists.size()];
                    int i = 0;
                    for (GetClassTypeRes.DataList data : dataLists) {
                        as[i] = data.remark;
                        ids[i] = data.id;
                        i++;
                    }
                    // Keeps the classification section's current expanded state. Labels come from
                    // remark and ids from id.
                    initViewHolderData(as, ids, mTypeClassSubHolder.isOpen, mTypeClassSubHolder);
                    mTypeClassSubHolder.isHideUpOrDown(dataLists.size() <= 3);
                    mTypeClassSubHolder.isCanMutil = true;
                } else {
                    // With no matching entries, the list is cleared, so filter_sure sends no
                    // classification ids for this level.
                    mTypeClassSubHolder.lists.clear();
                    mTypeClassSubHolder.mGv.setVisibility(View.GONE);
                    mTypeClassSubHolder.mNoDataTv.setVisibility(View.VISIBLE);
                    mTypeClassSubHolder.isHideUpOrDown(true);
                }

            }
        }
    }


}
