package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.util.SecretUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 项目名称: the list the forms open to pick a project. */
@RunWith(RobolectricTestRunner.class)
public class SelectProjectNameListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** With the company's communication encryption on, a project name stored encrypted shows in the clear. */
    @Test
    public void anEncryptedProjectNameShowsInTheClear() {
        Money.owner("通讯加密选择项目公司");
        Money.communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, "mima2468");
        Amoeba.project(SecretUtils.encryptMode("mima2468", "研发中心".getBytes()));

        SelectProjectNameListActivity list = Robolectric.buildActivity(SelectProjectNameListActivity.class,
                SelectProjectNameListActivity.getLaunchIntent(App.getInstance(), "项目名称", App.getInstance().mSession.userId)).setup().get();
        ListView rows = Money.loadedList(list, R.id.listView);

        assertEquals("研发中心", ((BaseSelectListAdapter.ViewBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).name);
    }
}
