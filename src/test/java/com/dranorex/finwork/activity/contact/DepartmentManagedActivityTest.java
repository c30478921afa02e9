/*
 * Drives department management as a newly registered company owner. A department is added from the
 * company's list through the add screen, and its name must appear once the add screen's result is
 * handed back. A second test opens the add screen directly and checks that an empty name is
 * refused locally: a toast, no prompt, and the screen stays open.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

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
public class DepartmentManagedActivityTest {
    private static final String COMPANY = "部门测试公司";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        // Runs before every test, so each one starts with a freshly registered owner of the named
        // company.
        CompanyScreens.ownerLoggedIn(COMPANY);
    }

    @Test
    public void addedDepartmentShowsInTheCompanysList() {
        DepartmentManagedActivity managed = CompanyScreens.open(DepartmentManagedActivity.class,
                DepartmentManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains(COMPANY));
        // The company's own row is clicked before 添加 is pressed, the order a user would follow on
        // the screen.
        CompanyScreens.clickRow(rows, COMPANY);

        managed.findViewById(R.id.add_department).performClick();
        DepartmentAddActivity add = CompanyScreens.openStarted(managed, DepartmentAddActivity.class);
        ((android.widget.TextView) add.findViewById(R.id.inc_depart_name).findViewById(R.id.tv_value)).setText("研发部");
        add.findViewById(R.id.btn_ok).performClick();
        // Waits for the server's answer to the confirmed prompt; the toast then tells success
        // apart from a refused request.
        CompanyScreens.confirmAndAwait(add);
        assertEquals("成功添加部门", ShadowToast.getTextOfLatestToast());

        // Only after the finished add screen's result reaches the list is the new department
        // awaited there.
        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("研发部"));
    }

    @Test
    public void departmentWithoutNameIsRefusedBeforeAnyPrompt() {
        // Opened straight from its launch intent with a fixed title, id and company, because the
        // empty-name check needs no server data.
        DepartmentAddActivity add = CompanyScreens.open(DepartmentAddActivity.class,
                DepartmentAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建部门", "G1", COMPANY));

        add.findViewById(R.id.btn_ok).performClick();

        assertEquals("请先填写部门名称", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }
}
