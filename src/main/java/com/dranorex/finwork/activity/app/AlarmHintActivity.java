/*
 * Shows an alarm-settings screen with three sections of the same shape, each holding a days field
 * and two toggles, plus a header save button. Tapping save opens a confirmation dialog showing a
 * fixed message. The sections are set up by the inner holder from included layouts that share the
 * same row ids.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.widget.PromptForConfirmDialog;

/**
 * @description 告警提示
 */
public class AlarmHintActivity extends BaseActivity {

    /**
     * Created on the first save tap and reused on every later one.
     */
    private PromptForConfirmDialog dialog;

    private MyHolder mContractBeyondHolder;
    private MyHolder mPaymentRemindHolder;
    private MyHolder mWorkRemindHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_hint);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("告警提示")
                .setRightButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                })
        ;

        mContractBeyondHolder = new MyHolder(findViewById(R.id.contract_beyond)
                , "提前通知时间:"
                , "推送通知:"
                , "小助理消息提示:");

        mPaymentRemindHolder = new MyHolder(findViewById(R.id.payment_remind)
                , "未审批通知时间:"
                , "推送通知:"
                , "小助理消息提示:");

        mWorkRemindHolder = new MyHolder(findViewById(R.id.work_remind)
                , "未审批通知时间:"
                , "推送通知:"
                , "小助理消息提示:");
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AlarmHintActivity.class);
    }

    class MyHolder {
        EditText mEt;
        ToggleButton toggleButton1;
        ToggleButton toggleButton2;

        /**
         * Each section layout must contain rows with ids editText, switch1 and switch2; each row's
         * value view is cast to EditText or ToggleButton, so any other widget there throws
         * ClassCastException.
         */
        MyHolder(View v, String etTitle, String btnText1, String btnText2) {
            mEt = (EditText) initItemView(v.findViewById(R.id.editText), etTitle);
            mEt.setHint("请输入天数");

            toggleButton1 = (ToggleButton) initItemView(v.findViewById(R.id.switch1), btnText1);
            toggleButton2 = (ToggleButton) initItemView(v.findViewById(R.id.switch2), btnText2);
        }

        /**
         * Sets the row's tv_title text, parsed as HTML, and returns the row's tv_value view for
         * the caller to cast to the right widget type.
         */
        private View initItemView(View v, String title) {
            TextView tv = (TextView) v.findViewById(R.id.tv_title);
            tv.setText(Html.fromHtml(title));
            return  v.findViewById(R.id.tv_value);
        }
    }

}
