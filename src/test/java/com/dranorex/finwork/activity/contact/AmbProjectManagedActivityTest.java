package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmbProjectManagedActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        CompanyScreens.ownerLoggedIn("项目测试公司");
    }

    private static TextView value(AmbProjectAddActivity add, int row) {
        return add.findViewById(row).findViewById(R.id.tv_value);
    }

    /** Picks the date the field's date dialog opens on (today) with its confirm button. */
    private static void pickDate(AmbProjectAddActivity add, int row) {
        value(add, row).performClick();
        CompanyScreens.confirm();
    }

    @Test
    public void addedProjectShowsInTheProjectList() {
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter() != null);

        managed.findViewById(R.id.btn_add).performClick();
        AmbProjectAddActivity add = CompanyScreens.openStarted(managed, AmbProjectAddActivity.class);
        TestServer.await(() -> !add.isShowProgressing());
        value(add, R.id.inc_amb_project_name).setText("新厂房");
        value(add, R.id.inc_amb_project_budget).setText("50000");
        pickDate(add, R.id.inc_amb_project_start_time);
        pickDate(add, R.id.inc_amb_project_end_time);
        add.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("新厂房"));
    }

    @Test
    public void projectWithoutNameOrDatesIsRefusedBeforeAnyPrompt() {
        AmbProjectAddActivity add = CompanyScreens.open(AmbProjectAddActivity.class,
                AmbProjectAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建项目", null, "-1"));
        TestServer.await(() -> !add.isShowProgressing());

        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写项目名", ShadowToast.getTextOfLatestToast());

        value(add, R.id.inc_amb_project_name).setText("新厂房");
        value(add, R.id.inc_amb_project_budget).setText("50000");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写计划开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }
}
