/*
 * Builds the amoeba tests' data by sending the app's own request objects through Money.send and
 * reading back the ids the server assigns. A project, expense or income is created first and then
 * looked up on a list, by name or as the first entry of a waiting list, so its id can be answered
 * or approved. Apportionments, allotments and trades wait until decideAll, which settles only what
 * waits for the owner at that moment; shares sent after it stay waiting. The pick helpers drive
 * SelectProjectNameListActivity and hand the choice back to the screen that started it.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AMBICLIReq;
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.model.net.AMBTraInLIReq;
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.model.net.AdInTraReq;
import com.dranorex.finwork.model.net.AdVirBalTyReq;
import com.dranorex.finwork.model.net.AddNewIncomeReq;
import com.dranorex.finwork.model.net.AmbICAPReq;
import com.dranorex.finwork.model.net.AmbInTraAPReq;
import com.dranorex.finwork.model.net.AmbPaAPReq;
import com.dranorex.finwork.model.net.TradeIncomeReq;
import com.dranorex.finwork.model.net.TradePayReq;
import com.dranorex.finwork.model.net.TradeReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.GetProjectNameForAddReq;
import com.dranorex.finwork.model.net.GetApprovalListReq;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.net.GetProjectNameForAddRes;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.NewIncomeApprovalReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.DateUtils;

/**
 * Setup of the amoeba (project accounting) tests, made through the app's own requests: projects
 * (their head is the owner who adds them), a passed expense or income booked to a project, amoeba fund
 * types; the owner's apportionments and trades as the server lists them; and picking a project
 * on the project list a form row opens.
 */
public final class Amoeba {
    private Amoeba() {
    }

    /** Adds a project with a budget; answers its id. */
    public static String project(String name) {
        AddProjectReq req = new AddProjectReq();
        req.name = name;
        // Every project gets the same fixed budget and plan window.
        req.budget = "100000";
        req.planStartTime = "2020-01-01";
        req.planEndTime = "2030-12-31";
        Money.send(req);
        // The add's response is not read; the id comes from listing projects by name, so two
        // projects of one name resolve to the first listed.
        return projectId(name);
    }

    /**
     * Adds a project with the budget and its budget warning on, as the project screen sends it
     * once the warning is switched on (the whole budget, costs counted when raised, no
     * overspending); answers its id.
     */
    public static String budgetProject(String name, String budget) {
        // Delegates with handling "1", under which overspending is refused.
        return budgetProject(name, budget, "1");
    }

    /** The same, overspending only warned of (budgetHandling "0") or refused ("1"). */
    public static String budgetProject(String name, String budget, String handling) {
        AddProjectReq req = new AddProjectReq();
        req.name = name;
        req.budget = budget;
        // budgetState "1" turns the warning on; handling is the only budget setting the caller
        // chooses, and the rest are fixed.
        req.budgetState = "1";
        req.budgetHandling = handling;
        req.budgetTimePeriod = "0";
        req.budgetBillingWay = "0";
        req.budgetType = "0";
        Money.send(req);
        return projectId(name);
    }

    /** The id of the company's project of the name. */
    public static String projectId(String name) {
        GetProjectNameForAddRes res = (GetProjectNameForAddRes) Money.send(new GetProjectNameForAddReq());
        // Linear search: the first project with an equal name wins, and a missing name fails the
        // test.
        for (GetProjectNameForAddRes.Project p : res.projects) {
            if (name.equals(p.projectName)) {
                return p.projectId;
            }
        }
        throw new AssertionError("project not listed: " + name);
    }

    /** An expense of the amount booked to the project and approved by the owner; answers its id. */
    public static String passedExpense(String projectId, String amount) {
        return passedExpense(projectId, null, amount);
    }

