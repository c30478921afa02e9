package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Should-pay (payables, table shouldPay, flowType 6) and should-income (receivables, table
 * shouldIncome, flowType 7) records on the stand-in server, with the incomes received against
 * them (table newIncome, flowType 9): applying, lists by view, details with what was paid or
 * received so far (expense processes naming the payable, incomes naming the receivable),
 * approval, settling (conclusion) and the charts of both.
 */
public final class ShouldDomain implements Domain {
    private final Store store;

    public ShouldDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        // should-pay
        r.put("0x1715", c -> apply(c, "shouldPay", "6"));
        r.put("0x1709", c -> payList(c, x -> waitingOrHandled(c, x)));
        r.put("0x1708", c -> payList(c, x -> progress(x, c.str("progress"))
                && (c.str("payablesId") == null || c.str("payablesId").isEmpty() || s(x, "id").equals(c.str("payablesId")))));
        r.put("0x1710/AppPayablesWs/fetchMyApplyPayablesList", c -> payList(c, x -> s(x, "creator").equals(caller(c))));
        r.put("0x1710/AppPayablesWs/selectPayablesConclusionLists", c -> payList(c, Records::awaitsConclusion));
        r.put("0x1927", c -> payList(c, x -> awaitsConclusion(x) && paid(c, x) < d(x, "amount")));
        r.put("0x1711", c -> {
            JsonObject x = find(c, "shouldPay", "id", c.need("payablesId"));
            JsonObject out = IncomeDomain.detail(c, x);
            out.addProperty("accountPayable", money(d(x, "amount")));
            out.addProperty("accountPaid", money(paid(c, x)));
            out.addProperty("accountUnPaid", money(d(x, "amount") - paid(c, x)));
            out.addProperty("conclusion", awaitsConclusion(x));
            out.addProperty("payableTime", day(x));
            out.addProperty("projectName", nameOf(c, "project", "id", s(x, "projectId"), "name"));
            out.addProperty("paid", money(paid(c, x)));
            out.addProperty("unPaid", money(d(x, "amount") - paid(c, x)));
            return out;
        });
        r.put("0x1712", c -> obj("errList", approveAll(c, "shouldPay", c.arr("confirmPayablesId"), "1".equals(c.need("status")))));
        r.put("0x1713", c -> {
            List<JsonObject> ps = payments(c, find(c, "shouldPay", "id", c.need("payablesId")));
            return obj("total", ps.size(), "amount", money(sum(ps, "amount")), "count", String.valueOf(ps.size()),
                    "list", arr(map(ps, p -> {
                        JsonObject v = row(c, p);
                        v.addProperty("transId", s(p, "id"));
                        v.addProperty("payeeAccount", s(p, "payeeAccount"));
                        v.addProperty("payeeAddr", s(p, "payeeAddr"));
                        v.addProperty("tips", s(p, "tips"));
                        return v;
                    })));
        });
        r.put("0x1714", c -> {
            List<JsonObject> xs = where(inDepart(c, "shouldPay"), x -> PASSED.equals(s(x, "state"))
                    && (c.arr("supplierIds").isEmpty() || CompanyDomain.contains(c.arr("supplierIds"), s(x, "supplierId")))
                    && (c.str("name") == null || c.str("name").isEmpty() || s(x, "supplier").contains(c.str("name"))
                    || s(x, "payeeName").contains(c.str("name"))));
            double all = sum(xs, "amount"), got = 0;
            for (JsonObject x : xs) {
                got += paid(c, x);
            }
            JsonObject out = series(orAll(bySupplier(xs, "supplier")), c.str("startDate"), c.str("endDate"), store.today());
            out.addProperty("accountPayable", money(all));
            out.addProperty("accountPaid", money(got));
            out.addProperty("accountUnPaid", money(all - got));
            return out;
        });
        r.put("0x1716", c -> conclude(c, "shouldPay", c.arr("payablesId")));

        // should-income
        r.put("0x1901", c -> apply(c, "shouldIncome", "7"));
        r.put("0x1903", c -> incomeList(c, x -> s(x, "creator").equals(caller(c))));
        r.put("0x1904", c -> incomeList(c, x -> waitingOrHandled(c, x)));
        r.put("0x1905/AppReceivable/fetchReveList", c -> incomeList(c, x -> c.str("receivableID") == null
                || c.str("receivableID").isEmpty() || s(x, "id").equals(c.str("receivableID"))));
        r.put("0x1905/AppReceivable/fetchReveConclusionList", c -> incomeList(c, Records::awaitsConclusion));
        r.put("0x1906", c -> receivableDetail(c, find(c, "shouldIncome", "id", c.need("receivableID"))));
        r.put("0x1902", c -> obj("errList", approveAll(c, "shouldIncome", c.arr("confirmReceivableIds"), "1".equals(c.need("status")))));
        r.put("0x139", c -> conclude(c, "shouldIncome", c.arr("id")));
        r.put("0x1912", c -> obj("list", arr(map(page(c, where(inDepart(c, "shouldIncome"), Records::awaitsConclusion)),
                x -> receivableDetail(c, x)))));
        r.put("0x1913", c -> {
            List<JsonObject> xs = where(inDepart(c, "shouldIncome"), x -> PASSED.equals(s(x, "state"))
                    && (c.arr("customerIds").isEmpty() || CompanyDomain.contains(c.arr("customerIds"), s(x, "customerId")))
                    && (c.str("name") == null || c.str("name").isEmpty() || s(x, "customer").contains(c.str("name"))));
            double all = sum(xs, "amount"), got = 0;
            for (JsonObject x : xs) {
                got += received(c, x);
            }
            JsonObject out = series(orAll(bySupplier(xs, "customer")), c.str("startDate"), c.str("endDate"), store.today());
            out.addProperty("Amount", money(all));
            out.addProperty("receivableAmount", money(got));
            out.addProperty("noReceivableAmount", money(all - got));
            return out;
        });

