package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab's lists of every kind of record (ToMeListActivity): waiting for the user, with
 * its time, each opening its detail; copied to, applied by and decided by the user; and the home's
 * 申请状态.
 */
@RunWith(RobolectricTestRunner.class)
public class ToMeListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static void lists(View view, List<ListView> out) {
        if (view instanceof PtrPageListView) {
            out.add(((PtrPageListView) view).getRefreshableView());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The page's list that shows the number of rows, once the server's answer is in. */
    private static ListView listWithRows(ToMeListActivity screen, int rows) {
        List<ListView> found = new ArrayList<>();
        TestServer.await(() -> {
            found.clear();
            lists(screen.findViewById(R.id.viewPager), found);
            found.removeIf(l -> Money.dataRows(l) != rows);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void waitingListShowsEveryKindWaitingWithTheExpensesTimeAndOpensTheWorkRequest() {
        Offices.owner("待我审批公司");
        Money.flow("1", "支出审批");
        Offices.apply("外出办事");
        Money.expense(App.getInstance().mSession.userId, "66.00", null);

        ToMeListActivity screen = Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get();
        ListView all = listWithRows(screen, 2);
        List<String> texts = Steps.rowTexts(all);
        assertTrue(texts.toString(), texts.contains("外出办事"));

        int row = 0;
        while (!shows(all.getAdapter().getView(all.getHeaderViewsCount() + row, null, all), "外出办事")) {
            row++;
        }
        // the other of the two rows is the expense: it shows its date and time
        TextView expenseTime = all.getAdapter().getView(all.getHeaderViewsCount() + 1 - row, null, all).findViewById(R.id.apply_time);
        assertTrue(expenseTime.getText().toString(), expenseTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}\n\\d{2}:\\d{2}.*"));
        Money.clickRow(all, row);
        WorkInfoActivity info = next(screen, WorkInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        assertEquals("外出办事", ((TextView) info.findViewById(R.id.work_title)).getText().toString());
    }

    @Test
    public void copiedAppliedAndDecidedListsAndTheHomesApplyStateShowOnlyTheirRecords() {
        String worker = Offices.ownerAndApprover("待办分类公司");
        String owner = App.getInstance().mSession.userId;
        String ownerId = Money.worker(owner).id;
        // the owner's work request waits for the worker; the worker's expenses wait for the owner
        Offices.apply("外出办事");
        Money.login(worker);
        Money.expense(worker, "77.00", null);
        Money.expense(worker, "66.00", ownerId);
        Money.login(owner);
        QueryProcessPageListReq waiting = new QueryProcessPageListReq();
        waiting.userId = owner;
        waiting.state = "7";
        HandleProcessReq agree = new HandleProcessReq();
        for (QueryProcessPageListRes.List row : ((QueryProcessPageListRes) Money.send(waiting)).list) {
            agree.authId = "66.00".equals(row.amount) ? row.id : agree.authId;
        }
        agree.state = "1";
        agree.userId = owner;
        Money.send(agree);

        List<String> copied = rowsOf("1");
        assertTrue(copied.toString(), copied.contains("66.00"));
        List<String> mine = rowsOf("2");
        assertTrue(mine.toString(), mine.contains("外出办事"));
        List<String> decided = rowsOf("3");
        assertTrue(decided.toString(), decided.contains("66.00") && decided.contains("审批成功"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView applied = home.findViewById(R.id.apply_lv);
        TestServer.await(() -> Money.dataRows(applied) > 0);
        assertEquals(1, Money.dataRows(applied));
        assertTrue(Steps.rowTexts(applied).toString(), Steps.rowTexts(applied).contains("外出办事"));
    }

    @Test
    public void serialNumberSearchListsThatRecordAlone() {
        Offices.owner("序号查询公司");
        Offices.apply("外出办事");
        Offices.apply("采购打印纸");
        ToMeListActivity screen = Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get();
        ListView all = listWithRows(screen, 2);
        int row = shows(all.getAdapter().getView(all.getHeaderViewsCount(), null, all), "外出办事") ? 0 : 1;
        TextView number = all.getAdapter().getView(all.getHeaderViewsCount() + row, null, all).findViewById(R.id.xunhao);

        screen.findViewById(R.id.header_right_button2).performClick();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.should_pay_search);
        ((EditText) search.findViewById(R.id.et_keyword)).setText(number.getText().toString().substring(1));
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(Steps.rowTexts(listWithRows(screen, 1)).contains("外出办事"));
    }

    @Test
    public void waitingListShowsTheWorkRequestsApplicantAndTheContractsSigner() {
        String worker = Money.ownerWithWorker("申请人公司");
        String owner = App.getInstance().mSession.userId;
        Offices.type(Offices.TYPE);
        QueryWorkerListRes.Workers boss = Money.worker(owner);
        // the worker applies for a work request and for a contract the owner signed
        Money.login(worker);
        Offices.apply("采购打印纸");
        AddContractReq contract = new AddContractReq();
        contract.contractName = "设备采购";
        contract.amount = "1000";
        contract.concludeWorkerId = boss.id;
        Money.send(contract);
        Money.login(owner);

        ToMeListActivity screen = Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get();
        ListView all = listWithRows(screen, 2);
        for (int i = 0; i < 2; i++) {
            List<String> row = Views.texts(all.getAdapter().getView(all.getHeaderViewsCount() + i, null, all));
            assertTrue(row.toString(), row.contains(row.contains("采购打印纸") ? Money.WORKER : boss.name));
        }
    }

    @Test
    public void waitingListShowsAnExpenseContractAsExpenseAndAnIncomeContractAsIncome() {
        String worker = Money.ownerWithWorker("合同性质公司");
        String owner = App.getInstance().mSession.userId;
        Money.login(worker);
        Money.contract("设备采购", "1000", "0", null);
        Money.contract("软件销售", "1000", "1", null);
        Money.login(owner);

        ListView all = listWithRows(Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get(), 2);
        for (int i = 0; i < 2; i++) {
            List<String> row = Views.texts(all.getAdapter().getView(all.getHeaderViewsCount() + i, null, all));
            assertTrue(row.toString(), row.contains(row.contains("设备采购") ? "支出合同" : "收入合同"));
        }
    }

    @Test
    public void waitingListShowsACostShareByItsApportionedAmountAndAnInternalTradeByItsTradedAmount() {
        Money.owner("阿米巴待审公司");
        String lab = Amoeba.project("研发中心");
        String sales = Amoeba.project("销售部");
        Amoeba.costShare(lab, Amoeba.passedExpense(lab, "1000.00"), sales, "400.00");
        Amoeba.trade(sales, lab, "300.00");

        ListView all = listWithRows(Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get(), 2);
        for (int i = 0; i < 2; i++) {
            List<String> row = Views.texts(all.getAdapter().getView(all.getHeaderViewsCount() + i, null, all));
            assertTrue(row.toString(), row.contains(row.contains("内部交易") ? "300.00" : "400.00"));
        }
    }

    @Test
    public void aRecordCopiedToTheWorkerShowsTheUnreadDotInTheWorkersCopiedListUntilOpened() {
        String worker = Money.ownerWithWorker("抄送未读公司");
        Money.expense(App.getInstance().mSession.userId, "55.00", Money.worker(worker).id);
        Money.login(worker);

        ListView copied = listWithRows(Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1")).setup().get(), 1);
        assertEquals(View.VISIBLE, dot(copied));
        Money.clickRow(copied, 0);
        TestServer.await(() -> dot(copied) != View.VISIBLE);

        ListView reloaded = listWithRows(Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1")).setup().get(), 1);
        assertEquals(View.INVISIBLE, dot(reloaded));
    }

    @Test
    public void refusingEveryExpenseOfThePayPageAtOnceRefusesEachToItsApplicant() {
        String worker = Money.ownerWithWorker("批量驳回公司");
        String owner = App.getInstance().mSession.userId;
        Money.flow("1", "支出审批");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Money.login(worker);
        Money.expense(worker, "120.00", null);
        Money.expense(worker, "35.50", null);
        Money.login(owner);

        ToMeListActivity screen = Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get();
        screen.findViewById(R.id.pay).performClick();
        View page = payPage(screen);
        page.findViewById(R.id.check_all_main).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.btn_disagree).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertNotSame(before, reason);
        ((EditText) reason.findViewById(R.id.tv_message)).setText("票据不全");
        reason.findViewById(R.id.btn_right).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("审批操作成功", Money.awaitToast(toasts));
        ListView waiting = ((PtrPageListView) page.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> Money.dataRows(waiting) == 0);

        Money.login(worker);
        ListView mine = Money.loadedList(Robolectric.setupActivity(ProcessListByMyActivity.class), R.id.listView);
        assertEquals(2, Money.dataRows(mine));
        for (int i = 0; i < 2; i++) {
            List<String> row = Views.texts(mine.getAdapter().getView(mine.getHeaderViewsCount() + i, null, mine));
            assertTrue(row.toString(), row.contains("拒绝"));
        }
    }

    /** The 待我付款 page (a page with the approval bar), once it shows the two expenses waiting. */
    private static View payPage(ToMeListActivity screen) {
        ViewGroup pager = screen.findViewById(R.id.viewPager);
        View[] found = new View[1];
        TestServer.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.findViewById(R.id.approval_main).isShown()
                        && Money.dataRows(((PtrPageListView) page.findViewById(R.id.listView)).getRefreshableView()) == 2) {
                    found[0] = page;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The visibility of the unread dot of the list's first row. */
    private static int dot(ListView list) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.is_read_iv).getVisibility();
    }

    /** The texts of the one row the list of the type ("1" copied to me, "2" mine, "3" decided by me) shows. */
    private static List<String> rowsOf(String type) {
        ToMeListActivity screen = Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        return Steps.rowTexts(listWithRows(screen, 1));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
