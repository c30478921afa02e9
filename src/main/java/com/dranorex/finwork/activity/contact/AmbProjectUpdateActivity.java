/*
 * Lets the user edit or delete one existing project record that is fetched from the server, with
 * its parent, workers, plan dates, budget-warning switches, budget cycle and budget amounts.
 * onCreate reads the intent extras and wires the form in initView. initData then chains two
 * requests: queryDepartBudge fetches the company-wide budget-warning state, and getProjectDetail
 * fills the form through showProjectDetail and keeps a snapshot of the loaded values in
 * mProjectDetailRes. Field clicks open picker or list screens, and their results come back through
 * onActivityResult, which updates the views and marks the form dirty. Save and back compare the
 * form against the snapshot, and every confirmation passes through showDialog's action codes
 * before updateProject or deleteProject runs.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BudgetData;
import com.dranorex.finwork.activity.app.BudgetListActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.DeleteProjectReq;
import com.dranorex.finwork.model.net.DeleteProjectRes;
import com.dranorex.finwork.model.net.GetProjectDetailReq;
import com.dranorex.finwork.model.net.GetProjectDetailRes;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeRes;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.UpdateProjectReq;
import com.dranorex.finwork.model.net.UpdateProjectRes;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.DropDownPopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Description：修改或删除阿米巴项目详情
 */
