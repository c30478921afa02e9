/*
 * Shows one bank card's logo, name and either its code name or masked number, and offers three
 * actions: changing its password in BankcardPwdActivity, deleting the password, and deleting the
 * card. Deleting the card takes two steps: the server is first asked how many expense requests
 * under the card are still open, that count picks the warning text of a confirm dialog, and only
 * the dialog's right button sends the delete request. Each success sets RESULT_OK and closes the
 * screen. Failures show the server's message and start a login when it reports missing permission.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BankRuleRes;
import com.dranorex.finwork.model.net.DeleteBankcardPwdReq;
import com.dranorex.finwork.model.net.DeleteBankcardPwdRes;
import com.dranorex.finwork.model.net.DeleteBankcardReq;
import com.dranorex.finwork.model.net.DeleteBankcardRes;
import com.dranorex.finwork.model.net.FetchUndisposedTransReq;
import com.dranorex.finwork.model.net.FetchUndisposedTransRes;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.phillipcalvin.iconbutton.IconButton;

import java.io.Serializable;

public class BankcardInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQCODE_PWD = 1000;

    /**
     * Intent extra keys written by getLaunchIntent and read back in onCreate; both sides must use
     * the same keys for the card and rules to arrive.
     */
    private static final String REQUEST_BANKCARD = "request_bankcard";
    private static final String RULES = "rules";

    /**
     * Card supplied by the caller; it is read throughout and never modified, and it must be
     * present or initView fails on its first line.
     */
    private QueryBankcardListRes.List mItem;
    private ImageView mBankLogoView;
    private TextView mBankNameView;
    private TextView mBankCardnoView;
    private IconButton mUpdatePwdButton;
    private IconButton mDeletePwdButton;

    /**
     * Bank rules forwarded unchanged to BankcardPwdActivity; stays null when the screen was
     * started through the two-argument getLaunchIntent.
     */
    private BankRuleRes ruleRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_info);

        mItem = (QueryBankcardListRes.List)getIntent().getSerializableExtra(REQUEST_BANKCARD);
        Serializable ruleSerializable = getIntent().getSerializableExtra(RULES);
        // The rules extra is optional, so when it is missing ruleRes stays null instead of a cast
        // being attempted.
        if(ruleSerializable !=null ){
            ruleRes = (BankRuleRes) ruleSerializable;
        }
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(mItem.bankName);
        mBankLogoView = (ImageView)findViewById(R.id.iv_bank_logo);
        mBankNameView = (TextView)findViewById(R.id.tv_bank_name);
        mBankCardnoView = (TextView)findViewById(R.id.tv_bank_cardno);
        mUpdatePwdButton = (IconButton) findViewById(R.id.btn_update_pwd);
        mDeletePwdButton = (IconButton) findViewById(R.id.btn_delete_pwd);

        findViewById(R.id.img_delete_bankcard).setOnClickListener(this);
        mUpdatePwdButton.setOnClickListener(this);
        mDeletePwdButton.setOnClickListener(this);
    }

    private void initData() {
        if (TextUtils.isEmpty(mItem.bankUrl)) {
            mBankLogoView.setImageResource(R.mipmap.ic_bank_unknown);
        } else {
            String json = mItem.bankUrl;
            // Backslashes are removed from the stored path before it is appended to the host, e.g.
            // "\/img\/a.png" becomes "/img/a.png".
            json = json.replace("\\", "");

            String url = App.getInstance().mHost  + json;
            ImageLoader.getInstance().displayImage(url, mBankLogoView);
        }
        mBankNameView.setText(mItem.bankName);
        // When codeNameOnOff is "1" the code name is shown; otherwise bankId is shown after
        // formatting by FormatUtils.formatBankCardCryptography.
        if ("1".equals(mItem.codeNameOnOff)) {
            mBankCardnoView.setText("代号:"+ mItem.codeName);
        } else {
            mBankCardnoView.setText("卡号:"+FormatUtils.formatBankCardCryptography(mItem.bankId));
        }
        // The delete-password button is disabled when bankUKeyOnOff is "1", or otherwise when
        // state is "1"; in every other case it keeps its state from the layout.
        if ("1".equals(mItem.bankUKeyOnOff)) {
            mDeletePwdButton.setEnabled(false);
        } else {
            if ("1".equals(mItem.state)) {
                mDeletePwdButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_pwd) {
            // ruleRes may be null here; the password screen's result comes back in
            // onActivityResult under REQCODE_PWD.
            startActivityForResult(BankcardPwdActivity.getLaunchIntent(this, mItem,ruleRes),
                    REQCODE_PWD);
        } else if (v.getId() == R.id.btn_delete_pwd) {
            showDeleteBankcardPwdDialog();
        } else if (v.getId() == R.id.img_delete_bankcard){
            fetchUndisposedTrans();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the password screen closes this screen; a cancelled result leaves
        // it open and unchanged.
        if (requestCode == REQCODE_PWD && resultCode == Activity.RESULT_OK) {
            mDeletePwdButton.setEnabled(true);
            finishForResult();
        }
    }

    private void fetchUndisposedTrans() {
        showProgress(R.string.waiting);
        FetchUndisposedTransReq req = new FetchUndisposedTransReq();
        // The lookup sends the card's code name in the bankId field, whereas doDeleteBankcard
        // sends the real bankId.
        req.bankId = mItem.codeName; //代号
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                FetchUndisposedTransRes res = (FetchUndisposedTransRes) response;
                if(res.isSuccess()) {
                    // A positive total selects the longer warning that those open requests will be
                    // voided; zero selects the plain confirmation. In both cases the card is
                    // deleted only after the user confirms.
                    if (res.total > 0) {
                        showDeleteBankcardDialog("此付款银行卡下有" + res.total + "个费用申请未处理,删除之后这些费用申请将会被作废,需要重新提交费用申请!确定要强制删除此付款银行卡?");
                    } else {
                        showDeleteBankcardDialog("确定删除该银行卡吗？");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // Error handling is the same in all three requests: this exact no-permission
                    // message triggers a login, and any other message is only shown.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void doDeleteBankcardPwd() {
        showProgress(R.string.waiting);
        DeleteBankcardPwdReq req = new DeleteBankcardPwdReq();
        req.phoneId = App.getInstance().mSession.userId;
        // bankId and codeName each fall back to the other when empty, so a card with bankId "" and
        // codeName "X1" sends "X1" in both fields.
        req.bankId = TextUtils.isEmpty(mItem.bankId) ? mItem.codeName : mItem.bankId;
        req.codeName = TextUtils.isEmpty(mItem.codeName) ? mItem.bankId : mItem.codeName;
        req.deleted = "1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteBankcardPwdRes res = (DeleteBankcardPwdRes) response;
                if(res.isSuccess()) {
                    App.showToast("删除密码成功");
                    mDeletePwdButton.setEnabled(false);
                    // After a successful deletion the stored last bankcard save time is reset to
                    // this fixed timestamp; doDeleteBankcard does the same.
                    SpApi.setLastBankcardSaveTime("2000-01-01 00:00:00");
                    finishForResult();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void doDeleteBankcard() {
        showProgress(R.string.waiting);
        DeleteBankcardReq req = new DeleteBankcardReq();
        req.phoneId = App.getInstance().mSession.userId;
        req.bankId = mItem.bankId;
        // The card is identified by its bankId and uuid, with no fallback to codeName as in
        // doDeleteBankcardPwd.
        req.uuid = mItem.uuid;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteBankcardRes res = (DeleteBankcardRes) response;
                if(res.isSuccess()) {
                    App.showToast("删除银行卡成功");
                    mDeletePwdButton.setEnabled(false);
                    SpApi.setLastBankcardSaveTime("2000-01-01 00:00:00");
                    finishForResult();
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
     * Every success path ends here, so the caller receives RESULT_OK only after a completed
     * action; a back press leaves the default cancelled result.
     */
    private void finishForResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showDeleteBankcardDialog(String messge) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(messge);
        dialog.setLeftButton("取消");
        dialog.setRightButton("删除银行卡");
        dialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                doDeleteBankcard();
            }
        });
        dialog.show();
    }

    private void showDeleteBankcardPwdDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("确定删除该银行卡密码吗？");
        dialog.setLeftButton("取消");
        dialog.setRightButton("确定");
        dialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                doDeleteBankcardPwd();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both the memory cache and the disk cache of the shared ImageLoader, which drops
        // every cached image, not only this screen's logo.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Starts the screen without rules, so ruleRes stays null and BankcardPwdActivity receives
     * null.
     */
    public static Intent getLaunchIntent(Context context, QueryBankcardListRes.List item) {
        Intent intent = new Intent(context, BankcardInfoActivity.class);
        intent.putExtra(REQUEST_BANKCARD, item);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, QueryBankcardListRes.List item,BankRuleRes ruleRes) {
        Intent intent = new Intent(context, BankcardInfoActivity.class);
        intent.putExtra(REQUEST_BANKCARD, item);
        intent.putExtra(RULES, ruleRes);
        return intent;
    }
}
