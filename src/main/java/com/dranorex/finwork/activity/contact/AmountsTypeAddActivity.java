/*
 * Shows a form for adding a fund category with a name, an optional parent category, debit and
 * credit subjects, a fund type and a salary toggle, and submits it to the server. onCreate reads
 * the title and parent from intent extras, initView wires each included row, and initData sets the
 * parent and then restores any draft cached in CompanyManagerApi. Chosen values live in view tags:
 * SubjectInfo objects for the subject rows and id strings for the parent and fund type.
 * addAmountType and onBackPressed read those tags back. A confirmed submit clears the draft and
 * returns RESULT_OK, while pressing back caches the form as a draft when it differs from the
 * cached one.
 */
package com.dranorex.finwork.activity.contact;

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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.AddAmountTypeReq;
import com.dranorex.finwork.model.net.AddAmountTypeRes;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AmountsTypeAddActivity
        extends BaseActivity
        implements View.OnClickListener {

    /**
     * Its checked state becomes salaryStatus in both the submitted request and the saved draft.
     */
    private ToggleButton mSalaryBtn;

    /**
     * Created lazily on the first fund-type click and then reused, so its item callback is
     * installed only once.
     */
    private BankCardTypeChoosePopWindow mTypePop;

    /**
     * The text shows an entry of FUND_NAMES, while the tag holds the code at the same index of
     * FUND_VALUES; the tag is what gets sent.
     */
    private TextView mFundTypeTv;

    /**
     * Parallel arrays where index i of the names is shown and index i of the values is sent, so
     * both must stay the same length and order.
     */
    private static final String[] FUND_NAMES = {"变动类型", "固定类型"};
    private static final String[] FUND_VALUES = {"ACTION", "FIXATION"};


    /**
     * onBackPressed reads this to pick the draft-saved toast; only 1 and 0 produce a toast.
     */
    protected int type;

    /**
     * The only action whose confirm button does anything in showDoAddProcessDialog.
     */
    protected static final int ACTION_ADD = 2000;

    protected static final int ACTION_BACK = 2002;

    /**
     * The extra keys below are written by getLaunchIntent and read back in onCreate.
     */
    protected static final String REQUEST_TITLE = "intent_title";

    protected static final String REQUEST_PARENT_AMOUNT_TYPE_NAME = "intent_parent_amount_type_name";
    protected static final String REQUEST_PARENT_AMOUNT_TYPE_ID = "intent_parent_amount_type_id";

    protected String title;

    protected String parentTypeName;
    protected String parentTypeId;

    /**
     * Parent id passed to the parent-picker screen; it is "" when there is no parent, while the
     * parent view's tag holds "-1" in that case.
     */
    protected String idForChoose;

    protected EditText mAmountsTypeNameView;

    /**
     * Its tag carries the parent id that addAmountType sends as fatherNodeId, with "-1" meaning no
     * parent.
     */
    protected TextView mParentAmountTypeNameView;

    protected Button mAddBtn;

    protected PromptDialog mPromptDialog;

    /**
     * Appended to titles of required rows; initItemView renders it through Html.fromHtml.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * This code and the two subject codes below let onActivityResult tell the three picker screens
     * apart.
     */
    protected static final int REQUEST_AMOUNT_TYPE_NAME = 2013;

    private TextView mDebtorTv;

    private TextView mLenderTv;

    protected static final int REQUEST_SUBJECT_DEBTOR = 2014;//选择借方

    protected static final int REQUEST_SUBJECT_LENDER = 2015;//选择贷方

    private TextView mDebtorTitleTv;
    private TextView mLenderTitleTv;

    private ImageButton mDebtorTipBtn;
    private ImageButton mLenderTipBtn;

    /**
     * Name from the cached draft, or "" without one; onBackPressed compares the current name
     * against it to detect an edit.
     */
    protected String roleName = "";

    /**
     * The extras are read before initView and initData because initView uses the title and
     * initData uses the parent fields.
     */
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.activity_for_add_amounts_type);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        parentTypeName = getIntent().getStringExtra(REQUEST_PARENT_AMOUNT_TYPE_NAME);
        parentTypeId = getIntent().getStringExtra(REQUEST_PARENT_AMOUNT_TYPE_ID);
        initView();
        initData();
    }

    /**
     * Page tracking is started here and ended in onPause so each visit is counted as one page
     * view.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("增加资金分类页面");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("增加资金分类页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Each row is an included layout with tv_title and tv_value; initItemView fills the title and
     * returns the value view, which is cast to the widget that row holds.
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);
        mParentAmountTypeNameView = (TextView) initItemView(R.id.inc_parent_amount_type_name, "父级分类名称:");
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);
        findViewById(R.id.inc_parent_amount_type_name).setOnClickListener(this);

        // Hands CommonUtils a limit of 80 and two toast texts for the name field, plus an input
        // filter labelled with the field name.
        CommonUtils.editTextChangedListentSlant(mAmountsTypeNameView, 80, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mAmountsTypeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilterSlant("分类名称")});

        mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目:");
        mFundTypeTv = (TextView) initItemView(R.id.fund_type, "资金类型:");
        findViewById(R.id.fund_type).setOnClickListener(this);

        findViewById(R.id.debtor).setOnClickListener(this);
        CommonUtils.setTextMarquee(mDebtorTv);

        // The title and tip button are looked up inside the debtor row, so the tip bubble anchors
        // to that row's own title.
        mDebtorTitleTv = (TextView) findViewById(R.id.debtor).findViewById(R.id.tv_title);
        mDebtorTipBtn = (ImageButton) findViewById(R.id.debtor).findViewById(R.id.img_tips);
        mDebtorTipBtn.setOnClickListener(this);

        mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目:");
        findViewById(R.id.lender).setOnClickListener(this);
        CommonUtils.setTextMarquee(mDebtorTv);
        CommonUtils.setTextMarquee(mLenderTv);

        mLenderTitleTv = (TextView) findViewById(R.id.lender).findViewById(R.id.tv_title);
        mLenderTipBtn = (ImageButton) findViewById(R.id.lender).findViewById(R.id.img_tips);
        mLenderTipBtn.setOnClickListener(this);

        // In the salary row, tv_value is a ToggleButton rather than a TextView.
        mSalaryBtn = (ToggleButton) initItemView(R.id.salary, "是否属于工资:");
    }

    /**
     * An empty id or "-1" means no parent: the view shows "无" with tag "-1". For example,
     * parentTypeId "37" gives tag "37" and idForChoose "37". showcache runs afterwards, but the
     * draft never holds a parent, so it leaves this row alone.
     */
    private void initData() {
        if (!TextUtils.isEmpty(parentTypeId) && !"-1".equals(parentTypeId)) {
            idForChoose = parentTypeId;
            mParentAmountTypeNameView.setText(parentTypeName);
            mParentAmountTypeNameView.setTag(parentTypeId);
        } else {
            mParentAmountTypeNameView.setText("无");
            mParentAmountTypeNameView.setTag("-1");
            idForChoose = "";
        }
        showcache();
    }

    /**
     * Pairs names[i] with values[i] into holders, so values must be at least as long as names.
     */
    private void showTypePopData(int showVId, String[] names, String[] values, int type) {
        ArrayList<BankCardTypeHolderPO> listPO = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            listPO.add(new BankCardTypeHolderPO(names[i], values[i]));
        }
        showTypePop(listPO, findViewById(showVId), type);
    }

    /**
     * 显示类型下拉框
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> listPO, final View showV, final int type) {
        // Every later call only reconfigures and shows the existing popup, and the width tracks
        // the anchor's current width.
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(AmountsTypeAddActivity.this);
            mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
                @Override
                public void onItemClick(BankCardTypeHolderPO holderPO) {
                    // Picking the item that is already selected returns early and leaves the text
                    // and tag untouched.
                    String suitId = mFundTypeTv.getTag() == null ? null : mFundTypeTv.getTag()
                            .toString();
                    if (TextUtils.equals(suitId, holderPO.id))
                        return;
                    mFundTypeTv.setTag(holderPO.id);
                    mFundTypeTv.setText(holderPO.name);
                }
            });
        }
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(listPO, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    /**
     * Restores a cached draft. Each subject row gets a fresh SubjectInfo in its tag so later reads
     * treat it like a picked subject. An empty actionStatus shows FUND_NAMES[0] and tags
     * FUND_VALUES[0]. The fund-type text is filled whenever a draft exists.
     */
    private void showcache() {
        AddAmountTypeReq cachereq = CompanyManagerApi.getAddAmountTypeReq();
        if (cachereq != null) {
            roleName = cachereq.name;
            mAmountsTypeNameView.setText(cachereq.name);
            CommonUtils.isTextChanged = false;
            if (!TextUtils.isEmpty(cachereq.debitCode)) {
                SubjectRes.SubjectInfo info = new SubjectRes.SubjectInfo();
                info.code = cachereq.debitCode;
                info.name = cachereq.debitName;
                mDebtorTv.setTag(info);
                mDebtorTv.setText("科目名:" + info.name + ",科目编号:" + info.code);
            }

            if (!TextUtils.isEmpty(cachereq.lenderCode)) {
                SubjectRes.SubjectInfo info = new SubjectRes.SubjectInfo();
                info.code = cachereq.lenderCode;
                info.name = cachereq.lenderName;
                mLenderTv.setTag(info);
                mLenderTv.setText("科目名:" + info.name + ",科目编号:" + info.code);
            }

            mFundTypeTv.setText(getFundTypeStr(cachereq.actionStatus));
            mFundTypeTv.setTag(TextUtils.isEmpty(cachereq.actionStatus) ? FUND_VALUES[0] : cachereq.actionStatus);

            mSalaryBtn.setChecked(cachereq.salaryStatus);
        }
    }

    /**
     * "FIXATION" maps to FUND_NAMES[1]; null, "" or "ACTION" map to FUND_NAMES[0].
     */
    private String getFundTypeStr(String key) {
        if (TextUtils.equals(key, FUND_VALUES[1])) {
            return FUND_NAMES[1];
        } else {
            return FUND_NAMES[0];
        }
    }

    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * When isClear is set, the row's clear button is registered with its EditText through
     * EditTextClearHelperByBCP.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear) {
            EditText mEdit = (EditText) view.findViewById(R.id.tv_value);
            ImageView mClean = (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(mEdit, mClean);
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Builds the request from the form. The id comes from the session user's departId and
     * fatherNodeId from the parent tag ("-1" for none). Subject fields are filled only when the
     * row text is non-empty, and onActivityResult and showcache always set text and tag together.
     * actionStatus is set only when a fund type tag exists. The progress shown here is dismissed
     * in the callback.
     */
    protected void addAmountType() {
        showProgress2(R.string.waiting);
        AddAmountTypeReq req = new AddAmountTypeReq();
        req.id = App.getInstance().mSession.userPO.departId;
        req.name = mAmountsTypeNameView.getText().toString();
        req.fatherNodeId = mParentAmountTypeNameView.getTag().toString();
        if (!TextUtils.isEmpty(mDebtorTv.getText())) {
            SubjectRes.SubjectInfo subjectInfo = (SubjectRes.SubjectInfo) mDebtorTv.getTag();
            req.debitName = subjectInfo.name;
            req.debitCode = subjectInfo.code;
        }
        if (!TextUtils.isEmpty(mLenderTv.getText())) {
            SubjectRes.SubjectInfo subjectInfo = (SubjectRes.SubjectInfo) mLenderTv.getTag();
            req.lenderName = subjectInfo.name;
            req.lenderCode = subjectInfo.code;
        }

        if (mFundTypeTv.getTag() != null) {
            req.actionStatus = mFundTypeTv.getTag().toString();
        }

        req.salaryStatus = mSalaryBtn.isChecked();

        // The callback casts the generic response to AddAmountTypeRes before checking success.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            public void onCompleted(BaseResponse result) {
                dismissProgress();
                AddAmountTypeRes res = (AddAmountTypeRes) result;
                if (res.isSuccess()) {
                    // The draft is cleared only on success, so a failed submit keeps the
                    // previously cached draft.
                    CompanyManagerApi.clearAddAmountTypeReq();
                    App.showToast("添加成功");
                    setResult(RESULT_OK);
                    AmountsTypeAddActivity.this.finish();

                } else {

                    App.showToast(res.getErrMsg());
                    // This exact error text sends the user through CommonUtils.doLogin in addition
                    // to the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }

                }

            }
        });

    }

    /**
     * The tip buttons are matched by identity before the id switch, and the bubble anchors to the
     * matching row's title.
     */
    public void onClick(View v) {
        if (v == mDebtorTipBtn || v == mLenderTipBtn) {
            String msg = "用于费用导入用友/金蝶凭证时，映射会计科目";
            CommonUtils.bubblePop(this, v == mDebtorTipBtn ? mDebtorTitleTv : mLenderTitleTv, msg);
            return;
        }
        switch (v.getId()) {
            case R.id.inc_parent_amount_type_name:
                Intent intent = SelectParentAmountTypeListActivity.getLaunchIntent(getSelf(), "支出资金分类", idForChoose);
                startActivityForResult(intent, REQUEST_AMOUNT_TYPE_NAME);
                break;
            case R.id.btn_ok:

                // The name is the only required field; an empty name shows a toast and no dialog.
                if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                    App.showToast("请填写资金分类");
                    return;
                }
                String msg = "请确认是否添加当前的支出资金分类？";
                showDoAddProcessDialog(msg, ACTION_ADD);

                break;
            case R.id.debtor://借方
                Intent intentDebtor = SubjectActivity.getLaunchIntent(this);
                startActivityForResult(intentDebtor, REQUEST_SUBJECT_DEBTOR);
                break;
            case R.id.lender://贷方
                Intent intentLender = SubjectActivity.getLaunchIntent(this);
                startActivityForResult(intentLender, REQUEST_SUBJECT_LENDER);
                break;
            case R.id.fund_type:
                // Passes -1 as the popup type, and its callback writes the choice into
                // mFundTypeTv.
                showTypePopData(R.id.fund_type, FUND_NAMES, FUND_VALUES, -1);
                break;

        }
    }

    /**
     * Results other than RESULT_OK are ignored. A subject result with no data clears both text and
     * tag, which keeps the non-empty-text-means-tag rule that addAmountType relies on.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUBJECT_DEBTOR:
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
                    if (data == null) {
                        mLenderTv.setText(null);
                        mLenderTv.setTag(null);
                    } else {
                        SubjectRes.SubjectInfo info = (SubjectRes.SubjectInfo) data.getSerializableExtra("subjectdata");
                        mLenderTv.setText("科目名:" + info.name + ",科目编号:" + info.code);
                        mLenderTv.setTag(info);
                    }
                    break;
                case REQUEST_AMOUNT_TYPE_NAME:
                    // IntentResult carries amountDesc for display and amountType as the id; an
                    // empty amountDesc resets the row to no parent.
                    SelectParentAmountTypeListActivity.IntentResult result = (SelectParentAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                    if (TextUtils.isEmpty(result.amountDesc)) {
                        mParentAmountTypeNameView.setText("无");
                        mParentAmountTypeNameView.setTag("-1");
                        idForChoose = "";
                    } else {
                        mParentAmountTypeNameView.setText(result.amountDesc);
                        mParentAmountTypeNameView.setTag(result.amountType);
                        idForChoose = result.amountType;
                    }
                    break;

            }
        }
    }

    /**
     * When the name, both subject rows and the fund-type text are all empty, the draft is cleared.
     * Otherwise the current values are compared with the cached draft, using roleName for the
     * name, and a new draft is stored on any difference. For example, with no draft and "Travel"
     * typed in, "" differs from "Travel", so a draft with salaryStatus false is saved.
     */
    @Override
    public void onBackPressed() {

        String tempRoleName = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ? ""
                : mAmountsTypeNameView.getText().toString();

        if (TextUtils.isEmpty(mAmountsTypeNameView.getText())
                && TextUtils.isEmpty(mDebtorTv.getText())
                && TextUtils.isEmpty(mLenderTv.getText())
                && TextUtils.isEmpty(mFundTypeTv.getText())) {

            CompanyManagerApi.clearAddAmountTypeReq();
            super.onBackPressed();
        } else {
            AddAmountTypeReq cachereq = CompanyManagerApi.getAddAmountTypeReq();

            String debitTag = mDebtorTv.getTag() == null ? null : ((SubjectRes.SubjectInfo) mDebtorTv.getTag()).code;
            String lenderTag = mLenderTv.getTag() == null ? null : ((SubjectRes.SubjectInfo) mLenderTv.getTag()).code;
            String fundTypeTag = mFundTypeTv.getTag() == null ? null : mFundTypeTv.getTag().toString();

            // Despite its name, this holds the cached salary status, and it is false when there is
            // no draft.
            boolean isSalaryChanged = cachereq != null ? cachereq.salaryStatus : false;

            if (!CommonUtils.checkEquals(roleName, tempRoleName) || !CommonUtils.checkEquals(debitTag, cachereq
                    == null ? null : cachereq.debitCode)
                    || !CommonUtils.checkEquals(lenderTag, cachereq == null ? null : cachereq.lenderCode)
                    || !CommonUtils.checkEquals(fundTypeTag, cachereq == null ? null : cachereq.actionStatus)

                    || mSalaryBtn.isChecked() != isSalaryChanged

                    ) {//判断是否做了修改

                // The draft holds no parent; each launch takes the parent from the intent extras
                // instead.
                AddAmountTypeReq req =new AddAmountTypeReq();
                req.name = mAmountsTypeNameView.getText().toString();
                req.debitName = mDebtorTv.getTag() == null ? null : ((SubjectRes.SubjectInfo) mDebtorTv.getTag()).name;
                req.debitCode = debitTag;
                req.lenderCode = lenderTag;
                req.lenderName = mLenderTv.getTag() == null ? null : ((SubjectRes.SubjectInfo) mLenderTv.getTag()).name;
                req.actionStatus = fundTypeTag;
                req.salaryStatus = mSalaryBtn.isChecked();
                CompanyManagerApi.setAddAmountTypeReq(req);
                if (type == 1)
                    App.showToast("收入资金分类信息已保存");
                else if (type == 0)
                    App.showToast("支出资金分类信息已保存");

            }
            super.onBackPressed();
        }
    }

    /**
     * One dialog is reused, but its callback is replaced on each show. Only the right button with
     * ACTION_ADD submits, and the left callback does nothing here.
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
                if (actionType == ACTION_ADD) {
                    addAmountType();
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /**
     * Passing null or "-1" as parentATypeId opens the form with no parent selected.
     */
    public static Intent getLaunchIntent(final Context context, String title, String parentATypeName, String
            parentATypeId) {
        Intent intentForAdd = new Intent(context, AmountsTypeAddActivity.class);
        intentForAdd.putExtra(REQUEST_TITLE, title);
        intentForAdd.putExtra(REQUEST_PARENT_AMOUNT_TYPE_NAME, parentATypeName);
        intentForAdd.putExtra(REQUEST_PARENT_AMOUNT_TYPE_ID, parentATypeId);
        return intentForAdd;
    }
}
