/*
 * Gesture-lock screen that must be passed before the app opens a target screen. On each resume,
 * the stored pattern is read from the session user as comma-separated cell numbers and set as the
 * answer of the GestureLockViewGroup; with no stored pattern, the screen just closes. A matching
 * gesture launches the screen chosen by the jump code from the launch intent, with HomeActivity
 * placed beneath it, and then finishes this activity. A wrong gesture shows an error tip and lets
 * the user draw again. Back is intercepted, and a link leads to the forgotten-gesture screen.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ProcessActivity;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.activity.app.WorkActivity;
import com.dranorex.finwork.activity.app.WorkListByMyActivity;
import com.dranorex.finwork.activity.contact.EmployeesApplyJoinActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.message.AssistantActivity;
import com.dranorex.finwork.activity.message.WorkListByUnhandledActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.CompanyActivity;
import com.dranorex.finwork.activity.settings.CompanyByAlreadyApplyActivity;
import com.dranorex.finwork.activity.settings.ForgetGestureLockActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.widget.GestureLockViewGroup;

/**
 *
 * 輸入手勢 - 驗證手勢成功後跳轉到對應頁面
 *
 */
public class InputGestureLockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; getLaunchIntent fills only the jump code, so the others
     * are absent unless a caller adds them.
     */
    public static final String REQUEST_JUMP_INTERFACE = "request_jump_interface_activity";
    /**
     * 上个页面传入的实体bean
     **/
    public static final String REQUEST_BEAN_INTERFACE = "request_process_push_bean";
    public static final String REQUEST_IN_CURRENT_COMPANY = "request_whether_in_the_current_company";
    public static final String REQUEST_PUSH_CUSTINFODATA = "request_push_cust_info_data";

    /**
     * Jump codes compared in the match handler to pick the screen stack; 2003 and 3003 both open
     * AssistantActivity over HomeActivity.
     */
    public static final int REQUEST_JUMP_HOMEACTIVITY = 2001;
    public static final int REQUEST_JUMP_UNHANDLEACTIVITY = 2002;
    public static final int REQUEST_JUMP_ASSISTANTACTIVITY = 2003;
    public static final int REQUEST_JUMP_MYACTIVITY = 2004;
    public static final int REQUEST_JUMP_UNHANDLEACTIVITY_FOR_OFFICE = 3002;
    public static final int REQUEST_JUMP_ASSISTANTACTIVITY_FOR_OFFICE = 3003;
    public static final int REQUEST_JUMP_MYACTIVITY_FOR_OFFICE = 3004;
    public static final int REQUEST_JUMP_EMPLOYEE_BY_APPLY_JOIN = 3001;
    public static final int REQUEST_JUMP_COMPANY_BY_ALREADY_APPLY = 3005;


    private GestureLockViewGroup mGestureLockViewGroup;
    private TextView mTipView;
    /**
     * Jump code from the intent, 0 when the extra is missing; 0 matches no branch, so nothing is
     * opened.
     */
    private int jumpInterface;
    private ProcessPushBean bean;
    private GetCompanyRes.CustInfoData custInfoData;
    /**
     * Defaults to true when the extra is absent; when false, a correct gesture opens nothing and
     * only closes this screen.
     */
    private boolean inCurrentCompany;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_input_gesture_lock);
        jumpInterface = getIntent().getIntExtra(REQUEST_JUMP_INTERFACE, 0);
        bean = (ProcessPushBean) getIntent().getSerializableExtra(REQUEST_BEAN_INTERFACE);
        custInfoData = (GetCompanyRes.CustInfoData) getIntent().getSerializableExtra(REQUEST_PUSH_CUSTINFODATA);
        inCurrentCompany = getIntent().getBooleanExtra(REQUEST_IN_CURRENT_COMPANY,true);
        setHasHeader(false);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        mTipView = (TextView) findViewById(R.id.tv_tip);
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gestureLockViewGroup);
        // Every gesture ends in the reset at the bottom of onGestureEvent, after a match as well
        // as after a miss.
        mGestureLockViewGroup
                .setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

                    @Override
                    public void onGestureEvent(int[] answer, int[] choose,
                                               boolean matched) {
                        // The answer and choose arrays are not read; only the matched flag decides
                        // the outcome.
                        if (matched) {
                            if(inCurrentCompany){
                                if(jumpInterface == REQUEST_JUMP_HOMEACTIVITY){
                                    startActivity(HomeActivity.getLaunchIntent(InputGestureLockActivity.this));
                                }else if(jumpInterface == REQUEST_JUMP_UNHANDLEACTIVITY){
                                    // startActivities stacks the intents in order, so the last one
                                    // is shown and Back from it returns to HomeActivity; for
                                    // example, code 2002 gives HomeActivity with
                                    // ProcessListByUnhandledActivity on top.
                                    Intent[] intents = new Intent[2];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, ProcessListByUnhandledActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_ASSISTANTACTIVITY){
                                    Intent[] intents = new Intent[2];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, AssistantActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_MYACTIVITY){
                                    // Three-level stack: ProcessListByMyActivity on top,
                                    // ProcessActivity beneath it, then HomeActivity at the bottom.
                                    Intent[] intents = new Intent[3];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, ProcessActivity.class);
                                    intents[2] = new Intent(InputGestureLockActivity.this, ProcessListByMyActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_UNHANDLEACTIVITY_FOR_OFFICE){
                                    Intent[] intents = new Intent[2];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, WorkListByUnhandledActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_ASSISTANTACTIVITY_FOR_OFFICE){
                                    Intent[] intents = new Intent[2];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, AssistantActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_MYACTIVITY_FOR_OFFICE){
                                    Intent[] intents = new Intent[3];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, WorkActivity.class);
                                    intents[2] = new Intent(InputGestureLockActivity.this, WorkListByMyActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_EMPLOYEE_BY_APPLY_JOIN){
                                    Intent[] intents = new Intent[3];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, EmployeesManagedActivity.class);
                                    intents[2] = new Intent(InputGestureLockActivity.this, EmployeesApplyJoinActivity.class);
                                    startActivities(intents);
                                }else if(jumpInterface == REQUEST_JUMP_COMPANY_BY_ALREADY_APPLY){
                                    Intent[] intents = new Intent[3];
                                    intents[0] = new Intent(InputGestureLockActivity.this,HomeActivity.class);
                                    intents[1] = new Intent(InputGestureLockActivity.this, CompanyActivity.class);
                                    intents[2] = new Intent(InputGestureLockActivity.this, CompanyByAlreadyApplyActivity.class);
                                    startActivities(intents);
                                }
                            }
                            // Runs for any match, including when inCurrentCompany is false or the
                            // code is unknown, so the lock screen is removed once it is passed.
                            finish();

                        } else {
                            // A mismatch leaves the activity open; the tip stays until onResume
                            // clears it.
                            mTipView.setText("图案错误，请重新绘制");
                            mTipView.setTextColor(getResources().getColor(R.color.text_theme_color));
                        }
                        // Clears the drawn path so the next attempt starts empty.
                        mGestureLockViewGroup.reset();
                    }

                    @Override
                    public void onUnmatchedExceedBoundary() {
                        // Handling of the unmatched-limit event is passed straight back to the
                        // view group.
                        mGestureLockViewGroup.resetUnMatchExceedBoundary();
                    }

                    @Override
                    public void onBlockSelected(int cId) {
                    }
                });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any error tip from an earlier attempt each time the screen comes back.
        mTipView.setText(null);
        // The pattern is reloaded on every resume, so a value changed while this screen was in the
        // background is used on return.
        String gesture_lock = App.getInstance().mSession.userPO.gesture_lock;
        // With no stored pattern (null or empty) there is nothing to check, so the screen closes
        // without opening any target.
        if (TextUtils.isEmpty(gesture_lock)) {
            finish();
        } else {
            // Example: "0,4,8" gives strs {"0","4","8"} and answers {0,4,8}; a piece that is not
            // an integer makes Integer.parseInt throw NumberFormatException out of onResume.
            String[] strs = gesture_lock.split(",");
            int[] answers = new int[strs.length];
            for (int i = 0; i < answers.length; i++) {
                answers[i] = Integer.parseInt(strs[i]);
            }
            mGestureLockViewGroup.setAnswer(answers);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_pwd) {
            startActivity(ForgetGestureLockActivity.getLaunchIntent(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not run the default behaviour that would finish this activity; it calls
        // ProgramUtils.foregroundApp instead.
        ProgramUtils.foregroundApp(this);
    }

    /**
     * Sets only the jump code, so inCurrentCompany takes its default of true and the bean and
     * customer-info extras read as null.
     */
    public static Intent getLaunchIntent(Context context,int jumpInterface) {
        Intent intent = new Intent(context, InputGestureLockActivity.class);
        intent.putExtra(REQUEST_JUMP_INTERFACE,jumpInterface);
        return intent;
    }
}
