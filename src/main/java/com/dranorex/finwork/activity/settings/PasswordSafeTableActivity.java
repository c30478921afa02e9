/*
 * Password-security settings page with four rows: login password, gesture password, authorisation
 * password and fingerprint authorisation. initView restyles each included row layout and registers
 * the activity as the click listener of each row. onClick then routes by row id to the matching
 * screen. The gesture row branches on whether the session user already has a gesture lock: without
 * one it opens setup, and with one it shows a choose dialog whose item ids select delete or
 * change.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.widget.ChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码安全页面
 */
public class PasswordSafeTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily on the first gesture dialog and then reused; each showing resets its title,
     * tip, list and callback.
     */
    private ChooseDialog mChooseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_safe_table);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("密码安全");

        initRowView(R.id.login_password, "登录密码");
        initRowView(R.id.gesture_password, "手势密码");
        initRowView(R.id.warrant_password, "授权密码");
        initRowView(R.id.inc_fingerprint_pwd, "指纹授权");
    }

    /**
     * incId must name an included row that contains R.id.label and R.id.icon; the row's root view
     * keeps incId as its id, which is what the switch in onClick matches.
     */
    private void initRowView(int incId, String labelName) {
        View layout = findViewById(incId);

        TextView labelTv = layout.findViewById(R.id.label);

        ViewGroup.LayoutParams tmpParam = labelTv.getLayoutParams();
        // This cast requires the label's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tmpParam;
        // Zeroing the margins pulls the label to the row's edge, since the icon next to it is
        // hidden below.
        lp.setMargins(0, 0, 0, 0);
        labelTv.setLayoutParams(lp);
        labelTv.setText(labelName);

        ImageView icon = layout.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);

        // Clicks are registered on the row root, not on the label, so tapping anywhere in the row
        // triggers it.
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_password:
                startActivity(UpdateLoginPwdActivity.getLaunchIntent(PasswordSafeTableActivity.this));
                break;
            case R.id.gesture_password:
                //未设置手势密码时进入设置界面，否则弹出删除、更改两个选项
                if(TextUtils.isEmpty(App.getInstance().mSession.userPO.gesture_lock)){
                    startActivity(SetGestureLockActivity.getLaunchIntent(this));
                }else {
                    // Ids 0 and 1 are the values onItemClick switches on; only the delete entry
                    // sets a colour, which is red.
                    List<DialogValueHolder> list = new ArrayList<>();
                    DialogValueHolder dialogValueHolder = new DialogValueHolder();
                    dialogValueHolder.name = "删除手势密码";
                    dialogValueHolder.id = 0;
                    dialogValueHolder.color = R.color.red_normal;
                    list.add(dialogValueHolder);
                    dialogValueHolder = new DialogValueHolder();
                    dialogValueHolder.name = "更改手势密码";
                    dialogValueHolder.id = 1;
                    list.add(dialogValueHolder);
                    showChooseDialog(list);
                }
                break;
            case R.id.warrant_password:
                startActivity(UpdateAuzPwdActivity.getLaunchIntent(PasswordSafeTableActivity.this));
                break;
                case R.id.inc_fingerprint_pwd:
                    startActivity(SetFingerprintIdctActivity.getLaunchIntent(PasswordSafeTableActivity.this));
                  break;
        }

    }

    private void showChooseDialog(List<DialogValueHolder> list) {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(PasswordSafeTableActivity.this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String name, int id) {
                // Maps the ids built in onClick: 0 opens UpdateGestureLockActivity with the extra
                // argument 1, and 1 opens it with no argument. Any other id does nothing.
                switch (id) {
                    case 0:
                        //删除登录手势
                        startActivity(UpdateGestureLockActivity.getLaunchIntent(PasswordSafeTableActivity.this, 1));
                        break;
                    case 1:
                        startActivity(UpdateGestureLockActivity.getLaunchIntent(PasswordSafeTableActivity.this));
                        break;

                }
            }
        });
        mChooseDialog.show();
    }

    /**
     * The intent carries no extras; rows read their state from the app session when clicked.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent it = new Intent(context, PasswordSafeTableActivity.class);

        return it;
    }
}
