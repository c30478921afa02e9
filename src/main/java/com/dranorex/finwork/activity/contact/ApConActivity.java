/*
 * Edits one branch condition of an approval flow: a judgement type (applicant department,
 * applicant position or total expense amount), a comparison operator and the value to satisfy.
 * getLaunchIntent passes in a condition object of one of two BranchConInfo classes. initView and
 * initData use whether its conditions field is empty to choose add or edit mode, then fill the
 * fields. The chosen type sets the operator list in mJudeCons and decides whether the value is
 * picked in another activity or typed as an amount. A confirmed save or delete finishes with
 * RESULT_OK; a save puts the new condition in the "approval_con" extra.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.EnWoMaListRes;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 审批流条件页面;
 */
public class ApConActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Action codes: JUDE_TYPE and JUDE_CON tell the dropdown callback which field was picked, and
     * the rest tell the confirm dialog what to do on its right button.
     */
    private static final int ACTION_JUDE_TYPE = 1000;
    private static final int ACTION_JUDE_CON = 1001;
    private static final int ACTION_ADD = 1002;
    private static final int ACTION_UPDATE = 1003;
    private static final int ACTION_DELETE = 1004;
    private static final int ACTION_BACK = 1005;
    /**
     * Intent extra key under which getLaunchIntent stores the condition object and onCreate reads
     * it back.
     */
    private static final String CON_INFO = "con_info";
    /**
     * Request codes for the department and position pickers, matched in onActivityResult.
     */
    private static final int REQUEST_DEPARTMENT = 2000;
    private static final int REQUEST_CODE_COMPANY_WORK = 2001;

    /**
     * Display names indexed by the type tag minus one: tag "1" is index 0 and tag "3" is index 2,
     * the total expense amount.
     */
    private static final String[] JUDE_TYPES = new String[]{"申请人部门", "申请人职位", "费用总金额"};

    BackHeaderHelper mHelper;
    private TextView mJudeTypeTv;
    private TextView mJudeConTv;
    private EditText mSatisfieEt;
    /**
     * For types "1" and "2" the value is chosen elsewhere and shown here, with its id as the tag;
     * for type "3" mSatisfieEt is shown instead so the amount can be typed, and only one of the
     * two is visible at a time.
     */
    private TextView mSatisfieTv;
    // 加按钮;
    private Button mAddBtn;
    /**
     * Created lazily by showDialog and reused for every confirmation.
     */
    private PromptDialog mPromptDialog;

    /**
     * Appended to the titles of required rows so that a red asterisk appears before the colon.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Operators offered for the current type: "==" and "!=" for department and position, and ">=",
     * "<=", ">" and "<" for an amount.
     */
    private ArrayList<String> mJudeCons = new ArrayList<>();
    /**
     * Set by any change of type, operator, value or amount text; it gates the save and the back
     * confirmation.
     */
    private boolean isNeedSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_con);
        // Must be an AddAuthFlowReq.BranchConInfo or a GetAuthFlowDetailsRes.BranchConInfo, since
        // initView and initData call getClass on it and cast it to one or the other.
        mInfo = getIntent().getSerializableExtra(CON_INFO);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private Button mDeleteBtn;

    private void initView() {
        // 添加按钮;
        mAddBtn = findViewById(R.id.add_btn);
        // 删除按钮;
        mDeleteBtn = findViewById(R.id.btn_delete);
        // An empty conditions string means a new condition, so the title and button read add and
        // delete is hidden; otherwise the screen is in edit mode with delete shown. Both classes
        // are handled the same way.
        if (mInfo.getClass() == AddAuthFlowReq.BranchConInfo.class) {
            if (TextUtils.isEmpty(((AddAuthFlowReq.BranchConInfo) mInfo).conditions)) {
                mHelper = BackHeaderHelper.init(this).setTitle("添加审批条件");
                mAddBtn.setText("添加");
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mHelper = BackHeaderHelper.init(this).setTitle("编辑审批条件");
                mAddBtn.setText("修改");
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(((GetAuthFlowDetailsRes.BranchConInfo) mInfo).conditions)) {
                mHelper = BackHeaderHelper.init(this).setTitle("添加审批条件");
                mAddBtn.setText("添加");
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mHelper = BackHeaderHelper.init(this).setTitle("编辑审批条件");
                mAddBtn.setText("修改");
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
        }


        // 判断类型;
        mJudeTypeTv = initItemView(R.id.jude_type, "判断类型", true);
        // The default type is department with tag "1"; initData overwrites both when an existing
        // condition is loaded.
        mJudeTypeTv.setText("申请人部门");
        mJudeTypeTv.setTag("1");

        // 判断条件;
        mJudeConTv = initItemView(R.id.jude_con, "判断条件", true);
        // 满足条件;
        mSatisfieTv = initItemView(R.id.satisfie, "满足条件", true);
        // The amount EditText sits in the same row as mSatisfieTv, so the row shows one or the
        // other depending on the type.
        mSatisfieEt = findViewById(R.id.satisfie).findViewById(R.id.tv_value2);
        editClick(mSatisfieEt);
        CommonUtils.setTextMarquee(mSatisfieTv);

        findViewById(R.id.jude_type).setOnClickListener(this);
        findViewById(R.id.jude_con).setOnClickListener(this);
        findViewById(R.id.satisfie).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);


        // The watcher and focus listener are attached before initData fills the field.
        mTrantAmountTextChangedListener(mSatisfieEt);
        incomeMoneySetOnFocusChangeListener(mSatisfieEt);

    }

    /**
     * Restores the focus that clearFocs removed, so tapping the amount field brings back the
     * cursor and soft keyboard; a tap while the field is already focusable does nothing here.
     */
    private void editClick(final EditText edit) {
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edit.isFocusable()) {
                    edit.setFocusable(true);
                    edit.setFocusableInTouchMode(true);
                    edit.requestFocus();
                    CommonUtils.showSoftInput2(edit);
                }
            }
        });
    }

    /**
     * Dropping focus also fires the focus listener with hasFocus false, which reformats the
     * amount, for example to "1,234.50元".
     */
    private void clearFocs(EditText edit) {
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.clearFocus();
        CommonUtils.hideSoftInput1(edit);
    }

    private Serializable mInfo;

    /**
     * Finds the row by parentId, sets its tv_title (adding the red asterisk when must is true) and
     * returns its tv_value for the caller to fill.
     */
    private TextView initItemView(int parentId, String title, boolean must) {
        View layout = findViewById(parentId);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        tvTitle.setText(!must ? title + ":" : Html.fromHtml(title + ASTERISK_COLOR + ":"));
        return layout.findViewById(R.id.tv_value);
    }

    /**
     * For a new condition only the operator list is set, to "==" and "!=", with "==" shown. For an
     * existing one, the type tag picks the name from JUDE_TYPES, the operator list and the visible
     * value view, and then the saved operator and value are shown.
     */
    private void initData() {
        Class<? extends Serializable> aClass = mInfo.getClass();
        if (AddAuthFlowReq.BranchConInfo.class == aClass) {
            AddAuthFlowReq.BranchConInfo info = (AddAuthFlowReq.BranchConInfo) mInfo;
            if (TextUtils.isEmpty(info.conditions)) {
                mJudeCons.add("==");
                mJudeCons.add("!=");
                mJudeConTv.setText(mJudeCons.get(0));
            } else {
                // type is parsed as a number; for example "2" gives JUDE_TYPES[1], applicant
                // position.
                mJudeTypeTv.setText(JUDE_TYPES[Integer.parseInt(info.type) - 1]);
                mJudeTypeTv.setTag(info.type);
                mJudeCons.clear();
                switch (info.type) {
                    case "1":
                        mJudeCons.add("==");
                        mJudeCons.add("!=");
                        // 类型是部门
                        mSatisfieEt.setVisibility(View.GONE);
                        mSatisfieTv.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        mJudeCons.add("==");
                        mJudeCons.add("!=");
                        // 类型是职位
                        mSatisfieEt.setVisibility(View.GONE);
                        mSatisfieTv.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        mJudeCons.add(">=");
                        mJudeCons.add("<=");
                        mJudeCons.add(">");
                        mJudeCons.add("<");
                        // 类型是费用总金额
                        mSatisfieEt.setVisibility(View.VISIBLE);
                        mSatisfieTv.setVisibility(View.GONE);
                        break;
                }
                mJudeConTv.setText(info.conditions);

                if (TextUtils.equals(info.type, "3")) {
                    // Amounts are shown with two decimals and the 元 suffix, the same look the
                    // focus listener gives after editing.
                    mSatisfieEt.setText(FormatUtils.saveTwoDecimalPlaces(info.valueName) + "元");
                } else {
                    mSatisfieTv.setText(info.valueName);
                    // The tag keeps the id of the chosen department or position; on save it is
                    // sent as value while the text becomes valueName.
                    mSatisfieTv.setTag(info.value);
                }
            }
        } else {
            // Same steps as the branch above, for the response-side condition class.
            GetAuthFlowDetailsRes.BranchConInfo info = (GetAuthFlowDetailsRes.BranchConInfo) mInfo;
            if (TextUtils.isEmpty(info.conditions)) {
                mJudeCons.add("==");
                mJudeCons.add("!=");
                mJudeConTv.setText(mJudeCons.get(0));
            } else {
                mJudeTypeTv.setText(JUDE_TYPES[Integer.parseInt(info.type) - 1]);
                mJudeTypeTv.setTag(info.type);
                mJudeCons.clear();
                switch (info.type) {
                    case "1":
                        mJudeCons.add("==");
                        mJudeCons.add("!=");
                        // 类型是部门
                        mSatisfieEt.setVisibility(View.GONE);
                        mSatisfieTv.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        mJudeCons.add("==");
                        mJudeCons.add("!=");
                        // 类型是职位
                        mSatisfieEt.setVisibility(View.GONE);
                        mSatisfieTv.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        mJudeCons.add(">=");
                        mJudeCons.add("<=");
                        mJudeCons.add(">");
                        mJudeCons.add("<");
                        // 类型是费用总金额
                        mSatisfieEt.setVisibility(View.VISIBLE);
                        mSatisfieTv.setVisibility(View.GONE);
                        break;
                }
                mJudeConTv.setText(info.conditions);

                if (TextUtils.equals(info.type, "3")) {
                    mSatisfieEt.setText(FormatUtils.saveTwoDecimalPlaces(info.valueName) + "元");
                } else {
                    mSatisfieTv.setText(info.valueName);
                    mSatisfieTv.setTag(info.value);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first lets the focus listener format the amount and hides the keyboard
        // before the checks below read the fields.
        clearFocs(mSatisfieEt);

        switch (v.getId()) {
            case R.id.add_btn:
            /* 保存
            1、判断类型  单选：申请人部门、申请人职位、费用总金额；
            2、判断条件  选择：==  !=  >=  <=  >  <
            3. 满足条件  填写/选择：
                1)如判断类型为部门，选择公司部门；
                2)如判断类型为职位，选择岗位；
                3)如判断类型为费用总金额，无选项，仅填写金额；*/
                if (mSatisfieEt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSatisfieEt.getText())
                        || mSatisfieTv.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSatisfieTv.getText())) {
                    // Reached when the visible value view, the EditText for an amount or the
                    // TextView for a picked item, is empty.
                    App.showToast("满足条件不能为空");
                } else {
                    // If nothing changed since the screen opened, nothing is returned and the user
                    // is told there is nothing to save.
                    if (isNeedSave) {
                        if (mInfo == null) {
                            showDialog("您确定要添加当前审批条件吗?", ACTION_ADD);
                        } else {
                            showDialog("您确定要编辑当前审批条件吗?", ACTION_UPDATE);
                        }
                    } else {
                        App.showToast("无需保存，未修改");
                    }
                }
                break;
            case R.id.btn_delete:
                // Delete is confirmed first; the dialog then finishes with RESULT_OK and no extra.
                showDialog("您确定要删除审批条件?", ACTION_DELETE);
                break;
            case R.id.jude_con:// 判断条件
                // Each operator is wrapped with the same string as both name and id, so
                // handleFlowCon can show type.name directly.
                ArrayList<BankCardTypeHolderPO> judeCons = new ArrayList<>();
                for (String judeCon : mJudeCons) {
                    judeCons.add(new BankCardTypeHolderPO(judeCon, judeCon));
                }
                showTypePop(judeCons, findViewById(R.id.jude_con), ACTION_JUDE_CON);
                break;
            case R.id.jude_type:// 判断类型
                ArrayList<BankCardTypeHolderPO> judeTypes = new ArrayList<>();
                // Ids "1" to "3" match the tags that initData and handleFlowType expect.
                judeTypes.add(new BankCardTypeHolderPO(JUDE_TYPES[0], "1"));
                judeTypes.add(new BankCardTypeHolderPO(JUDE_TYPES[1], "2"));
                judeTypes.add(new BankCardTypeHolderPO(JUDE_TYPES[2], "3"));
                showTypePop(judeTypes, findViewById(R.id.jude_type), ACTION_JUDE_TYPE);
                break;
            case R.id.satisfie://满足条件
                // Only department and position values are picked in another activity; for an
                // amount the EditText is typed into and clicking the row does nothing. Tag "1"
                // opens the department list and any other tag opens the position list.
                if (mSatisfieEt.getVisibility() == View.GONE) {// EditText不是GONE的时候，是金额，TextView是GONE的时候是金额，可以输入
                    if (TextUtils.equals(mJudeTypeTv.getTag().toString(), "1")) {// 条件一 部门
                        startActivityForResult(DepartmentListActivity.getLaunchIntent(this), REQUEST_DEPARTMENT);
                    } else { // 条件二 职位
                        startActivityForResult(SelectWorkListActivity.getLaunchIntent(this), REQUEST_CODE_COMPANY_WORK);
                    }
                }
                break;
            default:
                break;
        }
    }

    private BankCardTypeChoosePopWindow mTypePop;

    /**
     * The popup is created once and reused, but its callback is replaced on each call. The
     * callback dispatches on the clicked item's type field against the action code passed to
     * setType, so operator picks go to handleFlowCon and type picks go to handleFlowType. The
     * popup takes the anchor row's width and drops down below it.
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> types, View showView, int actionFlowConType) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO type) {
                switch (type.type) {
                    case ACTION_JUDE_CON:
                        handleFlowCon(type);
                        break;
                    case ACTION_JUDE_TYPE:
                        handleFlowType(type);
                        break;
                }
            }
        });
        mTypePop.setType(actionFlowConType);
        mTypePop.setWidth(showView.getWidth());
        mTypePop.refreshData(types, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showView);
    }

    /**
     * Picking the current type again returns early, so the operator and value stay. Otherwise the
     * operator list is rebuilt, its first entry shown and both value views cleared; for example,
     * switching to "3" shows ">=" and an empty amount field.
     */
    private void handleFlowType(BankCardTypeHolderPO type) {
        if (TextUtils.equals(mJudeTypeTv.getTag() == null ? "" : mJudeTypeTv.getTag().toString(), type.id)) return;
        mJudeTypeTv.setText(type.name);
        mJudeTypeTv.setTag(type.id);
        isNeedSave = true;
        mJudeCons.clear();

        switch (type.id) {
            case "1":
                mJudeCons.add("==");
                mJudeCons.add("!=");
                // 类型是部门
                mSatisfieEt.setVisibility(View.GONE);
                mSatisfieTv.setVisibility(View.VISIBLE);
                break;
            case "2":
                mJudeCons.add("==");
                mJudeCons.add("!=");
                // 类型是职位
                mSatisfieEt.setVisibility(View.GONE);
                mSatisfieTv.setVisibility(View.VISIBLE);
                break;
            case "3":
                mJudeCons.add(">=");
                mJudeCons.add("<=");
                mJudeCons.add(">");
                mJudeCons.add("<");
                // 类型是费用总金额
                mSatisfieEt.setVisibility(View.VISIBLE);
                mSatisfieTv.setVisibility(View.GONE);
                break;
        }
        // For ids "1" to "3", the only ones the type popup offers, the list has at least two
        // entries here.
        mJudeConTv.setText(mJudeCons.get(0));
        mSatisfieEt.setText(null);
        mSatisfieTv.setText(null);
    }

    /**
     * Strips commas, spaces and 元 to get the raw amount, then limits it to nine integer digits and
     * three decimals by deleting the character just typed. For example, typing a tenth integer
     * digit shows the toast and removes that digit.
     */
    private void mTrantAmountTextChangedListener(final EditText amountEdit) {
        amountEdit.addTextChangedListener(new TextWatcher() {

            String mTrantAmount;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = amountEdit.getSelectionStart();
                editEnd = amountEdit.getSelectionEnd();
                mTrantAmount = amountEdit.getText().toString()
                        .replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

                // 如果开头输入小数点，自动补零
                if (!TextUtils.isEmpty(mTrantAmount) && ".".equals(mTrantAmount.substring(0, 1))) {
                    // ".5" becomes "0.5", and the cursor goes to the old length so it stays after
                    // the typed character.
                    amountEdit.setText("0" + mTrantAmount);
                    amountEdit.setSelection(mTrantAmount.length());
                }
                String[] data = mTrantAmount.replaceAll(",", "").split("\\.");
                // 整数部分超过 9位
                if (data.length > 0 && data[0].length() > 9) {
                    App.showToast("单笔金额不能超过十亿元");
                    // editStart - 1 is the character just typed before the cursor, for a
                    // single-character insertion.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    amountEdit.setText(s);
                    amountEdit.setSelection(tempSelection);
                }
                // 小数部分超过 3位
                if (data.length > 1 && data[1].length() > 3) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    amountEdit.setText(s);
                    amountEdit.setSelection(tempSelection);
                }
                // Any change to the amount text marks the condition as changed.
                isNeedSave = true;
            }
        });
    }

    /**
     * 金额框焦点监听
     *
     * @param amountEdit amountEdit
     */
    private void incomeMoneySetOnFocusChangeListener(final EditText amountEdit) {
        // On losing focus, the field switches to plain text and shows the grouped amount with two
        // decimals and 元, so "1234.5" becomes "1,234.50元". On gaining focus it becomes a decimal
        // number field holding the value from CommonUtils.getRealMoney, with the cursor at its
        // end.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String editText = amountEdit.getText().toString();
                String string = CommonUtils.getRealMoney(editText);
                if (!hasFocus) {
                    amountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(amountEdit.getText())) {
                        // Parsing happens only for non-empty text, and commas and 元 are removed
                        // first so that Double.parseDouble sees a plain number.
                        Double aDouble = Double.parseDouble(string.replaceAll(",", "").replaceAll("元", ""));
                        String format = new DecimalFormat("#,##0.00").format(aDouble);
                        if (format.equals("0.00")) {
                            amountEdit.setText("0.00元");
                        } else {
                            amountEdit.setText(format + "元");
                        }
                    }
                } else {
                    amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    InputMethodManager manager = (InputMethodManager) amountEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // 调用 toggleSoftInput（）方法时，如果当前输入法软键盘没有显示，则会显示；反之，会隐藏
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    amountEdit.setText(string);
                    amountEdit.setSelection(string.length());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the value unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEPARTMENT:// 部门选择
                    // The department picker returns a ViewBean; its name is shown and its value is
                    // kept as the tag.
                    BaseSelectListAdapter.ViewBean viewBean = (BaseSelectListAdapter.ViewBean) data.getSerializableExtra("select_only_department");
                    mSatisfieTv.setText(viewBean.name);
                    mSatisfieTv.setTag(viewBean.value);
                    isNeedSave = true;
                    break;
                case REQUEST_CODE_COMPANY_WORK:// 公司岗位
                    isNeedSave = true;
                    // A position result without the extra clears the value, so a later save
                    // reports it as empty.
                    if (data.getSerializableExtra("select_company_work") == null) {
                        mSatisfieTv.setText(null);
                        mSatisfieTv.setTag(null);
                    } else {
                        EnWoMaListRes.SubData work = (EnWoMaListRes.SubData) data.getSerializableExtra("select_company_work");
                        mSatisfieTv.setText(work.name);
                        mSatisfieTv.setTag(work.id);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the user must confirm; confirming finishes without setting a
        // result.
        if (isNeedSave) {
            showDialog("您已经修改了审批条件，是否要退出", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog's callback is replaced on every call, so its right button runs the action of the
     * latest message shown; the left button does nothing here.
     */
    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                    case ACTION_UPDATE:
                        Serializable info;
                        // The field is used only to pick the class. A fresh object of the same
                        // class is built, and the local named mInfo shadows the field inside each
                        // branch.
                        if (AddAuthFlowReq.BranchConInfo.class == mInfo.getClass()) {
                            AddAuthFlowReq.BranchConInfo mInfo = new AddAuthFlowReq.BranchConInfo();
                            info = mInfo;
                            mInfo.type = ApConActivity.this.mJudeTypeTv.getTag().toString();
                            mInfo.conditions = ApConActivity.this.mJudeConTv.getText().toString();
                            // For an amount, valueName and value both hold the plain number from
                            // getRealMoney; for a department or position, valueName is the shown
                            // name and value is the id kept in the tag.
                            if (ApConActivity.this.mSatisfieEt.getVisibility() == View.VISIBLE) {
                                mInfo.valueName = CommonUtils.getRealMoney(ApConActivity.this.mSatisfieEt.getText().toString());
                                mInfo.value = mInfo.valueName;
                            } else {
                                mInfo.valueName = ApConActivity.this.mSatisfieTv.getText().toString();
                                mInfo.value = ApConActivity.this.mSatisfieTv.getTag().toString();
                            }
                        } else {
                            GetAuthFlowDetailsRes.BranchConInfo mInfo = new GetAuthFlowDetailsRes.BranchConInfo();
                            info = mInfo;
                            mInfo.type = ApConActivity.this.mJudeTypeTv.getTag().toString();
                            mInfo.conditions = ApConActivity.this.mJudeConTv.getText().toString();
                            if (ApConActivity.this.mSatisfieEt.getVisibility() == View.VISIBLE) {
                                mInfo.valueName = CommonUtils.getRealMoney(ApConActivity.this.mSatisfieEt.getText().toString());
                                mInfo.value = mInfo.valueName;
                            } else {
                                mInfo.valueName = ApConActivity.this.mSatisfieTv.getText().toString();
                                mInfo.value = ApConActivity.this.mSatisfieTv.getTag().toString();
                            }
                        }
                        Intent intent = new Intent();
                        // The caller reads the new condition from "approval_con"; a delete result
                        // carries no such extra.
                        intent.putExtra("approval_con", info);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_DELETE:
                        Intent deleteIntent = new Intent();
                        setResult(RESULT_OK, deleteIntent);
                        finish();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                    default:
                }

            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * An operator pick needs no list rebuild; only the shown text changes.
     */
    private void handleFlowCon(BankCardTypeHolderPO type) {
        isNeedSave = true;
        mJudeConTv.setText(type.name);
    }

    /**
     * mInfo must be one of the two BranchConInfo classes; an empty conditions field opens the
     * screen in add mode.
     */
    public static Intent getLaunchIntent(Context context, Serializable mInfo) {
        Intent intent = new Intent(context, ApConActivity.class);
        intent.putExtra(CON_INFO, mInfo);
        return intent;
    }

}
