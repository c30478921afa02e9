/*
 * A filter popup where the user picks a date range and a statistics type, either by contract
 * project or by contract number. Picking a type fills a second, multi-select grid from the list
 * the caller supplied for that type. On confirm, the dates are checked first. The selections are
 * then packed as quoted, comma-joined strings into one reused GetContractStateStatiscsReq, which
 * is passed to the callback before the popup is dismissed. lastContentPosition links the two
 * grids: it decides when the second grid is rebuilt and which request field gets filled.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetContractStateStatiscsReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for the reset and confirm buttons, and as its own dismiss
 * listener so the host window's alpha is restored when the popup closes.
 */
public class ContractSateStatisticsFilterPop extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private View contentView;
    private int mWidth, mHeight;
    private TextView mBeginTimeTv;
    private TextView mEndTimeTv;
    private FilterAttributeNameVo mContentVo;
    private FilterAttrsAdapterByPie mContentAdapter;
    private FilterAttributeNameVo mContentDetailVo;
    private FilterAttrsAdapterByPie mContentDetailAdapter;
    private LinearLayout mContentDetailMainView;
    /**
     * Index of the last picked type entry. It is -1 until a type is picked and again after reset.
     * 0 means by project and 1 means by number, matching the order in which setContent adds them.
     */
    private int lastContentPosition = -1;
    private Activity context;
    /**
     * Both lists start empty. The setters store the caller's list itself, and doQueryContentDetail
     * copies its contents only at the moment a type is picked.
     */
    private ArrayList<String> contractNames = new ArrayList<>();
    private ArrayList<String> contractNums = new ArrayList<>();
    /**
     * The same instance is filled and handed to the callback on every confirm, so the caller keeps
     * receiving one shared object.
     */
    private GetContractStateStatiscsReq req = new GetContractStateStatiscsReq();

    /**
     * initView must run first, because initData uses the text views and mContentVo that it
     * creates.
     */
    public ContractSateStatisticsFilterPop(Activity context) {
        this.context = context;
        initView();
        initData();
    }

    /**
     * Takes effect only when a type is next picked or changed. Re-picking the same type does not
     * rebuild the detail grid.
     */
    public void setContractName(ArrayList<String> contractName) {
        this.contractNames = contractName;
    }

    public void setContractNum(ArrayList<String> contractNum) {
        this.contractNums = contractNum;
    }

    private CallBackContent callBack;

    public void setCallBack(CallBackContent callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the filled request when confirm passes the date check.
     */
    public interface CallBackContent {
        void callBack(GetContractStateStatiscsReq reqContractERP);
    }

    private void initData() {
        // The yyyy-MM-dd format matters, because showTimeDialog splits this text on '-' into year,
        // month and day.
        mBeginTimeTv.setText(DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
        mEndTimeTv.setText(DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"));
        // These tags become the titles of the date picker dialogs.
        mBeginTimeTv.setTag("起始时间");
        mEndTimeTv.setTag("结束时间");
        // Each listener registers itself on its view in its constructor, so the instance needs no
        // stored reference.
        new FilterTimeValueListener(mBeginTimeTv);
        new FilterTimeValueListener(mEndTimeTv);
        // The two type entries must be in saleVo before the adapter is bound, since binding also
        // decides the arrow's visibility from the entry count.
        setContent(mContentVo);
        setFilterAttributeItem(mContentAdapter, mContentVo);
    }

    private void initView() {
        contentView = View.inflate(context, R.layout.layout_contract_state_pop, null);
        mBeginTimeTv = contentView.findViewById(R.id.begin_time);
        mEndTimeTv = contentView.findViewById(R.id.end_time);

        // 统计类型
        mContentVo = initRowView(contentView, R.id.contract_content, R.mipmap.sort_common_down, "统计类型");
        mContentAdapter = new FilterAttrsAdapterByPie(context);
        // Two columns, so both type entries sit on a single row.
        mContentVo.viewHolder.arrtGridListView.setNumColumns(2);

        // 费用统计
        mContentDetailMainView = contentView.findViewById(R.id.contract_detail_main);
        mContentDetailVo = initRowView(contentView, R.id.contract_detail, R.mipmap.sort_common_down, "费用统计");
        // The hint is what shows whenever the selection text is set to null, for example when
        // nothing is checked or right after a type change.
        mContentDetailVo.viewHolder.selectName.setHint("全部");
        mContentDetailAdapter = new FilterAttrsAdapterByPie(context);
        CommonUtils.setTextMarquee(mContentDetailVo.viewHolder.selectName);

        // 重置和确定按钮
        contentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        contentView.findViewById(R.id.filter_sure).setOnClickListener(this);

        // Size is computed from the display before setWidth and setHeight use it.
        setContentView(contentView);
        calWidthAndHeight(context);
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        // Together with focusable and a non-null background, this lets a touch outside close the
        // popup, which then triggers onDismiss.
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    /**
     * Each call builds a fresh row object with an empty saleVo and a collapsed flag. Reset relies
     * on this to clear all selection state without touching the entries one by one.
     */
    private FilterAttributeNameVo initRowView(View convertView, int id, int imgId, String title) {
        View item = convertView.findViewById(id);
        FilterAttributeNameVo vo = new FilterAttributeNameVo(item);
        vo.viewHolder.attrName.setText(title);
        vo.viewHolder.attrImg.setImageResource(imgId);
        return vo;
    }

    /**
     * Appends rather than replaces, so it is only given a freshly created row object. The ids "1"
     * and "2" are the values doQueryContentDetail tests.
     */
    private void setContent(FilterAttributeNameVo filterAttributeNameVo) {
        FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
        vo.setValue("按合同项目");
        vo.setGoodsAndValId("1");
        filterAttributeNameVo.saleVo.add(vo);

        FilterPopupWindowByPie.FilterAttributeVo contractNumVo = new FilterPopupWindowByPie.FilterAttributeVo();
        contractNumVo.setValue("按合同编号");
        contractNumVo.setGoodsAndValId("2");
        filterAttributeNameVo.saleVo.add(contractNumVo);
    }

    /**
     * Binds the row's grid and title bar. The same views are reused, so each call replaces the
     * previous listeners on them. The arrow is hidden for three or fewer entries; for example, the
     * type row with its two entries never shows it.
     */
    protected void setFilterAttributeItem(final FilterAttrsAdapterByPie filterAttrsAdapter,
                                          final FilterAttributeNameVo filterAttributeNameVo) {
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.nameIsChecked,
                filterAttributeNameVo.saleVo);
        if (filterAttributeNameVo.saleVo.size() <= 3) {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are told apart by reference against the current fields, which is why reset
                // rebinds the new row objects.
                if (filterAttributeNameVo == mContentVo) {
                    // Single choice: the clicked entry is checked and every other entry is
                    // unchecked. Because of this, the following isChecked test takes its first
                    // branch.
                    filterAttributeNameVo.saleVo.get(position).setChecked(true);
                    for (int i = 0; i < filterAttributeNameVo.saleVo.size(); i++) {
                        if (i != position) {
                            filterAttributeNameVo.saleVo.get(i).setChecked(false);
                        }
                    }
                    if (filterAttributeNameVo.saleVo.get(position).isChecked()) {
                        // 被点选
                        filterAttributeNameVo.viewHolder.selectName.setText(filterAttributeNameVo.saleVo.get(position).getValue());
                        // The tag carries the type id ("1" or "2"), while the text shows the
                        // label.
                        filterAttributeNameVo.viewHolder.selectName.setTag(filterAttributeNameVo.saleVo.get(position).getGoodsAndValId());
                    } else {
                        filterAttributeNameVo.viewHolder.selectName.setText("");
                        filterAttributeNameVo.viewHolder.selectName.setTag("");
                    }
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.nameIsChecked,
                            filterAttributeNameVo.saleVo);
                    // 处理费用统计
                    FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mContentVo.saleVo.get(position);
                    // The detail grid is rebuilt only on the first pick or when the type changes.
                    // Example: picking 0 queries with "1"; picking 0 again keeps the current
                    // detail checks; picking 1 then queries with "2".
                    if (lastContentPosition == -1) {
                        // 首次加载列表更新费用统计
                        doQueryContentDetail(filterAttributeVo.getGoodsAndValId());
                    } else if (lastContentPosition != position) {
                        doQueryContentDetail(filterAttributeVo.getGoodsAndValId());
                    }
                    lastContentPosition = position;
                } else if (filterAttributeNameVo == mContentDetailVo) {
                    // 切换子条目的选中状态
                    filterAttributeNameVo.saleVo.get(position).setChecked(!filterAttributeNameVo.saleVo.get(position).isChecked());
                    StringBuffer stringBuffer = new StringBuffer();
                    int selectedCount = 0; // 获取选定的个数
                    for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : filterAttributeNameVo.saleVo) {
                        if (filterAttributeVo.isChecked()) {
                            // Entries are joined with a full-width comma, and the trailing one is
                            // cut off below. Example: with A, B and C listed and A and B checked,
                            // the text is "A，B". With all three checked it shows "全部"; with none
                            // checked it is null, so the hint appears.
                            stringBuffer.append(filterAttributeVo.getValue() + "，");
                            selectedCount++;
                        }
                    }
                    if (stringBuffer.length() > 0) {
                        // 全部选中时显示“全部”
                        if (selectedCount == filterAttributeNameVo.saleVo.size()) {
                            filterAttributeNameVo.viewHolder.selectName.setText("全部");
                        } else {
                            filterAttributeNameVo.viewHolder.selectName.setText(stringBuffer.substring(0, stringBuffer.length() - 1));
                        }
                    } else {
                        filterAttributeNameVo.viewHolder.selectName.setText(null);
                    }
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.nameIsChecked,
                            filterAttributeNameVo.saleVo);
                }
            }
        });
        // Toggles the row's expanded flag and tells the adapter. The icon switches to the up arrow
        // when the flag turns true and back to down when it turns false.
        filterAttributeNameVo.viewHolder.attrTitlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterAttributeNameVo.nameIsChecked) {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                filterAttributeNameVo.nameIsChecked = !filterAttributeNameVo.nameIsChecked;
                filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.nameIsChecked,
                        filterAttributeNameVo.saleVo);
            }
        });
    }

    /**
     * Shows the detail section, copies the list for the type, and sets the row title. Any id other
     * than "1" gets the number title, but only "1" and "2" put entries into the list.
     */
    private void doQueryContentDetail(String contentType) {
        mContentDetailMainView.setVisibility(View.VISIBLE);
        ArrayList<String> arrayList = new ArrayList<>();
        if (TextUtils.equals("1", contentType)) {
            arrayList.addAll(contractNames);
        } else if (TextUtils.equals("2", contentType)) {
            arrayList.addAll(contractNums);
        }
        String title = "1".equals(contentType) ? "合同项目" : "合同编号";
        mContentDetailVo.viewHolder.attrName.setText(title);
        mContentDetailVo.viewHolder.selectName.setText(null);
        // With no entries, the empty label is shown and the adapter is only notified. The
        // listeners bound earlier stay as they were.
        if (arrayList.size() == 0) {
            mContentDetailVo.viewHolder.mNullTv.setVisibility(View.VISIBLE);
            mContentDetailVo.saleVo.clear();
            mContentDetailAdapter.notifyDataSetChanged(mContentDetailVo.nameIsChecked, mContentDetailVo.saleVo);
        } else {
            mContentDetailVo.viewHolder.mNullTv.setVisibility(View.GONE);
            // The old entries are dropped, so checks from the previous type are lost. Each string
            // serves as both the label and the id.
            mContentDetailVo.saleVo.clear();
            for (String str : arrayList) {
                FilterPopupWindowByPie.FilterAttributeVo mFilterAttributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
                mFilterAttributeVo.setValue(str);
                mFilterAttributeVo.setGoodsAndValId(str);
                mContentDetailVo.saleVo.add(mFilterAttributeVo);
            }
            setFilterAttributeItem(mContentDetailAdapter, mContentDetailVo);
        }
    }

    /**
     * Example: a display 1080 px wide gives a width of 918. Height is the full display height
     * minus the status bar, or the full height if the status bar dimension is not found.
     */
    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        mWidth = (int) (outMetrics.widthPixels * 0.85);
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        mHeight = outMetrics.heightPixels - statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重置
            case R.id.filter_reset:
                mBeginTimeTv.setText(DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
                mEndTimeTv.setText(DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"));
                // 统计分类
                mContentVo = initRowView(contentView, R.id.contract_content, R.mipmap.sort_common_down, "统计类型");
                mContentAdapter = new FilterAttrsAdapterByPie(context);
                mContentVo.viewHolder.arrtGridListView.setNumColumns(2);
                setContent(mContentVo);
                setFilterAttributeItem(mContentAdapter, mContentVo);
                mContentVo.viewHolder.selectName.setText(null);
                // 费用统计
                mContentDetailVo = initRowView(contentView, R.id.contract_detail, R.mipmap.sort_common_down, "费用统计");
                // The new detail adapter is first bound when doQueryContentDetail next finds a
                // non-empty list.
                mContentDetailAdapter = new FilterAttrsAdapterByPie(context);
                mContentDetailMainView.setVisibility(View.GONE);
                mContentDetailVo.viewHolder.selectName.setText(null);
                lastContentPosition = -1;
                break;
            // 确定
            case R.id.filter_sure:
                // 处理起始时间比较
                int judgeDay = DateUtils.judgeDay(mBeginTimeTv.getText().toString(), mEndTimeTv.getText().toString());
                if (judgeDay == -1) {
                    App.showToast("开始时间必须小于结束时间");
                    return;
                }

                // With no callback set, nothing is sent, but the popup still closes.
                if (callBack != null) {
                    req.startTime = mBeginTimeTv.getText().toString();
                    req.endTime = mEndTimeTv.getText().toString();
                    // Checked entries are sent when there are any; otherwise every listed entry is
                    // sent. Example: with A, B and C listed and only B checked, contractName is
                    // "'B'"; with none checked, it is "'A','B','C'". The other field is cleared
                    // each time, so only one filter is active.
                    if (lastContentPosition == 0) {
                        // 按合同项目
                        if (mContentDetailVo.saleVo.size() > 0) {
                            String reqContractContent = getReqContractContent();
                            req.contractNum = null;
                            if (!TextUtils.isEmpty(reqContractContent)) {
                                req.contractName = reqContractContent;
                            } else {
                                req.contractName = getReqContractContentNoAllSelected();
                            }
                        } else {
                            req.contractName = null;
                            req.contractNum = null;
                        }
                    } else if (lastContentPosition == 1) {
                        // 按合同编号
                        req.contractName = null;
                        if (mContentDetailVo.saleVo.size() > 0) {
                            String reqContractContent = getReqContractContent();
                            if (!TextUtils.isEmpty(reqContractContent)) {
                                req.contractNum = reqContractContent;
                            } else {
                                req.contractNum = getReqContractContentNoAllSelected();
                            }
                        } else {
                            req.contractNum = null;
                        }
                    } else if (lastContentPosition == -1) {
                        req.contractName = null;
                        req.contractNum = null;
                    }
                    callBack.callBack(req);
                }
                dismiss();
                break;
        }
    }

    /**
     * Returns null when nothing is checked, which TextUtils.isEmpty treats as empty. That null is
     * what routes the caller to the all-entries fallback.
     */
    private String getReqContractContent() {
        StringBuffer stringBuffer = new StringBuffer();
        for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mContentDetailVo.saleVo) {
            if (filterAttributeVo.isChecked()) {
                stringBuffer.append("'" + filterAttributeVo.getValue() + "',");
            }
        }
        if (stringBuffer.length() > 0) {
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        return null;
    }

    /**
     * Ignores the checked flags and quotes every entry. Returns null only for an empty list, which
     * the confirm handler never passes here.
     */
    private String getReqContractContentNoAllSelected() {
        StringBuffer stringBuffer = new StringBuffer();
        for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mContentDetailVo.saleVo) {
            stringBuffer.append("'" + filterAttributeVo.getValue() + "',");
        }
        if (stringBuffer.length() > 0) {
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        return null;
    }

    @Override
    public void onDismiss() {
        // Returns the host window to full opacity whenever the popup closes, including on a touch
        // outside it.
        if (context != null) {
            setBackgroundAlpha(context, 1f);
        }

    }

    /**
     * An alpha of exactly 1 clears the dim flag; any other value sets it. The attributes must be
     * written back for the change to apply.
     */
    public void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    /**
     * One instance per date field. Its dialog is created on the first click and reused after that.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;
        private FilterTimeDialog mDialog;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            // The first three '-' separated parts of this string seed the dialog when it is first
            // created. The setValue call below then overrides them with the field's current date.
            String todayAdd12Year = DateUtils.getTodayAdd12Year();
            String[] today = todayAdd12Year.split("-");
            int year = Integer.parseInt(today[0]);
            int month = Integer.parseInt(today[1]);
            int dayOfMonth = Integer.parseInt(today[2]);

            if (mDialog == null) {
                mDialog = new FilterTimeDialog(context, year, month, dayOfMonth);
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                // The title comes from the tag set in initData.
                mDialog.setTitle((String) (mView.getTag()));
                mDialog.setCallback(new FilterTimeDialog.Callback() {
                    @Override
                    public void onLeftButtonClick(int year, int month, int dayOfMonth) {
                    }

                    @Override
                    public void onRightButtonClick(int year, int month, int dayOfMonth) {
                        // Calendar months are zero-based while the dialog reports them from one,
                        // hence month - 1. For example, month 3 from the dialog becomes Calendar
                        // value 2.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        String dateStr = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                        mView.setText(dateStr);
                    }
                });
            }
            // The field text must hold three '-' separated integers; otherwise parseInt or the
            // array access throws.
            String timeStr = mView.getText().toString();
            String[] days = timeStr.split("-");
            int year1 = Integer.parseInt(days[0]);
            int month1 = Integer.parseInt(days[1]);
            int dayOfMonth1 = Integer.parseInt(days[2]);
            mDialog.setValue(year1, month1, dayOfMonth1);
            mDialog.show();
        }
    }

    public static class FilterAttributeVo {
        private String goods;
        private String goodsAndValId;
        private String value; // 属性的文字
        private boolean isChecked;
    }

    /**
     * Holds one row's state: its views, its entries and whether it is expanded. The click handlers
     * read and change this shared state.
     */
    public class FilterAttributeNameVo {
        private ViewHolder viewHolder;
        private String nameId;
        private String name; // 属性名字
        private String saleAttr;
        private boolean nameIsChecked = false;

        private List<FilterPopupWindowByPie.FilterAttributeVo> saleVo = new ArrayList<>();

        public FilterAttributeNameVo(View view) {
            viewHolder = new ViewHolder(view);
        }
    }

    /**
     * Looks up the views of one filter row by fixed ids, so every row layout must contain all of
     * them.
     */
    public static class ViewHolder {
        // 属性列表的名字
        public TextView attrName;
        // 展开/收缩符号
        public ImageView attrImg;
        // 显示每个属性的选中的名字
        public TextView selectName;
        // 展开列表的标题行
        private View attrTitlBar;
        // 显示选中属性值的grid
        public NoScrollGridview arrtGridListView;
        /**
         * Label that doQueryContentDetail shows when a type has no entries.
         */
        public TextView mNullTv;

        public ViewHolder(View view) {

            attrTitlBar = view.findViewById(R.id.attr_list_title);
            attrName = view.findViewById(R.id.attr_list_name);
            selectName = view.findViewById(R.id.select_item_name);
            attrImg = view.findViewById(R.id.attr_list_img);
            arrtGridListView = view.findViewById(R.id.attr_list_grid);
            // A transparent selector so grid items show no pressed highlight from the grid itself.
            arrtGridListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mNullTv = view.findViewById(R.id.select_item_null_list);
        }
    }

}
