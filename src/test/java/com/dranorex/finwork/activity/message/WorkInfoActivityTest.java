package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.clickRow;
import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Approving a work request: from the requests waiting for approval to WorkInfoActivity, with the authorisation password. */
@RunWith(RobolectricTestRunner.class)
public class WorkInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** An owner with an authorisation password and one work request waiting; its detail opened from the waiting list. */
    private static WorkInfoActivity openWaitingRequest() {
        Offices.owner("事务审批公司");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        Offices.apply("外出办事");

        WorkListByUnhandledActivity list = Robolectric.setupActivity(WorkListByUnhandledActivity.class);
        clickRow(Money.loadedList(list, R.id.listView), 0);
        WorkInfoActivity info = next(list, WorkInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        assertEquals("外出办事", ((android.widget.TextView) info.findViewById(R.id.work_title)).getText().toString());
        return info;
    }

    private static String status() {
        return Offices.mine().list.get(0).procStatus;
    }

    @Test
    public void ownerApprovesTheWaitingRequestWithTheAuthorisationPassword() {
        WorkInfoActivity info = openWaitingRequest();

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("审批操作成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
        assertEquals("1", status());
    }

    @Test
    public void ownerRefusesTheRequestWithAReason() {
        WorkInfoActivity info = openWaitingRequest();

        ((EditText) info.findViewById(R.id.et_reason)).setText("时间冲突");
        info.findViewById(R.id.btn_disagree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword(Money.AUTH_PASSWORD);

        assertEquals("审批操作成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
        assertEquals("3", status());
    }

    @Test
    public void refusalNeedsAReasonAndAWrongPasswordIsRefused() {
        WorkInfoActivity info = openWaitingRequest();

        info.findViewById(R.id.btn_disagree).performClick();
        assertEquals("请填写审批意见.", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.btn_agree).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.enterAuthPassword("135790");
        assertEquals("授权密码错误", awaitToast(toasts));

        assertFalse(info.isFinishing());
        assertEquals("2", status());
    }
}
