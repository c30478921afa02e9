package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.util.SecretUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 项目支出资金柱状图: the project's expenses per fund type under the chart's filter. */
@RunWith(RobolectricTestRunner.class)
public class ProjectChartByPreColumnActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** With the company's communication encryption on, a project name stored encrypted shows in the clear. */
    @Test
    public void anEncryptedProjectNameShowsInTheClear() {
        Money.owner("通讯加密项目柱状图公司");
        Money.communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, "mima2468");
        Amoeba.project(SecretUtils.encryptMode("mima2468", "研发中心".getBytes()));

        ProjectChartByPreColumnActivity chart = Robolectric.setupActivity(ProjectChartByPreColumnActivity.class);
        TextView name = chart.findViewById(R.id.query_result);
        TestServer.await(() -> name.getText().length() > 0);

        assertEquals("研发中心", name.getText().toString());
    }
}