        // incomes received (newIncome)
        r.put("0x1907", c -> {
            JsonObject x = (JsonObject) apply(c, "newIncome", "9");
            JsonObject in = find(c, "newIncome", "id", s(x, "id"));
            in.addProperty("projectId", s(in, "projectID"));
            in.addProperty("amountTypeName", nameOf(c, "incomeType", "incomeID", s(in, "amountType"), "incomeName"));
            if (!s(in, "incomeTime").isEmpty()) {
                in.addProperty("date", s(in, "incomeTime"));
            }
            return x;
        });
        r.put("0x1908", c -> newIncomeList(c, x -> s(x, "creator").equals(caller(c))));
        r.put("0x1909", c -> newIncomeList(c, x -> true));
        r.put("0x1934/AppReceivable/fetchIncomeListCopyToMe", c -> newIncomeList(c, x -> copiedTo(x, caller(c))));
        r.put("0x1911", c -> newIncomeList(c, x -> s(x, "relevanceID").equals(nz(c.str("relevanceID")))
                || s(x, "receId").equals(nz(c.str("relevanceID")))));
        r.put("0x1910", c -> {
            JsonObject x = find(c, "newIncome", "id", c.need("receivableID"));
            JsonObject out = IncomeDomain.detail(c, x);
            out.addProperty("incomeName", s(x, "customer").isEmpty() ? s(x, "supplier") : s(x, "customer"));
            out.addProperty("projectID", s(x, "projectId"));
            out.addProperty("projectName", nameOf(c, "project", "id", s(x, "projectId"), "name"));
            out.addProperty("departmentName", nameOf(c, "group", "id", s(x, "departmentId"), "name"));
            out.addProperty("yingShouID", s(x, "receId"));
            out.addProperty("whetherAmend", PASSED.equals(s(x, "state")) && s(x, "creator").equals(caller(c)));
            return out;
        });
    }

    private Object apply(Call c, String table, String flowType) throws Refusal {
        double amount = Double.parseDouble(c.need("amount").replace(",", ""));
        me(c);
        JsonObject x = add(c, table, "id", "");
        x.addProperty("amount", money(amount));
        x.addProperty("headName", name(c, s(x, "headWorkerId")));
        if (!s(x, "projectID").isEmpty()) {
            x.addProperty("projectId", s(x, "projectID"));
        }
        if (s(x, "customerName").isEmpty() && !s(x, "customer").isEmpty()) {
            x.addProperty("customerName", s(x, "customer"));
        }
        int i = 1;
        for (JsonElement e : x.has("installmentsList") ? x.getAsJsonArray("installmentsList") : new JsonArray()) {
            e.getAsJsonObject().addProperty("id", s(x, "id") + "-" + i);
            e.getAsJsonObject().addProperty("installmentsName", "第" + i++ + "期");
        }
        startFlow(c, x, flowType, c.str("flowId"), c.arr("ccPersonnel"));
        return obj("id", s(x, "id"));
    }

    /**
     * The lists' progress and status: 0 waiting, 1 passed not closed, 2 refused, 3 withdrawn, 4 voided, 5 closed (结项), else all.
     * With confirmed "1" the status is the caller's decision, read by Records.waitingOrHandled instead.
     */
    static boolean progress(JsonObject x, String progress) {
        return switch (nz(progress)) {
            case "0", "1", "2", "3" -> status(x).equals(progress) && !AmbDomain.VOIDED.equals(s(x, "state"))
                    && !"1".equals(s(x, "concluded"));
            case "4" -> AmbDomain.VOIDED.equals(s(x, "state"));
            case "5" -> "1".equals(s(x, "concluded"));
            default -> true;
        };
    }

    /** A receivable or payable as a list row: status 4 when voided, 5 when closed (结项), else Records.status. */
    private static JsonObject listRow(Call c, JsonObject x) {
        JsonObject v = row(c, x);
        if (AmbDomain.VOIDED.equals(s(x, "state")) || "1".equals(s(x, "concluded"))) {
            v.addProperty("status", "1".equals(s(x, "concluded")) ? "5" : "4");
        }
        return v;
    }

    /** The table's records the list asks for: which, within its dates, of its status (unless confirmed "1", where which reads it). */
    private static List<JsonObject> listed(Call c, String table, Predicate<JsonObject> which) throws Refusal {
        me(c);
        return where(inDepart(c, table), x -> which.test(x) && inRange(x, c.str("startTime"), c.str("endTime"))
                && ("1".equals(c.str("confirmed")) || progress(x, c.str("status"))));
    }

    private Object payList(Call c, Predicate<JsonObject> which) throws Refusal {
        List<JsonObject> xs = listed(c, "shouldPay", which);
        return obj("total", String.valueOf(xs.size()), "amount", money(sum(xs, "amount")), "count", String.valueOf(xs.size()),
                "page", nz(c.str("page")), "rows", nz(c.str("rows")), "list", "1".equals(c.str("onlyCount")) ? new JsonArray()
                        : arr(map(page(c, xs), x -> {
                            JsonObject v = listRow(c, x);
                            v.addProperty("payableTime", day(x));
                            v.add("installmentsList", x.has("installmentsList") ? x.get("installmentsList") : new JsonArray());
                            return v;
                        })));
    }

    private Object incomeList(Call c, Predicate<JsonObject> which) throws Refusal {
        List<JsonObject> xs = listed(c, "shouldIncome", which);
        return obj("amount", money(sum(xs, "amount")), "count", String.valueOf(xs.size()),
                "list", "1".equals(c.str("onlyCount")) ? new JsonArray() : arr(map(page(c, xs), x -> listRow(c, x))));
    }

    private Object newIncomeList(Call c, Predicate<JsonObject> which) throws Refusal {
        me(c);
        JsonArray workers = c.arr("applyWorkerIds");
        JsonArray types = c.arr("amountTypeIds");
        JsonArray customers = c.arr("customers");
        List<JsonObject> xs = where(inDepart(c, "newIncome"), x -> which.test(x) && inRange(x, c.str("startTime"), c.str("endTime"))
                && (c.str("status") == null || "-1".equals(c.str("status")) || c.str("status").isEmpty() || status(x).equals(c.str("status")))
                && (workers.isEmpty() || CompanyDomain.contains(workers, s(worker(c, s(x, "creator")), "id")))
                && (types.isEmpty() || CompanyDomain.contains(types, "ALL") || CompanyDomain.contains(types, s(x, "amountType")))
                && (customers.isEmpty() || CompanyDomain.contains(customers, s(x, "customerId"))));
        return obj("list", arr(map(page(c, xs), x -> row(c, x))));
    }

    private JsonObject receivableDetail(Call c, JsonObject x) throws Refusal {
        JsonObject out = IncomeDomain.detail(c, x);
        double got = received(c, x);
        out.addProperty("receivableAmount", money(got));
        out.addProperty("noReceivableAmount", money(d(x, "amount") - got));
        out.addProperty("projectName", nameOf(c, "project", "id", s(x, "projectId"), "name"));
        out.addProperty("conclusion", awaitsConclusion(x));
        return out;
    }

    /** What was paid on the payable: the expense processes (not refused, withdrawn or voided) that name it. */
    private static List<JsonObject> payments(Call c, JsonObject x) {
        return where(inDepart(c, "process"), p -> (s(p, "relevanceYFId").equals(s(x, "id")) || s(p, "relevancePayable").equals(s(x, "id")))
                && !ended(p));
    }

    private static double paid(Call c, JsonObject x) {
        return sum(where(payments(c, x), p -> PASSED.equals(s(p, "state"))), "amount");
    }

    /** What was received on the receivable: the passed incomes that name it. */
    private static double received(Call c, JsonObject x) {
        return sum(where(inDepart(c, "newIncome"), n -> PASSED.equals(s(n, "state"))
                && (s(n, "receId").equals(s(x, "id")) || s(n, "relevanceReveivable").equals(s(x, "id")))), "amount");
    }

    /** A chart always has a line: with no records, one "全部" line of zeros (the app takes the months from the first line). */
    private static Map<String, List<JsonObject>> orAll(Map<String, List<JsonObject>> lines) {
        if (lines.isEmpty()) {
            lines.put("全部", new java.util.ArrayList<>());
        }
        return lines;
    }

    private static Map<String, List<JsonObject>> bySupplier(List<JsonObject> xs, String key) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject x : xs) {
            String name = s(x, key).isEmpty() ? s(x, "payeeName").isEmpty() ? "其他" : s(x, "payeeName") : s(x, key);
            out.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(x);
        }
        return out;
    }

    /** Marks passed records as settled (checked by the authorisation password). */
    private Object conclude(Call c, String table, JsonArray ids) throws Refusal {
        checkPassword(c);
        if (ids.isEmpty()) {
            throw new Refusal("缺少参数: id");
        }
        JsonArray errors = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject x = find(c, table, "id", id.getAsString());
            if (!PASSED.equals(s(x, "state"))) {
                errors.add(id.getAsString() + ": 未审批通过，不能结清");
                continue;
            }
            x.addProperty("concluded", "1");
            x.addProperty("concludeTime", store.now());
        }
        return obj("errList", errors);
    }
}
