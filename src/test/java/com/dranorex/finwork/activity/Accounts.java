/*
 * Helpers that create accounts by sending the app's own request objects through NetworkTool to the
 * test server, and that drive the password login screen. send turns the callback into a blocking
 * call by running the main looper through TestServer.await. The register helpers chain an SMS
 * request, a read of the issued code and the register request, asserting that each step succeeded.
 * The UI helpers type, click and read the next started screen for the tests.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.OnDestoryModel;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.model.net.RegisterPersonReq;
import com.dranorex.finwork.model.net.RegisterUserReq;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.util.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Accounts on the stand-in server made through the app's own requests, and the password login screen. */
public final class Accounts {
    /**
     * Seeded from the clock modulo 90,000,000 and incremented on each call, so numbers never
     * repeat within a run; the value fits the eight digits of the format until more than ten
     * million calls.
     */
    private static long sNext = System.currentTimeMillis() % 90_000_000L;

    private Accounts() {
    }

    /** A cellphone number no test has used yet. */
    public static String newPhone() {
        // A counter of 1234 gives 13800001234, eleven digits.
        return "138" + String.format("%08d", sNext++);
    }

    public static BaseResponse send(BaseRequest request) {
        final AtomicReference<BaseResponse> answer = new AtomicReference<>();
        // The callback stores the response; await then runs the main looper until it is set,
        // failing after 20 seconds.
        NetworkTool.getInstance().generalServe20s(request, new OnDestoryModel(), answer::set);
        TestServer.await(() -> answer.get() != null);
        return answer.get();
    }

    /** Registers a person (no company) with the SMS code the server sends. */
    public static void registerPerson(String phone, String password) {
        SendRegisterSmsReq sms = new SendRegisterSmsReq();
        sms.phone = phone;
        sms.type = "0";
        assertTrue(send(sms).isSuccess());
        RegisterPersonReq req = new RegisterPersonReq();
        req.phone = phone;
        req.password = CommonUtils.encryptRSA(password);
        // Read after the SMS request succeeded, so the server has already stored the code.
        req.code = TestServer.smsCode(phone);
        BaseResponse res = send(req);
        // The server's error message becomes the assertion message.
        assertTrue(res.getErrMsg(), res.isSuccess());
    }

    /** Registers a company with its owner (user name "老板") and answers the owner's phone. */
    public static String registerCompany(String company, String password) {
        return registerCompany(company, password, null);
    }

    /** The same, registered with the share code (bangCode) of the one who invited it. */
    public static String registerCompany(String company, String password, String shareCode) {
        String phone = newPhone();
        SendRegisterSmsReq sms = new SendRegisterSmsReq();
        sms.phone = phone;
        sms.type = "0";
        assertTrue(send(sms).isSuccess());
        RegisterUserReq req = new RegisterUserReq();
        req.mode = "company";
        req.departName = company;
        req.cellPhone = phone;
        req.password = CommonUtils.encryptRSA(password);
        req.userName = "老板";
        // Null when no one invited the company, as in the two-argument overload.
        req.bangCode = shareCode;
        req.code = TestServer.smsCode(phone);
        BaseResponse res = send(req);
        assertTrue(res.getErrMsg(), res.isSuccess());
        return phone;
    }

    /** The server's answer to a password login request. */
    static LoginRes login(String phone, String password) {
        LoginReq req = new LoginReq();
        req.phoneId = phone;
        req.passwd = CommonUtils.encryptRSA(password);
        return (LoginRes) send(req);
    }

    public static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view the way a finger can: only when it is enabled. */
    public static void click(View view) {
        // Fails instead of clicking a disabled view, so tests can't press what a user couldn't.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
    }

    /**
     * Opens the login screen (after its version check), fills phone and password, ticks the
     * agreement and clicks login; answers once a next screen started or a message was shown.
     */
    public static LoginActivity loginOnScreen(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The fields are filled only once App's isFirst flag is false.
        TestServer.await(() -> !App.getInstance().isFirst);
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        ((CheckBox) activity.findViewById(R.id.agree_content)).setChecked(true);
        // Counted before the click, so only a toast from this login ends the wait.
        int toasts = ShadowToast.shownToastCount();
        click(activity.findViewById(R.id.login_btn));
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    /** The class name of the screen the activity started next, or null. */
    static String nextScreen(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Peeks without consuming, so a second call returns the same screen.
        return next == null ? null : next.getComponent().getClassName();
    }
}
