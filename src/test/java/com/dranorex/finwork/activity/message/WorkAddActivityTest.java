package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.awaitToast;
import static com.dranorex.finwork.activity.app.Money.confirm;
import static com.dranorex.finwork.activity.app.Money.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.ContractManageDetailActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.app.MyApplyIncomeActivity;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.GetOfficeListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Applying for a work request on WorkAddActivity: the company's only flow filled in, a type picked, a title typed, an income linked. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The form as the home screen opens it, once the company's only office flow is filled in. */
    private static WorkAddActivity openForm() {
        WorkAddActivity form = Robolectric.buildActivity(WorkAddActivity.class,
                WorkAddActivity.getLaunchIntent(org.robolectric.RuntimeEnvironment.getApplication(), "申请")).setup().get();
        TestServer.await(() -> value(form, R.id.inc_work_template).length() > 0);
        assertEquals("事务审批", value(form, R.id.inc_work_template).getText().toString());
        return form;
    }

    private static void title(WorkAddActivity form, String text) {
        ((TextView) value(form, R.id.inc_work_edit_title)).setText(text);
    }

    @Test
    public void ownerAppliesForAWorkRequestOnItsFlow() {
        Offices.owner("事务申请公司");
        WorkAddActivity form = openForm();
        Money.pick(form, R.id.inc_work_type, SelectOfficeTypeListActivity.class, R.id.listView);
        assertEquals(Offices.TYPE, value(form, R.id.inc_work_type).getText().toString());
        title(form, "外出办事");

        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();

        assertEquals("提交申请事务成功", awaitToast(toasts));
        assertTrue(form.isFinishing());
        GetOfficeListRes mine = Offices.mine();
        assertEquals(1, mine.list.size());
        assertEquals("外出办事", mine.list.get(0).officeTitle);
        assertEquals("2", mine.list.get(0).procStatus);
        assertEquals("事务审批", mine.list.get(0).usingAuthFlowName);
    }

    @Test
    public void missingTypeOrTitleIsRefusedAndNothingIsSent() {
        Offices.owner("事务必填公司");
        WorkAddActivity form = openForm();
        title(form, "外出办事");

        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先填写申请事务分类", ShadowToast.getTextOfLatestToast());

        Money.pick(form, R.id.inc_work_type, SelectOfficeTypeListActivity.class, R.id.listView);
        title(form, "");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先填写事务标题", ShadowToast.getTextOfLatestToast());

        assertFalse(form.isFinishing());
        assertTrue(Offices.mine().list.isEmpty());
    }

    @Test
    public void aWorkRequestLinkedToAnIncomeShowsOnTheIncomesDetail() {
        Offices.owner("事务关联收入公司");
        Money.incomes("0", 1);
        String income = Money.passWaitingIncome();
        WorkAddActivity form = openForm();
        Money.pick(form, R.id.inc_work_type, SelectOfficeTypeListActivity.class, R.id.listView);
        title(form, "收款对账");
        form.findViewById(R.id.is_relation_pay_contract).performClick();
        Money.choose("关联收入合同");
        Money.pick(form, R.id.income_contract, MyApplyIncomeActivity.class, R.id.listView);
        form.findViewById(R.id.btn_ok).performClick();
        int toasts = ShadowToast.shownToastCount();
        confirm();
        assertEquals("提交申请事务成功", awaitToast(toasts));

        ContractManageDetailActivity detail = Robolectric.buildActivity(ContractManageDetailActivity.class,
                ContractManageDetailActivity.getLaunchIntent(App.getInstance(), null, null, null, "合同详情", false, income, 0)).setup().get();
        TestServer.await(() -> "1个".contentEquals(value(detail, R.id.link_work).getText()));
        detail.findViewById(R.id.link_work).performClick();
        IncomeLinkWorkActivity works = Money.next(detail, IncomeLinkWorkActivity.class);
        ListView rows = Steps.list(works, R.id.listView);
        assertEquals(1, Money.dataRows(rows));
        assertTrue(Steps.rowTexts(rows).contains("收款对账"));
    }

    @Test
    public void anAttachmentOfTheSavedDraftIsShownAgainOnReopening() {
        Offices.owner("事务草稿附件公司");
        WorkAddActivity form = openForm();
        GridView cells = form.findViewById(R.id.gv_attachment);
        cells.performItemClick(null, cells.getAdapter().getCount() - 1, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result_data", new ArrayList<>(List.of("/sdcard/报价单.txt"))));
        form.onBackPressed();
        assertEquals("事务信息已保存", ShadowToast.getTextOfLatestToast());

        GridView reopened = openForm().findViewById(R.id.gv_attachment);
        // the attachment and the add cell
        assertEquals(2, reopened.getAdapter().getCount());
        assertEquals("报价单.txt", ((TextView) reopened.getAdapter().getView(0, null, reopened).findViewById(R.id.file_name)).getText().toString());
    }
}
