/*
 * Shows and edits the user's notification settings: push on or off, a quiet period with start and
 * end times, vibration, sound, and a repair action. initData fills the toggles from the SpApi push
 * flag and the session user record. Each toggle or time row carries its parent include id as a
 * tag, and a click sends that id to click(). click() picks a doSet* method, which copies the
 * widget state into the shared mUserPO and saves it through DbApi.updateUser. While mIsProgressing
 * is set, clicks are undone instead of being handled.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.GTCustomPushService;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.PromptForConfirmDialog;
import com.dranorex.finwork.widget.TimeDialog;
import com.igexin.sdk.PushManager;

import java.util.Calendar;

public class SetNotificationActivity extends BaseActivity implements View.OnClickListener {
    private ToggleButton mAvoidButton;
    private View mAvoidChildView;
    private View mAvoidEndtimeLayout;
    private TextView mAvoidEndtimeView;
    private View mAvoidStarttimeLayout;
    private TextView mAvoidStarttimeView;
    private Animation mInAnim;
    /**
     * Set by the doSet* methods and cleared by doUpdateUser. Every click handler checks it to
     * reject input while an update is under way.
     */
    private boolean mIsProgressing;
    private ToggleButton mNotificationButton;
    private Animation mOutAnim;
    private ToggleButton mSoundButton;
    /**
     * Holds the same object as the session's userPO, not a copy, so each field set here changes
     * the session record before it is written to the database.
     */
    private TUserPO mUserPO;
    private ToggleButton mVibrationButton;

    private TextView mDetailTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notification);

        mInAnim = AnimationUtils.loadAnimation(this, R.anim.view_in_from_top);
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.view_out_to_top);

        mUserPO = App.getInstance().mSession.userPO;
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("消息通知");
        initToggleItemView(R.id.inc_notification_toggle, "接收通知");
        mNotificationButton = findToggleButton(R.id.inc_notification_toggle);
        mNotificationButton.setOnClickListener(this);

        initToggleItemView(R.id.inc_avoid_toggle, "免扰时段");
        initValueItemView(R.id.inc_avoid_starttime, "开始时间");
        initValueItemView(R.id.inc_avoid_endtime, "结束时间");
        initItemView(R.id.inc_repair_ntfc_exception,"修复通知异常");

        mAvoidButton = findToggleButton(R.id.inc_avoid_toggle);
        mAvoidChildView = findViewById(R.id.lyt_avoid_child);
        mAvoidStarttimeLayout = findViewById(R.id.inc_avoid_starttime);
        mAvoidEndtimeLayout = findViewById(R.id.inc_avoid_endtime);
        mAvoidStarttimeView = findValueView(R.id.inc_avoid_starttime);
        mAvoidEndtimeView = findValueView(R.id.inc_avoid_endtime);

        // These constructors register themselves as click listeners, so the views keep them alive.
        // ExpandToggleListener takes over the avoid toggle, so the activity's onClick never sees
        // that button.
        new ExpandToggleListener(mAvoidButton, mAvoidChildView);
        new TimeValueListener(mAvoidStarttimeView, mAvoidStarttimeLayout);
        new TimeValueListener(mAvoidEndtimeView, mAvoidEndtimeLayout);

        initToggleItemView(R.id.inc_vibration_toggle, "震动");
        initToggleItemView(R.id.inc_sound_toggle, "声音");

        mVibrationButton = findToggleButton(R.id.inc_vibration_toggle);
        mSoundButton = findToggleButton(R.id.inc_sound_toggle);

        mVibrationButton.setOnClickListener(this);
        mSoundButton.setOnClickListener(this);

        mDetailTv = (TextView)findViewById(R.id.detail);
        mDetailTv.setText("修复完成之后需要重启一次云出纳APP");

    }

    /**
     * The tag set on the button is what onClick and ExpandToggleListener read back to choose a
     * branch in click(). A toggle clicked without this tag would throw a NullPointerException when
     * the null tag is unboxed to int.
     */
    private void initToggleItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((ToggleButton) view.findViewById(R.id.btn_toggle))
                .setTag(R.id.settings_tag_id, parentid);
    }

    /**
     * The value view stores its parent id, which routes a confirmed time to click(), and its
     * title, which becomes the time dialog's heading.
     */
    private void initValueItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        view.findViewById(R.id.tv_value).setTag(R.id.settings_tag_id, parentid);
        view.findViewById(R.id.tv_value).setTag(R.id.settings_tag_title, title);
    }

    /**
     * Makes the whole row clickable; onClick matches it by the row's own id, not by a tag.
     */
    private void initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.textView)).setText(title);
        view.setOnClickListener(this);
    }


    private ToggleButton findToggleButton(int parentid) {
        return (ToggleButton) findViewById(parentid).findViewById(R.id.btn_toggle);
    }

    private TextView findValueView(int parentid) {
        return (TextView) findViewById(parentid).findViewById(R.id.tv_value);
    }

    private void checkToggleButton(ToggleButton toggleButton, boolean checked) {
        toggleButton.setChecked(checked);
    }

    /**
     * Sets visibility at once with no animation; it is used for the initial state, while user
     * clicks animate through ExpandToggleListener.
     */
    private void checkExpandToggleButton(ToggleButton toggleButton, View childView, boolean checked) {
        toggleButton.setChecked(checked);
        childView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // Whether push is enabled comes from SpApi, while all the other settings come from
        // mUserPO.
        checkToggleButton(mNotificationButton, SpApi.isPushEnabled());
        checkExpandToggleButton(mAvoidButton, mAvoidChildView, mUserPO.notification_avoid_enabled);
        checkToggleButton(mVibrationButton, mUserPO.notification_vibration_enabled);
        checkToggleButton(mSoundButton, mUserPO.notification_sound_enabled);
        // These texts must look like "H:mm", because both doSetAvoid and showTimeDialog split them
        // on the colon.
        mAvoidStarttimeView.setText(mUserPO.notification_avoid_starttime);
        mAvoidEndtimeView.setText(mUserPO.notification_avoid_endtime);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SetNotificationActivity.class);
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton has already flipped its checked state by the time onClick runs, so
        // flipping it back cancels the user's tap.
        if (v instanceof ToggleButton) {
            ToggleButton button = (ToggleButton) v;
            if (mIsProgressing) {
                button.setChecked(!button.isChecked());
                return;
            }
            int tag = (int) v.getTag(R.id.settings_tag_id);
            click(tag);
        }else if(v.getId() == R.id.inc_repair_ntfc_exception ){
            deleteFile();
        }
    }

    private void click(int id) {
        switch (id) {
            case R.id.inc_notification_toggle:
                // The SDK is started only when the button is now checked and the running flag is
                // false. The else branch covers unchecking and also a checked button whose flag
                // already says running, and in both cases it stops the service and turns the push
                // flag off.
                if(mNotificationButton.isChecked() && !App.isNotificationServiceRunning){
                    Log.d("authtype","reinitializing sdk...");
                    PushManager.getInstance().initialize(this.getApplicationContext(), GTCustomPushService.class);
                    App.isNotificationServiceRunning = true;
                    SpApi.setPushEnabled(true);
                }else{
                    Log.d("authtype","stopping sdk...");
                    PushManager.getInstance().stopService(this.getApplicationContext());
                    App.isNotificationServiceRunning = false;
                    SpApi.setPushEnabled(false);
                }
                // The result is also saved as notification_enabled in the user record, next to the
                // SpApi flag.
                doSetNotification();
                break;
            // All three ids lead to doSetAvoid, which reads the toggle and both times, so changing
            // either time applies the whole window again.
            case R.id.inc_avoid_toggle:
            case R.id.inc_avoid_starttime:
            case R.id.inc_avoid_endtime:
                doSetAvoid();
                break;
            case R.id.inc_vibration_toggle:
                doSetVibration();
                break;
            case R.id.inc_sound_toggle:
                doSetSound();
                break;

        }
    }

    private void doSetNotification() {
        mIsProgressing = true;
        mUserPO.notification_enabled = mNotificationButton.isChecked();
        doUpdateUser(mUserPO);
    }

    private void doSetAvoid() {
        mIsProgressing = true;
        mUserPO.notification_avoid_enabled = mAvoidButton.isChecked();
        mUserPO.notification_avoid_starttime = mAvoidStarttimeView.getText().toString();
        mUserPO.notification_avoid_endtime = mAvoidEndtimeView.getText().toString();

        try {
            // Only the hour before the colon is used and the minutes are dropped. For 22:30 to
            // 07:00, begin is 22 and duration is 7 − 22 = −15, which becomes 9 after adding 24.
            // Equal hours give a duration of 0.
            String[] result1 = mUserPO.notification_avoid_starttime.split(":");
            String[] result2 = mUserPO.notification_avoid_endtime.split(":");
            int begin = Integer.valueOf(String.valueOf(result1[0]));
            int duration = Integer.valueOf(String.valueOf(result2[0])) - begin;
            // period running past midnight
            if (duration < 0) duration += 24;
            // When the quiet period is off, (0, 0) is passed to clear it. A false result is only
            // logged.
            boolean result = mUserPO.notification_avoid_enabled
                    ? PushManager.getInstance().setSilentTime(this, begin, duration)
                    : PushManager.getInstance().setSilentTime(this, 0, 0);
            if (result) {
                Log.d("authtype", "setSilentime, begin = " + begin + ", duration = " + duration);
            } else {
                Log.d("authtype", "setSilentime failed, value exceeding");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        doUpdateUser(mUserPO);

    }

    private void doSetVibration() {
        mIsProgressing = true;
        mUserPO.notification_vibration_enabled = mVibrationButton.isChecked();
        doUpdateUser(mUserPO);
    }

    private void doSetSound() {
        mIsProgressing = true;
        mUserPO.notification_sound_enabled = mSoundButton.isChecked();
        doUpdateUser(mUserPO);
    }

    /**
     * DbApi.updateUser runs synchronously between setting and clearing the flag, so the flag is
     * only true for the length of this call on the calling thread.
     */
    private void doUpdateUser(TUserPO po) {
        mIsProgressing = true;
        DbApi.updateUser(po);
        mIsProgressing = false;
    }

    /**
     * Drives a toggle that also shows or hides a child view: it animates the child in or out, then
     * uses the same click() path as the other toggles.
     */
    class ExpandToggleListener implements View.OnClickListener {
        private ToggleButton mButton;
        private View mChildView;

        private ExpandToggleListener(ToggleButton button, View childView) {
            this.mButton = button;
            this.mChildView = childView;
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ToggleButton button = (ToggleButton) v;
            boolean checked = button.isChecked();
            // The check comes before the animation, so a rejected tap leaves both the button and
            // the child view as they were.
            if (mIsProgressing) {
                button.setChecked(!checked);
                return;
            }
            if (checked) {
                ViewUtils.startAnimation(mChildView, mInAnim, View.VISIBLE);
            } else {
                ViewUtils.startAnimation(mChildView, mOutAnim, View.GONE);
            }
            
            int tag = (int) v.getTag(R.id.settings_tag_id);
            click(tag);
        }
    }

    /**
     * Opens a time picker when its row is tapped and writes the chosen time into the row's value
     * view.
     */
    class TimeValueListener implements View.OnClickListener {
        private TimeDialog mDialog;
        private TextView mView;

        private TimeValueListener(TextView value, View parent) {
            this.mView = value;
            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            // The dialog is built once for each listener and reused. Only its starting value is
            // refreshed on each show.
            if (mDialog == null) {
                mDialog = new TimeDialog(SetNotificationActivity.this);
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String) mView.getTag(R.id.settings_tag_title));
                mDialog.setCallback(new TimeDialog.Callback() {
                    @Override
                    public void onLeftButtonClick(int hour, int minute) {
                    }

                    @Override
                    public void onRightButtonClick(int hour, int minute) {
                        // A confirm while an update is under way is ignored, so the displayed time
                        // does not change.
                        if (mIsProgressing) {
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // The Calendar keeps today's date and the current seconds, but only the
                        // hour and minute are formatted, so those parts have no effect.
                        String time = FormatUtils.formatDate(calendar.getTime(), "HH:mm");
                        mView.setText(time);
                        // The tag is the parent row id, one of the avoid time ids, so click() ends
                        // in doSetAvoid.
                        int tag = (int) mView.getTag(R.id.settings_tag_id);
                        click(tag);
                    }
                });
            }
            // The current text sets the dialog's starting value. Text without a colon or with
            // non-numeric parts throws here, outside any try block.
            String time = mView.getText().toString();
            String[] result = time.split(":");
            mDialog.setValue(Integer.parseInt(result[0]), Integer.parseInt(result[1]));
            mDialog.show();
        }
    }

    /**
     * Deletes two database files in a libs folder under external storage. The return value of the
     * deletion is not checked, and the success prompt is shown either way.
     */
    private void deleteFile(){
        String  deleteFilePath = Environment.getExternalStorageDirectory() + "/libs/com.dranorex.finwork.db";
        String  deleteGtFilePath = Environment.getExternalStorageDirectory() + "/libs/com.getui.sdk.deviceId.db";
        CommonUtils.deleteFolderFile(deleteFilePath, true);
        CommonUtils.deleteFolderFile(deleteGtFilePath, true);

        showDialog("修复成功，请重启APP！");

    }

    private void showDialog(String tips) {
        PromptForConfirmDialog dialog = new PromptForConfirmDialog(this);
        dialog.setTitle("提  示");
        dialog.setMessage(tips);
        dialog.setRightButton("确定");
        // The prompt cannot be dismissed by a tap outside or by back, so the confirm button, which
        // calls finish(), is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCallback(new PromptForConfirmDialog.Callback() {
            @Override
            public void onRightButtonClick() {

                finish();

            }
        });
        dialog.show();
    }

}
