/*
 * Shows a popup filter panel for an income chart and turns the user's choices into an
 * AmbIncomeChartReq. The constructor inflates the layout, initView wires every section and sizes
 * the window, and initData fills the option grids from fixed id arrays and from the server lists
 * passed in. Each ViewHolder section records its single choice as the text and tag of its detail
 * TextView, and multi-select sections record it as checked flags. getSureReq reads these back into
 * a request, and setDefault pushes a request back into the grids. handleSelectItem cascades a
 * choice: the statistic type decides which dependent sections show, a class level rebuilds the
 * sub-class grid, and a time unit recomputes the end date. The type field (0, 1 or 2) changes
 * which options exist and which module key is used when the favourite state is saved.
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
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

public class AmbIncomeChartPop extends PopupWindow implements View.OnClickListener {
    /**
     * Appended to required titles in initItemView and rendered through Html.fromHtml, so a red
     * asterisk appears after the title text.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private BaseActivity mAcitivity;
    /**
     * Only mHeight gets an initialiser here. mWidth stays 0 until calWidthAndHeight runs inside
     * initView, before setWidth and before the project list is translated by it.
     */
    private int mWidth, mHeight = WindowManager.LayoutParams.FILL_PARENT;

    private TimeViewHolder mTimeHolder;

    /**
     * One holder per filter section. For single-select sections the tag on mDetailTv holds the
     * chosen id, and getSureReq and the date logic read that tag with toString(), so it must be
     * set before those run.
     */
    private ViewHolder mStaticHolder, mStaticTimeHolder, mStaticTimeHolder2, mCustomerHolder, mIncomeTypeHoler, mTypeClassHolder, mTypeSubClassHolder, mIncomeStateHolder, mIncomeNewTypeHolder;
    private CollectionHolder mCollectionHolder;
    private View mContentV, mProjectListMainLy;

    private OnIncomeChartClick chartClick;
    private PromptDialog mPromptDialog;
    private OftenStatisticsDialog dialog;

    private TextView mAmbNameTv;

    private GetProjectNameRes mProjectRes;
    /**
     * mTypeRes feeds the sub-class grid, filtered by grade in handleSelectItem. mCustomListRes
     * feeds the customer grid once in initData.
     */
    private GetClassTypeRes mTypeRes, mCustomListRes;

    private ListView mProjectListLv;
    /**
     * Variant switch. Only 0 offers the GRANULARITY statistic and uses mStaticTimeHolder. Types 1
     * and 2 show mStaticTimeHolder2 and always send its unit as granularity. Only 2 adds a DAY
     * unit, and 2 is the only type that does not set statisticsType to pie.
     */
    private int type;

    /**
     * The order matters: mContentV must be inflated before initView, because every lookup goes
     * through it, and initData needs the holders that initView creates. ambRes.projects must not
     * be empty, since initData reads element 0.
     */
    public AmbIncomeChartPop(BaseActivity context, GetClassTypeRes typeRes, GetClassTypeRes customListRes, GetProjectNameRes ambRes, int type) {
        this.mAcitivity = context;
        this.mTypeRes = typeRes;
        this.mProjectRes = ambRes;
        this.mCustomListRes = customListRes;
        mContentV = View.inflate(context, R.layout.pop_filter_amb_income_chart, null);
        this.type = type;
        initView();
        initData();
    }

    /**
     * Picks the top-level project whose projectId equals id; with duplicates the last match wins.
     * When nothing matches, nothing changes. Otherwise the click and expand flags on every project
     * are cleared and the list adapter is rebuilt with that project selected.
     */
    public void selectContent(String id) {
        GetProjectNameRes.Project project = null;
        for (GetProjectNameRes.Project mProject : mProjectRes.projects) {
            if (TextUtils.equals(mProject.projectId, id)) {
                project = mProject;
            }
        }
        if (project != null) {
            for (GetProjectNameRes.Project mProject : mProjectRes.projects) {
                mProject.isClick = false;
                mProject.isExpand = false;
            }
            initHandleAmbProject(project);
        }
    }

    /**
     * The listener is only called from the confirm button in onClick; with no listener set,
     * confirming just dismisses the popup.
     */
    public void setChartClick(OnIncomeChartClick chartClick) {
        this.chartClick = chartClick;
    }

    /**
     * Writes the activity window's alpha. Exactly 1 clears FLAG_DIM_BEHIND and any other value
     * adds it, so callers must pass 1f exactly to undo the dimming.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }

    /**
     * Builds all sections, registers the four buttons handled by onClick, then configures the
     * popup window itself.
     */
    private void initView() {
        // The project row is required, so its title gets the red asterisk. The returned tv_value
        // view carries the chosen projectId in its tag.
        mAmbNameTv = (TextView) initItemView(R.id.project_name, "项目名称", true);
        CommonUtils.setTextMarquee(mAmbNameTv);
        mProjectListMainLy = mContentV.findViewById(R.id.project_list_main);
        mProjectListLv = (ListView) mContentV.findViewById(R.id.project_lv);
        mIncomeNewTypeHolder = new ViewHolder(mContentV.findViewById(R.id.income_type));
        mIncomeNewTypeHolder.mNoDataTv.setText("没有收入类型数据");
        mIncomeNewTypeHolder.mLoadDataTv.setText("正在加载收入类型数据");
        mIncomeNewTypeHolder.mNameTv.setText("收入类型");
        mIncomeNewTypeHolder.mErrorBtn.setText("请重试");
        mIncomeTypeHoler = new ViewHolder(mContentV.findViewById(R.id.income_static));
        mIncomeTypeHoler.mNoDataTv.setText("没有收入统计数据");
        mIncomeTypeHoler.mLoadDataTv.setText("正在加载收入统计数据");
        mIncomeTypeHoler.mNameTv.setText("收入统计");
        mIncomeTypeHoler.mErrorBtn.setText("请重试");
        mIncomeStateHolder = new ViewHolder(mContentV.findViewById(R.id.income_state));
        mIncomeStateHolder.mNoDataTv.setText("没有审批进程数据");
        mIncomeStateHolder.mLoadDataTv.setText("正在加载审批进程数据");
        mIncomeStateHolder.mNameTv.setText("审批进程");
        mIncomeStateHolder.mErrorBtn.setText("请重试");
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
        mCustomerHolder = new ViewHolder(mContentV.findViewById(R.id.customer_name));
        mCustomerHolder.mNoDataTv.setText("没有按客户名称数据");
        mCustomerHolder.mLoadDataTv.setText("正在加载按客户名称数据");
        mCustomerHolder.mNameTv.setText("按客户名称");
        mCustomerHolder.mErrorBtn.setText("请重试");

        mStaticTimeHolder2 = new ViewHolder(mContentV.findViewById(R.id.static_unit2));
        mStaticTimeHolder2.mNoDataTv.setText("没有统计单位数据");
        mStaticTimeHolder2.mLoadDataTv.setText("正在加载统计单位数据");
        mStaticTimeHolder2.mNameTv.setText("统计单位");
        mStaticTimeHolder2.mErrorBtn.setText("请重试");

        // The second time-unit section is switched on only for types 1 and 2. For type 0 it keeps
        // the layout's visibility, and TimeViewHolder checks that visibility to choose its date
        // rules.
        if (type == 1 || type == 2) {
            mStaticTimeHolder2.mMainV.setVisibility(View.VISIBLE);
        }
        mCollectionHolder = new CollectionHolder(mContentV.findViewById(R.id.collection_item));
        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);
        mContentV.findViewById(R.id.project_name).setOnClickListener(this);
        mContentV.findViewById(R.id.back).setOnClickListener(this);
        setContentView(mContentV);
        // The width must be computed before setWidth. The same value parks the project list off
        // the right edge, and onClick slides it to 0 to show it.
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);
        mProjectListMainLy.setTranslationX(mWidth);
        // A transparent background lets the layout draw itself. Because the popup is focusable and
        // outside touches do not dismiss it, the panel closes through the confirm button or other
        // window handling, not through taps outside.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(false);
    }


    /**
     * Fills the fixed option grids. The customer and time sections depend on the server list and
     * on type.
     */
    private void initData() {
        ArrayList<GetProjectNameRes.Project> projects = mProjectRes.projects;
        // 项目
        initHandleAmbProject(projects.get(0));
        String[] strings = new String[]{"包含子级项目", "不包含子级项目"};
        String[] strings2 = new String[]{"0", "1"};
        // The two scope options are laid out side by side; their ids "0" and "1" are later sent as
        // includeSub.
        mIncomeNewTypeHolder.setTwoAvg(true);
        initViewHolderData(strings, strings2, false, mIncomeNewTypeHolder);
        // The third request source, DEPART, is offered only when CommonUtils.hasAuthtype finds
        // "06" among the user's auth types. setDefault can select only ids that exist in this
        // list.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            String[] incomeType = {"我申请的", "我审批的", "本企业"};
            String[] incomeTypeIds = {"APPLY", "APPROVAL", "DEPART"};
            initViewHolderData(incomeType, incomeTypeIds, false, mIncomeTypeHoler);
        } else {
            String[] incomeType = {"我申请的", "我审批的"};
            String[] incomeTypeIds = {"APPLY", "APPROVAL"};
            initViewHolderData(incomeType, incomeTypeIds, false, mIncomeTypeHoler);
        }

        String[] incomeState = {"全部", "已确认", "已驳回", "执行中"};
        String[] incomeStateIds = {"ALL", "PASSED", "NOTPASSED", "UNFINISHED"};
        initViewHolderData(incomeState, incomeStateIds, false, mIncomeStateHolder);
        mIncomeStateHolder.isHideUpOrDown(false);
        // Only type 0 offers GRANULARITY, because types 1 and 2 always send the unit from their
        // own mStaticTimeHolder2 section.
        if (type == 0) {
            String[] types = {"全部资金分类", "资金分类前10", "按资金分类", "全部客户名称", "按客户名称", "按时间单位"};
            String[] typesId = {"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE", "ALL_CUSTOMER", "CUSTOMER", "GRANULARITY"};
            initViewHolderData(types, typesId, false, mStaticHolder);
            mStaticHolder.isHideUpOrDown(false);
        } else {
            String[] types = {"全部资金分类", "资金分类前10", "按资金分类", "全部客户名称", "按客户名称"};
            String[] typesId = {"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE", "ALL_CUSTOMER", "CUSTOMER"};
            initViewHolderData(types, typesId, false, mStaticHolder);
            mStaticHolder.isHideUpOrDown(false);

        }
        String[] classType = {"一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"};
        // Levels one to five use their grade as id, and the last-level option uses "0".
        // handleSelectItem treats "0" as all entries whose end flag is "1" and not as a grade.
        String[] classTypeIds = {"1", "2", "3", "4", "5", "0"};
        initViewHolderData(classType, classTypeIds, false, mTypeClassHolder);
        mTypeClassHolder.isHideUpOrDown(false);

        // With no customers the grid is hidden and the no-data text shown. The holder's lists stay
        // empty, so a CUSTOMER choice later yields classTypeDetails ["ALL"].
        if (mCustomListRes.dataList.size() == 0) {
            mCustomerHolder.mGv.setVisibility(View.GONE);
            mCustomerHolder.mNoDataTv.setVisibility(View.VISIBLE);
        } else {
            String[] classType2 = new String[mCustomListRes.dataList.size()];
            String[] classTypeIds2 = new String[mCustomListRes.dataList.size()];
            for (int i = 0; i < mCustomListRes.dataList.size(); i++) {
                GetClassTypeRes.DataList dataList = mCustomListRes.dataList.get(i);
                classType2[i] = dataList.remark;
                classTypeIds2[i] = dataList.id;
            }
            initViewHolderData(classType2, classTypeIds2, false, mCustomerHolder);
            mCustomerHolder.mGv.setNumColumns(1);
            // The expand toggle is hidden for 3 or fewer customers. isCanMutil switches
            // onItemClick to multi-select, where choices live in the checked flags and not in the
            // tag.
            mCustomerHolder.isHideUpOrDown(mCustomListRes.dataList.size() <= 3);
            mCustomerHolder.isCanMutil = true;
        }
        // For type 0 mStaticTimeHolder gets the unit options, and for other types
        // mStaticTimeHolder2 does, so the other holder's lists stay empty.
        if (type == 0) {
            hanldeStaticTimeHolder(mStaticTimeHolder);
        } else {
            hanldeStaticTimeHolder(mStaticTimeHolder2);
        }
    }

    /**
     * Does nothing when there are no projects. Otherwise it shows the given project and rebuilds
     * the adapter around it. Each call creates a new adapter and callback, replacing the previous
     * ones.
     */
    private void initHandleAmbProject(GetProjectNameRes.Project mProject) {
        if (mProjectRes.projects.size() > 0) {
            mAmbNameTv.setText(mProject.projectName);
            mAmbNameTv.setTag(mProject.projectId);
            final ProjectListAdpter adpter = new ProjectListAdpter(mProjectRes.projects, mProject.projectId);
            mProjectListLv.setAdapter(adpter);
            adpter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
                @Override
                public void selectNoSameData(GetProjectNameRes.Project mProject) {
                    // A different project was picked: slide the list back off-screen over 500 ms
                    // and store the new name and id, which getSureReq reads from the tag.
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                    mAmbNameTv.setText(mProject.projectName);
                    mAmbNameTv.setTag(mProject.projectId);
                }

                @Override
                public void selectSame() {
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                }

                @Override
                public void expand(final int position, final int count) {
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
     * Fills a time-unit section and preselects index 1, which is MONTH in the four-unit list but
     * WEEK in the type 2 list, because there DAY comes first. Setting lastIndex makes a repeat tap
     * on that option a no-op, and setting the tag lets the date pickers read the unit.
     */
    private void hanldeStaticTimeHolder(ViewHolder mStaticTimeHolder) {
        String[] staticTime;
        String[] staticTimeIds;
        if (type == 2) {
            staticTime = new String[]{"按天统计", "按周统计", "按月统计", "按季统计", "按年统计"};
            staticTimeIds = new String[]{"DAY", "WEEK", "MONTH", "QUARTERLY", "YEAR"};
        } else {
            staticTime = new String[]{"按周统计", "按月统计", "按季统计", "按年统计"};
            staticTimeIds = new String[]{"WEEK", "MONTH", "QUARTERLY", "YEAR"};
        }
        initViewHolderData(staticTime, staticTimeIds, false, mStaticTimeHolder);
        mStaticTimeHolder.isHideUpOrDown(false);
        FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mStaticTimeHolder.lists.get(1);
        mStaticTimeHolder.mDetailTv.setText(filterAttributeVo.getValue());
        mStaticTimeHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
        mStaticTimeHolder.lastIndex = 1;
        filterAttributeVo.setChecked(true);
        mStaticTimeHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh option list from parallel arrays; ids must be at least as long as labels or
     * indexing throws. The holder's list is replaced, so all previous checked states and the
     * detail text's meaning are dropped; callers reset text, tag or lastIndex themselves where
     * needed.
     */
    private void initViewHolderData(String[] incomeType, String[] incomeTypeIds, boolean isOpen, ViewHolder mHolder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        for (int i = 0; i < incomeType.length; i++) {
            String type = incomeType[i];
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = new FilterPopupWindowByPie.FilterAttributeVo();
            filterAttributeVo.setValue(type);
            filterAttributeVo.setGoodsAndValId(incomeTypeIds[i]);
            lists.add(filterAttributeVo);
        }
        mHolder.mGv.setVisibility(View.VISIBLE);
        mHolder.isOpen = isOpen;
        mHolder.lists = lists;
        mHolder.adapter.notifyDataSetChanged(isOpen, lists);
    }


    /**
     * Width only: 85% of the display width, truncated, so 1080 px gives 918. The height stays
     * FILL_PARENT.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    /**
     * The begin and end date fields. Picking one date moves the other so the range stays within a
     * span set by the currently chosen time unit. Both pickers get DateUtils.getCurrYearLast()
     * formatted as yyyy-MM-dd as their default.
     */
    private class TimeViewHolder {
        private TextView mBeginTv, mEndTv;

        TimeViewHolder(View mainV) {
            mBeginTv = (TextView) mainV.findViewById(R.id.begin_time);
            mEndTv = (TextView) mainV.findViewById(R.id.end_time);
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View obj) {
                    // Whichever time-unit section is visible supplies the unit. mStaticTimeHolder
                    // is visible for type 0 only while GRANULARITY is chosen. When neither is
                    // visible and an end date exists, the month rule with 11 is used, and a
                    // changed end date is snapped with getDateEndDay.
                    if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticEndTime(date, mStaticTimeHolder);
                    } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticEndTime(date, mStaticTimeHolder2);

                    } else if (!TextUtils.isEmpty(mEndTv.getText())) {
                        String todayLastMonth = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
                        if (!TextUtils.equals(todayLastMonth, mEndTv.getText().toString())) {
                            String dateEndDay = DateUtils.getDateEndDay(todayLastMonth, "yyyy-MM-dd");
                            mEndTv.setText(dateEndDay);
                        }
                    }

                    // The picked date is written to its own field only after the other field has
                    // been adjusted.
                    if (obj instanceof TextView && null != obj) {
                        ((TextView) (obj)).setText(date);
                    }
                }
            });
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View obj) {
                    if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticFirstTime(date, mStaticTimeHolder);
                    } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticFirstTime(date, mStaticTimeHolder2);
                    } else if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        // The end picker mirrors the begin picker, using "2000-01-01" as the bound
                        // and negative offsets. A changed begin date is snapped with
                        // getDateFirstDay.
                        String todayLastMonth = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
                        if (!TextUtils.equals(todayLastMonth, mBeginTv.getText().toString())) {
                            String dateFirstDay = DateUtils.getDateFirstDay(todayLastMonth, "yyyy-MM-dd");
                            mBeginTv.setText(dateFirstDay);
                        }
                    }

                    if (obj instanceof TextView && null != obj) {
                        ((TextView) (obj)).setText(date);
                    }
                }
            });

        }

        /**
         * Chooses the DateUtils helper and offset by unit tag: WEEK uses getDifWeek with 11, MONTH
         * getTodayLastMonth with 11, QUARTERLY getTodayLastMonth with 35, DAY getDifDay with 13,
         * and anything else getTodayLastYear with 11. The result always replaces the end text. The
         * holder's tag must be non-null.
         */
        private void hanldeStaticEndTime(String date, ViewHolder mStaticHolder) {
            String tag = mStaticHolder.mDetailTv.getTag().toString();
            String todayLastMonth;
            if (TextUtils.equals(tag, "WEEK")) {
                todayLastMonth = DateUtils.getDifWeek(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(tag, "MONTH")) {
                todayLastMonth = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(tag, "QUARTERLY")) {
                todayLastMonth = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
            } else if (TextUtils.equals(tag, "DAY")) {
                todayLastMonth = DateUtils.getDifDay(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 13);
            } else {
                todayLastMonth = DateUtils.getTodayLastYear(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            }
            mEndTv.setText(todayLastMonth);
        }

        /**
         * The same unit table as hanldeStaticEndTime with negated offsets and "2000-01-01" as the
         * bound; the result replaces the begin text.
         */
        private void hanldeStaticFirstTime(String date, ViewHolder mStaticTimeHolder) {
            String tag = mStaticTimeHolder.mDetailTv.getTag().toString();
            String todayLastMonth;
            if (TextUtils.equals(tag, "WEEK")) {
                todayLastMonth = DateUtils.getDifWeek(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(tag, "MONTH")) {
                todayLastMonth = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(tag, "QUARTERLY")) {
                todayLastMonth = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -35);
            } else if (TextUtils.equals(tag, "DAY")) {
                todayLastMonth = DateUtils.getDifDay(date, mBeginTv.getText().toString(), "2000-01-01", -13);
            } else {
                todayLastMonth = DateUtils.getTodayLastYear(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            }
            mBeginTv.setText(todayLastMonth);
        }
    }


    /**
     * Reset applies a freshly built AmbIncomeChartReq with isWai false, so the chosen project is
     * kept. The final branch is the confirm button, the only other view registered here: it
     * dismisses first and then hands the built request to the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_reset) {
            AmbIncomeChartReq mIncomeChartReq = new AmbIncomeChartReq();
            setDefault(mIncomeChartReq, false);
        } else if (v.getId() == R.id.project_name) {
            mProjectListMainLy.animate().translationX(0).setDuration(500).start();
        } else if (v.getId() == R.id.back) {
            mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
        } else {
            dismiss();
            if (chartClick != null) {
                AmbIncomeChartReq sureReq = getSureReq();
                chartClick.incomeChartClick(sureReq);
            }
        }
    }

    /**
     * Turns the static-type tag into classType, grade and classTypeDetails. Example: AMOUNT_TYPE
     * with level tag "2" and two checked sub-classes gives classType AMOUNT_TYPE, grade "2" and
     * both ids; with none checked the details become ["ALL"]. classTypeDetails is added to
     * directly, so AmbIncomeChartReq must create that list itself.
     */
    private AmbIncomeChartReq getSureReq() {
        AmbIncomeChartReq req = new AmbIncomeChartReq();
        req.projectId = (mAmbNameTv.getTag() != null) ? mAmbNameTv.getTag().toString() : null;
        // Every single-select section read with getTag().toString() must already hold a tag from a
        // click, setDefault or hanldeStaticTimeHolder, or this line throws.
        req.includeSub = mIncomeNewTypeHolder.mDetailTv.getTag().toString();
        String s = mStaticHolder.mDetailTv.getTag().toString();
        if (TextUtils.equals(s, "AMOUNT_TYPE_ALL")) {
            req.classType = "AMOUNT_TYPE";
            req.classTypeDetails.add("ALL");
            req.grade = null;
        } else if (TextUtils.equals(s, "AMOUNT_TYPE_TOP10")) {
            req.classType = "AMOUNT_TYPE";
            req.classTypeDetails.add("TOP10");
            req.grade = null;
        } else if (TextUtils.equals(s, "AMOUNT_TYPE")) {
            req.classType = "AMOUNT_TYPE";
            req.grade = mTypeClassHolder.mDetailTv.getTag().toString();
            if (mTypeSubClassHolder.lists.size() > 0) {
                for (FilterPopupWindowByPie.FilterAttributeVo s1 : mTypeSubClassHolder.lists) {
                    if (s1.isChecked()) {
                        req.classTypeDetails.add(s1.getGoodsAndValId());
                    }
                }
                if (req.classTypeDetails.size() == 0) {
                    req.classTypeDetails.add("ALL");
                }
            } else {
                req.classTypeDetails.add("ALL");
            }
        } else if (TextUtils.equals(s, "ALL_CUSTOMER")) {
            req.grade = null;
            req.classType = "CUSTOMER";
            req.classTypeDetails.add("ALL");
        } else if (TextUtils.equals(s, "CUSTOMER")) {
            // Grade "1" is what lets setDefault tell CUSTOMER apart from ALL_CUSTOMER, because
            // ALL_CUSTOMER leaves grade null.
            req.grade = "1";
            req.classType = "CUSTOMER";
            if (mCustomerHolder.lists.size() > 0) {
                for (FilterPopupWindowByPie.FilterAttributeVo s1 : mCustomerHolder.lists) {
                    if (s1.isChecked()) {
                        req.classTypeDetails.add(s1.getGoodsAndValId());
                    }
                }
                if (req.classTypeDetails.size() == 0) {
                    req.classTypeDetails.add("ALL");
                }
            } else {
                req.classTypeDetails.add("ALL");
            }
        } else if (TextUtils.equals(s, "GRANULARITY")) {
            req.grade = null;
            req.classType = "GRANULARITY";
            // Only type 0 can reach GRANULARITY; for types 1 and 2 the assignment below overrides
            // granularity anyway.
            req.granularity = mStaticTimeHolder.mDetailTv.getTag().toString();
        }
        if (type == 1 || type == 2) {
            req.granularity = mStaticTimeHolder2.mDetailTv.getTag().toString();
        }
        // Type 2 leaves statisticsType at whatever AmbIncomeChartReq sets by default.
        if (type == 0 || type == 1) {
            req.statisticsType = "pie";
        }

        req.procStatus = mIncomeStateHolder.mDetailTv.getTag().toString();
        req.requestSource = mIncomeTypeHoler.mDetailTv.getTag().toString();
        // The dates are sent exactly as shown in the fields.
        req.startDate = mTimeHolder.mBeginTv.getText().toString();
        req.endDate = mTimeHolder.mEndTv.getText().toString();
        return req;
    }


    /**
     * The reverse of getSureReq: it selects the option whose id matches each request field and
     * unchecks the rest. When no option matches, that section's detail text and tag keep their
     * earlier values. isWai true also reselects the request's project.
     */
    public void setDefault(AmbIncomeChartReq mIncomeChartReq, boolean isWai) {
        //</收入类型默认item>
        String includeSub = mIncomeChartReq.includeSub;
        for (int i = 0; i < mIncomeNewTypeHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo newValue = mIncomeNewTypeHolder.lists.get(i);
            if (TextUtils.equals(newValue.getGoodsAndValId(), includeSub)) {
                mIncomeNewTypeHolder.lastIndex = i;
                mIncomeNewTypeHolder.mDetailTv.setText(newValue.getValue());
                mIncomeNewTypeHolder.mDetailTv.setTag(newValue.getGoodsAndValId());
                newValue.setChecked(true);
            } else {
                newValue.setChecked(false);
            }
        }
        mIncomeNewTypeHolder.adapter.notifyDataSetChanged();
        //</收入统计默认item>
        String requestSource = mIncomeChartReq.requestSource;
        for (int i = 0; i < mIncomeTypeHoler.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo newValue = mIncomeTypeHoler.lists.get(i);
            if (TextUtils.equals(newValue.getGoodsAndValId(), requestSource)) {
                mIncomeTypeHoler.lastIndex = i;
                mIncomeTypeHoler.mDetailTv.setText(newValue.getValue());
                mIncomeTypeHoler.mDetailTv.setTag(newValue.getGoodsAndValId());
                newValue.setChecked(true);
            } else {
                newValue.setChecked(false);

            }
        }
        mIncomeTypeHoler.adapter.notifyDataSetChanged();
        //</收入状态默认item>
        String procStatus = mIncomeChartReq.procStatus;
        for (int i = 0; i < mIncomeStateHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo newValue = mIncomeStateHolder.lists.get(i);
            if (TextUtils.equals(newValue.getGoodsAndValId(), procStatus)) {
                mIncomeStateHolder.lastIndex = i;
                mIncomeStateHolder.mDetailTv.setText(newValue.getValue());
                mIncomeStateHolder.mDetailTv.setTag(newValue.getGoodsAndValId());
                newValue.setChecked(true);
            } else {
                newValue.setChecked(false);

            }
        }
        mIncomeStateHolder.adapter.notifyDataSetChanged();
        //</设置时间>
        mTimeHolder.mBeginTv.setText(mIncomeChartReq.startDate);
        mTimeHolder.mEndTv.setText(mIncomeChartReq.endDate);
        //<!设置统计类型>
        String mStaticTypeTag;
        // Example: classType AMOUNT_TYPE, grade null and details ["TOP10"] map to
        // AMOUNT_TYPE_TOP10. A non-empty grade, or any unrecognised classType, falls through to
        // AMOUNT_TYPE.
        if (TextUtils.equals(mIncomeChartReq.classType, "AMOUNT_TYPE") && TextUtils.isEmpty(mIncomeChartReq.grade)) {
            if (mIncomeChartReq.classTypeDetails != null && mIncomeChartReq.classTypeDetails.size() == 1) {
                String tmp = "AMOUNT_TYPE";
                if (mIncomeChartReq.classTypeDetails.contains("ALL")) {
                    tmp = "AMOUNT_TYPE_ALL";
                }
                if (mIncomeChartReq.classTypeDetails.contains("TOP10")) {
                    tmp = "AMOUNT_TYPE_TOP10";
                }
                mStaticTypeTag = tmp;
            } else {
                mStaticTypeTag = "AMOUNT_TYPE";
            }
        } else if (TextUtils.equals(mIncomeChartReq.classType, "CUSTOMER")) {
            if (!TextUtils.isEmpty(mIncomeChartReq.grade)) {
                mStaticTypeTag = "CUSTOMER";
            } else {
                mStaticTypeTag = "ALL_CUSTOMER";
            }
        } else {
            if (TextUtils.equals(mIncomeChartReq.classType, "GRANULARITY")) {
                mStaticTypeTag = "GRANULARITY";
            } else {
                mStaticTypeTag = "AMOUNT_TYPE";
            }
        }
        for (int i = 0; i < mStaticHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo newValue = mStaticHolder.lists.get(i);
            if (TextUtils.equals(newValue.getGoodsAndValId(), mStaticTypeTag)) {
                newValue.setChecked(true);
                mStaticHolder.lastIndex = i;
                mStaticHolder.mDetailTv.setText(newValue.getValue());
                mStaticHolder.mDetailTv.setTag(newValue.getGoodsAndValId());
                // Runs the cascade for the chosen static type. For AMOUNT_TYPE it preselects the
                // last class level and rebuilds the sub-class grid; for CUSTOMER it unchecks all
                // customers. The code below then applies the request's own values over those
                // defaults.
                handleSelectItem(mStaticHolder, newValue);
            } else {
                newValue.setChecked(false);
            }
        }
        mStaticHolder.adapter.notifyDataSetChanged();
        //</!设置分类层级>
        if (TextUtils.equals(mStaticTypeTag, "AMOUNT_TYPE")) {
            String grade;
            // A null grade means the last-level option, id "0". A grade that matches no option
            // leaves the last-level choice the cascade already made.
            if (mIncomeChartReq.grade == null) {
                grade = "0";
            } else {
                grade = mIncomeChartReq.grade;
            }
            int index = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo attributeVo : mTypeClassHolder.lists) {
                if (TextUtils.equals(attributeVo.getGoodsAndValId(), grade)) {
                    mTypeClassHolder.mDetailTv.setText(attributeVo.getValue());
                    mTypeClassHolder.mDetailTv.setTag(attributeVo.getGoodsAndValId());
                    mTypeClassHolder.lastIndex = index;
                    attributeVo.setChecked(true);
                    // Rebuilds the sub-class list for this grade and clears its checks. It must
                    // run before the loop below, which re-checks the request's ids on the new
                    // list.
                    handleSelectItem(mTypeClassHolder, attributeVo);
                } else {
                    attributeVo.setChecked(false);
                }
                index++;
            }
            mTypeClassHolder.adapter.notifyDataSetChanged();
            // Request ids are matched against sub-class ids in request order and joined with
            // commas for display. Ids with no match are skipped, and if none match the detail text
            // becomes null.
            if (mIncomeChartReq.classTypeDetails != null && mIncomeChartReq.classTypeDetails.size() > 0) {
                String str = null;
                for (String id : mIncomeChartReq.classTypeDetails) {
                    for (FilterPopupWindowByPie.FilterAttributeVo attributeVo : mTypeSubClassHolder.lists) {
                        if (TextUtils.equals(id, attributeVo.getGoodsAndValId())) {
                            if (TextUtils.isEmpty(str)) {
                                str = attributeVo.getValue();
                                attributeVo.setChecked(true);
                            } else {
                                attributeVo.setChecked(true);
                                str = str + "," + attributeVo.getValue();
                            }
                        }
                    }
                }
                mTypeSubClassHolder.mDetailTv.setText(str);
                mTypeSubClassHolder.adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(mStaticTypeTag, "CUSTOMER")) {
            // No unchecking is done here, because the CUSTOMER cascade at the statistic-type step
            // has already cleared every customer check.
            if (mIncomeChartReq.classTypeDetails != null && mIncomeChartReq.classTypeDetails.size() > 0) {
                String str = null;
                for (String id : mIncomeChartReq.classTypeDetails) {
                    for (FilterPopupWindowByPie.FilterAttributeVo attributeVo : mCustomerHolder.lists) {
                        if (TextUtils.equals(id, attributeVo.getGoodsAndValId())) {
                            attributeVo.setChecked(true);
                            if (TextUtils.isEmpty(str)) {
                                str = attributeVo.getValue();
                            } else {
                                str = str + "," + attributeVo.getValue();
                            }
                        }
                    }
                }
                mCustomerHolder.mDetailTv.setText(str);
                mCustomerHolder.adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(mStaticTypeTag, "GRANULARITY")) {
            for (int j = 0; j < mStaticTimeHolder.lists.size(); j++) {
                FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mStaticTimeHolder.lists.get(j);
                if (TextUtils.equals(filterAttributeVo.getGoodsAndValId(), mIncomeChartReq.granularity)) {
                    filterAttributeVo.setChecked(true);
                    mStaticTimeHolder.lastIndex = j;
                    mStaticTimeHolder.mDetailTv.setText(filterAttributeVo.getValue());
                    mStaticTimeHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                } else {
                    filterAttributeVo.setChecked(false);
                }
            }
            mStaticTimeHolder.adapter.notifyDataSetChanged();
        }

        // For types 1 and 2 the unit section is restored from granularity whatever the static type
        // is, matching getSureReq.
        if (type == 1 || type == 2) {
            for (int j = 0; j < mStaticTimeHolder2.lists.size(); j++) {
                FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mStaticTimeHolder2.lists.get(j);
                if (TextUtils.equals(mIncomeChartReq.granularity, filterAttributeVo.getGoodsAndValId())) {
                    filterAttributeVo.setChecked(true);
                    mStaticTimeHolder2.lastIndex = j;
                    mStaticTimeHolder2.mDetailTv.setText(filterAttributeVo.getValue());
                    mStaticTimeHolder2.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                } else {
                    filterAttributeVo.setChecked(false);
                }
            }
            mStaticTimeHolder2.adapter.notifyDataSetChanged();
        }

        if (isWai) {
            selectContent(mIncomeChartReq.projectId);
        }
    }

    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }

    /**
     * Finds the row container, writes its title followed by a colon (and a red asterisk when
     * necessary), and returns the row's tv_value view for the caller to fill.
     */
    private View initItemView(int projectNameId, CharSequence title, boolean necessary) {
        View view = mContentV.findViewById(projectNameId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(necessary ? Html.fromHtml(title + ASTERISK_COLOR + ":") : title + ":");
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Receives the request built by getSureReq when the confirm button is tapped.
     */
    public interface OnIncomeChartClick {
        void incomeChartClick(AmbIncomeChartReq mAmbIncomeReq);
    }

    /**
     * The favourite row. isCollection is the state shown to the user and decides whether a tap
     * saves or removes a favourite in handleCollection.
     */
    private class CollectionHolder implements View.OnClickListener {
        private boolean isCollection;
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;

        CollectionHolder(View mainV) {
            mNameTv = (CheckedTextView) mainV.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * Sets the flag and the label and icon together so they stay in step; setOftenStatistics
         * calls it only after the server reports success.
         */
        public void setCollection(boolean collection) {
            isCollection = collection;
            setCollectionState(collection);
        }

        private void setCollectionState(boolean collection) {
            if (collection) {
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
     * One filter section. lastIndex -1 means no single choice yet; isOpen is the expand state
     * passed to the adapter; isCanMutil switches onItemClick to multi-select. lists starts empty
     * and is replaced by initViewHolderData.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private boolean isOpen;
        private boolean isTwoAvg;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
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
        private FilterAttrsAdapterByPie adapter;
        private boolean isCanMutil;

        /**
         * All views are looked up under this section's own root, so the same ids can repeat across
         * sections. Each section gets its own adapter bound to the activity.
         */
        ViewHolder(View mainV) {
            mMainV = mainV;
            mNoDataTv = (TextView) mainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) mainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) mainV.findViewById(R.id.load_data_main);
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
            // A transparent selector so tapping shows only the adapter's checked styling.
            mGv.setSelector(new ColorDrawable(0));
        }

        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        /**
         * True hides the expand toggle and false shows it.
         */
        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {

            // Flips the expand state and redraws the grid with the same list. The arrow icon's
            // enabled state tracks the opposite of isOpen.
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
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo bean = lists.get(i);
                    if (position != i) {
                        bean.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // Multi-select toggles only the tapped option and rebuilds the text as the checked
                // labels joined by commas, or null when none are checked. The tag is left alone,
                // which is why getSureReq reads checked flags for these sections.
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                String str = null;
                for (FilterPopupWindowByPie.FilterAttributeVo attributeVo : lists) {
                    if (TextUtils.isEmpty(str)) {
                        if (attributeVo.isChecked()) {
                            str = attributeVo.getValue();
                        }
                    } else {
                        if (attributeVo.isChecked()) {
                            str = str + "," + attributeVo.getValue();
                        }
                    }
                }
                mDetailTv.setText(str);
            }
            // The cascade runs on every accepted tap, including multi-select toggles, which match
            // none of its holder checks.
            handleSelectItem(this, lists.get(position));
        }
    }

    /**
     * Dispatches by the holder's identity. The class-level, static-type and time-unit branches are
     * independent, and the static-type and time-unit branches call back into this method after
     * selecting a default.
     */
    private void handleSelectItem(ViewHolder mUnitViewHolder, FilterPopupWindowByPie.FilterAttributeVo value) {
        if (mTypeClassHolder == mUnitViewHolder) {
            mTypeSubClassHolder.mMainV.setVisibility(View.VISIBLE);
            //</按资金分类数据>
            String grade = value.getGoodsAndValId();
            ArrayList<GetClassTypeRes.DataList> list = new ArrayList<>();
            for (GetClassTypeRes.DataList bean : mTypeRes.dataList) {
                // Grade "0" collects entries whose end flag is "1"; any other grade collects
                // entries with that exact grade, so grade "3" keeps the entries whose grade is
                // "3".
                if (TextUtils.equals("0", grade)) {
                    if (TextUtils.equals("1", bean.end)) {
                        list.add(bean);
                    }
                } else {
                    if (TextUtils.equals(grade, bean.grade)) {
                        list.add(bean);
                    }
                }
            }
            // Changing the level always discards the sub-class choice, since the old ids may not
            // exist at the new level.
            mTypeSubClassHolder.mDetailTv.setText(null);
            mTypeSubClassHolder.mDetailTv.setTag(null);
            if (list.size() > 0) {
                mTypeSubClassHolder.mGv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.GONE);
                String[] classType2 = new String[list.size()];
                String[] classTypeIds2 = new String[list.size()];
                int index = 0;
                for (GetClassTypeRes.DataList bean : list) {
                    classType2[index] = bean.remark;
                    classTypeIds2[index] = bean.id;
                    index++;
                }
                // The current expand state is reused, so the rebuilt grid does not collapse or
                // expand on its own.
                initViewHolderData(classType2, classTypeIds2, mTypeSubClassHolder.isOpen, mTypeSubClassHolder);
                mTypeSubClassHolder.isHideUpOrDown(list.size() <= 3);
                mTypeSubClassHolder.isCanMutil = true;
            } else {
                // The old options are cleared as well as hidden, so getSureReq sees an empty list
                // and sends ["ALL"].
                mTypeSubClassHolder.lists.clear();
                mTypeSubClassHolder.mGv.setVisibility(View.GONE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.isHideUpOrDown(true);
            }
        }
        if (mStaticHolder == mUnitViewHolder) {
            String tag = mStaticHolder.mDetailTv.getTag().toString();
            if (TextUtils.equals(tag, "AMOUNT_TYPE")) {
                int index = 0;
                for (FilterPopupWindowByPie.FilterAttributeVo value1 : mTypeClassHolder.lists) {
                    // Choosing AMOUNT_TYPE always resets the level to the last option, id "0", and
                    // recurses to rebuild the sub-class grid for it.
                    if (index == mTypeClassHolder.lists.size() - 1) {
                        mTypeClassHolder.mDetailTv.setText(value1.getValue());
                        mTypeClassHolder.mDetailTv.setTag(value1.getGoodsAndValId());
                        mTypeClassHolder.lastIndex = index;
                        value1.setChecked(true);
                        handleSelectItem(mTypeClassHolder, value1);
                    } else {
                        value1.setChecked(false);
                    }
                    index++;
                }
                mTypeClassHolder.adapter.notifyDataSetChanged();
                mTypeClassHolder.mMainV.setVisibility(View.VISIBLE);
                mCustomerHolder.mMainV.setVisibility(View.GONE);
                mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            } else if (TextUtils.equals(tag, "CUSTOMER")) {
                // Each time CUSTOMER is chosen the customer section is shown with its text, tag
                // and checks cleared.
                mCustomerHolder.mMainV.setVisibility(View.VISIBLE);
                mCustomerHolder.mDetailTv.setText(null);
                mCustomerHolder.mDetailTv.setTag(null);
                if (mCustomListRes.dataList.size() > 0) {
                    for (FilterPopupWindowByPie.FilterAttributeVo bean : mCustomerHolder.lists) {
                        bean.setChecked(false);
                    }
                    mCustomerHolder.adapter.notifyDataSetChanged();
                }

                mTypeClassHolder.mMainV.setVisibility(View.GONE);
                mStaticTimeHolder.mMainV.setVisibility(View.GONE);
                mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("GRANULARITY", tag)) {
                    mStaticTimeHolder.mMainV.setVisibility(View.VISIBLE);
                    // Unless the unit is already MONTH, index 1 is selected, which is MONTH in the
                    // only list reachable here because GRANULARITY exists only for type 0. The
                    // recursion then recomputes the end date for that unit.
                    if (!TextUtils.equals(mStaticTimeHolder.mDetailTv.getTag().toString(), "MONTH")) {
                        int index = 0;
                        for (FilterPopupWindowByPie.FilterAttributeVo bean : mStaticTimeHolder.lists) {
                            if (index == 1) {
                                bean.setChecked(true);
                                mStaticTimeHolder.lastIndex = index;
                                mStaticTimeHolder.mDetailTv.setText(bean.getValue());
                                mStaticTimeHolder.mDetailTv.setTag(bean.getGoodsAndValId());
                                handleSelectItem(mStaticTimeHolder, bean);
                            } else {
                                bean.setChecked(false);
                            }
                            index++;
                        }
                        mStaticTimeHolder.adapter.notifyDataSetChanged();
                    }
                    mTypeClassHolder.mMainV.setVisibility(View.GONE);
                    mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
                    mCustomerHolder.mMainV.setVisibility(View.GONE);

                } else {
                    // The ALL, TOP10 and ALL_CUSTOMER choices need no dependent section, so all of
                    // them are hidden.
                    mTypeClassHolder.mMainV.setVisibility(View.GONE);
                    mTypeSubClassHolder.mMainV.setVisibility(View.GONE);
                    mCustomerHolder.mMainV.setVisibility(View.GONE);
                    mStaticTimeHolder.mMainV.setVisibility(View.GONE);
                }
            }
        }

        // Any unit change in either time section keeps the begin date and replaces the end date
        // with the one computed for the new unit.
        if (mStaticTimeHolder == mUnitViewHolder || mStaticTimeHolder2 == mUnitViewHolder) {
            String s1 = handleTime(mUnitViewHolder);
            mTimeHolder.mEndTv.setText(s1);
        }
    }

    /**
     * Uses the same unit table as TimeViewHolder.hanldeStaticEndTime but reads the current begin
     * text from the field. For example, tag WEEK calls getDifWeek(begin, end, formatted
     * getCurrYearLast(), 11). The holder's tag must be set.
     */
    private String handleTime(ViewHolder mUnitViewHolder) {
        String tag = mUnitViewHolder.mDetailTv.getTag().toString();
        String beginTime = mTimeHolder.mBeginTv.getText().toString();
        String expTime;
        if (TextUtils.equals(tag, "WEEK")) {
            String endTime = mTimeHolder.mEndTv.getText().toString();
            expTime = DateUtils.getDifWeek(beginTime, endTime, DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(tag, "MONTH")) {
            String endTime = mTimeHolder.mEndTv.getText().toString();
            expTime = DateUtils.getTodayLastMonth(beginTime, endTime, DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(tag, "QUARTERLY")) {
            String endTime = mTimeHolder.mEndTv.getText().toString();
            expTime = DateUtils.getTodayLastMonth(beginTime, endTime, DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
        } else if (TextUtils.equals(tag, "DAY")) {
            String endTime = mTimeHolder.mEndTv.getText().toString();
            expTime = DateUtils.getDifDay(beginTime, endTime, DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 13);
        } else {
            String endTime = mTimeHolder.mEndTv.getText().toString();
            expTime = DateUtils.getTodayLastYear(beginTime, endTime, DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        }
        return expTime;
    }

    /*
     *   收藏处理
     * */
    private void handleCollection() {
        // When not yet a favourite, it opens a naming dialog, created once and reused, whose name
        // goes to setOftenStatistics. When already a favourite, it asks for confirmation before
        // removing it.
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
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * The prompt is created once and its texts and callback are reset on every call. Confirming
     * calls setOftenStatistics(null), so the removal request carries an automatically built
     * explain text.
     */
    private void showDoAddProcessDialog(String str) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAcitivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(str);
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
     * Sends the current filter as a favourite. statisticsOnOff is "0" when the shown state is
     * favourite, which removes it, and "1" otherwise. The module key and the pie override depend
     * on type.
     */
    private void setOftenStatistics(String explain) {
        AmbIncomeChartReq req = getSureReq();
        SetOftenStatisticsReq mSetReq = new SetOftenStatisticsReq();
        mSetReq.machine = "android";
        mSetReq.statisticsOnOff = (mCollectionHolder.isCollection) ? "0" : "1";
        switch (type) {
            case 0:
                req.statisticsType = "pie";
                mSetReq.module = "receIncomeCountDataAmoeba-1";
                break;
            case 1:
                req.statisticsType = "pie";
                mSetReq.module = "receIncomeCountDataAmoeba-2";
                break;
            case 2:
                mSetReq.module = "receIncomeCountDataAmoeba-3";
                break;
        }
        // If toJson throws, the error is only printed and the request is still sent without
        // information.
        try {
            mSetReq.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null name makes the explain text the displayed choices joined by commas, for
        // example project,scope,source,status,begin~end, then the unit for types 1 and 2, then the
        // statistic type.
        if (TextUtils.isEmpty(explain)) {
            StringBuffer explainStr = new StringBuffer();
            explainStr.append(mAmbNameTv.getText());
            explainStr.append(",");
            explainStr.append(mIncomeNewTypeHolder.mDetailTv.getText());
            explainStr.append(",");
            explainStr.append(mIncomeTypeHoler.mDetailTv.getText());
            explainStr.append(",");
            explainStr.append(mIncomeStateHolder.mDetailTv.getText());
            explainStr.append(",");
            explainStr.append(mTimeHolder.mBeginTv.getText() + "~" + mTimeHolder.mEndTv.getText());
            if (type == 1 || type == 2) {
                explainStr.append(",");
                explainStr.append(mStaticTimeHolder2.mDetailTv.getText());
            }
            explainStr.append(",");
            explainStr.append(mStaticHolder.mDetailTv.getText());
            String tag = mStaticHolder.mDetailTv.getTag().toString();
            if (TextUtils.equals(tag, "AMOUNT_TYPE")) {
                explainStr.append(",");
                explainStr.append(mTypeClassHolder.mDetailTv.getText() + ":" + mTypeSubClassHolder.mDetailTv.getText());
            } else if (TextUtils.equals(tag, "CUSTOMER")) {
                // CUSTOMER and GRANULARITY details are attached to the statistic-type text with a
                // colon, while AMOUNT_TYPE adds a comma and then level:sub-classes.
                explainStr.append(":");
                explainStr.append(mCustomerHolder.mDetailTv.getText());
            } else if (TextUtils.equals(tag, "GRANULARITY")) {
                explainStr.append(":");
                explainStr.append(mStaticTimeHolder.mDetailTv.getText());
            }
            mSetReq.explain = explainStr + "";
        } else {
            mSetReq.explain = explain;
        }
        ServerApi.setOftenStatistics(mAcitivity.getHttpClient(), mSetReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                // Only a successful response flips the shown favourite state, and the toast is
                // chosen from the state before the flip. On failure the server's message is shown
                // and the state stays as it was.
                if (res.isSuccess()) {
                    if (!mCollectionHolder.isCollection) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("取消收藏成功");
                    }
                    mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

}
