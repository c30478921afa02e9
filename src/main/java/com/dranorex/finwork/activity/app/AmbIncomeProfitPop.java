/*
 * Shows a right-side filter popup for an income and profit chart. It offers three option grids
 * (income progress, payment progress, accounting cycle), a start/end date pair, and a multi-select
 * project list that slides in over the panel. Each grid keeps its current choice in its detail
 * TextView: the text holds the label and the tag holds the value code that getSureReq reads. On
 * confirm, the input is checked and an AmbIncomeProfitReq goes to the OnGOPCallBack before
 * dismissing. The collection row sends the same request as JSON to the server and flips its own
 * state only after a successful reply.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeProfitReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;

public class AmbIncomeProfitPop extends PopupWindow implements View.OnClickListener {
    // 收入审批进度
    private static final String[] INCOME_APPROVAL_PROCESS_NAMES = { "全部", "已到账", "未到账" };
    /**
     * Parallel to the names above: initViewHolderData pairs names[i] with values[i], and the value
     * becomes the tag code copied into incomeProgress.
     */
    private static final String[] INCOME_APPROVAL_PROCESS_VALUES = { "0", "1", "2" };
    // 支出审批进度
    private static final String[] PAY_APPROVAL_PROCESS_NAMES = { "全部", "已付款", "待付款" };
    /**
     * Payment codes are words rather than digits; they end up in transProgress.
     */
    private static final String[] PAY_APPROVAL_PROCESS_VALUES = { "ALL", "PASSED", "UNFINISHED" };
    // 核算周期值
    private static final String[] ACCOUNT_CYCLE_NAMES = { "按月统计", "按季统计", "按年统计" };
    /**
     * These codes are the ones hanldeStaticEndTime and hanldeStaticFirstTime compare against: "0"
     * selects the month branch, "1" the quarter branch, anything else the year branch.
     */
    private static final String[] ACCOUNT_CYCLE__VALUES = { "0", "1", "2" };
    /**
     * HTML fragment that initItemView appends to a required title so that a red asterisk renders
     * before the colon.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private BaseActivity mCon;
    private View mContentView;
    private int mWidth;
    /**
     * Only the width is computed, as 85% of the screen in calWidthAndHeight; the height stays
     * MATCH_PARENT.
     */
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private GetProjectNameRes mProjectRes;
    private ViewHolder mIncVH;
    private ViewHolder mPayVH;
    private TimeViewHolder mStaVH;
    private ViewHolder mCycleVH;
    private TextView mAmbTv;
    private View mProjectListMainLy;
    private ListView mProjectListLv;
    /**
     * Built in initAmb over the full project list; mSingleAdpter is rebuilt on each non-empty
     * search and shows only the matching subset.
     */
    private ProjectMutilListAdpter mAdpter;
    private CollectionHolder mCollectionHolder;
    private PromptDialog mPromptDialog;
    private ProjectSingleAdapter mSingleAdpter;
    /**
     * May stay null; sureData then dismisses without delivering a request.
     */
    private OnGOPCallBack mOnBack;

    // 设置是否收藏后调用
    public void setCollection(boolean isCollection) {
        // Only changes the row's text, icon and flag; no request is sent to the server.
        mCollectionHolder.setCollection(isCollection);
    }

    public interface OnGOPCallBack {
        void sureData(AmbIncomeProfitReq req);
    }

    public void setOnGOPCallBack(OnGOPCallBack callback) {
        mOnBack = callback;
    }

    /**
     * initView must run first, because initData fills the holders and the ListView that initView
     * creates.
     */
    public AmbIncomeProfitPop(BaseActivity con, GetProjectNameRes ambRes) {
        mProjectRes = ambRes;
        mCon = con;
        initView();
        initData();
    }

    private void initView() {
        mContentView = View.inflate(mCon, R.layout.pop_amb_income_profit_chart, null);
        // The project row is required, so its title gets the red asterisk; the returned value view
        // shows the comma-joined names of the chosen projects.
        mAmbTv = (TextView) initItemView(R.id.project_name, "项目名称", true);
        // 给项目名称加图标
        initAddTipImage(mAmbTv, R.mipmap.ic_arrow_right);
        CommonUtils.setTextMarquee(mAmbTv);
        // The project panel sits on top of the filter form and is moved sideways by translation
        // rather than hidden.
        mProjectListMainLy = mContentView.findViewById(R.id.project_list_main);
        mProjectListLv = (ListView) mContentView.findViewById(R.id.project_lv);

        // 收入审批进度
        mIncVH = new ViewHolder(mContentView.findViewById(R.id.income));
        mIncVH.mNoDataTv.setText("没有收入审批进度数据");
        mIncVH.mLoadDataTv.setText("正在加载收入审批进度数据");
        mIncVH.mNameTv.setText("收入审批进度");
        mIncVH.mErrorBtn.setText("请重试");

        // 支出审批进度
        mPayVH = new ViewHolder(mContentView.findViewById(R.id.pay));
        mPayVH.mNoDataTv.setText("没有支出审批进度数据");
        mPayVH.mLoadDataTv.setText("正在加载支出审批进度数据");
        mPayVH.mNameTv.setText("支出审批进度");
        mPayVH.mErrorBtn.setText("请重试");

        // 时间段
        mStaVH = new TimeViewHolder(mContentView.findViewById(R.id.sta_time));
        mStaVH.initData("费用申请时间");
        mStaVH.mClearTv.setVisibility(View.GONE);

        // 核算周期
        mCycleVH = new ViewHolder(mContentView.findViewById(R.id.cycle));
        mCycleVH.mNoDataTv.setText("没有核算周期数据");
        mCycleVH.mLoadDataTv.setText("正在加载核算周期数据");
        mCycleVH.mNameTv.setText("核算周期");
        mCycleVH.mErrorBtn.setText("请重试");

        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);
        mContentView.findViewById(R.id.back).setOnClickListener(this);
        mContentView.findViewById(R.id.amb_sure).setOnClickListener(this);
        mContentView.findViewById(R.id.project_name).setOnClickListener(this);
        mContentView.findViewById(R.id.all).setOnClickListener(this);
        mContentView.findViewById(R.id.over).setOnClickListener(this);
        mContentView.findViewById(R.id.clear).setOnClickListener(this);

        // Search box over the project list; each edit swaps which adapter the ListView shows.
        EditText editText = (EditText) mContentView.findViewById(R.id.edit_query);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty query puts the full multi-select adapter back; mSingleAdpter is kept,
                // so the bulk-select buttons still refresh it.
                if (editable.length() == 0) {
                    mProjectListLv.setAdapter(mAdpter);
                    return;
                }

                // 根据名称筛选 project
                ArrayList<GetProjectNameRes.Project> projects = mAdpter.getAllDatas();
                ArrayList<GetProjectNameRes.Project> newProjects = new ArrayList<>();
                for (GetProjectNameRes.Project project : projects) {
                    if (project.projectName.contains(editable.toString())) {
                        newProjects.add(project);
                    }
                }
                mSingleAdpter = new ProjectSingleAdapter(newProjects);
                mProjectListLv.setAdapter(mSingleAdpter);
            }
        });
        setContentView(mContentView);
        // Must come before setWidth and setTranslationX, which both read mWidth; until then it is
        // 0.
        calWidthAndHeight(mCon);
        setWidth(mWidth);
        // Shifting the project panel by exactly one popup width parks it just off the right edge
        // until the project name is tapped.
        mProjectListMainLy.setTranslationX(mWidth);
        setHeight(mHeight);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationRightFade);
    }

    private void initData() {
        // All three grids start collapsed (isOpen false) with nothing checked; a choice appears
        // only after setDefaultValue or a tap.
        initViewHolderData(INCOME_APPROVAL_PROCESS_NAMES, INCOME_APPROVAL_PROCESS_VALUES, false, mIncVH);
        initViewHolderData(PAY_APPROVAL_PROCESS_NAMES, PAY_APPROVAL_PROCESS_VALUES, false, mPayVH);
        initViewHolderData(ACCOUNT_CYCLE_NAMES, ACCOUNT_CYCLE__VALUES, false, mCycleVH);
        // Runs last and creates mAdpter, which the project-panel click handlers rely on.
        initAmb();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_sure:
                sureData();
                break;
            case R.id.filter_reset:
                // Reset applies the fields of a fresh request; passing false leaves the project
                // selection as it is.
                setDefaultValue(new AmbIncomeProfitReq(), false);
                break;
            case R.id.project_name:
                // Slides the project panel in from the right over 500 ms.
                mProjectListMainLy.animate()
                        .translationX(0f)
                        .setDuration(500)
                        .start();
                break;
            case R.id.back:
                // Leaving the panel calls restoreData, while confirming calls saveStates;
                // getSureReq and the label both read getSaveAllDatas.
                mAdpter.restoreData();
                mProjectListMainLy.animate()
                        .translationX(mWidth)
                        .setDuration(500)
                        .start();
                break;
            case R.id.all:
                // Bulk actions go through mAdpter; a filtered adapter, if one was built, is
                // refreshed too so the visible rows redraw.
                mAdpter.allSelectDatas();
                if (mSingleAdpter != null) {
                    mSingleAdpter.notifyDataSetChanged();
                }
                break;
            case R.id.over:
                mAdpter.overSelectDatas();
                if (mSingleAdpter != null) {
                    mSingleAdpter.notifyDataSetChanged();
                }
                break;
            case R.id.clear:
                mAdpter.cleanSelectDatas();
                if (mSingleAdpter != null) {
                    mSingleAdpter.notifyDataSetChanged();
                }
                break;
            case R.id.amb_sure:
                ArrayList<GetProjectNameRes.Project> tempDatas = mAdpter.getTempDatas();
                // The choice must contain at least one project; otherwise a toast is shown and the
                // panel stays open.
                if (tempDatas.size() == 0) {
                    App.showToast("至少选择一个阿米巴");
                    return;
                }
                mAdpter.saveStates();
                String ambNamesText = null;
                // The label is joined from the saved isClick flags in list order: picks A and C
                // give "A,C". With no pick, ambNamesText stays null and the TextView is cleared.
                for (GetProjectNameRes.Project project : mAdpter.getSaveAllDatas()) {
                    if (project.isClick) {
                        if (TextUtils.isEmpty(ambNamesText)) {
                            ambNamesText = project.projectName;
                        } else {
                            ambNamesText = ambNamesText + "," + project.projectName;
                        }
                    }
                }
                mAmbTv.setText(ambNamesText);
                mProjectListMainLy.animate()
                        .translationX(mWidth)
                        .setDuration(500)
                        .start();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in field order and stop at the first empty field, each with its own toast.
     * Only after all four pass is the request built, handed to the callback and the popup
     * dismissed.
     */
    private void sureData() {
        if (TextUtils.isEmpty(mIncVH.mDetailTv.getText())) {
            App.showToast("请选择收入审批进度");
            return;
        }

        if (TextUtils.isEmpty(mPayVH.mDetailTv.getText())) {
            App.showToast("请选择支出审批进度");
            return;
        }

        if (TextUtils.isEmpty(mStaVH.mBeginTv.getText())) {
            App.showToast("请选择起始时间");
            return;
        }

        if (TextUtils.isEmpty(mStaVH.mEndTv.getText())) {
            App.showToast("请选择结束时间");
            return;
        }

        if (mOnBack != null) {
            mOnBack.sureData(getSureReq());
        }
        dismiss();
    }

    /**
     * Codes are read from the tags, not the visible labels. A tag left null by setDefaultValue
     * would make toString throw, which is why sureData first checks that the income and payment
     * labels, set together with their tags, are not empty.
     */
    private AmbIncomeProfitReq getSureReq() {
        AmbIncomeProfitReq req = new AmbIncomeProfitReq();
        req.incomeProgress = mIncVH.mDetailTv.getTag().toString();
        req.transProgress = mPayVH.mDetailTv.getTag().toString();
        req.cycleType = mCycleVH.mDetailTv.getTag().toString();
        req.startTime = mStaVH.mBeginTv.getText().toString();
        req.endTime = mStaVH.mEndTv.getText().toString();
        // Project ids are added in list order, taken from the saved selection rather than from
        // unconfirmed picks.
        for (GetProjectNameRes.Project project : mAdpter.getSaveAllDatas()) {
            if (project.isClick) {
                req.projectIds.add(project.projectId);
            }
        }
        return req;
    }

    /**
     * For each grid, the current choice is cleared; then the item whose code equals the matching
     * request field is checked and its label, tag and lastIndex are copied. For example,
     * transProgress "PASSED" checks index 1 and shows its label. A code matching no item leaves
     * that grid blank.
     */
    public void setDefaultValue(AmbIncomeProfitReq req, boolean isChooseAmb) {
        // 收入审批进度
        mIncVH.mDetailTv.setText(null);
        mIncVH.mDetailTv.setTag(null);
        for (int i = 0; i < mIncVH.lists.size(); i++) {
            FilterAttributeVo filterAttributeVo = mIncVH.lists.get(i);
            if (TextUtils.equals(filterAttributeVo.getGoodsAndValId(), req.incomeProgress)) {
                filterAttributeVo.setChecked(true);
                mIncVH.mDetailTv.setText(filterAttributeVo.getValue());
                mIncVH.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                mIncVH.lastIndex = i;
            } else {
                filterAttributeVo.setChecked(false);
            }
        }
        mIncVH.adapter.notifyDataSetChanged(mIncVH.isOpen, mIncVH.lists);

        // 支出审批进度
        mPayVH.mDetailTv.setText(null);
        mPayVH.mDetailTv.setTag(null);
        for (int i = 0; i < mPayVH.lists.size(); i++) {
            FilterAttributeVo filterAttributeVo = mPayVH.lists.get(i);
            if (TextUtils.equals(filterAttributeVo.getGoodsAndValId(), req.transProgress)) {
                filterAttributeVo.setChecked(true);
                mPayVH.mDetailTv.setText(filterAttributeVo.getValue());
                mPayVH.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                mPayVH.lastIndex = i;
            } else {
                filterAttributeVo.setChecked(false);
            }
        }
        mPayVH.adapter.notifyDataSetChanged(mPayVH.isOpen, mPayVH.lists);

        // 时间段
        mStaVH.mBeginTv.setText(req.startTime);
        mStaVH.mEndTv.setText(req.endTime);

        // 核算周期
        mCycleVH.mDetailTv.setText(null);
        mCycleVH.mDetailTv.setTag(null);
        for (int i = 0; i < mCycleVH.lists.size(); i++) {
            FilterAttributeVo filterAttributeVo = mCycleVH.lists.get(i);
            if (TextUtils.equals(filterAttributeVo.getGoodsAndValId(), req.cycleType)) {
                filterAttributeVo.setChecked(true);
                mCycleVH.mDetailTv.setText(filterAttributeVo.getValue());
                mCycleVH.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                mCycleVH.lastIndex = i;
            } else {
                filterAttributeVo.setChecked(false);
            }
        }
        mCycleVH.adapter.notifyDataSetChanged(mCycleVH.isOpen, mCycleVH.lists);
        // 阿米巴
        if (isChooseAmb) {
            if (req.projectIds.size() == 0) {
                initAmb();
            } else {
                selectAmbs(req.projectIds);
            }
        }
    }

    /**
     * The label lists only projects whose grade is "1", while the adapter receives every project;
     * a new adapter replaces any earlier one and gets its callback registered again.
     */
    private void initAmb() {
        String ambNamesText = null;
        for (GetProjectNameRes.Project project : mProjectRes.projects) {
            // 默认选择1分档的阿米巴
            if (TextUtils.equals(project.grade, "1")) {
                if (TextUtils.isEmpty(ambNamesText)) {
                    ambNamesText = project.projectName;
                } else {
                    ambNamesText = ambNamesText + "," + project.projectName;
                }
            }
        }
        mAmbTv.setText(ambNamesText);
        mAdpter = new ProjectMutilListAdpter(mProjectRes.projects);
        mProjectListLv.setAdapter(mAdpter);
        mAdpter.setBack(new ProjectMutilListAdpter.ItemSelectClickBack() {

            @Override
            public void expand(final int position, final int count) {
                // 延迟器
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < position + 1) {
                            //如果打开了一个末尾项, 我们需要定位到它
                            mProjectListLv.setSelection(position + count);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Clears every isClick flag, then sets the flag on each project whose id is in ambIds. Names
     * are joined in ambIds order, ids that match no project are skipped, and a repeated id repeats
     * its name.
     */
    public void selectAmbs(ArrayList<String> ambIds) {
        for (GetProjectNameRes.Project project : mProjectRes.projects) {
            project.isClick = false;
        }
        String ambNamesText = null;
        for (String ambId : ambIds) {
            for (GetProjectNameRes.Project project : mProjectRes.projects) {
                if (TextUtils.equals(project.projectId, ambId)) {
                    project.isClick = true;
                    if (TextUtils.isEmpty(ambNamesText)) {
                        ambNamesText = project.projectName;
                    } else {
                        ambNamesText = ambNamesText + "," + project.projectName;
                    }
                }
            }
        }
        mAmbTv.setText(ambNamesText);
        mAdpter.notifyDataSetChanged();
    }

    /**
     * Throws if values is shorter than names. The expand button is hidden when there are three or
     * fewer options, which holds for all three arrays passed in initData.
     */
    private void initViewHolderData(String[] names, String[] values, boolean isOpen, ViewHolder viewHolder) {
        ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String temp = names[i];
            FilterAttributeVo item = new FilterAttributeVo();
            item.setValue(temp);
            item.setGoodsAndValId(values[i]);
            lists.add(item);
        }

        viewHolder.mGv.setVisibility(View.VISIBLE);

        viewHolder.isOpen = isOpen;
        viewHolder.lists = lists;
        viewHolder.isHideUpOrDown(lists.size() <= 3);
        viewHolder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * For example, a screen 1080 px wide gives (int)(1080 * 0.85) = 918 px.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // 宽占屏幕的85%
        mWidth = (int) (displayMetrics.widthPixels * 0.85);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // lp.alpha sets the opacity of the activity window; the dim-behind flag is added for every
        // value other than exactly 1 and cleared at 1.
        WindowManager.LayoutParams lp = mCon.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // 0.0-1.0
        if (bgAlpha == 1) {
            mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mCon.getWindow().setAttributes(lp);
    }

    /**
     * Required titles go through Html.fromHtml so that the asterisk shows in red; returns the
     * row's value view, not the row itself.
     */
    private View initItemView(int viewId, CharSequence name, boolean isMust) {
        View filterDateView = mContentView.findViewById(viewId);
        TextView nameTv = (TextView) filterDateView.findViewById(R.id.tv_title);
        nameTv.setText(isMust ? Html.fromHtml(name + ASTERISK_COLOR + ":") : name + ":");
        return filterDateView.findViewById(R.id.tv_value);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
     * intrinsic size; the 5 dp gap is converted to pixels.
     */
    private void initAddTipImage(TextView tipTv, int drawableId) {
        Drawable drawable = mContentView.getResources().getDrawable(drawableId);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        tipTv.setCompoundDrawables(null, null, drawable, null);
        tipTv.setCompoundDrawablePadding((int) DensityUtils.dp2px(mContentView.getContext(), 5));
    }

    /**
     * One option-grid section. lists is the model given to the adapter, the detail view's text and
     * tag hold the chosen label and code, and lastIndex is the single-select position, with -1
     * meaning none.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private View mMainV;
        private FilterAttrsAdapterByPie adapter;
        private ArrayList<FilterAttributeVo> lists;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private TextView mNameTv;
        private TextView mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;
        private boolean isOpen;
        /**
         * Stays false unless it is set, which sends onItemClick down the single-select branch.
         */
        private boolean isCanMutil;
        private boolean isTwoAvg;
        private int lastIndex = -1;

        public ViewHolder(View view) {
            lists = new ArrayList<FilterAttributeVo>();
            mMainV = view;
            mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) view.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) view.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) view.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) view.findViewById(R.id.name);
            mDetailTv = (TextView) view.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) view.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) view.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) view.findViewById(R.id.error_btn);

            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);

            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * Switches to two columns only when true; false leaves the layout's column count
         * unchanged.
         */
        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (view == mUpOrDownBtn) {
                // Toggles between collapsed and expanded; the arrow's enabled state mirrors the
                // collapsed state.
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            FilterAttributeVo vo = lists.get(position);
            if (!isCanMutil) {
                // Tapping the item that is already chosen returns early, so a single choice cannot
                // be cleared by tapping it again.
                if (lastIndex == position) {
                    return;
                }
                lastIndex = position;
                vo.setChecked(!vo.isChecked());
                if (vo.isChecked()) {
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                }

                // Every other item is unchecked, so at most one item stays checked.
                for (int i = 0; i < lists.size(); i++) {
                    FilterAttributeVo v = lists.get(i);
                    if (position == i) {
                        continue;
                    }
                    v.setChecked(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                // Joins the checked labels in list order, for example "A,C" when A and C are
                // checked; msg stays null until the first checked item.
                String msg = null;
                for (FilterAttributeVo v : lists) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = v.isChecked() ? v.getValue() : null;
                    } else {
                        msg = v.isChecked() ? msg + "," + v.getValue() : msg;
                    }
                }
                mDetailTv.setText(msg);
            }

            // Lets the cycle grid adjust the dates; the early return above skips this step on a
            // repeated tap.
            handleSelectItem(this, lists.get(position));
        }



    }

    /**
     * Start/end date pair. Picking either date recomputes the other one from the currently chosen
     * accounting cycle.
     */
    private class TimeViewHolder {
        private TextView mTitleTv;
        private TextView mBeginTv;
        private TextView mEndTv;
        private TextView mClearTv;

        TimeViewHolder(View view) {
            mTitleTv = (TextView) view.findViewById(R.id.tip);
            mBeginTv = (TextView) view.findViewById(R.id.begin_time);
            mEndTv = (TextView) view.findViewById(R.id.end_time);
            mClearTv = (TextView) view.findViewById(R.id.clean);

            // The clear link empties both dates; initView hides this link for the statistics
            // range.
            mClearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        mBeginTv.setText(null);
                    }
                    if (!TextUtils.isEmpty(mEndTv.getText())) {
                        mEndTv.setText(null);
                    }
                }
            });
            // The end date is recomputed from the new start before the start is shown. The
            // callbacks read mCycleVH only when a date is picked, by which point initView has
            // created it; a cycle must be chosen or its null tag throws.
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String startTime, View ob) {
                    hanldeStaticEndTime(startTime, mCycleVH);
                    if (ob instanceof TextView && ob != null) {
                        ((TextView) ob).setText(startTime);
                    }
                }
            });
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String endTime, View ob) {
                    hanldeStaticFirstTime(endTime, mCycleVH);
                    if (ob instanceof TextView && ob != null) {
                        ((TextView) ob).setText(endTime);
                    }
                }
            });
        }

        void initData(String title) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Only the cycle grid triggers this: a new cycle recomputes the start date from the current
     * end date.
     */
    private void handleSelectItem(ViewHolder selectHolder, FilterAttributeVo vo) {
        if (mCycleVH == selectHolder) {// 选择核算周期
            hanldeStaticFirstTime(mStaVH.mEndTv.getText().toString(), mCycleVH);
        }
    }

    /**
     * Passes the new start, the current end, the last day of the current year as "yyyy-MM-dd" and
     * an offset chosen by cycle code (11 for month, 35 for quarter, 11 through getTodayLastYear
     * for any other code), then shows the result as the end date.
     */
    private void hanldeStaticEndTime(String starTime, ViewHolder selectHolder) {
        String endTime;
        // 条件筛选中设置核算周期
        String dateType = selectHolder.mDetailTv.getTag().toString();
        String year = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        if (TextUtils.equals(dateType, "0")) { // 按月
            endTime = DateUtils.getTodayLastMonth(starTime, mStaVH.mEndTv.getText().toString(), year, 11);
        } else if (TextUtils.equals(dateType, "1")) { // 按季度
            endTime = DateUtils.getTodayLastMonth(starTime, mStaVH.mEndTv.getText().toString(), year, 35);
        } else { // 按年
            endTime = DateUtils.getTodayLastYear(starTime, mStaVH.mEndTv.getText().toString(), year, 11);
        }
        mStaVH.mEndTv.setText(endTime);
    }

    /**
     * Mirrors hanldeStaticEndTime with negative offsets and a fixed lower bound of "2000-01-01",
     * writing the result into the start date.
     */
    private void hanldeStaticFirstTime(String endTime, ViewHolder selectHolder) {
        String starTime;
        String dateType = selectHolder.mDetailTv.getTag().toString();
        String year = "2000-01-01";
        if (TextUtils.equals(dateType, "0")) { // 按月
            starTime = DateUtils.getTodayLastMonth(endTime, mStaVH.mBeginTv.getText().toString(), year, -11);
        } else if (TextUtils.equals(dateType, "1")) { // 按季度
            starTime = DateUtils.getTodayLastMonth(endTime, mStaVH.mBeginTv.getText().toString(), year, -35);
        } else { // 按年
            starTime = DateUtils.getTodayLastYear(endTime, mStaVH.mBeginTv.getText().toString(), year, -11);
        }
        mStaVH.mBeginTv.setText(starTime);
    }

    /**
     * isCollection mirrors whether the current filter is saved on the server; it changes only
     * through setCollection.
     */
    private class CollectionHolder implements View.OnClickListener {
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;
        private boolean isCollection;

        public CollectionHolder(View mainV) {
            mNameTv = (CheckedTextView) mainV.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        public void setCollection(boolean isCollection) {
            this.isCollection = isCollection;
            setCollectionState(isCollection);
        }

        private void setCollectionState(boolean isC) {
            if (isC) {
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

    private void handleCollection() {
        // Not saved yet: a naming dialog, created once and reused, leads to
        // setOftenStatistics(name). Already saved: a confirmation leads to
        // setOftenStatistics(null).
        if (!mCollectionHolder.isCollection) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mCon);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void getOftenStatisticsName(String name) {
                        setOftenStatistics(name);
                    }
                });
            }
            dialog.show();
        } else {
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    private OftenStatisticsDialog dialog;

    /**
     * 显示处理对话框
     */
    private void showDoAddProcessDialog(String msg) {
        // The prompt is reused, but its texts and callback are set again on every call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mCon);
        }
        mPromptDialog.setTitle("提  示");

        mPromptDialog.setMessage(msg);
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

    private void setOftenStatistics(String text) {
        AmbIncomeProfitReq sureReq = getSureReq();
        SetOftenStatisticsReq dSetOftenStatisticsReq = new SetOftenStatisticsReq();
        dSetOftenStatisticsReq.machine = "android";
        // Read before the toggle: "1" asks to save and "0" asks to remove. getSureReq runs first,
        // so every grid needs a chosen code.
        dSetOftenStatisticsReq.statisticsOnOff = mCollectionHolder.isCollection ? "0" : "1";
        dSetOftenStatisticsReq.module = "profitCountData";
        try {
            // If JSON conversion fails, information is left unset and the request is still sent.
            dSetOftenStatisticsReq.information = sureReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no name (the remove path passes null), explain becomes a summary such as
        // "income,payment,start~end,cycle,projects" built from the visible labels.
        if (TextUtils.isEmpty(text)) {
            dSetOftenStatisticsReq.explain = new StringBuffer().append(mIncVH.mDetailTv.getText()).append(",").append(mPayVH.mDetailTv.getText()).append(",")
                    .append(mStaVH.mBeginTv.getText().toString()).append("~").append(mStaVH.mEndTv.getText().toString()).append(",").append(mCycleVH.mDetailTv.getText()).append(",").append(mAmbTv.getText())
                    .toString();
        } else {
            dSetOftenStatisticsReq.explain = text;
        }

        ServerApi.setOftenStatistics(mCon.getHttpClient(), dSetOftenStatisticsReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The flag flips only on a successful reply; on failure the server's message is
                // shown and the state stays as it was.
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
