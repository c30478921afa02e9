/*
 * Robolectric tests of LoginBySmsActivity. The private next helper links the chain of screens: it
 * clicks a screen's OK button, waits until the screen has started something, builds the started
 * screen through Money.next, and then takes the started intent off the old screen. The chain test
 * first gives the owner's company something to approve, so the final home screen has one waiting
 * row to count.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.model.net.AddProcessReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * No screen of the app opens the SMS login, and BaseActivity lets only the login, register,
 * forgotten-password and explanation screens open without a logged-in user: the SMS login (and the
 * set-up screens after it) hand over to the password login. With a user logged in, the chain
 * (SMS code, login password, security questions, authorisation password) ends on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBySmsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void withoutALoggedInUserTheScreenHandsOverToThePasswordLogin() {
        LoginBySmsActivity a = Robolectric.setupActivity(LoginBySmsActivity.class);

        assertEquals(LoginActivity.class.getName(), Accounts.nextScreen(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theSmsLoginChainEndsOnTheHomeScreenOfTheUsersCompany() {
        String owner = Accounts.registerCompany("短信登录公司", "abc12345");
        LoggedIn.toHome(owner, "abc12345");
        // A flow and one expense sent by the owner give the home screen something waiting. The
        // last assertion counts it as exactly one data row.
        Money.flow("1", "支出审批");
        AddProcessReq expense = new AddProcessReq();
        expense.userId = owner;
        expense.trantAmount = "88.00";
        expense.paymentMethod = "0";
        expense.remark = "差旅";
        Money.send(expense);

        LoginBySmsActivity sms = Robolectric.setupActivity(LoginBySmsActivity.class);
        Accounts.type(sms, R.id.et_mobile, owner);
        // The toast count is taken before the click, so Money.awaitToast can pick out the toast
        // that answers the send: 已下发短信到 followed by the phone.
        int sent = ShadowToast.shownToastCount();
        sms.findViewById(R.id.btn_send_sms).performClick();
        assertEquals("已下发短信到" + owner, Money.awaitToast(sent));
        // The code is read back from TestServer for this phone, as the phone's SMS would deliver
        // it.
        Accounts.type(sms, R.id.et_smscode, TestServer.smsCode(owner));
        InitLoginPwdActivity pwd = next(sms, R.id.btn_ok, InitLoginPwdActivity.class);

        Accounts.type(pwd, R.id.et_pwd, "xyz67890");
        Accounts.type(pwd, R.id.et_pwd2, "xyz67890");
        InitPwdQuestionActivity questions = next(pwd, R.id.btn_ok, InitPwdQuestionActivity.class);

        ListView list = questions.findViewById(R.id.listView);
        // Every question row gets an answer, 答案 followed by its index (答案0, 答案1, …). Each row view
        // is built by the adapter and its answer field is found by the tag et_answer.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ((EditText) list.getAdapter().getView(i, null, list).findViewWithTag("et_answer")).setText("答案" + i);
        }
        InitAuzPwdActivity auz = next(questions, R.id.btn_ok, InitAuzPwdActivity.class);

        Money.typeOnPad(auz.findViewById(R.id.numberPad), Money.AUTH_PASSWORD);
        // The count is taken before OK, so the wait at the end can also stop on a new toast, that
        // is, an error shown instead of the list.
        int toasts = ShadowToast.shownToastCount();
        HomeActivity home = next(auz, R.id.btn_ok, HomeActivity.class);

        // The home screen asks the company for what waits for the user: the expense.
        ListView waiting = home.findViewById(R.id.apply_lv);
        // The wait ends either when the list gets an adapter or when a toast appears after the
        // login. If the adapter is still null, the assertion uses the latest toast text as its
        // message.
        TestServer.await(() -> waiting.getAdapter() != null || ShadowToast.shownToastCount() > toasts);
        assertNotNull(ShadowToast.getTextOfLatestToast(), waiting.getAdapter());
        assertEquals(1, Money.dataRows(waiting));
    }

    /** Clicks the screen's button and opens the screen it started once the server answered. */
    private static <T extends Activity> T next(Activity screen, int button, Class<T> type) {
        Accounts.click(screen.findViewById(button));
        // Waits until the screen has started something; Money.next then builds that screen.
        TestServer.await(() -> Accounts.nextScreen(screen) != null);
        T next = Money.next(screen, type);
        // Takes the started intent off the screen's queue, so nothing is left pending on it once
        // the helper returns.
        shadowOf(screen).getNextStartedActivity();
        return next;
    }
}
