/*
 * Drives the budget-warning screen against the test server. Each test uses its own company, opens
 * the screen and waits until the state row shows the loaded value, then clicks that row and picks
 * from the pop-up list. The first test saves and reopens the screen, and the reopening is itself
 * the check that the choice was stored.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company's budget warning switch, kept by the server's budget part. */
@RunWith(RobolectricTestRunner.class)
public class SetDepartBudgeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static SetDepartBudgeActivity open(String shown) {
        SetDepartBudgeActivity screen = Robolectric.setupActivity(SetDepartBudgeActivity.class);
        TextView state = Money.value(screen, R.id.inc_budget_state);
        // contentEquals compares with whatever CharSequence the row holds, so a text that is not a
        // String still matches.
        TestServer.await(() -> shown.contentEquals(state.getText()));
        return screen;
    }

    @Test
    public void theChosenBudgetWarningIsSavedAndShownNextTime() {
        Money.owner("预算预警公司");
        SetDepartBudgeActivity screen = open("阿米巴项目自行设置");
        View save = screen.findViewById(R.id.header_right_button);

        screen.findViewById(R.id.inc_budget_state).performClick();
        Steps.pickInPopup(1);
        assertTrue("save enabled", save.isEnabled());
        save.performClick();
        Money.confirm();
        TestServer.await(screen::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Returns only once the fresh screen shows 全部开启, the label of row 1, as loaded from the
        // server.
        open("全部开启");
    }

    @Test
    public void theSameChoiceAgainLeavesNothingToSave() {
        Money.owner("预算预警未改公司");
        SetDepartBudgeActivity screen = open("阿米巴项目自行设置");

        screen.findViewById(R.id.inc_budget_state).performClick();
        Steps.pickInPopup(0);

        // Row 0 is the value already shown, so there is no change to save.
        assertFalse(screen.findViewById(R.id.header_right_button).isEnabled());
    }
}
