/*
 * Robolectric tests of the company account picker and of a project's linked-account list, run on a
 * test server that holds two cards created for the logged-in owner. The tests cover search
 * filtering, clearing the picks before a refresh and then saving, and a swipe-to-delete row that
 * gets a cancelled press.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.model.net.UpdateAccountListReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 选择关联账户: the company's accounts, searched and ticked. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAccountListActivityTest {
    /**
     * The rows show these numbers; only LI starts with 6228, so that search should match LI alone.
     */
    private static final String ZHANG = "6222000011112222";
    private static final String LI = "6228000033334444";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        CompanyScreens.ownerLoggedIn("账户测试公司");
        // Both cards are created again before each test, under the company just logged in.
        Money.card("张三", ZHANG);
        Money.card("李四", LI);
    }

    /**
     * The accounts passed in are the ones that start ticked.
     */
    private static CompanyAccountListActivity open(ArrayList<CompanyAccountListRes.CompanyAccountSubData> ticked) {
        return CompanyScreens.open(CompanyAccountListActivity.class,
                CompanyAccountListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), ticked));
    }

    private static ListView rows(CompanyAccountListActivity screen) {
        ListView rows = ((PtrPageListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // Every test waits for both cards to be listed before it touches the screen.
        TestServer.await(() -> CompanyScreens.rowTexts(rows).containsAll(List.of(ZHANG, LI)));
        return rows;
    }

    @Test
    public void firstSearchAfterLoadingShowsOnlyTheMatchingAccount() {
        CompanyAccountListActivity screen = open(new ArrayList<>());
        ListView rows = rows(screen);

        ((EditText) screen.findViewById(R.id.et_keyword)).setText("6228");

        // The list is read straight after the text changes, so the filtering must already have
        // been applied, with no wait.
        List<String> shown = CompanyScreens.rowTexts(rows);
        assertTrue(shown.toString(), shown.contains(LI));
        assertFalse(shown.toString(), shown.contains(ZHANG));
    }

    /** 清空, then a pull to refresh before 保存: no account comes back ticked. */
    @Test
    public void accountsClearedBeforeARefreshAreSavedUnticked() {
        CompanyAccountListRes.CompanyAccountSubData zhang = new CompanyAccountListRes.CompanyAccountSubData();
        zhang.accountId = ZHANG;
        zhang.accountNumber = ZHANG;
        // ZHANG starts ticked, so a tick kept through the refresh would show up in the saved
        // result.
        zhang.isCheck = true;
        CompanyAccountListActivity screen = open(new ArrayList<>(List.of(zhang)));
        ListView rows = rows(screen);

        screen.findViewById(R.id.header_right_button).performClick(); // 清空
        PtrPageListView pull = screen.findViewById(R.id.listView);
        ListAdapter before = rows.getAdapter();
        pull.onPullDownToRefresh(pull);
        // The wait needs both a new adapter and ZHANG listed, so it passes only once the refreshed
        // page has loaded.
        TestServer.await(() -> rows.getAdapter() != before && CompanyScreens.rowTexts(rows).contains(ZHANG));
        screen.findViewById(R.id.header_right_button2).performClick(); // 保存

        assertTrue(screen.isFinishing());
        // The saved picks go back as a serializable list under COMPANY_ACCOUNT_DATA.
        List<?> saved = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra(CompanyAccountListActivity.COMPANY_ACCOUNT_DATA);
        assertEquals(0, saved.size());
    }
    private static void touch(View row, int action, float x) {
        // Each event uses the same down and event time, with y fixed at 10 and no meta state.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * 关联账户: a press on the swiped-open row's 删除 that the list takes over for scrolling, then a
     * tap on that row: the account stays linked.
     */
    @Test
    public void pressOnDeleteTakenOverByTheListDeletesNoAccountOnTheNextTap() {
        UpdateAccountListReq link = new UpdateAccountListReq();
        link.projectId = Amoeba.project("甲项目");
        link.accountIds.add(ZHANG);
        Money.send(link);
        LinkAccountListActivity screen = CompanyScreens.open(LinkAccountListActivity.class,
                LinkAccountListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), link.projectId));
        ListView rows = ((PtrPageListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // The delete button must be laid out with a width, since every touch position is worked
        // out from its bounds.
        TestServer.await(() -> rows.findViewById(R.id.btn_delete) != null && rows.findViewById(R.id.btn_delete).getWidth() > 0);
        View delete = rows.findViewById(R.id.btn_delete);
        View row = (View) delete.getParent();

        // A press 10 px left of 删除, dragged a further width plus 20 px to the left and released,
        // swipes the row open.
        touch(row, MotionEvent.ACTION_DOWN, delete.getLeft() - 10); // swipe the row open
        touch(row, MotionEvent.ACTION_MOVE, delete.getLeft() - delete.getWidth() - 20);
        touch(row, MotionEvent.ACTION_UP, delete.getLeft() - delete.getWidth() - 20);
        // A press near the right edge, over the opened 删除, ends in ACTION_CANCEL, as when the list
        // takes the gesture over.
        touch(row, MotionEvent.ACTION_DOWN, row.getWidth() - 5);
        touch(row, MotionEvent.ACTION_CANCEL, row.getWidth() - 5);
        // A plain tap at x = 20 must not delete the account left over from the cancelled press.
        touch(row, MotionEvent.ACTION_DOWN, 20);
        touch(row, MotionEvent.ACTION_UP, 20);

        // Any request started by the tap has ended before the rows are checked for ZHANG.
        TestServer.await(() -> !screen.isShowProgressing());
        assertTrue("account unlinked", CompanyScreens.rowTexts(rows).contains(ZHANG));
    }
}
