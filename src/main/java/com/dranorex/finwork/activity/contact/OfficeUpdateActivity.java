/*
 * Shows an edit screen for one office category chosen on another screen. It loads the category's
 * current details from the server and lets the user rename it, switch it on or off, or delete it.
 * getLaunchIntent packs a title and the selected list entry into the intent, and onCreate reads
 * them back before initView builds the form and initData fetches the details. The fetched name and
 * status become the baseline that onClick and onBackPressed compare against to detect edits. Save,
 * delete and leave-without-saving all go through one shared confirmation dialog. A successful save
 * or delete returns RESULT_OK to the caller.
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
import android.widget.ToggleButton;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.DeleteOfficeTypeReq;
import com.dranorex.finwork.model.net.DeleteOfficeTypeRes;
import com.dranorex.finwork.model.net.GetOfficeTypeDetailsReq;
import com.dranorex.finwork.model.net.GetOfficeTypeDetailsRes;
import com.dranorex.finwork.model.net.QueryOfficeTypeListRes;
import com.dranorex.finwork.model.net.UpdateOfficeTypeReq;
import com.dranorex.finwork.model.net.UpdateOfficeTypeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * <pre>修改事务分类</pre>
 */
public class OfficeUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * HTML fragment appended to a row label and rendered by Html.fromHtml in initItemView, so the
     * category name label ends in a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * <pre>从别一页面传递过来的标题和分类信息</pre>
     */
    private static final String REQUEST_TITLE = "intent_title", REQUEST_AMOUNTS_TYPE_MSG = "intent_amounts_type_msg";

    /**
     * <pre>修改事务分类</pre>
     */
    public static Intent getLaunchIntent(Context packageContext, String title, QueryOfficeTypeListRes.OfficeTypes amountsTypeMessage) {
        Intent intent = new Intent(packageContext, OfficeUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        // The list entry is stored as an extra and read back with getSerializableExtra in
        // onCreate; afterwards only its id is used, to request fresh details.
        intent.putExtra(REQUEST_AMOUNTS_TYPE_MSG, amountsTypeMessage);
        return intent;
    }

    /**
     * <pre>标题</pre>
     */
    private String title;

    /**
     * <pre>修改分类信息</pre>
     */
    private QueryOfficeTypeListRes.OfficeTypes mAmountTypeMsg;

    /**
     * <pre>分类编号</pre>
     */
    private String id;

    /**
     * <pre>原分类名称</pre>
     */
    private String roleName = "";

    /**
     * <pre>原分类状态</pre>
     */
    private boolean status;

    /**
     * <pre>分类名称</pre>
     */
    private EditText mAmountsTypeNameView;
    /**
     * <pre>是否开启</pre>
     */
    private ToggleButton mIsStartAmountsTypeView;

    /**
     * <pre>保存</pre>
     */
    private Button mAddBtn;

    /**
     * <pre>删除</pre>
     */
    private Button mDeleteBtn;

    /**
     * <pre>是否开启</pre>
     */
    private boolean isStartAmountsType;

    /**
     * Action codes passed to showDoAddProcessDialog to choose what its confirm button does: 2000
     * saves, 2001 deletes and 2002 closes the screen; the values only need to differ from each
     * other.
     */
    private static final int ACTION_ADD = 2000, ACTION_DELETE = ACTION_ADD + 1, ACTION_BACK = ACTION_DELETE + 1;

    /**
     * Created on first use and reused for every later confirmation; each showDoAddProcessDialog
     * call resets its texts and callback.
     */
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_office_type);
        // Header height is the standard header dimension plus 40dp converted to pixels, plus the
        // px_1 dimension; on a density-2 screen the 40dp part adds 80 pixels.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px
                (OfficeUpdateActivity.this, 40) + getResources()
                .getDimensionPixelSize(R.dimen.px_1));
        // Both extras are read before initView and initData, because the header title and the
        // detail request depend on them.
        title = getIntent().getStringExtra(REQUEST_TITLE);
        // The caller must supply this extra, since getOfficeTypeDetails reads its id.
        mAmountTypeMsg = (QueryOfficeTypeListRes.OfficeTypes) getIntent().getSerializableExtra
                (REQUEST_AMOUNTS_TYPE_MSG);
        // initView must run first: the detail callback writes into the name field and toggle that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name used for MobclickAgent page tracking; onPause ends the same page name.
        MobclickAgent.onPageStart("修改事务分类页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改事务分类页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);
        // The name row gets a clear button (isClear true) and the required-field asterisk; the
        // returned tv_value is used as an EditText.
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
        // The status row reuses the same row structure, but its tv_value is cast to a ToggleButton
        // and it gets no clear button.
        mIsStartAmountsTypeView = (ToggleButton) initItemView(R.id
                .inc_amounts_type_status, "关闭/开启：", false);
        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // The layout also contains a parent-category row and its divider line, and both are hidden
        // on this screen.
        findViewById(R.id.inc_parent_amounts_type_name).setVisibility(View.GONE);
        findViewById(R.id.line_parent_amounts_type_name).setVisibility(View.GONE);
        // This replaces any filters already on the field; the 20-character limit and character
        // check are still applied again in onClick.
        mAmountsTypeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("分类名称")});
    }

    /**
     * <pre>载入数据</pre>
     */
    private void initData() {
        // The loading indicator stays up until the detail callback calls dismissLoad, whether the
        // request succeeds or fails.
        showLoad();
        getOfficeTypeDetails();
    }

    /**
     * Looks up an included row, sets its tv_title label from HTML, optionally links the clear
     * button to the value field, and returns the row's tv_value child; each caller casts that
     * child, so the widget type in each include must match the cast.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value), (ImageView)
                    view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * <pre>"获取事务分类详情查询"接口</pre>
     */
    private void getOfficeTypeDetails() {
        GetOfficeTypeDetailsReq getOfficeTypeDetailsReq = new GetOfficeTypeDetailsReq();
        // Only the id from the passed-in entry is sent; the name and status shown on screen come
        // from the response.
        getOfficeTypeDetailsReq.id = mAmountTypeMsg.id;
        NetworkTool.getInstance().generalServe60s(getOfficeTypeDetailsReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetOfficeTypeDetailsRes res = (GetOfficeTypeDetailsRes) response;
                if (res.isSuccess()) {
                    id = res.id;
                    // Status "1" counts as enabled and any other value, including null, as
                    // disabled; the same test sets the baseline, the toggle and
                    // isStartAmountsType.
                    status = "1".equals(res.status);
                    // Replaces the empty default, so later comparisons use the name as loaded from
                    // the server.
                    roleName = res.name;
                    mAmountsTypeNameView.setText(res.name);
                    mIsStartAmountsTypeView.setChecked("1".equals(res.status));
                    isStartAmountsType = "1".equals(res.status);
                    // Resets the shared CommonUtils.isTextChanged flag after the setText calls
                    // above have filled the form.
                    CommonUtils.isTextChanged = false;

                } else {
                    App.showToast(res.getErrMsg());
                    // For this exact server message ("the user has no such permission"), the user
                    // is sent to login after the toast; the same check appears in the update and
                    // delete callbacks.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * <pre>"修改事务分类"接口</pre>
     */
    private void updateOfficeType() {
        UpdateOfficeTypeReq req = new UpdateOfficeTypeReq();
        // The id comes from the details response, so saving depends on the details having loaded.
        req.id = id;
        req.name = mAmountsTypeNameView.getText().toString();
        // A checked toggle is sent as "1" and an unchecked one as "0", the reverse of the parsing
        // in getOfficeTypeDetails.
        req.status = mIsStartAmountsTypeView.isChecked() ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                UpdateOfficeTypeRes res = (UpdateOfficeTypeRes) response;
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    // RESULT_OK tells the launching screen the category changed before this screen
                    // closes; deleteOfficeType does the same.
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
     * <pre>"删除事务分类"接口</pre>
     */
    private void deleteOfficeType() {
        DeleteOfficeTypeReq req = new DeleteOfficeTypeReq();
        req.id = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                DeleteOfficeTypeRes res = (DeleteOfficeTypeRes) response;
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
     * <pre>点击事件</pre>
     */
    @Override
    public void onClick(View v) {
        // The save branch checks, in order, that the name is not empty, at most 20 characters,
        // accepted by judgeString, and different from the baseline; the first check that fails
        // shows a toast and returns without a dialog.
        switch (v.getId()) {

            case R.id.btn_ok:
                if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                    App.showToast("请填写事务分类");
                    return;
                }

                // Counts Java chars, so a 21-character name is rejected and a 20-character one
                // passes.
                if (mAmountsTypeNameView.getText().toString().length() > 20) {
                    App.showToast("请先输入1~20位字符的事务名");
                    return;
                }

                if (!CommonUtils.judgeString(mAmountsTypeNameView.getText().toString())) {
                    App.showToast("事务名请输入数字、字母、汉字!");
                    return;
                }

                // Unchanged means the same name per checkEquals and the same toggle state; for
                // example, keeping the name but switching an enabled category off makes status
                // true differ from false, so the save dialog opens.
                if (CommonUtils.checkEquals(roleName, mAmountsTypeNameView.getText().toString()) && status ==
                        mIsStartAmountsTypeView.isChecked()) {
                    App.showToast("当前事务分类信息未修改，无需保存");
                    return;
                }

                // The save request is sent only after the user confirms in the dialog.
                showDoAddProcessDialog("确定保存当前修改的事务分类吗？", ACTION_ADD);
                break;

            case R.id.btn_delete:
                // Deleting needs no validation, only confirmation.
                showDoAddProcessDialog("确定删除当前的事务分类吗？", ACTION_DELETE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An empty field becomes "", which matches roleName's default if the details never loaded.
        String newRoleName = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ?
                "" : mAmountsTypeNameView.getText().toString();
        // With no edits, back works as usual; otherwise the user must confirm leaving, and
        // confirming discards the edits.
        if (CommonUtils.checkEquals(roleName, newRoleName) && status == mIsStartAmountsTypeView.isChecked()) {
            super.onBackPressed();
            return;
        }
        showDoAddProcessDialog("事务分类信息已修改，是否退出？", ACTION_BACK);
    }

    /**
     * <pre>弹出保存或删除的提示框</pre>
     *
     * @param content    <pre>提示信息</pre>
     * @param actionType <pre>操作类型</pre>
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(OfficeUpdateActivity.this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        // The callback is replaced on every call, so the confirm button always acts on the latest
        // actionType.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        updateOfficeType();
                        break;

                    case ACTION_DELETE:
                        deleteOfficeType();
                        break;

                    case ACTION_BACK:
                        // Closes the screen without saving and without setting a result.
                        finish();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

}
