/*
 * Walks the approval-flow screens of a company whose owner has taken in one worker. It covers
 * adding expense and remittance flows through their step and picker screens, refusals raised
 * before any prompt, the role and department pickers, the edit screen's layout and remit row, and
 * advanced flows that must stay advanced after a rename or a saved draft. Flows needed only as
 * setup are sent as requests through Money, and what the server stored is read back the same way.
 * pick opens a started picker, waits for its rows, ticks one, saves and hands the result back.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.model.net.QueryAuthFlowListRes;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowPathManagedActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The second worker's phone: the company's owner took in 小李 before logging in. */
    private String worker;

    @Before
    public void owner() {
        // Money.ownerWithWorker answers the worker's phone, which is used later to log that worker
        // in.
        worker = Money.ownerWithWorker("流程测试公司");
    }

    /**
     * Each form row is an included layout, and its editable text is the tv_value view inside the
     * row.
     */
    private static TextView value(Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.tv_value);
    }

    /**
     * The list ids name a pull-to-refresh wrapper; the ListView that holds the adapter is inside
     * it.
     */
    private static ListView list(Activity screen, int id) {
        return ((PtrPageListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Picks the row in the picker the screen started, saves it and hands it back. */
    private static void pick(Activity screen, Class<? extends Activity> picker, String row) {
        Activity opened = CompanyScreens.openStarted(screen, picker);
        ListView rows = list(opened, R.id.listview);
        // Waits for the picker's server list before clicking, because clickRow fails on a row that
        // is not there yet.
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains(row));
        CompanyScreens.clickRow(rows, row);
        // The header's right button saves the choice and must finish the picker, which
        // returnResult then checks.
        opened.findViewById(R.id.header_right_button).performClick();
        CompanyScreens.returnResult(screen, opened);
    }

    /**
     * An expense flow made on the flow screens, its one step approved by 小李: it is listed, exported
     * with that step, and the owner's claim waits for 小李.
     */
    @Test
    public void addedExpenseFlowIsListedExportedWithItsStepAndPutsClaimsBeforeItsApprover() throws Exception {
        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = list(managed, R.id.listView);
        // Waits only until the list has an adapter, because the name it will be checked for
        // doesn't exist yet.
        TestServer.await(() -> rows.getAdapter() != null);

        managed.findViewById(R.id.btn_add).performClick();
        // btn_add opens a dialog that lists the flow types, and its list is clicked like any
        // other.
        CompanyScreens.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView), "支出流程");
        FlowPathAddActivity add = CompanyScreens.openStarted(managed, FlowPathAddActivity.class);
        value(add, R.id.inc_flow_path_name).setText("报销审批");

        // A flow must have a step before it can be saved, so the single step is added before
        // saving.
        addSupervisorStep(add);

        add.findViewById(R.id.header_right_button).performClick();
        CompanyScreens.confirmAndAwait(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("报销审批"));
        // Exports through the export screen and reads the workbook back; one row must equal this
        // list cell by cell, including the step's cell with its approver in brackets.
        List<List<String>> exported = ExportFlowActivityTest.rows(ExportFlowActivityTest.exportExpenseFlows());
        assertTrue(exported.toString(), exported.contains(List.of("报销审批", "支出流程", "启用", "主管审批(小李)", "员工")));

        // The claim is filed by request after the flow exists, so the new flow is the one it goes
        // through.
        AddProcessReq claim = new AddProcessReq();
        claim.userId = App.getInstance().mSession.userId;
        claim.trantAmount = "66.00";
        claim.paymentMethod = "0";
        claim.remark = "打印纸";
        Money.send(claim);
        // Logging in as the worker switches the session, so the to-do list below is the worker's
        // own.
        Money.login(worker);
        // the claim waits in 小李's to-do list
        Money.loadedList(Robolectric.setupActivity(ProcessListByUnhandledActivity.class), R.id.listView);
    }

    /** Names the remittance step, picks its approver and, among those the server offers, its remittance permission. */
    private static void remitStep(Activity add, int name, int worker, int remit, String stepName) {
        value(add, name).setText(stepName);
        add.findViewById(worker).performClick();
        // Every remittance step here gets the owner as approver and 员工 as permission; only the
        // step names differ.
        pick(add, SelectApproverListActivity.class, "老板");
        add.findViewById(remit).performClick();
        pick(add, SelectRoleListActivity.class, "员工");
    }

    @Test
    public void companysFirstRemittanceFlowIsAddedAndListed() {
        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = list(managed, R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null);

        managed.findViewById(R.id.btn_add).performClick();
        // The same type dialog as for expense flows, but 汇款流程 starts a different add screen.
        CompanyScreens.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView), "汇款流程");
        FlowPathRemitAddActivity add = CompanyScreens.openStarted(managed, FlowPathRemitAddActivity.class);
        value(add, R.id.inc_flow_path_name).setText("汇款审批");
        // Fills the personal step and then the three department steps in order; each call opens
        // and closes two pickers.
        remitStep(add, R.id.inc_person_flow_path_step_name, R.id.inc_person_flow_path_step_worker,
                R.id.inc_person_flow_path_step_remit_id, "个人汇款");
        remitStep(add, R.id.inc_deparrt_flow_path_step_name_1, R.id.inc_deparrt_flow_path_step_worker_1,
                R.id.inc_deparrt_flow_path_step_remit_id_1, "经办");
        remitStep(add, R.id.inc_deparrt_flow_path_step_name_2, R.id.inc_deparrt_flow_path_step_worker_2,
                R.id.inc_deparrt_flow_path_step_remit_id_2, "复核");
        remitStep(add, R.id.inc_deparrt_flow_path_step_name_3, R.id.inc_deparrt_flow_path_step_worker_3,
                R.id.inc_deparrt_flow_path_step_remit_id_3, "授权");

        add.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        CompanyScreens.returnResult(managed, add);
        // Taps segment 1 of 4 before waiting, because the new flow is listed under that segment
        // rather than the first one.
        Views.tapSegment(managed.findViewById(R.id.segment_control), 1, 4);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("汇款审批"));
    }

    private static ImageButton remitAdd(Activity screen) {
        // The remit row's add button, found inside the row's included layout.
        return screen.findViewById(R.id.inc_flow_remit_add).findViewById(R.id.btn_add);
    }

    /** Picks 汇款审批 on the remit row: its clear button shows in place of the add button, with an image. */
    private static void chooseRemit(Activity screen) {
        remitAdd(screen).performClick();
        Activity picker = CompanyScreens.openStarted(screen, SelectFlowPathRemitListActivity.class);
        ListView rows = list(picker, R.id.listView);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("汇款审批"));
        CompanyScreens.clickRow(rows, "汇款审批");
        CompanyScreens.returnResult(screen, picker);
        // Looks the clear button up after the result, since it is the picked flow that makes it
        // show.
        ImageButton clear = screen.findViewById(R.id.inc_flow_remit_add).findViewById(R.id.btn_clear);
        assertTrue(clear.isShown());
        assertNotNull(clear.getDrawable());
    }

    /**
     * 编辑流程 of an expense flow shows its whole title left of 复制 and 删除, and the remit row's add
     * button and, once a remit flow is chosen, its clear button, as 新增流程 does.
     */
    @Test
    public void editScreenShowsItsWholeTitleAndTheRemitRowsAddAndClearButtons() {
        // Created first so that the remit picker has 汇款审批 to offer.
        Money.flow("3", "汇款审批");
        FlowPathAddActivity add = CompanyScreens.open(FlowPathAddActivity.class,
                FlowPathAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1"));
        // On the add screen the add button must carry an image before anything is chosen.
        assertNotNull(remitAdd(add).getDrawable());
        chooseRemit(add);

        // An expense flow created by request so that 编辑流程 has one to open.
        Money.flow("1", "差旅审批");
        FlowPathDetailActivity edit = openDetail("差旅审批");
        View copy = edit.findViewById(R.id.header_right_button2);
        // Waits until the copy button is shown and laid out, because the title check reads its
        // width and position.
        TestServer.await(() -> copy.isShown() && copy.getWidth() > 0);
        assertNotNull(remitAdd(edit).getDrawable());
        View title = edit.findViewById(R.id.header_title);
        int[] titleAt = new int[2];
        int[] copyAt = new int[2];
        title.getLocationInWindow(titleAt);
        copy.getLocationInWindow(copyAt);
        // The title's right edge must not pass the copy button's left edge; for example, a title
        // at x=40 that is 200 wide ends at 240, so the copy button must start at 240 or later.
        assertTrue(titleAt[0] + title.getWidth() + " > " + copyAt[0], titleAt[0] + title.getWidth() <= copyAt[0]);
        chooseRemit(edit);
    }

    @Test
    public void flowWithoutNameOrStepsIsRefusedBeforeAnyPrompt() {
        FlowPathAddActivity add = CompanyScreens.open(FlowPathAddActivity.class,
                FlowPathAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1"));

        // The checks run in order: the name first, then at least one step, and each refusal is
        // only a toast.
        add.findViewById(R.id.header_right_button).performClick();
        assertEquals("请先填写流程名", ShadowToast.getTextOfLatestToast());

        value(add, R.id.inc_flow_path_name).setText("报销审批");
        add.findViewById(R.id.header_right_button).performClick();
        assertEquals("请添加至少一个步骤", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void stepWithoutApproverIsRefused() {
        // Opened directly and given a name, so the missing approver is the only thing left to
        // refuse.
        FlowPathStepAddActivity step = CompanyScreens.open(FlowPathStepAddActivity.class,
                FlowPathStepAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "添加步骤", null, -1, 1001, false));

        value(step, R.id.inc_flow_path_step_name).setText("老板审批");
        step.findViewById(R.id.btn_ok).performClick();

        assertEquals("请先选择审批人员", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(step.isFinishing());
    }

    /** A role ticked on 选择审批权限, then kept through 返回 and the prompt's 确定, is the step's. */
    @Test
    public void roleKeptThroughTheBackPromptIsTheSteps() {
        FlowPathStepAddActivity step = CompanyScreens.open(FlowPathStepAddActivity.class,
                FlowPathStepAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "添加步骤", null, -1, 1001, false));
        // The worker is picked as approver first, so only the role remains open.
        step.findViewById(R.id.inc_flow_path_step_employees).performClick();
        pick(step, SelectApproverListActivity.class, Money.WORKER);
        step.findViewById(R.id.inc_roles).performClick();
        MultiRoleListActivity roles = CompanyScreens.openStarted(step, MultiRoleListActivity.class);
        ListView rows = list(roles, R.id.listview);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("员工"));
        // The role is ticked without saving; the choice has to survive the back press below.
        CompanyScreens.clickRow(rows, "员工");

        // Back with a ticked role raises a prompt; confirming it keeps the choice and finishes the
        // screen, which returnResult checks.
        roles.onBackPressed();
        CompanyScreens.confirm();
        CompanyScreens.returnResult(step, roles);
        // One ticked role shows on the step's row as 已选1项.
        assertEquals("已选1项", value(step, R.id.inc_roles).getText().toString());
    }

    /** 添加条件 on a branch, then 满足条件 of the default type 申请人部门: the department picked is the condition's. */
    @Test
    public void departmentConditionIsPickedFromTheDepartmentList() {
        // Opened with an empty BranchStep, as for a new branch.
        BranchUpOrAdActivity branch = CompanyScreens.open(BranchUpOrAdActivity.class,
                BranchUpOrAdActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), new AddAuthFlowReq.BranchStep()));
        branch.findViewById(R.id.add_con).performClick();
        ApConActivity condition = CompanyScreens.openStarted(branch, ApConActivity.class);
        // A new condition starts on the 申请人部门 type, which is why 满足条件 opens the department list.
        assertEquals("申请人部门", value(condition, R.id.jude_type).getText().toString());

        condition.findViewById(R.id.satisfie).performClick();
        DepartmentListActivity departments = CompanyScreens.openStarted(condition, DepartmentListActivity.class);
        ListView rows = list(departments, R.id.choose_bank_listView);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("流程测试公司"));
        CompanyScreens.clickRow(rows, "流程测试公司");
        CompanyScreens.returnResult(condition, departments);
        assertEquals("流程测试公司", value(condition, R.id.satisfie).getText().toString());

        // Saving the condition asks for confirmation before the screen finishes.
        condition.findViewById(R.id.add_btn).performClick();
        CompanyScreens.confirm();
        CompanyScreens.returnResult(branch, condition);
        // The branch's condition list must show the type, the operator and the department as
        // separate texts.
        assertTrue(CompanyScreens.rowTexts(branch.findViewById(R.id.lv_con)).containsAll(List.of("申请人部门", "==", "流程测试公司")));
    }

    /** The id of the flow the list shows under the name. */
    private static String flowId(ListView rows, String name) {
        // Reads the adapter's items rather than their views and matches the name exactly; the
        // first flow with that name wins, and items of other types are passed over.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof QueryAuthFlowListRes.AuthFlows && name.equals(((QueryAuthFlowListRes.AuthFlows) item).name)) {
                return ((QueryAuthFlowListRes.AuthFlows) item).id;
            }
        }
        throw new AssertionError("no flow " + name);
    }

    /** An expense flow with 高级流程设置 on, renamed on 编辑流程, stays an advanced flow. */
    @Test
    public void renamedAdvancedExpenseFlowStaysAdvanced() {
        // The advanced flow is built as a request, so the test starts from data the server has
        // stored.
        AddAuthFlowReq advanced = new AddAuthFlowReq();
        advanced.name = "差旅审批";
        advanced.flowType = "1";
        advanced.seniorFlow = true;
        AddAuthFlowReq.PrivilegeSteps step = new AddAuthFlowReq.PrivilegeSteps();
        step.name = "老板审批";
        step.approvalType = "1";
        advanced.privilegeSteps.add(step);
        Money.send(advanced);
        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = list(managed, R.id.listView);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("差旅审批"));
        // The id is read before editing, because after the rename the list no longer shows the old
        // name.
        String id = flowId(rows, "差旅审批");
        CompanyScreens.clickRow(rows, "差旅审批");
        FlowPathDetailActivity edit = CompanyScreens.openStarted(managed, FlowPathDetailActivity.class);
        TextView name = value(edit, R.id.inc_flow_path_name);
        // Waits until the screen has filled in the name from the server, so the load cannot
        // overwrite the rename.
        TestServer.await(() -> "差旅审批".contentEquals(name.getText()));

        name.setText("出差审批");
        edit.findViewById(R.id.btn_update).performClick();
        CompanyScreens.confirmAndAwait(edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Reads the flow back from the server by id, so it is the stored seniorFlow that gets
        // checked.
        GetAuthFlowDetailsReq saved = new GetAuthFlowDetailsReq();
        saved.id = id;
        GetAuthFlowDetailsRes flow = (GetAuthFlowDetailsRes) Money.send(saved);
        assertEquals("出差审批", flow.name);
        assertTrue("no longer an advanced flow", flow.seniorFlow);
    }

    /** Leaves 新增流程 with 高级流程设置 on; the flow added later from that draft is an advanced flow. */
    @Test
    public void flowAddedFromADraftLeftWithTheAdvancedSettingOnIsAdvanced() {
        FlowPathAddActivity add = CompanyScreens.open(FlowPathAddActivity.class,
                FlowPathAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1"));
        value(add, R.id.inc_flow_path_name).setText("报销审批");
        addSupervisorStep(add);
        add.findViewById(R.id.high_set).findViewById(R.id.tv_value1).performClick(); // 高级流程设置 on
        // Back on a filled add screen saves a draft instead of asking, and the toast confirms it.
        add.onBackPressed();
        assertEquals("流程信息已保存", ShadowToast.getTextOfLatestToast());

        // A new add screen of the same type opens on the saved draft, which is why saving at once
        // sends the draft's name, step and setting.
        FlowPathAddActivity again = CompanyScreens.open(FlowPathAddActivity.class,
                FlowPathAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1"));
        again.findViewById(R.id.header_right_button).performClick();
        CompanyScreens.confirmAndAwait(again);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = list(managed, R.id.listView);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("报销审批"));
        GetAuthFlowDetailsReq added = new GetAuthFlowDetailsReq();
        // The new flow's id comes from the list, and its stored details are then fetched with it.
        added.id = flowId(rows, "报销审批");
        assertTrue("added as a plain flow", ((GetAuthFlowDetailsRes) Money.send(added)).seniorFlow);
    }

    /** A branch step of the advanced flow: one branch (conditions fee > 100) per count given. */
    private static AddAuthFlowReq.PrivilegeSteps branchStep(String name, int branches) {
        AddAuthFlowReq.PrivilegeSteps step = new AddAuthFlowReq.PrivilegeSteps();
        step.name = name;
        // Builds one branch per count, each with the same fee condition and one approval step
        // named from the step's name, 审批 and the index; for example, branchStep("乙", 2) gives 乙审批0
        // and 乙审批1.
        for (int i = 0; i < branches; i++) {
            AddAuthFlowReq.BranchConInfo fee = new AddAuthFlowReq.BranchConInfo();
            fee.type = "3";
            fee.conditions = ">";
            fee.value = "100";
            AddAuthFlowReq.FlowSteps approve = new AddAuthFlowReq.FlowSteps();
            approve.name = name + "审批" + i;
            AddAuthFlowReq.BranchStep branch = new AddAuthFlowReq.BranchStep();
            branch.conditionsList.add(fee);
            branch.flowSteps.add(approve);
            step.branch.add(branch);
        }
        return step;
    }

    /**
     * Deleting the only branch of the first of two branch steps on 编辑流程 removes that step, not
     * the other. The screen is tall enough to show both steps.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void deletingTheFirstStepsOnlyBranchRemovesThatStep() {
        AddAuthFlowReq flow = new AddAuthFlowReq();
        flow.name = "分支审批";
        flow.flowType = "1";
        flow.seniorFlow = true;
        flow.privilegeSteps.add(branchStep("甲", 1));
        flow.privilegeSteps.add(branchStep("乙", 2));
        Money.send(flow);
        FlowPathDetailActivity edit = openDetail("分支审批");
        RecyclerView steps = edit.findViewById(R.id.listview);
        // Waits until the second step's row is bound, which needs the taller screen set by
        // @Config.
        TestServer.await(() -> steps.findViewHolderForAdapterPosition(1) != null);

        // Position 0 is the first step's row, and step1 inside it is the view whose edit button
        // opens that branch.
        steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.step1).findViewById(R.id.edit_btn).performClick();
        BranchUpOrAdActivity branch = CompanyScreens.openStarted(edit, BranchUpOrAdActivity.class);
        // Deletes the first step's only branch; the prompt is confirmed before the result goes
        // back.
        branch.findViewById(R.id.btn_delete).performClick();
        CompanyScreens.confirm();
        CompanyScreens.returnResult(edit, branch);

        // Idles the main looper so the RecyclerView has rebound after the result before anything
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = Views.texts(steps);
        assertEquals(shown.toString(), 1, steps.getAdapter().getItemCount());
        // One step must remain, and it must be the one with two branches: 甲 had one branch, so
        // 分支总数2 shows that 乙 survived.
        assertTrue(shown.toString(), shown.contains("第1步：(分支总数2)"));
    }

    /** Adds the step 主管审批 (the worker, as 员工) to the new flow through 添加步骤. */
    private static void addSupervisorStep(FlowPathAddActivity add) {
        // On the add screen btn_ok opens 添加步骤 rather than saving the flow.
        add.findViewById(R.id.btn_ok).performClick();
        FlowPathStepAddActivity step = CompanyScreens.openStarted(add, FlowPathStepAddActivity.class);
        value(step, R.id.inc_flow_path_step_name).setText("主管审批");
        step.findViewById(R.id.inc_flow_path_step_employees).performClick();
        pick(step, SelectApproverListActivity.class, Money.WORKER);
        step.findViewById(R.id.inc_roles).performClick();
        pick(step, MultiRoleListActivity.class, "员工");
        step.findViewById(R.id.btn_ok).performClick();
        // The step's save is confirmed before its result is handed back to the add screen.
        CompanyScreens.confirm();
        CompanyScreens.returnResult(add, step);
    }

    /** Opens the named flow's detail from 审批流程管理 once the list shows it. */
    private static FlowPathDetailActivity openDetail(String flow) {
        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = list(managed, R.id.listView);
        // The list loads from the server, so the flow is awaited before its row is clicked.
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains(flow));
        CompanyScreens.clickRow(rows, flow);
        return CompanyScreens.openStarted(managed, FlowPathDetailActivity.class);
    }
}
