/*
 * Filter popup for an in-project chart that turns the user's choices into an AmbInnerChartReq and
 * hands it to an OnIncomeChartClick listener. The choices are a project, sub-project inclusion,
 * counterparty, request source, approval status, date range and a statistics mode. Each option
 * group is a ViewHolder around a grid: the chosen label is shown in mDetailTv and the chosen id is
 * kept in that view's tag. getSureReq reads those tags back, and setDefault writes a request's
 * values into them. handleSelectItem chains groups, so a statistics type shows or hides the
 * class-level, class and time-unit groups, a class level rebuilds the class grid from mTypeRes,
 * and a time unit recalculates the end date. The constructor's type decides which time-unit group
 * is used, and the popup can also save or remove the current filter as a favourite through
 * ServerApi.setOftenStatistics.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbInnerChartReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.dranorex.finwork.widget.ProjectListAdpter;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;

public class AmnInnerChartPop extends PopupWindow implements View.OnClickListener {

    /**
     * HTML snippet that initItemView inserts after a required field's title, so Html.fromHtml
     * renders a red asterisk before the colon.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Host activity; it supplies the window that setBackgroundAlpha dims, the HTTP client for the
     * favourite request, and the context for dialogs and grid adapters.
     */
    private BaseActivity mAcitivity;
    private View mContentV;

    private TextView mAmbNameTv;

    /**
     * Sliding project picker panel. initView parks it one popup width to the right, and the
     * project-name, back and item-select handlers animate its translationX between 0 and mWidth.
     */
    private View mProjectListMainLy;
    private ListView mProjectListLv;

    /**
     * Class-type data; handleSelectItem filters its dataList to fill the class grid whenever a
     * class level is chosen.
     */
    private GetClassTypeRes mTypeRes;
    /**
     * Project list; initData selects its first entry, so it must hold at least one project when
     * the constructor runs.
     */
    private GetProjectNameRes mProjectRes;

    /**
     * Popup width in pixels, set by calWidthAndHeight and also used as the off-screen offset of
     * the project panel.
     */
    private int mWidth;
    /**
     * The popup fills the window's height. The width comes from calWidthAndHeight.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;

    /**
     * Option groups. For single-choice groups the chosen id lives in mDetailTv's tag, and
     * getSureReq reads it with toString(), so each such group needs a selection before a request
     * is built.
     */
    private ViewHolder mCostNewTypeHolder;
    private ViewHolder mTradeTypeHolder;
    private ViewHolder mCostTypeHoler;
    private ViewHolder mCostStateHolder;
    /**
     * Begin and end date fields; their shown text is sent unchanged as startDate and endDate.
     */
    private TimeViewHolder mTimeHolder;
    private ViewHolder mStaticHolder;
    private ViewHolder mTypeClassHolder;
    private ViewHolder mTypeSubClassHolder;
    /**
     * Time-unit group used with type 0 when the statistics type is GRANULARITY; handleSelectItem
     * hides it for the other statistics types.
     */
    private ViewHolder mStaticTimeHolder;
    /**
     * Second time-unit group, made visible only for type 1 or 2; for those types its unit is
     * always sent as granularity.
     */
    private ViewHolder mStaticTimeHolder2;
    private CollectionHolder mCollectionHolder;
    private PromptDialog mPromptDialog;
    /**
     * Receives the built request when the confirm button is tapped; while null, confirming just
     * closes the popup.
     */
    private OnIncomeChartClick chartClick;
    // 0: 按时间单位可选, 1/2: 显示第二个统计单位
    private int type;
    /**
     * Favourite-name dialog, created on the first add and reused afterwards.
     */
    private OftenStatisticsDialog dialog;

    public AmnInnerChartPop(BaseActivity context, GetClassTypeRes mTypeRes,
                            GetProjectNameRes mProjectRes, int type) {
        // Everything is built here: initView must run before initData, because initData fills the
        // holders that initView creates.
        super();
        mAcitivity = context;
        this.mTypeRes = mTypeRes;
        this.mProjectRes = mProjectRes;
        // Inflated without a parent; the popup sets its own width and height in initView.
        mContentV = View.inflate(context, R.layout.pop_filter_amb_inner_chart, null);
        this.type = type;

        initView();
        initData();
    }

    /**
     * Selects the project with the given id. The loop has no break, so with repeated ids the last
     * match wins. Every project's isClick and isExpand flags are cleared before
     * initHandleAmbProject rebuilds the adapter around the match, and an id matching no project
     * leaves the current selection as it is.
     */
    public void selectContent(String projectId) {
        GetProjectNameRes.Project p = null;
        for (GetProjectNameRes.Project pName : mProjectRes.projects) {
            if (TextUtils.equals(pName.projectId, projectId)) {
                p = pName;
            }
        }
        if (p != null) {
            for (GetProjectNameRes.Project project1 : mProjectRes.projects) {
                project1.isClick = false;
                project1.isExpand = false;
            }
            initHandleAmbProject(p);
        }
    }

    public void setChartClick(OnIncomeChartClick chartClick) {
        this.chartClick = chartClick;
    }

    /**
     * Dims the activity window behind the popup: an alpha of exactly 1 removes FLAG_DIM_BEHIND and
     * any other value adds it, and the attributes are written back so the change takes effect.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    private void initView() {
        // Required project field. The returned value TextView shows the project name and keeps the
        // selected project id in its tag, which getSureReq reads.
        mAmbNameTv = (TextView) initItemView(R.id.project_name, "\u9879\u76ee\u540d\u79f0", true);
        CommonUtils.setTextMarquee(mAmbNameTv);
        mProjectListMainLy = mContentV.findViewById(R.id.project_list_main);
        mProjectListLv = mContentV.findViewById(R.id.project_lv);

        //费用类型
        mCostNewTypeHolder = new ViewHolder(mContentV.findViewById(R.id.cost_type));
        // Each holder gets four fixed captions: the empty-data text, the loading text, the group
        // title and the retry button label. All group layouts share the same child ids, which is
        // why one ViewHolder class can wrap every group.
        mCostNewTypeHolder.mNoDataTv.setText("没有费用类型数据");
        mCostNewTypeHolder.mLoadDataTv.setText("正在加载费用类型数据");
        mCostNewTypeHolder.mNameTv.setText("费用类型");
        mCostNewTypeHolder.mErrorBtn.setText("请重试");

        //交易方
        mTradeTypeHolder = new ViewHolder(mContentV.findViewById(R.id.trade));
        mTradeTypeHolder.mNoDataTv.setText("没有交易方数据");
        mTradeTypeHolder.mLoadDataTv.setText("正在加载交易方数据");
        mTradeTypeHolder.mNameTv.setText("交易方");
        mTradeTypeHolder.mErrorBtn.setText("请重试");

        // 费用统计
        mCostTypeHoler = new ViewHolder(mContentV.findViewById(R.id.cost_static));
        mCostTypeHoler.mNoDataTv.setText("没有费用统计数据");
        mCostTypeHoler.mLoadDataTv.setText("正在加载费用统计数据");
        mCostTypeHoler.mNameTv.setText("费用统计");
        mCostTypeHoler.mErrorBtn.setText("请重试");

        // 审批进程
        mCostStateHolder = new ViewHolder(mContentV.findViewById(R.id.cost_state));
        mCostStateHolder.mNoDataTv.setText("没有审批进程数据");
        mCostStateHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mCostStateHolder.mNameTv.setText("审批进程");
        mCostStateHolder.mErrorBtn.setText("请重试");

        // The date fields live directly in the content view, so the time holder is given the whole
        // layout rather than a sub-layout.
        mTimeHolder = new TimeViewHolder(mContentV);

        //统计类型
        mStaticHolder = new ViewHolder(mContentV.findViewById(R.id.static_type));
        mStaticHolder.mNoDataTv.setText("没有统计类型数据");
        mStaticHolder.mLoadDataTv.setText("正在加载统计类型数据");
        mStaticHolder.mNameTv.setText("统计类型");
        mStaticHolder.mErrorBtn.setText("请重试");


        //资金分类层级
        mTypeClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class));
        mTypeClassHolder.mNoDataTv.setText("没有资金分类层级数据");
        mTypeClassHolder.mLoadDataTv.setText("正在加载资金分类层级数据");
        mTypeClassHolder.mNameTv.setText("资金分类层级");
        mTypeClassHolder.mErrorBtn.setText("请重试");


        //按资金分类
        mTypeSubClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class_sub));
        mTypeSubClassHolder.mNoDataTv.setText("没有按资金分类数据");
        mTypeSubClassHolder.mLoadDataTv.setText("正在加载按资金分类数据");
        mTypeSubClassHolder.mNameTv.setText("按资金分类");
        mTypeSubClassHolder.mErrorBtn.setText("请重试");


        //统计单位
        mStaticTimeHolder = new ViewHolder(mContentV.findViewById(R.id.static_unit));
        mStaticTimeHolder.mNoDataTv.setText("没有统计单位数据");
        mStaticTimeHolder.mLoadDataTv.setText("正在加载统计单位数据");
        mStaticTimeHolder.mNameTv.setText("统计单位");
        mStaticTimeHolder.mErrorBtn.setText("请重试");


        //统计单位
        mStaticTimeHolder2 = new ViewHolder(mContentV.findViewById(R.id.static_unit2));
        mStaticTimeHolder2.mNoDataTv.setText("没有统计单位数据");
        mStaticTimeHolder2.mLoadDataTv.setText("正在加载统计单位数据");
        mStaticTimeHolder2.mNameTv.setText("统计单位");
        mStaticTimeHolder2.mErrorBtn.setText("请重试");

        // For types 1 and 2 the second unit group is shown here; for type 0 its visibility is not
        // touched.
        if (type == 1 || type == 2) {
            mStaticTimeHolder2.mMainV.setVisibility(View.VISIBLE);
        }

        // Favourite toggle row; setCollection drives its label and icon.
        mCollectionHolder = new CollectionHolder(mContentV.findViewById(R.id.collection_item));

        // Reset, confirm, project name and back all route to this popup's onClick, which tells
        // them apart by view id.
        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);
        mContentV.findViewById(R.id.project_name).setOnClickListener(this);
        mContentV.findViewById(R.id.back).setOnClickListener(this);
        setContentView(mContentV);
        // The width must be computed before setWidth and before the panel offset below, since both
        // use mWidth.
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        // Moves the project panel one full popup width to the right, out of view, until the
        // project name is tapped.
        mProjectListMainLy.setTranslationX(mWidth);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is focusable so it takes input, and touches outside it do not close it.
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * Fills every group with its fixed options, choosing the request-source and statistics-type
     * options by user permission and by type. Apart from the time unit, no group has a checked
     * item or a tag after this, and getSureReq reads those tags. A selection must therefore come
     * from setDefault or from the user first.
     */
    private void initData() {

        // Starts on the first project, so mProjectRes.projects must not be empty at this point.
        initHandleAmbProject(mProjectRes.projects.get(0));
        //设置费用类型
        String[] types = {"包含子级项目", "不包含子级项目"};
        String[] typeIds = {"0", "1"};
        // Both two-choice groups use two equal grid columns.
        mCostNewTypeHolder.setTwoAvg(true);
        initViewHolderData(types, typeIds, false, mCostNewTypeHolder);

        //设置交易方
        String[] tradeType = {"售出方", "购买方"};
        String[] tradeId = {"sale", "purchaser"};
        mTradeTypeHolder.setTwoAvg(true);
        initViewHolderData(tradeType, tradeId, false, mTradeTypeHolder);

        //设置费用统计
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            types = new String[]{"我申请的", "我审批的", "本企业"};
            typeIds = new String[]{"APPLY", "APPROVAL", "DEPART"};
        } else {
            types = new String[]{"我申请的", "我审批的"};
            typeIds = new String[]{"APPLY", "APPROVAL"};
        }
        initViewHolderData(types, typeIds, false, mCostTypeHoler);
        //设置审批进程
        types = new String[]{"全部", "已付款", "拒付款", "待付款"};
        typeIds = new String[]{"ALL", "PASSED", "NOTPASSED", "UNFINISHED"};
        initViewHolderData(types, typeIds, false, mCostStateHolder);
        mCostStateHolder.isHideUpOrDown(false);

        //设置统计类型
        if (type == 0) {
            types = new String[]{"全部资金分类", "资金分类前10", "按资金分类", "按时间单位"};
            typeIds = new String[]{"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE", "GRANULARITY"};
            initViewHolderData(types, typeIds, false, mStaticHolder);
            mStaticHolder.isHideUpOrDown(false);
        } else {
            types = new String[]{"全部资金分类", "资金分类前10", "按资金分类"};
            typeIds = new String[]{"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE"};
            initViewHolderData(types, typeIds, false, mStaticHolder);
        }

        //设置资金分类级别
        types = new String[]{"一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"};
        typeIds = new String[]{"1", "2", "3", "4", "5", "0"};
        initViewHolderData(types, typeIds, false, mTypeClassHolder);
        mTypeClassHolder.isHideUpOrDown(false);

        // The week/month/quarter/year options go into whichever unit group this type shows.
        if (type == 0) {
            hanldeStaticTimeHolder(mStaticTimeHolder);
        } else {
            hanldeStaticTimeHolder(mStaticTimeHolder2);
        }

    }

    /**
     * Shows project p as selected and rebuilds the project list adapter with p's id marked. Any
     * selection slides the panel back out over 500 ms, but only a different project updates the
     * shown name and id tag.
     */
    private void initHandleAmbProject(GetProjectNameRes.Project p) {
        if (mProjectRes.projects.size() > 0) {
            mAmbNameTv.setText(p.projectName);
            mAmbNameTv.setTag(p.projectId);
            ProjectListAdpter adapter = new ProjectListAdpter(mProjectRes.projects, p.projectId);
            mProjectListLv.setAdapter(adapter);
            adapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
                @Override
                public void selectNoSameData(GetProjectNameRes.Project project) {
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                    mAmbNameTv.setText(project.projectName);
                    mAmbNameTv.setTag(project.projectId);
                }

                @Override
                public void selectSame() {

                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                }

                @Override
                public void expand(final int position, final int count) {
                    // After an expand, waits 500 ms and then scrolls if the expanded row's next
                    // row is not on screen. Example: position 4, count 3, last visible position 4
                    // gives 4 < 5, so the list jumps to position 7.
                    mProjectListLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectListLv.getLastVisiblePosition() < position + 1) {
                                mProjectListLv.setSelection(position + count);
                            }
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Fills a unit group with week, month, quarter and year and preselects index 1 (MONTH).
     * lastIndex is set to 1 so a tap on the already chosen month is ignored, and the tag set here
     * is what handleTime and getSureReq read.
     */
    private void hanldeStaticTimeHolder(ViewHolder mStaticTimeHolder) {
        String[] types = new String[]{"按周统计", "按月统计", "按季统计", "按年统计"};
        String[] typeIds = new String[]{"WEEK", "MONTH", "QUARTERLY", "YEAR"};
        initViewHolderData(types, typeIds, false, mStaticTimeHolder);
        mStaticTimeHolder.isHideUpOrDown(false);

        FilterPopupWindowByPie.FilterAttributeVo attributeVo = mStaticTimeHolder.lists.get(1);
        mStaticTimeHolder.mDetailTv.setText(attributeVo.getValue());
        mStaticTimeHolder.mDetailTv.setTag(attributeVo.getGoodsAndValId());
        mStaticTimeHolder.lastIndex = 1;
        attributeVo.setChecked(true);
        mStaticTimeHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Wraps one option group: caption, detail text for the current choice, a grid of
     * FilterAttributeVo items, loading, empty and error views, and an expand toggle. In
     * single-choice mode the chosen id is kept in mDetailTv's tag. In multi-choice mode only the
     * comma-joined names are shown, and the checked flags in lists hold the choice.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private TextView mNameTv;
        private TextView mDetailTv;
        private TextView mLoadDataTv;
        private NoScrollGridview mGv;
        private FrameLayout mUpOrDownBtn;
        private LinearLayout mLoadMainLayout;
        private View mMainV;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;
        private TextView mNoDataTv;

        /**
         * Current options; initViewHolderData replaces this list with a new one rather than
         * editing it.
         */
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        private FilterAttrsAdapterByPie adapter;

        /**
         * Expanded state, passed to the adapter together with lists whenever it changes.
         */
        private boolean isOpen;
        /**
         * Position of the current single choice, -1 before any; a tap on this same position is
         * ignored.
         */
        private int lastIndex = -1;

        /**
         * Multi-choice switch; only handleSelectItem turns it on, for the class grid.
         */
        private boolean isCanMutil;

        private boolean isTwoAvg;

        /**
         * Only true changes the grid, to two columns; false leaves the column count as it was.
         */
        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        public ViewHolder(View mainV) {
            this.mMainV = mainV;
            mNoDataTv = mainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = mainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = mainV.findViewById(R.id.load_data_main);
            mGv = mainV.findViewById(R.id.attr_list_grid);
            mNameTv = mainV.findViewById(R.id.name);
            mDetailTv = mainV.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = mainV.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = mainV.findViewById(R.id.attr_list_img);
            mErrorBtn = mainV.findViewById(R.id.error_btn);
            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);

            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * 是否隐藏展开
         *
         * @param hide
         */
        void isHideUpOrDown(boolean hide) {
            mUpOrDownBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Only the expand toggle acts here; the error button's clicks also arrive but do
            // nothing. The arrow image's enabled state is kept as the inverse of isOpen.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = lists.get(position);
            if (!isCanMutil) {
                if (lastIndex == position) {
                    return;
                }
                lastIndex = position;
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                if (filterAttributeVo.isChecked()) {
                    mDetailTv.setText(filterAttributeVo.getValue());
                    mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                }
                for (int index = 0; index < lists.size(); index++) {
                    FilterPopupWindowByPie.FilterAttributeVo vo2 = lists.get(index);
                    if (position != index) {
                        vo2.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                String name = null;
                for (FilterPopupWindowByPie.FilterAttributeVo vo : lists) {
                    if (TextUtils.isEmpty(name)) {
                        if (vo.isChecked()) {
                            name = vo.getValue();
                        }
                    } else {
                        if (vo.isChecked()) {
                            name += ("," + vo.getValue());
                        }
                    }
                }
                mDetailTv.setText(name);
            }
            handleSelectItem(this, lists.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Reset applies a freshly created request through setDefault, with isWai false so the
        // project stays. Tapping the project name slides the picker in and back slides it out.
        // Every other registered view, here only the confirm button, closes the popup and passes
        // the built request to chartClick.
        if (v.getId() == R.id.filter_reset) {
            setDefault(new AmbInnerChartReq(), false);
        } else if (v.getId() == R.id.project_name) {
            mProjectListMainLy.animate().translationX(0).setDuration(500).start();
        } else if (v.getId() == R.id.back) {
            mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
        } else {
            dismiss();
            if (chartClick != null) {
                chartClick.incomeChartClick(getSureReq());
            }
        }
    }

    /**
     * Reads each group's tag back into a new request. The statistics type decides the class
     * fields: AMOUNT_TYPE_ALL and AMOUNT_TYPE_TOP10 both become classType AMOUNT_TYPE with one
     * fixed marker id and no grade. AMOUNT_TYPE sends the chosen level and the checked classes,
     * and GRANULARITY sends the type-0 unit.
     */
    private AmbInnerChartReq getSureReq() {
        AmbInnerChartReq ambInnerChartReq = new AmbInnerChartReq();
        // The project id stays null when no project tag has been set.
        ambInnerChartReq.projectId = mAmbNameTv.getTag() != null ? mAmbNameTv.getTag().toString() : null;

        ambInnerChartReq.includeSub = mCostNewTypeHolder.mDetailTv.getTag().toString();
        //分类
        String staticType = mStaticHolder.mDetailTv.getTag().toString();
        if (TextUtils.equals(staticType, "AMOUNT_TYPE_ALL")) {
            ambInnerChartReq.classType = "AMOUNT_TYPE";
            ambInnerChartReq.classTypeDetails.add("QUxM");
            ambInnerChartReq.grade = null;
        } else if (TextUtils.equals(staticType, "AMOUNT_TYPE_TOP10")) {
            ambInnerChartReq.classType = "AMOUNT_TYPE";
            ambInnerChartReq.classTypeDetails.add("VE9QMTA=");
            ambInnerChartReq.grade = null;
        } else if (TextUtils.equals(staticType, "AMOUNT_TYPE")) {
            // Example: level tag "2" with classes x and z checked gives grade "2" and
            // classTypeDetails [x, z]. With no class checked, or an empty class grid, the marker
            // used for AMOUNT_TYPE_ALL is sent instead.
            ambInnerChartReq.classType = "AMOUNT_TYPE";
            ambInnerChartReq.grade = mTypeClassHolder.mDetailTv.getTag().toString();
            if (mTypeSubClassHolder.lists.size() > 0) {
                for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeSubClassHolder.lists) {
                    if (vo.isChecked()) {
                        ambInnerChartReq.classTypeDetails.add(vo.getGoodsAndValId());
                    }
                }
                if (ambInnerChartReq.classTypeDetails.size() == 0) {
                    ambInnerChartReq.classTypeDetails.add("QUxM");
                }
            } else {
                ambInnerChartReq.classTypeDetails.add("QUxM");
            }

        } else if (TextUtils.equals(staticType, "GRANULARITY")) {
            ambInnerChartReq.grade = null;
            ambInnerChartReq.classType = "GRANULARITY";
            // 统计单位
            ambInnerChartReq.granularity = mStaticTimeHolder.mDetailTv.getTag().toString();
        }

        // This runs whatever the statistics type, so for these types granularity always comes from
        // the second unit group and overrides any value set above.
        if (type == 1 || type == 2) {
            ambInnerChartReq.granularity = mStaticTimeHolder2.mDetailTv.getTag().toString();
        }

        // Types 0 and 1 are marked as pie charts; type 2 leaves statisticsType as the new request
        // had it.
        if (type == 0 || type == 1) {
            ambInnerChartReq.statisticsType = "pie";
        }

        ambInnerChartReq.procStatus = mCostStateHolder.mDetailTv.getTag().toString();
        ambInnerChartReq.requestSource = mCostTypeHoler.mDetailTv.getTag().toString();
        // Dates are copied from the shown text without parsing.
        ambInnerChartReq.startDate = mTimeHolder.mBeginTv.getText().toString();
        ambInnerChartReq.endDate = mTimeHolder.mEndTv.getText().toString();
        ambInnerChartReq.counterparty = mTradeTypeHolder.mDetailTv.getTag().toString();
        return ambInnerChartReq;
    }

    /**
     * Writes a request's values into the groups, the reverse of getSureReq. Each single-choice
     * group checks the item whose id equals the request field and copies its label and tag. A
     * field matching no item unchecks every item but leaves the previous label and tag in place.
     * An empty requestSource is first replaced, in the passed request itself, by DEPART or APPLY
     * according to the "06" permission.
     */
    public void setDefault(AmbInnerChartReq req, boolean isWai) {
        if (TextUtils.isEmpty(req.requestSource)) {
            if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
                req.requestSource = "DEPART";
            } else {
                req.requestSource = "APPLY";
            }
        }
        // 费用类型默认设置
        String includeSub = req.includeSub;
        for (int index = 0; index < mCostNewTypeHolder.lists.size(); index++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mCostNewTypeHolder.lists.get(index);
            if (TextUtils.equals(vo.getGoodsAndValId(), includeSub)) {
                mCostNewTypeHolder.lastIndex = index;
                mCostNewTypeHolder.mDetailTv.setText(vo.getValue());
                mCostNewTypeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mCostNewTypeHolder.adapter.notifyDataSetChanged();

        // 交易方默认设置
        String counterparty = req.counterparty;
        for (int index = 0; index < mTradeTypeHolder.lists.size(); index++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mTradeTypeHolder.lists.get(index);
            if (TextUtils.equals(vo.getGoodsAndValId(), counterparty)) {
                mTradeTypeHolder.lastIndex = index;
                mTradeTypeHolder.mDetailTv.setText(vo.getValue());
                mTradeTypeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mTradeTypeHolder.adapter.notifyDataSetChanged();

        // 费用统计默认设置
        String requtestSource = req.requestSource;
        for (int index = 0; index < mCostTypeHoler.lists.size(); index++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mCostTypeHoler.lists.get(index);
            if (TextUtils.equals(vo.getGoodsAndValId(), requtestSource)) {
                mCostTypeHoler.lastIndex = index;
                mCostTypeHoler.mDetailTv.setText(vo.getValue());
                mCostTypeHoler.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mCostTypeHoler.adapter.notifyDataSetChanged();

        // 审批进程默认设置
        String procStatus = req.procStatus;
        for (int index = 0; index < mCostStateHolder.lists.size(); index++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mCostStateHolder.lists.get(index);
            if (TextUtils.equals(vo.getGoodsAndValId(), procStatus)) {
                mCostStateHolder.lastIndex = index;
                mCostStateHolder.mDetailTv.setText(vo.getValue());
                mCostStateHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mCostStateHolder.adapter.notifyDataSetChanged();

        // 起止时间默认设置
        mTimeHolder.mBeginTv.setText(req.startDate);
        mTimeHolder.mEndTv.setText(req.endDate);

        // 图表统计方式默认设置
        String categoryType = "";
        if (TextUtils.equals(req.classType, "AMOUNT_TYPE") && TextUtils.isEmpty(req.grade)) {
            if (req.classTypeDetails != null && req.classTypeDetails.size() == 1) {
                categoryType = "AMOUNT_TYPE";
                if (req.classTypeDetails.contains("QUxM")) {
                    categoryType = "AMOUNT_TYPE_ALL";
                }
                if (req.classTypeDetails.contains("VE9QMTA=")) {
                    categoryType = "AMOUNT_TYPE_TOP10";
                }
            } else {
                categoryType = "AMOUNT_TYPE";
            }
        } else if (TextUtils.equals(req.classType, "GRANULARITY")) {
            categoryType = "GRANULARITY";// 统计单位
        } else {
            categoryType = "AMOUNT_TYPE";
        }

        // Checking the type runs handleSelectItem, which shows or hides the dependent groups. For
        // AMOUNT_TYPE it also preselects the last level, which the block below then replaces with
        // the request's own grade.
        for (int index = 0; index < mStaticHolder.lists.size(); index++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mStaticHolder.lists.get(index);
            if (TextUtils.equals(vo.getGoodsAndValId(), categoryType)) {
                vo.setChecked(true);
                mStaticHolder.lastIndex = index;
                mStaticHolder.mDetailTv.setText(vo.getValue());
                mStaticHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                // 按分类情况下默认资金分类和详细资金分类默认设置
                handleSelectItem(mStaticHolder, vo);
            } else {
                vo.setChecked(false);
            }
        }
        mStaticHolder.adapter.notifyDataSetChanged();

        // Applies the grade, using "0" (the last-level entry) when the request has none, and then
        // checks the request's class ids. The level must be set first, because handleSelectItem on
        // the level rebuilds the class list that the ids are matched against.
        if (TextUtils.equals(categoryType, "AMOUNT_TYPE")) {
            int index = 0;
            String grade = req.grade == null ? "0" : req.grade;
            for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeClassHolder.lists) {
                if (TextUtils.equals(vo.getGoodsAndValId(), grade)) {
                    mTypeClassHolder.mDetailTv.setText(vo.getValue());
                    mTypeClassHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                    mTypeClassHolder.lastIndex = index;
                    vo.setChecked(true);
                    handleSelectItem(mTypeClassHolder, vo);
                } else {
                    vo.setChecked(false);
                }
                index++;
            }
            mTypeClassHolder.adapter.notifyDataSetChanged();
            // Class ids are matched against the rebuilt list and their names joined with commas in
            // request order: details [z, x] show z's name, then a comma, then x's name. Ids not in
            // the list are skipped, and if none match the text becomes null. No tag is set, as in
            // multi-choice mode.
            if (req.classTypeDetails != null && req.classTypeDetails.size() > 0) {
                String checkedName = null;
                for (String str : req.classTypeDetails) {
                    for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeSubClassHolder.lists) {
                        if (TextUtils.equals(str, vo.getGoodsAndValId())) {
                            vo.setChecked(true);
                            if (TextUtils.isEmpty(checkedName)) {
                                checkedName = vo.getValue();
                            } else {
                                checkedName += ("," + vo.getValue());
                            }
                        }
                    }
                }
                mTypeSubClassHolder.mDetailTv.setText(checkedName);
                mTypeSubClassHolder.adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(categoryType, "GRANULARITY")) {
            // 时间单位默认设置
            for (int index = 0; index < mStaticTimeHolder.lists.size(); index++) {
                FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder.lists.get(index);
                if (TextUtils.equals(vo.getGoodsAndValId(), req.granularity)) {
                    vo.setChecked(true);
                    mStaticTimeHolder.lastIndex = index;
                    mStaticTimeHolder.mDetailTv.setText(vo.getValue());
                    mStaticTimeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                } else {
                    vo.setChecked(false);
                }
            }
            mStaticTimeHolder.adapter.notifyDataSetChanged();
        }

        // For types 1 and 2 the request's granularity always selects in the second unit group,
        // whatever the statistics type.
        if (type == 1 || type == 2) {
            // 时间单位默认设置
            for (int index = 0; index < mStaticTimeHolder2.lists.size(); index++) {
                FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder2.lists.get(index);
                if (TextUtils.equals(req.granularity, vo.getGoodsAndValId())) {
                    vo.setChecked(true);
                    mStaticTimeHolder2.lastIndex = index;
                    mStaticTimeHolder2.mDetailTv.setText(vo.getValue());
                    mStaticTimeHolder2.mDetailTv.setTag(vo.getGoodsAndValId());
                } else {
                    vo.setChecked(false);
                }
            }
            mStaticTimeHolder2.adapter.notifyDataSetChanged();
        }
        // isWai additionally applies the request's project through selectContent.
        if (isWai) {
            selectContent(req.projectId);
        }
    }

    /**
     * Only updates the favourite label and icon; nothing is sent to the server.
     */
    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }


    /**
     * Sets only the width, to 85% of the display width truncated to an int: 1080 px gives 918. The
     * height stays MATCH_PARENT.
     */
    private void calWidthAndHeight(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mWidth = (int) (metrics.widthPixels * 0.85);
    }

    /**
     * Holds the begin and end date fields and keeps them consistent. Picking one date recalculates
     * the other through DateUtils according to the visible unit group, and only then is the picked
     * date written into the tapped field.
     */
    private class TimeViewHolder {
        private TextView mBeginTv;
        private TextView mEndTv;

        TimeViewHolder(View mainV) {
            mBeginTv = mainV.findViewById(R.id.begin_time);
            mEndTv = mainV.findViewById(R.id.end_time);

            // The end-of-current-year string given to this picker is the same value used below as
            // the upper bound when the end date is adjusted.
            new FilterDateValueListener(mBeginTv,
                    "起始时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),
                    new FilterDateValueListener.OnDateListen() {
                        @Override
                        public void selectData(String data, View ob) {
                            // The type-0 unit group is checked first; when neither unit group is
                            // shown, the end date is adjusted with getTodayLastMonth and span
                            // value 11. The adjusted date is written only if it differs from the
                            // current end, and is then snapped with getDateEndDay.
                            if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                                hanldeStaticEndTime(data, mStaticTimeHolder);
                            } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                                hanldeStaticEndTime(data, mStaticTimeHolder2);
                            } else {
                                if (!TextUtils.isEmpty(mEndTv.getText())) {
                                    String date = DateUtils.getTodayLastMonth(data, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                                            "yyyy-MM-dd"), 11);
                                    if (!TextUtils.equals(date, mEndTv.getText().toString())) {
                                        date = DateUtils.getDateEndDay(date, "yyyy-MM-dd");
                                        mEndTv.setText(date);
                                    }
                                }
                            }
                            // The tapped field gets the picked date last; the adjustment above
                            // works from the callback's date, not from this field's text.
                            if (ob != null && ob instanceof TextView) {
                                ((TextView) ob).setText(data);
                            }
                        }
                    });
            new FilterDateValueListener(mEndTv,
                    "结束时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"),
                    new FilterDateValueListener.OnDateListen() {
                        @Override
                        public void selectData(String data, View ob) {
                            // Mirror of the begin picker: a new end date may move the begin date,
                            // with 2000-01-01 as the bound and negative span values. A changed
                            // begin date is snapped with getDateFirstDay.
                            if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                                hanldeStaticFirstTime(data, mStaticTimeHolder);
                            } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                                hanldeStaticFirstTime(data, mStaticTimeHolder2);
                            } else {
                                if (!TextUtils.isEmpty(mBeginTv.getText())) {
                                    String date = DateUtils.getTodayLastMonth(data, mBeginTv.getText().toString(), "2000-01-01", -11);
                                    if (!TextUtils.equals(date, mBeginTv.getText().toString())) {
                                        date = DateUtils.getDateFirstDay(date, "yyyy-MM-dd");
                                        mBeginTv.setText(date);
                                    }
                                }
                            }
                            if (ob != null && ob instanceof TextView) {
                                ((TextView) ob).setText(data);
                            }
                        }
                    });
        }

        /**
         * Picks the DateUtils rule from the unit group's tag. WEEK uses getDifWeek, MONTH and
         * QUARTERLY use getTodayLastMonth with span values 11 and 35, and any other tag, YEAR
         * included, uses getTodayLastYear. The group must carry a tag, since it is read with
         * toString().
         */
        private void hanldeStaticEndTime(String data, ViewHolder mStaticTimeHolder) {
            String staticType = mStaticTimeHolder.mDetailTv.getTag().toString();
            String date;
            if (TextUtils.equals(staticType, "WEEK")) {
                date = DateUtils.getDifWeek(data, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                        "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(staticType, "MONTH")) {
                date = DateUtils.getTodayLastMonth(data, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                        "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(staticType, "QUARTERLY")) {
                date = DateUtils.getTodayLastMonth(data, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                        "yyyy-MM-dd"), 35);
            } else {
                date = DateUtils.getTodayLastYear(data, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                        "yyyy-MM-dd"), 11);
            }
            // TextUtils.equals compares the text content, so an unchanged end date is left as is
            // and not snapped.
            if (!TextUtils.equals(date, mEndTv.getText())) {
                date = DateUtils.getDateEndDay(date, "yyyy-MM-dd");
                mEndTv.setText(date);
            }
        }

        /**
         * Begin-side counterpart of hanldeStaticEndTime, using 2000-01-01 as the bound and the
         * negative span values.
         */
        private void hanldeStaticFirstTime(String data, ViewHolder mStaticTimeHolder) {
            String staticType = mStaticTimeHolder.mDetailTv.getTag().toString();
            String date;
            if (TextUtils.equals(staticType, "WEEK")) {
                date = DateUtils.getDifWeek(data, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(staticType, "MONTH")) {
                date = DateUtils.getTodayLastMonth(data, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(staticType, "QUARTERLY")) {
                date = DateUtils.getTodayLastMonth(data, mBeginTv.getText().toString(), "2000-01-01", -35);
            } else {
                date = DateUtils.getTodayLastYear(data, mBeginTv.getText().toString(), "2000-01-01", -11);
            }
            if (!TextUtils.equals(date, mBeginTv.getText())) {
                date = DateUtils.getDateFirstDay(date, "yyyy-MM-dd");
                mBeginTv.setText(date);
            }
        }
    }

    /**
     * Confirm callback; it receives a newly built request on each confirm.
     */
    public interface OnIncomeChartClick {
        void incomeChartClick(AmbInnerChartReq ambInnerChartReq);
    }

    /**
     * Finds the item layout by id and sets its title to the name followed by a colon, with the red
     * asterisk inserted before the colon when isMust is true. Returns the value TextView inside
     * the layout as a plain View for the caller to cast.
     */
    private View initItemView(int id, CharSequence name, boolean isMust) {
        View body = mContentV.findViewById(id);
        TextView tvTitle = (TextView) body.findViewById(R.id.tv_title);
        tvTitle.setText(isMust ? Html.fromHtml(name + ASTERISK_COLOR + ":") : name + ":");
        return body.findViewById(R.id.tv_value);
    }

    /**
     * Favourite toggle row. isCollection holds the state last set through setCollection, and a tap
     * hands off to handleCollection, which adds or removes according to it.
     */
    private class CollectionHolder implements View.OnClickListener {
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;

        private boolean isCollection;

        CollectionHolder(View mainV) {
            mNameTv = mainV.findViewById(R.id.tv_collection_state);
            iconeIv = mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        public void setCollection(boolean collection) {
            isCollection = collection;
            setCollectionState(collection);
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
        public void onClick(View v) {
            handleCollection();
        }
    }

    /**
     * When not yet a favourite, shows the name dialog, whose entered name becomes the favourite's
     * description. Otherwise asks for confirmation before removing. Both paths end in
     * setOftenStatistics, which flips isCollection only after the server reports success.
     */
    private void handleCollection() {
        if (!mCollectionHolder.isCollection) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mAcitivity);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String s) {
                        setOftenStatistics(s);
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
     * Reuses one PromptDialog but sets its texts and callback on every call, so the latest body
     * and action apply. Cancel does nothing, and confirm removes the favourite with an auto-built
     * description.
     */
    private void showDoAddProcessDialog(String body) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAcitivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(body);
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
     * Passes a choice in one group on to the groups that depend on it, calling itself again
     * whenever it auto-selects an item in another group.
     */
    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo vo) {

        // A class level rebuilds the class grid from mTypeRes. Id "0" takes every entry whose end
        // is "1", and any other id takes the entries whose grade equals it: level "2" over entries
        // with grades 1, 2 and 2 yields the two grade-2 entries. The class text and tag are
        // cleared first, and the rebuilt grid starts with nothing checked and in multi-choice
        // mode.
        if (mTypeClassHolder == viewHolder) {
            mTypeSubClassHolder.mMainV.setVisibility(View.VISIBLE);
            String id = vo.getGoodsAndValId();
            ArrayList<GetClassTypeRes.DataList> list = new ArrayList<>();
            for (GetClassTypeRes.DataList dl : mTypeRes.dataList) {
                if (TextUtils.equals("0", id)) {
                    if (TextUtils.equals("1", dl.end)) {
                        list.add(dl);
                    }
                } else {
                    if (TextUtils.equals(id, dl.grade)) {
                        list.add(dl);
                    }
                }
            }

            mTypeSubClassHolder.mDetailTv.setText(null);
            mTypeSubClassHolder.mDetailTv.setTag(null);

            if (list.size() > 0) {
                mTypeSubClassHolder.mGv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.GONE);

                String[] showNames = new String[list.size()];
                String[] itemIds = new String[list.size()];
                int index = 0;
                for (GetClassTypeRes.DataList dl : list) {
                    showNames[index] = dl.remark;
                    itemIds[index] = dl.id;
                    index++;
                }
                initViewHolderData(showNames, itemIds, mTypeSubClassHolder.isOpen, mTypeSubClassHolder);
                // The expand toggle is shown only when there are more than 3 classes.
                mTypeSubClassHolder.isHideUpOrDown(list.size() > 3 ? false : true);
                mTypeSubClassHolder.isCanMutil = true;
            } else {
                // With no matching entries the grid is emptied and hidden and the empty message is
                // shown; isCanMutil keeps its previous value.
                mTypeSubClassHolder.lists.clear();
                mTypeSubClassHolder.mGv.setVisibility(View.GONE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.isHideUpOrDown(true);
            }
        }

        // A statistics type shows its dependent groups. AMOUNT_TYPE picks the last level and
        // recurses to fill the class grid. GRANULARITY shows the unit group and, unless MONTH is
        // already chosen, reselects index 1 and recurses so the end date is recalculated. Any
        // other type hides all three groups.
        if (mStaticHolder == viewHolder) {
            String staticType = mStaticHolder.mDetailTv.getTag().toString();
            if (TextUtils.equals(staticType, "AMOUNT_TYPE")) {
                int index = 0;
                for (FilterPopupWindowByPie.FilterAttributeVo vo2 : mTypeClassHolder.lists) {
                    if (index == mTypeClassHolder.lists.size() - 1) {
                        mTypeClassHolder.mDetailTv.setText(vo2.getValue());
                        mTypeClassHolder.mDetailTv.setTag(vo2.getGoodsAndValId());
                        mTypeClassHolder.lastIndex = index;
                        vo2.setChecked(true);
                        handleSelectItem(mTypeClassHolder, vo2);
                    } else {
                        vo2.setChecked(false);
                    }
                    index++;
                }
                mTypeClassHolder.adapter.notifyDataSetChanged();
                mTypeClassHolder.mMainV.setVisibility(View.VISIBLE);
                mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            } else if (TextUtils.equals("GRANULARITY", staticType)) {
                mStaticTimeHolder.mMainV.setVisibility(View.VISIBLE);
                // GRANULARITY is offered only for type 0, whose unit group gets its tag in
                // hanldeStaticTimeHolder, so this tag is set here.
                String stype = mStaticTimeHolder.mDetailTv.getTag().toString();
                if (!TextUtils.equals(stype, "MONTH")) {
                    int index = 0;
                    for (FilterPopupWindowByPie.FilterAttributeVo vo2 : mStaticTimeHolder.lists) {
                        if (index == 1) {
                            vo2.setChecked(true);
                            mStaticTimeHolder.lastIndex = index;
                            mStaticTimeHolder.mDetailTv.setText(vo2.getValue());
                            mStaticTimeHolder.mDetailTv.setTag(vo2.getGoodsAndValId());
                            handleSelectItem(mStaticTimeHolder, vo2);
                        } else {
                            vo2.setChecked(false);
                        }
                        index++;
                    }
                    mStaticTimeHolder.adapter.notifyDataSetChanged();
                }

                mTypeClassHolder.mMainV.setVisibility(View.GONE);
                mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
            } else {
                mTypeClassHolder.mMainV.setVisibility(View.GONE);
                mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
                mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            }
        }

        // A new time unit recalculates the end date from the current begin date.
        if (mStaticTimeHolder == viewHolder || mStaticTimeHolder2 == viewHolder) {
            String endTime = handleTime(viewHolder);
            mTimeHolder.mEndTv.setText(endTime);
        }

    }

    /**
     * Computes the end date for a unit group with the same rules as hanldeStaticEndTime, but
     * starts from the shown begin date and returns the result instead of writing it. A result that
     * differs from the shown end is snapped with getDateEndDay. The parameter shadows the field of
     * the same name, and only the passed group is read.
     */
    private String handleTime(ViewHolder mTypeClassHolder) {
        String staticType = mTypeClassHolder.mDetailTv.getTag().toString();
        String firstTime = mTimeHolder.mBeginTv.getText().toString();
        String date;
        if (TextUtils.equals(staticType, "WEEK")) {
            date = DateUtils.getDifWeek(firstTime, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                    "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(staticType, "MONTH")) {
            date = DateUtils.getTodayLastMonth(firstTime, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                    "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(staticType, "QUARTERLY")) {
            date = DateUtils.getTodayLastMonth(firstTime, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                    "yyyy-MM-dd"), 35);
        } else {
            date = DateUtils.getTodayLastYear(firstTime, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(),
                    "yyyy-MM-dd"), 11);
        }
        if (!TextUtils.equals(date, mTimeHolder.mEndTv.getText().toString())) {
            date = DateUtils.getDateEndDay(date, "yyyy-MM-dd");
            return date;
        }
        return date;
    }

    /**
     * Adds or removes the current filter as a favourite. The request is rebuilt from the current
     * choices and serialised as information. statisticsOnOff is "1" when not yet a favourite (add)
     * and "0" otherwise (remove), and module names the chart by type.
     */
    private void setOftenStatistics(String explain) {
        AmbInnerChartReq ambInnerChartReq = getSureReq();

        SetOftenStatisticsReq requ = new SetOftenStatisticsReq();
        requ.machine = "android";
        requ.statisticsOnOff = !mCollectionHolder.isCollection ? "1" : "0";

        if (this.type == 0) {
            ambInnerChartReq.statisticsType = "pie";
            requ.module = "getProjectInternalTransactionData-1";
        } else if (this.type == 1) {
            ambInnerChartReq.statisticsType = "pie";
            requ.module = "getProjectInternalTransactionData-2";
        } else if (this.type == 2) {
            requ.module = "getProjectInternalTransactionData-3";
        }
        // If serialisation throws, the error is printed and the request is still sent, with
        // information left unset.
        try {
            requ.information = ambInnerChartReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty explain is replaced by a summary of the shown choices: project, include,
        // party, source, status, then begin~end, then the unit for types 1 and 2 only, then the
        // statistics type. AMOUNT_TYPE then adds ",level:classes" and GRANULARITY adds ":unit"
        // directly after the type.
        if (TextUtils.isEmpty(explain)) {
            StringBuffer sb = new StringBuffer();
            sb.append(mAmbNameTv.getText()).append(",");
            sb.append(mCostNewTypeHolder.mDetailTv.getText()).append(",");
            sb.append(mTradeTypeHolder.mDetailTv.getText()).append(",");
            sb.append(mCostTypeHoler.mDetailTv.getText()).append(",");
            sb.append(mCostStateHolder.mDetailTv.getText()).append(",");
            sb.append(mTimeHolder.mBeginTv.getText()).append("~").append(mTimeHolder.mEndTv.getText());
            if (type == 1 || type == 2) {
                sb.append(",").append(mStaticTimeHolder2.mDetailTv.getText());
            }
            sb.append(",").append(mStaticHolder.mDetailTv.getText());
            String sty = mStaticHolder.mDetailTv.getTag().toString();
            if (TextUtils.equals(sty, "AMOUNT_TYPE")) {
                sb.append(",").append(mTypeClassHolder.mDetailTv.getText()).append(":").append(mTypeSubClassHolder.mDetailTv.getText());
            } else if (TextUtils.equals(sty, "GRANULARITY")) {
                sb.append(":").append(mStaticTimeHolder.mDetailTv.getText());
            }
            explain = sb.toString();
        }
        requ.explain = explain;
        ServerApi.setOftenStatistics(mAcitivity.getHttpClient(), requ, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The toast wording and the flip of the favourite state depend on the state before
                // the call, and a failed response shows only the server's message.
                if (response.isSuccess()) {
                    if (!mCollectionHolder.isCollection) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("取消收藏成功");
                    }
                    setCollection(!mCollectionHolder.isCollection);
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Builds unchecked FilterAttributeVo items from parallel label and id arrays, so typeIds must
     * be at least as long as types. The items are swapped into the holder as a new list, with the
     * grid shown and isOpen stored. lastIndex and the detail text and tag are not reset here.
     */
    private void initViewHolderData(String[] types, String[] typeIds, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> typeList = new ArrayList<>();
        for (int index = 0; index < types.length; index++) {
            String str = types[index];
            FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(str);
            vo.setGoodsAndValId(typeIds[index]);
            typeList.add(vo);
        }

        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = typeList;
        holder.adapter.notifyDataSetChanged(isOpen, typeList);
    }
}
