/*
 * Runs the flow import screen end to end under Robolectric, moving expense flows from one company
 * to another. The first company adds a 出纳 role, builds a two-step flow plus a second flow, and
 * exports them to an Excel file. A second company then opens the flow list, goes to the import
 * screen, picks the flow type, and is handed that file as the picker's result. The test checks the
 * success toast and that both flows appear in the refreshed list. It also checks that each
 * imported step keeps its approver and rights, and that exporting again from the importer yields
 * the same steps and rights.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.function.attachment.AttachmentListAdapter;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.AddRoleReq;
import com.dranorex.finwork.model.net.GetWorkerRoleListReq;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Importing flows from an Excel file on the import screen, from the flow list. */
@RunWith(RobolectricTestRunner.class)
public class ImportFlowActivityTest {

    /**
     * Starts the test server once for the class, so the screens and the direct Money.send requests
     * below have a server to answer them.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * An expense flow's step as the flow screens send it (in privilegeSteps), approved by the worker
     * with the rights (the company's roles) of those names.
     */
    private static AddAuthFlowReq.PrivilegeSteps step(String name, String workerId, String... rights) {
        AddAuthFlowReq.PrivilegeSteps step = new AddAuthFlowReq.PrivilegeSteps();
        step.name = name;
        step.workerId = workerId;
        // The role list is fetched on every call, so names are matched against whichever company
        // is logged in at that moment. A name with no matching privilegeName is skipped, and a
        // name matching several entries adds each of their ids.
        for (GetWorkerRoleListRes.Privilege right : ((GetWorkerRoleListRes) Money.send(new GetWorkerRoleListReq())).privileges) {
            if (List.of(rights).contains(right.privilegeName)) {
                step.privilegeIds.add(right.privilegeId);
            }
        }
        return step;
    }

    /** A top role 出纳 besides the 员工 every company has. */
    private static void cashier() {
        AddRoleReq role = new AddRoleReq();
        role.name = "出纳";
        // parentId "0" is what the shown code uses for a top-level role, as opposed to one placed
        // under 员工.
        role.parentId = "0";
        Money.send(role);
    }

    @Test
    public void flowsExportedByOneCompanyImportIntoAnotherWithTheirStepsAndRights() throws Exception {
        CompanyScreens.ownerLoggedIn("流程导出方");
        cashier();
        AddAuthFlowReq travel = new AddAuthFlowReq();
        travel.name = "差旅报销";
        travel.flowType = "1";
        // both steps approved by the owner (老板 in every company)
        String owner = ((QueryWorkerListRes) Money.send(new QueryWorkerListReq())).workers.get(0).id;
        travel.privilegeSteps.add(step("初审", owner, "员工"));
        // The first step gets one right and the second gets two, which the detail screen later
        // shows as 老板(已选1项) and 老板(已选2项).
        travel.privilegeSteps.add(step("复审", owner, "员工", "出纳"));
        Money.send(travel);
        // A second flow made by the Money helper, so the export holds two flows and the import
        // must bring back both 差旅报销 and 采购付款.
        Money.flow("1", "采购付款");
        // The export runs while the exporting company is still logged in; only the resulting file
        // is carried over to the other company.
        File exported = ExportFlowActivityTest.exportExpenseFlows();

        CompanyScreens.ownerLoggedIn("流程导入方");
        // The importing company gets its own 出纳 role, so the second step can show 员工 and 出纳 after
        // import, as the final export assertion expects.
        cashier();
        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        managed.findViewById(R.id.import_flow).performClick();
        ImportFlowActivity screen = CompanyScreens.openStarted(managed, ImportFlowActivity.class);
        screen.findViewById(R.id.flow_type).performClick();
        Money.choose("支出流程");
        screen.findViewById(R.id.choose_file).performClick();
        // the Excel list screen finds files with the phone's shell: the file picked there is handed back
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Only the started intent's class is checked; the result below is injected directly, so
        // the Excel list screen itself never runs.
        assertEquals(ExcelFilesActivity.class.getName(), picker.getComponent().getClassName());
        // The picked file travels under result_data as a FileModel carrying its name, path and
        // byte length as a string.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_data",
                new AttachmentListAdapter.FileModel(exported.getName(), exported.getPath(), String.valueOf(exported.length()))));
        screen.findViewById(R.id.add_btn).performClick();
        // The import only goes ahead once the prompt is confirmed; the helper waits for that work
        // to finish before the toast is read.
        CompanyScreens.confirmAndAwait(screen);

        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        // Giving the import screen's result back makes the flow list reload, so the rows are
        // polled until 差旅报销 shows rather than read at once.
        CompanyScreens.returnResult(managed, screen);
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("差旅报销"));
        assertTrue(CompanyScreens.rowTexts(rows).contains("采购付款"));

        // each step shows its rights, and the first saves unchanged
        CompanyScreens.clickRow(rows, "差旅报销");
        FlowPathDetailActivity detail = CompanyScreens.openStarted(managed, FlowPathDetailActivity.class);
        RecyclerView steps = detail.findViewById(R.id.listview);
        // Step order is not assumed: one step must show two rights and one must show one.
        TestServer.await(() -> CompanyScreens.texts(steps).contains("老板(已选2项)"));
        assertTrue(CompanyScreens.texts(steps).contains("老板(已选1项)"));
        steps.getChildAt(0).performClick();
        FlowPathStepActivity first = CompanyScreens.openStarted(detail, FlowPathStepActivity.class);
        // Saving the first step with no edits is refused with a toast, which only happens once the
        // imported step has loaded with its values.
        first.findViewById(R.id.btn_ok).performClick();
        assertEquals("当前步骤信息未修改，无需保存", ShadowToast.getTextOfLatestToast());

        // exported again by the importer, the flow keeps both steps, approved by this company's 老板 with these rights
        List<List<String>> again = ExportFlowActivityTest.rows(ExportFlowActivityTest.exportExpenseFlows());
        // Each exported row is name, type, state, steps with their approvers joined by →, and each
        // step's rights joined by 、. The assertion message prints every row if none matches.
        assertTrue(again.toString(), again.contains(List.of("差旅报销", "支出流程", "启用", "初审(老板)→复审(老板)", "员工→员工、出纳")));
    }
}
