/*
 * Checks that NeedMyApproveIncomeActivity adds up waiting incomes to the cent: the owner applies
 * for two incomes under a type-9 flow, the approving worker opens the list, and both the total
 * line and the choose-all total must read 20.28.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The incomes waiting for the approver's confirmation (NeedMyApproveIncomeActivity), with their totals. */
@RunWith(RobolectricTestRunner.class)
public class NeedMyApproveIncomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void theTotalsOfTheWaitingIncomesKeepEveryCent() {
        String worker = Money.ownerAndApprover("收入确认合计公司", "9", "收入审批");
        String type = Money.incomeType("服务费");
        Money.income(type, "19.99", "0");
        Money.income(type, "0.29", "0");
        // The worker, not the owner, is the flow's approver, so only the worker's list holds the
        // incomes.
        Money.login(worker);

        NeedMyApproveIncomeActivity list = Robolectric.buildActivity(NeedMyApproveIncomeActivity.class,
                NeedMyApproveIncomeActivity.getLaunchIntent(App.getInstance())).setup().get();
        Money.loadedList(list, R.id.listView);
        TextView all = list.findViewById(R.id.process_msg_tv);
        // 19.99 + 0.29 gives 20.28 over 2 incomes.
        assertEquals("总计:2笔,总额:20.28元", all.getText().toString());

        list.findViewById(R.id.choose_all_tv).performClick();
        assertEquals("20.28元", ((TextView) list.findViewById(R.id.process_choose_total_tv)).getText().toString());
    }
}
