/*
 * Filter popup for a payables list. The user picks a date range, either through a date dialog or
 * one of three shortcuts, and a status from a single-choice grid; for type 2 the user can also
 * search by serial number. The choices are packed into an ApplyShouldPayListReq and passed to
 * ShouldPayCallBack. The constructor's type picks the status options and whether the chosen id
 * goes into status (types 0 and 1) or progress (type 2). The chosen id travels as the tag of
 * mApprovalHolder.mDetailTv, which setDefaultData and item clicks write and the confirm and search
 * buttons read.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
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
import com.dranorex.finwork.model.net.ApplyShouldPayListReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Needs an Activity because setBackgroundAlpha changes that activity's window. Showing and
 * positioning are left to the caller through the PopupWindow API.
 */
public class ShouldPayPop extends PopupWindow implements View.OnClickListener {

    private TextView mBeiginTv;
    private TextView mEndTv;
    private int mWidth;
    private View mContentV;
    /**
     * Never changed afterwards, so the popup always fills the window height; only the width is
     * computed.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private Activity mAcitivity;
    /**
     * Search section; reset clears its text field.
     */
    private SearchViewHolder viewHolder;
    private ViewHolder mApprovalHolder;
    /**
     * Set only by the first setDefaultData call. Later calls change what is shown but not what
     * reset restores.
     */
    private ApplyShouldPayListReq mDefaultReq;
    /**
     * Expected to be 0, 1 or 2; initData has no case for other values, so they leave the status
     * grid unfilled.
     */
    private int type;
    private LinearLayout mTimeCustomLy;
    private ShouldPayCallBack payCallBack;

    public interface ShouldPayCallBack {
        void filterReq(ApplyShouldPayListReq req);
    }

    public ShouldPayPop(Activity activity, int type) {
        mAcitivity = activity;
        mContentV = View.inflate(activity, R.layout.pop_filter_should_pay, null);
        this.type = type;
        initView();
        initData();
    }

    public void setPayCallBack(ShouldPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    private void initView() {
        mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);

        mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
        // The listener registers itself on the view in its constructor, so the instance need not
        // be kept.
        new FilterTimeValueListener(mBeiginTv);

        mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
        new FilterTimeValueListener(mEndTv);

        mTimeCustomLy = (LinearLayout) mContentV.findViewById(R.id.time_custom);
        for (int i = 0; i < mTimeCustomLy.getChildCount(); i++) {
            mTimeCustomLy.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shortcuts by child position: 0 sets both ends to today, 1 starts 6 days back
                    // so the range covers 7 days including today, and 2 starts 29 days back for 30
                    // days. Children past index 2 get a listener that changes nothing.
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

        // Built for every type, but the search section is only made visible for type 2 below.
        viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入应付序号搜索");
        mContentV.findViewById(R.id.approval).setVisibility(View.VISIBLE);
        if (type == 2) {
            mContentV.findViewById(R.id.should_pay_search).setVisibility(View.VISIBLE);
            mContentV.findViewById(R.id.lin_should_pay_search).setVisibility(View.VISIBLE);
        }
        mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval));
        mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mApprovalHolder.mNameTv.setText("按本人审批的结果");
        mApprovalHolder.mErrorBtn.setText("请重试");

        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

