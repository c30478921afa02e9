/*
 * Lets the user view and change how long the department's data is kept, as a count of years,
 * months, days and hours. On creation it fetches the current values from the server, shows them on
 * four drop-down buttons and records them as a baseline in the last* fields. Each button opens a
 * dimmed popup list of numbers, and the choice is written back onto that button. Saving or leaving
 * compares the buttons with the baseline and asks for confirmation through one reused dialog. A
 * successful save moves the baseline and turns off the save button for sixty seconds, a cooldown
 * kept on the App instance and enforced with the shared timer.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProcessSaveTimeReq;
import com.dranorex.finwork.model.net.GetProcessSaveTimeRes;
import com.dranorex.finwork.model.net.SetProcessSaveTimeReq;
import com.dranorex.finwork.model.net.SetProcessSaveTimeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChooseTimePOPExpend;
import com.dranorex.finwork.widget.ProcessSaveTimeDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据留存时间设置
 */

public class SetProcessSaveTimeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

    private ImageButton mProcessSaveTimeClearButton;
    private EditText mProcessSaveTimeEditText;
    private TextView mDefaultSaveTimeTextView;
    private CheckBox cbDay;
    private CheckBox cbMonth;
    private CheckBox cbYear;
    private String dataSaveTime;
    private String dataSaveUnit;

    /**
     * Created on first use and reused for both the save prompt and the unsaved-changes prompt.
     */
    private ProcessSaveTimeDialog mProcessSaveTimeDialog;
    private BackHeaderHelper backHeaderHelper;
    /**
     * Baseline values, first from the server and then from the last successful save; an empty
     * string until the first load arrives. onClick and onBackPressed compare the buttons against
     * these to tell whether anything changed.
     */
    private String lastYear = "";
    private String lastMonth = "";
    private String lastDay = "";
    private String lastHour = "";
    /**
     * Holds the server's lastUpdateSaveTime after a load; nothing here reads it back.
     */
    private String update;//最后修改保留时间
    /**
     * Shared by the cooldown task scheduled in initView and the one scheduled after a save;
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();

    /**
     * Binds one included time row: its number button and its label. The activity is the button's
     * click listener, so onClick tells the four rows apart by comparing button references.
     */
    class ChooseTimeViewHolde{
        Button chooseTimeBtn;
        TextView titleView;
        ChooseTimeViewHolde(int rId,String title){
            chooseTimeBtn = findViewById(rId).findViewById(rId).findViewById(R.id.choose_time);
            titleView = findViewById(rId).findViewById(rId).findViewById(R.id.title);
            chooseTimeBtn.setOnClickListener(SetProcessSaveTimeActivity.this);
            titleView.setText(title);
        }
    }

    private ChooseTimeViewHolde mYearViewHolde;
    private ChooseTimeViewHolde mMonthViewHolde;
    private ChooseTimeViewHolde mDayViewHolde;
    private ChooseTimeViewHolde mHourViewHolde;

    @Override
    public void onClick(View v) {
       // Save pressed: when all four buttons still match the baseline, there is nothing to send,
       // so only a toast is shown. Otherwise the confirmation dialog opens with type 0, meaning
       // save.
       if(v.getId() == R.id.header_right_button){
           if(lastYear.equals(mYearViewHolde.chooseTimeBtn.getText()) &&
                   lastMonth.equals(mMonthViewHolde.chooseTimeBtn.getText()) &&
                   lastDay.equals(mDayViewHolde.chooseTimeBtn.getText()) &&
                   lastHour.equals(mHourViewHolde.chooseTimeBtn.getText())){
               App.showToast("数据留存时间未修改，无需保存");
           }else {
               showProcessSaveTimeDialog(0);
           }
        }

        else if(v.getId() == R.id.choose_time){
            // Every row shares the id choose_time, so the actual button is found by reference. The
            // choices start at 0: years give 0 to 10 (11 values), months 0 to 11, days 0 to 29 and
            // hours 0 to 23.
            ArrayList<String>time = new ArrayList<>();
            if(mYearViewHolde.chooseTimeBtn == v){
                for(int i= 0 ;i < 11 ;i ++){
                    time.add(""+i);
                }
            }
            else if(mMonthViewHolde.chooseTimeBtn == v){
                for(int i= 0 ;i < 12 ;i ++){
                    time.add(""+i);
                }
            }
            else if(mDayViewHolde.chooseTimeBtn == v){
                for(int i= 0 ;i < 30 ;i ++){
                    time.add(""+i);
                }
            }
            else if(mHourViewHolde.chooseTimeBtn == v){
                for(int i= 0 ;i < 24 ;i ++){
                    time.add(""+i);
                }
            }
            showChooseTimeContextView(time,(Button) v);
       }
   }
    private ChooseTimePOPExpend mTimePop;

    /**
     * Fills the shared popup with the given choices, sizes it to the button's width and anchors it
     * under that button. The text listener is set again on each call, so a choice is written into
     * the button that opened the popup this time.
     */
    void showChooseTimeContextView(ArrayList<String>timesContext,final Button locationView){
        if(mTimePop == null){
            mTimePop = new ChooseTimePOPExpend(this);
        }
        // Dims the activity while the popup is open; the dismiss listener below sets it back to
        // fully opaque.
        setBackgroundAlpha(0.5f);//设置屏幕透明度
        mTimePop.setDatas(timesContext);
        mTimePop.setWidth(locationView.getWidth());
        mTimePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePop.showAsDropDown(locationView);

        mTimePop.setTimeTextListen(new ChooseTimePOPExpend.OnChooseTimeTextListen() {
            @Override
            public void chooseTimeText(String text) {
               locationView.setText(text);
            }
        });
        //设置popupwindow消失的监听，当popupwindow消失时恢复透明度
        mTimePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }
    //设置屏幕透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Setting alpha on the window attributes changes the whole activity window; the value only
        // takes effect once the attributes are set again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_process_save_time);
        initView();
        // The views must exist before the load starts, because the load callback writes into the
        // row buttons.
        initData();
    }

    private void initData() {
        getProcessSaveTime();
    }

    /**
     * Wires up the header and the four rows, and applies any save cooldown still running from
     * earlier.
     */
    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this);
        backHeaderHelper.setTitle("数据留存时间");
        backHeaderHelper.setRightButton("保存",this);

        // lastReviseTime lives on the App instance, so a cooldown started by a save carries over
        // when this screen is reopened. Example: after saving at T and reopening at T+20s, the
        // remaining delay is 60,000 − 20,000 = 40,000 ms; the button stays off for that long and
        // is then turned back on.
        if(App.getInstance().lastReviseTime - (new Date()).getTime() > 0){
            backHeaderHelper.setRightButtonEnable("保存");
            App.showToast("当前暂不可修改数据留存时间，请稍后重试");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so the header button and toast
                    // are updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.showToast("可以重新修改数据留存时间");
                            backHeaderHelper.setRightButton("保存",SetProcessSaveTimeActivity.this);
                        }
                    });

                }
            },App.getInstance().lastReviseTime - (new Date()).getTime());

        }else {
            backHeaderHelper.setRightButton("保存",this);
        }
        mYearViewHolde = new ChooseTimeViewHolde(R.id.data_save_time_year,"年");
        mMonthViewHolde = new ChooseTimeViewHolde(R.id.data_save_time_month,"月");
        mDayViewHolde = new ChooseTimeViewHolde(R.id.data_save_time_day,"天");
        mHourViewHolde = new ChooseTimeViewHolde(R.id.data_save_time_hour,"小时");


    }

    /**
     * Sends the four button values for the user's department. The server's answer decides whether
     * they become the new baseline.
     */
    private void setProcessSaveTime() {
        showProgress(R.string.waiting);

        // Turned into Strings now and captured as finals, so the callback records exactly the
        // values that were sent, even if the buttons change during the request.
        final String year = (mYearViewHolde.chooseTimeBtn.getText())+"";
        final String month = (mMonthViewHolde.chooseTimeBtn.getText())+"";
        final String day = (mDayViewHolde.chooseTimeBtn.getText())+"";
        final String hour = (mHourViewHolde.chooseTimeBtn.getText())+"";
        SetProcessSaveTimeReq req = new SetProcessSaveTimeReq();
        req.departId = App.getInstance().mSession.userPO.departId;
        req.dataSaveYear = year;
        req.dataSaveMonth = month;
        req.dataSaveDay = day;
        req.dataSaveHour = hour;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                  SetProcessSaveTimeRes setProcessSaveTimeRes = (SetProcessSaveTimeRes) res;
                  dismissProgress();
                  // On success, the sent values become the baseline, so the page counts as
                  // unchanged. The save button is then turned off, and a cooldown of now + 60,000
                  // ms is stored on the App instance, with a timer task to turn it back on.
                  if(setProcessSaveTimeRes.isSuccess()){
                      lastYear = year;
                      lastMonth = month;
                      lastDay = day;
                      lastHour = hour;
                      backHeaderHelper.setRightButtonEnable("保存");
                      App.getInstance().lastReviseTime = (new Date()).getTime() + 60*1000;
                      timer.schedule(new TimerTask() {
                          @Override
                          public void run() {
                              runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      backHeaderHelper.setRightButton("保存",SetProcessSaveTimeActivity.this);
                                  }
                              });

                          }
                      },60*1000);
                      App.showToast("设置成功");
                  }else {
                      App.showToast(setProcessSaveTimeRes.getErrMsg());
                      // A no-permission error message sends the user back through login.
                      if("该用户无此权限".equals(setProcessSaveTimeRes.getErrMsg())){
                          CommonUtils.doLogin();
                      }
                  }
            }
        });
    }

    /**
     * Loads the department's current retention settings; on success they fill the buttons and the
     * baseline through setDefaultData.
     */
    private void getProcessSaveTime() {
        showProgress(R.string.waiting);
        GetProcessSaveTimeReq req = new GetProcessSaveTimeReq();
        req.departId = App.getInstance().mSession.userPO.departId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                GetProcessSaveTimeRes getProcessSaveTimeRes = (GetProcessSaveTimeRes) res;
                dismissProgress();
                if(getProcessSaveTimeRes.isSuccess()){
                    dataSaveTime = getProcessSaveTimeRes.dataSaveTime;
                    dataSaveUnit = getProcessSaveTimeRes.dataSaveUnit;
                    update = getProcessSaveTimeRes.lastUpdateSaveTime;
                    setDefaultData(getProcessSaveTimeRes);
                }else {
                    App.showToast(getProcessSaveTimeRes.getErrMsg());
                    if("该用户无此权限".equals(getProcessSaveTimeRes.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * The buttons and the baseline get the same values, so right after a load neither save nor
     * back sees a change.
     */
    public void setDefaultData(GetProcessSaveTimeRes getProcessSaveTimeRes){
           mYearViewHolde.chooseTimeBtn.setText(getProcessSaveTimeRes.year);
           mMonthViewHolde.chooseTimeBtn.setText(getProcessSaveTimeRes.month);
           mDayViewHolde.chooseTimeBtn.setText(getProcessSaveTimeRes.day);
           mHourViewHolde.chooseTimeBtn.setText(getProcessSaveTimeRes.hour);
           lastYear = getProcessSaveTimeRes.year;
           lastMonth = getProcessSaveTimeRes.month;
           lastDay = getProcessSaveTimeRes.day;
           lastHour = getProcessSaveTimeRes.hour;
    }


    private boolean judgeSaveTime(){
        if(Integer.parseInt(mProcessSaveTimeEditText.getText().toString()) < 1){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            if(buttonView == cbDay){
                cbMonth.setChecked(false);
                cbYear.setChecked(false);
                dataSaveUnit = "DAY";
            }else if(buttonView == cbMonth){
                cbDay.setChecked(false);
                cbYear.setChecked(false);
                dataSaveUnit = "MONTH";
            }else if(buttonView == cbYear){
                cbDay.setChecked(false);
                cbMonth.setChecked(false);
                dataSaveUnit = "YEAR";
            }
        }else {
            dataSaveUnit = "";
        }

    }

    /**
     * Checks the box for the stored unit and shows the stored count with the matching suffix (天,
     * 个月 or 年). Any other unit leaves both alone.
     */
    private void setDefaultUnit(){
        if("DAY".equals(dataSaveUnit)){
            cbDay.setChecked(true);
            mDefaultSaveTimeTextView.setText("当前费用保留时间为："+dataSaveTime+"天");
        }else if("MONTH".equals(dataSaveUnit)){
            cbMonth.setChecked(true);
            mDefaultSaveTimeTextView.setText("当前费用保留时间为："+dataSaveTime+"个月");
        } else if("YEAR".equals(dataSaveUnit)){
            cbYear.setChecked(true);
            mDefaultSaveTimeTextView.setText("当前费用保留时间为："+dataSaveTime+"年");
        }

    }

    /**
     * isBack 1 means leaving with unsaved changes, and confirming finishes the activity. isBack 0
     * means saving, and confirming calls setProcessSaveTime.
     */
    private void showProcessSaveTimeDialog(int isBack){
        final int type = isBack;
        StringBuffer mStringBuffer = new StringBuffer();

        // The all-zero warning comes before the type check, so on leaving with all zeros the text
        // is the deletion warning while the title is still 提示 and confirming still exits. Example:
        // values 1, 2, 0, 5 when saving give "…1年2月0日5小时？".
        if("0".equals(mYearViewHolde.chooseTimeBtn.getText()) &&
                "0".equals(mMonthViewHolde.chooseTimeBtn.getText()) &&
                "0".equals(mDayViewHolde.chooseTimeBtn.getText()) &&
                "0".equals(mHourViewHolde.chooseTimeBtn.getText())){
            mStringBuffer.append("当前设置的数据留存时间为0小时，即不保留，保存后将删除所有费用，是否确定").toString();
        }else {
            if(type == 1){
                mStringBuffer.append("修改的数据留存时间未提交，是否退出").toString();
            }else {
                mStringBuffer.append("请确认是否修改数据留存时间为：");
                mStringBuffer.append(mYearViewHolde.chooseTimeBtn.getText()+"年");
                mStringBuffer.append(mMonthViewHolde.chooseTimeBtn.getText()+"月");
                mStringBuffer.append(mDayViewHolde.chooseTimeBtn.getText()+"日");
                mStringBuffer.append(mHourViewHolde.chooseTimeBtn.getText()+"小时？");
            }

        }

        if (mProcessSaveTimeDialog == null) {
            mProcessSaveTimeDialog = new ProcessSaveTimeDialog(this);
        }

        // The title is set each time because the dialog is reused; type 1 then overrides it.
        mProcessSaveTimeDialog.setTitle("确认修改"); // 确认修改
        if(type == 1){
            mProcessSaveTimeDialog.setTitle("提示");
        }
        mProcessSaveTimeDialog.setMessage(mStringBuffer.toString());
        mProcessSaveTimeDialog.setLeftButton("取消");
        mProcessSaveTimeDialog.setRightButton("确认");
        mProcessSaveTimeDialog.setCallback(new ProcessSaveTimeDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                if(type == 1){
                    finish();
                }else {
                    setProcessSaveTime();
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mProcessSaveTimeDialog.show();

    }

    /**
     * 启动当前类的Activity
     *
     * @param ctx
     */
    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, SetProcessSaveTimeActivity.class);
    }


    @Override
    public void onBackPressed() {
       if(lastYear.equals(mYearViewHolde.chooseTimeBtn.getText()) &&
               lastMonth.equals(mMonthViewHolde.chooseTimeBtn.getText()) &&
               lastDay.equals(mDayViewHolde.chooseTimeBtn.getText()) &&
               lastHour.equals(mHourViewHolde.chooseTimeBtn.getText())){
           super.onBackPressed();
       }else {
            showProcessSaveTimeDialog(1);
       }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending cooldown tasks, so they cannot touch the header after the activity
        // is gone.
        timer.purge();
        timer.cancel();
        timer = null;
    }
}
