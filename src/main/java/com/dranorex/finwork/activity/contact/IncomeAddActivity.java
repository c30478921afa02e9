/*
 * Screen for adding an income category. The user enters a name, picks an optional parent category
 * on another screen and picks a fund type from a two-item drop-down. Each selection keeps its
 * display label as the view's text and its id or code as the view's tag. Submitting asks for
 * confirmation, then sends an AddIncomeTypeReq built from those tags. Pressing back with changed
 * input stores a draft through CompanyManagerApi, and showcache restores that draft the next time
 * the screen opens.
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
import com.dranorex.finwork.model.net.AddIncomeTypeReq;
import com.dranorex.finwork.model.net.AddIncomeTypeRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 添加收入类型类型
 */
public class IncomeAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to showDoAddProcessDialog so that the confirm button knows it should call
     * addAmountType.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_BACK = 2002;

    /**
     * HTML fragment appended to a field title to mark it as required; it is rendered through
     * Html.fromHtml in initItemView.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Request code for the parent-category picker, matched again in onActivityResult.
     */
    private static final int REQUEST_AMOUNT_TYPE_NAME = 2013;

    /**
     * Intent extra keys written by getLaunchIntent and read back in onCreate.
     */
    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_PARENT_AMOUNT_TYPE_NAME = "intent_parent_amount_type_name";
    private static final String REQUEST_PARENT_AMOUNT_TYPE_ID = "intent_parent_amount_type_id";

    private EditText mAmountsTypeNameView;// 分类名称

    private TextView mParentAmountTypeNameView;// 父级分类名称

    private Button mAddBtn;

    private String parentTypeName;
    private String parentTypeId;

    private PromptDialog mPromptDialog;

    private String title;

    /**
     * Parallel arrays: the label at index i belongs to the code at index i. getFundTypeStr,
     * showcache and showTypePopData all rely on this shared order.
     */
    private static final String[] FUND_NAMES = { "变动类型", "固定类型" };
    private static final String[] FUND_VALUES = { "ACTION", "FIXATION" };

    private TextView mFundTypeTv;
    private BankCardTypeChoosePopWindow mTypePop;

    /**
     * Parent id handed to the picker so it can show the current choice. It is "" when there is no
     * parent, while the parent view's tag holds "-1" in that case.
     */
    private String idForChoose;
    /**
     * Name from the restored draft, compared in onBackPressed to detect edits. It stays "" when no
     * draft exists.
     */
    private String roleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_add_income_type);
        // Extras are read before initView and initData because initView uses the title and
        // initData uses the parent fields.
        title = getIntent().getStringExtra(REQUEST_TITLE);

        parentTypeName = getIntent().getStringExtra(REQUEST_PARENT_AMOUNT_TYPE_NAME);
        parentTypeId = getIntent().getStringExtra(REQUEST_PARENT_AMOUNT_TYPE_ID);

        // initView must run first, since initData writes into the views it looks up.
        initView();
        initData();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics page name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("增加收入分类页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("增加收入分类页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);

        // Each item is a layout holding tv_title and tv_value children; initItemView sets the
        // title and returns the value child.
        mParentAmountTypeNameView = (TextView) initItemView(R.id.inc_parent_amount_type_name,
                "父级分类名称:");
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称"
                + ASTERISK_COLOR + ":", true);

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);

        findViewById(R.id.inc_parent_amount_type_name).setOnClickListener(this);
        CommonUtils.editTextChangedListentSlant(mAmountsTypeNameView, 80, "输入的字数已经超过了限制！",
                "请输入数字、字母、汉字！", true);
        InputFilter[] filter=new InputFilter[1];
        filter[0]=CommonUtils.inputFilterSlant("分类名称");
        mAmountsTypeNameView.setFilters(filter);

        mFundTypeTv = (TextView) initItemView(R.id.fund_type, "资金类型:");
        findViewById(R.id.fund_type).setOnClickListener(this);
    }

    private void initData() {
        // A null, empty or "-1" id all mean "no parent". In that case the view shows "无" and its
        // tag becomes "-1", which addAmountType later sends as fatherNodeId.
        if (TextUtils.isEmpty(parentTypeId) || "-1".equals(parentTypeId)) {
            mParentAmountTypeNameView.setText("无");
            mParentAmountTypeNameView.setTag("-1");
            idForChoose = "";
        } else {
            idForChoose = parentTypeId;
            mParentAmountTypeNameView.setText(parentTypeName);
            mParentAmountTypeNameView.setTag(parentTypeId);
        }
        // Runs after the parent is set because the draft only carries the name and fund type,
        // never the parent.
        showcache();
    }

    private void showcache() {
        AddIncomeTypeReq addIncomeTypeReq = CompanyManagerApi.getAddIncomeTypeReq();
        if (addIncomeTypeReq != null) {
            roleName = addIncomeTypeReq.incomeName;
            mAmountsTypeNameView.setText(addIncomeTypeReq.incomeName);
            // Cleared right after filling the field from code, so this shared flag does not
            // reflect the restored text.
            CommonUtils.isTextChanged = false;
            mFundTypeTv.setText(getFundTypeStr(addIncomeTypeReq.actionStatus));
            // An empty cached status falls back to the first code, ACTION, which agrees with the
            // label chosen by getFundTypeStr.
            mFundTypeTv
                    .setTag(TextUtils.isEmpty(addIncomeTypeReq.actionStatus) ? FUND_VALUES[0]
                            : addIncomeTypeReq.actionStatus);
        }
    }

    /**
     * Only an exact FIXATION match gives the second label; null or any other value gives the
     * first.
     */
    private String getFundTypeStr(String type) {
        if (TextUtils.equals(type, FUND_VALUES[1])) {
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
     * Same as the two-argument overload, but when isClear is true it also wires the item's clear
     * button to the EditText.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value),
                    (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * 添加收入分类
     */
    protected void addAmountType() {
        // The progress indicator is dismissed only inside the server callback.
        showProgress2(R.string.waiting);

        AddIncomeTypeReq req = new AddIncomeTypeReq();
        req.incomeName = mAmountsTypeNameView.getText().toString();
        // The tag is always set by initData or onActivityResult before this can run, so it is
        // never null here; it is "-1" for a top-level category.
        req.fatherNodeId = mParentAmountTypeNameView.getTag().toString();

        // The tag stays null when no draft was restored and no type was picked; actionStatus is
        // then left unset.
        if (mFundTypeTv.getTag() != null) {
            req.actionStatus = mFundTypeTv.getTag().toString();
        }

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The response is cast to the result type matching the request. On success the
                // stored draft is cleared so it does not come back next time, and RESULT_OK tells
                // the caller to refresh.
                AddIncomeTypeRes res = (AddIncomeTypeRes) response;

                dismissProgress();

                if (res.isSuccess()) {
                    CompanyManagerApi.clearAddIncomeTypeReq();
                    App.showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact server message sends the user back to login.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.inc_parent_amount_type_name) {// 上级分类
            startActivityForResult(SelectParentIncomeTypeListActivity.getLaunchIntent(
                    getSelf(), "收入资金分类", idForChoose), REQUEST_AMOUNT_TYPE_NAME);
        } else if (id == R.id.btn_ok) {// 提交OK按钮
            // Only the name is required; the parent and the fund type may stay at their defaults.
            if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                App.showToast("请填写资金分类");
                return;
            }

            showDoAddProcessDialog("请确认是否添加当前的收入资金分类？", ACTION_ADD);
        } else if (id == R.id.fund_type) {
            showTypePopData(R.id.fund_type, FUND_NAMES, FUND_VALUES, -1);
        }
    }

    /**
     * Pairs names[i] with values[i], so values must be at least as long as names or indexing
     * fails.
     */
    private void showTypePopData(int showVId, String[] names, String[] values, int type) {
        ArrayList<BankCardTypeHolderPO> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new BankCardTypeHolderPO(names[i], values[i]));
        }
        showTypePop(list, findViewById(showVId), type);
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> pos, View showV, final int type) {
        // The pop window is built once and reused, and its callback is installed only on that
        // first call. That callback always writes to mFundTypeTv, whatever view the pop is
        // anchored to.
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
            mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
                @Override
                public void onItemClick(BankCardTypeHolderPO bankType) {
                    String str = mFundTypeTv.getTag() == null ? null : mFundTypeTv.getTag()
                            .toString();
                    // Choosing the code that is already selected leaves the view untouched.
                    if (!TextUtils.equals(str, bankType.id)) {
                        mFundTypeTv.setTag(bankType.id);
                        mFundTypeTv.setText(bankType.name);
                    }
                }
            });
        }
        mTypePop.setType(type);
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(pos, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AMOUNT_TYPE_NAME:
                    // The picker returns its choice in the "result_data" extra. An empty
                    // description is treated as "no parent", the same as in initData.
                    SelectParentAmountTypeListActivity.IntentResult result = (SelectParentAmountTypeListActivity.IntentResult) data
                            .getSerializableExtra("result_data");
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

    @Override
    public void onBackPressed() {

        String incomeName = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ? "": mAmountsTypeNameView.getText().toString();
        // The fund-type text stays empty only when no draft was restored and nothing was picked.
        // With an empty name as well, there is nothing to keep, so any old draft is discarded.
        if (TextUtils.isEmpty(mAmountsTypeNameView.getText())&&TextUtils.isEmpty(mFundTypeTv.getText())) {
            CompanyManagerApi.clearAddIncomeTypeReq();
            super.onBackPressed();
            return;
        }

        AddIncomeTypeReq addIncomeTypeReq = CompanyManagerApi.getAddIncomeTypeReq();
        String fundStatus = mFundTypeTv.getTag() == null ? null : mFundTypeTv
                .getTag().toString();
        
        // A draft is saved when the name differs from the restored name or the fund code differs
        // from the stored draft's. Example: with no draft, roleName is "" and typing "工资" gives a
        // mismatch, so a draft is written. Restoring a draft and changing nothing writes nothing
        // and leaves the existing draft in place. The parent selection is not saved.
        if (!CommonUtils.checkEquals(roleName, incomeName)||
          !CommonUtils.checkEquals(fundStatus, addIncomeTypeReq==null?null:addIncomeTypeReq.actionStatus)
          ){//放弃添加  如果和当前输入框的值 不一致  则保存到缓存
        	
        	AddIncomeTypeReq req=new AddIncomeTypeReq();
        	req.incomeName=mAmountsTypeNameView.getText().toString();
        	req.actionStatus=fundStatus;
        	CompanyManagerApi.setAddIncomeTypeReq(req);
        	
        	App.showToast("收入资金分类信息已保存");
        }
        
        super.onBackPressed();
    }

    /**
     * One dialog instance is reused, and its callback is replaced on each call so that it captures
     * the current actionType.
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
     * 跳转到添加分类界面
     * 
     * @param title 表头
     */
    public static Intent getLaunchIntent(Context context, String title, String parentATypeName,
            String parentATypeId) {
        // Builds the intent read in onCreate. Passing a null or "-1" parent id opens the screen
        // with no parent selected.
        Intent intentEditContactInfo = new Intent(context, IncomeAddActivity.class);
        intentEditContactInfo.putExtra(REQUEST_TITLE, title);
        intentEditContactInfo.putExtra(REQUEST_PARENT_AMOUNT_TYPE_NAME, parentATypeName);
        intentEditContactInfo.putExtra(REQUEST_PARENT_AMOUNT_TYPE_ID, parentATypeId);
        return intentEditContactInfo;
    }
}
