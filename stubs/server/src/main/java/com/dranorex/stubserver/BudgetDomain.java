package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Budgets, share plans, cost / income apportionments and internal trades on the stand-in server.
 * A project's budget (budget, budgetThreshold per amount type, incomeBudget) is set with the
 * project (CompanyDomain); what was used is computed from the expense processes and the costs
 * apportioned to it. Share plans (table sharePlan, feeType 1 cost / 2 income) keep how an amount is
 * split over projects. An apportionment (tables costShare / incomeShare) splits part of a cost or
 * income of one project (or of what was apportioned to it) over other projects; an internal trade
 * (table innerTrade) is a sale of one project to another. Each waits for the heads of the projects
 * it is booked to: one after another (confirmType 0), or the first of them (confirmType 1).
 */
public final class BudgetDomain implements Domain {
    private final Store store;

    public BudgetDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        // budget control switch and project budgets
        r.put("0x293", c -> obj("budgetState", s(c.depart().props, "budgetState").isEmpty() ? "0" : s(c.depart().props, "budgetState")));
        r.put("0x297", c -> {
            c.depart().props.addProperty("budgetState", c.need("budgetState"));
            return null;
        });
        r.put("0x296", c -> {
            JsonObject p = find(c, "project", "id", c.need("projectId"));
            double amount = c.money("transAmount");
            String type = nz(c.str("amountType"));
            JsonObject th = threshold(p, type);
            double budget = th != null ? d(th, "amountTypeBudget") : d(p, "budget");
            double used = th != null ? sum(where(used(c, s(p, "id")), x -> s(x, "amountType").equals(type)), "amount") : sum(used(c, s(p, "id")), "amount");
            if ("1".equals(s(p, "budgetState")) || "1".equals(s(c.depart().props, "budgetState"))) {
                if (budget > 0 && used + amount > budget) {
                    throw new Refusal("03", "超出项目【" + s(p, "name") + "】预算，可用预算" + money(budget - used) + "元");
                }
            }
            return obj("name", s(p, "name"));
        });
        r.put("0x300", c -> {
            JsonObject p = find(c, "project", "id", c.need("projectId"));
            List<JsonObject> used = used(c, s(p, "id"));
            JsonObject trans = null;
            if (c.str("transId") != null && !c.str("transId").isEmpty()) {
                trans = find(c, "process", "id", c.str("transId"));
            }
            JsonArray rows = new JsonArray();
            double all = 0;
            for (JsonElement e : p.has("budgetThreshold") ? p.getAsJsonArray("budgetThreshold") : new JsonArray()) {
                JsonObject th = e.getAsJsonObject();
                String type = s(th, "amuountType");
                all += d(th, "amountTypeBudget");
                double applied = trans != null && s(trans, "amountType").equals(type) ? d(trans, "amount") : 0;
                rows.add(obj("amuountType", nameOf(c, "amountType", "id", type, "name").isEmpty() ? type : nameOf(c, "amountType", "id", type, "name"),
                        "amountTypeBudget", money(d(th, "amountTypeBudget")),
                        "budgetUsage", money(sum(where(used, x -> s(x, "amountType").equals(type)), "amount")), "amount", money(applied)));
            }
            return obj("projectName", s(p, "name"), "allAmountTypeBudget", money(rows.isEmpty() ? d(p, "budget") : all),
                    "allBudgetUsage", money(sum(used, "amount")), "budgetUsage", rows);
        });
        r.put("0x1200", c -> {
            JsonObject p = find(c, "project", "id", c.need("id"));
            return obj("budget", money(d(p, "budget")), "fee", money(sum(used(c, s(p, "id")), "amount")),
                    "budgetTimeperiod", s(p, "budgetTimePeriod"));
        });
        r.put("0x1201/AppDataWs/getProjectFee", c -> {
            JsonObject p = find(c, "project", "id", c.need("projectId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : where(inDepart(c, "project"), x -> s(x, "parentProjectId").equals(s(p, "id")))) {
                out.add(obj("projectId", s(sub, "id"), "projectName", s(sub, "name"), "fee", money(fee(c, s(sub, "id"), "1"))));
            }
            return obj("projectFee", arr(out));
        });
        r.put("0x1202/AppDataWs/getSubProjectFee", c -> {
            JsonObject p = find(c, "project", "id", c.need("projectId"));
            return obj("fee", money(fee(c, s(p, "id"), c.str("includeSub"))));
        });
        r.put("0x1315", c -> overWarn(c, true));
        r.put("0x1319", c -> overWarn(c, false));
        r.put("0x1318", c -> {
            JsonObject warn = c.depart().props.has("warn0") ? c.depart().props.getAsJsonObject("warn0") : new JsonObject();
            int ahead = (int) d(warn, "advanceDays");
            String until = LocalDate.parse(store.today()).plusDays(ahead).toString();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : where(inDepart(c, "income"), Records::awaitsConclusion)) {
                JsonObject row = incomeRow(c, x);
                String due = AmbDomain.ymd(s(x, "endTime"));
                if (d(row, "ACTUALAMOUNT") < d(x, "amount") && (due == null || due.compareTo(until) <= 0)) {
                    out.add(row);
                }
            }
            return obj("incomeList", arr(out));
        });

