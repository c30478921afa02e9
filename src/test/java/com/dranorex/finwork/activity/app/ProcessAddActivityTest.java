package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.giveBack;
import static com.dranorex.finwork.activity.app.Money.next;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.message.FunTypeListActivity;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.widget.ConfirmDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    /** Clicks the grid's last cell (the add cell), which starts the chooser, and hands it the file as chosen. */
    private static void addFile(ProcessAddActivity form, int gridId, Class<? extends Activity> chooser, String extra, String file) {
        GridView grid = form.findViewById(gridId);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(chooser.getName(), started.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(List.of(file));
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra(extra, chosen));
    }

    /** A small picture (PNG) or file in the app's cache folder. */
    private static String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("车票明细".getBytes(StandardCharsets.UTF_8));
            }
        }
        return file.getPath();
    }

    @Test
    public void pictureAndAttachmentReachTheApprover() throws IOException {
        String worker = Money.ownerAndApprover("支出附件公司", "1", "支出审批");
        ProcessAddActivity form = loadedForm();
        ((EditText) value(form, R.id.inc_trantAmount)).setText("120.50");
        pickFundType(form, R.id.inc_amountType);
        addFile(form, R.id.gv_pic, PictureChooseActivity.class, "select_ok_imgs", file("receipt.png"));
        addFile(form, R.id.gv_attachment, AttachmentListActivity.class, "result_data", file("tickets.txt"));

        form.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        int toasts = ShadowToast.shownToastCount();
        confirm();
        assertEquals("提交申请支出成功", awaitToast(toasts));

        Money.login(worker);
        ProcessListByUnhandledActivity list = Robolectric.setupActivity(ProcessListByUnhandledActivity.class);
        Money.clickRow(Money.loadedList(list, R.id.listView), 0);
        ProcessInfoActivity info = next(list, ProcessInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        assertEquals("财务单据(共1张)", ((TextView) info.findViewById(R.id.tv_pic)).getText().toString());
        assertEquals("1个附件", value(info, R.id.inc_attachment_list).getText().toString());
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
}
