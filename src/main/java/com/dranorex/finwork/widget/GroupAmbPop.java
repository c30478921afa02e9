/*
 * Builds a popup filter panel, 85% of the screen wide and full height. In it the user picks a
 * request source, an approval status, a date range, a salary option and a department statistics
 * type, and can narrow the type to chosen departments. Each option group is a ViewHolder whose
 * grid adapter shows FilterAttributeVo items, and the chosen item's label and id are kept as the
 * text and tag of that holder's detail TextView. onClick and setOftenStatistics read those texts
 * and tags back into a GetProjectCountDataReq, while initDefalutData pushes a request back into
 * the checked states. A collection row saves or removes the current filter as a favourite through
 * a network call whose reply arrives in onCompleted.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 按部门：搜索弹出框
 */

public class GroupAmbPop extends PopupWindow implements View.OnClickListener, ServerListener {

    /**
     * Height always fills the parent; the width is computed in calWidthAndHeight before setWidth
     * is called in initView.
     */
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mWidth;

    private View mContentView;
    private CollectionHolder mCollectionHolder;
    private ViewHolder mPayHolder;
    private ViewHolder mApprovalHolder;
    private ViewHolder mOtherConHolder;
    private ViewHolder mTypeHolder;
    /**
     * The department detail section stays hidden until the type holder's "按部门" item is chosen, and
     * only handleSelectItem fills its list.
     */
    private ViewHolder mTypeDetailHolder;
    private TextView mBeginTimeTv;
    private TextView mEndTimeTv;
    /**
     * Department groups from the constructor. handleSelectItem turns each entry's remark, id and
     * projectLists into one selectable detail item.
     */
    private ArrayList<GetClassTypeRes.DataList> mGorupLists;
    private BaseActivity mAcitivity;
    /**
     * The confirm button delivers its request and dismisses the popup only when this listener has
     * been set.
     */
    private OnCallBackRequest callBackRequest;

    public interface OnCallBackRequest {
        void sureData(GetProjectCountDataReq req);
    }

    public void setCallBackRequest(OnCallBackRequest callBackRequest) {
        this.callBackRequest = callBackRequest;
    }

