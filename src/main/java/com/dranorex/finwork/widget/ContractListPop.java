/*
 * Builds a right-side filter popup for contract lists. It offers a name search, an ID search, a
 * date range with quick presets, and single-choice grids for contract nature and status, shown or
 * hidden by type. On confirm, isNoSure validates the inputs, getReq packs them into a
 * ContractListReq (type 0) or a ContractApprovalListReq (any other type), and the request goes to
 * the ContractListCallBack before the popup closes. setDataAndOfften pushes an earlier request and
 * its saved favorite state back into the views. The favorite toggle sends a SetOftenStatisticsReq
 * holding the current request as JSON plus a readable summary. Each grid's choice is mirrored into
 * its ViewHolder's detail TextView, whose text is checked by validation and whose tag is read by
 * request building.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.OftenStatisticsDialog;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractApprovalListReq;
import com.dranorex.finwork.model.net.ContractListReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Date;

/**
 * The popup is 85% of the screen width and fills the parent's height. It needs a BaseActivity
 * because it uses that activity's window for dimming and its destroy model for network calls.
 */
public class ContractListPop extends PopupWindow implements OnClickListener {
    /**
     * Used to inflate the layout, show dialogs and toasts, dim the activity window, and tie
     * network requests to the activity's lifecycle.
     */
    private BaseActivity mCon;
    private int mWidth;
    /**
     * Only the height is fixed up front; mWidth is filled in by calWidthAndHeight before setWidth
     * is called.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private View mContentView;
    private ContractListCallBack mBack;
    private TextView mBeginTimeTv;
    private TextView mEndTimeTv;
    private LinearLayout mTimeCustomLy;
    private SearchViewHolder mSearchIdHolder;
    private SearchViewHolder mSearchNameHolder;
    private ViewHolder mStateHolder;
    private ViewHolder mStatusHolder;
    private CollectionHolder mConHolder;
    // 0 显示合同性质和合同状态 1 都不显示 2 只显示合同性质
    private int type;
    // 传进来的模块，供收藏使用
    private String module;
    /**
     * Created lazily on the first cancel-favorite confirmation and reused after that.
     */
    private PromptDialog mPromptDialog;
    // 收藏dialog
    private OftenStatisticsDialog dialog;

