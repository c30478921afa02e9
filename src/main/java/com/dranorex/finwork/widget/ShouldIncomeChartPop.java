/*
 * Builds a filter popup for an income chart where the user picks a date range, a month or year
 * granularity and optionally one customer. On confirm it packs these into a ShouldPayChartReq and
 * hands it to the registered callback. The constructor inflates the layout, initView wires the
 * views and sizes the window, and initData fills the two option grids. setDefaultData should then
 * be called to seed the dates and the time type; reset reapplies the same request. The chosen time
 * type is kept as the tag of the time holder's detail view, and the date-picker callbacks and
 * handleSelectItem read it to cap the range at 12 months or 12 years.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.ShouldIncomeChartReq;
import com.dranorex.finwork.model.net.ShouldPayChartReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShouldIncomeChartPop extends PopupWindow implements View.OnClickListener {
    /**
     * mHeight starts as MATCH_PARENT and is never changed; mWidth stays 0 until calWidthAndHeight
     * sets it inside initView.
     */
    private int mWidth, mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private View mContentV;
    /**
     * Holds the request last passed to setDefaultData; the reset button feeds it back into
     * setDefaultData, so it must be set before reset is pressed.
     */
    private ShouldIncomeChartReq mDefaultReq;
    private Activity mAcitivity;
    private CurrentCustomerListRes mCustomerRes;

    private ViewHolder mTimeTypeHolder;
    private ViewHolder mCustomerVH;
    private TextView mBeiginTv;
    private TextView mEndTv;
    private SearchViewHolder viewHolder;

    private ShouldPayCallBack payCallBack;

    /**
     * The customer response must carry a non-null mData.list, because initData reads its size
     * right away.
     */
    public ShouldIncomeChartPop(Activity context, CurrentCustomerListRes cutsomerRes) {
        this.mAcitivity = context;
        this.mCustomerRes = cutsomerRes;
        mContentV = View.inflate(context, R.layout.pop_filter_should_income_chart, null);
        initView();
        initData();
    }

    public void setPayCallBack(ShouldPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }


    private TextView mTimeNameTv;

    /**
     * Each date view's tag is later used as the title of its date dialog, and each
     * FilterTimeValueListener registers itself on its view, so no reference to it needs to be
     * kept.
     */
    private void initView() {
        mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
        mBeiginTv.setTag("起始时间");
        new FilterTimeValueListener(mBeiginTv);

        mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
        mEndTv.setTag("结束时间");
        new FilterTimeValueListener(mEndTv);

        mTimeNameTv = (TextView) mContentV.findViewById(R.id.time_name);
        mTimeNameTv.setText("按应收时间");

        mTimeTypeHolder = new ViewHolder(mContentV.findViewById(R.id.time_type));
        mTimeTypeHolder.mNoDataTv.setText("没有查询时间数据");
        mTimeTypeHolder.mLoadDataTv.setText("正在查询时间数据");
        mTimeTypeHolder.mNameTv.setText("时间类型");
        mTimeTypeHolder.mErrorBtn.setText("请重试");

        mCustomerVH = new ViewHolder(mContentV.findViewById(R.id.customer));
        mCustomerVH.mNoDataTv.setText("没有客户名称数据");
        mCustomerVH.mLoadDataTv.setText("正在加载客户名称数据");
        mCustomerVH.mNameTv.setText("按客户名称");
        mCustomerVH.mErrorBtn.setText("请重试");


        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

        // The content view is set before sizing; the width comes from the screen metrics and is
        // 85% of the screen width.
        setContentView(mContentV);
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * The label and id arrays are parallel: "月份" maps to id "2" and "年份" to id "1". The date logic
     * treats id "1" as years and any other tag, including none, as months.
     */
    private void initData() {
        String[] timeName = new String[]{"月份", "年份"};
        String[] timeTypes = new String[]{"2", "1"};
        mTimeTypeHolder.setTwoAvg(true);
        initViewHolderData(timeName, timeTypes, false, mTimeTypeHolder);//初始化时只需要显示两个.

        mTimeTypeHolder.isHideUpOrDown(true);//隐藏展开收起按钮.

        // Customer names and ids are copied into parallel arrays in list order. The
        // expand/collapse button appears only with more than three customers, so 4 shows it and 3
        // hides it. An empty list hides the grid and shows the no-data text instead.
        if (mCustomerRes.mData.list.size() > 0) {
            String[] names = new String[mCustomerRes.mData.list.size()];
            String[] ids = new String[mCustomerRes.mData.list.size()];
            int i = 0;
            for (CurrentCustomerListRes.SubData subData : mCustomerRes.mData.list) {
                names[i] = subData.name;
                ids[i] = subData.id;
                i++;
            }
            mCustomerVH.isHasOpneOrClose = true;//可展开或收起..
            initViewHolderData(names, ids, false, mCustomerVH);//初始化数据加载..
            mCustomerVH.isHideUpOrDown(mCustomerRes.mData.list.size() > 3 ? false : true);// 是否隐藏展开收起按钮
        } else {
            mCustomerVH.mGv.setVisibility(View.GONE);
            mCustomerVH.mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * req must be non-null. The dates are copied straight into the two text views. The time entry
     * whose id equals req.type is checked, its label and id go into the detail view, and lastIndex
     * records its position so a repeat tap on it is ignored. If no id matches, every entry is
     * unchecked and the detail view keeps its old text and tag.
     */
    public void setDefaultData(ShouldIncomeChartReq req) {
        if (mDefaultReq == null) mDefaultReq = req;
        mDefaultReq = req;
        mBeiginTv.setText(req.startDate);
        mEndTv.setText(req.endDate);


        int i = 0;
        for (FilterPopupWindowByPie.FilterAttributeVo vo : mTimeTypeHolder.lists) {
            if (TextUtils.equals(vo.getGoodsAndValId(), req.type)) {
                vo.setChecked(true);
                mTimeTypeHolder.mDetailTv.setText(vo.getValue());
                mTimeTypeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                mTimeTypeHolder.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
            i++;
        }

        mTimeTypeHolder.adapter.notifyDataSetChanged();

        // Customer selection is always cleared, never restored from req. With no customers the
        // method returns early, since the customer adapter has nothing to refresh.
        if (mCustomerVH.lists.isEmpty()) return;
        {
            mCustomerVH.mDetailTv.setText(null);
            mCustomerVH.mDetailTv.setTag(null);
            mCustomerVH.lastIndex = -1;

            for (FilterPopupWindowByPie.FilterAttributeVo vo : mCustomerVH.lists) {
                vo.setChecked(false);
            }
            mCustomerVH.adapter.notifyDataSetChanged();
        }
    }


    //初始化数据加载..
    private void initViewHolderData(String[] names, String[] ids, boolean isOpen, ViewHolder viewHolder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {

            String value = names[i];
            FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(value);
            vo.setGoodsAndValId(ids[i]);
            list.add(vo);
        }
        viewHolder.mGv.setVisibility(View.VISIBLE);
        viewHolder.isOpen = isOpen;
        viewHolder.lists = list;
        viewHolder.adapter.notifyDataSetChanged(isOpen, list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cleared dates are overwritten at once by setDefaultData with the default request's
        // dates and time type, and the customer choice is dropped.
        if (id == R.id.filter_reset) {//重置.
            mBeiginTv.setText(null);
            mEndTv.setText(null);
            setDefaultData(mDefaultReq);
        } else if (id == R.id.filter_sure) {//确定.
            // Order is checked only when both dates are filled in. For example, begin 2020-03-01
            // and end 2020-02-01 shows a toast, and the popup stays open. If either date is empty,
            // the request is sent with an empty string for it.
            if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())) {
                Date beginDate = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
                Date endDate = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                if (beginDate.getTime() > endDate.getTime()) {
                    App.showToast("开始时间必须小于等于结束时间");
                    return;
                }
            }
            // The type comes from the time detail tag. A customer id is added to supplierIds only
            // when a customer is checked. name is the customer detail text, which is empty when
            // none is chosen. The popup is dismissed after a valid confirm whether or not a
            // callback is registered.
            if (payCallBack != null) {
                ShouldPayChartReq req = new ShouldPayChartReq();
                req.type = (String) mTimeTypeHolder.mDetailTv.getTag();
                req.startDate = mBeiginTv.getText().toString();
                req.endDate = mEndTv.getText().toString();
                if (mCustomerVH.mDetailTv.getTag() != null) {
                    req.supplierIds.add(mCustomerVH.mDetailTv.getTag().toString());
                }
                req.name = mCustomerVH.mDetailTv.getText().toString();
                payCallBack.filterReq(req);
            }
            dismiss();
        }
    }


    /**
     * Wraps one filter section: a title, a detail line showing the current choice, a grid of
     * options, an expand/collapse button and the loading, no-data and error views. Selection is
     * held three ways that must stay in step: each item's checked flag, the detail view's text and
     * tag, and lastIndex.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private View mMainV;
        private LinearLayout mLoadMainLayout;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private NoScrollGridview mGv;

        private TextView mNameTv;
        private TextView mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;

        /**
         * Passed to the adapter on each refresh to choose between the collapsed and expanded
         * display of the grid.
         */
        private boolean isOpen;
        private boolean isTwoAvg;
        private FilterAttrsAdapterByPie adapter;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        private int lastIndex = -1;//记录最后一次选中属性时，选中的位置..


        /**
         * 标记是否有展开与收起.
         */
        private boolean isHasOpneOrClose;
        /**
         * 当选中后，是否可以进行多选..
         * 默认为false.
         */
        private boolean isCanMutil;

        ViewHolder(View root) {
            mMainV = root;
            mNoDataTv = (TextView) root.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) root.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) root.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) root.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) root.findViewById(R.id.name);
            mDetailTv = (TextView) root.findViewById(R.id.detail);

            CommonUtils.setTextMarquee(mDetailTv);

            mUpOrDownBtn = (FrameLayout) root.findViewById(R.id.btn_up_down);
            mUpOrDownBtn.setOnClickListener(this);
            mDisplayUpOrDownIv = (ImageView) root.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) root.findViewById(R.id.error_btn);

            // The grid's selector is made transparent, so only the adapter's drawing of the
            // checked flags marks the selection.
            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);
            mErrorBtn.setOnClickListener(this);

            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * Only a true value changes the grid; false leaves the current column count as it is.
         */
        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        /**
         * 设置是否隐藏展开与收起按钮.
         */
        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        /**
         * Both the up/down button and the error button call this method, but only the up/down
         * button does anything. It flips isOpen, redraws the grid in that mode and sets the arrow
         * image's enabled state to the opposite of isOpen.
         */
        @Override
        public void onClick(View v) {
            if (v == mUpOrDownBtn) {//展开与收起.
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            FilterPopupWindowByPie.FilterAttributeVo vo = lists.get(pos);

            if (!isCanMutil) {//单选..
                if (isHasOpneOrClose == false && lastIndex == pos) {//不可展开收起且重复点击同一项时,不做处理..
                    return;
                }

                lastIndex = pos;
                vo.setChecked(!vo.isChecked());
                if (vo.isChecked()) {
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                } else {
                    mDetailTv.setTag(null);
                    mDetailTv.setText(null);
                }

                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo o = lists.get(i);
                    if (pos != i) {
                        o.setChecked(false);
                    }
                }

                adapter.notifyDataSetChanged();
            } else {//多选..
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();

                //组装数据显示..
                String value = null;
                for (FilterPopupWindowByPie.FilterAttributeVo attributeVo : lists) {
                    if (TextUtils.isEmpty(value)) {
                        if (attributeVo.isChecked()) {
                            value = attributeVo.getValue();
                        }
                    } else {
                        if (attributeVo.isChecked()) {
                            value += ("," + attributeVo.getValue());
                        }
                    }
                }
                mDetailTv.setText(value);
            }
            // A tap in either section re-runs the range check, because switching from years to
            // months can make the current span too wide.
            handleSelectItem(this, lists.get(pos));
        }
    }

    /**
     * Wraps a keyword search section found by resource id; the search button shows a toast when
     * the field is empty and otherwise passes the text to handle.
     */
    private class SearchViewHolder implements View.OnClickListener {
        private EditText mContentEt;

        SearchViewHolder(int resId, String name, String hintValue) {
            View v = mContentV.findViewById(resId);
            TextView titleTv = (TextView) v.findViewById(R.id.search_title);
            titleTv.setText(name);
            mContentEt = (EditText) v.findViewById(R.id.et_keyword);
            mContentEt.setHint(hintValue);
            v.findViewById(R.id.search_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mContentEt.getText())) {
                App.showToast("请输入序号");
                return;
            }
            handle(this, mContentEt.getText().toString());
        }
    }

    /**
     * The range check keys off the current end date and moves only the begin date. In year mode, a
     * year span over 12 sets begin from the end date with -11 in the year argument. In month mode,
     * the same is done with -11 in the month argument. A span of exactly 12 is left alone and 13
     * triggers the change.
     */
    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo) {
        if (TextUtils.equals("1", (String) mTimeTypeHolder.mDetailTv.getTag())) {//是否为年份..
            Date date = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
            long year = DateUtils.getYearSpace(mBeiginTv.getText().toString(), mEndTv.getText().toString());
            if (year > 12) {
                String st = DateUtils.standardDay4(DateUtils.getDifferentWithDate(date, -11, 0, 0));
                mBeiginTv.setText(st);
            }
        } else {
            Date date = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
            long month = DateUtils.getMonthSpace(mBeiginTv.getText().toString(), mEndTv.getText().toString());
            if (month > 12) {
                String st = DateUtils.standardDay4(DateUtils.getDifferentWithDate(date, 0, -11, 0));
                mBeiginTv.setText(st);
            }
        }
    }

    private void handle(SearchViewHolder vh, String code) {
    }

    public interface ShouldPayCallBack {
        void filterReq(ShouldPayChartReq req);
    }


    /**
     * Changes the alpha of the whole activity window: exactly 1 clears the dim-behind flag and any
     * other value sets it. Callers are expected to pass 1 again after dismissal to restore the
     * screen.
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

    /**
     * For example, a screen 1080 px wide gives a popup width of 918 px; the result is cast to int,
     * so fractions are cut off.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        mWidth = (int) (metrics.widthPixels * 0.85);
    }

    /**
     * 过滤事件.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView view1) {
            mView = view1;
            view1.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The date string is split on "-" into year, month and day, and all three parts are
            // parsed as integers. These seed the dialog and are the fallback when the view is
            // empty.
            String mStr = DateUtils.getToday();
            String[] mTodayDate = mStr.split("-");
            DateCycleDialog dialog = new DateCycleDialog(
                    mContentV.getContext(),
                    Integer.parseInt(mTodayDate[0])
                    , Integer.parseInt(mTodayDate[1])
                    , Integer.parseInt(mTodayDate[2])
                    , 0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    // The dialog's month is 1-based, while Calendar.MONTH is 0-based, hence month
                    // - 1: dialog month 3 becomes Calendar value 2 (March). The time of day is
                    // left from getInstance but dropped by the date-only format.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month - 1);
                    c.set(Calendar.DAY_OF_MONTH, day);
                    String date = FormatUtils.formatDate(
                            c.getTime(), "yyyy-MM-dd");
                    mView.setText(date);
                    // Picking a begin date pushes the end forward: with a span over 12, end
                    // becomes begin with +11 in the year or month argument. Picking an end date
                    // pulls begin back with -11 in the same way.
                    if (mView == mBeiginTv) {//起始时间.

                        if (TextUtils.equals("1", (String) mTimeTypeHolder.mDetailTv.getTag())) {//是否为年份..

                            long yearSpace = DateUtils.getYearSpace(date, mEndTv.getText().toString());
                            if (yearSpace > 12) {
                                String st = DateUtils.standardDay4(DateUtils.getDifferentWithDate(DateUtils.formatStrDate(date, "yyyy-MM-dd"), 11, 0, 0));
                                mEndTv.setText(st);
                            }
                        } else {

                            long monthSpace = DateUtils.getMonthSpace(date, mEndTv.getText().toString());
                            if (monthSpace > 12) {
                                String st = DateUtils.standardDay4(DateUtils.getDifferentWithDate(DateUtils.formatStrDate(date, "yyyy-MM-dd"), 0, 11, 0));
                                mEndTv.setText(st);
                            }
                        }
                    } else if (mView == mEndTv) {//结束时间.
                        if (TextUtils.equals("1", (String) mTimeTypeHolder.mDetailTv.getTag())) {//是否为年份..

                            long yearSpace = DateUtils.getYearSpace(mBeiginTv.getText().toString(), date);
                            if (yearSpace > 12) {
                                String st = DateUtils.standardDay4(DateUtils.getDifferentWithDate(DateUtils.formatStrDate(date, "yyyy-MM-dd"), -11, 0, 0));
                                mBeiginTv.setText(st);
                            }
                        } else {

                            long monthSpace = DateUtils.getMonthSpace(mBeiginTv.getText().toString(), date);
                            if (monthSpace > 12) {
                                String st = DateUtils.standardDay4(DateUtils.getDifferentWithDate(DateUtils.formatStrDate(date, "yyyy-MM-dd"), 0, -11, 0));
                                mBeiginTv.setText(st);
                            }
                        }
                    }
                }
            });
            // A filled-in view must hold yyyy-MM-dd, since its three parts are parsed as integers
            // so the dialog opens on the current value; an empty view opens on today.
            String dateValue = mView.getText().toString();
            String[] tempDateArr = null;
            if (!TextUtils.isEmpty(dateValue)) {
                tempDateArr = dateValue.split("-");
                dialog.setValue(Integer.parseInt(tempDateArr[0])
                        , Integer.parseInt(tempDateArr[1])
                        , Integer.parseInt(tempDateArr[2]));
            } else {
                dialog.setValue(Integer.parseInt(mTodayDate[0])
                        , Integer.parseInt(mTodayDate[1])
                        , Integer.parseInt(mTodayDate[2]));
            }

            dialog.show();
        }
    }

}
