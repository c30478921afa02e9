/*
 * Lets the user create, edit or delete a plan that splits a cost (type 0) or an income (type 1)
 * across cases, allocated either by amount or by ratio. onCreate reads the type and plan id from
 * the intent built by getLaunchIntent; an empty id means a new plan, otherwise queryData loads the
 * saved plan into the name field, the method label and the case list adapter. The chosen method is
 * kept as mTypeTv's tag ("0" by amount, "1" by ratio), and cases are added or edited in
 * CaseUpAdActivity, whose result onActivityResult merges into the adapter list at the index held
 * in postion. Save and delete each pass through a confirmation dialog before the add, update or
 * delete request runs, and a successful request sets RESULT_OK and finishes.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddSharePlanReq;
import com.dranorex.finwork.model.net.AddSharePlanRes;
import com.dranorex.finwork.model.net.DeleteSharePlanReq;
import com.dranorex.finwork.model.net.DeleteSharePlanRes;
import com.dranorex.finwork.model.net.SharePlanInfoReq;
import com.dranorex.finwork.model.net.SharePlanInfoRes;
import com.dranorex.finwork.model.net.UpdateSharePlanReq;
import com.dranorex.finwork.model.net.UpdateSharePlanRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class AdUpSPActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mMainV;
    private BackHeaderHelper mHelper;
    private TextView mTypeTv;
    private BankCardTypeChoosePopWindow mTypePop;
    private ListView mLv;
    private AdUpSpAdpter mAdpter;
    /**
     * Plan loaded by queryData; it is non-null only after a successful load, and it decides
     * between update and add on save and which unsaved-change test onBackPressed uses.
     */
    private SharePlanInfoRes.SharePlanInfo mData;
    private PromptDialog mPromptDialog;
    /**
     * Index of the case being edited, or -1 when a new case is being added; set before
     * CaseUpAdActivity is launched and read in onActivityResult.
     */
    private int postion;
    private EditText mNameEt;

    /**
     * Prompt codes passed to showPrompt; the dialog's confirm button dispatches on them.
     */
    private static final int PROMPTSAVE = 1000;
    private static final int PROMPTDELETE = 1001;
    private static final int PROMPTBACK = 1002;
    private static final int REQUSET_CASE_INFO = 2000;
    /**
     * Tag given to the method popup and checked in its callback, so that only method entries are
     * acted on.
     */
    private static final int SHAREMETHOD = 3000;
    private static final String SHARE_PLAN_ID = "share_plan_dada";
    private static final String TYPE = "type";
    private static final int PROMPT_SHARE_METHOD = 1003;

    /**
     * Labels for allocation by amount and by ratio; the index is the value stored as mTypeTv's tag
     * and sent as apportionType.
     */
    private static final String[] SHAREMETHODS = {"按金额分配", "按比例分配"};
    /**
     * HTML appended to the title of required fields to show a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * 0 for cost apportionment and 1 for income distribution; it selects titles, prompts and the
     * feeType sent to the server.
     */
    private int type;
    /**
     * Set by any OK result from CaseUpAdActivity, so adding, editing or removing a case counts as
     * a change even when the values end up the same.
     */
    private boolean caseChange;
    /**
     * Plan id from the intent; null or empty means add mode.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_up_sp);
        // Defaults to 0 (cost apportionment) when the extra is absent.
        type = getIntent().getIntExtra(TYPE, 0);
        id = getIntent().getStringExtra(SHARE_PLAN_ID);
        initView();
        initData();
    }

    private void initView() {
        mMainV = findViewById(R.id.main);
        mLv = (ListView) findViewById(R.id.listView);
        mLv.setOnItemClickListener(this);
        String title = null;
        // Any type other than 0 or 1 leaves the title null.
        switch (type) {
            case 0:
                title = (TextUtils.isEmpty(id) ? "添加" : "编辑") + "费用分摊方案";
                break;
            case 1:
                title = (TextUtils.isEmpty(id) ? "添加" : "编辑") + "收入分配方案";
                break;
        }
        // Only an existing plan gets the delete button, because delete needs a plan id.
        if (!TextUtils.isEmpty(id))
            mHelper = BackHeaderHelper.init(this)
                    .setTitle(title)
                    .setRightButton("保存", this)
                    .setRightButton2("删除", this);
        else mHelper = BackHeaderHelper.init(this)
                .setTitle(title)
                .setRightButton("保存", this);
        mNameEt = (EditText) initItemView(R.id.share_plan_name,
                type == 0 ? "分摊" : "分配方案名称",
                true);
        mTypeTv = (TextView) initItemView(R.id.share_method,
                type == 0 ? "分摊" : "分配方式",
                true);
        // The name field gets the CommonUtils input filter and a change listener given a length of
        // 20 and a too-long message.
        mNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter(type == 0 ? "分摊" : "分配方案名称")});
        CommonUtils.generalEditTextChangedListent(mNameEt,
                20,
                type == 0 ? "分摊" : "分配方案名称填写过长", null, null, false);
        Button button = findViewById(R.id.add_btn);
        button.setText("添 加" + (type == 0 ? "分 摊" : "分 配") + " 情 况");
        button.setOnClickListener(this);
        findViewById(R.id.share_method).setOnClickListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(id))
            queryData();
        else {
            // A new plan starts as by-amount; the tag must hold a value because add_btn, the popup
            // and save all call getTag().toString().
            mTypeTv.setTag("0");
            mTypeTv.setText(SHAREMETHODS[0]);
        }
    }

    private void queryData() {
        showLoad();
        SharePlanInfoReq req = new SharePlanInfoReq();
        req.id = id;
        // feeType is the type shifted by one: type 0 sends "1", type 1 sends "2".
        req.feeType = "" + (type + 1);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                SharePlanInfoRes res = (SharePlanInfoRes) response;
                if (res.isSuccess()) {
                    mData = res.data;
                    mNameEt.setText(mData.apportionName);
                    // The original name is kept in the tag so isHasChange can compare it with the
                    // current text.
                    mNameEt.setTag(mData.apportionName);
                    // apportionType is parsed as an index into SHAREMETHODS, e.g. "1" shows the
                    // by-ratio label; an empty value shows "暂无" ("none").
                    mTypeTv.setText(TextUtils.isEmpty(mData.apportionType) ? "暂无" : SHAREMETHODS[Integer.parseInt(mData.apportionType)]);
                    mTypeTv.setTag(mData.apportionType);
                    // The adapter is given the method so it knows whether each case carries money
                    // or a percent.
                    mAdpter = new AdUpSpAdpter(mData.apportionCase, mData.apportionType);
                    mLv.setAdapter(mAdpter);
                } else {
                    App.showToast(res.getErrMsg());
                    // On failure the method falls back to by-amount so later tag reads still find
                    // a value.
                    mTypeTv.setTag("0");
                    mTypeTv.setText(SHAREMETHODS[0]);
                    // The no-permission error message sends the user to login.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    /**
     * Each item layout holds a tv_title and a tv_value; the title gets a colon, plus the red
     * asterisk when required, and the value view is returned for the caller to cast.
     */
    private View initItemView(int parentId, CharSequence text, boolean isMust) {
        View view = findViewById(parentId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(isMust ? Html.fromHtml(text + ASTERISK_COLOR + ":") : (text + ":"));
        return view.findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        // Focus is moved off the inputs first.
        CommonUtils.rootLyFocs(mMainV);
        switch (v.getId()) {
            case R.id.header_right_button:
                // Save checks run in order: name present, at least one case, and, for an existing
                // plan only, some change; a new plan may be saved as soon as it has a name and
                // cases.
                if (TextUtils.isEmpty(mNameEt.getText())) {
                    App.showToast("请输入" + (type == 0 ? "分摊" : "分配") + "方案名称");
                    return;
                }
                if (mAdpter == null || mAdpter != null && mAdpter.getDatas().size() == 0) {
                    App.showToast((type == 0 ? "分摊" : "分配") + "情况不能为空");
                    return;
                }
                if (mData != null && !isHasChange()) {
                    App.showToast("暂无修改，无需保存");
                    return;
                }
                String content = null;
                switch (type) {
                    case 0:
                        content = "您是否要保存费用分摊方案？";
                        break;
                    case 1:
                        content = "您是否要保存收入分配方案？";
                        break;
                }
                showPrompt(content, PROMPTSAVE, null);
                break;
            case R.id.header_right_button2:
                content = null;
                switch (type) {
                    case 0:
                        content = "您是否要删除费用分摊方案？";
                        break;
                    case 1:
                        content = "您是否要删除收入分配方案？";
                        break;
                }
                showPrompt(content, PROMPTDELETE, null);
                break;
            case R.id.share_method:
                showTypePopData(R.id.share_method, SHAREMETHODS, SHAREMETHOD);
                break;
            case R.id.add_btn:
                // -1 tells onActivityResult to append the returned case.
                postion = -1;
                // With no adapter there are no cases yet, so the whole 100% is unallocated and the
                // project id list is empty.
                if (mAdpter == null) {
                    String title = null;
                    // The allocation title is built only in by-ratio mode; in by-amount mode null
                    // is passed.
                    if (TextUtils.equals(mTypeTv.getTag().toString(), "1")) {
                        title = "总比例为" + 100 + "%，已分配比例为" + 0 + "%，未分配比例" + 100 + "%";
                    }
                    startActivityForResult(CaseUpAdActivity.getLaunchIntent(this,
                            new ArrayList<String>(),
                            Integer.parseInt(mTypeTv.getTag().toString()),
                            null,
                            title
                            , 100
                            , type), REQUSET_CASE_INFO);
                } else {
                    String title = null;
                    int amount = 0;
                    ArrayList<String> caseIds = new ArrayList<>();
                    // Project ids of all current cases are collected and their percents summed;
                    // e.g. percents 30 and 25 give amount 55, a title showing 55% allocated and
                    // 45% unallocated, and 45 passed as the remaining share.
                    for (SharePlanInfoRes.SharePlanCase datas : mAdpter.getDatas()) {
                        caseIds.add(datas.projectId);
                        if (!TextUtils.isEmpty(datas.percent)) {
                            amount += Integer.parseInt(datas.percent);
                        }
                    }
                    if (TextUtils.equals(mTypeTv.getTag().toString(), "1")) {
                        title = "总比例为" + 100 + "%，已分配比例为" + amount + "%，未分配比例" + (100 - amount) + "%";
                    }
                    startActivityForResult(CaseUpAdActivity.getLaunchIntent(this,
                            caseIds,
                            Integer.parseInt(mTypeTv.getTag().toString()),
                            null,
                            title
                            , 100 - amount
                            , type), REQUSET_CASE_INFO);
                }
                break;
        }
    }

    /**
     * The index is stored as each entry's id, so a chosen entry maps straight back to a
     * SHAREMETHODS index and a tag value.
     */
    private void showTypePopData(int showVId, String[] valus, int type) {
        ArrayList<BankCardTypeHolderPO> pos = new ArrayList<>();
        for (int i = 0; i < valus.length; i++) {
            pos.add(new BankCardTypeHolderPO(valus[i], "" + i));
        }
        View v = findViewById(showVId);
        showTypePop(pos, v, type);
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> pos, View showV, int type) {
        // One popup is reused, but its callback is replaced on each call.
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO bankType) {
                if (bankType.type == SHAREMETHOD) {
                    // Choosing the current method does nothing.
                    if (TextUtils.equals(bankType.id, mTypeTv.getTag().toString()))
                        return;
                    // With no cases the method switches at once; otherwise the user must confirm,
                    // because switching clears every case's value.
                    if (mAdpter == null || mAdpter != null && mAdpter.getDatas().size() <= 0) {
                        mTypeTv.setText(bankType.name);
                        mTypeTv.setTag(bankType.id);
                    } else {
                        showPrompt("切换" + (AdUpSPActivity.this.type == 0 ? "分摊" : "分配") + "方式，会" + (AdUpSPActivity.this.type != 0 ? "分配" : "分摊") + "情况的值会清空，是否同意？", PROMPT_SHARE_METHOD, bankType);
                    }
                }
            }
        });
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(pos, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    /**
     * One dialog is reused; its message and callback are replaced on each call, so the type and
     * data captured here decide what the confirm button does. The left button does nothing in this
     * code.
     */
    private void showPrompt(String content, final int type, final Object data) {
        if (mPromptDialog == null) mPromptDialog = new PromptDialog(this);
        mPromptDialog.setMessage(content);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (type) {
                    case PROMPTSAVE: {
                        if (mData != null) {
                            updateSharePlan();
                        } else {
                            addSharePlan();
                        }
                    }
                    break;
                    case PROMPTDELETE: {
                        deleteSharePlan();
                    }
                    break;
                    case PROMPTBACK:
                        finish();
                        break;
                    case PROMPT_SHARE_METHOD:
                        // data is the popup entry passed from the method callback.
                        BankCardTypeHolderPO po = (BankCardTypeHolderPO) data;
                        mTypeTv.setTag(po.id);
                        mTypeTv.setText(po.name);
                        // Values are reset for the new method: by amount sets money "0" and clears
                        // percent; by ratio sets percent "0" and clears money, so later percent
                        // sums start from zero.
                        for (SharePlanInfoRes.SharePlanCase datas : mAdpter.getDatas()) {
                            if (TextUtils.equals(mTypeTv.getTag().toString(), "0")) {
                                datas.money = "0";
                                datas.percent = null;
                            } else if (TextUtils.equals(mTypeTv.getTag().toString(), "1")) {
                                datas.percent = "0";
                                datas.money = null;
                            }
                        }
                        // The adapter learns the new method before redrawing so it shows the right
                        // field.
                        mAdpter.setShareMethodType(po.id);
                        mAdpter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    private void deleteSharePlan() {
        showProgress2(R.string.waiting);
        DeleteSharePlanReq req = new DeleteSharePlanReq();
        // Uses the loaded plan's id when present, otherwise the id from the intent.
        req.id = mData != null ? mData.id : id;
        req.feeType = "" + (type + 1);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteSharePlanRes res = (DeleteSharePlanRes) response;
                if (res.isSuccess()) {
                    String title = null;
                    switch (type) {
                        case 0:
                            title = "删除费用分摊方案成功";
                            break;
                        case 1:
                            title = "删除收入分配方案成功";
                            break;
                    }
                    App.showToast(title);
                    // Success sets RESULT_OK and closes the screen; on failure it stays open with
                    // the error shown.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    private void updateSharePlan() {
        showProgress2(R.string.waiting);
        UpdateSharePlanReq req = new UpdateSharePlanReq();
        req.feeType = "" + (type + 1);
        // Sends the adapter's list itself, holding the case results merged in onActivityResult.
        req.apportionCase = mAdpter.getDatas();
        req.apportionName = mNameEt.getText().toString();
        req.apportionType = mTypeTv.getTag().toString();
        // Only reached when mData is non-null, since showPrompt picks update only in that case.
        req.id = mData.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateSharePlanRes res = (UpdateSharePlanRes) response;
                if (res.isSuccess()) {
                    String title = null;
                    switch (type) {
                        case 0:
                            title = "修改费用分摊方案成功";
                            break;
                        case 1:
                            title = "修改收入分配方案成功";
                            break;
                    }
                    App.showToast(title);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    private void addSharePlan() {
        showProgress2(R.string.waiting);
        AddSharePlanReq req = new AddSharePlanReq();
        req.feeType = "" + (type + 1);
        // Add sends no id; the server is given only type, method, name and cases.
        req.apportionCase = mAdpter.getDatas();
        req.apportionName = mNameEt.getText().toString();
        req.apportionType = mTypeTv.getTag().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddSharePlanRes res = (AddSharePlanRes) response;
                if (res.isSuccess()) {
                    String title = null;
                    switch (type) {
                        case 0:
                            title = "添加费用分摊方案成功";
                            break;
                        case 1:
                            title = "添加收入分配方案成功";
                            break;
                    }
                    App.showToast(title);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    /**
     * Used only when mData is non-null, as it reads mData.apportionType. Case edits are seen only
     * through caseChange, not by comparing case lists.
     */
    private boolean isHasChange() {
        return !TextUtils.equals(mNameEt.getText(), mNameEt.getTag() != null ? mNameEt.getTag().toString() : null)
                || !TextUtils.equals(mTypeTv.getTag() != null ? mTypeTv.getTag().toString() : null, mData.apportionType)
                || caseChange;
    }

    /**
     * For a new plan: any name, a method other than the default "0" (a null tag counts as "0"), or
     * any case result counts as unsaved data.
     */
    private boolean isHasData() {
        return !TextUtils.isEmpty(mNameEt.getText())
                || !TextUtils.equals(mTypeTv.getTag() != null ? mTypeTv.getTag().toString() : "0", "0")
                || caseChange;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        postion = position;
        int amount = 0;
        SharePlanInfoRes.SharePlanCase contactsItem = mAdpter.getItem(position);
        ArrayList<String> caseIds = new ArrayList<>();
        for (SharePlanInfoRes.SharePlanCase datas : mAdpter.getDatas()) {
            if (!TextUtils.equals(contactsItem.projectId, datas.projectId)) {
                caseIds.add(datas.projectId);
                if (!TextUtils.isEmpty(datas.percent)) {
                    amount += Integer.parseInt(datas.percent);
                }
            }
        }
        String title = null;
        if (TextUtils.equals(mTypeTv.getTag().toString(), "1")) {
            title = "总比例为" + 100 + "%，已分配比例为" + amount + "%，未分配比例" + (100 - amount) + "%";
        }
        startActivityForResult(CaseUpAdActivity.getLaunchIntent(this,
                caseIds,
                Integer.parseInt(mTypeTv.getTag().toString()),
                contactsItem,
                title
                , 100 - amount
                , type), REQUSET_CASE_INFO);
    }

    @Override
    public void onBackPressed() {
        // An existing plan is tested for changes against its loaded values; a new plan is tested
        // for any entered data.
        if (mData != null) {
            if (isHasChange())
                showPrompt("您已经修改了" + (type == 0 ? "费用分摊" : "收入分配") + "方案，是否要退出", PROMPTBACK, null);
            else
                super.onBackPressed();
        } else {
            if (isHasData()) showPrompt("您已经修改了" + (type == 0 ? "费用分摊" : "收入分配") + "方案，是否要退出", PROMPTBACK, null);
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so nothing changes and caseChange stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUSET_CASE_INFO) {
                // Any OK result from the case screen marks the cases as changed.
                caseChange = true;
                Serializable serializableExtra = data.getSerializableExtra("resut_case_data");
                // A result without the case extra removes the case at postion from the list.
                if (serializableExtra == null) {
                    mAdpter.getDatas().remove(postion);
                    mAdpter.notifyDataSetChanged();
                } else {
                    SharePlanInfoRes.SharePlanCase result_case_data = (SharePlanInfoRes.SharePlanCase) serializableExtra;
                    // An edited case replaces the old one at the same index, keeping list order.
                    if (postion != -1) {
                        mAdpter.getDatas().remove(postion);
                        mAdpter.getDatas().add(postion, result_case_data);
                        mAdpter.notifyDataSetChanged();
                    } else {
                        // The first case creates the adapter with the current method, using "0" if
                        // the tag is missing.
                        if (mAdpter == null) {
                            ArrayList<SharePlanInfoRes.SharePlanCase> sharePlanCases = new ArrayList<>();
                            sharePlanCases.add(result_case_data);
                            mAdpter = new AdUpSpAdpter(sharePlanCases, mTypeTv.getTag() != null ? mTypeTv.getTag().toString() : "0");
                            mLv.setAdapter(mAdpter);
                        } else {
                            mAdpter.getDatas().add(result_case_data);
                            mAdpter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the intent this screen reads in onCreate; pass type 0 or 1, and a null or empty id to
     * create a plan instead of editing one.
     */
    public static Intent getLaunchIntent(Context from, int type, String id) {
        Intent intent = new Intent(from, AdUpSPActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(SHARE_PLAN_ID, id);
        return intent;
    }

}
