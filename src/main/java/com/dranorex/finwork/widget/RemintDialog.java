/*
 * A fixed-width dialog that asks for an amount of money, with a clear button and an amount
 * listener on the input field. The confirm button checks that the field is neither empty nor zero
 * before it dismisses and passes the text to RemintCallBack. The cancel button only dismisses. The
 * prompt and a preset amount are supplied through setMessage and setMoneyText after construction.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.util.CommonUtils;

import java.math.BigDecimal;

/**
 * <p>类描述：申请追加资金弹框</p>
 */

public class RemintDialog extends Dialog implements View.OnClickListener {

    private TextView mTitileTv;
    private EditText mMoneyEt;
    private RemintCallBack remintCallBack;

    public void setRemintCallBack(RemintCallBack remintCallBack) {
        this.remintCallBack = remintCallBack;
    }


    public RemintDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        // Touching outside closes the dialog without calling the callback, the same as the left
        // button.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.dialog_remint_money, null);
        setContentView(rootView);


        mTitileTv = (TextView) rootView.findViewById(R.id.tip);
        mMoneyEt = (EditText) rootView.findViewById(R.id.money);

        ImageView clearView = (ImageView) rootView.findViewById(R.id.clean_btn);
        EditTextClearHelperByBCP.register(mMoneyEt, clearView);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mMoneyEt);
        rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_right).setOnClickListener(this);

        Window window = getWindow();
        // The dialog is 240 dp wide whatever the screen size, and its height wraps the layout.
        window.setLayout((int) DensityUtils.dp2px(getContext(), 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }


    public void setMessage(CharSequence str) {
        mTitileTv.setText(str);
    }

    public void setMoneyText(CharSequence str) {
        mMoneyEt.setText(str);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right://确定
                // Empty input stops here with a toast, and the dialog stays open for correction.
                if (TextUtils.isEmpty(mMoneyEt.getText())) {
                    App.showToast("资金金额不能为空");
                    return;
                }
                BigDecimal zero = new BigDecimal("0");
                // The text is passed through getRealMoney before parsing. If the result is not a
                // valid number, the BigDecimal constructor throws NumberFormatException.
                BigDecimal now = new BigDecimal(CommonUtils.getRealMoney(mMoneyEt.getText().toString()));
                // compareTo ignores scale, so "0", "0.0" and "0.00" are all rejected. equals would
                // treat "0.00" as different from "0".
                if (zero.compareTo(now) == 0) {
                    App.showToast("资金金额不能为0");
                    return;
                }
                // The dialog closes before the callback runs. The callback gets the field's text
                // as displayed, not the value parsed above.
                dismiss();
                if (null != remintCallBack)
                    remintCallBack.sureMoney(mMoneyEt.getText().toString());
                break;
        }
    }

    public interface RemintCallBack {
        void sureMoney(String money);
    }
}
