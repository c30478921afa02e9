/*
 * A filter popup for a profit statistics screen, shown at 85% of the screen width, lets the user
 * pick an income approval state, a payment approval state, a date range and an accounting cycle,
 * then hands them back as a GetManagerProfitReq. Each choice group is a ViewHolder whose detail
 * TextView carries the chosen label as text and the chosen code as tag; getSureReq reads the tags,
 * and setDefaultValue writes both. Picking a cycle or one date bound recomputes the other date
 * bound through DateUtils. A collection row saves or removes the current filter as a frequent
 * statistic on the server and flips its own state only on success. The constructor must run
 * initView before initData, since initData fills holders that initView creates.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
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
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetManagerProfitReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;

/**
 * Handles the reset and confirm buttons; the choice groups, date row and collection row handle
 * their own clicks.
 */
public class GOPPop extends PopupWindow implements View.OnClickListener{
    private static final String[] PROJECT_NAMES = new String[]{"全企业"};
    private static final String[] PROJECT_VALUES = new String[]{""};

    /**
     * Names and values are parallel arrays: initViewHolderData pairs name[i] with vals[i], so each
     * values array must be at least as long as its names array. Income codes are digits while
     * payment codes are words, and each goes into the request unchanged.
     */
    private static final String[] INCOME_APPROVAL_PROCESS_NAMES = new String[]{"全部","已到账","未到账"};
    private static final String[] INCOME_APPROVAL_PROCESS_VALUES = new String[]{"0","1","2"};

    private static final String[] PAY_APPROVAL_PROCESS_NAMES = new String[]{"全部","已付款","待付款"};
    private static final String[] PAY_APPROVAL_PROCESS_VALUES = new String[]{"ALL","PASSED","UNFINISHED"};

    /**
     * These cycle codes are the keys that handleTime, hanldeStaticEndTime and
     * hanldeStaticFirstTime branch on; any other tag value falls to their last branch.
     */
    private static final String[] ACCOUNT_CYCLE_NAMES = new String[]{"按月统计","按季统计","按年统计"};
    private static final String[] ACCOUNT_CYCLE__VALUES = new String[]{"0","1","2"};

    /**
     * Set through setOnGOPCallBack and may stay null, in which case confirming only validates and
     * dismisses.
     */
    private OnGOPCallBack mOnBack;
    private BaseActivity mCon;
    private View mContentView;
    private int mWidth;
    /**
     * Width is computed in calWidthAndHeight; height stays match parent.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;

    /**
     *收入审批进度
     */
    private ViewHolder mIncVH;
    /**
     *支出审批进度
     */
    private ViewHolder mPayVH;
    /**
     *申请时间
     */
    private TimeViewHolder mStaVH;
    /**
     *核算周期
     */
    private ViewHolder mCycleVH;

    /**
     *收藏item
     */
    private CollectionHolder mCollectionHolder;

    /**
     * Created on the first removal request and reused; its callback is replaced on every show.
     */
    private PromptDialog mPromptDialog;

    /**
     * Created on the first save request and reused, so its listener is attached only once.
     */
    private OftenStatisticsDialog dialog;

    /**
     * Receives the request built from the current tags and date texts after all five fields pass
     * the checks in sureData.
     */
    public interface OnGOPCallBack {
        void sureData(GetManagerProfitReq req);
    }


    public void setOnGOPCallBack(OnGOPCallBack onBack){
        this.mOnBack = onBack;
    }

    /**
     * The activity supplies the context, the window dimmed by setBackgroundAlpha and the destroy
     * model passed with the network call.
     */
    public GOPPop(BaseActivity calendar){
        this.mCon = calendar;
        initView();
        initData();
    }

