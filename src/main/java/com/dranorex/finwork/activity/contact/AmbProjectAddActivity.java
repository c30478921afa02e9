/*
 * Screen for creating a project: a name, an optional parent project, workers, a budget, plan
 * dates, a description, budget-warning settings and linked accounts. onCreate reads the intent
 * extras, initView wires every row, and initData sets the parent and starts queryDepartBudge. That
 * request's callback restores a saved draft through showcache and then applies the company-level
 * warning state. Sub-screens opened with startActivityForResult return their values to
 * onActivityResult, which fills the shared lists and the view tags. Submitting runs the checks in
 * onClick, asks for confirmation in showDialog, and then calls addProject. Leaving with back saves
 * the form as a draft unless it is blank or unchanged.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.AddProjectRes;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click listener for every tappable row and value view, and as the touch listener
 * for the description box. onClick separates the taps by view identity first and by view id
 * second, because many value views share the id tv_value.
 */
public class AmbProjectAddActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * An HTML fragment appended to row titles. initItemView passes the title through
     * Html.fromHtml, so required rows get a red asterisk after their label.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Sets the minimum height of the description box. onTouch also uses it as the threshold: once
     * the text wraps past this many lines, the box handles its own vertical drags.
     */
    private static final int M_AMB_PROJECT_DESC_LINES = 2;

    //选择员工
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1002;
    //设置通讯密码
    private static final int REQUEST_CODE_ENCRYPTION_ADD = 2001;
    //添加判断
    private static final int ACTION_ADD = 2000;
    /**
     * Action codes given to showDialog. Its callback switches on the code for both buttons, so
     * each code needs a branch there for any button that must act.
     */
    private static final int ACTION_SET_ENCRYPT = 2004;
    /**
     * Extra keys that getLaunchIntent writes and onCreate reads. The two places must use the same
     * keys.
     */
    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_PARENT_PROJECT_NAME = "intent_parent_project_name";
    private static final String REQUEST_PARENT_PROJECT_ID = "intent_parent_project_id";
    private static final int ACTION_OPEN_REJECT_APPLY = 2006;
    private static final int ACTION_CLOSE = 2005;
    private static final int ACTION_CUSTOM_CLEAR = 2009;
    private static final int ACTION_CUSTOM_CLEAR2 = 2010;
    private static final int ACTION_CUSTOM_CLEAR3 = 2011;
    /**
     * Budget cycle ids. They are kept as the tag of mAmbProjectCycleView and sent as
     * budgetTimePeriod: whole-project budget, budget split by month, and per-month custom budget.
     * The cycle drop-down in onClick offers exactly these three.
     */
    private static final String VALUE_AMB_PROJECT_CYCLE_ALL = "0";
    private static final String VALUE_AMB_PROJECT_CYCLE_MONTH = "2";
    private static final String VALUE_AMB_PROJECT_CYCLE_CUSTOM = "3";

    /**
     * Markers stored in hasFocusForBudgetView when one of the two budget fields gains focus. The
     * budget text watcher recomputes only the partner of the field that holds the marker, so
     * programmatic updates to the partner do not feed back.
     */
    private static final int HAS_FOCUS_ALL_BUDGET = 2007;
    private static final int HAS_FOCUS_MONTH_BUDGET = 2008;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them and handles a
     * code only when the result is RESULT_OK.
     */
    private static final int REQUEST_AMB_TIME_CUSTOM = 2014;
    private static final int REQUEST_BUDGET_LIST = 2015;
    private static final int REQUEST_CUSTOM_BUDGET_LIST = 2016;
    private static final int REQUEST_PAY_ACCOUNT = 2017;
    private static final int REQUEST_PROJECT_NAME = 2013;
    private static final int REQUEST_AMOUNTS_DETAILS_ALL = 2027;

    private TextView mParentAmbProjectNameView;

    private EditText mAmbProjectNameView;

    private TextView mAmbProjectEmployeeView;

    /**
     * Ids of the selected project workers. The list is rebuilt from the worker picker result and
     * copied into the submit request and into the draft.
     */
    public List<String> workerIds = new ArrayList<String>();

    /**
     * Total and monthly budget inputs. Under the month cycle, setBudgetValue keeps each one
     * derived from the other through getMonthSpace.
     */
    private EditText mAmbProjectBudgetView, mAmbProjectMonthBudgetView;
    /**
     * The tv_value1 text inside the budget row. It is shown instead of mAmbProjectBudgetView under
     * the custom cycle. Its text is the formatted sum of the monthly amounts, and its tag holds
     * the ArrayList of AddProjectReq.Data rows.
     */
    private TextView mAmbProjectBudgetTv;

    private EditText mAmbProjectDescView;

    private TextView mAmbProjectDesckNum;

    /**
     * Plan dates as text in yyyy-MM-dd form. Several methods split this text on "-" and parse the
     * parts as integers, so the format must stay.
     */
    private TextView mAmbProjectStartTimeView, mAmbProjectEndTimeView;

    private TextView mAmbProjectCalMethodView;

    /**
     * 是否添加项目预算明细。
     */
    private ToggleButton mIsAddProjectDetailView;

    /**
     * 预算预警开关
     */
    private ToggleButton mAmbProjectBudgetWarningView;

    /**
     * 不允许预算超支
     */
    private ToggleButton mIsRejectApplyView;

    /**
     * 预算周期
     */
    private TextView mAmbProjectCycleView, mPayAccountTv;

    /**
     * Per-type budget thresholds returned by the amounts list screen. The list is emptied when the
     * detail switch turns off, when the warning rows are hidden, and when the cycle changes to
     * custom or month.
     */
    public List<AddProjectReq.BudgetThreshold> details = new ArrayList<>();

    private Button mAddBtn;

    /*
     * 用于显示员工列表
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();

    private ScrollView mScrollView;

    /**
     * When true, addProject encrypts the name with SecretUtils and the key from SpApi before
     * sending it.
     */
    private boolean encryptionState;

    /**
     * A copy of the restored draft. onBackPressed compares the current form with it to decide
     * whether anything changed, so it stays empty when no draft existed.
     */
    private AddProjectReq mAddProjectReq = new AddProjectReq();

    /**
     * Set to true each time a sub-screen returns data. onBackPressed also sets it when any pay or
     * income field has text, which forces a draft save.
     */
    private boolean isNeedSave = false;

    /**
     * The largest number of decimals the budget text watcher accepts. The focus listener sets it
     * to 2 while a budget field is focused and to 3 after focus leaves.
     */
    private int mDigitAfterPoint = 3;

    /**
     * The parent id handed to the parent picker. It is an empty string when no parent is chosen,
     * while the parent view's tag then holds "-1".
     */
    private String idForChoose;

    /**
     * Rows returned by BudgetListActivity. They are passed back when the list is reopened, their
     * sums fill the pay and income fields, and a change of plan date clears them.
     */
    private ArrayList<BudgetData> budgetDataList = new ArrayList<>();

    /**
     * Per-month rows for the custom cycle. onClick builds them once from the plan dates when the
     * list is empty, and a change of plan date clears them.
     */
    private ArrayList<JDAmbCsData> customLists = new ArrayList<>();

    /**
     * 从启动页面传入的数据
     */
    private String title;

    private String projectId;

    private String projectName;

    /**
     * 月份的选择模式。
     */
    private int dateCycleChoose;

    /**
     * The pending date choice (target view and formatted text), held while the ACTION_CUSTOM_CLEAR
     * confirmation is open. It is applied only if the user confirms.
     */
    private TextView mTempTv;

    private String mTimeStr;

    /**
     * 企业设置的预算预警状态，决定阿米巴能否更改预算预警开关。
     */
    private String budgetStateByDepart;

    /**
     * 支出预定
     */
    private EditText mPayBudgetEt, mPayMBudgetEt, mPayMPBudgetEt;

    private EditText mIcBudgetEt, mIcMBudgetEt, mIcMPBudgetEt;

    /**
     * The state of the warning switch after the company setting is applied. onBackPressed treats
     * the form as blank only while the switch still equals this value.
     */
    private boolean mMudgetState;

    /**
     * The cycle option that ACTION_CUSTOM_CLEAR3 applies when confirmed.
     */
    private DDPWValueHolderPO mTempPo;
    /**
     * A single dialog that is created lazily and reused. Each showDialog call replaces its message
     * and its callback.
     */
    private PromptDialog mPromptDialog;

    private int hasFocusForBudgetView;

    /**
     * Created lazily and reused for both pickers. Each show replaces its data, its width and its
     * callback.
     */
    private DropDownPopWindow dropDownPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window so the scroll view stays above the soft keyboard, and keeps the
        // keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_amb_project_add);
        // Any of these extras may be null. initData treats an empty or "-1" parent id as having no
        // parent.
        title = getIntent().getStringExtra(REQUEST_TITLE);
        projectName = getIntent().getStringExtra(REQUEST_PARENT_PROJECT_NAME);
        projectId = getIntent().getStringExtra(REQUEST_PARENT_PROJECT_ID);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking. The start here is paired with the end in onPause.
        MobclickAgent.onPageStart("新增阿米巴项目");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新增阿米巴项目");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Each row is an included layout with tv_title and tv_value. initItemView sets the title
        // and returns the value view, and each caller casts it to the widget type that row's
        // layout holds.
        BackHeaderHelper.init(this).setTitle(title);

        mScrollView = findViewById(R.id.inc_scrollView);

        mParentAmbProjectNameView = (TextView) initItemView(R.id.inc_parent_amb_project_name, "父级项目:");

        mAmbProjectNameView = (EditText) initItemView(R.id.inc_amb_project_name, "项目名" + ASTERISK_COLOR + ":");

        mAmbProjectEmployeeView = (TextView) initItemView(R.id.inc_amb_project_employees, "项目员工:");

        mIsAddProjectDetailView = (ToggleButton) initItemView(R.id.inc_isAddProjectDetails, "预算明细:");

        mAmbProjectBudgetWarningView = (ToggleButton) initItemView(R.id.inc_amb_project_budget_warning, "预算预警:");

        // This screen shows the old_project block and hides the new_project block of the shared
        // layout.
        findViewById(R.id.old_project).setVisibility(View.VISIBLE);
        findViewById(R.id.new_project).setVisibility(View.GONE);

        mAmbProjectBudgetView = (EditText) initItemView(R.id.inc_amb_project_budget, "项目预算" + ASTERISK_COLOR + ":");

        mAmbProjectMonthBudgetView = (EditText) initItemView(R.id.inc_amb_project_month_budget, "项目月预算" + ASTERISK_COLOR + ":");
        // tv_value1 is looked up inside the same budget row as the EditText, so the two share one
        // row and only their visibility is swapped.
        mAmbProjectBudgetTv = (TextView) findViewById(R.id.inc_amb_project_budget).findViewById(R.id.tv_value1);

        // Each pay and income field gets the shared money listener from CommonUtils. Its click
        // listener is this activity, so onClick can send taps to the budget list screens.
        mPayBudgetEt = (EditText) initItemView(R.id.pay_project, "总支出预定" + ASTERISK_COLOR + ":");
        mPayBudgetEt.setHint("未设置");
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

        mAmbProjectStartTimeView = (TextView) initItemView(R.id.inc_amb_project_start_time, "计划开始时间" + ASTERISK_COLOR + ":");

        mAmbProjectEndTimeView = (TextView) initItemView(R.id.inc_amb_project_end_time, "计划结束时间" + ASTERISK_COLOR + ":");

        mAmbProjectDesckNum = (TextView) initItemView(R.id.inc_amb_project_desc, "项目描述:");
        mAmbProjectDescView = (EditText) initEditTextView(R.id.inc_amb_project_desc_edit, "项目描述", "0/40");

        mAmbProjectCycleView = (TextView) initItemView(R.id.inc_amb_project_cycle, "预算周期" + ASTERISK_COLOR + ":");

        mAmbProjectCalMethodView = (TextView) initItemView(R.id.inc_amb_project_cal_method, "已发生费用计算方式" + ASTERISK_COLOR + ":");

        mAmbProjectBudgetWarningView = (ToggleButton) initItemView(R.id.inc_amb_project_budget_warning, "预算预警:");

        mIsRejectApplyView = (ToggleButton) initItemView(R.id.inc_is_reject_apply, "不允许预算超支:");

        mPayAccountTv = (TextView) initItemView(R.id.pay_account, "关联经营账户:");

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);
        mAmbProjectDescView.setOnTouchListener(this);

        // Taps on a whole row reach onClick with the row id. Taps on an inner value view arrive
        // with the id tv_value.
        findViewById(R.id.inc_amb_project_employees).setOnClickListener(this);
        findViewById(R.id.inc_parent_amb_project_name).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_month_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cycle).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cal_method).setOnClickListener(this);
        findViewById(R.id.pay_account).setOnClickListener(this);

        mAmbProjectBudgetView.setOnClickListener(this);
        mAmbProjectMonthBudgetView.setOnClickListener(this);

        mIsRejectApplyView.setOnClickListener(this);
        mAmbProjectStartTimeView.setTag("计划开始时间");
        mAmbProjectEndTimeView.setTag("计划结束时间");
        // The listener's constructor registers itself on the given view, so no reference to it is
        // needed here. The tags set above become the dialog titles.
        new FilterTimeValueListener(mAmbProjectStartTimeView);
        new FilterTimeValueListener(mAmbProjectEndTimeView);

        // Both budget fields get the digit-limiting watcher and the focus formatter. Together they
        // keep the total and monthly budgets in step while the user types.
        mABVTextChangedListener(mAmbProjectBudgetView);
        mABVTextChangedListener(mAmbProjectMonthBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectMonthBudgetView);
        mAmbProjectDescEditListener();
        mIsAddProjectDetailViewListener();
        mIsAddProjectBudgetWaringListener();

        // Names are limited to 20 characters and descriptions to 40, and the counter in
        // mAmbProjectDescEditListener shows the same 40.
        CommonUtils.editTextChangedListent(mAmbProjectNameView, 20, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mAmbProjectNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目名")});

        CommonUtils.editTextChangedListent(mAmbProjectDescView, 40, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", false);
        mAmbProjectDescView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目描述")});

        // The linked-account row is made visible only when CommonUtils.hasAuthtypeNew accepts the
        // session user's authtype for code "638".
        if (CommonUtils.hasAuthtypeNew(App.getInstance().mSession.userPO.authtype, "638")) {
            findViewById(R.id.pay_account_main).setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // A missing parent shows "无", with tag "-1". addProject sends that tag as parentProjectId.
        if (TextUtils.isEmpty(projectId) || "-1".equals(projectId)) {
            mParentAmbProjectNameView.setText("无");
            mParentAmbProjectNameView.setTag("-1");
            idForChoose = "";
        } else {
            idForChoose = projectId;
            mParentAmbProjectNameView.setText(projectName);
            mParentAmbProjectNameView.setTag(projectId);
        }
        // Draft restoring waits for this request's callback, so the company warning state is
        // applied right after the draft is restored.
        queryDepartBudge();
    }

    private View initItemView(int parentid, String title) {
        // Every row layout must contain tv_title and tv_value, or this lookup fails.
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    private View initEditTextView(int parentid, String hint, String wordPrompt) {
        // The hint and a two-line minimum height are set on the description editor. The counter
        // text is kept in the separate mAmbProjectDesckNum row.
        EditText view = (EditText) findViewById(parentid).findViewById(R.id.tv_value);
        view.setHint(hint);
        view.setMinLines(M_AMB_PROJECT_DESC_LINES);
        return view;
    }

    /**
     * 是否显示预算预警数据。
     */
    private void budgetWarningViewVisible(boolean visible) {
        // Shows or hides the rows that depend on the budget warning together with their divider
        // lines. Hiding also turns the detail switch off, which runs its listener, and empties
        // details.
        findViewById(R.id.inc_amb_project_cycle).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cycle).setVisibility(visible ? View.VISIBLE : View.GONE);

        findViewById(R.id.inc_amb_project_cal_method).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cal_method).setVisibility(visible ? View.VISIBLE : View.GONE);

        findViewById(R.id.inc_is_reject_apply).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_is_reject_apply).setVisibility(visible ? View.VISIBLE : View.GONE);

        findViewById(R.id.inc_isAddProjectDetails).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            // If the switch was on, its listener clears both budget fields and makes them editable
            // again.
            mIsAddProjectDetailView.setChecked(false);
            details.clear();
        }

    }

    private void showcache() {
        // Restores a draft left by onBackPressed. The draft's values are first copied into
        // mAddProjectReq as the baseline for detecting changes, and then pushed into the views.
        AddProjectReq res = CompanyManagerApi.getAddProjectReq();
        if (res != null) {
            mAddProjectReq.name = res.name;
            mAddProjectReq.budget = res.budget;
            mAddProjectReq.desc = res.desc;
            mAddProjectReq.planStartTime = res.planStartTime;
            mAddProjectReq.planEndTime = res.planEndTime;
            mAddProjectReq.projectWorkerIds.addAll(res.projectWorkerIds);
            mAddProjectReq.budgetState = res.budgetState;
            mAddProjectReq.budgetType = res.budgetType;
            mAddProjectReq.budgetHandling = res.budgetHandling;
            mAddProjectReq.budgetTimePeriodName = res.budgetTimePeriodName;
            mAddProjectReq.budgetTimePeriod = res.budgetTimePeriod;
            mAddProjectReq.budgetBillingWayName = res.budgetBillingWayName;
            mAddProjectReq.budgetBillingWay = res.budgetBillingWay;
            mAddProjectReq.details.addAll(res.details);

            mAmbProjectNameView.setText(res.name);
            // The worker row shows only a count, for example "3人".
            if (res.projectWorkerIds.size() > 0) {
                mAmbProjectEmployeeView.setText(res.projectWorkerIds.size() + "人");
            }
            mAmbProjectBudgetView.setText(CommonUtils.formatBudget3(res.budget));

            mAmbProjectDescView.setText(res.desc);

            mAmbProjectStartTimeView.setText(res.planStartTime);

            mAmbProjectEndTimeView.setText(res.planEndTime);

            // The cycle text and tag are set before the warning switch. When the switch fires its
            // listener, setWarningValue then finds the cycle filled and does not replace it with
            // the default.
            mAmbProjectCycleView.setText(res.budgetTimePeriodName);
            mAmbProjectCycleView.setTag(res.budgetTimePeriod);

            mAmbProjectBudgetWarningView.setChecked("1".equals(res.budgetState));

            // This must come after the warning switch, because setWarningValue(true) turns the
            // reject switch on and would override the draft value.
            mIsRejectApplyView.setChecked("1".equals(res.budgetHandling));

            mIsAddProjectDetailView.setChecked("1".equals(res.budgetType));
            // The detail switch listener clears the budget field, so the draft budget is set again.
            mAmbProjectBudgetView.setText(CommonUtils.formatBudget3(res.budget));

            mAmbProjectCalMethodView.setText(res.budgetBillingWayName);
            mAmbProjectCalMethodView.setTag(res.budgetBillingWay);
            mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(res.budget) + "元");
            // A draft with details on but warning off has the detail switch turned off, which also
            // clears the budget fields. With warning on and no details, monitorTexch links the pay
            // and income fields under the month cycle.
            if (!mAmbProjectBudgetWarningView.isChecked() && mIsAddProjectDetailView.isChecked()) {
                mIsAddProjectDetailView.setChecked(false);
            } else if (!"1".equals(res.budgetType) && "1".equals(res.budgetState)) {
                monitorTexch(res.budgetTimePeriod);
            }
            workerIds.clear();
            workerIds.addAll(res.projectWorkerIds);

            details.clear();
            details.addAll(res.details);

            // The picker gets workers that carry only ids, which is enough for it to mark the
            // earlier selection.
            for (String id : res.projectWorkerIds) {
                QueryWorkerListRes.Workers item = new QueryWorkerListRes.Workers();
                item.id = id;
                mWorkerListRes.workers.add(item);
            }

            // The account list is stored whole in the tag. addProject and onBackPressed read it
            // back from there.
            if (res.tempComnpanyDatas != null) {
                mPayAccountTv.setText("关联" + res.tempComnpanyDatas.size() + "个账户");
                mPayAccountTv.setTag(res.tempComnpanyDatas);
            }

            // Under the month cycle the monthly row is shown and the monthly budget is derived
            // from the restored total.
            if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(res.budgetTimePeriod)) {
                findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.VISIBLE);
                findViewById(R.id.line_amb_project_month_budget).setVisibility(View.VISIBLE);
                setAmbProjectMonthBudget();
            } else if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(res.budgetTimePeriod)) {
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);

                mAmbProjectBudgetTv.setVisibility(View.VISIBLE);
                mAmbProjectBudgetView.setVisibility(View.GONE);
                mAmbProjectBudgetView.setText(null);
                if (!TextUtils.isEmpty(res.budget)) {
                    mAmbProjectBudgetTv.setTag(res.tempList);
                }

            }
        }
    }

    private void setMoneyText(EditText v, String budget) {
        // An empty budget leaves the field unchanged. Otherwise the value is shown with two
        // decimals and the "元" suffix.
        if (!TextUtils.isEmpty(budget)) {
            v.setText(FormatUtils.saveTwoDecimalPlaces(budget) + "元");
        }
    }

    private void setBudgetWarningView(String budgetState) {
        // "1" forces the switch on and "2" forces it off, and each case syncs the dependent rows.
        // Any other state leaves the restored value and keeps the switch clickable.
        if ("1".equals(budgetState)) {
            mAmbProjectBudgetWarningView.setChecked(true);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        } else if ("2".equals(budgetState)) {
            mAmbProjectBudgetWarningView.setChecked(false);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        } else {
            mAmbProjectBudgetWarningView.setClickable(true);
        }
        // Recorded after the company state is applied, as the baseline onBackPressed uses to tell
        // whether the switch was touched.
        mMudgetState = mAmbProjectBudgetWarningView.isChecked();
    }

    private void queryDepartBudge() {
        showProgress(R.string.waiting);
        QueryDepartBudgeReq req = new QueryDepartBudgeReq();
        // A 60-second request for the company's budget warning setting. The callback runs whether
        // or not the request succeeded.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse child) {
                dismissProgress();
                QueryDepartBudgeRes res = (QueryDepartBudgeRes) child;
                // The draft is restored in both cases, before the warning rows are synced to the
                // restored switch.
                showcache();
                budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
                if (res.isSuccess()) {
                    // This is assigned before setBudgetWarningView. The warning listener fired by
                    // setChecked then sees the company state and does not undo the forced value.
                    budgetStateByDepart = res.budgetState;
                    setBudgetWarningView(res.budgetState);
                } else {
                    App.showToast(res.getErrMsg());
                    // A no-permission message sends the user to the login flow.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryCheckText() {
        addProject();
    }

    private void addProject() {
        // The request is built fresh from the views and not from mAddProjectReq.
        showProgress2(R.string.waiting);
        AddProjectReq req = new AddProjectReq();
        req.parentProjectId = mParentAmbProjectNameView.getTag().toString();
        // Under encryption the name is sent as the result of SecretUtils.encryptMode applied to
        // its bytes.
        req.name = encryptionState ? SecretUtils.encryptMode(SpApi.getSecterKey(),
                mAmbProjectNameView.getText().toString().getBytes()) : mAmbProjectNameView.getText().toString();
        req.projectWorkerIds.addAll(workerIds);
        // The display formatting is stripped, for example "1,200.50元" becomes "1200.50".
        req.budget = mAmbProjectBudgetView.getText().toString().replaceAll(",", "").replaceAll("元", "");
        req.details.addAll(details);
        // Under the custom cycle the text view is visible. Details are then dropped, and the
        // budget is the sum shown in the text view.
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {
            req.details.clear();
        }
        // The monthly rows are copied whenever the tag holds them. Leaving the custom cycle sets
        // this tag to null.
        if (mAmbProjectBudgetTv.getTag() != null) {
            req.tempList.addAll((ArrayList<AddProjectReq.Data>) mAmbProjectBudgetTv.getTag());
        }
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {
            req.budget = CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString());
        }
        req.desc = mAmbProjectDescView.getText().toString();
        req.planStartTime = mAmbProjectStartTimeView.getText().toString();
        req.planEndTime = mAmbProjectEndTimeView.getText().toString();

        // With warning off, budgetHandling, budgetTimePeriod and budgetBillingWay are sent as
        // empty strings. The cycle and billing ids come from the tags, and only when a choice is
        // shown.
        req.budgetState = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";
        req.budgetHandling = mAmbProjectBudgetWarningView.isChecked() ? (mIsRejectApplyView.isChecked() ? "1" : "0") : "";

        req.budgetTimePeriod = (!TextUtils.isEmpty(mAmbProjectCycleView.getText()) && mAmbProjectBudgetWarningView.isChecked()) ?
                mAmbProjectCycleView.getTag().toString() : "";
        req.budgetBillingWay = !TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) && mAmbProjectBudgetWarningView.isChecked() ?
                mAmbProjectCalMethodView.getTag().toString() : "";

        /**
         * 按月单独预算或未开启预算预警时，只能使用总预算。
         */
        if (TextUtils.equals(req.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
            req.budgetType = "0";
        } else {
            if (!mAmbProjectBudgetWarningView.isChecked()) {
                req.budgetType = "0";
            } else {
                req.budgetType = mIsAddProjectDetailView.isChecked() ? "1" : "0";
            }
        }

        // Only the account ids of the selected accounts are sent.
        if (mPayAccountTv.getTag() != null) {
            for (CompanyAccountListRes.CompanyAccountSubData item : (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) mPayAccountTv.getTag()) {
                req.accountIds.add(item.accountId);
            }
        }

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse child) {
                dismissProgress();
                AddProjectRes res = (AddProjectRes) child;
                if (res.isSuccess()) {
                    // On success the draft is cleared so the next visit starts blank, and
                    // RESULT_OK tells the caller to refresh.
                    CompanyManagerApi.clearAddProjectReq();
                    App.showToast("添加成功");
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.tv_value) {
            if (mAmbProjectDescView.getLineCount() > M_AMB_PROJECT_DESC_LINES) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mPayBudgetEt == v || mPayMBudgetEt == v || mPayMPBudgetEt == v || mIcBudgetEt == v || mIcMBudgetEt == v
                || mIcMPBudgetEt == v) {
            // Pay and income fields open a sub-screen only with both the detail switch and warning
            // on. Otherwise the tap does nothing here.
            if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {
                String tag = !TextUtils.isEmpty(mAmbProjectCycleView.getTag().toString()) ? mAmbProjectCycleView.getTag().toString() : "";
                if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {
                    if (!TextUtils.equals(tag, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                        // Cycles other than custom open the budget list with the month count under
                        // the month cycle and 0 otherwise, along with the rows returned earlier.
                        startActivityForResult(BudgetListActivity.getLaunchIntent(this, TextUtils.equals(tag,
                                VALUE_AMB_PROJECT_CYCLE_MONTH) ? getMonthSpace() : 0, budgetDataList), REQUEST_BUDGET_LIST);
                    } else {
                        if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                            App.showToast("计划开始时间不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                            App.showToast("计划结束时间不能为空");
                            return;
                        }
                        // judgeDay returning -1 means the start date is after the end date. More
                        // than 12 months between the dates is also rejected.
                        int judge = DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
                        if (judge == -1) {
                            App.showToast("计划开始时间必须小于计划结束时间");
                            return;
                        }
                        int monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
                        if (monthSpace > 12) {
                            App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                            return;
                        }
                        // The list is built once, one row per month. Each row adds j months to the
                        // start date and keeps the text before the last "-", so "YYYY-MM-DD"
                        // becomes "YYYY-MM".
                        if (customLists.isEmpty()) {
                            for (int j = 0; j < monthSpace; j++) {
                                String timeCustom = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(), 0, j, 0);
                                JDAmbCsData data = new JDAmbCsData();
                                data.month = timeCustom.substring(0, timeCustom.lastIndexOf("-"));
                                customLists.add(data);
                            }
                        }
                        startActivityForResult(JDAmbCsListActivity.getLaunchIntent(this, customLists),
                                REQUEST_CUSTOM_BUDGET_LIST);
                    }
                }
            }
            // The pay and income views are tv_value views as well, so returning here keeps the
            // tv_value case below from also handling them.
            return;
        }
        switch (v.getId()) {
            case R.id.inc_amb_project_employees:
                // The picker gets mWorkerListRes so it can show the current selection. The result
                // comes back under REQUEST_CODE_FLOW_PATH_APPLY.
                startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(this, "选择项目人员",
                        "没有项目人员", mWorkerListRes, false), REQUEST_CODE_FLOW_PATH_APPLY);
                break;

            case R.id.inc_parent_amb_project_name:
                // The picker gets the current parent id, or an empty string when there is none.
                startActivityForResult(SelectParentProjectNameListActivity.getLaunchIntent(getSelf(), "项目名称", idForChoose), REQUEST_PROJECT_NAME);
                break;

            case R.id.pay_account:
                // The current account list is passed so the picker can show it. Null means nothing
                // is selected.
                startActivityForResult(CompanyAccountListActivity.getLaunchIntent(this,
                        mPayAccountTv.getTag() == null ? null : (ArrayList) mPayAccountTv.getTag()), REQUEST_PAY_ACCOUNT);
                break;

            case R.id.inc_amb_project_budget:
                // Custom cycle with warning on: the dates are checked as for the pay fields, then
                // the per-month editor opens.
                String tag = mAmbProjectCycleView.getTag() != null ? mAmbProjectCycleView.getTag().toString() : "";
                if (TextUtils.equals(tag, VALUE_AMB_PROJECT_CYCLE_CUSTOM) && mAmbProjectBudgetWarningView.isChecked()) {
                    if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                        App.showToast("计划开始时间不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                        App.showToast("计划结束时间不能为空");
                        return;
                    }
                    int judge = DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
                    if (judge == -1) {
                        App.showToast("计划开始时间必须小于计划结束时间");
                        return;
                    }
                    int monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
                    if (monthSpace > 12) {
                        App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                        return;
                    }
                    Object objectList = mAmbProjectBudgetTv.getTag();
                    ArrayList<AddProjectReq.Data> listData = new ArrayList<>();

                    // With no earlier list, one zero row is built per month, for example three "0"
                    // rows for a three-month range. Otherwise the stored rows are edited again.
                    if (objectList == null) {
                        for (int j = 0; j < monthSpace; j++) {
                            String timeCustom = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(), 0, j, 0);
                            AddProjectReq.Data data = new AddProjectReq.Data();
                            data.amountMoney = "0";
                            data.time = timeCustom.substring(0, timeCustom.lastIndexOf("-"));
                            data.type = "0";
                            data.alreadyMoney = "0";
                            listData.add(data);
                        }

                    } else {
                        listData.addAll((ArrayList<AddProjectReq.Data>) objectList);
                    }

                    startActivityForResult(AmbTimeCustomActivity.getLaunchIntent(this, listData), REQUEST_AMB_TIME_CUSTOM);
                } else {
                    // With details on, the totals come from the amounts list. Each threshold is
                    // converted to an AmountsDetailPO for that screen, and the result returns as
                    // REQUEST_AMOUNTS_DETAILS_ALL.
                    if (mIsAddProjectDetailView.isChecked()) {
                        AmbProjectAddAmountsListActivity.IntentResult amount = new AmbProjectAddAmountsListActivity.IntentResult();
                        for (AddProjectReq.BudgetThreshold details : details) {
                            AmountsDetailPO detail = new AmountsDetailPO();
                            detail.amountsName = details.amuountType;
                            detail.amountsMoneyBudget = details.amountTypeBudget;
                            detail.amountsMoneyMonthBudget = details.amountTypeMonthBudget;
                            amount.detail.add(detail);
                        }
                        startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent(this, amount,
                                getAmbProjectCycle(), getMonthSpace(), 1000),
                                REQUEST_AMOUNTS_DETAILS_ALL);
                    } else {
                        // Without details, the tap only moves focus to the row so the user can
                        // type the amount.
                        CommonUtils.getFocusable(v, true);
                    }
                }
                break;

            case R.id.inc_amb_project_month_budget:
                if (mIsAddProjectDetailView.isChecked()) {
                    AmbProjectAddAmountsListActivity.IntentResult amount = new AmbProjectAddAmountsListActivity.IntentResult();
                    for (AddProjectReq.BudgetThreshold details : details) {
                        AmountsDetailPO detail = new AmountsDetailPO();
                        detail.amountsName = details.amuountType;
                        detail.amountsMoneyBudget = details.amountTypeBudget;
                        detail.amountsMoneyMonthBudget = details.amountTypeMonthBudget;
                        amount.detail.add(detail);
                    }
                    startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent(this, amount,
                            getAmbProjectCycle(), getMonthSpace(), 1000),
                            REQUEST_AMOUNTS_DETAILS_ALL);
                } else {
                    CommonUtils.getFocusable(v, true);
                }
                break;

            case R.id.inc_amb_project_cycle:
                // The picked option's name becomes the row text and its id becomes the tag.
                // Changing the cycle relays out the budget rows through checkAmbProjectEndTime.
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_cycle), true);
                List<DDPWValueHolderPO> list = new ArrayList<>();
                list.add(new DDPWValueHolderPO("项目总预算", VALUE_AMB_PROJECT_CYCLE_ALL));
                list.add(new DDPWValueHolderPO("月份预算", VALUE_AMB_PROJECT_CYCLE_MONTH));
                list.add(new DDPWValueHolderPO("按月单独预算", VALUE_AMB_PROJECT_CYCLE_CUSTOM));
                showBankCardTypeChoosePop(list, findViewById(R.id.inc_amb_project_cycle), mAmbProjectCycleView);
                break;

            case R.id.inc_amb_project_cal_method:
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_cal_method), true);
                List<DDPWValueHolderPO> list2 = new ArrayList<>();
                list2.add(new DDPWValueHolderPO("发起费用时", "0"));
                list2.add(new DDPWValueHolderPO("汇款成功时", "1"));
                showBankCardTypeChoosePop(list2, findViewById(R.id.inc_amb_project_cal_method), mAmbProjectCalMethodView);
                break;

            case R.id.btn_ok:
                // The checks run in order and the first failure shows its toast. Which budget view
                // is checked depends on which one is visible, and "0.00元" fails because the parsed
                // value equals 0.
                CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
                if (TextUtils.isEmpty(mAmbProjectNameView.getText().toString())) {
                    App.showToast("请填写项目名");
                } else if (TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {
                    App.showToast("请填写项目预算");
                } else if (!TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility() == View.VISIBLE
                        && Double.valueOf(CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString())) == 0) {
                    App.showToast("项目预算必须大于0");
                } else if (TextUtils.isEmpty(mAmbProjectBudgetView.getText().toString()) && mAmbProjectBudgetView.getVisibility() == View.VISIBLE) {
                    App.showToast("请填写项目预算");
                } else if (!TextUtils.isEmpty(mAmbProjectBudgetView.getText()) && mAmbProjectBudgetView.getVisibility() == View.VISIBLE
                        && Double.valueOf(CommonUtils.getRealMoney(mAmbProjectBudgetView.getText().toString())) == 0) {
                    App.showToast("项目预算必须大于0");
                } else if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                    App.showToast("请填写计划开始时间");
                } else if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                    App.showToast("请填写计划结束时间");
                } else if (mIsAddProjectDetailView.isChecked() && details.size() < 1
                        && findViewById(R.id.inc_isAddProjectDetails).getVisibility() == View.VISIBLE) {
                    App.showToast("请先添加预算明细");
                } else {
                    // The project is sent only after the user confirms, through ACTION_ADD.
                    showDialog("请确认是否添加当前的阿米巴项目？", "确定", ACTION_ADD);
                }

                break;

            case R.id.tv_value:
                // The reject toggle has already flipped when this runs. Only turning it on asks
                // for confirmation, and canceling flips it back through ACTION_OPEN_REJECT_APPLY.
                if (v == mIsRejectApplyView) {
                    if (mIsRejectApplyView.isChecked()) {
                        showDialog("开启之后，如果费用的申请和审批会让预算超支，费用的申请和审批将会被强制拒绝。是否确定要开启设置？", "确定",
                                ACTION_OPEN_REJECT_APPLY);
                    }
                    return;
                }
                String tagStr = mAmbProjectCycleView.getTag() != null ? mAmbProjectCycleView.getTag().toString() : "";
                // The budget EditTexts stay directly editable without details or under the custom
                // cycle. Otherwise their values come from the amounts list.
                if (!mIsAddProjectDetailView.isChecked() || TextUtils.equals(tagStr, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                    CommonUtils.getFocusable(v, true);
                } else {
                    AmbProjectAddAmountsListActivity.IntentResult amount = new AmbProjectAddAmountsListActivity.IntentResult();
                    for (AddProjectReq.BudgetThreshold details : details) {
                        AmountsDetailPO detail = new AmountsDetailPO();
                        detail.amountsName = details.amuountType;
                        detail.amountsMoneyBudget = details.amountTypeBudget;
                        detail.amountsMoneyMonthBudget = details.amountTypeMonthBudget;
                        amount.detail.add(detail);
                    }
                    // 适用于预算的总预算金额。
                    if (v == mAmbProjectBudgetView) {
                        startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent(this, amount,
                                getAmbProjectCycle(), getMonthSpace(), 1000),
                                REQUEST_AMOUNTS_DETAILS_ALL);
                    } else if (v == mAmbProjectMonthBudgetView) {
                        // 适用于月预算的总预算金额。
                        startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent(this, amount,
                                getAmbProjectCycle(), getMonthSpace(), 1000),
                                REQUEST_AMOUNTS_DETAILS_ALL);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled sub-screens leave the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FLOW_PATH_APPLY) {
                isNeedSave = true;
                // The picker returns the full selection. The workers, the count text and workerIds
                // are all replaced, and an empty selection clears the count.
                QueryWorkerListRes result = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                mWorkerListRes.workers.clear();
                mWorkerListRes.workers.addAll(result.workers);
                if (result.workers.size() > 0) {
                    mAmbProjectEmployeeView.setText(result.workers.size() + "人");
                } else {
                    mAmbProjectEmployeeView.setText("");
                }
                workerIds.clear();
                for (QueryWorkerListRes.Workers item : result.workers) {
                    workerIds.add(item.id);
                }
            } else if (requestCode == REQUEST_CODE_ENCRYPTION_ADD) {
                // After the communication password is set, the project is sent right away without
                // asking again.
                addProject();
            } else if (requestCode == REQUEST_AMOUNTS_DETAILS_ALL) {
                isNeedSave = true;
                AmbProjectAddAmountsListActivity.IntentResult result = (AmbProjectAddAmountsListActivity.IntentResult) data.getSerializableExtra("result_data");
                // The details are rebuilt from the returned rows. The total budget shows moneyAll,
                // and the monthly budget shows moneyAll divided by getMonthSpace, so "1200" over 3
                // months shows 400.
                details.clear();
                for (AmountsDetailPO cd : result.detail) {
                    AddProjectReq.BudgetThreshold detail = new AddProjectReq.BudgetThreshold();
                    detail.amuountType = cd.amountsName;
                    detail.amountTypeBudget = cd.amountsMoneyBudget;
                    detail.amountTypeMonthBudget = cd.amountsMoneyMonthBudget;
                    details.add(detail);
                }

                mAmbProjectBudgetView.setText(CommonUtils.formatBudget2(result.moneyAll) + "元");
                String monthAll = CommonUtils.setFloatShow(CommonUtils.doubleFormat2((Double.parseDouble(result.moneyAll) / getMonthSpace())));
                mAmbProjectMonthBudgetView.setText(CommonUtils.formatBudget2(monthAll) + "元");
            } else if (requestCode == REQUEST_PROJECT_NAME) {
                SelectParentProjectNameListActivity.IntentResult result = (SelectParentProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                if (TextUtils.isEmpty(result.amountDesc)) {
                    mParentAmbProjectNameView.setText("无");
                    mParentAmbProjectNameView.setTag("-1");
                    idForChoose = "";
                } else {
                    mParentAmbProjectNameView.setText(result.amountDesc);
                    mParentAmbProjectNameView.setTag(result.amountType);
                    idForChoose = result.amountType;
                }
            } else if (requestCode == REQUEST_AMB_TIME_CUSTOM) {
                ArrayList<AddProjectReq.Data> amb = (ArrayList<AddProjectReq.Data>) data.getSerializableExtra("amb_time_custom");
                // The amounts are summed with BigDecimal so that, for example, 100.10 + 200.20
                // gives exactly 300.30. The list is kept in the tag for the next edit and for the
                // request.
                BigDecimal moneyAll = new BigDecimal(0);
                for (AddProjectReq.Data item : amb) {
                    moneyAll = moneyAll.add(new BigDecimal(item.amountMoney));
                }
                isNeedSave = true;
                mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(moneyAll) + "元");
                mAmbProjectBudgetTv.setTag(amb);
            } else if (requestCode == REQUEST_BUDGET_LIST) {
                isNeedSave = true;
                budgetDataList = (ArrayList<BudgetData>) data.getSerializableExtra("budget_list_data");
                String tag = mAmbProjectCycleView.getTag().toString();
                // budget and payMp are parsed on every row. The other amounts are skipped when
                // empty.
                double allBusget = 0;
                double payM = 0;
                double payMp = 0;
                double icBudget = 0;
                double icMBudget = 0;
                double icmpBudget = 0;
                for (BudgetData items : budgetDataList) {
                    allBusget += Double.parseDouble(items.budget);
                    if (!TextUtils.isEmpty(items.payMBudget)) {
                        payM += Double.parseDouble(items.payMBudget);
                    }
                    payMp += Double.parseDouble(items.payMp);
                    if (!TextUtils.isEmpty(items.icBudget)) {
                        icBudget += Double.parseDouble(items.icBudget);
                    }
                    if (!TextUtils.isEmpty(items.icMBudget)) {
                        icMBudget += Double.parseDouble(items.icMBudget);
                    }
                    if (!TextUtils.isEmpty(items.icMp)) {
                        icmpBudget += Double.parseDouble(items.icMp);
                    }
                }
                // Only the month cycle fills the monthly pay and income fields. An income sum of 0
                // leaves its field blank, not "0.00元".
                if (TextUtils.equals(tag, VALUE_AMB_PROJECT_CYCLE_MONTH)) {
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(allBusget) + "元");
                    mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payM) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                    if (icBudget == 0) {
                        mIcBudgetEt.setText(null);
                    } else {
                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBudget) + "元");
                    }
                    if (icMBudget == 0) {
                        mIcMBudgetEt.setText(null);
                    } else {
                        mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMBudget) + "元");
                    }
                    if (icmpBudget == 0) {
                        mIcMPBudgetEt.setText(null);
                    } else {
                        mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icmpBudget) + "元");
                    }
                } else {
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(allBusget) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                    if (icBudget == 0) {
                        mIcBudgetEt.setText(null);
                    } else {
                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBudget) + "元");
                    }
                    if (icmpBudget == 0) {
                        mIcMPBudgetEt.setText(null);
                    } else {
                        mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icmpBudget) + "元");
                    }
                }

            } else if (requestCode == REQUEST_CUSTOM_BUDGET_LIST) {
                isNeedSave = true;
                customLists = (ArrayList<JDAmbCsData>) data.getSerializableExtra("jdambcsdata");
                double icBudget = 0;
                double icmpBudget = 0;
                double payMp = 0;
                double allPayBudget = 0;
                // The same summing as the budget list, over the per-month custom rows, which have
                // no monthly fields.
                for (JDAmbCsData custom : customLists) {
                    allPayBudget += Double.parseDouble(custom.payTotal);
                    payMp += Double.parseDouble(custom.payMp);
                    if (!TextUtils.isEmpty(custom.icTotal)) {
                        icBudget += Double.parseDouble(custom.icTotal);
                    }
                    if (!TextUtils.isEmpty(custom.icMp)) {
                        icmpBudget += Double.parseDouble(custom.icMp);
                    }
                }
                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(allPayBudget) + "元");
                mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                if (icBudget == 0) {
                    mIcBudgetEt.setText(null);
                } else {
                    mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBudget) + "元");
                }
                if (icmpBudget == 0) {
                    mIcMPBudgetEt.setText(null);
                } else {
                    mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icmpBudget) + "元");
                }
            } else if (requestCode == REQUEST_PAY_ACCOUNT) {
                Serializable res = data.getSerializableExtra("company_account_data");
                // A missing extra leaves the earlier account selection in place.
                if (res != null) {
                    isNeedSave = true;
                    ArrayList<CompanyAccountListRes.CompanyAccountSubData> cData = (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) res;
                    mPayAccountTv.setText("关联" + cData.size() + "个账户");
                    mPayAccountTv.setTag(cData);
                }
            }
        }
    }

    /**
     * 预算明细开关：开启时预算输入框不可直接编辑，关闭时清空明细并恢复编辑。
     */
    private void mIsAddProjectDetailViewListener() {
        mIsAddProjectDetailView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setBudgetViewFocusable also empties the field. When the switch is on, the arrow
                // icon marks the field as a picker, and taps reach onClick.
                if (b) {
                    setBudgetViewFocusable(mAmbProjectBudgetView, false);
                    setBudgetViewFocusable(mAmbProjectMonthBudgetView, false);
                } else {
                    // Turning the switch off drops the details and both budget amounts, so the
                    // user types the budget again.
                    details.clear();
                    mAmbProjectBudgetView.setText(null);
                    mAmbProjectMonthBudgetView.setText(null);
                    setBudgetViewFocusable(mAmbProjectBudgetView, true);
                    setBudgetViewFocusable(mAmbProjectMonthBudgetView, true);
                }
            }
        });
    }

    private void mIsAddProjectBudgetWaringListener() {
        mAmbProjectBudgetWarningView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The company setting wins. If it is "1", turning the switch off is undone; if it
                // is "2", turning it on is undone. The undo fires this listener again with the
                // opposite value, and that call passes the guards and runs the normal path.
                if ("1".equals(budgetStateByDepart) && !b) {
                    mAmbProjectBudgetWarningView.setChecked(!b);
                    App.showToast("无法关闭预算预警开关，企业已设置启用预算预警功能");
                    return;
                }

                if ("2".equals(budgetStateByDepart) && b) {
                    mAmbProjectBudgetWarningView.setChecked(!b);
                    App.showToast("无法开启预算预警开关，企业已设置关闭预算预警功能");
                    return;
                }

                // Rows are shown or hidden before setWarningValue fills defaults or clears them.
                budgetWarningViewVisible(b);
                setWarningValue(b);
            }
        });
    }

    private void setWarningValue(boolean b) {
        // Turning the switch on fills the whole-project cycle and the first billing option only
        // where nothing was chosen, and it always turns the reject switch on.
        if (b) {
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
            // Turning the switch off clears both choices and the monthly budget, restores the
            // budget EditText in place of the custom text view, and hides the monthly row.
            mAmbProjectCycleView.setText("");
            mAmbProjectCycleView.setTag("");
            mAmbProjectCalMethodView.setText("");
            mAmbProjectCalMethodView.setTag("");
            mAmbProjectMonthBudgetView.setText("");
            mAmbProjectBudgetTv.setVisibility(View.GONE);
            mAmbProjectBudgetView.setVisibility(View.VISIBLE);
            mIsRejectApplyView.setChecked(false);
            dateCycleChoose = 0;

            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            clearMonthBudget();
        }
    }

    /**
     * 项目描述输入时更新字数提示。
     */
    private void mAmbProjectDescEditListener() {
        mAmbProjectDescView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 40, for example "12/40".
                mAmbProjectDesckNum.setText(temp.length() + "/" + (40));
            }
        });
    }

    private void showBankCardTypeChoosePop(List<DDPWValueHolderPO> list, final View alignView, final TextView textView) {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new DropDownPopWindow(this);
        }
        // The list is loaded with its first position passed to refreshData, and the popup matches
        // the width of the row it drops under.
        dropDownPopWindow.refreshData(list, 0);
        dropDownPopWindow.setWidth(alignView.getWidth());
        dropDownPopWindow.showAsDropDown(alignView);
        dropDownPopWindow.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO po) {
                // For the cycle view, picking the current id does nothing. A new id runs
                // checkAmbProjectEndTime while the old text and tag are still on the view, and
                // they are updated afterwards.
                if (mAmbProjectCycleView == textView) {
                    String tag = (textView.getTag() == null) ? "" : (String) textView.getTag();
                    if (!TextUtils.equals(tag, po.id)) {
                        checkAmbProjectEndTime(po.id);
                    } else {
                        return;
                    }
                }
                textView.setText(po.name);
                textView.setTag(po.id);
            }
        });
    }

    private void checkAmbProjectEndTime(String tag) {
        // Any cycle other than month hides the monthly row and zeroes the monthly detail amounts.
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(tag)) {
            mAmbProjectMonthBudgetView.setText("");
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            clearMonthBudget();
            if (!mIsAddProjectDetailView.isChecked()) {
                mIsAddProjectDetailView.setChecked(false);
            }
            // The custom cycle swaps in the text view, hides the detail row and drops the details.
            // The whole-project cycle restores the EditText and the detail row and clears the
            // monthly list.
            if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(tag)) {
                details.clear();
                mAmbProjectBudgetTv.setVisibility(View.VISIBLE);
                mAmbProjectBudgetView.setVisibility(View.GONE);
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
                mAmbProjectBudgetView.setText(null);
            } else {

                mAmbProjectBudgetTv.setVisibility(View.GONE);
                mAmbProjectBudgetView.setVisibility(View.VISIBLE);

                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);

                mAmbProjectBudgetTv.setText(null);
                mAmbProjectBudgetTv.setTag(null);
            }
        } else {
            // The month cycle shows the monthly and detail rows and clears both budgets, the
            // details and the custom list. It then moves the end date to the month end and relinks
            // the budgets.
            findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);

            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.VISIBLE);
            if (!mIsAddProjectDetailView.isChecked()) {
                mIsAddProjectDetailView.setChecked(false);
            }

            mAmbProjectBudgetTv.setVisibility(View.GONE);
            mAmbProjectBudgetView.setVisibility(View.VISIBLE);
            mAmbProjectBudgetView.setText(null);
            mAmbProjectMonthBudgetView.setText(null);
            details.clear();

            mAmbProjectBudgetTv.setText(null);
            mAmbProjectBudgetTv.setTag(null);

            setAmbProjectEndTime();
            linkageBudget();
        }
    }

    /**
     * 月份预算时，把计划结束时间调整为当月最后一天。
     */
    private void setAmbProjectEndTime() {
        // An empty end date is left alone. A date that is not the last day of its month is
        // replaced by that month's last day, with the parsed one-based month passed as month - 1.
        if (!TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            String ambProjectEndTime = mAmbProjectEndTimeView.getText().toString();
            boolean lastDayOfMonth = DateUtils.isLastDayOfMonth(DateUtils.formatStrDate(ambProjectEndTime, "yyyy-MM-dd"));
            if (!lastDayOfMonth) {
                String[] amb = ambProjectEndTime.split("-");
                int year = Integer.parseInt(amb[0]);
                int month = Integer.parseInt(amb[1]);
                mAmbProjectEndTimeView.setText(DateUtils.formatDate(DateUtils.getMonthLast(year, month - 1), "yyyy-MM-dd"));
                App.showToast("按照自然月预算设置，项目计划结束时间自动调整为月末");
            }
        }
    }

    /**
     * 月预算为空时由总预算算出月预算，否则由月预算算出总预算。
     */
    private void linkageBudget() {
        // Both branches do nothing unless the cycle tag is the month cycle.
        if (TextUtils.isEmpty(mAmbProjectMonthBudgetView.getText())) {
            setAmbProjectMonthBudget();
        } else {
            setAmbProjectBudget();

        }
    }

    private void setAmbProjectBudget() {
        // Total = monthly × months, computed by setBudgetValue with type 1.
        if (!TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            String budgetTimePeriod = mAmbProjectCycleView.getTag().toString();
            if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(budgetTimePeriod)) {
                return;
            }
            int monthSpace = getMonthSpace();
            setBudgetValue(mAmbProjectMonthBudgetView, mAmbProjectBudgetView, monthSpace, 1);
        }
    }

    private void setAmbProjectMonthBudget() {
        // Monthly = total ÷ months, so a total of 1200 over 3 months gives 400.
        if (!TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            String budgetTimePeriod = mAmbProjectCycleView.getTag().toString();
            if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(budgetTimePeriod)) {
                return;
            }
            int monthSpace = getMonthSpace();
            setBudgetValue(mAmbProjectBudgetView, mAmbProjectMonthBudgetView, monthSpace, 0);
        }
    }

    private int getAmbProjectCycle() {
        // Returns 2001 under the month cycle and 2000 otherwise. The value is passed to the
        // amounts list screen.
        int cycle = 2000;
        if (!TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            String budgetTimePeriod = mAmbProjectCycleView.getTag().toString();
            if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(budgetTimePeriod)) {
                cycle = 2001;
            }
        }
        return cycle;
    }

    /**
     * 计划开始与结束时间之间的月数，未填写时为 1。
     */
    private int getMonthSpace() {
        // Used as a divisor when deriving monthly amounts, so its value of 1 when a date is
        // missing keeps the total unchanged.
        int monthSpace = 1;
        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) && !TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
        }
        return monthSpace;
    }

    /**
     * type 为 0 时 et2 = et1 / monthSpce，否则 et2 = et1 * monthSpce。
     */
    private void setBudgetValue(EditText et1, EditText et2, int monthSpce, int type) {
        // The source text is stripped of ",", spaces and "元" before parsing, so "1,200.00元" with 3
        // months and type 0 gives about 400 plus "元". An empty source empties the target.
        if (type == 0) {
            if (!TextUtils.isEmpty(et1.getText())) {
                et2.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(Double.parseDouble(et1.getText().toString()
                        .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) / monthSpce))+"元");
            } else {
                et2.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(et1.getText())) {
                et2.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(Double.parseDouble(et1.getText().toString()
                        .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) * monthSpce))+"元");
            } else {
                et2.setText("");
            }
        }
        // After the two fields are linked, the per-type details are re-derived with the same month
        // count.
        setAmountsDetail();
    }

    private void setAmountsDetail() {
        // Each detail with a zero monthly amount gets total ÷ months, and each other detail gets
        // its total rebuilt as monthly × months. For example, a total of "600" with monthly "0"
        // over 3 months gives a monthly of 200.
        if (!mIsAddProjectDetailView.isChecked()) {
            return;
        }
        for (AddProjectReq.BudgetThreshold detail : details) {
            if (CommonUtils.checkZero(detail.amountTypeMonthBudget)) {
                detail.amountTypeMonthBudget = CommonUtils.setFloatShow(Double.parseDouble(detail.amountTypeBudget) / getMonthSpace());
            } else {
                detail.amountTypeBudget = CommonUtils.setFloatShow(Double.parseDouble(detail.amountTypeMonthBudget) * getMonthSpace());
            }
        }
    }

    private void clearMonthBudget() {
        // Zeroing the monthly amounts makes the next setAmountsDetail call derive them from the
        // totals again.
        if (!mIsAddProjectDetailView.isChecked()) {
            return;
        }
        for (AddProjectReq.BudgetThreshold detail : details) {
            detail.amountTypeMonthBudget = "0";
        }
    }

    /**
     * 开始时间晚于结束时间时，清空刚修改的那一个。
     */
    private void checkDate(View v) {
        // Runs only when both dates are set. A negative judgeDay clears the field that was just
        // changed, so the other date stays.
        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) && !TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            int judgeDay = DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString());
            if (judgeDay < 0) {
                if (v == mAmbProjectStartTimeView) {
                    App.showToast("开始时间不可以超过结束时间");
                    mAmbProjectStartTimeView.setText("");
                } else {
                    App.showToast("结束时间必须大于开始时间");
                    mAmbProjectEndTimeView.setText("");
                }
            }
        }

    }

    /**
     * One instance per date field. mView is the field it edits, and the field's tag supplies the
     * dialog title.
     */
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView value) {
            mView = value;
            value.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The end date under the month cycle uses chooser mode 1000. The start date, and any
            // cycle other than month, use 0.
            if (v == mAmbProjectEndTimeView && !TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
                if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
                    dateCycleChoose = 1000;
                } else {
                    dateCycleChoose = 0;
                }
            } else {
                dateCycleChoose = 0;
            }
            showTimeDialog();
        }

        private void showTimeDialog() {
            // The dialog is built with today's date, then setValue below moves it to the field's
            // current date when there is one.
            String str = DateUtils.getToday();
            String[] amb = str.split("-");
            int year = Integer.parseInt(amb[0]);
            int month = Integer.parseInt(amb[1]);
            int day = Integer.parseInt(amb[2]);
            DateCycleDialog dialog = new DateCycleDialog(AmbProjectAddActivity.this, year, month, day, dateCycleChoose);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle((String) mView.getTag());
            dialog.setChooseType(dateCycleChoose);
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    // Calendar months are zero-based, so the chosen one-based month is stored as
                    // month - 1.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DATE, day);
                    String time = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    // Under the custom cycle with a monthly list, moving a date into a different
                    // year or month asks first, because the list depends on the range. A change
                    // within the same month is applied directly.
                    if (!TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {
                        Object tag = mAmbProjectCycleView.getTag();
                        if (tag != null && TextUtils.equals("3", tag.toString()) && !TextUtils.isEmpty(mView.getText())) {
                            String tv = mView.getText().toString();
                            String[] date = tv.split("-");
                            String inc_month = date[1];
                            String inc_year = date[0];
                            if (Integer.parseInt(inc_month) != month || Integer.parseInt(inc_year) != year) {
                                mTempTv = mView;
                                mTimeStr = time;
                                showDialog("您修改时间会清除项目预算，确认是否清除", "确定", ACTION_CUSTOM_CLEAR);
                                return;
                            }
                        }
                    }
                    // A new date changes the month count. The budgets are relinked, and the pay
                    // and income lists and fields are cleared because their sums depend on that
                    // count.
                    mView.setText(time);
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
            // The field's own date is preselected, and an empty field falls back to today.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] datetime = mView.getText().toString().split("-");
                int y = Integer.parseInt(datetime[0]);
                int m = Integer.parseInt(datetime[1]);
                int d = Integer.parseInt(datetime[2]);
                dialog.setValue(y, m, d);
            } else {
                String today = DateUtils.getToday();
                String[] s = today.split("-");
                int y = Integer.parseInt(s[0]);
                int m = Integer.parseInt(s[1]);
                int d = Integer.parseInt(s[2]);
                dialog.setValue(y, m, d);
            }
            dialog.show();
        }

    }

    /**
     * 预算金额输入限制：整数部分最多 9 位，小数位数受 mDigitAfterPoint 限制，并联动总预算与月预算。
     */
    private void mABVTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            // Holds the stripped amount from the latest change. It is the value used to check for
            // a leading dot.
            String mTrantAmount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read before any edit, because the trimming below deletes the
                // character just typed from this cursor position.
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();

                String amount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
                mTrantAmount = amount;

                // A leading dot gets a zero in front, so ".5" becomes "0.5". Calling setText here
                // runs this watcher again on the new text.
                if (!TextUtils.isEmpty(amount) && ".".equals(mTrantAmount.substring(0, 1))) {
                    editText.setText("0" + mTrantAmount);
                    editText.setSelection(mTrantAmount.length());
                }

                String[] split = amount.replaceAll(",", "").split("\\.");
                // More than nine integer digits, such as "1234567890", shows a toast and removes
                // the character before the cursor.
                if (split.length > 0 && split[0].length() > 9) {
                    App.showToast("项目预算不能超过十亿元");
                    // A value filled in by code leaves the cursor at the start, so the field is
                    // emptied instead.
                    if (editStart < 1) {
                        editText.setText("");
                        return;
                    }
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                if (split.length > 1) {

                    // With the limit at 2 while focused, typing "12.345" removes the last "5".
                    if (split[1].length() > mDigitAfterPoint) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    }
                }
                // Only the field the user focused drives its partner. Text set by code on the
                // other field does not echo back.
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
     * 失去焦点时按金额格式显示，获得焦点时显示纯数字以便编辑。
     */
    private void mABVSetOnFocusChangeListener(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The text is stripped of ",", spaces and "元" before it is reformatted or shown
                // for editing.
                String content = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

                if (!b) {
                    // On blur the pattern "#,##0.00" plus "元" is applied, so "1234.5" becomes
                    // "1,234.50元". The input type turns to text so the comma and the suffix can be
                    // shown.
                    mDigitAfterPoint = 3;
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (TextUtils.isEmpty(editText.getText())) {
                        return;
                    }
                    DecimalFormat format = new DecimalFormat("#,##0.00");
                    double parseDouble = Double.parseDouble(content.replaceAll(",", "").replaceAll("元", ""));
                    String str = format.format(parseDouble);
                    if (str.equals(".00")) {
                        editText.setText("0.00元");
                    } else {
                        editText.setText(str + "元");
                    }

                } else {
                    // On focus, the field records itself as the driver, allows two decimals,
                    // switches to a numeric keypad, and shows the plain number with the cursor at
                    // the end.
                    if (editText == mAmbProjectBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_ALL_BUDGET;
                    } else if (editText == mAmbProjectMonthBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_MONTH_BUDGET;
                    }
                    mDigitAfterPoint = 2;
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setText(content);
                    editText.setSelection(content.length());
                }
            }
        });
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText, int softInputMode) {
        // Makes the field focusable in both modes, requests focus, and sets the window's soft
        // input mode to the given flags.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(softInputMode);
    }

    /**
     * 把每个 '.' 替换为 ".."。
     */
    private String quoteReplacement(String s) {
        // Text without a dot is returned as it is. Otherwise the StringBuffer copy doubles each
        // dot, so "1.5" becomes "1..5".
        if ((s.indexOf('.') == -1))
            return s;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                sb.append(".");
                sb.append(".");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 返回时若表单有改动，则缓存为草稿，下次进入时恢复。
     */
    @Override
    public void onBackPressed() {
        String name, budgt, budgetDesc, startTime, endTime, budgetCycle, budgetCalMethod;
        boolean isAddProjectDetails, warning, isRejectApply;
        // The current values are read in the same form the draft stores. The budget comes from the
        // custom text view when it is visible and filled.
        name = TextUtils.isEmpty(mAmbProjectNameView.getText()) ? "" : mAmbProjectNameView.getText().toString();
        budgt = TextUtils.isEmpty(mAmbProjectBudgetView.getText()) ? "" : mAmbProjectBudgetView.getText().toString().replaceAll(",", "").replaceAll("元", "");
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText())) {
            budgt = CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString());
        }
        budgetDesc = TextUtils.isEmpty(mAmbProjectDescView.getText()) ? "" : mAmbProjectDescView.getText().toString();
        startTime = TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) ? "" : mAmbProjectStartTimeView.getText().toString();
        endTime = TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) ? "" : mAmbProjectEndTimeView.getText().toString();
        budgetCycle = TextUtils.isEmpty(mAmbProjectCycleView.getText()) ? "" : mAmbProjectCycleView.getText().toString();
        budgetCalMethod = TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) ? "" : mAmbProjectCalMethodView.getText().toString();
        isAddProjectDetails = mIsAddProjectDetailView.isChecked();
        warning = mAmbProjectBudgetWarningView.isChecked();
        isRejectApply = mIsRejectApplyView.isChecked();

        String isAdd = isAddProjectDetails ? "1" : "0";
        String wa = warning ? "1" : "0";
        String re = isRejectApply ? "1" : "0";
        // Budget emptiness follows whichever budget view is in use, and the pay and income fields
        // count as well.
        boolean isEmpty = ((mAmbProjectBudgetTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText())) ? TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) : TextUtils.isEmpty(mAmbProjectBudgetView.getText()))
                && TextUtils.isEmpty(mPayBudgetEt.getText()) && TextUtils.isEmpty(mPayMPBudgetEt.getText())
                && TextUtils.isEmpty(mIcBudgetEt.getText()) && TextUtils.isEmpty(mIcMPBudgetEt.getText());
        // A blank form clears any draft and leaves. The warning switch counts as untouched only
        // while it still equals mMudgetState.
        if (TextUtils.isEmpty(mAmbProjectNameView.getText()) && isEmpty &&
                TextUtils.isEmpty(mAmbProjectDescView.getText()) && TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) &&
                TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) && TextUtils.isEmpty(mAmbProjectCycleView.getText()) &&
                TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) && workerIds.size() < 1 && details.size() < 1 && !isAddProjectDetails && mMudgetState == warning && !isRejectApply) {
            CompanyManagerApi.clearAddProjectReq();
            super.onBackPressed();
            return;
        }
        // The flag stays true once a sub-screen returned data, and it also becomes true when any
        // pay or income field has text.
        isNeedSave = !isNeedSave && TextUtils.isEmpty(mPayBudgetEt.getText()) && TextUtils.isEmpty(mPayMPBudgetEt.getText())
                && TextUtils.isEmpty(mIcBudgetEt.getText()) && TextUtils.isEmpty(mIcMPBudgetEt.getText()) ? false : true;
        // If nothing changed relative to the restored draft, the screen closes and leaves the
        // existing draft in place.
        if (!isNeedSave && CommonUtils.checkEquals(mAddProjectReq.name, name) && CommonUtils.checkEquals(mAddProjectReq.budget, budgt) &&
                CommonUtils.checkEquals(mAddProjectReq.desc, budgetDesc) && CommonUtils.checkEquals(mAddProjectReq.planStartTime, startTime) &&
                CommonUtils.checkEquals(mAddProjectReq.planEndTime, endTime) && CommonUtils.checkEquals(mAddProjectReq.budgetTimePeriod, budgetCycle) &&
                CommonUtils.checkEquals(mAddProjectReq.budgetBillingWay, budgetCalMethod) && CommonUtils.checkEquals(mAddProjectReq.budgetType, isAdd) &&
                CommonUtils.checkEquals(mAddProjectReq.budgetState, wa) && CommonUtils.checkEquals(mAddProjectReq.budgetHandling, re)) {
            super.onBackPressed();
            return;
        }

        AddProjectReq res = new AddProjectReq();
        res.name = name;
        res.projectWorkerIds.addAll(workerIds);
        res.budget = budgt;
        res.desc = budgetDesc;
        res.planStartTime = startTime;
        res.planEndTime = endTime;
        res.budgetType = isAdd;
        res.budgetState = wa;
        res.budgetHandling = re;
        res.budgetTimePeriodName = budgetCycle;
        // The cycle and billing ids are read from the tags only when a choice is shown. The draft
        // stores both the names and the ids.
        res.budgetTimePeriod = TextUtils.isEmpty(budgetCycle) ? "" : mAmbProjectCycleView.getTag().toString();

        res.budgetBillingWayName = budgetCalMethod;
        res.budgetBillingWay = TextUtils.isEmpty(budgetCalMethod) ? "" : mAmbProjectCalMethodView.getTag().toString();
        res.ds.addAll(budgetDataList);
        res.customLists.addAll(customLists);
        if (mPayAccountTv.getTag() != null) {
            res.tempComnpanyDatas = (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) mPayAccountTv.getTag();
        }
        res.details.addAll(details);
        // The monthly rows are saved only when the custom text view is visible and filled, so
        // showcache can restore them.
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText())) {
            res.tempList = (ArrayList<AddProjectReq.Data>) mAmbProjectBudgetTv.getTag();
        }
        CompanyManagerApi.setAddProjectReq(res);
        App.showToast("阿米巴项目信息已保存");
        super.onBackPressed();
    }

    private void showDialog(String msg, String mRightBtntest, final int ACTION) {
        // The dialog is shared. Each call replaces its callback, and the new callback captures the
        // ACTION for this call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(mRightBtntest);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel undoes the toggle that led to the dialog, so the switch returns to its
                // earlier state.
                switch (ACTION) {
                    case ACTION_CLOSE:
                        mIsAddProjectDetailView.setChecked(!mIsAddProjectDetailView.isChecked());
                        break;

                    case ACTION_OPEN_REJECT_APPLY:
                        mIsRejectApplyView.setChecked(!mIsRejectApplyView.isChecked());
                        break;

                    case ACTION_SET_ENCRYPT:
                        dismissProgress();
                        break;

                    case ACTION_CUSTOM_CLEAR2:
                        mAmbProjectBudgetWarningView.setChecked(!mAmbProjectBudgetWarningView.isChecked());
                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                Intent intent;
                switch (ACTION) {
                    // Confirming the submit sends the request directly.
                    case ACTION_ADD:
                        queryCheckText();
                        break;

                    case ACTION_SET_ENCRYPT:
                        intent = SetEncryptionActivity.getLaunchIntent(AmbProjectAddActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT);
                        startActivityForResult(intent, REQUEST_CODE_ENCRYPTION_ADD);
                        break;

                    case ACTION_CLOSE:
                        setBudgetViewFocusable(mAmbProjectBudgetView, true);
                        setBudgetViewFocusable(mAmbProjectMonthBudgetView, true);
                        details.clear();
                        break;

                    // Confirming a date change drops the custom monthly list and its sum, and then
                    // applies the pending date from mTempTv and mTimeStr.
                    case ACTION_CUSTOM_CLEAR:
                        mAmbProjectBudgetTv.setTag(null);
                        mAmbProjectBudgetTv.setText(null);
                        mTempTv.setText(mTimeStr);
                        checkDate(mTempTv);
                        linkageBudget();
                        break;

                    // Resets the warning-related fields much as setWarningValue(false) does, and
                    // also brings back the detail row and the budget EditText.
                    case ACTION_CUSTOM_CLEAR2:
                        findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);

                        mAmbProjectBudgetView.setVisibility(View.VISIBLE);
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

                    // Applies the remembered cycle choice and then relays out the rows for it.
                    case ACTION_CUSTOM_CLEAR3:
                        mAmbProjectCycleView.setText(mTempPo.name);
                        mAmbProjectCycleView.setTag(mTempPo.id);
                        checkAmbProjectEndTime(mTempPo.id);
                        break;

                }
            }
        });
        mPromptDialog.show();
    }

    private void setBudgetViewFocusable(EditText editText, boolean isHaveEdi) {
        // The text is always emptied first, whichever mode is set.
        editText.setText("");
        if (isHaveEdi) {
            editText.setCompoundDrawables(null, null, null, null);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            editText.findFocus();
        } else {
            // In picker mode the arrow icon needs bounds before setCompoundDrawables can draw it.
            // The field stays enabled but does not take focus, so a tap goes to onClick.
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setClickable(false);
            editText.setEnabled(true);
        }


    }

    /**
     * 新预算底部状态。
     */
    private void setNewBudgetStateFocusable(EditText editText, boolean isHaveEdi) {
        // The editable mode takes focus and empties the text. The locked mode shows the arrow icon
        // and stays clickable.
        if (isHaveEdi) {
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

    private void monitorTexch(final String s) {
        // The pay and income totals are linked to their monthly fields only with warning on,
        // details off and the month cycle. In any other case the watchers are removed.
        if (mIsAddProjectDetailView.isChecked() || !mAmbProjectBudgetWarningView.isChecked() || !TextUtils.equals(s, VALUE_AMB_PROJECT_CYCLE_MONTH)) {
            removeTextWatch(mPayBudgetEt);
            removeTextWatch(mPayMBudgetEt);
            removeTextWatch(mIcBudgetEt);
            removeTextWatch(mIcMBudgetEt);
            return;
        }

        TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher reacts only when its own field has focus, so its setText on the
                // partner does not bounce back.
                if (!mPayBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(editable)) {
                    mPayMBudgetEt.setText(null);
                } else {
                    String budget = CommonUtils.getRealMoney(editable.toString());
                    try {
                        Double aDouble = Double.parseDouble(budget);
                        // A non-zero total whose monthly share is under 0.01 clears both fields.
                        // For example, 0.02 over 3 months gives about 0.0067. Otherwise a total of
                        // 1200 over 3 months sets the monthly field to 400.00元.
                        if (aDouble != 0 && aDouble / getMonthSpace() < 0.01) {
                            App.showToast("阿米巴支出月预定不能小于0.01");
                            mPayMBudgetEt.setText(null);
                            mPayBudgetEt.setText(null);
                            return;
                        }
                        mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(aDouble / getMonthSpace()) + "元");
                    } catch (Exception e) {

                    }
                }
            }
        };
        // The watcher is also stored in the field's tag, which is how removeTextWatch finds it
        // later.
        mPayBudgetEt.addTextChangedListener(watcher1);
        mPayBudgetEt.setTag(watcher1);
        TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!mPayMBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(editable)) {
                    mPayBudgetEt.setText(null);
                } else {
                    String budget = CommonUtils.getRealMoney(editable.toString());
                    try {
                        Double aDouble = Double.parseDouble(budget);
                        // A monthly amount whose total would pass 1e10 clears both fields.
                        // Otherwise the total becomes monthly × months.
                        if (aDouble * getMonthSpace() > 1e10) {
                            App.showToast("阿米巴支出预定不能超过十亿");
                            mPayBudgetEt.setText(null);
                            mPayMBudgetEt.setText(null);
                            return;
                        }
                        mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(aDouble * getMonthSpace()) + "元");
                    } catch (Exception e) {

                    }
                }
            }
        };
        mPayMBudgetEt.addTextChangedListener(watcher2);
        mPayMBudgetEt.setTag(watcher2);
        TextWatcher watcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!mIcBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(editable)) {
                    mIcMBudgetEt.setText(null);
                } else {
                    String budget = CommonUtils.getRealMoney(editable.toString());
                    try {
                        Double aDouble = Double.parseDouble(budget);
                        if (aDouble != 0 && aDouble / getMonthSpace() < 0.01) {
                            App.showToast("阿米巴支出月预定不能小于0.01");
                            mIcMBudgetEt.setText(null);
                            mIcBudgetEt.setText(null);
                            return;
                        }
                        mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(aDouble / getMonthSpace()) + "元");
                    } catch (Exception e) {

                    }
                }
            }
        };
        mIcBudgetEt.addTextChangedListener(watcher3);
        mIcBudgetEt.setTag(watcher3);
        TextWatcher watcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!mIcMBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(editable)) {
                    mIcBudgetEt.setText(null);
                } else {
                    String budget = CommonUtils.getRealMoney(editable.toString());
                    try {
                        Double aDouble = Double.parseDouble(budget);
                        if (aDouble * getMonthSpace() > 1e10) {
                            App.showToast("阿米巴收入预定不能超过十亿");
                            mIcBudgetEt.setText(null);
                            mIcMBudgetEt.setText(null);
                            return;
                        }

                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(aDouble * getMonthSpace()) + "元");
                    } catch (Exception e) {

                    }
                }
            }
        };
        mIcMBudgetEt.addTextChangedListener(watcher4);
        mIcMBudgetEt.setTag(watcher4);
    }

    private void removeTextWatch(EditText editText) {
        Object watcher = editText.getTag();
        // Only a TextWatcher held in the tag is removed, and the tag is then cleared.
        if (watcher != null && watcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) watcher);
            editText.setTag(null);
        }
    }

    public static Intent getLaunchIntent(Context context, String title, String parentProjectName, String parentProjectId) {
        // The three extras are read back in onCreate. A parent id that is empty or "-1" opens the
        // form with no parent.
        Intent intent = new Intent(context, AmbProjectAddActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_PARENT_PROJECT_NAME, parentProjectName);
        intent.putExtra(REQUEST_PARENT_PROJECT_ID, parentProjectId);
        return intent;
    }
}
