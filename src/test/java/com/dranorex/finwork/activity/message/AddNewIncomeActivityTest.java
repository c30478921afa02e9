/*
 * Exercises the income application form and the advance receipt form. A helper logs in an owner
 * with one income fund type and waits until the type and department fields are filled from the
 * server. The tests submit a cash income and find it listed after an earlier one, and check that a
 * missing time and then a missing receiving account are refused in that order. They also check
 * that the amount stays editable after the details switch is toggled twice, and that an advance
 * receipt whose department was cleared comes back with none.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.AdCoAppInfoActivity;
import com.dranorex.finwork.activity.app.AdCoAppListActivity;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.AddNewIncomeReq;
import com.dranorex.finwork.util.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Applying for an income on AddNewIncomeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddNewIncomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A logged-in owner whose company has one income fund type; the form opened and loaded. */
    private static AddNewIncomeActivity openForm() {
        Money.owner("收入测试公司");
        Money.incomeType("服务费");
        AddNewIncomeActivity form = Robolectric.buildActivity(AddNewIncomeActivity.class,
                AddNewIncomeActivity.getLaunchIntent(App.getInstance())).setup().get();
        // The two fields fill from separate loads, so the form is returned only when both are
        // non-empty; reading sooner could see blank values.
        TestServer.await(() -> value(form, R.id.income_type).length() > 0 && value(form, R.id.depart_list).length() > 0);
        return form;
    }

    @Test
    public void cashIncomeIsSubmittedAndListedWithTheApplicantsOtherIncome() {
        AddNewIncomeActivity form = openForm();
        // Sent directly through the request with payment "0" and today's date. The income list
        // later holds two entries, 培训费 then 咨询服务.
        AddNewIncomeReq earlier = new AddNewIncomeReq();
        earlier.amount = "120";
        earlier.payment = "0";
        earlier.incomeTime = DateUtils.getToday();
        earlier.remark = "培训费";
        Money.send(earlier);
        assertEquals("服务费", value(form, R.id.income_type).getText().toString());
        ((EditText) value(form, R.id.income_money)).setText("300");
        form.findViewById(R.id.pay_method).performClick();
        Money.choose("现金支付");
        // Tapping the time field opens a date picker; confirming it unchanged picks today, as the
        // next assertion checks.
        value(form, R.id.income_time).performClick();
        confirm();
        assertEquals(DateUtils.getToday(), value(form, R.id.income_time).getText().toString());
        ((EditText) value(form, R.id.remark_edit)).setText("咨询服务");

        form.findViewById(R.id.btn_ok).performClick();
        // The toast count is taken before confirming, so awaitToast waits for a toast shown after
        // the submission.
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交收入成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        ListView mine = Money.loadedList(Robolectric.setupActivity(MyNewIncomeActivity.class), R.id.listView);
        assertEquals(List.of("培训费", "咨询服务"), Money.column(mine, R.id.remark));
    }

    @Test
    public void incomeIsRefusedWithoutTimeOrWithoutTheReceivingAccountOfABankTransfer() {
        AddNewIncomeActivity form = openForm();
        ((EditText) value(form, R.id.income_money)).setText("300");

        form.findViewById(R.id.btn_ok).performClick();
        // Time is checked first: with an amount but no time, the form stops at the time toast.
        assertEquals("收入时间不能为空", ShadowToast.getTextOfLatestToast());

        value(form, R.id.income_time).performClick();
        confirm();
        // The payment method defaults to 银行转账, which needs a receiving account, so the second
        // attempt fails on that instead.
        assertEquals("银行转账", value(form, R.id.pay_method).getText().toString());
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择收款列表", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void amountCanBeTypedAgainAfterDetailsAreTurnedOnAndOff() {
        AddNewIncomeActivity form = openForm();
        TextView details = value(form, R.id.open_detail);
        // Turned on and then off again; the amount must still take focus afterwards.
        details.performClick();
        details.performClick();
        form.findViewById(R.id.btn_ok).performClick();

        TextView amount = value(form, R.id.income_money);
        amount.performClick();
        assertTrue(amount.isFocusable());
    }

    @Test
    public void advanceReceiptKeepsNoDepartmentThatWasCleared() {
        Money.owner("预收测试公司");
        Amoeba.project("研发中心");
        AdCoAppActivity form = Robolectric.buildActivity(AdCoAppActivity.class,
                AdCoAppActivity.getLaunchIntent(App.getInstance())).setup().get();
        TestServer.await(() -> value(form, R.id.depart).length() > 0);
        // The header button plus its confirm clears the preselected department, so the saved
        // receipt should carry no department.
        form.findViewById(R.id.header_right_button).performClick();
        confirm();
        Amoeba.pickProject(form, R.id.project, "研发中心");
        ((EditText) value(form, R.id.ad_co_money)).setText("500");
        ((EditText) value(form, R.id.ad_co)).setText("定金");
        value(form, R.id.ad_co_time).performClick();
        confirm();
        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();
        assertEquals("提交预收账款成功", awaitToast(toasts));

        AdCoAppListActivity mine = Robolectric.buildActivity(AdCoAppListActivity.class,
                AdCoAppListActivity.getLaunchIntent(App.getInstance(), 0)).setup().get();
        // Opens the first row of the list launched with 0; Money.next returns the detail screen
        // that the row started.
        Money.clickRow(Money.loadedList(mine, R.id.listView), 0);
        AdCoAppInfoActivity info = Money.next(mine, AdCoAppInfoActivity.class);
        TestServer.await(() -> value(info, R.id.ad_co).length() > 0);
        // An empty text means the cleared department was not filled back in from the default.
        assertEquals("", value(info, R.id.depart).getText().toString());
    }
}
