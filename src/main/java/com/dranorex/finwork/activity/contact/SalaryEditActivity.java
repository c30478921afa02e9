/*
 * Shows an edit screen for one person's salary settings: monthly pay, a working-day type, custom
 * days per month and daily working hours. getLaunchIntent passes an optional SalaryInfo and a
 * name, onCreate reads them, initView binds and limits the input rows, and initData fills them.
 * The selected day type lives only as the tag of mDateTitleTv ("0", "1" or "2"), and validation,
 * change checks and saving all read it from there. Confirm, clear and back are each checked, then
 * confirmed through a shared PromptDialog; confirming a save returns RESULT_OK with a new
 * SalaryInfo, and confirming a clear returns RESULT_OK with no extra.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 编辑薪资
 */
public class SalaryEditActivity extends BaseActivity implements View.OnClickListener {

    //点击时间类型布局
    private static final int ACTION_DATE_TYPE = 1000;
    //确定
    private static final int ACTION_SAVE = 1001;
    //清空
    private static final int ACTION_CLEAN = 1002;
    //返回
    private static final int ACTION_BACK = 1003;
    /**传入薪资信息*/
    public static final String SALARY_INFO = "salary_info";
    /**传入人员姓名*/
    private static final String WORK_NAME = "work_name";
    /**红色的*/
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Parallel arrays: each name's position equals its value, so a stored dateType string can be
     * parsed straight into an index; value "2" is the custom type that shows the custom-days row.
     */
    private static final String[] DATE_TYPE_NAMES = {"工作日", "自然日", "自定义"};
    private static final String[] DATE_TYPE_VALUES = {"0", "1", "2"};

