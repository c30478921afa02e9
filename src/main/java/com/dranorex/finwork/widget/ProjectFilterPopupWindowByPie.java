/*
 * A slide-in filter panel for project statistics. The user picks a project, a cost type, a request
 * source, an approval status, a statistic type and a date range, and, depending on the statistic
 * type, a fund-category level, detail items or a time unit. Each filter row is a
 * FilterAttributeNameVo whose saleVo options are drawn through an adapter into a grid. The chosen
 * option's label is kept as the row's selectName text and its id as the selectName tag, and the
 * confirm and collect paths read those tags back. doChangeDate links the rows: a statistic-type
 * choice shows or hides the dependent rows, moves the dates and may fetch detail options. The host
 * builds the panel, then calls setDefaultDate and setValues (or setProjectName) before showing it;
 * isDefault holds back network fetches until setValues has finished.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * 通用弹窗，筛选框
 */
public class ProjectFilterPopupWindowByPie extends PopupWindow implements PopupWindow.OnDismissListener, View.OnKeyListener, View.OnClickListener {
    /**
     * HTML suffix that initItemView adds to required labels; Html.fromHtml turns it into a red
     * asterisk before the colon.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * mWidth stays 0 until
     * calWidthAndHeight sets it.
     */
    private int mWidth, mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    /**
     * Layout handed in by the caller. It becomes the popup's content and is the root of every
     * findViewById lookup, so it must contain every id that initView and doChangeDate look up.
     */
    private View contentView;
    private Context context;
    /**
     * Receives the built request on confirm and a notice after a collect or uncollect. While it is
     * null the confirm button does nothing at all, validation included.
     */
    private Callback mCallback;
    /**
     * Used to open dialogs, to change the window's dimming, and as the lifecycle argument
     * (getDestoryModel) for both network calls.
     */
    private BaseActivity mActivity;
    /**
     * One adapter per filter row. setFilterAttributeItem compares against queryProjectNameAdapter
     * to choose a collapsed size of 4 instead of 3. classTypeLevelAdapter and
     * classTypeDetailAdapter are replaced with new instances whenever their rows are reset or
     * their option lists rebuilt.
     */
    private ProjectFilterAttrsAdapterByPie queryProjectNameAdapter, projectIncludeSubAdapter, queryGranularityAdapter,
            processFromAdapter, processStatusAdapter, classTypeAdapter, classTypeLevelAdapter, classTypeDetailAdapter;
    /**
     * This panel is shifted right by mWidth so it sits outside the popup. Animating translationX
     * to 0 slides it in, and animating back to mWidth hides it again.
     */
    private View mProjectListMainLy;//项目选择列表
    private ListView mProjectListLv;//项目列表
    /**
     * Created on first use by showDoAddProcessDialog and reused afterwards.
     */
    private PromptDialog mPromptDialog;
    private FilterAttributeNameVo projectIncludeSubView, queryGranularityView, processFromView, processStatusView,
            classTypeView, classTypeLevelView, classTypeDetailView;
    /**
     * Name typed into OftenStatisticsDialog. Once it is non-empty, getOftenStatistics uses it as
     * the saved description instead of building one from the row labels. It is never cleared, so
     * later saves reuse it.
     */
    private String oftenStatisticsName;

    /**
     * Shows the chosen project's name, and its tag holds the GetProjectNameRes.Project object. The
     * confirm, collect and fetch paths read the project id from that tag.
     */
    private TextView queryProjectNameTv;

    private ViewHolderForCollection collectionView;
    /**
     * Naming dialog for a new collection. It is built once on the first collect tap, and its
     * listener is attached only then.
     */
    private OftenStatisticsDialog dialog;

    private TextView beginTime, endTime;//开始时间，结束时间
    private TextView filterReset, filterSure;

    /**
     * Detail ids sent as classTypeDetailList. For the preset statistic types it holds a single
     * marker string instead. doClassTypeDetail rebuilds it on each tap, and setDataback passes
     * this same list object into the request rather than a copy.
     */
    private List<String> classTypeDetailList = new ArrayList<>();
    /**
     * Cache of the last detail-option response. setValues and a successful getClassTypeDetail
     * overwrite it, and a level change rebuilds the detail grid from it without going to the
     * network.
     */
    private GetProjectClassTypeRes mRes = new GetProjectClassTypeRes();
    //下面是为点击重置而默认赋值的变量，对应的成员变量
    private GetProjectNameRes projectNameRes;
    /**
     * Defaults stored by setDefaultDate and replayed by resetAll. mBeginTime and mEndTime are
     * passed on too, but resetValues' later doChangeDate may overwrite those dates.
     */
    private String mProjectId, mIncludeSub, mProcessStatus, mProcessFrom, mBeginTime, mEndTime;
    private String mClassType, mClassDetail;
    /**
     * True until setValues has run. While it is true, getClassTypeDetail returns at once, so the
     * doChangeDate calls made while the values are being restored take their detail options from
     * the caller's response instead of the network.
     */
    private boolean isDefault = true;
    /**
     * First and last day of the current year as yyyy-MM-dd, computed once when the panel is
     * created.
     */
    private String startTimeStr = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    private String endTimeStr = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    /**
     * Starts false, so the first doChangeDate call for the statistic-type row with a non-empty tag
     * keeps the dates already shown and only sets this flag. Every later call resets the dates for
     * the chosen type.
     */
    private boolean isFirst = false;


    /**
     * initView must run before initData: it creates the row objects that initData fills with
     * options and binds to adapters.
     */
    public ProjectFilterPopupWindowByPie(BaseActivity activity, View view) {
        mActivity = activity;
        contentView = view;
        initView(activity);
        initData();
    }

    /**
     * Looks up the widgets, creates the rows and adapters, sizes and configures the popup, and
     * wires the click and key listeners.
     */
    private void initView(Context context) {
        this.context = context;

        beginTime = (TextView) contentView.findViewById(R.id.begin_time);
        endTime = (TextView) contentView.findViewById(R.id.end_time);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
        // Project row: a required label with a red asterisk. The returned TextView carries both
        // the project name and the Project tag.
        queryProjectNameTv = (TextView) initItemView(R.id.project_name, "项目名称", true);
        mProjectListMainLy = contentView.findViewById(R.id.project_list_main);
        mProjectListLv = (ListView) contentView.findViewById(R.id.project_lv);
        // A tap on the project row goes to onClick, which slides the project list panel in.
        contentView.findViewById(R.id.project_name).setOnClickListener(this);


        // Each call wraps an included row layout in a FilterAttributeNameVo, sets its title and
        // uses the down-arrow image as its collapsed marker.
        projectIncludeSubView = initRowView(contentView, R.id.project_include_sub, R.mipmap.sort_common_down, "费用类型");
        queryGranularityView = initRowView(contentView, R.id.query_granularity, R.mipmap.sort_common_down, "统计单位");
        processFromView = initRowView(contentView, R.id.process_from, R.mipmap.sort_common_down, "费用统计");
        processStatusView = initRowView(contentView, R.id.process_status, R.mipmap.sort_common_down, "审批进程");
        classTypeView = initRowView(contentView, R.id.class_type, R.mipmap.sort_common_down, "统计类型");
        classTypeLevelView = initRowView(contentView, R.id.class_type_level, R.mipmap.sort_common_down, "资金分类层级");
        classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, "按资金分类");
        // Favourites row. A tap on its inner item_collection view reaches onClick, which validates
        // and then saves or cancels the collection.
        collectionView = initCollectView(contentView, R.id.collection_item, "常用统计");

        queryProjectNameAdapter = new ProjectFilterAttrsAdapterByPie(context);
        projectIncludeSubAdapter = new ProjectFilterAttrsAdapterByPie(context);
        queryGranularityAdapter = new ProjectFilterAttrsAdapterByPie(context);
        processFromAdapter = new ProjectFilterAttrsAdapterByPie(context);
        processStatusAdapter = new ProjectFilterAttrsAdapterByPie(context);
        classTypeAdapter = new ProjectFilterAttrsAdapterByPie(context);
        classTypeLevelAdapter = new ProjectFilterAttrsAdapterByPie(context);
        classTypeDetailAdapter = new ProjectFilterAttrsAdapterByPie(context);

        //配置表格显示条数
        projectIncludeSubView.viewHolder.arrtGridListView.setNumColumns(2);

        //开始时间，结束时间，添加点击事件
        beginTime.setTag("起始时间");
        // Each time field's tag is its display title; FilterTimeValueListener later uses it as the
        // date dialog's title.
        endTime.setTag("结束时间");
        // The listener attaches itself to the field in its constructor, so no reference to it
        // needs to be kept.
        new FilterTimeValueListener(beginTime);
        new FilterTimeValueListener(endTime);

