/*
 * Checks the user's current gesture pattern before either clearing it or moving on to set a new
 * one. initData turns the stored comma-separated gesture_lock string into ints and gives them to
 * the GestureLockViewGroup as the answer; the listener set in initView then acts on whether the
 * drawn pattern matches. The type extra selects the action: 1 clears the stored gesture and saves
 * the user through DbApi, and any other value opens SetGestureLockActivity. The forgot link opens
 * ForgetGestureLockActivity instead.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.widget.GestureLockViewGroup;

public class UpdateGestureLockActivity extends BaseActivity implements View.OnClickListener {
    private static final String TYPE = "type";
    private TextView mTipView;
    private GestureLockViewGroup mGestureLockViewGroup;
    /**
     * 1 means remove the gesture lock; any other value, including the default 0 when no extra is
     * given, means change it.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_gesture_lock);
        type = getIntent().getIntExtra(TYPE, 0);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("确认旧手势密码");
        mTipView = (TextView) findViewById(R.id.tv_tip);
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gestureLockViewGroup);
        mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {

            }

            @Override
            public void onGestureEvent(int[] matchId, int[] passedId, boolean matched) {
                // For type 1 the return skips the reset below, since the activity is already
                // finishing. For other types, control falls through to the reset after finish.
                if (matched) {
                    if (type == 1) {
                        //关闭手势锁
                        TUserPO userPO = App.getInstance().mSession.userPO;
                        userPO.gesture_lock = null;
                        DbApi.updateUser(userPO);
                        App.showToast("删除密码成功");
                        finish();
                        return;
                    } else {
                        //修改手势密码
                        startActivity(SetGestureLockActivity.getLaunchIntent(UpdateGestureLockActivity.this));
                        finish();
                    }

                } else {
                    // On a mismatch the tip shows an error in the theme colour, and the reset
                    // below clears the grid for another try.
                    mTipView.setText("确认图案错误");
                    mTipView.setTextColor(getResources().getColor(R.color.text_theme_color));
                }

                //复位
                mGestureLockViewGroup.reset();
            }

            @Override
            public void onUnmatchedExceedBoundary() {
                // This activity only resets the view's own boundary state here; it adds no lockout
                // of its own.
                mGestureLockViewGroup.resetUnMatchExceedBoundary();
            }
        });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
    }

    //设置答案
    private void initData() {
        // Requires a non-null gesture_lock made of integers separated by commas; for example,
        // "1,2,5" becomes [1, 2, 5]. Integer.parseInt throws on any piece that is not a number.
        String num = App.getInstance().mSession.userPO.gesture_lock;
        String[] strings = num.split(",");
        int[] mGestureArr = new int[strings.length];
        for (int j = 0; j < strings.length; j++) {
            mGestureArr[j] = Integer.parseInt(strings[j]);
        }
        mGestureLockViewGroup.setAnswer(mGestureArr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                startActivity(ForgetGestureLockActivity.getLaunchIntent(this));
                finish();
                break;
        }
    }

    /**
     * With no type extra, getIntExtra falls back to 0, so this launch always takes the change
     * path.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, UpdateGestureLockActivity.class);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, UpdateGestureLockActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }
}