    /**
     * Builds the three choice groups, the date row and the collection row from one inflated
     * layout, then sizes and styles the window. Each group looks up the same child ids inside its
     * own container, so only the label texts set here differ between them.
     */
    private void initView() {
        mContentView = View.inflate(mCon, R.layout.pop_gdp_chart,null);
        mIncVH = new ViewHolder(mContentView.findViewById(R.id.income));
        mIncVH.mNoDataTv.setText("没有收入审批进度数据");
        mIncVH.mLoadDataTv.setText("正在加载收入审批进度数据");
        mIncVH.mNameTv.setText("收入审批进度");
        mIncVH.mErrorBtn.setText("请重试");

        mPayVH = new ViewHolder(mContentView.findViewById(R.id.pay));
        mPayVH.mNoDataTv.setText("没有支出审批进度数据");
        mPayVH.mLoadDataTv.setText("正在加载支出审批进度数据");
        mPayVH.mNameTv.setText("支出审批进度");
        mPayVH.mErrorBtn.setText("请重试");

        mStaVH = new TimeViewHolder(mContentView.findViewById(R.id.sta_time));
        mStaVH.initData("费用申请时间");

        mCycleVH = new ViewHolder(mContentView.findViewById(R.id.cycle));
        mCycleVH.mNoDataTv.setText("没有核算周期数据");
        mCycleVH.mLoadDataTv.setText("正在加载核算周期数据");
        mCycleVH.mNameTv.setText("核算周期");
        mCycleVH.mErrorBtn.setText("请重试");

        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));
        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);

        setContentView(mContentView);

        calWidthAndHeight(mCon);
        setWidth(mWidth);
        setHeight(mHeight);

        // A fully transparent background drawable, so only the layout draws; focusable lets the
        // popup take key events such as back.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);

        setAnimationStyle(R.style.AnimationRightFade);

    }

    /**
     * Changes only the local flag and the icon and label; the server is not contacted.
     */
    public void setCollection(boolean isCollection){
        mCollectionHolder.setCollection(isCollection);
    }

    /**
     * All three groups start collapsed with three fixed items each; nothing is checked until
     * setDefaultValue or a tap picks one.
     */
    private void initData() {
        initViewHolderData(INCOME_APPROVAL_PROCESS_NAMES,INCOME_APPROVAL_PROCESS_VALUES,false,mIncVH);
        initViewHolderData(PAY_APPROVAL_PROCESS_NAMES,PAY_APPROVAL_PROCESS_VALUES,false,mPayVH);
        initViewHolderData(ACCOUNT_CYCLE_NAMES,ACCOUNT_CYCLE__VALUES,false,mCycleVH);
    }


    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.filter_reset:
                // Reset applies a fresh request: any item whose code does not equal that request's
                // fields ends unchecked, and the date views take its date fields.
                setDefaultValue(new GetManagerProfitReq());
                break;
            case R.id.filter_sure:
                sureData();
                break;
            default:
        }
    }

    /**
     * Checks run in display order and stop at the first empty field with a toast, leaving the
     * popup open; only when all five have text is the callback fired and the popup dismissed.
     */
    private void sureData(){
        if(TextUtils.isEmpty(mIncVH.mDetailTv.getText())){
            App.showToast("请选择收入审批进度");
            return;
        }
        if(TextUtils.isEmpty(mPayVH.mDetailTv.getText())){
            App.showToast("请选择支出审批进度");
            return;
        }
        if(TextUtils.isEmpty(mStaVH.mBeginTv.getText())){
            App.showToast("请选择起始时间");
            return;
        }
        if(TextUtils.isEmpty(mStaVH.mEndTv.getText())){
            App.showToast("请选择结束时间");
            return;
        }
        if(TextUtils.isEmpty(mCycleVH.mDetailTv.getText())){
            App.showToast("请选择核算周期");
            return;
        }
        if (mOnBack != null) {
            mOnBack.sureData(getSureReq());
        }
        dismiss();
    }

    /**
     * Reads codes from tags, not labels, so each detail view needs a tag set together with its
     * label, as the single-choice path and setDefaultValue do. The date bounds go in as their
     * displayed text.
     */
    private GetManagerProfitReq getSureReq(){
        GetManagerProfitReq req = new GetManagerProfitReq();
        req.incomeProgress = mIncVH.mDetailTv.getTag().toString();//收入审批进度
        req.transProgress = mPayVH.mDetailTv.getTag().toString();//支出审批进度
        req.cycleType = mCycleVH.mDetailTv.getTag().toString();//核算周期
        req.startTime = mStaVH.mBeginTv.getText().toString();
        req.endTime = mStaVH.mEndTv.getText().toString();
        return req;
    }

    /**
     * 设置默认值
     */
    public void setDefaultValue(GetManagerProfitReq req){
        // Each group is cleared first so that a request code matching no item leaves it empty
        // rather than showing the old choice. A match sets checked, label, tag and lastIndex; for
        // example transProgress "PASSED" checks the second payment item and shows "已付款".
        mIncVH.mDetailTv.setText(null);
        mIncVH.mDetailTv.setTag(null);
        for (int i = 0; i < mIncVH.lists.size(); i++) {
            FilterAttributeVo vo = mIncVH.lists.get(i);
            if(TextUtils.equals(vo.getGoodsAndValId(),req.incomeProgress)){
                vo.setChecked(true);
                mIncVH.mDetailTv.setText(vo.getValue());
                mIncVH.mDetailTv.setTag(vo.getGoodsAndValId());
                mIncVH.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        // Redraws with the group's current expanded state so the grid keeps its open or closed
        // layout.
        mIncVH.adapter.notifyDataSetChanged(mIncVH.isOpen,mIncVH.lists);

        mPayVH.mDetailTv.setText(null);
        mPayVH.mDetailTv.setTag(null);
        for (int i = 0; i < mPayVH.lists.size(); i++) {
            FilterAttributeVo vo = mPayVH.lists.get(i);
            if(TextUtils.equals(vo.getGoodsAndValId(),req.transProgress)){
                vo.setChecked(true);
                mPayVH.mDetailTv.setText(vo.getValue());
                mPayVH.mDetailTv.setTag(vo.getGoodsAndValId());
                mPayVH.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        mPayVH.adapter.notifyDataSetChanged(mPayVH.isOpen,mPayVH.lists);

        // Date texts are copied straight from the request with no recomputation against the cycle.
        mStaVH.mBeginTv.setText(req.startTime);
        mStaVH.mEndTv.setText(req.endTime);

        mCycleVH.mDetailTv.setText(null);
        mCycleVH.mDetailTv.setTag(null);
        for (int i = 0; i < mCycleVH.lists.size(); i++) {
            FilterAttributeVo vo = mCycleVH.lists.get(i);
            if(TextUtils.equals(vo.getGoodsAndValId(),req.cycleType)){
                vo.setChecked(true);
                mCycleVH.mDetailTv.setText(vo.getValue());
                mCycleVH.mDetailTv.setTag(vo.getGoodsAndValId());
                mCycleVH.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        mCycleVH.adapter.notifyDataSetChanged(mCycleVH.isOpen,mCycleVH.lists);
    }

    /**
     * One choice group: a grid of FilterAttributeVo items, a detail TextView for the current
     * choice and a toggle that expands or collapses the grid. lists is replaced whole by
     * initViewHolderData, and lastIndex holds the last picked position, -1 before any pick.
     */
    private class ViewHolder implements View.OnClickListener,AdapterView.OnItemClickListener{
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

        private FilterAttrsAdapterByPie adapter;

        /**
         * isOpen is the expanded state handed to the adapter, isCanMutil selects the multi-choice
         * branch in onItemClick, and isTwoAvg records a two-column grid.
         */
        private boolean isOpen;
        private boolean isCanMutil;
        private boolean isTwoAvg;

        private ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        private int lastIndex = -1;
        ViewHolder(View mainV){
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


            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            // A transparent selector, so the grid draws no tap highlight of its own.
            mGv.setSelector(new ColorDrawable(0x00000000));
        }

        /**
         * Only true changes the grid, to two columns; false leaves the column count as it was.
         */
        public void setTwoAvg(boolean isTwoAvg){
            this.isTwoAvg = isTwoAvg;
            if(isTwoAvg){
                mGv.setNumColumns(2);
            }
        }

        /**
         * initViewHolderData hides the toggle for three items or fewer, which covers all three
         * groups here.
         */
        void isHideUpOrDown(boolean isHide){
            mUpOrDownBtn.setVisibility(isHide? View.GONE:View.VISIBLE);
        }

        /**
         * The toggle flips isOpen, redraws through the adapter with that state, and leaves the
         * arrow image enabled only while collapsed. Retry button clicks also reach this listener
         * but change nothing.
         */
        @Override
        public void onClick(View view) {
            if(view == mUpOrDownBtn){
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen,lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Single choice: tapping the already picked position returns at once, so
            // handleSelectItem is skipped and nothing redraws. Otherwise the tapped item is
            // toggled, its label and code are copied to the detail view if it is now checked, and
            // every other item is unchecked.
            FilterAttributeVo vo = lists.get(position);
            if(!isCanMutil) {
                if (lastIndex == position) {
                    return;
                } else {
                    lastIndex = position;
                    vo.setChecked(!vo.isChecked());
                    if(vo.isChecked()) {
                        mDetailTv.setText(vo.getValue());
                        mDetailTv.setTag(vo.getGoodsAndValId());
                    }
                    for (int i = 0; i < lists.size(); i++) {
                        FilterAttributeVo vo1 = lists.get(i);
                        if (position != i) {
                            vo1.setChecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Multi choice toggles the item and rebuilds the label by joining checked values
                // in list order with commas, for example checking "未到账" then "全部" gives "全部,未到账";
                // the tag is left unchanged, and with nothing checked the text becomes null.
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                String value = null;
                for (FilterAttributeVo vo1:
                        lists) {
                    if(TextUtils.isEmpty(value)){
                        if (vo1.isChecked()){
                            value = vo1.getValue();
                        }
                    } else {
                        if (vo1.isChecked()){
                            value = value + "," + vo1.getValue();
                        }
                    }
                }
                mDetailTv.setText(value);
            }

            // Runs after either branch; only the cycle group reacts to it.
            handleSelectItem(this,lists.get(position));
        }
    }

    /**
     * The date range row: begin and end TextViews filled by date pickers, plus a clear control
     * that empties both.
     */
    private class TimeViewHolder{
        private TextView mTitleTv;
        private TextView mBeginTv;
        private TextView mEndTv;
        private TextView mClearTv;

        TimeViewHolder(View contentV){
            mTitleTv = (TextView) contentV.findViewById(R.id.tip);
            mBeginTv = (TextView) contentV.findViewById(R.id.begin_time);
            mEndTv = (TextView) contentV.findViewById(R.id.end_time);
            mClearTv = (TextView) contentV.findViewById(R.id.clean);

            // Clearing touches only non-empty views and recomputes neither bound.
            mClearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(mBeginTv.getText())){
                        mBeginTv.setText(null);
                    }
                    if(!TextUtils.isEmpty(mEndTv.getText())){
                        mEndTv.setText(null);
                    }
                }
            });

            // Each picker callback first recomputes the opposite bound from the picked date, the
            // opposite view's current text and the cycle tag, then writes the picked date into the
            // view it reports.
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View ob) {
                    hanldeStaticEndTime(date, mCycleVH);
                    if (ob instanceof TextView) {
                        if (ob != null) {
                            ((TextView) ob).setText(date);
                        }
                    }
                }
            });
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View ob) {
                    hanldeStaticFirstTime(date, mCycleVH);
                    if (ob instanceof TextView) {
                        if (ob != null) {
                            ((TextView) ob).setText(date);
                        }
                    }
                }
            });
        }

        /**
         * Sets the row's title text.
         */
        void initData(String titlle){
            mTitleTv.setText(titlle);
        }

        /**
         * 动态处理结束时间
         * @param date
         */
        private void hanldeStaticEndTime(String date,ViewHolder vh){
            // Reads the cycle code from the tag, not the display text; with no cycle item
            // selected the monthly rule applies. Picking a start date recomputes the end from that
            // start, the current end and the last day of the current year, with a separate branch
            // for "0", "1" and "2".
            String attachId = String.valueOf(vh.mDetailTv.getTag());
            String end = null;
            if (TextUtils.equals(attachId, "0")) {
                end = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils
                        .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            }  else if (TextUtils.equals(attachId, "1")) {
                end = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils
                        .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
            } else if (TextUtils.equals(attachId, "2")) {
                end = DateUtils.getTodayLastYear(date, mEndTv.getText().toString(), DateUtils
                        .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else {
                end = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils
                        .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            }

            // A result equal to the shown end is left alone; a different one goes through
            // DateUtils.getDateEndDay before display.
            if(!TextUtils.equals(end,mEndTv.getText())){
                end = DateUtils.getDateEndDay(end,"yyyy-MM-dd");
                mEndTv.setText(end);
            }
        }

        /**
         * Mirror of hanldeStaticEndTime for a picked end date: it recomputes the begin date from
         * the picked end and the current begin, passing the fixed "2000-01-01" and negative
         * offsets where the end helper passes the current year's last day and positive ones. A
         * changed result goes through DateUtils.getDateFirstDay; a null cycle tag becomes the
         * string "null" through String.valueOf and takes the last branch.
         */
        private void hanldeStaticFirstTime(String date,ViewHolder vh){
            String attachId = String.valueOf(vh.mDetailTv.getTag());
            String end = null;
            if (TextUtils.equals(attachId, "0")) {
                end = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            }  else if (TextUtils.equals(attachId, "1")) {
                end = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -35);
            } else if (TextUtils.equals(attachId, "2")) {
                end = DateUtils.getTodayLastYear(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else {
                end = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            }


            if(!TextUtils.equals(end,mBeginTv.getText())){
                end = DateUtils.getDateFirstDay(end,"yyyy-MM-dd");
                mBeginTv.setText(end);
            }
        }

        /**
         * Warns when exactly one bound is filled; the two conditions exclude each other, so at
         * most one toast shows.
         */
        private void timeTip(){
            if(TextUtils.isEmpty(mBeginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())){
                App.showToast("开始时间不能为空");
            }
            if(TextUtils.isEmpty(mEndTv.getText()) && !TextUtils.isEmpty(mBeginTv.getText())){
                App.showToast("结束时间不能为空");
            }
        }
    }

    /**
     * Builds one FilterAttributeVo per name with the code at the same index, then replaces the
     * holder's list. The isMutil argument only sets the expanded state passed to the adapter; it
     * does not touch isCanMutil.
     */
    private void initViewHolderData(String[] name, String[] vals, boolean isMutil, ViewHolder vh){
        ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        String s;
        for (int i = 0; i < name.length; i++) {
            s = name[i];
            FilterAttributeVo vo = new FilterAttributeVo();
            vo.setValue(s);
            vo.setGoodsAndValId(vals[i]);
            lists.add(vo);
        }
        vh.mGv.setVisibility(View.VISIBLE);
        vh.isOpen = isMutil;
        vh.lists = lists;
        vh.isHideUpOrDown(lists.size()<=3?true:false);
        vh.adapter.notifyDataSetChanged(isMutil, lists);
    }

    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The popup takes 85% of the screen width, for example 918 px on a 1080 px wide screen.
        // mHeight stays MATCH_PARENT.
        mWidth = (int) (metrics.widthPixels * 0.85);
    }

    /**
     * Sets the host window's alpha; a value of exactly 1 clears FLAG_DIM_BEHIND and any other, for
     * example 0.5f, adds it. The comparison is exact, so 0.99f still adds the flag.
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
     * Only a cycle pick moves the end date, by writing the result of handleTime; income and
     * payment picks change nothing else.
     */
    private void handleSelectItem(ViewHolder vh,FilterAttributeVo vo){
        if(mCycleVH == vh){//核算周期项
            String end = handleTime(vh);
            mStaVH.mEndTv.setText(end);
        }
    }

    /**
     * Branches on the local flag: when not collected, the naming dialog opens and its name goes to
     * setOftenStatistics; when collected, a confirmation opens and confirming calls
     * setOftenStatistics with null.
     */
    private void handleCollection(){
        if(!mCollectionHolder.isCollection){
            //不是已经收藏情况，需要显示收藏窗口
            if(dialog == null) {
                dialog = new OftenStatisticsDialog(mCon);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String name) {
                        setOftenStatistics(name);
                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
            dialog.show();
        } else {
            //已经收藏情况，需要取消收藏
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * The callback is set again on every show, so confirming runs the action for the latest
     * message; cancelling does nothing.
     */
    private void showDoAddProcessDialog(String message) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mCon);
        }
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
     * 设置常用统计
     */
    private void setOftenStatistics(String oftenName){
        // Only the three codes are checked here; empty dates are sent as empty strings in the
        // request and in the explain text.
        if (mIncVH.mDetailTv.getTag() == null || mPayVH.mDetailTv.getTag() == null
                || mCycleVH.mDetailTv.getTag() == null) {
            App.showToast("请选择收入审批进度、支出审批进度和核算周期");
            return;
        }
        GetManagerProfitReq sureReq = getSureReq();
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();
        req.machine = "android";
        // "0" when already collected, so the call removes it, and "1" when not, so it adds; the
        // flag is read before the call, matching the request sent.
        req.statisticsOnOff = mCollectionHolder.isCollection?"0":"1";//状态
        req.module = "fetchProfitsData";
        // A toJson failure is only printed, and the request goes out with information left at its
        // default.
        try {
            req.information = sureReq.toJson();//信息
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // With no name, as on the removal path, explain is built from the visible labels, for
        // example "全部,待付款,<begin>~<end>,按月统计".
        if(TextUtils.isEmpty(oftenName)) {
            req.explain = new StringBuffer()
                    .append(mIncVH.mDetailTv.getText())
                    .append(",")
                    .append(mPayVH.mDetailTv.getText())
                    .append(",")
                    .append(mStaVH.mBeginTv.getText().toString())
                    .append("~")
                    .append(mStaVH.mEndTv.getText().toString())
                    .append(",")
                    .append(mCycleVH.mDetailTv.getText())
                    .toString();

        } else {
            req.explain = oftenName;
        }
        NetworkTool.getInstance().generalServe60s(req, mCon.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                // The local flag flips only on a server success; a failure shows the server's
                // message and keeps the current state.
                if (res.isSuccess()) {
                    if(!mCollectionHolder.isCollection) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("取消收藏成功");
                    }
                    mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 更具类型得到时间
     * @return
     */
    private String handleTime(ViewHolder vh){
        // Called from handleSelectItem right after the single-choice path set the cycle tag. It
        // uses the same branches as hanldeStaticEndTime but reads the begin date from mStaVH and
        // returns the result instead of writing it.
        String attachId = vh.mDetailTv.getTag().toString();
        String end = null;
        String begin = mStaVH.mBeginTv.getText().toString();
        if (TextUtils.equals(attachId, "0")) {//月
            end = DateUtils.getTodayLastMonth(begin, mStaVH.mEndTv.getText().toString(), DateUtils
                    .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        }else if (TextUtils.equals(attachId, "1")) {//季
            end = DateUtils.getTodayLastMonth(begin, mStaVH.mEndTv.getText().toString(), DateUtils
                    .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
        } else if (TextUtils.equals(attachId, "2")) {//年
            end = DateUtils.getTodayLastYear(begin, mStaVH.mEndTv.getText().toString(), DateUtils
                    .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        } else {
            end = DateUtils.getTodayLastMonth(begin, mStaVH.mEndTv.getText().toString(), DateUtils
                    .formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        }

        // An unchanged end is returned as is, otherwise adjusted by getDateEndDay; the caller
        // writes it in either case.
        if(!TextUtils.equals(end,mStaVH.mEndTv.getText().toString())){
            end = DateUtils.getDateEndDay(end,"yyyy-MM-dd");
        }
        return end;
    }

    /**
     * The collection row: isCollection is the local saved state, shown through the label and icon,
     * and a tap anywhere on the row goes to handleCollection.
     */
    private class CollectionHolder implements View.OnClickListener {
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;

        private boolean isCollection;

        CollectionHolder(View mainV){
            this.mNameTv = (CheckedTextView) mainV.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        public void setCollection(boolean collection) {
            isCollection = collection;
            setCollectionState(collection);
        }

        private void setCollectionState(boolean isCo){
            if(isCo){
                mNameTv.setText("已收藏");
                iconeIv.setImageResource(R.mipmap.ic_collection);
            } else {
                mNameTv.setText("收藏");
                iconeIv.setImageResource(R.mipmap.ic_uncollection);
            }
        }

        @Override
        public void onClick(View v) {
            handleCollection();
        }
    }
}
