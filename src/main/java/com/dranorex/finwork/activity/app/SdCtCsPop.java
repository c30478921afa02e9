/*
 * A right-side filter popup for counterparty statistics: it collects a date range, an approval
 * status, a query type and, when the type is "ASSIGN", a multi-choice set of counterparties, then
 * hands them out as one SdCtChartReq. The constructor inflates the views, then fills each grid
 * from parallel name/value arrays or from the supplied counterparty list. setDefaultValue pushes
 * an existing request into the grids, and a grid click changes the same state. Each section keeps
 * its state in its holder's list of FilterAttributeVo check flags, and its detail view's text and
 * tag hold the chosen label and value. Confirm validates the dates, builds the request from those
 * tags and flags, passes it to OnGOPCallBack and dismisses.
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.SdCtChartReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Date;

/**
 * 数据统计按往来单位筛选弹窗
 */
public class SdCtCsPop extends PopupWindow implements View.OnClickListener {

    /**
     * Set by calWidthAndHeight to 85% of the screen width before setWidth runs; for example, a
     * 1080 px wide screen gives 918 px.
     */
    private int mWidth;

    /**
     * Stays MATCH_PARENT, because calWidthAndHeight only computes the width.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;

    private View mContentView;


    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Parallel to APPROVAL_PROCESS_VALUES: the label at index i is shown and the value at the same
     * index is sent, so both arrays must keep the same length and order.
     */
    private static final String[] APPROVAL_PROCESS_NAMES = {"全部", "通过", "拒绝", "待付款"};

    private static final String[] APPROVAL_PROCESS_VALUES = {"ALL", "PASSED", "NOTPASSED", "UNFINISHED"};

    /**
     * Parallel to QUERY_TYPE_VALUE; getSureReq falls back to index 0 ("ALL") and handleSelectItem
     * opens the counterparty grid for index 2 ("ASSIGN"), so reordering breaks both.
     */
    private static final String[] QUERY_TYPE_NAME = {"全部往来单位", "往来单位前10", "按往来单位"};

    private static final String[] QUERY_TYPE_VALUE = {"ALL", "TOP10", "ASSIGN"};

    /**
     * Host activity: the context for inflating views and dialogs, and the window whose alpha and
     * dim flag setBackgroundAlpha changes.
     */
    private BaseActivity mCon;

    /**
     * Created on first use in showDoAddProcessDialog and reused afterwards.
     */
    private PromptDialog mPromptDialog;

    /**
     * Holds the start and end date text views, whose texts are read directly as the request's
     * dates.
     */
    private TimeViewHolder mStaVH;

    /**
     * Status and type are single-choice sections, while mTypeDetailHolder is the multi-choice
     * counterparty section shown only for "ASSIGN".
     */
    private ViewHolder mStatusVH, mTypeVH, mTypeDetailHolder;

    private CollectionHolder mCollectionHolder;

    /**
     * Receives the confirmed request; if it is null, confirm only dismisses the popup.
     */
    private OnGOPCallBack mOnBack;



    /**
     * Created on the first collect tap and reused so that its listener is attached only once.
     */
    private OftenStatisticsDialog dialog;



    /**
     * initView must run before initData because initData fills the holders that initView creates;
     * gorupLists must be non-null, since initData reads its size.
     */
    public SdCtCsPop(BaseActivity con, ArrayList<CurrentCustomerListRes.SubData> gorupLists) {
        mCsLists = gorupLists;
        mCon = con;
        initView();
        initData();
    }

    /**
     * Replaces any earlier callback; only the latest receives confirmed requests.
     */
    public void setOnGOPCallBack(OnGOPCallBack mOnBack) {
        this.mOnBack = mOnBack;
    }

