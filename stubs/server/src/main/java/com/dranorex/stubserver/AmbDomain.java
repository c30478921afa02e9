package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Amoeba (project and group) accounting and its charts on the stand-in server, all computed from the
 * stored records: real costs (passed or waiting expense processes), real incomes (incomes and
 * received incomes), virtual costs and incomes (the project's part of each cost / income
 * apportionment, tables costShare / incomeShare written by BudgetDomain) and internal trades (table
 * innerTrade: a cost of the buying project, an income of the selling one). Charts are lines per
 * class (amount type, project, group or person) with one point per month, quarter or year, the
 * three calendar years, profit per project or group, and the month details behind each point.
 */
public final class AmbDomain implements Domain {
    /** State of an apportionment or trade that was revoked after it passed. */
    static final String VOIDED = "voided";

    private final Store store;

    public AmbDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        // company-wide income charts
        r.put("0x1512", c -> chart(c, incomes(c, c.str("procStatus")), c.str("classType"), "incomeType"));
        r.put("0x1523", c -> chart(c, incomes(c, c.str("procStatus")), c.str("classType"), "incomeType"));
        r.put("0x2301/AppDataWs/queryGroupIncomeChartData", c -> chart(c, incomes(c, c.str("procStatus")),
                c.str("classType") == null ? "GROUP" : c.str("classType"), "incomeType"));
        r.put("0x2302", c -> obj("list", arr(map(page(c, where(incomes(c, c.str("procStatus")), x -> inPoint(c, x)
                && named(c, x, c.str("classType") == null ? "GROUP" : c.str("classType"), "incomeType"))), x -> approvalRow(c, x)))));
        r.put("0x1524", c -> obj("list", arr(map(page(c, where(incomes(c, "GRANULARITY".equals(c.str("classType")) ? "PASSED" : c.str("procStatus")),
                x -> inPoint(c, x) && named(c, x, c.str("classType"), "incomeType"))), x -> approvalRow(c, x)))));

        // project (amoeba) charts: real, virtual (apportioned) and internal trades
        r.put("0x118/AppDataWs/getProjectCountData", c -> projectChart(c, costs(c, c.str("procStatus")), "amountType"));
        r.put("0x118/AppDataWs/getProjectVirtualCountData", c -> projectChart(c, shares(c, "costShare", c.str("procStatus")), "ambAmountType"));
        r.put("0x1525/AppReceivable/receIncomeCountDataAmoeba", c -> projectChart(c, incomes(c, c.str("procStatus")), "incomeType"));
        r.put("0x1525/AppReceivable/receIncomeVirtualCountDataAmoeba", c -> projectChart(c, shares(c, "incomeShare", c.str("procStatus")), "ambAmountType"));
        r.put("0x1526/AppDataWs/getProjectInternalTransactionData", c -> projectChart(c, trades(c, !"purchaser".equals(c.str("counterparty")),
                c.str("procStatus")), "ambAmountType"));
        r.put("0x117", c -> {
            c.depart();
            Set<String> ps = projects(c, c.str("projectId"), c.str("includeSub"));
            boolean income = "1".equals(c.str("classType")) || "INCOME".equalsIgnoreCase(nz(c.str("classType")));
            String table = income ? "incomeType" : "amountType";
            Set<String> used = new LinkedHashSet<>();
            for (JsonObject x : income ? incomes(c, "ALL") : costs(c, "ALL")) {
                if (ps == null || ps.contains(s(x, "projectId"))) {
                    used.add(s(x, "amountType"));
                }
            }
            String idKey = income ? "incomeID" : "id";
            String nameKey = income ? "incomeName" : "name";
            return obj("list", arr(map(where(inDepart(c, table), t -> used.contains(s(t, idKey))), t -> obj("id", s(t, idKey),
                    "remark", s(t, nameKey), "delete", s(t, "status"), "Sort", s(t, "sort"), "end", "1",
                    "grade", String.valueOf(grade(c, table, t))))));
        });

        // month details behind a point
        r.put("0x1526/AppReceivable/detailMonthListAmoeba", c -> obj("list", arr(map(page(c, where(incomes(c, c.str("procStatus")),
                x -> inProjects(c, x) && inPoint(c, x) && named(c, x, c.str("classType"), "incomeType"))), x -> approvalRow(c, x)))));
        r.put("0x1526/AppReceivable/detailMonthListAmoeba2", c -> obj(
                "list", arr(map(where(incomes(c, c.str("procStatus")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "incomeType")), x -> incomeRow(c, x))),
                "insideList", arr(map(where(trades(c, true, c.str("procStatus")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "ambAmountType")), AmbDomain::tradeRow)),
                "shareList", arr(map(where(shares(c, "incomeShare", c.str("procStatus")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "ambAmountType")), x -> incomeRow(c, x)))));
        r.put("0x1526/AppReceivable/detailVirtualMonthListAmoeba", c -> obj("list", arr(map(page(c,
                where(shares(c, "incomeShare", c.str("procStatus")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "ambAmountType"))), x -> incomeRow(c, x)))));
        r.put("0x320", c -> {
            List<JsonObject> xs = where(trades(c, !"purchaser".equals(c.str("counterparty")), c.str("procStatus")),
                    x -> inProjects(c, x) && inPoint(c, x) && named(c, x, c.str("classType"), "ambAmountType"));
            return obj("total", String.valueOf(xs.size()), "page", nz(c.str("page")), "rows", nz(c.str("rows")),
                    "list", arr(map(page(c, xs), AmbDomain::tradeRow)));
        });
        r.put("0x302/AppDataWs/detailMonthAmount2", c -> obj(
                "list", arr(map(where(costs(c, c.str("transProgress")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "amountType")), x -> costRow(c, x))),
                "insideList", arr(map(where(trades(c, false, c.str("transProgress")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "ambAmountType")), AmbDomain::tradeRow)),
                "shareList", arr(map(where(shares(c, "costShare", c.str("transProgress")), x -> inProjects(c, x) && inPoint(c, x)
                        && named(c, x, c.str("classType"), "ambAmountType")), x -> costRow(c, x)))));
        r.put("0x302/AppDataWs/detailVirtualMonthAmount", c -> {
            List<JsonObject> xs = where(shares(c, "costShare", c.str("transProgress")), x -> inProjects(c, x) && inPoint(c, x)
                    && named(c, x, c.str("classType"), "ambAmountType"));
            return obj("total", xs.size(), "amount", money(sum(xs, "amount")), "count", String.valueOf(xs.size()),
                    "list", arr(map(page(c, xs), x -> costRow(c, x))));
        });

