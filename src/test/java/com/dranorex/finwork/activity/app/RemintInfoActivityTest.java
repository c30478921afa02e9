package com.dranorex.finwork.activity.app;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.clickRow;
import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.settings.SetFingerprintIdctActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.NeedRemintListReq;
import com.dranorex.finwork.model.net.NeedRemintListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/** Confirming the remittance (汇款) of a passed expense: from NeApReActivity's list to RemintInfoActivity, with the authorisation password. */
@RunWith(RobolectricTestRunner.class)
public class RemintInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** An owner with an authorisation password and one passed expense of 88.00; its remittance opened from the list to confirm. */
    private static RemintInfoActivity openPassedExpense() {
        Money.owner("汇款确认公司");
        Money.flow("1", "支出审批");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        passedExpense("88.00");

        NeApReActivity list = Robolectric.setupActivity(NeApReActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        RemintInfoActivity info = next(list, RemintInfoActivity.class);
        TestServer.await(() -> Money.value(info, R.id.amount).length() > 0);
        assertEquals("88.00元", Money.value(info, R.id.amount).getText().toString());
        return info;
    }

    /** The owner's cash expense of the amount, applied for and passed by him with his authorisation password. */
    private static void passedExpense(String amount) {
        AddProcessReq add = new AddProcessReq();
        add.userId = App.getInstance().mSession.userId;
        add.trantAmount = amount;
        add.paymentMethod = "0";
        add.remark = "差旅";
        Money.send(add);
        QueryProcessPageListReq mine = new QueryProcessPageListReq();
        mine.userId = App.getInstance().mSession.userId;
        mine.state = "0";
        HandleProcessReq approve = new HandleProcessReq();
        for (QueryProcessPageListRes.List expense : ((QueryProcessPageListRes) Money.send(mine)).list) {
            if (expense.canAuth) {
                approve.authId = expense.id;
            }
        }
        approve.state = "1";
        approve.priPassWd = CommonUtils.encryptRSA(Money.AUTH_PASSWORD);
        Money.send(approve);
    }

    /** Taps the check box of the list's data row. */
    private static void tick(ListView rows, int row) {
        rows.getAdapter().getView(rows.getHeaderViewsCount() + row, null, rows).findViewById(R.id.checkbox_approval_layout).performClick();
    }

    @Test
    public void uncheckingOneOfTwoCheckedRemittancesLeavesTheOtherInTheCountAndTotal() {
        Money.owner("汇款勾选公司");
        Money.flow("1", "支出审批");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        passedExpense("88.00");
        passedExpense("12.00");
        NeApReActivity list = Robolectric.setupActivity(NeApReActivity.class);
        ListView rows = Money.loadedList(list, R.id.listView);

        tick(rows, 0);
        tick(rows, 1);
        tick(rows, 0);

        assertEquals("1笔", ((TextView) list.findViewById(R.id.process_choose_count_tv)).getText().toString());
        assertEquals(Money.column(rows, R.id.trans_amount).get(1), ((TextView) list.findViewById(R.id.process_choose_total_tv)).getText().toString());
    }

    private static int waitingRemittances() {
        return ((NeedRemintListRes) Money.send(new NeedRemintListReq())).data.confirmList.size();
    }

    @Test
    public void ownerConfirmsTheRemittanceWithTheAuthorisationPassword() {
        RemintInfoActivity info = openPassedExpense();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("汇款操作授权成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
        assertEquals(0, waitingRemittances());
    }

    @Test
    public void refusalNeedsAReasonAndAWrongPasswordIsRefused() {
        RemintInfoActivity info = openPassedExpense();

        info.findViewById(R.id.btn_disagree).performClick();
        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());

        ((TextView) info.findViewById(R.id.et_reason)).setText("账户有误");
        info.findViewById(R.id.btn_disagree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword("135790");
        assertEquals("授权密码错误", awaitToast(toasts));

        assertFalse(info.isFinishing());
        assertEquals(1, waitingRemittances());
    }

    @Test
    public void theReasonCanStillBeTypedAfterRefusingWithoutOne() {
        RemintInfoActivity info = openPassedExpense();

        info.findViewById(R.id.btn_disagree).performClick();
        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());

        View reason = info.findViewById(R.id.et_reason);
        assertTrue(reason.isFocusableInTouchMode());
        assertTrue(reason.requestFocus());
    }

    /** 报销明细 opened to approve, on a phone whose fingerprint check the owner turned on: the confirmed reason asks for the fingerprint. */
    @Test
    public void theConfirmedReasonOfADetailAsksForTheFingerprintWhenItIsTurnedOn() {
        Money.owner("汇款指纹公司");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        SetFingerprintIdctActivity settings = Robolectric.setupActivity(SetFingerprintIdctActivity.class);
        settings.findViewById(R.id.inc_fingerprint_toggle).findViewById(R.id.btn_toggle).performClick();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        TestServer.await(SpApi::getFingerprintIdct);
        RemintInfoRes.Detail detail = new RemintInfoRes.Detail();
        detail.money = "88.00";
        RemintDetailActivity screen = Robolectric.buildActivity(RemintDetailActivity.class,
                RemintDetailActivity.getLaunchIntent(app, detail, false, true, "1")).setup().get();

        screen.findViewById(R.id.header_right_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).setText("金额有误");
        Money.confirm();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProcessInfoFingptIdctDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
