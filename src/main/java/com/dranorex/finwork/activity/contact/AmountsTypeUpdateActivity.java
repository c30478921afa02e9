/*
 * Lets the user view, edit, save or delete one expense fund category that is loaded from the
 * server by id. onCreate reads the title and id from the launch intent, builds the form rows and
 * requests the details. A successful response fills the snapshot fields (typeName, status,
 * idForChoose, statisticsOnOff) and, through setDetail, the views, and is cached in mRes. Picker
 * results and the fund-type popup change the views and set isNeedSave. The save button and the
 * back key compare the views against the snapshot before asking for confirmation, and one shared
 * PromptDialog runs the chosen update, delete or exit.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.DeleteAmountTypeReq;
import com.dranorex.finwork.model.net.DeleteAmountTypeRes;
import com.dranorex.finwork.model.net.GetAmountTypeDetailsReq;
import com.dranorex.finwork.model.net.GetAmountTypeDetailsRes;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.model.net.UpdateAmountTypeReq;
import com.dranorex.finwork.model.net.UpdateAmountTypeRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AmountsTypeUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys written by getLaunchIntent and read back in onCreate.
     */
    protected static final String REQUEST_TITLE = "intent_title";
    protected static final String REQUEST_AMOUNTS_TYPE_ID = "intent_amounts_type_id";

    /**
     * Action codes handed to showDoAddProcessDialog; the dialog's right button switches on them to
     * pick update, delete or finish.
     */
    protected static final int ACTION_ADD = 2000;
    protected static final int ACTION_DELETE = 2001;
    protected static final int ACTION_BACK = 2002;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to know which
     * row the returned data belongs to.
     */
    protected static final int REQUEST_AMOUNT_TYPE_NAME = 2013;
    protected static final int REQUEST_SUBJECT_DEBTOR = 2014;
    protected static final int REQUEST_SUBJECT_LENDER = 2015;
    /**
     * FUND_NAMES and FUND_VALUES are parallel arrays: the label at index i goes with the server
     * value at index i, so both must keep the same order and length, because showTypePopData and
     * getFundTypeStr pair them by index.
     */
    private static final String[] FUND_NAMES = { "变动类型", "固定类型" };
    private static final String[] FUND_VALUES = { "ACTION", "FIXATION" };
    /**
     * Appended to a row title; initItemView renders titles with Html.fromHtml, so this shows as a
     * red asterisk rather than as raw markup.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    // 请求参数
    protected String title;
    /**
     * Only sent with the details request; update and delete use the id returned in the response
     * instead.
     */
    protected String mAmountTypeId;

    /**
     * Set to true by parent, subject and fund-type changes, which the name/status/salary
     * comparison cannot see. Once true, both save and back treat the form as modified; it is never
     * reset to false.
     */
    protected boolean isNeedSave = false;

    /**
     * Snapshot fields copied from a successful details response and compared against the views to
     * detect edits.
     */
    protected String id; // 支出分类id
    protected boolean status; // 是否开启
    protected String parentTypeName = ""; // 父级分类名
    protected String typeName = ""; // 分类名
    /**
     * Current parent id passed to the parent picker; set to an empty string, not "-1", when the
     * user picks no parent.
     */
    protected String idForChoose;
    protected String end;

    protected TextView mParentAmountsTypeNameView;
    protected EditText mAmountsTypeNameView;
    protected ToggleButton mIsStartAmountsTypeView;

    protected LinearLayout mStatisticsLayout;
    protected ToggleButton mStatisticsTogBtn;

    protected Button mAddBtn;
    protected Button mDeleteBtn;

    protected PromptDialog mPromptDialog;
    /**
     * Becomes true once the details call completes, whether or not it succeeded; the parent row
     * refuses to open its picker before that.
     */
    protected boolean hasGetDetail = false;

    // 科目
    private LinearLayout mSubjectLy;
    private TextView mDebtorTv;
    private TextView mDebtorTitleTv;
    private ImageButton mDebtorTipBtn;
    private TextView mLenderTv;
    private TextView mLenderTitleTv;
    private ImageButton mLenderTipBtn;
    private TextView mFundTypeTv;
    private BankCardTypeChoosePopWindow mTypePop;
    // 是否属于工资
    private ToggleButton mSalaryBtn;
    // 缓存数据
    private GetAmountTypeDetailsRes mRes;
    /**
     * Raw statistics flag from the server, set only for a leaf category (end "1"); save compares
     * the toggle against it to detect a change.
     */
    private String statisticsOnOff; // 加入统计选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_amounts_type);
        // Both extras must be read before initView, because initView puts the title into the
        // header.
        title = getIntent().getStringExtra(REQUEST_TITLE);
        mAmountTypeId = getIntent().getStringExtra(REQUEST_AMOUNTS_TYPE_ID);
        initView();
        // initData runs after initView because the response callback writes straight into the
        // views built there.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计 页面路径
        MobclickAgent.onPageStart("修改支出资金分类页面");
        // Page start and end are paired across onResume and onPause so the analytics agent can
        // measure time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计 页面路径
        MobclickAgent.onPageEnd("修改支出资金分类页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);
        mParentAmountsTypeNameView = (TextView) initItemView(R.id.inc_parent_amounts_type_name, "父级分类名称:");
        // Only the name row passes true, so it is the only row that gets a clear button.
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
        mIsStartAmountsTypeView = (ToggleButton) initItemView(R.id.inc_amounts_type_status, "关闭/开启:", false);

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.inc_parent_amounts_type_name).setOnClickListener(this);
        // The CommonUtils filter acts on each keystroke; the save button still re-checks the whole
        // name with judgeStringSlant.
        mAmountsTypeNameView.setFilters(new InputFilter[] { CommonUtils.inputFilterSlant("分类名称") });

        mStatisticsLayout = (LinearLayout) findViewById(R.id.statistics);
        // This row's container is made VISIBLE only by handleisStatistics; updateAmountType and
        // onClick read that visibility to decide whether the statistics flag belongs to the form.
        mStatisticsTogBtn = (ToggleButton) initItemView(R.id.switch2, "不加入统计:", false);

        mSubjectLy = (LinearLayout) findViewById(R.id.subject_main);
        mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目:");
        CommonUtils.setTextMarquee(mDebtorTv);
        // Each included row reuses the ids tv_title and img_tips, so they are looked up inside the
        // row; the title view is the anchor for the tip bubble.
        mDebtorTitleTv = (TextView) findViewById(R.id.debtor).findViewById(R.id.tv_title);
        mDebtorTipBtn = (ImageButton) findViewById(R.id.debtor).findViewById(R.id.img_tips);
        mDebtorTipBtn.setOnClickListener(this);
        findViewById(R.id.debtor).setOnClickListener(this);
        mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目:");
        CommonUtils.setTextMarquee(mLenderTv);
        mLenderTitleTv = (TextView) findViewById(R.id.lender).findViewById(R.id.tv_title);
        mLenderTipBtn = (ImageButton) findViewById(R.id.lender).findViewById(R.id.img_tips);
        findViewById(R.id.lender).setOnClickListener(this);
        mLenderTipBtn.setOnClickListener(this);
        mFundTypeTv = (TextView) initItemView(R.id.fund_type, "资金类型:");
        findViewById(R.id.fund_type).setOnClickListener(this);
        mSalaryBtn = (ToggleButton) initItemView(R.id.salary, "是否属于工资:");
    }

    private void initData() {
        showLoad();
        getAmountTypeDetails();
    }

    /**
     * Every form row is an included layout with the child ids tv_title and tv_value. The title is
     * parsed as HTML, and the caller casts the returned tv_value to the widget type that row's
     * layout holds.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Pass isClear true only for a row whose tv_value is an EditText and that has
     * btn_bankcard_pwd_clear, or the casts inside fail.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelperByBCP
                    .register((EditText) view.findViewById(R.id.tv_value), (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    protected void setDetail(GetAmountTypeDetailsRes res) {
        mRes = res;
        // A missing parent is shown as "无" and tagged "-1"; updateAmountType relies on that tag to
        // send an empty parent name.
        if (TextUtils.isEmpty(res.fatherNodeName)) {
            mParentAmountsTypeNameView.setText("无");
            mParentAmountsTypeNameView.setTag("-1");
        } else {
            mParentAmountsTypeNameView.setText(res.fatherNodeName);
            mParentAmountsTypeNameView.setTag(res.fatherNodeId);
        }
        mAmountsTypeNameView.setText(res.name);
        // Only the string "1" means enabled; null or any other value leaves the toggle off.
        mIsStartAmountsTypeView.setChecked("1".equals(res.status));
        isStartAmountsType = "1".equals(res.status);

        // The delete button's background depends on end: "0" gets the enable selector, any other
        // value gets the plain one.
        if ("0".equals(res.end)) {
            mDeleteBtn.setBackgroundResource(R.drawable.btn_corner_theme_enable_selector);
        } else {
            mDeleteBtn.setBackgroundResource(R.drawable.btn_corner_theme_selector);
        }
        handleisStatistics(res);
        // A subject row is filled only when its code is non-empty. Its text and tag must stay in
        // step, because updateAmountType casts the tag to SubjectInfo whenever the text is
        // non-empty.
        if (!TextUtils.isEmpty(res.debitCode)) {
            mDebtorTv.setText("科目名:" + res.debitName + ",科目编号:" + res.debitCode);
            SubjectRes.SubjectInfo info = new SubjectRes.SubjectInfo();
            info.name = res.debitName;
            info.code = res.debitCode;
            mDebtorTv.setTag(info);
        }
        if (!TextUtils.isEmpty(res.lenderCode)) {
            mLenderTv.setText("科目名:" + res.lenderName + ",科目编号:" + res.lenderCode);
            SubjectRes.SubjectInfo info = new SubjectRes.SubjectInfo();
            info.name = res.lenderName;
            info.code = res.lenderCode;
            mLenderTv.setTag(info);
        }
        // A null or empty actionStatus shows FUND_NAMES[0] and is tagged FUND_VALUES[0], so after
        // loading the fund-type tag is never null. For example, "FIXATION" shows the second label,
        // and null is shown and stored as "ACTION".
        mFundTypeTv.setText(getFundTypeStr(res.actionStatus));
        mFundTypeTv.setTag(TextUtils.isEmpty(res.actionStatus) ? FUND_VALUES[0] : res.actionStatus);
        mSalaryBtn.setChecked(res.salaryStatus);
    }

    /**
     * Only an exact match with FUND_VALUES[1] gives the second label; null or any unknown value
     * falls back to the first.
     */
    private String getFundTypeStr(String type) {
        if (TextUtils.equals(type, FUND_VALUES[1])) {
            return FUND_NAMES[1];
        }
        return FUND_NAMES[0];
    }

    /**
     * 发起支出分类详情请求
     */
    protected void getAmountTypeDetails() {
        GetAmountTypeDetailsReq req = new GetAmountTypeDetailsReq();
        req.id = mAmountTypeId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse baseResponse) {

                dismissLoad();
                GetAmountTypeDetailsRes res = (GetAmountTypeDetailsRes) baseResponse;
                if (res.isSuccess()) {
                    // The snapshot is copied before setDetail, so the comparisons in onClick and
                    // onBackPressed start from the loaded values.
                    id = res.id;
                    status = "1".equals(res.status) ? true : false;
                    parentTypeName = res.fatherNodeName;
                    typeName = res.name;
                    idForChoose = res.fatherNodeId;
                    end = res.end;
                    setDetail(res);
                    // The shared flag is cleared only after setDetail has filled the views.
                    CommonUtils.isTextChanged = false;
                } else {
                    App.showToast(res.getErrMsg());
                    // The permission-denied message is matched as an exact literal and leads to
                    // CommonUtils.doLogin; the update and delete callbacks repeat the same check.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
                // This is set even on failure, but clicks still stop at the mRes check in onClick,
                // because mRes stays null.
                hasGetDetail = true;
            }
        });
    }

    protected void handleisStatistics(GetAmountTypeDetailsRes res) {
        // end = 1是子节点，可以操作，end = 0是父节点不能操作
        if ("1".equals(res.end)) {
            mStatisticsLayout.setVisibility(View.VISIBLE);
            statisticsOnOff = res.statisticsOnOff;
            mStatisticsTogBtn.setChecked("1".equals(res.statisticsOnOff));
        }
    }

    // 发起支出分类更新请求
    protected void updateAmountType() {
        // The request is built entirely from the current views, not from mRes.
        showProgress2(R.string.waiting);
        UpdateAmountTypeReq req = new UpdateAmountTypeReq();
        req.id = id;
        req.name = mAmountsTypeNameView.getText().toString();
        req.status = mIsStartAmountsTypeView.isChecked() ? "1" : "0";
        // The "-1" tag maps to an empty parent name, but fatherNodeId is sent as the tag
        // unchanged, so a category with no parent sends name "" and id "-1".
        req.fatherNodeName = "-1".equals(mParentAmountsTypeNameView.getTag().toString()) ? ""
                : mParentAmountsTypeNameView.getText().toString();
        req.fatherNodeId = mParentAmountsTypeNameView.getTag().toString();

        // The statistics flag is sent only when its row is visible, which handleisStatistics
        // allows only for leaf categories.
        if (mStatisticsLayout.getVisibility() == View.VISIBLE) {
            req.statisticsOnOff = mStatisticsTogBtn.isChecked() ? "1" : "0";
        }

        // A subject row cleared in onActivityResult has empty text, so its name and code are left
        // unset in the request.
        if (!TextUtils.isEmpty(mDebtorTv.getText())) {
            SubjectRes.SubjectInfo tag = (SubjectRes.SubjectInfo) mDebtorTv.getTag();
            req.debitName = tag.name;
            req.debitCode = tag.code;
        }
        if (!TextUtils.isEmpty(mLenderTv.getText())) {
            SubjectRes.SubjectInfo tag = (SubjectRes.SubjectInfo) mLenderTv.getTag();
            req.lenderName = tag.name;
            req.lenderCode = tag.code;
        }
        if (mFundTypeTv.getTag() != null) {
            req.actionStatus = mFundTypeTv.getTag().toString();
        }
        req.salaryStatus = mSalaryBtn.isChecked();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse baseResponse) {

                dismissProgress();
                UpdateAmountTypeRes res = (UpdateAmountTypeRes) baseResponse;
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    // On success, RESULT_OK reaches an activity that started this one for a result
                    // before this screen closes; on failure the screen stays open for another try.
                    setResult(Activity.RESULT_OK);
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

    protected void deleteAmountType() {
        showProgress2(R.string.waiting);
        DeleteAmountTypeReq req = new DeleteAmountTypeReq();
        // Uses the id from the details response; the result handling mirrors updateAmountType.
        req.id = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse baseResponse) {

                dismissProgress();
                DeleteAmountTypeRes res = (DeleteAmountTypeRes) baseResponse;
                if (res.isSuccess()) {
                    App.showToast("删除成功");
                    setResult(Activity.RESULT_OK);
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
     * Set in setDetail from the loaded status, "1" meaning enabled.
     */
    protected boolean isStartAmountsType;

    @Override
    public void onClick(View arg0) {
        if (mRes == null) {
            return;
        }
        // The tip buttons are matched by reference before the switch, because both rows share the
        // img_tips id and a switch on the id could not tell them apart.
        if (arg0 == mDebtorTipBtn || arg0 == mLenderTipBtn) {
            CommonUtils.bubblePop(this, arg0 == mDebtorTipBtn ? mDebtorTitleTv : mLenderTitleTv, "用于费用导入用友/金蝶凭证时，映射会计科目");
            return;
        }
        switch (arg0.getId()) {
        case R.id.btn_ok:
            // The name is checked in order: empty, longer than 80 characters, then the character
            // rule. A name of 81 characters stops at the second check.
            if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                App.showToast("请填写资金分类");
                return;
            }
            if (mAmountsTypeNameView.getText().toString().length() > 80) {
                App.showToast("请先输入1~80位字符的分类名称");
                return;
            }
            if (!CommonUtils.judgeStringSlant(mAmountsTypeNameView.getText().toString())) {
                App.showToast("分类名称请输入数字、字母、汉字!");
                return;
            }

            // With name, enabled state, isNeedSave and salary all unchanged, the statistics toggle
            // decides. If its row is hidden, or the toggle matches statisticsOnOff, nothing is
            // saved. For example, a leaf with statisticsOnOff "0" and the toggle checked gives "1"
            // against "0", so the confirm dialog opens.
            if (CommonUtils.checkEquals(typeName, mAmountsTypeNameView.getText().toString()) && status == mIsStartAmountsTypeView.isChecked()
                    && !isNeedSave && mSalaryBtn.isChecked() == mRes.salaryStatus) {
                if (mStatisticsLayout.getVisibility() != View.VISIBLE) {
                    App.showToast("当前资金分类信息未修改，无需保存");
                    return;
                }
                if ((mStatisticsTogBtn.isChecked() ? "1" : "0").equals(statisticsOnOff)) {
                    App.showToast("当前资金分类信息未修改，无需保存");
                    return;
                }
                showDoAddProcessDialog("请确认是否保存当前修改的支出资金分类？", ACTION_ADD);
            } else {
                showDoAddProcessDialog("请确认是否保存当前修改的支出资金分类？", ACTION_ADD);
            }
            break;

        case R.id.btn_delete:
            showDoAddProcessDialog("请确认是否删除当前的资金分类？", ACTION_DELETE);
            break;
        // 父级分类名
        case R.id.inc_parent_amounts_type_name:
            // The picker needs the category's own id and its current parent, and both come from
            // the details response.
            if (!hasGetDetail) {
                App.showToast("正在查询支出资金分类详情,请稍后...");
                return;
            }
            Intent intent1 = SelectParentAmountTypeListActivity.getLaunchIntent(getSelf(), "支出资金分类", id, idForChoose);
            startActivityForResult(intent1, REQUEST_AMOUNT_TYPE_NAME);
            break;
        // 借方科目
        case R.id.debtor:
            // Both subject rows open the same picker; only the request code tells onActivityResult
            // which row to fill.
            startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_DEBTOR);
            break;
        // 贷方科目
        case R.id.lender:
            startActivityForResult(SubjectActivity.getLaunchIntent(this), REQUEST_SUBJECT_LENDER);
            break;
        case R.id.fund_type:
            // The popup is anchored to the fund-type row, and -1 is passed through to the popup's
            // setType.
            showTypePopData(R.id.fund_type, FUND_NAMES, FUND_VALUES, -1);
            break;
        }
    }

    // 弹出列表选择框
    private void showTypePopData(int showVId, String[] names, String[] values, int type) {
        // Pairs each label with its value by index, so values must have at least as many entries
        // as names.
        ArrayList<BankCardTypeHolderPO> list = new ArrayList<BankCardTypeHolderPO>();
        BankCardTypeHolderPO bankCardTypeHolderPO;
        for (int i = 0; i < names.length; i++) {
            bankCardTypeHolderPO = new BankCardTypeHolderPO(names[i], values[i]);
            list.add(bankCardTypeHolderPO);
        }
        showTypePop(list, findViewById(showVId), type);
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> pos, final View showV, final int type) {
        // The popup is created once and reused. Its callback is bound only on that first creation
        // and always writes to mFundTypeTv, whichever row opened it.
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(AmountsTypeUpdateActivity.this);
            mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
                @Override
                public void onItemClick(BankCardTypeHolderPO bankType) {
                    String oldTag = (mFundTypeTv.getTag() == null ? null : mFundTypeTv.getTag().toString());
                    // Only a different id counts as a change; picking the current type leaves
                    // isNeedSave untouched.
                    if (!TextUtils.equals(oldTag, bankType.id)) {
                        isNeedSave = true;
                        mFundTypeTv.setTag(bankType.id);
                        mFundTypeTv.setText(bankType.name);
                    }
                }
            });
        }
        mTypePop.setType(type);
        // The popup is as wide as its anchor row and drops down beneath it.
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(pos, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so a row changes only when the picker returns RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        SelectParentAmountTypeListActivity.IntentResult result;
        switch (requestCode) {
        // 父级分类
        case REQUEST_AMOUNT_TYPE_NAME:
            // isNeedSave is set as soon as any parent comes back, even if it is the same one as
            // before.
            isNeedSave = true;
            result = (SelectParentAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
            // An empty description means no parent: the row shows "无" with the "-1" tag, and
            // idForChoose becomes "".
            if (TextUtils.isEmpty(result.amountDesc)) {
                mParentAmountsTypeNameView.setText("无");
                mParentAmountsTypeNameView.setTag("-1");
                idForChoose = "";
            } else {
                mParentAmountsTypeNameView.setText(result.amountDesc);
                mParentAmountsTypeNameView.setTag(result.amountType);
                idForChoose = result.amountType;
            }
            break;
        case REQUEST_SUBJECT_DEBTOR:
            isNeedSave = true;
            // An OK result without data clears the subject, so the next update leaves out the
            // debit fields.
            if (data == null) {
                mDebtorTv.setText(null);
                mDebtorTv.setTag(null);
            } else {
                SubjectRes.SubjectInfo info = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                mDebtorTv.setText("科目名:" + info.name + ",科目编号:" + info.code);
                mDebtorTv.setTag(info);
            }
            break;
        case REQUEST_SUBJECT_LENDER:
            isNeedSave = true;
            if (data == null) {
                mLenderTv.setText(null);
                mLenderTv.setTag(null);
            } else {
                SubjectRes.SubjectInfo info = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                mLenderTv.setText("科目名:" + info.name + ",科目编号:" + info.code);
                mLenderTv.setTag(info);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before details arrive there is nothing to compare, so back leaves immediately.
        if (mRes == null) {
            super.onBackPressed();
            return;
        }
        // Empty text is compared as "", so a cleared name field differs from a non-empty loaded
        // name.
        String textInput = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ? "" : mAmountsTypeNameView.getText().toString();
        // Leaves without asking only when name, enabled state, isNeedSave and the salary flag all
        // match the loaded values.
        if (CommonUtils.checkEquals(typeName, textInput) && status == mIsStartAmountsTypeView.isChecked() && !isNeedSave && mRes.salaryStatus == mSalaryBtn.isChecked()) {
            super.onBackPressed();
        } else {
            showDoAddProcessDialog("支出资金分类信息已修改，是否退出？", ACTION_BACK);
        }
    }

    /**
     * A single dialog is reused, and each call replaces its callback, so the right button runs the
     * most recent action only.
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                case ACTION_ADD:
                    updateAmountType();
                    break;

                case ACTION_DELETE:
                    deleteAmountType();
                    break;

                case ACTION_BACK:
                    // Calls finish directly rather than super.onBackPressed, which would come back
                    // into this override.
                    finish();
                    break;
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /**
     * Callers should start this with startActivityForResult, since a successful save or delete
     * returns RESULT_OK.
     */
    public static Intent getLaunchIntent(Context context, String title, String amountTypeId) {
        Intent intent = new Intent(context, AmountsTypeUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_AMOUNTS_TYPE_ID, amountTypeId);
        return intent;
    }
}
