/*
 * Right-hand filter popup for a cost-share chart: it fills option grids for project, sub-project
 * inclusion, request source, approval state, statistic type, class grade, sub-class and time unit,
 * plus begin and end dates. On confirm, the selections are packed into an AmbCostShareChartReq and
 * handed to the OnIncomeChartClick listener. Each ViewHolder keeps its option list and stores the
 * chosen id as the tag of its detail TextView; getSureReq, setDefault and the collection request
 * all read those tags. Selections pass through handleSelectItem, which cascades: statistic type
 * shows or hides sections, grade rebuilds sub-class options from mTypeRes, sub-project inclusion
 * refetches class types, and time unit recomputes the end date. setDefault runs the mapping
 * backwards to restore the UI from a request.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbCostShareChartReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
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
import java.util.Iterator;

/**
 * Popup sized to 85% of the screen width and full height. The project list is a second panel
 * inside the same content view that slides in from the right. The type value (0, 1 or 2) decides
 * which statistic options, time-unit row and module name are used.
 */
public class AmbCostSharePop extends PopupWindow implements View.OnClickListener {
    // * 颜色 红色
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Value view of the project row; its tag holds the selected projectId, which queryClassTypes
     * and getSureReq read back.
     */
    private TextView mAmbNameTv;
    /**
     * Sliding project panel, parked at translationX = mWidth (off the right edge) and animated to
     * 0 to show it.
     */
    private View mProjectListMainLy;
    private ListView mProjectListLv;
    /**
     * Sub-project inclusion choice ("0"/"1"); its tag becomes includeSub in both the class-type
     * query and the chart request.
     */
    private ViewHolder mCostNewTypeHolder;
    /**
     * Request source choice; its tag becomes requestSource.
     */
    private ViewHolder mCostTypeHoler;
    /**
     * Approval state choice; its tag becomes procStatus.
     */
    private ViewHolder mCostStateHolder;
    private TimeViewHolder mTimeHolder;
    /**
     * Popup width in pixels, set by calWidthAndHeight; also reused as the hidden offset of the
     * project panel.
     */
    private int mWidth;
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private BaseActivity mAcitivity;
    /**
     * Class-type list for the current project. It is replaced whenever queryClassTypes succeeds,
     * and handleSelectItem filters its dataList by grade to build the sub-class options.
     */
    private GetProjectClassTypeRes mTypeRes;
    private GetProjectNameRes mProjectRes;
    private View mContentV;
    private CollectionHolder mCollectionHolder;
    /**
     * Statistic type choice; its tag drives which of the grade, sub-class and time-unit sections
     * are visible.
     */
    private ViewHolder mStaticHolder;
    /**
     * Time-unit row that belongs to the GRANULARITY statistic type, which only type 0 offers.
     */
    private ViewHolder mStaticTimeHolder;
    // 类型
    private int type;
    private ViewHolder mTypeClassHolder;
    private ViewHolder mTypeSubClassHolder;
    /**
     * Standalone time-unit row shown for type 1 and 2; for those types its tag always becomes the
     * request granularity.
     */
    private ViewHolder mStaticTimeHolder2;
    private OnIncomeChartClick chartClick;

    /**
     * The content view must be inflated before initView, which looks every row up inside it, and
     * initView must run before initData, which fills the holders it creates. initData reads
     * projects.get(0), so ambRes must hold at least one project.
     */
    public AmbCostSharePop(BaseActivity cxt, GetProjectClassTypeRes typeRes, GetProjectNameRes ambRes, int type) {
        this.mAcitivity = cxt;
        this.mTypeRes = typeRes;
        this.mProjectRes = ambRes;
        mContentV = View.inflate(cxt, R.layout.pop_filter_amb_cost_share_chart, null);
        this.type = type;
        initView();
        initData();
    }

    /**
     * Returns the newest class-type response, which may have been replaced by queryClassTypes
     * since construction.
     */
    public GetProjectClassTypeRes getTypeRes() {
        return mTypeRes;
    }

    /**
     * If several projects share the id, the last one wins. With no match nothing changes.
     * Otherwise every project's click and expand flags are cleared before the list adapter is
     * rebuilt around the target.
     */
    public void selectContent(String projectId) {
        GetProjectNameRes.Project target = null;
        for (GetProjectNameRes.Project pro : mProjectRes.projects) {
            if (TextUtils.equals(pro.projectId, projectId)) {
                target = pro;
            }
        }
        if (target != null) {
            for (GetProjectNameRes.Project pro : mProjectRes.projects) {
                pro.isClick = false;
                pro.isExpand = false;
            }
            initHandleAmbProject(target);
        }
    }

    /**
     * Checks the grade option whose id equals catsId and unchecks the rest. The match also runs
     * handleSelectItem, so the sub-class options are rebuilt for that grade. An unknown catsId
     * leaves every option unchecked and the label and tag as they were.
     */
    public void selectGrade(String catsId) {
        int index = 0;
        for (FilterPopupWindowByPie.FilterAttributeVo item : mTypeClassHolder.lists) {
            if (TextUtils.equals(item.getGoodsAndValId(), catsId)) {
                mTypeClassHolder.mDetailTv.setText(item.getValue());
                mTypeClassHolder.mDetailTv.setTag(item.getGoodsAndValId());
                mTypeClassHolder.lastIndex = index;
                item.setChecked(true);
                handleSelectItem(mTypeClassHolder, item);
            } else {
                item.setChecked(false);
            }
            index++;
        }
        mTypeClassHolder.adapter.notifyDataSetChanged();
    }

