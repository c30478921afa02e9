/*
 * Tests the cost share plan screen and the case screen it starts. Helpers open a new plan with a
 * typed name and add cases, each picking a project on CaseUpAdActivity. Each case is saved after a
 * prompt and handed back to the plan. One test saves a plan over two projects and reads it back
 * from the server. The other checks that a missing name or missing cases are refused by toast
 * without a prompt.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Amoeba;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.SharePlanListReq;
import com.dranorex.finwork.model.net.SharePlanListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A cost share plan (how an amount is split over projects) made on AdUpSPActivity and its case screen. */
@RunWith(RobolectricTestRunner.class)
public class AdUpSPActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Opens a plan screen with 0 and null and types the name into the name row's value field; an
     * empty name is allowed so the refusal can be tested.
     */
    private static AdUpSPActivity newCostPlan(String name) {
        AdUpSPActivity plan = CompanyScreens.open(AdUpSPActivity.class, AdUpSPActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 0, null));
        ((EditText) plan.findViewById(R.id.share_plan_name).findViewById(R.id.tv_value)).setText(name);
        return plan;
    }

    /** Adds one case on the case screen: the named project, saved after its prompt. */
    private static void addCase(AdUpSPActivity plan, String project) {
        plan.findViewById(R.id.add_btn).performClick();
        // The case screen is the activity the add button started.
        CaseUpAdActivity caseScreen = CompanyScreens.openStarted(plan, CaseUpAdActivity.class);
        Amoeba.pickProject(caseScreen, R.id.amb_name, project);
        caseScreen.findViewById(R.id.save_btn).performClick();
        CompanyScreens.confirm();
        // The saved case is handed back to the plan screen as its result.
        CompanyScreens.returnResult(plan, caseScreen);
    }

    @Test
    public void costSharePlanOverTwoProjectsIsSaved() {
        CompanyScreens.ownerLoggedIn("分摊方案公司");
        Amoeba.project("一车间");
        Amoeba.project("二车间");
        AdUpSPActivity plan = newCostPlan("车间平摊");
        addCase(plan, "一车间");
        addCase(plan, "二车间");
        // Both cases are in the plan's list before the plan is saved.
        assertEquals(2, ((ListView) plan.findViewById(R.id.listView)).getAdapter().getCount());

        plan.findViewById(R.id.header_right_button).performClick();
        CompanyScreens.confirmAndAwait(plan);

        assertEquals("添加费用分摊方案成功", ShadowToast.getTextOfLatestToast());
        assertTrue(plan.isFinishing());
        SharePlanListReq req = new SharePlanListReq();
        // Plans are read back with feeType "1", and the first returned plan is checked.
        req.feeType = "1";
        SharePlanListRes.SharePlanData stored = ((SharePlanListRes) Money.send(req)).datas.get(0);
        assertEquals("车间平摊", stored.apportionName);
        // The cases are expected in the order they were added.
        assertEquals("一车间", stored.apportionCase.get(0).projectName);
        assertEquals("二车间", stored.apportionCase.get(1).projectName);
    }

    @Test
    public void planWithoutNameOrCasesIsRefusedBeforeAnyPrompt() {
        CompanyScreens.ownerLoggedIn("分摊方案公司");
        AdUpSPActivity plan = newCostPlan("");

        plan.findViewById(R.id.header_right_button).performClick();
        // The name is checked first; the cases are checked only once a name is typed.
        assertEquals("请输入分摊方案名称", ShadowToast.getTextOfLatestToast());

        ((EditText) plan.findViewById(R.id.share_plan_name).findViewById(R.id.tv_value)).setText("空方案");
        plan.findViewById(R.id.header_right_button).performClick();
        assertEquals("分摊情况不能为空", ShadowToast.getTextOfLatestToast());
        // Both refusals come as toasts alone; no confirmation prompt is left showing.
        assertFalse(CompanyScreens.promptShowing());
    }
}
