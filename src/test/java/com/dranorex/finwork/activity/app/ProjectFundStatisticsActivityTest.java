package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.util.SecretUtils;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 项目支出资金明细: project expense totals per month under the page's filter. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFundStatisticsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** With the company's communication encryption on, a project name stored encrypted shows in the clear. */
    @Test
    public void anEncryptedProjectNameShowsInTheClear() {
        Money.owner("通讯加密项目支出公司");
        Money.communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, "mima2468");
        Amoeba.project(SecretUtils.encryptMode("mima2468", "研发中心".getBytes()));

        ProjectFundStatisticsActivity page = Robolectric.setupActivity(ProjectFundStatisticsActivity.class);
        ListView rows = ((PtrPageListView) page.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter() != null);

        assertEquals("研发中心", ((TextView) page.findViewById(R.id.query_result)).getText().toString());
    }
}
