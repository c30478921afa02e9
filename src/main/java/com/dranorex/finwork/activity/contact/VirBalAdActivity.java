/*
 * Lets the user add one internal-transaction (virtual settlement) fund category, with a name and
 * an optional parent category. The parent is picked through SeVirBalTyLiActivity for a result, and
 * the parent row's tag carries the chosen id, with "-1" meaning none. A typed but unsaved name is
 * kept as a draft through CompanyManagerApi when the user backs out, restored when the screen
 * opens, and cleared after a successful add or when backing out with an empty field. The add
 * request is sent only after a confirmation dialog, and success returns RESULT_OK. Page start and
 * end are reported to Umeng analytics in onResume and onPause.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.AdVirBalTyReq;
import com.dranorex.finwork.model.net.AddAmountTypeReq;
import com.dranorex.finwork.model.net.AddAmountTypeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * <b>Title</b>: 类角色功能:虚拟结算资金增加
 * 
 */
public class VirBalAdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mAmountsTypeNameView;
    private TextView mParentAmountTypeNameView;

    private Button mAddBtn;

    /**
     * Parent category id and name received from the Intent; an empty id or "-1" means the category
     * has no parent.
     */
    private String parentTypeId;
    private String parentTypeName;

    private static final int REQUEST_AMOUNT_TYPE_NAME = 2013;
    
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_BACK = 2002;

    private String title;
    /**
     * Id of the currently chosen parent, passed to the selection screen; it is "" when there is no
     * parent.
     */
    private String idForChoose;
    /**
     * Name restored from the cached draft, or "" if there was none; onBackPressed compares the
     * field against it to decide whether to store a new draft.
     */
    private String roleName = "";

    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_add_vir_bal_type);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        parentTypeName = getIntent().getStringExtra(REQUEST_PARENT_AMOUNT_TYPE_NAME);
        parentTypeId = getIntent().getStringExtra(REQUEST_PARENT_AMOUNT_TYPE_ID);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("增加内部交易资金分类页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("增加内部交易资金分类页面");
        MobclickAgent.onPause(this);
    }

    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * 初始化视图
     */
    private void initView() {
        // The title comes from the launch Intent.
        BackHeaderHelper.init(this).setTitle(title);


        // The parent row is a plain TextView, so the two-argument overload only sets the title.
        mParentAmountTypeNameView = (TextView)initItemView(R.id.inc_parent_amount_type_name, "父级分类名称" + ":");
        // The title already contains the asterisk, and isClear true links the row's clear button
        // to this EditText.
        mAmountsTypeNameView = (EditText)initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);

        mAddBtn = (Button)findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);

        View v = findViewById(R.id.inc_parent_amount_type_name);
        v.setOnClickListener(this);
        // Caps the category name at 80 characters and supplies the length and character warnings.
        CommonUtils.editTextChangedListentSlant(mAmountsTypeNameView,80,"输入的字数已经超过了限制！","请输入数字、字母、汉字！",true);

        mAmountsTypeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilterSlant("分类名称")});

    }

    private void initData(){
        // No parent shows "无" and stores "-1" in the tag, which addAmountType later sends as
        // fatherNodeId.
        if(TextUtils.isEmpty(parentTypeId) || "-1".equals(parentTypeId)){
            mParentAmountTypeNameView.setText("无");
            mParentAmountTypeNameView.setTag("-1");
            idForChoose = "";
        }else{
            idForChoose = parentTypeId;
            mParentAmountTypeNameView.setText(parentTypeName);
            mParentAmountTypeNameView.setTag(parentTypeId);
        }
        showcache();
    }
    
    private void showcache() {
        // Reads the draft saved by onBackPressed on an earlier visit, if there is one.
        AdVirBalTyReq addAmountTypeReq = CompanyManagerApi.getAddVirBalTypeReq();
        if (addAmountTypeReq != null) {
            roleName = addAmountTypeReq.name;
            mAmountsTypeNameView.setText(addAmountTypeReq.name);
            // Clears the shared static text-changed flag right after the field is filled by code
            // rather than by the user.
            CommonUtils.isTextChanged=false;
        }
    }

    private View initItemView(int parentid, String title) {
        View viewItem = findViewById(parentid);
        TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        return viewItem.findViewById(R.id.tv_value);
    }

    /**
     * With isClear false this works the same as the two-argument overload.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View viewItem = findViewById(parentid);
        TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        if (isClear) {
            EditText inputClear = (EditText) viewItem.findViewById(R.id.tv_value);
            ImageView ivclear = (ImageView) viewItem
                    .findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(inputClear, ivclear);
        }
        return viewItem.findViewById(R.id.tv_value);
    }

    /**
     * 
     * 描述新增加资金分类
     */
    protected void addAmountType() {

        // The parent id is taken from the parent row's tag, so it is "-1" or the id chosen in
        // initData or onActivityResult.
        showProgress2(R.string.waiting);
        AdVirBalTyReq req = new AdVirBalTyReq();
        req.id = App.getInstance().mSession.userPO.departId;
        req.name = mAmountsTypeNameView.getText().toString();
        req.fatherNodeId = mParentAmountTypeNameView.getTag().toString();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddAmountTypeRes baseRes = (AddAmountTypeRes) response;
                if (baseRes.isSuccess()) {
                    // The draft is removed only after the server accepts the category, so a failed
                    // request leaves it in place.
                    CompanyManagerApi.clearAddVirBalTypeReq();
                    App.showToast("添加成功");
                    VirBalAdActivity.this.setResult(RESULT_OK);
                    VirBalAdActivity.this.finish();
                } else {
                    App.showToast(baseRes.getErrMsg());
                    // This exact server message makes the app go through CommonUtils.doLogin after
                    // the toast.
                    if ("该用户无此权限".equals(baseRes.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_ok:

                // An empty name stops here with a toast and no dialog.
                if(TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                    App.showToast("请填写资金分类");
                    return;
                }
                showDoAddProcessDialog("请确认是否添加当前的内部交易资金分类？",ACTION_ADD);
                break;

            case R.id.inc_parent_amount_type_name:
                // The current parent id is passed so the picker can show the existing choice.
                startActivityForResult(SeVirBalTyLiActivity.getLaunchIntent(getSelf(),
                        "内部交易资金分类", idForChoose), REQUEST_AMOUNT_TYPE_NAME);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_AMOUNT_TYPE_NAME) {
                SeVirBalTyLiActivity.IntentResult result = (SeVirBalTyLiActivity.IntentResult) data.getSerializableExtra("result_data");
                // An empty description from the picker means the parent was cleared, so the row
                // goes back to "无" and the tag to "-1".
                if(TextUtils.isEmpty(result.amountDesc)){
                    mParentAmountTypeNameView.setText("无");
                    mParentAmountTypeNameView.setTag("-1");
                    idForChoose = "";
                }else {
                    mParentAmountTypeNameView.setText(result.amountDesc);
                    // The selected amountType becomes both the id sent on add and the preselection
                    // for the next time the picker opens.
                    mParentAmountTypeNameView.setTag(result.amountType);
                    idForChoose = result.amountType;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        String ss = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ?  "" : mAmountsTypeNameView.getText().toString();
        // Leaving with an empty field also discards any older draft.
        if(TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
            CompanyManagerApi.clearAddVirBalTypeReq();
            super.onBackPressed();
        }else{
            // A draft is stored only when the text is not equal to roleName, so a restored name
            // that was left untouched is not saved again. Either way the screen closes without
            // asking.
            boolean isRight = CommonUtils.checkEquals(roleName, ss);
            if (!isRight) {
                // The draft holds only the name; the parent choice is not stored with it.
                AdVirBalTyReq request = new AdVirBalTyReq();
                request.name = mAmountsTypeNameView.getText().toString();
                CompanyManagerApi.setAddVirBalTypeReq(request);
                App.showToast("虚拟结算资金分类信息已保存");
            }
            super.onBackPressed();
        }

    }
    /**
     *提示对话框
     *@param hints 提示字符串
     * @param actionType 操作类型
     */
    private void showDoAddProcessDialog(String hints, final int actionType) {
        // The dialog is built once and reused, and its callback is set again on each call; only
        // ACTION_ADD triggers a request.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(hints);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                if(actionType == ACTION_ADD) {
                    addAmountType();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    //把该界面要传的参数放进开启该界面的Intent中
    private static final String REQUEST_TITLE = "intent_title";
    /**
     * Intent keys read in onCreate.
     */
    private static final String REQUEST_PARENT_AMOUNT_TYPE_NAME = "intent_parent_amount_type_name";
    private static final String REQUEST_PARENT_AMOUNT_TYPE_ID = "intent_parent_amount_type_id";

    /**
     * Pass null or "-1" as parentATypeId to start with no parent category.
     */
    public static Intent getLaunchIntent(Context context, String title, String parentATypeName, String parentATypeId) {
        Intent intent = new Intent(context, VirBalAdActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_PARENT_AMOUNT_TYPE_NAME, parentATypeName);
        intent.putExtra(REQUEST_PARENT_AMOUNT_TYPE_ID, parentATypeId);
        return intent;
    }
}
