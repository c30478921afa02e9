/*
 * Builds a filter popup for a project list that offers four kinds of filter: a single-choice
 * project status grid, project workers and project heads picked in separate activities, and two
 * date ranges for planned start and planned end. On confirm it checks that each date range is
 * either complete or empty, copies the current choices into a new QueryProjectListReq and passes
 * it to the registered Callback. The head ids live in projectHeads, while the worker selection is
 * kept in both projectWorkerIds and mProjectWorkers. The status field remembers what setValues
 * last applied so that resetAll can return to it. The host activity receives the picker results
 * and feeds them back through setProjectHeadId and setProjectWorker.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.contact.MultiProjectHandoverWorkerActivity;
import com.dranorex.finwork.activity.contact.MultiSelectApplyListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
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
import java.util.List;

public class FilterPopWindowForAMBProject extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {
    /**
     * Request kinds for doQueryList: 2 opens the worker picker after the list loads, 4 refreshes
     * the worker label after a selection comes back.
     */
    private static final int ACTION_TYPE_FOR_START_APPROVAL_ACTIVITY = 2;
    private static final int ACTION_TYPE_FOR_APPROVAL = 4;
    private Context mContext;
    private View contentView;
    private int mWidth;
    /**
     * Height fills the parent; the width is computed later in calWidthAndHeight.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private FilterAttributeNameVo projectStatus;
    private Callback mCallback;
    /**
     * The worker and head rows hold only label views; their selectName tag is "ALL" whenever no
     * restriction applies.
     */
    private ViewHolderForAlc projectWorkerId;
    private ViewHolderForAlc projectHeadId;
    private TextView applyStartTime;
    private TextView applyEndTime;
    private TextView approvalStartTime;
    private TextView approvalEndTime;
    private TextView filterReset;
    private TextView filterSure;
    private BaseActivity mActivity;
    private FilterAttrsAdapterByAMBProject projectStatusAdapter;
    /**
     * Current worker selection; it is passed into the worker picker's launch intent and its size
     * is compared with the full server list to choose the label.
     */
    private QueryWorkerListRes mProjectWorkers = new QueryWorkerListRes();
    /**
     * Used only as a holder for the selected head ids, which go to the head picker and are copied
     * into the request built by setDataback.
     */
    private QueryProjectListReq projectHeads = new QueryProjectListReq();

    /**
     * Null until setValues runs; resetAll hands it to resetValues, which does nothing while it is
     * empty.
     */
    private String status;

    /**
     * Worker ids sent in the request; filled by setProjectWorker and setValues and emptied by
     * resetAll.
     */
    private List<String> projectWorkerIds = new ArrayList<String>();

    public interface Callback {
        void onSureButtonClick(QueryProjectListReq req);
    }

    /**
     * initView must come first because initData fills the status row that initView creates.
     */
    public FilterPopWindowForAMBProject(BaseActivity activity) {
        mActivity = activity;
        mContext = activity;
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//这一句是解析xml文件
        contentView = inflater.inflate(R.layout.pop_filter_for_amb_project, null);
        // The status row starts with a down arrow, while the worker and head rows get a right
        // arrow and start at 全部 with tag ALL.
        projectStatus = initRowView(contentView, R.id.project_status, R.mipmap.sort_common_down, "按项目状态");
        projectWorkerId = initRowViewForAlc(contentView, R.id.project_worker, R.mipmap.ic_arrow_right, "项目人员");
        projectHeadId = initRowViewForAlc(contentView, R.id.project_head, R.mipmap.ic_arrow_right, "项目负责人");
        applyStartTime = (TextView) contentView.findViewById(R.id.apply_start_time);
        applyEndTime = (TextView) contentView.findViewById(R.id.apply_end_time);
        approvalStartTime = (TextView) contentView.findViewById(R.id.approval_start_time);
        approvalEndTime = (TextView) contentView.findViewById(R.id.approval_end_time);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);

        projectStatusAdapter = new FilterAttrsAdapterByAMBProject(mActivity);
        // Each tag becomes the title of the date dialog that FilterTimeValueListener opens for
        // that field.
        applyStartTime.setTag("起始时间");
        applyEndTime.setTag("结束时间");
        // The listener's constructor registers itself as the view's click listener, so the
        // instance needs no field to stay reachable.
        new FilterTimeValueListener(applyStartTime);
        new FilterTimeValueListener(applyEndTime);
        approvalStartTime.setTag("起始时间");
        approvalEndTime.setTag("结束时间");
        new FilterTimeValueListener(approvalStartTime);
        new FilterTimeValueListener(approvalEndTime);

        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);
        contentView.findViewById(R.id.project_worker).setOnClickListener(this);
        contentView.findViewById(R.id.project_head).setOnClickListener(this);
        contentView.findViewById(R.id.apply_clear_btn).setOnClickListener(this);
        contentView.findViewById(R.id.approval_clear_btn).setOnClickListener(this);
        // mWidth must be computed before setWidth reads it a few lines below.
        calWidthAndHeight(mActivity);
        hideSoftInputFromWindow();
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(0));
        // A focusable popup lets key events reach the OnKeyListener set on contentView, where the
        // back key is handled.
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setOnDismissListener(this);
        contentView.setOnKeyListener(this);
        // The head row is shown or hidden here, depending on the user's permissions.
        showProjectHeadVIew();
    }

    private void initData() {
        // Adds the three status options to the row's list, then binds the grid adapter and its
        // click handlers.
        projectStatus = getProjectStatus(projectStatus);
        setFilterAttributeItem(projectStatusAdapter, projectStatus);
    }

    /**
     * 初始化筛选视图条件
     */
    private FilterAttributeNameVo initRowView(View contentView, int layoutId, int imgResId, String title) {
        View linProjectStatus = contentView.findViewById(layoutId);
        // The row view is wrapped in a ViewHolder, so later code reaches its label, arrow and grid
        // through vo.viewHolder.
        FilterAttributeNameVo vo = new FilterAttributeNameVo(linProjectStatus);
        vo.viewHolder.attrName.setText(title);
        vo.viewHolder.attrImg.setImageResource(imgResId);
        return vo;
    }

    private ViewHolderForAlc initRowViewForAlc(View contentView, int layoutId, int imgResId, String title) {
        View linProjectStatus = contentView.findViewById(layoutId);
        ViewHolderForAlc vo = new ViewHolderForAlc(linProjectStatus);
        vo.attrName.setText(title);
        vo.attrImg.setImageResource(imgResId);
        vo.selectName.setText("全部");
        vo.selectName.setTag("ALL");
        return vo;
    }

    /**
     * An empty result clears the ids held in projectHeads and resets the label and tag.
     */
    public void setProjectHeadId(QueryProjectListReq result) {
        // For example, a result holding three ids replaces the held ids and shows "已选 3 人"; the
        // tag is not touched on that path.
        if (result.projectHeadIds.size() < 1) {
            projectHeads.projectHeadIds.clear();
            projectHeadId.selectName.setText("全部");
            projectHeadId.selectName.setTag("ALL");
       } else {
            projectHeads.projectHeadIds.clear();
            projectHeads.projectHeadIds.addAll(result.projectHeadIds);
            projectHeadId.selectName.setText("已选 " + result.projectHeadIds.size() + " 人");
        }

    }

    /**
     * Rebuilds projectWorkerIds from the returned workers and copies the workers into
     * mProjectWorkers. For a non-empty result the label is set only after doQueryList fetches the
     * full worker list, so it may end up showing 全部 while every id is still sent.
     */
    public void setProjectWorker(QueryWorkerListRes result) {
        projectWorkerIds.clear();
        getApprovalWorkerList(result.workers);
        mProjectWorkers.workers.clear();
        mProjectWorkers.workers.addAll(result.workers);
        // An empty result means no restriction, so the label goes straight back to 全部 and ALL.
        if (result.workers.size() == 0) {
            projectWorkerId.selectName.setText("全部");
            projectWorkerId.selectName.setTag("ALL");
        } else  {
                // 项目人员 is not all
                doQueryList(ACTION_TYPE_FOR_APPROVAL);
        }
    }

    /**
     * Brings the popup in line with an existing request. An empty status becomes "ALL", the
     * matching option is checked and its text shown, and other options keep their checked state.
     * The head label is reset to 全部 without touching projectHeads, and the date fields are left as
     * they are.
     */
    public void setValues(QueryProjectListReq req) {
        status = TextUtils.isEmpty(req.projectStatus) ? "ALL" : req.projectStatus;
        for (FilterAttributeVo vo : projectStatus.getSaleVo()) {
            if (status.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                projectStatus.viewHolder.selectName.setText(vo.value);
            }

        }
        setFilterAttributeItem(projectStatusAdapter, projectStatus);
        // The tag holds the status id, which setDataback later reads as the request value.
        projectStatus.viewHolder.selectName.setTag(status);

        // 项目负责人
        projectHeadId.selectName.setText("全部");
        projectHeadId.selectName.setTag("ALL");
        //项目人员
        projectWorkerIds.clear();
        if (req.projectWorkerIds.size() > 0) {
            projectWorkerIds.addAll(req.projectWorkerIds);
            if (req.projectWorkerIds.size() > 0) {
                // The label shows the count followed by 人, for example "2人" for two ids.
                projectWorkerId.selectName.setText(req.projectWorkerIds.size() + "人");
            } else {
                projectWorkerId.selectName.setText("");
            }
            // Placeholder workers carrying only an id are appended to mProjectWorkers, which is
            // not cleared first, so the picker receives the previous ids.
            for (String s : req.projectWorkerIds) {
                QueryWorkerListRes.Workers worker = new QueryWorkerListRes.Workers();
                worker.id = s;
                mProjectWorkers.workers.add(worker);
            }
        } else {
            projectWorkerId.selectName.setText("全部");
            projectWorkerId.selectName.setTag("ALL");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_clear_btn:
                applyStartTime.setText("");
                applyEndTime.setText("");
                break;
            case R.id.approval_clear_btn:
                approvalStartTime.setText("");
                approvalEndTime.setText("");
                break;
            case R.id.filter_reset:
                resetAll();
                break;
            case R.id.filter_sure:
                // Each range needs both ends or neither; the first incomplete range shows a toast
                // and returns, leaving the popup open.
                if (TextUtils.isEmpty(applyStartTime.getText()) && !TextUtils.isEmpty(applyEndTime.getText())) {
                    App.showToast("请在项目开始时间中输入开始时间");
                    return;
                } else if (!TextUtils.isEmpty(applyStartTime.getText()) && TextUtils.isEmpty(applyEndTime.getText())) {
                    App.showToast("请在项目开始时间中输入结束时间");
                    return;
                } else if (TextUtils.isEmpty(approvalStartTime.getText()) && !TextUtils.isEmpty(approvalEndTime.getText())) {
                    App.showToast("请在项目结束时间中输入开始时间");
                    return;
                } else if (!TextUtils.isEmpty(approvalStartTime.getText()) && TextUtils.isEmpty(approvalEndTime.getText())) {
                    App.showToast("请在项目结束时间中输入结束时间");
                    return;
                }
                // Without a callback, confirm neither builds a request nor dismisses the popup.
                if (mCallback != null) {
                    setDataback();
                    dismiss();
                }
                break;
            case R.id.project_head:
                // 项目负责人
                mActivity.startActivityForResult(MultiProjectHandoverWorkerActivity.getLaunchIntent(mActivity, "选择项目负责人", projectHeads), 7001);
               break;
            case R.id.project_worker:
                // 项目人员一直查询
               doQueryList(ACTION_TYPE_FOR_START_APPROVAL_ACTIVITY);
                break;
            default:
                break;
        }
    }

    /**
     * 设置筛选的属性列表给其适配器
     */
    public void setFilterAttributeItem(final FilterAttrsAdapterByAMBProject filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo) {
        // Binds the adapter, then pushes the expanded flag and options into it. With three or
        // fewer options the arrow is hidden, which is the case for the three-option status row.
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo);
        if (filterAttributeNameVo.getSaleVo().size() <= 3) {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice toggle: the tapped option flips and all others are cleared, so
                // tapping the checked option leaves none checked.
                filterAttributeNameVo.saleVo.get(position).setChecked(
                        !filterAttributeNameVo.saleVo.get(position).isChecked());
                for (int i = 0; i < filterAttributeNameVo.saleVo.size(); i++) {
                    if (i != position) {
                        filterAttributeNameVo.saleVo.get(i).setChecked(false);
                    }
                }
                // For example, tapping 启用状态 sets the label text to that value and the tag to "1".
                // Tapping it again sets both to "", and setDataback then sends an empty status.
                if (filterAttributeNameVo.saleVo.get(position).isChecked()) {
                    filterAttributeNameVo.viewHolder.selectName.setText(filterAttributeNameVo.saleVo.get(position).getValue());
                    filterAttributeNameVo.viewHolder.selectName.setTag(filterAttributeNameVo.saleVo.get(position).getGoodsAndValId());
                } else {
                    filterAttributeNameVo.viewHolder.selectName.setText("");
                    filterAttributeNameVo.viewHolder.selectName.setTag("");
                }
                filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo);
            }
        });
        // Tapping the title toggles the expanded flag. The arrow icon is chosen from the state
        // before the toggle, so a collapsed row switches to the up arrow.
        filterAttributeNameVo.viewHolder.attrTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterAttributeNameVo.isNameIsChecked()) {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                filterAttributeNameVo.setNameIsChecked(
                        !filterAttributeNameVo.isNameIsChecked());
                filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());

            }
        });
    }

    /**
     * 计算popUpWindow宽度和高度
     */
    private void calWidthAndHeight(Context activity) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The popup is 85% of the screen width, truncated to int; for example, 1080 px gives 918.
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    /**
     * 实现弹窗后背景透明
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        // Changes the whole activity window's alpha; a value of exactly 1 also clears the dim
        // flag, and any other value sets it.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // 0.0~1.0
        if (alpha == 1) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns true for every key, so contentView consumes all key events; only a back-key
        // press dismisses the popup.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onDismiss() {
        // Any dismissal, including confirm, back and programmatic calls, restores the activity to
        // full opacity.
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1f);
        }
    }

    public void setDataback() {
        // Builds a new request and copies both id lists into it, so later edits in the popup do
        // not change a request already handed out.
        QueryProjectListReq req = new QueryProjectListReq();
        req.projectHeadIds.addAll(projectHeads.projectHeadIds);
        req.projectWorkerIds.addAll(projectWorkerIds);
        req.planStartTime_Start = TextUtils.isEmpty(applyStartTime.getText()) ? "" : applyStartTime.getText().toString();
        req.planStartTime_End = TextUtils.isEmpty(applyEndTime.getText()) ? "" : applyEndTime.getText().toString();
        req.planEndTime_Start = TextUtils.isEmpty(approvalStartTime.getText()) ? "" : approvalStartTime.getText().toString();
        req.planEndTime_End = TextUtils.isEmpty(approvalEndTime.getText()) ? "" : approvalEndTime.getText().toString();
        // Empty label text means no option is chosen, giving ""; otherwise the tag's id is used,
        // and "ALL" is then mapped to "" so that no status filter is sent.
        req.projectStatus = TextUtils.isEmpty(projectStatus.viewHolder.selectName.getText()) ? "" : projectStatus.viewHolder.selectName.getTag().toString();
        req.projectStatus = "ALL".equals(req.projectStatus) ? "" : req.projectStatus;
        this.mCallback.onSureButtonClick(req);
    }

    /**
     * Status goes back to the value last given to setValues, not to 全部. Head ids in projectHeads
     * are cleared along with their label.
     */
    private void resetAll() {
        applyStartTime.setText("");
        applyEndTime.setText("");
        approvalStartTime.setText("");
        approvalEndTime.setText("");
        resetValues(status, projectStatusAdapter, projectStatus);
        projectHeads.projectHeadIds.clear();
        projectHeadId.selectName.setText("全部");
        projectHeadId.selectName.setTag("ALL");
        projectWorkerId.selectName.setText("全部");
        projectWorkerId.selectName.setTag("ALL");
        // Both worker stores are emptied, so a reopened picker starts with no selection.
        projectWorkerIds.clear();
        mProjectWorkers.workers.clear();

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * 设置重置之后的默认值
     *
     * @param authType
     * @param FilterAttrsAdapterByAMBProject
     * @param filterAttributeNameVo
     */
    public void resetValues(String authType, FilterAttrsAdapterByAMBProject FilterAttrsAdapterByAMBProject, FilterAttributeNameVo filterAttributeNameVo) {
        // A null or empty value leaves the row untouched. Otherwise only the matching option stays
        // checked and its text and id become the label and tag.
        if (!TextUtils.isEmpty(authType)) {
            for (FilterAttributeVo vo : filterAttributeNameVo.getSaleVo()) {
                if (authType.equals(vo.goodsAndValId)) {
                    vo.isChecked = true;
                    filterAttributeNameVo.viewHolder.selectName.setText(vo.value);
                } else {
                    vo.isChecked = false;
                }
            }
            setFilterAttributeItem(FilterAttrsAdapterByAMBProject, filterAttributeNameVo);
            filterAttributeNameVo.viewHolder.selectName.setTag(authType);
        }
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * One selectable option: value is the text shown in the label, and goodsAndValId is the id
     * stored in the tag and sent in the request.
     */
    public static class FilterAttributeVo {
        private String goods;
        private String goodsAndValId;
        private boolean isChecked;
        private String value;


        public FilterAttributeVo() {

        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getGoodsAndValId() {
            return goodsAndValId;
        }

        public void setGoodsAndValId(String goodsAndValId) {
            this.goodsAndValId = goodsAndValId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

    }

    /**
     * A filter row made of its option list, its view holder and nameIsChecked, which is the
     * expanded flag passed to the adapter.
     */
    public class FilterAttributeNameVo {
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        private ViewHolder viewHolder;
        private String name;
        private String nameId;
        private String saleAttr;
        private boolean nameIsChecked;

        public FilterAttributeNameVo(View view) {
            viewHolder = new ViewHolder(view);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameId() {
            return nameId;
        }

        public void setNameId(String nameId) {
            this.nameId = nameId;
        }

        public List<FilterAttributeVo> getSaleVo() {
            return saleVo;
        }

        public void setSaleVo(List<FilterAttributeVo> saleVo) {
            this.saleVo = saleVo;
        }

        public String getSaleAttr() {
            return saleAttr;
        }

        public void setSaleAttr(String saleAttr) {
            this.saleAttr = saleAttr;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public boolean isNameIsChecked() {
            return nameIsChecked;
        }

        public void setNameIsChecked(boolean nameIsChecked) {
            this.nameIsChecked = nameIsChecked;
        }

    }

    /**
     * Views of a grid row; the transparent selector removes the grid's item press highlight.
     */
    class ViewHolder {
        public TextView selectName;
        public TextView attrName;
        public ImageView attrImg;
        public NoScrollGridview arrtGridListView;
        public TextView selectNumaIsNull;
        public View attrTitle;

        public ViewHolder(View view) {
            attrTitle = view.findViewById(R.id.attr_list_title);
            attrName = (TextView) view.findViewById(R.id.attr_list_name);
            selectName = (TextView) view.findViewById(R.id.select_item_name);
            attrImg = (ImageView) view.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) view.findViewById(R.id.attr_list_grid);
            arrtGridListView.setSelector(new ColorDrawable(0));
            selectNumaIsNull = (TextView) view.findViewById(R.id.select_item_null_list);
        }
    }

    /**
     * Views of a row without a grid, used for the worker and head rows that open other screens.
     */
    class ViewHolderForAlc {
        public TextView selectName;
        public TextView attrName;
        public ImageView attrImg;

        public ViewHolderForAlc(View view) {
            attrName = (TextView) view.findViewById(R.id.attr_list_name);
            selectName = (TextView) view.findViewById(R.id.select_item_name);
            attrImg = (ImageView) view.findViewById(R.id.attr_list_img);
        }
    }

    /**
     * 时间的点击监听器
     */
    class FilterTimeValueListener implements View.OnClickListener {
        /**
         * The dialog is created on first click and then reused for this one field.
         */
        private DateChooseDialog mDialog;
        private TextView mView;

        private FilterTimeValueListener(TextView value) {
            this.mView = value;
            this.mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {

            // Today's date is split on "-" and its three parts are passed to the dialog as year,
            // month and day.
            String sysDate = DateUtils.getToday();
            String[] dates = sysDate.split("-");
            if (mDialog == null) {
                mDialog = new DateChooseDialog(FilterPopWindowForAMBProject.this.mContext, Integer.parseInt(dates[0]),
                        Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new DateChooseDialog.Callback() {

                    @Override
                    public void onRightButtonClick(int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // The dialog's month is 1-based while Calendar's is 0-based, so month 3
                        // becomes Calendar.MONTH 2. The date is stored as yyyy-MM-dd so that the
                        // split below can read it again.
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        Date date = calendar.getTime();
                        String dateString = FormatUtils.formatDate(date, "yyyy-MM-dd");
                        mView.setText(dateString);
                        FilterPopWindowForAMBProject.this.doTimePeriod(mView, dateString);
                    }

                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {
                    }
                });
            }
            // The dialog opens at the field's current date, or at today's date when the field is
            // empty.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] temp = mView.getText().toString().split("-");
                mDialog.setValue(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
            } else {
                String[] temp = DateUtils.getToday().split("-");
                mDialog.setValue(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
            }
            mDialog.show();
        }

    }

    /**
     * Sends a default QueryWorkerListReq tied to the activity's destroy model and handles the
     * result according to type. On failure it shows the server message, and one specific
     * permission message also calls CommonUtils.doLogin.
     */
    protected void doQueryList(final int type) {
        QueryWorkerListReq req = new QueryWorkerListReq();
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                QueryWorkerListRes res = (QueryWorkerListRes) response;
                if (res.isSuccess()) {
                    switch (type) {
                        case ACTION_TYPE_FOR_START_APPROVAL_ACTIVITY:
                            // 跳转查询
                            mActivity.startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(mActivity, "选择项目人员", "没有项目人员", mProjectWorkers, true), 7002);
                            break;
                        case ACTION_TYPE_FOR_APPROVAL:

                            // 判断项目人员全部
                            if (mProjectWorkers.workers.size() == res.workers.size()) {
                                projectWorkerId.selectName.setText("全部");
                                projectWorkerId.selectName.setTag("ALL");
                            } else {
                                projectWorkerId.selectName.setText("已选 " + mProjectWorkers.workers.size() + " 人");
                            }
                            break;
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Joins worker names with commas and drops the trailing comma, so names A and B give "A,B"; an
     * empty list gives 全部.
     */
    public String getWorkerNames(List<QueryWorkerListRes.Workers> list) {
        StringBuffer buffer = new StringBuffer();
        for (QueryWorkerListRes.Workers workers : list) {
            buffer.append(workers.name);
            buffer.append(",");
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
            return  buffer.toString();
        } else {
            return "全部";
        }
    }

    /**
     * Only appends ids; callers clear projectWorkerIds first.
     */
    public void getApprovalWorkerList(List<QueryWorkerListRes.Workers> list) {
        for (QueryWorkerListRes.Workers workers : list) {
            projectWorkerIds.add(workers.id);
        }
    }

    /**
     * 获取项目状态
     *
     * @param vo
     * @return
     */
    private FilterAttributeNameVo getProjectStatus(FilterAttributeNameVo vo) {
        // Three options are added: ALL shown as 全部状态, "1" shown as 启用状态 and "2" shown as 关闭状态. The
        // row then starts collapsed.
        FilterAttributeVo value = new FilterAttributeVo();
        value.setValue("全部状态");
        value.setGoodsAndValId("ALL");
        vo.getSaleVo().add(value);

        FilterAttributeVo value2 = new FilterAttributeVo();
        value2.setValue("启用状态");
        value2.setGoodsAndValId("1");
        vo.getSaleVo().add(value2);

        FilterAttributeVo value3 = new FilterAttributeVo();
        value3.setValue("关闭状态");
        value3.setGoodsAndValId("2");
        vo.getSaleVo().add(value3);

        vo.setNameIsChecked(false);
        return vo;
    }

    /**
     * Checks a newly picked date against the other end of the same range, and does nothing more if
     * that end is empty. When DateUtils.judgeDay returns -1 for the start and end pair, the picked
     * field is overwritten with the other end's date and a toast explains why.
     */
    private void doTimePeriod(TextView view, String timeString) {
        if (view == applyStartTime) {
            if (TextUtils.isEmpty(applyEndTime.getText().toString())) {
                return;
            }
            if (-1 == DateUtils.judgeDay(timeString, applyEndTime.getText().toString())) {
                view.setText(applyEndTime.getText().toString());
                App.showToast("开始时间超过结束时间");
                return;
            }
        } else if (view == applyEndTime) {
            if (TextUtils.isEmpty(applyStartTime.getText().toString())) {
                return;
            }
            if (-1 == DateUtils.judgeDay(applyStartTime.getText().toString(), timeString)) {
                view.setText(applyStartTime.getText().toString());
                App.showToast("结束时间未超过开始时间");
                return;
            }
        } else if (view == approvalStartTime) {
            if (TextUtils.isEmpty(approvalEndTime.getText().toString())) {
                return;
            }
            if (-1 == DateUtils.judgeDay(timeString, approvalEndTime.getText().toString())) {
                view.setText(approvalEndTime.getText().toString());
                App.showToast("开始时间超过结束时间");
                return;
            }
        } else if (view == approvalEndTime) {
            if (TextUtils.isEmpty(approvalStartTime.getText().toString())) {
                return;
            }
            if (-1 == DateUtils.judgeDay(approvalStartTime.getText().toString(), timeString)) {
                view.setText(approvalStartTime.getText().toString());
                App.showToast("结束时间未超过开始时间");
                return;
            }
        }

        // Reached only when there was no conflict; the toast echoes the picked date.
        App.showToast(view.getText().toString());
    }

    /**
     * 是否显示项目负责人
     */
    private void showProjectHeadVIew(){
        // The head row and the lin_project_head view are both shown only when
        // CommonUtils.hasAuthtype accepts "152" for the session user's authtype.
        boolean hasAuthtype = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "152");
        if(hasAuthtype){
            contentView.findViewById(R.id.project_head).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.lin_project_head).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.project_head).setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_project_head).setVisibility(View.GONE);
        }
    }

}
