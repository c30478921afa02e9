/*
 * Tests the receivable (应收) form and the list and detail screens around it. openForm logs in an
 * owner, adds an approval flow, waits for the flow field, and types an amount and a source. Some
 * tests add a stage and a principal and submit, check that missing parts are refused in order, or
 * check that the stage list asks before leaving after an edit. Longer tests create several
 * receivables by direct request and pass, refuse or close some. They then check each row's status,
 * which rows offer closing, the confirmed-by-me filter and the open-item list.
 */
package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.ShouldIcNodeListActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeSearchActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.model.net.AddShouldIncomeReq;
import com.dranorex.finwork.model.net.ShouldIcNodeReq;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Applying for a should-income (receivable) on AddShouldIncomeActivity, with its stage and principal screens. */
@RunWith(RobolectricTestRunner.class)
public class AddShouldIncomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static AddShouldIncomeActivity openForm() {
        Money.owner("应收测试公司");
        Money.flow("7", "应收审批");
        AddShouldIncomeActivity form = Robolectric.buildActivity(AddShouldIncomeActivity.class,
                AddShouldIncomeActivity.getLaunchIntent(App.getInstance())).setup().get();
        // The flow field fills from the server; waiting on it means the form has loaded before the
        // amount and source are typed.
        TestServer.await(() -> value(form, R.id.income_path).length() > 0);
        ((EditText) value(form, R.id.shoul_income_money)).setText("800");
        ((EditText) value(form, R.id.should_income_path)).setText("工程款");
        return form;
    }

    @Test
    public void receivableWithOneStageAndItsPrincipalIsSubmitted() {
        AddShouldIncomeActivity form = openForm();
        // A single stage of 800, matching the typed amount, is set up through the stage screens by
        // the helper.
        Money.oneStage(form, R.id.aging_state, "800");
        // Picks a principal from the contact list; the saved receivable's headName 老板 shows the
        // owner was the one picked.
        Money.pick(form, R.id.principal, ContactListActivity.class, R.id.listView);

        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交应收成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        ShouldIncomeListReq req = new ShouldIncomeListReq();
        req.type = 0;
        // Queried directly after submitting: exactly one receivable, with the typed 800 stored as
        // 800.00.
        ShouldIncomeListRes mine = (ShouldIncomeListRes) Money.send(req);
        assertEquals(1, mine.data.list.size());
        assertEquals("800.00", mine.data.list.get(0).amount);
        assertEquals("老板", mine.data.list.get(0).headName);
    }

    @Test
    public void leavingTheStagesAfterChangingOneAsksFirst() {
        AddShouldIncomeActivity form = openForm();
        Money.oneStage(form, R.id.aging_state, "800");
        // Reopens the stage list holding the one stage already added.
        form.findViewById(R.id.aging_state).performClick();
        StageListActivity stages = Money.next(form, StageListActivity.class);
        RecyclerView rows = stages.findViewById(R.id.aging_info_list);
        // a tap on the first stage opens it for editing
        ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        StageInfoActivity stage = Money.next(stages, StageInfoActivity.class);
        ((EditText) value(stage, R.id.aging_money)).setText("500");
        stage.findViewById(R.id.btn_ok).performClick();
        confirm();
        // Gives the edited stage back to the list, which marks it changed, so the back press must
        // ask instead of closing.
        Money.giveBack(stages, stage);

        stages.onBackPressed();

        // The list is still open and a confirmation dialog carries the change message.
        assertFalse("the stages closed without asking", stages.isFinishing());
        assertEquals("分期信息已修改，是否退出", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void receivableIsRefusedWithoutStagesOrPrincipal() {
        AddShouldIncomeActivity form = openForm();
        form.findViewById(R.id.btn_ok).performClick();
        // The stage plan is checked before the principal: with neither, the stage toast shows;
        // with a stage but no principal, the principal toast shows.
        assertEquals("请选择收款方案", ShadowToast.getTextOfLatestToast());

        Money.oneStage(form, R.id.aging_state, "800");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void onlyAPassedOpenReceivableIsClosedFromItsDetailAndTheApproversAgreeDoesNotCloseOne() {
        // Returns the approver worker's id; the four receivables below are sent by the owner
        // before switching to that worker.
        String worker = Money.ownerAndApprover("应收详情公司", "7", "应收审批");
        for (String amount : List.of("1000", "2000", "3000", "5000")) {
            AddShouldIncomeReq req = new AddShouldIncomeReq();
            req.amount = amount;
            Money.send(req);
        }
        Money.login(worker);
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        // Rows are read past the list's header views, and the first three get a decision.
        ListView rows = Money.loadedList(allReceivables(), R.id.listView);
        for (int i = 0; i < 3; i++) {
            ShouldIncomeApprovalReq decide = new ShouldIncomeApprovalReq();
            decide.confirmReceivableIds.add(((ShouldIncomeListRes.Info) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i)).id);
            // Rows 0 and 1 get status "1" and row 2 gets "2". The list below shows these as 已确认
            // and 已驳回, and row 3 stays 未处理.
            decide.status = i < 2 ? "1" : "2";
            Money.send(decide);
        }
        ShouldIcNodeReq close = new ShouldIcNodeReq();
        // Closes row 1 only, so it becomes 已结项 while row 0 stays 已确认.
        close.id.add(((ShouldIncomeListRes.Info) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 1)).id);
        Money.send(close);

        MyApplyShouldIncomeActivity all = allReceivables();
        rows = Money.loadedList(all, R.id.listView);
        assertEquals(List.of("已确认", "已结项", "已驳回", "未处理"), Money.column(rows, R.id.status_tv));
        List<Boolean> offered = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each detail is opened in turn; the close option shows only for row 0, the one passed
            // and not yet closed.
            offered.add(detail(all, rows, i).findViewById(R.id.jiexiang_main).isShown());
        }
        assertEquals(List.of(true, false, false, false), offered);

        // Closing needs a confirm and then the authorisation password before the success toast
        // appears.
        detail(all, rows, 0).findViewById(R.id.jiexiang).performClick();
        confirm();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("结项成功", awaitToast(toasts));
        // Agreeing on the waiting row 3 passes it, so it ends as 已确认 rather than 已结项.
        detail(all, rows, 3).findViewById(R.id.btn_agree).performClick();
        toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("授权成功", awaitToast(toasts));

        assertEquals(List.of("已结项", "已结项", "已驳回", "已确认"), Money.column(Money.loadedList(allReceivables(), R.id.listView), R.id.status_tv));
        ListView open = Money.loadedList(Robolectric.setupActivity(ShouldIcNodeListActivity.class), R.id.listView);
        // Row 3's 5000 is now the only receivable passed and not closed, so it alone is in the
        // open-item list, shown as 5,000.00元.
        assertEquals(List.of("5,000.00元"), Money.column(open, R.id.money));
    }

    @Test
    public void receivablesConfirmedByMeAreThosePassedOrRefusedByMeUnderEachFilterWhileTheWaitingStayToApprove() {
        // The worker applies and the owner, logged back in by id, decides. Before any decision,
        // the owner's confirmed-by-me list is empty.
        String worker = Money.ownerWithWorker("应收确认公司");
        String owner = App.getInstance().mSession.userId;
        Money.flow("7", "应收审批");
        Money.login(worker);
        for (String amount : List.of("1000", "2000", "3000", "4000", "5000", "6000")) {
            AddShouldIncomeReq req = new AddShouldIncomeReq();
            req.amount = amount;
            Money.send(req);
        }
        Money.login(owner);
        ShouldIncomeSearchActivity search = Robolectric.setupActivity(ShouldIncomeSearchActivity.class);
        View confirmedByMe = search.findViewById(R.id.inc_approval_should_income);
        assertTrue(confirmedByMe.isShown());
        confirmedByMe.performClick();
        MyApplyShouldIncomeActivity none = Money.next(search, MyApplyShouldIncomeActivity.class);
        shadowOf(search).getNextStartedActivity();
        // Waits for loading to end rather than for rows, since this list is expected to stay
        // empty.
        TestServer.await(() -> !none.isShowProgressing());
        assertEquals(0, Money.dataRows(((PtrPageListView) none.findViewById(R.id.listView)).getRefreshableView()));

        ListView all = Money.loadedList(allReceivables(), R.id.listView);
        ShouldIncomeApprovalReq pass = new ShouldIncomeApprovalReq();
        pass.status = "1";
        ShouldIncomeApprovalReq refuse = new ShouldIncomeApprovalReq();
        refuse.status = "2";
        for (int i = 0; i < 4; i++) {
            (i < 2 ? pass : refuse).confirmReceivableIds.add(((ShouldIncomeListRes.Info) all.getAdapter().getItem(all.getHeaderViewsCount() + i)).id);
        }
        Money.send(pass);
        Money.send(refuse);
        ShouldIcNodeReq close = new ShouldIcNodeReq();
        // Both passed receivables are then closed, so the decided list shows them as 已结项.
        close.id.addAll(pass.confirmReceivableIds);
        Money.send(close);

        confirmedByMe.performClick();
        MyApplyShouldIncomeActivity mine = Money.next(search, MyApplyShouldIncomeActivity.class);
        ListView rows = Money.loadedList(mine, R.id.listView);
        List<String> decided = List.of("1,000.00元 已结项", "2,000.00元 已结项", "3,000.00元 已驳回", "4,000.00元 已驳回");
        // The helper checks the decided rows under each of the screen's filters.
        Money.assertDecidedByFilter(mine, rows, decided);
        ListView waiting = Money.loadedList(Robolectric.setupActivity(ShouldIncomeApprovalActivity.class), R.id.listView);
        // The two undecided receivables wait on the approval screen instead of showing among those
        // confirmed by the owner.
        assertEquals(List.of("5,000.00元 未处理", "6,000.00元 未处理"), Money.amountsAndStatuses(waiting));
    }

    /** 查询全部的应收. */
    private static MyApplyShouldIncomeActivity allReceivables() {
        return Robolectric.buildActivity(MyApplyShouldIncomeActivity.class,
                MyApplyShouldIncomeActivity.getLaunchIntent(App.getInstance(), 2)).setup().get();
    }

    /** The 应收详情 the list's row opens, once loaded. */
    private static ShouldIncomeInfoActivity detail(MyApplyShouldIncomeActivity all, ListView rows, int row) {
        Money.clickRow(rows, row);
        ShouldIncomeInfoActivity info = Money.next(all, ShouldIncomeInfoActivity.class);
        shadowOf(all).getNextStartedActivity();
        // Waits until the receivable's id field is filled, which marks the detail as loaded.
        TestServer.await(() -> value(info, R.id.should_pay_id).length() > 0);
        return info;
    }

    @Test
    public void allReceivablesFilteredAsClosedKeepThoseSettled() {
        Money.owner("应收查询公司");
        for (int i = 0; i < 3; i++) {
            AddShouldIncomeReq req = new AddShouldIncomeReq();
            req.amount = "100";
            Money.send(req);
        }
        ShouldIncomeListReq mine = new ShouldIncomeListReq();
        mine.type = 0;
        ShouldIncomeApprovalReq pass = new ShouldIncomeApprovalReq();
        pass.status = "1";
        // All three are passed in one request, and then the first two ids are closed.
        for (ShouldIncomeListRes.Info x : ((ShouldIncomeListRes) Money.send(mine)).data.list) {
            pass.confirmReceivableIds.add(x.id);
        }
        Money.send(pass);
        ShouldIcNodeReq close = new ShouldIcNodeReq();
        close.id.addAll(pass.confirmReceivableIds.subList(0, 2));
        Money.send(close);

        MyApplyShouldIncomeActivity all = allReceivables();
        ListView rows = Money.loadedList(all, R.id.listView);
        assertEquals(List.of("已结项", "已结项", "已确认"), Money.column(rows, R.id.status_tv));
        // Filtering as 已确认 leaves one row and as 已结项 leaves two. The last filter applied stays
        // active, so the list afterwards shows only the two closed rows.
        assertEquals(List.of("已确认=1", "已结项=2"),
                Money.rowsByFilter(all, rows, R.id.approval, "已确认", "已结项"));
        assertEquals(List.of("已结项", "已结项"), Money.column(rows, R.id.status_tv));
    }
}
