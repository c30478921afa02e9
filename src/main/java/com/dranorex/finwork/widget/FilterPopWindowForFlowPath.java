/*
 * A popup filter panel for a list of flows. It shows two single-choice option grids, flow type and
 * flow status, and two worker rows, applicants and approvers. setValues preloads the panel from an
 * existing QueryAuthFlowListReq. Pressing the confirm button builds a fresh request from the
 * current choices and hands it to the registered Callback. Each grid row keeps its chosen option
 * id as the tag of its selectName TextView, and setDataback reads those tags back. Worker ids
 * arrive from the multi-select screen through setApplicationDataForAply and
 * setApplicationDataForApprove, and dismissing the popup restores the host window's alpha to 1.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.contact.MultiSelectApplyListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryAuthFlowListReq;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup is its own click, key and dismiss listener, so button taps go through onClick, the
 * back key through onKey, and dismissal through onDismiss.
 */
public class FilterPopWindowForFlowPath extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {
    private View contentView;
    private Context mContext;

    private TextView filterReset;
    private TextView filterSure;

    private FilterAttrsAdapterByFlowPath flowPathTypeAdapter;
    private FilterAttrsAdapterByFlowPath flowPathStatusAdapter;

    /**
     * Grid rows hold both an option list and their views; the two worker rows below hold only
     * views.
     */
    private FilterAttributeNameVo flowPathType;
    private FilterAttributeNameVo flowPathStatus;
    private ViewHolderForAlc applyWorkerPhone;
    private ViewHolderForAlc approvalWorkerPhone;


    /**
     * Values last applied by setValues; resetAll reselects these instead of clearing the grids.
     */
    private String type;
    private String status;
    /**
     * Worker lists handed to MultiSelectApplyListActivity when a worker row is tapped. The
     * setApplicationData methods replace their contents, while setValues appends workers that
     * carry only an id.
     */
    private QueryWorkerListRes mApplyWorkerListRes = new QueryWorkerListRes();
    private QueryWorkerListRes mApprovalWorkerListRes = new QueryWorkerListRes();
    /**
     * These id lists, not the worker lists above, are what setDataback copies into the outgoing
     * request.
     */
    private List<String> applicantIds = new ArrayList<>();
    private List<String> approvalIds = new ArrayList<>();

    private int mWidth;
    /**
     * Height fills the parent; the width is computed in calWidthAndHeight before being applied.
     */
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private Callback mCallback;
    private BaseActivity mActivity;
    /**
     * Action codes passed to doQueryList pick what happens after the worker-list request succeeds:
     * the first two open a picker, the last two only refresh a row label.
     */
    private static final int ACTION_TYPE_FOR_START_APPLY_ACTIVITY = 0X01;//显示点击可申请人员列表搜索页面
    private static final int ACTION_TYPE_FOR_START_APPROVAL_ACTIVITY = 0X02;//显示点击可审批人员列表搜索页面
    private static final int ACTION_TYPE_FOR_APPLY = 0X03;//刷新可申请人显示
    private static final int ACTION_TYPE_FOR_APPROVAL = 0X04;//刷新审批人显示


    public FilterPopWindowForFlowPath(BaseActivity context) {
        this.mActivity = context;
        this.mContext = context;
        // initView must run first, because initData binds the adapters and rows that initView
        // creates.
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_filter_for_flow_path, null);
        // Each row wraps an included layout, so the same child ids resolve separately inside every
        // row; grid rows start with the down-arrow icon.
        flowPathType = initRowView(contentView, R.id.inc_flow_path_type, R.mipmap.sort_common_down, "按流程类型");
        flowPathStatus = initRowView(contentView, R.id.inc_flow_path_status, R.mipmap.sort_common_down, "按流程状态");
        applyWorkerPhone = initRowViewForAlc(contentView, R.id.apply_worker_phone, R.mipmap.ic_arrow_right, "筛选可申请人");
        approvalWorkerPhone = initRowViewForAlc(contentView, R.id.approval_worker_phone, R.mipmap.ic_arrow_right, "筛选审批人");

        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = contentView.findViewById(R.id.filter_sure);

