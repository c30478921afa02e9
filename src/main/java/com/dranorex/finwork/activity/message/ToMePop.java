/*
 * Shows a filter panel as a popup window 85% of the screen wide and turns the user's choices into
 * a WorkListReq handed to a ToMeCallBack. The constructor inflates the layout, wires the widgets
 * in initView and then fills the defaults in initData. Two paths lead to a request. The
 * serial-number search sends only a status and a serial number. The confirm button checks the date
 * range and collects dates, the chosen applicant's phone and, when enabled, the approval mode. The
 * applicant picker is a panel that slides in and out sideways and loads its list from the server
 * on first use. The approval mode uses a single-choice grid.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryApplicantListReq;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.WorkListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.dranorex.finwork.widget.SearchHelper;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The popup dismisses itself after sending a request, so the callback must be set before the user
 * confirms or the filter is lost.
 */
public class ToMePop extends PopupWindow implements  View.OnClickListener{
    public interface ToMeCallBack {
        void filterReq(WorkListReq req);
    }

    private static final String[] APPROVAL_NAMES = new String[]{"全部", "自动审批", "手动审批"};
    private static final String[] APPROVAL_VALUES = new String[]{"0", "1", "2"};

    /**
     * Stays MATCH_PARENT so the popup spans the full height.
     */
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Set from the display width in calWidthAndHeight. It is also the sideways offset that hides
     * the applicant panel.
     */
    private int mWidth;
    private View mContentV;
    private SearchViewHolder viewHolder;
    private BaseActivity mAcitivity;
    /**
     * A code from "0" to "3" that picks req.status in handle and onClick, chooses the default
     * dates and hides the applicant row for "2". Any other value leaves status unset.
     */
    private String type;
    private ToMeCallBack toMeCallBack;
    /**
     * When false, the approval section is hidden, reset skips it and confirm leaves payAutoType
     * unset.
     */
    private boolean isHasPayAuto;
    /**
     * 审批方式
     */
    private ViewHolder mApprovalHolder;

    private ListHolder mApplyPerHolder;

    /**
     * Shows the chosen applicant's name, and its tag holds that applicant's cellphone. A null tag
     * means no applicant filter.
     */
    private TextView mApplyTv;

    /**
     * The layout must be inflated before initView, and initView must run before initData, because
     * initData reads the holders that initView creates.
     */
    public ToMePop(BaseActivity activity,String type) {
        mAcitivity =  activity;
        this.type = type;
        mContentV = View.inflate(activity, R.layout.pop_filter_to_me, null);
        initView();
        initData();
    }

    /**
     * Hiding the section is not enough on its own. The flag also decides whether reset and confirm
     * touch the approval choice.
     */
    public void setHasPayAuto(boolean hasPayAuto) {
        isHasPayAuto = hasPayAuto;
        if (hasPayAuto){
            mContentV.findViewById(R.id.approval_auto).setVisibility(View.VISIBLE);
        }else {
            mContentV.findViewById(R.id.approval_auto).setVisibility(View.GONE);
        }
    }

    public void setToMeCallBack(ToMeCallBack toMeCallBack) {
        this.toMeCallBack = toMeCallBack;
    }