    /**
     * Only changes the shown collected state and the flag that handleCollection checks; the
     * popup's views must already exist.
     */
    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }

    /**
     * Binds each section holder to its container in pop_sdctcs and sets its texts, then sizes and
     * configures the popup window itself.
     */
    private void initView() {
        mContentView = View.inflate(mCon, R.layout.pop_sdctcs, null);

        mStaVH = new TimeViewHolder(mContentView.findViewById(R.id.sta_time));
        mStaVH.initData("统计时间");
        // The clear link is hidden, so the date range cannot be blanked from the popup once set.
        mStaVH.mClearTv.setVisibility(View.GONE);

        mStatusVH = new ViewHolder(mContentView.findViewById(R.id.status));
        mStatusVH.mNoDataTv.setText("没有审批进程数据");
        mStatusVH.mLoadDataTv.setText("正在加载审批进程数据");
        mStatusVH.mNameTv.setText("审批进程");
        mStatusVH.mErrorBtn.setText("请重试");

        mTypeVH = new ViewHolder(mContentView.findViewById(R.id.type));
        mTypeVH.mNoDataTv.setText("没有统计类型数据");
        mTypeVH.mLoadDataTv.setText("正在加载统计类型数据");
        mTypeVH.mNameTv.setText("统计类型");
        mTypeVH.mErrorBtn.setText("请重试");

        // Its container's visibility is switched by handleSelectItem, and setDefaultValue only
        // restores counterparty checks while that container is visible.
        mTypeDetailHolder = new ViewHolder(mContentView.findViewById(R.id.type_content));

        mTypeDetailHolder.mNameTv.setText("按往来单位");
        mTypeDetailHolder.mNoDataTv.setText("没有往来单位");
        mTypeDetailHolder.mLoadDataTv.setText("正在加载往来单位");
        mTypeDetailHolder.mErrorBtn.setText("请重试");

        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);

        setContentView(mContentView);
        calWidthAndHeight(mCon);
        setWidth(mWidth);
        setHeight(mHeight);
        // A ColorDrawable built from color value zero is fully transparent, so only the inflated
        // layout is seen.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        // Focusable so the popup takes key input, including the back key.
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationRightFade);
    }


    /**
     * Counterparties passed to the constructor; only initData reads them, to build the names and
     * ids of the last grid.
     */
    private ArrayList<CurrentCustomerListRes.SubData> mCsLists;

    private void initData() {
        initViewHolderData(APPROVAL_PROCESS_NAMES, APPROVAL_PROCESS_VALUES, false, mStatusVH);
        initViewHolderData(QUERY_TYPE_NAME, QUERY_TYPE_VALUE, false, mTypeVH);
        // Names and ids are copied index by index into parallel arrays; an empty list yields an
        // empty grid with no toggle button.
        int size = mCsLists.size();
        String[] NAMES = new String[size];
        String[] VALUES = new String[mCsLists.size()];
        for (int i = 0; i < size; i++) {
            CurrentCustomerListRes.SubData data = mCsLists.get(i);
            NAMES[i] = data.name;
            VALUES[i] = data.id;
        }
        // Multi-choice makes onItemClick toggle one counterparty without clearing the others and
        // join the checked names into the detail text.
        mTypeDetailHolder.isCanMutil = true;
        initViewHolderData(NAMES, VALUES, false, mTypeDetailHolder);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset applies a fresh SdCtChartReq, so every section returns to whatever values a
            // new request carries.
            case R.id.filter_reset:
                setDefaultValue(new SdCtChartReq());
                break;
            case R.id.filter_sure:
                sureData();
                break;
        }
    }

    /**
     * A missing start or end date shows a toast and keeps the popup open; only with both dates
     * filled is the request built and the popup dismissed.
     */
    private void sureData() {
        if (TextUtils.isEmpty(mStaVH.mBeginTv.getText())) {
            App.showToast("请选择起始时间");
            return;
        }
        if (TextUtils.isEmpty(mStaVH.mEndTv.getText())) {
            App.showToast("请选择结束时间");
            return;
        }
        if (mOnBack != null) {
            mOnBack.sureData(getSureReq());
        }
        dismiss();
    }

    /**
     * Status and type come from the detail views' tags, which only a grid click or setDefaultValue
     * sets; the dates are copied as the displayed "yyyy-MM-dd" text.
     */
    private SdCtChartReq getSureReq() {
        SdCtChartReq req = new SdCtChartReq();
        req.status = mStatusVH.mDetailTv.getTag().toString();
        req.startDate = mStaVH.mBeginTv.getText().toString();
        req.endDate = mStaVH.mEndTv.getText().toString();
        req.queryType = mTypeVH.mDetailTv.getTag().toString();
        // With type "ASSIGN" and two counterparties checked, both ids are added and the type stays
        // "ASSIGN"; with none checked, the type becomes "ALL".
        if (TextUtils.equals(req.queryType, "ASSIGN")) {
            for (FilterPopupWindowByPie.FilterAttributeVo item : mTypeDetailHolder.lists) {
                if (item.isChecked())
                    req.customerId.add(item.getGoodsAndValId());
            }
            if (req.customerId.isEmpty())
                req.queryType = QUERY_TYPE_VALUE[0];
        }
        return req;
    }

    /**
     * Checks only the counterparty whose id equals content and unchecks the rest; the detail text
     * becomes that name, or empty when no id matches.
     */
    public void selectContent(String content) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i <mTypeDetailHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mTypeDetailHolder.lists.get(i);
            if (TextUtils.equals(content,filterAttributeVo.getGoodsAndValId())){
                filterAttributeVo.setChecked(true);
                sb.append(filterAttributeVo.getValue());
            }else{
                filterAttributeVo.setChecked(false);
            }
        }
        mTypeDetailHolder.mDetailTv.setText(sb.toString());
    }

    /**
     * 设置默认值
     */
    public void setDefaultValue(SdCtChartReq req) {
        //统计时间
        mStaVH.mBeginTv.setText(req.startDate);
        // The dates are copied as given, so a request without dates leaves both fields empty and
        // confirm will refuse it.
        mStaVH.mEndTv.setText(req.endDate);

        //审批进程列表
        mStatusVH.mDetailTv.setText(null);
        // Label and tag are cleared first, so a status that matches no item leaves the section
        // with nothing selected.
        mStatusVH.mDetailTv.setTag(null);
        for (int i = 0; i < mStatusVH.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo item = mStatusVH.lists.get(i);
            if (TextUtils.equals(item.getGoodsAndValId(), req.status)) {
                item.setChecked(true);
                mStatusVH.mDetailTv.setText(item.getValue());
                mStatusVH.mDetailTv.setTag(item.getGoodsAndValId());
                // Keeping lastIndex in step means a later tap on this same item is ignored by
                // onItemClick, as for a chosen one.
                mStatusVH.lastIndex = i;
            } else {
                item.setChecked(false);
            }
        }
        mStatusVH.adapter.notifyDataSetChanged(mStatusVH.isOpen, mStatusVH.lists);

        //统计类别列表
        mTypeVH.mDetailTv.setText(null);
        mTypeVH.mDetailTv.setTag(null);
        for (int i = 0; i < mTypeVH.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo item = mTypeVH.lists.get(i);
            if (TextUtils.equals(item.getGoodsAndValId(), req.queryType)) {
                item.setChecked(true);
                mTypeVH.mDetailTv.setText(item.getValue());
                mTypeVH.mDetailTv.setTag(item.getGoodsAndValId());
                mTypeVH.lastIndex = i;
                // Runs after the tag is set so that handleSelectItem sees the new type and shows
                // or hides the counterparty grid; when no type matches, the grid keeps its earlier
                // visibility.
                handleSelectItem(mTypeVH, item);

            } else {
                item.setChecked(false);
            }
        }
        mTypeVH.adapter.notifyDataSetChanged(mTypeVH.isOpen, mTypeVH.lists);

        //往来单位列表
        mTypeDetailHolder.mDetailTv.setText(null);
        // All counterparties are unchecked before the request's ids are applied.
        for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo item = mTypeDetailHolder.lists.get(i);
            item.setChecked(false);
        }
        mTypeDetailHolder.adapter.notifyDataSetChanged();
        // This relies on the type loop above having run: checks are restored only when "ASSIGN"
        // matched and made the grid visible.
        if (req.customerId == null || req.customerId.size() == 0 || mTypeDetailHolder.mMainV.getVisibility() != View.VISIBLE)
            return;
        StringBuffer sf = new StringBuffer();
        // For each requested id, the first item with that id is checked and its name appended in
        // request order; for example, ids [b, a] give "B,A". Ids that match no item are skipped.
        for (String id : req.customerId) {
            for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo item = mTypeDetailHolder.lists.get(i);
                if (TextUtils.equals(id, item.getGoodsAndValId())) {
                    item.setChecked(true);
                    if (TextUtils.isEmpty(sf)) {
                        sf.append(item.getValue());
                    } else {
                        sf.append("," + item.getValue());
                    }
                    break;
                }
            }
        }
        mTypeDetailHolder.mDetailTv.setText(sf.toString());
        mTypeDetailHolder.adapter.notifyDataSetChanged();
    }

    /**
     * 初始化显示的数据
     */
    private void initViewHolderData(String[] titles, String[] vaules, boolean isTwo, ViewHolder vh) {
        // Builds one item per title, with the value at the same index as its id; vaules must be at
        // least as long as titles.
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> attrlist = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            FilterPopupWindowByPie.FilterAttributeVo tmpAttr = new FilterPopupWindowByPie.FilterAttributeVo();
            tmpAttr.setValue(title);
            tmpAttr.setGoodsAndValId(vaules[i]);
            attrlist.add(tmpAttr);
        }
        vh.mGv.setVisibility(View.VISIBLE);
        // isTwo is the starting expanded state passed to the adapter; every caller here passes
        // false, so grids start collapsed.
        vh.isOpen = isTwo;
        vh.lists = attrlist;
        // The expand button shows only for more than three items; the four statuses get one, while
        // the three query types do not.
        vh.isHideUpOrDown(attrlist.size() > 3 ? false : true);
        vh.adapter.notifyDataSetChanged(isTwo, attrlist);
    }

    /**
     * Only the width is derived, from the default display's pixel width.
     */
    private void calWidthAndHeight(Context activity) {
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    /**
     * Sets the host window's alpha; exactly 1 removes the dim-behind flag and any other value adds
     * it, for example 0.5 dims the activity while the popup is shown.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mCon.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mCon.getWindow().setAttributes(lp);
    }

    private View initItemView(int resId, CharSequence txId, boolean isMust) {
        View contentView = mContentView.findViewById(resId);
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        titleTv.setText(isMust ? Html.fromHtml(txId + ASTERISK_COLOR + ":") : txId + ":");
        return contentView.findViewById(R.id.tv_value);
    }

    private void initAddTipImage(TextView tipTv, int resId) {
        Drawable d = mContentView.getResources().getDrawable(resId);
        d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
        tipTv.setCompoundDrawables(null, null, d, null);
        tipTv.setCompoundDrawablePadding((int) DensityUtils.dp2px(mContentView.getContext(), 5));
    }

    /*
        点击处理类型监听
     */
    private void handleSelectItem(ViewHolder vh, FilterPopupWindowByPie.FilterAttributeVo attr) {
        // Only the type section reacts, and it uses the stored tag rather than attr, so clicks in
        // the status or counterparty grids change nothing here.
        if (mTypeVH == vh) {
            //选择按往来单位
            String typeStr = mTypeVH.mDetailTv.getTag() == null ? null : mTypeVH.mDetailTv.getTag().toString();
            // Choosing "ASSIGN" shows the counterparty grid with every item unchecked; any other
            // type, or no tag, hides it but leaves its checks, which getSureReq ignores outside
            // "ASSIGN".
            if (TextUtils.equals(typeStr, QUERY_TYPE_VALUE[2])) {
                mTypeDetailHolder.mMainV.setVisibility(View.VISIBLE);
                mTypeDetailHolder.mDetailTv.setText(null);
                for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo item = mTypeDetailHolder.lists.get(i);
                    item.setChecked(false);
                }
                mTypeDetailHolder.adapter.notifyDataSetChanged();
            } else {
                mTypeDetailHolder.mMainV.setVisibility(View.GONE);
            }
        }
    }

    //收藏操作
    private void handleCollection() {
        // When not collected, the naming dialog opens and its name goes to setOftenStatistics;
        // when collected, a confirmation prompt opens and its right button calls
        // setOftenStatistics with null.
        if (!mCollectionHolder.isCollection) {

            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mCon);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void getOftenStatisticsName(String names) {
                        setOftenStatistics(names);
                    }
                });

            }
            dialog.show();

        } else {
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * 提示框
     */
    private void showDoAddProcessDialog(String content) {
        // The dialog is reused, but its texts and callback are set again on each call.
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(mCon);
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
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
     * 统计时间最后时间处理
     */
    private void hanldeStaticEndTime(String first, ViewHolder vh) {
        String tag = vh.mDetailTv.getTag().toString();
        String endTime = null;
        if (TextUtils.equals(tag, "0")) {
            endTime = DateUtils.getTodayLastMonth(first, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11);
        } else if (TextUtils.equals(tag, "1")) {
            endTime = DateUtils.getTodayLastMonth(first, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 33);
        } else {
            endTime = DateUtils.getTodayLastYear(first, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11);
        }
        endTime = DateUtils.getDateEndDay(endTime, "yyyy-MM-dd");
        mStaVH.mEndTv.setText(endTime);
    }

    /**
     * 统计时间第一个时间
     */
    private void hanldeStaticFirstTime(String last, ViewHolder vh) {
        String tag = vh.mDetailTv.getTag().toString();
        String firstTime = null;
        if (TextUtils.equals(tag, "0")) {
            firstTime = DateUtils.getTodayLastMonth(last, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11);
        } else if (TextUtils.equals(tag, "1")) {
            firstTime = DateUtils.getTodayLastMonth(last, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -33);
        } else {
            firstTime = DateUtils.getTodayLastYear(last, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11);
        }
        firstTime = DateUtils.getDateFirstDay(firstTime, "yyyy-MM-dd");
        mStaVH.mBeginTv.setText(firstTime);
    }

    /**
     * 设置常用统计
     */
    private void setOftenStatistics(String oftenStatisticsName) {

    }

    /**
     * Holds the date range as "yyyy-MM-dd" strings in two text views, each opened by its own
     * FilterDateValueListener.
     */
    private class TimeViewHolder {

        private TextView mTitleTv, mBeginTv, mEndTv, mClearTv;

        TimeViewHolder(View maiV) {
            mTitleTv = maiV.findViewById(R.id.tip);
            mBeginTv = maiV.findViewById(R.id.begin_time);
            mEndTv = maiV.findViewById(R.id.end_time);
            mClearTv = maiV.findViewById(R.id.clean);
            // The clear link empties both dates, though initView hides it in this popup.
            mClearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        mBeginTv.setText(null);
                    }
                    if (!TextUtils.isEmpty(mEndTv.getText())) {
                        mEndTv.setText(null);
                    }
                }
            });
            // A picked start date is compared with the current end text; it is accepted when it
            // equals or precedes the end date, otherwise a toast is shown and the old start is
            // kept.
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {

                @Override
                public void selectData(final String data, View handView) {
                    Date endDate = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                    Date startDate = DateUtils.formatStrDate(data, "yyyy-MM-dd");
                    if (startDate.getTime() > endDate.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                        return;
                    } else {
                        ((TextView) handView).setText(data);
                    }
                }
            });
            // Mirrors the start picker: a picked end date earlier than the current start is
            // rejected with the same toast.
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {

                @Override
                public void selectData(final String data, View handView) {
                    Date endDate = DateUtils.formatStrDate(data, "yyyy-MM-dd");
                    Date startDate = DateUtils.formatStrDate(mBeginTv.getText().toString(), "yyyy-MM-dd");
                    if (startDate.getTime() > endDate.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                        return;
                    } else {
                        ((TextView) handView).setText(data);
                    }
                }
            });

        }

        void initData(String title) {
            mTitleTv.setText(title);
        }
    }

    /**
     * One filter section: the title, the detail view (text = chosen label, tag = chosen value in
     * single-choice), a grid backed by lists and an expand toggle; the check flags in lists are
     * what confirm and reset read.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();

        /**
         * -1 means no item has been chosen yet; the index lets single-choice mode ignore a
         * repeated tap on the current item.
         */
        private int lastIndex = -1;

        private View mMainV;

        //空提示
        private TextView mNoDataTv, mLoadDataTv, mNameTv, mDetailTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;

        private FilterAttrsAdapterByPie adapter;
        /**
         * isOpen is the expanded state passed to the adapter; isCanMutil switches onItemClick
         * between single-choice and multi-choice.
         */
        private boolean isOpen, isTwoAvg, isCanMutil;

        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        ViewHolder(View mainV) {
            mMainV = mainV;
            mNoDataTv = mainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = mainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = mainV.findViewById(R.id.load_data_main);
            mGv = mainV.findViewById(R.id.attr_list_grid);
            mNameTv = mainV.findViewById(R.id.name);
            mDetailTv = mainV.findViewById(R.id.detail);
            //设置跑马灯显示
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = mainV.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = mainV.findViewById(R.id.attr_list_img);
            mErrorBtn = mainV.findViewById(R.id.error_btn);
            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            // A transparent selector leaves the adapter's own drawing of checked items as the only
            // highlight.
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        void isHideUpOrDown(boolean is) {
            mUpOrDownBtn.setVisibility(is ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // Only the up/down button acts: it flips the expanded state, redraws the grid and
            // enables the arrow icon only while collapsed.
            if (view == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            FilterPopupWindowByPie.FilterAttributeVo clickAttr = lists.get(i);
            if (!isCanMutil) {
                if (lastIndex == i)
                    return;
                lastIndex = i;
                clickAttr.setChecked(!clickAttr.isChecked());
                if (clickAttr.isChecked()) {
                    mDetailTv.setText(clickAttr.getValue());
                    mDetailTv.setTag(clickAttr.getGoodsAndValId());
                }
                for (int j = 0; j < lists.size(); j++) {
                    FilterPopupWindowByPie.FilterAttributeVo attr = lists.get(j);
                    if (i != j) {
                        attr.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // In multi-choice mode the item is toggled and the checked names are joined with
                // commas; for example, A and C checked give "A,C", none checked gives null text.
                // The tag is never set here.
                clickAttr.setChecked(!clickAttr.isChecked());
                adapter.notifyDataSetChanged();
                String str = null;
                for (FilterPopupWindowByPie.FilterAttributeVo item : lists) {
                    if (TextUtils.isEmpty(str)) {
                        if (item.isChecked()) {
                            str = item.getValue();
                        }
                    } else {
                        if (item.isChecked()) {
                            str += "," + item.getValue();
                        }
                    }
                }
                mDetailTv.setText(str);
            }
            // Called after the label and tag change so that the type section reacts to the new
            // selection.
            handleSelectItem(this, lists.get(i));
        }


    }

    /**
     * Shows whether the current filter is collected; a tap hands off to handleCollection, and
     * isCollection changes only through setCollection.
     */
    private class CollectionHolder implements View.OnClickListener {

        private CheckedTextView mNameTv;

        private View mClickMainV;

        private ImageView iconeIv;

        private boolean isCollection;

        CollectionHolder(View mainV) {
            mNameTv = mainV.findViewById(R.id.tv_collection_state);
            iconeIv = mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * Stores the flag read by handleCollection and updates the label and icon to match.
         */
        public void setCollection(boolean is) {
            isCollection = is;
            setCollectionState(is);
        }

        private void setCollectionState(boolean isCo) {
            if (isCo) {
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

    /**
     * Called once per successful confirm with the request built from the current selections, just
     * before the popup dismisses.
     */
    public interface OnGOPCallBack {
        void sureData(SdCtChartReq req);
    }
}
