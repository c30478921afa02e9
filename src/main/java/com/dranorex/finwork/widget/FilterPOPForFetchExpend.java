/*
 * A full-height filter popup for income and cost lists. It gathers a date range, a status,
 * progress or type option and, for some list kinds, a numeric serial search, then returns them
 * through callbacks or saves them as a named frequent statistic on the server. The constructor
 * inflates the layout and wires clicks. setTypeInfo must be called next, because it builds the
 * option grid and the collection row that setValueRequest, setStatisticsOnOff, getOftenIncome and
 * resetAll all use. typeInfo drives nearly every branch: the option set shown, the request class
 * that saved JSON is parsed into, the module name that is saved and whether an empty date range is
 * allowed. The checked option's code lives in the tag of the selectName view, and setDataback and
 * getOftenIncome read it back from there.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FetchExpendDetailsReq;
import com.dranorex.finwork.model.net.GetIncomeListReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.QueryMyIncomeListReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterPOPForFetchExpend extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, View.OnKeyListener, AdapterView.OnItemClickListener {
    protected BaseActivity mActivity;
    protected Context mContext;
    /**
     * Popup size in pixels. calWidthAndHeight fills these before initView passes them to setWidth
     * and setHeight.
     */
    protected int mWidth;
    protected int mHeight;
    protected View contentView;
    protected TextView transDateBeginView;
    protected TextView transDateEndView;
    protected TextView filterReset;
    protected TextView filterSure;
    /**
     * Dates given to setValues. resetAll restores them only when typeInfo is outside 1–7; for 1–7
     * a reset empties the fields instead.
     */
    protected String transDateBegin;
    protected String transDateEnd;
    /**
     * Receives the serial-number search text when the search button is pressed. When it is unset,
     * the button does nothing and the popup stays open.
     */
    protected DoSearchCallBack mDoSearchBack;
    public void setmDoSearchBack(DoSearchCallBack mDoSearchBack) {
        this.mDoSearchBack = mDoSearchBack;
    }
    /**
     * Selects the list kind, 1 to 7 in the branches below. Any other value gets the generic type
     * filter, and completeData then requires both dates.
     */
    protected int typeInfo;

    /**
     * Call this once, right after construction. setUpChooseView appends options to the existing
     * list, so a second call would add a second set. Types 1, 4 and 5 hide the grid, but its data
     * is still built, so the selectName tag holds the first option's code for setDataback. For
     * values outside 1–7, mCollectionViewHolder stays null, so setStatisticsOnOff and the
     * collection flow need one of those values.
     */
    public void setTypeInfo(int typeInfo) {
        this.typeInfo = typeInfo;
        if (typeInfo == 1||typeInfo==4||typeInfo==5) {
            contentView.findViewById(R.id.type_filter).setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_type_filter).setVisibility(View.GONE);
        }
        if (typeInfo == 1 || typeInfo == 2 ||typeInfo==3||typeInfo==4||typeInfo==5||typeInfo==6||typeInfo==7) {
            contentView.findViewById(R.id.collection).setVisibility(View.VISIBLE);
            mCollectionViewHolder = initCollectView(contentView, R.id.collection_content, "常用统计");
        }


        setUpChooseView();
    }

    /**
     * Binds the included collection row, sets its title and sends taps on its clickable area to
     * this class's onClick.
     */
    private FilterPopupWindowByPie.ViewHolderForCollection initCollectView(View view, int include, String collectiontitle) {
        View collectView = view.findViewById(include);
        FilterPopupWindowByPie.ViewHolderForCollection viewHolderForCollection = new FilterPopupWindowByPie.ViewHolderForCollection(collectView);
        viewHolderForCollection.collectTitle.setText(collectiontitle);
        viewHolderForCollection.collectLinear.setOnClickListener(this);
        return viewHolderForCollection;
    }

    /**
     * Option grid state: mTypeFilterView owns the option list (getSaleVo) and its views, and
     * mTypeFilterAdapter renders that list.
     */
    protected FilterAttrsAdapter mTypeFilterAdapter;
    /**
     * Written only by the class-level onItemClick. setDataback and getOftenIncome read the
     * selectName tag instead.
     */
    protected String type = "2";
    List<FilterPopupWindow.FilterAttributeVo> mTypeFilterData;
    protected FilterPopupWindow.FilterAttributeNameVo mTypeFilterView;