    /** An expense of the fund type (id) and amount booked to the project (or none) and approved by the owner; answers its id. */
    public static String passedExpense(String projectId, String typeId, String amount) {
        AddProcessReq req = new AddProcessReq();
        // The session's user id ties the expense to the logged-in owner, who also approves it.
        req.userId = App.getInstance().mSession.userId;
        req.trantAmount = amount;
        req.amountType = typeId;
        req.paymentMethod = "0";
        req.projectId = projectId;
        req.remark = "项目支出";
        Money.send(req);
        // Lists the owner's processes in state "7" and approves the first one; this relies on the
        // new expense being at index 0, and an empty list throws from get(0).
        QueryProcessPageListReq list = new QueryProcessPageListReq();
        list.userId = App.getInstance().mSession.userId;
        list.state = "7";
        QueryProcessPageListRes waiting = (QueryProcessPageListRes) Money.send(list);
        HandleProcessReq approve = new HandleProcessReq();
        approve.authId = waiting.list.get(0).authid;
        // State "1" approves; the authId is answered as the expense id, which costShare later
        // sends as costId.
        approve.state = "1";
        approve.userId = App.getInstance().mSession.userId;
        Money.send(approve);
        return approve.authId;
    }

    /** Apportions the amount of the project's expense to the other project (by amount, waiting for its head). */
    public static void costShare(String fromProjectId, String costId, String toProjectId, String amount) {
        TradePayReq req = new TradePayReq();
        req.costId = costId;
        share(req, "分摊", fromProjectId, toProjectId, amount);
    }

    /** Sends the apportionment (cost share or income allotment) of the amount from one project wholly to the other. */
    private static void share(TradeReq req, String name, String fromProjectId, String toProjectId, String amount) {
        // The whole amount goes to one target, so apportionMoney and the single ApportionInfo
        // carry the same value; for example, 400 of a 1000 expense becomes one part of 400 for the
        // other project.
        req.projectId = fromProjectId;
        req.apportionMoney = amount;
        req.name = name;
        TradeReq.ApportionInfo part = new TradeReq.ApportionInfo();
        part.projectId = toProjectId;
        part.money = amount;
        req.apportionCase.add(part);
        Money.send(req);
    }

    /** A cash income of today booked to the project and approved by the owner; answers its id. */
    public static String passedIncome(String projectId, String amount) {
        return passedIncome(projectId, null, amount);
    }

    /** A cash income of today of the income type (id) booked to the project (or none) and approved by the owner; answers its id. */
    public static String passedIncome(String projectId, String typeId, String amount) {
        AddNewIncomeReq req = new AddNewIncomeReq();
        req.amountType = typeId;
        req.amount = amount;
        req.payment = "0";
        // Incomes are dated today, which is why the report tests look up the current month.
        req.incomeTime = DateUtils.getToday();
        req.projectID = projectId;
        req.remark = "项目收入";
        Money.send(req);
        NewIncomeApprovalReq approve = new NewIncomeApprovalReq();
        // Approves the first entry of the approval list and relies on the new income heading it;
        // that id is answered.
        approve.confirmIncomeIds.add(((GetApprovalListRes) Money.send(new GetApprovalListReq())).data.list.get(0).id);
        approve.status = "1";
        Money.send(approve);
        return approve.confirmIncomeIds.get(0);
    }

    /** Allots the amount of the project's income to the other project (by amount, waiting for its head). */
    public static void incomeShare(String fromProjectId, String incomeId, String toProjectId, String amount) {
        TradeIncomeReq req = new TradeIncomeReq();
        req.incomeId = incomeId;
        share(req, "分配", fromProjectId, toProjectId, amount);
    }

    /** An internal trade: the buyer buys from the seller for the amount (waiting for the seller's head). */
    public static void trade(String buyerId, String sellerId, String amount) {
        AdInTraReq req = new AdInTraReq();
        req.projectId = buyerId;
        // projectId is the buyer and sellProjectId the seller, whose head must approve.
        req.sellProjectId = sellerId;
        req.tradingMoney = amount;
        req.tradingContent = "内部服务";
        Money.send(req);
    }

    /** The project head (the owner) agrees to every apportionment (cost and income) and trade waiting for them. */
    public static void approveAll() {
        decideAll("1");
    }

