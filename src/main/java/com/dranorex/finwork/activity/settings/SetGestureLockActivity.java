/*
 * Two-step gesture-password setup. The first drawing, which must have at least 4 points, becomes
 * the answer, and the second drawing must match it. On a match the sequence is saved comma-joined
 * on the session user through DbApi.updateUser, and the screen finishes. On a mismatch the answer
 * is cleared and setup starts over. The delete link clears the stored gesture and finishes.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class SetGestureLockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the title can switch between "设置手势密码" and "确认手势密码" as the steps change.
     */
    private BackHeaderHelper mHeaderHelper;
    private TextView mTipView;
    private GestureLockViewGroup mGestureLockViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture_lock);

        initView();
        initData();
    }

    private void initView() {
        mHeaderHelper = BackHeaderHelper.init(this)
                .setTitle("设置手势密码");

        mTipView = findViewById(R.id.tv_tip);
        mGestureLockViewGroup = findViewById(R.id.gestureLockViewGroup);
        mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
            }
            @Override
            public void onGestureEvent(int[] answer, int[] select, boolean isMatched) {
                // A null answer means this is the first drawing. A set answer means this drawing
                // confirms it, and isMatched carries the comparison.
                if(answer==null){
                    // Fewer than 4 selected blocks are rejected and setup stays in the first step.
                    if(select.length<4){
                        mGestureLockViewGroup.resetUnMatchExceedBoundary();
                        mTipView.setText("至少连接4个点");
                        mTipView.setTextColor(getResources().getColor(R.color.text_theme_color));
                    }else {
                        // Storing the selection as the answer makes the next drawing the
                        // confirmation step.
                        mGestureLockViewGroup.setAnswer(select);
                        mTipView.setText("确认图案");
                        mTipView.setTextColor(getResources().getColor(R.color.text_black));
                        mHeaderHelper.setTitle("确认手势密码");

                    }
                }else {
                    if(isMatched){
                        doSaveAnswer(answer);
                        App.showToast("设置手势密码成功");
                        finish();
                    }else {
                        // Clearing the answer returns to the first step, so the user must draw
                        // both patterns again.
                        mGestureLockViewGroup.setAnswer(null);
                        mTipView.setText("确认图案错误，请重新绘制");
                        mTipView.setTextColor(Color.parseColor("#ff0000"));
                        mHeaderHelper.setTitle("设置手势密码");
                    }
                }
                // Runs after every branch, including the one that finishes, so the drawn path is
                // always cleared for the next attempt.
                mGestureLockViewGroup.reset();
            }

            @Override
            public void onUnmatchedExceedBoundary() {
                mGestureLockViewGroup.resetUnMatchExceedBoundary();
            }
        });


        findViewById(R.id.tv_delete_pwd).setOnClickListener(this);
    }

    private void initData() {

    }

    private void doSaveAnswer(int[] answer) {
        // Example: answer {1,5,9,6} becomes "1,5,9,6"; no separator goes before the first value
        // because the buffer is still empty then.
        StringBuffer buffer = new StringBuffer();
        for (int aww : answer) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append(aww);
        }

        // The shared session user object is changed in place, so the in-memory session matches the
        // saved row.
        TUserPO user = App.getInstance().mSession.userPO;
        user.gesture_lock = buffer.toString();
        DbApi.updateUser(user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_pwd:
                doDeleteGestureLock();
                break;
        }
    }

    private void doDeleteGestureLock() {
        TUserPO user = App.getInstance().mSession.userPO;
        // Sets gesture_lock to null and saves it; the screen finishes right away, with no
        // confirmation.
        user.gesture_lock = null;
        DbApi.updateUser(user);

        finish();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SetGestureLockActivity.class);
    }
}
