package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.newfrag.NewContactListFragment;
import com.dranorex.finwork.activity.newfrag.NewHomeAppFragment;
import com.dranorex.finwork.activity.newfrag.NewHomeMessageFragment;
import com.dranorex.finwork.activity.newfrag.NewHomeUserFragment;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.model.net.ApplyToDepartReq;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The home screen the login opens: its four tabs with what the server answers, and logging out from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void homeShowsTheCompanyAndTheServersCountsOnItsTabs() {
        String owner = Accounts.registerCompany("首页测试公司", "abc12345");
        applyToJoin(Accounts.login(owner, "abc12345").custInfoData.departId);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LoggedIn.toHome(owner, "abc12345")).setup().get();

        assertEquals("首页测试公司", text(home.findViewById(R.id.header_title)));
        assertTrue(tabName(home, R.id.inc_tab_message).isChecked());
        View messages = tab(home, NewHomeMessageFragment.class);
        assertEquals(View.GONE, messages.findViewById(R.id.tip_main).getVisibility());
        // The application made a message for the owner: the assistant's ring counts it.
        TestServer.await(() -> "1".equals(drawnText(home.findViewById(R.id.ring_count))));

        View contacts = openTab(home, R.id.inc_tab_contact, NewContactListFragment.class);
        TestServer.await(() -> Views.withText(contacts, "员工管理") != null);
        View staff = (View) Views.withText(contacts, "员工管理").getParent();
        TestServer.await(() -> "1".equals(drawnText(staff.findViewById(R.id.corner))));

        View apps = openTab(home, R.id.inc_tab_app, NewHomeAppFragment.class);
        TestServer.await(() -> Views.withText(apps, "经营利润") != null);

        View me = openTab(home, R.id.inc_tab_user, NewHomeUserFragment.class);
        assertEquals("老板", text(me.findViewById(R.id.use_name)));
        assertEquals(owner.substring(0, 3) + "****" + owner.substring(7), text(me.findViewById(R.id.use_phone)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.company_tag).getVisibility());
        assertTrue(tabName(home, R.id.inc_tab_user).isChecked());
    }

    @Test
    public void userWithoutCompanyIsAskedToJoinOrCreateOne() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, "abc12345");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LoggedIn.toHome(phone, "abc12345")).setup().get();

        assertEquals("尚未加入企业", text(home.findViewById(R.id.header_title)));
        assertEquals(View.VISIBLE, tab(home, NewHomeMessageFragment.class).findViewById(R.id.tip_main).getVisibility());
        View apps = openTab(home, R.id.inc_tab_app, NewHomeAppFragment.class);
        assertEquals(View.VISIBLE, apps.findViewById(R.id.tip_main).getVisibility());
        assertEquals(View.GONE, apps.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void appsAndContactsTabsFillWhenTheirLoadEndsBeforeTheTabIsReady() {
        HomeActivity home = LoggedIn.home("抢先加载公司", "abc12345");
        // Each tab loads on a thread started in onViewCreated; here the thread ends before the tab's
        // next lifecycle step, as it does when the main thread is slower.
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                try {
                    ((Thread) ReflectionHelpers.getField(f, "mLoadThread")).join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }, false);

        View apps = openTab(home, R.id.inc_tab_app, NewHomeAppFragment.class);
        TestServer.await(() -> Views.withText(apps, "经营利润") != null);
        View contacts = openTab(home, R.id.inc_tab_contact, NewContactListFragment.class);
        TestServer.await(() -> Views.withText(contacts, "员工管理") != null);
    }

    @Test
    public void logoutFromTheMeTabReturnsToLogin() {
        HomeActivity home = LoggedIn.home("退出测试公司", "abc12345");
        View me = openTab(home, R.id.inc_tab_user, NewHomeUserFragment.class);

        me.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();

        assertEquals(LoginActivity.class.getName(), Accounts.nextScreen(home));
        assertTrue(home.isFinishing());
        assertNull(App.getInstance().mSession.userId);
        assertNull(SpApi.getUserId());
    }

    @Test
    public void cancelledLogoutKeepsTheUserIn() {
        HomeActivity home = LoggedIn.home("留下测试公司", "abc12345");
        String phone = App.getInstance().mSession.userId;
        View me = openTab(home, R.id.inc_tab_user, NewHomeUserFragment.class);

        me.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();

        assertNull(Accounts.nextScreen(home));
        assertEquals(phone, App.getInstance().mSession.userId);
        assertEquals(phone, SpApi.getUserId());
    }

    @Test
    public void expiredCompanysSwitchButtonListsTheUsersCompanies() {
        LoggedIn.companyOwner("过期切换公司", "abc12345");
        com.dranorex.finwork.activity.HomeActivity home = Robolectric.buildActivity(com.dranorex.finwork.activity.HomeActivity.class).setup().get();

        // The stand-in server answers every company as unpaid, so the expiry prompt opens with the screen.
        home.mPromptDialog.findViewById(R.id.btn_left).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != home.mPromptDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView companies = list.findViewById(R.id.listView);
        TestServer.await(() -> Views.withText(companies, "过期切换公司") != null);

        // Choosing the company switches to it, and the list closes.
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        TestServer.await(() -> !list.isShowing());
    }

    @Test
    public void reportsTabShowsTheShouldContractAndAmoebaRowsTheOwnerMayOpen() {
        LoggedIn.companyOwner("报表行公司", "abc12345");
        com.dranorex.finwork.activity.HomeActivity home = Robolectric.buildActivity(com.dranorex.finwork.activity.HomeActivity.class).setup().get();

        home.findViewById(R.id.inc_tab_app).performClick();
        View apps = tab(home, com.dranorex.finwork.activity.HomeAppFragment.class);
        for (String row : new String[]{"应付查询报表", "应收查询报表", "应付统计柱状图", "应收统计柱状图", "合同查询报表", "合同统计报表", "阿米巴虚拟结算查询报表"}) {
            assertTrue(row, Views.withText(apps, row) != null);
        }
    }

    @Test
    public void expenseRowShowsThePendingTotalToAnApproverWithoutTheAssistant() {
        workersPendingExpense("无助理公司", "120.50");
        // The owner's permissions less the assistant's (11); the stand-in's roles give all or none.
        App.getInstance().mSession.userPO.authtype = App.getInstance().mSession.userPO.authtype.replace(",11,", ",");

        com.dranorex.finwork.activity.HomeActivity home = Robolectric.buildActivity(com.dranorex.finwork.activity.HomeActivity.class).setup().get();
        TextView desc = home.findViewById(R.id.inc_unhandled_work_process).findViewById(R.id.desc);
        TestServer.await(() -> desc.getText().length() > 0);

        assertEquals("有1个费用需审批(总金额:120.50元)", text(desc));
    }

    @Test
    public void badgeCountsAPendingExpenseOnceWhenItsCountComesBeforeTheAssistants() {
        workersPendingExpense("角标公司", "80");
        ActivityController<com.dranorex.finwork.activity.HomeActivity> home = Robolectric.buildActivity(com.dranorex.finwork.activity.HomeActivity.class);
        // The message tab's calls are held, then sent last first: the expense count is answered before the assistant's.
        List<Runnable> calls = new ArrayList<>();
        home.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, android.content.Context context) {
                OkHttpClient client = ReflectionHelpers.getField(f, "mHttpClient");
                ReflectionHelpers.setField(client.dispatcher(), "executorService", new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
                    @Override
                    public void execute(Runnable call) {
                        calls.add(0, call);
                    }
                });
            }
        }, false);
        home.setup();
        new ArrayList<>(calls).forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("需要我审批的费用(1)", text(home.get().findViewById(R.id.inc_unhandled_work_process).findViewById(R.id.title)));
        assertEquals(1, lastBadge());
    }

    @Test
    public void processPushLeavesTheBadgeAtThePendingCount() throws Exception {
        workersPendingExpense("推送角标公司", "60");
        com.dranorex.finwork.activity.HomeActivity home = Robolectric.buildActivity(com.dranorex.finwork.activity.HomeActivity.class).setup().get();
        // The expense and the affair counts each send the badge once.
        TestServer.await(() -> badges().size() == 2);
        ProcessPushBean push = new ProcessPushBean();
        push.contentFromJson(new JSONObject().put("content", "有一笔费用需要您审批").put("msgId", "1"));

        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMessageFragment) {
                ((HomeMessageFragment) f).doNewIntent4Process(push);
            }
        }
        TestServer.await(() -> badges().size() == 4);

        assertEquals(1, lastBadge());
    }

    /** A company whose owner, logged in, has a worker's expense of the amount to approve. */
    private static void workersPendingExpense(String company, String amount) {
        String worker = Money.ownerWithWorker(company);
        String owner = App.getInstance().mSession.userId;
        Money.login(worker);
        Money.expense(worker, amount, null);
        Money.login(owner);
    }

    /** The count last sent to the launcher icon's badge. */
    private static int lastBadge() {
        List<Integer> sent = badges();
        return sent.isEmpty() ? -1 : sent.get(sent.size() - 1);
    }

    /** Every count sent to the launcher icon's badge, in order. */
    private static List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                counts.add(sent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }

    /** A new person applies to join the company, as its own phone would. */
    private static void applyToJoin(String departId) {
        String applicant = Accounts.newPhone();
        Accounts.registerPerson(applicant, "abc12345");
        App.getInstance().mSession.userId = applicant;
        ApplyToDepartReq apply = new ApplyToDepartReq();
        apply.departId = departId;
        apply.name = "小王";
        assertTrue(Accounts.send(apply).isSuccess());
        App.getInstance().mSession.userId = null;
    }

    private static View openTab(HomeActivity home, int tabId, Class<? extends Fragment> fragment) {
        home.findViewById(tabId).performClick();
        TestServer.await(() -> tab(home, fragment) != null);
        return tab(home, fragment);
    }

    private static View tab(FragmentActivity home, Class<? extends Fragment> fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == fragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    private static CheckedTextView tabName(HomeActivity home, int tabId) {
        return home.findViewById(tabId).findViewById(R.id.tab_name);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text the view draws (a badge draws its count). */
    private static String drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return text.toString();
    }
}