        flowPathTypeAdapter = new FilterAttrsAdapterByFlowPath(mActivity);
        flowPathStatusAdapter = new FilterAttrsAdapterByFlowPath(mActivity);

        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);

        contentView.findViewById(R.id.apply_worker_phone).setOnClickListener(this);
        contentView.findViewById(R.id.approval_worker_phone).setOnClickListener(this);

        // mWidth must be computed here, before setWidth reads it below.
        calWidthAndHeight(mActivity);
        hideSoftInputFromWindow();

        this.setContentView(contentView);
        this.setWidth(mWidth);
        this.setHeight(mHeight);

        // A transparent background lets only the inflated layout show, while still giving the
        // popup a background drawable.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup window receives key events and onKey can catch the back key.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();

        this.setOnDismissListener(this);
        contentView.setOnKeyListener(this);
    }

    private void initData() {
        // The status options are filled before the adapters are bound, so the status grid has its
        // entries on first display.
        getflowPathStatus(flowPathStatus);
        setFilterAttributeItem(flowPathTypeAdapter, flowPathType);
        setFilterAttributeItem(flowPathStatusAdapter, flowPathStatus);
    }

    /**
     * The last parameter, named id, is the row title text, not an id.
     */
    private FilterAttributeNameVo initRowView(View v, int r, int resId, String id) {
        View viewForId = v.findViewById(r);
        FilterAttributeNameVo fsn = new FilterAttributeNameVo(viewForId);
        fsn.viewHolder.attrName.setText(id);
        fsn.viewHolder.attrImg.setImageResource(resId);
        return fsn;
    }

    private ViewHolderForAlc initRowViewForAlc(View v, int r, int resId, String id) {
        View viewForId = v.findViewById(r);
        ViewHolderForAlc holderForAlc = new ViewHolderForAlc(viewForId);
        holderForAlc.attrName.setText(id);
        holderForAlc.attrImg.setImageResource(resId);
        // Worker rows start with the "全部" label and the "ALL" tag.
        holderForAlc.selectName.setText("全部");
        holderForAlc.selectName.setTag("ALL");
        return holderForAlc;
    }

    /**
     * Takes the picker result for applicants: the ids are rebuilt from scratch and the stored
     * worker list is replaced. An empty result sets "全部" without a network call; otherwise
     * doQueryList fetches the full list, so the label can tell "all selected" from a partial
     * count.
     */
    public void setApplicationDataForAply(QueryWorkerListRes result) {
        applicantIds.clear();
        getApplyWorkerList(result.workers);
        mApplyWorkerListRes.workers.clear();
        mApplyWorkerListRes.workers.addAll(result.workers);
        if (result.workers.size() == 0) {
            applyWorkerPhone.selectName.setText("全部");
        } else {
            doQueryList(ACTION_TYPE_FOR_APPLY);
        }
    }

    /**
     * Same flow as setApplicationDataForAply, for approvers.
     */
    public void setApplicationDataForApprove(QueryWorkerListRes result) {
        approvalIds.clear();
        getApprovalWorkerList(result.workers);
        mApprovalWorkerListRes.workers.clear();
        mApprovalWorkerListRes.workers.addAll(result.workers);
        if (result.workers.size() == 0) {
            approvalWorkerPhone.selectName.setText("全部");
        } else {
            doQueryList(ACTION_TYPE_FOR_APPROVAL);
        }
    }

    /**
     * Preloads the panel from an earlier request. An empty flowType or status is treated as "ALL".
     * Each option whose id matches is checked and its text shown, and the row tag is set to the
     * value. For example, status "0" checks the "关闭状态" option and tags the row "0".
     */
    public void setValues(QueryAuthFlowListReq req) {
        // 流程类型
        type = TextUtils.isEmpty(req.flowType) ? "ALL" : req.flowType;
        for (FilterAttributeVo f : flowPathType.getSaleVo()) {
            if (type.equals(f.getGoodsAndValId())) {
                f.setChecked(true);
                flowPathType.viewHolder.selectName.setText(f.getValue());
            }
        }
        setFilterAttributeItem(flowPathTypeAdapter, flowPathType);
        flowPathType.viewHolder.selectName.setTag(type);

        // 流程状态
        status = TextUtils.isEmpty(req.status) ? "ALL" : req.status;
        for (FilterAttributeVo f : flowPathStatus.getSaleVo()) {
            if (status.equals(f.getGoodsAndValId())) {
                f.setChecked(true);
                flowPathStatus.viewHolder.selectName.setText(f.getValue());
            }
        }
        setFilterAttributeItem(flowPathStatusAdapter, flowPathStatus);
        flowPathStatus.viewHolder.selectName.setTag(status);
        applicantIds.clear();
        //申请人
        if (req.applicantIds.size() > 0) {
            applicantIds.addAll(req.applicantIds);
            if (req.applicantIds.size() > 0) {
                applyWorkerPhone.selectName.setText(req.applicantIds.size() + "人");
            } else {
                applyWorkerPhone.selectName.setText("");
            }
            for (String applyId : req.applicantIds) {
                QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
                workers.id = applyId;
                mApplyWorkerListRes.workers.add(workers);
            }

        } else {
            // With no ids, the row goes back to the "全部" label and the "ALL" tag.
            applyWorkerPhone.selectName.setText("全部");
            applyWorkerPhone.selectName.setTag("ALL");
        }
        approvalIds.clear();

        //审批人
        if (req.approvalIds.size() > 0) {
            approvalIds.addAll(req.approvalIds);
            if (req.approvalIds.size() > 0) {
                approvalWorkerPhone.selectName.setText(req.approvalIds.size() + "人");
            } else {
                approvalWorkerPhone.selectName.setText("");
            }
            for (String approvalId : req.approvalIds) {
                QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
                workers.id = approvalId;
                mApprovalWorkerListRes.workers.add(workers);
            }

        } else {
            approvalWorkerPhone.selectName.setText("全部");
            approvalWorkerPhone.selectName.setTag("ALL");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                resetAll();
                break;
            // Confirm does nothing unless a callback is registered, because setDataback calls
            // mCallback without a null check.
            case R.id.filter_sure:
                if (mCallback != null) {
                    setDataback();
                    dismiss();
                }
                break;
            // Tapping a worker row first fetches the worker list; the picker opens only if that
            // request succeeds.
            case R.id.apply_worker_phone:
                doQueryList(ACTION_TYPE_FOR_START_APPLY_ACTIVITY);
                break;
            case R.id.approval_worker_phone:
                doQueryList(ACTION_TYPE_FOR_START_APPROVAL_ACTIVITY);
                break;
        }
    }

    /**
     * 初始设置某个属性项
     */
    public void setFilterAttributeItem(final FilterAttrsAdapterByFlowPath filterAttrsAdapter, final FilterAttributeNameVo filterAttributeNameVo) {
        // Rebinds the adapter and passes it the row's expand flag and options. The arrow icon is
        // hidden when there are three or fewer options: the three-entry status list hides it. Each
        // call also re-registers the row's listeners.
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
                // Single choice: the tapped option toggles and every other option is unchecked, so
                // tapping the checked option clears the row.
                filterAttributeNameVo.saleVo.get(position).setChecked(!filterAttributeNameVo.saleVo.get(position).isChecked());
                for (int i = 0; i < filterAttributeNameVo.saleVo.size(); i++) {
                    if (i != position) {
                        filterAttributeNameVo.saleVo.get(i).setChecked(false);
                    }
                }
                // A checked option sets both the label and the tag. A cleared row sets both to
                // empty, which setDataback turns into an empty field.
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
        // Tapping the title flips the row's nameIsChecked flag, swaps the arrow between down and
        // up, and passes the new flag to the adapter.
        filterAttributeNameVo.viewHolder.attrTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterAttributeNameVo.isNameIsChecked()) {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                filterAttributeNameVo.setNameIsChecked(!filterAttributeNameVo.isNameIsChecked());
                filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.getSaleVo());
            }
        });
    }

    /**
     * 计算PopWindow窗口宽度
     */
    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The popup takes 85% of the screen width; for example, 1080 px gives 918 px, truncated to
        // an int.
        mWidth = (int) (metrics.widthPixels * 0.85);
    }

    /**
     * 设置背景透明度
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 监听返回事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of the back key dismisses the popup, but returning true consumes every
        // key that reaches the content view.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether it comes from the back key or from confirm, so the host
        // window always returns to full opacity.
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1f);
        }
    }

    /**
     * An empty label yields an empty field; otherwise the row's tag is used, and "ALL" is turned
     * into an empty string. For example, the label "启用状态" with tag "1" gives status "1". The id
     * lists are copied into the new request, not shared.
     */
    public void setDataback() {
        QueryAuthFlowListReq req = new QueryAuthFlowListReq();
        req.flowType = TextUtils.isEmpty(flowPathType.viewHolder.selectName.getText()) ? "" : flowPathType.viewHolder.selectName.getTag().toString();
        req.status = TextUtils.isEmpty(flowPathStatus.viewHolder.selectName.getText()) ? "" : flowPathStatus.viewHolder.selectName.getTag().toString();
        if ("ALL".equals(req.flowType)) {
            req.flowType = "";
        }
        if ("ALL".equals(req.status)) {
            req.status = "";
        }
        req.approvalIds.addAll(approvalIds);
        req.applicantIds.addAll(applicantIds);
        mCallback.onSureButtonClick(req);
    }

    /**
     * Grid rows return to the type and status from the last setValues call rather than being
     * cleared; if setValues was never called, both are null and resetValues leaves the grids as
     * they are. Worker rows show "全部", and their id and worker lists are emptied.
     */
    private void resetAll() {
        resetValues(type, flowPathTypeAdapter, flowPathType);
        resetValues(status, flowPathStatusAdapter, flowPathStatus);
        applyWorkerPhone.selectName.setText("全部");
        applicantIds.clear();
        mApplyWorkerListRes.workers.clear();
        approvalWorkerPhone.selectName.setText("全部");
        approvalIds.clear();
        mApprovalWorkerListRes.workers.clear();
    }

    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * Clears the label, the tag and every option's check, then rebinds the row so the grid
     * redraws.
     */
    private void clearedOutChoose(FilterAttrsAdapterByFlowPath adapter, FilterAttributeNameVo vo) {
        vo.viewHolder.selectName.setText("");
        vo.viewHolder.selectName.setTag("");
        for (FilterAttributeVo v : vo.getSaleVo()) {
            v.setChecked(false);
        }
        setFilterAttributeItem(adapter, vo);
    }

    /**
     * Checks the option whose id equals authType and unchecks all others, then rebinds and tags
     * the row. A null or empty authType leaves the row untouched.
     */
    public void resetValues(String authType, FilterAttrsAdapterByFlowPath filterAttrsAdapterByFlowPath, FilterAttributeNameVo filterAttributeNameVo) {
        if (!TextUtils.isEmpty(authType)) {
            for (FilterAttributeVo f : filterAttributeNameVo.getSaleVo()) {
                if (authType.equals(f.getGoodsAndValId())) {
                    f.setChecked(true);
                    filterAttributeNameVo.viewHolder.selectName.setText(f.getValue());
                } else {
                    f.setChecked(false);
                }
            }
            setFilterAttributeItem(filterAttrsAdapterByFlowPath, filterAttributeNameVo);
            filterAttributeNameVo.viewHolder.selectName.setTag(authType);
        }
    }

    public void setCallback(Callback call) {
        this.mCallback = call;
    }

    /**
     * Sends an empty QueryWorkerListReq tied to the activity's destroy model. The response is cast
     * to QueryWorkerListRes, and the action code picks the follow-up. The parameter named type
     * hides the field of the same name.
     */
    protected void doQueryList(final int type) {
        QueryWorkerListReq req = new QueryWorkerListReq();
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(),
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse baseResponse) {
                        QueryWorkerListRes res = (QueryWorkerListRes) baseResponse;
                        if (res.isSuccess()) {
                            switch (type) {
                                case ACTION_TYPE_FOR_START_APPLY_ACTIVITY:
                                    // The picker gets the stored worker list and request code 7001
                                    // for applicants or 7002 for approvers; its result reaches
                                    // this popup only through the host activity.
                                    mActivity.startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(mActivity, "选择可申请人", "没有可申请人", mApplyWorkerListRes, true), 7001);
                                    break;
                                case ACTION_TYPE_FOR_START_APPROVAL_ACTIVITY:
                                    mActivity.startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(mActivity, "选择审批人", "没有审批人", mApprovalWorkerListRes, true), 7002);
                                    break;
                                case ACTION_TYPE_FOR_APPLY:
                                    // Equal counts are read as "everyone selected" and shown as
                                    // "全部"; otherwise the stored count is shown, so 5 of 12 gives
                                    // "已选 5 人".
                                    if (mApplyWorkerListRes.workers.size() == res.workers.size()) {
                                        applyWorkerPhone.selectName.setText("全部");
                                    } else {
                                        applyWorkerPhone.selectName.setText("已选 " + mApplyWorkerListRes.workers.size() + " 人");
                                    }
                                    break;
                                case ACTION_TYPE_FOR_APPROVAL:
                                    if (mApprovalWorkerListRes.workers.size() == res.workers.size()) {
                                        approvalWorkerPhone.selectName.setText("全部");
                                    } else {
                                        approvalWorkerPhone.selectName.setText("已选 " + mApprovalWorkerListRes.workers.size() + " 人");
                                    }
                                    break;
                            }
                        } else {
                            // On failure the server message is shown as a toast, and one specific
                            // permission message also triggers CommonUtils.doLogin.
                            App.showToast(res.getErrMsg());
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                }

        );
    }

    /**
     * Receives the request built by setDataback when confirm is tapped.
     */
    public interface Callback {
        void onSureButtonClick(QueryAuthFlowListReq req);
    }

    /*   获取申请人名字串*/
    public String getWorkerNames(List<QueryWorkerListRes.Workers> list) {
        // Joins the worker names with commas and drops the trailing comma, so two workers give
        // "A,B". An empty list returns "全部".
        StringBuffer sb = new StringBuffer();
        for (QueryWorkerListRes.Workers workers : list) {
            sb.append(workers.name);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } else {
            return "全部";
        }
    }

    /* 获取申请人id list*/
    public void getApplyWorkerList(List<QueryWorkerListRes.Workers> list) {
        // Appends ids without clearing; callers clear applicantIds first.
        for (QueryWorkerListRes.Workers workers : list) {
            applicantIds.add(workers.id);
        }
    }

    /* 获取审批人id list*/
    public void getApprovalWorkerList(List<QueryWorkerListRes.Workers> list) {
        // Appends ids without clearing; callers clear approvalIds first.
        for (QueryWorkerListRes.Workers workers : list) {
            approvalIds.add(workers.id);
        }
    }

    /**
     * Appends five type options, "ALL" and then "1" to "4", to the row's existing list, so a
     * second call duplicates them. It also resets the expand flag.
     */
    public FilterAttributeNameVo getFlowPathType(FilterAttributeNameVo filter) {
        //全部类型
        FilterAttributeVo f = new FilterAttributeVo();
        f.setValue("全部类型");
        f.setGoodsAndValId("ALL");
        filter.getSaleVo().add(f);
        //费用流程
        f = new FilterAttributeVo();
        f.setValue("费用流程");
        f.setGoodsAndValId("1");
        filter.getSaleVo().add(f);
        //事务流程
        f = new FilterAttributeVo();
        f.setValue("事务流程");
        f.setGoodsAndValId("2");
        filter.getSaleVo().add(f);
        //汇款流程
        f = new FilterAttributeVo();
        f.setValue("汇款流程");
        f.setGoodsAndValId("3");
        filter.getSaleVo().add(f);
        //合同流程
        f = new FilterAttributeVo();
        f.setValue("合同流程");
        f.setGoodsAndValId("4");
        filter.getSaleVo().add(f);
        filter.setNameIsChecked(false);
        return filter;
    }

    /**
     * Appends three status options with ids "ALL", "1" and "0" to the existing list and resets the
     * expand flag.
     */
    public FilterAttributeNameVo getflowPathStatus(FilterAttributeNameVo filter) {
        //全部状态
        FilterAttributeVo f = new FilterAttributeVo();
        f.setValue("全部状态");
        f.setGoodsAndValId("ALL");
        filter.getSaleVo().add(f);

        f = new FilterAttributeVo();
        f.setValue("启用状态");
        f.setGoodsAndValId("1");
        filter.getSaleVo().add(f);

        f = new FilterAttributeVo();
        f.setValue("关闭状态");
        f.setGoodsAndValId("0");
        filter.getSaleVo().add(f);
        filter.setNameIsChecked(false);
        return filter;
    }

    /**
     * One selectable option. value is the text shown, and goodsAndValId is the id stored as the
     * row tag and compared with the request values.
     */
    public static class FilterAttributeVo {
        private String goods;
        private String value;
        private String goodsAndValId;

        private boolean isChecked;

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

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

    }

    /**
     * One grid row: its option list, the flag handed to the adapter and toggled by the title tap,
     * and its view holder. It is an inner class, so it is created from within the popup.
     */
    public class FilterAttributeNameVo {
        private String name;
        private String nameId;
        private boolean nameIsChecked;
        private String saleAttr;
        private List<FilterAttributeVo> saleVo = new ArrayList<>();
        private ViewHolder viewHolder;


        public FilterAttributeNameVo(View v) {
            viewHolder = new ViewHolder(v);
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
     * Looks up the views of one included grid row; the arrtGridListView lookup must find a grid,
     * because setSelector is called on it right away.
     */
    class ViewHolder {
        public View attrTitle;
        public TextView attrName;
        public TextView selectName;
        public ImageView attrImg;
        public NoScrollGridview arrtGridListView;
        public TextView selectNumaIsNull;

        public ViewHolder(View v) {
            attrTitle = v.findViewById(R.id.attr_list_title);
            attrName = (TextView) v.findViewById(R.id.attr_list_name);
            selectName = (TextView) v.findViewById(R.id.select_item_name);
            attrImg = (ImageView) v.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) v.findViewById(R.id.attr_list_grid);
            arrtGridListView.setSelector(new ColorDrawable(0)); // 去掉GridView中Item背景。
            selectNumaIsNull = (TextView) v.findViewById(R.id.select_item_null_list);
        }
    }

    /**
     * Worker rows have only a name, a selection label and an icon; there is no grid.
     */
    class ViewHolderForAlc {
        public TextView attrName;
        public TextView selectName;
        public ImageView attrImg;

        public ViewHolderForAlc(View v) {
            attrName = (TextView) v.findViewById(R.id.attr_list_name);
            selectName = (TextView) v.findViewById(R.id.select_item_name);
            attrImg = (ImageView) v.findViewById(R.id.attr_list_img);
        }
    }

}
