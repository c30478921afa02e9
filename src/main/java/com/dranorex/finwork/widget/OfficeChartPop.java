/*
 * A right-side filter popup for an office statistics chart. It takes its width from the display,
 * and the user picks a flow status (one choice), an application date range, an applicant, an
 * approver and one or more office categories. The constructor builds the views and loads the
 * option lists; setDefaultData then applies an earlier OfficeChartReq. The choices live in the
 * text and tags of holder views, and getSureReq reads them back into a new request. Confirming
 * validates those choices before the listener gets the request, and the star row saves or removes
 * the same filter as a favorite over the network.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ChartOfficeListRes;
import com.dranorex.finwork.model.net.OfficeChartReq;
import com.dranorex.finwork.model.net.QueryApplicantListReq;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.FilterDateValueListener.OnDateListen;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Locale;

public class OfficeChartPop extends PopupWindow implements OnClickListener {

    /**
     * The two arrays are parallel: the label at index i is shown in the grid, and the value at
     * index i is the procStatus code. Both must keep the same length and order. For example,
     * tapping the third label stores "NOTPASSED" in the flow section's detail tag.
     */
    private final static String[] FLOW_TYPE_NAMES = {"全部", "通过", "拒绝", "执行中", "撤回成功", "作废终止"};
    private final static String[] FLOW_TYPE_VALUES = {"ALL", "PASSED", "NOTPASSED", "UNFINISHED", "REVOCATION", "CANCELL"};

    /**
     * Star row state; the code flips it only after the server accepts a favorite change.
     */
    private CollectionHolder mCollectionHolder;

    /**
     * Single-select grid of the six flow statuses; the chosen code lives in its mDetailTv tag.
     */
    private ViewHolder mFlowTypeHolder;

    /**
     * Date range section; its begin and end text views are the storage that validation and
     * getSureReq read.
     */
    private TimeViewHolder mApplyHolder;

    /**
     * Summary rows in the main filter; each shows the chosen person's name as text and keeps that
     * person's phone as its tag.
     */
    private TextView mApplyTv;
    private TextView mApprovalTv;
    /**
     * Slide-in picker panels, one per role, that write their choice straight into the matching
     * summary row.
     */
    private ListHolder mApplyPerHolder;
    private ListHolder mApprovalPerHolder;

    /**
     * Multi-select grid of office categories that the caller supplies; isCanMutil is switched on
     * in initData.
     */
    private ViewHolder mOfficeTypeHolder;

    /**
     * The popup fills the screen height.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    /**
     * Set to 85% of the display width in calWidthAndHeight; also used as the off-screen X offset
     * for the person panels.
     */
    private int mWidth;
    /**
     * 上下文，当使用popWindow的activty的上下文
     */
    private BaseActivity mCon;
    /**
     * 当前view对象
     */
    private View mContentView;
    /**
     * Passed back unchanged as the module of a favorite request.
     */
    private String mOfficeType;

    /**
     * The order matters: initView must create the holders before initData fills their option
     * lists. initData checks nothing, so selections appear only after setDefaultData or a reset.
     */
    public OfficeChartPop(BaseActivity con, QueryApplicantListRes applyRes, QueryApplicantListRes approvalRes, ChartOfficeListRes officeListRes, String officeType) {
        mCon = con;
        mOfficeType = officeType;
        initView();
        initData(applyRes, approvalRes, officeListRes);
    }

    private PromptDialog mPromptDialog;
    private OftenStatisticsDialog dialog;

    /**
     * Gets the built request only after validation passes; if it is null, confirming just closes
     * the popup.
     */
    private OnOfficeChartBack mBack;

    public void setOnOfficeChartBack(OnOfficeChartBack back) {
        mBack = back;
    }

    public interface OnOfficeChartBack {
        void sureData(OfficeChartReq req);
    }

    private void initView() {
        // The flow and category sections both use the same child ids, so each holder looks up
        // views inside its own block rather than in the whole layout.
        mContentView = View.inflate(mCon, R.layout.pop_office_chart, null);
        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        mFlowTypeHolder = new ViewHolder(mContentView.findViewById(R.id.flow_type));
        mFlowTypeHolder.mNoDataTv.setText("没有流程进度数据");
        mFlowTypeHolder.mLoadDataTv.setText("正在加载流程进度数据");
        mFlowTypeHolder.mNameTv.setText("按流程进度");
        mFlowTypeHolder.mErrorBtn.setText("请重试");

        mApplyHolder = new TimeViewHolder(mContentView.findViewById(R.id.apply));
        mApplyHolder.initData("按申请时间");

        // 默认为全部
        mApplyTv = (TextView) initItem(mContentView.findViewById(R.id.apply_person), "筛选可申请人");
        mContentView.findViewById(R.id.apply_person).setOnClickListener(this);


        // initItem writes the row title and returns the row's detail text view, preset to "全部";
        // the picked person's name and phone are later written there.
        mApprovalTv = (TextView) initItem(mContentView.findViewById(R.id.approval_person), "筛选可审批人");
        mContentView.findViewById(R.id.approval_person).setOnClickListener(this);

        // Each panel receives the summary text view it should update, so picking a row needs no
        // extra callback.
        mApplyPerHolder = new ListHolder(mContentView.findViewById(R.id.list_content1), mApplyTv);
        mApprovalPerHolder = new ListHolder(mContentView.findViewById(R.id.list_content2), mApprovalTv);

        mOfficeTypeHolder = new ViewHolder(mContentView.findViewById(R.id.office_type));
        mOfficeTypeHolder.mNoDataTv.setText("没有事务分类数据");
        mOfficeTypeHolder.mLoadDataTv.setText("正在加载事务分类数据");
        mOfficeTypeHolder.mNameTv.setText("按事务分类");
        mOfficeTypeHolder.mErrorBtn.setText("请重试");

        // Reset calls setValue with a fresh request, which clears flow status, dates, people and
        // category checks; confirm goes through the checks in sureData.
        OnClickListener clickListen = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.filter_reset:
                        setValue(new OfficeChartReq());
                        break;
                    case R.id.filter_sure:
                        sureData();
                        break;
                }
            }
        };
        // 重置
        mContentView.findViewById(R.id.filter_reset).setOnClickListener(clickListen);
        // 确认
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(clickListen);

        // Width comes from calWidthAndHeight; height keeps MATCH_PARENT.
        setContentView(mContentView);
        calWidthAndHeight(mCon);
        setWidth(mWidth);
        setHeight(mHeight);
        // A transparent background means only the inflated layout is drawn. Focusable is needed so
        // the search EditText in the person panels can receive keyboard input.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationRightFade);//设置动画
        // Both person panels start shifted right by mWidth, just past the popup's edge, until show
        // slides them to 0.
        mApplyPerHolder.hide();
        mApprovalPerHolder.hide();
    }

    /**
     * Dims the host activity's window: an alpha of exactly 1 clears FLAG_DIM_BEHIND, any other
     * value sets it, and the alpha is written back to the window attributes. For example, 0.5f
     * dims the window and 1f restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mCon.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mCon.getWindow().setAttributes(lp);
    }

    private View initItem(View v2, String text) {
        TextView titleTv = ((TextView) v2.findViewById(R.id.attr_list_name));
        titleTv.setText(text);
        TextView detailTv = (TextView) v2.findViewById(R.id.select_item_name);
        detailTv.setText("全部");
        return detailTv;
    }

    /**
     * 获取搜索弹框的宽度
     */
    @SuppressWarnings("deprecation")
    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);

        // The deprecated getWidth() returns the display width in pixels, which is why the
        // deprecation warning is suppressed. For example, 1080 gives (int)(1080 * 0.85) = 918.
        int width = wm.getDefaultDisplay().getWidth();

        mWidth = (int) (width * 0.85);
    }

    private void initData(QueryApplicantListRes applyRes, QueryApplicantListRes approvalRes, ChartOfficeListRes officeListRes) {
        // The flow status options come from the fixed arrays; isHideUpOrDown(false) keeps the
        // expand button visible for all six options.
        initViewHolderData(FLOW_TYPE_NAMES, FLOW_TYPE_VALUES, false, mFlowTypeHolder);
        mFlowTypeHolder.isHideUpOrDown(false);

        // Preloaded lists are only stored here. They are bound to an adapter the first time a
        // panel is shown, and a null list makes show fetch one from the server.
        mApplyPerHolder.saveData(applyRes);
        mApprovalPerHolder.saveData(approvalRes);


        // Each category's remark becomes its label and its id becomes its value. An empty list
        // shows the no-data text, and judeDataIsSure treats that as a reason to block confirm and
        // saving.
        if (officeListRes.lists.size() > 0) {
            String[] names = new String[officeListRes.lists.size()];
            String[] values = new String[officeListRes.lists.size()];
            for (int i = 0; i < officeListRes.lists.size(); i++) {
                ChartOfficeListRes.ChartOfficeData typeData = officeListRes.lists.get(i);
                names[i] = typeData.remark;
                values[i] = typeData.id;
            }
            initViewHolderData(names, values, false, mOfficeTypeHolder);
            mOfficeTypeHolder.isCanMutil = true;
            // With three or fewer categories the expand button is hidden: two categories hide it,
            // five show it.
            mOfficeTypeHolder.isHideUpOrDown(names.length <= 3 ? true : false);
        } else {
            mOfficeTypeHolder.mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new FilterAttributeVo for each name and value pair, so values must be at least as
     * long as names. It then shows the grid, replaces the holder's list and passes isOpen and the
     * list to the adapter.
     */
    private void initViewHolderData(String[] names, String[] values, boolean isOpen, ViewHolder viewHolder) {
        FilterPopupWindowByPie.FilterAttributeVo vo = null;
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(name);
            vo.setGoodsAndValId(values[i]);
            lists.add(vo);
        }
        viewHolder.mGv.setVisibility(View.VISIBLE);
        viewHolder.isOpen = isOpen;
        viewHolder.lists = lists;
        viewHolder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * Only the first favorite entry counts: "1" marks the filter as collected and any other value
     * as not collected. An empty list leaves the star as it was before the request is applied.
     */
    public void setDefaultData(OfficeChartReq req, QueryOftenStatisticsRes res) {
        if (res.list.size() > 0) {
            boolean statisticsOnOff = TextUtils.equals("1", res.list.get(0).statisticsOnOff);
            mCollectionHolder.setCollection(statisticsOnOff);
        }
        setValue(req);
    }

    /**
     * The flow detail text and tag are cleared first, so a procStatus that matches no value leaves
     * the flow status empty with lastIndex at -1. A match checks that option, shows its label,
     * tags the value and records the index. For example, "PASSED" checks index 1.
     */
    private void setValue(OfficeChartReq req) {
        mFlowTypeHolder.mDetailTv.setText(null);
        mFlowTypeHolder.mDetailTv.setTag(null);
        mFlowTypeHolder.lastIndex = -1;
        FilterPopupWindowByPie.FilterAttributeVo vo;
        for (int i = 0; i < mFlowTypeHolder.lists.size(); i++) {
            vo = mFlowTypeHolder.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), req.procStatus)) {
                vo.setChecked(true);
                mFlowTypeHolder.mDetailTv.setText(vo.getValue());
                mFlowTypeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                mFlowTypeHolder.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        mFlowTypeHolder.adapter.notifyDataSetChanged();
        // Dates are copied from the request, then timeChooseIndex may overwrite them for a preset
        // range; index 0 keeps them as given and editable.
        mApplyHolder.mBeginTv.setText(req.startDate);
        mApplyHolder.mEndTv.setText(req.endDate);
        timeChooseIndex();
        // Person name goes to the text and phone to the tag, the pair that getSureReq reads back.
        mApplyPerHolder.mShowTv.setText(req.applyWorkerName);
        mApplyPerHolder.mShowTv.setTag(req.applyCellphone);
        mApprovalPerHolder.mShowTv.setText(req.approvalWorkerName);
        mApprovalPerHolder.mShowTv.setTag(req.approvalCellphone);
        // Each category is checked when its id appears in classTypeDetails. The inner break counts
        // a repeated id once, and labels are joined in option order. For example, options A,B,C
        // with request ids [C, A] give "A,C".
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < mOfficeTypeHolder.lists.size(); i++) {
            vo = mOfficeTypeHolder.lists.get(i);
            boolean isFind = false;
            for (int j = 0; j < req.classTypeDetails.size(); j++) {
                if (TextUtils.equals(req.classTypeDetails.get(j), vo.getGoodsAndValId())) {
                    vo.setChecked(true);
                    isFind = true;
                    if (TextUtils.isEmpty(builder)) {
                        builder.append(vo.getValue());
                    } else {
                        builder.append("," + vo.getValue());
                    }
                    break;
                }
            }
            if (!isFind) {
                vo.setChecked(false);
            }
        }
        mOfficeTypeHolder.mDetailTv.setText(builder);
        mOfficeTypeHolder.adapter.notifyDataSetChanged();

    }

    /**
     * Each person row sets its panel's title and slides the panel in; the first show without a
     * stored list triggers a load.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_person:
                mApplyPerHolder.initData("选择可申请人");
                mApplyPerHolder.show();
                break;
            case R.id.approval_person:
                mApprovalPerHolder.initData("选择审批人");
                mApprovalPerHolder.show();
                break;
        }
    }

    /**
     * The popup closes before the listener receives the request, and a failed check keeps it open
     * after its toast.
     */
    private void sureData() {
        if (!judeDataIsSure()) {
            return;
        }
        dismiss();

        if (mBack != null) {
            mBack.sureData(getSureReq());
        }
    }

    /**
     * Passes only when a flow status label is shown, both dates are filled and category data
     * exists. The three date checks together reject an empty begin, an empty end, or both.
     * sureData and setOftenStatistics both call this, so an incomplete filter can be neither
     * confirmed nor saved.
     */
    private boolean judeDataIsSure() {
        if (TextUtils.isEmpty(mFlowTypeHolder.mDetailTv.getText())) {
            App.showToast("请选择流程进度");
            return false;
        }
        if (TextUtils.isEmpty(mApplyHolder.mBeginTv.getText()) && TextUtils.isEmpty(mApplyHolder.mEndTv.getText())) {
            App.showToast("请选择申请的起始时间");
            return false;
        }
        if (TextUtils.isEmpty(mApplyHolder.mBeginTv.getText()) && !TextUtils.isEmpty(mApplyHolder.mEndTv.getText())) {
            App.showToast("请选择申请的起始时间");
            return false;
        }
        if (!TextUtils.isEmpty(mApplyHolder.mBeginTv.getText()) && TextUtils.isEmpty(mApplyHolder.mEndTv.getText())) {
            App.showToast("请选择申请的起始时间");
            return false;
        }
        if (mOfficeTypeHolder.mNoDataTv.getVisibility() == View.VISIBLE) {
            App.showToast("请创建事务分类，才能查到数据");
            return false;
        }
        return true;
    }

    /**
     * Codes come from the view tags and labels or dates from the texts. A null tag gives a null
     * code: after choosing "全部" for a person, the phone is null while the name is "全部".
     */
    private OfficeChartReq getSureReq() {
        OfficeChartReq req = new OfficeChartReq();
        Object proTag = mFlowTypeHolder.mDetailTv.getTag();
        req.procStatus = proTag == null ? null : proTag.toString();
        req.startDate = mApplyHolder.mBeginTv.getText().toString();
        req.endDate = mApplyHolder.mEndTv.getText().toString();
        Object apply = mApplyPerHolder.mShowTv.getTag();
        req.applyCellphone = apply == null ? null : apply.toString();
        req.applyWorkerName = mApplyPerHolder.mShowTv.getText().toString();
        Object app = mApprovalPerHolder.mShowTv.getTag();
        req.approvalCellphone = app == null ? null : app.toString();
        req.approvalWorkerName = mApprovalPerHolder.mShowTv.getText().toString();

        for (int i = 0; i < mOfficeTypeHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mOfficeTypeHolder.lists.get(i);
            if (vo.isChecked()) {
                req.classTypeDetails.add(vo.getGoodsAndValId());
            }
        }
        // With no category checked, the request carries the single value "ALL".
        if (req.classTypeDetails.size() == 0) {
            req.classTypeDetails.add("ALL");
        }
        return req;
    }

    /**
     * When not collected, a naming dialog is created once, reused, and passes the typed name to
     * setOftenStatistics. When collected, a confirmation prompt calls setOftenStatistics(null)
     * from its right button.
     */
    private void handleCollection() {
        if (!mCollectionHolder.isCollection) {

            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mCon);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String str) {
                        setOftenStatistics(str);
                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
            dialog.show();

        } else {
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * The prompt dialog is created once, but its texts and callback are set again on every call.
     * The left button does nothing beyond closing.
     */
    private void showDoAddProcessDialog(String prompt) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mCon);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(prompt);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                setOftenStatistics(null);
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * Checks the filter again, because saving stores the same request that confirm would send.
     */
    private void setOftenStatistics(String name) {
        if (!judeDataIsSure()) {
            return;
        }
        SetOftenStatisticsReq req = getSaveOfftenReq(name);

        // The call is tied to the activity's destroy model. On success the toast depends on the
        // star state before the change, and the star is then flipped, because the request asked
        // for the opposite state.
        NetworkTool.getInstance().generalServe60s(req, mCon.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (!mCollectionHolder.isCollection) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                    mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact server message sends the user to login; other failures just
                    // show the message.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }

        });
    }

    private SetOftenStatisticsReq getSaveOfftenReq(String name) {
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();
        try {
            // information holds the JSON of the request that confirm would build; if toJson
            // throws, the error is printed and information is null.
            req.information = getSureReq().toJson();
        } catch (Exception e) {
            e.printStackTrace();
            req.information = null;
        }
        // A non-empty dialog name becomes explain. Otherwise explain is built from the visible
        // labels as "申请时间:<begin>-<end>;流程进度:<status>;申请人:<name>;审批人:<name>;事务分类:<categories or
        // 全部>."
        if (!TextUtils.isEmpty(name)) {
            req.explain = name;
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("申请时间:").append(mApplyHolder.mBeginTv.getText()).append("-").append(mApplyHolder.mEndTv.getText()).append(";");
            buffer.append("流程进度:").append(mFlowTypeHolder.mDetailTv.getText()).append(";");
            buffer.append("申请人:").append(mApplyPerHolder.mShowTv.getText()).append(";");
            buffer.append("审批人:").append(mApprovalPerHolder.mShowTv.getText()).append(";");
            buffer.append("事务分类:");
            if (TextUtils.isEmpty(mOfficeTypeHolder.mDetailTv.getText())) {
                buffer.append("全部");
            } else {
                buffer.append(mOfficeTypeHolder.mDetailTv.getText());
            }
            buffer.append(".");
            req.explain = buffer.toString();
        }

        req.module = mOfficeType;
        req.machine = "android";
        // Asks for the opposite of the current star: "0" to remove a collected favorite, "1" to
        // add one. This matches setDefaultData reading "1" as collected.
        req.statisticsOnOff = mCollectionHolder.isCollection ? "0" : "1";
        return req;
    }

    /**
     * Holds the star state and its label and icon. isCollection changes only through
     * setCollection, and a tap anywhere on the row goes to handleCollection.
     */
    private class CollectionHolder implements OnClickListener {
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;
        private boolean isCollection;

        CollectionHolder(View v) {
            mNameTv = (CheckedTextView) v.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) v.findViewById(R.id.img_collect);
            mClickMainV = v.findViewById(R.id.item_collection);

            mClickMainV.setOnClickListener(this);
        }

        /**
         * Stores the flag and refreshes the label and icon together, so they always match
         * isCollection.
         */
        public void setCollection(boolean collection) {
            isCollection = collection;
            setCollectionState(collection);
        }

        /**
         * 设置当前收藏的状态
         */
        private void setCollectionState(boolean isCo) {
            if (isCo) {
                mNameTv.setText("已收藏");
                iconeIv.setImageResource(R.mipmap.ic_collection);
            } else {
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
     * Receives the new checked state each time a select-all row changes.
     */
    private interface OnCheckAllBack {
        void selectSattus(boolean isSelect);
    }

    /**
     * A select-all row whose state lives in checkedTextView. A tap flips it, swaps the checkbox
     * icon and reports the new state to the listener if one is set.
     */
    private class CheckAllHolder implements OnClickListener {
        private CheckedTextView checkedTextView;
        private ImageView imageView;
        private OnCheckAllBack mBack;

        private CheckAllHolder(View view, String title) {
            imageView = (ImageView) view.findViewById(R.id.iv_choose);
            checkedTextView = (CheckedTextView) view.findViewById(R.id.tv_role_name);
            checkedTextView.setText(title);
            view.setOnClickListener(this);
        }

        public void setOnCheckAllBack(OnCheckAllBack back) {
            this.mBack = back;
        }

        private void check(boolean isCheck) {
            if (isCheck) {
                imageView.setImageResource(R.mipmap.ic_check_box_on);
                checkedTextView.setChecked(true);
            } else {
                imageView.setImageResource(R.mipmap.ic_check_box_off);
                checkedTextView.setChecked(false);
            }
            if (mBack != null) {
                mBack.selectSattus(isCheck);
            }
        }

        @Override
        public void onClick(View arg0) {
            check(!checkedTextView.isChecked());
        }
    }

    /**
     * Wraps the date range block: title, begin and end pickers, and a clear button.
     */
    private class TimeViewHolder {
        private CheckBox mLastCheckBox;

        private int mIndex;

        private TextView mTitleTv;
        private TextView mBeginTv;
        private TextView mEndTv;
        private TextView mClearTv;

        private LinearLayout mTimeCustomLy;

        /**
         * timeChooseIndex passes true only for index 0, so the preset ranges cannot be edited by
         * tapping the dates.
         */
        private void clickTime(boolean isCanClick) {
            mBeginTv.setClickable(isCanClick);
            mEndTv.setClickable(isCanClick);
        }

        TimeViewHolder(View v) {
            mTitleTv = ((TextView) v.findViewById(R.id.tip));
            mBeginTv = ((TextView) v.findViewById(R.id.begin_time));
            mEndTv = ((TextView) v.findViewById(R.id.end_time));
            mClearTv = ((TextView) v.findViewById(R.id.clean));
            // The clear button starts hidden; its handler empties whichever date fields hold text.
            mClearTv.setVisibility(View.GONE);
            mClearTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        mBeginTv.setText(null);
                    }
                    if (!TextUtils.isEmpty(mEndTv.getText())) {
                        mEndTv.setText(null);
                    }
                }
            });

            // The begin picker opens on today. When an end date is already set, the end is
            // replaced with DateUtils.getTodayLastMonth(picked begin, current end, today, 11)
            // before the picked begin is written into the tapped view.
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.getToday(), new OnDateListen() {
                @Override
                public void selectData(String date, View view) {
                    if (!TextUtils.isEmpty(mEndTv.getText())) {
                        String today = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.getToday(), 11);
                        mEndTv.setText(today);
                    }
                    if (view instanceof TextView) {
                        if (view != null) {
                            ((TextView) view).setText(date);
                        }
                    }
                }
            });

            // The mirror of the begin picker: when a begin date exists, it is replaced with
            // getTodayLastMonth(picked end, current begin, "2000-01-01", -11), and then the picked
            // end is written.
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.getToday(), new OnDateListen() {
                @Override
                public void selectData(String date, View view) {
                    if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        String today = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
                        mBeginTv.setText(today);
                    }
                    if (view instanceof TextView) {
                        if (view != null) {
                            ((TextView) view).setText(date);
                        }
                    }
                }
            });
        }

        /**
         * Sets the section heading.
         */
        void initData(String title) {
            mTitleTv.setText(title);
        }

        /**
         * Shows a toast only when exactly one of the two dates is filled.
         */
        private void timeTip() {
            if (TextUtils.isEmpty(mBeginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())) {
                App.showToast("开始时间不能为空");
            }
            if (TextUtils.isEmpty(mEndTv.getText()) && !TextUtils.isEmpty(mBeginTv.getText())) {
                App.showToast("结束时间不能为空");
            }
        }

    }

    /**
     * Maps mApplyHolder.mIndex to a range: 0 keeps the dates editable, 1 sets both to today, 2
     * sets begin to getForwardDays(today, -7) and end to today, and 3 uses -30 for the begin.
     */
    private void timeChooseIndex() {
        mApplyHolder.clickTime(mApplyHolder.mIndex == 0);
        if (mApplyHolder.mIndex == 1) {
            mApplyHolder.mBeginTv.setText(DateUtils.getToday());
            mApplyHolder.mEndTv.setText(DateUtils.getToday());
        } else if (mApplyHolder.mIndex == 2) {
            mApplyHolder.mBeginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(), -7));
            mApplyHolder.mEndTv.setText(DateUtils.getToday());
        } else if (mApplyHolder.mIndex == 3) {
            mApplyHolder.mBeginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(), -30));
            mApplyHolder.mEndTv.setText(DateUtils.getToday());
        }
    }

    /**
     * One option grid section, used for flow status in single-select mode and for categories in
     * multi-select mode. The checked flags on the FilterAttributeVo items hold the selection, and
     * mDetailTv shows the summary.
     */
    private class ViewHolder implements OnClickListener, AdapterView.OnItemClickListener {
        private View mMainV;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private TextView mNameTv;
        private TextView mDetailTv;
        //按钮是否显示
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;
        private boolean isOpen;

        private ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        private FilterAttrsAdapterByPie adapter;
        /**
         * setTwoAvg(true) switches the grid to two columns; false keeps the current column count.
         */
        private boolean isTwoAvg;

        private boolean isCanMutil;
        /**
         * Index of the chosen option in single-select mode, or -1 for none; used to ignore repeat
         * taps.
         */
        private int lastIndex = -1;

        ViewHolder(View v) {
            mMainV = v;
            mNoDataTv = ((TextView) v.findViewById(R.id.no_data_tv));
            mLoadDataTv = ((TextView) v.findViewById(R.id.load_data_tv));
            mLoadMainLayout = ((LinearLayout) v.findViewById(R.id.load_data_main));
            mGv = ((NoScrollGridview) v.findViewById(R.id.attr_list_grid));

            mNameTv = (TextView) v.findViewById(R.id.name);
            mDetailTv = (TextView) v.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) v.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) v.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) v.findViewById(R.id.error_btn);

            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);

            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);

            // A transparent selector means the grid draws no default press highlight.
            mGv.setSelector(new ColorDrawable(0x00000000));
        }

        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The expand button flips isOpen, gives the adapter the new flag and the list, and
            // enables the arrow image only while the grid is collapsed.
            if (view == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
            // In single-select mode, tapping the chosen option again returns early, so the choice
            // cannot be emptied. Otherwise the tapped option is toggled and every other option is
            // unchecked. For example, with 1 chosen, tapping 3 leaves only 3 checked and lastIndex
            // at 3.
            FilterAttributeVo vo = lists.get(pos);
            if (!isCanMutil) {
                if (lastIndex == pos) {
                    return;
                }
                lastIndex = pos;
                vo.setChecked(!vo.isChecked());
                if (vo.isChecked()) {
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterAttributeVo temp = lists.get(i);
                    if (pos != i) {
                        temp.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // In multi-select mode the tap toggles the option and the label list is rebuilt in
                // option order; none checked gives null text. For example, A and C checked gives
                // "A,C".
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                String checkStr = null;
                for (FilterAttributeVo attributeVo : lists) {
                    if (TextUtils.isEmpty(checkStr)) {
                        if (attributeVo.isChecked()) {
                            checkStr = attributeVo.getValue();
                        }
                    } else {
                        if (attributeVo.isChecked()) {
                            checkStr += "," + attributeVo.getValue();
                        }
                    }
                }
                mDetailTv.setText(checkStr);
            }
            // Every tap in either mode ends by passing this holder and the tapped option to
            // handleSelectItem.
            handleSelectItem(this, lists.get(pos));
        }
    }

    private void handleSelectItem(ViewHolder viewHolder, FilterAttributeVo filterAttributeVo) {

    }

    /**
     * A slide-in person picker. It uses the preloaded list or fetches one, filters it locally
     * while the user types, and writes the chosen name as text and phone as tag into mShowTv.
     */
    private class ListHolder implements OnClickListener {
        private View mMainV, mMaskMainV;
        private TextView mShowTv, mTitleTv, mAllTv;
        private EditText mSearchEt;
        private ImageView mBackIv;
        private PtrPageListView mLv;
        private QueryApplicantListRes mRes;
        private MyAdpter mAdapter;

        ListHolder(View v, TextView sTV) {
            mMainV = v;
            mShowTv = sTV;
            mTitleTv = v.findViewById(R.id.title);
            mBackIv = v.findViewById(R.id.back);
            mMaskMainV = v.findViewById(R.id.mask_main);
            mAllTv = v.findViewById(R.id.all);
            mLv = (PtrPageListView) v.findViewById(R.id.listview);
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter's current list, so after a search a tap
                    // picks the filtered entry.
                    QueryApplicantListRes.List data = mAdapter.getItem(position);
                    mShowTv.setText(data.name);
                    mShowTv.setTag(data.cellphone);
                    // Slides the panel back to mWidth over 500 ms; the back and "全部" paths close
                    // the same way.
                    mMainV.setClickable(false);
                    mMainV.animate().translationX(mWidth).setDuration(500).start();

                }
            });
            mLv.setOnPtrRefreshListener(new OnPtrRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });
            mSearchEt = SearchHelper.init(v.findViewById(R.id.search)).setTextChangedListener("搜索姓名/拼音/电话", new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Input is capped at 30 characters. Deleting inside afterTextChanged fires the
                    // watcher again with the trimmed text, and that inner call does the search.
                    // For example, pasting 35 characters is trimmed to 30 and searched once.
                    if (s.length() > 30) {
                        s.delete(30, s.length());
                        App.showToast("输入的字数已经超过了限制！");
                        return;
                    }
                    search(s.toString());
                }
            });
            mBackIv.setOnClickListener(this);
            mAllTv.setOnClickListener(this);
        }

        private void hide() {
            mMainV.setTranslationX(mWidth);
        }

        /**
         * Matches if the name or phone contains the keyword, or if either pinyin form from
         * PinyinUtils starts with it, ignoring case only for the pinyin checks. An empty keyword
         * matches everyone because indexOf("") is 0. mRes is never changed, so clearing the box
         * brings back the full list.
         */
        private void search(String keyword) {
            if (mRes == null) {
                return;
            }
            ArrayList<QueryApplicantListRes.List> datas = new ArrayList<>();
            for (QueryApplicantListRes.List data : mRes.list) {
                if (data.name.indexOf(keyword) > -1) {
                    datas.add(data);
                } else if (data.cellphone.indexOf(keyword) > -1) {
                    datas.add(data);
                } else if (PinyinUtils.getPingYin(data.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    datas.add(data);
                } else if (PinyinUtils.getHeaderPingYin(data.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    datas.add(data);
                }
            }
            mAdapter.setData(datas);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    mMainV.setClickable(false);
                    mMainV.animate().translationX(mWidth).setDuration(500).start();
                    break;
                // Choosing "全部" sets the label and a null tag, so getSureReq sends a null phone
                // for this role.
                case R.id.all:
                    mShowTv.setText("全部");
                    mShowTv.setTag(null);
                    mMainV.setClickable(false);
                    mMainV.animate().translationX(mWidth).setDuration(500).start();
                    break;
            }
        }

        private void initData(CharSequence title) {
            mTitleTv.setText(title);
        }

        private void saveData(QueryApplicantListRes res) {
            this.mRes = res;
        }

        /**
         * The panel slides in whether or not data is ready; with no stored list, the mask stays up
         * until the fetch completes.
         */
        private void show() {
            if (mRes == null) {
                loadData();
            } else {
                showData(mRes);
            }
            mMainV.animate().translationX(0).setDuration(500).start();
        }

        /**
         * The mask appears only when no list is stored, so a pull-to-refresh keeps the current
         * rows visible. The request sends the session userId as cellphone.
         */
        private void loadData() {
            if (mRes == null) {
                mMaskMainV.setVisibility(View.VISIBLE);
            }
            QueryApplicantListReq req = new QueryApplicantListReq();
            req.cellphone = App.getInstance().mSession.userId;
            NetworkTool.getInstance().generalServe60s(req, mCon.getDestoryModel(), new ServerListener() {

                @Override
                public void onCompleted(BaseResponse response) {
                    // The hide check runs before mRes is set, so it matches the mask shown for a
                    // first load. A failed refresh keeps the old list and only shows the message.
                    if (mRes == null) {
                        mMaskMainV.setVisibility(View.GONE);
                    }
                    mLv.onRefreshComplete();
                    QueryApplicantListRes res = (QueryApplicantListRes) response;
                    if (res.isSuccess()) {
                        mRes = res;
                        showData(res);
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }

            });
        }

        /**
         * A new adapter is built each time, which drops any earlier search filter and shows the
         * full list even if the search box still has text.
         */
        private void showData(QueryApplicantListRes res) {
            mAdapter = new MyAdpter(res.list);
            mLv.setAdapter(mAdapter);

        }

        /**
         * Holds the list currently shown; setData swaps in a filtered list without touching mRes.
         */
        private class MyAdpter extends BaseAdapter {
            ArrayList<QueryApplicantListRes.List> mWorkers;

            private MyAdpter(ArrayList<QueryApplicantListRes.List> workers) {
                mWorkers = workers;
            }

            private void setData(ArrayList<QueryApplicantListRes.List> workers) {
                this.mWorkers = workers;
                notifyDataSetChanged();
            }


            @Override
            public int getCount() {
                return mWorkers.size();
            }

            @Override
            public QueryApplicantListRes.List getItem(int position) {
                return mWorkers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inside MyAdpter, ViewHolder means the nested row holder below, not the filter
                // section class. A recycled convertView reuses the holder stored in its tag.
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                QueryApplicantListRes.List item = getItem(position);

                viewHolder.mNameView.setText(item.name);
                viewHolder.mTelephoneView.setText(item.cellphone);

                return convertView;
            }

            /**
             * Looks up the name, phone and phone icon views of one contact row once, so getView
             * only sets text.
             */
            class ViewHolder {
                private TextView mNameView;
                private TextView mTelephoneView;
                private ImageView mPhoneImageView;

                public ViewHolder(View convertView) {
                    mNameView = (TextView) convertView.findViewById(R.id.tv_name);
                    mTelephoneView = (TextView) convertView.findViewById(R.id.tv_telephone);
                    mPhoneImageView = (ImageView) convertView.findViewById(R.id.iv_phone);
                }
            }

        }


    }
}
