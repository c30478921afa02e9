/*
 * Runs the home screen's company tab against the test server in two states. In the first, an
 * owner's company entries load into two grids and lead on to the contact list. In the second, a
 * person with no company gets the join-or-create tip. Each test logs in before it builds the home
 * screen, then switches to the tab and reads that fragment's view.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Accounts;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.newfrag.NewContactListFragment;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home screen's company ("企业") tab: the company's management entries and its contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /**
     * One server serves the whole class, and each test registers its own accounts on it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Opens the home screen on its company tab and answers the tab's view. */
    private static View contactsTab(HomeActivity home) {
        home.findViewById(R.id.inc_tab_contact).performClick();
        // Idling the main looper runs whatever the tab click posted, such as a pending fragment
        // transaction, before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches by type because the fragment manager can also hold the other tabs' fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewContactListFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no company tab");
    }

    private static HomeActivity home() {
        return CompanyScreens.open(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void ownerSeesTheCompanysEntriesAndOpensTheContactList() {
        CompanyScreens.ownerLoggedIn("通讯录测试公司");
        HomeActivity home = home();
        View tab = contactsTab(home);
        View orgin = tab.findViewById(R.id.orgin_grid);
        // The entries come from a server request, so the test waits for one known entry before it
        // checks the rest of both grids.
        TestServer.await(() -> CompanyScreens.texts(orgin).contains("企业通讯录"));
        assertTrue(CompanyScreens.texts(orgin).containsAll(List.of("部门管理", "员工管理", "角色管理")));
        assertTrue(CompanyScreens.texts(tab.findViewById(R.id.company_grid)).containsAll(List.of("审批流程", "支出分类", "项目管理")));

        CompanyScreens.clickText(orgin, "企业通讯录");
        ContactListActivity contacts = CompanyScreens.openStarted(home, ContactListActivity.class);
        ListView rows = ((PtrPageListView) contacts.findViewById(R.id.listView)).getRefreshableView();
        // The contact list loads from the server, so the owner's own row, 老板, is awaited instead
        // of read at once.
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("老板"));
    }

    @Test
    public void userWithoutCompanySeesTheJoinOrCreateTipInstead() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, CompanyScreens.PASSWORD);
        Accounts.loginOnScreen(phone, CompanyScreens.PASSWORD);
        View tab = contactsTab(home());

        // Without a company the tip takes the place of the scroll view holding the grids; both
        // visibilities are checked, so a screen showing both would fail.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tip_main).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.scrollView).getVisibility());
    }
}
