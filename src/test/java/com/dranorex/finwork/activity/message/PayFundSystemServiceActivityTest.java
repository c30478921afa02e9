package com.dranorex.finwork.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.GetPayListReq;
import com.dranorex.finwork.model.net.GetPayListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying the service: the plans listed, an order made, and the payment stand-in answering unpaid. */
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
        TestServer.await(() -> plans.getAdapter() != null || tip.length() > 0);
        assertNotNull(tip.getText().toString(), plans.getAdapter());
        assertTrue(plans.getAdapter().getCount() > 0);

        View pay = screen.findViewById(R.id.pay).findViewById(R.id.pay_btn);
        assertTrue("pay enabled", pay.isEnabled());
        pay.performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();

        assertEquals("用户中途取消", Money.awaitToast(toasts));
        assertTrue(((GetPayListRes) Money.send(new GetPayListReq())).dataList.detailList.isEmpty());
    }
}
