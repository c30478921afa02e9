/*
 * One test takes an income form into its installments and back. It picks the second payment-method
 * row and sets the contract money. It adds one 400 installment on NewAgingActivity and confirms
 * both child screens, handing each result back. It then checks the installment summary on the
 * form.
 */
package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.next;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Confirming an income (SendIcomeConfirmActivity) with its installments (AgingInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class SendIcomeConfirmActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Back from the installments after adding one, confirmed, hands the installment to the form. */
    @Test
    public void installmentsLeftByBackAfterAnEditStayInTheForm() {
        Money.owner("收入分期公司");
        SendIcomeConfirmActivity form = Robolectric.buildActivity(SendIcomeConfirmActivity.class,
                SendIcomeConfirmActivity.getLaunchIntent(App.getInstance())).setup().get();
        form.findViewById(R.id.aging_method).performClick();
        Money.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView), 1); // 分期
        // The contract money is set before the installment screen opens, which the 400 installment
        // is then part of.
        value(form, R.id.contract_money).setText("1000");
        form.findViewById(R.id.aging_state).performClick();
        AgingInfoActivity installments = next(form, AgingInfoActivity.class);

        installments.findViewById(R.id.add_amounts_type).performClick();
        NewAgingActivity first = next(installments, NewAgingActivity.class);
        value(first, R.id.aging_name).setText("首期");
        value(first, R.id.aging_money).setText("400");
        first.findViewById(R.id.btn_ok).performClick();
        // Saving the installment asks for confirmation; giveBack then passes the new screen's
        // result to the installment list.
        confirm();
        Money.giveBack(installments, first);
        // Leaving by back also prompts. After confirming, the list's result must still reach the
        // form, so the summary reads 共1期 for the single installment.
        installments.onBackPressed();
        confirm();
        Money.giveBack(form, installments);

        assertEquals("共1期", value(form, R.id.aging_state).getText().toString());
    }
}
