/*
 * Shows the details of one internal-trade fund category and lets the user rename it, switch it on
 * or off, move it under another parent, set its statistics switch (leaf categories only) or delete
 * it. onCreate reads the title and category id from the intent, builds the form, and requests the
 * details. The detail callback fills the widgets and keeps the loaded name, status and statistics
 * value as a baseline. The save and back handlers compare the widgets with that baseline. Save and
 * delete each run only after a confirmation dialog, and a successful save or delete returns
 * RESULT_OK to the caller and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.DeVirBalTyReq;
import com.dranorex.finwork.model.net.DeleteAmountTypeRes;
import com.dranorex.finwork.model.net.GetAmountTypeDetailsRes;
import com.dranorex.finwork.model.net.GetVirBalDetReq;
import com.dranorex.finwork.model.net.UpVirBalTyReq;
import com.dranorex.finwork.model.net.UpdateAmountTypeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改内部交易资金分类
 */
public class VirBalTyUpActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * HTML fragment added to a label to mark a required field; initItemView passes titles through
     * Html.fromHtml, so it shows as a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private TextView mParentAmountsTypeNameView;
    private EditText mAmountsTypeNameView;
    private ToggleButton mIsStartAmountsTypeView;

    private Button mAddBtn;
    private PromptDialog mPromptDialog;

    private static final String REQUEST_TITLE = "intent_title";

    private String title;
    private Button mDeleteBtn;

    /**
     * Action codes given to showDoAddProcessDialog; its right-button callback switches on them to
     * choose between updating, deleting and simply finishing.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    private String id;
    private LinearLayout mStatisticsLayout;
    private ToggleButton mStatisticsTogBtn;
    private boolean isStartAmountsType;
    private String statisticsOnOff;

    /**
     * Set to true once the parent picker returns RESULT_OK and never reset. Any parent pick counts
     * as a change, even if the same parent is picked again.
     */
    private boolean isNeedSave = false;
    private static final int REQUEST_AMOUNT_TYPE_NAME = 2013;
    private static final String REQUEST_AMOUNTS_TYPE_ID = "intent_amounts_type_id";
    private String mAmountTypeId;
    private String parentTypeName = "";
    private String typeName = "";
    private String idForChoose;
    /**
     * Copy of the detail's end flag. "0" blocks deletion and picks a different delete-button
     * background; "1" makes the statistics switch visible.
     */
    private String end;
    /**
     * Loaded on/off state; save and back compare the toggle against it to detect edits.
     */
    private boolean status;
    /**
     * Set when the detail request completes, whether it succeeded or failed. Until then the parent
     * picker cannot be opened, because id and idForChoose are still unset.
     */
    private boolean hasGetDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_vir_bal_type);
        // Both extras are written by getLaunchIntent with the same keys.
        title = getIntent().getStringExtra(REQUEST_TITLE);
        mAmountTypeId = getIntent().getStringExtra(REQUEST_AMOUNTS_TYPE_ID);
        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("修改内部交易资金分类页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("修改内部交易资金分类页面");
        MobclickAgent.onPause(this);
    }

    private void initView()
    {
        BackHeaderHelper.init(this).setTitle(title);
        mParentAmountsTypeNameView = (TextView) initItemView(R.id.inc_parent_amounts_type_name, "父级分类名称:");
        // Passing true registers the row's clear icon with the name field.
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
        mIsStartAmountsTypeView = (ToggleButton) initItemView(R.id.inc_amounts_type_status, "关闭/开启:", false);
        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.inc_parent_amounts_type_name).setOnClickListener(this);
        // setFilters replaces the field's filter array, so inputFilterSlant becomes the only
        // filter on the name field.
        mAmountsTypeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilterSlant("分类名称")});
        /* 统计状态开关 */
        mStatisticsLayout = (LinearLayout) findViewById(R.id.statistics);
        // The statistics toggle only matters while mStatisticsLayout is visible; updateAmountType
        // and onClick check that visibility before reading or sending it.
        mStatisticsTogBtn = (ToggleButton) initItemView(R.id.switch2, "不加入统计:", false);
    }

    private void initData()
    {
        showLoad();
        getAmountTypeDetails();
    }

    /**
     * Each row is an included layout holding a tv_title label and a tv_value widget. The label is
     * parsed as HTML, and the value widget is returned for the caller to cast to the type it
     * expects.
     */
    private View initItemView(int layoutId, String titleStr)
    {
        View statusView = findViewById(layoutId);
        TextView titleView = (TextView) statusView.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(titleStr));
        return statusView.findViewById(R.id.tv_value);
    }

    private View initItemView(int layoutId, String titleStr, boolean isShowClear)
    {
        View statusView = findViewById(layoutId);
        TextView titleView = (TextView) statusView.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(titleStr));
        if (isShowClear)
        {
            EditText nameEdit = statusView.findViewById(R.id.tv_value);
            ImageView clearView = statusView.findViewById(R.id.btn_bankcard_pwd_clear);
            EditTextClearHelperByBCP.register(nameEdit, clearView);
        }
        return statusView.findViewById(R.id.tv_value);
    }

    /**
     * The parent view's tag carries the parent id, or the marker "-1" when there is no parent.
     * updateAmountType reads the marker back from the tag.
     */
    protected void setDetail(GetAmountTypeDetailsRes res)
    {
        if (TextUtils.isEmpty(res.fatherNodeName))
        {
            mParentAmountsTypeNameView.setText("无");
            mParentAmountsTypeNameView.setTag("-1");
        }
        else
        {
            mParentAmountsTypeNameView.setText(res.fatherNodeName);
            mParentAmountsTypeNameView.setTag(res.fatherNodeId);
        }

        mAmountsTypeNameView.setText(res.name);
        mIsStartAmountsTypeView.setChecked("1".equals(res.status));
        isStartAmountsType = "1".equals(res.status);
        // "0" (the category has children) gets a different delete-button background; onClick also
        // refuses deletion in that case.
        if ("0".equals(res.end))
        {
            mDeleteBtn.setBackgroundResource(R.drawable.btn_corner_theme_enable_selector);
        }
        else
        {
            mDeleteBtn.setBackgroundResource(R.drawable.btn_corner_theme_selector);
        }
    }

    protected void getAmountTypeDetails()
    {
        GetVirBalDetReq req = new GetVirBalDetReq();

        req.id = mAmountTypeId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {

            @Override
            public void onCompleted(BaseResponse baseResponse)
            {
                dismissLoad();
                GetAmountTypeDetailsRes res = (GetAmountTypeDetailsRes) baseResponse;
                if (res.isSuccess())
                {
                    // Baseline for change detection. typeName and status are compared in onClick
                    // and onBackPressed, and idForChoose is passed to the parent picker.
                    id = res.id;
                    status = "1".equals(res.status);
                    parentTypeName = res.fatherNodeName;
                    typeName = res.name;
                    idForChoose = res.fatherNodeId;
                    end = res.end;
                    setDetail(res);
                    handleisStatistics(res);
                    // Resets a shared static flag after the fields have been filled from the
                    // server data.
                    CommonUtils.isTextChanged = false;
                }
                else
                {
                    App.showToast(res.getErrMsg());
                    // Gives the tag a value even when loading fails. updateAmountType calls
                    // getTag().toString(), which would throw on a null tag.
                    mParentAmountsTypeNameView.setTag("-1");
                    // A permission-denied error message sends the user to log in again.
                    if ("该用户无此权限".equals(res.getErrMsg()))
                    {
                        CommonUtils.doLogin();
                    }


                }
                hasGetDetail = true;
            }
        });
    }

    /**
     * Leaves the layout's visibility and statisticsOnOff untouched for non-leaf categories, so
     * statisticsOnOff stays null for them.
     */
    protected void handleisStatistics(GetAmountTypeDetailsRes res)
    {
        /* 只有末级分类才显示统计状态开关 */
        if ("1".equals(res.end))
        {
            mStatisticsLayout.setVisibility(View.VISIBLE);
            statisticsOnOff = res.statisticsOnOff;
            mStatisticsTogBtn.setChecked("1".equals(statisticsOnOff));
        }
    }

    protected void updateAmountType()
    {
        showProgress2(R.string.waiting);
        UpVirBalTyReq req = new UpVirBalTyReq();
        req.id = id;
        req.name = mAmountsTypeNameView.getText().toString();
        req.status = mIsStartAmountsTypeView.isChecked() ? "1" : "0";
        // With the "-1" tag the parent name is sent empty; otherwise the displayed name is sent.
        // The parent id below is sent as the tag itself, including "-1".
        req.fatherNodeName = "-1".equals(mParentAmountsTypeNameView.getTag().toString())  ? "" :  mParentAmountsTypeNameView.getText().toString();
        req.fatherNodeId = mParentAmountsTypeNameView.getTag().toString();
        // When the switch is hidden, statisticsOnOff is not set on the request at all.
        if(mStatisticsLayout.getVisibility() == View.VISIBLE)
            req.statisticsOnOff = mStatisticsTogBtn.isChecked() ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {

            @Override
            public void onCompleted(BaseResponse baseResponse)
            {
                dismissProgress();
                UpdateAmountTypeRes res = (UpdateAmountTypeRes) baseResponse;
                if (res.isSuccess())
                {
                    App.showToast("修改成功");
                    // RESULT_OK tells the launching screen that the category changed.
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg()))
                    {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    protected void deleteAmountType()
    {
        showProgress2(R.string.waiting);
        DeVirBalTyReq req = new DeVirBalTyReq();
        req.id = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {

            @Override
            public void onCompleted(BaseResponse baseResponse)
            {
                dismissProgress();
                DeleteAmountTypeRes res = (DeleteAmountTypeRes) baseResponse;
                if (res.isSuccess())
                {
                    App.showToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg()))
                    {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                // An empty name is rejected before any other check runs.
                if (TextUtils.isEmpty(mAmountsTypeNameView.getText()))
                {
                    App.showToast("请填写资金分类");
                }
                else
                {
                        // The length check counts Java chars, so a name of 81 characters is
                        // rejected and one of 80 passes.
                        if (mAmountsTypeNameView.getText().toString().length() > 80) {
                            App.showToast("请先输入1~80位字符的分类名称");
                            return;
                        }
                    if (!CommonUtils.judgeStringSlant(mAmountsTypeNameView.getText().toString())) {
                        App.showToast("分类名称请输入数字、字母、汉字!");
                        return;
                    }
                    // The dialog opens if the name differs, the on/off toggle changed, or a parent
                    // was picked. For example, with the same name, the same toggle and no pick,
                    // control falls through to the statistics comparison.
                    if (!(CommonUtils.checkEquals(typeName, mAmountsTypeNameView.getText().toString())
                            && status == mIsStartAmountsTypeView.isChecked() &&
                            !isNeedSave))
                    {
                        showDoAddProcessDialog("请确认是否保存当前修改的内部交易资金分类？", ACTION_ADD);
                    }
                    else if(mStatisticsLayout.getVisibility() == View.VISIBLE)
                    {
                        // Compares the toggle, mapped to "1"/"0", with the loaded value. A loaded
                        // "1" with the toggle now off gives "0", so the save dialog opens.
                        String curStatisticsOnOff = mStatisticsTogBtn.isChecked() ? "1" : "0";
                        if (!curStatisticsOnOff.equals(statisticsOnOff))
                            showDoAddProcessDialog("请确认是否保存当前修改的内部交易资金分类？", ACTION_ADD);
                        else
                            App.showToast("当前资金分类信息未修改，无需保存");
                    }
                    else
                    {
                        App.showToast("当前资金分类信息未修改，无需保存");
                    }
                }
                break;
            case R.id.btn_delete:
                // Categories whose end flag is "0" are reported as containing sub-categories and
                // cannot be deleted.
                if ("0".equals(end))
                    App.showToast("当前资金分类包含子资金分类，无法删除.");
                else
                    showDoAddProcessDialog("请确认是否删除当前的资金分类？", ACTION_DELETE);
                break;
            case R.id.inc_parent_amounts_type_name:
                if (!hasGetDetail) {
                    App.showToast("正在查询内部交易资金分类详情,请稍后...");
                    return;
                }
                // Passes this category's own id and the current parent id to the picker, whose
                // result arrives in onActivityResult under REQUEST_AMOUNT_TYPE_NAME.
                startActivityForResult(SeVirBalTyLiActivity.getLaunchIntent(getSelf(), "内部交易资金分类", id, idForChoose),
                        REQUEST_AMOUNT_TYPE_NAME);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQUEST_AMOUNT_TYPE_NAME) {
            isNeedSave = true;
            // The picker returns a serializable result under "result_data". An empty amountDesc
            // means "no parent", which maps to the "-1" tag and an empty idForChoose.
            SeVirBalTyLiActivity.IntentResult tradeTypeIntentResult = (SeVirBalTyLiActivity.IntentResult) data.getSerializableExtra("result_data");
            if(TextUtils.isEmpty(tradeTypeIntentResult.amountDesc))
            {
                mParentAmountsTypeNameView.setText("无");
                mParentAmountsTypeNameView.setTag("-1");
                idForChoose = "";
            }
            else
            {
                mParentAmountsTypeNameView.setText(tradeTypeIntentResult.amountDesc);
                mParentAmountsTypeNameView.setTag(tradeTypeIntentResult.amountType);
                idForChoose = tradeTypeIntentResult.amountType;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same name, status and parent-pick test as save, without the statistics
        // comparison, so a change to the statistics switch alone exits without a prompt.
        String typeNameinput = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ? "" : mAmountsTypeNameView.getText().toString();
            if (!(CommonUtils.checkEquals(typeName, typeNameinput) &&
                    status == mIsStartAmountsTypeView.isChecked() &&
                    !isNeedSave))
            {
                showDoAddProcessDialog("内部交易资金分类信息已修改，是否退出？", ACTION_BACK);
            }
            else
            {
                super.onBackPressed();
            }
    }

    /**
     * One PromptDialog is reused. Each call replaces its callback, so the right button runs the
     * action from the latest call, and the left button has an empty handler.
     */
    private void showDoAddProcessDialog(String contentText, final int actionType)
    {
        if (mPromptDialog == null)
        {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(contentText);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback()
        {
            @Override
            public void onRightButtonClick()
            {
                switch (actionType)
                {
                    case ACTION_ADD:
                        updateAmountType();
                        break;
                    case ACTION_DELETE:
                        deleteAmountType();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }

            @Override
            public void onLeftButtonClick()
            {
            }
        });
        mPromptDialog.show();
    }

    /**
     * Builds the intent whose extras onCreate reads back; the category id is what the detail
     * request is sent with.
     */
    public static Intent getLaunchIntent(Context context, String title, String amountTypeId)
    {
        Intent intent = new Intent(context, VirBalTyUpActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_AMOUNTS_TYPE_ID, amountTypeId);
        return intent;
    }
}
