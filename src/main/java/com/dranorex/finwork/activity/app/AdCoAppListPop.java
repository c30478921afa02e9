/*
 * Shows a popup filter panel, 85% of the screen wide and full height, for narrowing a list of
 * advance receipts. The panel offers a date range with preset quick ranges, a multi-select grid of
 * customers built from a customer list passed in, and a numeric serial-number search. Confirming
 * checks the dates, builds an AdCoAppListReq from the date text and the checked customer ids,
 * hands it to the callback and dismisses. A serial search instead sends a request carrying only
 * the id, with null dates. The customer holder's lists is shared state: the grid adapter draws it,
 * item clicks change it, and setDefaultData and the confirm step read it.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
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
import com.dranorex.finwork.model.net.AdCoAppListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Date;

/**
 * 收款筛选
 */
@SuppressWarnings("All")
public class AdCoAppListPop extends PopupWindow implements View.OnClickListener {
    /**
     * MATCH_PARENT makes the popup fill the height; only the width is computed, in
     * calWidthAndHeight.
     */
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mWidth;
    private View mContentV;
    private Activity mAcitivity;
    /*筛选回调*/
    private AdCoAppCallBack payCallBack;
    private TextView mBeiginTv;
    private TextView mEndTv;
    private LinearLayout mTimeCustomLy;
    private int type;
    //预收款序号
    private SearchViewHolder viewHolder;
    //客户名称
    private ViewHolder mCustomerHolder;
    /**
     * initData reads mData.list without null checks, so the caller must pass a response whose
     * mData and list are already set.
     */
    private CurrentCustomerListRes mCustomListRes;


    /**
     * The layout must be inflated before initView, because every holder looks up its views in
     * mContentV. initData must run after initView, because it fills mCustomerHolder, which
     * initView creates.
     */
    public AdCoAppListPop(Activity context, int type,  CurrentCustomerListRes customListRes) {
        mAcitivity = context;
        mCustomListRes = customListRes;
        mContentV = View.inflate(context, R.layout.pop_filter_adcoapp, null);
        this.type = type;
        initView();
        initData();
    }