    public void setChartClick(OnIncomeChartClick chartClick) {
        this.chartClick = chartClick;
    }

    /**
     * Changes the alpha of the whole activity window behind the popup. Only an exact value of 1
     * clears FLAG_DIM_BEHIND; any other value, even 0.99, sets it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    /**
     * Binds each section's ViewHolder and its labels, wires the bottom buttons, and sizes the
     * popup. Option data is filled later by initData.
     */
    private void initView() {
        mAmbNameTv = (TextView) initItemView(R.id.project_name, "项目名称", true);
        CommonUtils.setTextMarquee(mAmbNameTv);
        mProjectListMainLy = mContentV.findViewById(R.id.project_list_main);
        mProjectListLv = (ListView) mContentV.findViewById(R.id.project_lv);

        mCostNewTypeHolder = new ViewHolder(mContentV.findViewById(R.id.cost_type));
        mCostNewTypeHolder.mNoDataTv.setText("没有费用类型数据");
        mCostNewTypeHolder.mLoadDataTv.setText("正在加载费用类型数据");
        mCostNewTypeHolder.mNameTv.setText("费用类型");
        mCostNewTypeHolder.mErrorBtn.setText("请重试");

        mCostTypeHoler = new ViewHolder(mContentV.findViewById(R.id.cost_static));
        mCostTypeHoler.mNoDataTv.setText("没有费用统计数据");
        mCostTypeHoler.mLoadDataTv.setText("正在加载费用统计数据");
        mCostTypeHoler.mNameTv.setText("费用统计");
        mCostTypeHoler.mErrorBtn.setText("请重试");

        mCostStateHolder = new ViewHolder(mContentV.findViewById(R.id.cost_state));
        mCostStateHolder.mNoDataTv.setText("没有审批进程数据");
        mCostStateHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mCostStateHolder.mNameTv.setText("审批进程");
        mCostStateHolder.mErrorBtn.setText("请重试");

        mTimeHolder = new TimeViewHolder(mContentV);

        mStaticHolder = new ViewHolder(mContentV.findViewById(R.id.static_type));
        mStaticHolder.mNoDataTv.setText("没有统计类型数据");
        mStaticHolder.mLoadDataTv.setText("正在加载统计类型数据");
        mStaticHolder.mNameTv.setText("统计类型");
        mStaticHolder.mErrorBtn.setText("请重试");

        mTypeClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class));
        mTypeClassHolder.mNoDataTv.setText("没有资金分类层级数据");
        mTypeClassHolder.mLoadDataTv.setText("正在加载资金分类层级数据");
        mTypeClassHolder.mNameTv.setText("资金分类层级");
        mTypeClassHolder.mErrorBtn.setText("请重试");

        mTypeSubClassHolder = new ViewHolder(mContentV.findViewById(R.id.type_class_sub));
        mTypeSubClassHolder.mNoDataTv.setText("没有按资金分类数据");
        mTypeSubClassHolder.mLoadDataTv.setText("正在加载按资金分类数据");
        mTypeSubClassHolder.mNameTv.setText("按资金分类");
        mTypeSubClassHolder.mErrorBtn.setText("请重试");

        mStaticTimeHolder = new ViewHolder(mContentV.findViewById(R.id.static_unit));
        mStaticTimeHolder.mNoDataTv.setText("没有统计单位数据");
        mStaticTimeHolder.mLoadDataTv.setText("正在加载统计单位数据");
        mStaticTimeHolder.mNameTv.setText("统计单位");
        mStaticTimeHolder.mErrorBtn.setText("请重试");

        mStaticTimeHolder2 = new ViewHolder(mContentV.findViewById(R.id.static_unit2));
        mStaticTimeHolder2.mNoDataTv.setText("没有统计单位数据");
        mStaticTimeHolder2.mLoadDataTv.setText("正在加载统计单位数据");
        mStaticTimeHolder2.mNameTv.setText("统计单位");
        mStaticTimeHolder2.mErrorBtn.setText("请重试");
        // For type 0 the second time-unit row keeps the visibility it was inflated with; only
        // types 1 and 2 force it visible.
        if (type == 1 || type == 2)
            mStaticTimeHolder2.mMainV.setVisibility(View.VISIBLE);

        mCollectionHolder = new CollectionHolder(mContentV.findViewById(R.id.collection_item));
        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);
        mContentV.findViewById(R.id.project_name).setOnClickListener(this);
        mContentV.findViewById(R.id.back).setOnClickListener(this);
        this.setContentView(mContentV);
        // Width must be computed before setWidth and before the panel offset below, since both use
        // mWidth.
        calWidthAndHeight(mContentV.getContext());
        this.setWidth(mWidth);
        this.setHeight(mHeight);
        // Moves the project panel exactly one popup width to the right so it starts fully hidden.
        mProjectListMainLy.setTranslationX(mWidth);
        // Color value 0 is fully transparent in ARGB, so only the inflated layout draws a
        // background.
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        // Focusable so the popup receives key and back presses; outside touches do not dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
    }

    /**
     * Builds every option list. No option is checked and no tag is set here except the time-unit
     * rows, so a tag is only present after setDefault or a user click. getSureReq and
     * queryClassTypes call toString on those tags.
     */
    private void initData() {
        initHandleAmbProject(mProjectRes.projects.get(0));
        // 费用类型
        String[] names = new String[]{"包含子级项目", "不包含子级项目"};
        String[] ids = new String[]{"0", "1"};
        // Two columns for the two inclusion choices.
        mCostNewTypeHolder.setTwoAvg(true);
        initViewHolderData(names, ids, false, mCostNewTypeHolder);

        // 费用统计
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            names = new String[]{"我申请的", "我审批的", "本企业"};
            ids = new String[]{"APPLY", "APPROVAL", "DEPART"};
            initViewHolderData(names, ids, false, mCostTypeHoler);
        } else {
            names = new String[]{"我申请的", "我审批的"};
            ids = new String[]{"APPLY", "APPROVAL"};
            initViewHolderData(names, ids, false, mCostTypeHoler);
        }

        // 审批进度
        names = new String[]{"全部", "已付款", "拒付款", "待付款"};
        ids = new String[]{"ALL", "PASSED", "NOTPASSED", "UNFINISHED"};
        initViewHolderData(names, ids, false, mCostStateHolder);
        mCostStateHolder.isHideUpOrDown(false);

        // 统计类型
        if (type == 0) {
            names = new String[]{"全部资金分类", "资金分类前10", "按资金分类", "按时间单位"};
            ids = new String[]{"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE", "GRANULARITY"};
            initViewHolderData(names, ids, false, mStaticHolder);
            mStaticHolder.isHideUpOrDown(false);
        } else {
            names = new String[]{"全部资金分类", "资金分类前10", "按资金分类"};
            ids = new String[]{"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE"};
            initViewHolderData(names, ids, false, mStaticHolder);
        }
        // 资金分类层级
        names = new String[]{"一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"};
        // Ids "1" to "5" are matched against item.grade in handleSelectItem. "0" is the last-level
        // option, which selects items whose end field is "1".
        ids = new String[]{"1", "2", "3", "4", "5", "0"};
        initViewHolderData(names, ids, false, mTypeClassHolder);
        mTypeClassHolder.isHideUpOrDown(false);
        // 按时间单位
        if (type == 0)
            hanldeStaticTimeHolder(mStaticTimeHolder);
        else
            hanldeStaticTimeHolder(mStaticTimeHolder2);
    }

    /**
     * Shows the project's name and id on the project row and rebinds a fresh adapter with that
     * project marked. Picking a different project hides the panel, updates the row and refetches
     * class types. Picking the same one only hides the panel. The size check skips all of this for
     * an empty list.
     */
    private void initHandleAmbProject(final GetProjectNameRes.Project project) {
        if (mProjectRes.projects.size() > 0) {
            mAmbNameTv.setText(project.projectName);
            mAmbNameTv.setTag(project.projectId);
            ProjectListAdpter adpter = new ProjectListAdpter(mProjectRes.projects, project.projectId);
            mProjectListLv.setAdapter(adpter);
            adpter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
                @Override
                public void selectNoSameData(final GetProjectNameRes.Project project) {
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                    mAmbNameTv.setText(project.projectName);
                    mAmbNameTv.setTag(project.projectId);
                    queryClassTypes();
                }

                @Override
                public void selectSame() {
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                }

                @Override
                public void expand(final int position, final int viewCount) {
                    // The 500 ms delay lets the list lay out the expanded children first. For
                    // example, position 5 with viewCount 3: if the last visible row is below 6,
                    // the list jumps to row 8 so the expanded rows come into view.
                    mProjectListLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectListLv.getLastVisiblePosition() < (position + 1))
                                mProjectListLv.setSelection(position + viewCount);
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Reloads class types for the selected project and inclusion mode. includeSub is read from a
     * tag, so an inclusion choice must exist before this runs. On success, if the grade section is
     * showing, the last chosen grade is replayed so the sub-class options come from the new data;
     * this needs lastIndex to be 0 or more. On failure the old mTypeRes is kept and the error is
     * toasted.
     */
    private void queryClassTypes() {
        GetProjectClassTypeReq req = new GetProjectClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = "AMOUNT_TYPE";
        req.projectId = mAmbNameTv.getTag() == null ? null : mAmbNameTv.getTag().toString();
        req.includeSub = mCostNewTypeHolder.mDetailTv.getTag().toString();
        NetworkTool.getInstance().generalServe60s(req, mAcitivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                GetProjectClassTypeRes res = (GetProjectClassTypeRes) baseRes;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mTypeClassHolder.mMainV.getVisibility() == View.VISIBLE)
                        handleSelectItem(mTypeClassHolder, mTypeClassHolder.lists.get(mTypeClassHolder.lastIndex));
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Fills the four time units and marks index 1 (MONTH) as chosen: it checks the item, copies
     * its label and tag, and records lastIndex so a re-tap is ignored. handleSelectItem is not
     * called, so the end date is left unchanged.
     */
    private void hanldeStaticTimeHolder(ViewHolder holder) {
        String[] names = {"按周统计", "按月统计", "按季统计", "按年统计"};
        String[] ids = new String[]{"WEEK", "MONTH", "QUARTERLY", "YEAR"};
        initViewHolderData(names, ids, false, holder);
        holder.isHideUpOrDown(false);
        FilterPopupWindowByPie.FilterAttributeVo item = holder.lists.get(1);
        holder.mDetailTv.setText(item.getValue());
        holder.mDetailTv.setTag(item.getGoodsAndValId());
        holder.lastIndex = 1;
        item.setChecked(true);
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * names and ids are paired by index, so ids needs at least names.length entries. The holder's
     * list is replaced, while the detail label, tag and lastIndex are left as they were.
     */
    private void initViewHolderData(String[] names, String[] ids, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            FilterPopupWindowByPie.FilterAttributeVo vo = new FilterPopupWindowByPie.FilterAttributeVo();
            vo.setValue(name);
            vo.setGoodsAndValId(ids[i]);
            lists.add(vo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = lists;
        holder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * Only the width is derived. For example, a 1080-pixel-wide screen gives (int)(1080 * 0.85) =
     * 918; height stays MATCH_PARENT.
     */
    private void calWidthAndHeight(Context cxt) {
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.mWidth = (int) (dm.widthPixels * 0.85);
    }

    @Override
    public void onClick(View v) {
        // Reset restores the defaults of a new request but passes isWai=false, so the chosen
        // project is kept.
        if (v.getId() == R.id.filter_reset) {
            setDefault(new AmbCostShareChartReq(), false);
        } else if (v.getId() == R.id.project_name) {
            mProjectListMainLy.animate().translationX(0).setDuration(500).start();
        } else if (v.getId() == R.id.back) {
            mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
        } else {
            this.dismiss();
            if (chartClick != null) {
                chartClick.incomeChartClick(getSureReq());
            }
        }
    }

    /**
     * Turns the current selections into a request. Statistic type maps as follows: ALL and TOP10
     * send AMOUNT_TYPE with one fixed marker string and no grade; AMOUNT_TYPE sends the grade and
     * the checked sub-class ids; GRANULARITY sends the time unit. classTypeDetails is assumed to
     * be a ready list, since add is called on it directly.
     */
    private AmbCostShareChartReq getSureReq() {
        AmbCostShareChartReq req = new AmbCostShareChartReq();
        req.projectId = mAmbNameTv.getTag() == null ? null : mAmbNameTv.getTag().toString();
        req.projectName = mAmbNameTv.getText().toString();
        req.includeSub = mCostNewTypeHolder.mDetailTv.getTag().toString();
        String staticType = mStaticHolder.mDetailTv.getTag().toString();
        if (TextUtils.equals(staticType, "AMOUNT_TYPE_ALL")) {
            req.classType = "AMOUNT_TYPE";
            req.classTypeDetails.add("QUxM");
            req.grade = null;
        } else if (TextUtils.equals(staticType, "AMOUNT_TYPE_TOP10")) {
            req.classType = "AMOUNT_TYPE";
            req.classTypeDetails.add("VE9QMTA=");
            req.grade = null;
        } else if (TextUtils.equals(staticType, "AMOUNT_TYPE")) {
            req.classType = "AMOUNT_TYPE";
            req.grade = mTypeClassHolder.mDetailTv.getTag().toString();
            // Example: grade "2" with sub-classes A and C checked gives classTypeDetails [A, C].
            // With none checked, or no sub-classes at all, the same marker as ALL is sent.
            if (mTypeSubClassHolder.lists.size() > 0) {
                for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeSubClassHolder.lists) {
                    if (vo.isChecked())
                        req.classTypeDetails.add(vo.getGoodsAndValId());
                }
                if (req.classTypeDetails.size() == 0)
                    req.classTypeDetails.add("QUxM");
            } else {
                req.classTypeDetails.add("QUxM");
            }
        } else if (TextUtils.equals(staticType, "GRANULARITY")) {
            req.grade = null;
            req.classType = "GRANULARITY";
            req.granularity = mStaticTimeHolder.mDetailTv.getTag().toString();
        }

        // For types 1 and 2 this overwrites any granularity set above with the standalone
        // time-unit row.
        if (type == 1 || type == 2)
            req.granularity = mStaticTimeHolder2.mDetailTv.getTag().toString();

        // Type 2 leaves statisticsType at whatever the new request holds.
        if (type == 0 || type == 1)
            req.statisticsType = "pie";

        req.procStatus = mCostStateHolder.mDetailTv.getTag().toString();
        req.requestSource = mCostTypeHoler.mDetailTv.getTag().toString();
        req.startDate = mTimeHolder.mBeginTv.getText().toString();
        req.endDate = mTimeHolder.mEndTv.getText().toString();
        return req;
    }

    /**
     * Restores the UI from a request, the reverse of getSureReq. In each single-choice section,
     * the option whose id equals the request field is checked and its label, tag and lastIndex are
     * copied; with no match, all options are unchecked and the old label and tag stay.
     */
    public void setDefault(AmbCostShareChartReq req, boolean isWai) {
        String includeSub = req.includeSub;
        for (int i = 0; i < mCostNewTypeHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mCostNewTypeHolder.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), includeSub)) {
                mCostNewTypeHolder.lastIndex = i;
                mCostNewTypeHolder.mDetailTv.setText(vo.getValue());
                mCostNewTypeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mCostNewTypeHolder.adapter.notifyDataSetChanged();
        String requestSource = req.requestSource;
        for (int i = 0; i < mCostTypeHoler.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mCostTypeHoler.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), requestSource)) {
                mCostTypeHoler.lastIndex = i;
                mCostTypeHoler.mDetailTv.setText(vo.getValue());
                mCostTypeHoler.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mCostTypeHoler.adapter.notifyDataSetChanged();
        String procStatus = req.procStatus;
        for (int i = 0; i < mCostStateHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mCostStateHolder.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), procStatus)) {
                mCostStateHolder.lastIndex = i;
                mCostStateHolder.mDetailTv.setText(vo.getValue());
                mCostStateHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                vo.setChecked(true);
            } else {
                vo.setChecked(false);
            }
        }
        mCostStateHolder.adapter.notifyDataSetChanged();

        mTimeHolder.mBeginTv.setText(req.startDate);
        mTimeHolder.mEndTv.setText(req.endDate);

        // Works out the statistic type. AMOUNT_TYPE with an empty grade and exactly one detail is
        // read as ALL or TOP10 when that detail is the matching marker. Example: grade null and
        // details ["VE9QMTA="] gives TOP10; two details give AMOUNT_TYPE; GRANULARITY maps to
        // itself; anything else falls back to AMOUNT_TYPE.
        String staticType = "AMOUNT_TYPE";
        if (TextUtils.equals(req.classType, "AMOUNT_TYPE") && TextUtils.isEmpty(req.grade)) {
            if (req.classTypeDetails == null || req.classTypeDetails.size() != 1) {
                staticType = "AMOUNT_TYPE";
            } else {
                if (req.classTypeDetails.contains("QUxM")) {
                    staticType = "AMOUNT_TYPE_ALL";
                } else {
                    staticType = "AMOUNT_TYPE";
                }
                if (req.classTypeDetails.contains("VE9QMTA="))
                    staticType = "AMOUNT_TYPE_TOP10";
            }
        } else if (TextUtils.equals(req.classType, "GRANULARITY")) {
            staticType = "GRANULARITY";
        } else {
            staticType = "AMOUNT_TYPE";
        }
        for (int i = 0; i < mStaticHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mStaticHolder.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), staticType)) {
                vo.setChecked(true);
                mStaticHolder.lastIndex = i;
                mStaticHolder.mDetailTv.setText(vo.getValue());
                mStaticHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                // This cascade sets section visibility and, for AMOUNT_TYPE, preselects the last
                // grade; the block below then replaces that with the request's grade.
                handleSelectItem(mStaticHolder, vo);
            } else {
                vo.setChecked(false);
            }
        }
        mStaticHolder.adapter.notifyDataSetChanged();

        if (TextUtils.equals(staticType, "AMOUNT_TYPE")) {
            // A null grade selects "0", the last-level option.
            String classType = req.grade == null ? "0" : req.grade;
            int index = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeClassHolder.lists) {
                if (TextUtils.equals(vo.getGoodsAndValId(), classType)) {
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
            // The sub-class list was rebuilt by the grade selection just above, so the checks land
            // on the fresh items. Ids not in that list are ignored, and the label is set to null
            // when nothing matches.
            if (req.classTypeDetails != null && req.classTypeDetails.size() > 0) {
                String str = null;
                for (String targetId : req.classTypeDetails) {
                    for (FilterPopupWindowByPie.FilterAttributeVo vo : mTypeSubClassHolder.lists) {
                        if (TextUtils.equals(targetId, vo.getGoodsAndValId())) {
                            // Every matching sub-class is checked and listed in the
                            // comma-separated text.
                            vo.setChecked(true);
                            if (TextUtils.isEmpty(str)) {
                                str = vo.getValue();
                            } else {
                                str += "," + vo.getValue();
                            }
                        }
                    }
                }
                mTypeSubClassHolder.mDetailTv.setText(str);
                mTypeSubClassHolder.adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(staticType, "GRANULARITY")) {
            for (int i = 0; i < mStaticTimeHolder.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder.lists.get(i);
                if (TextUtils.equals(vo.getGoodsAndValId(), req.granularity)) {
                    vo.setChecked(true);
                    mStaticTimeHolder.lastIndex = i;
                    mStaticTimeHolder.mDetailTv.setText(vo.getValue());
                    mStaticTimeHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                } else {
                    vo.setChecked(false);
                }
            }
            mStaticTimeHolder.adapter.notifyDataSetChanged();
        }

        if (type == 1 || type == 2) {
            for (int i = 0; i < mStaticTimeHolder2.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo vo = mStaticTimeHolder2.lists.get(i);
                if (TextUtils.equals(req.granularity, vo.getGoodsAndValId())) {
                    vo.setChecked(true);
                    mStaticTimeHolder2.lastIndex = i;
                    mStaticTimeHolder2.mDetailTv.setText(vo.getValue());
                    mStaticTimeHolder2.mDetailTv.setTag(vo.getGoodsAndValId());
                } else {
                    vo.setChecked(false);
                }
            }
            mStaticTimeHolder2.adapter.notifyDataSetChanged();
        }

        // Only an external restore (isWai true) reselects the request's project; a reset keeps the
        // current one.
        if (isWai) {
            selectContent(req.projectId);
        }
    }

    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }

    /**
     * Runs after any selection. The four checks are independent and are matched by holder
     * identity. Chains recurse here: statistic type leads to grade, grade to sub-classes, and
     * statistic type GRANULARITY to the time unit and then the end date.
     */
    private void handleSelectItem(ViewHolder holder, FilterPopupWindowByPie.FilterAttributeVo vo) {
        // The class-type list depends on includeSub, so a change to inclusion triggers a refetch.
        if (mCostNewTypeHolder == holder) {
            queryClassTypes();
        }
        if (mTypeClassHolder == holder) {
            mTypeSubClassHolder.mMainV.setVisibility(View.VISIBLE);
            String cat = vo.getGoodsAndValId();
            ArrayList<GetProjectClassTypeRes.DataList> list = new ArrayList<>();
            for (GetProjectClassTypeRes.DataList item : mTypeRes.dataList) {
                // Grade "0" keeps leaf items (end equals "1"); any other grade keeps items with
                // that exact grade, so cat "2" keeps the items whose grade is "2".
                if (TextUtils.equals("0", cat)) {
                    if (TextUtils.equals("1", item.end))
                        list.add(item);
                } else {
                    if (TextUtils.equals(cat, item.grade))
                        list.add(item);
                }
            }
            // Earlier sub-class choices belong to the old list, so the label and tag are cleared
            // before rebuilding.
            mTypeSubClassHolder.mDetailTv.setText(null);
            mTypeSubClassHolder.mDetailTv.setTag(null);
            if (list.size() > 0) {
                mTypeSubClassHolder.mGv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.GONE);
                String[] names = new String[list.size()];
                String[] ids = new String[list.size()];
                int index = 0;
                for (GetProjectClassTypeRes.DataList item : list) {
                    names[index] = item.remark;
                    ids[index] = item.id;
                    index++;
                }
                // Keeps the current expanded or collapsed state, hides the toggle when there are
                // three or fewer options, and switches the section to multi-select.
                initViewHolderData(names, ids, mTypeSubClassHolder.isOpen, mTypeSubClassHolder);
                mTypeSubClassHolder.isHideUpOrDown(list.size() > 3 ? false : true);
                mTypeSubClassHolder.isCanMutil = true;
            } else {
                // No items for this grade: the grid is replaced by the no-data text and the toggle
                // is hidden.
                mTypeSubClassHolder.lists.clear();
                mTypeSubClassHolder.mGv.setVisibility(View.GONE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.isHideUpOrDown(true);
            }
        }
        if (mStaticHolder == holder) {
            String id = mStaticHolder.mDetailTv.getTag().toString();
            if (TextUtils.equals(id, "AMOUNT_TYPE")) {
                // Choosing AMOUNT_TYPE always resets the grade to the last option, the "0"
                // last-level grade, and recurses to rebuild the sub-classes, which also makes the
                // sub-class section visible.
                int index = 0;
                for (FilterPopupWindowByPie.FilterAttributeVo item : mTypeClassHolder.lists) {
                    if (index == (mTypeClassHolder.lists.size() - 1)) {
                        mTypeClassHolder.mDetailTv.setText(item.getValue());
                        mTypeClassHolder.mDetailTv.setTag(item.getGoodsAndValId());
                        mTypeClassHolder.lastIndex = index;
                        item.setChecked(true);
                        handleSelectItem(mTypeClassHolder, item);
                    } else {
                        item.setChecked(false);
                    }
                    index++;
                }
                mTypeClassHolder.adapter.notifyDataSetChanged();
                mTypeClassHolder.mMainV.setVisibility(View.VISIBLE);
                mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            } else if (TextUtils.equals("GRANULARITY", id)) {
                mStaticTimeHolder.mMainV.setVisibility(View.VISIBLE);
                // MONTH is forced as the unit; the end date is recomputed through the recursive
                // call only when the unit was not already MONTH.
                if (!TextUtils.equals(mStaticTimeHolder.mDetailTv.getTag().toString(), "MONTH")) {
                    int index = 0;
                    for (FilterPopupWindowByPie.FilterAttributeVo item : mStaticTimeHolder.lists) {
                        if (index == 1) {
                            item.setChecked(true);
                            mStaticTimeHolder.lastIndex = index;
                            mStaticTimeHolder.mDetailTv.setText(item.getValue());
                            mStaticTimeHolder.mDetailTv.setTag(item.getGoodsAndValId());
                            handleSelectItem(mStaticTimeHolder, item);
                        } else {
                            item.setChecked(false);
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
        // A time-unit change recomputes the end date from the current begin date.
        if (mStaticTimeHolder == holder || mStaticTimeHolder2 == holder) {
            String endTime = handleTime(holder);
            mTimeHolder.mEndTv.setText(endTime);
        }
    }

    /**
     * Picks a DateUtils helper by unit, with the last day of the current year as the upper bound
     * and a span argument of 11, or 35 for QUARTERLY. A result equal to the current end text is
     * returned as is; any other result is passed through getDateEndDay first.
     */
    private String handleTime(ViewHolder holder) {
        String id = holder.mDetailTv.getTag().toString();
        String begin = mTimeHolder.mBeginTv.getText().toString();
        String resultTime;
        if (TextUtils.equals(id, "WEEK")) {
            resultTime = DateUtils.getDifWeek(begin, mTimeHolder.mEndTv.getText().toString(),
                    DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(id, "MONTH")) {
            resultTime = DateUtils.getTodayLastMonth(begin, mTimeHolder.mEndTv.getText().toString(),
                    DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(id, "QUARTERLY")) {
            resultTime = DateUtils.getTodayLastMonth(begin, mTimeHolder.mEndTv.getText().toString(),
                    DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
        } else {
            resultTime = DateUtils.getTodayLastYear(begin, mTimeHolder.mEndTv.getText().toString(),
                    DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        }
        if (!TextUtils.equals(resultTime, mTimeHolder.mEndTv.getText().toString())) {
            resultTime = DateUtils.getDateEndDay(resultTime, "yyyy-MM-dd");
        }
        return resultTime;
    }

    /**
     * Builds the row label from name and a colon, with the red asterisk added via Html.fromHtml
     * when isW is true. Returns the row's tv_value child, which the caller casts to TextView.
     */
    private View initItemView(int rId, CharSequence name, boolean isW) {
        View item = mContentV.findViewById(rId);
        TextView nameTv = (TextView) item.findViewById(R.id.tv_title);
        nameTv.setText(isW ? Html.fromHtml(name + ASTERISK_COLOR + ":") : name + ":");
        return item.findViewById(R.id.tv_value);
    }

    /**
     * Shows whether the current filter is saved. isCollection is read by the outer class to choose
     * between saving and removing, and a tap hands off to handleCollection.
     */
    private class CollectionHolder implements View.OnClickListener {
        private CheckedTextView mNameTv;
        private boolean isCollection;
        private View mClickMainV;
        private ImageView iconeIv;

        CollectionHolder(View mainView) {
            mNameTv = (CheckedTextView) mainView.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainView.findViewById(R.id.img_collect);
            mClickMainV = mainView.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * Stores the flag and updates the text and icon to match; the flag is flipped only after a
         * successful server reply.
         */
        public void setCollection(boolean collection) {
            this.isCollection = collection;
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
     * When the filter is not saved, a naming dialog is shown; it is created once and reused, and
     * the entered name becomes the explain text. When already saved, a confirmation is shown whose
     * confirm button removes the entry with a null explain, so a summary is generated instead.
     */
    private void handleCollection() {
        if (!mCollectionHolder.isCollection) {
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
        } else {
            String msg = "请确认您是否要取消当前的收藏设置?";
            showDoAddProcessDialog(msg);
        }
    }

    /**
     * Created on the first save attempt and reused afterwards.
     */
    private OftenStatisticsDialog dialog;

    /**
     * Reused dialog; its title, message, buttons and callback are reassigned on every show.
     */
    private PromptDialog mPromptDialog;

    /**
     * 确定取消弹窗
     */
    private void showDoAddProcessDialog(final String msg) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(mAcitivity);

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
                // ignore
            }
        });
        mPromptDialog.show();
    }

    /**
     * Sends a save or remove request for the current selections. statisticsOnOff is "1" when not
     * yet saved and "0" when removing. The module name depends on type, and the full chart request
     * is stored as JSON. If toJson throws, the trace is printed and information stays unset.
     */
    private void setOftenStatistics(String explain) {
        AmbCostShareChartReq req = getSureReq();
        SetOftenStatisticsReq pos = new SetOftenStatisticsReq();
        pos.machine = "android";
        pos.statisticsOnOff = !mCollectionHolder.isCollection ? "1" : "0";
        switch (type) {
            case 0:
                req.statisticsType = "pie";
                pos.module = "getProjectVirtualCountData-1";
                break;
            case 1:
                req.statisticsType = "pie";
                pos.module = "getProjectVirtualCountData-2";
                break;
            case 2:
                pos.module = "getProjectVirtualCountData-3";
                break;

        }
        try {
            pos.information = (req.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no name given, the explain text is a summary of the labels: project, inclusion,
        // source, state and begin~end, then the type 1/2 unit, the statistic type and its detail.
        if (TextUtils.isEmpty(explain)) {
            StringBuffer strb = new StringBuffer();
            strb.append(mAmbNameTv.getText());
            strb.append(",");
            strb.append(mCostNewTypeHolder.mDetailTv.getText());
            strb.append(",");
            strb.append(mCostTypeHoler.mDetailTv.getText());
            strb.append(",");
            strb.append(mCostStateHolder.mDetailTv.getText());
            strb.append(",");
            strb.append(mTimeHolder.mBeginTv.getText());
            strb.append("~");
            strb.append(mTimeHolder.mEndTv.getText());
            if (type == 1 || type == 2) {
                strb.append(",");
                strb.append(mStaticTimeHolder2.mDetailTv.getText());
            }
            strb.append(",");
            strb.append(mStaticHolder.mDetailTv.getText());
            String staticType = mStaticHolder.mDetailTv.getTag().toString();
            // AMOUNT_TYPE adds ",grade:sub-classes"; GRANULARITY adds ":unit" with no comma before
            // it.
            if (TextUtils.equals(staticType, "AMOUNT_TYPE")) {
                strb.append(",");
                strb.append(mTypeClassHolder.mDetailTv.getText());
                strb.append(":");
                strb.append(mTypeSubClassHolder.mDetailTv.getText());
            } else if (TextUtils.equals(staticType, "GRANULARITY")) {
                strb.append(":");
                strb.append(mStaticTimeHolder.mDetailTv.getText());
            }
            pos.explain = strb.toString();
        } else {
            pos.explain = explain;
        }
        NetworkTool.getInstance().generalServe60s(pos, mAcitivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                // The toast is chosen from the flag before it is flipped, so it describes the
                // action just done.
                if (baseRes.isSuccess()) {
                    if (!mCollectionHolder.isCollection)
                        App.showToast("收藏成功");
                    else
                        App.showToast("取消收藏成功");
                    mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
                } else {
                    App.showToast(baseRes.getErrMsg());
                }
            }
        });
    }

    /**
     * One option section. With single choice, mDetailTv shows the chosen label and its tag holds
     * the chosen id. lastIndex is -1 until something is chosen, isCanMutil switches to
     * multi-select, and isOpen is the expand state passed to the adapter.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private boolean isOpen;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        private FilterAttrsAdapterByPie adapter;
        private View mMainV;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;
        private boolean isCanMutil;
        private int lastIndex = -1;
        private TextView mNameTv;
        private TextView mDetailTv;
        private boolean isTwoAvg;

        ViewHolder(View mainV) {
            this.mMainV = mainV;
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
         * Only true changes the layout (to two columns); false leaves the grid's column count as
         * it was.
         */
        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        /**
         * Flips the expand state and redraws the list with it; the arrow icon is disabled while
         * expanded. The error button is registered but falls through this check.
         */
        @Override
        public void onClick(View v) {
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }


        /**
         * Single choice: a re-tap of the current index is ignored; otherwise the tapped item is
         * toggled, its label and tag are copied if it ends up checked, and all other items are
         * unchecked. Multi-select toggles the item and joins the checked labels, so A and C
         * checked gives "A,C" and nothing checked gives null; the tag is not set in this mode.
         * Both modes then cascade through handleSelectItem.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterPopupWindowByPie.FilterAttributeVo item = lists.get(position);

            //单选
            if (!isCanMutil) {
                if (lastIndex == position)
                    return;
                lastIndex = position;
                //做选择
                boolean notChecked = !item.isChecked();
                item.setChecked(notChecked);
                if (item.isChecked()) {
                    mDetailTv.setText(item.getValue());
                    mDetailTv.setTag(item.getGoodsAndValId());
                }

                for (int j = 0; j < lists.size(); j++) {
                    FilterPopupWindowByPie.FilterAttributeVo element = lists.get(j);
                    if (position != j) {
                        element.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                //多选
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();

                // 显示多选的内容
                String value = null;
                for (FilterPopupWindowByPie.FilterAttributeVo t : lists) {
                    if (TextUtils.isEmpty(value)) {
                        if (t.isChecked())
                            value = t.getValue();
                    } else {
                        if (t.isChecked())
                            value += "," + t.getValue();
                    }

                }
                mDetailTv.setText(value);
            }
            handleSelectItem(this, lists.get(position));
        }
    }

    /**
     * Receives the request built when the user confirms the filter.
     */
    public interface OnIncomeChartClick {
        void incomeChartClick(AmbCostShareChartReq req);
    }

    /**
     * Binds the two date pickers, both bounded by the last day of the current year. Picking one
     * date adjusts the other to stay within the span of the visible time unit. The adjustment uses
     * the date argument, and only afterwards is that date written into the picker's view.
     */
    private class TimeViewHolder {
        private TextView mBeginTv;
        private TextView mEndTv;

        TimeViewHolder(View mainV) {
            mBeginTv = (TextView) mainV.findViewById(R.id.begin_time);
            mEndTv = (TextView) mainV.findViewById(R.id.end_time);

            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View tag) {
                    //1.如果第一级的统计时间为按周
                    //2.或者为按月或者为按季度
                    //3.那么开始日期发送改变,相对应的结束时间发送改变

                    if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticEndTime(date, mStaticTimeHolder);
                    } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticEndTime(date, mStaticTimeHolder2);
                    } else if (!TextUtils.isEmpty(mEndTv.getText())) {
                        String resultOldTime = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
                        if (!TextUtils.equals(resultOldTime, mEndTv.getText().toString())) {
                            String cur = DateUtils.getDateEndDay(resultOldTime, "yyyy-MM-dd");
                            mEndTv.setText(cur);
                        }
                    }

                    // The instanceof test already rules out null, so the second check never
                    // changes the outcome.
                    if ((tag instanceof TextView) && tag != null) {
                        TextView mTimeTv = (TextView) tag;
                        mTimeTv.setText(date);
                    }
                }
            });
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View tag) {


                    // Mirror of the begin listener, keeping the begin date within the span, with a
                    // fixed lower bound of "2000-01-01".
                    if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticFirstTime(date, mStaticTimeHolder);
                    } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticFirstTime(date, mStaticTimeHolder2);
                    } else if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        String resultOldTime = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
                        if (!TextUtils.equals(resultOldTime, mBeginTv.getText().toString())) {
                            String cur = DateUtils.getDateFirstDay(resultOldTime, "yyyy-MM-dd");
                            mBeginTv.setText(cur);
                        }
                    }


                    if ((tag instanceof TextView) && tag != null) {
                        TextView mTimeTv = (TextView) tag;
                        mTimeTv.setText(date);
                    }
                }
            });
        }


        /**
         * Same unit-to-helper mapping as handleTime, but it uses the freshly picked begin date and
         * writes the result straight into the end view. When the result differs from the current
         * end, it is passed through getDateEndDay.
         */
        private void hanldeStaticEndTime(String date, ViewHolder holder) {
            String id = holder.mDetailTv.getTag().toString();
            String resultOldTime;
            if (TextUtils.equals(id, "WEEK")) {
                resultOldTime = DateUtils.getDifWeek(date, mEndTv.getText().toString(),
                        DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(id, "MONTH")) {
                resultOldTime = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(),
                        DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(id, "QUARTERLY")) {
                resultOldTime = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(),
                        DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
            } else {
                resultOldTime = DateUtils.getTodayLastYear(date, mEndTv.getText().toString(),
                        DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            }
            if (!TextUtils.equals(resultOldTime, mEndTv.getText())) {
                String cur = DateUtils.getDateEndDay(resultOldTime, "yyyy-MM-dd");
                mEndTv.setText(cur);
            }
        }

        /**
         * Mirror of hanldeStaticEndTime for the begin date: lower bound "2000-01-01" and negative
         * span arguments (-11, or -35 for QUARTERLY). A changed result is passed through
         * getDateFirstDay before being written.
         */
        private void hanldeStaticFirstTime(String date, ViewHolder holder) {
            String id = holder.mDetailTv.getTag().toString();
            String resultOldTime;
            if (TextUtils.equals(id, "WEEK")) {
                resultOldTime = DateUtils.getDifWeek(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(id, "MONTH")) {
                resultOldTime = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(id, "QUARTERLY")) {
                resultOldTime = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -35);
            } else {
                resultOldTime = DateUtils.getTodayLastYear(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            }
            if (!TextUtils.equals(resultOldTime, mBeginTv.getText())) {
                String cur = DateUtils.getDateFirstDay(resultOldTime, "yyyy-MM-dd");
                mBeginTv.setText(cur);
            }
        }
    }

}
