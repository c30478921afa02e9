/*
 * Collects a communication password from the user and, depending on the action type passed in the
 * launch Intent, turns encryption on or off, changes the password, or checks and saves a password
 * locally. onCreate reads the title and action type, builds five password rows, and shows only the
 * rows that action needs. The OK button validates the visible rows, asks for confirmation in a
 * PromptDialog, and then sends a request through NetworkTool. On success the password is written
 * with SpApi.setSecterKey, RESULT_OK is set and the screen finishes. Back presses with unsaved
 * input are routed through the same dialog.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.SetEncryptionReq;
import com.dranorex.finwork.model.net.SetEncryptionRes;
import com.dranorex.finwork.model.net.UpdateEncryptionReq;
import com.dranorex.finwork.model.net.UpdateEncryptionRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.PromptDialog;

/**
 * 设置加密信息
 */

public class SetEncryptionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys shared by getLaunchIntent and onCreate. Callers should build the Intent
     * through getLaunchIntent so the keys match.
     */
    private static final String REQUEST_CODE_TITLE="request_code_title";
    private static final String REQUEST_CODE_ACTION_TYPE="request_code_action_type";
    private String title;

    /*开启加密*/
    public static final int ACTION_TYPE_FOR_OPEN_ENCRYPT=1000;
    /*修改密码*/
    public static final int ACTION_TYPE_FOR_UPDATE_ENCRYPT=1001;
    /*关闭加密*/
    public static final int ACTION_TYPE_FOR_CLOSE_ENCRYPT=1002;
    /*保存密码*/
    public static final int ACTION_TYPE_FOR_SAVE_ENCRYPT=1003;
    /*返回*/
    public static final int ACTION_BACK=1004;

    /**
     * One of the ACTION_TYPE_FOR_* values. It defaults to 0 when the extra is missing, and then no
     * rows are shown and the OK button does nothing.
     */
    private int actionType;

    /**
     * Inclusive bounds used by every length check. A 7-character password is rejected, and both 8
     * and 16 characters are accepted.
     */
    private static final int SECRET_KEY_MIN_LENTH=8;
    private static final int SECRET_KEY_MAX_LENTH=16;

    /**
     * Wraps one included password row (value field, clear button, eye toggle). The eye button's
     * click is handled here rather than by the activity's onClick.
     */
    class ViewHoder implements View.OnClickListener{
        public EditText mPsdValueView;
        public ImageButton mClearBtn,mPsdEyeBtn;
        /**
         * Starts hidden, so the first eye tap reveals the text. Each row keeps its own state.
         */
        private boolean eyeState = false;
        public ViewHoder(View parent){
            mPsdValueView=(EditText) parent.findViewById(R.id.et_value);
            mClearBtn=(ImageButton) parent.findViewById(R.id.btn_value_clear);
            mPsdEyeBtn=(ImageButton)parent.findViewById(R.id.btn_value_eye);
            mPsdEyeBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.btn_value_eye){

                eyeState = !eyeState;
                if(eyeState) {
                    mPsdValueView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPsdValueView.setSelection(!TextUtils.isEmpty(mPsdValueView.getText())?mPsdValueView.getText().length():0);//设置光标位置选中内容结尾
                    mPsdEyeBtn.setImageResource(R.mipmap.eye_open);
                } else {
                    mPsdValueView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPsdValueView.setSelection(!TextUtils.isEmpty(mPsdValueView.getText())?mPsdValueView.getText().length():0);//设置光标位置选中内容结尾
                    mPsdEyeBtn.setImageResource(R.mipmap.eye_close);
                }
            }
        }
    }
    /**
     * All five rows are always bound. The layout is expected to hide them, and setActionTypeView
     * reveals only the ones the current action uses.
     */
    private ViewHoder mEncryptionPsdView;
    private ViewHoder mConfirnEncryptionPsdView;
    private ViewHoder mOldEncryptionPsdView;
    private ViewHoder mNewEncryptionPsdView;
    private ViewHoder mConfirnNewEncryptionPsdView;
    /**
     * Created on first use and reused. showDialog replaces its message and callback each time, so
     * only the latest callback is active.
     */
    private PromptDialog    mPromptDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_encryption);
        // Both extras are read before initView, because the title and setActionTypeView depend on
        // them.
        title=getIntent().getStringExtra(REQUEST_CODE_TITLE);
        actionType=getIntent().getIntExtra(REQUEST_CODE_ACTION_TYPE,0);
        initView();
        initData();
    }

    /**
     * Builds the Intent carrying the header title and one of the ACTION_TYPE_FOR_* constants that
     * decide this screen's mode.
     */
    public static Intent getLaunchIntent(Context context, String title, int actionType){
        Intent intent=new Intent(context,SetEncryptionActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE,title);
        intent.putExtra(REQUEST_CODE_ACTION_TYPE,actionType);
        return intent;
    }


    private void initData() {

    }


    /**
     * All row holders must exist before setActionTypeView runs, because the save case fills
     * mEncryptionPsdView directly.
     */
    private void initView() {
        BackHeaderHelper.init(SetEncryptionActivity.this)
                        .setTitle(title);
        mEncryptionPsdView=initValueItemView(R.id.inc_encryption_psd,"请输入通讯密码 ");
        mConfirnEncryptionPsdView=initValueItemView(R.id.inc_confirn_encryption_psd,"请确认通讯密码");
        mOldEncryptionPsdView=initValueItemView(R.id.inc_old_encryption_psd,"请输入原通讯密码");
        mNewEncryptionPsdView=initValueItemView(R.id.inc_new_encryption_psd,"请输入新通讯密码");
        mConfirnNewEncryptionPsdView=initValueItemView(R.id.inc_confirn_new_encryption_psd,"请确认新通讯密码");
        findViewById(R.id.btn_ok).setOnClickListener(this);

        EditTextClearHelper.register(mEncryptionPsdView.mPsdValueView,mEncryptionPsdView.mClearBtn);
        EditTextClearHelper.register(mConfirnEncryptionPsdView.mPsdValueView,mConfirnEncryptionPsdView.mClearBtn);
        EditTextClearHelper.register(mOldEncryptionPsdView.mPsdValueView,mOldEncryptionPsdView.mClearBtn);
        EditTextClearHelper.register(mNewEncryptionPsdView.mPsdValueView,mNewEncryptionPsdView.mClearBtn);
        EditTextClearHelper.register(mConfirnNewEncryptionPsdView.mPsdValueView,mConfirnNewEncryptionPsdView.mClearBtn);

        setActionTypeView();
    }

    /**
     * Looks up the included row by its container id and sets the hint on its EditText. The hint is
     * the only per-row difference.
     */
    private ViewHoder initValueItemView(final int parentid, String hint) {
        View view=findViewById(parentid);
        ViewHoder hoder=new ViewHoder(view);
        hoder.mPsdValueView.setHint(hint);
        return hoder;
    }


    /*根据操作类型显示界面*/
    private void setActionTypeView() {
        // Only visibility changes here. Hidden rows keep their listeners but stay empty, which
        // onBackPressed relies on when it checks every field.
        switch (actionType){
            case ACTION_TYPE_FOR_OPEN_ENCRYPT:
                findViewById(R.id.inc_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.inc_confirn_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_confirn_encryption_psd).setVisibility(View.VISIBLE);
                break;
            case ACTION_TYPE_FOR_UPDATE_ENCRYPT:
                findViewById(R.id.inc_old_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_old_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.inc_new_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_new_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.inc_confirn_new_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_confirn_new_encryption_psd).setVisibility(View.VISIBLE);
                break;
            case ACTION_TYPE_FOR_CLOSE_ENCRYPT:
                findViewById(R.id.inc_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_encryption_psd).setVisibility(View.VISIBLE);
                break;
            case ACTION_TYPE_FOR_SAVE_ENCRYPT:
                findViewById(R.id.inc_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.line_encryption_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.save_encryption_tips).setVisibility(View.VISIBLE);
                // In save mode a password already stored locally is prefilled. setText runs before
                // the watcher is attached, so the prefill does not trigger the clear-on-first-edit
                // logic. setEditTextTag then marks the field as holding the stored value.
                if(!TextUtils.isEmpty(SpApi.getSecterKey())){
                    mEncryptionPsdView.mPsdValueView.setText(SpApi.getSecterKey());
                    setEditTextTag(mEncryptionPsdView.mPsdValueView,mEncryptionPsdView.mPsdEyeBtn);
                    etTextChangeListener(mEncryptionPsdView.mPsdValueView,mEncryptionPsdView.mPsdEyeBtn);
                }
                break;
            default:
                break;
        }
    }

    /*开启或关闭通讯加密功能*/
    private void setEncryption(){
        // Shared by open and close. The password is captured as final so the success callback
        // stores exactly what was sent.
        final String password=mEncryptionPsdView.mPsdValueView.getText().toString();
        SetEncryptionReq req = new SetEncryptionReq();
        req.phoneId=App.getInstance().mSession.userId;
        // The password is encrypted under the same constant first argument used in
        // updateEncryption, so the server receives comparable dataKey values across requests.
        req.dataKey=SecretUtils.encryptMode("20180108",password.getBytes());
        // Only opening sends a check text, encrypted with the password itself. Closing sends just
        // phoneId and dataKey.
        if(ACTION_TYPE_FOR_OPEN_ENCRYPT==actionType)
            req.checkText= SecretUtils.encryptMode(password,CommonUtils.getCheckEncryptText().getBytes());
        // The callback dismisses the loading state first, whatever the outcome. A success finishes
        // with RESULT_OK so the caller can refresh.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                SetEncryptionRes r = (SetEncryptionRes) response;
                if (r.isSuccess()) {
                    SpApi.setSecterKey(password);
                    App.showToast("保存成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    App.showToast(r.getErrMsg());
                    // Only this exact server message sends the user to login. Other failures just
                    // show the toast and leave the screen open for another try.
                    if("该用户无此权限".equals(r.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /*修改通讯加密密码*/
    private void updateEncryption(){
        // Both passwords are read at call time. doEncryptionAction has already checked the new
        // one's length and confirmation, while the old one was only checked for being non-empty.
        final String oldPassword=mOldEncryptionPsdView.mPsdValueView.getText().toString();
        final String newPassword=mNewEncryptionPsdView.mPsdValueView.getText().toString();
        UpdateEncryptionReq req = new UpdateEncryptionReq();
        req.phoneId=App.getInstance().mSession.userId;
        // dataKey carries the old password and dataKeyNew the new one, both built the same way as
        // in setEncryption. checkText is re-encrypted with the new password so later checks use
        // it.
        req.dataKey=SecretUtils.encryptMode("20180108",oldPassword.getBytes());
        req.dataKeyNew=SecretUtils.encryptMode("20180108",newPassword.getBytes());
        req.checkText= SecretUtils.encryptMode(newPassword,CommonUtils.getCheckEncryptText().getBytes());
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                UpdateEncryptionRes r = (UpdateEncryptionRes) response;
                if (r.isSuccess()) {
                    // Only the new password is stored, and only after the server accepts the
                    // change.
                    SpApi.setSecterKey(newPassword);
                    App.showToast("保存成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    App.showToast(r.getErrMsg());
                    if("该用户无此权限".equals(r.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /*查询校验文本*/
    private void queryCheckText(){
        // The request carries no fields from this screen. The typed password never leaves the
        // device here and is only used in checkText to decrypt the reply.
        QueryCheckTextReq req = new QueryCheckTextReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes r = (QueryCheckTextRes) response;
                if(r.isSuccess()){
                    // When state is "0" the checkTextNew field is verified. Any other state falls
                    // back to checkText.
                    if("0".equals(r.state)){
                        checkText(r.checkTextNew);
                    }else{
                        checkText(r.checkText);
                    }
                }else{
                    App.showToast(r.getErrMsg());
                    if("该用户无此权限".equals(r.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /*解密校验文本并验证*/
    private void checkText(String checkTextEncrypt){
        // Reads the field again when the reply arrives, so edits made while the request was in
        // flight are what get verified.
        String password=mEncryptionPsdView.mPsdValueView.getText().toString();
        // An empty or null check text from the server is reported as a wrong password rather than
        // attempted.
        if(TextUtils.isEmpty(checkTextEncrypt)){
            App.showToast("通讯密码不正确");
            return;
        }
        // The typed password is correct only if decrypting with it and passing the result through
        // CommonUtils.parseCheckText yields exactly this fixed message. Any other result counts as
        // a mismatch.
        String checkText= SecretUtils.decryptMode(password,checkTextEncrypt);
        if( "您已输入正确的通信密码!".equals(CommonUtils.parseCheckText(checkText))){
            App.showToast("保存成功");
            SpApi.setSecterKey(password);
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            App.showToast("通讯密码不正确");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered on the activity. The eye buttons go to ViewHoder.
        switch (v.getId()){
            case R.id.btn_ok:
                doEncryptionAction();
                break;
            default:
                break;
        }
    }

    /**
     * Each case validates in order: presence, then length, then (where there is a confirm row)
     * presence and equality. The first failure shows its toast and returns, so a dialog only opens
     * once all checks pass.
     */
    private void doEncryptionAction(){
        switch (actionType){
            case ACTION_TYPE_FOR_OPEN_ENCRYPT:
                if(TextUtils.isEmpty(mEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请输入通讯密码");
                    return;
                }
                // Counts UTF-16 chars via String.length. For example, 12 characters passes, while
                // 17 fails and shows the 8-to-16 message.
                if(mEncryptionPsdView.mPsdValueView.getText().toString().length()<SECRET_KEY_MIN_LENTH||mEncryptionPsdView.mPsdValueView.getText().toString().length()>SECRET_KEY_MAX_LENTH){
                    App.showToast("通讯密码长度为8到16个字符");
                    return;
                }
                if(TextUtils.isEmpty(mConfirnEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请再次输入通讯密码");
                    return;
                }
                // The comparison is exact and case-sensitive. "Abcdefgh" and "abcdefgh" are
                // reported as not matching.
                if(!mEncryptionPsdView.mPsdValueView.getText().toString().equals(mConfirnEncryptionPsdView.mPsdValueView.getText().toString())){
                    App.showToast("通讯密码不一致");
                    return;
                }
                showDialog("确定开启通讯加密功能？",ACTION_TYPE_FOR_OPEN_ENCRYPT);
                break;
            case ACTION_TYPE_FOR_UPDATE_ENCRYPT:
                if(TextUtils.isEmpty(mOldEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请输入原通讯密码");
                    return;
                }
                if(TextUtils.isEmpty(mNewEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请输入新通讯密码");
                    return;
                }
                if(mNewEncryptionPsdView.mPsdValueView.getText().toString().length()<SECRET_KEY_MIN_LENTH||mNewEncryptionPsdView.mPsdValueView.getText().toString().length()>SECRET_KEY_MAX_LENTH){
                    App.showToast("通讯密码长度为8到16个字符");
                    return;
                }
                if(TextUtils.isEmpty(mConfirnNewEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请再次输入新通讯密码");
                    return;
                }
                if(!mNewEncryptionPsdView.mPsdValueView.getText().toString().equals(mConfirnNewEncryptionPsdView.mPsdValueView.getText().toString())){
                    App.showToast("通讯密码不一致");
                    return;
                }
                showDialog("确定修改通讯加密密码？",ACTION_TYPE_FOR_UPDATE_ENCRYPT);
                break;
            // Closing has no confirm row, so only presence and length are checked before
            // confirmation.
            case ACTION_TYPE_FOR_CLOSE_ENCRYPT:
                if(TextUtils.isEmpty(mEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请输入通讯密码");
                    return;
                }
                if(mEncryptionPsdView.mPsdValueView.getText().toString().length()<SECRET_KEY_MIN_LENTH||mEncryptionPsdView.mPsdValueView.getText().toString().length()>SECRET_KEY_MAX_LENTH){
                    App.showToast("通讯密码长度为8到16个字符");
                    return;
                }
                showDialog("确定关闭通讯加密功能？",ACTION_TYPE_FOR_CLOSE_ENCRYPT);
                break;
            // Save mode skips the confirmation dialog and queries the check text directly after
            // the length check.
            case ACTION_TYPE_FOR_SAVE_ENCRYPT:
                if(TextUtils.isEmpty(mEncryptionPsdView.mPsdValueView.getText())){
                    App.showToast("请输入通讯密码");
                    return;
                }
                if(mEncryptionPsdView.mPsdValueView.getText().toString().length()<SECRET_KEY_MIN_LENTH||mEncryptionPsdView.mPsdValueView.getText().toString().length()>SECRET_KEY_MAX_LENTH){
                    App.showToast("通讯密码长度为8到16个字符");
                    return;
                }

                queryCheckText();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back-press prompt appears only if some row, visible or hidden, has text. With every
        // row empty the activity closes normally.
        if(!TextUtils.isEmpty(mEncryptionPsdView.mPsdValueView.getText())||!TextUtils.isEmpty(mConfirnEncryptionPsdView.mPsdValueView.getText())||!TextUtils.isEmpty(mOldEncryptionPsdView.mPsdValueView.getText())||!TextUtils.isEmpty(mNewEncryptionPsdView.mPsdValueView.getText())||
                !TextUtils.isEmpty(mConfirnNewEncryptionPsdView.mPsdValueView.getText())){
            // In every mode except save, any text counts as unsaved input.
            if(ACTION_TYPE_FOR_SAVE_ENCRYPT!=actionType){
                showDialog("设置未保存,是否放弃修改?",ACTION_BACK);
                return;
            }else if(ACTION_TYPE_FOR_SAVE_ENCRYPT==actionType&&(!Boolean.TRUE.equals(mEncryptionPsdView.mPsdValueView.getTag())&&!TextUtils.isEmpty(mEncryptionPsdView.mPsdValueView.getText()))){
                showDialog("设置未保存,是否放弃修改?",ACTION_BACK);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The actionType parameter shadows the field. It decides what the confirm button does, so
     * ACTION_BACK can be used without changing the screen's mode.
     */
    private void showDialog(String content, final int actionType){
        if (mPromptDialog == null){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // Open and close share setEncryption, which tells them apart through the field
                // actionType, not this parameter. The cancel button does nothing, and the dialog
                // is left to close itself.
                switch (actionType){
                    case ACTION_TYPE_FOR_OPEN_ENCRYPT:
                    case ACTION_TYPE_FOR_CLOSE_ENCRYPT:
                        setEncryption();
                        break;
                    case ACTION_TYPE_FOR_UPDATE_ENCRYPT:
                        updateEncryption();
                        break;
                    case ACTION_TYPE_FOR_SAVE_ENCRYPT:
                        queryCheckText();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    /*设置EditText 判断其是否有数据 以此确定其tag值以及按钮的可用状态*/
    private void setEditTextTag(EditText editText, ImageButton imageButton){
        // A non-empty field is tagged TRUE and its eye button disabled, so the prefilled stored
        // key cannot be revealed. An empty field is tagged FALSE with the eye enabled.
        if(!TextUtils.isEmpty(editText.getText())){
            editText.setTag(true);
            imageButton.setEnabled(false);
        }else{
            editText.setTag(false);
            imageButton.setEnabled(true);
        }
    }

    /*EditText内容改变监听 限制长度 并在首次修改时清空已保存的密码、恢复按钮可用*/
    private void etTextChangeListener(final EditText editText, final ImageButton imageButton){
        // Attached only in save mode after a stored key was prefilled. The first edit clears the
        // whole field instead of modifying the stored key, and it re-enables the eye button.
        editText.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//变化后的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read after the change, so editStart is just past the character
                // that was inserted.
                editStart =editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Going over 16 chars, for example typing a 17th, deletes the one char before the
                // cursor, rewrites the text and restores the cursor. SECRET_KEY_MAX_LENTH is the
                // same bound doEncryptionAction checks.
                if (temp.length() > SECRET_KEY_MAX_LENTH) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                // The tag is set to false before setText(""). The nested afterTextChanged caused
                // by that setText therefore skips this block, and the clear happens only once.
                if((Boolean)editText.getTag()){
                    editText.setTag(false);
                    if(!TextUtils.isEmpty(editText.getText())){
                        // Clears the entire prefilled key even though the user typed or deleted
                        // just one char. The user then retypes the password from scratch with the
                        // eye button available.
                        editText.setText("");
                        imageButton.setEnabled(true);
                    }
                }
            }
        });
    }
}