        // share plans
        r.put("0x2051", c -> {
            savePlan(c, null);
            return null;
        });
        r.put("0x2052", c -> planView(c, find(c, "sharePlan", "id", c.need("id"))));
        r.put("0x2053", c -> obj("list", arr(map(where(inDepart(c, "sharePlan"), x -> c.str("feeType") == null
                || c.str("feeType").isEmpty() || s(x, "feeType").equals(c.str("feeType"))), x -> planView(c, x)))));
        r.put("0x2054", c -> {
            delete(c, "sharePlan", "id");
            return null;
        });
        r.put("0x2055", c -> {
            savePlan(c, find(c, "sharePlan", "id", c.need("id")));
            return null;
        });

        // cost apportionment
        r.put("0x1708/AppDataWs/costApportionList", c -> {
            List<JsonObject> xs = sources(c, "costShare");
            return obj("total", xs.size(), "amount", money(sum(xs, "amount")), "count", String.valueOf(xs.size()),
                    "list", arr(map(page(c, xs), x -> {
                        JsonObject v = row(c, x);
                        v.addProperty("authid", s(x, "id"));
                        v.addProperty("virtualCurrency", money(shared(c, "costShare", s(x, "id"), null)));
                        v.addProperty("typeId", s(x, "amountType"));
                        v.addProperty("typeName", s(x, "amountTypeName"));
                        return v;
                    })));
        });
        r.put("0x2001", c -> apportion(c, "costShare", "costId", "costTypeId", "costTypeName"));
        r.put("0x2002", c -> shareDetail(c, find(c, "costShare", "id", c.need("id"))));
        r.put("0x2005", c -> list(c, "costShare"));
        r.put("0x2006", c -> totals(c, "costShare", "apportionMoney"));
        r.put("0x2007", c -> obj("errList", decide(c, "costShare")));

        // income apportionment
        r.put("0x2004", c -> obj("list", arr(map(page(c, sources(c, "incomeShare")), x -> {
            JsonObject v = row(c, x);
            v.addProperty("virtualCurrency", money(shared(c, "incomeShare", s(x, "id"), null)));
            v.addProperty("incomeTypeId", s(x, "amountType"));
            v.addProperty("incomeTypeName", s(x, "amountTypeName"));
            return v;
        }))));
        r.put("0x2031", c -> apportion(c, "incomeShare", "incomeId", "incomeTypeId", "incomeTypeName"));
        r.put("0x2032", c -> shareDetail(c, find(c, "incomeShare", "id", c.need("id"))));
        r.put("0x2035", c -> list(c, "incomeShare"));
        r.put("0x2036", c -> totals(c, "incomeShare", "apportionMoney"));
        r.put("0x2037", c -> obj("errList", decide(c, "incomeShare")));