    /**
     * If no callback is set, confirm just dismisses, and a serial search dismisses without sending
     * anything.
     */
    public void setAdCoAppCallBack(AdCoAppCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    private void initView() {
        mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        mBeiginTv = mContentV.findViewById(R.id.begin_time);
        mEndTv = mContentV.findViewById(R.id.end_time);

        /*开始日期设置*/
        new FilterDateValueListener(mBeiginTv, "开始时间");
        /*结束日期设置*/
        new FilterDateValueListener(mEndTv, "结束时间");

        mTimeCustomLy = mContentV.findViewById(R.id.time_custom);
        // Each quick-range child is mapped by its position in the layout: 0 is today only, 1 is
        // the last seven days, 2 is the last thirty days. Any further child does nothing.
        for (int i = 0; i < mTimeCustomLy.getChildCount(); i++) {
            mTimeCustomLy.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mTimeCustomLy.indexOfChild(v);
                    if(index == 0){
                        mBeiginTv.setText(DateUtils.getToday());
                        mEndTv.setText(DateUtils.getToday());
                    }else if(index == 1){
                        // Going back -6 days and ending today gives seven days counted
                        // inclusively; -29 below gives thirty.
                        mBeiginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(),-6));
                        mEndTv.setText(DateUtils.getToday());
                    }else if(index == 2){
                        mBeiginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(),-29));
                        mEndTv.setText(DateUtils.getToday());
                    }
                }
            });
        }

        // The number input type restricts the keyboard to digits for the serial search.
        viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入预收账款序号搜索");
        viewHolder.mContentEt.setInputType(InputType.TYPE_CLASS_NUMBER);

        mCustomerHolder = new ViewHolder(mContentV.findViewById(R.id.customer));
        mCustomerHolder.mNoDataTv.setText("没有客户名称数据");
        mCustomerHolder.mLoadDataTv.setText("正在加载客户名称数据");
        mCustomerHolder.mNameTv.setText("按客户名称");
        mCustomerHolder.mErrorBtn.setText("请重试");

        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

        // The content must be set before the size is computed and applied. The transparent
        // background lets the layout's own drawing show. Focusable lets the search EditText take
        // the keyboard.
        setContentView(mContentV);
        //计算出PopupWindow的宽
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        /**设置可以获取焦点**/
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * Builds two parallel arrays in list order, so names[i] and ids[i] always come from the same
     * customer. With three or fewer customers the expand toggle is hidden, and multi-select is
     * turned on. An empty list hides the grid and shows the no-data text instead.
     */
    private void initData() {
        if (mCustomListRes.mData.list.size() > 0) {
            String[] customerNames = new String[mCustomListRes.mData.list.size()];
            String[] customerIds = new String[mCustomListRes.mData.list.size()];
            int i = 0;
            for (CurrentCustomerListRes.SubData customerRes : mCustomListRes.mData.list) {
                customerNames[i] = customerRes.name;
                customerIds[i] = customerRes.id;
                i++;
            }
            initViewHolderData(customerNames, customerIds, false, mCustomerHolder);
            mCustomerHolder.isHideUpOrDown(mCustomListRes.mData.list.size() <= 3);
            mCustomerHolder.isCanMutil = true;
        } else {
            mCustomerHolder.mGv.setVisibility(View.GONE);
            mCustomerHolder.mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs obj[i] with objIds[i], so objIds must be at least as long as obj. The holder's lists
     * is replaced, so the adapter, onItemClick and the confirm step all work on these same
     * objects.
     */
    private void initViewHolderData(String[] obj, String[] objIds, boolean isOpen, ViewHolder viewHolder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        for (int i = 0; i < obj.length; i++) {
            String value = obj[i];
            FilterPopupWindowByPie.FilterAttributeVo attr = new FilterPopupWindowByPie.FilterAttributeVo();
            attr.setValue(value);
            attr.setGoodsAndValId(objIds[i]);
            lists.add(attr);
        }
        viewHolder.mGv.setVisibility(View.VISIBLE);
        viewHolder.isOpen = isOpen;
        viewHolder.lists = lists;
        viewHolder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * 默认
     */
    public void setDefaultData(AdCoAppListReq req) {
        // The dates are copied straight from req. Then every customer is unchecked, and those
        // whose id appears in req.customers are checked again. The detail text joins names in the
        // order of req.customers. For example, customers ["7","3"] with 7→A and 3→B gives "A,B". A
        // duplicated id appends its name twice.
        mBeiginTv.setText(req.startTime);
        mEndTv.setText(req.endTime);

        for(FilterPopupWindowByPie.FilterAttributeVo vo : mCustomerHolder.lists){
            vo.setChecked(false);
        }

        StringBuffer buffer = new StringBuffer();
        if (req.customers.size() > 0) {
            for (String id : req.customers) {
                for (FilterPopupWindowByPie.FilterAttributeVo vo : mCustomerHolder.lists) {
                    if (TextUtils.equals(vo.getGoodsAndValId(), id)) {
                        vo.setChecked(true);
                        if(TextUtils.isEmpty(buffer)){
                            buffer.append(vo.getValue());
                        }else{
                            buffer.append("," +vo.getValue());
                        }
                    }
                }
            }
        }
        mCustomerHolder.mDetailTv.setText(buffer.toString());
        // Redraws the grid so the new check states show.
        mCustomerHolder.adapter.notifyDataSetChanged();
    }


    /**
     * 序号查询
     */
    private void handle(SearchViewHolder viewHolder, String objectCode) {
        // A serial search ignores the date and customer filters: the request carries only the
        // typed id, with both dates null.
        AdCoAppListReq req = new AdCoAppListReq();
        req.startTime = null;
        req.endTime = null;
        req.id = objectCode;
        if (payCallBack != null) {
            payCallBack.filterReq(req);
        }
        dismiss();
    }

    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo attr1) {

    }


    /**
     * Only the width is derived: 85% of the display width, truncated by the cast. For example,
     * 1080 px gives 918.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears the serial text, then applies whatever defaults a fresh AdCoAppListReq
            // holds, for dates and for customers.
            case R.id.filter_reset://重置
                viewHolder.mContentEt.setText(null);
                AdCoAppListReq req = new AdCoAppListReq();
                setDefaultData(req);
                break;
            // This clears only the two dates; customer checks stay.
            case R.id.trans_clear_btn:
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                break;
            case R.id.filter_sure://确定
                // A range with only one end shows a toast and returns without dismissing, so the
                // user can finish it. When both ends are set they are parsed as yyyy-MM-dd, and a
                // start later than the end is rejected, while equal dates pass. Two empty dates
                // pass too.
                if (payCallBack != null) {
                    if(!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())){
                        App.showToast("请选择结束时间");
                        return;
                    }
                    if(!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())){
                        App.showToast("请选择开始时间");
                        return;
                    }
                    if(!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())){
                        Date beginDate = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
                        Date endDate = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                        if (beginDate.getTime() > endDate.getTime()) {
                            App.showToast("开始时间必须小于等于结束时间");
                            return;
                        }
                    }
                    // The dates go in as raw text, which is empty when cleared. Customer ids are
                    // added in grid order, one for each checked item.
                    AdCoAppListReq req2 = new AdCoAppListReq();
                    req2.startTime = mBeiginTv.getText().toString();
                    req2.endTime = mEndTv.getText().toString();
                    if(mCustomerHolder.lists.size() > 0){
                        for(FilterPopupWindowByPie.FilterAttributeVo attr : mCustomerHolder.lists){
                            if(attr.isChecked()){
                                req2.customers.add(attr.getGoodsAndValId());
                            }
                        }
                    }
                    payCallBack.filterReq(req2);
                }
                // Reached both after a successful send and when no callback is set.
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface AdCoAppCallBack {
        //筛选回调
        void filterReq(AdCoAppListReq req);
    }

    /**
     * Wraps one grid filter section: title, grid, comma-joined detail text, expand toggle and
     * load/error views. The check state of the items in lists is the selection itself.
     */
    private class ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener {
        private View mMainV;
        private LinearLayout mLoadMainLayout;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private NoScrollGridview mGv;
        private TextView mNameTv;
        private Button mErrorBtn;
        private FilterAttrsAdapterByPie adapter;
        private TextView mDetailTv;

        /*上拉下拉*/
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;

        /**
         * Passed to the adapter together with lists to expand or collapse the grid.
         */
        private boolean isOpen;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<FilterPopupWindowByPie.FilterAttributeVo>();
        private boolean isCanMutil;
        /*上次选择的index值*/
        private int lastIndex = -1;
        private boolean isTwoAvg;

        ViewHolder(View v) {
            mMainV = v;
            mNoDataTv = mMainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = mMainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = mMainV.findViewById(R.id.load_data_main);

            mGv = mMainV.findViewById(R.id.attr_list_grid);
            mNameTv = mMainV.findViewById(R.id.name);
            mDetailTv = (TextView) mMainV.findViewById(R.id.detail);
            // Marquee lets a long comma-joined list of names scroll inside one line.
            CommonUtils.setTextMarquee(mDetailTv);

            mUpOrDownBtn = mMainV.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = mMainV.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) mMainV.findViewById(R.id.error_btn);

            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);

            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            // A transparent selector means only the adapter's drawing of the checked state marks
            // an item.
            mGv.setSelector(new ColorDrawable(0x00000000));
        }

        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }


        /**
         * 是否隐藏上拉下拉按钮
         *
         * @param isHide
         */
        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Error-button clicks also arrive here, but only the toggle button acts. The arrow
            // icon's enabled state is the inverse of isOpen.
            if (v == mUpOrDownBtn) {
                //上拉下拉按钮
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterPopupWindowByPie.FilterAttributeVo attr = lists.get(position);
            // Single-select mode: a repeat tap on the last position is ignored. Otherwise the
            // tapped item toggles, and every other item is unchecked. The detail text is updated
            // only when the tapped item ends up checked.
            if(!isCanMutil){
                //如果是相同的index值直接返回
                if (lastIndex == position) return;
                //记录本次点击的position值
                lastIndex = position;
                attr.setChecked(!attr.isChecked());
                if (attr.isChecked()) {
                    mDetailTv.setText(attr.getValue());
                    mDetailTv.setTag(attr.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = lists.get(i);
                    if (position != i) {
                        filterAttributeVo.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }else{
                // Multi-select mode: after toggling, the detail text is rebuilt by scanning lists
                // in order. For example, with A and C checked it reads "A,C". With nothing
                // checked, nameDetail stays null and the text is cleared.
                attr.setChecked(!attr.isChecked());
                adapter.notifyDataSetChanged();
                String nameDetail = null;
                for(FilterPopupWindowByPie.FilterAttributeVo vo : lists){
                    if(TextUtils.isEmpty(nameDetail)){
                        if(vo.isChecked()){
                            nameDetail = vo.getValue();
                        }
                    }else{
                        if(vo.isChecked()){
                            nameDetail = nameDetail + ","+vo.getValue();
                        }
                    }
                }
                mDetailTv.setText(nameDetail);
            }

            handleSelectItem(this, lists.get(position));
        }
    }

    /**
     * Finds its section inside mContentV by id. The search button sends nothing and shows a toast
     * while the field is empty.
     */
    private class SearchViewHolder implements View.OnClickListener {
        private EditText mContentEt;

        SearchViewHolder(int id, String title, String hint) {
            View v = mContentV.findViewById(id);
            TextView titleTv = (TextView) v.findViewById(R.id.search_title);
            titleTv.setText(title);
            mContentEt = v.findViewById(R.id.et_keyword);
            mContentEt.setHint(hint);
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
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {

        // bgAlpha is the activity window's alpha, from 0.0 to 1.0. Exactly 1 clears the dim flag
        // and any other value adds it. setAttributes is needed for the changed params to take
        // effect.
        WindowManager.LayoutParams lp = mAcitivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }
}