    /**
     * In setOftenStatistics, 0, 1 and 2 pick the module suffixes -4, -5 and -6, and any value
     * below 2 also marks the request as "pie"; other values leave module unset.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Works only after construction, because mCollectionHolder is created in initView; it updates
     * both the stored flag and the row's label and icon.
     */
    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }

    /**
     * 按部门统计所需参数的弹出框
     */
    public GroupAmbPop(BaseActivity activity, ArrayList<GetClassTypeRes.DataList> gorupLists) {
        // The activity must be stored before initView runs, since inflation and every holder's
        // adapter use it.
        mGorupLists = gorupLists;
        mAcitivity = activity;
        // initView must run before initData, because initData fills the holders that initView
        // creates.
        initView();
        initData();
    }

    private void initView() {
        // Inflated with a null parent, so the popup's size comes from the explicit setWidth and
        // setHeight calls below rather than from the layout root.
        mContentView = LayoutInflater.from(mAcitivity).inflate(R.layout.pop_group_amb, null, false);

        // Each holder wraps one included section of the layout and gets its own no-data, loading,
        // title and retry texts.
        mPayHolder = new ViewHolder(mContentView.findViewById(R.id.pay));
        mPayHolder.mNoDataTv.setText("没有费用统计数据");
        mPayHolder.mLoadDataTv.setText("正在加载费用统计数据");
        mPayHolder.mNameTv.setText("费用统计");
        mPayHolder.mErrorBtn.setText("请重试");

        mApprovalHolder = new ViewHolder(mContentView.findViewById(R.id.approval));
        mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mApprovalHolder.mNameTv.setText("审批进程");
        mApprovalHolder.mErrorBtn.setText("请重试");

        mBeginTimeTv = (TextView) mContentView.findViewById(R.id.begin_time);
        mEndTimeTv = (TextView) mContentView.findViewById(R.id.end_time);

        mOtherConHolder = new ViewHolder(mContentView.findViewById(R.id.other_condition));
        mOtherConHolder.mNoDataTv.setText("没有其他条件数据");
        mOtherConHolder.mLoadDataTv.setText("正在加载其他条件数据");
        mOtherConHolder.mNameTv.setText("其他条件");
        mOtherConHolder.mErrorBtn.setText("请重试");

        mTypeHolder = new ViewHolder(mContentView.findViewById(R.id.type));
        mTypeHolder.mNoDataTv.setText("没有统计类型数据");
        mTypeHolder.mLoadDataTv.setText("正在加载统计类型数据");
        mTypeHolder.mNameTv.setText("统计类型");
        mTypeHolder.mErrorBtn.setText("请重试");

        mTypeDetailHolder = new ViewHolder(mContentView.findViewById(R.id.type_detail));
        // This section is hidden at start; handleSelectItem shows it only after "按部门" is selected.
        mTypeDetailHolder.mMainV.setVisibility(View.GONE);

        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);

        setContentView(mContentView);
        calWidthAndHeight(mAcitivity);
        setWidth(mWidth);
        setHeight(mHeight);
        // A transparent ColorDrawable (colour 0) gives the window a background without painting
        // anything over the layout.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(false);

    }

    /**
     * Takes the default display's pixel width and keeps 85% of it, truncated by the int cast. For
     * example, 720 px becomes 612 and 1080 px becomes 918. The height is left as MATCH_PARENT.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = (int) (dm.widthPixels * 0.85);
    }

    private void initData() {
        // Each listener registers itself on its TextView in its constructor, so the instances need
        // not be kept in a field.
        new FilterTimeValueListener(mBeginTimeTv);
        new FilterTimeValueListener(mEndTimeTv);
        // The "本企业"/"DEPART" option is offered only when CommonUtils.hasAuthtype reports code "06"
        // for the session user's authtype.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            initViewHolderData(new String[]{"我申请的", "我审批的", "本企业"}, new String[]{"APPLY", "APPROVAL", "DEPART"}, false, mPayHolder);
        } else {
            initViewHolderData(new String[]{"我申请的", "我审批的"}, new String[]{"APPLY", "APPROVAL"}, false, mPayHolder);
        }

        // Labels and ids are parallel arrays, so "已付款" carries the id "PASSED". The approval
        // section always shows its expand toggle.
        initViewHolderData(new String[]{"全部", "已付款", "拒付款", "待付款"}, new String[]{"ALL", "PASSED", "NOTPASSED", "UNFINISHED"}, false, mApprovalHolder);
        mApprovalHolder.isHideUpOrDown(false);
        initViewHolderData(new String[]{"全部", "只统计工资", "不统计工资"}, new String[]{"ALL", "INCLUDE", "NOINCLUDE"}, false, mOtherConHolder);
        // All three type items share the id "GROUP", so their tag cannot tell them apart. onClick
        // and setOftenStatistics tell them apart by comparing the detail label text instead.
        initViewHolderData(new String[]{"全部部门", "部门前10", "按部门"}, new String[]{"GROUP", "GROUP", "GROUP"}, false, mTypeHolder);
    }


    /**
     * Brings the panel in line with a request. For the pay, approval and other-condition holders,
     * it checks the item whose id equals the matching request field. It stores that index as
     * lastIndex, so tapping the same item again is ignored, and copies the item's label and id
     * into the detail text and tag. A field that matches no id leaves every item unchecked and the
     * detail text untouched. For example, procStatus "PASSED" checks approval index 1, "已付款".
     */
    public void initDefalutData(GetProjectCountDataReq req) {
        for (int i = 0; i < mPayHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mPayHolder.lists.get(i);
            if (TextUtils.equals(req.requestSource, filterAttributeVo.getGoodsAndValId())) {
                filterAttributeVo.setChecked(true);
                mPayHolder.lastIndex = i;
                mPayHolder.mDetailTv.setText(filterAttributeVo.getValue());
                mPayHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
            } else {
                filterAttributeVo.setChecked(false);
            }
        }
        // The adapter is refreshed with the holder's current isOpen, so the expanded or collapsed
        // state is kept.
        mPayHolder.adapter.notifyDataSetChanged(mPayHolder.isOpen, mPayHolder.lists);

        for (int i = 0; i < mApprovalHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mApprovalHolder.lists.get(i);
            if (TextUtils.equals(req.procStatus, filterAttributeVo.getGoodsAndValId())) {
                filterAttributeVo.setChecked(true);
                mApprovalHolder.lastIndex = i;
                mApprovalHolder.mDetailTv.setText(filterAttributeVo.getValue());
                mApprovalHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
            } else {
                filterAttributeVo.setChecked(false);
            }
        }
        mApprovalHolder.adapter.notifyDataSetChanged(mApprovalHolder.isOpen, mApprovalHolder.lists);

        // The dates are copied as plain text. They must be in yyyy-MM-dd form, because
        // showTimeDialog later splits them on "-" into three integers.
        mBeginTimeTv.setText(req.startDate);
        mEndTimeTv.setText(req.endDate);

        for (int i = 0; i < mOtherConHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mOtherConHolder.lists.get(i);
            if (TextUtils.equals(req.salaryOption, filterAttributeVo.getGoodsAndValId())) {
                filterAttributeVo.setChecked(true);
                mOtherConHolder.lastIndex = i;
                mOtherConHolder.mDetailTv.setText(filterAttributeVo.getValue());
                mOtherConHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
            } else {
                filterAttributeVo.setChecked(false);
            }
        }
        mOtherConHolder.adapter.notifyDataSetChanged(mOtherConHolder.isOpen, mOtherConHolder.lists);

        // The type items are all cleared first, then exactly one is chosen from grade. An empty
        // grade picks index 1 "部门前10", "0" picks index 0 "全部部门" and "1" picks index 2 "按部门".
        for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeHolder.lists) {
            filterAttributeVo.setChecked(false);
        }
        FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = null;
        if (TextUtils.isEmpty(req.grade)) {
            filterAttributeVo = mTypeHolder.lists.get(1);
            filterAttributeVo.setChecked(true);
            mTypeHolder.lastIndex = 1;
            mTypeHolder.adapter.notifyDataSetChanged(mTypeHolder.isOpen, mTypeHolder.lists);
        } else {
            //grade=0表示全部部门
            //grade=1表示按部门分类统计
            if (TextUtils.equals("0", req.grade)) {
                filterAttributeVo = mTypeHolder.lists.get(0);
                filterAttributeVo.setChecked(true);
                mTypeHolder.lastIndex = 0;
                mTypeHolder.adapter.notifyDataSetChanged(mTypeHolder.isOpen, mTypeHolder.lists);
            } else if (TextUtils.equals("1", req.grade)) {
                filterAttributeVo = mTypeHolder.lists.get(2);
                filterAttributeVo.setChecked(true);
                mTypeHolder.lastIndex = 2;
                mTypeHolder.adapter.notifyDataSetChanged(mTypeHolder.isOpen, mTypeHolder.lists);
            }
        }
        // Only the label is shown here; the type holder's tag is not changed.
        mTypeHolder.mDetailTv.setText(filterAttributeVo.getValue());

        // handleSelectItem rebuilds the department list with fresh, unchecked items, so it has to
        // run before the requested ids are matched against that list. An empty id list, or one
        // whose first id is "QUxM", clears the detail text instead.
        if (TextUtils.equals("1", req.grade)) {
            handleSelectItem(mTypeHolder, mTypeHolder.lists.get(2));
            if (req.classTypeDetailList.size() > 0 && !TextUtils.equals(req.classTypeDetailList.get(0), "QUxM")) {
                StringBuffer contents = new StringBuffer();
                for (String classTypeDetail : req.classTypeDetailList) {
                    // For each requested id, every department item with an equal id is checked and
                    // its label is appended with comma separators; ids with no match are skipped.
                    // For example, ids matching items labelled "A" and "C" give "A,C".
                    for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 : mTypeDetailHolder.lists) {
                        if (TextUtils.equals(filterAttributeVo1.getGoodsAndValId(), classTypeDetail)) {
                            filterAttributeVo1.setChecked(true);
                            if (TextUtils.isEmpty(contents)) {
                                contents.append(filterAttributeVo1.getValue());
                            } else {
                                contents.append("," + filterAttributeVo1.getValue());
                            }
                        }
                    }
                }
                mTypeDetailHolder.mDetailTv.setText(contents);
            } else {
                mTypeDetailHolder.mDetailTv.setText(null);
            }
            mTypeDetailHolder.adapter.notifyDataSetChanged(mTypeDetailHolder.isOpen, mTypeDetailHolder.lists);
        }
    }

    /**
     * Single-id department selection: only the item whose id equals the argument stays checked,
     * and every other item is unchecked. The detail text becomes that item's label, or empty when
     * nothing matches.
     */
    public void selectContents(String contents) {
        StringBuffer contentsStr = new StringBuffer();
        for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 : mTypeDetailHolder.lists) {
            if (TextUtils.equals(filterAttributeVo1.getGoodsAndValId(), contents)) {
                filterAttributeVo1.setChecked(true);
                contentsStr.append(filterAttributeVo1.getValue());
            } else {
                filterAttributeVo1.setChecked(false);
            }
        }
        mTypeDetailHolder.mDetailTv.setText(contentsStr);
    }

    /**
     * Called after every accepted item click and from initDefalutData, but it only reacts to the
     * type holder. On "按部门" it rebuilds the department list from mGorupLists, turns on
     * multi-select and shows the section, which drops any earlier checks. Any other type label
     * hides the section and clears its text.
     */
    public void handleSelectItem(ViewHolder holder, FilterPopupWindowByPie.FilterAttributeVo attributeVo) {
        //当选择按部门后，弹出所有的部门
        if (mTypeHolder == holder) {
            if (TextUtils.equals("按部门", attributeVo.getValue())) {
                mTypeDetailHolder.mNameTv.setText(attributeVo.getValue());

                // The arrays are sized to the group count, so index i keeps each department's
                // name, id and sub-data aligned.
                int count = mGorupLists.size();
                String[] names = new String[count];
                String[] ids = new String[count];
                Object[] objects = new Object[count];
                for (int i = 0; i < mGorupLists.size(); i++) {
                    GetClassTypeRes.DataList dataList = mGorupLists.get(i);
                    names[i] = dataList.remark;
                    ids[i] = dataList.id;
                    // Each item gets its own new ArrayList built from the group's projectLists
                    // rather than sharing the group's list object.
                    objects[i] = new ArrayList<>(dataList.projectLists);
                }
                mTypeDetailHolder.isCanMutil = true;
                initViewHolderData(names, ids, objects, mTypeDetailHolder.isOpen, mTypeDetailHolder);
                // The expand toggle is hidden for three or fewer departments; for example, 3 hides
                // it and 4 shows it.
                mTypeDetailHolder.isHideUpOrDown(count <= 3);
                mTypeDetailHolder.mMainV.setVisibility(View.VISIBLE);
            } else {
                mTypeDetailHolder.mMainV.setVisibility(View.GONE);
                mTypeDetailHolder.mDetailTv.setText(null);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // A new request is built on every click. The reset branch only refills the panel through
        // initDefalutData and never calls the listener.
        GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
        switch (view.getId()) {
            case R.id.filter_reset:
                //重置
                countDataReq.classType = "GROUP";
                countDataReq.procStatus = "PASSED";
                countDataReq.requestSource = "DEPART";
                // The start date is derived from today through DateUtils with an offset of -11 in
                // its middle argument, the same offset the time listener uses to keep the two
                // dates apart.
                countDataReq.startDate = DateUtils.getDifferentWithDate(new Date(), 0, -11, 0);
                countDataReq.endDate = DateUtils.getToday();
                countDataReq.granularity = "MONTH";
                // grade "1" together with "QUxM" makes initDefalutData select "按部门" and clear the
                // department text. salaryOption is not set, so no other-condition item matches;
                // all are unchecked and that holder's detail text and tag are left as they were.
                countDataReq.grade = "1";
                countDataReq.classTypeDetailList.add("QUxM");
                initDefalutData(countDataReq);
                break;
            case R.id.filter_sure:
                //确定
                countDataReq.classType = "GROUP";
                // Requires that an other-condition item has been chosen by a click or by
                // initDefalutData, so that the tag holds its id.
                countDataReq.salaryOption = mOtherConHolder.mDetailTv.getTag().toString();
                countDataReq.granularity = "MONTH";
                countDataReq.requestSource = (String) mPayHolder.mDetailTv.getTag();
                countDataReq.procStatus = (String) mApprovalHolder.mDetailTv.getTag();
                countDataReq.startDate = mBeginTimeTv.getText().toString();
                countDataReq.endDate = mEndTimeTv.getText().toString();
                // The type is decided by label text because all type ids are equal. "全部部门" sends
                // "QUxM" with grade "0", and "部门前10" sends "VE9QMTA=" without setting grade.
                // Anything else sends grade "1" with the checked department ids, or "QUxM" when
                // none are checked.
                if ("全部部门".equals(mTypeHolder.mDetailTv.getText())) {
                    countDataReq.classTypeDetailList.add("QUxM");
                    countDataReq.grade = "0";
                } else if ("部门前10".equals(mTypeHolder.mDetailTv.getText())) {
                    countDataReq.classTypeDetailList.add("VE9QMTA=");
                } else {
                    countDataReq.grade = "1";
                    for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeDetailHolder.lists) {
                        if (filterAttributeVo.isChecked()) {
                            countDataReq.classTypeDetailList.add(filterAttributeVo.getGoodsAndValId());
                        }
                    }
                    if (countDataReq.classTypeDetailList.size() == 0) {
                        countDataReq.classTypeDetailList.add("QUxM");
                    }
                }
                // Without a listener the built request is discarded and the popup stays open.
                if (callBackRequest != null) {
                    callBackRequest.sureData(countDataReq);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one item per name, pairing names[i] with ids[i], so ids must be at least as long as
     * names. It replaces the holder's list, makes the grid visible and refreshes the adapter with
     * the given open state; lastIndex is kept as it was.
     */
    private void initViewHolderData(String names[], String ids[], boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> temp = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
            filterAttributeVo.setValue(name);
            filterAttributeVo.setGoodsAndValId(ids[i]);
            temp.add(filterAttributeVo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = temp;
        holder.adapter.notifyDataSetChanged(isOpen, temp);
    }

    /**
     * Same as the two-array overload, but each item also carries subDatas[i], so all three arrays
     * must line up by index.
     */
    private void initViewHolderData(String names[], String ids[], Object subDatas[], boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> temp = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
            filterAttributeVo.setValue(name);
            filterAttributeVo.setGoodsAndValId(ids[i]);
            filterAttributeVo.setSubData(subDatas[i]);
            temp.add(filterAttributeVo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = temp;
        holder.adapter.notifyDataSetChanged(isOpen, temp);
    }

    /**
     * Sets the activity window's alpha. Only exactly 1 clears FLAG_DIM_BEHIND; any other value,
     * for example 0.5f, adds it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0~1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    /**
     * One instance per date field. Each one lazily creates and then reuses its own
     * FilterTimeDialog.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private FilterTimeDialog mDialog;
        private TextView mView;

        private FilterTimeValueListener(TextView tv) {
            mView = tv;
            tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            // The first-opening date comes from DateUtils.getCurrYearLast, formatted as yyyy-MM-dd
            // and split into year, month and day integers. On every opening, setValue below then
            // replaces it with the field's current text.
            String startDate[] = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd").split("-");
            if (null == mDialog) {
                mDialog = new FilterTimeDialog(mAcitivity, Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1]), Integer.parseInt(startDate[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                // The dialog title is the TextView's tag, which the shown code never sets, so it
                // comes from the layout.
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {
                    @Override
                    public void onRightButtonClick(int year, int month, int day) {
                        // Calendar months start at zero while the dialog's month starts at one, so
                        // month 3 from the dialog becomes Calendar index 2.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month - 1);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        String date = FormatUtils.formatDate(c.getTime(), "yyyy-MM-dd");
                        mView.setText(date);
                        //如果选择是对应开始时间的
                        if (mBeginTimeTv == mView) {
                            String endDate = DateUtils.standardDay3(DateUtils.getDifferentWithDateString(date, 0, 11, 0));
                            mEndTimeTv.setText(endDate);
                        } else {
                            String beginDate = DateUtils.standardDay3(DateUtils.getDifferentWithDateString(date, 0, -11, 0));
                            mBeginTimeTv.setText(beginDate);
                        }
                    }

                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {

                    }
                });
            }
            // The field text must split on "-" into three integer parts, or parseInt fails before
            // the dialog is shown.
            String[] startDateTemp = mView.getText().toString().split("-");
            mDialog.setValue(Integer.parseInt(startDateTemp[0]), Integer.parseInt(startDateTemp[1]), Integer.parseInt(startDateTemp[2]));
            mDialog.show();
        }
    }

    /**
     * Holds one option section. lists is what the adapter shows, lastIndex -1 means nothing is
     * chosen in single-select mode, isCanMutil switches to multi-select, and isOpen tracks whether
     * the grid is expanded.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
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
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        private boolean isOpen;
        private boolean isCanMutil;
        private boolean isTwoAvg;
        private int lastIndex = -1;

        ViewHolder(View mainV) {
            this.mMainV = mainV;
            mNoDataTv = (TextView) mainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) mainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) mainV.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) mainV.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) mainV.findViewById(R.id.name);
            mDetailTv = (TextView) mainV.findViewById(R.id.detail);
            // Long detail labels, such as joined department names, scroll as a marquee instead of
            // being cut off.
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) mainV.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) mainV.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) mainV.findViewById(R.id.error_btn);
            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);

            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            // A transparent selector removes the grey press highlight.
            mGv.setSelector(new ColorDrawable(0));//去掉灰色底
        }

        /**
         * Passing true switches the grid to two columns, while false leaves the current column
         * count unchanged.
         */
        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg)
                mGv.setNumColumns(2);
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The toggle flips isOpen and has the adapter redraw expanded or collapsed. The arrow
            // image's enabled state mirrors the collapsed state.
            if (view == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            // In single-select mode a tap on the already chosen index returns at once, so a choice
            // cannot be cleared by tapping it again and handleSelectItem is not rerun.
            FilterPopupWindowByPie.FilterAttributeVo attributeVo = lists.get(index);//获取点击项
            if (!isCanMutil) {
                if (lastIndex == index) {
                    return;
                }
                lastIndex = index;
                attributeVo.setChecked(!attributeVo.isChecked());
                if (attributeVo.isChecked()) {
                    mDetailTv.setText(attributeVo.getValue());//设置选中时的字段
                    mDetailTv.setTag(attributeVo.getGoodsAndValId());//设置id
                }
                // All other items are unchecked, so at most one stays selected.
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo attributeVo1 = lists.get(i);
                    if (index == i) {
                        continue;
                    }
                    attributeVo1.setChecked(false);//吧不是当前点击的状态改变为false
                }
                adapter.notifyDataSetChanged();
            } else {
                // Multi-select flips only the tapped item. The label is then rebuilt from every
                // checked item in list order, joined by commas; for example, checked items "A" and
                // "C" give "A,C", and none checked gives null text.
                attributeVo.setChecked(!attributeVo.isChecked());//选取为之前的相反状态
                adapter.notifyDataSetChanged();
                String contetns = null;
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 : lists) {
                    if (TextUtils.isEmpty(contetns)) {
                        if (filterAttributeVo1.isChecked()) {
                            contetns = filterAttributeVo1.getValue();
                        }
                    } else if (filterAttributeVo1.isChecked()) {
                        contetns += "," + filterAttributeVo1.getValue();
                    }
                }
                mDetailTv.setText(contetns);
            }

            // Runs after each accepted tap so that changing the type shows or hides the department
            // section.
            handleSelectItem(this, lists.get(index));
        }
    }

    /**
     * The favourite row. isCollection mirrors whether the current filter is saved, and onCompleted
     * flips it after a successful request.
     */
    private class CollectionHolder implements View.OnClickListener {

        private ImageView iconeIv;
        private CheckedTextView mNameTv;
        private View mClickMainV;
        private boolean isCollection;

        CollectionHolder(View mainV) {
            mNameTv = (CheckedTextView) mainV.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * Stores the flag and switches the label between "已收藏" and "收藏", with the matching icon.
         */
        public void setCollection(boolean isCollection) {
            this.isCollection = isCollection;

            setCollectionState(isCollection);
        }

        private void setCollectionState(boolean isCollection) {
            if (isCollection) {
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


    private OftenStatisticsDialog dialog;

    /**
     * When not yet collected, a naming dialog (created once and reused) passes the entered name to
     * setOftenStatistics. When already collected, a confirm prompt calls setOftenStatistics(null),
     * which removes the favourite.
     */
    private void handleCollection() {
        //收藏或取消收藏
        if (!mCollectionHolder.isCollection) {//添加收藏
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mAcitivity);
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
        } else {  //取消收藏
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * Created once and reused; the callback is replaced on every show, so only the latest
     * content's action runs.
     */
    protected PromptDialog mPromptDialog;

    private void showDoAddProcessDialog(String content) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAcitivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                setOftenStatistics(null);
            }
        });
        mPromptDialog.show();

    }

    /**
     * The success toast is chosen from the state before the flip, so an unsaved filter reports
     * "收藏成功" and then becomes collected. A failure shows the server message and leaves the state
     * unchanged.
     */
    @Override
    public void onCompleted(BaseResponse response) {
        if (response.isSuccess()) {
            if (!mCollectionHolder.isCollection) {
                App.showToast("收藏成功");
            } else {
                App.showToast("取消收藏成功");
            }
            mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
        } else {
            App.showToast(response.getErrMsg());
        }
    }

    /**
     * 保存或取消当前筛选条件的收藏
     */
    private void setOftenStatistics(String statisticsName) {
        // Builds the same request as the confirm button, with the same department rules, but
        // leaves salaryOption unset.
        GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
        countDataReq.classType = "GROUP";
        countDataReq.granularity = "MONTH";
        countDataReq.requestSource = (String) mPayHolder.mDetailTv.getTag();
        countDataReq.procStatus = (String) mApprovalHolder.mDetailTv.getTag();
        countDataReq.startDate = mBeginTimeTv.getText().toString();
        countDataReq.endDate = mEndTimeTv.getText().toString();
        if ("全部部门".equals(mTypeHolder.mDetailTv.getText())) {
            countDataReq.classTypeDetailList.add("QUxM");
            countDataReq.grade = "0";
        } else if ("部门前10".equals(mTypeHolder.mDetailTv.getText())) {
            countDataReq.classTypeDetailList.add("VE9QMTA=");
        } else {
            countDataReq.grade = "1";
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo : mTypeDetailHolder.lists) {
                if (filterAttributeVo.isChecked()) {
                    countDataReq.classTypeDetailList.add(filterAttributeVo.getGoodsAndValId());
                }
            }
            if (countDataReq.classTypeDetailList.size() == 0) {
                countDataReq.classTypeDetailList.add("QUxM");
            }

        }
        if (type < 2) {
            countDataReq.statisticsType = "pie";
        }
        SetOftenStatisticsReq statisticsReq = new SetOftenStatisticsReq();
        // If toJson throws, the stack trace is printed and information stays unset, but the
        // request is still sent.
        try {
            statisticsReq.information = countDataReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (type) {
            case 0:
                statisticsReq.module = "getProjectCountData-4";
                break;
            case 1:
                statisticsReq.module = "getProjectCountData-5";
                break;
            case 2:
                statisticsReq.module = "getProjectCountData-6";
                break;
            default:
                break;
        }
        statisticsReq.machine = "android";
        // "1" asks to add the favourite and "0" to remove it, chosen from the state before the
        // call.
        statisticsReq.statisticsOnOff = mCollectionHolder.isCollection ? "0" : "1";
        // A given name is used as the explanation. Otherwise a summary of the labels is built, for
        // example "我申请的,已付款,<start>至<end>,按部门" followed by the department labels with no
        // separator, or ":全部" when none are chosen.
        if (!TextUtils.isEmpty(statisticsName)) {
            statisticsReq.explain = statisticsName;
        } else {
            StringBuffer explainSb = new StringBuffer();
            explainSb.append(mPayHolder.mDetailTv.getText());
            explainSb.append(",");
            explainSb.append(mApprovalHolder.mDetailTv.getText());
            explainSb.append(",");
            explainSb.append(mBeginTimeTv.getText());
            explainSb.append("至");
            explainSb.append(mEndTimeTv.getText());
            explainSb.append(",");
            explainSb.append(mTypeHolder.mDetailTv.getText());
            if (TextUtils.equals(mTypeHolder.mDetailTv.getText(), "按部门")) {
                if (TextUtils.isEmpty(mTypeDetailHolder.mDetailTv.getText())) {
                    explainSb.append(":全部");
                } else {
                    explainSb.append(mTypeDetailHolder.mDetailTv.getText());
                }
            }
            statisticsReq.explain = explainSb.toString();
        }

        // This popup is passed as the listener, so the reply arrives in onCompleted, which flips
        // the collection state.
        NetworkTool.getInstance().generalServe60s(statisticsReq, mAcitivity.getDestoryModel(), this);

    }
}
