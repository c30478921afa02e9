package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.AddCurrentCustomerReq;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 应收统计报表(按客户): each customer's receivable, received and outstanding amounts of the passed receivables. */
@RunWith(RobolectricTestRunner.class)
public class SdIcCsChartActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aReceivableOfTensOfMillionsShowsItsExactYuanAndCents() {
        Money.owner("应收报表公司");
        AddCurrentCustomerReq customer = new AddCurrentCustomerReq();
        customer.name = "东方贸易";
        customer.customer = true;
        Money.send(customer);
        AddShouldIncomeReq receivable = new AddShouldIncomeReq();
        receivable.amount = "12345678.91";
        receivable.customer = "东方贸易";
        Money.send(receivable);
        ShouldIncomeListReq mine = new ShouldIncomeListReq();
        mine.type = 0;
        ShouldIncomeApprovalReq pass = new ShouldIncomeApprovalReq();
        pass.confirmReceivableIds.add(((ShouldIncomeListRes) Money.send(mine)).data.list.get(0).id);
        pass.status = "1";
        Money.send(pass);

        ListView rows = Robolectric.setupActivity(SdIcCsChartActivity.class).findViewById(R.id.lv);
        TestServer.await(() -> Money.dataRows(rows) > 1);

        // the table's own title row comes first
        assertEquals(List.of("应收金额", "12,345,678.91元"), Money.column(rows, R.id.beijianshu));
        assertEquals(List.of("未收金额", "12,345,678.91元"), Money.column(rows, R.id.zhi));
    }
}
