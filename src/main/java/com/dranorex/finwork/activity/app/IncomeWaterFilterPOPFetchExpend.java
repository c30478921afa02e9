/*
 * Date-range filter popup for the income list: it inflates its own layout into the popup inherited
 * from FilterPOPForFetchExpend, and the parent class's click handling leads to resetAll or
 * completeData. When confirmed, completeData checks that both dates are filled, ordered and no
 * more than 12 months apart. Only then does setDataback pack them into a FetchExpendDetailsReq for
 * mCallback and close the popup. initData is left empty, so the fields start from whatever the
 * parent class sets up.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FetchExpendDetailsReq;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterPOPForFetchExpend;

import java.util.Date;

/**
 * 收款流水筛选弹窗。
 */
public class IncomeWaterFilterPOPFetchExpend extends FilterPOPForFetchExpend {

    public IncomeWaterFilterPOPFetchExpend(BaseActivity context) {
        super(context);
    }

    @Override
    protected void initView() {
        /*设置contentView*/
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the popup's content rather than a
        // child of an existing layout.
        contentView = inflater.inflate(R.layout.pop_filter_for_income_water_fetch_expend, null);
        transDateBeginView = (TextView) contentView.findViewById(R.id.trans_start_time);
        transDateEndView = (TextView) contentView.findViewById(R.id.trans_end_time);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
        // Each date view carries a label tag; the time listener is given the view, so any use of
        // the tag happens inside that listener.
        transDateBeginView.setTag("起始时间");
        transDateEndView.setTag("结束时间");
        // The listener instances are not stored; each one is only handed its TextView.
        new FilterTimeValueListener(transDateBeginView);
        new FilterTimeValueListener(transDateEndView);
        contentView.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);
        // The size is computed before setWidth/setHeight, which read mWidth and mHeight.
        calWidthAndHeight(mActivity);
        hideSoftInputFromWindow();
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // A background must be set for the popup to draw and dismiss normally; a zero colour keeps
        // it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setOnDismissListener(this);
        contentView.setOnKeyListener(this);
    }

    @Override
    protected void initData() {}

    @Override
    protected void resetAll() {
        // Restores both views to the transDateBegin/transDateEnd values held by the parent class
        // rather than blanking them.
        transDateBeginView.setText(transDateBegin);
        transDateEndView.setText(transDateEnd);
    }

    /**
     * 点击确定
     */
    @Override
    protected void completeData() {
        // The three branches cover every case where at least one field is empty, each with its own
        // toast, so the parsing below always gets two non-empty strings.
        if (TextUtils.isEmpty(transDateBeginView.getText()) && !TextUtils.isEmpty(transDateEndView.getText())) {
            App.showToast("请填写起始时间");
            return;
        } else if (!TextUtils.isEmpty(transDateBeginView.getText()) && TextUtils.isEmpty(transDateEndView.getText())) {
            App.showToast("请填写结束时间");
            return;
        } else if (TextUtils.isEmpty(transDateBeginView.getText()) && TextUtils.isEmpty(transDateEndView.getText())) {
            App.showToast("请填写起始时间和结束时间");
            return;
        }
        Date beginTime = DateUtils.formatStrDate(transDateBeginView.getText().toString(), "yyyy-MM-dd");
        Date endTime = DateUtils.formatStrDate(transDateEndView.getText().toString(), "yyyy-MM-dd");
        // Equal dates pass; only a begin date later than the end date is rejected.
        if (beginTime.getTime() > endTime.getTime()){
            App.showToast("开始时间必须小于结束时间");
            return;
        }
        // Spans of up to 12 months are accepted and 13 or more are refused.
        if (DateUtils.getMonthSpace(transDateBeginView.getText().toString(), transDateEndView.getText().toString()) > 12){
            App.showToast("查询时间间隔不能超过一年");
            return;
        }
        // With no callback registered, the popup stays open and nothing is sent.
        if (null != mCallback) {
            setDataback();
            dismiss();
        }
    }

    @Override
    protected void setDataback() {
        FetchExpendDetailsReq req = new FetchExpendDetailsReq();
        // completeData has already rejected empty fields, so on that path both values are the
        // entered text.
        req.transDateBegin = TextUtils.isEmpty(transDateBeginView.getText()) ? "" : transDateBeginView.getText().toString();
        req.transDateEnd = TextUtils.isEmpty(transDateEndView.getText()) ? "" : transDateEndView.getText().toString();
        mCallback.onSureButtonClick(req);
    }

}
