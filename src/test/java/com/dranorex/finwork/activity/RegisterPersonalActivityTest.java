/*
 * Robolectric tests of RegisterPersonalActivity. One test registers with the SMS code the screen
 * asked TestServer to send and then logs in through Accounts. The other types a code without ever
 * asking for one and expects the server to refuse it.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.LoginRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterPersonalActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void personIsRegisteredWithTheSmsCodeTheServerSent() {
        String phone = Accounts.newPhone();
        RegisterPersonalActivity a = Robolectric.setupActivity(RegisterPersonalActivity.class);
        Accounts.type(a, R.id.phone, phone);
        Accounts.click(a.findViewById(R.id.code_btn));
        // The code can be read only after the send request has recorded the phone in App's phones.
        TestServer.await(() -> App.getInstance().phones.contains(phone));
        Accounts.type(a, R.id.password, "abc12345");
        Accounts.type(a, R.id.code, TestServer.smsCode(phone));
        ((CheckBox) a.findViewById(R.id.agree_content)).setChecked(true);

        Accounts.click(a.findViewById(R.id.register));
        // The toast and the login are checked only once the screen is finishing after the
        // registration answer.
        TestServer.await(a::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        LoginRes login = Accounts.login(phone, "abc12345");
        assertTrue(login.getErrMsg(), login.isSuccess());
    }

    @Test
    public void phoneThatAskedForNoCodeIsRefused() {
        String phone = Accounts.newPhone();
        RegisterPersonalActivity a = Robolectric.setupActivity(RegisterPersonalActivity.class);
        Accounts.type(a, R.id.phone, phone);
        Accounts.type(a, R.id.password, "abc12345");
        // Any code fails here because this phone never asked for one; 1234 only fills the field.
        Accounts.type(a, R.id.code, "1234");
        ((CheckBox) a.findViewById(R.id.agree_content)).setChecked(true);

        Accounts.click(a.findViewById(R.id.register));

        // No wait comes before this check: the test expects the refusal toast to be shown by the
        // time the click returns.
        assertEquals("该手机号未获取过验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
