/*
 * Tests the forgotten-password screen against the test server. A person is registered, the screen
 * requests an SMS code, and the code is confirmed as right or wrong before the new password is set
 * or refused. verify holds the shared steps and waits on toast counts, because the screen reports
 * each server answer as a toast.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.newac.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Opens the screen, asks a code for the phone and confirms it with the code sent or another one. */
    private static ForgetPasswordActivity verify(String phone, boolean codeSent) {
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        Accounts.type(a, R.id.phone, phone);
        Accounts.click(a.findViewById(R.id.code_btn));
        // Toast counts start at zero in each test, so the first toast is the answer to the code
        // request.
        TestServer.await(() -> ShadowToast.shownToastCount() > 0);
        String sent = TestServer.smsCode(phone);
        // The wrong code always differs from the sent one: 1111 when the server sent 0000,
        // otherwise 0000.
        Accounts.type(a, R.id.code, codeSent ? sent : sent.equals("0000") ? "1111" : "0000");
        int toasts = ShadowToast.shownToastCount();
        Accounts.click(a.findViewById(R.id.forget_sure));
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);
        return a;
    }

    @Test
    public void newPasswordWorksAtLogin() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, "old12345");
        ForgetPasswordActivity a = verify(phone, true);
        assertEquals("验证码验证成功", ShadowToast.getTextOfLatestToast());
        Accounts.type(a, R.id.password, "new12345");
        Accounts.type(a, R.id.again_password, "new12345");

        Accounts.click(a.findViewById(R.id.password_sure));
        // The screen finishes once the reset answer arrives.
        TestServer.await(a::isFinishing);

        assertEquals("密码重置成功,请牢记.", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), Accounts.nextScreen(Accounts.loginOnScreen(phone, "new12345")));
        // The old password must stop working after the reset.
        assertFalse(Accounts.login(phone, "old12345").isSuccess());
    }

    @Test
    public void wrongCodeKeepsThePasswordPanelAway() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, "old12345");

        ForgetPasswordActivity a = verify(phone, false);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The password panel still sits at the screen width, off to the right and not slid in.
        assertEquals(App.getInstance().mScreenWidth, a.findViewById(R.id.password_main).getX(), 0f);
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        String phone = Accounts.newPhone();
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        Accounts.type(a, R.id.phone, phone);

        Accounts.click(a.findViewById(R.id.code_btn));
        TestServer.await(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("用户不存在: " + phone, ShadowToast.getTextOfLatestToast());
        // The button keeps its initial text, so no countdown started for an unknown phone.
        assertEquals("获取验证码", ((android.widget.TextView) a.findViewById(R.id.code_btn)).getText().toString());
    }
}