        // Content is set before sizing; calWidthAndHeight fills mWidth from the screen width.
        this.setContentView(mContentV);
        calWidthAndHeight(mContentV.getContext());
        this.setWidth(mWidth);
        this.setHeight(mHeight);
        this.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Focusable lets the search EditText receive keyboard input inside the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
    }

    private void initData() {
        // Labels and ids are parallel arrays. The first option maps to "0" for type 1 but to an
        // empty id for types 0 and 2, so an all-status filter sends different values per type.
        // Type 1 has only three options and hides the expand toggle.
        switch (type) {
            case 1:
                initViewHolderData(new String[]{"全部", "已确认", "已驳回"}, new String[]{"0", "1", "2"}, false, mApprovalHolder);
                mApprovalHolder.isHideUpOrDown(true);
                break;
            case 2:
                initViewHolderData(new String[]{"全部", "未处理", "已确认", "已驳回", "已作废", "已结项"}, new String[]{"", "0", "1", "2", "4", "5"}, false, mApprovalHolder);
                mApprovalHolder.isHideUpOrDown(false);
                break;
            case 0:
                initViewHolderData(new String[]{"全部", "未处理", "已处理", "已驳回", "已作废", "已结项"}, new String[]{"", "0", "1", "2", "4", "5"}, false, mApprovalHolder);
                mApprovalHolder.isHideUpOrDown(false);
                break;
        }

    }

    /**
     * Copies the request's dates into the two fields, then checks the grid item whose id equals
     * status (progress for type 2), shows its label and tags its id. lastIndex is synced so
     * tapping that item again is ignored. If no id matches, every item is unchecked but the label
     * and tag keep earlier values. A null status leaves the grid as it is. req must be non-null.
     */
    public void setDefaultData(ApplyShouldPayListReq req) {
        if (mDefaultReq == null) {
            mDefaultReq = req;
        }
        mBeiginTv.setText(req.startTime);
        mEndTv.setText(req.endTime);
        String status=req.status;
        if(type==2){
            status=req.progress;
        }
        if (status != null) {
            int index = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo vo : mApprovalHolder.lists) {
                if (TextUtils.equals(vo.getGoodsAndValId(), status)) {
                    vo.setChecked(true);
                    mApprovalHolder.mDetailTv.setText(vo.getValue());
                    mApprovalHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                    mApprovalHolder.lastIndex=index;
                } else {
                    vo.setChecked(false);
                }
                index++;
            }
            mApprovalHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps one option block: a grid of FilterAttributeVo items, a label showing the current
     * choice and an expand toggle. lists is replaced as a whole by initViewHolderData and handed
     * to the adapter through notifyDataSetChanged(isOpen, lists).
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private View mMainV;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private TextView mNameTv,
                mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private Button mErrorBtn;
        private ImageView mDisplayUpOrDownIv;

        private boolean isCanMutil;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        private FilterAttrsAdapterByPie adapter;

        /**
         * Position of the checked item in single-choice mode, -1 before any choice; used to ignore
         * repeated taps on it.
         */
        private int lastIndex = -1;
        private boolean isTwoAvg;
        private boolean isOpen;

        ViewHolder(View mainV) {
            mMainV = mainV;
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
            // A transparent selector removes the grid's press highlight; the checked look comes
            // from the adapter.
            mGv.setSelector(new ColorDrawable(0));

        }

        /**
         * Only switches to two columns; passing false leaves the column count as it was.
         */
        public void setTwoAvg(boolean twoAvg) {
            this.isTwoAvg = twoAvg;
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean hideUpOrDown) {
            mUpOrDownBtn.setVisibility(hideUpOrDown ? View.GONE : View.VISIBLE);
        }



        @Override
        public void onClick(View v) {
            // Flips between the collapsed and expanded list. The arrow image is enabled while
            // collapsed and disabled while open.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }



        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            FilterPopupWindowByPie.FilterAttributeVo vo = lists.get(position);
            // Tapping the already checked item returns early, so a choice cannot be cleared by
            // tapping it again. Otherwise the tapped item becomes checked, its label and id go to
            // mDetailTv, and every other item is unchecked.
            if (!isCanMutil) {
                if (lastIndex == position) {
                    return;
                }
                this.lastIndex = position;
                vo.setChecked(!vo.isChecked());
                if (vo.isChecked()) {
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo _vo = lists.get(i);
                    if (position != i) {
                        _vo.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                // Labels of all checked items are joined in list order with commas; for example,
                // checked A and C give "A,C", and none checked sets the text to null. The tag is
                // not updated in this branch.
                String value = null;

                for (FilterPopupWindowByPie.FilterAttributeVo _vo : this.lists) {
                    if (TextUtils.isEmpty(value)) {
                        if (_vo.isChecked()) {
                            value = _vo.getValue();
                        }
                    } else {
                        if (_vo.isChecked()) {
                            value = value + "," + _vo.getValue();
                        }
                    }
                }
                mDetailTv.setText(value);
            }
            handleSelectItem(this, lists.get(position));
        }
    }

    /**
     * valuesIds must be at least as long as values, with label i paired to id i. Items start
     * unchecked. The holder's list is replaced, and lastIndex keeps its old value.
     */
    private void initViewHolderData(String[] values, String[] valuesIds, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> list = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        for (int i = 0; i < values.length; i++) {
            String content = values[i];
            FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(content);
            vo.setGoodsAndValId(valuesIds[i]);
            list.add(vo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = list;
        holder.adapter.notifyDataSetChanged(isOpen, list);
    }

    private void handleSelectItem(ViewHolder holder, FilterPopupWindowByPie.FilterAttributeVo vo) {

    }

    /**
     * Search path: sends the typed serial with the current dates and status id, without the date
     * checks the confirm button makes. It dismisses even when no callback is set.
     */
    private void handle(SearchViewHolder holder, String content) {
        if (payCallBack != null) {
            ApplyShouldPayListReq req = new ApplyShouldPayListReq();
            req.payablesId = content;
            req.startTime = mBeiginTv.getText().toString();
            req.endTime = mEndTv.getText().toString();
            // The tag is null until a status is chosen or defaulted, which leaves status or
            // progress null.
            if (type == 1 || type == 0)
                req.status = (String) mApprovalHolder.mDetailTv.getTag();
            else if (type == 2) {
                req.progress = (String) mApprovalHolder.mDetailTv.getTag();
            }
            payCallBack.filterReq(req);
        }
        dismiss();
    }

    private class SearchViewHolder implements View.OnClickListener {

        private EditText mContentEt;

        SearchViewHolder(int viewId, String title, String hint) {
            View mainV = mContentV.findViewById(viewId);
            TextView titleTv = (TextView) mainV.findViewById(R.id.search_title);
            titleTv.setText(title);
            mContentEt = (EditText) mainV.findViewById(R.id.et_keyword);
            mContentEt.setHint(hint);
            mainV.findViewById(R.id.search_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Empty input shows a toast and keeps the popup open; whitespace-only text passes
            // through.
            if (TextUtils.isEmpty(mContentEt.getText())) {
                App.showToast("请输入序号");
                return;
            }
            handle(this, mContentEt.getText().toString());
        }
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For a screen 1080 pixels wide this gives 918; the cast truncates any fraction.
        mWidth = (int) (dm.widthPixels * 0.85);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_sure:
                if (payCallBack != null) {
                    // If exactly one date is filled, a toast is shown and the popup stays open.
                    // Both empty is allowed and sends empty strings. Both filled must parse as
                    // yyyy-MM-dd, and begin may equal end.
                    if (!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())) {
                        App.showToast("请选择结束时间");
                        return;
                    } else if (!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())) {
                        App.showToast("请选择开始时间");
                        return;
                    } else if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())) {
                        Date beginDate = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
                        Date endDate = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                        if (beginDate.getTime() > endDate.getTime()) {
                            App.showToast("开始时间必须小于等于结束时间");
                            return;
                        }
                    }
                    ApplyShouldPayListReq req = new ApplyShouldPayListReq();
                    req.startTime = mBeiginTv.getText().toString();
                    req.endTime = mEndTv.getText().toString();
                    if (type == 1 || type == 0)
                        req.status = (String) mApprovalHolder.mDetailTv.getTag();
                    else if (type == 2) {
                        req.progress = (String) mApprovalHolder.mDetailTv.getTag();
                    }
                    // Confirm drops any serial search, so results are filtered by date and status
                    // only.
                    req.payablesId = null;
                    payCallBack.filterReq(req);

                }
                // Reached after a valid confirm, or whenever no callback is set.
                dismiss();
                break;
            case R.id.filter_reset:
                // Clears the dates and search text, then reapplies the first request given to
                // setDefaultData, which refills the dates and status.
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                viewHolder.mContentEt.setText(null);
                setDefaultData(mDefaultReq);
                break;
            case R.id.trans_clear_btn:
                // Clears only the dates; the status choice and search text stay.
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                break;
        }
    }


    /**
     * Sets the host activity window's alpha. Exactly 1 removes the dim-behind flag, and any other
     * value adds it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog is first seeded with today's parts from the dash-split date string.
            // setValue below then moves it to the field's current date when one is shown. Both
            // strings must be year-month-day with numeric parts.
            String today = DateUtils.getToday();
            String[] split = today.split("-");

            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            DateCycleDialog dialog = new DateCycleDialog(mContentV.getContext(), year, month, day, 0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            // The title comes from the field's tag, which must be a String or null for this cast.
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    // Dialog months are 1-based while Calendar months are 0-based, so 3 becomes
                    // index 2. The time of day stays at now but is dropped by the yyyy-MM-dd
                    // format.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String busStartTime = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    mView.setText(busStartTime);
                }

                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }
            });
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] split2 = mView.getText().toString().split("-");
                dialog.setValue(Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), Integer.parseInt(split2[2]));
            } else {
                String day2 = DateUtils.getToday();
                String[] split2 = day2.split("-");
                dialog.setValue(Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), Integer.parseInt(split2[2]));
            }
            dialog.show();
        }
    }

}
