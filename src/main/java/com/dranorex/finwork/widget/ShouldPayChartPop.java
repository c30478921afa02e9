/*
 * A filter popup for a payable chart that collects a time type (month or year), a begin and end
 * date and at most one supplier, then hands them to a ShouldPayCallBack as a ShouldPayChartReq.
 * The constructor inflates the layout, wires the date pickers and two selectable grids through
 * ViewHolder, and fills the grids from fixed time types and the supplier list. setDefaultData must
 * be called before reset is usable, because reset replays the saved request. Date pickers and grid
 * clicks share one rule: when the span between begin and end exceeds 12 months or years, the other
 * end is moved to stay within 11.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.ShouldPayChartReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShouldPayChartPop extends PopupWindow implements View.OnClickListener{
    private View mContentV;
    private ViewHolder mTimeTypeHolder, mSupplierHolder;
    private Activity mAcitivity;
    private int mWidth;
    /**
     * Full screen height; only the width is computed, in calWidthAndHeight.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private ShouldPayCallBack payCallBack;
    private CurrentCustomerListRes mSupperRes;
    private SearchViewHolder viewHolder;
    private TextView mTimeNameTv;
    private TextView mBeiginTv;
    private TextView mEndTv;
    /**
     * Last request given to setDefaultData; the reset button replays it.
     */
    private ShouldPayChartReq mDefaultReq;

    public interface ShouldPayCallBack{
        void filterReq(ShouldPayChartReq req);
    }
    public void setPayCallBack(ShouldPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * Order matters: initView needs the inflated content view, and initData fills holders that
     * initView creates.
     */
    public ShouldPayChartPop(Activity activity, CurrentCustomerListRes res){
        mAcitivity = activity;
        mSupperRes = res;
        mContentV = View.inflate(activity, R.layout.pop_filter_should_pay_chart,null);
        initView();
        initData();
    }

    private void initView(){
        mBeiginTv = mContentV.findViewById(R.id.begin_time);
        // The tag is later read back as the date dialog's title.
        mBeiginTv.setTag("起始时间");
        new FilterTimeValueListener(mBeiginTv);

        mEndTv = mContentV.findViewById(R.id.end_time);
        mEndTv.setTag("结束时间");
        new FilterTimeValueListener(mEndTv);

        mTimeNameTv = mContentV.findViewById(R.id.time_name);
        mTimeNameTv.setText("按应付时间");

        mTimeTypeHolder = new ViewHolder(mContentV.findViewById(R.id.time_type));
        mTimeTypeHolder.mNoDataTv.setText("没有查询时间数据");
        mTimeTypeHolder.mLoadDataTv.setText("正在查询时间数据");
        mTimeTypeHolder.mNameTv.setText("时间类型");
        mTimeTypeHolder.mErrorBtn.setText("请重试");

        mSupplierHolder = new ViewHolder(mContentV.findViewById(R.id.supplier));
        mSupplierHolder.mNoDataTv.setText("没有供应商数据");
        mSupplierHolder.mLoadDataTv.setText("正在加载供应商数据");
        mSupplierHolder.mNameTv.setText("按供应商");
        mSupplierHolder.mErrorBtn.setText("请重试");

        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

        setContentView(mContentV);
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        // A transparent background drawable is set together with focusable; outside touches do not
        // dismiss the popup because outside touch is turned off.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    private void initData(){
        String[] timeNames = {"月份","年份"};
        // Ids pair with names by index, so the year choice carries id "1", the value every span
        // check compares against.
        String[] timeIds = {"2","1"};
        mTimeTypeHolder.setTwoAvg(true);
        initViewHolderData(timeNames,timeIds,false, mTimeTypeHolder);
        mTimeTypeHolder.isHideUpOrDown(true);
        // 商家
        if(mSupperRes.mData.list.size() > 0){
            String[] sName = new String[mSupperRes.mData.list.size()];
            String[] sId = new String[mSupperRes.mData.list.size()];
            int j = 0;
            for (CurrentCustomerListRes.SubData i : mSupperRes.mData.list) {
                sName[j] = i.name;
                sId[j] = i.id;
                j++;
            }
            mSupplierHolder.isHasOpneOrClose = true;
            initViewHolderData(sName,sId,false,mSupplierHolder);
            // The expand button shows only when there are more than three suppliers; for example
            // five suppliers make it visible, three hide it.
            mSupplierHolder.isHideUpOrDown(mSupperRes.mData.list.size() > 3 ? false : true);
        }else{
            // With no suppliers the grid is hidden and the empty-state text shown; lists stays
            // empty, so setDefaultData skips the supplier reset.
            mSupplierHolder.mGv.setVisibility(View.GONE);
            mSupplierHolder.mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows req's dates, checks the time type whose id equals req.type and clears any supplier
     * choice. lastIndex is set to the matched time type so a repeated tap on it is ignored by
     * onItemClick.
     */
    public void setDefaultData(ShouldPayChartReq req){
        if (null == mDefaultReq){
            mDefaultReq = req;
        }
        mDefaultReq = req;

        mBeiginTv.setText(req.startDate);
        mEndTv.setText(req.endDate);
        int indx = 0;
        for (FilterPopupWindowByPie.FilterAttributeVo vo : mTimeTypeHolder.lists){
            if(TextUtils.equals(vo.getGoodsAndValId(),req.type)){
                vo.setChecked(true);
                mTimeTypeHolder.mDetailTv.setText(vo.getValue());
                mTimeTypeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                // If no entry matches req.type, lastIndex keeps its old value and the detail text
                // and tag are not cleared.
                mTimeTypeHolder.lastIndex = indx;
            } else {
                vo.setChecked(false);
            }
            indx++;
        }
        mTimeTypeHolder.adapter.notifyDataSetChanged();
        if (!mSupplierHolder.lists.isEmpty()) {
            mSupplierHolder.mDetailTv.setText(null);
            mSupplierHolder.mDetailTv.setTag(null);
            mSupplierHolder.lastIndex = -1;
            for (FilterPopupWindowByPie.FilterAttributeVo vo : mSupplierHolder.lists) {
                vo.setChecked(false);
            }
            mSupplierHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one FilterAttributeVo per name, taking the id at the same index, so id must be at
     * least as long as name. The list replaces holder.lists and the adapter is refreshed in the
     * given open state.
     */
    private void initViewHolderData(String[] name, String[] id, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> list = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        for (int i = 0; i < name.length; i++) {
            String str = name[i];
            FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(str);
            vo.setGoodsAndValId(id[i]);
            list.add(vo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = list;
        holder.adapter.notifyDataSetChanged(isOpen, list);
    }

    private void calWidthAndHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Width is 85% of the screen, for example 1080 pixels give 918.
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.filter_reset:
                // The dates are blanked first, then setDefaultData refills them and the selections
                // from the saved request.
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                setDefaultData(mDefaultReq);
                break;
            case R.id.filter_sure:
                // The order check runs only when both dates are filled; if begin is later than end
                // a toast is shown and the popup stays open.
                if((!TextUtils.isEmpty(mBeiginTv.getText())) && (!TextUtils.isEmpty(mEndTv.getText()))){
                    Date d1 = DateUtils.formatStrDate(mBeiginTv.getText().toString(),"yyyy-MM-dd");
                    Date d2 = DateUtils.formatStrDate(mEndTv.getText().toString(),"yyyy-MM-dd");
                    if(d1.getTime() > d2.getTime()){
                        App.showToast("开始时间必须小于等于结束时间");
                        return;
                    }
                }
                if(null != payCallBack){
                    ShouldPayChartReq req = new ShouldPayChartReq();
                    // Type and supplier come from the detail views' tags, which onItemClick and
                    // setDefaultData keep in step with the checked item.
                    req.type = (String) mTimeTypeHolder.mDetailTv.getTag();
                    req.startDate = mBeiginTv.getText().toString();
                    req.endDate = mEndTv.getText().toString();
                    // A supplier id is added only when one is selected; clearing the selection
                    // leaves supplierIds untouched.
                    if (mSupplierHolder.mDetailTv.getTag() != null)
                        req.supplierIds.add(mSupplierHolder.mDetailTv.getTag().toString());
                    req.name = mSupplierHolder.mDetailTv.getText().toString();
                    payCallBack.filterReq(req);
                }
                // The popup is dismissed after a valid confirm whether or not a callback is set.
                dismiss();
                break;
        }
    }

    private void handle(SearchViewHolder viewHolder,String str){
    }

    /**
     * Dims the host activity window; a value of exactly 1 removes the dim flag, any other value
     * adds it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    /**
     * One titled, selectable grid section: holds its items, the adapter, the expand state and the
     * summary text whose tag carries the selected id.
     */
    private class ViewHolder implements View.OnClickListener,AdapterView.OnItemClickListener{
        private TextView mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private View mMainV;
        private NoScrollGridview mGv;
        private boolean isOpen;
        /**
         * Replaced wholesale by initViewHolderData; onItemClick indexes into it by grid position.
         */
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        private FilterAttrsAdapterByPie adapter;
        /**
         * Position of the last single-select click, -1 when nothing has been picked; used to
         * ignore a repeated tap.
         */
        private int lastIndex = -1;
        private boolean isCanMutil;//是否可以多选
        private TextView mNoDataTv,mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private TextView mNameTv;
        private Button mErrorBtn;
        private boolean isHasOpneOrClose;   //为真时可再次点击已选项取消选择
        private boolean isTwoAvg;

        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if(isTwoAvg){
                // Two columns are set only when the flag is true; passing false leaves the current
                // column count.
                mGv.setNumColumns(2);
            }
        }

        ViewHolder(View v) {
            mMainV = v;
            mNoDataTv = v.findViewById(R.id.no_data_tv);
            mLoadDataTv = v.findViewById(R.id.load_data_tv);
            mLoadMainLayout = v.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) v.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) v.findViewById(R.id.name);
            mDetailTv = (TextView) v.findViewById(R.id.detail);
            // The detail view scrolls long text, since a selection name may not fit.
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) v.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) v.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button)v.findViewById(R.id.error_btn);
            adapter = new FilterAttrsAdapterByPie(mAcitivity);

            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        void isHideUpOrDown(boolean ishide) {
            mUpOrDownBtn.setVisibility(ishide == true ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                // Toggles between the collapsed and expanded grid; the arrow image is enabled
                // while collapsed.
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterPopupWindowByPie.FilterAttributeVo vo = lists.get(position);
            if(!isCanMutil){
                // When re-tapping is not allowed, tapping the current item does nothing, so the
                // time type cannot be unselected this way; the supplier grid allows it.
                if(!isHasOpneOrClose && lastIndex == position){
                    return;
                }
                lastIndex = position;
                // Toggling means a second tap on a supplier clears it, removing its tag and so its
                // id from the request.
                vo.setChecked(!vo.isChecked());
                if(vo.isChecked()){
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                }else{
                    mDetailTv.setTag(null);
                    mDetailTv.setText(null);
                }
                // All other items are unchecked so at most one stays checked in single-select
                // mode.
                for(int j = 0; j < lists.size(); j++){
                    FilterPopupWindowByPie.FilterAttributeVo tmp = lists.get(j);
                    if(position != j){
                        tmp.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }else{
                // Multi-select joins the checked values with commas, for example checked A and C
                // give "A,C"; the tag is not set in this mode.
                String tmpStr = null;
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                for(FilterPopupWindowByPie.FilterAttributeVo tmp : lists){
                    if(TextUtils.isEmpty(tmpStr)){
                        if(tmp.isChecked()){
                            tmpStr = tmp.getValue();
                        }
                    }else{
                        if(tmp.isChecked()){
                            tmpStr += ",";
                            tmpStr += tmp.getValue();
                        }
                    }
                }
                mDetailTv.setText(tmpStr);
            }
            // Every item click, in either grid, re-applies the span limit because the time type
            // may have changed.
            handleSelectItem(this,lists.get(position));
        }
    }

    /**
     * Keeps begin within 11 units of end. With id "1" selected, a year span above 12 moves begin
     * to end minus 11 years; otherwise a month span above 12 moves begin to end minus 11 months.
     * For example a 15 month span becomes 11 months. Both date texts are parsed, so they are
     * expected in yyyy-MM-dd form.
     */
    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo vo){
        if(TextUtils.equals("1",(String) mTimeTypeHolder.mDetailTv.getTag())){
            Date endDate = DateUtils.formatStrDate(mEndTv.getText().toString(),"yyyy-MM-dd");
            if(DateUtils.getYearSpace(mBeiginTv.getText().toString(),mEndTv.getText().toString()) > 12){
                int year = -11;
                String answerDate = DateUtils.standardDay4(DateUtils.getDifferentWithDate(endDate,year,0,0));
                mBeiginTv.setText(answerDate);
            }
        }else{
            Date endDate = DateUtils.formatStrDate(mEndTv.getText().toString(),"yyyy-MM-dd");
            if(DateUtils.getMonthSpace(mBeiginTv.getText().toString(),mEndTv.getText().toString()) > 12){
                int month = -11;
                String answerDate = DateUtils.standardDay4(DateUtils.getDifferentWithDate(endDate,0,month,0));
                mBeiginTv.setText(answerDate);
            }
        }
    }

    /**
     * Binds a titled keyword box and search button found by resId inside the popup; a search with
     * text passes it to handle, an empty box shows a toast.
     */
    private class SearchViewHolder implements View.OnClickListener{
        private EditText mContentEt;
        SearchViewHolder(int resId,String name,String hint){
            View mView = mContentV.findViewById(resId);
            ((TextView)mView.findViewById(R.id.search_title)).setText(name);
            mContentEt = mView.findViewById(R.id.et_keyword);
            mContentEt.setHint(hint);
            mView.findViewById(R.id.search_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mContentEt.getText())) {
                App.showToast("请输入序号");
            } else {
                handle(this,mContentEt.getText().toString());
            }
        }
    }

    /**
     * Opens a date dialog for one date view and writes the chosen date back; registers itself as
     * the view's click listener on construction.
     */
    class FilterTimeValueListener implements View.OnClickListener{
        private TextView  mView;

        private FilterTimeValueListener(TextView v){
            mView = v;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String nowDate = DateUtils.getToday();
            // Today's date is split on "-" into year, month and day for the dialog's starting
            // values.
            String selectDate[] = nowDate.split("-");
            DateCycleDialog dialog = new DateCycleDialog(mContentV.getContext(),
                    Integer.parseInt(selectDate[0]),Integer.parseInt(selectDate[1]),Integer.parseInt(selectDate[2]),0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The dialog months are 1-based while Calendar's are 0-based, so month 3
                    // becomes Calendar.MONTH 2.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    Date date = calendar.getTime();
                    String dateStr = FormatUtils.formatDate(date, "yyyy-MM-dd");
                    mView.setText(dateStr);
                    // Picking a begin date pushes end forward; picking an end date pulls begin
                    // back, both to 11 months or 11 years when the span exceeds 12.
                    if(mView == mBeiginTv){
                        if(TextUtils.equals("1",(String) mTimeTypeHolder.mDetailTv.getTag())){
                            if(DateUtils.getYearSpace(dateStr,mEndTv.getText().toString()) > 12){
                                int monthStrInt = 11;
                                Date tmpDate1 = DateUtils.formatStrDate(dateStr,"yyyy-MM-dd");
                                // In year mode the 11 is passed as the year argument of
                                // getDifferentWithDate, in month mode as the month argument.
                                String standardMonthEnd = DateUtils.standardDay4(DateUtils.getDifferentWithDate(tmpDate1,monthStrInt,0,0));
                                mEndTv.setText(standardMonthEnd);
                            }
                        }else {
                            if(DateUtils.getMonthSpace(dateStr,mEndTv.getText().toString()) > 12){
                                int monthStrInt = 11;
                                Date tmpDate1 = DateUtils.formatStrDate(dateStr,"yyyy-MM-dd");
                                String standardMonthEnd = DateUtils.standardDay4(DateUtils.getDifferentWithDate(tmpDate1,0,monthStrInt,0));
                                mEndTv.setText(standardMonthEnd);
                            }
                        }
                    }else if(mView == mEndTv) {
                        if(TextUtils.equals("1",(String) mTimeTypeHolder.mDetailTv.getTag())){
                            if(DateUtils.getYearSpace(mBeiginTv.getText().toString(),dateStr) > 12){
                                int monthStrInt = -11;
                                Date tmpDate1 = DateUtils.formatStrDate(dateStr,"yyyy-MM-dd");
                                String standardMonthBegin = DateUtils.standardDay4(DateUtils.getDifferentWithDate(tmpDate1,monthStrInt,0,0));
                                mBeiginTv.setText(standardMonthBegin);
                            }
                        }else{
                            if(DateUtils.getMonthSpace(mBeiginTv.getText().toString(),dateStr) > 12){
                                int monthStrInt = -11;
                                Date tmpDate1 = DateUtils.formatStrDate(dateStr,"yyyy-MM-dd");
                                String standardMonthBegin = DateUtils.standardDay4(DateUtils.getDifferentWithDate(tmpDate1,0,monthStrInt,0));
                                mBeiginTv.setText(standardMonthBegin);
                            }
                        }
                    }
                }

                @Override
                public void onLeftButtonClick(int year, int month, int day) {
                }
            });
            // The dialog is preset to the date currently shown, so the view's text must split into
            // three numeric yyyy-MM-dd parts.
            String date = mView.getText().toString();
            String[] dates = date.split("-");
            dialog.setValue(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
            dialog.show();
        }
    }
}