    /**根布局*/
    private View mMainV;
    /**头部*/
    private BackHeaderHelper mHelper;
    /**员工姓名*/
    private TextView mNameTv;
    /**每月薪资*/
    private EditText mMoneyEt;
    /**每月工作天数*/
    private TextView mDateTitleTv;
    /**自定义每月工作天数*/
    private EditText mDateEt;
    /**自定义日期选项布局*/
    private View mDateV;
    /**每日工作时长*/
    private EditText mTimeEt;
    /**信息弹窗*/
    private PromptDialog mPromptDialog;
    /**选择弹窗*/
    private BankCardTypeChoosePopWindow mTypePop;
    /**薪资信息*/
    private SalaryInfo mInfo;
    /**
     * Read-only name shown in the first row; it only comes from the launch intent.
     */
    private String workName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize lets the keyboard shrink the layout instead of covering the inputs, and the
        // keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_salary_edit);
        // A null extra leaves mInfo null, which initData and isHasDataChange treat as a new entry
        // with nothing stored to compare against.
        Serializable mobj = getIntent().getSerializableExtra(SALARY_INFO);
        if(mobj != null){
            mInfo = (SalaryInfo) mobj;
        }
        workName = getIntent().getStringExtra(WORK_NAME);
        initView();
        initData();
    }

    /**
     * Each row is labelled by initItemView, which returns its value view; each editable row has
     * its own clean_btn that is handed to the CommonUtils input helpers.
     */
    private void initView(){
        mMainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("编辑薪资");
        mNameTv = (TextView) initItemView(R.id.name,"员工姓名",false);
        mMoneyEt = (EditText) initItemView(R.id.money,"每月薪资",true);
        ImageView mMoneyCleanImg = (ImageView) findViewById(R.id.money).findViewById(R.id.clean_btn);
        mDateTitleTv = (TextView) initItemView(R.id.date_title,"每月工作天数",true);
        mDateEt = (EditText) initItemView(R.id.date,"自定义每月工作天数",true);
        ImageView mDateCleanImg = (ImageView) findViewById(R.id.date).findViewById(R.id.clean_btn);
        mTimeEt = (EditText) initItemView(R.id.time,"每日工作时长",true);
        ImageView mTimeCleanImg = (ImageView) findViewById(R.id.time).findViewById(R.id.clean_btn);
        mDateV = findViewById(R.id.date);
        findViewById(R.id.date_title).setOnClickListener(this);
        CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mMoneyEt,mMoneyCleanImg);
        // Days and hours get caps of 31 and 24 together with the toast text to show, while salary
        // gets the amount-formatting helper instead.
        CommonUtils.numLimit(mDateEt, new BigDecimal("31"),"您输入的天数不能超过31天",mDateCleanImg);
        CommonUtils.numLimit(mTimeEt,new BigDecimal("24"),"您输入的小时不能超过24小时",mTimeCleanImg);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        // While the scroll view is dragged, focus is moved off a focused EditText to the root;
        // returning false lets the scroll view still handle the move.
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    View view = SalaryEditActivity.this.getCurrentFocus();
                    if(view != null && view instanceof EditText){
                        CommonUtils.rootLyFocs(mMainV);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fills the rows from mInfo, or sets defaults when there is no stored info.
     */
    private void initData(){
        if(mInfo == null){
            // The tag must be set even for a new entry, because validation, isHasDataChange and
            // saving all call toString on it.
            mDateTitleTv.setText(DATE_TYPE_NAMES[0]);
            mDateTitleTv.setTag(DATE_TYPE_VALUES[0]);
            mNameTv.setText(workName);
        }else {
            mNameTv.setText(workName);
            if(!TextUtils.isEmpty(mInfo.salary)){
                // Salary is shown with two decimals and a "元" suffix; it is read back through
                // CommonUtils.getRealMoney whenever it is compared or saved.
                mMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mInfo.salary)+"元");
            }
            try {
                // A null or non-numeric dateType, or one out of range such as "5", throws, and the
                // catch falls back to working days with tag "0".
                int mIndex = Integer.parseInt(mInfo.dateType);
                mDateTitleTv.setText(DATE_TYPE_NAMES[mIndex]);
                mDateTitleTv.setTag(""+mIndex);
            }catch (Exception e){
                mDateTitleTv.setText(DATE_TYPE_NAMES[0]);
                mDateTitleTv.setTag(DATE_TYPE_VALUES[0]);
            }
            // The custom-days row is only made visible when the stored type is exactly "2"; custom
            // days and hours are shown with the pattern "#0.0".
            if(!TextUtils.isEmpty(mInfo.dateType) && TextUtils.equals("2",mInfo.dateType)){
                mDateV.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(mInfo.customDate)){
                    mDateEt.setText(FormatUtils.numFormat(mInfo.customDate,"#0.0"));
                }
            }
            if(!TextUtils.isEmpty(mInfo.workingHours)){
                mTimeEt.setText(FormatUtils.numFormat(mInfo.workingHours,"#0.0"));
            }
        }
    }

    /**
     * Builds the label as "txt:", adding a red asterisk before the colon when isSjbt is true, and
     * returns the row's tv_value child, or btn_toggle when the row has none; callers cast the
     * result.
     */
    private View initItemView(int id , CharSequence txt, boolean isSjbt){
        View mView = findViewById(id);
        TextView tv_title = mView.findViewById(R.id.tv_title);
        tv_title.setText(isSjbt ? Html.fromHtml(txt + ASTERISK_COLOR + ":") : txt + ":");
        View tv_value = mView.findViewById(R.id.tv_value);
        return mView.findViewById(tv_value == null ? R.id.btn_toggle : R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        // Focus leaves any EditText before a click is handled.
        View sView = SalaryEditActivity.this.getCurrentFocus();
        if(sView != null && sView instanceof EditText){
            CommonUtils.rootLyFocs(mMainV);
        }
        int id = v.getId();
        switch (id){
            case R.id.date_title:
                showTypePopData(R.id.date_title,DATE_TYPE_NAMES,DATE_TYPE_VALUES,ACTION_DATE_TYPE);
                break;
            // Checks run in order, and the first failure shows a toast and stops: salary not
            // empty, custom days not empty and not zero when the tag is "2", hours not empty and
            // not zero. compareTo ignores scale, so "0.0" is rejected just like "0". A save is
            // only offered when isHasDataChange reports an edit.
            case R.id.sure:
                if(TextUtils.isEmpty(mMoneyEt.getText())){
                    App.showToast("每月薪资不能为空");
                    return;
                }
                Object mDateTag = mDateTitleTv.getTag();
                if(mDateTag != null && TextUtils.equals(mDateTag.toString(),DATE_TYPE_VALUES[2]) && TextUtils.isEmpty(mDateEt.getText())){
                    App.showToast("自定义每月工作天数不能为空");
                    return;
                }
                if(mDateTag != null && TextUtils.equals(mDateTag.toString(),DATE_TYPE_VALUES[2]) && !TextUtils.isEmpty(mDateEt.getText()) && new BigDecimal("0").compareTo(new BigDecimal(mDateEt.getText().toString())) == 0){
                    App.showToast("自定义每月工作天数不能为0");
                    return;
                }
                if(TextUtils.isEmpty(mTimeEt.getText())){
                    App.showToast("每日工作时长不能为空");
                    return;
                }
                if(!TextUtils.isEmpty(mTimeEt.getText()) && new BigDecimal("0").compareTo(new BigDecimal(mTimeEt.getText().toString())) == 0){
                    App.showToast("每日工作时长不能为0");
                    return;
                }
                if(isHasDataChange()){
                    showDialog("您是否保存当前薪资信息",ACTION_SAVE);
                }else {
                    App.showToast("暂无修改，无需保存");
                }
                break;
            case R.id.clear:
                showDialog("您是否清空当前薪资信息",ACTION_CLEAN);
                break;
        }
    }
    /**
     * 是否有数据变化
     * */
    private boolean isHasDataChange(){
        // With stored info, each field is compared in turn and result is ORed along, so one
        // differing field is enough.
        if(mInfo != null){
            boolean result = false;
            if(!TextUtils.isEmpty(mInfo.salary)){
                // Compared as numbers, so a stored "3000" equals a shown "3000.00元" once
                // getRealMoney has read it back.
                result = TextUtils.isEmpty(mMoneyEt.getText()) || new BigDecimal(mInfo.salary).compareTo(new BigDecimal(CommonUtils.getRealMoney(mMoneyEt.getText().toString()))) != 0;
            }else {
                result = !TextUtils.equals("",mMoneyEt.getText());
            }
            // When a type is stored, an earlier difference or a different current tag makes result
            // true.
            if(!TextUtils.isEmpty(mInfo.dateType)){
                if(!result && TextUtils.equals(mInfo.dateType,mDateTitleTv.getTag().toString())){
                    result = false;
                }else {
                    result = true;
                }
            }
            // Custom days are compared only when both the stored type and the current tag are "2";
            // a change of type was already flagged above.
            if(!TextUtils.isEmpty(mInfo.dateType) && TextUtils.equals("2",mInfo.dateType) && TextUtils.equals(mInfo.dateType,mDateTitleTv.getTag().toString())){
                if(!TextUtils.isEmpty(mInfo.customDate)){
                    result = result || TextUtils.isEmpty(mDateEt.getText()) || new BigDecimal(mInfo.customDate).compareTo(new BigDecimal(mDateEt.getText().toString())) != 0;
                }else {
                    result = result || !TextUtils.equals("",mDateEt.getText());
                }
            }
            // Numeric comparison, so a stored "8" and a shown "8.0" count as unchanged.
            if(!TextUtils.isEmpty(mInfo.workingHours)){
                result = result || TextUtils.isEmpty(mTimeEt.getText()) || new BigDecimal(mInfo.workingHours).compareTo(new BigDecimal(mTimeEt.getText().toString())) != 0;
            }else {
                result = result || !TextUtils.equals("",mTimeEt.getText());
            }
            return result;
        }else {
            // With no stored info, any filled field counts as a change: salary, custom days (only
            // when the tag is "2") and hours. For example, only hours "8" filled gives true.
            boolean result = !TextUtils.isEmpty(mMoneyEt.getText());
            if(TextUtils.equals(mDateTitleTv.getTag().toString(),DATE_TYPE_VALUES[2])){
                result = !result && TextUtils.isEmpty(mDateEt.getText()) ? false : true;
            }
            result = !result && TextUtils.isEmpty(mTimeEt.getText()) ? false : true;
            return result;
        }
    }

    /**
     * 信息弹窗
     * */
    private void showDialog(String message,final int actionType){
        // One dialog is reused, but its callback is replaced on every call, so the right button
        // always runs the action of the latest request.
        if(mPromptDialog == null){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_CLEAN:
                        // Clearing returns RESULT_OK without a SALARY_INFO extra.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case ACTION_SAVE:
                        SalaryInfo mSalaryInfo = new SalaryInfo();
                        // customDate is copied from its field whatever the type, so text left in a
                        // hidden custom row is returned as well.
                        mSalaryInfo.salary = CommonUtils.getRealMoney(mMoneyEt.getText().toString());
                        mSalaryInfo.dateType = mDateTitleTv.getTag().toString();
                        mSalaryInfo.customDate = mDateEt.getText().toString();
                        mSalaryInfo.workingHours = mTimeEt.getText().toString();
                        Intent mIntent = new Intent();
                        mIntent.putExtra(SALARY_INFO,mSalaryInfo);
                        setResult(RESULT_OK,mIntent);
                        finish();
                        break;
                    case ACTION_BACK:
                        // Leaving after edits finishes without setting a result.
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(message);
        mPromptDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back only asks for confirmation when isHasDataChange reports an edit; otherwise it
        // leaves at once.
        if(isHasDataChange()){
            showDialog("您已经修改了薪资信息，是否退出?",ACTION_BACK);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Pairs names with values by index, so both arrays must be the same length.
     */
    private void showTypePopData(int showVId, String[] dataTitls,String[] dataValues,int type){
        ArrayList<BankCardTypeHolderPO> mDatas = new ArrayList<>();
        for(int i = 0; i < dataTitls.length; i++){
            mDatas.add(new BankCardTypeHolderPO(dataTitls[i],dataValues[i]));
        }
        showTypePop(mDatas,findViewById(showVId),type);
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> pos, View showV, final int type) {
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }
        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO bankType) {
                // Picking the type that is already selected returns early; otherwise the label,
                // tag and custom-row visibility change together. Hiding the row keeps the text in
                // mDateEt.
                if (type == ACTION_DATE_TYPE) {
                    Object mObj = mDateTitleTv.getTag();
                    if (mObj != null && TextUtils.equals(bankType.id, mObj.toString())) {
                        return;
                    }
                    mDateTitleTv.setText(bankType.name);
                    mDateTitleTv.setTag(bankType.id);
                    switch (bankType.id) {
                        case "2":
                            mDateV.setVisibility(View.VISIBLE);
                            break;
                        default:
                            mDateV.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
        mTypePop.setType(type);
        // The popup is as wide as the row it drops down from.
        mTypePop.setWidth(showV.getWidth());
        mTypePop.refreshData(pos,0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showV);
    }

    /**
     * 薪资信息
     * */
    public static class SalaryInfo implements Serializable{
        /**每月薪资*/
        public String salary;
        /**每月工作天数类型*/
        public String dateType;
        /**自定义每月工作天数*/
        public String customDate;
        /**每日工作时长*/
        public String workingHours;
    }

    /**
     * mInfo may be null for a new entry. WORK_NAME is private, so this method is how callers pass
     * the name.
     */
    public static Intent getLaunchIntent(Context context,SalaryInfo mInfo,String workName){
        Intent mIntent = new Intent(context,SalaryEditActivity.class);
        mIntent.putExtra(SALARY_INFO,mInfo);
        mIntent.putExtra(WORK_NAME,workName);
        return mIntent;
    }
}