    /** The project head (the owner) agrees to (status 1) or refuses (2) every apportionment and trade waiting for them. */
    public static void decideAll(String status) {
        AmbPaAPReq shares = new AmbPaAPReq();
        // Only items waiting for the owner (queryType "2") are collected, so shares already
        // approved or refused are left untouched.
        for (AMBPALIRes.AMBPALI x : apportionments("2").list) {
            shares.ids.add(x.id);
        }
        shares.status = status;
        // Each batch is sent only when it holds ids, so a call with nothing waiting sends nothing.
        if (!shares.ids.isEmpty()) {
            Money.send(shares);
        }
        AMBICLIReq waitingIncomes = new AMBICLIReq();
        waitingIncomes.queryType = "2";
        AmbICAPReq incomes = new AmbICAPReq();
        // Income allotments are listed with AMBICLIReq but read as AMBPALIRes, the same shape as
        // the cost list.
        for (AMBPALIRes.AMBPALI x : ((AMBPALIRes) Money.send(waitingIncomes)).data.list) {
            incomes.ids.add(x.id);
        }
        incomes.status = status;
        if (!incomes.ids.isEmpty()) {
            Money.send(incomes);
        }
        AmbInTraAPReq trades = new AmbInTraAPReq();
        // Trades are decided last, with the same status as the shares.
        for (AMBTraInLIRes.AMBTraInLI x : trades("2").data.list) {
            trades.ids.add(x.id);
        }
        trades.status = status;
        if (!trades.ids.isEmpty()) {
            Money.send(trades);
        }
    }

    /** A top-level amoeba fund type (the classes of internal trades). */
    public static void ambType(String name) {
        AdVirBalTyReq req = new AdVirBalTyReq();
        req.name = name;
        req.fatherNodeId = "-1";
        Money.send(req);
    }

    /** The owner's cost apportionments (queryType 1 mine, 2 waiting for me). */
    public static AMBPALIRes.AMBPAData apportionments(String queryType) {
        AMBPALIReq req = new AMBPALIReq();
        req.queryType = queryType;
        return ((AMBPALIRes) Money.send(req)).data;
    }

    /** The owner's internal trades (queryType 1 mine, 2 waiting for me). */
    public static AMBTraInLIRes trades(String queryType) {
        AMBTraInLIReq req = new AMBTraInLIReq();
        req.queryType = queryType;
        return (AMBTraInLIRes) Money.send(req);
    }

    /** Clicks the form's row and picks the named project on the project list it opens, handing it back. */
    public static void pickProject(Activity form, int row, String name) {
        // The row must open the project list, because pickOnList takes the screen started from
        // form.
        form.findViewById(row).performClick();
        pickOnList(form, name);
    }

    /** Picks the named project on the project list the screen started last, handing it back. */
    public static void pickOnList(Activity from, String name) {
        // Money.next yields the list the form started, and giveBack returns the list's result to
        // the form.
        SelectProjectNameListActivity list = Money.next(from, SelectProjectNameListActivity.class);
        clickProject(list, name);
        Money.giveBack(from, list);
    }

    /** Clicks the named project's row on the project list once the server's rows are shown. */
    public static void clickProject(SelectProjectNameListActivity list, String name) {
        android.widget.ListView rows = Money.loadedList(list, R.id.listView);
        for (int i = 0; i < Money.dataRows(rows); i++) {
            // Items are read at the header count plus the data index, and only ViewBean items with
            // an equal name match; clickRow is given the data index.
            Object item = rows.getAdapter().getItem(rows.getHeaderViewsCount() + i);
            if (item instanceof BaseSelectListAdapter.ViewBean && name.equals(((BaseSelectListAdapter.ViewBean) item).name)) {
                Money.clickRow(rows, i);
                return;
            }
        }
        // assertNotNull with null always fails, reporting the missing project name.
        assertNotNull("no project row " + name, null);
    }
}