    /**
     * The soft keyboard resizes the popup and starts hidden. initView must run before initData,
     * because initData fills the holders that initView creates.
     */
    public ContractListPop(BaseActivity con, int type, String moudle) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mCon = con;
        this.type = type;
        this.module = moudle;
        initView();
        initData();
    }

    public void setBack(ContractListCallBack back) {
        mBack = back;
    }

    /**
     * Inflates the layout and wires each section. It then applies the type-based visibility and
     * sizes and styles the popup itself.
     */
    private void initView() {
        mContentView = View.inflate(mCon, R.layout.pop_contract_list, null);
        mConHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));
        // The ID search keeps its own button, which bypasses the confirm flow and goes straight to
        // findContractId through handle. The name search button is hidden, so the name only
        // reaches the callback inside the request built on confirm.
        mSearchIdHolder = new SearchViewHolder(R.id.search_id, "按序号搜索",
                "请输入序号");
        mSearchNameHolder = new SearchViewHolder(R.id.search_name, "按合同名称搜索",
                "请输入合同名称");
        mSearchNameHolder.mSearchBtn.setVisibility(View.GONE);
        mBeginTimeTv = (TextView) mContentView.findViewById(R.id.begin_time);
        mEndTimeTv = (TextView) mContentView.findViewById(R.id.end_time);
        // Clearing both dates gives the "no date range" case, which isNoSure accepts. Clearing
        // only one date would be rejected.
        mContentView.findViewById(R.id.trans_clear_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBeginTimeTv.setText(null);
                        mEndTimeTv.setText(null);
                    }
                });

        mTimeCustomLy = (LinearLayout) mContentView.findViewById(R.id.time_custom);
        // Each preset child ends at today. Index 0 is today only, index 1 is seven days including
        // today (today minus 6), and index 2 is thirty days (today minus 29). For example, on day
        // 10 index 1 gives day 4 to day 10. Children past index 2 set nothing.
        for (int i = 0; i < mTimeCustomLy.getChildCount(); ++i) {
            mTimeCustomLy.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time from the clicked view, so the listener
                    // does not need to capture the loop variable.
                    int index = mTimeCustomLy.indexOfChild(v);
                    if (index == 0) {
                        mBeginTimeTv.setText(DateUtils.getToday());
                        mEndTimeTv.setText(DateUtils.getToday());
                    } else if (index == 1) {
                        mBeginTimeTv.setText(DateUtils.getForwardDays(DateUtils.getToday(), -6));
                        mEndTimeTv.setText(DateUtils.getToday());
                    } else if (index == 2) {
                        mBeginTimeTv.setText(DateUtils.getForwardDays(DateUtils.getToday(), -29));
                        mEndTimeTv.setText(DateUtils.getToday());
                    }

                }
            });
        }

        // Both holders get their no-data, loading, title, and retry texts even when type later
        // hides their sections.
        mStateHolder = new ViewHolder(mContentView.findViewById(R.id.state));
        mStateHolder.mNoDataTv.setText("没有合同性质数据");
        mStateHolder.mLoadDataTv.setText("正在加载合同性质数据");
        mStateHolder.mNameTv.setText("按合同性质");
        mStateHolder.mErrorBtn.setText("请重试");
        mStatusHolder = new ViewHolder(mContentView.findViewById(R.id.status));
        mStatusHolder.mNoDataTv.setText("没有合同状态数据");
        mStatusHolder.mLoadDataTv.setText("正在加载合同状态数据");
        mStatusHolder.mNameTv.setText("按合同状态");
        mStatusHolder.mErrorBtn.setText("请重试");
        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);
        // 初始化之后再那设置显隐
        if (type == 1) {
            mContentView.findViewById(R.id.state).setVisibility(View.GONE);
            mContentView.findViewById(R.id.status).setVisibility(View.GONE);
        }
        // For type 2 only the nature section stays visible; type 0 keeps both sections.
        if (type == 2) {
            mContentView.findViewById(R.id.status).setVisibility(View.GONE);
        }
        setContentView(mContentView);

        // Must run before setWidth, because mWidth stays 0 until this call fills it in.
        calWidthAndHeight(mCon);

        setWidth(mWidth);
        setHeight(mHeight);
        // A fully transparent background drawable, so only the inflated layout's own background is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focusable, so the EditTexts inside the popup can take keyboard input.
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationRightFade);

    }

    /**
     * Only the grids visible for the current type get items. Under type 1 both holders keep empty
     * lists, and under type 2 the status list stays empty. Both grids start collapsed (isOpen
     * false), and only the status section's expand button is made visible here.
     */
    private void initData() {
        // The listener objects are not stored; they are created only for what their constructors
        // set up on each date view.
        new FilterDateValueListener(mBeginTimeTv, "起始时间");
        new FilterDateValueListener(mEndTimeTv, "结束时间");
        if (type == 0) {
            initViewHolderData(STATE_NAMES, STATE_VALUES, false, mStateHolder);
            initViewHolderData(STATUS_NAMES, STATUS_VALUES, false, mStatusHolder);
            mStatusHolder.isHideUpOrDown(false);
        } else if (type == 2) {
            initViewHolderData(STATE_NAMES, STATE_VALUES, false, mStateHolder);
        }
    }

    /**
     * Sets the activity window's alpha. A value of exactly 1 clears the dim-behind flag and any
     * other value adds it. For example, 0.5 fades and dims the window behind the popup, and 1
     * restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mCon.getWindow().getAttributes();
        lp.alpha = bgAlpha;//这句就是设置窗口里控件的透明度的．．0.0为完全透明　１．０为完全不透明．
        if (bgAlpha == 1) {
            mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mCon.getWindow().setAttributes(lp);
    }

    /**
     * Passes the typed text to findContractId when a callback is set. The popup is dismissed
     * whether or not a callback is set.
     */
    private void handle(SearchViewHolder viewHolder, String filterValue) {
        if (mBack != null) {
            mBack.findContractId(filterValue);
        }
        dismiss();
    }

    private void handleSelectItem(ViewHolder viewHolder,
                                  FilterAttributeVo filterAttributeVo) {
    }

    /**
     * 处理是否收藏事件
     */
    private void handleCollection() {
        // When not yet a favorite, the name dialog is created once and reused, and its callback
        // saves the favorite under the entered name. When already a favorite, a confirmation
        // dialog appears, and its confirm button calls setOftenStatistics(null) to switch the
        // favorite off.
        if (!mConHolder.isCollection) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mCon);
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

    // 设置收藏
    private void setOftenStatistics(String name) {
        // The same validation as confirm runs here, so a favorite can't be saved with a
        // half-filled or reversed date range or a missing grid choice.
        if (isNoSure()) {
            return;
        }
        SetOftenStatisticsReq req = getSaveOfftenReq(name);
        // Uses the 60-second network variant, with the activity's destroy model passed along for
        // the request's lifecycle.
        NetworkTool.getInstance().generalServe60s(req, mCon.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) response;
                // The toast is picked from the state before the flip, and the flag is then
                // flipped. statisticsOnOff in the request came from that same pre-flip state, so
                // on success the local flag matches what was sent.
                if (res.isSuccess()) {
                    if (!mConHolder.isCollection) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                    mConHolder.setCollection(!mConHolder.isCollection);
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact error text from the server sends the user to log in again. Any
                    // other failure only shows the toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * The request's information field is the JSON of getReq's result. Type 0 casts to
     * ContractListReq and other types cast to ContractApprovalListReq, matching what getReq
     * builds. If anything in that block throws, information becomes null and the rest of the
     * request is still filled in.
     */
    private SetOftenStatisticsReq getSaveOfftenReq(String name) {
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();
        try {
            BaseRequest item = getReq();
            req.module = module;
            // 按模块设置请求的way
            if (type != 0) {
                ContractApprovalListReq item1 = (ContractApprovalListReq) item;
                // Maps the module string to a way value. For example, "manyContractList-3" gives
                // cas 2, which gives "COST". An unlisted module leaves cas at -1 and way
                // untouched. A null module makes the string switch throw, which the catch turns
                // into a null information field.
                int cas = -1;
                switch (module) {
                    case "manyContractList-1":
                        cas = 0;
                        break;
                    case "manyContractList-2":
                        cas = 1;
                        break;
                    case "manyContractList-3":
                        cas = 2;
                        break;
                    case "manyContractList-4":
                        cas = 3;
                        break;
                    case "manyContractList-5":
                        cas = 4;
                        break;
                }
                switch (cas) {
                    case 0:
                        item1.way = "APPROVE";
                        break;
                    case 1:
                        item1.way = "TICKET";
                        break;
                    case 2:
                        item1.way = "COST";
                        break;
                    case 3:
                        item1.way = "INCOME";
                        break;
                    case 4:
                        item1.way = "CLOSE";
                        break;
                }
                req.information = item1.toJson();
            } else {
                ContractListReq item1 = (ContractListReq) item;
                req.information = item1.toJson();
            }
        } catch (Exception e) {
            req.information = null;
        }
        // The name from the favorite dialog is used as the explain text when present. Otherwise,
        // as on the cancel path where name is null, a summary of the filters is built. With no
        // name and no dates it reads "合同名称：空，起始时间：空，结束时间：空", and more fields follow for types 0
        // and 2.
        if (!TextUtils.isEmpty(name)) {
            req.explain = name;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("合同名称：");
            if (TextUtils.isEmpty(mSearchNameHolder.mContentEt.getText())) {
                sb.append("空");
            } else {
                sb.append(mSearchNameHolder.mContentEt.getText());
            }
            sb.append("，起始时间：");
            if (TextUtils.isEmpty(mBeginTimeTv.getText())) {
                sb.append("空");
            } else {
                sb.append(mBeginTimeTv.getText());
            }
            sb.append("，结束时间：");
            if (TextUtils.isEmpty(mEndTimeTv.getText())) {
                sb.append("空");
            } else {
                sb.append(mEndTimeTv.getText());
            }
            // The summary adds nature for types 0 and 2 and status only for type 0, matching the
            // sections initView leaves visible.
            if (type == 0 || type == 2) {
                sb.append("，合同性质：");
                sb.append(mStateHolder.mDetailTv.getText());
            }
            if (type == 0) {
                sb.append("，合同状态：");
                sb.append(mStatusHolder.mDetailTv.getText());
            }
            req.explain = sb.toString();
        }
        req.machine = "android";
        // Sends "1" when the item is not yet a favorite (turning it on) and "0" when it already is
        // (turning it off).
        req.statisticsOnOff = !mConHolder.isCollection ? "1" : "0";
        return req;
    }

    /**
     * The dialog instance is reused, but its texts and callback are set again on every call. Only
     * the right button acts, by sending the switch-off request.
     */
    private void showDoAddProcessDialog(String message) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mCon);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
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
     * Names and values are parallel arrays. initViewHolderData pairs names[i] with values[i], so
     * each values array must be at least as long as its names array. The first "all" entry carries
     * an empty value.
     */
    private static final String[] STATE_NAMES = new String[]{"全部", "支出合同", "收入合同"};
    private static final String[] STATE_VALUES = new String[]{"", "0", "1"};

    private static final String[] STATUS_NAMES = new String[]{"全部", "审批中",
            "履约中", "被驳回", "已结项", "已撤回", "作废"};
    private static final String[] STATUS_VALUES = new String[]{"", "0", "1",
            "2", "3", "4", "5"};

    /**
     * Reset loads a blank request of the kind the current type uses through setData. That clears
     * the text fields and unchecks every grid item whose id does not equal the blank request's
     * value. Reset does not dismiss the popup.
     */
    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res == R.id.filter_reset) {
            // 重置合同信息
            if (type == 0) {
                setData(new ContractListReq());
            } else {
                setData(new ContractApprovalListReq());
            }
        } else if (res == R.id.filter_sure) {
            // Confirm returns early, leaving the popup open, if validation shows a toast.
            // Otherwise it hands the built request to the callback and closes.
            if (isNoSure()) {
                return;
            }
            BaseRequest req = getReq();
            mBack.setSureReq(req);
            dismiss();
        }
    }

    /**
     * Nature and status ids are read from the detail TextViews' tags, which are set only when an
     * item is chosen in onItemClick or matched in setData. Both callers run isNoSure first, and it
     * requires a non-empty detail text for every visible grid. Type 1 sends no nature, and only
     * type 0 sends status.
     */
    private BaseRequest getReq() {
        BaseRequest req = null;
        if (type == 0) {
            req = new ContractListReq();
            ContractListReq temReq = (ContractListReq) req;
            temReq.contractName = mSearchNameHolder.mContentEt.getText().toString();
            temReq.startTime = mBeginTimeTv.getText().toString();
            temReq.endTime = mEndTimeTv.getText().toString();
            temReq.contractNature = mStateHolder.mDetailTv.getTag().toString();
            temReq.status = mStatusHolder.mDetailTv.getTag().toString();
        } else {
            req = new ContractApprovalListReq();
            ContractApprovalListReq temReq = (ContractApprovalListReq) req;
            temReq.contractName = mSearchNameHolder.mContentEt.getText().toString();
            temReq.startTime = mBeginTimeTv.getText().toString();
            temReq.endTime = mEndTimeTv.getText().toString();
            if (type == 2) {
                temReq.contractNature = mStateHolder.mDetailTv.getTag().toString();
            }
        }
        return req;
    }

    /**
     * Returns true to block the action, after showing a toast for the first rule that fails. The
     * dates must be both filled or both empty, and the begin date may not come after the end date,
     * parsed as yyyy-MM-dd. Equal dates pass; a begin date one day after the end date fails. After
     * that, every visible grid must have a detail text.
     */
    private boolean isNoSure() {

        // 判断填写起始时间 如果起始开始时间或者结束时间 有一个未填写，则提示填写
        if (TextUtils.isEmpty(mBeginTimeTv.getText())
                && !TextUtils.isEmpty(mEndTimeTv.getText())) {
            App.showToast("起始时间不能为空");
            return true;
        }
        // 如果起始开始时间或者结束时间 有一个未填写，则提示填写
        if (!TextUtils.isEmpty(mBeginTimeTv.getText())
                && TextUtils.isEmpty(mEndTimeTv.getText())) {
            App.showToast("结束时间不能为空");
            return true;
        }
        if (!TextUtils.isEmpty(mBeginTimeTv.getText())
                && !TextUtils.isEmpty(mEndTimeTv.getText())) {
            Date beginDate = DateUtils.formatStrDate(mBeginTimeTv.getText()
                            .toString(),
                    "yyyy-MM-dd");
            Date endDate = DateUtils.formatStrDate(mEndTimeTv.getText()
                            .toString(),
                    "yyyy-MM-dd");
            if (beginDate.getTime() > endDate.getTime()) {
                App.showToast("起始时间不能超过结束时间");
                return true;
            }
        }
        if (type == 0 || type == 2) {
            if (TextUtils.isEmpty(mStateHolder.mDetailTv.getText())) {
                App.showToast("请选择合同性质");
                return true;
            }
            // 合同信息的状态
            if (type == 0
                    && TextUtils.isEmpty(mStatusHolder.mDetailTv.getText())) {
                App.showToast("请选择合同状态");
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first list entry's statisticsOnOff is read, and "1" means favorite. An empty list
     * leaves the current favorite state unchanged. The request is loaded into the views
     * afterwards.
     */
    public void setDataAndOfften(QueryOftenStatisticsRes res, BaseRequest req) {
        if (res.list.size() > 0) {
            // 获取收藏信息
            boolean isCo = TextUtils.equals("1",
                    res.list.get(0).statisticsOnOff);
            mConHolder.setCollection(isCo);
        }
        setData(req);
    }

    /**
     * The branch is chosen by the request's class for ContractListReq and by type otherwise. The
     * ID search field is always cleared. In each grid, the item whose id equals the request's
     * value is checked, becomes lastIndex, and has its text and id copied into the detail view,
     * while all others are unchecked. For example, contractNature "1" selects index 2, "收入合同".
     */
    private void setData(BaseRequest req) {
        if (req instanceof ContractListReq) {
            ContractListReq temReq = (ContractListReq) req;
            mSearchIdHolder.mContentEt.setText(null);
            mSearchNameHolder.mContentEt.setText(temReq.contractName);
            mBeginTimeTv.setText(temReq.startTime);
            mEndTimeTv.setText(temReq.endTime);
            // 合同性质
            for (int i = 0; i < mStateHolder.lists.size(); ++i) {
                FilterAttributeVo attr = mStateHolder.lists.get(i);
                if (TextUtils.equals(attr.getGoodsAndValId(),
                        temReq.contractNature)) {
                    attr.setChecked(true);
                    mStateHolder.lastIndex = i;
                    mStateHolder.mDetailTv.setText(attr.getValue());
                    mStateHolder.mDetailTv.setTag(attr.getGoodsAndValId());
                } else {
                    attr.setChecked(false);
                }
            }
            // The grid is redrawn with its current expanded state, so loading data does not open
            // or close it.
            mStateHolder.adapter.notifyDataSetChanged(mStateHolder.isOpen,
                    mStateHolder.lists);
            for (int i = 0; i < mStatusHolder.lists.size(); ++i) {
                FilterAttributeVo attr = mStatusHolder.lists.get(i);
                if (TextUtils.equals(attr.getGoodsAndValId(), temReq.status)) {
                    attr.setChecked(true);
                    mStatusHolder.lastIndex = i;
                    mStatusHolder.mDetailTv.setText(attr.getValue());
                    mStatusHolder.mDetailTv.setTag(attr.getGoodsAndValId());
                } else {
                    attr.setChecked(false);
                }
            }
            mStatusHolder.adapter.notifyDataSetChanged(mStatusHolder.isOpen,
                    mStatusHolder.lists);

        } else if (type == 1) {
            ContractApprovalListReq temReq = (ContractApprovalListReq) req;
            mSearchIdHolder.mContentEt.setText(null);
            mSearchNameHolder.mContentEt.setText(temReq.contractName);
            mBeginTimeTv.setText(temReq.startTime);
            mEndTimeTv.setText(temReq.endTime);
        } else if (type == 2) {
            ContractApprovalListReq temReq = (ContractApprovalListReq) req;
            mSearchIdHolder.mContentEt.setText(null);
            mSearchNameHolder.mContentEt.setText(temReq.contractName);
            mBeginTimeTv.setText(temReq.startTime);
            mEndTimeTv.setText(temReq.endTime);
            // 合同性质
            for (int i = 0; i < mStateHolder.lists.size(); ++i) {
                FilterAttributeVo attr = mStateHolder.lists.get(i);
                if (TextUtils.equals(attr.getGoodsAndValId(),
                        temReq.contractNature)) {
                    attr.setChecked(true);
                    mStateHolder.lastIndex = i;
                    mStateHolder.mDetailTv.setText(attr.getValue());
                    mStateHolder.mDetailTv.setTag(attr.getGoodsAndValId());
                } else {
                    attr.setChecked(false);
                }
            }
            mStateHolder.adapter.notifyDataSetChanged(mStateHolder.isOpen,
                    mStateHolder.lists);
        }
    }

    /**
     * Builds one FilterAttributeVo per name, taking its id from the same index. It then replaces
     * the holder's list and open state, shows the grid, and redraws the adapter.
     */
    private void initViewHolderData(String[] names, String[] ids,
                                    boolean isOpen, ViewHolder holder) {
        ArrayList<FilterAttributeVo> trans = new ArrayList<FilterAttributeVo>();
        for (int i = 0; i < names.length; ++i) {
            String value = names[i];
            FilterAttributeVo vo = new FilterAttributeVo();
            vo.setValue(value);
            vo.setGoodsAndValId(ids[i]);
            trans.add(vo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = trans;
        holder.adapter.notifyDataSetChanged(isOpen, trans);
    }

    /**
     * Takes 85% of the display's pixel width, truncated. For example, 1080 px gives 918.
     */
    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    /**
     * One collapsible grid section. The detail TextView shows the choice, and its text and tag are
     * read by isNoSure and getReq. isCanMutil is never assigned in this class, so clicks take the
     * single-choice path.
     */
    private class ViewHolder implements OnClickListener,
            AdapterView.OnItemClickListener {
        private boolean isOpen;
        private boolean isTwoAvg;
        private boolean isCanMutil;

        private View mMainV;
        private TextView mNoDataTv;
        private TextView mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private FilterAttrsAdapterByPie adapter;
        private TextView mNameTv;
        private TextView mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;
        private Button mErrorBtn;

        private ArrayList<FilterAttributeVo> lists = new ArrayList<FilterAttributeVo>();
        /**
         * -1 means no choice yet. Taps and setData keep it in step with the checked item so a
         * repeated tap can be ignored.
         */
        private int lastIndex = -1;

        ViewHolder(View mainV) {
            mMainV = mainV;

            mNoDataTv = (TextView) mainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) mainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) mainV
                    .findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) mainV.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) mainV.findViewById(R.id.name);
            mDetailTv = (TextView) mainV.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) mainV.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) mainV
                    .findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) mainV.findViewById(R.id.error_btn);

            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);

            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);

            // A transparent selector, so only the adapter's checked styling shows which item is
            // chosen.
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg)
                mGv.setNumColumns(2);
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Toggles between collapsed and expanded and redraws the grid. The arrow image is
            // enabled while the grid is collapsed and disabled while it is expanded.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // In single choice, tapping the current choice returns at once, so a choice can't be
            // cleared by tapping it again. Otherwise the tapped item is toggled, its text and id
            // go to the detail view, and every other item is unchecked. For example, tapping index
            // 1 of the nature grid shows "支出合同" with tag "0".
            FilterAttributeVo filter = lists.get(position);
            if (!isCanMutil) {
                if (lastIndex == position)
                    return;
                lastIndex = position;
                filter.setChecked(!filter.isChecked());
                if (filter.isChecked()) {
                    mDetailTv.setText(filter.getValue());
                    // 设置ID
                    mDetailTv.setTag(filter.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); ++i) {
                    FilterAttributeVo attr = lists.get(i);
                    if (position == i)
                        continue;
                    attr.setChecked(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                filter.setChecked(!filter.isChecked());
                adapter.notifyDataSetChanged();
                String detail = null;
                for (FilterAttributeVo vo : lists) {
                    if (TextUtils.isEmpty(detail)) {
                        if (vo.isChecked())
                            detail = vo.getValue();
                    } else {
                        if (vo.isChecked())
                            detail += "," + vo.getValue();
                    }
                }
                mDetailTv.setText(detail);
            }
            handleSelectItem(this, lists.get(position));

        }

    }

    /**
     * The section is looked up inside mContentView, so it must be built after the layout is
     * inflated. The button refuses empty input with a toast and otherwise passes the text to
     * handle.
     */
    private class SearchViewHolder implements OnClickListener {
        private EditText mContentEt;
        private Button mSearchBtn;

        SearchViewHolder(int mainViewId, String mainTitleContent,
                         String contentHint) {
            View mainV = mContentView.findViewById(mainViewId);
            TextView titleTv = (TextView) mainV.findViewById(R.id.search_title);
            titleTv.setText(mainTitleContent);
            mContentEt = (EditText) mainV.findViewById(R.id.et_keyword);
            mContentEt.setHint(contentHint);
            mSearchBtn = (Button) mainV.findViewById(R.id.search_btn);
            mSearchBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mContentEt.getText())) {
                App.showToast("请输入序号");
                return;
            }
            handle(this, mContentEt.getText().toString());
        }
    }

    /**
     * Implemented by the host screen. findContractId receives direct ID searches, and setSureReq
     * receives the validated filter request on confirm.
     */
    public interface ContractListCallBack {
        // 找到了合同的id号
        void findContractId(String id);

        // 设置筛选数据
        void setSureReq(BaseRequest req);
    }

    /**
     * isCollection is the popup's record of whether the current filters are a favorite. Clicking
     * the row starts handleCollection, whose network callback flips this flag.
     */
    private class CollectionHolder implements OnClickListener {
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;
        private boolean isCollection;

        CollectionHolder(View mainV) {
            mNameTv = (CheckedTextView) mainV
                    .findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * Keeps the flag and the label and icon in step. It is called from setDataAndOfften and
         * after a successful save.
         */
        public void setCollection(boolean isCollection) {
            this.isCollection = isCollection;
            setCollectionState(isCollection);
        }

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
}