        // amounts of the child projects / groups
        r.put("0x1527/AppReceivable/queryChildAmebaFeeList", c -> childProjects(c, false));
        r.put("0x1527/AppReceivable/queryVirtualChildAmebaFeeList", c -> childProjects(c, true));
        r.put("0x2304", c -> {
            String[] range = range(c, c.str("startDate"), c.str("endDate"));
            List<JsonObject> rows = "income".equals(c.str("type")) ? incomes(c, c.str("procStatus")) : costs(c, c.str("procStatus"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : c.arr("childGroups")) {
                JsonObject g = e.getAsJsonObject();
                Set<String> ids = subGroups(c, s(g, "childGroupId"));
                out.add(obj("childGroupId", s(g, "childGroupId"), "childGroupName", s(g, "childGroupName"),
                        "amount", money(sum(where(rows, x -> ids.contains(groupOf(c, x)) && inRange(x, range[0], range[1])), "amount"))));
            }
            return obj("list", arr(out));
        });

        // profit
        r.put("0x1513", c -> {
            c.depart();
            String pid = nz(c.str("projectId"));
            Map<String, Set<String>> units = new LinkedHashMap<>();
            units.put(pid.isEmpty() ? c.depart().name : nameOf(c, "project", "id", pid, "name"), pid.isEmpty() ? null : projects(c, pid, "1"));
            JsonObject out = profit(c, units, x -> s(x, "projectId"), c.str("startTime"), c.str("endTime"), c.str("cycleType"));
            out.addProperty("parentProjectId", pid);
            out.addProperty("parentProjectName", pid.isEmpty() ? "" : nameOf(c, "project", "id", pid, "name"));
            out.add("childProjects", childProjectList(c, pid));
            return out;
        });
        r.put("0x1526/AppReceivable/profitCountData", c -> {
            c.depart();
            List<String> ids = new ArrayList<>();
            c.arr("projectIds").forEach(e -> ids.add(e.getAsString()));
            if (ids.isEmpty()) {
                where(inDepart(c, "project"), p -> s(p, "parentProjectId").isEmpty()).forEach(p -> ids.add(s(p, "id")));
            }
            Map<String, Set<String>> units = new LinkedHashMap<>();
            for (String id : ids) {
                units.put(id, projects(c, id, "1"));
            }
            JsonObject out = profit(c, units, x -> s(x, "projectId"), c.str("startTime"), c.str("endTime"), c.str("cycleType"));
            relabel(c, out, "project", "id", "name");
            out.add("childProjects", ids.size() == 1 ? childProjectList(c, ids.get(0)) : new JsonArray());
            return out;
        });
        r.put("0x2303", c -> {
            c.depart();
            List<String> ids = new ArrayList<>();
            c.arr("groupIds").forEach(e -> ids.add(e.getAsString()));
            if (ids.isEmpty()) {
                where(inDepart(c, "group"), g -> "0".equals(s(g, "parentGroupId"))).forEach(g -> ids.add(s(g, "id")));
            }
            Map<String, Set<String>> units = new LinkedHashMap<>();
            for (String id : ids) {
                units.put(id, subGroups(c, id));
            }
            JsonObject out = profit(c, units, x -> groupOf(c, x), c.str("startTime"), c.str("endTime"), c.str("cycleType"));
            relabel(c, out, "group", "id", "name");
            String parent = ids.size() == 1 ? ids.get(0) : "";
            out.addProperty("parentGroupId", parent);
            out.addProperty("parentGroupName", nameOf(c, "group", "id", parent, "name"));
            out.add("childGroupList", arr(map(where(inDepart(c, "group"), g -> !parent.isEmpty() && s(g, "parentGroupId").equals(parent)),
                    g -> obj("childGroupId", s(g, "id"), "childGroupName", s(g, "name")))));
            return out;
        });

        // the project's finance report of a year and the analysis of one month
        r.put("0x1533", this::financeReport);
        r.put("0x1534", this::analyze);

        // receivables / payables per customer / supplier
        r.put("0x1960", c -> current(c, "shouldIncome", "customer", "customerId", "receivable", "amountReceived"));
        r.put("0x1961", c -> current(c, "shouldPay", "supplier", "supplierId", "payable", "amountPaid"));

        // money classes of internal trades (amoeba amount types)
        r.put("0x91/AppDataWs/getInternalTransactionClassType", c -> obj("list", arr(map(inDepart(c, "ambAmountType"), t -> obj("id", s(t, "id"),
                "remark", s(t, "name"), "sort", s(t, "sort"), "parentId", isTop(t) ? "" : s(t, "fatherNodeId"),
                "grade", String.valueOf(grade(c, "ambAmountType", t)),
                "end", where(inDepart(c, "ambAmountType"), y -> s(y, "fatherNodeId").equals(s(t, "id"))).isEmpty() ? "1" : "0")))));
    }

    // ---------------------------------------------------------------- the records, as chart rows

    /**
     * Whether the record's state fits procStatus: PASSED / A passed, P / AUDITING / UNFINISHED waiting, NOTPASSED refused,
     * ALL any but withdrawn and voided; else passed or waiting.
     */
    static boolean stateOk(JsonObject x, String procStatus) {
        String st = s(x, "state");
        return switch (nz(procStatus).toUpperCase()) {
            case "PASSED", "A", "1", "3" -> PASSED.equals(st);
            case "P", "AUDITING", "PENDING", "UNFINISHED", "2" -> PENDING.equals(st);
            case "NOTPASSED" -> REFUSED.equals(st);
            case "ALL" -> !WITHDRAWN.equals(st) && !VOIDED.equals(st);
            default -> !ended(x);
        };
    }

    /** Real costs: the company's expense processes. */
    static List<JsonObject> costs(Call c, String procStatus) {
        return where(inDepart(c, "process"), x -> stateOk(x, procStatus));
    }

    /** Real incomes: confirmed incomes and received incomes. */
    static List<JsonObject> incomes(Call c, String procStatus) {
        List<JsonObject> out = new ArrayList<>();
        for (String t : List.of("income", "newIncome")) {
            for (JsonObject x : where(inDepart(c, t), x -> stateOk(x, procStatus))) {
                JsonObject v = x;
                if (s(x, "projectId").isEmpty() && !s(x, "projectID").isEmpty()) {
                    v = x.deepCopy();
                    v.addProperty("projectId", s(x, "projectID"));
                }
                out.add(v);
            }
        }
        return out;
    }

