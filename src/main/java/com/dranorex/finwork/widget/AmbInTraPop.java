/*
 * Filter popup for an internal transaction list. It lets the user pick a date range and an
 * approval state, and for type 0 a serial number to search by. It then hands the choice to a
 * ShouldPayCallBack as an AMBTraInLIReq and dismisses itself. The constructor inflates the layout,
 * initView wires the views and sizes the window, and initData fills the approval options for the
 * given type. The chosen state id is kept as the tag of mApprovalHolder.mDetailTv, and both the
 * search path and the confirm path read it from there. The reset button replays the request first
 * passed to setDefaultData, so that call is expected before reset is used.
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
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.model.net.AMBTraInLIReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for its own reset, confirm and date-clear buttons; the option grid
 * and the search box have their own inner listeners.
 */
public class AmbInTraPop extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated root of the popup; every findViewById in this class, including those in the inner
     * holders, searches under it.
     */
    private View mContentV;
    /**
     * Filled by calWidthAndHeight before setWidth reads it.
     */
    private int mWidth;
    /**
     * The popup fills the height while the width is
     * set from the screen.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    //应付界面的搜索界面
    private SearchViewHolder viewHolder;
    //审批搜索界面
    private ViewHolder mApprovalHolder;
    /**
     * When null, confirm and search still dismiss the popup but build no request.
     */
    private ShouldPayCallBack payCallBack;

    /**
     * Keeps only the first request given to setDefaultData, so later calls show new values without
     * changing what reset goes back to.
     */
    private AMBPALIReq mDefaultReq;
    /**
     * Chooses the option set: 0 and 1 get six states with the expand toggle, 3 gets three states
     * without it, and only 0 shows the search section.
     */
    private int type;

    private TextView mBeiginTv;//映射开始时间
    private TextView mEndTv;//映射结束时间

    /**
     * Needed for the adapter context and for dimming the host window in setBackgroundAlpha.
     */
    private Activity mAcitivity;

    public void setPayCallBack(ShouldPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * type is stored before initView because initView checks it. initView runs before initData
     * because initData fills mApprovalHolder, which initView creates.
     */
    public AmbInTraPop(Activity context, int type) {
        mAcitivity = context;
        mContentV = View.inflate(context, R.layout.pop_filter_amb_intra, null);
        this.type = type;
        initView();
        initData();
    }

    private void initView() {
        mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        //-----------应付开始---------
        mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
        // The listener registers itself on the view in its constructor, so no reference to it is
        // kept.
        new FilterTimeValueListener(mBeiginTv);
        mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
        new FilterTimeValueListener(mEndTv);

        // The search holder is built for every type, but this method makes its section visible
        // only for type 0.
        viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入内部交易序号搜索");

        if (type == 0) {
            mContentV.findViewById(R.id.should_pay_search).setVisibility(View.VISIBLE);
            mContentV.findViewById(R.id.lin_should_pay_search).setVisibility(View.VISIBLE);
        }
        //-----------应付结束---------
        //-----------审批开始---------
        mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval));
        mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mApprovalHolder.mNameTv.setText("按本人审批的结果");
        mApprovalHolder.mErrorBtn.setText("请重试");

        //----------- 审批结束---------
        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);
        setContentView(mContentV);
        // Width has to be computed before setWidth, since mWidth starts at 0.
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        // A fully transparent background, so only the layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * 默认没有的属性不做处理 处理有的属性
     */
    public void setDefaultData(AMBPALIReq li) {
        // Only the first call stores the request.
        if (mDefaultReq == null) {
            mDefaultReq = li;
        }
        // Dates are copied as given. The date picker and the confirm check later parse them as
        // yyyy-MM-dd.
        mBeiginTv.setText(li.startDate);
        mEndTv.setText(li.endDate);

        String state = li.state;
        int index = 0;
        // Checks the option whose id equals the state. For type 0 or 1, state "1" checks index 2,
        // sets the detail text and tag, and sets lastIndex to 2. A null state matches nothing, not
        // even the empty id, so every option is unchecked and the detail text and tag keep their
        // earlier values.
        for (FilterPopupWindowByPie.FilterAttributeVo vo : mApprovalHolder.lists) {
            if (TextUtils.equals(vo.getGoodsAndValId(), state)) {
                vo.setChecked(true);
                mApprovalHolder.mDetailTv.setText(vo.getValue());
                mApprovalHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                mApprovalHolder.lastIndex = index;
            } else {
                vo.setChecked(false);
            }
            index++;
        }
        mApprovalHolder.adapter.notifyDataSetChanged();
    }

    private void initData() {
        switch (type) {
            case 0:
            case 1:
                // Labels and ids are index-aligned; the empty id stands for the all option.
                initViewHolderData(
                        new String[]{"全部", "待审批", "已通过", "已驳回", "已作废", "已撤回"},
                        new String[]{"", "0", "1", "2", "3", "4"}, false, mApprovalHolder);
                mApprovalHolder.isHideUpOrDown(false);
                break;
            case 3:
                initViewHolderData(new String[]{"全部", "已通过", "已驳回",},
                        new String[]{"", "1", "2"}, false, mApprovalHolder);
                // Type 3 has only three options, so the expand toggle is hidden. Any type other
                // than 0, 1 or 3 gets no options.
                mApprovalHolder.isHideUpOrDown(true);
                break;
        }
    }

    /**
     * Holds one option-grid section: its title, the selected-value line, the expand toggle and the
     * load and error views.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private LinearLayout mLoadMainLayout;
        private TextView mLoadDataTv;
        private TextView mNoDataTv;
        private View mMainV;
        /**
         * Replaced wholesale by initViewHolderData; onItemClick indexes into whichever list is
         * current.
         */
        private ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        private FilterAttrsAdapterByPie adapter;
        private TextView mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private boolean isCanMutil;//是否可以多选
        private boolean isOpen;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;

        private boolean isTwoAvg;//是否显示两列平均分
        private NoScrollGridview mGv;
        private TextView mNameTv;
        /**
         * -1 means nothing is selected yet, so the first tap on any item goes through.
         */
        private int lastIndex = -1;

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
            mGv.setSelector(new ColorDrawable(0));
        }

        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg) {
                // Only switches to two columns; passing false leaves the column count unchanged.
                mGv.setNumColumns(2);
            }
        }


        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Flips between expanded and collapsed, tells the adapter which mode to show, and
            // enables the arrow image only while collapsed.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterAttributeVo filterAttributeVo = lists.get(position);
            if (!isCanMutil) {
                // In single-select mode, tapping the selected item again does nothing, so a choice
                // can only be changed, never cleared.
                if (lastIndex == position)
                    return;
                lastIndex = position;
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                // The text and the tag are set together; confirm and search send the tag as the
                // state id.
                if (filterAttributeVo.isChecked()) {
                    mDetailTv.setText(filterAttributeVo.getValue());
                    mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                }
                // Unchecks every other item so at most one stays checked.
                for (int i = 0; i < lists.size(); i++) {
                    FilterAttributeVo vo = lists.get(i);
                    if (position != i) {
                        vo.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // In multi-select mode the tapped item toggles and the detail text is rebuilt from
                // all checked labels joined with commas, so checking the second and third options
                // gives "待审批,已通过". This branch does not update the tag.
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                String checkValue = null;
                for (FilterAttributeVo vo : lists) {
                    if (TextUtils.isEmpty(checkValue)) {
                        if (vo.isChecked()) {
                            checkValue = vo.getValue();
                        }
                    } else {
                        if (vo.isChecked()) {
                            checkValue += ("," + vo.getValue());
                        }
                    }
                }
                mDetailTv.setText(checkValue);
            }
            handleSelectItem(this, lists.get(position));
        }
    }

    private void handleSelectItem(ViewHolder holder, FilterAttributeVo attributeVo) {

    }

    /**
     * 生成选项数据并绑定到界面
     *
     * @param values    文本
     * @param valuesIds 文本对应的id
     * @param isOpen    是否展开
     * @param holder    要绑定数据的界面
     */
    private void initViewHolderData(String[] values, String[] valuesIds, boolean isOpen,
                                    ViewHolder holder) {
        // Builds a fresh list each time. valuesIds needs at least as many entries as values: extra
        // ids are ignored, and fewer throw ArrayIndexOutOfBoundsException.
        ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        FilterAttributeVo attributeVo;
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            attributeVo = new FilterAttributeVo();
            attributeVo.setValue(value);
            attributeVo.setGoodsAndValId(valuesIds[i]);
            lists.add(attributeVo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        // The same list goes to the holder and to the adapter, so check marks set on the holder's
        // items show after a refresh.
        holder.lists = lists;
        holder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * Wires the keyword box and search button inside the section whose id is given, with its own
     * title and hint.
     */
    private class SearchViewHolder implements View.OnClickListener {
        EditText mContentEt;

        SearchViewHolder(int parentId, String title, String hint) {
            View main = mContentV.findViewById(parentId);
            TextView textView = (TextView) main.findViewById(R.id.search_title);
            textView.setText(title);

            mContentEt = (EditText) main.findViewById(R.id.et_keyword);
            mContentEt.setHint(hint);
            main.findViewById(R.id.search_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Blank input only shows a toast; nothing is sent and the popup stays open.
            if (TextUtils.isEmpty(mContentEt.getText())) {
                App.showToast("请输入序号");
                return;
            }
            handle(this, mContentEt.getText().toString());
        }
    }

    /**
     * Builds a request from the typed serial plus the current dates and state tag. Unlike confirm,
     * it does not check the date range. It dismisses whether or not a callback is set.
     */
    private void handle(SearchViewHolder holder, String content) {
        if (payCallBack != null) {
            AMBTraInLIReq req = new AMBTraInLIReq();
            req.id = content;
            req.startDate = mBeiginTv.getText().toString();
            req.endDate = mEndTv.getText().toString();
            req.state = (String) mApprovalHolder.mDetailTv.getTag();
            payCallBack.filterReq(req);

        }
        dismiss();
    }

    /**
     * 点击时弹出日期选择框，选中的日期写回对应的文本框
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {//点击时间的处理
            // Today's date is split on '-' into year, month and day and used as the dialog's
            // starting values.
            String today = DateUtils.getToday();
            String[] split = today.split("-");
            DateCycleDialog dialog =
                    new DateCycleDialog(mContentV.getContext(), Integer.parseInt(split[0]),
                            Integer.parseInt(split[1]), Integer.parseInt(split[2]),
                            0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            // The title comes from the view's tag, which is null when the layout sets none.
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar instance = Calendar.getInstance();
                    instance.set(instance.YEAR, year);
                    // Calendar months are zero-based, so a picked month of 12 is stored as 11
                    // before formatting.
                    instance.set(instance.MONTH, month - 1);
                    instance.set(instance.DATE, day);
                    String dateStr = FormatUtils.formatDate(instance.getTime(), "yyyy-MM-dd");
                    mView.setText(dateStr);
                }

                @Override
                public void onLeftButtonClick(int year, int month, int day) {
                }
            });
            // The dialog opens on the date already shown in the field, or on today when the field
            // is empty.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String content = mView.getText().toString();
                String[] dateValues = content.split("-");
                int year = Integer.parseInt(dateValues[0]);
                int month = Integer.parseInt(dateValues[1]);
                int day = Integer.parseInt(dateValues[2]);
                dialog.setValue(year, month, day);
            } else {
                String toStr = DateUtils.getToday();
                String[] dateValues = toStr.split("-");
                int year = Integer.parseInt(dateValues[0]);
                int month = Integer.parseInt(dateValues[1]);
                int day = Integer.parseInt(dateValues[2]);
                dialog.setValue(year, month, day);
            }
            dialog.show();
        }
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 85% of the screen width, truncated; a 1080 px wide screen gives 918 px.
        mWidth = (int) (dm.widthPixels * 0.85);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                // Reset clears both dates and the keyword, then setDefaultData puts back the
                // stored default dates and state.
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                viewHolder.mContentEt.setText(null);
                setDefaultData(mDefaultReq);
                break;
            case R.id.filter_sure:
                if (payCallBack != null) {
                    // The two dates must be set together; a lone start or end date is rejected
                    // with a toast and the popup stays open.
                    if (!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())) {
                        App.showToast("请选择结束时间");
                        return;
                    }
                    if (!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())) {
                        App.showToast("请选择开始时间");
                        return;
                    }
                    if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())) {
                        Date beiginTime = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
                        Date endTime = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                        // A start date after the end date is rejected; equal dates pass.
                        if (beiginTime.getTime() > endTime.getTime()) {
                            App.showToast("开始时间必须小于等于结束时间");
                            return;
                        }
                    }
                    // This request carries no id; only the search button sends one.
                    AMBTraInLIReq ambtraInLIReq = new AMBTraInLIReq();
                    ambtraInLIReq.startDate = mBeiginTv.getText().toString();
                    ambtraInLIReq.endDate = mEndTv.getText().toString();
                    ambtraInLIReq.state = (String) mApprovalHolder.mDetailTv.getTag();
                    payCallBack.filterReq(ambtraInLIReq);
                }
                dismiss();
                break;
            case R.id.trans_clear_btn:
                // Clears the dates only; the selected state and the keyword stay.
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                break;
        }
    }

    public interface ShouldPayCallBack {
        /**
         * Receives the built request when confirm or search is used.
         */
        void filterReq(AMBTraInLIReq starDate);
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        // lp.alpha takes 0.0 to 1.0. An exact 1 clears the dim-behind flag and any other value
        // sets it, before the attributes are written back.
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }
}
