/*
 * Walks the service purchase screen from its plan grid through the pay step, then rebuilds it to
 * check that the purchase records list one unpaid order. The plans load over the network, so the
 * test waits for either the grid adapter or a tip text before asserting.
 */
package com.dranorex.finwork.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Buying the service: the plans listed, an order made, the payment stand-in answering unpaid, and the order in the purchase records. */
@RunWith(RobolectricTestRunner.class)
public class PayFundSystemServiceActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void plansAreListedAndThePayStepLeavesTheCompanyUnpaid() {
        Money.owner("购买服务公司");
        PayFundSystemServiceActivity screen = Robolectric.setupActivity(PayFundSystemServiceActivity.class);
        GridView plans = screen.findViewById(R.id.gride);
        TextView tip = screen.findViewById(R.id.tip_title);
        // Waits for either outcome; when loading fails the tip text is shown, and it becomes the
        // message of the assertion below.
        TestServer.await(() -> plans.getAdapter() != null || tip.length() > 0);
        assertNotNull(tip.getText().toString(), plans.getAdapter());
        assertTrue(plans.getAdapter().getCount() > 0);

        View pay = screen.findViewById(R.id.pay).findViewById(R.id.pay_btn);
        // The pay button must be enabled once plans have loaded, or the click would do nothing.
        assertTrue("pay enabled", pay.isEnabled());
        pay.performClick();
        // Counted before confirming, so awaitToast returns the toast raised by the payment answer,
        // here 用户中途取消.
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();

        assertEquals("用户中途取消", Money.awaitToast(toasts));

        // the order made is listed in the purchase records the screen now offers, as unpaid
        PayFundSystemServiceActivity again = Robolectric.setupActivity(PayFundSystemServiceActivity.class);
        TextView details = again.findViewById(R.id.header_right_button);
        // The header button is clicked only once it reads 明细, after the new screen has loaded.
        TestServer.await(() -> "明细".contentEquals(details.getText()));
        details.performClick();
        ListView records = Money.loadedList(Money.next(again, PayListActivity.class), R.id.listview);
        assertEquals(1, Money.dataRows(records));
        List<String> record = Views.texts(records.getAdapter().getView(0, null, records));
        // The one record must name the payment channel, the price 238.80 and the 12-month basic
        // plan marked unpaid.
        assertTrue(record.toString(), record.containsAll(List.of("支付宝付款", "238.80元", "基础版 12个月（未支付）")));
    }
}
