/*
 * Drives the SMS-code screen through Robolectric against TestServer. The screen is built from a
 * push payload carried in its intent, a code is typed and send is pressed. The test then waits for
 * the success toast and checks that the screen finishes.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.function.GTReceiveIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screen a bank transfer's push opens, where the SMS code of the transfer is typed and sent. */
@RunWith(RobolectricTestRunner.class)
public class BankInputPasswordActivityTest {

    /**
     * Starts the test server once, before the first test of the class, so that the screen's
     * request has something to answer it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void typedCodeIsSentAndTheScreenClosesOnceAnswered() {
        Money.owner("转账短信公司");
        GTReceiveIntentService.QueryData push = new GTReceiveIntentService.QueryData();
        push.content = "城市信用社正在进行复核转账操作，请点击输入短信验证码";
        push.code = "6001";
        // The push travels as the QUERY_DATA extra. setup() takes the screen through create, start
        // and resume, so its views exist before the code is typed.
        BankInputPasswordActivity screen = Robolectric.buildActivity(BankInputPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankInputPasswordActivity.class)
                        .putExtra(BankInputPasswordActivity.QUERY_DATA, push)).setup().get();
        ((TextView) screen.findViewById(R.id.password)).setText("135790");
        // The toast count taken before the click is handed to Money.awaitToast, so the awaited
        // toast is told apart from any shown earlier.
        int toasts = ShadowToast.shownToastCount();

        screen.findViewById(R.id.send).performClick();

        assertEquals("短信发送成功", Money.awaitToast(toasts));
        // isFinishing shows that the screen called finish once the server had answered.
        assertTrue(screen.isFinishing());
    }
}
