package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.IncomeChartRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** TEMPORARY check by the dedup helper (deleted after the run). */
@RunWith(RobolectricTestRunner.class)
public class DedupTmpPieTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static IncomeChartRes res() {
        IncomeChartRes res = new IncomeChartRes();
        res.mData = new IncomeChartRes.IncomeChartData();
        res.mData.startDate = "2026-01-01";
        res.mData.endDate = "2026-12-31";
        for (String n : new String[]{"服务费", "租金"}) {
            IncomeChartRes.IncomeInfoData d = new IncomeChartRes.IncomeInfoData();
            d.classType = n;
            d.classTypeId = n + "id";
            IncomeChartRes.IncomeSubData s = new IncomeChartRes.IncomeSubData();
            s.amount = 100.25f;
            d.pointList.add(s);
            res.mData.list.add(d);
        }
        return res;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void activity() throws Exception {
        Money.owner("饼图甲公司");
        NewIncomePieActivity screen = Robolectric.setupActivity(NewIncomePieActivity.class);
        IncomePieHelp help = (IncomePieHelp) field(screen, "mPieHelp");
        help.handleData(res());
        assertEquals("总计: 200.50元", ((TextView) screen.findViewById(R.id.total_amount)).getText().toString());
        assertEquals("2026-01-01至2026-12-31", ((TextView) screen.findViewById(R.id.query_result)).getText().toString());
        GridView gv = screen.findViewById(R.id.chart_list_legend);
        assertEquals(2, gv.getAdapter().getCount());
        gv.performItemClick(null, 1, 1);
        assertEquals(1, ((java.util.List<?>) field(help, "hideColors")).size());
        java.lang.reflect.Method m = IncomePieHelp.class.getDeclaredMethod("handleSelectData", String.class, String.class, boolean.class);
        m.setAccessible(true);
        m.invoke(help, "服务费", "服务费id", true);
        assertEquals(NewIncomeChartListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewHolder() throws Exception {
        Money.owner("饼图乙公司");
        IncomeReportActivity screen = Robolectric.setupActivity(IncomeReportActivity.class);
        IcPieVH vh = new IcPieVH(screen);
        IncomePieHelp help = (IncomePieHelp) field(vh, "mPieHelp");
        help.handleData(res());
        assertEquals("总计: 200.50元", ((TextView) vh.getView().findViewById(R.id.total_amount)).getText().toString());
        assertEquals("本企业、null", ((TextView) vh.getView().findViewById(R.id.query_content)).getText().toString());
    }
}