        //重置，完成处理器
        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);
        // The width must be known before setWidth and setTranslationX. Without it mWidth stays 0
        // and the project list would not be pushed off-screen.
        calWidthAndHeight(context);
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // Starts the project list one full popup width to the right, i.e. hidden until the project
        // row is tapped.
        mProjectListMainLy.setTranslationX(mWidth);
        // Transparent background, colour value 0.
        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable so the content view gets key events. Back is then handled in onKey, and taps
        // outside are not dispatched outside the popup.
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        // onDismiss undoes any dimming of the host window when the popup closes.
        setOnDismissListener(this);
        //监听返回按钮
        contentView.setOnKeyListener(this);
    }

    /**
     * Sets the row's title and returns its value view. Example: label 项目名称 with required true
     * gives the title 项目名称 followed by a red asterisk and a colon. The value view is tv_value if
     * the container has one, otherwise btn_toggle.
     */
    private View initItemView(int viewId, CharSequence label, boolean required) {
        View container = contentView.findViewById(viewId);
        TextView textView = (TextView) container.findViewById(R.id.tv_title);
        CharSequence name = required ? Html.fromHtml(label + ASTERISK_COLOR + ":") : label + ":";
        textView.setText(name);
        // Rows whose layout has no tv_value fall back to a btn_toggle view.
        int valueId = container.findViewById(R.id.tv_value) == null ? R.id.btn_toggle : R.id.tv_value;
        return container.findViewById(valueId);
    }

    //所有下拉配置和点击事件
    private void initData() {
        //默认赋值
        getProjectIncludeSubListByPie(projectIncludeSubView);
        // The fixed option lists are filled before any row is bound, because
        // setFilterAttributeItem sizes the grid and arrow from saleVo. The detail row gets no
        // fixed options here; its options arrive from the server later.
        getProjectGranularityListByPie(queryGranularityView);
        // The request-source row gets its third option only when the signed-in user's authtype has
        // code 06.
        getProjectProcessFromListByPie(processFromView, App.getInstance().mSession.userPO.authtype);
        getProjectProcessStatusListByPie(processStatusView);
        getProjectClassTypeListByPie(classTypeView);
        getProjectClassTypeLevelByPie(classTypeLevelView);

        setFilterAttributeItem(projectIncludeSubAdapter, projectIncludeSubView);
        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        setFilterAttributeItem(processFromAdapter, processFromView);
        setFilterAttributeItem(processStatusAdapter, processStatusView);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
        // With no detail chosen, the detail row's value shows the hint 全部.
        classTypeDetailView.viewHolder.selectName.setHint("全部");
    }

    /**
     * Builds a row wrapper for an included layout: a new FilterAttributeNameVo with an empty
     * option list, plus the given title and arrow image.
     */
    private FilterAttributeNameVo initRowView(View rootView, int includeId, int imgRid, String name) {
        View containerView = rootView.findViewById(includeId);
        FilterAttributeNameVo nameVo = new FilterAttributeNameVo(containerView);
        nameVo.viewHolder.attrName.setText(name);
        nameVo.viewHolder.attrImg.setImageResource(imgRid);
        return nameVo;
    }

    /**
     * Builds the favourites row holder, sets its title and routes clicks on its inner item to this
     * class's onClick.
     */
    private ViewHolderForCollection initCollectView(View rootView, int includeId, String name) {
        View containerView = rootView.findViewById(includeId);
        ViewHolderForCollection mViewHolder = new ViewHolderForCollection(containerView);
        mViewHolder.collectTitle.setText(name);
        mViewHolder.collectLinear.setOnClickListener(this);
        return mViewHolder;
    }

    //返回筛选框
    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        // Public Back handler for a host that forwards key events. It also replaces the stored
        // context. A Back key-down closes the popup, and it returns true for every key, so the
        // host treats each event as consumed.
        this.context = context;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * 弹出或关闭筛选框
     */
    public void showFilterPopup(View view) {
        // Toggles the popup: if it is hidden it drops down below the anchor view, otherwise it
        // closes.
        if (!isShowing()) {
            showAsDropDown(view);
        } else {
            dismiss();
        }
    }

    /**
     * One handler for reset, confirm, favourites and the project row, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重置
            case R.id.filter_reset:
                resetAll();
                break;
            // 确定
            case R.id.filter_sure:
                // Confirm checks, in order: project name text, then the tags of cost type, request
                // source, approval status and statistic type. The first one that is empty shows
                // its toast and stops; only a full pass builds the request and closes.
                if (mCallback != null) {
                    //以下类型不为空判断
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
                    if (TextUtils.isEmpty((CharSequence) classTypeView.viewHolder.selectName.getTag())) {
                        App.showToast("请选择统计类型");
                        return;
                    }
                    // The statistic-unit check is reached when the unit row is visible or
                    // classTypeDetailList already has entries. Otherwise, with an empty list,
                    // confirming is blocked only when the detail grid has no options at all, and
                    // the toast shows that grid's tip text.
                    if (classTypeDetailList.size() == 0
                            && contentView.findViewById(R.id.query_granularity).getVisibility() != View.VISIBLE) {
                        if (classTypeDetailView.saleVo.size() == 0) {
                            App.showToast(classTypeDetailView.viewHolder.tips.getText().toString() + "请更换所选统计类型");
                            return;
                        } else {
                            //未选择按类型，添加全部
                            String classType = (String) classTypeView.getViewHolder().selectName.getTag();
                            if ("AMOUNT_TYPE".equals(classType) || "PAYEE_ACCOUNT".equals(classType)
                                    || "COST".equals(classType)) {
                                classTypeDetailList.add("QUxM");//等同全部选择
                            }
                        }
                    } else {
                        // The time unit is required only while its row is shown, which happens
                        // only for the time-unit statistic type.
                        if (TextUtils.isEmpty((CharSequence) queryGranularityView.viewHolder.selectName.getTag()) &&
                                contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
                            App.showToast("请选择统计单位");
                            return;
                        }
                    }

                    // The request is built before dismiss because setDataback reads the row tags
                    // and date fields.
                    setDataback();
                    dismiss();

                }
                break;
            //开始收藏
            case R.id.item_collection:
                //以下类型不为空判断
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
                if (TextUtils.isEmpty((CharSequence) classTypeView.viewHolder.selectName.getTag())) {
                    App.showToast("请选择统计类型");
                    return;
                }

                if (classTypeDetailList.size() == 0
                        && contentView.findViewById(R.id.query_granularity).getVisibility() != View.VISIBLE) {
                    // Collect repeats confirm's checks with two changes. An empty detail grid does
                    // not block when the filter is already collected, so a cancel is still
                    // possible. The all-marker is added only when the grid actually has options.
                    if (classTypeDetailView.saleVo.size() == 0 && !collectionView.collectTv.isChecked()) {
                        App.showToast(classTypeDetailView.viewHolder.tips.getText().toString() + "请更换所选统计类型");
                        return;
                    } else {
                        //未选择按类型，添加全部
                        String classType = (String) classTypeView.getViewHolder().selectName.getTag();
                        if (("AMOUNT_TYPE".equals(classType) || "PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType))
                                &&
                                classTypeDetailView.saleVo.size() > 0) {
                            classTypeDetailList.add("QUxM");//等同全部选择
                        }
                    }
                } else {
                    if (TextUtils.isEmpty((CharSequence) queryGranularityView.viewHolder.selectName.getTag()) &&
                            contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
                        App.showToast("请选择统计单位");
                        return;
                    }
                }
                // Not yet collected: ask for a name, then send. Already collected: ask for
                // confirmation, and send only if the user confirms. Both paths send through
                // setOftenStatistics, which turns the favourite flag over.
                if (!collectionView.collectTv.isChecked()) {
                    if (dialog == null) {
                        dialog = new OftenStatisticsDialog(mActivity);
                        // The listener's own dismiss hook does nothing. The name hook stores the
                        // entered name and sends the save request at once.
                        dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void getOftenStatisticsName(String oftenStatisticsName) {
                                ProjectFilterPopupWindowByPie.this.oftenStatisticsName = oftenStatisticsName;
                                setOftenStatistics();
                            }

                        });
                    }

                    dialog.show();
                } else {
                    // The prompt's right button calls setOftenStatistics. The current state is
                    // collected, so getOftenStatistics sends statisticsOnOff 0.
                    showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
                }

                break;
            //项目名称入口
            case R.id.project_name:
                // Slides the project list over the filters in 500 ms; the list adapter's callbacks
                // slide it back out.
                mProjectListMainLy.animate().translationX(0).setDuration(500).start();

                break;
        }
    }

    // 弹出确认取消收藏的对话框
    private void showDoAddProcessDialog(String content) {
        // The prompt is reused, but its title, buttons and callback are set again on every call.
        // Only the right button does anything: it sends the collection change.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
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
     * Stores the defaults that resetAll replays. resetValues iterates projectNameRes.projects and
     * calls equals on includeSub, processFrom, processStatus and classType, so these must be set
     * and non-null before the user can press reset.
     */
    public void setDefaultDate(GetProjectCountDataReq req, String classDetail, GetProjectNameRes projectNameRes) {
        this.mProjectId = req.projectId;
        this.mProcessFrom = req.requestSource;
        this.mProcessStatus = req.procStatus;
        this.mBeginTime = req.startDate;
        this.mEndTime = req.endDate;
        this.mClassType = req.classType;
        this.mIncludeSub = req.includeSub;
        this.mClassDetail = classDetail;
        this.projectNameRes = projectNameRes;
    }


    /**
     * Fills every row from a saved request. Several fields are read with equals, so requestSource,
     * procStatus, classType and granularity must be non-null. Order matters: the option flags and
     * tags are set first, then doChangeDate fixes which rows are visible, and only then are the
     * level and the detail ticks restored. isDefault is cleared at the very end.
     */
    public void setValues(GetProjectCountDataReq req, String classDetail,
                          final GetProjectClassTypeRes detailRes, GetProjectNameRes projectNameRes,
                          String statisticsOnOff, boolean isFromCommonStatisticsActivity) {
        // The caller's detail response is copied into the cache so that a later level change can
        // rebuild the grid without a request.
        mRes.dataList.clear();
        mRes.dataList.addAll(detailRes.dataList);

        // The server's level 0 is shown as option 6, the last level; setDataback maps 6 back to 0.
        // Detail ids are dropped here unless the request came from a saved favourite.
        if ("0".equals(req.grade)) {
            req.grade = "6";
            //收藏过来的不清空
            if (!isFromCommonStatisticsActivity)
                req.classTypeDetailList.clear();
        }

        // Project lookup: the entry whose id matches, otherwise the first project, otherwise an
        // empty Project, so the tag is never null here.
        GetProjectNameRes.Project selectProject = null;
        for (GetProjectNameRes.Project project : projectNameRes.projects) {
            if (TextUtils.equals(project.projectId, req.projectId)) {
                selectProject = project;
                break;
            }
        }
        if (selectProject == null) {
            if (projectNameRes.projects.size() > 0) {
                selectProject = projectNameRes.projects.get(0);
            } else {
                selectProject = new GetProjectNameRes.Project();
            }
        }

        queryProjectNameTv.setText(selectProject.projectName);
        queryProjectNameTv.setTag(selectProject);

        // The list adapter gets the current project id. Picking a different project updates the
        // name and tag and reruns doChangeDate for the statistic type, so detail options are
        // fetched again for the new project.
        ProjectListAdpter lvAdapter = new ProjectListAdpter(projectNameRes.projects, req.projectId);
        mProjectListLv.setAdapter(lvAdapter);
        lvAdapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
            @Override
            public void selectNoSameData(GetProjectNameRes.Project project) {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                queryProjectNameTv.setText(project.projectName);
                queryProjectNameTv.setTag(project);
                //查询所有项目，根据选中项目已定的默认查询条件，查询相关内容
                doChangeDate(classTypeView);
            }

            @Override
            public void selectSame() {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
            }

            @Override
            public void expand(final int pos, final int num) {
                // After an item expands, once 500 ms have passed, the list scrolls to pos + num if
                // the row after the item is not yet visible. Example: pos 8 with 3 children and
                // last visible position 8 selects position 11.
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < pos + 1) {
                            mProjectListLv.setSelection(pos + num);
                        }
                    }
                }, 500);
            }
        });

        // Cost type is matched with TextUtils.equals, so a null includeSub unchecks both options
        // instead of throwing.
        for (FilterAttributeVo vo : projectIncludeSubView.getSaleVo()) {
            if (TextUtils.equals(req.includeSub, vo.goodsAndValId)) {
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

        // Turns a plain type back into a composite option id when the request carries only a
        // marker and no level. Example: AMOUNT_TYPE with classDetail set to the all-marker becomes
        // AMOUNT_TYPE+marker and matches that preset option. COST and PAYEE_ACCOUNT are never
        // combined this way.
        String classType = req.classType;
        if (TextUtils.isEmpty(req.grade) && checkDetail(req.classTypeDetailList) && !"COST".equals(classType)
                && !"PAYEE_ACCOUNT".equals(classType)) {
            classType += "+" + classDetail;
        }
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            if (classType.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeView.viewHolder.selectName.setText(vo.value);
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


        //时间选择回显
        beginTime.setText(req.startDate);
        endTime.setText(req.endDate);

        //选中组件回显
        setFilterAttributeItem(projectIncludeSubAdapter, projectIncludeSubView);
        // The tag is written after binding, and it is what confirm checks and setDataback sends.
        projectIncludeSubView.viewHolder.selectName.setTag(req.includeSub);

        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(req.requestSource);

        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(req.procStatus);

        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classType);


        setFilterAttributeItem(queryGranularityAdapter, queryGranularityView);
        queryGranularityView.viewHolder.selectName.setTag(req.granularity);

        // Sets row visibility for the restored type. isDefault is still true, so
        // getClassTypeDetail returns at once. On the very first call isFirst is false, so the
        // dates set just above are kept.
        doChangeDate(classTypeView);
        // Runs after doChangeDate, which set level 6 for AMOUNT_TYPE, so the request's own level
        // wins. An empty grade leaves level 6 in place.
        setAmountTypeLevelValue(req.grade);

        // The detail grid is filled from the caller's response: 3 columns for fund categories
        // filtered by the level, 1 column for payee accounts or costs.
        if ("AMOUNT_TYPE".equals(classType)) {
            classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(3);
            setClassDetailList(detailRes, req.grade);
        }
        //若选中按收付公司，不再请求网络，直接从缓存取值
        else if ("PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
            classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(1);
            setClassDetailList(detailRes);
        }

        // A marker list is copied as it is. Otherwise only ids that exist among the current detail
        // options are kept. Example: request ids a, b, x with options a, b gives a, b.
        classTypeDetailList.clear();
        if (checkDetail(req.classTypeDetailList)) {
            classTypeDetailList.addAll(req.classTypeDetailList);
        } else {
            for (String id : req.classTypeDetailList) {
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    if (id.equals(vo.goodsAndValId)) {
                        classTypeDetailList.add(id);
                    }
                }
            }
        }
        setChooseClassTypeDetail();

        //收藏
        if ("1".equals(statisticsOnOff)) {
            // Statistics flag 1 means this filter is already a favourite; any other value,
            // including null, means it is not.
            collectionView.collectTv.setChecked(true);
        } else {
            collectionView.collectTv.setChecked(false);
        }
        // Sets the favourite icon and text to match the box. After this line isDefault becomes
        // false, so later doChangeDate calls may fetch detail options.
        setCollectionState(collectionView.collectTv.isChecked());

        //设置首次查询false
        isDefault = false;
    }

    /**
     * 只设置项目名称
     *
     * @param req             查询条件
     * @param projectNameRes  项目名称列表
     */
    public void setProjectName(GetProjectCountDataReq req, GetProjectNameRes projectNameRes) {
        // Clears the click and expand flags on every project before the list adapter is rebuilt,
        // so it starts with nothing expanded.
        for (GetProjectNameRes.Project project : projectNameRes.projects) {
            project.isClick = false;
            project.isExpand = false;
        }
        GetProjectNameRes.Project selectProject = null;
        for (GetProjectNameRes.Project project : projectNameRes.projects) {
            if (TextUtils.equals(project.projectId, req.projectId)) {
                selectProject = project;
                break;
            }
        }
        // Same fallback as setValues: a matching project, otherwise the first one, otherwise an
        // empty Project.
        if (selectProject == null) {
            if (projectNameRes.projects.size() > 0) {
                selectProject = projectNameRes.projects.get(0);
            } else {
                selectProject = new GetProjectNameRes.Project();
            }
        }

        queryProjectNameTv.setText(selectProject.projectName);
        queryProjectNameTv.setTag(selectProject);

        ProjectListAdpter lvadapter = new ProjectListAdpter(projectNameRes.projects, req.projectId);
        mProjectListLv.setAdapter(lvadapter);
        lvadapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
            @Override
            public void selectNoSameData(GetProjectNameRes.Project project) {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                queryProjectNameTv.setText(project.projectName);
                queryProjectNameTv.setTag(project);
                //查询所有项目，根据选中项目已定的默认查询条件，查询相关内容
                doChangeDate(classTypeView);
            }

            @Override
            public void selectSame() {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
            }

            @Override
            //展开
            public void expand(final int pos, final int num) {
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < pos + 1) {
                            mProjectListLv.setSelection(pos + num);
                        }
                    }
                }, 500);
            }
        });

        // Reruns the statistic-type step for the newly shown project. It reads that row's tag with
        // toString, so the tag must already be set, by setValues or by a tap.
        doChangeDate(classTypeView);

    }

    // 按查询条件回显资金分类层级
    public void setAmTypeUpGrade(GetProjectCountDataReq countDataReq) {
        // Shows the level held in a request. A server grade of 0 becomes option 6, and grade must
        // be non-null.
        String grade = countDataReq.grade;
        if (countDataReq.grade.equals("0"))
            grade = "6";

        for (FilterAttributeVo vo : classTypeLevelView.saleVo) {
            if (vo.getGoodsAndValId().equals(grade)) {
                vo.isChecked = true;
                classTypeLevelView.viewHolder.selectName.setText(vo.value);
                classTypeLevelView.viewHolder.selectName.setTag(vo.goodsAndValId);
            } else {
                vo.isChecked = false;
            }

        }
        // After the level is marked, the detail ids are cleared and the grid is rebuilt from the
        // cached response at the new level, with no network call.
        classTypeLevelAdapter.notifyDataSetChanged();
        classTypeDetailList.clear();
        doChangeDate(classTypeLevelView);
    }


    /**
     * A Back key-down closes the popup. It returns true for every key, so the content view
     * consumes all key events it receives.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onDismiss() {
        // Sets the host window back to full opacity and removes the dim flag, undoing any dimming
        // set through setBackgroundAlpha.
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1f);
        }
    }

    /**
     * Must be set before confirm can work; onClick skips the whole confirm branch while it is
     * null.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    //重置
    private void resetAll() {
        // Empties the text and tag of each main row and unchecks its options. The rows are
        // refilled from the stored defaults at the end.
        clearedOutChoose(projectIncludeSubAdapter, projectIncludeSubView);
        clearedOutChoose(classTypeAdapter, classTypeView);
        clearedOutChoose(queryGranularityAdapter, queryGranularityView);
        clearedOutChoose(processFromAdapter, processFromView);
        clearedOutChoose(processStatusAdapter, processStatusView);

        if (contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE)
            clearedOutChoose(queryGranularityAdapter, queryGranularityView);
        // The level and detail rows get new adapters before they are cleared, but only while those
        // rows are shown.
        if (contentView.findViewById(R.id.class_type_level).getVisibility() == View.VISIBLE) {
            classTypeLevelAdapter = new ProjectFilterAttrsAdapterByPie(context);
            clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
        }
        if (contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
            classTypeDetailAdapter = new ProjectFilterAttrsAdapterByPie(context);
            clearedOutChoose(classTypeDetailAdapter, classTypeDetailView);
        }
        classTypeDetailList.clear();

        // standardDay is given today's date. resetValues writes mEndTime into the same field right
        // after.
        endTime.setText(DateUtils.standardDay(DateUtils.getToday()));

        //初始状态下，按资金分类进行回显
        mClassType = "AMOUNT_TYPE";

        // Reset always goes back to the plain fund-category type, whatever type was stored by
        // setDefaultDate.
        resetValues(mProjectId, mIncludeSub, mProcessFrom, mProcessStatus, mBeginTime, mEndTime,
                "AMOUNT_TYPE", mClassDetail, mRes);
    }

    /**
     * @param projectId     项目id
     * @param processFrom   费用统计
     * @param processStatus 审批进程
     * @param beginTime     起始时间
     * @param endTime       结束时间
     * @param classType     统计类型
     */
    private void resetValues(String projectId, String includeSub, String processFrom, String processStatus,
                             String beginTime, String endTime, String classType, String classDetail,
                             GetProjectClassTypeRes detailRes) {

        // Replays the stored defaults onto rows that clearedOutChoose has just unchecked. The
        // loops below only check the matching options and never uncheck others. The final
        // doChangeDate opens the level and detail rows for AMOUNT_TYPE and fetches their options.
        GetProjectNameRes.Project selectProject = null;
        for (GetProjectNameRes.Project project : projectNameRes.projects) {
            if (TextUtils.equals(project.projectId, projectId)) {
                selectProject = project;
                break;
            }
        }
        if (selectProject == null) {
            if (projectNameRes.projects.size() > 0) {
                selectProject = projectNameRes.projects.get(0);
            } else {
                selectProject = new GetProjectNameRes.Project();
            }
        }

        queryProjectNameTv.setText(selectProject.projectName);
        queryProjectNameTv.setTag(selectProject);
        ProjectListAdpter lvadapter = new ProjectListAdpter(projectNameRes.projects, projectId);
        mProjectListLv.setAdapter(lvadapter);
        lvadapter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
            @Override
            public void selectNoSameData(GetProjectNameRes.Project project) {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                queryProjectNameTv.setText(project.projectName);
                queryProjectNameTv.setTag(project);
                //查询所有项目，根据选中项目已定的默认查询条件，查询相关内容
                doChangeDate(classTypeView);
            }

            @Override
            public void selectSame() {
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
            }

            @Override
            //展开
            public void expand(final int pos, final int num) {
                mProjectListLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProjectListLv.getLastVisiblePosition() < pos + 1) {
                            mProjectListLv.setSelection(pos + num);
                        }
                    }
                }, 500);
            }
        });


        // Matched with equals on the stored value, so includeSub, processFrom, processStatus and
        // classType must be non-null.
        for (FilterAttributeVo vo : projectIncludeSubView.getSaleVo()) {
            if (includeSub.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                projectIncludeSubView.viewHolder.selectName.setText(vo.value);
            }
        }

        for (FilterAttributeVo vo : processFromView.getSaleVo()) {
            if (processFrom.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processFromView.viewHolder.selectName.setText(vo.value);
            }
        }
        for (FilterAttributeVo vo : processStatusView.getSaleVo()) {
            if (processStatus.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                processStatusView.viewHolder.selectName.setText(vo.value);
            }
        }
        //默认至按资金分类
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            if (classType.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeView.viewHolder.selectName.setText(vo.value);
            }
        }
        //先隐藏统计单位
        contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
        // The time-unit row is hidden. doChangeDate then decides visibility again from the reset
        // type.
        contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);


        // These dates hold only until the doChangeDate below. With isFirst already true and a type
        // other than the time unit, it replaces them with the current year's first and last day.
        this.beginTime.setText(beginTime);
        this.endTime.setText(endTime);

        setFilterAttributeItem(projectIncludeSubAdapter, projectIncludeSubView);
        projectIncludeSubView.viewHolder.selectName.setTag(includeSub);

        setFilterAttributeItem(processFromAdapter, processFromView);
        processFromView.viewHolder.selectName.setTag(processFrom);

        setFilterAttributeItem(processStatusAdapter, processStatusView);
        processStatusView.viewHolder.selectName.setTag(processStatus);
        setFilterAttributeItem(classTypeAdapter, classTypeView);
        classTypeView.viewHolder.selectName.setTag(classType);
        doChangeDate(classTypeView);
    }


    /**
     * Builds the query from what is on screen and hands it to the callback. Each row tag, except
     * the time unit's when the type is GRANULARITY, is read with toString, so each must be
     * non-null; validation in onClick has already rejected empty ones.
     */
    public void setDataback() {
        GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();

        GetProjectNameRes.Project project;
        // With no project tag, an empty Project supplies null name and id.
        if (queryProjectNameTv.getTag() == null) {
            project = new GetProjectNameRes.Project();
        } else {
            project = (GetProjectNameRes.Project) queryProjectNameTv.getTag();
        }
        countDataReq.projectName = project.projectName;
        countDataReq.projectId = project.projectId;
        countDataReq.includeSub = projectIncludeSubView.viewHolder.selectName.getTag().toString();
        countDataReq.cellphone = App.getInstance().mSession.userId;

        countDataReq.classType = classTypeView.viewHolder.selectName.getTag().toString();
        // A composite tag keeps only its type. Example: PAYEE_ACCOUNT+marker becomes
        // PAYEE_ACCOUNT.
        if (countDataReq.classType.contains("+")) {
            countDataReq.classType = countDataReq.classType.split("\\+")[0];
        }

        // Any type other than the time unit is queried monthly and carries the detail ids. For
        // GRANULARITY the chosen unit is sent, and the detail list keeps whatever value the new
        // request object starts with.
        if (!"GRANULARITY".equals(classTypeView.viewHolder.selectName.getTag().toString())) {
            countDataReq.granularity = "MONTH";
            countDataReq.classTypeDetailList = this.classTypeDetailList;
        } else {
            countDataReq.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
        }
        // Level is sent only while its row is shown, with option 6 turned back into the server's
        // 0. Example: option 3 is sent as 3, option 6 as 0.
        if (contentView.findViewById(R.id.class_type_level).getVisibility() == View.GONE) {
            countDataReq.grade = null;
        } else {
            countDataReq.grade = classTypeLevelView.getViewHolder().selectName.getTag().toString();
            if ("6".equals(countDataReq.grade)) {
                countDataReq.grade = "0";
            }
        }

        countDataReq.requestSource = processFromView.viewHolder.selectName.getTag().toString();
        countDataReq.procStatus = processStatusView.viewHolder.selectName.getTag().toString();

        countDataReq.startDate = beginTime.getText().toString();
        countDataReq.endDate = endTime.getText().toString();

        // The callback is not null-checked here; the only caller in this code, onClick, has
        // already checked it.
        mCallback.onSureButtonClick(countDataReq);
    }


    // 收藏或取消收藏
    private void setCollectionState(boolean isCheck) {
        // The box state decides both the icon and the label: 已收藏 when collected, 收藏 otherwise.
        if (isCheck) {
            collectionView.collectImg.setImageResource(R.mipmap.ic_collection);
            collectionView.collectTv.setText("已收藏");
        } else {
            collectionView.collectImg.setImageResource(R.mipmap.ic_uncollection);
            collectionView.collectTv.setText("收藏");
        }

    }

    // 获取常用统计
    private SetOftenStatisticsReq getOftenStatistics() {
        // Builds the same query as setDataback plus the detail label, then wraps it in a save
        // request with a readable description.
        GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
        countDataReq.cellphone = App.getInstance().mSession.userId;

        GetProjectNameRes.Project project;
        if (queryProjectNameTv.getTag() == null) {
            project = new GetProjectNameRes.Project();
        } else {
            project = (GetProjectNameRes.Project) queryProjectNameTv.getTag();
        }
        countDataReq.projectName = project.projectName;
        countDataReq.projectId = project.projectId;

        countDataReq.includeSub = projectIncludeSubView.viewHolder.selectName.getTag().toString();

        // The same composite-type split as in setDataback: only the part before the plus is
        // stored.
        countDataReq.classType = classTypeView.viewHolder.selectName.getTag().toString();
        if (countDataReq.classType.contains("+")) {
            countDataReq.classType = countDataReq.classType.split("\\+")[0];
        }

        if (!"GRANULARITY".equals(classTypeView.viewHolder.selectName.getTag().toString())) {
            countDataReq.granularity = "MONTH";
            countDataReq.classTypeDetailList = classTypeDetailList;
        } else {
            countDataReq.granularity = queryGranularityView.viewHolder.selectName.getTag().toString();
        }
        countDataReq.requestSource = processFromView.viewHolder.selectName.getTag().toString();
        countDataReq.procStatus = processStatusView.viewHolder.selectName.getTag().toString();
        countDataReq.startDate = beginTime.getText().toString();
        countDataReq.endDate = endTime.getText().toString();

        // The detail row's shown label, either a comma list or 全部, is saved so the favourite can
        // be described without looking up the ids.
        countDataReq.classTypeDetailListName = classTypeDetailView.viewHolder.selectName.getText().toString();


        // Unlike setDataback, a hidden level row leaves grade at the new request's own value
        // instead of setting it to null.
        if (contentView.findViewById(R.id.class_type_level).getVisibility() == View.VISIBLE) {
            countDataReq.grade = classTypeLevelView.viewHolder.selectName.getTag().toString();
            if ("6".equals(countDataReq.grade)) {
                countDataReq.grade = "0";
            }
        }

        SetOftenStatisticsReq oftenStatisticsReq = new SetOftenStatisticsReq();
        String projectName = project.projectName;
        String statisticsName = TextUtils.isEmpty(processFromView.viewHolder.selectName.getText()) ?
                "" : processFromView.viewHolder.selectName.getText().toString();
        String costType = TextUtils.isEmpty(projectIncludeSubView.viewHolder.selectName.getText()) ?
                "" : projectIncludeSubView.viewHolder.selectName.getText().toString();
        String processStatus = TextUtils.isEmpty(processStatusView.viewHolder.selectName.getText()) ?
                "" : processStatusView.viewHolder.selectName.getText().toString();
        String startTime = beginTime.getText().toString();
        String endTime = this.endTime.getText().toString();
        String statisticsType = TextUtils.isEmpty(classTypeView.viewHolder.selectName.getText()) ?
                "" : classTypeView.viewHolder.selectName.getText().toString();
        String statisticsSpecifications = TextUtils.isEmpty(classTypeLevelView.viewHolder.selectName.getText()) ?
                "" : classTypeLevelView.viewHolder.selectName.getText().toString();
        String distributionType = TextUtils.isEmpty(classTypeDetailView.viewHolder.selectName.getText()) ?
                "" : classTypeDetailView.viewHolder.selectName.getText().toString();
        String detailType = TextUtils.isEmpty(queryGranularityView.viewHolder.selectName.getText()) ?
                "" : queryGranularityView.viewHolder.selectName.getText().toString();
        // A user-given name is used as it stands. Otherwise the description is built from the row
        // labels and the dates.
        if (!TextUtils.isEmpty(oftenStatisticsName)) {
            oftenStatisticsReq.explain = oftenStatisticsName;
        } else {
            // Base shape: project, cost type, source, status, start~end, type label; the next
            // lines may add a level and a detail or unit part.
            oftenStatisticsReq.explain = projectName + "," + costType + "," + statisticsName + "," + processStatus + "," + startTime + "~" + endTime + "," + statisticsType;
            // The level label is added only for plain fund-category queries whose level row is
            // shown, after a comma.
            if (!TextUtils.isEmpty(statisticsSpecifications) && "AMOUNT_TYPE".equals(countDataReq.classType) && contentView.findViewById(R.id.class_type_level).getVisibility() == View.VISIBLE) {
                oftenStatisticsReq.explain += "," + statisticsSpecifications;
            }
            // For the three detail types with the detail row shown, the ticked label follows a
            // colon; with nothing ticked, 全部 is used.
            if (!TextUtils.isEmpty(distributionType) && ("AMOUNT_TYPE".equals(countDataReq.classType) || "PAYEE_ACCOUNT".equals(countDataReq.classType) || "COST".equals(countDataReq.classType)) && contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
                oftenStatisticsReq.explain += ":" + distributionType;
            } else if (TextUtils.isEmpty(distributionType) && ("AMOUNT_TYPE".equals(countDataReq.classType) || "PAYEE_ACCOUNT".equals(countDataReq.classType) || "COST".equals(countDataReq.classType)) && contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
                oftenStatisticsReq.explain += ":" + "全部";
            }

            if (!TextUtils.isEmpty(detailType) && "GRANULARITY".equals(countDataReq.classType) && contentView.findViewById(R.id.class_type_detail).getVisibility() == View.VISIBLE) {
                oftenStatisticsReq.explain += ":" + detailType;
            }
        }

        // If JSON conversion fails, the trace is printed and information stays unset, but the
        // request is still returned and sent.
        try {
            oftenStatisticsReq.information = countDataReq.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed module and machine tags sent with every save.
        oftenStatisticsReq.module = "getProjectCountData-1";
        oftenStatisticsReq.machine = "android";
        // The flag sent is the opposite of the current state: 1 asks to collect, 0 asks to cancel.
        oftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        return oftenStatisticsReq;
    }

    private void setOftenStatistics() {
        SetOftenStatisticsReq oftenStatisticsReq = getOftenStatistics();
        // Sends the save or cancel through NetworkTool; the result is handled in the listener
        // below.
        NetworkTool.getInstance().generalServe60s(oftenStatisticsReq, mActivity.getDestoryModel(),
                new ServerListener() {

                    @Override
                    public void onCompleted(BaseResponse response) {
                        SetOftenStatisticsRes res = (SetOftenStatisticsRes) response;
                        if (res.isSuccess()) {
                            // The toast is picked from the state before the flip, so it names what
                            // the request just did.
                            if (!collectionView.collectTv.isChecked()) {
                                App.showToast("收藏成功");
                            } else {
                                App.showToast("已取消收藏");
                            }
                            // On success the box flips and the icon and label follow. The callback
                            // always receives true, whichever way the flag went.
                            collectionView.collectTv.setChecked(!collectionView.collectTv.isChecked());
                            setCollectionState(collectionView.collectTv.isChecked());
                            if (mCallback != null) {
                                mCallback.onCollectioneButtonClick(true);
                            }
                        } else {
                            // On failure the server message is shown. One particular no-permission
                            // message also sends the user back to login.
                            App.showToast(res.getErrMsg());
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                });
    }


    /**
     * Sets the text and tag to empty strings, not null, so later toString calls on the tag still
     * work, and unchecks every option before rebinding.
     */
    private void clearedOutChoose(final ProjectFilterAttrsAdapterByPie filterAttributeNameAdapter, final FilterAttributeNameVo nameVo) {
        nameVo.viewHolder.selectName.setText("");
        nameVo.viewHolder.selectName.setTag("");
        for (FilterAttributeVo vo : nameVo.getSaleVo()) {
            vo.setChecked(false);
        }
        setFilterAttributeItem(filterAttributeNameAdapter, nameVo);
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The popup takes 85% of the screen width. Example: 1080 px wide gives 918 px.
        mWidth = (int) (dm.widthPixels * 0.85);
    }


    /**
     * 设置窗口背景透明度
     */
    public void setBackgroundAlpha(Activity mActivity, float bgAlpha) {
        // Alpha exactly 1 removes the dim flag; any other value adds it, so the host window dims
        // behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Binds a row to its adapter and installs its tap handlers. Listeners are replaced on each
     * call and capture the adapter and row given here, so rebinding a row with a new adapter
     * redirects its taps as well.
     */
    private void setFilterAttributeItem(final ProjectFilterAttrsAdapterByPie filterAttributeNameAdapter, final FilterAttributeNameVo filterAttributeNameVo) {
        // 将属性条目和属性值加入到列表中
        filterAttributeNameVo.viewHolder.arrtGridListView.setAdapter(filterAttributeNameAdapter);
        // Collapsed size is 4 for the project adapter and 3 for all others. The arrow is hidden
        // when every option already fits: the 2 cost-type options hide it, the 4 approval statuses
        // show it.
        if (filterAttributeNameAdapter == queryProjectNameAdapter) {
            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 4);
            if (filterAttributeNameVo.getSaleVo().size() <= 4) {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
            } else {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
            }
        } else {
            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 3);
            if (filterAttributeNameVo.getSaleVo().size() <= 3) {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.GONE);
            } else {
                filterAttributeNameVo.viewHolder.attrImg.setVisibility(View.VISIBLE);
            }
        }


        // 添加选择属性值后和属性名expandView隐藏的响应函数
        filterAttributeNameVo.viewHolder.arrtGridListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Detail taps are multi-select. Statistic-type taps need a project name
                        // first. Every other row is single-select.
                        if (filterAttributeNameVo == classTypeDetailView) {
                            // 判断属性是否是多选
                            if (filterAttributeNameVo == classTypeDetailView) {
                                doClassTypeDetail(filterAttributeNameAdapter, filterAttributeNameVo, position);
                            }
                        }// 统计类型选
                        else if (filterAttributeNameVo != classTypeView ||
                                !TextUtils.isEmpty(queryProjectNameTv.getText())) {
                            // Single-select path; doUnClassTypeDetail also runs doChangeDate for
                            // the row, so dependent rows update on each tap.
                            doUnClassTypeDetail(filterAttributeNameAdapter, filterAttributeNameVo, position);
                        }
                        // 尚未选择项目名称
                        else {
                            App.showToast("请先选择项目名称");
                        }
                    }
                }
        );

        // 折叠标题点击缩放处理
        filterAttributeNameVo.viewHolder.attrTitlBar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Title taps flip between expanded and collapsed and swap the arrow image.
                        // The adapter is told the new state and the same collapsed size as above.
                        if (filterAttributeNameVo.isNameIsChecked()) {
                            filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_down);
                        } else {
                            filterAttributeNameVo.viewHolder.attrImg.setImageResource(R.mipmap.sort_common_up);
                        }
                        filterAttributeNameVo.setNameIsChecked(!filterAttributeNameVo.isNameIsChecked());
                        if (filterAttributeNameAdapter == queryProjectNameAdapter) {
                            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 4);
                        } else {
                            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 3);
                        }
                    }
                }
        );
    }

    private void doUnClassTypeDetail(ProjectFilterAttrsAdapterByPie filterAttributeNameAdapter, FilterAttributeNameVo filterAttributeNameVo, int position) {

        // Checks the tapped option and unchecks the rest, so exactly one stays checked, even when
        // the same option is tapped again.
        filterAttributeNameVo.saleVo.get(position).setChecked(true);
        for (int i = 0; i < filterAttributeNameVo.saleVo.size(); i++) {
            if (i != position) {
                filterAttributeNameVo.saleVo.get(i).setChecked(false);
            }
        }

        // The tapped option is always checked at this point, so the row's text and tag become its
        // label and id.
        if (filterAttributeNameVo.saleVo.get(position).isChecked()) {
            filterAttributeNameVo.viewHolder.selectName.setText(filterAttributeNameVo.saleVo.get(position).getValue());
            filterAttributeNameVo.viewHolder.selectName.setTag(filterAttributeNameVo.saleVo.get(position).getGoodsAndValId());
        } else {
            filterAttributeNameVo.viewHolder.selectName.setText("");
            filterAttributeNameVo.viewHolder.selectName.setTag("");

            //统计分类选择
            if (filterAttributeNameVo == classTypeView) {
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
            }
        }

        if (filterAttributeNameAdapter == queryProjectNameAdapter) {
            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 4);
        } else {
            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 3);
        }
        // Runs even when the same option is tapped again. For the statistic-type row this clears
        // the detail choice and may fetch detail options again.
        doChangeDate(filterAttributeNameVo);
    }

    // classTypeDetailView：多选
    private void doClassTypeDetail(ProjectFilterAttrsAdapterByPie filterAttributeNameAdapter, FilterAttributeNameVo filterAttributeNameVo, int position) {

        // The list is rebuilt from scratch on each tap, so its order follows the grid order, not
        // the order of the taps.
        classTypeDetailList.clear();
        // Flips only the tapped option; the others keep their state.
        filterAttributeNameVo.getSaleVo().get(position).setChecked(!filterAttributeNameVo.getSaleVo().get(position).isChecked());

        String selectName = "";
        String selectValue = "";
        // Collects the checked options in grid order. Example: options A, B, C with A and C
        // checked give the label A,C and two ids.
        for (int i = 0; i < filterAttributeNameVo.getSaleVo().size(); i++) {
            if (filterAttributeNameVo.getSaleVo().get(i).isChecked()) {
                if (TextUtils.isEmpty(selectName)) {
                    selectName = filterAttributeNameVo.getSaleVo().get(i).getValue();
                    selectValue = filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                } else {
                    selectName = selectName + "," + filterAttributeNameVo.getSaleVo().get(i).getValue();
                    selectValue = selectValue + "," + filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                }
                classTypeDetailList.add(filterAttributeNameVo.getSaleVo().get(i).getGoodsAndValId());
            }
        }

        // No option checked: the list is cleared and the label emptied, so the 全部 hint shows and
        // confirm may add the all-marker.
        if (TextUtils.isEmpty(selectName)) {
            classTypeDetailList.clear();
            filterAttributeNameVo.viewHolder.selectName.setText("");
        } else {
            // When every option is checked the label is 全部 instead of the full comma list.
            if (classTypeDetailList.size() == filterAttributeNameVo.getSaleVo().size()) {
                filterAttributeNameVo.viewHolder.selectName.setText("全部");
            } else {
                filterAttributeNameVo.viewHolder.selectName.setText(selectName);
            }
        }
        if (filterAttributeNameAdapter == queryProjectNameAdapter) {
            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 4);
        } else {
            filterAttributeNameAdapter.notifyDataSetChanged(filterAttributeNameVo.isNameIsChecked(), filterAttributeNameVo.saleVo, 3);
        }

    }

    // classt影响下方分类显示的连接操作，本质上是统计类型框影响向下的隐藏和数值变换
    private void doChangeDate(FilterAttributeNameVo filterAttributeNameVo) {

        //统计单位点击，仅改变判断时开始和结束时间的限值
        if (filterAttributeNameVo == queryGranularityView) {
            // Time-unit change: the start date is recomputed from the end date with the year-end
            // limit. Week, month and year pass -11; quarter uses the month helper with -33.
            if ("WEEK".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String resultStr = DateUtils.getDifWeek(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(resultStr);
            } else if ("MONTH".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String resultStr = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(resultStr);
            } else if ("QUARTERLY".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String resultStr = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -33);
                beginTime.setText(resultStr);
            } else if ("YEAR".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                String resultStr = DateUtils.getTodayLastYear(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(resultStr);
            }

        }
        //统计类型点击，影响下方三项框内容与数值，时间初始化和范围变化
        else if (filterAttributeNameVo == classTypeView) {
            // The tag is read with toString, so it must not be null; clearedOutChoose and
            // setValues always store strings.
            String tag = filterAttributeNameVo.viewHolder.selectName.getTag().toString();
            if (!TextUtils.isEmpty(tag)) {
                // After the first call, any type other than the time unit sets the dates to the
                // current year's first and last day. The time-unit type only normalises the end
                // date.
                if (isFirst) {
                    if (!"GRANULARITY".equals(tag)) {
                        beginTime.setText(DateUtils.parseDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"));
                        endTime.setText(DateUtils.parseDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"));
                    } else {
                        endTime.setText(DateUtils.standardDay(endTime.getText().toString()));
                        if ("WEEK".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                            String resultStr = DateUtils.getDifWeek(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                            beginTime.setText(resultStr);
                        } else if ("MONTH".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                            String resultStr = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                            beginTime.setText(resultStr);
                        } else if ("QUARTERLY".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                            String resultStr = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -33);
                            beginTime.setText(resultStr);
                        } else if ("YEAR".equals(filterAttributeNameVo.viewHolder.selectName.getTag())) {
                            String resultStr = DateUtils.getTodayLastYear(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                            beginTime.setText(resultStr);
                        }
                    }

                } else isFirst = true;

                // 物件显示调整
                if ("AMOUNT_TYPE".equals(tag)) {
                    // Plain fund-category type: the unit row is hidden and the level and detail
                    // rows are shown.
                    CommonUtils.setTextMarquee(classTypeDetailView.viewHolder.selectName);
                    classTypeDetailView.viewHolder.selectName.setText("");
                    contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                    contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_class_type_level).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.class_type_level).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                    // The detail row is rebuilt on the same layout as a new wrapper with an empty
                    // option list, titled with the type label. Old options and ticks are dropped
                    // here.
                    classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.viewHolder.selectName.getText().toString());
                    classTypeDetailView.viewHolder.selectName.setText("");
                    classTypeDetailList.clear();
                    // The level is reset to option 6, the last level. Any detail response that
                    // arrives is then filtered at that level.
                    setAmountTypeLevelValue("6");
                    // Fetches detail options for the plain type; this returns at once while
                    // isDefault is still true.
                    getClassTypeDetail(tag);
                } else if ("PAYEE_ACCOUNT".equals(tag) || "COST".equals(tag)) {
                    // Payee-account and cost types: same rebuild, but without the level row, since
                    // these options are not grouped by level.
                    CommonUtils.setTextMarquee(classTypeDetailView.viewHolder.selectName);
                    classTypeDetailView.viewHolder.selectName.setText("");
                    contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                    contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                    classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.viewHolder.selectName.getText().toString());
                    classTypeDetailView.viewHolder.selectName.setText("");
                    classTypeDetailList.clear();
                    getClassTypeDetail(tag);
                } else if ("GRANULARITY".equals(tag)) {
                    // Time-unit type: only the unit row is shown, and the start date is reset from
                    // the unit already chosen.
                    contentView.findViewById(R.id.line_query_granularity).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.query_granularity).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                    classTypeDetailView.viewHolder.selectName.setText("");
                    // 按统计单位调整起始时间
                    doChangeDate(queryGranularityView);
                } else {
                    // Preset types: the tag must have the form TYPE+marker. The marker alone
                    // becomes the detail list and every dependent row is hidden. Example:
                    // AMOUNT_TYPE+marker gives a list holding that marker.
                    String[] params = tag.split("\\+");
                    contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                    contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                    contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                    classTypeDetailView.viewHolder.selectName.setText("");
                    classTypeDetailList.clear();
                    classTypeDetailList.add(params[1]);
                }
            }
            //选中空显示项处理
            else {
                // Empty type: every dependent row is hidden, detail ticks and ids are cleared and
                // the level row is emptied.
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    vo.setChecked(false);
                }
                classTypeDetailView.viewHolder.selectName.setText("");
                classTypeDetailList.clear();
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
            }

        }
        //资金级别选择
        else if (filterAttributeNameVo == classTypeLevelView) {
            // A level change rebuilds the detail options from the cached response, filtered by the
            // new level tag, and drops the old detail ids.
            classTypeDetailView.viewHolder.selectName.setText("");
            classTypeDetailList.clear();
            setClassDetailList(mRes, classTypeLevelView.viewHolder.selectName.getTag().toString());
        }
        // 项目包含选择针对，金额类型与收付公司 classType 的再处理
        else if (filterAttributeNameVo == projectIncludeSubView) {
            // Cost-type change: detail options depend on includeSub, so the plain fund-category
            // and payee types fetch them again.
            String type = classTypeView.viewHolder.selectName.getTag().toString();
            if (TextUtils.equals("AMOUNT_TYPE", type)) {
                getClassTypeDetail(type);
            } else if (TextUtils.equals("PAYEE_ACCOUNT", type)) {
                getClassTypeDetail(type);
            }
        }
    }

    /**
     * 根据统计类型请求相关列表
     *
     * @param classType 统计类型ID
     */
    private void getClassTypeDetail(final String classType) {
        // While setValues is still restoring, detail options come from the caller, so no request
        // is made.
        if (isDefault) {
            return;
        }

        // The request carries the user, the type, the chosen project's id and the cost-type tag,
        // which may be null.
        GetProjectNameRes.Project project = queryProjectNameTv.getTag() == null ?
                new GetProjectNameRes.Project() : (GetProjectNameRes.Project) queryProjectNameTv.getTag();
        GetProjectClassTypeReq req = new GetProjectClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = classType;
        req.projectId = project.projectId;
        req.includeSub = projectIncludeSubView.viewHolder.selectName.getTag() == null ? null :
                projectIncludeSubView.viewHolder.selectName.getTag().toString();

        // The response is handled in the listener below; the classType it applies is the one
        // passed in, not the row's current selection.
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(),
                new ServerListener() {

                    @Override
                    public void onCompleted(BaseResponse response) {
                        GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
                        if (res.isSuccess()) {
                            // The cache is replaced only on success, so a failed call leaves the
                            // previous options available for level changes.
                            mRes.dataList.clear();
                            mRes.dataList.addAll(res.dataList);

                            // Fund categories are shown in 3 columns and filtered by the current
                            // level tag. Payee accounts and costs are shown unfiltered in 1
                            // column.
                            if ("AMOUNT_TYPE".equals(classType)) {
                                classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(3);
                                setClassDetailList(res, classTypeLevelView.viewHolder.selectName.getTag().toString());
                            } else if ("PAYEE_ACCOUNT".equals(classType) || "COST".equals(classType)) {
                                classTypeDetailView.viewHolder.arrtGridListView.setNumColumns(1);
                                setClassDetailList(res);
                            }
                        } else {
                            App.showToast(res.getErrMsg());
                        }
                    }
                });
    }

    //初始其他方式显示到gridview的数据处理
    private void setClassDetailList(final GetProjectClassTypeRes detailRes) {

        // Empty response: the tip names what is missing for the current type. Confirm later puts
        // that tip into its toast.
        if (detailRes.dataList.size() == 0) {
            if ("AMOUNT_TYPE".equals(classTypeView.viewHolder.selectName.getTag())) {
                classTypeDetailView.viewHolder.tips.setText("暂无资金分类，请先创建");
            } else if ("PAYEE_ACCOUNT".equals(classTypeView.viewHolder.selectName.getTag())) {
                classTypeDetailView.viewHolder.tips.setText("暂无收款账户，请先创建");
            } else if ("COST".equals(classTypeView.viewHolder.selectName.getTag())) {
                classTypeDetailView.viewHolder.tips.setText("暂无支出合同，请先创建");
            }
            classTypeDetailView.viewHolder.tips.setVisibility(View.VISIBLE);
        } else {
            classTypeDetailView.viewHolder.tips.setVisibility(View.GONE);
        }

        // Each entry becomes one option: remark as the label, id as the value. The row gets a new
        // list and a new adapter, so old ticks are gone.
        classTypeDetailView.getSaleVo().clear();
        List<FilterAttributeVo> vos = new ArrayList<>();
        for (GetProjectClassTypeRes.DataList data : detailRes.dataList) {
            FilterAttributeVo vo = new FilterAttributeVo();
            vo.setValue(data.remark);
            vo.setGoodsAndValId(data.id);
            vos.add(vo);
        }
        classTypeDetailView.setSaleVo(vos);
        classTypeDetailAdapter = new ProjectFilterAttrsAdapterByPie(context);
        setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);
    }


    // 处理资金分类结构
    private void setClassDetailList(final GetProjectClassTypeRes detailRes, String level) {

        // Builds fund-category options for one level from a full response.
        classTypeDetailView.getSaleVo().clear();

        List<FilterAttributeVo> vos = new ArrayList<>();
        for (GetProjectClassTypeRes.DataList data : detailRes.dataList) {
            // Keeps entries whose grade equals the level. Level 6 also keeps entries whose end
            // flag is 1, whatever their grade. Example: level 2 keeps grade-2 entries only. grade
            // must be non-null.
            if (data.grade.equals(level)) {
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(data.remark);
                vo.setGoodsAndValId(data.id);
                vos.add(vo);
            } else if ("6".equals(level) && "1".equals(data.end)) {
                FilterAttributeVo vo = new FilterAttributeVo();
                vo.setValue(data.remark);
                vo.setGoodsAndValId(data.id);
                vos.add(vo);
            }
        }
        classTypeDetailView.setSaleVo(vos);
        classTypeDetailAdapter = new ProjectFilterAttrsAdapterByPie(context);
        setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);

        // The tip is set after binding, from the filtered count, so a level with no entries shows
        // it even when the response itself was not empty.
        if (classTypeDetailView.saleVo.size() == 0) {
            if ("AMOUNT_TYPE".equals(classTypeView.viewHolder.selectName.getTag())) {
                classTypeDetailView.viewHolder.tips.setText("暂无资金分类，请先创建");
            } else if ("PAYEE_ACCOUNT".equals(classTypeView.viewHolder.selectName.getTag())) {
                classTypeDetailView.viewHolder.tips.setText("暂无收款账户，请先创建");
            }
            classTypeDetailView.viewHolder.tips.setVisibility(View.VISIBLE);
        } else {
            classTypeDetailView.viewHolder.tips.setVisibility(View.GONE);
        }

    }

    private void setChooseClassTypeDetail() {
        // Marker lists have no matching options, so there is nothing to tick.
        if (!checkDetail(classTypeDetailList)) {
            String selectName = "";
            // Ticks the option for each stored id and joins the labels in list order; the break
            // stops after the first option that matches each id.
            for (String id : classTypeDetailList) {
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    if (id.equals(vo.goodsAndValId)) {
                        vo.isChecked = true;
                        if (TextUtils.isEmpty(selectName)) {
                            selectName = vo.value;
                            break;
                        } else {
                            selectName = selectName + "," + vo.value;
                            break;
                        }
                    }
                }
            }
            setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);
            // Every option is represented (equal counts, both above zero), so the label shows 全部
            // instead of the full list.
            if (classTypeDetailList.size() == classTypeDetailView.getSaleVo().size() && classTypeDetailList.size() > 0
                    && classTypeDetailView.getSaleVo().size() > 0) {
                classTypeDetailView.viewHolder.selectName.setText("全部");
            } else {
                classTypeDetailView.viewHolder.selectName.setText(selectName);
            }
        }
    }

    private void setAmountTypeLevelValue(String carryVale) {
        // An empty or null value leaves the level row as it is.
        if (TextUtils.isEmpty(carryVale))
            return;
        for (FilterAttributeVo vo : classTypeLevelView.getSaleVo()) {
            if (carryVale.equals(vo.goodsAndValId)) {
                vo.isChecked = true;
                classTypeLevelView.viewHolder.selectName.setText(vo.value);

            } else {
                vo.isChecked = false;
            }
        }
        setFilterAttributeItem(classTypeLevelAdapter, classTypeLevelView);
        // The tag is set to the given value even when no option matched it, and confirm and
        // setDataback read this tag.
        classTypeLevelView.viewHolder.selectName.setTag(carryVale);
    }


    private boolean checkDetail(List<String> classTypeDetailList) {
        // True only for a one-element list holding one of the two preset markers. Empty lists and
        // lists with more than one entry give false.
        if (classTypeDetailList.size() == 1
                && ("QUxM".equals(classTypeDetailList.get(0)) || "VE9QMTA=".equals(classTypeDetailList.get(0)))) {
            return true;
        }
        return false;
    }

    // 可选日期上限：当年最后一天
    protected String getLimitDate() {
        // Returns the last day of the current year: Jan 1 of next year, minus one day. Example:
        // any day in year Y gives Y-12-31.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return DateUtils.parseDate(calendar.getTime(), "yyyy-MM-dd");
    }

    //---关键数据供应------------------------------------------------------------------------------------------------------
    //默认属性选择
    public FilterAttributeNameVo getProjectIncludeSubListByPie(FilterAttributeNameVo filterAttributeNameVo) {

        // Cost-type options: id 0 includes sub-projects, id 1 excludes them. These suppliers
        // append to the row's list, so calling one twice doubles its options.
        FilterAttributeVo filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("包含子级项目");
        filterAttributeVo.setGoodsAndValId("0");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("不含子级项目");
        filterAttributeVo.setGoodsAndValId("1");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        // 设置属性条目是否一开始就伸展
        filterAttributeNameVo.setNameIsChecked(false);
        return filterAttributeNameVo;
    }


    //默认属性选择
    public FilterAttributeNameVo getProjectGranularityListByPie(FilterAttributeNameVo filterAttributeNameVo) {

        // Time-unit ids WEEK, MONTH, QUARTERLY and YEAR are the values doChangeDate and the date
        // dialog compare against.
        FilterAttributeVo filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按周统计");
        filterAttributeVo.setGoodsAndValId("WEEK");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按月统计");
        filterAttributeVo.setGoodsAndValId("MONTH");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按季统计");
        filterAttributeVo.setGoodsAndValId("QUARTERLY");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按年统计");
        filterAttributeVo.setGoodsAndValId("YEAR");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        // 设置属性条目是否一开始就伸展
        filterAttributeNameVo.setNameIsChecked(false);
        return filterAttributeNameVo;
    }

    //默认属性选择
    public FilterAttributeNameVo getProjectProcessFromListByPie(FilterAttributeNameVo filterAttributeNameVo, String authtype) {

        // Request-source ids APPLY, APPROVAL and, for authtype 06, DEPART.
        FilterAttributeVo filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("我申请的");
        filterAttributeVo.setGoodsAndValId("APPLY");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("我审批的");
        filterAttributeVo.setGoodsAndValId("APPROVAL");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        //若有本企业权限，则显示
        if (CommonUtils.hasAuthtype(authtype, "06")) {
            filterAttributeVo = new FilterAttributeVo();
            filterAttributeVo.setValue("本企业");
            filterAttributeVo.setGoodsAndValId("DEPART");
            filterAttributeNameVo.getSaleVo().add(filterAttributeVo);
        }

        // 设置属性条目是否一开始就伸展
        filterAttributeNameVo.setNameIsChecked(false);
        return filterAttributeNameVo;
    }

    //默认属性选择
    public FilterAttributeNameVo getProjectProcessStatusListByPie(FilterAttributeNameVo filterAttributeNameVo) {

        // Approval-status ids: ALL, PASSED, NOTPASSED, UNFINISHED.
        FilterAttributeVo filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("全部状态");
        filterAttributeVo.setGoodsAndValId("ALL");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("已付款");
        filterAttributeVo.setGoodsAndValId("PASSED");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("拒付款");
        filterAttributeVo.setGoodsAndValId("NOTPASSED");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("待付款");
        filterAttributeVo.setGoodsAndValId("UNFINISHED");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        // 设置属性条目是否一开始就伸展
        filterAttributeNameVo.setNameIsChecked(false);
        return filterAttributeNameVo;
    }

    /**
     * Plus ids pick a preset detail marker and hide the dependent rows. Plain AMOUNT_TYPE and
     * PAYEE_ACCOUNT open the detail row, and GRANULARITY opens the time-unit row.
     */
    public FilterAttributeNameVo getProjectClassTypeListByPie(FilterAttributeNameVo filterAttributeNameVo) {

        FilterAttributeVo filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("全部资金分类");
        filterAttributeVo.setGoodsAndValId("AMOUNT_TYPE+QUxM");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("资金分类前10");
        filterAttributeVo.setGoodsAndValId("AMOUNT_TYPE+VE9QMTA=");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按资金分类");
        filterAttributeVo.setGoodsAndValId("AMOUNT_TYPE");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("全部收款账户");
        filterAttributeVo.setGoodsAndValId("PAYEE_ACCOUNT+QUxM");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("收款账户前10");
        filterAttributeVo.setGoodsAndValId("PAYEE_ACCOUNT+VE9QMTA=");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);


        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按收款账户");
        filterAttributeVo.setGoodsAndValId("PAYEE_ACCOUNT");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("按时间单位");
        filterAttributeVo.setGoodsAndValId("GRANULARITY");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        // 设置属性条目是否一开始就伸展
        filterAttributeNameVo.setNameIsChecked(false);
        return filterAttributeNameVo;
    }

    /**
     * Level ids 1 to 6 are matched against each entry's grade. Id 6 also takes end-flagged entries
     * and is sent to the server as 0.
     */
    public FilterAttributeNameVo getProjectClassTypeLevelByPie(FilterAttributeNameVo filterAttributeNameVo) {

        FilterAttributeVo filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("一级资金分类");
        filterAttributeVo.setGoodsAndValId("1");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("二级资金分类");
        filterAttributeVo.setGoodsAndValId("2");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("三级资金分类");
        filterAttributeVo.setGoodsAndValId("3");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("四级资金分类");
        filterAttributeVo.setGoodsAndValId("4");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("五级资金分类");
        filterAttributeVo.setGoodsAndValId("5");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        filterAttributeVo = new FilterAttributeVo();
        filterAttributeVo.setValue("末级资金分类");
        filterAttributeVo.setGoodsAndValId("6");
        filterAttributeNameVo.getSaleVo().add(filterAttributeVo);

        // 设置属性条目是否一开始就伸展
        filterAttributeNameVo.setNameIsChecked(false);
        return filterAttributeNameVo;
    }

    //-------------------------------------------------------------------------------------------------------------------

    // 筛选界面收藏相关初始设置
    class ViewHolderForCollection {
        public TextView collectTitle;
        public ImageView collectImg;
        public CheckedTextView collectTv;
        public View collectLinear;

        /**
         * Holder for the favourites row; collectTv's checked state is the single source of whether
         * this filter is collected.
         */
        public ViewHolderForCollection(View view) {
            collectTitle = (TextView) view.findViewById(R.id.tv_title);
            collectImg = (ImageView) view.findViewById(R.id.img_collect);
            collectTv = (CheckedTextView) view.findViewById(R.id.tv_collection_state);
            collectLinear = view.findViewById(R.id.item_collection);
        }
    }

    /**
     * Views of one filter row: title bar, name, chosen value (text = label, tag = id), arrow,
     * option grid and empty-list tip.
     */
    class ViewHolder {
        public TextView attrName, selectName;
        public ImageView attrImg;
        public NoScrollGridview arrtGridListView;
        public TextView tips;
        private View attrTitlBar;

        public ViewHolder(View view) {
            attrTitlBar = view.findViewById(R.id.attr_list_title);
            attrName = (TextView) view.findViewById(R.id.attr_list_name);
            selectName = (TextView) view.findViewById(R.id.select_item_name);
            attrImg = (ImageView) view.findViewById(R.id.attr_list_img);
            arrtGridListView = (NoScrollGridview) view.findViewById(R.id.attr_list_grid);
            // Transparent selector so a tapped grid cell gets no extra highlight from the grid.
            arrtGridListView.setSelector(new ColorDrawable(0));

            tips = (TextView) view.findViewById(R.id.select_item_null_list);
        }

    }

    //筛选条目组件与对应属性
    public class FilterAttributeNameVo {

        /**
         * Row wrapper; nameIsChecked means expanded, and saleVo is the option list that the
         * adapter draws.
         */
        private ViewHolder viewHolder;

        private String name;
        private String nameId;
        private List<FilterAttributeVo> saleVo = new ArrayList<>();
        private String saleAttr;// 选择的属性值
        private boolean nameIsChecked;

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

        /**
         * Replaces the list object itself. setFilterAttributeItem must run afterwards so the
         * adapter receives the new list.
         */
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

    //-----------------------------------------------------------------------------------
    // 起止时间点击选择，并按统计单位联动另一时间

    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;
        private FilterTimeDialog mDialog;

        /**
         * Attaches itself as the field's click listener. Each time field gets its own instance and
         * therefore its own dialog.
         */
        private FilterTimeValueListener(TextView v) {
            this.mView = v;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        /**
         * The dialog is built once, starting at today's date. Each time it opens it is set to the
         * field's current text, which must be yyyy-MM-dd with numeric parts or parseInt throws.
         */
        private void showTimeDialog() {
            String todayDate = DateUtils.getToday();
            String parts[] = todayDate.split("-");
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(context, Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag());
                mDialog.setCallback(new FilterTimeDialog.Callback() {

                    @Override
                    public void onRightButtonClick(int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // Calendar months start at 0, while the dialog's month starts at 1 as in
                        // the yyyy-MM-dd text, hence the minus one.
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        String date = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                        mView.setText(date);
                        App.showToast(date);

                        // 可选日期上限为当年最后一天
                        String limitDate = getLimitDate();
                        // With the time-unit row shown, changing the start moves the end forward
                        // (+11, or +33 for quarter), and changing the end moves the start back by
                        // the same amounts.
                        if (contentView.findViewById(R.id.query_granularity).getVisibility() == View.VISIBLE) {
                            if (mView == beginTime) {
                                if ("WEEK".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getDifWeek(date, endTime.getText().toString(), limitDate, 11);
                                    endTime.setText(resultStr);
                                } else if ("MONTH".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getTodayLastMonth(date, endTime.getText().toString(), limitDate, 11);
                                    endTime.setText(resultStr);
                                } else if ("QUARTERLY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getTodayLastMonth(date, endTime.getText().toString(), limitDate, 33);
                                    endTime.setText(resultStr);
                                } else if ("YEAR".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getTodayLastYear(date, endTime.getText().toString(), limitDate, 11);
                                    endTime.setText(resultStr);
                                }
                            } else if (mView == endTime) {
                                if ("WEEK".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getDifWeek(date, beginTime.getText().toString(), limitDate, -11);
                                    beginTime.setText(resultStr);
                                } else if ("MONTH".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getTodayLastMonth(date, beginTime.getText().toString(), limitDate, -11);
                                    beginTime.setText(resultStr);
                                } else if ("QUARTERLY".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getTodayLastMonth(date, beginTime.getText().toString(), limitDate, -33);
                                    beginTime.setText(resultStr);
                                } else if ("YEAR".equals(queryGranularityView.viewHolder.selectName.getTag())) {
                                    String resultStr = DateUtils.getTodayLastYear(date, beginTime.getText().toString(), limitDate, -11);
                                    beginTime.setText(resultStr);
                                }
                            }
                        } else {
                            // For the end date every unit passes a negative offset, −11 or −33
                            // for quarterly.
                            if (mView == beginTime) {
                                // Without the time-unit row, both directions use the month helper:
                                // a start change moves the end by +11, an end change moves the
                                // start by -11.
                                String resultStr = DateUtils.getTodayLastMonth(date, endTime.getText().toString(), limitDate, 11);
                                endTime.setText(resultStr);
                            } else if (mView == endTime) {
                                String resultStr = DateUtils.getTodayLastMonth(date, beginTime.getText().toString(), limitDate, -11);
                                beginTime.setText(resultStr);
                            }
                        }

                    }

                    @Override
                    public void onLeftButtonClick(int year, int month, int day) {

                    }
                });
            }

            // Opens the dialog on the date currently shown in this field, not on the date it was
            // created with.
            String[] values = mView.getText().toString().split("-");
            mDialog.setValue(Integer.parseInt(values[0]), Integer.parseInt(values[1]),
                    Integer.parseInt(values[2]));
            mDialog.show();
        }

    }

    /**
     * One selectable option: value is its label and goodsAndValId is the id stored as the row tag
     * and sent to the server.
     */
    public static class FilterAttributeVo {
        private String goods;
        private String value;//属性值
        private String goodsAndValId;
        private boolean isChecked;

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
     * Host hooks: onSureButtonClick gets the validated query built by setDataback.
     */
    public interface Callback {
        /**
         * 点击确定操作
         *
         * @param data 数据
         */
        void onSureButtonClick(GetProjectCountDataReq data);

        /**
         * Called with true after every successful collect or cancel, so the host can refresh its
         * favourites.
         */
        void onCollectioneButtonClick(boolean isCollection);
    }


    /**
     * Click listener that only closes the popup.
     */
    public class CancelOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

}