        // internal trades
        r.put("0x2061", this::addTrade);
        r.put("0x2062", c -> tradeDetail(c, find(c, "innerTrade", "id", c.need("id"))));
        r.put("0x2063", c -> list(c, "innerTrade"));
        r.put("0x2064", c -> totals(c, "innerTrade", "tradingMoney"));
        r.put("0x2065", c -> obj("errList", decide(c, "innerTrade")));
    }

    // ---------------------------------------------------------------- budgets

    /** A receivable income as the income statistics' incomeList rows: its amount and what the bank traces linked to it brought in. */
    static JsonObject incomeRow(Call c, JsonObject x) {
        double got = sum(where(inDepart(c, "bankTrace"), t -> s(t, "incomeId").equals(s(x, "id"))), "amount");
        return obj("ID", s(x, "id"), "CUSTOMERNAME", s(x, "customerName").isEmpty() ? s(x, "customer") : s(x, "customerName"),
                "CONTRACTNAME", s(x, "contractName"), "AMOUNT", money(d(x, "amount")), "ACTUALAMOUNT", money(got));
    }

    /** What was spent on the project (not refused or withdrawn): its expense processes and the costs apportioned to it, less those it apportioned to others. */
    static List<JsonObject> used(Call c, String projectId) {
        List<JsonObject> out = where(AmbDomain.costs(c, "ALL"), x -> s(x, "projectId").equals(projectId));
        out.addAll(where(AmbDomain.moved(AmbDomain.shares(c, "costShare", "ALL")), x -> s(x, "projectId").equals(projectId)));
        return out;
    }

    private static JsonObject threshold(JsonObject p, String amountType) {
        for (JsonElement e : p.has("budgetThreshold") ? p.getAsJsonArray("budgetThreshold") : new JsonArray()) {
            if (!amountType.isEmpty() && s(e.getAsJsonObject(), "amuountType").equals(amountType)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The budget warning an expense's approver sees, as ProcessInfoActivity reads it: "0" none (no
     * project budget, or the warning off: the company's switch, with "0" the project's own), else
     * as ProcessBudgetUtil reckons it: "3" the budget was used up before this expense, "2" this
     * expense passes it, "1" within it. Against the budget of the expense's amount type where the
     * project sets one (as 0x296), else the project's budget.
     */
    static String budgetState(Call c, JsonObject process) throws Refusal {
        JsonObject p = warned(c, process);
        if (p == null) {
            return "0";
        }
        JsonObject th = threshold(p, s(process, "amountType"));
        double budget = th != null ? d(th, "amountTypeBudget") : d(p, "budget");
        double amount = d(process, "amount");
        double before = usage(c, p, th == null ? null : s(process, "amountType"), s(process, "id"));
        return budget - before < 0 ? "3" : budget - before - amount < 0 ? "2" : "1";
    }

    /** The project's budget settings and what it used with this expense (ProjectBudgetParam); null when no warning. */
    static JsonObject budgetParam(Call c, JsonObject process) throws Refusal {
        JsonObject p = warned(c, process);
        return p == null ? null : obj("budgetHandling", s(p, "budgetHandling"), "budgetBillingWay", s(p, "budgetBillingWay"),
                "budgetTimePeriod", s(p, "budgetTimePeriod"), "budgetType", s(p, "budgetType"), "projectBudget", money(d(p, "budget")),
                "budgetUsage", money(usage(c, p, null, s(process, "id")) + d(process, "amount")));
    }

    /** The expense's project when it has a budget and its budget warning is on; else null. */
    private static JsonObject warned(Call c, JsonObject process) throws Refusal {
        JsonObject p = where(inDepart(c, "project"), x -> s(x, "id").equals(s(process, "projectId"))).stream().findFirst().orElse(null);
        String company = s(c.depart().props, "budgetState");
        boolean on = "1".equals(company) || (!"2".equals(company) && p != null && "1".equals(s(p, "budgetState")));
        return on && p != null && d(p, "budget") > 0 ? p : null;
    }

    /** What the project used besides the expense (of the amount type when named): from when a cost is raised (budgetBillingWay 0), or once remitted (1). */
    private static double usage(Call c, JsonObject p, String amountType, String exceptId) {
        boolean remitted = "1".equals(s(p, "budgetBillingWay"));
        return sum(where(used(c, s(p, "id")), x -> !s(x, "id").equals(exceptId) && (amountType == null || s(x, "amountType").equals(amountType))
                && (!remitted || "1".equals(s(x, "remitted")))), "amount");
    }

    /**
     * The project's costs in the request's range, state (procStatus) and amount types, with its sub-projects when includeSub;
     * the app's all-types and top-ten values (StatsDomain) name no type, top-ten keeps the ten largest types.
     */
    private double fee(Call c, String projectId, String includeSub) {
        Set<String> ps = AmbDomain.projects(c, projectId, includeSub);
        String from = AmbDomain.ymd(c.str("startDate"));
        String to = AmbDomain.ymd(c.str("endDate"));
        JsonArray types = c.arr("classTypeDetails");
        boolean top = CompanyDomain.contains(types, StatsDomain.TOP_TEN_TYPES);
        boolean all = types.isEmpty() || top || CompanyDomain.contains(types, StatsDomain.ALL_TYPES);
        List<JsonObject> rows = AmbDomain.costs(c, c.str("procStatus"));
        rows.addAll(AmbDomain.shares(c, "costShare", c.str("procStatus")));
        Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
        for (JsonObject x : where(rows, x -> ps.contains(s(x, "projectId")) && inRange(x, from, to)
                && (all || CompanyDomain.contains(types, s(x, "amountType"))))) {
            byType.computeIfAbsent(s(x, "amountType"), k -> new ArrayList<>()).add(x);
        }
        if (top) {
            StatsDomain.keepTopTen(byType, from, to);
        }
        return byType.values().stream().mapToDouble(v -> sum(v, "amount")).sum();
    }

    /**
     * Projects with a budget (mine: those I lead or take part in; else all), split into those whose
     * costs pass the company's budget warning threshold (warnType 0: a percentage of the budget, 1:
     * an amount) and the others.
     */
    private Object overWarn(Call c, boolean mine) throws Refusal {
        JsonObject me = me(c);
        JsonObject warn = c.depart().props.has("warn1") ? c.depart().props.getAsJsonObject("warn1") : new JsonObject();
        String type = s(warn, "warnType").isEmpty() ? "0" : s(warn, "warnType");
        String threshold = s(warn, "warnThreshold").replace("%", "").trim();
        if (threshold.isEmpty()) {
            threshold = "0".equals(type) ? "100" : "0";
        }
        double limit = Double.parseDouble(threshold);
        List<JsonObject> over = new ArrayList<>(), under = new ArrayList<>();
        double budgets = 0;
        for (JsonObject p : where(inDepart(c, "project"), p -> d(p, "budget") > 0 && (!mine || s(p, "projectHeadId").equals(s(me, "id"))
                || (p.has("projectWorkerIds") && CompanyDomain.contains(p.getAsJsonArray("projectWorkerIds"), s(me, "id")))))) {
            double fee = sum(used(c, s(p, "id")), "amount");
            double warnAt = "0".equals(type) ? d(p, "budget") * limit / 100 : limit;
            budgets += d(p, "budget");
            (fee > warnAt ? over : under).add(obj("id", s(p, "id"), "name", s(p, "name"), "budget", money(d(p, "budget")),
                    "fee", money(fee), "budgetTimePeriod", s(p, "budgetTimePeriod"), "budgetBillingWay", s(p, "budgetBillingWay")));
        }
        return obj("warnType", type, "warnThreshold", threshold, "projectBudget", money(budgets),
                "projectCount", String.valueOf(over.size() + under.size()), "projectList", arr(over), "noProjectList", arr(under));
    }

    // ---------------------------------------------------------------- share plans

    private void savePlan(Call c, JsonObject plan) throws Refusal {
        c.need("apportionType");
        if (c.arr("apportionCase").isEmpty()) {
            throw new Refusal("缺少参数: apportionCase");
        }
        JsonArray cs = cases(c, c.arr("apportionCase"), 0, c.str("apportionType"));
        JsonObject x = plan == null ? add(c, "sharePlan", "id", "SP") : update(c, "sharePlan", "id");
        x.add("apportionCase", cs);
    }

    private JsonObject planView(Call c, JsonObject x) {
        JsonArray cs = new JsonArray();
        for (JsonElement e : x.has("apportionCase") ? x.getAsJsonArray("apportionCase") : new JsonArray()) {
            JsonObject k = e.getAsJsonObject();
            cs.add(obj("projectId", s(k, "projectId"), "projectName", nameOf(c, "project", "id", s(k, "projectId"), "name"),
                    "money", s(k, "money"), "percent", s(k, "percent"), "type", s(x, "apportionType")));
        }
        return obj("id", s(x, "id"), "apportionType", s(x, "apportionType"), "apportionName", s(x, "apportionName"),
                "feeType", s(x, "feeType"), "apportionCase", cs);
    }

    /** The cases with the project names and, for a split of amount by percent (apportionType 1), each project's money. */
    private static JsonArray cases(Call c, JsonArray sent, double amount, String apportionType) throws Refusal {
        JsonArray out = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject k = e.getAsJsonObject().deepCopy();
            find(c, "project", "id", s(k, "projectId"));
            k.addProperty("projectName", nameOf(c, "project", "id", s(k, "projectId"), "name"));
            if ("1".equals(apportionType) && amount > 0) {
                k.addProperty("money", money(amount * d(k, "percent") / 100));
            }
            out.add(k);
        }
        return out;
    }

    // ---------------------------------------------------------------- apportionments

    /**
     * What a project can apportion (type 0: its passed real costs / incomes; type 1: what was
     * apportioned to it), as rows with id, amount, projectId and amount type.
     */
    private static List<JsonObject> sources(Call c, String table) throws Refusal {
        me(c);
        String pid = c.need("projectId");
        boolean cost = table.equals("costShare");
        if ("1".equals(c.str("type"))) {
            return where(AmbDomain.shares(c, table, "PASSED"), x -> s(x, "projectId").equals(pid));
        }
        return where(cost ? AmbDomain.costs(c, "PASSED") : AmbDomain.incomes(c, "PASSED"), x -> s(x, "projectId").equals(pid));
    }

    /** The amount of the source already apportioned (apportionments not refused, withdrawn or voided), leaving out one. */
    private static double shared(Call c, String table, String sourceId, String except) {
        String key = table.equals("costShare") ? "costId" : "incomeId";
        return sum(where(inDepart(c, table), x -> s(x, key).equals(sourceId) && !s(x, "id").equals(nz(except))
                && AmbDomain.stateOk(x, "ALL")), "apportionMoney");
    }

    /** A new apportionment of part of a source; refused with 90007 (and what is left) when more than is left. */
    private Object apportion(Call c, String table, String sourceKey, String typeKey, String typeNameKey) throws Refusal {
        me(c);
        String sourceId = c.need(sourceKey);
        double amount = Double.parseDouble(c.need("apportionMoney").replace(",", ""));
        boolean cost = table.equals("costShare");
        JsonObject source = null;
        for (JsonObject x : "1".equals(c.str("type")) ? AmbDomain.shares(c, table, "PASSED")
                : cost ? AmbDomain.costs(c, "PASSED") : AmbDomain.incomes(c, "PASSED")) {
            if (s(x, "id").equals(sourceId) && (source == null || s(x, "projectId").equals(nz(c.str("projectId"))))) {
                source = x;
            }
        }
        if (source == null) {
            throw new Refusal("记录不存在: " + sourceKey + "=" + sourceId);
        }
        if (c.arr("apportionCase").isEmpty()) {
            throw new Refusal("缺少参数: apportionCase");
        }
        double assessed = shared(c, table, sourceId, c.str("oldId"));
        double usable = d(source, "amount") - assessed;
        if (amount > usable + 0.005) {
            throw new Refusal("90007", "分配金额大于可用金额", obj("assessedAmount", money(assessed), "usableAmount", money(usable)));
        }
        JsonArray cs = cases(c, c.arr("apportionCase"), amount, c.str("apportionType"));
        if (c.str("oldId") != null && !c.str("oldId").isEmpty()) {
            JsonObject old = find(c, table, "id", c.str("oldId"));
            if (PENDING.equals(s(old, "state"))) {
                withdraw(c, old);
            }
        }
        JsonObject x = add(c, table, "id", "");
        x.addProperty("projectId", s(source, "projectId"));
        x.addProperty("money", money(d(source, "amount")));
        x.addProperty("alreadyMoney", money(assessed));
        x.addProperty("apportionMoney", money(amount));
        x.addProperty(typeKey, s(x, typeKey).isEmpty() ? s(source, "amountType") : s(x, typeKey));
        x.addProperty(typeNameKey, s(x, typeNameKey).isEmpty() ? s(source, "amountTypeName") : s(x, typeNameKey));
        x.add("apportionCase", cs);
        if ("1".equals(c.str("isSave"))) {
            JsonObject plan = obj("id", store.nextId("SP"), "departId", c.departId(), "creator", caller(c), "createTime", store.now(),
                    "apportionName", nz(c.str("apportionName")), "apportionType", nz(c.str("apportionType")),
                    "feeType", cost ? "1" : "2", "apportionCase", cs.deepCopy());
            store.table("sharePlan").add(plan);
            x.addProperty("apportionId", s(plan, "id"));
        }
        List<String> projects = new ArrayList<>();
        cs.forEach(e -> projects.add(s(e.getAsJsonObject(), "projectId")));
        startAmb(c, x, projects, cost ? "ambCost" : "ambIncome");
        return obj("id", s(x, "id"), "assessedAmount", money(assessed + amount), "usableAmount", money(usable - amount));
    }

    private JsonObject shareDetail(Call c, JsonObject x) throws Refusal {
        JsonObject out = x.deepCopy();
        for (String k : List.of("steps", "ccPhones", "ccRead", "pendingPhone")) {
            out.remove(k);
        }
        flags(c, x, out);
        out.add("apportionCase", cases(c, x.getAsJsonArray("apportionCase"), 0, "0"));
        out.addProperty("apportionName", s(x, "apportionName").isEmpty()
                ? nameOf(c, "sharePlan", "id", s(x, "apportionId"), "apportionName") : s(x, "apportionName"));
        return out;
    }

    /** The applicant, state code, what the caller may do, the approval steps and the attachments. */
    private static void flags(Call c, JsonObject x, JsonObject out) throws Refusal {
        String phone = c.user().cellphone;
        boolean mine = s(x, "creator").equals(phone);
        boolean started = false;
        for (JsonElement e : x.getAsJsonArray("steps")) {
            started |= !"2".equals(s(e.getAsJsonObject(), "authState"));
        }
        JsonObject w = worker(c, s(x, "creator"));
        out.addProperty("workerId", w == null ? "" : s(w, "id"));
        out.addProperty("workerName", s(x, "applyName"));
        out.addProperty("workerPhone", s(x, "creator"));
        out.addProperty("state", code(x));
        out.addProperty("approval", canAuth(x, phone));
        out.addProperty("withdraw", mine && PENDING.equals(s(x, "state")) && !started);
        out.addProperty("revocation", mine && (PASSED.equals(s(x, "state")) || (PENDING.equals(s(x, "state")) && started)));
        out.addProperty("againApply", mine && (REFUSED.equals(s(x, "state")) || WITHDRAWN.equals(s(x, "state"))));
        out.add("completeAuthList", authList(x));
        out.add("attachmentIdsList", ProcessDomain.attachments(c, String.join(",", IncomeDomain.strings(x, "attachmentIds"))));
        out.add("imageUrls", x.has("imageUrls") ? x.get("imageUrls") : new JsonArray());
        out.add("imageSmUrls", x.has("imageUrls") ? x.get("imageUrls") : new JsonArray());
        out.add("ossUrl", x.has("ossUrl") ? x.get("ossUrl") : new JsonArray());
    }

    /** The state code the amoeba lists show: 0 waiting, 1 confirmed, 2 refused, 3 voided, 4 withdrawn. */
    static String code(JsonObject x) {
        return switch (s(x, "state")) {
            case PASSED -> "1";
            case REFUSED -> "2";
            case AmbDomain.VOIDED -> "3";
            case WITHDRAWN -> "4";
            default -> "0";
        };
    }

    /** queryType 1: mine, 2: waiting for me, 3: done (mine or handled by me, no longer waiting); with id, state and date filters. */
    private Object list(Call c, String table) throws Refusal {
        String phone = me(c).get("cellphone").getAsString();
        String q = nz(c.str("queryType"));
        List<JsonObject> xs = where(inDepart(c, table), x -> (switch (q) {
            case "1" -> s(x, "creator").equals(phone);
            case "2" -> canAuth(x, phone);
            case "3" -> !PENDING.equals(s(x, "state")) && (s(x, "creator").equals(phone) || handledBy(x, phone));
            default -> s(x, "creator").equals(phone) || canAuth(x, phone) || handledBy(x, phone);
        }) && (c.str("id") == null || c.str("id").isEmpty() || s(x, "id").equals(c.str("id")))
                && (c.str("state") == null || c.str("state").isEmpty() || code(x).equals(c.str("state")))
                && inRange(x, AmbDomain.ymd(c.str("startDate")), AmbDomain.ymd(c.str("endDate"))));
        return obj("total", String.valueOf(xs.size()), "page", nz(c.str("page")), "rows", nz(c.str("rows")),
                "list", arr(map(page(c, xs), x -> table.equals("innerTrade") ? AmbDomain.tradeRow(x) : obj("id", s(x, "id"),
                        "apportionMoney", s(x, "apportionMoney"), "virtualCurrency", s(x, "apportionMoney"), "startDate", day(x),
                        "startTime", s(x, "createTime").length() > 11 ? s(x, "createTime").substring(11) : "",
                        "remark", s(x, "remark"), "name", s(x, "name"), "state", code(x)))));
    }

    /** The number and amount of the table's records waiting for the caller. */
    private static Object totals(Call c, String table, String amountKey) throws Refusal {
        String phone = me(c).get("cellphone").getAsString();
        List<JsonObject> xs = where(inDepart(c, table), x -> canAuth(x, phone));
        return obj("amount", money(sum(xs, amountKey)), "count", String.valueOf(xs.size()));
    }

    /**
     * status 1 agrees, 2 refuses, 3 takes back (the applicant: a waiting record is withdrawn, a
     * passed one voided); answers the errTexts of the ids that failed.
     */
    private static JsonArray decide(Call c, String table) throws Refusal {
        String status = c.need("status");
        JsonArray ids = c.arr("ids");
        if (ids.isEmpty()) {
            throw new Refusal("缺少参数: ids");
        }
        JsonArray errors = new JsonArray();
        for (JsonElement id : ids) {
            try {
                JsonObject x = find(c, table, "id", id.getAsString());
                if ("3".equals(status)) {
                    checkPassword(c);
                    if (PASSED.equals(s(x, "state")) && s(x, "creator").equals(c.user().cellphone)) {
                        x.addProperty("state", AmbDomain.VOIDED);
                        x.addProperty("updateTime", c.store().now());
                    } else {
                        withdraw(c, x);
                    }
                } else {
                    approve(c, x, "1".equals(status), c.str("reason"));
                    if (c.arr("ossUrl").size() > 0 || c.arr("processAttachmentIds").size() > 0) {
                        JsonArray steps = x.getAsJsonArray("steps");
                        for (JsonElement e : steps) {
                            JsonObject st = e.getAsJsonObject();
                            if (s(st, "cellphone").equals(c.user().cellphone) && !"2".equals(s(st, "authState"))) {
                                st.add("ossUrl", c.arr("ossUrl"));
                                List<String> files = new ArrayList<>();
                                c.arr("processAttachmentIds").forEach(a -> files.add(a.getAsString()));
                                st.add("attachmentsList", ProcessDomain.attachments(c, String.join(",", files)));
                            }
                        }
                    }
                }
            } catch (Refusal e) {
                if (ids.size() == 1) {
                    throw e;
                }
                errors.add(id.getAsString() + ": " + e.errText());
            }
        }
        return errors;
    }

    /**
     * Puts an apportionment or trade on its approval: one step per head of the projects it is booked
     * to (the company's owner for a project without head), one after another; confirmType 1 (or-sign)
     * waits for the first of them only. Tells the first approver.
     */
    private static void startAmb(Call c, JsonObject x, List<String> projectIds, String kind) throws Refusal {
        Depart d = c.depart();
        Set<String> phones = new LinkedHashSet<>();
        for (String pid : projectIds) {
            JsonObject p = find(c, "project", "id", pid);
            JsonObject head = s(p, "projectHeadId").isEmpty() ? null : worker(c, s(p, "projectHeadId"));
            phones.add(head == null ? d.owner : s(head, "cellphone"));
        }
        if (phones.isEmpty()) {
            phones.add(d.owner);
        }
        JsonArray steps = new JsonArray();
        for (String phone : phones) {
            steps.add(obj("seqId", String.valueOf(steps.size() + 1), "name", "阿米巴确认", "cellphone", phone,
                    "workerName", name(c, phone), "authState", "2", "authStateDesc", "", "authDatetime", ""));
            if ("1".equals(s(x, "confirmType"))) {
                break;
            }
        }
        x.addProperty("flowId", "");
        x.addProperty("flowName", "阿米巴确认");
        x.addProperty("flowType", kind);
        x.add("steps", steps);
        x.addProperty("state", PENDING);
        x.addProperty("pendingPhone", s(steps.get(0).getAsJsonObject(), "cellphone"));
        x.addProperty("applyName", name(c, c.user().cellphone));
        x.add("ccPhones", new JsonArray());
        x.add("ccRead", new JsonArray());
        SettingsDomain.notify(c.store(), d.departId, s(x, "pendingPhone"), "待审批", s(x, "applyName") + "提交了一条阿米巴申请，等待您确认")
                .addProperty("authId", s(x, "id"));
    }

    // ---------------------------------------------------------------- internal trades

    private Object addTrade(Call c) throws Refusal {
        me(c);
        double amount = Double.parseDouble(c.need("tradingMoney").replace(",", ""));
        JsonObject buyer = find(c, "project", "id", c.need("projectId"));
        JsonObject seller = find(c, "project", "id", c.need("sellProjectId"));
        if (s(buyer, "id").equals(s(seller, "id"))) {
            throw new Refusal("买卖双方不能是同一个阿米巴");
        }
        if (c.str("oldId") != null && !c.str("oldId").isEmpty()) {
            JsonObject old = find(c, "innerTrade", "id", c.str("oldId"));
            if (PENDING.equals(s(old, "state"))) {
                withdraw(c, old);
            }
        }
        JsonObject x = add(c, "innerTrade", "id", "");
        x.addProperty("tradingMoney", money(amount));
        x.addProperty("projectName", s(buyer, "name"));
        x.addProperty("sellProjectName", s(seller, "name"));
        x.addProperty("buyersMoneyClassName", nameOf(c, "ambAmountType", "id", s(x, "buyersMoneyClassId"), "name").isEmpty()
                ? s(x, "buyersMoneyClassName") : nameOf(c, "ambAmountType", "id", s(x, "buyersMoneyClassId"), "name"));
        x.addProperty("sellMoneyClassName", nameOf(c, "ambAmountType", "id", s(x, "sellMoneyClassId"), "name").isEmpty()
                ? s(x, "sellMoneyClassName") : nameOf(c, "ambAmountType", "id", s(x, "sellMoneyClassId"), "name"));
        startAmb(c, x, List.of(s(seller, "id")), "ambInsider");
        return obj("id", s(x, "id"));
    }

    private JsonObject tradeDetail(Call c, JsonObject x) throws Refusal {
        JsonObject out = x.deepCopy();
        for (String k : List.of("steps", "ccPhones", "ccRead", "pendingPhone")) {
            out.remove(k);
        }
        flags(c, x, out);
        out.addProperty("reason", s(x, "reason"));
        return out;
    }
}
