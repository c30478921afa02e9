/*
 * Checks the project over-budget warning screen, and the income warning chart with its detail,
 * against TestServer. Companies are set up through Money and Amoeba requests: a warning amount
 * sent with CompanyWarnUpdateReq, budget projects with passed expenses, or passed incomes and
 * receivables. Each screen is built with Robolectric, and the test waits with TestServer.await
 * until the adapter holds the loaded rows before reading texts through Views.texts. The last test
 * dispatches touch events to the window, so that screen is made visible and the main looper is
 * idled for layout and for the tap to be handled.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.CompanyWarnUpdateReq;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.widget.WarnColumChart;
import com.dranorex.finwork.widget.WarnDisplayView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 项目预算超标预警: the projects whose costs pass the company's warning amount. */
@RunWith(RobolectricTestRunner.class)
public class BudgetOverWarnActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A new company whose owner is warned of projects whose expenses pass 4000. */
    private static void ownerWarnedAbove4000(String company) {
        Money.owner(company);
        CompanyWarnUpdateReq warn = new CompanyWarnUpdateReq();
        warn.type = 1;
        warn.state = "1";
        warn.warnType = "1";
        // type, state and warnType are sent as set. warnThreshold 4000 is the warning amount the
        // rows later show as 4,000.00.
        warn.warnThreshold = "4000";
        Money.send(warn);
    }

    @Test
    public void anOverBudgetRowNamesItsFigures() {
        ownerWarnedAbove4000("超标预警公司");
        // A project budgeted at 5000 whose passed expense of 6200 goes past the 4000 warning
        // amount.
        Amoeba.passedExpense(Amoeba.budgetProject("超标项目", "5000"), "6200");

        BudgetOverWarnActivity screen = Robolectric.buildActivity(BudgetOverWarnActivity.class,
                BudgetOverWarnActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The adapter creates and binds a holder for position 0 by hand, so the row's texts are
        // read without relying on the RecyclerView laying out children.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);

        List<String> texts = Views.texts(row.itemView);
        // 55.00% matches the excess over the warning amount: (6200 - 4000) / 4000 = 0.55. Budget
        // 5000, warning 4000 and actual 6200 follow in grouped two-decimal form.
        assertEquals(List.of("超标项目", "超标：", "55.00%", "项目预算：", "5,000.00", "预警费用：", "4,000.00", "实际费用：", "6,200.00", "详情"),
                texts);
    }

    @Test
    public void theDetailOfAWarnedReceivableShowsItsIncomeContractsAmounts() {
        Money.owner("应收预警公司");
        // One income is made and passed, giving the chart one row.
        Money.incomes("0", 1);
        Money.passWaitingIncome();
        AddShouldIncomeReq receivable = new AddShouldIncomeReq(); // passed too, and no income contract
        receivable.amount = "800";
        Money.send(receivable);
        ShouldIncomeListReq mine = new ShouldIncomeListReq();
        ShouldIncomeApprovalReq pass = new ShouldIncomeApprovalReq();
        // The receivable's id is read back as the first entry of the owner's receivable list and
        // then passed with status "1".
        pass.confirmReceivableIds.add(((ShouldIncomeListRes) Money.send(mine)).data.list.get(0).id);
        pass.status = "1";
        Money.send(pass);

        IncomeBudgetWarnActivity warn = Robolectric.setupActivity(IncomeBudgetWarnActivity.class);
        // The chart's rows sit in the ListView that WarnColumChart exposes, and they fill
        // asynchronously.
        ListView rows = ((WarnColumChart) warn.findViewById(R.id.warn_chart)).getColumListView();
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        Money.clickRow(rows, 0);
        IncomeBudgetWarnDetailActivity detail = Money.next(warn, IncomeBudgetWarnDetailActivity.class);
        ListView table = detail.findViewById(R.id.listview);
        // The table is read only once the detail's progress indicator is gone, that is, once its
        // request has answered.
        TestServer.await(() -> !detail.isShowProgressing());

        // Only the income makes a chart row; the receivable passed without an income contract adds
        // none.
        assertEquals(1, rows.getAdapter().getCount());
        // If the table has no adapter, the failure message is the latest toast.
        assertNotNull(ShadowToast.getTextOfLatestToast(), table.getAdapter());
        List<String> figures = Views.texts(table.getAdapter().getView(0, null, table));
        // The first table row must carry the amount 500.00元 and the name 东方贸易. The message prints
        // every text found if either is missing.
        assertTrue(figures.toString(), figures.contains("500.00元") && figures.contains("东方贸易"));
    }

    @Test
    public void theFiguresOfARowTappedAtTheTopOfTheListStayOnScreen() {
        ownerWarnedAbove4000("超标浮窗公司");
        Amoeba.passedExpense(Amoeba.budgetProject("超标项目一", "5000"), "6200");
        Amoeba.passedExpense(Amoeba.budgetProject("超标项目二", "5000"), "7000");

        BudgetOverWarnActivity screen = Robolectric.buildActivity(BudgetOverWarnActivity.class,
                BudgetOverWarnActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup().visible().get();
        RecyclerView rows = screen.findViewById(R.id.rv);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        ((LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(1, 0); // the second row at the list's top
        // Idling the main looper runs the layout for the scroll before the row's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        rows.getLayoutManager().findViewByPosition(1).getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // Down then up at the same point, 20 px right of and 1 px below the row's top-left corner,
        // taps the top edge of the row that sits at the list's top.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 1, 0));
        // Idled again so the click and the figures view it brings up are handled.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = screen.findViewById(android.R.id.content);
        View figures = null;
        // The figures view is searched for among the content frame's children; the last
        // WarnDisplayView found is the one kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WarnDisplayView) {
                figures = content.getChildAt(i);
            }
        }
        // It must be shown and must name the tapped project, 超标项目二, not the first one.
        assertTrue(Views.texts(figures).toString(), figures.isShown() && Views.texts(figures).contains("超标项目二"));
        // A y below 0 would put the view's top above the content area.
        assertTrue("top at " + figures.getY(), figures.getY() >= 0);
    }
}
