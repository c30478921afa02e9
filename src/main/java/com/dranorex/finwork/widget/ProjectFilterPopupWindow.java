/*
 * Drives a side panel for filtering project statistics: each filter row (sub-project scope,
 * statistics unit, request source, approval status, statistics type, fund-class level and
 * fund-class detail) is a FilterAttributeNameVo that pairs an option list with a grid, its adapter
 * and a ViewHolder. A row's selection lives in two places: the isChecked flags of its options, and
 * the selectName TextView, whose text holds the shown label and whose tag holds the code sent to
 * the server. setValues loads an earlier request into the rows; clicks pass through doOnItemClick
 * into doChangeDate, which shows or hides the level and detail rows and fetches detail options.
 * The confirm button checks the tags and setDataback hands a fresh GetProjectCountDataReq to the
 * Callback, and the favourite button posts the same state through setOftenStatistics. Network
 * fetches stay off until setValues has run, because isDefault blocks them.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsRes;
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

/**
 * 弹窗
 */
public class ProjectFilterPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnKeyListener,
        View.OnClickListener {
    /**
     * Host activity; it supplies the destroy model for network calls, the owner of both dialogs
     * and the window whose dimming onDismiss undoes.
     */
    private BaseActivity mActivity;
    private ListView mProjectListLv;
    private View mProjectListMainLy;
    /**
     * HTML fragment that initItemView appends to the titles of required rows; Html.fromHtml
     * renders it as a red " *".
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Passed to setLinkedTime as linkedFlag; the sign picks which date field supplies the start
     * value, and the value scales every step count handed to DateUtils.
     */
    private static final int LINKDATE_ADD = 1;
    private static final int LINKDATE_SUB = -1;
    private TextView beginTime;// 起始时间
    private TextView endTime;// 结束时间
    /**
     * Copied unchanged into SetOftenStatisticsReq.module when a favourite is saved or removed.
     */
    private String module;
    /**
     * 85% of the screen width in pixels. It is both the popup width and the translationX that
     * parks the project list panel just beyond the right edge.
     */
    private int mWidth;
    /**
     * Never changed, so the popup always fills the height of the window it is shown in.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    /**
     * Set in initView; onKeyDown can replace it later. Adapters and the date dialog are created
     * with this context.
     */
    private Context context;
    private TextView filterReset;// 重置
    private TextView filterSure;// 确定
    /**
     * Value view of the project-name row. Its text is the shown project name and its tag holds the
     * selected GetProjectNameRes.Project; the emptiness checks in onClick, setFilterAttributeItem
     * and doChangeDate all read the text.
     */
    private TextView queryProjectNameTv;// 项目名称
    private ProjectFilterAttrsAdapter queryProjectNameAdapter;
    private ProjectFilterAttrsAdapter projectIncludeSubAdapter;
    private ProjectFilterAttrsAdapter queryGranularityAdapter;
    private ProjectFilterAttrsAdapter processFromAdapter;
    private ProjectFilterAttrsAdapter processStatusAdapter;
    private ProjectFilterAttrsAdapter classTypeAdapter;
    private ProjectFilterAttrsAdapter classTypeLevelAdapter;
    /**
     * Replaced with a fresh adapter every time the detail options are rebuilt, so no detail
     * selection survives from an older adapter.
     */
    private ProjectFilterAttrsAdapter classDetailAdapter;
    /**
     * Favourite row; collectTv's checked state records whether the current filter is stored as a
     * favourite.
     */
    private ViewHolderForCollection collectionView;
    private View contentView;

    private FilterAttributeNameVo projectIncludeSubView;
    private FilterAttributeNameVo queryGranularityView;// 统计单位
    private FilterAttributeNameVo processFromView;
    private FilterAttributeNameVo processStatusView;
    private FilterAttributeNameVo classTypeView;
    private FilterAttributeNameVo classTypeLevelView;
    /**
     * Not final: doChangeDate swaps in a new instance whenever the statistics type changes, which
     * drops the previous detail options.
     */
    private FilterAttributeNameVo classDetailView;
    /**
     * Name typed in OftenStatisticsDialog. It stays in the field after use, so later favourite
     * requests send it as explain again instead of a composed description.
     */
    private String oftenStatisticsName;
    /**
     * When true, getProjectGranularityList puts a DAY option before the weekly one.
     */
    private boolean isDeTail;

    /**
     * Detail ids sent as req.classTypeDetailList. It holds either the ids of the ticked detail
     * options or a single marker string (see checkDetail), as doChangeDate writes for combined
     * type codes and onClick adds when nothing is ticked.
     */
    private List<String> classTypeDetailList = new ArrayList<>();

    private Callback mCallback;
    /**
     * Last detail response. Changing the level filters this cached list again without a request,
     * and it is passed back through Callback.onSureButtonClick.
     */
    private GetProjectClassTypeRes gctRes = new GetProjectClassTypeRes();

    private PromptDialog mPromptDialog;

    private OftenStatisticsDialog dialog;

    /**
     * mBeginTime through mIncludeSub snapshot the request given to setDefaultDate; resetAll
     * restores the rows from them.
     */
    private String mBeginTime;
    private String mEndTime;
    private String mProcessFrom;
    private String mProcessStatus;
    private String mGranularty;
    private String mClassType;
    private String mClassTypeDetail;
    private String mProjectId;
    private String mIncludeSub;
    /**
     * The popup's own copy of the project list, which resetProjectName and resetValues search for
     * the project to show.
     */
    private GetProjectNameRes mGetProjectNameRes = new GetProjectNameRes();

    /**
     * True until setValues finishes. Until then getClassTypeDetail returns at once, so the
     * doChangeDate calls made while the UI is being filled send no requests.
     */
    private boolean isDefault = true;

    /**
     * The view setup in initView must come before initData, which appends options to the row
     * objects created there.
     */
    public ProjectFilterPopupWindow(BaseActivity activity, View contentView, String module) {
        this.mActivity = activity;
        this.contentView = contentView;
        this.module = module;
        initView(activity);
        initData();
    }

    /**
     * Same as the other constructor, but stores isDeTail before initData, so the DAY option is
     * present when the statistics-unit list is built.
     */
    public ProjectFilterPopupWindow(BaseActivity activity, View contentView, String module, boolean isDeTail) {
        this.mActivity = activity;
        this.contentView = contentView;
        this.module = module;
        this.isDeTail = isDeTail;
        initView(activity);
        initData();
    }

    /**
     * Finds every view in contentView, builds the row objects and their adapters, wires listeners,
     * then sizes and configures the popup window.
     */
    private void initView(Context context) {
        this.context = context;
        // These ids must exist in contentView; the casts and later calls assume the lookups
        // succeed.
        beginTime = (TextView) contentView.findViewById(R.id.begin_time);
        endTime = (TextView) contentView.findViewById(R.id.end_time);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
        // 查询项目名称
        queryProjectNameTv = (TextView) initItemView(R.id.project_name, "项目名称", true);
        // The project list is a panel inside contentView that slides in over the filters, not a
        // separate window.
        mProjectListMainLy = contentView.findViewById(R.id.project_list_main);
        mProjectListLv = (ListView) contentView.findViewById(R.id.project_lv);
        // The whole project-name row opens the project list; onClick handles it under
        // R.id.project_name.
        contentView.findViewById(R.id.project_name).setOnClickListener(this);
        // Each row object gets a ViewHolder over the row view and an empty option list; the titles
        // set here are the labels the user sees.
        this.projectIncludeSubView = initRowView(contentView, R.id.project_include_sub, R.mipmap.sort_common_down, "费用类型");
        this.queryGranularityView = initRowView(contentView, R.id.query_granularity, R.mipmap.sort_common_down, "统计单位");
        this.processFromView = initRowView(contentView, R.id.process_from, R.mipmap.sort_common_down, "费用统计");
        this.processStatusView = initRowView(contentView, R.id.process_status, R.mipmap.sort_common_down, "审批进程");

        this.classTypeView = initRowView(contentView, R.id.class_type, R.mipmap.sort_common_down, "统计类型");
        this.classTypeLevelView = initRowView(contentView, R.id.class_type_level, R.mipmap.sort_common_down, "资金分类层级");
        this.classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "资金分类");

        // Binds the favourite row and routes clicks on its item_collection view to onClick.
        this.collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");
        this.collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");

        // Each row gets its own adapter. setFilterAttributeItem compares the adapter with
        // queryProjectNameAdapter by identity to choose a cutoff of 4 instead of 3.
        queryProjectNameAdapter = new ProjectFilterAttrsAdapter(context);
        projectIncludeSubAdapter = new ProjectFilterAttrsAdapter(context);
        queryGranularityAdapter = new ProjectFilterAttrsAdapter(context);
        processFromAdapter = new ProjectFilterAttrsAdapter(context);
        processStatusAdapter = new ProjectFilterAttrsAdapter(context);
        classTypeAdapter = new ProjectFilterAttrsAdapter(context);
        classTypeLevelAdapter = new ProjectFilterAttrsAdapter(context);
        classDetailAdapter = new ProjectFilterAttrsAdapter(context);
        // The sub-project scope row has exactly two options, so it uses two columns.
        projectIncludeSubView.viewHolder.arrtGridListView.setNumColumns(2);

        // FilterTimeValueListener reads these tags as the titles of the date dialogs.
        beginTime.setTag("起始时间");
        endTime.setTag("结束时间");

        // Each listener registers itself on its view in its constructor, so no reference to it
        // needs to be kept here.
        new FilterTimeValueListener(beginTime);
        new FilterTimeValueListener(endTime);

        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);

        // The width must be known before setWidth and the panel offset. mHeight stays
        // MATCH_PARENT.
        calWidthAndHeight(context);
        // setContentView has to come before width and height are applied to the window.
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // The project list starts parked at x = mWidth, off the right edge; the project-name click
        // animates it to 0 and a choice in the list animates it back.
        mProjectListMainLy.setTranslationX(mWidth);
        // A transparent background drawable replaces the default window background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the popup takes focus; outside touches do not close it, and the back key
        // goes through onKey.
        setFocusable(true);
        setOutsideTouchable(false);
        // Applies the settings above if the popup is already showing.
        update();
        setOnDismissListener(this);
        contentView.setOnKeyListener(this);
    }

    /**
     * Finds a row by id, labels it, and returns the row's value view, which is tv_value if the row
     * has one and otherwise btn_toggle.
     */
    private View initItemView(int viewId, CharSequence title, boolean isRequired) {
        View view = contentView.findViewById(viewId);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        // Required titles go through Html.fromHtml so the asterisk shows in red, giving "项目名称 *:"
        // for the project row; other titles only get ":" added.
        titleTv.setText(isRequired ? Html.fromHtml(title + ASTERISK_COLOR + ":") : title + ":");
        int id = view.findViewById(R.id.tv_value) == null ? R.id.btn_toggle : R.id.tv_value;
        return view.findViewById(id);
    }

    /**
     * Fills the fixed option lists, then binds each to its grid. The fund-class detail row is left
     * unbound here because its options arrive from the server later.
     */
    private void initData() {

        // Each builder appends to the row's existing list, so running initData a second time would
        // duplicate every option.
        getProjectIncludeSubListByPie(projectIncludeSubView);
        getProjectGranularityList(queryGranularityView);
        // The session's authtype decides whether the "本企业" option is added to the request-source
        // list.
        getProjectProcessFromList(processFromView, App.getInstance().mSession.userPO.authtype);
        getProjectProcessStatusList(processStatusView);
        getProjectClassTypeList(classTypeView);
        getProjectClassTypeLevel(classTypeLevelView);

        // Binding after filling lets each grid render its options and lets the arrow be hidden for
        // rows with no more than 3 options.
        setFilterAttributeItem(projectIncludeSubAdapter, projectIncludeSubView);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        setFilterAttributeItem(processFromAdapter, processFromView);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
        // Until details are chosen the detail row shows only this hint.
        classDetailView.viewHolder.selectName.setHint("全部");
    }

    /**
     * Stores request fields for resetAll without touching any view; call it before the user can
     * press reset.
     */
    public void setDefaultDate(GetProjectCountDataReq req, String classTypeDetail) {
        mProjectId = req.projectId;
        mProcessFrom = req.requestSource;
        mProcessStatus = req.procStatus;
        mGranularty = req.granularity;
        mBeginTime = req.startDate;
        mEndTime = req.endDate;
        mClassType = req.classType;
        mIncludeSub = req.includeSub;
        mClassTypeDetail = classTypeDetail;
    }

    /**
     * Loads an earlier request into the UI: copies the detail and project lists, selects the
     * project, marks the matching option in each row, restores the dates and the detail selection,
     * and sets the favourite state. It ends by setting isDefault to false, which allows network
     * fetches from then on.
     */
    public void setValues(GetProjectCountDataReq req,
                          String classTypeDetail, GetProjectClassTypeRes res, GetProjectNameRes getProjectNameRes,
                          String statisticsOnOff, boolean isCommonStatisticsActivity) {
        // Copies into the popup's own lists rather than keeping the caller's; the level filter and
        // resetAll read these copies later.
        gctRes.dataList.clear();
        gctRes.dataList.addAll(res.dataList);
        mGetProjectNameRes.projects.clear();
        mGetProjectNameRes.projects.addAll(getProjectNameRes.projects);
        // A grade of "0" in the request appears in the UI as level "6"; setDataback maps "6" back
        // to "0". This rewrites the caller's req, and unless the caller is the common statistics
        // screen its detail list is cleared too.
        if ("0".equals(req.grade)) {
            req.grade = "6";
            if (!isCommonStatisticsActivity) {
                req.classTypeDetailList.clear();
            }
        }

        // Looks for the project whose id equals req.projectId; TextUtils.equals also treats two
        // nulls as equal.
        GetProjectNameRes.Project p = null;
        for (GetProjectNameRes.Project cp : getProjectNameRes.projects) {
            if (TextUtils.equals(cp.projectId, req.projectId)) {
                p = cp;
                break;
            }
        }

        // With no match the first project is used, and with an empty list a new blank Project, so
        // the name row always receives a tag.
        if (p == null) {
            if (getProjectNameRes.projects.size() > 0) {
                p = getProjectNameRes.projects.get(0);
            } else {
                p = new GetProjectNameRes.Project();
            }
        }

        queryProjectNameTv.setText(p.projectName);
        queryProjectNameTv.setTag(p);
        // Rebuilds the project list with req.projectId as the current choice. The three callbacks
        // below also appear in resetProjectName and resetValues.
        ProjectListAdpter adapter = new ProjectListAdpter(getProjectNameRes.projects, req.projectId);
        mProjectListLv.setAdapter(adapter);
        adapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
            @Override
            public void selectNoSameData(GetProjectNameRes.Project p) {
                // A different project: slide the panel out, show and tag the project, then run
                // doChangeDate for the statistics type so the detail options are fetched again for
                // the new project.
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                queryProjectNameTv.setText(p.projectName);
                queryProjectNameTv.setTag(p);
                doChangeDate(classTypeView);
            }

            @Override
            public void selectSame() {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
            }

            @Override
            public void expand(final int i, final int count) {
                // Waits 500 ms before checking the list. Example: i = 4, count = 3 and last
                // visible position 4; since 4 < 5 the list jumps to position 7 so the expanded
                // children can be seen.
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < i + 1) {
                            mProjectListLv.setSelection(i + count);
                        }
                    }
                }, 500);
            }
        });
        // In each fixed row only the option whose code equals the request field is checked and its
        // label shown; all the others are unchecked.
        for (FilterAttributeVo vo : projectIncludeSubView.getSaleVo()) {
            if (req.includeSub.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                projectIncludeSubView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        for (FilterAttributeVo vo : processFromView.getSaleVo()) {
            if (req.requestSource.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processFromView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        for (FilterAttributeVo vo : processStatusView.getSaleVo()) {
            if (req.procStatus.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStatusView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        for (FilterAttributeVo vo : queryGranularityView.getSaleVo()) {
            if (req.granularity.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                queryGranularityView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        // Statistics-type codes can be combined, such as "AMOUNT_TYPE+QUxM". With no grade, a
        // single-marker detail list and a type other than COST or PAYEE_ACCOUNT, the combined code
        // is rebuilt so the right option matches. Example: type AMOUNT_TYPE, list [QUxM] and
        // classTypeDetail "QUxM" give "AMOUNT_TYPE+QUxM".
        String classType = req.classType;
        if (TextUtils.isEmpty(req.grade) && checkDetail(req.classTypeDetailList) && !"COST".equals(classType) &&
                !"PAYEE_ACCOUNT".equals(classType)) {
            classType = classType + "+" + classTypeDetail;
        }
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            if (classType.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        // Dates are copied as they are; no linked date is computed here.
        beginTime.setText(req.startDate);
        endTime.setText(req.endDate);

        // Rebinding refreshes the grids with the new checked flags. The tags set next are the
        // codes that onClick checks and setDataback reads.
        setFilterAttributeItem(projectIncludeSubAdapter, projectIncludeSubView);
        projectIncludeSubView.viewHolder.selectName.setTag(req.includeSub);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        queryGranularityView.viewHolder.selectName.setTag(req.granularity);
        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(req.requestSource);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(req.procStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classType);
        // isDefault is still true, so this call only shows or hides the level and detail rows and
        // clears classTypeDetailList; the detail options are built below from res.
        doChangeDate(classTypeView);

        // Runs after doChangeDate, which sets the level to "6" for AMOUNT_TYPE, so that the level
        // from the request wins. An empty grade keeps whatever the level row already shows.
        setAmountTypeLevelValue(req.grade);
        // AMOUNT_TYPE lists details in three columns, filtered by level; PAYEE_ACCOUNT and COST
        // list all of them in one column. Combined codes build no detail options.
        if ("AMOUNT_TYPE".equals(classType)) {
            classDetailView.viewHolder.arrtGridListView.setNumColumns(3);
            setClassDetailList(res, req.grade);
        } else if ("PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
            classDetailView.viewHolder.arrtGridListView.setNumColumns(1);
            setClassDetailList(res);
        }

        // doChangeDate cleared the list, so it is rebuilt here. A single marker is kept as it is.
        classTypeDetailList.clear();
        if (checkDetail(req.classTypeDetailList)) {
            classTypeDetailList.addAll(req.classTypeDetailList);
        } else {
            // Only ids that still exist among the detail options are kept. Example: request [a, b,
            // x] with options [a, b, c] gives [a, b].
            for (String classTypeId : req.classTypeDetailList) {
                for (FilterAttributeVo vo : classDetailView.getSaleVo()) {
                    if (classTypeId.equals(vo.goodsAndValId)) {
                        classTypeDetailList.add(classTypeId);
                    }
                }
            }
        }
        // Ticks the kept ids in the detail grid and sets the detail label.
        setChooseClassTypeDetail();

        // "1" means the current filter is already a favourite; the checked state then drives the
        // icon and text.
        if ("1".equals(statisticsOnOff)) {
            collectionView.collectTv.setChecked(true);
        } else {
            collectionView.collectTv.setChecked(false);
        }
        setCollectionState(collectionView.collectTv.isChecked());
        isDefault = false;
    }

    /**
     * Resets the project list and selects req.projectId again without changing any other row. All
     * isClick and isExpand flags are cleared first, so the list is redrawn collapsed with nothing
     * highlighted.
     */
    public void resetProjectName(GetProjectCountDataReq req) {
        for (GetProjectNameRes.Project cp : mGetProjectNameRes.projects) {
            cp.isClick = false;
            cp.isExpand = false;
        }

        // Same lookup and fallback as in setValues, but over the popup's own copy of the project
        // list.
        GetProjectNameRes.Project p = null;
        for (GetProjectNameRes.Project cp : mGetProjectNameRes.projects) {
            if (TextUtils.equals(cp.projectId, req.projectId)) {
                p = cp;
                break;
            }
        }

        if (p == null) {
            if (mGetProjectNameRes.projects.size() > 0) {
                p = mGetProjectNameRes.projects.get(0);
            } else {
                p = new GetProjectNameRes.Project();
            }
        }

        queryProjectNameTv.setText(p.projectName);
        queryProjectNameTv.setTag(p);
        ProjectListAdpter adapter = new ProjectListAdpter(mGetProjectNameRes.projects, req.projectId);
        mProjectListLv.setAdapter(adapter);
        adapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
            @Override
            public void selectNoSameData(GetProjectNameRes.Project p) {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                queryProjectNameTv.setText(p.projectName);
                queryProjectNameTv.setTag(p);
                doChangeDate(classTypeView);
            }

            @Override
            public void selectSame() {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
            }

            @Override
            public void expand(final int i, final int count) {
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < i + 1) {
                            mProjectListLv.setSelection(i + count);
                        }
                    }
                }, 500);
            }
        });
        // Running doChangeDate again refetches the detail options for the reselected project; this
        // needs isDefault to be false.
        doChangeDate(classTypeView);
    }

    /**
     * Every call creates a new row object with an empty option list. doChangeDate calls it again
     * for the class_details row to change its title, which throws away the earlier options.
     */
    private FilterAttributeNameVo initRowView(View contentView, int viewId, int imgId, String title) {
        View v = contentView.findViewById(viewId);
        FilterAttributeNameVo view = new FilterAttributeNameVo(v);
        view.viewHolder.attrName.setText(title);
        view.viewHolder.attrImg.setImageResource(imgId);

        return view;
    }

    /**
     * The listener goes on item_collection, so its clicks arrive in onClick under that id.
     */
    private ViewHolderForCollection initCollectView(View contentView, int viewId, String title) {
        View v = contentView.findViewById(viewId);
        ViewHolderForCollection view = new ViewHolderForCollection(v);
        view.collectTitle.setText(title);
        view.collectLinear.setOnClickListener(this);

        return view;
    }

    /**
     * Lets a host activity pass key events in. On a back-key press the popup is dismissed; every
     * key is reported as handled. It also replaces the stored context.
     */
    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        this.context = context;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                dismiss();
            }
        }

        return true;
    }

    /**
     * Toggles the popup: it is shown below the anchor view when hidden and dismissed when showing.
     */
    public void showFilterPopup(View view) {

        if (!isShowing()) {
            showAsDropDown(view);
        } else {
            dismiss();
        }

    }

    /**
     * Handles reset, confirm, favourite and the project-name row. The other views use their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                resetAll();
                break;
            // Confirm does nothing unless a callback is set. Checks run in a fixed order, and the
            // first empty value shows a toast and returns, leaving the popup open.
            case R.id.filter_sure:
                if (mCallback != null) {
                    if (TextUtils.isEmpty(queryProjectNameTv.getText())) {
                        App.showToast("请选择项目名称");
                        return;
                    }
                    if (TextUtils.isEmpty((CharSequence) projectIncludeSubView.viewHolder.selectName.getTag())) {
                        App.showToast("请选择费用类型");
                        return;
                    }
                    if (TextUtils.isEmpty((CharSequence) processFromView.viewHolder.selectName.getTag())) {
                        App.showToast("请选择费用统计");
                        return;
                    }
                    if (TextUtils.isEmpty((CharSequence) processStatusView.viewHolder.selectName.getTag())) {
                        App.showToast("请选择审批进程");
                        return;
                    }
                    if (TextUtils.isEmpty((CharSequence) queryGranularityView.viewHolder.selectName.getTag())) {
                        App.showToast("请选择统计单位");
                        return;
                    }
                    if (TextUtils.isEmpty((CharSequence) classTypeView.viewHolder.selectName.getTag())) {
                        App.showToast("请选择统计类型");
                        return;
                    }
                    // With no detail chosen: if the type has no detail options at all, the user is
                    // told to pick another type. Otherwise, for the three open types, an empty
                    // choice is sent as the single marker "QUxM".
                    if (classTypeDetailList.size() == 0) {
                        String classType = (String) classTypeView.getViewHolder().selectName.getTag();
                        if (classDetailView.saleVo.size() == 0) {
                            if ("PAYEE_ACCOUNT".equals(classType)) {
                                App.showToast("暂无收款账户，请更换所选统计类型");
                            } else {
                                App.showToast("暂无资金分类，请更换所选统计类型");
                            }
                            return;
                        }
                        if ("AMOUNT_TYPE".equals(classType) || "PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
                            classTypeDetailList.add("QUxM");
                        }
                    }
                    // setDataback reads the views before dismiss, so the request reflects what the
                    // user saw.
                    setDataback();
                    dismiss();
                }
                break;
            // The same field checks as confirm, but they do not need a callback.
            case R.id.item_collection:
                if (TextUtils.isEmpty(queryProjectNameTv.getText())) {
                    App.showToast("请选择项目名称");
                    return;
                }
                if (TextUtils.isEmpty((CharSequence) projectIncludeSubView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择费用类型");
                    return;
                }
                if (TextUtils.isEmpty((CharSequence) processFromView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择费用统计");
                    return;
                }
                if (TextUtils.isEmpty((CharSequence) processStatusView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择审批进程");
                    return;
                }
                if (TextUtils.isEmpty((CharSequence) queryGranularityView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择统计单位");
                    return;
                }

                if (TextUtils.isEmpty((CharSequence) classTypeView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择统计类型");
                    return;
                }
                if (classTypeDetailList.size() == 0) {
                    // Missing detail options block only saving a new favourite; removing a
                    // favourite still goes ahead.
                    if (classDetailView.saleVo.size() == 0 && !collectionView.collectTv.isChecked()) {
                        App.showToast("暂无资金分类，请更换所选统计类型");
                        return;
                    }
                    String classType = (String) classTypeView.getViewHolder().selectName.getTag();
                    // The marker is added only when options exist, unlike confirm, which has
                    // already returned in the no-option case.
                    if ("AMOUNT_TYPE".equals(classType) || "PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
                        if (classDetailView.saleVo.size() > 0) {
                            classTypeDetailList.add("QUxM");
                        }
                    }
                }
                // Not a favourite yet: ask for a name in a dialog that is created once and reused,
                // then save. Already a favourite: confirm first, then the same request removes it.
                if (!collectionView.collectTv.isChecked()) {

                    if (dialog == null) {
                        dialog = new OftenStatisticsDialog(mActivity);
                        dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                            @Override
                            public void getOftenStatisticsName(String statisticsName) {
                                oftenStatisticsName = statisticsName;
                                setOftenStatistics();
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
                break;
            // Slides the project list panel into view over the filters.
            case R.id.project_name:
                mProjectListMainLy.animate().translationX(0).setDuration(500).start();
                break;
        }
    }

    /**
     * Uses a single PromptDialog; its right button sends the favourite request, which here removes
     * the favourite.
     */
    protected void showDoAddProcessDialog(String msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                setOftenStatistics();
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * Dismisses on a back-key press and reports every key as handled, so no key goes past
     * contentView.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            dismiss();
        }
        return true;
    }

    /**
     * Puts the activity window back to full opacity and clears the dim flag.
     */
    @Override
    public void onDismiss() {
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1f);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Clears every row and restores the setDefaultDate snapshot, except that the statistics type
     * is forced to AMOUNT_TYPE.
     */
    private void resetAll() {
        // The detail options are unticked and rebound with a new adapter only while the detail row
        // is showing.
        if (contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
            for (FilterAttributeVo vo : classDetailView.getSaleVo()) {
                vo.setChecked(false);
            }
            classDetailView.viewHolder.selectName.setText("");
            classDetailAdapter = new ProjectFilterAttrsAdapter(context);
            setClassDetailItem(classDetailAdapter, classDetailView);
        }
        // Emptied so that no old detail id reaches setDataback after the reset.
        classTypeDetailList.clear();

        // Each fixed row gets empty text and tag and all its options unchecked, which resetValues
        // then relies on.
        clearedOutChoose(projectIncludeSubAdapter, projectIncludeSubView);
        clearedOutChoose(queryGranularityAdapter, queryGranularityView);
        clearedOutChoose(processFromAdapter, processFromView);
        clearedOutChoose(processStatusAdapter, processStatusView);
        clearedOutChoose(classTypeAdapter, classTypeView);
        clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);

        // AMOUNT_TYPE matches the "按资金分类" option, so after the reset the level and detail rows
        // show and a detail fetch starts once a project name is present.
        mClassType = "AMOUNT_TYPE";
        resetValues(mProjectId, mIncludeSub, mProcessFrom, mProcessStatus, mGranularty, mBeginTime, mEndTime,
                "AMOUNT_TYPE", mClassTypeDetail, gctRes);
    }

    /**
     * Same shape as setValues, but the option loops only check matches, because clearedOutChoose
     * has already unchecked everything. gctRes is replaced with the object passed in.
     */
    private void resetValues(String projectId, String includeSub, String requestSource, String procStatus,
                             String granularity, String beginDate, String endDate, String classType,
                             String classTypeDetail, GetProjectClassTypeRes res) {
        this.gctRes = res;

        // A projectId with no match falls back to the first project, or to a blank Project when
        // the list is empty.
        GetProjectNameRes.Project p = null;
        for (GetProjectNameRes.Project cp : mGetProjectNameRes.projects) {
            if (TextUtils.equals(cp.projectId, projectId)) {
                p = cp;
                break;
            }
        }

        if (p == null) {
            if (mGetProjectNameRes.projects.size() > 0) {
                p = mGetProjectNameRes.projects.get(0);
            } else {
                p = new GetProjectNameRes.Project();
            }
        }

        queryProjectNameTv.setText(p.projectName);
        queryProjectNameTv.setTag(p);
        ProjectListAdpter adapter = new ProjectListAdpter(mGetProjectNameRes.projects, projectId);
        mProjectListLv.setAdapter(adapter);

        adapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
            @Override
            public void selectNoSameData(GetProjectNameRes.Project p) {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                queryProjectNameTv.setText(p.projectName);
                queryProjectNameTv.setTag(p);
                doChangeDate(classTypeView);
            }

            @Override
            public void selectSame() {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
            }

            @Override
            public void expand(final int i, final int count) {
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < i + 1) {
                            mProjectListLv.setSelection(i + count);
                        }
                    }
                }, 500);
            }
        });

        // A null code in any of these parameters would throw here, because equals is called on the
        // parameter.
        for (FilterAttributeVo vo : projectIncludeSubView.getSaleVo()) {
            if (includeSub.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                projectIncludeSubView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : processFromView.getSaleVo()) {
            if (requestSource.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processFromView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : processStatusView.getSaleVo()) {
            if (procStatus.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStatusView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : queryGranularityView.getSaleVo()) {
            if (granularity.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                queryGranularityView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            if (classType.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeView.viewHolder.selectName.setText(vo.value);
            }
        }
        this.beginTime.setText(beginDate);
        this.endTime.setText(endDate);
        // Rebinding and tagging follow the same order as setValues, so the tags match the checked
        // options.
        setFilterAttributeItem(projectIncludeSubAdapter, projectIncludeSubView);

        projectIncludeSubView.viewHolder.selectName.setTag(includeSub);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        queryGranularityView.viewHolder.selectName.setTag(granularity);
        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(requestSource);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(procStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classType);
        // Unlike setValues, this runs after isDefault is false, so for AMOUNT_TYPE it starts a
        // detail fetch.
        doChangeDate(classTypeView);

    }

    /**
     * Empties a row's label and tag, unchecks all its options and rebinds the grid; the row then
     * fails the emptiness checks in onClick.
     */
    private void clearedOutChoose(ProjectFilterAttrsAdapter adapter, FilterAttributeNameVo vo) {
        vo.viewHolder.selectName.setText("");
        vo.viewHolder.selectName.setTag("");
        for (FilterAttributeVo childVo : vo.getSaleVo()) {
            childVo.setChecked(false);
        }
        setFilterAttributeItem(adapter, vo);
    }

    /**
     * Builds the query from the views and passes it to the callback. It calls mCallback directly,
     * so a callback must be set; onClick checks this before calling.
     */
    public void setDataback() {
        GetProjectCountDataReq req = new GetProjectCountDataReq();
        GetProjectNameRes.Project p;
        // Without a project tag a blank Project is used, so the name and id may be null.
        if (queryProjectNameTv.getTag() == null) {
            p = new GetProjectNameRes.Project();
        } else {
            p = (GetProjectNameRes.Project) queryProjectNameTv.getTag();
        }
        req.projectName = p.projectName;
        req.projectId = p.projectId;

        // Each toString call assumes its tag is set; onClick has already rejected empty tags.
        req.includeSub = projectIncludeSubView.viewHolder.selectName.getTag().toString();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = classTypeView.viewHolder.selectName.getTag().toString();
        // Combined codes keep only the type part. Example: "PAYEE_ACCOUNT+QUxM" becomes
        // "PAYEE_ACCOUNT", while doChangeDate has already put "QUxM" into classTypeDetailList.
        if (req.classType.contains("+")) {
            String[] classTypes = req.classType.split("\\+");
            req.classType = classTypes[0];
        }
        // Copies the ids, so later changes to classTypeDetailList do not alter this request.
        req.classTypeDetailList.addAll(classTypeDetailList);
        req.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
        req.requestSource = processFromView.viewHolder.selectName.getTag().toString();
        req.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
        req.startDate = beginTime.getText().toString();
        req.endDate = endTime.getText().toString();

        // The grade is sent only while the level row is showing, and level "6" is sent as "0", the
        // reverse of setValues. With the row hidden the grade is null.
        if (contentView.findViewById(R.id.layout_class_level).getVisibility() == View.VISIBLE) {
            req.grade = (String) classTypeLevelView.getViewHolder().selectName.getTag();
            if ("6".equals(req.grade)) {
                req.grade = "0";
            }
        } else {
            req.grade = null;
        }

        mCallback.onSureButtonClick(req, gctRes);
    }

    /**
     * Sets the icon and text for the given state without changing collectTv's checked flag.
     */
    private void setCollectionState(boolean isChecked) {
        if (isChecked) {
            collectionView.collectImg.setImageResource(R.mipmap.ic_collection);
            collectionView.collectTv.setText("已收藏");
        } else {
            collectionView.collectImg.setImageResource(R.mipmap.ic_uncollection);
            collectionView.collectTv.setText("收藏");
        }
    }

    /**
     * Builds the favourite request. The query part matches setDataback and adds the detail label;
     * unlike setDataback, grade is left unset when the level row is hidden.
     */
    private SetOftenStatisticsReq getOftenStatistics() {
        GetProjectCountDataReq req = new GetProjectCountDataReq();
        req.cellphone = App.getInstance().mSession.userId;
        GetProjectNameRes.Project p;
        if (queryProjectNameTv.getTag() == null) {
            p = new GetProjectNameRes.Project();
        } else {
            p = (GetProjectNameRes.Project) queryProjectNameTv.getTag();
        }
        req.projectName = p.projectName;
        req.projectId = p.projectId;

        req.includeSub = projectIncludeSubView.viewHolder.selectName.getTag().toString();
        req.classType = classTypeView.viewHolder.selectName.getTag().toString();
        if (req.classType.contains("+")) {
            String[] classTypes = req.classType.split("\\+");
            req.classType = classTypes[0];
        }
        req.classTypeDetailList.addAll(classTypeDetailList);
        req.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
        req.requestSource = processFromView.viewHolder.selectName.getTag().toString();
        req.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
        req.startDate = beginTime.getText().toString();
        req.endDate = endTime.getText().toString();
        // The detail label can be "全部" or a comma-joined list of names, as written by
        // setClassDetailItem.
        req.classTypeDetailListName = classDetailView.viewHolder.selectName.getText().toString();

        if (contentView.findViewById(R.id.layout_class_level).getVisibility() == View.VISIBLE) {
            req.grade = classTypeLevelView.viewHolder.selectName.getTag().toString();
            if ("6".equals(req.grade)) {
                req.grade = "0";
            }
        }

        // The label strings below become "" when a row's text is empty, so the composed
        // description never contains missing values.
        SetOftenStatisticsReq statisticsReq = new SetOftenStatisticsReq();
        String projectName = p.projectName;
        String processFromName = TextUtils.isEmpty(processFromView.viewHolder.selectName.getText()) ? "" :
                processFromView.viewHolder.selectName.getText().toString();
        String includeSubName = TextUtils.isEmpty(projectIncludeSubView.viewHolder.selectName.getText()) ? "" :
                projectIncludeSubView.viewHolder.selectName.getText().toString();
        String procStatusName = TextUtils.isEmpty(processStatusView.viewHolder.selectName.getText()) ? "" :
                processStatusView.viewHolder.selectName.getText().toString();
        String granularityName = TextUtils.isEmpty(queryGranularityView.viewHolder.selectName.getText()) ? "" :
                queryGranularityView.viewHolder.selectName.getText().toString();
        String beginDate = beginTime.getText().toString();
        String endDate = endTime.getText().toString();
        String classTypeName = TextUtils.isEmpty(classTypeView.viewHolder.selectName.getText()) ? "" :
                classTypeView.viewHolder.selectName.getText().toString();
        String classLevelName = TextUtils.isEmpty(classTypeLevelView.viewHolder.selectName.getText()) ? "" :
                classTypeLevelView.viewHolder.selectName.getText().toString();
        String classDetailName = TextUtils.isEmpty(classDetailView.viewHolder.selectName.getText()) ? "" :
                classDetailView.viewHolder.selectName.getText().toString();

        // Without a typed name the description is
        // "project,scope,source,status,unit,begin~end,type"; for example
        // "A,包含子级项目,我申请的,已付款,按月统计,begin~end,按资金分类".
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            statisticsReq.explain = oftenStatisticsName;
        } else {
            // 未输入名称时，用当前筛选条件拼出说明
            statisticsReq.explain = projectName + "," + includeSubName + "," + processFromName + "," + procStatusName
                    + "," + granularityName + "," + beginDate + "~" + endDate + "," + classTypeName;
            // The level label is added only for AMOUNT_TYPE with the detail row showing.
            if (!TextUtils.isEmpty(classLevelName) && "AMOUNT_TYPE".equals(req.classType)
                    && contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE) {
                statisticsReq.explain = statisticsReq.explain + "," + classLevelName;
            }
            // Detail types with the detail row showing add ":labels", or ":全部" when nothing is
            // labelled; combined codes add nothing, because doChangeDate hides the detail row for
            // them.
            boolean hasDetail = ("AMOUNT_TYPE".equals(req.classType) || "PAYEE_ACCOUNT".equals(req.classType)
                    || "COST".equals(req.classType))
                    && contentView.findViewById(R.id.layout_class_detail).getVisibility() == View.VISIBLE;
            if (!TextUtils.isEmpty(classDetailName) && hasDetail) {
                statisticsReq.explain = statisticsReq.explain + ":" + classDetailName;
            } else if (TextUtils.isEmpty(classDetailName) && hasDetail) {
                statisticsReq.explain = statisticsReq.explain + ":全部";
            }
        }
        // If toJson throws, information stays unset, the stack trace is printed and the request is
        // still returned.
        try {
            statisticsReq.information = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        statisticsReq.module = module;
        statisticsReq.machine = "android";
        // Sends the opposite of the current state: "1" to save when not yet a favourite and "0" to
        // remove.
        statisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return statisticsReq;
    }

    /**
     * Posts the favourite request through the 60-second network helper, tied to the activity's
     * destroy model.
     */
    private void setOftenStatistics() {
        SetOftenStatisticsReq req = getOftenStatistics();
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) response;
                // On success the toast names the action, based on the state before the flip; the
                // checkbox is then flipped, the icon updated and the callback told.
                if (res.isSuccess()) {
                    if (!collectionView.collectTv.isChecked()) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                    collectionView.collectTv.setChecked(!collectionView.collectTv.isChecked());
                    setCollectionState(collectionView.collectTv.isChecked());
                    if (mCallback != null) {
                        mCallback.onCollectioneButtonClick(true);
                    }
                } else {
                    // On failure the server's message is shown and the state is left as it was;
                    // one specific permission message also sends the user to log in.
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                    setCollectionState(collectionView.collectTv.isChecked());
                }
            }
        });
    }

    /**
     * Holds the views of the favourite row; collectTv's checked flag is the favourite state that
     * the code reads.
     */
    class ViewHolderForCollection {
        public TextView collectTitle;
        public ImageView collectImg;
        public CheckedTextView collectTv;
        public View collectLinear;

        public ViewHolderForCollection(View view) {
            collectTitle = (TextView) view.findViewById(R.id.tv_title);
            collectImg = (ImageView) view.findViewById(R.id.img_collect);
            collectTv = (CheckedTextView) view.findViewById(R.id.tv_collection_state);
            collectLinear = view.findViewById(R.id.item_collection);
        }

    }

    /**
     * Holds the views of one filter row: title bar, name, arrow, value label, option grid and the
     * empty-list tip.
     */
    class ViewHolder {
        public NoScrollGridview arrtGridListView;
        public TextView attrName;
        public ImageView attrImg;
        public TextView selectName;
        public TextView tips;
        private View attrTitlBar;

        public ViewHolder(View view) {
            attrTitlBar = view.findViewById(R.id.attr_list_title);
            attrName = (TextView) view.findViewById(R.id.attr_list_name);
            selectName = (TextView) view.findViewById(R.id.select_item_name);
            attrImg = (ImageView) view.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) view.findViewById(R.id.attr_list_grid);
            // A transparent selector removes the grid's default press highlight, so only the
            // adapter's own styling marks checked options.
            arrtGridListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            tips = (TextView) view.findViewById(R.id.select_item_null_list);
        }

    }

    /**
     * Only the width is computed; for example a screen 1080 px wide gives mWidth = (int)(918.0) =
     * 918.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = (int) (dm.widthPixels * 0.85);
    }

    /**
     * Sets the window alpha; 1 clears the dim-behind flag and any other value adds it. The change
     * takes effect through setAttributes.
     */
    public void setBackgroundAlpha(Activity ctx, float bgAlpha) {
        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ctx.getWindow().setAttributes(lp);
    }

    /**
     * Sets a view's background and text color and stores the checked state as a Boolean tag.
     */
    public void setTextViewChange(TextView view, int img, int color, boolean itemChecked) {
        view.setBackgroundResource(img);
        view.setTextColor(color);
        view.setTag(itemChecked);

    }

    /**
     * 为筛选项设置数据
     */
    public void setFilterAttributeItem(final ProjectFilterAttrsAdapter filterAttrsAdapter,
                                       final FilterAttributeNameVo filterAttributeNameVo) {
        // Binds the row's grid. The adapter receives the row's expanded flag, the options and a
        // cutoff of 4 for the project-name adapter or 3 for any other, and the arrow shows only
        // when there are more options than the cutoff.
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        if (filterAttrsAdapter == queryProjectNameAdapter) {
            filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                    filterAttributeNameVo.saleVo, 4);
            if (filterAttributeNameVo.getSaleVo().size() <= 4) {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
            } else {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
            }
        } else {
            filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                    filterAttributeNameVo.saleVo, 3);
            if (filterAttributeNameVo.getSaleVo().size() <= 3) {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
            } else {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
            }
        }

        // Option clicks are single-select and go through doOnItemClick.
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The statistics type cannot be chosen before a project, because detail fetches
                // need its id.
                if (filterAttributeNameVo == classTypeView && TextUtils.isEmpty(queryProjectNameTv.getText())) {
                    App.showToast("请先选择项目名称");
                    return;
                }
                doOnItemClick(filterAttrsAdapter, filterAttributeNameVo, position);

            }
        });
        // 可以伸缩属性
        filterAttributeNameVo.viewHolder.attrTitlBar.setOnClickListener(new OnClickListener() {

            // A click on the title bar flips the row's expanded flag, swaps the arrow to match and
            // redraws the grid with the same cutoff.
            @Override
            public void onClick(View v) {
                if (filterAttributeNameVo.isNameIsChecked()) {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                filterAttributeNameVo.setNameIsChecked(!filterAttributeNameVo.isNameIsChecked());
                if (filterAttrsAdapter == queryProjectNameAdapter) {
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                            filterAttributeNameVo.saleVo, 4);
                } else {
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                            filterAttributeNameVo.saleVo, 3);
                }
            }
        });
    }

    /**
     * Single-select: the clicked option is checked and all others unchecked, its label and code go
     * into selectName, the grid is redrawn, then doChangeDate applies the side effects for the
     * row.
     */
    private void doOnItemClick(ProjectFilterAttrsAdapter filterAttrsAdapter, FilterAttributeNameVo filterAttributeNameVo,
                               int position) {
        // position comes from the grid, so it indexes the same saleVo list the adapter was given.
        filterAttributeNameVo.saleVo.get(position).setChecked(true);
        for (int i = 0; i < filterAttributeNameVo.saleVo.size(); i++) {
            if (i != position) {
                filterAttributeNameVo.saleVo.get(i).setChecked(false);
            }
        }
        if (filterAttributeNameVo.saleVo.get(position).isChecked()) {
            filterAttributeNameVo.viewHolder.selectName.setText(filterAttributeNameVo.saleVo.get(position).getValue());
            filterAttributeNameVo.viewHolder.selectName.setTag(filterAttributeNameVo.saleVo.get(position).getGoodsAndValId());
        } else {
            filterAttributeNameVo.viewHolder.selectName.setText("");
            filterAttributeNameVo.viewHolder.selectName.setTag("");
        }
        if (filterAttrsAdapter == queryProjectNameAdapter) {
            filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                    filterAttributeNameVo.saleVo, 4);
        } else {
            filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                    filterAttributeNameVo.saleVo, 3);
        }
        // Any row can be passed here; doChangeDate acts only on the statistics-unit,
        // statistics-type and level rows.
        doChangeDate(filterAttributeNameVo);
    }

    /**
     * Applies the side effects of a selection: the statistics unit moves the begin date, the
     * statistics type shows or hides the level and detail rows and fetches details, and the level
     * filters the cached details again.
     */
    private void doChangeDate(FilterAttributeNameVo filterVo) {
        if (filterVo == queryGranularityView) {
            // End date is normalised with standardDay, then the begin date is computed back from
            // it with a negative step (LINKDATE_SUB).
            endTime.setText(DateUtils.standardDay(endTime.getText().toString()));
            String beginDate = setLinkedTime(filterVo.viewHolder.selectName.getTag().toString(),
                    endTime.getText().toString(), LINKDATE_SUB);
            beginTime.setText(beginDate);
        } else if (filterVo == classTypeView) {
            String classType = filterVo.viewHolder.selectName.getTag().toString();
            if (!TextUtils.isEmpty(classType)) {
                // AMOUNT_TYPE shows both rows, replaces the detail row object, resets the level to
                // "6" and fetches details; without a project only a toast is shown.
                if ("AMOUNT_TYPE".equals(classType)) {
                    if (!TextUtils.isEmpty(queryProjectNameTv.getText())) {
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
                        // The new row object starts with no options, so until the fetch returns,
                        // confirm reports that no fund classes exist.
                        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "资金分类");
                        CommonUtils.setTextMarquee(classDetailView.viewHolder.selectName);
                        classDetailView.viewHolder.selectName.setText("");
                        classTypeDetailList.clear();
                        setAmountTypeLevelValue("6");
                        getClassTypeDetail(classType);
                    } else {
                        App.showToast("请先选择项目名称");
                    }
                } else if ("PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
                    if (!TextUtils.isEmpty(queryProjectNameTv.getText())) {
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
                        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "收款账户");
                        CommonUtils.setTextMarquee(classDetailView.viewHolder.selectName);
                        classDetailView.viewHolder.selectName.setText("");
                        classTypeDetailList.clear();
                        getClassTypeDetail(classType);
                    } else {
                        App.showToast("请先选择项目名称");
                    }

                } else {
                    // Any other code is a combined "TYPE+marker" code: both rows are hidden and
                    // the detail list becomes just the marker. Example: "AMOUNT_TYPE+VE9QMTA="
                    // gives ["VE9QMTA="].
                    String[] classTypes = classType.split("\\+");
                    contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                    classDetailView.viewHolder.selectName.setText("");
                    classTypeDetailList.clear();
                    classTypeDetailList.add(classTypes[1]);
                }
            } else {
                // A cleared type hides both rows and also clears the detail options, the detail
                // list and the level row.
                contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                for (FilterAttributeVo vo : classDetailView.getSaleVo()) {
                    vo.setChecked(false);
                }
                classDetailView.viewHolder.selectName.setText("");
                classDetailAdapter = new ProjectFilterAttrsAdapter(context);
                setClassDetailItem(classDetailAdapter, classDetailView);
                classTypeDetailList.clear();
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
            }
        } else if (filterVo == classTypeLevelView) {
            classDetailView.viewHolder.selectName.setText("");
            classTypeDetailList.clear();
            setClassDetailList(gctRes, classTypeLevelView.viewHolder.selectName.getTag().toString());
        }
    }

    /**
     * Binds the detail grid as multi-select. The arrow cutoff is 3 whatever the adapter; the rest
     * matches setFilterAttributeItem.
     */
    public void setClassDetailItem(final ProjectFilterAttrsAdapter filterAttrsAdapter,
                                   final FilterAttributeNameVo filterAttributeNameVo) {
        Log.e("authtype", "classDetail: " + filterAttributeNameVo.getSaleVo().size());
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttrsAdapter);
        if (filterAttrsAdapter == queryProjectNameAdapter) {
            filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                    filterAttributeNameVo.saleVo, 4);
        } else {
            filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                    filterAttributeNameVo.saleVo, 3);
        }

        if (filterAttributeNameVo.getSaleVo().size() <= 3) {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
        } else {
            filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
        }

        // Each click toggles one option, then rebuilds classTypeDetailList and the label from all
        // ticked options in list order.
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                classTypeDetailList.clear();
                // Example: options [a, b, c]. Ticking a and then c gives the list [a, c] and the
                // label "A,C"; ticking b as well gives "全部".
                filterAttributeNameVo.getSaleVo().get(position).setChecked(
                        !filterAttributeNameVo.getSaleVo().get(position).isChecked());
                String selectName = "";
                String selectId = "";
                for (int i = 0; i < filterAttributeNameVo.getSaleVo().size(); i++) {
                    if (filterAttributeNameVo.getSaleVo().get(i).isChecked()) {
                        if (TextUtils.isEmpty(selectName)) {
                            selectName = filterAttributeNameVo.getSaleVo().get(i).getValue();
                            selectId = filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                        } else {
                            selectName = selectName + "," + filterAttributeNameVo.getSaleVo().get(i).getValue();
                            selectId = selectId + "," + filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                        }
                        classTypeDetailList.add(filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId());
                    }
                }
                // Nothing ticked leaves the list and label empty; confirm then applies its
                // no-selection rule.
                if (TextUtils.isEmpty(selectName)) {
                    classTypeDetailList.clear();
                    filterAttributeNameVo.viewHolder.selectName.setText("");
                } else {
                    if (classTypeDetailList.size() == filterAttributeNameVo.getSaleVo().size()) {
                        filterAttributeNameVo.viewHolder.selectName.setText("全部");
                    } else {
                        filterAttributeNameVo.viewHolder.selectName.setText(selectName);
                    }
                }

                if (filterAttrsAdapter == queryProjectNameAdapter) {
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                            filterAttributeNameVo.saleVo, 4);
                } else {
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                            filterAttributeNameVo.saleVo, 3);
                }

            }
        });
        // 可以伸缩属性
        filterAttributeNameVo.viewHolder.attrTitlBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterAttributeNameVo.isNameIsChecked()) {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                }
                filterAttributeNameVo.setNameIsChecked(!filterAttributeNameVo.isNameIsChecked());
                if (filterAttrsAdapter == queryProjectNameAdapter) {
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                            filterAttributeNameVo.saleVo, 4);
                } else {
                    filterAttrsAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(),
                            filterAttributeNameVo.saleVo, 3);
                }
            }
        });
    }

    /**
     * Fetches the detail options for the current project and type; it returns without a request
     * until setValues has run.
     */
    private void getClassTypeDetail(final String classType) {
        if (isDefault) {
            return;
        }
        GetProjectNameRes.Project p;
        if (queryProjectNameTv.getTag() == null) {
            p = new GetProjectNameRes.Project();
        } else {
            p = (GetProjectNameRes.Project) queryProjectNameTv.getTag();
        }
        // The request uses the tagged project's id, which is null for a blank Project, and the
        // sub-project scope code.
        GetProjectClassTypeReq req = new GetProjectClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = classType;
        req.projectId = p.projectId;
        req.includeSub = projectIncludeSubView.viewHolder.selectName.getTag() == null ? null :
                projectIncludeSubView.viewHolder.selectName.getTag().toString();

        // The listener keeps classType from the call, so a late response fills the grid for the
        // type asked for, even if the selection has changed since.
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
                if (res.isSuccess()) {
                    // Copied into gctRes so later level changes can filter without another
                    // request.
                    gctRes.dataList.clear();
                    gctRes.dataList.addAll(res.dataList);
                    // Uses the same column and filter choice as setValues.
                    if ("AMOUNT_TYPE".equals(classType)) {
                        classDetailView.viewHolder.arrtGridListView.setNumColumns(3);
                        setClassDetailList(res, classTypeLevelView.viewHolder.selectName.getTag().toString());
                    } else if ("PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
                        classDetailView.viewHolder.arrtGridListView.setNumColumns(1);
                        setClassDetailList(res);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });

    }

    /**
     * Builds one detail option per response item, with remark as the label and id as the code, and
     * no level filter.
     */
    private void setClassDetailList(GetProjectClassTypeRes res) {
        // For an empty response the tip text depends on the statistics-type tag, and the tip
        // becomes visible.
        if (res.dataList.size() == 0) {
            if ("AMOUNT_TYPE".equals(classTypeView.viewHolder.selectName.getTag())) {
                classDetailView.viewHolder.tips.setText("暂无资金分类，请先创建");
            } else if ("PAYEE_ACCOUNT".equals(classTypeView.viewHolder.selectName.getTag())) {
                classDetailView.viewHolder.tips.setText("暂无收款账户，请先创建");
            } else if ("COST".equals(classTypeView.viewHolder.selectName.getTag())) {
                classDetailView.viewHolder.tips.setText("暂无支出合同，请先创建");
            }
            classDetailView.viewHolder.tips.setVisibility(View.VISIBLE);
        } else {
            classDetailView.viewHolder.tips.setVisibility(View.GONE);
        }
        // setSaleVo below replaces the list, and a new adapter is bound, so no earlier option or
        // tick is kept.
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> saleVos = new ArrayList<FilterAttributeVo>();
        for (GetProjectClassTypeRes.DataList data : res.dataList) {
            FilterAttributeVo vo = new FilterAttributeVo();
            vo.setValue(data.remark);
            vo.setGoodsAndValId(data.id);
            saleVos.add(vo);
        }
        classDetailView.setSaleVo(saleVos);
        Log.e("authtype", "classDetail: " + classDetailView.getSaleVo().size());
        classDetailAdapter = new ProjectFilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
    }

    /**
     * Builds AMOUNT_TYPE detail options limited to one level. Example: grade "2" keeps only items
     * with grade "2"; grade "6" keeps items with grade "6" and also any item whose end is "1".
     */
    private void setClassDetailList(GetProjectClassTypeRes res, String grade) {
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> saleVos = new ArrayList<FilterAttributeVo>();
        for (GetProjectClassTypeRes.DataList data : res.dataList) {
            if (data.grade.equals(grade)) {
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(data.remark);
                vo.setGoodsAndValId(data.id);
                saleVos.add(vo);
            } else if ("6".equals(grade) && "1".equals(data.end)) {
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(data.remark);
                vo.setGoodsAndValId(data.id);
                saleVos.add(vo);
            }
        }
        classDetailView.setSaleVo(saleVos);
        classDetailAdapter = new ProjectFilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
        // The tip is updated after binding; with no options it shows a text that depends on the
        // type.
        if (classDetailView.saleVo.size() == 0) {
            if ("AMOUNT_TYPE".equals(classTypeView.viewHolder.selectName.getTag())) {
                classDetailView.viewHolder.tips.setText("暂无资金分类，请先创建");
            } else if ("PAYEE_ACCOUNT".equals(classTypeView.viewHolder.selectName.getTag())) {
                classDetailView.viewHolder.tips.setText("暂无收款账户，请先创建");
            }
            classDetailView.viewHolder.tips.setVisibility(View.VISIBLE);
        } else {
            classDetailView.viewHolder.tips.setVisibility(View.GONE);
        }
    }

    /**
     * After setValues, ticks the detail options whose ids are in classTypeDetailList and writes
     * the label. A single marker is left alone, since it names no option.
     */
    private void setChooseClassTypeDetail() {
        if (!checkDetail(classTypeDetailList)) {
            String selectName = "";
            // Ids not found among the options are skipped; each id ticks at most one option.
            for (String classTypeId : classTypeDetailList) {
                for (FilterAttributeVo vo : classDetailView.getSaleVo()) {
                    if (classTypeId.equals(vo.goodsAndValId)) {
                        vo.isChecked = true;
                        if (TextUtils.isEmpty(selectName)) {
                            selectName = vo.value;
                        } else {
                            selectName = selectName + "," + vo.value;
                        }
                        break;
                    }

                }
            }
            setClassDetailItem(classDetailAdapter, classDetailView);
            // The label is "全部" only when the counts match and are non-zero, so an empty list with
            // no options gives an empty label.
            if (classTypeDetailList.size() == classDetailView.getSaleVo().size() && classTypeDetailList.size() > 0 &&
                    classDetailView.getSaleVo().size() > 0) {
                classDetailView.viewHolder.selectName.setText("全部");
            } else {
                classDetailView.viewHolder.selectName.setText(selectName);
            }
        }
    }

    /**
     * True only for a one-element list holding one of the two markers. Example: [QUxM] gives true;
     * [QUxM, x] and [] give false.
     */
    private boolean checkDetail(List<String> classTypeDetailList) {
        if (classTypeDetailList.size() == 1 &&
                ("QUxM".equals(classTypeDetailList.get(0)) || "VE9QMTA=".equals(classTypeDetailList.get(0)))) {
            return true;
        }
        return false;
    }

    /**
     * Checks the level option whose code equals grade, shows its label, rebinds the grid and tags
     * the code. An empty grade leaves the row unchanged.
     */
    private void setAmountTypeLevelValue(String grade) {
        if (TextUtils.isEmpty(grade)) {
            return;
        }
        for (FilterAttributeVo vo : classTypeLevelView.getSaleVo()) {
            if (grade.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeLevelView.viewHolder.selectName.setText(vo.value);
            } else {
                vo.isChecked = false;
            }
        }
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
        // The tag is set even when no option matched, and setDataback and getOftenStatistics read
        // it.
        classTypeLevelView.viewHolder.selectName.setTag(grade);
    }

    /*
     * 根据统计单位，由一端日期联动计算另一端日期
     */
    private String setLinkedTime(String type, String linkedTime, int linkedFlag) {
        // Works out the other end of the date range. The start value comes from the end field for
        // positive flags and from the begin field for negative ones, and the granularity comes
        // from the statistics-unit tag.
        String datetime = "";
        if (linkedFlag > 0) {
            datetime = endTime.getText().toString();
        } else {
            datetime = beginTime.getText().toString();
        }
        // Date.getTime and Calendar are used only to find the last day of the current year.
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Sets the date to January 1 of next year, then steps back one day to reach December 31 of
        // this year, which the DateUtils helpers receive as an upper bound.
        c.set(c.get(Calendar.YEAR) + 1, 0, 1);
        c.add(Calendar.DATE, -1);
        String todayLastDate = DateUtils.parseDate(c.getTime(), "yyyy-MM-dd");

        // Signed step counts: 11 for week, month and year, 33 for quarter and 13 for day.
        // QUARTERLY uses the month helper.
        if ("WEEK".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            datetime = DateUtils.getDifWeek(linkedTime, datetime, todayLastDate, linkedFlag * 11);
        } else if ("MONTH".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            datetime = DateUtils.getTodayLastMonth(linkedTime, datetime, todayLastDate, linkedFlag * 11);
        } else if ("QUARTERLY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            datetime = DateUtils.getTodayLastMonth(linkedTime, datetime, todayLastDate, linkedFlag * 33);
        } else if ("YEAR".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            datetime = DateUtils.getTodayLastYear(linkedTime, datetime, todayLastDate, linkedFlag * 11);
        } else if ("DAY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
            datetime = DateUtils.getDifDay(linkedTime, datetime, todayLastDate, linkedFlag * 13);
        }
        // If the unit is unset or unknown, the value read from the field is returned unchanged.
        return datetime;
    }

    /**
     * Appends the two scope options, coded "0" and "1", and marks the row as collapsed.
     */
    public FilterAttributeNameVo getProjectIncludeSubListByPie(FilterAttributeNameVo nameVo) {
        FilterAttributeVo saleVo = new FilterAttributeVo();
        saleVo.setValue("包含子级项目");
        saleVo.setGoodsAndValId("0");
        nameVo.getSaleVo().add(saleVo);

        FilterAttributeVo saleVo1 = new FilterAttributeVo();
        saleVo1.setValue("不含子级项目");
        saleVo1.setGoodsAndValId("1");
        nameVo.getSaleVo().add(saleVo1);
        nameVo.setNameIsChecked(false);

        return nameVo;
    }

    /**
     * Appends the unit options. With isDeTail the list has five options, DAY to YEAR; otherwise
     * four, starting at WEEK.
     */
    public FilterAttributeNameVo getProjectGranularityList(FilterAttributeNameVo nameVo) {

        if (isDeTail) {
            FilterAttributeVo saleVo = new FilterAttributeVo();
            saleVo.setValue("按天统计");
            saleVo.setGoodsAndValId("DAY");
            nameVo.getSaleVo().add(saleVo);
        }

        FilterAttributeVo saleVo1 = new FilterAttributeVo();
        saleVo1.setValue("按周统计");
        saleVo1.setGoodsAndValId("WEEK");
        nameVo.getSaleVo().add(saleVo1);

        FilterAttributeVo saleVo2 = new FilterAttributeVo();
        saleVo2.setValue("按月统计");
        saleVo2.setGoodsAndValId("MONTH");
        nameVo.getSaleVo().add(saleVo2);

        FilterAttributeVo saleVo3 = new FilterAttributeVo();
        saleVo3.setValue("按季统计");
        saleVo3.setGoodsAndValId("QUARTERLY");
        nameVo.getSaleVo().add(saleVo3);

        FilterAttributeVo saleVo4 = new FilterAttributeVo();
        saleVo4.setValue("按年统计");
        saleVo4.setGoodsAndValId("YEAR");
        nameVo.getSaleVo().add(saleVo4);

        nameVo.setNameIsChecked(false);
        return nameVo;
    }

    /**
     * Appends APPLY and APPROVAL, and DEPART too when hasAuthtype finds "06" in the user's
     * authtype.
     */
    public FilterAttributeNameVo getProjectProcessFromList(FilterAttributeNameVo nameVo, String authtype) {

        FilterAttributeVo saleVo = new FilterAttributeVo();
        saleVo.setValue("我申请的");
        saleVo.setGoodsAndValId("APPLY");
        nameVo.getSaleVo().add(saleVo);

        FilterAttributeVo saleVo1 = new FilterAttributeVo();
        saleVo1.setValue("我审批的");
        saleVo1.setGoodsAndValId("APPROVAL");
        nameVo.getSaleVo().add(saleVo1);

        if (CommonUtils.hasAuthtype(authtype, "06")) {
            FilterAttributeVo saleVo2 = new FilterAttributeVo();
            saleVo2.setValue("本企业");
            saleVo2.setGoodsAndValId("DEPART");
            nameVo.getSaleVo().add(saleVo2);
        }

        nameVo.setNameIsChecked(false);

        return nameVo;
    }

    /**
     * Appends four approval-status options, including ALL.
     */
    public FilterAttributeNameVo getProjectProcessStatusList(FilterAttributeNameVo nameVo) {

        FilterAttributeVo saleVo = new FilterAttributeVo();
        saleVo.setValue("已付款");
        saleVo.setGoodsAndValId("PASSED");
        nameVo.getSaleVo().add(saleVo);

        FilterAttributeVo saleVo1 = new FilterAttributeVo();
        saleVo1.setValue("拒付款");
        saleVo1.setGoodsAndValId("NOTPASSED");
        nameVo.getSaleVo().add(saleVo1);

        FilterAttributeVo saleVo2 = new FilterAttributeVo();
        saleVo2.setValue("待付款");
        saleVo2.setGoodsAndValId("UNFINISHED");
        nameVo.getSaleVo().add(saleVo2);

        FilterAttributeVo saleVo3 = new FilterAttributeVo();
        saleVo3.setValue("全部状态");
        saleVo3.setGoodsAndValId("ALL");
        nameVo.getSaleVo().add(saleVo3);

        nameVo.setNameIsChecked(false);

        return nameVo;
    }

    /**
     * Appends six type options. Codes with '+' carry a detail marker and take the combined-code
     * branch of doChangeDate; setDataback sends only the part before '+'.
     */
    public FilterAttributeNameVo getProjectClassTypeList(FilterAttributeNameVo nameVo) {
        FilterAttributeVo saleVo = new FilterAttributeVo();
        saleVo.setValue("全部资金分类");
        saleVo.setGoodsAndValId("AMOUNT_TYPE+QUxM");
        nameVo.getSaleVo().add(saleVo);

        FilterAttributeVo saleVo2 = new FilterAttributeVo();
        saleVo2.setValue("资金分类前10");
        saleVo2.setGoodsAndValId("AMOUNT_TYPE+VE9QMTA=");
        nameVo.getSaleVo().add(saleVo2);

        FilterAttributeVo saleVo3 = new FilterAttributeVo();
        saleVo3.setValue("按资金分类");
        saleVo3.setGoodsAndValId("AMOUNT_TYPE");
        nameVo.getSaleVo().add(saleVo3);

        FilterAttributeVo saleVo4 = new FilterAttributeVo();
        saleVo4.setValue("全部收款账户");
        saleVo4.setGoodsAndValId("PAYEE_ACCOUNT+QUxM");
        nameVo.getSaleVo().add(saleVo4);

        FilterAttributeVo saleVo5 = new FilterAttributeVo();
        saleVo5.setValue("收款账户前10");
        saleVo5.setGoodsAndValId("PAYEE_ACCOUNT+VE9QMTA=");
        nameVo.getSaleVo().add(saleVo5);

        FilterAttributeVo saleVo6 = new FilterAttributeVo();
        saleVo6.setValue("按收款账户");
        saleVo6.setGoodsAndValId("PAYEE_ACCOUNT");
        nameVo.getSaleVo().add(saleVo6);

        nameVo.setNameIsChecked(false);
        return nameVo;
    }

    /**
     * Level codes "1" to "6"; "6" is the last level, sent to the server as grade "0" and matched
     * by end == "1" in setClassDetailList.
     */
    public FilterAttributeNameVo getProjectClassTypeLevel(FilterAttributeNameVo nameVo) {
        FilterAttributeVo saleVo = new FilterAttributeVo();
        saleVo.setValue("一级资金分类");
        saleVo.setGoodsAndValId("1");
        nameVo.getSaleVo().add(saleVo);

        FilterAttributeVo saleVo2 = new FilterAttributeVo();
        saleVo2.setValue("二级资金分类");
        saleVo2.setGoodsAndValId("2");
        nameVo.getSaleVo().add(saleVo2);

        FilterAttributeVo saleVo3 = new FilterAttributeVo();
        saleVo3.setValue("三级资金分类");
        saleVo3.setGoodsAndValId("3");
        nameVo.getSaleVo().add(saleVo3);

        FilterAttributeVo saleVo4 = new FilterAttributeVo();
        saleVo4.setValue("四级资金分类");
        saleVo4.setGoodsAndValId("4");
        nameVo.getSaleVo().add(saleVo4);

        FilterAttributeVo saleVo5 = new FilterAttributeVo();
        saleVo5.setValue("五级资金分类");
        saleVo5.setGoodsAndValId("5");
        nameVo.getSaleVo().add(saleVo5);

        FilterAttributeVo saleVo6 = new FilterAttributeVo();
        saleVo6.setValue("末级资金分类");
        saleVo6.setGoodsAndValId("6");
        nameVo.getSaleVo().add(saleVo6);

        nameVo.setNameIsChecked(false);
        return nameVo;
    }

    /**
     * Opens a date dialog for one date field and, after a date is picked, computes the other end
     * of the range.
     */
    class FilterTimeValueListener implements OnClickListener {
        private TextView mView;
        private FilterTimeDialog mDialog;

        /**
         * Registers itself as the view's click listener, so creating it is enough.
         */
        private FilterTimeValueListener(TextView view) {
            this.mView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        /**
         * The dialog is created once per field and reused; each time it opens it is preset to the
         * field's current date.
         */
        private void showTimeDialog() {
            // Today's date only seeds the first construction; the values are replaced by the
            // field's own date below.
            String datetime = DateUtils.getToday();
            String[] ymd = datetime.split("-");
            int year = Integer.parseInt(ymd[0]);
            int month = Integer.parseInt(ymd[1]);
            int day = Integer.parseInt(ymd[2]);
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(context, year, month, day);
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                // The title comes from the tag set in initView.
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {

                    @Override
                    public void onRightButtonClick(int y, int m, int d) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, y);
                        // Calendar 的月份从0开始
                        calendar.set(Calendar.MONTH, m - 1);
                        calendar.set(Calendar.DATE, d);
                        // The chosen date is formatted as yyyy-MM-dd and passed through
                        // standardDay before it is shown.
                        String time = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                        time = DateUtils.standardDay(time);
                        mView.setText(time);
                        // A new begin date moves the end date forward (LINKDATE_ADD); a new end
                        // date moves the begin date back. Both need the statistics-unit tag to be
                        // set.
                        if (mView == beginTime) { // 设置结束日期
                            String datetime = setLinkedTime(queryGranularityView.viewHolder.selectName.getTag().toString(), time,
                                    LINKDATE_ADD);
                            endTime.setText(datetime);
                        } else if (mView == endTime) { // 设置开始日期
                            String datetime = setLinkedTime(queryGranularityView.viewHolder.selectName.getTag().toString(), time,
                                    LINKDATE_SUB);
                            beginTime.setText(datetime);
                        }
                        // The toast repeats the date just chosen.
                        App.showToast(mView.getText().toString());
                    }

                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {

                    }
                });
            }
            // The field must already hold a yyyy-MM-dd date; otherwise split or parseInt fails
            // here.
            String oldDatetime = mView.getText().toString();
            String[] oldYmd = oldDatetime.split("-");
            year = Integer.parseInt(oldYmd[0]);
            month = Integer.parseInt(oldYmd[1]);
            day = Integer.parseInt(oldYmd[2]);
            mDialog.setValue(year, month, day);
            mDialog.show();
        }

    }

    /**
     * Click listener that dismisses the popup.
     */
    public class CancelOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }

    /**
     * Receives the results of the popup.
     */
    public interface Callback {
        /**
         * Called with the newly built request and gctRes; gctRes is the popup's own object and
         * later detail fetches overwrite its contents.
         */
        void onSureButtonClick(GetProjectCountDataReq req, GetProjectClassTypeRes res);

        /**
         * The shown code calls this with true after every successful favourite change.
         */
        void onCollectioneButtonClick(boolean isChecked);
    }

    /**
     * One selectable option: value is the label shown, goodsAndValId the code sent to the server,
     * and isChecked whether it is selected.
     */
    public static class FilterAttributeVo {

        private String goods;
        private String value;
        /**
         * Unique within a row in practice; every match loop compares this code with request fields
         * or tags.
         */
        private String goodsAndValId;
        private boolean isChecked;// 是否选中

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
     * 筛选项属性 goods 属性名称
     */
    public class FilterAttributeNameVo {

        /**
         * One filter row: its option list, its expanded flag and the ViewHolder over its views.
         */
        private String name;
        private String nameId;
        private String saleAttr;
        /**
         * setSaleVo replaces this reference, so a list obtained earlier from getSaleVo stops being
         * the row's list.
         */
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        /**
         * The row's expanded state: the title bar flips it and the adapter receives it.
         */
        private boolean nameIsChecked;// 属性是否选中
        /**
         * Created in the constructor over the row's views.
         */
        private ViewHolder viewHolder;

        public FilterAttributeNameVo(View view) {
            this.viewHolder = new ViewHolder(view);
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

}