    /** One row per project of each apportionment of the table: the project's part, dated as the apportionment. */
    static List<JsonObject> shares(Call c, String table, String procStatus) {
        boolean cost = table.equals("costShare");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : where(inDepart(c, table), x -> stateOk(x, procStatus))) {
            for (JsonElement e : x.has("apportionCase") ? x.getAsJsonArray("apportionCase") : new JsonArray()) {
                JsonObject k = e.getAsJsonObject();
                out.add(obj("id", s(x, "id"), "projectId", s(k, "projectId"), "amount", s(k, "money"), "date", day(x),
                        "createTime", s(x, "createTime"), "creator", s(x, "creator"), "applyName", s(x, "applyName"),
                        "amountType", s(x, cost ? "costTypeId" : "incomeTypeId"), "amountTypeName", s(x, cost ? "costTypeName" : "incomeTypeName"),
                        "fromProjectId", s(x, "projectId"), "name", s(x, "name"), "remark", s(x, "remark"), "state", s(x, "state"),
                        "apportionMoney", s(x, "apportionMoney"), "steps", x.get("steps"), "pendingPhone", s(x, "pendingPhone"),
                        "virtual", "1"));
            }
        }
        return out;
    }

    /** Internal trades seen from the selling project (an income) or from the buying one (a cost). */
    static List<JsonObject> trades(Call c, boolean sale, String procStatus) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : where(inDepart(c, "innerTrade"), x -> stateOk(x, procStatus))) {
            JsonObject v = x.deepCopy();
            v.addProperty("projectId", s(x, sale ? "sellProjectId" : "projectId"));
            v.addProperty("otherProjectId", s(x, sale ? "projectId" : "sellProjectId"));
            v.addProperty("amount", s(x, "tradingMoney"));
            v.addProperty("amountType", s(x, sale ? "sellMoneyClassId" : "buyersMoneyClassId"));
            v.addProperty("amountTypeName", s(x, sale ? "sellMoneyClassName" : "buyersMoneyClassName"));
            v.addProperty("roleType", sale ? "sale" : "buy");
            out.add(v);
        }
        return out;
    }

    /** All costs of a project set: real, apportioned to it (less what it apportioned to others) and bought from other projects. */
    static List<JsonObject> allCosts(Call c, String procStatus) {
        List<JsonObject> out = new ArrayList<>(costs(c, procStatus));
        out.addAll(moved(shares(c, "costShare", procStatus)));
        out.addAll(trades(c, false, procStatus));
        return out;
    }

    /** All incomes of a project set: real, apportioned to it (less what it apportioned to others) and sold to other projects. */
    static List<JsonObject> allIncomes(Call c, String procStatus) {
        List<JsonObject> out = new ArrayList<>(incomes(c, procStatus));
        out.addAll(moved(shares(c, "incomeShare", procStatus)));
        out.addAll(trades(c, true, procStatus));
        return out;
    }

    /** The apportioned parts, each also taken off the project it came from, so that the company's sum stays the same. */
    static List<JsonObject> moved(List<JsonObject> parts) {
        List<JsonObject> out = new ArrayList<>(parts);
        for (JsonObject x : parts) {
            JsonObject back = x.deepCopy();
            back.addProperty("projectId", s(x, "fromProjectId"));
            back.addProperty("amount", -d(x, "amount"));
            out.add(back);
        }
        return out;
    }

    // ---------------------------------------------------------------- projects and groups

    /** The project and (includeSub "1") its sub-projects; null (every record) when no project is named. */
    static Set<String> projects(Call c, String projectId, String includeSub) {
        if (projectId == null || projectId.isEmpty()) {
            return null;
        }
        Set<String> out = new LinkedHashSet<>();
        out.add(projectId);
        if ("1".equals(includeSub) || "true".equals(includeSub)) {
            for (int guard = 0; guard < 20; guard++) {
                int before = out.size();
                for (JsonObject p : inDepart(c, "project")) {
                    if (out.contains(s(p, "parentProjectId"))) {
                        out.add(s(p, "id"));
                    }
                }
                if (out.size() == before) {
                    break;
                }
            }
        }
        return out;
    }

    private static boolean inProjects(Call c, JsonObject x) {
        Set<String> ps = projects(c, c.str("projectId"), c.str("includeSub"));
        return ps == null || ps.contains(s(x, "projectId"));
    }

    private static JsonArray childProjectList(Call c, String projectId) throws Refusal {
        return arr(map(where(inDepart(c, "project"), p -> !projectId.isEmpty() && s(p, "parentProjectId").equals(projectId)),
                p -> obj("projectId", s(p, "id"), "projectName", s(p, "name"))));
    }

    /** The group of a record: the department it names, else the applicant's first group, else the company's root group. */
    static String groupOf(Call c, JsonObject x) {
        String g = s(x, "departmentId");
        if (!g.isEmpty()) {
            return g;
        }
        JsonObject w = worker(c, s(x, "creator"));
        if (w != null && w.has("groupIds") && !w.getAsJsonArray("groupIds").isEmpty()) {
            return w.getAsJsonArray("groupIds").get(0).getAsString();
        }
        for (JsonObject root : where(inDepart(c, "group"), y -> "0".equals(s(y, "parentGroupId")))) {
            return s(root, "id");
        }
        return "";
    }

    /** The group and every group under it. */
    static Set<String> subGroups(Call c, String groupId) {
        Set<String> out = new LinkedHashSet<>();
        out.add(nz(groupId));
        for (int guard = 0; guard < 20; guard++) {
            int before = out.size();
            for (JsonObject g : inDepart(c, "group")) {
                if (out.contains(s(g, "parentGroupId"))) {
                    out.add(s(g, "id"));
                }
            }
            if (out.size() == before) {
                break;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- classes, dates and points

    /** The class a record is counted under: its amount type, project, group or applicant (classType), as id and name. */
    static String[] classOf(Call c, JsonObject x, String classType, String typeTable) {
        switch (nz(classType).toUpperCase()) {
            case "PROJECT":
                return new String[]{s(x, "projectId"), s(x, "projectId").isEmpty() ? "非项目" : nameOf(c, "project", "id", s(x, "projectId"), "name")};
            case "GROUP":
            case "DEPART":
            case "DEPARTMENT": {
                String g = groupOf(c, x);
                return new String[]{g, nameOf(c, "group", "id", g, "name")};
            }
            case "PERSON":
            case "WORKER": {
                JsonObject w = worker(c, s(x, "creator"));
                return new String[]{w == null ? "" : s(w, "id"), w == null ? s(x, "applyName") : s(w, "name")};
            }
            default: {
                String name = s(x, "amountTypeName");
                if (name.isEmpty()) {
                    boolean income = typeTable.equals("incomeType");
                    name = nameOf(c, typeTable, income ? "incomeID" : "id", s(x, "amountType"), income ? "incomeName" : "name");
                }
                return new String[]{s(x, "amountType"), name.isEmpty() ? "未分类" : name};
            }
        }
    }

    /**
     * Whether the record falls under the classes the request names (classTypeDetails, or amountName: the class's id or name,
     * for GRANULARITY the unit a profit row names): the class itself or, for amount types, a parent of it.
     */
    private static boolean named(Call c, JsonObject x, String classType, String typeTable) {
        if ("GRANULARITY".equals(classType)) {
            return inUnit(c, x, nz(c.str("amountName")));
        }
        String[] k = classOf(c, x, classType, typeTable);
        if (c.str("amountName") != null && !c.str("amountName").isEmpty() && !c.str("amountName").equals(k[0]) && !c.str("amountName").equals(k[1])) {
            return false;
        }
        List<String> ids = StatsDomain.typesSent(c);
        ids.removeAll(List.of(StatsDomain.TOP_TEN_TYPES, "TOP10")); // the top-ten value, encoded or plain, names no class either
        if (ids.isEmpty()) {
            return true;
        }
        boolean income = typeTable.equals("incomeType");
        String idKey = income ? "incomeID" : "id";
        String id = k[0];
        for (int guard = 0; guard < 20 && !id.isEmpty(); guard++) {
            if (ids.contains(id)) {
                return true;
            }
            String cur = id;
            JsonObject t = where(inDepart(c, typeTable), y -> s(y, idKey).equals(cur)).stream().findFirst().orElse(null);
            id = t == null || isTop(t) ? "" : s(t, "fatherNodeId");
        }
        return false;
    }

    /** Whether the record is of the unit a profit row (0x1513) names: the project of the name with its sub-projects, else the company. */
    static boolean inUnit(Call c, JsonObject x, String name) {
        for (JsonObject p : where(inDepart(c, "project"), p -> s(p, "name").equals(name))) {
            return projects(c, s(p, "id"), "1").contains(s(x, "projectId"));
        }
        return true;
    }

    /** "yyyy-MM-dd" from a date or a millisecond time stamp; null when none. */
    static String ymd(String v) {
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        v = v.trim();
        if (v.matches("\\d{12,}")) {
            return Instant.ofEpochMilli(Long.parseLong(v)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        }
        return v.length() > 10 ? v.substring(0, 10) : v;
    }

    /** The range sent (dates or time stamps), else this calendar year up to today. */
    String[] range(Call c, String from, String to) {
        String today = store.today();
        String f = ymd(from);
        String t = ymd(to);
        return new String[]{f == null ? today.substring(0, 4) + "-01-01" : f, t == null ? today : t};
    }

    /** The point a day belongs to: "yyyy-MM" (MONTH), "yyyy-Qn" (QUARTER) or "yyyy" (YEAR). */
    static String bucket(String day, String granularity) {
        if (day.length() < 7) {
            return day;
        }
        return switch (nz(granularity).toUpperCase()) {
            case "YEAR", "2" -> day.substring(0, 4);
            case "QUARTER", "1" -> day.substring(0, 4) + "-Q" + ((Integer.parseInt(day.substring(5, 7)) - 1) / 3 + 1);
            default -> day.substring(0, 7);
        };
    }

    /** The points from the first to the last day, in order. */
    static List<String> buckets(String from, String to, String granularity) {
        Set<String> out = new LinkedHashSet<>();
        for (String m : ProcessDomain.months(from.substring(0, 7), to.substring(0, 7))) {
            out.add(bucket(m + "-01", granularity));
        }
        return new ArrayList<>(out);
    }

    /** Whether the record lies in the point the request names (dateTime, in the request's granularity) and range. */
    private boolean inPoint(Call c, JsonObject x) {
        String p = c.str("dateTime");
        if (p != null && !p.isEmpty() && !bucket(day(x), c.str("granularity")).equals(p) && !day(x).startsWith(p)) {
            return false;
        }
        String[] range = range(c, c.str("startDate"), c.str("endDate"));
        return p != null && !p.isEmpty() || inRange(x, range[0], range[1]);
    }

    /** One point per bucket: the sum of the amounts of the rows in it. */
    static JsonArray points(List<JsonObject> rows, List<String> buckets, String granularity) {
        Map<String, Double> n = new LinkedHashMap<>();
        buckets.forEach(b -> n.put(b, 0.0));
        rows.forEach(x -> n.computeIfPresent(bucket(day(x), granularity), (k, v) -> v + d(x, "amount")));
        JsonArray out = new JsonArray();
        n.forEach((b, v) -> out.add(obj("date", b, "amount", Math.round(v * 100) / 100.0)));
        return out;
    }

    /**
     * The chart of the rows in the request's range: one line per class (classType), one point per
     * bucket (granularity), and for each of the three calendar years up to the end date its ten
     * largest classes by month (amountType).
     */
    JsonObject chart(Call c, List<JsonObject> rows, String classType, String typeTable) throws Refusal {
        c.depart();
        String[] range = range(c, c.str("startDate"), c.str("endDate"));
        String gran = c.str("granularity");
        List<JsonObject> xs = where(rows, x -> named(c, x, classType, typeTable));
        Map<String, List<JsonObject>> byClass = new LinkedHashMap<>();
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonObject x : xs) {
            String[] k = classOf(c, x, classType, typeTable);
            byClass.computeIfAbsent(k[1], n -> new ArrayList<>()).add(x);
            ids.put(k[1], k[0]);
        }
        if (CompanyDomain.contains(c.arr("classTypeDetails"), StatsDomain.TOP_TEN_TYPES) || CompanyDomain.contains(c.arr("classTypeDetails"), "TOP10")) {
            StatsDomain.keepTopTen(byClass, range[0], range[1]);
        }
        List<String> bs = buckets(range[0], range[1], gran);
        List<JsonObject> lines = new ArrayList<>();
        byClass.forEach((name, list) -> lines.add(obj("classType", name, "classTypeId", ids.get(name),
                "pointList", points(where(list, x -> inRange(x, range[0], range[1])), bs, gran))));
        int ey = Integer.parseInt(range[1].substring(0, 4));
        JsonObject years = obj("thisYearListName", String.valueOf(ey), "oneLastYearListName", String.valueOf(ey - 1),
                "twoLastYearListName", String.valueOf(ey - 2));
        String[] keys = {"thisYear", "oneLastYear", "twoLastYear"};
        for (int i = 0; i < 3; i++) {
            String y = String.valueOf(ey - i);
            List<String> months = buckets(y + "-01-01", y + "-12-31", "MONTH");
            List<Map.Entry<String, List<JsonObject>>> top = new ArrayList<>(byClass.entrySet());
            top.sort((a, b) -> Double.compare(sum(where(b.getValue(), x -> day(x).startsWith(y)), "amount"),
                    sum(where(a.getValue(), x -> day(x).startsWith(y)), "amount")));
            List<JsonObject> yl = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : top.subList(0, Math.min(10, top.size()))) {
                yl.add(obj("classType", e.getKey(), "classTypeId", ids.get(e.getKey()), "pointList", points(e.getValue(), months, "MONTH")));
            }
            years.add(keys[i], arr(yl));
        }
        JsonObject root = where(inDepart(c, "group"), g -> "0".equals(s(g, "parentGroupId"))).stream().findFirst().orElse(new JsonObject());
        return obj("startDate", range[0], "endDate", range[1], "list", arr(lines), "amountType", years,
                "parentGroupId", s(root, "id"), "parentGroupName", s(root, "name"),
                "childGroupList", arr(map(where(inDepart(c, "group"), g -> !s(root, "id").isEmpty() && s(g, "parentGroupId").equals(s(root, "id"))),
                        g -> obj("childGroupId", s(g, "id"), "childGroupName", s(g, "name")))));
    }

    /** A chart of the rows of the request's project (with its sub-projects when includeSub), with the project's children. */
    private JsonObject projectChart(Call c, List<JsonObject> rows, String typeTable) throws Refusal {
        String pid = nz(c.str("projectId"));
        if (!pid.isEmpty()) {
            find(c, "project", "id", pid);
        }
        JsonObject out = chart(c, where(rows, x -> inProjects(c, x)), c.str("classType"), typeTable);
        boolean hasSub = !childProjectList(c, pid).isEmpty();
        out.addProperty("parentProjectId", pid);
        out.addProperty("parentProjectName", pid.isEmpty() ? "" : nameOf(c, "project", "id", pid, "name"));
        out.addProperty("isThereSubproject", hasSub ? "1" : "0"); // as the chart screens read it
        out.add("childProjects", childProjectList(c, pid));
        return out;
    }

    /** The amount of each child project the request names (with its sub-projects) in the range. */
    private Object childProjects(Call c, boolean virtual) throws Refusal {
        c.depart();
        String[] range = range(c, c.str("startDate"), c.str("endDate"));
        String type = nz(c.str("type"));
        List<JsonObject> rows = switch (type) {
            case "income" -> virtual ? shares(c, "incomeShare", c.str("procStatus")) : incomes(c, c.str("procStatus"));
            case "interior" -> trades(c, !"purchaser".equals(c.str("counterparty")), c.str("procStatus"));
            default -> virtual ? shares(c, "costShare", c.str("procStatus")) : costs(c, c.str("procStatus"));
        };
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.arr("childProjects")) {
            JsonObject p = e.getAsJsonObject();
            Set<String> ids = projects(c, s(p, "projectId"), "1");
            out.add(obj("projectId", s(p, "projectId"), "projectName", s(p, "projectName").isEmpty()
                    ? nameOf(c, "project", "id", s(p, "projectId"), "name") : s(p, "projectName"),
                    "amount", money(sum(where(rows, x -> ids != null && ids.contains(s(x, "projectId"))
                            && inRange(x, range[0], range[1])), "amount"))));
        }
        return obj("list", arr(out));
    }

    /**
     * Cost, income and profit lines per unit (a project or group with the ids under it; null = the
     * whole company), one point per bucket of the range (cycleType 0 month, 1 quarter, 2 year),
     * each with its change against the range just before.
     */
    private JsonObject profit(Call c, Map<String, Set<String>> units, Function<JsonObject, String> unitOf,
                              String start, String end, String cycleType) throws Refusal {
        c.depart();
        String[] range = range(c, start, end);
        List<String> bs = buckets(range[0], range[1], cycleType);
        LocalDate f = LocalDate.parse(range[0]);
        LocalDate t = LocalDate.parse(range[1]);
        long days = java.time.temporal.ChronoUnit.DAYS.between(f, t) + 1;
        String[] before = {f.minusDays(days).toString(), f.minusDays(1).toString()};
        List<JsonObject> cs = allCosts(c, "PASSED");
        List<JsonObject> is = allIncomes(c, "PASSED");
        JsonArray costList = new JsonArray(), incomeList = new JsonArray(), list = new JsonArray();
        for (Map.Entry<String, Set<String>> u : units.entrySet()) {
            List<JsonObject> uc = where(cs, x -> u.getValue() == null || u.getValue().contains(unitOf.apply(x)));
            List<JsonObject> ui = where(is, x -> u.getValue() == null || u.getValue().contains(unitOf.apply(x)));
            double cNow = sum(where(uc, x -> inRange(x, range[0], range[1])), "amount");
            double iNow = sum(where(ui, x -> inRange(x, range[0], range[1])), "amount");
            double cOld = sum(where(uc, x -> inRange(x, before[0], before[1])), "amount");
            double iOld = sum(where(ui, x -> inRange(x, before[0], before[1])), "amount");
            JsonArray cp = points(where(uc, x -> inRange(x, range[0], range[1])), bs, cycleType);
            JsonArray ip = points(where(ui, x -> inRange(x, range[0], range[1])), bs, cycleType);
            JsonArray pp = new JsonArray();
            for (int i = 0; i < cp.size(); i++) {
                double v = d(ip.get(i).getAsJsonObject(), "amount") - d(cp.get(i).getAsJsonObject(), "amount");
                pp.add(obj("date", s(cp.get(i).getAsJsonObject(), "date"), "amount", Math.round(v * 100) / 100.0));
            }
            String pay = percent(cNow, cOld), ic = percent(iNow, iOld), pr = percent(iNow - cNow, iOld - cOld);
            costList.add(obj("classTypeId", u.getKey(), "classType", u.getKey(), "payComparePercet", pay, "pointList", cp));
            incomeList.add(obj("classTypeId", u.getKey(), "classType", u.getKey(), "icComparePercet", ic, "pointList", ip));
            list.add(obj("classTypeId", u.getKey(), "classType", u.getKey(), "profitComparePercet", pr, "payComparePercet", pay,
                    "icComparePercet", ic, "pointList", pp));
        }
        return obj("startDate", range[0], "endDate", range[1], "list", list, "costList", costList, "incomeList", incomeList);
    }

    /** Puts the names of the units (projects or groups) as the lines' classType. */
    private static void relabel(Call c, JsonObject out, String table, String idKey, String nameKey) {
        for (String k : List.of("list", "costList", "incomeList")) {
            for (JsonElement e : out.getAsJsonArray(k)) {
                JsonObject line = e.getAsJsonObject();
                line.addProperty("classType", nameOf(c, table, idKey, s(line, "classTypeId"), nameKey));
            }
        }
    }

    /** The change against the earlier value in percent ("" when the earlier value is 0). */
    static String percent(double now, double before) {
        return before == 0 ? "" : String.format("%.2f", (now - before) * 100 / Math.abs(before));
    }

    // ---------------------------------------------------------------- finance report and analysis

    /** The project's (else the company's) cost, income and profit of a year by month, against its budgets. */
    private Object financeReport(Call c) throws Refusal {
        c.depart();
        String pid = nz(c.str("projectId"));
        JsonObject p = pid.isEmpty() ? null : find(c, "project", "id", pid);
        Set<String> ps = projects(c, pid, "1");
        String year = c.str("time") == null || !c.str("time").matches("\\d{4}.*") ? store.today().substring(0, 4) : c.str("time").substring(0, 4);
        String gran = c.str("granularity");
        List<String> bs = buckets(year + "-01-01", year + "-12-31", gran);
        List<JsonObject> real = where(costs(c, c.str("reqProcStatus")), x -> ps == null || ps.contains(s(x, "projectId")));
        List<JsonObject> allot = where(moved(shares(c, "costShare", c.str("reqProcStatus"))), x -> ps == null || ps.contains(s(x, "projectId")));
        List<JsonObject> bought = where(trades(c, false, c.str("reqProcStatus")), x -> ps == null || ps.contains(s(x, "projectId")));
        List<JsonObject> in = where(incomes(c, c.str("incomeProcStatus")), x -> ps == null || ps.contains(s(x, "projectId")));
        List<JsonObject> inAllot = where(moved(shares(c, "incomeShare", c.str("incomeProcStatus"))), x -> ps == null || ps.contains(s(x, "projectId")));
        List<JsonObject> sold = where(trades(c, true, c.str("incomeProcStatus")), x -> ps == null || ps.contains(s(x, "projectId")));
        JsonArray costList = arr(List.of(line("实际费用", real, bs, gran), line("分摊费用", allot, bs, gran), line("内部交易", bought, bs, gran)));
        JsonArray incomeList = arr(List.of(line("实际收入", in, bs, gran), line("分配收入", inAllot, bs, gran), line("内部交易", sold, bs, gran)));
        List<JsonObject> allC = new ArrayList<>(real);
        allC.addAll(allot);
        allC.addAll(bought);
        List<JsonObject> allI = new ArrayList<>(in);
        allI.addAll(inAllot);
        allI.addAll(sold);
        JsonArray cp = points(allC, bs, gran), ip = points(allI, bs, gran), pp = new JsonArray();
        for (int i = 0; i < bs.size(); i++) {
            pp.add(obj("date", bs.get(i), "amount", Math.round((d(ip.get(i).getAsJsonObject(), "amount")
                    - d(cp.get(i).getAsJsonObject(), "amount")) * 100) / 100.0));
        }
        double costBudget = p == null ? 0 : d(p, "budget"), costMp = p == null ? 0 : d(p, "mpBudget");
        double incomeBudget = p == null ? 0 : d(p, "incomeBudget"), incomeMp = p == null ? 0 : d(p, "incomeMpBudget");
        JsonObject out = obj("name", p == null ? c.depart().name : s(p, "name"), "costList", costList, "incomeList", incomeList,
                "profitList", arr(List.of(obj("classType", "利润", "pointList", pp))),
                "costListView", view(cp, costBudget / bs.size(), costMp / bs.size()),
                "incomeListView", view(ip, incomeBudget / bs.size(), incomeMp / bs.size()),
                "profitListView", view(pp, (incomeBudget - costBudget) / bs.size(), (incomeMp - costMp) / bs.size()));
        String type = nz(c.str("type")).toUpperCase();
        if (type.equals("COST")) {
            out.add("incomeList", new JsonArray());
            out.add("profitList", new JsonArray());
        } else if (type.equals("INCOME")) {
            out.add("costList", new JsonArray());
            out.add("profitList", new JsonArray());
        } else if (type.equals("PROFIT")) {
            out.add("costList", new JsonArray());
            out.add("incomeList", new JsonArray());
        }
        return out;
    }

    private static JsonObject line(String name, List<JsonObject> rows, List<String> bs, String gran) {
        return obj("classType", name, "pointList", points(rows, bs, gran));
    }

    /** The points as report rows: each period's actual amount against its share of the budget and of the MP budget. */
    private static JsonArray view(JsonArray points, double reserve, double reserveMp) {
        JsonArray out = new JsonArray();
        for (JsonElement e : points) {
            double v = d(e.getAsJsonObject(), "amount");
            out.add(obj("date", s(e.getAsJsonObject(), "date"), "realityMoney", v, "reserve", Math.round(reserve * 100) / 100.0,
                    "reservePercent", reserve == 0 ? "" : String.format("%.2f", v * 100 / reserve),
                    "reserveMp", Math.round(reserveMp * 100) / 100.0,
                    "reserveMpPercent", reserveMp == 0 ? "" : String.format("%.2f", v * 100 / reserveMp)));
        }
        return out;
    }

    /**
     * One month of the project's report ("2020年03月", "2020-03", or the year and the report's row as the
     * month detail sends it: "2020年2020-03"): income and cost (monthReality) split into
     * real (fixation, monthOther), apportioned (change) and internal trades (transaction), each against the
     * same month a year before (T) and the month before (H), with the month's budget; the profit's
     * external part (A) is the real one, its internal part (B) the apportioned and traded one.
     */
    private Object analyze(Call c) throws Refusal {
        c.depart();
        Matcher m = Pattern.compile("(\\d{4})(?:\\D+\\d{4})?\\D*(\\d{1,2})?").matcher(nz(c.str("time")));
        if (!m.find()) {
            throw new Refusal("缺少参数: time");
        }
        int y = Integer.parseInt(m.group(1));
        int mo = m.group(2) == null ? Integer.parseInt(store.today().substring(5, 7)) : Integer.parseInt(m.group(2));
        String now = String.format("%04d-%02d", y, mo);
        String lastYear = String.format("%04d-%02d", y - 1, mo);
        String lastMonth = mo == 1 ? String.format("%04d-12", y - 1) : String.format("%04d-%02d", y, mo - 1);
        String pid = nz(c.str("projectId"));
        JsonObject p = pid.isEmpty() ? null : find(c, "project", "id", pid);
        Set<String> ps = projects(c, pid, "1");
        Function<List<JsonObject>, List<JsonObject>> mine = rows -> where(rows, x -> ps == null || ps.contains(s(x, "projectId")));
        JsonObject income = module(mine.apply(incomes(c, c.str("incomeProcStatus"))), mine.apply(moved(shares(c, "incomeShare", c.str("incomeProcStatus")))),
                mine.apply(trades(c, true, c.str("incomeProcStatus"))), now, lastYear, lastMonth,
                p == null ? 0 : d(p, "incomeBudget") / 12, p == null ? 0 : d(p, "incomeMpBudget") / 12);
        JsonObject cost = module(mine.apply(costs(c, c.str("reqProcStatus"))), mine.apply(moved(shares(c, "costShare", c.str("reqProcStatus")))),
                mine.apply(trades(c, false, c.str("reqProcStatus"))), now, lastYear, lastMonth,
                p == null ? 0 : d(p, "budget") / 12, p == null ? 0 : d(p, "mpBudget") / 12);
        double pv = d(income, "mpValue") - d(cost, "mpValue");
        double pt = d(income, "valueT") - d(cost, "valueT"), ph = d(income, "valueH") - d(cost, "valueH");
        double pReserve = d(income, "monthReserve") - d(cost, "monthReserve");
        double pMp = d(income, "mpTotal") - d(cost, "mpTotal");
        JsonObject profitModule = obj("valueT", pt, "valueH", ph, "percentT", pct(pv, pv - pt), "percentH", pct(pv, pv - ph),
                "monthReality", d(income, "monthReality") - d(cost, "monthReality"), "monthOther", d(income, "monthOther") - d(cost, "monthOther"),
                "monthInside", d(income, "monthReality") - d(income, "monthOther") - d(cost, "monthReality") + d(cost, "monthOther"), "monthReserve", round(pReserve),
                "mpValue", round(pv), "mpTotal", round(pMp), "reachPercent", pReserve == 0 ? "" : String.format("%.2f", pv * 100 / pReserve),
                "mpReachPercent", pMp == 0 ? "" : String.format("%.2f", pv * 100 / pMp));
        JsonObject hour = obj("income", money(d(income, "mpValue")), "cost", money(d(cost, "mpValue")), "profit", money(pv),
                "additional", money(d(income, "mpValue") - d(cost, "monthOther")), "unitAdditional", "", "hour", "");
        return obj("incomeModule", income, "costModule", cost, "profitModule", profitModule, "hourModule", hour);
    }

    private static JsonObject module(List<JsonObject> real, List<JsonObject> allot, List<JsonObject> inside, String now, String lastYear,
                                     String lastMonth, double reserve, double mp) {
        double[] r = {inMonth(real, now), inMonth(real, lastYear), inMonth(real, lastMonth)};
        double[] a = {inMonth(allot, now), inMonth(allot, lastYear), inMonth(allot, lastMonth)};
        double[] t = {inMonth(inside, now), inMonth(inside, lastYear), inMonth(inside, lastMonth)};
        double v = r[0] + a[0] + t[0], vT = r[1] + a[1] + t[1], vH = r[2] + a[2] + t[2];
        return obj("monthReality", round(v), "monthAllot", round(a[0]), "monthInside", round(t[0]), "monthOther", round(r[0]),
                "monthReserve", round(reserve), "mpValue", round(v), "mpTotal", round(mp),
                "fixationDiffT", round(r[0] - r[1]), "fixationDiffH", round(r[0] - r[2]), "fixationPercentT", pct(r[0], r[1]), "fixationPercentH", pct(r[0], r[2]),
                "changeDiffT", round(a[0] - a[1]), "changeDiffH", round(a[0] - a[2]), "changePercentT", pct(a[0], a[1]), "changePercentH", pct(a[0], a[2]),
                "transactionDiffT", round(t[0] - t[1]), "transactionDiffH", round(t[0] - t[2]),
                "transactionPercentT", pct(t[0], t[1]), "transactionPercentH", pct(t[0], t[2]),
                "valueT", round(v - vT), "valueH", round(v - vH), "valuePercentT", pct(v, vT), "valuePercentH", pct(v, vH),
                "reachPercent", reserve == 0 ? "" : String.format("%.2f", v * 100 / reserve),
                "mpReachPercent", mp == 0 ? "" : String.format("%.2f", v * 100 / mp),
                "fixationTList", byName(real, now, lastYear), "fixationHList", byName(real, now, lastMonth),
                "changeTList", byName(allot, now, lastYear), "changeHList", byName(allot, now, lastMonth),
                "insideTransactionTList", byName(inside, now, lastYear), "insideTransactionHList", byName(inside, now, lastMonth));
    }

    private static double inMonth(List<JsonObject> rows, String month) {
        return sum(where(rows, x -> day(x).startsWith(month)), "amount");
    }

    /** Per amount type: its part of the month (percent) and its change against the other month. */
    private static JsonArray byName(List<JsonObject> rows, String month, String other) {
        Map<String, double[]> n = new LinkedHashMap<>();
        double total = inMonth(rows, month);
        for (JsonObject x : rows) {
            String k = s(x, "amountTypeName").isEmpty() ? "未分类" : s(x, "amountTypeName");
            if (day(x).startsWith(month)) {
                n.computeIfAbsent(k, z -> new double[2])[0] += d(x, "amount");
            } else if (day(x).startsWith(other)) {
                n.computeIfAbsent(k, z -> new double[2])[1] += d(x, "amount");
            }
        }
        JsonArray out = new JsonArray();
        n.forEach((k, v) -> out.add(obj("name", k, "percent", total == 0 ? 0 : round(v[0] * 100 / total), "difference", round(v[0] - v[1]))));
        return out;
    }

    private static double pct(double now, double before) {
        return before == 0 ? 0 : round((now - before) * 100 / Math.abs(before));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---------------------------------------------------------------- receivables and payables

    /** Per customer (supplier): what is due on the passed records in the range, what came in (went out) and the balance. */
    private Object current(Call c, String table, String nameKey, String idKey, String dueKey, String doneKey) throws Refusal {
        c.depart();
        String[] range = range(c, c.str("startDate"), c.str("endDate"));
        JsonArray wanted = c.arr("customerId");
        boolean pay = table.equals("shouldPay");
        Map<String, double[]> n = new LinkedHashMap<>();
        for (JsonObject x : where(inDepart(c, table), x -> PASSED.equals(s(x, "state")) && inRange(x, range[0], range[1])
                && (wanted.isEmpty() || CompanyDomain.contains(wanted, s(x, idKey)) || CompanyDomain.contains(wanted, s(x, "customerId"))))) {
            String name = s(x, nameKey).isEmpty() ? s(x, pay ? "payeeName" : "customerName") : s(x, nameKey);
            double done = pay ? sum(where(inDepart(c, "process"), p -> PASSED.equals(s(p, "state"))
                    && (s(p, "relevanceYFId").equals(s(x, "id")) || s(p, "relevancePayable").equals(s(x, "id")))), "amount")
                    : sum(where(inDepart(c, "newIncome"), i -> PASSED.equals(s(i, "state"))
                    && (s(i, "receId").equals(s(x, "id")) || s(i, "relevanceReveivable").equals(s(x, "id")))), "amount");
            double[] t = n.computeIfAbsent(name.isEmpty() ? "其他" : name, k -> new double[2]);
            t[0] += d(x, "amount");
            t[1] += done;
        }
        String status = nz(c.str("status")).toUpperCase();
        JsonArray out = new JsonArray();
        n.forEach((name, t) -> {
            boolean settled = t[0] - t[1] <= 0.005;
            if (status.isEmpty() || status.equals("ALL") || (status.equals("SETTLED") || status.equals("1")) == settled) {
                out.add(obj("name", name, dueKey, round(t[0]), doneKey, round(t[1]), "balance", round(t[0] - t[1])));
            }
        });
        return obj("startDate", range[0], "endDate", range[1], "listData", out);
    }

    // ---------------------------------------------------------------- list rows

    /** A record as a GetApprovalListRes row. */
    private static JsonObject approvalRow(Call c, JsonObject x) {
        JsonObject w = worker(c, s(x, "creator"));
        return obj("id", s(x, "id"), "amount", s(x, "amount"), "approvalName", "0", "applyTime", s(x, "createTime"),
                "applyworkerId", w == null ? "" : s(w, "id"), "applyworkerName", s(x, "applyName"),
                "incomeName", s(x, "customer").isEmpty() ? s(x, "customerName").isEmpty() ? s(x, "applyName") : s(x, "customerName") : s(x, "customer"),
                "incomeTime", day(x), "projectId", s(x, "projectId"), "status", ProcessDomain.listStatus(x),
                "payment", s(x, "payment"), "remark", s(x, "remark"));
    }

    /** A real or apportioned income as a NewIncomeListRes row. */
    private static JsonObject incomeRow(Call c, JsonObject x) {
        JsonObject v = row(c, x);
        v.addProperty("incomeTypeId", s(x, "amountType"));
        v.addProperty("incomeTypeName", s(x, "amountTypeName"));
        v.addProperty("virtualCurrency", s(x, "amount"));
        v.addProperty("applyWorkerID", s(v, "applyWorkerID"));
        return v;
    }

    /** A real or apportioned cost as a QueryProcessPageListRes row. */
    private static JsonObject costRow(Call c, JsonObject x) {
        JsonObject v = row(c, x);
        v.addProperty("transId", s(x, "id"));
        v.addProperty("typeId", s(x, "amountType"));
        v.addProperty("typeName", s(x, "amountTypeName"));
        v.addProperty("virtualCurrency", s(x, "amount"));
        v.addProperty("payeeAccount", s(x, "payeeAccount"));
        v.addProperty("payeeAddr", s(x, "payeeAddr"));
        v.addProperty("isInner", "1".equals(s(x, "virtual")));
        v.addProperty("canAuth", false);
        return v;
    }

    /** An internal trade as an AMBTraInLIRes row. */
    static JsonObject tradeRow(JsonObject x) {
        String created = s(x, "createTime");
        return obj("id", s(x, "id"), "remark", s(x, "remark"), "roleType", s(x, "roleType"), "startDate", day(x),
                "startTime", created.length() > 11 ? created.substring(11) : "", "state", BudgetDomain.code(x),
                "tradingContent", s(x, "tradingContent"), "tradingMoney", s(x, "tradingMoney"));
    }

    /** The level of a type in its tree (1 = top). */
    static int grade(Call c, String table, JsonObject t) {
        String idKey = table.equals("incomeType") ? "incomeID" : "id";
        int g = 1;
        String parent = s(t, "fatherNodeId");
        for (int guard = 0; guard < 20 && !isTop(parent); guard++) {
            String pid = parent;
            JsonObject up = where(inDepart(c, table), x -> s(x, idKey).equals(pid)).stream().findFirst().orElse(null);
            if (up == null) {
                break;
            }
            g++;
            parent = s(up, "fatherNodeId");
        }
        return g;
    }

    private static boolean isTop(JsonObject t) {
        return isTop(s(t, "fatherNodeId"));
    }

    private static boolean isTop(String f) {
        return f.isEmpty() || "-1".equals(f) || "0".equals(f);
    }
}