protected FilterPopWindowForWork.ViewHolderForSearch searchViewHolder;
    protected View mainTypeFilter;

    /**
     * 设置筛选数据根据请求的不同设置不同类型
     */
    private void setUpChooseView() {
        // Each option pairs a label from attrsName with a server code from sale at the same index,
        // so the two arrays must stay the same length. Approval result and income progress both
        // use codes 0, 1 and 2, with 0 for all. The generic list maps its first label to 2, the
        // second to 0 and the third to 1.
        String typeName = "按类型筛选";
        String selectName = "所有";

        String[] attrsName = null;
        String[] sale = null;
        if (typeInfo == 2 || typeInfo == 6) {
            typeName = "按本人审批结果";
            selectName = "全部";

            attrsName = new String[]{"全部", "已确认", "已拒绝"};
            sale = new String[]{"0", "1", "2"};
            // Approval lists (2 and 6) have no serial search, so the search row and its title are
            // hidden.
            searchViewHolder.mainView.setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_income_list_title).setVisibility(View.GONE);


        } else if (typeInfo == 3 || typeInfo == 7) {
            typeName = "按收入进度";
            selectName = "全部";

            attrsName = new String[]{"全部", "已到账", "未到账"};
            sale = new String[]{"0", "1", "2"};
            // Only the progress lists (3 and 7) show the serial search. Its input is limited to
            // digits and to at most 9 characters.
            searchViewHolder.mainView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.lin_income_list_title).setVisibility(View.VISIBLE);
            searchViewHolder.searchWord.setInputType(InputType.TYPE_CLASS_NUMBER);
            searchViewHolder.searchWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});


        } else {
            attrsName = new String[]{"所有", "支出", "收入"};
            sale = new String[]{"2", "0", "1"};
            searchViewHolder.mainView.setVisibility(View.GONE);
            contentView.findViewById(R.id.lin_income_list_title).setVisibility(View.GONE);

        }
        mainTypeFilter.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pure_white));
        mTypeFilterView = new FilterPopupWindow.FilterAttributeNameVo(mainTypeFilter);
        mTypeFilterView.getViewHolder().attrName.setText(typeName);
        mTypeFilterView.getViewHolder().attrImg.setVisibility(View.GONE);
        //默认选中第一项
        mTypeFilterView.getViewHolder().selectName.setText(selectName);
        // Builds one FilterAttributeVo per option. Index 0 starts checked and its code goes into
        // the selectName tag, so a filter confirmed without touching the grid sends the first
        // code, for example 2 for the generic list.
        for (int i = 0; i < attrsName.length; i++) {
            FilterPopupWindow.FilterAttributeVo attributeVo = new FilterPopupWindow.FilterAttributeVo();
            attributeVo.setValue(attrsName[i]);
            attributeVo.setGoods(sale[i]);
            if (i == 0) {//默认选中第一项
                attributeVo.setChecked(true);
                mTypeFilterView.getViewHolder().selectName.setTag(attributeVo.getGoods());
            }
            mTypeFilterView.getSaleVo().add(attributeVo);

        }
        // The adapter gets its list through notifyDataSetChanged after creation, with false passed
        // as the name-checked flag.
        mTypeFilterAdapter = new FilterAttrsAdapter(mContext);
        mTypeFilterView.getViewHolder().arrtGridListView.setAdapter(mTypeFilterAdapter);
        mTypeFilterAdapter.notifyDataSetChanged(false, mTypeFilterView.getSaleVo());
        dealWithTypeFilterView(mTypeFilterView, mTypeFilterAdapter);


    }

    /**
     * Only inflates and wires the views. The option grid and the collection row are built later by
     * setTypeInfo.
     */
    public FilterPOPForFetchExpend(BaseActivity activity) {
        mActivity = activity;
        mContext = activity;
        initView();
        initData();
    }

    /**
     * Runs after initView in the constructor, so an override can use every view found there.
     */
    protected void initData() {

    }

    /**
     * 初始化显示View
     */
    protected void initView() {
        // Inflated with no parent, so the popup's own width and height, set below, decide its
        // size.
        LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflate.inflate(R.layout.pop_filter_for_work_fetch_expend, null);
        transDateBeginView = (TextView) contentView.findViewById(R.id.trans_start_time);
        transDateEndView = (TextView) contentView.findViewById(R.id.trans_end_time);
        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
        mainTypeFilter = contentView.findViewById(R.id.type_filter);
        // The search row is wired here for every type, but setUpChooseView makes it visible only
        // for 3 and 7. initSearchView first sets its title to the hint text, and the next line
        // replaces that title.
        searchViewHolder = initSearchView(contentView, R.id.income_list_title, "请输入收入序号搜索");
        searchViewHolder.searchTitle.setText("按序号搜索");
        searchViewHolder.searchButton.setOnClickListener(this);


        // These tags become the date dialog titles in FilterTimeValueListener.showTimeDialog.
        String transDateBeginTag = "起始时间";
        String transDateEndTag = "结束时间";
        transDateBeginView.setTag(transDateBeginTag);
        transDateEndView.setTag(transDateEndTag);

        //时间选择器需要判断起始时间是否小于结束时间
        new FilterTimeValueListener(transDateBeginView);
        // The listener objects are not stored. Each one registers itself as its field's click
        // listener, and that view keeps it and its cached dialog alive.
        new FilterTimeValueListener(transDateEndView);
        // The clear button starts hidden. Its onClick branch empties both date fields.
        contentView.findViewById(R.id.trans_clear_btn).setVisibility(View.GONE);
        contentView.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        //重置和确定
        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);

        // The size must be computed before setWidth and setHeight read mWidth and mHeight.
        calWidthAndHeight(mActivity);
        hideSoftInputFromWindow();
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // Transparent background. The window is focusable so the search box can take typing and
        // contentView can receive keys for onKey, and outside touches are not enabled.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setOnDismissListener(this);
        contentView.setOnKeyListener(this);
    }

    /**
     * Installs the listener the grid actually uses. It unchecks every option, checks the tapped
     * one and mirrors its label and code into selectName, whose tag is what setDataback and
     * getOftenIncome send. Tapping position 1 of the progress list, for example, leaves the tag at
     * 1.
     */
    private void dealWithTypeFilterView(final FilterPopupWindow.FilterAttributeNameVo vo, final FilterAttrsAdapter filterAttrsAdapter) {
        vo.getViewHolder().arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (FilterPopupWindow.FilterAttributeVo attributeVo : vo.getSaleVo()) {
                    attributeVo.setChecked(false);
                }
                FilterPopupWindow.FilterAttributeVo attributeVo = vo.getSaleVo().get(position);
                attributeVo.setChecked(true);
                vo.getViewHolder().selectName.setText(attributeVo.getValue());
                vo.getViewHolder().selectName.setTag(attributeVo.getGoods());
                filterAttrsAdapter.notifyDataSetChanged(vo.isNameIsChecked(), vo.getSaleVo());
            }
        });
    }

    /**
     * Stores the initial range for resetAll and shows it. The text should be yyyy-MM-dd, since
     * judgeTime, completeData and showTimeDialog parse it in that form.
     */
    public void setValues(String transBeginDate, String transEndDate) {
        this.transDateBegin = transBeginDate;
        this.transDateEnd = transEndDate;
        transDateBeginView.setText(transBeginDate);
        transDateEndView.setText(transEndDate);


    }

    /**
     * "1" shows the collected state. Any other value, null included, shows the uncollected one.
     * Needs setTypeInfo with 1–7 first.
     */
    public void setStatisticsOnOff(String statisticsOnOff) {
        mCollectionViewHolder.collectTv.setChecked("1".equals(statisticsOnOff));
        setCollectionState(mCollectionViewHolder.collectTv.isChecked());
    }

    /**
     * The last filter request parsed by setValueRequest. getOftenIncome casts it to the class
     * chosen by typeInfo and reuses it.
     */
    protected BaseRequest request;
    protected boolean isCollect;

    /**
     * Restores a saved filter from JSON. Call it after setTypeInfo, because both the parsed class
     * and the restored option depend on typeInfo and mTypeFilterView. Empty information leaves
     * request and the grid untouched. The saved code is compared with each option's code: the
     * match becomes checked and fills selectName, and every other option is unchecked. A code with
     * no match leaves all options unchecked, while selectName keeps its previous label and tag.
     */
    public void setValueRequest(String information, boolean isAlways) {
        isCollect = isAlways;
        if (TextUtils.isEmpty(information))
            return;
        if (typeInfo == 1) {
            request = App.getInstance().gson.fromJson(information, QueryMyIncomeListReq.class);
        } else if (typeInfo == 2) {
            NeedMyApproveIncomeReq req = App.getInstance().gson.fromJson(information, NeedMyApproveIncomeReq.class);
            request = req;
            List<FilterPopupWindow.FilterAttributeVo> list = mTypeFilterView.getSaleVo();
            for (FilterPopupWindow.FilterAttributeVo vo : list) {
                if (req.status.equals(vo.getGoods())) {
                    vo.setChecked(true);
                    mTypeFilterView.getViewHolder().selectName.setText(vo.getValue());
                    mTypeFilterView.getViewHolder().selectName.setTag(vo.getGoods());
                } else {
                    vo.setChecked(false);
                }
            }
            mTypeFilterAdapter.notifyDataSetChanged(mTypeFilterView.isNameIsChecked(), mTypeFilterView.getSaleVo());

        } else if (typeInfo == 3) {
            GetIncomeListReq req = App.getInstance().gson.fromJson(information, GetIncomeListReq.class);
            request = req;

            List<FilterPopupWindow.FilterAttributeVo> list = mTypeFilterView.getSaleVo();
            for (FilterPopupWindow.FilterAttributeVo vo : list) {
                if (req.progress.equals(vo.getGoods())) {
                    vo.setChecked(true);
                    mTypeFilterView.getViewHolder().selectName.setText(vo.getValue());
                    mTypeFilterView.getViewHolder().selectName.setTag(vo.getGoods());
                } else {
                    vo.setChecked(false);
                }
            }
            mTypeFilterAdapter.notifyDataSetChanged(mTypeFilterView.isNameIsChecked(), mTypeFilterView.getSaleVo());
            // Progress income lists also restore the serial search text from incomeId.
            searchViewHolder.searchWord.setText(req.incomeId);
        } else if(typeInfo==4) {
            NeedMyApproveIncomeReq req = App.getInstance().gson.fromJson(information, NeedMyApproveIncomeReq.class);
            request = req;
        }else if(typeInfo==5||typeInfo==6||typeInfo==7){
            PayContractReq req=App.getInstance().gson.fromJson(information, PayContractReq.class);
            request = req;
            if(typeInfo==6||typeInfo==7) {
                String status = "";
                if (typeInfo == 6) {
                    status=req.status;
                }else{
                    status=req.progress;
                }
                if(TextUtils.isEmpty(status))
                    return;

                List<FilterPopupWindow.FilterAttributeVo> list = mTypeFilterView.getSaleVo();
                for (FilterPopupWindow.FilterAttributeVo vo : list) {
                    if (status.equals(vo.getGoods())) {
                        vo.setChecked(true);
                        mTypeFilterView.getViewHolder().selectName.setText(vo.getValue());
                        mTypeFilterView.getViewHolder().selectName.setTag(vo.getGoods());
                    } else {
                        vo.setChecked(false);
                    }
                }
            }
        }
    }


    protected FilterPopupWindowByPie.ViewHolderForCollection mCollectionViewHolder;

    /**
     * Handles the buttons and the collection row. Taps on grid items go through the listener from
     * dealWithTypeFilterView instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset://重置条件
                resetAll();
                break;
            case R.id.filter_sure:
                completeData();
                break;

            case R.id.item_collection:
                collection();
                break;
            case R.id.trans_clear_btn:
                transDateBeginView.setText("");
                transDateEndView.setText("");
                break;
            // Search skips the date and option filters: only the typed serial number is passed on,
            // then the popup closes.
            case R.id.search_btn:
                if(mDoSearchBack!=null){
                    mDoSearchBack.onSearch(searchViewHolder.searchWord.getText().toString());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Dates are validated first, because getOftenIncome writes them into the saved statistic. When
     * the row is not yet collected, the naming dialog runs, and a confirmed name triggers the
     * save. When it is collected, a confirmation prompt comes first, and the same request then
     * switches the state off.
     */
    private void collection() {
        if (!judgeTime())
            return;
        if (!mCollectionViewHolder.collectTv.isChecked()) {

            // The naming dialog is built once, and later taps reuse it with the same listener.
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mActivity);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String profitHistoryName) {
                        // The name is kept for later saves and overrides the generated explain in
                        // getOftenIncome.
                        oftenStatisticsName = profitHistoryName;
                        setCollectionIncome();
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
     * Reuses one PromptDialog and replaces its callback on every call. Only the right button sends
     * the request.
     */
    private void showDoAddProcessDialog(String message) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mActivity);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                setCollectionIncome();

            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    private OftenStatisticsDialog dialog;
    private PromptDialog mPromptDialog;

    /**
     * Sends the current filter as a frequent statistic. The collection state flips only after the
     * server reports success, so a failed call leaves the row unchanged.
     */
    private void setCollectionIncome() {
        SetOftenStatisticsReq req = getOftenIncome();

        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) baseResponse;
                if (res.isSuccess()) {
                    mCollectionViewHolder.collectTv.setChecked(!mCollectionViewHolder.collectTv.isChecked());
                    FilterPOPForFetchExpend.this.setCollectionState(mCollectionViewHolder.collectTv.isChecked());
                    if (mCollectionViewHolder.collectTv.isChecked()) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                } else {
                    // For this one error message the user is sent to login and no toast is shown.
                    // Every other error message is shown as a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });

    }

    /**
     * 根据是属于收藏状态设置相应的状态
     *
     * @param isCheck
     */
    protected void setCollectionState(boolean isCheck) {
        if (isCheck) {
            mCollectionViewHolder.collectImg.setImageResource(R.mipmap.ic_collection);
            mCollectionViewHolder.collectTv.setText("已收藏");
        } else {
            mCollectionViewHolder.collectImg.setImageResource(R.mipmap.ic_uncollection);
            mCollectionViewHolder.collectTv.setText("收藏");
        }
    }

    /**
     * The name entered in the naming dialog. It stays null until a name is confirmed.
     */
    private String oftenStatisticsName;

    /**
     * 完成条件的筛选
     */
    protected void completeData() {
        //这些类型的时间允许为空
        if (typeInfo == 2 || typeInfo == 3 || typeInfo == 1 || typeInfo == 4||typeInfo==5||typeInfo==6||typeInfo==7) {
            // Types 1–7 accept an empty range but reject a half-filled or reversed one through
            // judgeTime. Other types apply the same order and 12-month checks inline and also
            // reject an empty range.
            if (!judgeTime()) {
                return;
            }
            // Without a Callback the checks still run, but nothing is sent and the popup stays
            // open.
            if (mCallback != null) {
                setDataback();
                dismiss();
            }
        } else {
            if (TextUtils.isEmpty(transDateBeginView.getText()) && !TextUtils.isEmpty(transDateEndView.getText())) {
                App.showToast("请填写起始时间");
                return;
            } else if (!TextUtils.isEmpty(transDateBeginView.getText()) && TextUtils.isEmpty(transDateEndView.getText())) {
                App.showToast("请填写结束时间");
                return;
            } else if (TextUtils.isEmpty(transDateBeginView.getText()) && TextUtils.isEmpty(transDateEndView.getText())) {
                App.showToast("请填写起始时间和结束时间");
                return;
            } else {
                // parseDate receives text that the date picker wrote as yyyy-MM-dd.
                Date date1 = DateUtils.parseDate(transDateBeginView.getText().toString(), "yyyy-MM-dd");
                Date date2 = DateUtils.parseDate(transDateEndView.getText().toString(), "yyyy-MM-dd");
                if (date1.getTime() > date2.getTime()) {
                    App.showToast("开始时间必须小于结束时间");
                    return;
                }
                if (DateUtils.getMonthSpace(transDateBeginView.getText().toString(), transDateEndView.getText().toString()) > 12) {
                    App.showToast("查询时间间隔不能超过一年");
                    return;
                }
            }
            if (mCallback != null) {
                setDataback();
                dismiss();
            }
        }
    }

    /**
     * 开始结束时间的判断
     *
     * @return
     */
    private boolean judgeTime() {
        // Returns true when both dates are empty, or when both are set, the start is not after the
        // end and DateUtils.getMonthSpace gives at most 12. A span reported as 13 months is
        // refused and 12 is accepted. Equal dates pass, because only a strictly later start is
        // refused. Each refusal shows its own toast.
        if (TextUtils.isEmpty(transDateBeginView.getText()) && !TextUtils.isEmpty(transDateEndView.getText())) {
            App.showToast("请填写起始时间");
            return false;
        } else if (!TextUtils.isEmpty(transDateBeginView.getText()) && TextUtils.isEmpty(transDateEndView.getText())) {
            App.showToast("请填写结束时间");
            return false;
        } else if (TextUtils.isEmpty(transDateBeginView.getText()) && TextUtils.isEmpty(transDateEndView.getText())) {
            return true;
        } else {
            Date date1 = DateUtils.parseDate(transDateBeginView.getText().toString(), "yyyy-MM-dd");
            Date date2 = DateUtils.parseDate(transDateEndView.getText().toString(), "yyyy-MM-dd");
            if (date1.getTime() > date2.getTime()) {
                App.showToast("开始时间必须小于结束时间");
                return false;
            }
            if (DateUtils.getMonthSpace(transDateBeginView.getText().toString(), transDateEndView.getText().toString()) > 12) {
                App.showToast("查询时间间隔不能超过一年");
                return false;
            }
        }
        return true;
    }

    /**
     * 计算宽高
     */
    protected void calWidthAndHeight(Context ctx) {
        // Width is 85% of the screen width, and height is the screen height minus the status bar.
        // On a 1080 x 2340 display with a 63-pixel status bar, the popup is 918 x 2277. The int
        // cast truncates, so 1079 * 0.85 = 917.15 becomes 917.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
        // 获取状态栏高度
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        mHeight = outMetrics.heightPixels - statusBarHeight;
    }

    /**
     * 控制窗口背景的透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public void setBackgroundAlpha(Activity ctx, float bgAlpha) {
        // Sets the activity window's alpha. Exactly 1 also clears FLAG_DIM_BEHIND, and any other
        // value sets it.
        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ctx.getWindow().setAttributes(lp);
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back on key-down closes the popup. Returning true for every key means contentView
        // consumes each key it receives, including Back's key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onDismiss() {
        // Restores the activity window to full alpha however the popup was closed.
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1.0f);
        }
    }


    public interface DoSearchCallBack{
        void onSearch(String searchWord);
    }
    /**
     * Receives the confirmed filter built by setDataback.
     */
    public interface Callback {
        void onSureButtonClick(FetchExpendDetailsReq req);
    }

    protected Callback mCallback;

    /**
     * Empty date fields become empty strings rather than null. type is the checked option's code
     * from the selectName tag. bankId always carries the search box text, which is empty unless
     * the user typed into the search row. mCallback must be set, and completeData checks that
     * before calling.
     */
    protected void setDataback() {
        FetchExpendDetailsReq req = new FetchExpendDetailsReq();
        req.transDateBegin = TextUtils.isEmpty(transDateBeginView.getText()) ? "" : transDateBeginView.getText().toString();
        req.transDateEnd = TextUtils.isEmpty(transDateEndView.getText()) ? "" : transDateEndView.getText().toString();

        req.type = (String) mTypeFilterView.getViewHolder().selectName.getTag();
        req.bankId = searchViewHolder.searchWord.getText().toString();

        mCallback.onSureButtonClick(req);
    }


    /**
     * 重置所有的条件
     */
    protected void resetAll() {
        // The option reset covers types whose grid is visible (0, 2, 3, 6 and 7). The first option
        // is checked again only when it is not already checked.
        if (typeInfo == 2 || typeInfo == 3 || typeInfo == 0||typeInfo==6||typeInfo==7) {
            List<FilterPopupWindow.FilterAttributeVo> list = mTypeFilterView.getSaleVo();
            FilterPopupWindow.FilterAttributeVo vo = list.get(0);
            if(!vo.isChecked()) {
                for (FilterPopupWindow.FilterAttributeVo attributeVo : mTypeFilterView.getSaleVo()) {
                    attributeVo.setChecked(false);
                }
                vo.setChecked(true);
                mTypeFilterView.getViewHolder().selectName.setText(vo.getValue());
                mTypeFilterView.getViewHolder().selectName.setTag(vo.getGoods());
                mTypeFilterAdapter.notifyDataSetChanged(mTypeFilterView.isNameIsChecked(), mTypeFilterView.getSaleVo());
            }
            // Only the progress income list clears the serial search here.
            if (typeInfo == 3) {
                searchViewHolder.searchWord.setText("");
            }
        }

        // Types 1–7 go back to an open range. The others go back to the range given by setValues.
        if (typeInfo == 2 || typeInfo == 3 || typeInfo == 1 || typeInfo == 4||typeInfo==5||typeInfo==6||typeInfo==7) {
            transDateBeginView.setText("");
            transDateEndView.setText("");
        } else {
            transDateBeginView.setText(transDateBegin);
            transDateEndView.setText(transDateEnd);
        }
    }

    protected void hideSoftInputFromWindow() {
        InputMethodManager ims = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard for the window that holds contentView.
        ims.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Checks the tapped option and stores its code in type, but leaves selectName's label and tag
     * as they are.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mTypeFilterView.getSaleVo().size(); i++) {
            FilterPopupWindow.FilterAttributeVo vo = mTypeFilterView.getSaleVo().get(i);
            if (position == i) {
                vo.setChecked(true);
                type = vo.getGoods();
            } else {
                vo.setChecked(false);
            }
        }
        mTypeFilterAdapter.notifyDataSetChanged(false, mTypeFilterView.getSaleVo());
    }

    /**
     * Uses the request parsed by setValueRequest for the same typeInfo, or a new one of the class
     * chosen by typeInfo when none was parsed. The current dates and filter code are
     * written into that object before it is serialized into information.
     */
    public SetOftenStatisticsReq getOftenIncome() {
        // explain is the generated summary. With both dates set and a progress option checked,
        // type 3 gives begin~end followed by a full-width comma and the option label. With no
        // dates, it gives only the label. Types 1, 4 and 5 give either a fixed no-filter text or
        // just the range.
        String information = null;
        String explain = null;
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();

        if (typeInfo == 1) {
            req.module = "fetchMyApplyIncomeList";
            QueryMyIncomeListReq req1 = request != null ? (QueryMyIncomeListReq) request : new QueryMyIncomeListReq();
            req1.endTime = transDateEndView.getText().toString();
            req1.startTime = transDateBeginView.getText().toString();
            if (TextUtils.isEmpty(transDateEndView.getText()) && TextUtils.isEmpty(transDateBeginView.getText())) {
                explain = "暂无筛选信息";
            } else {
                explain = transDateBeginView.getText().toString() + "~" + transDateEndView.getText().toString();
            }
            try {
                information = req1.toJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeInfo == 2) {
            req.module = "fetchUntreatedIncomeList";
            NeedMyApproveIncomeReq req1 = request != null ? (NeedMyApproveIncomeReq) request : new NeedMyApproveIncomeReq();
            req1.endTime = transDateEndView.getText().toString();
            req1.startTime = transDateBeginView.getText().toString();

            // status and progress carry the checked option's code: 0, 1 or 2.
            req1.status = (String) mTypeFilterView.getViewHolder().selectName.getTag();
            String typeInfostri = mTypeFilterView.getViewHolder().selectName.getText().toString();
            if (TextUtils.isEmpty(transDateEndView.getText()) && TextUtils.isEmpty(transDateBeginView.getText())) {
                explain = typeInfostri;
            } else {
                explain = transDateBeginView.getText().toString() + "~" + transDateEndView.getText().toString() + "，" + typeInfostri;
            }
            try {
                information = req1.toJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeInfo == 3) {
            req.module = "fetchIncomeList";
            GetIncomeListReq req1 = request != null ? (GetIncomeListReq) request : new GetIncomeListReq();
            req1.endTime = transDateEndView.getText().toString();
            req1.startTime = transDateBeginView.getText().toString();
            req1.progress = (String) mTypeFilterView.getViewHolder().selectName.getTag();
            String typeInfostri = mTypeFilterView.getViewHolder().selectName.getText().toString();
            if (TextUtils.isEmpty(transDateEndView.getText()) && TextUtils.isEmpty(transDateBeginView.getText())) {
                explain = typeInfostri;
            } else {
                explain = transDateBeginView.getText().toString() + "~" + transDateEndView.getText().toString() + "，" + typeInfostri;
            }
            try {
                information = req1.toJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(typeInfo==4){
            req.module = "fetchUntreatedIncomeList-1";
            NeedMyApproveIncomeReq req1 = request != null ? (NeedMyApproveIncomeReq) request : new NeedMyApproveIncomeReq();
            req1.endTime = transDateEndView.getText().toString();
            req1.startTime = transDateBeginView.getText().toString();

            if (TextUtils.isEmpty(transDateEndView.getText()) && TextUtils.isEmpty(transDateBeginView.getText())) {
                explain = "暂无筛选条件";
            } else {
                explain = transDateBeginView.getText().toString() + "~" + transDateEndView.getText().toString();
            }
            try {
                information = req1.toJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(typeInfo==5||typeInfo==6||typeInfo==7){
            // PayContractReq.type encodes the cost list: 0 for type 5, 1 for 6 and 2 for 7. Its
            // module name is set in the same branch.
            PayContractReq req1=request!=null?(PayContractReq)request:new PayContractReq();

            if (typeInfo == 5) {
                req.module = "fetchMyApplyCostList";
                req1.type=0;
            } else if (typeInfo == 6) {
                req.module = "fetchUntreatedCostList";
                req1.type=1;
            }else if (typeInfo == 7) {
                req.module = "fetchCostList";
                req1.type=2;
            }
            req1.endTime = transDateEndView.getText().toString();
            req1.startTime = transDateBeginView.getText().toString();
            if(typeInfo==5) {
                if (TextUtils.isEmpty(transDateEndView.getText()) && TextUtils.isEmpty(transDateBeginView.getText())) {
                    explain = "暂无筛选信息";
                } else {
                    explain = transDateBeginView.getText().toString() + "~" + transDateEndView.getText().toString();
                }
            }else if(typeInfo==6||typeInfo==7){
                if (typeInfo == 6) {
                    req1.status=(String)mTypeFilterView.getViewHolder().selectName.getTag();
                } else{
                    req1.progress=(String)mTypeFilterView.getViewHolder().selectName.getTag();
                }
                String typeInfostri = mTypeFilterView.getViewHolder().selectName.getText().toString();
                if (TextUtils.isEmpty(transDateEndView.getText()) && TextUtils.isEmpty(transDateBeginView.getText())) {
                    explain = typeInfostri;
                } else {
                    explain = transDateBeginView.getText().toString() + "~" + transDateEndView.getText().toString() + "，" + typeInfostri;
                }
            }
            try {
                information = req1.toJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A name entered by the user wins over the generated explain.
        if (!TextUtils.isEmpty(oftenStatisticsName))
            req.explain = oftenStatisticsName;
        else
            req.explain = explain;
        req.machine = "android";
        // information stays null if toJson threw, since the exception is only printed.
        req.information = information;
        // Sent as 0 while the row is collected and as 1 while it is not. setCollectionIncome flips
        // the checkbox after success to match the new state.
        req.statisticsOnOff = mCollectionViewHolder.collectTv.isChecked() ? "0" : "1";
        return req;
    }

    /**
     * Opens a date picker for one date field. Its constructor registers the instance as that
     * field's click listener.
     */
    public class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;
        private FilterTimeDialog mDialog;

        public FilterTimeValueListener(TextView value) {
            mView = value;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog(); //展示时间
        }

        /**
         * The dialog is created once with today's date and then reused. Each show sets its
         * buttons, title and callback again and seeds the picker from the field's yyyy-MM-dd text,
         * or from today when the field is empty. The three dash-separated parts become year, month
         * and day.
         */
        private void showTimeDialog() {
            String dateToday = DateUtils.getToday();
            String[] strings1 = dateToday.split("-");
            int year = Integer.parseInt(strings1[0]);
            int month = Integer.parseInt(strings1[1]);
            int day = Integer.parseInt(strings1[2]);
            if (mDialog == null) {
                mDialog = new FilterTimeDialog(mContext, year, month, day);
            }
            mDialog.setLeftButton("取消");
            mDialog.setRightButton("确定");
            String title = (String) mView.getTag();
            mDialog.setTitle(title);

            mDialog.setCallback(new FilterTimeDialog.Callback() {
                @Override
                public void onLeftButtonClick(int y, int m, int d) {

                }

                @Override
                public void onRightButtonClick(int y, int m, int d) {
                    // The picker's month is 1-based and Calendar.MONTH is 0-based, so picking
                    // month 3 stores 2. The time of day is dropped by the yyyy-MM-dd format.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, y);
                    calendar.set(Calendar.MONTH, m - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, d);
                    String day = DateUtils.standardDay(FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
                    mView.setText(day);
                    // doTimePeriod may overwrite the text just set.
                    doTimePeriod(mView, day);
                }
            });
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String date = mView.getText().toString();
                String[] strings = date.split("-");
                int year1 = Integer.parseInt(strings[0]);
                int month1 = Integer.parseInt(strings[1]);
                int day1 = Integer.parseInt(strings[2]);
                mDialog.setValue(year1, month1, day1);
            } else {
                String dateToday1 = DateUtils.getToday();
                String[] strings11 = dateToday1.split("-");
                int year1 = Integer.parseInt(strings11[0]);
                int month1 = Integer.parseInt(strings11[1]);
                int day1 = Integer.parseInt(strings11[2]);
                mDialog.setValue(year1, month1, day1);
            }
            mDialog.show();
        }
    }

    /**
     * Keeps the range ordered right after a pick. If DateUtils.judgeDay returns -1 for the (begin,
     * end) pair, the field just picked is overwritten with the other bound, so a start picked
     * after the end makes both dates equal. When the other field is empty, no check runs and no
     * toast appears. Otherwise the picked field's final text is shown as a toast.
     */
    private void doTimePeriod(TextView view, String date) {
        if (view == transDateBeginView) {
            if (TextUtils.isEmpty(transDateEndView.getText().toString())) {
                return;
            } else {
                if (-1 == DateUtils.judgeDay(date, transDateEndView.getText().toString())) {
                    view.setText(transDateEndView.getText().toString());
                    App.showToast("结束时间不能小于起始时间!");
                    return;
                }
            }
        } else if (view == transDateEndView) {
            if (TextUtils.isEmpty(transDateBeginView.getText().toString())) {
                return;
            } else {
                if (-1 == DateUtils.judgeDay(transDateBeginView.getText().toString(), date)) {
                    view.setText(transDateBeginView.getText().toString());
                    App.showToast("结束时间不能小于起始时间!");
                    return;
                }
            }
        }
        App.showToast(view.getText().toString());
    }

    /**
     * Uses hint for both the title and the input hint. initView then replaces the title.
     */
    protected FilterPopWindowForWork.ViewHolderForSearch initSearchView(View view, int include, String hint) {
        View searchView = view.findViewById(include);
        FilterPopWindowForWork.ViewHolderForSearch viewHolderForSearch = new FilterPopWindowForWork.ViewHolderForSearch(searchView);
        viewHolderForSearch.searchTitle.setText(hint);
        viewHolderForSearch.searchWord.setHint(hint);
        return viewHolderForSearch;
    }

}
