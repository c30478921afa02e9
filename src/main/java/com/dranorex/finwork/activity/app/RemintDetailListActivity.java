/*
 * Shows the remittance detail rows passed in through the launch intent and, in edit mode, lets the
 * user change each row's amount and then submit the rows as an approval request. Control runs from
 * the header confirm button through a total-amount check and an opinion dialog. It then goes to
 * either fingerprint authentication or an authorization-password window, and both paths end in
 * handleApproval. The fields reason and passWord are filled along that path and must be set before
 * handleApproval runs. The adapter holds the same list object as mDetails, so amounts edited
 * through the adapter are exactly what handleApproval sends.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.RemintApprovalReq;
import com.dranorex.finwork.model.net.RemintApprovalRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;
import com.dranorex.finwork.widget.RemintDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class RemintDetailListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener  {
    /**
     * Intent extra keys written by getLaunchIntent and read back in onCreate.
     */
    private static final String REMINT_DETAIL_LIST = "remintdetaillist";

    /**
     * Starts as an empty list so the adapter has data when the intent carries none; onCreate
     * replaces it with the deserialized extra.
     */
    private ArrayList<RemintInfoRes.Detail> mDetails;
    private static final String IS_EDIT = "is_edit";

    private ListView mLv;
    private RemintDetailListAdpter mAdpter;

    // 修改标志
    private boolean isNeedSave;
    // 是否是修改
    private boolean isEdit;
    private static final String APPROVAL_ID = "approval_id";
    private String approvalId;

    /**
     * Action code for showDialog(String, int); its right-button handler finishes the activity only
     * for this value.
     */
    private static final int ACTION_BACK = 1000;

    private ProcessInfoFingptIdctDialog dialog;

    // 加密串处理
    private String reason;
    private String passWord;

    // 对话框
    private RemintDialog remintDialog;
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    private InputAuzPwdWindow mInputAuzPwdWindow;

    // 指纹识别对象
    private FingerprintManagerCompat manager;
    /**
     * Reused across attempts; fingerprint() swaps in a new one only after this one has been
     * cancelled.
     */
    private CancellationSignal mCancellationSignal;

    private TextView mTotalTv;

    /**
     * Index of the last tapped row, set in onItemClick.
     */
    private int position;

    public RemintDetailListActivity() {
        mDetails = new ArrayList<RemintInfoRes.Detail>();
    }

    /**
     * Extras are read before initView so isEdit is known when the header button is set up; the
     * unchecked cast expects the ArrayList put in by getLaunchIntent.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens for the amount and opinion dialogs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Serializable serExtra = getIntent().getSerializableExtra(REMINT_DETAIL_LIST);
        if(serExtra != null) {
            mDetails = (ArrayList<RemintInfoRes.Detail>)serExtra;
        }
        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
        approvalId = getIntent().getStringExtra(APPROVAL_ID);

        setContentView(R.layout.activity_remint_detail_list);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper helper = BackHeaderHelper.init(this).setTitle("报销列表");
        // Only edit mode gets the confirm button, which is handled in onClick.
        if (isEdit) {
            helper.setRightButton("确定", this);
        }

        mLv = (ListView) findViewById(R.id.listView);
        mTotalTv = (TextView) findViewById(R.id.total_money);

        mLv.setOnItemClickListener(this);
    }

    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        mAdpter = new RemintDetailListAdpter(this, mDetails);
        // Must run before setAdapter, because each row's ViewHolder reads the flag once, when it
        // is created.
        mAdpter.setHideArrow(!isEdit);
        mLv.setAdapter(mAdpter);

        // The total comes from the adapter's double-based sum, cut to two decimals for display.
        mTotalTv.setText("总金额: " + FormatUtils.saveTwoDecimalPlaces(mAdpter.getMoney()) + "元");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In read-only mode, taps do nothing.
        if (!isEdit) return;

        this.position = position;
        // The row object comes from the adapter's list, which is mDetails itself, so the dialog
        // callback edits it in place.
        final RemintInfoRes.Detail d = mAdpter.getDataList().get(position);
        showRemintDialog(d);
    }

    private void showRemintDialog(final RemintInfoRes.Detail d) {
        if (remintDialog == null) {
            remintDialog = new RemintDialog(this);
        }
        // The dialog is reused, so its callback is replaced on every tap to bind it to the row
        // just tapped; otherwise a later tap would write into an earlier row.
        remintDialog.setRemintCallBack(new RemintDialog.RemintCallBack() {
            @Override
            public void sureMoney(String number) {
                d.money = CommonUtils.getRealMoney(number);
                mAdpter.notifyDataSetChanged();
                // Makes onBackPressed ask before discarding the edits.
                isNeedSave = true;

                mTotalTv.setText("总金额: " + FormatUtils.saveTwoDecimalPlaces(mAdpter.getMoney()) + "元");
            }
        });
        String message = "请输入" + d.name + "金额";
        remintDialog.setMessage(message);
        // The current amount is shown with four decimals, while the total line uses two.
        remintDialog.setMoneyText(FormatUtils.saveFourDecimalPlaces(d.money)+"元");

        remintDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // Sums the rows exactly with BigDecimal. compareTo returning 1 means strictly
                // greater, so rows of 600000000 and 400000000 pass, while 600000000 and
                // 400000000.01 are rejected.
                BigDecimal totalBigDecimal = new BigDecimal("0");
                for (RemintInfoRes.Detail d : mAdpter.getDataList()) {
                    totalBigDecimal = totalBigDecimal.add(new BigDecimal(d.money));
                }
                if (totalBigDecimal.compareTo(new BigDecimal("1000000000")) == 1) {
                    App.showToast("总金额不能超过十亿");
                    return;
                }

                showDialog();
                break;
        }
    }

    /**
     * Builds the request from reason and passWord, set earlier in the flow, and copies every row
     * of mDetails field by field. transAmount uses the adapter's double-based total string, not
     * the BigDecimal sum checked in onClick.
     */
    private void handleApproval() {
        RemintApprovalReq req = new RemintApprovalReq();
        req.priPassWd = passWord;
        req.reason = reason;
        req.status = "2";
        req.ids.add(approvalId);
        req.transAmount = mAdpter.getMoney();
        for (RemintInfoRes.Detail d : mDetails) {
            RemintApprovalReq.Detail detail = new RemintApprovalReq.Detail();
            detail.debitCode = d.debitCode;
            detail.debitName = d.debitName;
            detail.lenderCode = d.lenderCode;
            detail.lenderName = d.lenderName;
            detail.money = d.money;
            detail.name = d.name;
            detail.summary = d.summary;
            detail.tips = d.tips;

            req.details.add(detail);
        }

        // A success response with a non-empty errList still keeps the screen open and shows only
        // the first error.
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                RemintApprovalRes result = (RemintApprovalRes) response;

                if (result.isSuccess()) {
                    if (result.errList.size() > 0) {
                        App.showToast(result.errList.get(0));
                        return;
                    }
                    App.showToast("汇款操作驳回成功");
                    // Lets the starting screen know the request went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // This exact error message sends the user to log in again instead of showing a
                    // toast.
                    if (TextUtils.equals(result.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }

                    App.showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when an amount was changed through the amount dialog.
        if (isNeedSave) {
            showDialog("部分资金分类的金额已修改，是否放弃修改并返回?", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One prompt dialog is shared; its callback is reset on each call so the right button acts on
     * the current actionType. The left-button callback does nothing.
     */
    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * Collects the approval opinion, limited to 300 characters. Confirming with text stores it in
     * reason and then chooses fingerprint or the password window from SpApi.getFingerprintIdct().
     * Either cancelling or the left button clears reason.
     */
    private void showDialog() {
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(this);
        }
        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);
        mPromptEdittextDialog.setTips(0, 300);
        mPromptEdittextDialog.setCompleteTips("请填写审批意见.", true);
        mPromptEdittextDialog.setLeftButton("取消");
        mPromptEdittextDialog.setRightButton("确定");
        mPromptEdittextDialog.setCallback(new PromptEdittextDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                reason = "";
            }

            @Override
            public void onRightButtonClick(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    App.showToast("请填写审批意见.");
                } else {
                    reason = editable.toString();
                    if(SpApi.getFingerprintIdct()) {
                        fingerprint();
                    } else {
                        showInputAuzPwdWindow();
                    }
                }
            }
        });
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                // Clears the dialog's message before the next time it opens.
                mPromptEdittextDialog.setMessage("");
            }
        });

        mPromptEdittextDialog.show();
    }

    /**
     * Both the dialog's cancel callback and the back key cancel mCancellationSignal, which stops
     * the running authentication. Returning false keeps the default back-key handling.
     */
    private void showFingerptIdctDialog() {
        dialog.setVersionDesc("请进行指纹验证");
        // Touches outside cannot close the prompt without going through a cancel path.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    private void showInputAuzPwdWindow() {
        // The window and its callbacks are created once; reset() before each showing clears the
        // previous input.
        if(mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    doCheckAuzPwd(pwd);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(RemintDetailListActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * Checks the typed password with the server for the session user. Only on success is it
     * RSA-encrypted into passWord and passed on to handleApproval, whose response dismisses the
     * progress. On failure the progress is dismissed here.
     */
    private void doCheckAuzPwd(final String pwd) {
        final String userId = App.getInstance().mSession.userId;

        showProgress2(R.string.waiting);
        ServerApi.checkAuzPwd(mHttpClient, userId, pwd, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes result = (CheckAuzPwdRes)response;
                if(result.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(pwd);
                    handleApproval();
                } else {
                    dismissProgress();
                    App.showToast(result.getErrMsg());
                }
            }
        });
    }

    //指纹识别回调
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        /**
         * Callbacks from the fingerprint authentication started in fingerprint(); system error
         * text is shown only when it is non-empty.
         */
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) {
                App.showToast(errString + "");
            }
        }

        /**
         * A finger that does not match only shows a toast; the prompt stays open.
         */
        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast(helpString + "");
            }
        }

        /**
         * On success the stored authorization password is encrypted in place of a typed one, so
         * this path skips the server check in doCheckAuzPwd.
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            handleApproval();
        }
    }

    /**
     * Shows the prompt first, then renews the signal if an earlier attempt was cancelled. It
     * starts authentication with no crypto object, flags 0 and no handler.
     */
    private void fingerprint() {
        showFingerptIdctDialog();   //弹框
        if(mCancellationSignal.isCanceled()){
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new RemintDetailListActivity.MyCallBack(), null);
    }

    /**
     * details must be a serializable ArrayList; the keys match the ones onCreate reads.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<RemintInfoRes.Detail> details, boolean isEdit, String approvalId) {
        Intent intent = new Intent(context, RemintDetailListActivity.class);
        intent.putExtra(REMINT_DETAIL_LIST, details);
        intent.putExtra(IS_EDIT, isEdit);
        intent.putExtra(APPROVAL_ID, approvalId);
        return intent;
    }
}