    @SuppressWarnings("WrongConstant")
    private void initView() {

        mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        mBeiginTv = mContentV.findViewById(R.id.begin_time);
        // Each FilterDateValueListener is built and not stored. It is kept only by whatever links
        // it makes to the view it is given.
        new FilterDateValueListener(mBeiginTv, "开始时间");
        mEndTv = mContentV.findViewById(R.id.end_time);
        new FilterDateValueListener(mEndTv, "结束时间");
        viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入序号搜索");

        mApplyTv = initItem(mContentV.findViewById(R.id.apply_person), "筛选可申请人");
        mContentV.findViewById(R.id.apply_person).setOnClickListener(this);
        mApplyPerHolder = new ListHolder(mContentV.findViewById(R.id.list_content1), mApplyTv);
        // Type "2" drops the applicant row and its divider. The holder is still built so later
        // code can use mApplyTv.
        if (TextUtils.equals("2",type)){
            mContentV.findViewById(R.id.apply_person).setVisibility(View.GONE);
            mContentV.findViewById(R.id.apply_person_line).setVisibility(View.GONE);
        }

        mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval_auto));
        mApprovalHolder.mNoDataTv.setText("没有审批方式数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批方式数据");
        mApprovalHolder.mNameTv.setText("按审批方式");
        mApprovalHolder.mErrorBtn.setText("请重试");

        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);
        setContentView(mContentV);
        // The width has to be known before mApplyPerHolder.hide() at the end, because hide moves
        // the panel by mWidth. Called earlier, it would move the panel by 0.
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        setOutsideTouchable(false);
        mApplyPerHolder.hide();
    }

    private void calWidthAndHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide display gives (int)(1080 * 0.85) = 918 px.
        mWidth = (int) (dm.widthPixels *0.85);
    }


    /**
     * Sets the row title and returns the value TextView, first set to the all label so the row
     * starts unfiltered.
     */
    private TextView initItem(View view, String title) {
        ((TextView) (view.findViewById(R.id.attr_list_name))).setText(title);
        TextView textView = view.findViewById(R.id.select_item_name);
        textView.setText("全部");
        return textView;
    }

    private TextView mBeiginTv,mEndTv;
    private void initData() {
        // The approval grid starts collapsed. Then restorerovalAuto("0") selects the entry whose
        // id is "0".
        initViewHolderData(APPROVAL_NAMES, APPROVAL_VALUES, false, mApprovalHolder);
        restorerovalAuto("0");
        setDefaultData(null);
    }

    /**
     * Pairs each name with the value at the same index, so valuesAndIds must be at least as long
     * as arrts. The collapsed or expanded state is passed on to the adapter along with the list.
     */
    private void initViewHolderData(String[] arrts, String[] valuesAndIds, boolean isOpen, ViewHolder viewHolder) {

        ArrayList<FilterAttributeVo> attributeLists = new ArrayList<>();
        for (int i = 0; i < arrts.length; i++) {
            String attribute = arrts[i];
            FilterAttributeVo attrVo = new FilterAttributeVo();
            attrVo.setValue(attribute);
            attrVo.setGoodsAndValId(valuesAndIds[i]);
            attributeLists.add(attrVo);
        }
        viewHolder.mGv.setVisibility(View.VISIBLE);
        viewHolder.isOpen = isOpen;
        viewHolder.lists = attributeLists;
        viewHolder.adapter.notifyDataSetChanged(isOpen, attributeLists);
    }

    private void handleSelectItem(ViewHolder viewHolder, FilterAttributeVo filterAttributeVo) {

    }


    /**
     * Wraps the serial-number search box and its button inside the included search layout.
     */
    private class SearchViewHolder implements View.OnClickListener {
        private EditText mContentEt;

        SearchViewHolder(int viewId, String title, String hint) {
            View view = mContentV.findViewById(viewId);
            ((TextView) view.findViewById(R.id.search_title)).setText(title);
            mContentEt = view.findViewById(R.id.et_keyword);
            mContentEt.setHint(hint);
            view.findViewById(R.id.search_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // An empty box only shows a toast. No request is sent and the popup stays open.
            if (TextUtils.isEmpty(mContentEt.getText())) {
                App.showToast("请输入序号");
                return;
            }
            handle(this,mContentEt.getText().toString());
        }
    }

    /**
     * Builds a fresh request holding only the status for the type and the serial number, so the
     * dates, applicant and approval mode set in the panel are not sent. Example: type "1" with id
     * "A12" gives status "marker" and serialNum "A12".
     */
    private void handle(SearchViewHolder viewHolder,String id) {
        WorkListReq req = new WorkListReq();
        if (TextUtils.equals("0", type)) {
            req.status = "procedure";
        }else if (TextUtils.equals("1", type)) {
            req.status = "marker";
        }else if (TextUtils.equals("2", type)) {
            req.status = "apply";
        }else if (TextUtils.equals("3", type)) {
            req.status = "approval";
        }
        req.serialNum = id;
        if (toMeCallBack != null){
            toMeCallBack.filterReq(req);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                // Reset clears the serial box and restores the default dates and the all
                // applicant. The approval choice goes back to id "0" only when that section is
                // enabled.
                viewHolder.mContentEt.setText(null);
                if (isHasPayAuto){
                    restorerovalAuto("0");
                }
                setDefaultData(new WorkListReq());
                break;
            case R.id.filter_sure:

                // Exactly one date filled in is rejected either way, so a request carries both
                // dates or neither.
                if (!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())){
                    App.showToast("开始时间不能为空");
                    return;
                }

                if (!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())){
                    App.showToast("结束时间不能为空");
                    return;
                }

                if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())){
                    Date bDate = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
                    Date eDate = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                    // Both strings are parsed as yyyy-MM-dd and compared by milliseconds. Equal
                    // dates pass. For example, 2 to 1 in the same month is rejected, and 1 to 1 is
                    // accepted.
                    if (bDate.getTime() > eDate.getTime()){
                        App.showToast("开始时间不能超过结束时间");
                        return;
                    }
                }

                WorkListReq req = new WorkListReq();
                if (TextUtils.equals("0", type)) {
                    req.status = "procedure";
                }else if (TextUtils.equals("1", type)) {
                    req.status = "marker";
                }else if (TextUtils.equals("2", type)) {
                    req.status = "apply";
                }else if (TextUtils.equals("3", type)) {
                    req.status = "approval";
                }
                // With no dates chosen, these become empty strings taken from the cleared
                // TextViews.
                req.applyStartTime = mBeiginTv.getText().toString();
                req.applyEndTime = mEndTv.getText().toString();
                Object tag = mApplyTv.getTag();
                req.applyPhone = tag == null ? null : tag.toString();
                if (isHasPayAuto){
                    Object detailTag = mApprovalHolder.mDetailTv.getTag();
                    // The tag holds the id of the chosen approval mode, for example "2" after
                    // picking the third grid entry, as set in restorerovalAuto or onItemClick.
                    req.payAutoType = detailTag != null? detailTag.toString() :null;
                }
                if (toMeCallBack != null){
                    toMeCallBack.filterReq(req);
                }
                dismiss();
                break;
            case R.id.apply_person:
                // Sets the panel title. show then loads the list or reuses it and slides the panel
                // in.
                mApplyPerHolder.initData("选择可申请人");
                mApplyPerHolder.show();
                break;
            case R.id.trans_clear_btn:
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                break;
        }
    }

    /**
     * For types "0" and "1" both dates are cleared. For any other type the end date is today and
     * the begin date comes from today with offsets 0, 0, -29. The applicant always goes back to
     * all with a null tag.
     */
    private void setDefaultData(WorkListReq req) {
        if (TextUtils.equals(type,"0") || TextUtils.equals(type,"1")) {
            mBeiginTv.setText(null);
            mEndTv.setText(null);
        }else {
            String endDateStr = DateUtils.getToday();
            mEndTv.setText(endDateStr);
            String bDateStr = DateUtils.getDifferentWithDateString(DateUtils.getToday(), 0, 0, -29);
            mBeiginTv.setText(bDateStr);
        }
        mApplyTv.setText("全部");
        mApplyTv.setTag(null);
    }

    /**
     * Checks only the entry whose id equals payAutoType and copies its name and id into the detail
     * view. Setting lastIndex stops a tap on that same entry from toggling it off in onItemClick.
     * If no id matches, the detail text and tag stay null and lastIndex keeps its old value.
     */
    private void restorerovalAuto(String payAutoType) {
        mApprovalHolder.mDetailTv.setText(null);
        mApprovalHolder.mDetailTv.setTag(null);
        for (int i = 0; i < mApprovalHolder.lists.size(); i++) {
            FilterAttributeVo vendor = mApprovalHolder.lists.get(i);
            if (TextUtils.equals(vendor.getGoodsAndValId(),payAutoType)){
                vendor.setChecked(true);
                mApprovalHolder.mDetailTv.setText(vendor.getValue());
                mApprovalHolder.mDetailTv.setTag(vendor.getGoodsAndValId());
                mApprovalHolder.lastIndex = i;
            }else {
                vendor.setChecked(false);
            }
        }
        mApprovalHolder.adapter.notifyDataSetChanged();
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // A value of 1 also clears FLAG_DIM_BEHIND, so the activity window goes back to normal.
        // Any other value adds the flag along with the given alpha.
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    /**
     * Holds one grid-based attribute section: title, current-choice text, expand toggle, loading
     * and empty views, and the adapter with its list.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private View mMainV;
        private boolean isTwoAvg;
        private ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private TextView mNameTv;
        private TextView mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private FilterAttrsAdapterByPie adapter;
        /**
         * Passed to the adapter together with the list. The toggle button flips it.
         */
        private boolean isOpen;
        private boolean isCanMutil;
        private Button mErrorBtn;
        /**
         * The index of the current single choice, or -1 before any choice.
         */
        private int lastIndex = -1;

        ViewHolder(View view) {
            mMainV =view;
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

        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            // Passing false does not reset the column count once it has been set to 2.
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                // The arrow is enabled while collapsed and disabled while expanded.
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterAttributeVo filterAttributeVo = lists.get(position);
            if (!isCanMutil) {
                // In single-choice mode a tap on the current choice returns early, so one entry
                // stays selected at all times.
                if (lastIndex == position){
                    return;
                }else {
                    lastIndex = position;
                }
                //单选
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                if (filterAttributeVo.isChecked()) {
                    mDetailTv.setText(filterAttributeVo.getValue());
                    mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterAttributeVo attributeVo = lists.get(i);
                    if (position != i) {
                        attributeVo.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                String content = null;
                // Joins the names of checked entries in list order with commas, for example "A,C"
                // when the first and third are checked. The text ends up null when none are
                // checked.
                for (FilterAttributeVo attrData : lists) {
                    if (TextUtils.isEmpty(content)) {
                        if (attrData.isChecked())
                            content = attrData.getValue();
                    } else {
                        if (attrData.isChecked())
                            content += "," + attrData.getValue();
                    }
                }
                mDetailTv.setText(content);
            }
            handleSelectItem(this, lists.get(position));
        }

    }

    /**
     * Controls the applicant panel. The panel is hidden at translationX = mWidth, shown at 0, and
     * moved between the two by 500 ms animations. It keeps the last successful server response to
     * use for search and when it is shown again.
     */
    private class ListHolder  implements View.OnClickListener{
        /**
         * Stays null until a request succeeds, and while null, search does nothing.
         */
        private QueryApplicantListRes mRes;
        private TextView mTitleTv;
        private ImageView mBackIv;
        private View mMaskMainV;
        private TextView mAllTv;
        private PtrPageListView mLv;
        private MyAdpter mAdapter;
        private EditText mSearchEt;
        private View mMainV;
        private TextView mShowTv;

        ListHolder(View view,TextView textView) {
            mMainV =view;
            mShowTv = textView;
            mTitleTv = (TextView) view.findViewById(R.id.title);
            mBackIv = (ImageView) view.findViewById(R.id.back);
            mMaskMainV = view.findViewById(R.id.mask_main);
            mAllTv = (TextView) view.findViewById(R.id.all);
            mLv = (PtrPageListView) view.findViewById(R.id.listview);
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    QueryApplicantListRes.List item = mAdapter.getItem(position);
                    // The name is shown and the cellphone goes into the tag, which onClick copies
                    // to req.applyPhone. The panel is then made non-clickable and slid out.
                    mShowTv.setText(item.name);
                    mShowTv.setTag(item.cellphone);
                    mMainV.setClickable(false);
                    mMainV.animate().translationX(mWidth).setDuration(500).start();
                }
            });
            mLv.setOnPtrRefreshListener(new OnPtrRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });

            mSearchEt = SearchHelper.init(view.findViewById(R.id.search)).setTextChangedListener("搜索姓名/拼音/电话", new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Deleting inside afterTextChanged changes the Editable again, which calls
                    // this method once more with 30 characters, and that call runs the search.
                    if (s.length() > 30) {
                        //最多保留30个字
                        s.delete(30, s.length());
                        App.showToast("输入的字数已经超过了限制！");
                    } else {
                        search(s.toString());
                    }
                }
            });
            mBackIv.setOnClickListener(this);
            mAllTv.setOnClickListener(this);
        }


        private void hide() {
            mMainV.setTranslationX(mWidth);
        }

        /**
         * Checks each user once, in order: name substring, cellphone substring, then full pinyin
         * and pinyin initials as case-insensitive prefixes. The else-if chain adds a user at most
         * once. An empty query matches everyone, because indexOf("") is 0.
         */
        private void search(String text) {
            if (mRes == null) {
                return;
            }
            ArrayList<QueryApplicantListRes.List> correctList = new ArrayList<>();
            for (QueryApplicantListRes.List user : mRes.list) {
                //搜索名字
                if (user.name.indexOf(text) > -1) {
                    correctList.add(user);
                }else if (user.cellphone.indexOf(text) > -1) { //搜索号码
                    correctList.add(user);
                }else if (PinyinUtils.getPingYin(user.name).toLowerCase(Locale.getDefault()).startsWith(text.toLowerCase(Locale.getDefault()))) {  // 搜索全拼
                    correctList.add(user);
                }else if (PinyinUtils.getHeaderPingYin(user.name).toLowerCase(Locale.getDefault()).startsWith(text.toLowerCase(Locale.getDefault()))) { // 搜索简拼
                    correctList.add(user);
                }
            }
            // Filters the existing adapter in place. mRes keeps the full list, so clearing the
            // text brings everyone back.
            mAdapter.setData(correctList);

        }



        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // "All" clears the tag, so confirm sends a null applyPhone. "Back" only closes the
                // panel and keeps the earlier choice.
                case R.id.all:
                    mShowTv.setText("全部");
                    mShowTv.setTag(null);
                    mMainV.setClickable(false);
                    mMainV.animate().translationX(mWidth).setDuration(500).start();
                    break;
                case R.id.back:
                    mMainV.setClickable(false);
                    mMainV.animate().translationX(mWidth).setDuration(500).start();
                    break;
            }
        }

        private void initData(CharSequence title) {
            mTitleTv.setText(title);
        }

        private void saveData(QueryApplicantListRes res) {
            this.mRes = res;
        }

        /**
         * The list is fetched only on the first open. Later opens reuse mRes without a request,
         * and pull-to-refresh is the way to fetch it again.
         */
        private void show() {
            if (mRes == null) {
                loadData();
            }else {
                showData(mRes);
            }
            mMainV.animate().translationX(0).setDuration(500).start();
        }

        private void loadData() {
            // The full mask covers the panel only on the first load. A refresh over existing data
            // relies on the list's own refresh indicator.
            if (mRes == null){
                mMaskMainV.setVisibility(View.VISIBLE);
            }
            QueryApplicantListReq req = new QueryApplicantListReq();
            // The current session's userId is sent in the cellphone field of the request.
            req.cellphone = App.getInstance().mSession.userId;
            NetworkTool.getInstance().generalServe60s(req, mAcitivity.getDestoryModel(), new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    if (mRes == null){
                        mMaskMainV.setVisibility(View.GONE);
                    }
                    // The refresh indicator is stopped on both success and failure. A failure
                    // keeps the earlier mRes and shows the server's error message.
                    mLv.onRefreshComplete();
                    QueryApplicantListRes res = (QueryApplicantListRes) response;
                    if (res.isSuccess()){
                        mRes = res;
                        showData(res);
                    }else {
                        App.showToast(res.getErrMsg());
                    }
                }
            });
        }

        /**
         * Builds a new adapter each time, so a reload shows the full list and drops any search
         * filter that was applied.
         */
        private void showData(QueryApplicantListRes res) {
            mAdapter = new MyAdpter(res.list);
            mLv.setAdapter(mAdapter);
        }

        /**
         * 联系人列表项的ViewHolder
         */
        class ViewHolder {

            private TextView mNameView;
            private TextView mTelephoneView;
            private ImageView mPhoneImageView;

            public ViewHolder(View convertView) {
                mNameView = (TextView) convertView.findViewById(R.id.tv_name);
                mTelephoneView = (TextView) convertView.findViewById(R.id.tv_telephone);
                mPhoneImageView = (ImageView) convertView.findViewById(R.id.iv_phone);
            }
        }

        /**
         * Backs the list with mWorkers. setData swaps in the search results without touching mRes.
         */
        private class MyAdpter extends BaseAdapter {
            ArrayList<QueryApplicantListRes.List> mWorkers;

            private MyAdpter(ArrayList<QueryApplicantListRes.List> mWorkers) {
                this.mWorkers = mWorkers;
            }

            private void setData(ArrayList<QueryApplicantListRes.List> data) {
                this.mWorkers = data;
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return mWorkers.size();
            }

            @Override
            public QueryApplicantListRes.List getItem(int position) {
                return mWorkers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Rows are recycled: a new row is inflated only when there is no convertView, and
                // its holder is stored in the tag for reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                QueryApplicantListRes.List worker = getItem(position);
                holder.mNameView.setText(worker.name);
                holder.mTelephoneView.setText(worker.cellphone);
                return convertView;
            }


        }
    }

}
