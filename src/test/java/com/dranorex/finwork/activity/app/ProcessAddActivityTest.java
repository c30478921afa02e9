package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.giveBack;
import static com.dranorex.finwork.activity.app.Money.next;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.activity.Storage;
import com.dranorex.finwork.activity.message.FunTypeListActivity;
import com.dranorex.finwork.activity.message.Offices;
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.activity.settings.PayeeAccountListAdapter;
import com.dranorex.finwork.model.net.AddPayeeReq;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.function.attachment.downloader.DownLoadTask;
import com.dranorex.finwork.model.po.AttachmentPO;
import com.dranorex.finwork.widget.ConfirmDialog;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Applying for an expense on ProcessAddActivity, with its amount-detail screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProcessAddActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A logged-in owner whose company has one expense flow and one expense fund type; the form opened and loaded. */
    private static ProcessAddActivity openForm() {
        Money.owner("支出测试公司");
        Money.flow("1", "支出审批");
        return loadedForm();
    }

    /** The apply form of the logged-in worker's company (which gets the fund type 差旅费), opened and loaded. */
    private static ProcessAddActivity loadedForm() {
        Money.amountType("差旅费");
        ProcessAddActivity form = Robolectric.buildActivity(ProcessAddActivity.class,
                ProcessAddActivity.getLaunchIntent(App.getInstance(), "申请")).setup().get();
        TestServer.await(() -> value(form, R.id.inc_processTemplate).length() > 0 && value(form, R.id.depart_list).length() > 0);
        return form;
    }

    private static void pickFundType(android.app.Activity form, int row) {
        Money.pick(form, row, FunTypeListActivity.class, R.id.listView);
    }

    private static QueryProcessPageListRes.List myOnlyExpense() {
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = App.getInstance().mSession.userId;
        req.state = "0";
        QueryProcessPageListRes res = (QueryProcessPageListRes) Money.send(req);
        assertEquals(1, res.list.size());
        return res.list.get(0);
    }

    @Test
    public void expenseIsSubmittedAndWaitsForApproval() {
        ProcessAddActivity form = openForm();
        assertEquals("支出审批", value(form, R.id.inc_processTemplate).getText().toString());
        assertEquals("现金支付", value(form, R.id.pay_method).getText().toString());
        ((EditText) value(form, R.id.inc_trantAmount)).setText("120.50");
        pickFundType(form, R.id.inc_amountType);
        assertEquals("差旅费", value(form, R.id.inc_amountType).getText().toString());
        ((EditText) value(form, R.id.inc_remark_edit)).setText("出差车票");

        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交申请支出成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        QueryProcessPageListRes.List stored = myOnlyExpense();
        assertEquals("120.50", stored.transAmount);
        assertEquals("出差车票", stored.remark);
        assertTrue(stored.canAuth);
    }

    /** Hands the chosen files back to the form from the picker its grid's last (add) cell opened. */
    private static void chooseInGrid(ProcessAddActivity form, int grid, String extra, String file) {
        GridView cells = form.findViewById(grid);
        cells.performItemClick(null, cells.getAdapter().getCount() - 1, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(extra, chosen));
    }

    /** Submits the filled form and opens the expense from the approver's 待我审批 list. */
    private static ProcessInfoActivity submitAndOpenAs(ProcessAddActivity form, String approver) {
        form.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        int toasts = ShadowToast.shownToastCount();
        confirm();
        assertEquals("提交申请支出成功", awaitToast(toasts));

        Money.login(approver);
        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        Money.clickRow(Money.loadedList(list, R.id.listView), 0);
        return next(list, ProcessInfoActivity.class);
    }

    @Test
    public void pictureAndAttachmentChosenOnTheFormReachTheApproverShownLargeAndDownloaded() throws IOException {
        String worker = Money.ownerAndApprover("支出附件公司", "1", "支出审批");
        ProcessAddActivity form = loadedForm();
        Storage.mounted();
        File picture = new File(Constant.ROOT_DIR, "发票.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File attachment = new File(Constant.ROOT_DIR, "报价单.txt");
        Files.write(attachment.toPath(), "办公桌 2张 1200元".getBytes(StandardCharsets.UTF_8));
        ((EditText) value(form, R.id.inc_trantAmount)).setText("1200");
        pickFundType(form, R.id.inc_amountType);
        chooseInGrid(form, R.id.gv_pic, "select_ok_imgs", picture.getPath());
        chooseInGrid(form, R.id.gv_attachment, "result_data", attachment.getPath());

        ProcessInfoActivity info = submitAndOpenAs(form, worker);
        GridView pictures = info.findViewById(R.id.gv_pic);
        TestServer.await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
        assertEquals("财务单据(共1张)", ((TextView) info.findViewById(R.id.tv_pic)).getText().toString());
        assertEquals("1个附件", value(info, R.id.inc_attachment_list).getText().toString());
        pictures.performItemClick(null, 0, 0);
        LargeImagePageActivity large = next(info, LargeImagePageActivity.class);
        assertEquals("1/1", ((TextView) large.findViewById(R.id.header_title)).getText().toString());
        TestServer.await(() -> large.findViewById(R.id.rotate).getVisibility() == View.VISIBLE);

        info.findViewById(R.id.inc_attachment_list).performClick();
        AttachmentListActivity files = next(info, AttachmentListActivity.class);
        ListView rows = files.findViewById(R.id.listView);
        View row = rows.getAdapter().getView(0, null, rows);
        row.performClick();
        confirm(); // the download over mobile data asks first
        AttachmentPO.Attachment item = (AttachmentPO.Attachment) rows.getAdapter().getItem(0);
        TestServer.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownLoadTask));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("finished", "2", item.fileState);
        File downloaded = new File(((AttachmentListAdapter) rows.getAdapter()).getFilePath(), attachment.getName());
        assertArrayEquals(Files.readAllBytes(attachment.toPath()), Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void theApproverOpensTheDownloadedAttachmentFromTheSearchedList() throws IOException {
        String worker = Money.ownerAndApprover("附件搜索公司", "1", "支出审批");
        ProcessAddActivity form = loadedForm();
        Storage.mounted();
        File attachment = new File(Constant.ROOT_DIR, "询价单.txt");
        attachment.getParentFile().mkdirs();
        Files.write(attachment.toPath(), "办公椅 4把 800元".getBytes(StandardCharsets.UTF_8));
        ((EditText) value(form, R.id.inc_trantAmount)).setText("1200");
        pickFundType(form, R.id.inc_amountType);
        chooseInGrid(form, R.id.gv_attachment, "result_data", attachment.getPath());
        ProcessInfoActivity info = submitAndOpenAs(form, worker);
        TestServer.await(() -> "1个附件".equals(value(info, R.id.inc_attachment_list).getText().toString()));
        info.findViewById(R.id.inc_attachment_list).performClick();
        AttachmentListActivity files = next(info, AttachmentListActivity.class);
        ListView rows = files.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).performClick();
        confirm(); // the download over mobile data asks first
        TestServer.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownLoadTask));
        shadowOf(Looper.getMainLooper()).idle();
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent opened = shadowOf(App.getInstance()).getNextStartedActivity();

        // The list the search keyword leaves opens the same downloaded file.
        ((EditText) files.findViewById(R.id.search).findViewById(R.id.et_keyword)).setText("询价");
        rows.getAdapter().getView(0, null, rows).performClick();
        assertEquals(opened.getData(), shadowOf(App.getInstance()).getNextStartedActivity().getData());
    }

    @Test
    public void expenseDetailsAddedOnTheAmountScreensMakeTheAmount() {
        ProcessAddActivity form = openForm();
        ((ToggleButton) value(form, R.id.inc_isAddAmountDetails)).setChecked(true);
        value(form, R.id.inc_trantAmount).performClick();
        ProcessAddAmountsListActivity details = next(form, ProcessAddAmountsListActivity.class);
        details.findViewById(R.id.add_amounts_type).performClick();
        ProcessAddAmountsDetailActivity detail = next(details, ProcessAddAmountsDetailActivity.class);
        pickFundType(detail, R.id.inc_amountType);
        ((EditText) value(detail, R.id.inc_trantAmount)).setText("80");
        detail.findViewById(R.id.btn_ok).performClick();
        confirm();
        giveBack(details, detail);
        details.findViewById(R.id.header_right_button).performClick();
        giveBack(form, details);
        assertEquals("80.00元", value(form, R.id.inc_trantAmount).getText().toString());

        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交申请支出成功", awaitToast(toasts));
        assertEquals("80.00", myOnlyExpense().transAmount);
    }

    @Test
    public void formIsRefusedWithoutFundTypeOrWithAZeroAmount() {
        ProcessAddActivity form = openForm();
        EditText amount = (EditText) value(form, R.id.inc_trantAmount);

        amount.setText("50");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先填写支出资金分类", ShadowToast.getTextOfLatestToast());

        pickFundType(form, R.id.inc_amountType);
        amount.setText("0");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("转账金额不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
        assertFalse(form.isFinishing());
    }

    /** The apply form, opened; its amount typed and back pressed, which keeps the form as the draft. */
    private static void draftOfAmount(String amount) {
        ProcessAddActivity form = Robolectric.buildActivity(ProcessAddActivity.class,
                ProcessAddActivity.getLaunchIntent(App.getInstance(), "申请")).setup().get();
        TestServer.await(() -> value(form, R.id.depart_list).length() > 0);
        ((EditText) value(form, R.id.inc_trantAmount)).setText(amount);
        form.onBackPressed();
        assertEquals("支出信息已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorkersDraftKeptBesideAnotherAccountsDraftOpensAgain() {
        String worker = Money.ownerWithWorker("支出草稿公司");
        Money.flow("1", "支出审批");
        draftOfAmount("80");
        Money.login(worker);
        draftOfAmount("50");

        ProcessAddActivity again = Robolectric.buildActivity(ProcessAddActivity.class,
                ProcessAddActivity.getLaunchIntent(App.getInstance(), "申请")).setup().get();
        assertEquals("50.00元", value(again, R.id.inc_trantAmount).getText().toString());
    }

    @Test
    public void anExpenseLinkedToTheApplicantsPassedWorkRequestShowsItAndOpensIt() {
        Offices.owner("支出关联事务公司");
        Offices.apply("出差申请");
        ApproveOfficeReq pass = new ApproveOfficeReq();
        pass.officeId = Offices.mine().list.get(0).officeId;
        pass.state = "1";
        Money.send(pass);
        Offices.apply("年假"); // still waiting: not offered
        Money.flow("1", "支出审批");
        ProcessAddActivity form = loadedForm();
        ((EditText) value(form, R.id.inc_trantAmount)).setText("300");
        pickFundType(form, R.id.inc_amountType);
        form.findViewById(R.id.is_relation_pay_contract).performClick();
        Money.choose("关联事务");
        form.findViewById(R.id.income_contract).performClick();
        WorkListByMyActivity works = next(form, WorkListByMyActivity.class);
        ListView rows = Money.loadedList(works, R.id.listView);
        assertEquals(1, Money.dataRows(rows));
        Money.clickRow(rows, 0);
        giveBack(form, works);
        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();
        assertEquals("提交申请支出成功", awaitToast(toasts));

        ProcessInfoActivity info = Robolectric.buildActivity(ProcessInfoActivity.class,
                ProcessInfoActivity.getLaunchIntent(App.getInstance(), myOnlyExpense().id, "支出详情")).setup().get();
        TestServer.await(() -> value(info, R.id.is_relation_pay_contract).length() > 0);
        assertEquals("事务序号:" + pass.officeId, value(info, R.id.is_relation_pay_contract).getText().toString());
        info.findViewById(R.id.is_relation_pay_contract).performClick();
        WorkInfoActivity work = next(info, WorkInfoActivity.class);
        TestServer.await(() -> "出差申请".contentEquals(((TextView) work.findViewById(R.id.work_title)).getText()));
    }

    /** 图片列表 (the form's pictures): deleting a newly added picture is a change 保存 hands back. */
    @Test
    public void deletingANewlyAddedPictureIsSavedOnThePictureList() {
        Money.owner("图片列表公司");
        ArrayList<String> added = new ArrayList<>();
        added.add(new File(Constant.ROOT_DIR, "发票.png").getPath());
        PictureListActivity pictures = Robolectric.buildActivity(PictureListActivity.class,
                PictureListActivity.getLaunchIntent(App.getInstance(), new ArrayList<>(), added)).setup().get();
        GridView cells = pictures.findViewById(R.id.gv_pic_new);

        cells.getAdapter().getView(0, null, cells).findViewById(R.id.imageView_clear).performClick();
        pictures.findViewById(R.id.header_right_button).performClick();

        assertTrue(ShadowToast.getTextOfLatestToast(), pictures.isFinishing());
        assertEquals(0, shadowOf(pictures).getResultIntent().getStringArrayListExtra("request_select_image").size());
    }

    /** 常用收款账户 (the payees a bank transfer is paid to): a reload empties the search box and lists every payee again. */
    @Test
    public void payeeListReloadedAfterASearchListsEveryPayeeUnderTheEmptiedSearchBox() {
        ProcessAddActivity form = openForm();
        for (String name : new String[]{"王五", "李四"}) {
            AddPayeeReq payee = new AddPayeeReq();
            payee.payeeName = name;
            payee.payeeAccount = "6217000022223333";
            payee.payeeAddr = "建设银行";
            Money.send(payee);
        }
        form.findViewById(R.id.pay_method).performClick();
        Money.choose("银行转账");
        form.findViewById(R.id.inc_oftenUser).performClick();
        SelectPayeeNameListACtivity payees = next(form, SelectPayeeNameListACtivity.class);
        ListView rows = Money.loadedList(payees, R.id.listView);
        assertEquals(2, Money.dataRows(rows));
        EditText search = payees.findViewById(R.id.et_account);
        search.setText("王五");
        assertEquals(1, Money.dataRows(rows));

        PtrPageListView list = payees.findViewById(R.id.listView);
        list.onPullDownToRefresh(list);
        TestServer.await(() -> search.length() == 0 && !payees.isShowLoading());

        assertEquals(2, Money.dataRows(rows));
    }

    /** 微信收款二维码: 保存 tapped before the picked picture is shown asks for another picture. */
    @Test
    public void savingTheWeChatCodeBeforeThePickedPictureIsShownAsksForAnotherOne() {
        ProcessAddActivity form = openForm();
        form.findViewById(R.id.wechart).performClick();
        QrCodeActivity qr = next(form, QrCodeActivity.class);
        qr.findViewById(R.id.iv_qr_image).performClick();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(new File(Constant.ROOT_DIR, "收款码.png").getPath());
        shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_ok_imgs", chosen));

        qr.findViewById(R.id.header_right_button).performClick();

        assertEquals("不是微信二维码图片，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(qr.isFinishing());
    }

    /** 常用收款账户: with communication encryption on, a payee stored encrypted shows in the clear. */
    @Test
    public void anEncryptedPayeeShowsInTheClear() {
        Money.ownerWithEncryptedPayee("通讯加密收款公司");

        SelectPayeeNameListACtivity payees = Robolectric.buildActivity(SelectPayeeNameListACtivity.class,
                SelectPayeeNameListACtivity.getLaunchIntent(App.getInstance(), "常用收款账户", null)).setup().get();
        ListView rows = Money.loadedList(payees, R.id.listView);

        PayeeAccountListAdapter.ViewBean row = (PayeeAccountListAdapter.ViewBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals("王五 6217000022223333 建设银行", row.name + " " + row.account + " " + row.bankName);
    }
}
