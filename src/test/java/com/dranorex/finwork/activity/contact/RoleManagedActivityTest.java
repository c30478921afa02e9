/*
 * Checks the role management screens. The role list only offers adding once a group row is picked,
 * and a role added under 员工 through RoleAddActivity appears in the list and opens
 * RoleUpdateActivity when tapped. On the add screen, a one-character name is refused before any
 * confirmation is raised. Every test starts with a freshly logged-in owner.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
public class RoleManagedActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        // Runs before each test, so each one starts logged in as the owner of 角色测试公司.
        CompanyScreens.ownerLoggedIn("角色测试公司");
    }

    @Test
    public void roleAddedUnderTheWorkersGroupShowsInItsListAndOpensForEditing() {
        RoleManagedActivity managed = CompanyScreens.open(RoleManagedActivity.class,
                RoleManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("员工"));
        // The add button stays hidden until a row is picked; picking 员工 shows it, and the new role
        // is added under that row.
        assertEquals(View.GONE, managed.findViewById(R.id.add_role).getVisibility());
        CompanyScreens.clickRow(rows, "员工");
        assertEquals(View.VISIBLE, managed.findViewById(R.id.add_role).getVisibility());

        managed.findViewById(R.id.add_role).performClick();
        RoleAddActivity add = CompanyScreens.openStarted(managed, RoleAddActivity.class);
        ((TextView) add.findViewById(R.id.inc_role_name).findViewById(R.id.tv_value)).setText("出纳员");
        add.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(add);
        assertEquals("添加角色成功", ShadowToast.getTextOfLatestToast());

        // Returning the add screen's result makes the list reload, so the check waits for 出纳员 to
        // appear instead of reading the rows at once.
        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("出纳员"));

        CompanyScreens.clickRow(rows, "出纳员");
        // Only the started intent's class is checked; the update screen is never built.
        assertEquals(RoleUpdateActivity.class.getName(), shadowOf(managed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roleNameShorterThanTwoIsRefusedBeforeAnyPrompt() {
        RoleAddActivity add = CompanyScreens.open(RoleAddActivity.class,
                RoleAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建角色", "R1", "员工"));

        ((TextView) add.findViewById(R.id.inc_role_name).findViewById(R.id.tv_value)).setText("出");
        add.findViewById(R.id.btn_ok).performClick();

        assertEquals("请输入2~8位角色名", ShadowToast.getTextOfLatestToast());
        // A one-character name fails the 2~8 rule shown in the toast before any prompt is raised,
        // so no dialog is up and the screen stays open.
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }
}
