package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The project profit board (AmbIncomeProfitActivity): per project the costs, incomes and profit
 * the server computes from the expenses, the confirmed apportionments and internal trades.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbIncomeProfitActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void boardShowsEachProjectsCostIncomeAndProfitAfterApportionmentAndTrade() {
        Money.owner("利润看板公司");
        String lab = Amoeba.project("研发中心");
        String sales = Amoeba.project("销售部");
        Amoeba.costShare(lab, Amoeba.passedExpense(lab, "1000.00"), sales, "400.00");
        Amoeba.trade(sales, lab, "300.00");
        Amoeba.approveAll();

        AmbIncomeProfitActivity board = Robolectric.buildActivity(AmbIncomeProfitActivity.class,
                AmbIncomeProfitActivity.getLaunchIntent(App.getInstance())).setup().get();
        ListView rows = board.findViewById(R.id.lv);
        TestServer.await(() -> rows.getAdapter() != null && Money.dataRows(rows) > 0);

        List<String> texts = Steps.rowTexts(rows);
        // 研发中心: 1000 spent, 400 of it apportioned away, 300 sold to 销售部.
        assertRow(texts, "研发中心", "600.00", "300.00", "-300.00");
        // 销售部: 400 apportioned to it and 300 bought.
        assertRow(texts, "销售部", "700.00", "0.00", "-700.00");
    }

    private static void assertRow(List<String> texts, String name, String pay, String income, String profit) {
        int at = texts.indexOf(name);
        assertTrue(name + " not shown in " + texts, at >= 0);
        assertTrue(name + ": " + texts, texts.subList(at, at + 4).equals(List.of(name, pay, income, profit)));
    }
}
