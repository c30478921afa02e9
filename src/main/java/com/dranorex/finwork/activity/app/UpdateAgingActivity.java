/*
 * Shows one installment of a contract as a read-only detail screen by reusing the new-installment
 * form it extends. A caller builds the intent with getLaunchIntent, which stores the installment
 * under UPDATE_AGING_DATA. onCreate reads that installment before handing control to the parent.
 * initView locks the inherited inputs and hides the confirm button and payment tip. initData then
 * copies the installment's fields into those locked views. An arrival-time field is touched only
 * when isNeedArrivalTime is set.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

public class UpdateAgingActivity extends NewAgingActivity {

    /**
     * Intent extra key shared by onCreate and both getLaunchIntent overloads.
     */
    private static final String UPDATE_AGING_DATA = "update_aging_data";
    private GetIncomeInfoRes.AgingList agingList;
    private TextView mDisplayAgingNameTv;
    private LinearLayout mDisplayAgingLayout;
    private LinearLayout mSetUpAgingNameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so agingList is already set for any setup the parent runs
        // there. initData reads its fields directly, so the extra must be present.
        agingList = (GetIncomeInfoRes.AgingList) getIntent().getSerializableExtra(UPDATE_AGING_DATA);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        // Inherited input fields are made non-focusable and non-clickable, which turns the edit
        // form into a display.
        noTouch(mAgingNameTv);
        noTouch(mAgingMoney);
        noTouch(mPaymentStateEt);
        noTouch(mDutyEt);
        noTouch(mMakeInvoiceTimeTv);
        if (isNeedArrivalTime) {
            noTouch(mArrivalTimeTv);
        }
        // Without the confirm button and payment-state tip, the screen offers nothing to submit.
        mBtnOk.setVisibility(View.GONE);
        mPaymentStateTipTv.setVisibility(View.GONE);

        BackHeaderHelper.init(this).setTitle("分期详情");
        // A separate name display row is used because initData hides the editable name layout.
        mDisplayAgingNameTv = (TextView) initItemView(R.id.aging_name_display, "分期名称", true);
        mDisplayAgingNameTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        mDisplayAgingLayout = findViewById(R.id.diplay_aging_main);

        mSetUpAgingNameLayout = findViewById(R.id.set_up_aging_name_main);
    }

    @Override
    protected void initData() {
        mDisplayAgingNameTv.setText(agingList.installmentsName);
        // The amount is formatted without a currency sign, and the yuan suffix is appended.
        mAgingMoney.setText(FormatUtils.formatMoneyNoWithRMBTip(agingList.amount) + "元");
        mMakeInvoiceTimeTv.setText(agingList.invoiceDate);
        mDutyEt.setText(agingList.dutyParagraph);
        mPaymentStateEt.setText(agingList.paymentClause);

        // Fields left blank show a "not filled in" hint instead of an empty box.
        if (TextUtils.isEmpty(mMakeInvoiceTimeTv.getText().toString())) {
            mMakeInvoiceTimeTv.setHint("未填写");
        }
        if (TextUtils.isEmpty(mDutyEt.getText().toString())) {
            mDutyEt.setHint("未填写");
        }
        if (TextUtils.isEmpty(mPaymentStateEt.getText())) {
            mPaymentStateEt.setHint("未填写付款条件");
        }

        CommonUtils.setTextMarquee(mDisplayAgingNameTv);
        // A limit of -1 makes the marquee repeat without end.
        mDisplayAgingNameTv.setMarqueeRepeatLimit(-1);
        // Shows the read-only name row and hides the editable name row that the parent form would
        // otherwise use.
        mDisplayAgingLayout.setVisibility(View.VISIBLE);
        mSetUpAgingNameLayout.setVisibility(View.GONE);

        // The arrival time is written only when the flag is set, matching the conditional lock in
        // initView.
        if (isNeedArrivalTime) {
            mArrivalTimeTv.setText(agingList.backTime);
        }
    }

    /**
     * Only turns off focus and clicks; the view's text and enabled state stay as they are.
     */
    public void noTouch(View view) {
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        view.setClickable(false);
    }

    /**
     * Builds an intent that carries only the installment, without the is_need_arrival_time extra.
     */
    public static Intent getLaunchIntent(Context context, GetIncomeInfoRes.AgingList info) {
        Intent intent = new Intent(context, UpdateAgingActivity.class);
        intent.putExtra(UPDATE_AGING_DATA, info);
        return intent;
    }
    public static Intent getLaunchIntent(Context context, GetIncomeInfoRes.AgingList info, boolean isNeedArrivalTime) {
        Intent intent = new Intent(context, UpdateAgingActivity.class);
        intent.putExtra(UPDATE_AGING_DATA, info);
        // Carries the arrival-time flag under the key is_need_arrival_time.
        intent.putExtra("is_need_arrival_time", isNeedArrivalTime);
        return intent;
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        overridePendingTransition(
                R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        // Leaving uses the platform's slide-left-in and slide-right-out animations, the reverse of
        // entering.
        overridePendingTransition(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void handleBack() {
        // Back simply closes the screen.
        finish();
    }
}
