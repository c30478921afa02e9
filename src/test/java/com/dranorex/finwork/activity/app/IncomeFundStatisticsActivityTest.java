package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The income statistics screen shows the sums the server computes from the company's incomes. */
@RunWith(RobolectricTestRunner.class)
public class IncomeFundStatisticsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Books an income of the type through the app's income request. */
    private static void income(String typeId, String amount) {
        SendIncomeConfirmReq req = new SendIncomeConfirmReq();
        req.amountType = typeId;
        req.amount = amount;
        req.customerName = "东方贸易";
        Money.send(req);
    }

    @Test
    public void thisMonthsRowShowsTheSumOfTheIncomesBooked() {
        Money.owner("收入统计公司");
        Money.incomeType("服务费");
        GetStatisticsChartDataReq types = new GetStatisticsChartDataReq();
        types.classType = "AMOUNT_TYPE";
        String typeId = ((GetStatisticsChartDataRes) Money.send(types)).list.get(0).id;
        income(typeId, "1200.50");
        income(typeId, "800");

        IncomeFundStatisticsActivity screen = Robolectric.setupActivity(IncomeFundStatisticsActivity.class);
        ListView rows = Steps.list(screen, R.id.listView);
        TestServer.await(() -> Money.dataRows(rows) > 0);

        List<String> texts = Steps.rowTexts(rows);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int at = texts.indexOf(month);
        assertTrue(texts.toString(), at >= 0);
        assertEquals("2,000.50元", texts.get(at + 1));
        assertEquals("全部", ((TextView) screen.findViewById(R.id.query_content)).getText().toString());
    }

    @Test
    public void aCompanyWithoutIncomesGetsNoRows() {
        Money.owner("收入统计空公司");

        IncomeFundStatisticsActivity screen = Robolectric.setupActivity(IncomeFundStatisticsActivity.class);
        ListView rows = Steps.list(screen, R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);

        assertEquals(0, Money.dataRows(rows));
    }
}
