/*
 * Edits one allocation line, a project plus either an amount or a percentage, and hands the result
 * to an OnTradeInfoListen. The constructor stores the mode and the remaining balance, builds the
 * rows in initView, and then fills them from an existing ApportionInfo in initData. Tapping the
 * project row passes the current project id to the listener's jumpAmbName, and setAmbName writes a
 * chosen project back. The right button validates the input, builds a fresh ApportionInfo,
 * notifies the listener and dismisses.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.TradeReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.math.BigDecimal;

public class TradeDialog extends Dialog implements View.OnClickListener {
    /**
     * HTML fragment appended to required field titles so that Html.fromHtml renders a red asterisk
     * after the label.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private TextView mAmbPlanNameTv;
    private EditText mValueEt;
    private int type;//0金额1比例
    /**
     * Remaining amount or percentage as text; the confirm handler refuses any entry larger than
     * this.
     */
    private String mSurplus;
    private TextView mTipTv;
    private OnTradeInfoListen onTradeInfoListen;

    public void setOnTradeInfoListen(OnTradeInfoListen onTradeInfoListen) {
        this.onTradeInfoListen = onTradeInfoListen;
    }

    /**
     * type 0 selects amount mode and any other value selects percentage mode; surplus caps the
     * entry, hitString fills the tip line, and info may be null for a blank line.
     */
    public TradeDialog(Context context, int type, TradeReq.ApportionInfo info, String surplus, String hitString) {
        super(context, R.style.DimDialogTheme);
        this.type = type;
        this.mSurplus = surplus;
        setCanceledOnTouchOutside(true);
        // initView must run before initData because initData writes into the views that initView
        // looks up.
        initView(type);
        initData(info, hitString);
    }

    private void initView(int type) {
        View view = View.inflate(getContext(), R.layout.dialog_trade_amb, null);
        setContentView(view);
        // setContentView comes first so that the dialog's findViewById can reach the inflated
        // rows.
        mTipTv=findViewById(R.id.tip);
        mAmbPlanNameTv = (TextView) initItemView(R.id.amb_name, "阿米巴项目", true);
        CommonUtils.setTextMarquee(mAmbPlanNameTv);
        if(type==0){
            mValueEt = (EditText) initItemView(R.id.amb_value, "输入金额(¥)", true);
            CommonUtils.trantAmountTextWithMoneyChangedListener(mValueEt);
        }else{
            mValueEt = (EditText) initItemView(R.id.amb_value, "输入比例(%)", true);
            // Percentage mode accepts digits only, so the watcher below only has to enforce the
            // 0–100 range.
            mValueEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            mValueEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is allowed so the user can erase everything.
                    if(TextUtils.isEmpty(s)){
                        return;
                    }
                    try {
                        Integer integer = Integer.parseInt(s.toString());
                        if(integer>100){
                            App.showToast("比列不能超过100");
                            // Trims from index 2 up to the cursor: typing "101" with the cursor at
                            // the end removes the last digit and leaves "10". The deletion
                            // re-enters this watcher, which now sees 10 and stops.
                            int selectionStart = mValueEt.getSelectionStart();
                            s.delete(2,selectionStart);
                        }
                    }catch (Exception e){
                        App.showToast("无效字符串");
                        // Any parse failure, including a digit string beyond int range such as
                        // "99999999999", shows a toast and empties the field.
                        s.clear();
                    }

                }
            });
        }
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
        view.findViewById(R.id.amb_name).setOnClickListener(this);
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(getContext(), 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    /**
     * Finds a row by id, labels its tv_title child and returns the row's input view: tv_value when
     * present, otherwise btn_toggle. With isMust true the label reads "title *:" with the asterisk
     * in red; otherwise it is plain "title:".
     */
    private View initItemView(int resId, CharSequence hintTitle, boolean isMust) {
        View valueLineView = findViewById(resId);
        TextView fixedTitleTv =  valueLineView.findViewById(R.id.tv_title);
        hintTitle = isMust ? Html.fromHtml(hintTitle+ ASTERISK_COLOR +":") : hintTitle+":";
        fixedTitleTv.setText(hintTitle);
        View contentView=valueLineView.findViewById(R.id.tv_value);
        if(contentView==null){
            contentView=valueLineView.findViewById(R.id.btn_toggle);
        }
       return  contentView;
    }

    private void initData(TradeReq.ApportionInfo info, String hintString) {
        // The tip is set even when info is null, so a new line still shows the hint.
        mTipTv.setText(hintString);
        if (info == null) {
            return;
        }
        mAmbPlanNameTv.setText(info.projectName);
        // The project id travels in the view's tag, and the confirm handler reads it back from
        // there.
        mAmbPlanNameTv.setTag(info.projectId);
        // Money wins when both are present: an amount is shown with two decimal places, and
        // otherwise the percent text is shown as is.
        if (!TextUtils.isEmpty(info.money)) {
            mValueEt.setText(FormatUtils.saveTwoDecimalPlaces(info.money));
        } else {
            mValueEt.setText(info.percent);
        }

    }

    /**
     * Writes a chosen project's name and id into the row, replacing what initData set; the confirm
     * handler needs this id tag to be present.
     */
    public void setAmbName(CharSequence name, String id) {
        mAmbPlanNameTv.setText(name);
        mAmbPlanNameTv.setTag(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                // Checks run in the order name, value, then range, and each failure shows a toast
                // and returns with the dialog still open.
                if (TextUtils.isEmpty(mAmbPlanNameTv.getText())) {
                    App.showToast("阿米巴不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mValueEt.getText())) {
                  if(type==0){
                      App.showToast("金额不能为空");
                  }else{
                      App.showToast("比例不能为空");
                  }
                    return;
                }
                 // Both the entry and the surplus go through getRealMoney before BigDecimal
                 // parsing, which throws NumberFormatException for non-numeric text. compareTo
                 // returns 1 only when the entry is larger, so with a surplus of 50 an entry of 50
                 // passes and 60 is rejected.
                 BigDecimal bigDecimal = new BigDecimal(CommonUtils.getRealMoney(mValueEt.getText().toString()));
                 BigDecimal surplusDecimal = new BigDecimal(CommonUtils.getRealMoney(mSurplus));
                if (bigDecimal.compareTo(surplusDecimal) == 1) {
                    if(type==0){
                        App.showToast("输入金额不能超过剩余金额");
                    }else{
                        App.showToast("输入比例不能超过剩余比例");
                    }
                   return;
                }

                // A new ApportionInfo is built each time and carries only money or only percent,
                // depending on the mode; the listener is told before the dialog closes.
                TradeReq.ApportionInfo info = new TradeReq.ApportionInfo();
                info.projectId= mAmbPlanNameTv.getTag().toString();;
                info.projectName= mAmbPlanNameTv.getText().toString();;
                if(type==0){
                    info.money=CommonUtils.getRealMoney(mValueEt.getText().toString());
                }else{
                    info.percent= mValueEt.getText().toString();
                }
                if(onTradeInfoListen!=null){
                    onTradeInfoListen.sureData(info);
                }
                dismiss();
                break;
            case R.id.amb_name:
                // jumpAmbName receives null when no project id has been set yet.
                String id=null;
                if(mAmbPlanNameTv.getTag()!=null){
                    id=mAmbPlanNameTv.getTag().toString();
                }
                if(this.onTradeInfoListen!=null){
                    onTradeInfoListen.jumpAmbName(id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * sureData receives the validated line on confirm; jumpAmbName receives the current project
     * id, possibly null, when the project row is tapped.
     */
    public interface OnTradeInfoListen {
        void sureData(TradeReq.ApportionInfo info);

        void jumpAmbName(String planId);
    }
}
