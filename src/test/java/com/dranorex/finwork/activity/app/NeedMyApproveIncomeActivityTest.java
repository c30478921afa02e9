package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;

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

    /** A cash income of the amount from 东方贸易 of the income type, applied for in one sum. */
    private static void income(String type, String amount) {
        SendIncomeConfirmReq income = new SendIncomeConfirmReq();
        income.amountType = type;
        income.amount = amount;
        income.customerName = "东方贸易";
        income.payment = "0";
        income.installments = "0";
        SendIncomeConfirmReq.AgingSateInfo sum = new SendIncomeConfirmReq.AgingSateInfo();
        sum.amount = amount;
        income.installmentsList.add(sum);
        Money.send(income);
    }

    @Test
    public void theTotalsOfTheWaitingIncomesKeepEveryCent() {
        String worker = Money.ownerAndApprover("收入确认合计公司", "9", "收入审批");
        String type = Money.incomeType("服务费");
        income(type, "19.99");
        income(type, "0.29");
        Money.login(worker);

        NeedMyApproveIncomeActivity list = Robolectric.buildActivity(NeedMyApproveIncomeActivity.class,
                NeedMyApproveIncomeActivity.getLaunchIntent(App.getInstance())).setup().get();
        Money.loadedList(list, R.id.listView);
        TextView all = list.findViewById(R.id.process_msg_tv);
        assertEquals("总计:2笔,总额:20.28元", all.getText().toString());

        list.findViewById(R.id.choose_all_tv).performClick();
        assertEquals("20.28元", ((TextView) list.findViewById(R.id.process_choose_total_tv)).getText().toString());
    }
}
