/*
 * A small dialog that asks how many set meals to buy. The confirm button checks the typed text and
 * passes a normalised number to the listener set through setOnSetMealCountListen. The cancel
 * button skips the checks. Both buttons end in the same clear-and-dismiss step in onClick.
 */
package com.dranorex.finwork.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.math.BigDecimal;

/**
 * Asks for the number of set meals to buy. A whole number above zero is handed to
 * OnSetMealCountListen.getCount; the field is cleared every time the dialog closes.
 */
public class SetMealInputCountDialog extends Dialog implements View.OnClickListener {
    private EditText mCountEt;
    private Button mLeftButton, mRightButton;
    private OnSetMealCountListen mListen;

    public SetMealInputCountDialog(Context context) {
        // Built entirely in the constructor, so the dialog is ready to show once it is created.
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);
        initView(context);

        Window window = getWindow();
        // The width is 240 dp converted to pixels for the device; the height follows the content.
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_meal_input_count, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText("请输入购买数量");
        mCountEt = (EditText) view.findViewById(R.id.et_count);
        mCountEt.setHint("请输入数量");
        mLeftButton = (Button) view.findViewById(R.id.btn_left);
        mRightButton = (Button) view.findViewById(R.id.btn_right);
        mLeftButton.setText("取消");
        mRightButton.setText("确定");
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        setContentView(view);
    }

    public void setOnSetMealCountListen(OnSetMealCountListen listen) {
        mListen = listen;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button runs the checks; the cancel button falls straight through to
        // clearing and dismissing.
        if (v == mRightButton) {
            String count = mCountEt.getText().toString().trim();
            // Only a whole number above zero is passed on; the dialog stays open otherwise.
            if (TextUtils.isEmpty(count)) {
                App.showToast("请输入购买数量");
                return;
            }
            // Zero and negative values such as "0" or "-3" show a toast, and the dialog stays open
            // for another try.
            if (new BigDecimal(count).compareTo(BigDecimal.ZERO) <= 0) {
                App.showToast("购买数量必须大于0");
                return;
            }
            CommonUtils.hideSoftInput(mCountEt);
            if (mListen != null) {
                // toPlainString gives a normalised form of the number, so for example "007"
                // reaches the listener as "7".
                mListen.getCount(new BigDecimal(count).toPlainString());
            }
        }
        mCountEt.setText("");
        dismiss();
    }

    public interface OnSetMealCountListen {
        void getCount(String count);
    }
}
