/*
 * Shows a full-height side popup, 85% of the screen wide, that collects the filter for a group
 * income chart request: request source, approval status, a begin/end date pair and a grouping
 * type. When the grouping type "GROUP" is picked, a multi-select list of groups built from the
 * constructor's list appears. Each option section is a ViewHolder over a grid of FilterAttributeVo
 * items, and a single-choice section keeps its chosen id in its detail TextView's tag.
 * getIncomeReq reads those tags, the date texts and the checked groups back into a
 * GroupIncomeChartReq. That request is handed to OnCallBackRequest on confirm, or serialized and
 * posted through ServerApi.setOftenStatistics when the collect toggle is used.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.dranorex.finwork.widget.FilterTimeDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;

public class GroupIncomePop extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the request rebuilt by getIncomeReq when the confirm button is pressed; the popup
     * dismisses itself right after the call.
     */
    public interface OnCallBackRequest {
        void sureData(GroupIncomeChartReq req);
    }

    /**
     * Source of the group names (remark) and ids for the detail section; read only once in
     * initData, so later changes to this list are not shown.
     */
    private ArrayList<GetClassTypeRes.DataList> mGorupLists;
    private BaseActivity mAcitivity;
    /**
     * Set by setType and 0 unless set. Values 0 and 1 mark requests as "pie" statistics. Values 0,
     * 1 and 2 also pick the module name used when collecting; any other value assigns no module.
     */
    private int type;

    private View mContentView;
    /**
     * Filled by calWidthAndHeight before setWidth is called in initView.
     */
    private int mWidth;
    /**
     * The popup always takes the full height; only the width is computed.
     */
    private int mHeight=WindowManager.LayoutParams.MATCH_PARENT;
    /**
     * Option sections in display order: request source, approval status, grouping type, and the
     * group list that is shown only for the "GROUP" type.
     */
    private ViewHolder mPayHolder;
    private ViewHolder mApprovalHolder;
    private ViewHolder mTypeHolder;
    private ViewHolder mTypeDetailHolder;
    private CollectionHolder mCollectionHolder;


    /**
     * Date fields. Each carries its dialog title in its tag, and its text must be a yyyy-MM-dd
     * string for FilterTimeValueListener to parse it.
     */
    private TextView mBeginTimeTv;
    private TextView mEndTimeTv;

    private OnCallBackRequest callBackRequest;

    /**
     * Views are built first, then filled with options. gorupLists must not be null, because
     * initData calls size() on it.
     */
    public GroupIncomePop(BaseActivity activity, ArrayList<GetClassTypeRes.DataList> gorupLists) {
        mGorupLists = gorupLists;
        mAcitivity = activity;
        initView();
        initData();
    }

    public void setCallBackRequest(OnCallBackRequest callBackRequest) {
        this.callBackRequest = callBackRequest;
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initView() {
        mContentView = LayoutInflater.from(mAcitivity).inflate(R.layout.pop_group_income, null, false);

        mPayHolder = new ViewHolder(mContentView.findViewById(R.id.pay));
        mPayHolder.mNoDataTv.setText("没有收入统计数据");
        mPayHolder.mLoadDataTv.setText("正在加载收入统计数据");
        mPayHolder.mNameTv.setText("收入统计");
        mPayHolder.mErrorBtn.setText("请重试");


        mApprovalHolder = new ViewHolder(mContentView.findViewById(R.id.approval));
        mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mApprovalHolder.mNameTv.setText("审批进程");
        mApprovalHolder.mErrorBtn.setText("请重试");

        mBeginTimeTv = (TextView) mContentView.findViewById(R.id.begin_time);
        mBeginTimeTv.setTag("开始时间");
        mEndTimeTv = (TextView) mContentView.findViewById(R.id.end_time);
        mEndTimeTv.setTag("结束时间");

        mTypeHolder = new ViewHolder(mContentView.findViewById(R.id.type));
        mTypeHolder.mNoDataTv.setText("没有统计类型数据");
        mTypeHolder.mLoadDataTv.setText("正在加载统计类型数据");
        mTypeHolder.mNameTv.setText("统计类型");
        mTypeHolder.mErrorBtn.setText("请重试");


        mTypeDetailHolder = new ViewHolder(mContentView.findViewById(R.id.type_detail));
        mTypeDetailHolder.mNameTv.setText("按部门");
        mTypeDetailHolder.mNoDataTv.setText("没有部门数据");
        mTypeDetailHolder.mLoadDataTv.setText("正在加载部门数据");
        mTypeDetailHolder.mErrorBtn.setText("请重试");
        // Starts hidden. handleSelectItem shows it only when the grouping type "GROUP" is
        // selected.
        mTypeDetailHolder.mMainV.setVisibility(View.GONE);

        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);

        // The width has to be computed before setWidth. The height stays MATCH_PARENT.
        setContentView(mContentView);
        calWidthAndHeight(mAcitivity);

        setWidth(mWidth);
        setHeight(mHeight);
        // A transparent drawable gives the popup a background to draw on. The popup is focusable,
        // so it takes key and touch input while shown.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Only the width is derived, e.g. a 1080 px wide display gives (int)(1080 * 0.85) = 918
        // px.
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    private void initData() {
        // 开始时间结束时间
        new FilterTimeValueListener(mBeginTimeTv);
        new FilterTimeValueListener(mEndTimeTv);

        // Users whose authtype contains "06" get the third request source "DEPART". Everyone else
        // gets only APPLY and APPROVAL.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            initViewHolderData(new String[]{"我申请的", "我审批的", "本企业"}, new String[]{"APPLY", "APPROVAL", "DEPART"}, false, mPayHolder);
        } else {
            initViewHolderData(new String[]{"我申请的", "我审批的"}, new String[]{"APPLY", "APPROVAL"}, false, mPayHolder);
        }


        initViewHolderData(new String[]{"全部", "已确认", "已驳回", "执行中"}, new String[]{"ALL", "PASSED", "NOTPASSED", "UNFINISHED"}, false, mApprovalHolder);
        // The approval section always shows its expand/collapse button.
        mApprovalHolder.isHideUpOrDown(false);
        initViewHolderData(new String[]{"全部部门", "部门前10", "按部门"}, new String[]{"ALLGROUP", "GROUP10", "GROUP"}, false, mTypeHolder);


        // Parallel arrays, so index i of names and ids refers to the same group.
        int size = mGorupLists.size();
        String[] names = new String[size];
        String[] ids = new String[mGorupLists.size()];
        for (int i = 0; i < size; i++) {
            GetClassTypeRes.DataList type = mGorupLists.get(i);
            names[i] = type.remark;
            ids[i] = type.id;
        }
        // The group section allows several checked items, and its expand button is hidden when
        // there are three groups or fewer.
        mTypeDetailHolder.isCanMutil = true;
        mTypeDetailHolder.isHideUpOrDown(size <= 3);
        initViewHolderData(names, ids, false, mTypeDetailHolder);

    }

    /**
     * Only updates the label and icon. The server is contacted only through the collect click.
     */
    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }

    /**
     * Pushes an existing request back into the views. Each single-choice section is cleared, then
     * the option whose id equals the request field is checked, with its text in mDetailTv and its
     * id in the tag. A request value that matches no option leaves that section with nothing
     * selected.
     */
    public void initDefalutData(GroupIncomeChartReq req) {
        //pay
        mPayHolder.lastIndex = -1;
        mPayHolder.mDetailTv.setText(null);
        mPayHolder.mDetailTv.setTag(null);
        int count = mPayHolder.lists.size();
        for (int i = 0; i < count; i++) {
            FilterAttributeVo attributeVo = mPayHolder.lists.get(i);
            // A requestSource that matches no option leaves every option unchecked, with the
            // text and tag cleared.
            if (TextUtils.equals(req.requestSource, attributeVo.getGoodsAndValId())) {
                attributeVo.setChecked(true);

                mPayHolder.lastIndex = i;
                mPayHolder.mDetailTv.setText(attributeVo.getValue());
                mPayHolder.mDetailTv.setTag(attributeVo.getGoodsAndValId());
            } else {
                attributeVo.setChecked(false);
            }
        }
        // Passing isOpen keeps the section's current expanded or collapsed state while the grid
        // redraws.
        mPayHolder.adapter.notifyDataSetChanged(mPayHolder.isOpen, mPayHolder.lists);

        // Approval
        mApprovalHolder.lastIndex = -1;
        mApprovalHolder.mDetailTv.setText(null);
        mApprovalHolder.mDetailTv.setTag(null);
        count = mApprovalHolder.lists.size();
        for (int i = 0; i < count; i++) {
            FilterAttributeVo attributeVo = mApprovalHolder.lists.get(i);
            if (TextUtils.equals(req.procStatus, attributeVo.getGoodsAndValId())) {
                attributeVo.setChecked(true);

                mApprovalHolder.lastIndex = i;
                mApprovalHolder.mDetailTv.setText(attributeVo.getValue());
                mApprovalHolder.mDetailTv.setTag(attributeVo.getGoodsAndValId());
            } else {
                attributeVo.setChecked(false);
            }
        }
        mApprovalHolder.adapter.notifyDataSetChanged(mApprovalHolder.isOpen, mApprovalHolder.lists);


        // time
        mBeginTimeTv.setText(req.startDate);
        mEndTimeTv.setText(req.endDate);


        // Grade maps to a type option: empty or null gives "GROUP10", "0" gives "ALLGROUP" and "1"
        // gives "GROUP". Any other grade leaves detailReq null, and no type option is checked.
        String detailReq = null;
        if (TextUtils.isEmpty(req.grade)) {
            detailReq = "GROUP10";
        } else if (TextUtils.equals(req.grade, "0")) {
            detailReq = "ALLGROUP";
        } else if (TextUtils.equals(req.grade, "1")) {
            detailReq = "GROUP";
        }

        count = mTypeHolder.lists.size();
        for (int i = 0; i < count; i++) {
            FilterAttributeVo attributeVo = mTypeHolder.lists.get(i);
            if (TextUtils.equals(attributeVo.getGoodsAndValId(), detailReq)) {
                attributeVo.setChecked(true);

                mTypeHolder.lastIndex = i;
                mTypeHolder.mDetailTv.setText(attributeVo.getValue());
                mTypeHolder.mDetailTv.setTag(attributeVo.getGoodsAndValId());

                // Toggles the group section's visibility for the matched type. For "GROUP" it also
                // unchecks every group, before the groups are restored below.
                handleSelectItem(mTypeHolder, attributeVo);
            } else {
                attributeVo.setChecked(false);
            }
        }
        mTypeHolder.adapter.notifyDataSetChanged();


        // This part runs only when the group section is visible, which the type loop above
        // guarantees when grade is "1".
        if (mTypeDetailHolder.mMainV.getVisibility() == View.VISIBLE) {
            mTypeDetailHolder.mDetailTv.setText(null);

            for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                FilterAttributeVo attributeVo = mTypeDetailHolder.lists.get(i);
                attributeVo.setChecked(false);
            }
            mTypeDetailHolder.adapter.notifyDataSetChanged();


            // An empty list, or either marker token that getIncomeReq writes for the
            // ALLGROUP/empty-GROUP and GROUP10 cases, leaves every group unchecked and the text
            // empty.
            if (req.classTypeDetails == null || req.classTypeDetails.size() == 0)
                return;
            if (req.classTypeDetails.contains("QUxM"))
                return;
            if (req.classTypeDetails.contains("VE9QMTA="))
                return;

            if (mTypeDetailHolder.mMainV.getVisibility() != View.VISIBLE)
                return;

            // Checks groups in the order of classTypeDetails and joins their names with commas,
            // e.g. ids ["7","3"] give "Name7,Name3". Ids with no matching group are skipped.
            StringBuffer buffer = new StringBuffer();
            for (String attr : req.classTypeDetails) {
                for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                    FilterAttributeVo attributeVo = mTypeDetailHolder.lists.get(i);
                    if (TextUtils.equals(attr, attributeVo.getGoodsAndValId())) {
                        attributeVo.setChecked(true);

                        if (TextUtils.isEmpty(buffer)) {
                            buffer.append(attributeVo.getValue());
                        } else {
                            buffer.append("," + attributeVo.getValue());
                        }
                        break;
                    }
                }
            }
            mTypeDetailHolder.mDetailTv.setText(buffer.toString());
            mTypeDetailHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks only the group whose id equals id and unchecks all others; no match leaves the text
     * empty. It neither refreshes the adapter nor changes the section's visibility, so the grid
     * shows the new state only on its next redraw.
     */
    public void selectContent(String id) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
            FilterAttributeVo attributeVo = mTypeDetailHolder.lists.get(i);
            if (TextUtils.equals(id, attributeVo.getGoodsAndValId())) {
                attributeVo.setChecked(true);
                buffer.append(attributeVo.getValue());
            } else {
                attributeVo.setChecked(false);
            }
        }
        mTypeDetailHolder.mDetailTv.setText(buffer.toString());
    }

    /**
     * One option section: a titled grid with loading, empty and retry views, an expand/collapse
     * button, and the selected-text line shown beside the title.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

        /**
         * Replaced wholesale by initViewHolderData, so any earlier check state is lost when a
         * section is filled again.
         */
        private ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        /**
         * Index of the current single-choice selection, or -1 for none. Tapping the same index
         * again is ignored.
         */
        private int lastIndex = -1;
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

        /**
         * True only for the group section. It switches item taps from single-choice to
         * toggle-many.
         */
        private boolean isCanMutil;

        private FilterAttrsAdapterByPie adapter;
        /**
         * Expanded or collapsed state; it is passed to the adapter with the list whenever the grid
         * is redrawn.
         */
        private boolean isOpen;
        private boolean isTwoAvg;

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


        /**
         * Only true changes the grid, to two columns. Passing false does not restore the old
         * column count.
         */
        public void setTwoAvg(boolean v) {
            isTwoAvg = v;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean b) {
            mUpOrDownBtn.setVisibility(b ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {

            if (v == mUpOrDownBtn) {
                // Flips the expansion and redraws. The arrow's enabled state is the inverse of
                // isOpen, so its drawable can show the direction.
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);

            }
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterAttributeVo attributeVo = lists.get(position);

            // Single choice: a tap on the selected item returns early, so a selection cannot be
            // cleared by tapping. A new tap checks the item, copies its text and id into
            // mDetailTv, and unchecks every other item.
            if (!isCanMutil) {
                if (lastIndex == position)
                    return;
                lastIndex = position;
                attributeVo.setChecked(!attributeVo.isChecked());
                if (attributeVo.isChecked()) {
                    mDetailTv.setText(attributeVo.getValue());
                    mDetailTv.setTag(attributeVo.getGoodsAndValId());
                }
                FilterAttributeVo filterAttributeVo;

                for (int i = 0; i < lists.size(); i++) {
                    filterAttributeVo = lists.get(i);
                    if (position != i)
                        filterAttributeVo.setChecked(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Multi choice: toggles the tapped item, then rebuilds the text from all checked
                // items in list order. For example, with A, B, C where A and C are checked, the
                // text is "A,C"; with none checked, the text is null.
                attributeVo.setChecked(!attributeVo.isChecked());
                adapter.notifyDataSetChanged();
                FilterAttributeVo filterAttributeVo;
                String str = null;
                for (int i = 0; i < lists.size(); i++) {
                    filterAttributeVo = lists.get(i);
                    if (TextUtils.isEmpty(str)) {
                        if (filterAttributeVo.isChecked())
                            str = filterAttributeVo.getValue();
                    } else {
                        if (filterAttributeVo.isChecked())
                            str = str + "," + filterAttributeVo.getValue();
                    }
                }

                mDetailTv.setText(str);
            }
            // Only taps on the grouping-type section change anything here; for other sections
            // handleSelectItem does nothing.
            handleSelectItem(this, lists.get(position));
        }

    }

    /**
     * Any selection in the type section clears the group text. Selecting "GROUP" shows the group
     * section with every group unchecked, and any other type hides it.
     */
    public void handleSelectItem(ViewHolder viewHolder, FilterAttributeVo attributeVo) {
        if (mTypeHolder == viewHolder) {
            mTypeDetailHolder.mDetailTv.setText(null);
            if (TextUtils.equals("GROUP", attributeVo.getGoodsAndValId())) {

                mTypeDetailHolder.mMainV.setVisibility(View.VISIBLE);

                for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                    FilterAttributeVo vo = mTypeDetailHolder.lists.get(i);
                    vo.setChecked(false);
                }
                mTypeDetailHolder.adapter.notifyDataSetChanged();

            } else {
                mTypeDetailHolder.mMainV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset://重置
                // Reset builds a request with only grade "1". Source and approval are cleared, the
                // date texts are emptied, and the type becomes "GROUP" with no groups checked.
                GroupIncomeChartReq req = new GroupIncomeChartReq();
                req.grade = "1";
                initDefalutData(req);
                break;
            case R.id.filter_sure://确定
                // With no callback registered, confirm does nothing and the popup stays open.
                if (callBackRequest != null) {
                    GroupIncomeChartReq filterReq = getIncomeReq();
                    callBackRequest.sureData(filterReq);
                    dismiss();
                }
                break;

        }
    }

    /**
     * Builds the request from view state. Source and approval come from the detail tags, so a
     * section never selected yields null. The type section must have a selection, because its tag
     * is dereferenced with toString().
     */
    private GroupIncomeChartReq getIncomeReq() {
        GroupIncomeChartReq req = new GroupIncomeChartReq();
        req.requestSource = (String) mPayHolder.mDetailTv.getTag();
        req.procStatus = (String) mApprovalHolder.mDetailTv.getTag();

        req.startDate = mBeginTimeTv.getText().toString();
        req.endDate = mEndTimeTv.getText().toString();

        String detailTag = mTypeHolder.mDetailTv.getTag().toString();

        if ("ALLGROUP".equals(detailTag)) {
            req.classTypeDetails.add("QUxM");
            req.grade = "0";
        } else if ("GROUP10".equals(detailTag)) {
            req.classTypeDetails.add("VE9QMTA=");
            req.grade = null;
        } else {
            req.grade = "1";
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                FilterAttributeVo vo = mTypeDetailHolder.lists.get(i);
                if (vo.isChecked()) {
                    list.add(vo.getGoodsAndValId());
                }
            }

            if (list.size() == 0) {
                req.classTypeDetails.add("QUxM");
            } else {
                req.classTypeDetails.addAll(list);
            }
        }

        // Type 2 leaves statisticsType untouched.
        if (this.type == 0 || this.type == 1) {
            req.statisticsType = "pie";
        }

        return req;
    }

    /**
     * Builds one FilterAttributeVo per value, using the id at the same index, so valuesIds must be
     * at least as long as values. The new list replaces the holder's list and is redrawn with the
     * given expansion.
     */
    private void initViewHolderData(String[] values, String[] valuesIds, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            FilterAttributeVo attr = new FilterAttributeVo();
            attr.setValue(value);
            attr.setGoodsAndValId(valuesIds[i]);
            lists.add(attr);

        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = lists;
        holder.adapter.notifyDataSetChanged(isOpen, lists);

    }

    /**
     * Dims the activity window behind the popup. Exactly 1f removes the dim flag; any other value
     * sets the window alpha and adds FLAG_DIM_BEHIND.
     */
    public void setBackgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = mAcitivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            mAcitivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } else {
            mAcitivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    /**
     * Opens a date dialog for one date field. The constructor registers the listener on the view,
     * so creating it with new is enough to wire the field.
     */
    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;
        private FilterTimeDialog mDialog;

        private FilterTimeValueListener(TextView valueTv) {
            mView = valueTv;
            valueTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }
        /**
         * 选择日期对话框
         *
         */
        private void showTimeDialog() {
            // The last day of the current year seeds the dialog only when it is first created.
            // Each opening then overwrites it with the field's current text.
            String[] date = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd").split("-");

            // One dialog per field, created lazily and reused on later taps.
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(mAcitivity, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {
                    @Override
                    public void onRightButtonClick(int year, int month, int day) {

                        Calendar c = Calendar.getInstance();

                        c.set(Calendar.YEAR, year);
                        // Calendar months start at 0, while the dialog reports 1-based months.
                        c.set(Calendar.MONTH, month - 1);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        String dateString = FormatUtils.formatDate(c.getTime(), "yyyy-MM-dd");
                        mView.setText(dateString);

                        // The two fields stay linked. Picking the begin date rewrites the end date
                        // through getDifferentWithDateString with offset 11, and picking the end
                        // date rewrites the begin date with offset -11. Both results are
                        // normalized by standardDay3.
                        if (mBeginTimeTv == mView) {
                            String endDate = DateUtils.getDifferentWithDateString(dateString, 0, 11, 0);
                            endDate = DateUtils.standardDay3(endDate);
                            mEndTimeTv.setText(endDate);
                        } else {
                            String endDate = DateUtils.getDifferentWithDateString(dateString, 0, -11, 0);
                            endDate = DateUtils.standardDay3(endDate);
                            mBeginTimeTv.setText(endDate);
                        }
                    }

                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {

                    }
                });
            }

            // The field text must be three dash-separated integers such as yyyy-MM-dd. An empty or
            // differently formatted text makes parseInt or the array access throw.
            String[] time = mView.getText().toString().split("-");
            mDialog.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            mDialog.show();
        }
    }

    /**
     * Name dialog for a new collection entry, created on the first collect click and reused after
     * that.
     */
    private OftenStatisticsDialog dialog;

    private PromptDialog mPromptDialog;

    /**
     * Collect toggle row. It shows the collected or uncollected label and icon, and routes clicks
     * to handleCollection.
     */
    private class CollectionHolder implements View.OnClickListener {
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;

        /**
         * Mirrors the server-side state. The toggle flips it only after a successful
         * setOftenStatistics response.
         */
        private boolean isCollection;

        CollectionHolder(View view) {
            mNameTv = (CheckedTextView) view.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) view.findViewById(R.id.img_collect);
            mClickMainV = view.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        public void setCollection(boolean collection) {
            isCollection = collection;
            setCollectionState(collection);
        }

        private void setCollectionState(boolean isCollection){
            if (isCollection){
                mNameTv.setText("已收藏");
                iconeIv.setImageResource(R.mipmap.ic_collection);
            }else{
                mNameTv.setText("收藏");
                iconeIv.setImageResource(R.mipmap.ic_uncollection);
            }
        }

        @Override
        public void onClick(View v) {
            handleCollection();
        }
    }

    /**
     * If not collected, asks for a name, and the entered name is passed to setOftenStatistics. If
     * already collected, asks for confirmation and then calls setOftenStatistics with null.
     */
    private void handleCollection() {
        if (!mCollectionHolder.isCollection) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mAcitivity);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void getOftenStatisticsName(String text) {
                        setOftenStatistics(text);
                    }

                });
            }
            dialog.show();
        } else {
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * The prompt dialog is reused, but its texts and callback are set again on every call.
     */
    private void showDoAddProcessDialog(String text) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAcitivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(text);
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
     * Sends the current filter as a collection change. statisticsOnOff is "1" to collect and "0"
     * to cancel, chosen from the current state. The serialized request goes into information; if
     * toJson throws, information is left unset and the request is still sent.
     */
    private void setOftenStatistics(String text) {
        GroupIncomeChartReq req = getIncomeReq();

        SetOftenStatisticsReq reqHttp = new SetOftenStatisticsReq();
        reqHttp.machine = "android";
        reqHttp.statisticsOnOff = mCollectionHolder.isCollection ? "0" : "1";
        // Types 0 and 1 force "pie" on this copy of the request. Each type 0 to 2 picks its own
        // module name.
        switch (type) {
            case 0:
                req.statisticsType = "pie";
                reqHttp.module = "queryGroupIncomeChartData-1";
                break;
            case 1:
                req.statisticsType = "pie";
                reqHttp.module = "queryGroupIncomeChartData-2";
                break;
            case 2:
                reqHttp.module = "queryGroupIncomeChartData-3";
                break;
        }

        try {
            reqHttp.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a name, the explanation is a summary of the visible choices:
        // "source,approval,begin~end,type". For grade "1" this is followed by ":" and either a
        // fixed word for the marker token, the checked group names such as ":G1,G2", or a fixed
        // word when none is checked.
        if (TextUtils.isEmpty(text)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(mPayHolder.mDetailTv.getText());
            buffer.append(",");
            buffer.append(mApprovalHolder.mDetailTv.getText());
            buffer.append(",");
            buffer.append(mBeginTimeTv.getText().toString() + "~" + mEndTimeTv.getText().toString());
            buffer.append(",");
            buffer.append(mTypeHolder.mDetailTv.getText());

            if (TextUtils.equals(req.grade, "1")) {
                if (req.classTypeDetails.contains("QUxM")) {
                    buffer.append(":");
                    buffer.append("全部");
                } else {
                    String str = null;
                    for (FilterAttributeVo attributeVo : mTypeDetailHolder.lists) {
                        if (attributeVo.isChecked()) {
                            if (TextUtils.isEmpty(str)) {
                                str = attributeVo.getValue();
                            } else {
                                str += "," + attributeVo.getValue();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(str)) {
                        buffer.append(":");
                        buffer.append(str);
                    } else {
                        buffer.append(":");
                        buffer.append("空");
                    }
                }
            }
            reqHttp.explain = buffer.toString();
        } else {
            reqHttp.explain = text;
        }

        // On success, shows a toast matching the action taken and flips the collected state. On
        // failure, shows the server's error message and leaves the state unchanged.
        ServerApi.setOftenStatistics(mAcitivity.getHttpClient(), reqHttp, new ServerListener() {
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

        });
    }

}
