/*
 * Shows a right-side filter panel for the income share charts: the user picks a project, a
 * sub-project flag, a request source, an approval state, a date range and a statistics breakdown,
 * and confirming turns these into an AmbIncomeShareReq for the OnIncomeChartClick listener. Each
 * option group is a ViewHolder whose detail TextView holds the chosen label as text and the chosen
 * option id as its tag; getSureReq reads those tags and setDefault writes a request back into
 * them. Picks in one group spread to others through handleSelectItem, which rebuilds fund
 * subclasses, shows or hides dependent groups and recomputes the end date. The type value (0, 1 or
 * 2) picks which time-unit group is used and whether the request is marked as a pie chart. A
 * favourite toggle sends the current request to the server through ServerApi.setOftenStatistics.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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
import com.dranorex.finwork.model.net.AmbIncomeShareReq;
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

//收入分享
public class AmbIncometSharePop extends PopupWindow implements View.OnClickListener{

    /**
     * Owns the favourite row; its isCollection flag decides whether a tap saves the current filter
     * or asks to remove it, and it is sent as statisticsOnOff.
     */
    private CollectionHolder mCollectionHolder;
    /**
     * HTML fragment appended to a required field's title so Html.fromHtml renders a red asterisk
     * after the name.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private BaseActivity mAcitivity;
    private View mContentV;
    /**
     * Only mHeight gets MATCH_PARENT here; mWidth starts at 0 and is set in calWidthAndHeight
     * before setWidth and the project-list offset use it.
     */
    private int mWidth,mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Option groups that share the ViewHolder logic. mStaticTimeHolder is the time unit shown
     * under the GRANULARITY statistics type for type 0, while mStaticTimeHolder2 is a standalone
     * time unit row made visible only for types 1 and 2.
     */
    private ViewHolder mIncomeNewTypeHolder,mIncomeTypeHoler,mIncomeStateHolder,mStaticHolder,
            mTypeClassHolder,mTypeSubClassHolder,mStaticTimeHolder,mStaticTimeHolder2;
    /**
     * Fund classification entries; handleSelectItem filters them by grade or by the end flag to
     * fill the subclass group.
     */
    private GetClassTypeRes mTypeRes;
    private TimeViewHolder mTimeHolder;
    /**
     * Variant switch: 0 offers the GRANULARITY statistics option and uses mStaticTimeHolder, 1 and
     * 2 use mStaticTimeHolder2, and 0 and 1 mark requests with statisticsType pie.
     */
    private int type;
    private PromptDialog mPromptDialog;
    /**
     * Name prompt for saving a favourite; created on the first save and reused afterwards.
     */
    private OftenStatisticsDialog dialog;

    /**
     * Receives the request built on confirm; the popup is already dismissed when this runs.
     */
    public interface OnIncomeChartClick {
        void incomeChartClick(AmbIncomeShareReq req);
    }

    private OnIncomeChartClick chartClick;
    /**
     * Holds the selected project's name as text and its projectId as tag; getSureReq reads the tag
     * as the projectId.
     */
    private TextView mAmbNameTv;
    /**
     * Project picker panel, kept off screen by translationX equal to mWidth and slid to 0 when the
     * project row is tapped.
     */
    private View mProjectListMainLy;
    public void setChartClick(OnIncomeChartClick chartClick) {
        this.chartClick = chartClick;
    }

    private ListView mProjectListLv;
    private GetProjectNameRes mProjectRes;

    /**
     * typeRes and ambRes are kept by reference and read later by handleSelectItem and the project
     * list. type is assigned before initView because initView reads it to show mStaticTimeHolder2,
     * and initView must run before initData, which fills the holders it creates. ambRes.projects
     * must hold at least one project, since initData reads projects.get(0) and an empty list
     * throws IndexOutOfBoundsException there.
     */
    public AmbIncometSharePop(BaseActivity context, GetClassTypeRes typeRes, GetProjectNameRes ambRes, int type) {
        mAcitivity = context;
        mTypeRes = typeRes;
        mProjectRes = ambRes;
        mContentV = View.inflate(context, R.layout.pop_filter_amb_income_share_chart, null);
        this.type = type;
        initView();
        initData();
    }


    /**
     * Sets the activity window alpha and adds FLAG_DIM_BEHIND for any value other than exactly 1,
     * so 0.5f dims the screen behind the popup and 1f clears the dim.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        if (bgAlpha == 1) {
            mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAcitivity.getWindow().setAttributes(lp);
    }


    private void initView() {

        // The project row is marked required, so its title gets the red asterisk; the returned
        // view is the row's value TextView, and the row itself is wired below to slide in the
        // project list.
        mAmbNameTv = (TextView) initItemView(R.id.project_name, "项目名称", true);
        CommonUtils.setTextMarquee(mAmbNameTv);

        mProjectListMainLy = mContentV.findViewById(R.id.project_list_main);
        mProjectListLv = mContentV.findViewById(R.id.project_lv);

        // Every holder gets its own empty, loading, title and retry texts; the option data comes
        // later in initData.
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

        mStaticTimeHolder2 = new ViewHolder(mContentV.findViewById(R.id.static_unit2));
        mStaticTimeHolder2.mNoDataTv.setText("没有统计单位数据");
        mStaticTimeHolder2.mLoadDataTv.setText("正在加载统计单位数据");
        mStaticTimeHolder2.mNameTv.setText("统计单位");
        mStaticTimeHolder2.mErrorBtn.setText("请重试");

        // Only types 1 and 2 show the standalone time unit row; for type 0 the time unit appears
        // inside the GRANULARITY statistics choice.
        if (type == 1||type==2) {
            mStaticTimeHolder2.mMainV.setVisibility(View.VISIBLE);
        }

        mCollectionHolder = new CollectionHolder(mContentV.findViewById(R.id.collection_item));
        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);
        mContentV.findViewById(R.id.project_name).setOnClickListener(this);
        mContentV.findViewById(R.id.back).setOnClickListener(this);
        // The width has to be computed before the project panel offset below, because that offset
        // uses mWidth.
        setContentView(mContentV);
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);

        // Moves the project panel a full popup width to the right so it starts out hidden past the
        // popup's edge.
        mProjectListMainLy.setTranslationX(mWidth);

        // A non-null background is set together with focusability; the drawable is transparent so
        // only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);//设置PopupWindow可获得焦点--onback
        setOutsideTouchable(false);
    }

    /**
     * Fills each group with its labels and ids. Apart from the time unit group, it selects
     * nothing, so detail tags stay unset until setDefault or a tap sets them.
     */
    private void initData() {
        // The first project starts out as the selected project.
        initHandleAmbProject( mProjectRes.projects.get(0));
        String[] attrs = {"包含子级项目", "不包含子级项目"};
        String[] values = {"0", "1"};
        mIncomeNewTypeHolder.setTwoAvg(true);
        initViewHolderData(attrs, values, false, mIncomeNewTypeHolder);


        // Users with authtype "06" get a third request source, DEPART; setDefault also picks
        // DEPART as their default source.
        boolean has = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06");
        if (has) {
            String[] attrs01 = {"我申请的", "我审批的", "本企业"};
            String[] values01 = {"APPLY", "APPROVAL","DEPART"};
            initViewHolderData(attrs01, values01, false, mIncomeTypeHoler);
        } else {
            String[] attrs01 = {"我申请的", "我审批的"};
            String[] values01 = {"APPLY", "APPROVAL"};
            initViewHolderData(attrs01, values01, false, mIncomeTypeHoler);
        }

        String[] attrs02 = {"全部", "已确认", "已驳回", "执行中"};
        String[] values02 = {"ALL", "PASSED", "NOTPASSED", "UNFINISHED"};
        initViewHolderData(attrs02, values02, false, mIncomeStateHolder);
        mIncomeStateHolder.isHideUpOrDown(false);

        // Only type 0 offers the GRANULARITY breakdown, which needs mStaticTimeHolder.
        if (type == 0) {
            String[] attrs04 = {"全部资金分类", "资金分类前10", "按资金分类", "按时间单位"};
            String[] values04 = {"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE", "GRANULARITY"};
            initViewHolderData(attrs04, values04, false, mStaticHolder);
            mStaticHolder.isHideUpOrDown(false);
        } else {
            String[] attrs04 = {"全部资金分类", "资金分类前10", "按资金分类"};
            String[] values04 = {"AMOUNT_TYPE_ALL", "AMOUNT_TYPE_TOP10", "AMOUNT_TYPE"};
            initViewHolderData(attrs04, values04, false, mStaticHolder);
        }
        // Ids "1" to "5" are matched against DataList.grade; "0" means the last level and is
        // matched by DataList.end equal to "1" in handleSelectItem.
        String[] attrs05 = {"一级资金分类", "二级资金分类", "三级资金分类", "四级资金分类", "五级资金分类", "末级资金分类"};
        String[] values05 = {"1", "2", "3", "4", "5", "0"};
        initViewHolderData(attrs05, values05, false, mTypeClassHolder);
        mTypeClassHolder.isHideUpOrDown(false);
        // Only the time unit holder used by this type gets options and a default; the other keeps
        // an empty list.
        if (type == 0) {
            hanldeStaticTimeHolder(mStaticTimeHolder);
        } else {
            hanldeStaticTimeHolder(mStaticTimeHolder2);
        }

    }

    /**
     * Shows p as the current project and builds a fresh adapter with p preselected. The callbacks
     * slide the panel back out over 500 ms and, for a new pick, copy its name and id into
     * mAmbNameTv. Called at startup and from selectContent.
     */
    private void initHandleAmbProject(GetProjectNameRes.Project p) {

        // The size check comes after the caller has already read an element, so within this class
        // it never fails.
        if (mProjectRes.projects.size() > 0) {
            mAmbNameTv.setText(p.projectName);
            mAmbNameTv.setTag(p.projectId);
            ProjectListAdpter adpter = new ProjectListAdpter(mProjectRes.projects, p.projectId);
            mProjectListLv.setAdapter(adpter);
            adpter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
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

                // Runs 500 ms after a group opens and scrolls only when the row below the opened
                // one is not visible. For example, position 5 with count 3 gives size 8, and if
                // the last visible row is below 6 the list selects row 8 to bring the children
                // into view.
                @Override
                public void expand(final int position, final int count) {
                    final int size = position + count;
                    mProjectListLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int lastVisiblePosition = mProjectListLv.getLastVisiblePosition();

                            if (lastVisiblePosition < position + 1)
                                mProjectListLv.setSelection(size);
                        }
                    }, 500);
                }
            });
        }


    }

    /**
     * Fills a time unit group and preselects index 1, the MONTH option, giving its detail a tag
     * before any tap. Because lastIndex is set to 1, tapping MONTH again is ignored. handleTime
     * and the date listeners depend on this tag being set.
     */
    private void hanldeStaticTimeHolder(ViewHolder mStaticTimeHolder) {
        String[] attrs03 = {"按周统计", "按月统计", "按季统计", "按年统计"};
        String[] values03 = {"WEEK", "MONTH", "QUARTERLY", "YEAR"};
        initViewHolderData(attrs03, values03, false, mStaticTimeHolder);
        mStaticTimeHolder.isHideUpOrDown(false);
        FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = mStaticTimeHolder.lists.get(1);
        mStaticTimeHolder.mDetailTv.setText(filterAttributeVo.getValue());
        mStaticTimeHolder.mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
        mStaticTimeHolder.lastIndex = 1;
        filterAttributeVo.setChecked(true);
        mStaticTimeHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Pairs labels and ids by index, so values must be at least as long as attrs. A new list
     * replaces holder.lists, and isOpen is stored and passed to the adapter. lastIndex and the
     * detail text and tag are left as they were, so a rebuilt group can still show the old label.
     */
    private void initViewHolderData(String[] attrs, String[] values, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        FilterPopupWindowByPie.FilterAttributeVo attr = null;
        for (int i = 0; i < attrs.length; i++) {
            String s = attrs[i];
            attr = new FilterPopupWindowByPie.FilterAttributeVo();
            attr.setValue(s);
            attr.setGoodsAndValId(values[i]);
            lists.add(attr);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = lists;
        holder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    /**
     * Connects the start and end date fields to date pickers. Each pick moves the opposite end,
     * using DateUtils with counts that depend on the visible time unit, with the end capped at the
     * current year's last day and the start floored at 2000-01-01.
     */
    private class TimeViewHolder {
        private TextView mBeginTv, mEndTv;

        TimeViewHolder(View contentV) {
            mBeginTv = contentV.findViewById(R.id.begin_time);
            mEndTv = contentV.findViewById(R.id.end_time);
            // The default date given to the picker is the current year's last day, formatted as
            // yyyy-MM-dd.
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View ob) {
                    // The first visible time unit row decides how the end date follows. If neither
                    // row is visible, a month rule with count 11 is used, and it runs only when an
                    // end date is already filled in.
                    if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticEndTime(date, mStaticTimeHolder);
                    } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticEndTime(date, mStaticTimeHolder2);
                    } else {
                        if (!TextUtils.isEmpty(mEndTv.getText())) {
                            String d = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
                            if (!TextUtils.equals(d, mEndTv.getText().toString())) {
                                String dateEndDay = DateUtils.getDateEndDay(d, "yyyy-MM-dd");
                                mEndTv.setText(dateEndDay);
                            }
                        }
                    }
                    // The picked date is written after the other end has been adjusted; the
                    // instanceof test also rules out null.
                    if (ob instanceof TextView && ob != null)
                        ((TextView) ob).setText(date);
                }
            });

            // Mirror of the start listener: a new end date pulls the start date back with negative
            // counts and a 2000-01-01 floor.
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String date, View ob) {
                    if (mStaticTimeHolder.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticFirstTime(date, mStaticTimeHolder);
                    } else if (mStaticTimeHolder2.mMainV.getVisibility() == View.VISIBLE) {
                        hanldeStaticFirstTime(date, mStaticTimeHolder2);
                    } else {
                        if (!TextUtils.isEmpty(mBeginTv.getText())) {
                            String d = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
                            if (!TextUtils.equals(d, mBeginTv.getText().toString())) {
                                String dateFirstDay = DateUtils.getDateFirstDay(d, "yyyy-MM-dd");
                                mBeginTv.setText(dateFirstDay);
                            }
                        }
                    }
                    if (ob instanceof TextView && ob != null)
                        ((TextView) ob).setText(date);
                }
            });


        }

        /**
         * Derives a new end date from a new start date based on the unit tag. WEEK uses getDifWeek
         * with 11, MONTH uses getTodayLastMonth with 11, QUARTERLY uses getTodayLastMonth with 35,
         * and any other tag (YEAR) uses getTodayLastYear with 11. Each call passes the current end
         * and the current year's last day.
         */
        private void hanldeStaticEndTime(String date, ViewHolder holder) {
            String d = "";
            // Calls toString on the tag, so the holder must already have a unit selected;
            // hanldeStaticTimeHolder sets one at startup for the holder in use.
            String s = holder.mDetailTv.getTag().toString();
            if (TextUtils.equals(s, "WEEK")) {
                d = DateUtils.getDifWeek(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(s, "MONTH")) {
                d = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            } else if (TextUtils.equals(s, "QUARTERLY")) {
                d = DateUtils.getTodayLastMonth(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
            } else {
                d = DateUtils.getTodayLastYear(date, mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
            }
            // The end date is rewritten only when the result differs, and it is then snapped with
            // getDateEndDay.
            if (!TextUtils.equals(d, mEndTv.getText())) {
                String dateEndDay = DateUtils.getDateEndDay(d, "yyyy-MM-dd");
                mEndTv.setText(dateEndDay);

            }
        }

        /**
         * Same mapping as hanldeStaticEndTime, but for a new end date: it moves the start
         * backwards with counts -11 or -35, floors at 2000-01-01 and snaps with getDateFirstDay.
         */
        private void hanldeStaticFirstTime(String date, ViewHolder holder) {
            String d = "";
            String s = holder.mDetailTv.getTag().toString();
            if (TextUtils.equals(s, "WEEK")) {
                d = DateUtils.getDifWeek(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(s, "MONTH")) {
                d = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            } else if (TextUtils.equals(s, "QUARTERLY")) {
                d = DateUtils.getTodayLastMonth(date, mBeginTv.getText().toString(), "2000-01-01", -35);
            } else {
                d = DateUtils.getTodayLastYear(date, mBeginTv.getText().toString(), "2000-01-01", -11);
            }
            if (!TextUtils.equals(d, mBeginTv.getText())) {
                String dateFirstDay = DateUtils.getDateFirstDay(d, "yyyy-MM-dd");
                mBeginTv.setText(dateFirstDay);
            }
        }
    }

    /**
     * One labelled grid of options. In single-choice mode it keeps one checked item, copies its
     * label to mDetailTv with the id as tag, and remembers its index in lastIndex. In multi-choice
     * mode, which only the fund subclass group turns on, it shows all checked labels joined by
     * commas and never sets the tag.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private boolean isOpen,isTwoAvg,isCanMutil;
        private TextView mDetailTv, mNameTv, mLoadDataTv, mNoDataTv;
        private ImageView mDisplayUpOrDownIv;
        private NoScrollGridview mGv;
        private FilterAttrsAdapterByPie adapter;
        private Button mErrorBtn;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        /**
         * -1 means no item picked yet; single-choice taps on the index stored here are ignored.
         */
        private int lastIndex = -1;
        private FrameLayout mUpOrDownBtn;
        private LinearLayout mLoadMainLayout;
        private View mMainV;

        ViewHolder(View sb) {
            mMainV = sb;
            mNoDataTv = (TextView) sb.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) sb.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) sb.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) sb.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) sb.findViewById(R.id.name);
            mDetailTv = (TextView) sb.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) sb.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) sb.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) sb.findViewById(R.id.error_btn);
            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * The include-sub group uses this to lay its two options out in two columns.
         */
        public void setTwoAvg(boolean twoAvg) {
            isTwoAvg = twoAvg;
            if (isTwoAvg)
                mGv.setNumColumns(2);
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Flips between the collapsed and expanded adapter display; the arrow image is enabled
            // only while the group is collapsed.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The grid position indexes lists directly, so the adapter must show lists in the same
            // order it was given.
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = lists.get(i);
            if (isCanMutil) {//可以多选
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                // Joins the checked labels in list order. Checked A and C give "A,C", and nothing
                // checked leaves the text null. getSureReq reads the checked flags rather than
                // this text.
                String s= null;
                for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1:lists) {
                    if (TextUtils.isEmpty(s)) {
                        if (filterAttributeVo1.isChecked())
                         s=filterAttributeVo1.getValue();
                    }else{
                        if (filterAttributeVo1.isChecked())
                            s=s+","+filterAttributeVo1.getValue();
                    }
                }
                mDetailTv.setText(s);
            }else {
                // A repeat tap on the current item returns before handleSelectItem, so no cascade
                // runs.
                if (lastIndex == i) {
                    //重复选择了上一次
                    return;
                }
                lastIndex = i;
                // A tap on a different index normally checks it; only a newly checked item updates
                // the label and tag. The loop then unchecks every other item, so at most one stays
                // checked.
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                if (filterAttributeVo.isChecked()) {
                    mDetailTv.setText(filterAttributeVo.getValue());
                    mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                }
                FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1;
                for (int j = 0; j < lists.size(); j++) {
                    filterAttributeVo1 = lists.get(j);
                    if (i != j) {
                        filterAttributeVo1.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Both modes pass the tapped item on so dependent groups can react.
            handleSelectItem(this, lists.get(i));
        }
    }

    /**
     * Applies cross-group rules after a selection. A fund level rebuilds the subclass options from
     * mTypeRes, a statistics type shows or hides the level, subclass and time unit groups, and a
     * time unit recomputes the end date. It calls itself for mTypeClassHolder and
     * mStaticTimeHolder so their own rules run too.
     */
    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo) {
        if (mTypeClassHolder == viewHolder) {
            mTypeSubClassHolder.mMainV.setVisibility(View.VISIBLE);
            // Tag "2" keeps entries with grade "2", while tag "0" keeps entries whose end flag is
            // "1", whatever their grade.
            String tag = filterAttributeVo.getGoodsAndValId();
            ArrayList<GetClassTypeRes.DataList> classes = new ArrayList<>();
            for (GetClassTypeRes.DataList list : mTypeRes.dataList) {
                if (TextUtils.equals("0", tag)) {//末级
                    if (TextUtils.equals("1", list.end)) {
                        classes.add(list);
                    }
                } else {
                    if (TextUtils.equals(tag, list.grade)) {
                        classes.add(list);
                    }
                }
            }
            // The previous subclass label and tag are cleared because the options are about to
            // change.
            mTypeSubClassHolder.mDetailTv.setText(null);
            mTypeSubClassHolder.mDetailTv.setTag(null);
            if (classes.size() > 0) {
                mTypeSubClassHolder.mGv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.GONE);
                String[] attrs = new String[classes.size()];
                String[] values = new String[classes.size()];
                int k = 0;
                for (GetClassTypeRes.DataList list : classes) {
                    attrs[k] = list.remark;
                    values[k] = list.id;
                    k++;
                }
                // The subclass group keeps its current open state, hides the expand button when it
                // has three or fewer options, and becomes multi-choice.
                initViewHolderData(attrs, values, mTypeSubClassHolder.isOpen, mTypeSubClassHolder);
                mTypeSubClassHolder.isHideUpOrDown(classes.size() <= 3);
                mTypeSubClassHolder.isCanMutil=true;
            } else {
                // Clearing the list makes getSureReq send ALL for the subclasses.
                mTypeSubClassHolder.lists.clear();
                mTypeSubClassHolder.mGv.setVisibility(View.GONE);
                mTypeSubClassHolder.mNoDataTv.setVisibility(View.VISIBLE);
                mTypeSubClassHolder.isHideUpOrDown(true);
            }
        }


        if (mStaticHolder == viewHolder) {
            String tag = mStaticHolder.mDetailTv.getTag().toString();
            // AMOUNT_TYPE selects the last entry of the level list (id "0", last level) and
            // cascades, so the subclass list holds last-level classes. It then shows the level
            // group and hides the time unit.
            if (TextUtils.equals(tag, "AMOUNT_TYPE")) {
                int i = 0;
                for (FilterPopupWindowByPie.FilterAttributeVo list : mTypeClassHolder.lists) {
                    if (i == mTypeClassHolder.lists.size() - 1) {
                        mTypeClassHolder.mDetailTv.setText(list.getValue());
                        mTypeClassHolder.mDetailTv.setTag(list.getGoodsAndValId());
                        mTypeClassHolder.lastIndex = i;
                        list.setChecked(true);
                        handleSelectItem(mTypeClassHolder, list);
                    } else {
                        list.setChecked(false);
                    }
                    i++;
                }
                mTypeClassHolder.adapter.notifyDataSetChanged();
                mTypeClassHolder.mMainV.setVisibility(View.VISIBLE);
                mStaticTimeHolder.mMainV.setVisibility(View.GONE);
            } else if (TextUtils.equals("GRANULARITY", tag)) {
                mStaticTimeHolder.mMainV.setVisibility(View.VISIBLE);
                if (!TextUtils.equals(mStaticTimeHolder.mDetailTv.getTag().toString(), "MONTH")) {
                    int i = 0;
                    for (FilterPopupWindowByPie.FilterAttributeVo list : mStaticTimeHolder.lists) {
                        if (i == 1) {
                            list.setChecked(true);
                            mStaticTimeHolder.lastIndex = i;
                            mStaticTimeHolder.mDetailTv.setText(list.getValue());
                            mStaticTimeHolder.mDetailTv.setTag(list.getGoodsAndValId());
                            handleSelectItem(mStaticTimeHolder, list);
                        } else {
                            list.setChecked(false);
                        }
                        i++;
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

        // Any time unit selection resets the end date from the current start date.
        if (mStaticTimeHolder==viewHolder||mStaticTimeHolder2==viewHolder) {
            String d=handleTime(viewHolder);
            mTimeHolder.mEndTv.setText(d);
        }
    }

    /**
     * Same unit-to-call mapping as TimeViewHolder.hanldeStaticEndTime, but it reads the start date
     * from mTimeHolder and returns the result. The result is snapped with getDateEndDay only when
     * it differs from the current end.
     */
    private String handleTime(ViewHolder viewHolder) {
        String d = "";
        String s=viewHolder.mDetailTv.getTag().toString();
        String s1 = mTimeHolder.mBeginTv.getText().toString();
        if (TextUtils.equals(s, "WEEK")) {
            d = DateUtils.getDifWeek(s1,mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);

        } else if (TextUtils.equals(s, "MONTH")) {
            d = DateUtils.getTodayLastMonth(s1, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);
        } else if (TextUtils.equals(s, "QUARTERLY")) {
            d = DateUtils.getTodayLastMonth(s1, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 35);
        } else {
            d = DateUtils.getTodayLastYear(s1, mTimeHolder.mEndTv.getText().toString(), DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"), 11);

        }
        if (!(TextUtils.equals(d,mTimeHolder.mEndTv.getText().toString()))){
            d = DateUtils.getDateEndDay(d, "yyyy-MM-dd");
        }
        return d;
    }

    /**
     * Sets mWidth to 85% of the screen width, truncated; a 1080-pixel-wide screen gives 918. The
     * height stays MATCH_PARENT.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display d = w.getDefaultDisplay();//获取屏幕宽、高用
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        mWidth = (int) (dm.widthPixels * 0.85);
    }

    /**
     * Only the reset, confirm, project and back views are wired to this listener, so the final
     * branch handles confirm.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_reset) {
            // Reset passes an empty request with isWai false, so the selected project stays as it
            // is.
            setDefault(new AmbIncomeShareReq(),false);  //重置
        }else if (v.getId() == R.id.project_name) {
            mProjectListMainLy.animate().translationX(0).setDuration(500).start();
        } else if (v.getId() == R.id.back) {
            mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
        } else {//确认
            dismiss();
            if (chartClick != null)
                chartClick.incomeChartClick(getSureReq());
        }
    }

    /**
     * Turns the widget state into a request. The statistics type tag decides classType, grade and
     * classTypeDetails. For example, AMOUNT_TYPE with level "2" and subclasses x and y checked
     * gives classType AMOUNT_TYPE, grade "2" and details [x, y]. Tags are read with toString, so
     * every single-choice group used here must have a selection.
     */
    private AmbIncomeShareReq getSureReq (){
        AmbIncomeShareReq req = new AmbIncomeShareReq();
        req.projectId=mAmbNameTv.getTag()==null?null:mAmbNameTv.getTag().toString();
        req.includeSub=mIncomeNewTypeHolder.mDetailTv.getTag().toString();
        String s1 = mStaticHolder.mDetailTv.getTag().toString();
        if (TextUtils.equals(s1, "AMOUNT_TYPE_ALL")) {//用户选择的全部资金
            req.classType = "AMOUNT_TYPE";
            req.classTypeDetails.add("ALL");
            req.grade=null;
        } else if (TextUtils.equals(s1, "AMOUNT_TYPE_TOP10")) {//用户选择的资金分类前10
            req.classType = "AMOUNT_TYPE";
            req.classTypeDetails.add("TOP10");
            req.grade=null;
        } else if (TextUtils.equals(s1, "AMOUNT_TYPE")) {//按各资金分类
            req.classType = "AMOUNT_TYPE";
            req.grade =  mTypeClassHolder.mDetailTv.getTag().toString();
            // Checked flags are read directly because the multi-choice group never sets a tag.
            // With no subclass checked, or an empty list, the request sends ALL.
            if (mTypeSubClassHolder.lists.size() > 0) {
                for (FilterPopupWindowByPie.FilterAttributeVo list : mTypeSubClassHolder.lists) {
                    if (list.isChecked()) {
                        req.classTypeDetails.add(list.getGoodsAndValId());
                    }
                }
                if (req.classTypeDetails.size() == 0) {
                    req.classTypeDetails.add("ALL");
                }

            } else {
                req.classTypeDetails.add("ALL");
            }
        } else if (TextUtils.equals(s1, "ALL_CUSTOMER")) {//不按统计类型  按客户统计
            req.grade=null;
            req.classType = "CUSTOMER";
            req.classTypeDetails.add("ALL");
        }  else if (TextUtils.equals(s1, "GRANULARITY")) {
            req.grade=null;
            req.classType = "GRANULARITY";
            req.granularity =mStaticTimeHolder.mDetailTv.getTag().toString();
        }

        // For types 1 and 2 the standalone time unit always sets granularity, whatever statistics
        // type was chosen.
        if (type == 1||type == 2) {
            req.granularity =mStaticTimeHolder2.mDetailTv.getTag().toString();
        }
        // Type 2 leaves statisticsType untouched.
        if (type == 0 || type == 1) {//按饼形图统计
            req.statisticsType = "pie";
        }
        req.procStatus=mIncomeStateHolder.mDetailTv.getTag().toString();
        req.requestSource=mIncomeTypeHoler.mDetailTv.getTag().toString();
        req.startDate = mTimeHolder.mBeginTv.getText().toString();
        req.endDate = mTimeHolder.mEndTv.getText().toString();
        return req;
    }

    //筛选重置 或者初始设置
    public void setDefault(AmbIncomeShareReq req,boolean isWai) {
        // Writes a request back into every group. For each group, an option whose id equals the
        // request value becomes checked and its label and tag are copied; if no id matches, every
        // option is unchecked and the label and tag keep their old values. When the request has no
        // source, the default depends on authtype "06".
        if (TextUtils.isEmpty(req.requestSource)){
            boolean has = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06");
            if (has){
                req.requestSource="DEPART";
            }else{
                req.requestSource="APPLY";
            }
        }
        String s4 = req.includeSub;
        for (int i = 0; i < mIncomeNewTypeHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 = mIncomeNewTypeHolder.lists.get(i);
            if (TextUtils.equals(filterAttributeVo1.getGoodsAndValId(), s4)) {
                mIncomeNewTypeHolder.lastIndex = i;
                mIncomeNewTypeHolder.mDetailTv.setText(filterAttributeVo1.getValue());
                mIncomeNewTypeHolder.mDetailTv.setTag(filterAttributeVo1.getGoodsAndValId());
                filterAttributeVo1.setChecked(true);
            } else {
                filterAttributeVo1.setChecked(false);
            }
        }
        mIncomeNewTypeHolder.adapter.notifyDataSetChanged();
            String s5 = req.requestSource;
            for (int i = 0; i < mIncomeTypeHoler.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 = mIncomeTypeHoler.lists.get(i);
                if (TextUtils.equals(filterAttributeVo1.getGoodsAndValId(), s5)) {
                    mIncomeTypeHoler.lastIndex = i;
                    mIncomeTypeHoler.mDetailTv.setText(filterAttributeVo1.getValue());
                    mIncomeTypeHoler.mDetailTv.setTag(filterAttributeVo1.getGoodsAndValId());
                    filterAttributeVo1.setChecked(true);
                } else {
                    filterAttributeVo1.setChecked(false);
                }
            }
            mIncomeTypeHoler.adapter.notifyDataSetChanged();
            String s6 = req.procStatus;
            for (int i = 0; i < mIncomeStateHolder.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo6 = mIncomeStateHolder.lists.get(i);
                if (TextUtils.equals(filterAttributeVo6.getGoodsAndValId(), s6)) {
                    mIncomeStateHolder.lastIndex = i;
                    mIncomeStateHolder.mDetailTv.setText(filterAttributeVo6.getValue());
                    mIncomeStateHolder.mDetailTv.setTag(filterAttributeVo6.getGoodsAndValId());
                    filterAttributeVo6.setChecked(true);
                } else {
                    filterAttributeVo6.setChecked(false);
                }
            }
        mIncomeStateHolder.adapter.notifyDataSetChanged();
            // Dates are copied as given, so an empty request clears both date fields.
            mTimeHolder.mBeginTv.setText(req.startDate);
            mTimeHolder.mEndTv.setText(req.endDate);

        // Maps the request back to a statistics option id. AMOUNT_TYPE with an empty grade and a
        // single detail "ALL" gives AMOUNT_TYPE_ALL, a single "TOP10" gives AMOUNT_TYPE_TOP10, and
        // several details give AMOUNT_TYPE. GRANULARITY maps to itself, and a null classType, or
        // AMOUNT_TYPE with a grade, falls to AMOUNT_TYPE.
        String classType="CUSTOMER";
        if (TextUtils.equals(req.classType,"AMOUNT_TYPE") && TextUtils.isEmpty(req.grade)) {//无type
                if (req.classTypeDetails==null||req.classTypeDetails.size()!=1){//多个子级
                    classType="AMOUNT_TYPE";
                }else{//单个子级
                    if (req.classTypeDetails .contains("ALL")) {//全部资金
                        classType="AMOUNT_TYPE_ALL";
                    }else{
                        classType="AMOUNT_TYPE";
                    }
                    if (req.classTypeDetails .contains("TOP10")) {//金额前10
                       classType="AMOUNT_TYPE_TOP10";
                    }

                }
        }else if (TextUtils.equals(req.classType,"CUSTOMER")){
            if (TextUtils.equals(req.classType,"1")) {//全部客户
                classType="ALL_CUSTOMER";
            }
        } else if (TextUtils.equals(req.classType,"GRANULARITY")){
            classType="GRANULARITY";
        }else{
            classType="AMOUNT_TYPE";
        }
        String s = classType;
        for (int i = 0; i < mStaticHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 = mStaticHolder.lists.get(i);
            if (TextUtils.equals(filterAttributeVo1.getGoodsAndValId(), s)) {
                filterAttributeVo1.setChecked(true);
                mStaticHolder.lastIndex = i;
                mStaticHolder.mDetailTv.setText(filterAttributeVo1.getValue());
                mStaticHolder.mDetailTv.setTag(filterAttributeVo1.getGoodsAndValId());
                // This must run before the grade and sub-class restore below. For AMOUNT_TYPE it
                // selects the last level and rebuilds mTypeSubClassHolder.lists; the grade restore
                // rebuilds it for the stored level, and the classTypeDetails ids are matched
                // against that list. Ids missing from it are silently ignored.
                handleSelectItem(mStaticHolder, filterAttributeVo1);
            } else {
                filterAttributeVo1.setChecked(false);
            }
        }
        mStaticHolder.adapter.notifyDataSetChanged();

        // Restores the level, using "0" (last level) when grade is null, and cascades so the
        // subclass list matches that level. It then checks every stored detail id found in the
        // rebuilt list and joins their labels with commas.
        if (TextUtils.equals(s, "AMOUNT_TYPE") ) {//资金分类
            String s1 = req.grade == null ? "0" : (req.grade);
            int i2 = 0;
            for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo2 : mTypeClassHolder.lists) {
                if (TextUtils.equals(filterAttributeVo2.getGoodsAndValId(), s1)) {
                    mTypeClassHolder.mDetailTv.setText(filterAttributeVo2.getValue());
                    mTypeClassHolder.mDetailTv.setTag(filterAttributeVo2.getGoodsAndValId());
                    mTypeClassHolder.lastIndex = i2;
                    filterAttributeVo2.setChecked(true);
                    handleSelectItem(mTypeClassHolder, filterAttributeVo2);
                } else {
                    filterAttributeVo2.setChecked(false);
                }
                i2++;
            }
            mTypeClassHolder.adapter.notifyDataSetChanged();
            if (req.classTypeDetails!=null && req.classTypeDetails .size()>0){
                String syr=null;
                for (String s2:req.classTypeDetails){
                    for (FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo:mTypeSubClassHolder.lists) {
                        if (TextUtils.equals(s2, filterAttributeVo.getGoodsAndValId())) {
                            if (TextUtils.isEmpty(syr)) {
                                syr=filterAttributeVo.getValue();
                                filterAttributeVo.setChecked(true);
                            } else {
                                syr=syr+","+filterAttributeVo.getValue();
                                filterAttributeVo.setChecked(true);
                            }
                        }
                    }
                }
                mTypeSubClassHolder.mDetailTv.setText(syr);
                mTypeSubClassHolder.adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals("GRANULARITY", s)){
                for (int i = 0; i < mStaticTimeHolder.lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 = mStaticTimeHolder.lists.get(i);
                    if (TextUtils.equals(filterAttributeVo1.getGoodsAndValId(), req.granularity)) {
                        filterAttributeVo1.setChecked(true);
                        mStaticTimeHolder.lastIndex = i;
                        mStaticTimeHolder.mDetailTv.setText(filterAttributeVo1.getValue());
                        mStaticTimeHolder.mDetailTv.setTag(filterAttributeVo1.getGoodsAndValId());
                    } else {
                        filterAttributeVo1.setChecked(false);
                    }
                }
                mStaticTimeHolder.adapter.notifyDataSetChanged();
            }


        // Types 1 and 2 restore the standalone unit from the same granularity value.
        if (type == 1||type==2) {
            for (int i = 0; i < mStaticTimeHolder2.lists.size(); i++) {
                FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo1 = mStaticTimeHolder2.lists.get(i);
                if (TextUtils.equals(req.granularity, filterAttributeVo1.getGoodsAndValId())) {
                    filterAttributeVo1.setChecked(true);
                    mStaticTimeHolder2.lastIndex = i;
                    mStaticTimeHolder2.mDetailTv.setText(filterAttributeVo1.getValue());
                    mStaticTimeHolder2.mDetailTv.setTag(filterAttributeVo1.getGoodsAndValId());
                } else {
                    filterAttributeVo1.setChecked(false);
                }
            }
            mStaticTimeHolder2.adapter.notifyDataSetChanged();

        }
        if (isWai)
           selectContent(req.projectId);
    }

    /**
     * Selects the project with this id, the last one if ids repeat. It clears the click and expand
     * flags on all projects before the adapter is rebuilt. An unknown id changes nothing.
     */
    public void selectContent(String projectId) {
        GetProjectNameRes.Project p = null;
        for (GetProjectNameRes.Project projects:mProjectRes.projects) {
             if (TextUtils.equals(projects.projectId,projectId))
                 p=projects;
        }
        if (p!=null){
            for (GetProjectNameRes.Project projects:mProjectRes.projects) {
                projects.isClick=false;
                projects.isExpand=false;
            }
            initHandleAmbProject(p);
        }
    }

    /**
     * Stores the favourite state and updates the label and icon to match.
     */
    public void setCollection(boolean collection) {
        mCollectionHolder.setCollection(collection);
    }

    /**
     * Sets the title of the row with id res to "name:", adding the red asterisk when must is true,
     * and returns the row's value view.
     */
    private View initItemView(int res, CharSequence name, boolean must) {
        View view = mContentV.findViewById(res);
        TextView tv = view.findViewById(R.id.tv_title);
        if (must) {
            tv.setText(Html.fromHtml(name + ASTERISK_COLOR + ":"));
        } else {
            tv.setText(name + ":");
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Not yet a favourite: asks for a name and saves with it. Already a favourite: asks for
     * confirmation and sends with a null name, which builds the description from the labels.
     */
    private void handleCollection(){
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
        }else{
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }
    /**
     * State and view of the favourite toggle; the flag changes only after the server confirms.
     */
    private class CollectionHolder implements View.OnClickListener{
        private CheckedTextView mNameTv;
        private boolean isCollection;
        private View mClickMainV;
        private ImageView iconeIv;

        CollectionHolder(View collectionV){
            mNameTv = collectionV.findViewById(R.id.tv_collection_state);
            iconeIv = collectionV.findViewById(R.id.img_collect);
            mClickMainV = collectionV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        public void setCollection(boolean isCollection) {
            this.isCollection = isCollection;
            setCollectionState(isCollection);
        }

        private void setCollectionState(boolean isCollection){
            if (isCollection) {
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
     * Reuses one PromptDialog; each call resets its texts and replaces the callback, and
     * confirming sends the toggle request.
     */
    private void showDoAddProcessDialog(String s){
        if(mPromptDialog == null){
            mPromptDialog = new PromptDialog(mAcitivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(s);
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

    //设置常用图表
    private void setOftenStatistics(String name){
        // Builds the current request and wraps it as favourite settings for this chart type.
        AmbIncomeShareReq req = getSureReq();
        SetOftenStatisticsReq someReq = new SetOftenStatisticsReq();
        someReq.machine="android";
        // "0" is sent while a favourite exists (the request removes it) and "1" otherwise.
        someReq.statisticsOnOff=mCollectionHolder.isCollection?"0":"1";
        // Each type has its own module key; types 0 and 1 also force pie on the stored request.
        switch (type){
            case 0:
                req.statisticsType = "pie";
                someReq.module="receIncomeVirtualCountDataAmoeba-1";
                break;
            case 1:
                req.statisticsType = "pie";
                someReq.module="receIncomeVirtualCountDataAmoeba-2";
                break;
            case 2:
                someReq.module="receIncomeVirtualCountDataAmoeba-3";
                break;
        }
        // If serialising fails, the trace is printed and the request is still sent without
        // information.
        try {
            someReq.information=req.toJson();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without a name, the description is built from the visible labels. It takes the form
        // project, include flag, source, state, start~end, the standalone unit for types 1 and 2,
        // and the statistics type, followed by ",level:subclasses" for AMOUNT_TYPE or ":unit" for
        // GRANULARITY.
        if (TextUtils.isEmpty(name)) {
            StringBuffer sb = new StringBuffer();
            sb.append(mAmbNameTv.getText());
            sb.append(",");
            sb.append(mIncomeNewTypeHolder.mDetailTv.getText());
            sb.append(",");
            sb.append(mIncomeTypeHoler.mDetailTv.getText());
            sb.append(",");
            sb.append(mIncomeStateHolder.mDetailTv.getText());
            sb.append(",");
            sb.append(mTimeHolder.mBeginTv.getText() + "~" + mTimeHolder.mEndTv.getText());
            if (type == 1||type==2) {
                sb.append(",");
                sb.append(mStaticTimeHolder2.mDetailTv.getText());
            }
            sb.append(",");
            sb.append(mStaticHolder.mDetailTv.getText());

            String s1 = mStaticHolder.mDetailTv.getTag().toString();
            if (TextUtils.equals(s1, "AMOUNT_TYPE")) {//按各资金分类
                sb.append(",");
                sb.append(mTypeClassHolder.mDetailTv.getText());
                sb.append(":");
                sb.append(mTypeSubClassHolder.mDetailTv.getText());
            } else if (TextUtils.equals("GRANULARITY", s1)) {
                sb.append(":");
                sb.append(mStaticTimeHolder.mDetailTv.getText());
            }

            someReq.explain = sb.toString();
        }else{
            someReq.explain=name;
        }



        // On success, a toast shows and the favourite flag is flipped. On failure, the server
        // message is shown and the state is left unchanged.
        ServerApi.setOftenStatistics(mAcitivity.getHttpClient(), someReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (response.isSuccess()) {
                    if (!mCollectionHolder.isCollection) {
                        App.showToast("收藏成功");
                    } else{
                        App.showToast("取消收藏成功");
                    }
                    mCollectionHolder.setCollection(!mCollectionHolder.isCollection);
                }else {
                    App.showToast(response.getErrMsg());
                }
            }
        });

    }

}