public class AmbProjectUpdateActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Kept so onTouch can stop this scroll view from taking vertical drags while the description
     * box holds more than two lines of text.
     */
    private ScrollView mScrollView;
    private Button mAddBtn, mDeleteBtn, mTransferBtn;
    private TextView mParentAmbProjectNameView, mAmbProjectEmployeeView, mAmbProjectStartTimeView, mAmbProjectEndTimeView,
            mAmbProjectDesckNum, mAmbProjectCycleView, mAmbProjectCalMethodView, mAmbProjectBudgetTv;
    /**
     * The six spending and income amount fields. onClick never lets them take typing directly:
     * with both warning and detail on, it opens a budget list screen. onActivityResult writes the
     * summed amounts back into them, and monitorTexch can link each total field to its monthly
     * partner.
     */
    private EditText mPayBudgetEt, mPayMBudgetEt, mPayMPBudgetEt, mIcBudgetEt, mIcMBudgetEt, mIcMPBudgetEt;//新预算项目 ：资金，进，出，以及月预算和mp等

    private EditText mAmbProjectNameView, mAmbProjectDescView, mAmbProjectBudgetView, mAmbProjectMonthBudgetView;
    /**
     * The detail, project status, budget-warning and reject-on-overspend toggles. Their checked
     * states become the "1"/"0" or "1"/"2" flags in the update request and in the change check.
     */
    private ToggleButton mIsAddProjectDetailView, mIsStartAmbProjectView, mAmbProjectBudgetWarningView, mIsRejectApplyView;
    /**
     * Read-only account figures filled by setUpAccount. A click on any of these rows opens the
     * linked-account list, and its result refreshes the figures.
     */
    private TextView mAccountTotalIncomeTv, mAccountTotalPayTv, mAccountTotalProfitTv, mPayAccountTv;
    /**
     * Created on first use and then reused. Each showDialog call replaces its message and
     * callback, so only the latest confirmation action is live.
     */
    private PromptDialog mPromptDialog;
    private String title;
    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_AMB_PROJECT_MSG = "intent_amb_project_msg";
    // 新增项目时输入框里的子项对是否是必填项的判断常量
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private static final int M_AMB_PROJECT_DESC_LINES = 2;
    /**
     * Confirmation codes passed to showDialog and handled by its button callbacks. The two
     * HAS_FOCUS values are stored in hasFocusForBudgetView instead. Some of these numbers equal
     * request codes declared elsewhere in the class, but dialog actions and activity request codes
     * are never compared with each other, so the overlap has no effect.
     */
    private static final int ACTION_DELETE = 2001, ACTION_TRANSFER = 2002, ACTION_BACK = 2003, ACTION_SET_ENCRYPT = 2004,
            ACTION_ADD = 2000, ACTION_QUERY = 2005, ACTION_UPDATE = 2006, ACTION_CLOSE = 2007, ACTION_OPEN_REJECT_APPLY = 2008,
            HAS_FOCUS_ALL_BUDGET = 2009, HAS_FOCUS_MONTH_BUDGET = 2010, ACTION_CUSTOM_CLEAR = 2011, ACTION_CUSTOM_CLEAR2 = 2012,
            ACTION_CUSTOM_CLEAR3 = 2013;
    /**
     * Company-level warning state from queryDepartBudge. "1" forces the warning toggle on and "2"
     * forces it off, both in setBudgetWarningView and in the toggle's listener. Any other value
     * leaves the toggle up to the user.
     */
    private String budgetStateByDepart;
    private DropDownPopWindow dropDownPopWindow;
    /**
     * Holds the date view whose change waits on the "clear custom budget" confirmation. mTimeStr
     * holds the picked date, and ACTION_CUSTOM_CLEAR applies both.
     */
    private TextView mTempTv;
    private DDPWValueHolderPO mTempPo;
    private String mTimeStr;
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, and each one
     * only acts when the result is RESULT_OK.
     */
    private static final int REQUEST_PROJECT_NAME = 2013;
    private static final int REQUEST_AMB_TIME_CUSTOM = 2014;
    private static final int REQUEST_BUDGET_LIST = 2015;
    private static final int REQUEST_CUSTOM_BUDGET_LIST = 2016;//自定义预算
    private static final int REQUEST_LINK_ACCOUNT = 2017;//关联账户
    /**
     * Budget cycle values stored as the tag of mAmbProjectCycleView, while its text holds the
     * display name. "0" is the whole-project budget, "2" the monthly budget and "3" the separate
     * budget for each month.
     */
    private static final String VALUE_AMB_PROJECT_CYCLE_ALL = "0", VALUE_AMB_PROJECT_CYCLE_MONTH = "2", VALUE_AMB_PROJECT_CYCLE_CUSTOM = "3";
    /**
     * Worker ids sent in the update request. showProjectDetail rebuilds the list from the loaded
     * detail, and the worker picker's result replaces it.
     */
    private List<String> projectWorkerIds = new ArrayList<>();
    /**
     * The current worker selection, handed to the multi-select screen so it opens with the earlier
     * picks. The picker's result replaces its contents.
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();
    /**
     * Project passed in by getLaunchIntent. Only its id is read, to request the detail, so
     * launching without this extra fails as soon as getProjectDetail runs.
     */
    private QueryProjectListRes.Projects mProjectNameMsg;
    /**
     * Snapshot of the loaded values that the save and back handlers compare against. While its id
     * is empty the detail has not loaded: onClick then ignores every click, and back closes the
     * screen without asking.
     */
    private GetProjectDetailRes mProjectDetailRes = new GetProjectDetailRes();
    /**
     * Set by each handled picker result, since workers, parent, budget lists, custom months and
     * details are not part of the snapshot comparison. Once set, save and back treat the form as
     * changed.
     */
    private boolean isNeedSave = false;
    /**
     * Per-type budget rows. setDetails builds them from the detail response and the amounts-list
     * screen replaces them. Only rows whose state is "0" reach the update request, and only with
     * their total budget.
     */
    public List<AmountsDetailPO> details = new ArrayList<>();
    private List<AmountsDetailPO> mTempList = new ArrayList<>();
    /**
     * mDigitAfterPoint caps the decimals the budget watcher accepts: 2 while a budget field has
     * focus, 3 after it loses focus. hasFocusForBudgetView remembers which budget field took focus
     * last, and so which way the linked total/month calculation runs.
     */
    private int mDigitAfterPoint = 3, hasFocusForBudgetView;//输入框所保留小数位数
    /**
     * Passed to DateCycleDialog. It is 1000 when the end date is picked under the monthly cycle
     * and 0 in every other case.
     */
    private int dateCycleChoose;//时间控件选择的天，月，年
    /**
     * mParentProjectId is the parent as loaded, which getParentProjectId uses to send "" when the
     * parent is unchanged. idForChoose follows the current parent choice and is handed to the
     * parent picker.
     */
    private String mProjectId, mParentProjectId, idForChoose;
    /**
     * Rows returned by BudgetListActivity, handed back to it on the next visit. The list is
     * cleared whenever a plan date changes.
     */
    private ArrayList<BudgetData> budgetDataList = new ArrayList<>();
    /**
     * Month rows for the separate-per-month cycle. When empty they are seeded with one row per
     * month of the plan, and the custom list screen replaces them.
     */
    private ArrayList<JDAmbCsData> customLists = new ArrayList<>();
    /**
     * When true, the project name is decrypted after loading and encrypted before updating, both
     * with the key from SpApi.getSecterKey().
     */
    private boolean encryptionState;
    /**
     * Set once the detail response arrives, whether or not it succeeded. The parent-picker click
     * waits for it.
     */
    private boolean hasGetDetail=false;

    /**
     * Reads the title and project extras before initView, because initView puts the title in the
     * header. initData then starts the two-request loading chain. The window starts with the
     * keyboard hidden and resizes when the keyboard opens, so the long form stays scrollable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_amb_project_detail);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        mProjectNameMsg = (QueryProjectListRes.Projects) getIntent().getSerializableExtra(REQUEST_AMB_PROJECT_MSG);

        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for the analytics agent. The page name given here must match the one in
        // onPause so that start and end pair up.
        MobclickAgent.onPageStart("修改阿米巴项目");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改阿米巴项目");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds every row of the shared detail layout, sets titles, hints and colours, and registers
     * this activity as click and touch listener. It also attaches the date pickers, the budget
     * watchers and focus handlers, the description limit, the two toggle listeners and the input
     * filters. The rows and listeners must all exist before initData fills values, because filling
     * fires these listeners.
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);
        mScrollView = findViewById(R.id.inc_scrollView);
        mParentAmbProjectNameView = (TextView) initItemView(R.id.inc_parent_amb_project_name, "父级项目:");
        mAmbProjectNameView = (EditText) initItemView(R.id.inc_amb_project_name, "项目名" + ASTERISK_COLOR + ":");
        mAmbProjectEmployeeView = (TextView) initItemView(R.id.inc_amb_project_employees, "项目员工:");
        mIsAddProjectDetailView = (ToggleButton) initItemView(R.id.inc_isAddProjectDetails, "预算明细:");
        mAmbProjectBudgetWarningView = (ToggleButton) initItemView(R.id.inc_amb_project_budget_warning, "预算预警:");
        // The layout holds two budget sections. This screen shows the older project block and
        // hides the newer one.
        findViewById(R.id.old_project).setVisibility(View.VISIBLE);
        findViewById(R.id.new_project).setVisibility(View.GONE);//原阿米巴项目

        mAmbProjectBudgetView = (EditText) initItemView(R.id.inc_amb_project_budget, "项目预算" + ASTERISK_COLOR + ":");
        mAmbProjectMonthBudgetView = (EditText) initItemView(R.id.inc_amb_project_month_budget, "项目月预算" + ASTERISK_COLOR + ":");
        // A second value view inside the project budget row. It is shown in place of the editable
        // field for cycle "3". Its text is the summed total, and its tag holds the month list of
        // AddProjectReq.Data sent as tempList.
        mAmbProjectBudgetTv = (TextView) findViewById(R.id.inc_amb_project_budget).findViewById(R.id.tv_value1);

        mPayBudgetEt = (EditText) initItemView(R.id.pay_project, "总支出预定" + ASTERISK_COLOR + ":");
        mPayBudgetEt.setHint("未设置");
        // Each of the six amount fields gets the shared money watcher from CommonUtils and sends
        // its clicks to onClick, which routes them to the budget list screens instead of typing.
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayBudgetEt);
        mPayBudgetEt.setOnClickListener(this);
        mPayMBudgetEt = (EditText) initItemView(R.id.pay_month_project, "支出月预定" + ASTERISK_COLOR + ":");
        mPayMBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMBudgetEt);
        mPayMBudgetEt.setOnClickListener(this);
        mPayMPBudgetEt = (EditText) initItemView(R.id.pay_mp_project, "支出年度MP" + ASTERISK_COLOR + ":");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMPBudgetEt);
        mPayMPBudgetEt.setOnClickListener(this);

        mIcBudgetEt = (EditText) initItemView(R.id.income_project, "总收入预定:");
        mIcBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcBudgetEt);
        mIcBudgetEt.setOnClickListener(this);
        mIcMBudgetEt = (EditText) initItemView(R.id.income_month_project, "收入月预定:");
        mIcMBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMBudgetEt);
        mIcMBudgetEt.setOnClickListener(this);
        mIcMPBudgetEt = (EditText) initItemView(R.id.income_mp_project, "收入年度MP:");
        mIcMPBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMPBudgetEt);
        mIcMPBudgetEt.setOnClickListener(this);

        mAccountTotalPayTv = (TextView) initItemView(R.id.account_total_pay, "本月总支出:");
        mAccountTotalPayTv.setHint("-");
        mAccountTotalPayTv.setTextColor(Color.RED);
        mAccountTotalIncomeTv = (TextView) initItemView(R.id.account_total_income, "本月总收入:");
        mAccountTotalIncomeTv.setHint("-");
        mAccountTotalIncomeTv.setTextColor(Color.RED);
        mAccountTotalProfitTv = (TextView)  initItemView(R.id.account_total_profit, "本月总利润:");
        mAccountTotalProfitTv.setHint("-");
        mAccountTotalProfitTv.setTextColor(Color.RED);

        mPayAccountTv = (TextView) initItemView(R.id.pay_account, "关联经营账户:");
        mPayAccountTv.setHint("未关联");

        // All three figures and the linked-account row open the same linked-account list, keyed by
        // the project id.
        findViewById(R.id.account_total_pay).setOnClickListener(this);
        findViewById(R.id.account_total_income).setOnClickListener(this);
        findViewById(R.id.account_total_profit).setOnClickListener(this);
        findViewById(R.id.pay_account).setOnClickListener(this);

        mAmbProjectStartTimeView = (TextView) initItemView(R.id.inc_amb_project_start_time, "计划开始时间" + ASTERISK_COLOR + ":");
        mAmbProjectEndTimeView = (TextView) initItemView(R.id.inc_amb_project_end_time, "计划结束时间" + ASTERISK_COLOR + ":");
        mIsStartAmbProjectView = (ToggleButton) initItemView(R.id.inc_amb_project_status, "关闭/开启:");
        mAmbProjectDesckNum = (TextView) initItemView(R.id.inc_amb_project_desc, "项目描述:");
        mAmbProjectDescView = (EditText) initEditTextView(R.id.inc_amb_project_desc_edit, "项目描述", "0/40");

        mAmbProjectCycleView = (TextView) initItemView(R.id.inc_amb_project_cycle, "预算周期" + ASTERISK_COLOR + ":");
        mAmbProjectCalMethodView = (TextView) initItemView(R.id.inc_amb_project_cal_method, "已发生费用计算方式" + ASTERISK_COLOR + ":");
        mIsRejectApplyView = (ToggleButton) initItemView(R.id.inc_is_reject_apply, "不允许预算超支:");

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mTransferBtn = (Button) findViewById(R.id.btn_transfer);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mTransferBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        // Needed because the description box scrolls inside the outer ScrollView. onTouch settles
        // which of the two receives drags.
        mAmbProjectDescView.setOnTouchListener(this);
        findViewById(R.id.inc_amb_project_employees).setOnClickListener(this);
        findViewById(R.id.inc_parent_amb_project_name).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_month_budget).setOnClickListener(this);//月预算

        findViewById(R.id.inc_amb_project_cycle).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cal_method).setOnClickListener(this);
        mAmbProjectBudgetView.setOnClickListener(this);
        mAmbProjectMonthBudgetView.setOnClickListener(this);
        mIsRejectApplyView.setOnClickListener(this);

        // The tags become the date dialog titles in FilterTimeValueListener.showTimeDialog.
        mAmbProjectStartTimeView.setTag("计划开始时间");
        mAmbProjectEndTimeView.setTag("计划结束时间");
        // Each listener registers itself as the view's click listener in its constructor, so the
        // view holds the only reference to it.
        new FilterTimeValueListener(mAmbProjectStartTimeView);
        new FilterTimeValueListener(mAmbProjectEndTimeView);

        // Both budget fields get the amount watcher and the focus handler. The focus handler
        // records which field is the input side, and the watcher then fills the other side only
        // from that field.
        mABVTextChangedListener(mAmbProjectBudgetView);
        mABVTextChangedListener(mAmbProjectMonthBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectMonthBudgetView);

        // 输入框输入事件监听 限制描述只能40个字节
        mAmbProjectDescEditListener();
        // 是否添加项目明细
        mIsAddProjectDetailViewListener();
        // 是否添加项目预警
        mIsAddProjectBudgetWaringListener();
        // 子对象的过滤特殊字符操作
        mAmbProjectNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目名")});
        mAmbProjectDescView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目描述:")});
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        // The warning toggle is still unchecked here, so its dependent rows start hidden.
        // queryDepartBudge then loads the company state and, after it, the project detail.
        budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        queryDepartBudge();
    }

    /**
     * Returns the inner value EditText of the row, with the given hint and a two-line minimum
     * height.
     */
    private View initEditTextView(int viewId, String itemTitle, String wordPrompt) {
        View v = findViewById(viewId);
        EditText et = v.findViewById(R.id.tv_value);
        et.setHint(itemTitle);
        et.setMinLines(2);
        return et;
    }

    /**
     * Every row layout contains a tv_title and a tv_value child. The title is rendered from HTML
     * so the asterisk fragment shows in colour, and the value view is returned for the caller to
     * cast to its real type, such as EditText or ToggleButton.
     */
    private View initItemView(int viewId, String itemName) {
        View v = findViewById(viewId);
        TextView tv = v.findViewById(R.id.tv_title);
        tv.setText(Html.fromHtml(itemName));
        return v.findViewById(R.id.tv_value);
    }
    /**
     * Shows or hides the cycle, cost-method, reject-on-overspend and detail rows together with
     * their separator lines. Turning them off also unchecks the detail toggle, whose listener
     * clears both budget fields, and empties details, so no hidden per-type rows stay behind.
     */
    private void budgetWarningViewVisible(boolean isChecked) {
        findViewById(R.id.inc_amb_project_cycle).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cycle).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.inc_amb_project_cal_method).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cal_method).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.inc_is_reject_apply).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_is_reject_apply).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.inc_isAddProjectDetails).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (!isChecked) {
            mIsAddProjectDetailView.setChecked(false);
            details.clear();
        }

    }

    /**
     * Applies the company-level state after the project detail is shown. setChecked only fires the
     * toggle listener when the state actually changes. When it does, the listener also runs
     * setWarningValue, which fills default cycle values and switches reject-on-overspend on.
     */
    private void setBudgetWarningView(String budgetState) {
        if ("1".equals(budgetState)) {// 企业开启预算预警功能
            mAmbProjectBudgetWarningView.setChecked(true);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());

        } else if ("2".equals(budgetState)) {
            mAmbProjectBudgetWarningView.setChecked(false);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        } else {
            // With no company override, the loaded project value stays and the toggle remains
            // clickable.
            mAmbProjectBudgetWarningView.setClickable(true);
        }

    }

    // 查看企业是否已设置默认开启预算预警功能
    private void queryDepartBudge() {
        showProgress2(R.string.waiting);
        QueryDepartBudgeReq req = new QueryDepartBudgeReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                QueryDepartBudgeRes res = (QueryDepartBudgeRes) resp;
                if (res.isSuccess()) {
                    budgetStateByDepart = res.budgetState;
                    getProjectDetail();
                } else if (!res.isSuccess()) {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    // This server message means missing permission. The user is sent to log in
                    // again, and the screen closes on every failure.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                    finish();
                }

            }
        });
    }

    /**
     * Second request of the loading chain, keyed by the id from the intent. On success it decrypts
     * the name, records the project and parent ids, and fills the form. On failure it shows the
     * message and closes, with a new login when permission is missing.
     */
    private void getProjectDetail() {
        GetProjectDetailReq req = new GetProjectDetailReq();
        req.id = mProjectNameMsg.id;// 项目ID
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                dismissProgress();
                GetProjectDetailRes res = (GetProjectDetailRes) resp;
                if (res.isSuccess()) {
                    // The name is decrypted before it is shown and copied into the snapshot, so
                    // the save and back comparisons work on plain text.
                    decryptMode(res);//解密
                    mProjectId = res.id;
                    mParentProjectId = res.parentProjectId;
                    // The parent picker starts from the loaded parent until the user chooses
                    // another one.
                    idForChoose=res.parentProjectId;
                    showProjectDetail(res);//展示详情
                } else {
                    App.showToast(res.getErrMsg());
                    finish();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
                // Marked loaded even on failure, so the parent-picker click stops waiting. On
                // failure the screen is already finishing.
                hasGetDetail=true;
            }
        });
    }

    /**
     * 解密模式
     */
    private void decryptMode(GetProjectDetailRes res) {
        // Without encryption the name is used exactly as the server returned it.
        if (!encryptionState) return;
        res.name = SecretUtils.decryptMode(SpApi.getSecterKey(), res.name);
    }

    /**
     * Maps ACTION_QUERY to the loading chain and ACTION_UPDATE to updateProject. Other codes do
     * nothing.
     */
    private void nextAction(int action) {
        if (ACTION_QUERY == action) {
            queryDepartBudge();
        } else if (ACTION_UPDATE == action) {
            updateProject();
        }
    }

    /**
     * Fills every view from the response, then copies the comparable fields into
     * mProjectDetailRes. It rebuilds the worker list and details, and finally sets up the layout
     * for the loaded budget cycle. The toggles are set before the budget text on purpose: the
     * detail toggle's listener clears both budget fields, and would otherwise wipe the amounts
     * written afterwards.
     */
    private void showProjectDetail(GetProjectDetailRes res) {

        if (TextUtils.isEmpty(res.parentProjectName)) {
            mParentAmbProjectNameView.setText("无");
            // A tag of "-1" marks "no parent". getParentProjectId sends the tag whenever it
            // differs from the loaded parent id.
            mParentAmbProjectNameView.setTag("-1");
        } else {
            mParentAmbProjectNameView.setText(res.parentProjectName);
            mParentAmbProjectNameView.setTag(res.parentProjectId);
        }
        mAmbProjectNameView.setText(res.name);
        //阿米巴项目员工 更新员工信息首页面设置
        if (res.projectWorkerIds.size() > 0) {
            mAmbProjectEmployeeView.setText(res.projectWorkerIds.size() + "人");
        }
        mAmbProjectDescView.setText(res.desc);
        mAmbProjectStartTimeView.setText(res.planStartTime);
        mAmbProjectEndTimeView.setText(res.planEndTime);
        mIsStartAmbProjectView.setChecked("1".equals(res.projectStatus));// 阿米巴项目 是否开启状态
        mAmbProjectCycleView.setText(getBudgetTimePeriodName(res.budgetTimePeriod)); // 阿米巴项目预预警周期
        mAmbProjectCycleView.setTag(res.budgetTimePeriod);
        mAmbProjectCalMethodView.setText(getBudgetBillingWayName(res.budgetBillingWay));// 阿米巴项目预预警计算计费方式
        mAmbProjectCalMethodView.setTag(res.budgetBillingWay);
        // 阿米巴项目预预警是否分配明细 1:分配，0:不分配

        mIsAddProjectDetailView.setChecked("1".equals(res.budgetType));
        mAmbProjectBudgetWarningView.setChecked("1".equals(res.budgetState)); //  开启预算预警功能 1:开启
        mIsRejectApplyView.setChecked("1".equals(res.budgetHandling)); //预算超支处理方式
        //先判断详情数据里的预警开关，如果需要分配明细，必须打开预警
        if (!mAmbProjectBudgetWarningView.isChecked() && mIsAddProjectDetailView.isChecked()) {
            mIsAddProjectDetailView.setChecked(false);
            //如果预警是开启状态，再判断是否需要分配细则
        } else if (!"1".equals(res.budgetType) && "1".equals(res.budgetState)) {
            monitorTexch(res.budgetTimePeriod);
        }
        // Written after the detail toggle changed above, so that toggle's listener cannot clear
        // it.
        mAmbProjectBudgetView.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(res.budget)) + "元");
        setUpAccount(res.grossCost, res.grossIncome, res.grossProfit);
        if (res.accountIds.isEmpty()) {
            mPayAccountTv.setText(null);
        } else {
            mPayAccountTv.setText("关联" + res.accountIds.size() + "个账户");
        }
        mProjectDetailRes.id = res.id;// 阿米巴项目ID
        mProjectDetailRes.name = res.name;//项目名称
        mProjectDetailRes.desc = res.desc;
        mProjectDetailRes.projectHeadId = res.projectHeadId;
        mProjectDetailRes.projectHeadName = res.projectHeadName;
        // Stored without commas or the "元" suffix, in the same shape the save and back handlers
        // build from the field text. Otherwise an untouched budget would count as changed.
        mProjectDetailRes.budget = CommonUtils.formatBudget2(res.budget).replaceAll(",", "").replaceAll("元", "");//四舍五入显示
        //3个新预算 ：资金 进 支出
        mProjectDetailRes.mpBudget = res.mpBudget;
        mProjectDetailRes.incomeBudget = res.incomeBudget;
        mProjectDetailRes.incomeMpBudget = res.incomeMpBudget;
        mProjectDetailRes.fee = res.fee;
        mProjectDetailRes.planStartTime = res.planStartTime;
        mProjectDetailRes.planEndTime = res.planEndTime;
        mProjectDetailRes.projectStatus = res.projectStatus;
        mProjectDetailRes.projectWorkerIds.addAll(res.projectWorkerIds);
        mProjectDetailRes.projectWorkerIds.addAll(res.projectWorkerIds);
        // Empty flags become "0", matching the "0" the form produces from an unchecked toggle, so
        // a blank server value does not count as a change.
        mProjectDetailRes.budgetState = TextUtils.isEmpty(res.budgetState) ? "0" : res.budgetState;
        mProjectDetailRes.budgetType = TextUtils.isEmpty(res.budgetType) ? "0" : res.budgetType;
        mProjectDetailRes.budgetHandling = TextUtils.isEmpty(res.budgetHandling) ? "0" : res.budgetHandling;
        mProjectDetailRes.budgetTimePeriod = res.budgetTimePeriod;
        mProjectDetailRes.budgetBillingWay = res.budgetBillingWay;

        // Applied after the project's own warning flag, so the company setting wins over it.
        setBudgetWarningView(budgetStateByDepart);
        projectWorkerIds.clear();
        // Each loaded worker id is wrapped as a Workers entry for the picker's preselection and
        // kept as a plain id for the update request.
        for (GetProjectDetailRes.ProjectWorker info : res.projectWorkerIds) {
            QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
            workers.id = info.projectWorkerId;
            mWorkerListRes.workers.add(workers);
            projectWorkerIds.add(info.projectWorkerId);
        }
        setDetails(res);//设置预算及细则
        // Monthly cycle: the month budget row is shown, and its value comes from
        // CommonUtils.getAverageByBudget over getMonthSpace months of the plan.
        if ("2".equals(res.budgetTimePeriod)) {//按月预算
            //月预算可见
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.VISIBLE);
            //除以月份
            String monthlyBudget = CommonUtils.getAverageByBudget(res.budget, getMonthSpace());
            mAmbProjectMonthBudgetView.setText(CommonUtils.formatBudget2(monthlyBudget) + "元");
        } else if ("3".equals(res.budgetTimePeriod)) {
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);//按月单独预算隐藏
            findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
            mIsAddProjectDetailView.setChecked(false);
            mAmbProjectBudgetView.setText(null);
            mAmbProjectBudgetTv.setVisibility(View.VISIBLE);
            mAmbProjectBudgetView.setVisibility(View.GONE);
            mAmbProjectMonthBudgetView.setText(null);
            mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(res.budget) + "元");

            List<AddProjectReq.Data> datas = new ArrayList<>();
            for (GetProjectDetailRes.DataOb obj : res.tempList) {
                AddProjectReq.Data subData = new AddProjectReq.Data();
                subData.type = obj.type;
                subData.time = obj.time;
                subData.amountMoney = obj.amountMoney;
                subData.alreadyMoney = obj.budgetUsage;
                subData.id = obj.id;
                for (GetProjectDetailRes.BudgetThreshold obj1 : obj.list) {
                    AddProjectReq.SubData subData1 = new AddProjectReq.SubData();
                    subData1.amountTypeBudget = obj1.amountTypeBudget;
                    subData1.amuountType = obj1.amuountType;
                    // The sub-row's executed amount comes from budgetUsage, and its monthly budget
                    // repeats amountTypeBudget.
                    subData1.amountsMoneyMonthExecute = obj1.budgetUsage;
                    subData1.amountsMoneyMonthBudget = obj1.amountTypeBudget;
                    subData.list.add(subData1);
                }
                datas.add(subData);
            }
            mAmbProjectBudgetTv.setTag(datas);
        }
    }

    /**
     * 设置账户的本月总支出、总收入和总利润
     */
    private void setUpAccount(String cost, String income, String profit) {
        mAccountTotalPayTv.setText(TextUtils.isEmpty(cost) ? null : FormatUtils.saveTwoDecimalPlaces(cost) + "元");
        mAccountTotalIncomeTv.setText(TextUtils.isEmpty(income) ? null : FormatUtils.saveTwoDecimalPlaces(income) + "元");
        mAccountTotalProfitTv.setText(TextUtils.isEmpty(profit) ? null : FormatUtils.saveTwoDecimalPlaces(profit) + "元");
    }

    /**
     * 项目的预算细则
     */
    private void setDetails(GetProjectDetailRes res) {
        details.clear();
        // deails用两个集合重组而成
        for (GetProjectDetailRes.BudgetThreshold obj : res.budgetThresholds) {
            for (GetProjectDetailRes.BudgetMonthThreshold obj2 : res.budgetMonthThresholds) {
                if (obj.amuountType.equals(obj2.amuountType)) {
                    AmountsDetailPO detail = new AmountsDetailPO();
                    detail.amountsName = obj.amuountType;
                    detail.amountsMoneyBudget = obj.amountTypeBudget;
                    detail.amountsMoneyMonthBudget = obj2.amountTypeBudget;
                    detail.amountsMoneyExecute = obj.budgetUsage;
                    detail.amountsMoneyMonthExecute = obj2.budgetUsage;
                    detail.state = obj.state;//是否关闭  1关闭 0开启
                    details.add(detail);
                }
            }
        }
    }

    //阿米巴项目预预警周期
    private String getBudgetTimePeriodName(String budgetTimePeriod) {
        String name = "";
        if ("0".equals(budgetTimePeriod)) {
            name = "项目总预算";
        } else if ("2".equals(budgetTimePeriod)) {
            name = "月份预算";
        } else if ("3".equals(budgetTimePeriod)) {
            name = "按月单独预算";
        }
        return name;
    }

    /**
     * Maps "0" to cost counted when the expense is raised and "1" to cost counted when the payment
     * succeeds. Any other value gives "".
     */
    private String getBudgetBillingWayName(String budgetBillingWay) {//已发生费用计算方式 0 发起费用时/ 1 汇款成功时
        String name = "";
        if ("0".equals(budgetBillingWay)) {
            name = "发起费用时";
        } else if ("1".equals(budgetBillingWay)) {
            name = "汇款成功时";
        }
        return name;
    }

    /**
     * Builds the update request from the current views, not from the snapshot, and sends it. On
     * success it returns RESULT_OK so the caller can refresh, and closes. On failure it shows the
     * server message and stays, so the user can retry.
     */
    private void updateProject() {
        showProgress(R.string.waiting);
        UpdateProjectReq req = new UpdateProjectReq();
        // "" means the parent is unchanged. Otherwise the picked parent id, or "-1" for none, is
        // sent.
        req.parentProjectId = getParentProjectId();
        req.id = mProjectId;// 阿米巴项目id
        //加密
        req.name = encryptionState ?
                SecretUtils.encryptMode(SpApi.getSecterKey(), mAmbProjectNameView.getText().toString().getBytes()) :
                mAmbProjectNameView.getText().toString();

        req.desc = mAmbProjectDescView.getText().toString();// 阿米巴项目描述
        req.planStartTime = mAmbProjectStartTimeView.getText().toString();
        req.planEndTime = mAmbProjectEndTimeView.getText().toString();
        // The open/closed toggle maps to "1" for open and "2" for closed, not to "0".
        req.projectStatus = mIsStartAmbProjectView.isChecked() ? "1" : "2";
        req.projectWorkerIds.clear();
        req.projectWorkerIds.addAll(projectWorkerIds);
        // The field text carries thousands separators and the "元" suffix, so both are stripped
        // before sending.
        String budget = mAmbProjectBudgetView.getText().toString().replaceAll(",", "").replaceAll("元", "");
        req.budget = budget;
        req.details.addAll(getBudgetThresholdList(details));

        //按月单独预算
        if (mAmbProjectBudgetTv.getVisibility()==View.VISIBLE) {
            req.budget = CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString());
            req.details.clear();
            req.tempList.addAll((Collection) mAmbProjectBudgetTv.getTag());
        }
        req.budgetState = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";// 开启预算预警功能 1:开启，0:关闭
        // Warning fields are sent only while the warning switch is on, and are "" otherwise.
        req.budgetHandling = mAmbProjectBudgetWarningView.isChecked() ? (mIsRejectApplyView.isChecked() ? "1" : "0") : "";//预算超支处理 未开启预警时为空
        req.budgetTimePeriod = (!TextUtils.isEmpty(mAmbProjectCycleView.getText())
                && mAmbProjectBudgetWarningView.isChecked()) ? mAmbProjectCycleView.getTag().toString() : "";// 预算周期 0 项目总预算 2 月份预算 3 按月单独预算
        req.budgetBillingWay = (!TextUtils.isEmpty(mAmbProjectCalMethodView.getText())
                && mAmbProjectBudgetWarningView.isChecked()) ? mAmbProjectCalMethodView.getTag().toString() : "";//已发生费用计费类型 0 发起费用时/ 1 汇款成功时
        // Detail allocation is forced to "0" for the separate-per-month cycle and whenever warning
        // is off. Only otherwise does it follow the toggle.
        if (TextUtils.equals(req.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
            req.budgetType = "0";
        } else if (!mAmbProjectBudgetWarningView.isChecked()) {
            req.budgetType = "0";//预算预警功能关闭状态下不分配明细
        } else {
            req.budgetType = mIsAddProjectDetailView.isChecked() ? "1" : "0";//是否分配明细 1:分配，0:不分配
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                dismissProgress();
                UpdateProjectRes res = (UpdateProjectRes) resp;
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Returns "" when the parent view's tag still equals the loaded parent id. Example: loaded
     * "12" and untouched gives ""; picking "none" gives "-1". The tag is always set by
     * showProjectDetail or the picker result before this runs.
     */
    private String getParentProjectId() {
        if (mParentAmbProjectNameView.getTag().toString().equals(mParentProjectId)) {
            return "";
        } else {
            return mParentAmbProjectNameView.getTag().toString();
        }
    }

    /**
     * 组装阿米巴项目-项目明细参数
     */
    private List<UpdateProjectReq.BudgetThreshold> getBudgetThresholdList(List<AmountsDetailPO> details) {
        List<UpdateProjectReq.BudgetThreshold> thresholds = new ArrayList<>();
        UpdateProjectReq.BudgetThreshold threshold;
        for (AmountsDetailPO po : details) {
            if ("0".equals(po.state)) {
                threshold = new UpdateProjectReq.BudgetThreshold();
                threshold.amuountType = po.amountsName;
                threshold.amountTypeBudget = po.amountsMoneyBudget;
                thresholds.add(threshold);
            }
        }
        return thresholds;
    }

    /**
     * Deletes by the id from the loaded detail. On success it returns RESULT_OK and closes; on
     * failure it shows the server message.
     */
    private void deleteProject() {
        showProgress(R.string.waiting);
        DeleteProjectReq req = new DeleteProjectReq();
        req.id = mProjectId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                dismissProgress();
                DeleteProjectRes res = (DeleteProjectRes) resp;
                if (res.isSuccess()) {
                    App.showToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * While the description holds more than two lines, drag moves are kept from the ScrollView so
     * the box itself scrolls, and every other action hands control back. Returning false lets the
     * EditText still handle the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 解决文本框与scrollView的一个滑动事件的冲突
        if (v.getId() == R.id.tv_value && mAmbProjectDescView.getLineCount() > 2) {
            if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ignores every click until the detail has loaded, because many branches read the snapshot
        // id and view tags that loading sets.
        if (TextUtils.isEmpty(mProjectDetailRes.id)) return;
        //点选了 支出等6个预算，在预警和预算明细都开启时进入预算列表
        if (mPayBudgetEt == v || mPayMBudgetEt == v || mPayMPBudgetEt == v ||
            mIcBudgetEt == v || mIcMBudgetEt == v || mIcMPBudgetEt == v) {
            if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {//当前状态预警，预警明细，才进入预算列表
                String ambProjectCycle = mAmbProjectCycleView.getTag().toString();
                if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {//预警预设
                    // Separate-per-month cycle: the plan dates must be set, in order, and at most
                    // 12 months apart before the month list opens.
                    if (TextUtils.equals(ambProjectCycle, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                        //计划开始时间校验
                        if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                            App.showToast("计划开始时间不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                            App.showToast("计划结束时间不能为空");
                            return;
                        }
                        if (DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString()) == -1) {
                            App.showToast("计划开始时间必须小于计划结束时间");
                            return;
                        }
                        int monthsBetween = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
                        if (monthsBetween > 12) {
                            App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                            return;
                        }

                        // Seeds one row per plan month. Row i takes the start date moved forward
                        // by i months, cut at its last "-" so a yyyy-MM-dd date becomes yyyy-MM.
                        // Existing rows are kept so earlier edits survive.
                        if (customLists.isEmpty()) {//默认赋值
                            for (int i = 0; i < monthsBetween; i++) {
                                String endTime = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(),
                                        0, i, 0);
                                JDAmbCsData budgetData = new JDAmbCsData();
                                budgetData.month = endTime.substring(0, endTime.lastIndexOf("-"));
                                customLists.add(budgetData);
                            }
                        }
                        Intent intent311 = JDAmbCsListActivity.getLaunchIntent(this, customLists);
                        startActivityForResult(intent311, REQUEST_CUSTOM_BUDGET_LIST);
                    } else {
                        // The other cycles use the plain budget list. It gets the month span only
                        // for the monthly cycle and 0 otherwise, along with the rows kept from
                        // earlier.
                        Intent intent31 = BudgetListActivity.getLaunchIntent(this,
                                TextUtils.equals(ambProjectCycle, VALUE_AMB_PROJECT_CYCLE_MONTH) ? getMonthSpace() : 0, budgetDataList);
                        startActivityForResult(intent31, REQUEST_BUDGET_LIST);
                    }
                }
            }
            return;
        }
        switch (v.getId()) {
            // Only asks for confirmation. deleteProject runs from the dialog's confirm button.
            case R.id.btn_delete:
                CommonUtils.getFocusable(findViewById(R.id.btn_delete), true);
                showDialog("确定删除当前的阿米巴项目吗？", "确定", ACTION_DELETE, 0);
                break;
            // Collects every comparable field, normalised in the same way as the snapshot,
            // validates it, and asks for confirmation only when something changed. Confirming
            // leads to updateProject through ACTION_ADD.
            case R.id.btn_ok:
                CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
               //获取数据
                String name = TextUtils.isEmpty(mAmbProjectNameView.getText()) ? "" : mAmbProjectNameView.getText().toString();

                String budget = TextUtils.isEmpty(mAmbProjectBudgetView.getText()) ? "" : mAmbProjectBudgetView.getText().toString()
                        .replaceAll(",", "").replaceAll("元", "");

                String desc = TextUtils.isEmpty(mAmbProjectDescView.getText()) ? "" : mAmbProjectDescView.getText().toString();

                String planStartTime = TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) ? "" : mAmbProjectStartTimeView.getText().toString();

                String planEndTime = TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) ? "" : mAmbProjectEndTimeView.getText().toString();

                String projectStatus = mIsStartAmbProjectView.isChecked() ? "1" : "2";

                String budgeTimePeriod = TextUtils.isEmpty(mAmbProjectCycleView.getText()) ? "" : mAmbProjectCycleView.getTag().toString();

                String budgetBillingWay = TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) ? "" : mAmbProjectCalMethodView.getTag().toString();
                String budgetType = mIsAddProjectDetailView.isChecked() ? "1" : "0";

                String budgetState = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";

                String budgetHandling = mIsRejectApplyView.isChecked() ? "1" : "0";


                // The name must be non-empty, at most 20 characters, and pass
                // CommonUtils.judgeString.
                if (TextUtils.isEmpty(mAmbProjectNameView.getText())) {
                    App.showToast("请填写项目名");
                    return;
                } else if (mAmbProjectNameView.getText().toString().length() > 20) {
                    App.showToast("请先输入1~20位字符的项目名");
                    return;
                } else if (!CommonUtils.judgeString(mAmbProjectNameView.getText().toString())) {
                    App.showToast("项目名请输入数字、字母、汉字!");
                    return;
                }

                //项目预算 按月单独预算时
                if (TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility()==View.VISIBLE) {//非空判断是基于按月单独预算
                    App.showToast("请填写项目预算");
                    return;
                } else if (!TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility()==View.VISIBLE) {
                    double d = Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString())));
                    if (d == 0) {// 项目总预算
                        App.showToast("项目预算必须大于0");
                        return;
                    }
                }

                if (TextUtils.isEmpty(mAmbProjectBudgetView.getText()) && mAmbProjectBudgetView.getVisibility()==View.VISIBLE ) {
                    App.showToast("请填写项目预算");
                    return;
                } else if (!TextUtils.isEmpty(mAmbProjectBudgetView.getText()) && mAmbProjectBudgetView.getVisibility()==View.VISIBLE ) {
                    double d = Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mAmbProjectBudgetView.getText().toString())));
                    if (d == 0) {// 项目总预算
                        App.showToast("项目预算必须大于0");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(mAmbProjectDescView.getText()) && mAmbProjectDescView.getText().toString().length() > 40) {
                    App.showToast("请先输入1~40位字符的项目描述");
                    return;
                } else if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                    App.showToast("请填写计划开始时间");
                    return;
                } else if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                    App.showToast("请填写计划结束时间");
                    return;
                } else if (mIsAddProjectDetailView.isChecked() && details.size() < 1 &&
                        findViewById(R.id.inc_isAddProjectDetails).getVisibility() == View.VISIBLE) {
                    App.showToast("请先添加预算明细");
                    return;
                } else if (isNeedSave || !CommonUtils.checkEquals(mProjectDetailRes.name, name) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.budget, budget) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.desc, desc) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.planStartTime, planStartTime) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.planEndTime, planEndTime) ||
                        !projectStatus.equals(mProjectDetailRes.projectStatus) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.budgetTimePeriod, budgeTimePeriod) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.budgetBillingWay, budgetBillingWay) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.budgetType, budgetType) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.budgetState, budgetState) ||
                        !CommonUtils.checkEquals(mProjectDetailRes.budgetHandling, budgetHandling)
                        ) {
                    showDialog("确定保存当前修改的项目信息吗？", "确定", ACTION_ADD, 0);
                } else {
                    App.showToast("当前阿米巴项目信息未修改，无需保存");
                    return;
                }
                break;
            case R.id.btn_transfer:
                CommonUtils.getFocusable(findViewById(R.id.btn_transfer), true);
                //跳转到交接界面
                Intent intent = ProjectHandoverWorkerActivity.getLaunchIntent(this, mProjectId, "选择交接人", true, null);
                startActivityForResult(intent, REQUEST_CODE_FLOW_HANDOVER);
                break;
            case R.id.inc_amb_project_employees:
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_employees), true);
                //选择项目人员，列表可多选
                Intent intent1 = MultiSelectApplyListActivity.getLaunchIntent(this, "选择项目人员", "没有项目人员", mWorkerListRes, false);
                startActivityForResult(intent1, REQUEST_CODE_FLOW_PATH_APPLY);
                break;
            case R.id.inc_parent_amb_project_name:
                // The picker needs the loaded parent, this project's id and the current choice, so
                // it stays blocked until the detail response has arrived.
                if(hasGetDetail){
                    Intent intent2=SelectParentProjectNameListActivity.getLaunchIntent(getSelf(), "项目名称",mParentProjectId,mProjectId,idForChoose);
                    startActivityForResult(intent2, REQUEST_PROJECT_NAME);
                    return;
                }
                App.showToast("正在查询阿米巴项目详情,请稍后...");
                break;
            // Opens the per-month editor only for the separate-per-month cycle with warning on,
            // after the same date checks as the amount fields. With no month list yet it creates
            // one zero-amount row per month; otherwise it continues from the rows in the tag.
            case R.id.inc_amb_project_budget://项目总预算
                String tag = mAmbProjectCycleView.getTag()!=null ? mAmbProjectCycleView.getTag().toString() : "";
                if (TextUtils.equals(tag,VALUE_AMB_PROJECT_CYCLE_CUSTOM)&& mAmbProjectBudgetWarningView.isChecked()) {
                    //计划开始时间校验
                    if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                        App.showToast("计划开始时间不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                        App.showToast("计划结束时间不能为空");
                        return;
                    }
                    if (DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString()) == -1) {
                        App.showToast("计划开始时间必须小于计划结束时间");
                        return;
                    }
                    int monthsBetween = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
                    if (monthsBetween > 12) {
                        App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                        return;
                    }
                    Object tag1 = mAmbProjectBudgetTv.getTag();
                    ArrayList<AddProjectReq.Data> list=new ArrayList<>();
                    if (tag1==null) {//按月生成默认数据
                        for (int i = 0; i < monthsBetween; i++) {
                            AddProjectReq.Data data=new AddProjectReq.Data();
                            data.amountMoney="0";
                            String timeParam = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(), 0, i, 0);
                            data.time= timeParam.substring(0, timeParam.lastIndexOf("-"));
                            data.type="0";
                            data.alreadyMoney="0";
                            list.add(data);
                        }
                    } else {//延续本界面的数据
                        list.addAll((Collection) tag1);
                    }
                    Intent intent3 = AmbTimeCustomActivity.getLaunchIntent(this, list);
                    startActivityForResult(intent3, REQUEST_AMB_TIME_CUSTOM);
                }

                break;
            // With detail on, the month budget row opens the per-type amounts list. Otherwise it
            // just takes focus so the keyboard can open for typing.
            case R.id.inc_amb_project_month_budget://月预算
                if (mIsAddProjectDetailView.isChecked()) {
                    AmbProjectDetailAmountsListActivity.IntentResult result = new AmbProjectDetailAmountsListActivity.IntentResult();
                    result.detail.addAll(details);
                    Intent intent4 = AmbProjectDetailAmountsListActivity.getLaunchIntent(this, result, getAmbProjectCycle(), getMonthSpace(), -1);
                    startActivityForResult(intent4, REQUEST_AMOUNTS_DETAILS);
                } else {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    v.findFocus();
                }
                break;
            // All row value views share the tv_value id, so this case receives clicks on the
            // reject toggle and on the two project budget fields.
            case R.id.tv_value://编辑框的点击
                if (v == mIsRejectApplyView) {
                    // Confirms only when switching reject-on-overspend on. Cancelling in the
                    // dialog flips the toggle back.
                    if (mIsRejectApplyView.isChecked()) {
                        showDialog("开启之后，如果费用的申请和审批会让预算超支，费用的申请和审批将会被强制拒绝。是否确定要开启设置？", "确定", ACTION_OPEN_REJECT_APPLY, 0);
                    }
                } else {
                    String cycleTag = mAmbProjectCycleView.getTag() != null ? mAmbProjectCycleView.getTag().toString() : "";
                    // With detail on and any cycle except the separate-per-month one, the budget
                    // field opens the per-type amounts list. Otherwise it is focused for typing.
                    if (mIsAddProjectDetailView.isChecked() && !TextUtils.equals(cycleTag, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                        AmbProjectDetailAmountsListActivity.IntentResult result = new AmbProjectDetailAmountsListActivity.IntentResult();
                        result.detail.addAll(details);
                        Intent intent5 = AmbProjectDetailAmountsListActivity.getLaunchIntent(this, result, getAmbProjectCycle(), getMonthSpace(), -1);
                        startActivityForResult(intent5, REQUEST_AMOUNTS_DETAILS);
                    } else {//为了加焦点
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                        v.requestFocus();
                        v.findFocus();
                    }
                }
                break;
            case R.id.inc_trantAmount:
                //不是预算明细模式，显示键盘
                if (mIsAddProjectDetailView.isChecked()) {
                    AmbProjectDetailAmountsListActivity.IntentResult result = new AmbProjectDetailAmountsListActivity.IntentResult();
                    result.detail.addAll(details);
                    Intent intent5 = AmbProjectDetailAmountsListActivity.getLaunchIntent(this, result, getAmbProjectCycle(), getMonthSpace(), -1);
                    startActivityForResult(intent5, REQUEST_AMOUNTS_DETAILS);
                } else {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    v.findFocus();
                }
                break;
            // The three cycle options, shown as a dropdown under the row.
            // showBankCardTypeChoosePop applies the choice.
            case R.id.inc_amb_project_cycle:
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_cycle),true);
                List<DDPWValueHolderPO> dataSources = new ArrayList<>();
                dataSources.add(new DDPWValueHolderPO("项目总预算", VALUE_AMB_PROJECT_CYCLE_ALL));// 阿米巴项目预预警周期
                dataSources.add(new DDPWValueHolderPO("月份预算", VALUE_AMB_PROJECT_CYCLE_MONTH));
                dataSources.add(new DDPWValueHolderPO("按月单独预算", VALUE_AMB_PROJECT_CYCLE_CUSTOM));
                showBankCardTypeChoosePop(dataSources, findViewById(R.id.inc_amb_project_cycle), mAmbProjectCycleView);
                break;
            case R.id.inc_amb_project_cal_method:
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_cal_method),true);
                List<DDPWValueHolderPO> dataSources2 = new ArrayList<>();
                dataSources2.add(new DDPWValueHolderPO("发起费用时", "0"));//已发生费用计算方式
                dataSources2.add(new DDPWValueHolderPO("汇款成功时", "1"));
                showBankCardTypeChoosePop(dataSources2, findViewById(R.id.inc_amb_project_cal_method), mAmbProjectCalMethodView);
                break;
            // Each of these rows opens the same linked-account list for this project.
            case R.id.account_total_pay://跳关联经营账户
            case R.id.account_total_income:
            case R.id.account_total_profit:
            case R.id.pay_account:
                Intent intent6 = LinkAccountListActivity.getLaunchIntent(this, mProjectDetailRes.id);
                startActivityForResult(intent6, REQUEST_LINK_ACCOUNT);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the request code. Results other than RESULT_OK are ignored, so cancelled
     * pickers leave the form as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FLOW_PATH_APPLY) {
                isNeedSave = true;
                // Replaces the worker selection and the count text. An empty selection clears the
                // count.
                QueryWorkerListRes res = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                mWorkerListRes.workers.clear();
                mWorkerListRes.workers.addAll(res.workers);
                //选择人员人数
                if (res.workers.size() > 0) {
                    mAmbProjectEmployeeView.setText(res.workers.size() + "人");
                } else mAmbProjectEmployeeView.setText("");
                projectWorkerIds.clear();
                for (QueryWorkerListRes.Workers info : res.workers) {
                    projectWorkerIds.add(info.id);
                }
            } else if (requestCode == REQUEST_CODE_FLOW_HANDOVER) {
                // A completed handover makes this screen stale, so it closes and the caller
                // refreshes.
                setResult(RESULT_OK);// 如果交接了 原来的刷新
                finish();
            } else if (requestCode == REQUEST_CODE_ENCRYPTION) {
                queryDepartBudge();
            } else if (requestCode == REQUEST_AMOUNTS_DETAILS) {//总预算明细
                isNeedSave = true;
                AmbProjectDetailAmountsListActivity.IntentResult result = (AmbProjectDetailAmountsListActivity.IntentResult) data.getSerializableExtra("result_data");
                details.clear();
                details.addAll(result.detail);
                mAmbProjectBudgetView.setText(CommonUtils.formatBudget2(result.moneyAll) + "元");
                String monthlyBudget = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(Double.parseDouble(result.moneyAll) / getMonthSpace()));
                mAmbProjectMonthBudgetView.setText(CommonUtils.formatBudget2(monthlyBudget) + "元");
            } else if (requestCode == REQUEST_PROJECT_NAME) {//父级项目
                isNeedSave = true;
                SelectParentProjectNameListActivity.IntentResult result = (SelectParentProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                if (TextUtils.isEmpty(result.amountDesc)) {
                    mParentAmbProjectNameView.setText("无");
                    mParentAmbProjectNameView.setTag("-1");
                    idForChoose="";
                } else {
                    mParentAmbProjectNameView.setText(result.amountDesc);
                    mParentAmbProjectNameView.setTag(result.amountType);
                    idForChoose=result.amountType;
                }
            } else if (requestCode == REQUEST_AMB_TIME_CUSTOM) {//按月追加预算
                ArrayList<AddProjectReq.Data> custom = (ArrayList<AddProjectReq.Data>) data.getSerializableExtra("amb_time_custom");
                BigDecimal trantAmount = new BigDecimal(0);
                for (AddProjectReq.Data budgetData : custom) {
                    trantAmount = trantAmount.add(new BigDecimal(budgetData.amountMoney));
                }
                isNeedSave = true;
                mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(trantAmount) + "元");
                mAmbProjectBudgetTv.setTag(custom);

            } else if (requestCode == REQUEST_BUDGET_LIST) {
                isNeedSave = true;
                budgetDataList = (ArrayList<BudgetData>) data.getSerializableExtra("budget_list_data");
                String cycle = mAmbProjectCycleView.getTag().toString();
                double payBudget = 0, payMBudget = 0, payMpBudget = 0, icBudget = 0, icMBudget = 0, icMpBudget = 0;
                for (BudgetData budgetData : budgetDataList) {
                    payBudget += Double.parseDouble(budgetData.budget);
                    if (!TextUtils.isEmpty(budgetData.payMBudget))
                        payMBudget += Double.parseDouble(budgetData.payMBudget);
                    if (!TextUtils.isEmpty(budgetData.payMp))
                        payMpBudget += Double.parseDouble(budgetData.payMp);
                    if (!TextUtils.isEmpty(budgetData.icBudget))
                        icBudget += Double.parseDouble(budgetData.icBudget);
                    if (!TextUtils.isEmpty(budgetData.icMBudget))
                        icMBudget += Double.parseDouble(budgetData.icMBudget);
                    if (!TextUtils.isEmpty(budgetData.icMp))
                        icMpBudget += Double.parseDouble(budgetData.icMp);
                }
                if (TextUtils.equals(cycle, VALUE_AMB_PROJECT_CYCLE_MONTH)) {//按月
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBudget) + "元");
                    mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMBudget) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMpBudget) + "元");
                    if (icBudget==0)mIcBudgetEt.setText(null);
                    else mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBudget) + "元");
                    if (icMBudget==0)mIcMBudgetEt.setText(null);
                    else  mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMBudget) + "元");
                    if (icMpBudget==0)mIcMPBudgetEt.setText(null);
                    else mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMpBudget) + "元");
                } else {
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBudget) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMpBudget) + "元");
                    if (icBudget==0)mIcBudgetEt.setText(null);
                    else mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBudget) + "元");
                    if (icMpBudget==0)mIcMPBudgetEt.setText(null);
                    else mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMpBudget) + "元");
                }

            } else if (requestCode == REQUEST_CUSTOM_BUDGET_LIST) {//自定义
                isNeedSave = true;
                customLists= (ArrayList<JDAmbCsData>) data.getSerializableExtra("jdambcsdata");
                double payBudget = 0, payMpBudget = 0, icBudget = 0, icMpBudget = 0;
                for (JDAmbCsData budgetData : customLists) {
                    payBudget += Double.parseDouble(budgetData.payTotal);
                    payMpBudget += Double.parseDouble(budgetData.payMp);
                    if (!TextUtils.isEmpty(budgetData.icTotal))
                        icBudget += Double.parseDouble(budgetData.icTotal);
                    if (!TextUtils.isEmpty(budgetData.icMp))
                        icMpBudget += Double.parseDouble(budgetData.icMp);
                }
                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBudget) + "元");
                mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMpBudget) + "元");
                if (icBudget==0)mIcBudgetEt.setText(null);
                else mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBudget) + "元");
                if (icMpBudget==0)mIcMPBudgetEt.setText(null);
                else mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMpBudget) + "元");

            } else if (requestCode == REQUEST_LINK_ACCOUNT) {
               setUpAccount(data.getStringExtra("link_new_cost"),data.getStringExtra("link_new_income"),data.getStringExtra("link_new_profit"));
                mPayAccountTv.setText(data.getStringExtra("link_text"));
            }
        }
    }

    /**
     * 是否添加项目明细
     */
    private void mIsAddProjectDetailViewListener() {
        mIsAddProjectDetailView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAmbProjectBudgetView.setText(null);
                mAmbProjectMonthBudgetView.setText(null);
                if (isChecked) {
                    setBudgetViewFocusable(mAmbProjectBudgetView, false);
                    setBudgetViewFocusable(mAmbProjectMonthBudgetView, false);
                } else {
                    details.clear();
                    setBudgetViewFocusable(mAmbProjectBudgetView, true);
                    setBudgetViewFocusable(mAmbProjectMonthBudgetView, true);
                }
            }
        });
    }

    /**
     * 是否添加项目预警
     */
    private void mIsAddProjectBudgetWaringListener() {
        mAmbProjectBudgetWarningView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ("1".equals(budgetStateByDepart) && !isChecked) {//企业打开了，但你想主动关闭
                    mAmbProjectBudgetWarningView.setChecked(!isChecked);
                    App.showToast("无法关闭预算预警开关，企业已设置启用预算预警功能");
                } else if ("2".equals(budgetStateByDepart) && isChecked) {
                    mAmbProjectBudgetWarningView.setChecked(!isChecked);
                    App.showToast("无法开启预算预警开关，企业已设置关闭预算预警功能");
                } else {
                    budgetWarningViewVisible(isChecked);
                    setWarningValue(isChecked);
                }
            }
        });
    }

    /**
     * 打开预警后的预设值
     */
    private void setWarningValue(boolean isChecked) {
        if (isChecked) {
            if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
                mAmbProjectCycleView.setText("项目总预算");
                mAmbProjectCycleView.setTag("0");
            }
            if (TextUtils.isEmpty(mAmbProjectCalMethodView.getText())) {
                mAmbProjectCalMethodView.setText("发起费用时");
                mAmbProjectCalMethodView.setTag("0");
            }
            mIsRejectApplyView.setChecked(true);
        } else {
            mAmbProjectCycleView.setText("");
            mAmbProjectCycleView.setTag("");
            mAmbProjectCalMethodView.setText("");
            mAmbProjectCalMethodView.setTag("");
            mAmbProjectMonthBudgetView.setText("");
            mIsRejectApplyView.setChecked(false);

            mAmbProjectBudgetTv.setVisibility(View.GONE);
            mAmbProjectBudgetView.setVisibility(View.VISIBLE);
            dateCycleChoose = 0;
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            clearMonthBudget();
        }
    }

    /**
     * 按返回键操作
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(mProjectDetailRes.id)) {
            finish();//未查询到详情时
            return;
        }
        //公共属性
        String name = TextUtils.isEmpty(mAmbProjectNameView.getText()) ? "" : mAmbProjectNameView.getText().toString();
        String budget = TextUtils.isEmpty(mAmbProjectBudgetView.getText()) ? "" : mAmbProjectBudgetView.getText().toString()
                .replaceAll(",", "").replaceAll("元", "");
        budget = mAmbProjectBudgetTv.getVisibility()==View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) ? CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString()) : budget;
        String desc = TextUtils.isEmpty(mAmbProjectDescView.getText()) ? "" : mAmbProjectDescView.getText().toString();
        String planStartTime = TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) ? "" : mAmbProjectStartTimeView.getText().toString();
        String planEndTime = TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) ? "" : mAmbProjectEndTimeView.getText().toString();
        String projectStatus = mIsStartAmbProjectView.isChecked() ? "1" : "2";
        String budgeTimePeriod = TextUtils.isEmpty(mAmbProjectCycleView.getText()) ? "" : mAmbProjectCycleView.getTag().toString();
        String budgetBillingWay = TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) ? "" : mAmbProjectCalMethodView.getTag().toString();
        String budgetType = mIsAddProjectDetailView.isChecked() ? "1" : "0";
        String budgetState = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";
        String budgetHandling = mIsRejectApplyView.isChecked() ? "1" : "0";
        //公共属性监听
        if (isNeedSave || !CommonUtils.checkEquals(mProjectDetailRes.name, name) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budget, budget) ||
                !CommonUtils.checkEquals(mProjectDetailRes.desc, desc) ||
                !CommonUtils.checkEquals(mProjectDetailRes.planStartTime, planStartTime) ||
                !CommonUtils.checkEquals(mProjectDetailRes.planEndTime, planEndTime) ||
                !projectStatus.equals(mProjectDetailRes.projectStatus)||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetTimePeriod, budgeTimePeriod) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetBillingWay, budgetBillingWay) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetType, budgetType) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetState, budgetState) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetHandling, budgetHandling)) {
            showDialog("阿米巴项目信息已修改，是否退出？", "确定", ACTION_BACK, 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the shared prompt with a cancel button and the given confirm button. confirmAction
     * selects the behaviour of both buttons, and flag is used only by ACTION_SET_ENCRYPT.
     */
    private void showDialog(String content, String btnName, final int confirmAction, final int flag) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(btnName);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancelling undoes the toggle change that led to the dialog, for the actions that
                // come from a toggle.
                if (confirmAction == ACTION_SET_ENCRYPT) {
                    dismissLoad();
                } else if (ACTION_OPEN_REJECT_APPLY == confirmAction) {
                    mIsRejectApplyView.setChecked(!mIsRejectApplyView.isChecked());
                } else if (ACTION_CLOSE == confirmAction) {
                    mIsAddProjectDetailView.setChecked(!mIsAddProjectDetailView.isChecked());
                } else if (ACTION_CUSTOM_CLEAR2==confirmAction){//自定义友好提示
                    mAmbProjectBudgetWarningView.setChecked(!mAmbProjectBudgetWarningView.isChecked());
                }


            }

            @Override
            public void onRightButtonClick() {
                switch (confirmAction) {
                    case ACTION_DELETE:
                        deleteProject();
                        break;
                    case ACTION_TRANSFER:

                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_SET_ENCRYPT://设置通讯密码
                        // Flag 2005 uses the request code that onActivityResult answers by
                        // reloading, and any other flag uses REQUEST_CODE_ENCRYPTION_UPDATE.
                        if (2005 == flag) {
                            Intent intent = SetEncryptionActivity.getLaunchIntent(AmbProjectUpdateActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT);
                            startActivityForResult(intent, REQUEST_CODE_ENCRYPTION);
                        } else {
                            Intent intent = SetEncryptionActivity.getLaunchIntent(AmbProjectUpdateActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT);
                            startActivityForResult(intent, REQUEST_CODE_ENCRYPTION_UPDATE);
                        }
                        break;
                    case ACTION_ADD:
                        updateProject();
                        break;
                    case ACTION_OPEN_REJECT_APPLY:
                        break;
                    case ACTION_CLOSE:
                        setBudgetViewFocusable(mAmbProjectBudgetView, true);
                        setBudgetViewFocusable(mAmbProjectMonthBudgetView, true);
                        details.clear();
                        break;
                    // The user accepted losing the custom month budget, so the total and its rows
                    // are cleared before the pending date is applied, checked against the other
                    // date and linked again.
                    case ACTION_CUSTOM_CLEAR://自定义
                        mAmbProjectBudgetTv.setTag(null);
                        mAmbProjectBudgetTv.setText(null);
                        mTempTv.setText(mTimeStr);
                        checkDate(mTempTv);
                        linkageBudget();
                        break;
                    // Resets the whole warning section to its "off" layout: editable total, no
                    // cycle or method, month row hidden and monthly detail amounts zeroed.
                    case ACTION_CUSTOM_CLEAR2://自定义友好提示
                        findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                        mAmbProjectBudgetView.setVisibility(View.VISIBLE);//项目总预算可见
                        mAmbProjectBudgetTv.setVisibility(View.GONE);
                        mAmbProjectBudgetTv.setTag(null);
                        mAmbProjectBudgetTv.setText(null);
                        mAmbProjectCycleView.setText("");
                        mAmbProjectCycleView.setTag("");
                        mAmbProjectCalMethodView.setText("");
                        mAmbProjectCalMethodView.setTag("");
                        mAmbProjectMonthBudgetView.setText("");
                        mIsRejectApplyView.setChecked(false);
                        dateCycleChoose = 0;
                        findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
                        findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
                        clearMonthBudget();
                        break;
                    case ACTION_CUSTOM_CLEAR3:
                        mAmbProjectCycleView.setText(mTempPo.name);
                        mAmbProjectCycleView.setTag(mTempPo.id);
                        checkAmbProjectEndTime(mTempPo.id);
                        break;
                    default:
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * When both dates are set and judgeDay reports the start after the end, it clears the date
     * that was just edited. Its view argument picks which one, and the other date is kept.
     */
    private void checkDate(View view) {
        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText())
                && !TextUtils.isEmpty(mAmbProjectEndTimeView.getText())
                && DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString()) < 0) {
            if (view == mAmbProjectStartTimeView) {
                App.showToast("开始时间不可以超过结束时间");
                mAmbProjectStartTimeView.setText("");
            } else {
                App.showToast("结束时间必须大于开始时间");
                mAmbProjectEndTimeView.setText("");
            }
        }
    }

    /**
     * 计划开始和结束时间的选择
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Under the monthly cycle the end-date dialog gets mode 1000, and every other case
            // uses 0.
            if (v == mAmbProjectEndTimeView && !TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
                if ("2".equals(mAmbProjectCycleView.getTag().toString())) {//表示，按照月份
                    dateCycleChoose = 1000;
                } else {
                    dateCycleChoose = 0;
                }
            } else dateCycleChoose = 0;
            showTimeDialog();
        }

        /**
         * Dates are split on "-" into year, month and day, so both today's date and the field text
         * must have three numeric parts.
         */
        private void showTimeDialog() {
            String today = DateUtils.getToday();
            String[] split = today.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            DateCycleDialog dateDialog = new DateCycleDialog(AmbProjectUpdateActivity.this, year, month, day, dateCycleChoose);
            dateDialog.setLeftButton("取消");
            dateDialog.setRightButton("确定");
            dateDialog.setTitle((String) mView.getTag());
            dateDialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // Calendar months are zero-based, so the dialog's month is reduced by one
                    // before the date is formatted as yyyy-MM-dd.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    Date date = calendar.getTime();
                    String tempData = FormatUtils.formatDate(date, "yyyy-MM-dd");
                    // With a custom month budget present, picking a date in another year or month,
                    // or filling an empty field, needs confirmation because it clears that budget.
                    // A new day within the same month is applied at once.
                    if (!TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility()==View.VISIBLE ) {
                        Object tag = mAmbProjectCycleView.getTag();
                        if (tag!=null && TextUtils.equals("3", tag.toString()) ) {
                            String[] split = mView.getText().toString().split("-");
                            boolean emptyDate = split.length < 2;
                            String month2 = emptyDate ? "" : split[1];
                            String year2 = split[0];
                            if (emptyDate || Integer.parseInt(month2) != month || Integer.parseInt(year2) != year) {
                                mTempTv = mView;
                                mTimeStr=tempData;
                                showDialog("您修改时间会清除项目预算，确认是否清除", "确定", ACTION_CUSTOM_CLEAR, 0);
                                return;
                            }
                        }
                    }

                    // Applies the date, then drops every stored budget list and empties the six
                    // amount fields, since those rows were built for the old month range.
                    mView.setText(tempData);
                    checkDate(mView);
                    linkageBudget();
                    budgetDataList.clear();
                    customLists.clear();
                    mPayBudgetEt.setText(null);
                    mPayMBudgetEt.setText(null);
                    mPayMPBudgetEt.setText(null);
                    mIcBudgetEt.setText(null);
                    mIcMBudgetEt.setText(null);
                    mIcMPBudgetEt.setText(null);
                }

                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }
            });
            // The dialog opens on the field's current date, or on today when the field is empty.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String today1 = mView.getText().toString();
                String[] split1 = today1.split("-");
                int year1 = Integer.parseInt(split1[0]);
                int month1 = Integer.parseInt(split1[1]);
                int day1 = Integer.parseInt(split1[2]);
                dateDialog.setValue(year1, month1, day1);
            } else {
                String today1 = DateUtils.getToday();
                String[] split1 = today1.split("-");
                int year1 = Integer.parseInt(split1[0]);
                int month1 = Integer.parseInt(split1[1]);
                int day1 = Integer.parseInt(split1[2]);
                dateDialog.setValue(year1, month1, day1);
            }
            dateDialog.show();
        }
    }

    /**
     * 阿米巴项目简介的输入框限制长度及剩余可输入字节刷新
     */
    private void mAmbProjectDescEditListener() {
        mAmbProjectDescView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mAmbProjectDescView.getSelectionStart();
                editEnd = mAmbProjectDescView.getSelectionEnd();
                if (temp.length() > 42) {
                    App.showToast("项目描述填写过长");
                    String s1 = mAmbProjectDescView.getText().toString().substring(0, 40);
                    mAmbProjectDescView.setText(s1);
                    int selectionStart = mAmbProjectDescView.getSelectionStart();
                    mAmbProjectDescView.setSelection(selectionStart);
                } else if (temp.length() > 40) {
                    s.delete(editStart - 1, editEnd);
                    int i = editStart;
                    mAmbProjectDescView.setText(s);
                    mAmbProjectDescView.setSelection(i);
                    App.showToast("项目描述写过长");
                }
                StringBuilder sb = new StringBuilder();
                sb.append(temp.length()).append("/").append(40);
                mAmbProjectDesckNum.setText(sb);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * 输入框输入金额的效验和数据格式化
     *
     * @param editText 需要监听的输入框
     */
    private void mABVTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editEnd;
            private int editStart;
            String mTrantAmount = editText.getText().toString()
                    .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                String amount = editText.getText().toString()
                        .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                mTrantAmount = amount;
                if (!TextUtils.isEmpty(amount) && ".".equals(mTrantAmount.substring(0, 1))) {
                    editText.setText("0" + mTrantAmount);
                    editText.setSelection(mTrantAmount.length());//光标跟着停到文字前面
                }
                String[] split = amount.replaceAll(",", "").split("\\.");
                if (split.length > 0 && split[0].length() > 9) {
                    App.showToast("项目预算不能超过十亿元");
                    s.delete(editStart - 1, editEnd);
                    int i = editStart;
                    editText.setText(s);
                    editText.setSelection(i);//光标跟着停到文字前面
                }
                if (split.length > 1 && split[1].length() > mDigitAfterPoint) {
                    s.delete(editStart - 1, editEnd);
                    int i = editStart;
                    editText.setText(s);
                    editText.setSelection(i);//光标跟着停到文字前面
                }
                // Only the field that last took focus drives the calculation, so the value written
                // into the other field does not trigger a calculation back.
                if (editText == mAmbProjectBudgetView && HAS_FOCUS_ALL_BUDGET == hasFocusForBudgetView) {
                    setAmbProjectMonthBudget();
                } else if (editText == mAmbProjectMonthBudgetView && HAS_FOCUS_MONTH_BUDGET == hasFocusForBudgetView) {
                    setAmbProjectBudget();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    /**
     * edit的获得焦点 和失去焦点的判断
     *
     * @param editText 需要监听的控件
     */
    private void mABVSetOnFocusChangeListener(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String amount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                if (!hasFocus) {
                    mDigitAfterPoint = 3;//失去焦点 3位小数，
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(editText.getText())) {
                        String finalBudget = CommonUtils.formatBudget2(amount);
                        editText.setText(finalBudget + "元");
                    }
                } else {
                    if (editText == mAmbProjectBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_ALL_BUDGET;
                    } else if (editText == mAmbProjectMonthBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_MONTH_BUDGET;
                    }
                    mDigitAfterPoint = 2;//获得焦点 2位小数，
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setText(amount);
                    editText.setSelection(amount.length());
                }
            }
        });
    }

    /**
     * Returns s with each '.' doubled, for example "1.5" becomes "1..5". Text without a dot is
     * returned as is.
     */
    private String quoteReplacement(String s) {
        if ((s.indexOf('.')) == -1)
            return s;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {//替换点
                sb.append('.');
                sb.append('.');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 下拉选择框，选中后把名称和值设置到对应的文本控件
     *
     * @param dataSources 可选项
     * @param layout      下拉框依附的控件
     * @param editText    显示选中项的控件
     */
    private void showBankCardTypeChoosePop(List<DDPWValueHolderPO> dataSources, View layout, final TextView editText) {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new DropDownPopWindow(this);
        }
        dropDownPopWindow.refreshData(dataSources, 0);
        dropDownPopWindow.setWidth(layout.getWidth());
        dropDownPopWindow.showAsDropDown(layout);
        dropDownPopWindow.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO po) {
                if (mAmbProjectCycleView == editText) {
                    String choose_tag = editText.getTag() == null ? "" : (String) editText.getTag();
                    if (TextUtils.equals(choose_tag, po.id)) {
                        return;
                    }
                    checkAmbProjectEndTime(po.id);
                }
                editText.setText(po.name);
                editText.setTag(po.id);
            }
        });
    }

    /**
     * 检查计划结束时间
     * 选择预算周期之后刷新预算相关控件及计划结束时间
     */
    private void checkAmbProjectEndTime(String budgeTimePeriod) {//周期
        if (!"2".equals(budgeTimePeriod)) {
            mAmbProjectMonthBudgetView.setText("");
            // 清除项目月预算金额
            clearMonthBudget();
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);//隐藏项目月预算
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            if (!mIsAddProjectDetailView.isChecked()) {
                mIsAddProjectDetailView.setChecked(false);
            }
            if ("3".equals(budgeTimePeriod)) {
                details.clear();
                mAmbProjectBudgetTv.setVisibility(View.VISIBLE);//自定义预算可见
                mAmbProjectBudgetView.setVisibility(View.GONE);//项目总预算隐藏
                mAmbProjectBudgetView.setText(null);//项目预算

                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);//开启自定义
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
            } else {
                mAmbProjectBudgetTv.setVisibility(View.GONE);
                mAmbProjectBudgetView.setVisibility(View.VISIBLE);
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                mAmbProjectBudgetTv.setText(null);
                mAmbProjectBudgetTv.setTag(null);
            }
            return;
        }
        //按月份预算
        findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);//显示预算明细
        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.VISIBLE);//显示项目月预算
        findViewById(R.id.line_amb_project_month_budget).setVisibility(View.VISIBLE);
        if (!mIsAddProjectDetailView.isChecked()) {
            mIsAddProjectDetailView.setChecked(false);
        }
        mAmbProjectBudgetTv.setVisibility(View.GONE);//自定义预算隐藏
        mAmbProjectBudgetView.setVisibility(View.VISIBLE);//项目总预算可见
        mAmbProjectBudgetView.setText(null);//项目预算
        mAmbProjectMonthBudgetView.setText(null);//项目月预算
        mAmbProjectBudgetTv.setText(null);//高级预算
        mAmbProjectBudgetTv.setTag(null);
        details.clear();//预算明细及项目明细清空
        setAmbProjectEndTime();//微调结束时间
        linkageBudget();
    }


    /**
     * 按自然月预算时，把计划结束时间调整为月末
     */
    private void setAmbProjectEndTime() {
        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) return;
        String endTime = mAmbProjectEndTimeView.getText().toString();
        if (!DateUtils.isLastDayOfMonth(DateUtils.formatStrDate(endTime, "yyyy-MM-dd"))) {
            String[] split = endTime.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            mAmbProjectEndTimeView.setText(DateUtils.formatDate(DateUtils.getMonthLast(year, month - 1), "yyyy-MM-dd"));
            App.showToast("按照自然月预算设置，项目计划结束时间自动调整为月末");
        }
    }

    /**
     * 关联项目月预算和项目预算
     */
    private void linkageBudget() {
        if (TextUtils.isEmpty(mAmbProjectMonthBudgetView.getText())) {
            setAmbProjectMonthBudget();
        } else {
            setAmbProjectBudget();
        }
    }

    /**
     * 获取项目总预算
     * 只在周期为按月的情况下计算,以月预算为输入框, 总预算为计算框
     */
    private void setAmbProjectBudget() {
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) return;
        String cycle = mAmbProjectCycleView.getTag().toString();
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(cycle)) return;
        int monthSpace = getMonthSpace();
        setBudgetValue(mAmbProjectMonthBudgetView, mAmbProjectBudgetView, monthSpace, 1);
    }

    /**
     * 以项目总预算为输入框, 月预算为计算框
     */
    private void setAmbProjectMonthBudget() {
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) return;
        String cycle = mAmbProjectCycleView.getTag().toString();
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(cycle)) return;
        int monthSpace = getMonthSpace();
        setBudgetValue(mAmbProjectBudgetView, mAmbProjectMonthBudgetView, monthSpace, 0);
    }

    /**
     * 获取预预警周期
     */
    private int getAmbProjectCycle() {
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) return 2000;
        //预预警周期是按月的时候，就是月周期
        if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) return 2001;
        else return 2000;
    }

    /**
     * 获取计划开始时间到计划结束时间的相差月份
     *
     * @return month
     */
    private int getMonthSpace() {
        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) &&
                !TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            return DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(),
                    mAmbProjectEndTimeView.getText().toString());
        }
        return 1;
    }

    /**
     * 计算项目月预算和项目总预算
     * 按项目计划的开始时间和结束时间相差的月份计算
     *
     * @param divide   作为基准的输入框
     * @param multiply 被计算的输入框
     * @param months   相差月份
     * @param setType  0以项目预算计算月预算、1以月预算计算项目预算
     */

    private void setBudgetValue(EditText divide, EditText multiply, int months, int setType) {
        if (setType == 0) {
            if (!TextUtils.isEmpty(divide.getText())) {
                double monthlyBudget = Double.parseDouble(divide.getText().toString()
                        .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) / months;
                multiply.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(monthlyBudget)) + "元");
            } else multiply.setText("");
        } else {
            if (!TextUtils.isEmpty(divide.getText())) {
                double totalBudget = Double.parseDouble(divide.getText().toString()
                        .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) * months;
                multiply.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(totalBudget)) + "元");
            } else multiply.setText("");
        }
        // 计算项目月预算or项目总预算后从新把项目总预算平均到预算明细中
        setAmountsDetail();
    }

    /**
     * 预算明细重新设置
     */
    private void setAmountsDetail() {
        if (!mIsAddProjectDetailView.isChecked()) return;
        for (AmountsDetailPO po : details) {
            // 当月预算为0时重新设置月预算,反之设置总预算
            if (CommonUtils.checkZero(po.amountsMoneyMonthBudget)) {
                po.amountsMoneyMonthBudget = CommonUtils.setFloatShow(Double.parseDouble(po.amountsMoneyBudget) / getMonthSpace());
            } else {
                po.amountsMoneyBudget = CommonUtils.setFloatShow(Double.parseDouble(po.amountsMoneyMonthBudget) * getMonthSpace());
            }
        }
    }

    /**
     * 清除预算明细中的月预算金额
     */
    private void clearMonthBudget() {
        if (!mIsAddProjectDetailView.isChecked()) return;
        for (AmountsDetailPO po : details) {
            po.amountsMoneyMonthBudget = "0";
        }
    }

    /**
     * 是否可编辑状态
     */
    private void setBudgetViewFocusable(EditText editText, boolean canFocusable) {
        if (canFocusable) {
            editText.setCompoundDrawables(null, null, null, null);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setText("");
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            editText.setFocusable(false);
            editText.setEnabled(true);
        }
    }

    /**
     * Same switch as setBudgetViewFocusable, but it also toggles clickability: an editable field
     * stops being clickable and a locked one becomes clickable.
     */
    private void setNewBudgetStateFocusable(EditText editText, boolean canFocusable) {
        if (canFocusable) {
            editText.setCompoundDrawables(null, null, null, null);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setClickable(false);
            editText.setText("");
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            editText.setFocusable(false);
            editText.setClickable(true);
        }
    }

    /**
     * 监听支出、收入预定与月预定的变化，按月份联动显示
     */
    private void monitorTexch(String budgeTimePeriod) {
        if ((!mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()&&TextUtils.equals(budgeTimePeriod,VALUE_AMB_PROJECT_CYCLE_MONTH))) {

            //支出预定
            TextWatcher textWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mPayBudgetEt.isFocused()) return;
                    if (TextUtils.isEmpty(s)) {
                        mPayMBudgetEt.setText(null);
                    } else {
                        String total = CommonUtils.getRealMoney(s.toString());
                        try {
                            Double t = Double.parseDouble(total);
                            if (t!=0 && t / getMonthSpace() < 0.01) {
                                App.showToast("阿米巴支出月预定金额不能小于0.01");
                                mPayMBudgetEt.setText(null);
                                mPayBudgetEt.setText(null);
                            } else {
                                mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(t / getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }

                    }

                }
            };
            mPayBudgetEt.addTextChangedListener(textWatcher);
            mPayBudgetEt.setTag(textWatcher);
            TextWatcher payWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //月支出预定
                    if (!mPayMBudgetEt.isFocused()) return;
                    if (TextUtils.isEmpty(s)) {
                        mPayBudgetEt.setText(null);
                    } else {
                        String total2 = CommonUtils.getRealMoney(s.toString());
                        try {
                            Double t = Double.parseDouble(total2);
                            if ((t*getMonthSpace())>1E10) {
                                App.showToast("阿米巴支出预定金额不能超过十亿");
                                mPayBudgetEt.setText(null);
                                mPayMBudgetEt.setText(null);
                            } else {
                                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(t*getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }
                    }

                }
            };
            mPayMBudgetEt.addTextChangedListener(payWatcher);
            mPayMBudgetEt.setTag(payWatcher);
            //总收入预定
            TextWatcher income=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mIcBudgetEt.isFocused()) return;
                    if (TextUtils.isEmpty(s)) {
                        mIcMBudgetEt.setText(null);
                    } else {
                        String total = CommonUtils.getRealMoney(s.toString());
                        try {
                            Double t = Double.parseDouble(total);
                            if (t!=0 && t/ getMonthSpace() < 0.01) {
                                App.showToast("阿米巴支出月预定金额不能小于0.01");
                                mIcMBudgetEt.setText(null);
                                mIcBudgetEt.setText(null);
                            } else {
                                mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(t / getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }

                    }

                }
            };
            mIcBudgetEt.addTextChangedListener(income);
            mIcBudgetEt.setTag(income);
            TextWatcher income2 =new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //月收入预定
                    if (!mIcMBudgetEt.isFocused()) return;
                    if (TextUtils.isEmpty(s)) {
                        mIcBudgetEt.setText(null);
                    } else {
                        String total2 = CommonUtils.getRealMoney(s.toString());
                        try {
                            Double t = Double.parseDouble(total2);
                            if ((t*getMonthSpace())>1E10) {
                                App.showToast("阿米巴收入预定金额不能超过十亿");
                                mIcBudgetEt.setText(null);
                                mIcMBudgetEt.setText(null);
                            } else {
                                mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(t*getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }
                    }

                }
            };
            mIcMBudgetEt.addTextChangedListener(income2);
            mIcMBudgetEt.setTag(income2);

        } else {
            removeTextWatch(mPayBudgetEt);
            removeTextWatch(mPayMBudgetEt);
            removeTextWatch(mIcBudgetEt);
            removeTextWatch(mIcMBudgetEt);
        }
    }

    /**
     * Detaches the watcher that monitorTexch stored in the tag and clears the tag. Other tag
     * values are left alone.
     */
    private void removeTextWatch(EditText view) {
        Object tag = view.getTag();
        if (tag != null) {
            if (tag instanceof TextWatcher) {
                view.removeTextChangedListener((TextWatcher) tag);
                view.setTag(null);
            }
        }
    }

    /**
     * Shows the amount with two decimals and "元". An empty value leaves the field's current text
     * in place.
     */
    private void setMoneyText(EditText editText, String obj) {
        if (!TextUtils.isEmpty(obj)) {
            editText.setText(FormatUtils.saveTwoDecimalPlaces(obj) + "元");
        }

    }

    /**
     * 获取启动Intent
     */
    public static Intent getLaunchIntent(Context context, String title, QueryProjectListRes.Projects projectNameMsg) {
        Intent intent = new Intent(context, AmbProjectUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_AMB_PROJECT_MSG, projectNameMsg);
        return intent;
    }

    /**
     * Request codes used with startActivityForResult. The flow codes serve the worker picker and
     * the handover screen, the encryption codes the password screen, and 2027 the per-type amounts
     * list.
     */
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1002;
    private static final int REQUEST_CODE_FLOW_HANDOVER = 1001;
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    private static final int REQUEST_CODE_ENCRYPTION_UPDATE = 2002;
    private static final int REQUEST_AMOUNTS_DETAILS = 2027;

    private void queryCheckText(final int action) {
    }

}
