/*
 * Activity where a user creates a company from a form with a name, an industry and an invite code.
 * The register button checks that a name is entered, then a confirm prompt calls doRegister, which
 * sends the request. On success, a user without a department is re-authenticated against the new
 * department, and the stored user record and the in-memory session are rebuilt from the reply. A
 * user who already has a department only sees a success prompt, which clears the form. After a
 * re-authentication, the back key returns RESULT_OK to the caller.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.net.GetAuthTypeReq;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.model.net.RegisterCompanyReq;
import com.dranorex.finwork.model.net.RegisterCompanyRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

/**
 * 类描述： 创建企业
 */
public class CreateCompanyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes for showPrompt: TYPE_CREATE_TIP gives a two-button confirm whose right button
     * calls doRegister; any other value gives a single button that clears the form.
     */
    private static final int TYPE_CREATE_TIP = 1000; // 企业创建提示

    private static final int TYPE_CREATE_SUCCESS = 10001; // 企业创建成功

    /**
     * Red asterisk that initItem adds to a label when isMustEdit is true; every call in this class
     * passes false.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private BackHeaderHelper mHelper;
    private LinearLayout mMainLy;
    /**
     * Built on the first showPick call and then reused, so the list of industry names is read only
     * once.
     */
    private OptionsPickerView mPickV;
    /**
     * One dialog shared by both prompt types; showPrompt replaces its callback and button mode on
     * every call.
     */
    private PromptDialog mPrompt;

    private EditText mComapnyNameEt;
    private TextView mIndustryTv;
    private EditText mInviteCodeEt;

    /**
     * Set only after doGetAuthType succeeds; onBackPressed reads it to report the department
     * switch to the caller.
     */
    private boolean isRestoreLogin; // 是否已重新登录

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("创建企业");
        mMainLy = (LinearLayout) findViewById(R.id.main);
        // Tapping empty space takes focus away from the edit texts.
        mMainLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.allEtsloseFocus(CreateCompanyActivity.this, mMainLy);
            }
        });

        mComapnyNameEt = (EditText) initItem(R.id.company_name, "企业名称", false, false, -1);
        EditTextHelper.register(mComapnyNameEt, getCleanImage(R.id.company_name)).setMaxLength(40, "企业名称最多输入40个字");
        // With zero or one industry there is nothing to choose from, so the row gets no arrow; the
        // row still listens for clicks, but onClick ignores it.
        if (App.getInstance().verRes.industryList.isEmpty() || App.getInstance().verRes.industryList.size() == 1) {
            mIndustryTv = (TextView) initItem(R.id.industry, "所在行业", false, true, -1);
        } else {
            mIndustryTv = (TextView) initItem(R.id.industry, "所在行业", false, true, R.mipmap.ic_arrow_right);
        }

        mInviteCodeEt = (EditText) initItem(R.id.invite_code, "邀请码", false, false, -1);
        EditTextHelper.register(mInviteCodeEt, getCleanImage(R.id.invite_code)).setMaxLength(6, "邀请码最多输入6个字");

        findViewById(R.id.btn_company_register).setOnClickListener(this);
    }

    /**
     * Each form row contains its own clean_btn, found inside that row so EditTextHelper can link
     * it to the row's field.
     */
    private ImageView getCleanImage(int id) {
        View view = findViewById(id);
        return (ImageView) view.findViewById(R.id.clean_btn);
    }

    /**
     * Preselects the first industry and stores its id in the tag, which doRegister sends as
     * firmId; with an empty list the tag stays null and firmId is sent as null.
     */
    private void initData() {
        if (App.getInstance().verRes.industryList.size() > 0) {
            GetVersionRes.Industry data = App.getInstance().verRes.industryList.get(0);
            mIndustryTv.setText(data.firmName);
            mIndustryTv.setTag(data.id);
        }
    }

    /**
     * Fills a form row's label (for example "企业名称:") and returns its tv_value view, which callers
     * cast to EditText or TextView depending on the row's layout. A rightId of -1 means no
     * trailing icon.
     */
    private View initItem(int id, String titlt, boolean isMustEdit, boolean isClick, int rightId) {
        View view = findViewById(id);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(isMustEdit ? titlt + ASTERISK_COLOR + ":" : titlt + ":"));
        if (isClick) {
            view.setOnClickListener(this);
        }
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        if (rightId != -1) {
            Drawable dr = getResources().getDrawable(rightId);
            // setCompoundDrawables does not size the drawable itself, so its bounds are set to the
            // intrinsic size first or the icon would not show.
            dr.setBounds(new Rect(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight()));
            tvValue.setCompoundDrawables(null, null, dr, null);
            tvValue.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
        }
        return tvValue;
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared before every click is handled, which also hides any open input on the
        // fields.
        CommonUtils.allEtsloseFocus(CreateCompanyActivity.this, mMainLy);
        if (v.getId() == R.id.btn_company_register) {
            // Only the name is required; an empty invite code is sent as an empty string.
            if (TextUtils.isEmpty(mComapnyNameEt.getText())) {
                App.showToast("请输入企业名称");
                return;
            }
            showPrompt("是否确认创建当前企业?", TYPE_CREATE_TIP);
        } else if (v.getId() == R.id.industry) {
            if (App.getInstance().verRes.industryList.isEmpty() || App.getInstance().verRes.industryList.size() == 1) { // 行业为空或者为1，不弹出选择
            } else {
                showPick();
            }
        }
    }

    private void doRegister() {
        showProgress2(R.string.waiting);
        RegisterCompanyReq req = new RegisterCompanyReq();
        // The session userId is the user's phone number, as the phone field here and the cellphone
        // field in doGetAuthType show.
        req.phone = App.getInstance().mSession.userId;
        req.departName = mComapnyNameEt.getText().toString();
        req.firmId = mIndustryTv.getTag() == null ? null : mIndustryTv.getTag().toString();
        req.bangCode = mInviteCodeEt.getText().toString();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                RegisterCompanyRes res = (RegisterCompanyRes) response;
                if (res.isSuccess()) {
                    // A user without a department takes the new company as their current one
                    // through doGetAuthType. Otherwise the current department is kept and only a
                    // single-button prompt appears.
                    if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) { // 企业为空，设置企业
                        App.showToast("企业创建成功");
                        GetCompanyRes.CustInfoData companyData = new GetCompanyRes.CustInfoData();
                        companyData.departId = res.departId;
                        // The name is read from the field again; it is still filled because
                        // clearData only runs later, in doGetAuthType's callback.
                        companyData.departName = mComapnyNameEt.getText().toString();
                        doGetAuthType(companyData);
                    } else {
                        showPrompt("企业创建成功", TYPE_CREATE_SUCCESS);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    // 以新企业重新获取权限，并更新本地保存的用户信息
    private void doGetAuthType(final GetCompanyRes.CustInfoData companyData) {
        // Runs straight after the register call, while the new departId is only in companyData and
        // not yet in the session.
        showProgress2("重新登录...");
        GetAuthTypeReq req = new GetAuthTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.departId = companyData.departId;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // The form is cleared before the result is checked, so it is emptied on failure as
                // well.
                clearData();
                dismissProgress();
                GetAuthTypeRes res = (GetAuthTypeRes) response;
                if (res.isSuccess()) {
                    App.showToast("重新登录成功");

                    isRestoreLogin = true;

                    String authType = CommonUtils.getAuthtypesByNew(res);
                    // Writes the merged user record: account fields come from the current session,
                    // the department from companyData, and the name and rights from the reply.
                    DbApi.saveUser(
                            App.getInstance().mSession.userId,    //cellPhone
                            App.getInstance().mSession.userId,    //id
                            App.getInstance().mSession.userPO.password,            //password
                            authType,    //authtypes
                            App.getInstance().mSession.userPO.networkcode,    //networkcode
                            companyData.departId,    //departId
                            companyData.departName,    //departName
                            res.worker.name,    //name
                            App.getInstance().mSession.userPO.registerName //registerName
                    );

                    SpApi.setUserId(App.getInstance().mSession.userId);

                    // The session user is reloaded from the database, so every field set below is
                    // set on the reloaded object.
                    App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);
                    App.getInstance().mSession.periodValidity = "到期时间:" + res.due_Time + "\n版本名称:" + res.setmealName; // 到期时间，套餐名称
                    App.getInstance().mSession.userPO.aboutUrl = res.aboutUrl;
                    // All four tab titles are replaced only when homeTitle is non-empty; otherwise
                    // the reloaded values stay.
                    if (!TextUtils.isEmpty(res.homeTitle)) {
                        App.getInstance().mSession.userPO.homeTitle = res.homeTitle;
                        App.getInstance().mSession.userPO.chartTitle = res.chartTitle;
                        App.getInstance().mSession.userPO.departTitle = res.departTitle;
                        App.getInstance().mSession.userPO.meTitle = res.meTitle;
                    }
                    App.getInstance().mSession.userPO.color = res.color;
                    App.getInstance().mSession.userPO.productType = res.productType;
                    // Roles are replaced, not merged, so rights from the previous department do
                    // not carry over.
                    App.getInstance().mSession.roles.clear();
                    App.getInstance().mSession.roles.addAll(res.worker.roles);
                    // companyData comes from doRegister, which sets only departId and departName.
                    App.getInstance().mSession.userPO.departWorkerNum = companyData.departWorkerNum;

                    App.getInstance().mSession.state = res.state;
                    App.getInstance().mSession.isFinance = res.isFinance;
                    // Badge and CompanyManagerApi state are reset after the department switch.
                    App.getInstance().removeBadge();
                    CompanyManagerApi.clearAll();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void showPick() {
        if (mPickV == null) {
            mPickV = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes industryList directly, which is valid because the picker's
                    // names are built from that list in the same order.
                    GetVersionRes.Industry item = App.getInstance().verRes.industryList.get(options1);
                    mIndustryTv.setText(item.firmName);
                    mIndustryTv.setTag(item.id);
                }
            })
                    .setLayoutRes(R.layout.pick_industries_select, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final View btnCancel = v.findViewById(R.id.cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPickV.dismiss();
                                }
                            });
                            final View btnSure = v.findViewById(R.id.sure);
                            btnSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData sends the current choice to onOptionsSelect
                                    // before the picker closes, so the industry text and tag
                                    // change only when the user confirms.
                                    mPickV.returnData();
                                    mPickV.dismiss();
                                }
                            });
                        }
                    })
                    .setBackgroundId(Color.parseColor("#55000000"))
                    .build();

            ArrayList<String> data = new ArrayList<>();
            for (GetVersionRes.Industry item : App.getInstance().verRes.industryList) {
                data.add(item.firmName);
            }
            mPickV.setPicker(data);
        }
        mPickV.show();
    }

    private void showPrompt(String msg, final int type) {
        if (mPrompt == null) {
            mPrompt = new PromptDialog(this);
            // Taps outside and the back key cannot close the prompt, so it only closes through its
            // buttons.
            mPrompt.setCanceledOnTouchOutside(false);
            mPrompt.setCancelable(false);
        }
        if (type == TYPE_CREATE_TIP) {
            mPrompt.setOnlySureBtn(false);
        } else {
            mPrompt.setOnlySureBtn(true);
        }
        mPrompt.setMessage(msg);
        // The callback captures this call's type, so the same dialog registers on the confirm
        // prompt and clears the form on the success prompt.
        mPrompt.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                if (type == TYPE_CREATE_TIP) {
                    doRegister();
                } else {
                    clearData();
                }
            }
        });
        mPrompt.show();
    }

    /**
     * Resets only the name and invite code; the chosen industry and its tag remain.
     */
    private void clearData() {
        mComapnyNameEt.setText(null);
        mInviteCodeEt.setText(null);
    }

    @Override
    public void onBackPressed() {
        // After a re-login the caller gets RESULT_OK so it can react to the new department;
        // otherwise the back key behaves as usual.
        if (isRestoreLogin) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Intent with no extras; the activity reads all its data from App.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, CreateCompanyActivity.class);
        return intent;
    }
}
