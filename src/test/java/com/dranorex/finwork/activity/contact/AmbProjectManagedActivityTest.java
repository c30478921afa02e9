package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.UpdateProjectReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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

    /** A top-level project (as the project screens save it) of the state (1 on, 2 closed). */
    private static void project(String name, String state) {
        UpdateProjectReq req = new UpdateProjectReq();
        req.id = Amoeba.project(name);
        req.parentProjectId = "-1";
        req.projectStatus = state;
        Money.send(req);
    }

    @Test
    public void filterOpensThePopupAndAProjectStateKeepsOnlyItsProjects() {
        project("在建厂房", "1");
        project("停工仓库", "2");
        AmbProjectManagedActivity managed = CompanyScreens.open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).containsAll(List.of("在建厂房", "停工仓库")));

        filter(managed, 0); // 全部
        TestServer.await(() -> !managed.isShowProgressing());
        assertTrue(CompanyScreens.rowTexts(rows).containsAll(List.of("在建厂房", "停工仓库")));
        filter(managed, 2);

        TestServer.await(() -> !CompanyScreens.rowTexts(rows).contains("在建厂房"));
        assertTrue(CompanyScreens.rowTexts(rows).contains("停工仓库"));
    }

    /** 筛选, the 项目状态 option at the position, 确定. */
    private static void filter(AmbProjectManagedActivity managed, int state) {
        Views.withText(managed.getWindow().getDecorView(), "筛选").performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) popup.findViewById(R.id.project_status).findViewById(R.id.attr_list_grid)).performItemClick(null, state, state);
        popup.findViewById(R.id.filter_sure).performClick();
    }
}
