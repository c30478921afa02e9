/*
 * Tests the expense auto-approval rule screen in two ways. One stores a rule straight through
 * Money.send and checks that the opened screen shows each of its parts. The other edits the screen
 * and saves through the password window: a wrong password must leave the screen open, and the
 * right one must finish it. open waits for the header save button to become enabled.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.AutoApprovalRes;
import com.dranorex.finwork.model.net.SaveAutoApprovalReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 支出自动审批: the rule by which the server approves expenses by itself. */
@RunWith(RobolectricTestRunner.class)
public class SetRuleActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The rule screen of expenses, once the saved rule is loaded. */
    static SetRuleActivity open() {
        SetRuleActivity screen = Robolectric.buildActivity(SetRuleActivity.class,
                SetRuleActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        TestServer.await(() -> screen.findViewById(R.id.header_right_button).isEnabled());
        return screen;
    }

    @Test
    public void savedRuleReopensWithItsMaximumAndItsThreeLists() {
        Money.owner("审批规则公司");
        // A full rule: switched on, a 5000.00 maximum, and one expense type in each of the black,
        // gray and white lists, each with the id Money.amountType gives for its name.
        SaveAutoApprovalReq rule = new SaveAutoApprovalReq();
        rule.autoAuthorset = "1";
        rule.autoMaxmoney = "5000.00";
        AutoApprovalRes.BlackData black = new AutoApprovalRes.BlackData();
        black.amountType = "礼品费";
        black.id = Money.amountType("礼品费");
        rule.blackList.add(black);
        AutoApprovalRes.GrayData gray = new AutoApprovalRes.GrayData();
        gray.amountType = "差旅费";
        gray.id = Money.amountType("差旅费");
        gray.amount = "800";
        rule.grayList.add(gray);
        AutoApprovalRes.WhiteData white = new AutoApprovalRes.WhiteData();
        white.amountType = "办公费";
        white.id = Money.amountType("办公费");
        rule.whiteList.add(white);
        Money.send(rule);

        View content = open().findViewById(R.id.content);
        // Each text must be somewhere in the content. The gray list's 800 comes back as 800.00元.
        for (String shown : List.of("5000.00元", "礼品费", "差旅费", "800.00元", "办公费")) {
            assertNotNull(shown, Views.withText(content, shown));
        }
    }

    /** Saves the screen's rule with the password typed in the window 保存 opens; answers the message shown. */
    private static String save(SetRuleActivity screen, String password) {
        // Counting first lets awaitToast wait for a new message. The second save in the test needs
        // this, because the first already left a toast.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.header_right_button).performClick();
        Money.enterAuthPassword(password);
        return Money.awaitToast(toasts);
    }

    @Test
    public void ruleIsSavedOnlyWithTheAuthorisationPassword() {
        Money.owner("审批密码公司");
        Money.setAuthPassword(Money.AUTH_PASSWORD);
        SetRuleActivity screen = open();
        // Switches approval on and types a 5000 maximum straight into the value view, so the rule
        // to save has content.
        screen.findViewById(R.id.inc_auto_auz_toggle).findViewById(R.id.btn_toggle).performClick();
        ((TextView) screen.findViewById(R.id.money).findViewById(R.id.tv_value)).setText("5000");

        assertEquals("授权密码错误", save(screen, "999999"));
        // A wrong password leaves the screen open, so it can be saved again with the right one.
        assertFalse(screen.isFinishing());
        assertEquals("保存成功", save(screen, Money.AUTH_PASSWORD));
        assertTrue(screen.isFinishing());
    }
}
