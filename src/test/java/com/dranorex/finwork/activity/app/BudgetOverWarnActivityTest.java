package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.model.net.CompanyWarnUpdateReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 项目预算超标预警: the projects whose costs pass the company's warning amount. */
@RunWith(RobolectricTestRunner.class)
public class BudgetOverWarnActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void anOverBudgetRowNamesItsFigures() {
        Money.owner("超标预警公司");
        CompanyWarnUpdateReq warn = new CompanyWarnUpdateReq();
        warn.type = 1;
        warn.state = "1";
        warn.warnType = "1";
        warn.warnThreshold = "4000";
        Money.send(warn);
        Amoeba.passedExpense(Amoeba.budgetProject("超标项目", "5000"), "6200");

        BudgetOverWarnActivity screen = Robolectric.buildActivity(BudgetOverWarnActivity.class,
                BudgetOverWarnActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);

        List<String> texts = Views.texts(row.itemView);
        assertEquals(List.of("超标项目", "超标：", "55.00%", "项目预算：", "5,000.00", "预警费用：", "4,000.00", "实际费用：", "6,200.00", "详情"),
                texts);
    }
}
