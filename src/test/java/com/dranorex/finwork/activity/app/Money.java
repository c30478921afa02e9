package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Accounts;
import com.dranorex.finwork.activity.LoggedIn;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.message.StageInfoActivity;
import com.dranorex.finwork.activity.message.StageListActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.activity.settings.SetAuzPwdActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAmountTypeReq;
import com.dranorex.finwork.model.net.AddBankCardReq;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.AddPayeeReq;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.AddIncomeTypeReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddWorkerReq;
import com.dranorex.finwork.model.net.AddWorkerRes;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.SecretUtils;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * Setup shared by the money tests (expenses, incomes, payables, receivables, contracts): a company
 * owner logged in through the login screen (LoggedIn), the company's flows and fund types made
 * through the app's own requests, the authorisation password set on the app's settings screen, and
 * small steps through screens (the next screen started, a result handed back, a dialog's button).
 */
public final class Money {
    public static final String PASSWORD = "abc12345";
    public static final String AUTH_PASSWORD = "246810";
    public static final String WORKER = "小李";

    private Money() {
    }

    /** Registers a company and logs its owner in; answers the owner's phone. */
    public static String owner(String company) {
        return LoggedIn.companyOwner(company, PASSWORD);
    }

    /**
     * Registers the person, then a company whose owner logs in and takes the person in as worker
     * WORKER (registered first, so the owner's steps are not the worker's); answers the worker's id.
     */
    private static String ownerAddingWorker(String company, String worker) {
        Accounts.registerPerson(worker, PASSWORD);
        owner(company);
        AddWorkerReq add = new AddWorkerReq();
        add.cellphone = worker;
        add.workerName = WORKER;
        return ((AddWorkerRes) send(add)).workerId;
    }

    /**
     * A company whose owner took in a worker and made an approval flow in use of the type whose one
     * step that worker approves (the applicant is not the approver), the step sent as the flow
     * screens send it: a 事务 flow's (2) in flowSteps, the others' in privilegeSteps; answers the
     * worker's phone.
     */
    public static String ownerAndApprover(String company, String flowType, String flowName) {
        String worker = Accounts.newPhone();
        AddAuthFlowReq flow = new AddAuthFlowReq();
        flow.name = flowName;
        flow.flowType = flowType;
        String workerId = ownerAddingWorker(company, worker);
        if ("2".equals(flowType)) {
            AddAuthFlowReq.FlowSteps step = new AddAuthFlowReq.FlowSteps();
            step.name = "审批";
            step.workerId = workerId;
            flow.flowSteps.add(step);
        } else {
            AddAuthFlowReq.PrivilegeSteps step = new AddAuthFlowReq.PrivilegeSteps();
            step.name = "审批";
            step.workerId = workerId;
            flow.privilegeSteps.add(step);
        }
        send(flow);
        return worker;
    }

    /** A company whose owner took in a worker (the owner approves the worker's claims); answers the worker's phone. */
    public static String ownerWithWorker(String company) {
        String worker = Accounts.newPhone();
        ownerAddingWorker(company, worker);
        return worker;
    }

    /** Logs the user in on the login screen (screens started before are forgotten); the app goes on as that user. */
    public static void login(String phone) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the started screens are kept for the whole app, not per screen
        }
        LoggedIn.toHome(phone, PASSWORD);
    }

    /** The worker logs in and claims the amount for the project; then the owner logs in again. */
    public static void claimBy(String worker, String owner, String projectId, String amount) {
        login(worker);
        AddProcessReq req = new AddProcessReq();
        req.userId = worker;
        req.trantAmount = amount;
        req.paymentMethod = "0";
        req.projectId = projectId;
        req.remark = "项目支出";
        send(req);
        login(owner);
    }

    /** The company's worker of the phone. */
    public static QueryWorkerListRes.Workers worker(String phone) {
        QueryWorkerListRes.Workers found = null;
        for (QueryWorkerListRes.Workers w : ((QueryWorkerListRes) Money.send(new QueryWorkerListReq())).workers) {
            found = phone.equals(w.cellphone) ? w : found;
        }
        return found;
    }

    /** The user's cash expense of the amount, copied to the worker (id) named or to no one. */
    public static void expense(String user, String amount, String copiedTo) {
        AddProcessReq req = new AddProcessReq();
        req.userId = user;
        req.trantAmount = amount;
        req.paymentMethod = "0";
        if (copiedTo != null) {
            req.ccPersonnel.add(copiedTo);
        }
        Money.send(req);
    }

    /** Sends the request through the app's network code; the server must accept it. */
    public static BaseResponse send(BaseRequest request) {
        BaseResponse answer = Accounts.send(request);
        assertTrue(answer.getErrMsg(), answer.isSuccess());
        return answer;
    }

    /**
     * An approval flow in use of the type (1 expense, 6 payable, 7 receivable, 9 income, ...) with
     * the named steps, each the owner's (a step naming no worker); with no steps the owner approves once.
     */
    public static void flow(String type, String name, String... ownerSteps) {
        AddAuthFlowReq req = new AddAuthFlowReq();
        req.name = name;
        req.flowType = type;
        for (String stepName : ownerSteps) {
            AddAuthFlowReq.PrivilegeSteps step = new AddAuthFlowReq.PrivilegeSteps();
            step.name = stepName;
            req.privilegeSteps.add(step);
        }
        send(req);
    }

    /** A purchase (nature 0, 支出) or sale (nature 1, 收入) contract of the amount concluded on the date (null: today), applied for by the caller. */
    public static void contract(String name, String amount, String nature, String date) {
        AddContractReq req = new AddContractReq();
        req.contractName = name;
        req.amount = amount;
        req.contractNature = nature;
        req.contractTypeId = "0".equals(nature) ? "2" : "1";
        req.concludeDate = date;
        send(req);
    }

    /** A company bank account (cardType 2, 城市信用社) of the holder and number. */
    public static void card(String holder, String number) {
        AddBankCardReq req = new AddBankCardReq();
        req.cardType = "2";
        req.bankName = "城市信用社";
        req.userName = holder;
        req.bankId = number;
        send(req);
    }

    /** A top-level expense fund type; answers its id. */
    public static String amountType(String name) {
        AddAmountTypeReq req = new AddAmountTypeReq();
        req.name = name;
        req.fatherNodeId = "-1";
        send(req);
        GetClassTypeReq types = new GetClassTypeReq();
        types.classType = "AMOUNT_TYPE";
        for (GetClassTypeRes.DataList t : ((GetClassTypeRes) send(types)).dataList) {
            if (name.equals(t.remark)) {
                return t.id;
            }
        }
        throw new AssertionError("fund type not listed: " + name);
    }

    /** The expenses of the statistics tests, all approved: 1,200.00 and 80.50 of 差旅费, 350.00 of 办公费. */
    public static void travelAndOfficeExpenses() {
        String travel = amountType("差旅费");
        String office = amountType("办公费");
        Amoeba.passedExpense(null, travel, "1200.00");
        Amoeba.passedExpense(null, travel, "80.50");
        Amoeba.passedExpense(null, office, "350.00");
    }

    /** A top-level income fund type; answers its id. */
    public static String incomeType(String name) {
        AddIncomeTypeReq req = new AddIncomeTypeReq();
        req.incomeName = name;
        send(req);
        GetStatisticsChartDataReq types = new GetStatisticsChartDataReq();
        types.classType = "AMOUNT_TYPE";
        for (GetStatisticsChartDataRes.GetStatisticsChartDataList t : ((GetStatisticsChartDataRes) send(types)).list) {
            if (name.equals(t.remark)) {
                return t.id;
            }
        }
        throw new AssertionError("income type not listed: " + name);
    }

    /** Applies for incomes of 500 from 东方贸易 of a new income type, paid by the method (0 cash, 1 bank transfer) in one sum. */
    public static void incomes(String payment, int count) {
        incomeType("服务费");
        GetStatisticsChartDataReq types = new GetStatisticsChartDataReq();
        types.classType = "AMOUNT_TYPE";
        String type = ((GetStatisticsChartDataRes) send(types)).list.get(0).id;
        for (int i = 0; i < count; i++) {
            income(type, "500", payment);
        }
    }

    /** Passes the first income waiting for the logged-in user's approval; answers its id. */
    public static String passWaitingIncome() {
        String id = ((NeedMyApproveIncomeRes) send(new NeedMyApproveIncomeReq())).list.get(0).id;
        HandleApproveIncomeReq pass = new HandleApproveIncomeReq();
        pass.confirmIncomeId.add(id);
        pass.status = "1";
        send(pass);
        return id;
    }

    /** Applies for an income of the amount from 东方贸易 of the income type, paid the given way, in one sum. */
    public static void income(String type, String amount, String payment) {
        SendIncomeConfirmReq income = new SendIncomeConfirmReq();
        income.amountType = type;
        income.amount = amount;
        income.customerName = "东方贸易";
        income.payment = payment;
        income.installments = "0";
        SendIncomeConfirmReq.AgingSateInfo sum = new SendIncomeConfirmReq.AgingSateInfo();
        sum.amount = amount;
        income.installmentsList.add(sum);
        send(income);
    }

    /** Sets the authorisation password on the app's settings screen, typed on its number pad. */
    public static void setAuthPassword(String digits) {
        SetAuzPwdActivity screen = Robolectric.setupActivity(SetAuzPwdActivity.class);
        typeOnPad(screen.findViewById(R.id.numberPad), digits);
        screen.findViewById(R.id.btn_ok).performClick();
        TestServer.await(screen::isFinishing);
        assertEquals("授权密码设置成功", ShadowToast.getTextOfLatestToast());
    }

    /** Presses the digits on a NumberPad (the settings screen's or the password window's). */
    public static void typeOnPad(View pad, String digits) {
        int[] keys = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3, R.id.btn_key_4,
                R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};
        for (char c : digits.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Types the password into the password window the screen shows at its bottom. */
    public static void enterAuthPassword(String digits) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("password window", window);
        assertTrue(window.isShowing());
        typeOnPad(window.getContentView().findViewById(R.id.numberPad), digits);
    }

    /** Picks the named entry of the choice list the screen shows last as a popup (payment method, ...). */
    public static void choose(String name) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("choice popup", window);
        ListView list = window.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BankCardTypeHolderPO) list.getAdapter().getItem(i)).name)) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    /** Runs until the server answered and the screen showed a new message; answers its text. */
    public static String awaitToast(int before) {
        TestServer.await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last, which must be of the class; built, started and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Keeps the open filter among the 常用统计 under the name, then opens it from there; the screen it opens. */
    public static <T extends Activity> T keepAndReopen(View filter, String name, Class<T> type) {
        filter.findViewById(R.id.item_collection).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.aging_dialog_name)).setText(name);
        naming.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> "已收藏".equals(((TextView) filter.findViewById(R.id.tv_collection_state)).getText().toString()));
        CommonStatisticsActivity often = Robolectric.setupActivity(CommonStatisticsActivity.class);
        clickRow(loadedList(often, R.id.listView), 0);
        return next(often, type);
    }

    /** Hands the finished child screen's result back to the screen that started it. */
    public static void giveBack(Activity from, Activity child) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("child not finished", child.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The number of data rows (without header and footer rows) a list shows. */
    public static int dataRows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text the field shows in each data row of the list, in list order. */
    public static List<String> column(ListView list, int field) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < dataRows(list); i++) {
            out.add(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(field)).getText().toString());
        }
        return out;
    }

    /** Each data row of the list as its amount and status, e.g. "1,000.00元 已结项". */
    public static List<String> amountsAndStatuses(ListView list) {
        List<String> out = new ArrayList<>();
        List<String> statuses = column(list, R.id.status_tv);
        for (String amount : column(list, R.id.money)) {
            out.add(amount + " " + statuses.get(out.size()));
        }
        return out;
    }

    /**
     * Checks a 已被我确认 list whose decided rows are two passed then two refused ones: all of them at
     * first, the passed ones under 筛选's 已确认, the refused ones under 已驳回, and all again under 全部.
     */
    public static void assertDecidedByFilter(BaseActivity screen, ListView rows, List<String> decided) {
        assertEquals(decided, amountsAndStatuses(rows));
        assertEquals(List.of("已确认=2"), rowsByFilter(screen, rows, R.id.approval, "已确认"));
        assertEquals(decided.subList(0, 2), amountsAndStatuses(rows));
        assertEquals(List.of("已驳回=2"), rowsByFilter(screen, rows, R.id.approval, "已驳回"));
        assertEquals(decided.subList(2, 4), amountsAndStatuses(rows));
        assertEquals(List.of("全部=4"), rowsByFilter(screen, rows, R.id.approval, "全部"));
        assertEquals(decided, amountsAndStatuses(rows));
    }

    /** The list of a pull-to-refresh list view, once the server's rows are shown in it. */
    public static ListView loadedList(Activity screen, int listId) {
        ListView list = ((PtrPageListView) screen.findViewById(listId)).getRefreshableView();
        TestServer.await(() -> dataRows(list) > 0);
        return list;
    }

    /** The filter a chart's 筛选 button opens, once the chart has loaded. */
    public static View openChartFilter(BaseActivity chart) {
        TestServer.await(() -> !chart.isShowProgressing() && chart.findViewById(R.id.header_right_button).isEnabled());
        chart.findViewById(R.id.header_right_button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The rows the screen's list shows under each option of a section of the filter its 筛选 button
     * opens (the section unfolded where the option is not among its first three), as "option=rows".
     */
    public static List<String> rowsByFilter(BaseActivity screen, ListView rows, int section, String... options) {
        List<String> out = new ArrayList<>();
        for (String option : options) {
            View button = screen.findViewById(R.id.header_right_button);
            TestServer.await(() -> button.isShown() && button.isEnabled());
            button.performClick();
            View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            GridView grid = filter.findViewById(section).findViewById(R.id.attr_list_grid);
            if (!Views.options(grid).contains(option)) {
                filter.findViewById(section).findViewById(R.id.btn_up_down).performClick();
            }
            Views.choose(grid, option);
            filter.findViewById(R.id.filter_sure).performClick();
            TestServer.await(() -> !screen.isShowProgressing() && !screen.isShowLoading());
            out.add(option + "=" + dataRows(rows));
        }
        return out;
    }

    /** Clicks the form's row, picks the first entry on the list screen it opens and hands it back. */
    public static void pick(Activity form, int row, Class<? extends Activity> screen, int listId) {
        form.findViewById(row).performClick();
        Activity chooser = next(form, screen);
        clickRow(loadedList(chooser, listId), 0);
        giveBack(form, chooser);
    }

    /** Sets one stage of the whole amount, dated today, on the stage screens the form's row opens. */
    public static void oneStage(Activity form, int row, String amount) {
        form.findViewById(row).performClick();
        StageListActivity stages = next(form, StageListActivity.class);
        stages.findViewById(R.id.add_amounts_type).performClick();
        StageInfoActivity stage = next(stages, StageInfoActivity.class);
        value(stage, R.id.make_invoice_time).performClick();
        confirm();
        ((TextView) value(stage, R.id.aging_money)).setText(amount);
        stage.findViewById(R.id.btn_ok).performClick();
        confirm();
        giveBack(stages, stage);
        stages.findViewById(R.id.header_right_button).performClick();
        confirm();
        giveBack(form, stages);
    }

    /** Clicks the row (counting data rows only) of a list, as a finger would. */
    public static void clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** Agrees to (reason null) or refuses what the approval screen shows, with the authorisation password. */
    public static void decide(Activity info, String reason) {
        if (reason != null) {
            ((EditText) info.findViewById(R.id.et_reason)).setText(reason);
        }
        info.findViewById(reason == null ? R.id.btn_agree : R.id.btn_disagree).performClick();
        int toasts = ShadowToast.shownToastCount();
        enterAuthPassword(AUTH_PASSWORD);
        assertEquals("审批操作成功", awaitToast(toasts));
        assertTrue(info.isFinishing());
    }

    /** Types the communication key on SetEncryptionActivity (to turn encryption on, or to keep the key on this phone) and saves it. */
    public static void communicationKey(int action, String key) {
        SetEncryptionActivity set = Robolectric.buildActivity(SetEncryptionActivity.class,
                SetEncryptionActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "通讯密码设置", action)).setup().get();
        ((TextView) set.findViewById(R.id.inc_encryption_psd).findViewById(R.id.et_value)).setText(key);
        ((TextView) set.findViewById(R.id.inc_confirn_encryption_psd).findViewById(R.id.et_value)).setText(key);
        int toasts = ShadowToast.shownToastCount();
        set.findViewById(R.id.btn_ok).performClick();
        if (action == SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT) {
            confirm();
        }
        assertEquals("保存成功", awaitToast(toasts));
    }

    /** The owner of a new company with communication encryption on (key "mima2468") and one payee, 王五 6217000022223333 建设银行, stored encrypted. */
    public static void ownerWithEncryptedPayee(String company) {
        owner(company);
        communicationKey(SetEncryptionActivity.ACTION_TYPE_FOR_OPEN_ENCRYPT, "mima2468");
        AddPayeeReq payee = new AddPayeeReq();
        payee.payeeName = SecretUtils.encryptMode("mima2468", "王五".getBytes());
        payee.payeeAccount = SecretUtils.encryptMode("mima2468", "6217000022223333".getBytes());
        payee.payeeAddr = SecretUtils.encryptMode("mima2468", "建设银行".getBytes());
        send(payee);
    }

    /** Clicks the right button of the dialog shown last (the app's confirm and prompt dialogs). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_right).performClick();
    }

    /** The value view of one of the screens' title/value rows. */
    public static TextView value(Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.tv_value);
    }
}
