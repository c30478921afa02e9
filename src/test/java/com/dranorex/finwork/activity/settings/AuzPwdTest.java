/*
 * Drives the authorization password through the real screens under Robolectric, against a test
 * server started once for the class. Each test logs into its own company, sets or changes the
 * password by tapping number-pad keys, and then checks whether the profit chart on the home apps
 * tab opens for a given password. The helpers share one path: setPassword and openProfitChart both
 * enter digits through type, and type maps each character to a key id through KEYS.
 * openProfitChart answers either the class name of the activity that was started or null, and in
 * the null case the latest toast carries the refusal.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.LoggedIn;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The authorization password: set and changed on its settings screens, and asked for by the money
 * screens (the home apps tab's profit chart) before they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AuzPwdTest {
    /**
     * Indexed by digit value, so KEYS[d] is the pad key for digit d; type depends on keeping the
     * order 0 to 9.
     */
    private static final int[] KEYS = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3, R.id.btn_key_4,
            R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};

    /**
     * Runs once, before any test in the class, so every test's requests go to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void passwordSetOnItsScreenOpensTheMoneyScreens() {
        HomeActivity home = LoggedIn.home("授权密码公司", "abc12345");

        setPassword("246813");

        // The password just set is the one the chart now accepts, so the chart activity is the one
        // started.
        assertEquals(ChartByManageProfitLineActivity.class.getName(), openProfitChart(home, "246813"));
    }

    @Test
    public void moneyScreensRefuseAnotherPassword() {
        HomeActivity home = LoggedIn.home("授权拒绝公司", "abc12345");
        setPassword("246813");

        // Null means no activity was started; the refusal then shows only as the toast.
        assertNull(openProfitChart(home, "135792"));
        assertEquals("授权密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeOneIsSetTheMoneyScreensTakeTheDefaultPassword() {
        HomeActivity home = LoggedIn.home("默认密码公司", "abc12345");

        // The company never set a password, yet "123456" still opens the chart.
        assertEquals(ChartByManageProfitLineActivity.class.getName(), openProfitChart(home, "123456"));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        HomeActivity home = LoggedIn.home("修改密码公司", "abc12345");
        setPassword("246813");
        UpdateAuzPwdActivity update = Robolectric.setupActivity(UpdateAuzPwdActivity.class);

        // All three entries go through one pad in a row, six digits each: old password 246813,
        // then the new 975310, then 975310 again as the confirmation.
        type(update.getWindow().getDecorView(), "246813" + "975310" + "975310");
        update.findViewById(R.id.btn_ok).performClick();
        // The screen finishes only after the change went through, so the toast and both chart
        // checks below read the state after the change.
        TestServer.await(update::isFinishing);

        assertEquals("授权密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(openProfitChart(home, "246813"));
        assertEquals(ChartByManageProfitLineActivity.class.getName(), openProfitChart(home, "975310"));
    }

    @Test
    public void changeWithAWrongOldPasswordIsRefused() {
        LoggedIn.companyOwner("原密码错公司", "abc12345");
        setPassword("246813");
        UpdateAuzPwdActivity update = Robolectric.setupActivity(UpdateAuzPwdActivity.class);
        // Counting toasts before the click lets the wait end on the new toast even if its text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();

        type(update.getWindow().getDecorView(), "111111" + "975310" + "975310");
        update.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals("原授权密码错误", ShadowToast.getTextOfLatestToast());
        // A refused change leaves the screen open for another try.
        assertFalse(update.isFinishing());
    }

    @Test
    public void changeWithADifferentConfirmationCannotBeSent() {
        LoggedIn.companyOwner("确认不符公司", "abc12345");
        UpdateAuzPwdActivity update = Robolectric.setupActivity(UpdateAuzPwdActivity.class);

        // The confirmation differs from the new password only in its last digit. The message
        // appears as typing ends, without OK being pressed and without waiting on the server.
        type(update.getWindow().getDecorView(), "123456" + "975310" + "975311");

        assertEquals("确认密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(update.findViewById(R.id.btn_ok).isEnabled());
    }

    /** Sets the password on its settings screen: a box tapped, six digits on the pad, OK. */
    private static void setPassword(String digits) {
        SetAuzPwdActivity set = Robolectric.setupActivity(SetAuzPwdActivity.class);
        // Tapping the first box is what shows the number pad; the assertion checks this before any
        // digit is typed.
        set.findViewById(R.id.et_pwd1).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.numberPad).getVisibility());
        type(set.findViewById(R.id.numberPad), digits);
        // OK is expected to be enabled once all six digits are in.
        assertTrue(set.findViewById(R.id.btn_ok).isEnabled());

        set.findViewById(R.id.btn_ok).performClick();
        TestServer.await(set::isFinishing);
        assertEquals("授权密码设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the profit chart on the home apps tab and enters the password in the window it shows;
     * answers the screen that opened, or null (then a message was shown).
     */
    private static String openProfitChart(HomeActivity home, String password) {
        // The apps tab fills its content asynchronously, so the tile captioned 经营利润 is awaited
        // before it is looked up.
        home.findViewById(R.id.inc_tab_app).performClick();
        TestServer.await(() -> Views.withText(home.findViewById(R.id.tab_content), "经营利润") != null);
        View tile = Views.withText(home.findViewById(R.id.tab_content), "经营利润");
        // The view found by its caption may not take clicks itself, so the loop climbs to the
        // nearest clickable ancestor, which is the tile.
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // Running the main looper lets the click's posted work show the password popup before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());

        int toasts = ShadowToast.shownToastCount();
        type(window.getContentView(), password);
        // The wait ends on either of the two outcomes: an activity start is queued, or a new toast
        // appears. Peeking leaves the queued intent for the next line to take.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Presses the digits on the number pad inside the view. */
    private static void type(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            // Subtracting '0' turns the character '7' into index 7; a character outside '0' to '9'
            // gives an index outside KEYS and throws ArrayIndexOutOfBoundsException.
            root.findViewById(KEYS[digit - '0']).performClick();
        }
    }
}
