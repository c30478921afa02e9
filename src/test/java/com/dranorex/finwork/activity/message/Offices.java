/*
 * Builds office-request fixtures by sending the app's own requests through Money.send, acting as
 * whoever is logged in. owner or ownerAndApprover must run first: they set up the company, the
 * office flow and the type TYPE that apply later looks up by its position in the company's type
 * list. mine reads the logged-in user's requests back for assertions.
 */
package com.dranorex.finwork.activity.message;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.AddOfficeTypeReq;
import com.dranorex.finwork.model.net.ChartOfficeListReq;
import com.dranorex.finwork.model.net.ChartOfficeListRes;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.SubmitOfficeReq;

/**
 * Setup shared by the office (work request) tests: a logged-in owner whose company has one office
 * approval flow in use and one office type, made through the app's own requests, and the owner's
 * own requests as the server keeps them.
 */
public final class Offices {
    /**
     * apply(title) takes position 0 of the type list, which is this type when it is the only one
     * added.
     */
    static final String TYPE = "请假";

    private Offices() {
    }

    /** Registers a company with an office flow (no steps: the owner approves) and an office type; logs the owner in. */
    public static void owner(String company) {
        Money.owner(company);
        Money.flow("2", "事务审批");
        type(TYPE);
    }

    /** A company whose owner is logged in, with an office type and an office flow the second worker approves; answers the worker's phone. */
    static String ownerAndApprover(String company) {
        // The flow is made with kind "2" and name 事务审批 before the type is added.
        String worker = Money.ownerAndApprover(company, "2", "事务审批");
        type(TYPE);
        return worker;
    }

    /** Adds an office type with the name to the company. */
    static void type(String name) {
        AddOfficeTypeReq type = new AddOfficeTypeReq();
        type.name = name;
        Money.send(type);
    }

    /** Applies for a work request of the company's office type with the title on the company's office flow. */
    public static void apply(String title) {
        apply(title, 0);
    }

    /** Applies for a work request of the company's office type at that place in its list of types. */
    static void apply(String title, int type) {
        SubmitOfficeReq req = new SubmitOfficeReq();
        // Fetches the type list on every call and takes the entry at that position, which must be
        // within the list.
        req.officeTypeId = ((ChartOfficeListRes) Money.send(new ChartOfficeListReq())).lists.get(type).id;
        req.officeTitle = title;
        req.officeDesc = "下午外出";
        Money.send(req);
    }

    /** The logged-in user's own work requests, newest last, asked for as the list of my requests asks. */
    public static GetOfficeListRes mine() {
        GetOfficeListReq req = new GetOfficeListReq();
        // Asks only for requests whose applicant is the logged-in user's id.
        req.applyWorkerPhone.add(App.getInstance().mSession.userId);
        req.applyApproval = "ANDAPPROVAL";
        return (GetOfficeListRes) Money.send(req);
    }
}
