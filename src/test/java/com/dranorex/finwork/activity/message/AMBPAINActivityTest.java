/*
 * Covers confirming a cost apportionment on AMBPAINActivity. A helper sets an owner's
 * authorisation password, creates a passed 1000.00 expense in 研发中心, shares 400.00 of it to 销售部,
 * and opens the detail of the first waiting apportionment. One test enters the right password and
 * expects success, the screen to close, and the item to leave the waiting list for the other list.
 * The other test enters a wrong password and expects the item to stay waiting.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The head of the project a cost is apportioned to confirms it on AMBPAINActivity with the authorisation password. */
@RunWith(RobolectricTestRunner.class)
public class AMBPAINActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** 400.00 of 研发中心's expense apportioned to 销售部, whose head is the owner; its detail screen opened. */
    private static AMBPAINActivity openWaitingApportionment() {
        Money.owner("分摊审批公司");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        String from = Amoeba.project("研发中心");
        Amoeba.costShare(from, Amoeba.passedExpense(from, "1000.00"), Amoeba.project("销售部"), "400.00");
        // Takes the first entry of the list queried with "2"; the tests read the same list
        // afterwards to see whether it is still waiting.
        String id = Amoeba.apportionments("2").list.get(0).id;
        AMBPAINActivity info = Robolectric.buildActivity(AMBPAINActivity.class, AMBPAINActivity.getLaunchIntent(App.getInstance(), id)).setup().get();
        // The agree button only shows once the detail has loaded, so waiting on it also means the
        // amount is ready to read.
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        return info;
    }

    @Test
    public void projectHeadConfirmsTheApportionment() {
        AMBPAINActivity info = openWaitingApportionment();
        assertEquals("400.00元", ((TextView) Money.value(info, R.id.vir_money)).getText().toString());

        info.findViewById(R.id.btn_agree).performClick();
        // Toasts are counted after the click, so awaitToast only returns one shown after the
        // password is entered.
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("授权成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
        // On success the waiting list is empty, and the other list holds the entry with state "1".
        assertEquals(0, Amoeba.apportionments("2").list.size());
        assertEquals("1", Amoeba.apportionments("1").list.get(0).state);
    }

    @Test
    public void wrongAuthorisationPasswordLeavesItWaiting() {
        AMBPAINActivity info = openWaitingApportionment();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword("111111");

        assertEquals("授权密码错误", awaitToast(toasts));
        assertFalse(info.isFinishing());
        // Exactly one entry is still waiting, so a wrong password changes nothing on the server.
        assertEquals(1, Amoeba.apportionments("2").list.size());
    }
}
