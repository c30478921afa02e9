/*
 * Robolectric tests of the payable (应付) screens against TestServer, each starting from a fresh
 * owner made by Money. openForm fills the application form. The form tests then add a stage and a
 * principal and submit, submit after a picked picture was deleted, or check the form's refusals.
 * The other tests build state by sending AddShouldPayReq, ShouldPayApprovalReq and
 * ShouldPayNodeReq directly, then read it back through the list, detail, approval, conclusion and
 * search screens. allPayables and detail open fresh screens, so each check sees the server's
 * current state.
 */
package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.next;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.message.StageListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AddShouldPayReq;
import com.dranorex.finwork.model.net.ApplyShouldPayListReq;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalReq;
import com.dranorex.finwork.model.net.ShouldPayNodeReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Applying for a should-pay (payable) on AddShouldPayActivity, with its stage and principal screens. */
@RunWith(RobolectricTestRunner.class)
public class AddShouldPayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A logged-in owner whose company has one payable flow; the form opened with the flow filled in, amount and item typed. */
    private static AddShouldPayActivity openForm() {
        Money.owner("应付测试公司");
        // The company gets a flow before the form opens, so the form can fill should_pay_path from
        // it; the wait below ends once that text is non-empty.
        Money.flow("6", "应付审批");
        AddShouldPayActivity form = Robolectric.buildActivity(AddShouldPayActivity.class,
                AddShouldPayActivity.getLaunchIntent(App.getInstance())).setup().get();
        TestServer.await(() -> value(form, R.id.should_pay_path).length() > 0);
        ((EditText) value(form, R.id.should_pay_money)).setText("1000");
        ((EditText) value(form, R.id.should_pay_fund)).setText("设备款");
        return form;
    }

    @Test
    public void payableWithOneStageAndItsPrincipalIsSubmitted() {
        AddShouldPayActivity form = openForm();
        // A single stage of 1000 covers the whole typed amount, which is what the stage screen
        // needs before it hands back.
        Money.oneStage(form, R.id.should_pay_agent, "1000");
        assertEquals("共1期", value(form, R.id.should_pay_agent).getText().toString());
        // The principal chosen from the contact list is the owner, shown as 老板.
        Money.pick(form, R.id.principal, ContactListActivity.class, R.id.listView);
        assertEquals("老板", value(form, R.id.principal).getText().toString());

        form.findViewById(R.id.btn_ok).performClick();
        // The count is taken after the click but before confirm, because the submit toast follows
        // the confirmation.
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交应付成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        // The stored payable is read back with ApplyShouldPayListReq. The amount comes back with
        // two decimals (1000 as 1000.00), and the typed item 设备款 comes back as payeeName.
        ApplyShouldPayListRes mine = (ApplyShouldPayListRes) Money.send(new ApplyShouldPayListReq());
        assertEquals(1, mine.data.list.size());
        assertEquals("1000.00", mine.data.list.get(0).amount);
        assertEquals("设备款", mine.data.list.get(0).payeeName);
    }

    /** One of two pictures picked for the payable is deleted from the phone before 提交: the payable is still submitted. */
    @Test
    public void payableIsSubmittedAfterItsPickedPictureWasDeleted() throws IOException {
        AddShouldPayActivity form = openForm();
        Money.oneStage(form, R.id.should_pay_agent, "1000");
        Money.pick(form, R.id.principal, ContactListActivity.class, R.id.listView);
        GridView pictures = form.findViewById(R.id.gv_pic);
        // Clicking the last grid cell starts the picture chooser. Its intent is answered below
        // through receiveResult with two paths.
        pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
        File kept = File.createTempFile("kept", ".jpg");
        File deleted = File.createTempFile("deleted", ".jpg");
        // Only kept gets any content. deleted is removed after the form has taken both paths, so
        // the submission must cope with a path that no longer exists.
        Files.write(kept.toPath(), new byte[]{1});
        ArrayList<String> chosen = new ArrayList<>(List.of(kept.getPath(), deleted.getPath()));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureChooseActivity.SELECT_OK_IMGS, chosen));
        assertTrue(deleted.delete());

        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_ok).performClick();
        // The wait ends on a new dialog that has a btn_right, that is, the confirmation. Comparing
        // against before keeps an earlier dialog from ending the wait.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交应付成功", awaitToast(toasts));
    }

    @Test
    public void stagesMustAddUpToTheAmountAndAPrincipalIsNeeded() {
        AddShouldPayActivity form = openForm();
        form.findViewById(R.id.btn_ok).performClick();
        // With no stages chosen, the first refusal is about the payment plan.
        assertEquals("请选择打款方案", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.should_pay_agent).performClick();
        StageListActivity stages = next(form, StageListActivity.class);
        stages.findViewById(R.id.header_right_button).performClick();
        // The stage list refuses to save when it has no stages.
        assertEquals("至少要有一期分期", ShadowToast.getTextOfLatestToast());
        stages.finish();
        // The stage screen is finished by hand and its started intent discarded, so Money.oneStage
        // can start a fresh stage screen.
        shadowOf(form).getNextStartedActivity();
        Money.oneStage(form, R.id.should_pay_agent, "1000");

        form.findViewById(R.id.btn_ok).performClick();
        // The stages now cover the amount, so the next missing input is the principal.
        assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** 查询全部的应付 (MyApplyShouldPayListActivity of type 2), opened anew. */
    private static MyApplyShouldPayListActivity allPayables() {
        // Type 2 opens the list of all payables. Building a new activity each time makes it load
        // again from the server.
        return Robolectric.buildActivity(MyApplyShouldPayListActivity.class,
                MyApplyShouldPayListActivity.getLaunchIntent(App.getInstance(), 2)).setup().get();
    }

    /** The 应付详情 that a click on the row of 查询全部的应付 opens, once loaded. */
    private static ShouldPayInfoActivity detail(int row) {
        MyApplyShouldPayListActivity all = allPayables();
        Money.clickRow(Money.loadedList(all, R.id.listView), row);
        ShouldPayInfoActivity info = next(all, ShouldPayInfoActivity.class);
        // The started intent is discarded once the detail is built, so the list screen leaves
        // nothing pending.
        shadowOf(all).getNextStartedActivity();
        // A non-empty amount field marks the detail as loaded.
        TestServer.await(() -> value(info, R.id.should_pay_money).length() > 0);
        return info;
    }

    @Test
    public void onlyAnOpenPassedPayablesDetailOffersClosingWhichClosesItAndTheApproversAgreeStillApproves() {
        // The four payables are sent before switching to the approver's phone with Money.login.
        String approver = Money.ownerAndApprover("应付结项公司", "6", "应付审批");
        for (String amount : List.of("700", "800", "900", "1200")) {
            AddShouldPayReq req = new AddShouldPayReq();
            req.amount = amount;
            Money.send(req);
        }
        List<ApplyShouldPayListRes.SubData> mine = ((ApplyShouldPayListRes) Money.send(new ApplyShouldPayListReq())).data.list;
        Money.login(approver);
        // The approver needs an authorisation password, because closing and agreeing on screen
        // both ask for it.
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        ShouldPayApprovalReq pass = new ShouldPayApprovalReq();
        ShouldPayApprovalReq refuse = new ShouldPayApprovalReq();
        pass.status = "1";
        refuse.status = "2";
        pass.confirmPayablesId.addAll(List.of(mine.get(0).id, mine.get(1).id));
        refuse.confirmPayablesId.add(mine.get(2).id);
        ShouldPayNodeReq close = new ShouldPayNodeReq();
        close.payablesId.add(mine.get(1).id);
        Money.send(pass);
        Money.send(refuse);
        Money.send(close);

        // rows in the order applied: 700 passed, 800 passed and closed, 900 refused, 1,200 waiting
        ShouldPayInfoActivity open = detail(0);
        assertTrue("passed, open", open.findViewById(R.id.jiexiang_main).isShown());
        // Closing asks for confirmation and then for the authorisation password. The toast count
        // is taken between the two, so awaitToast waits for 结项成功.
        open.findViewById(R.id.jiexiang).performClick();
        confirm();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("结项成功", awaitToast(toasts));
        // Each detail is a fresh screen. After row 0 is closed through the screen, the closed row
        // 1 and the refused row 2 still offer no close section.
        assertFalse("closed", detail(1).findViewById(R.id.jiexiang_main).isShown());
        assertFalse("refused", detail(2).findViewById(R.id.jiexiang_main).isShown());
        ShouldPayInfoActivity waiting = detail(3);
        assertFalse("waiting", waiting.findViewById(R.id.jiexiang_main).isShown());
        // As the approver, agrees to the waiting 1,200 payable.
        waiting.findViewById(R.id.btn_agree).performClick();
        toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        assertEquals("授权成功", awaitToast(toasts));

        // Row 0 now reads 已结项 after the close on screen, and row 3 reads 已确认 after the agree.
        assertEquals(List.of("已结项", "已结项", "已驳回", "已确认"),
                Money.column(Money.loadedList(allPayables(), R.id.listView), R.id.status_tv));
        ListView conclusion = Money.loadedList(Robolectric.setupActivity(ShouldPayNodeListActivity.class), R.id.listView);
        // Only the agreed 1,200 payable is listed on ShouldPayNodeListActivity, shown with a
        // thousands separator and 元.
        assertEquals(List.of("1,200.00元"), Money.column(conclusion, R.id.money));
    }

    @Test
    public void allPayablesFilteredByStatusKeepTheWaitingThePassedTheRefusedOrTheClosedOnes() {
        Money.owner("应付查询公司");
        // Seven payables of 100 each: three are passed, two refused and two left waiting, and two
        // of the passed ones are then closed.
        for (int i = 0; i < 7; i++) {
            AddShouldPayReq req = new AddShouldPayReq();
            req.amount = "100";
            Money.send(req);
        }
        List<ApplyShouldPayListRes.SubData> mine = ((ApplyShouldPayListRes) Money.send(new ApplyShouldPayListReq())).data.list;
        ShouldPayApprovalReq pass = new ShouldPayApprovalReq();
        ShouldPayApprovalReq refuse = new ShouldPayApprovalReq();
        pass.status = "1";
        refuse.status = "2";
        // Indexes 0 to 2 go into pass and indexes 3 and 4 into refuse.
        for (int i = 0; i < 5; i++) {
            (i < 3 ? pass : refuse).confirmPayablesId.add(mine.get(i).id);
        }
        ShouldPayNodeReq close = new ShouldPayNodeReq();
        // Closes the first two passed payables, leaving one reading 已确认.
        close.payablesId.addAll(pass.confirmPayablesId.subList(0, 2));
        Money.send(pass);
        Money.send(refuse);
        Money.send(close);

        MyApplyShouldPayListActivity all = allPayables();
        ListView rows = Money.loadedList(all, R.id.listView);
        // The statuses are sorted before comparing, so the row order on screen does not matter.
        assertEquals(List.of("已确认", "已结项", "已结项", "已驳回", "已驳回", "未处理", "未处理"),
                Money.column(rows, R.id.status_tv).stream().sorted().toList());
        // Counts per filter: 2 waiting, 1 passed, 2 refused, 2 closed, and 0 under 已作废 since
        // nothing was voided.
        assertEquals(List.of("未处理=2", "已确认=1", "已驳回=2", "已作废=0", "已结项=2"),
                Money.rowsByFilter(all, rows, R.id.approval, "未处理", "已确认", "已驳回", "已作废", "已结项"));
        // The list keeps the last filter applied, 已结项, so only the two closed rows remain.
        assertEquals(List.of("已结项", "已结项"), Money.column(rows, R.id.status_tv));
    }

    @Test
    public void selectAllOfPayablesToApproveComesBackWhenARefreshBringsSome() {
        String worker = Money.ownerWithWorker("应付全选公司");
        String owner = App.getInstance().mSession.userId;
        ShouldPayApprovalActivity approval = Robolectric.setupActivity(ShouldPayApprovalActivity.class);
        // With nothing to approve, the select-all control starts disabled; the wait confirms this
        // before any payable exists.
        TestServer.await(() -> !approval.findViewById(R.id.check_all_main).isEnabled());

        // The worker applies so that the owner has one payable to approve. The owner is logged
        // back in before the refresh.
        Money.login(worker);
        AddShouldPayReq req = new AddShouldPayReq();
        req.amount = "500";
        Money.send(req);
        Money.login(owner);
        // The refresh runs on the same screen rather than a new one, so the check shows that the
        // refresh itself enables select-all again.
        approval.onRefresh();
        Money.loadedList(approval, R.id.listView);

        assertTrue(approval.findViewById(R.id.check_all_main).isEnabled());
    }

    @Test
    public void payablesConfirmedByMeAreThosePassedOrRefusedByMeUnderEachFilterWhileTheWaitingStayToApprove() {
        String worker = Money.ownerWithWorker("应付已确认公司");
        String owner = App.getInstance().mSession.userId;
        Money.login(worker);
        for (String amount : List.of("700", "800", "900", "1100", "1200", "1300")) {
            AddShouldPayReq req = new AddShouldPayReq();
            req.amount = amount;
            Money.send(req);
        }
        List<ApplyShouldPayListRes.SubData> mine = ((ApplyShouldPayListRes) Money.send(new ApplyShouldPayListReq())).data.list;
        Money.login(owner);
        ShouldPaySearchActivity search = Robolectric.setupActivity(ShouldPaySearchActivity.class);
        View confirmedByMe = search.findViewById(R.id.inc_approval_should_pay);
        confirmedByMe.performClick();
        MyApplyShouldPayListActivity none = next(search, MyApplyShouldPayListActivity.class);
        shadowOf(search).getNextStartedActivity();
        // isShowProgressing turning false marks the load as finished even though it yields no
        // rows.
        TestServer.await(() -> !none.isShowProgressing());
        assertEquals(0, Money.dataRows(((PtrPageListView) none.findViewById(R.id.listView)).getRefreshableView()));

        ShouldPayApprovalReq pass = new ShouldPayApprovalReq();
        ShouldPayApprovalReq refuse = new ShouldPayApprovalReq();
        pass.status = "1";
        refuse.status = "2";
        pass.confirmPayablesId.addAll(List.of(mine.get(0).id, mine.get(1).id));
        refuse.confirmPayablesId.addAll(List.of(mine.get(2).id, mine.get(3).id));
        ShouldPayNodeReq close = new ShouldPayNodeReq();
        // Both passed payables are closed, so they read 已结项 while the refused ones read 已驳回.
        close.payablesId.addAll(pass.confirmPayablesId);
        Money.send(pass);
        Money.send(refuse);
        Money.send(close);

        confirmedByMe.performClick();
        MyApplyShouldPayListActivity confirmed = next(search, MyApplyShouldPayListActivity.class);
        ListView rows = Money.loadedList(confirmed, R.id.listView);
        // Amounts show two decimals, a thousands separator and 元, so 1100 becomes 1,100.00元.
        List<String> decided = List.of("700.00元 已结项", "800.00元 已结项", "900.00元 已驳回", "1,100.00元 已驳回");
        Money.assertDecidedByFilter(confirmed, rows, decided);
        // The two untouched payables, 1,200 and 1,300, stay on the owner's approval list as 未处理.
        ListView waiting = Money.loadedList(Robolectric.setupActivity(ShouldPayApprovalActivity.class), R.id.listView);
        assertEquals(List.of("1,200.00元 未处理", "1,300.00元 未处理"), Money.amountsAndStatuses(waiting));
    }
}
