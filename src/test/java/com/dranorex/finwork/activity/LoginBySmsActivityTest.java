package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No screen of the app opens the SMS login, and BaseActivity lets only the login, register,
 * forgotten-password and explanation screens open without a logged-in user: the SMS login (and the
 * set-up screens after it) hand over to the password login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBySmsActivityTest {

    @Test
    public void withoutALoggedInUserTheScreenHandsOverToThePasswordLogin() {
        LoginBySmsActivity a = Robolectric.setupActivity(LoginBySmsActivity.class);

        assertEquals(LoginActivity.class.getName(), Accounts.nextScreen(a));
        assertTrue(a.isFinishing());
    }
}
