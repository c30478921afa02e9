package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics on the stand-in server, all computed from the stored records: the home screen's
 * counters of records waiting for the caller, the expense chart by amount type and month with its
 * month details, the lists the chart filters offer per classType (expense or income types,
 * customers, groups), and the owner's / worker's totals of
 * income and spending. Spending is the passed expense processes; income the passed incomes
 * (income and newIncome).
 */
public final class StatsDomain implements Domain {
    /** The value the app sends in classTypeDetails for "all types" (no type filter); compared as given. */
    static final String ALL_TYPES = "QUxM";
    /** The value the app sends in classTypeDetails for "the ten largest types"; compared as given. */
    static final String TOP_TEN_TYPES = "VE9QMTA=";

    private final Store store;

    public StatsDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        r.put("0x1932/AppInitData/initDataCO", c -> obj("cost", waiting(c, "process"), "incomeCount",
                String.valueOf(Integer.parseInt(waiting(c, "income")) + Integer.parseInt(waiting(c, "newIncome"))),
                "office", waiting(c, "office")));
        r.put("0x1933", c -> obj("amb", String.valueOf(Integer.parseInt(waiting(c, "costShare")) + Integer.parseInt(waiting(c, "incomeShare"))
                + Integer.parseInt(waiting(c, "innerTrade"))), "contract", waiting(c, "contract"), "pay", waiting(c, "shouldPay"),
                "receivables", waiting(c, "shouldIncome")));
        r.put("0x1934/AppInitData/initDataAMB", c -> obj("trans", waiting(c, "innerTrade"), "income", waiting(c, "incomeShare"),
                "cost", waiting(c, "costShare")));
        r.put("0x91/AppDataWs/getClassType", c -> obj("list", arr(switch (nz(c.str("classType"))) {
            case "INCOME_AMOUNT_TYPE_LIST" -> typeTree(c, "incomeType", "incomeID", "incomeName");
            case "CUSTOMER", "CUSTOMER_NAME", "ALL_CUSTOMER" -> map(where(inDepart(c, "customer"), k -> "true".equals(s(k, "customer"))),
                    k -> obj("id", s(k, "id"), "remark", s(k, "name"), "grade", "1", "end", "1"));
            case "GROUP" -> map(inDepart(c, "group"), g -> obj("id", s(g, "id"), "remark", s(g, "name"),
                    "parentId", "0".equals(s(g, "parentGroupId")) ? "" : s(g, "parentGroupId")));
            default -> typeTree(c, "amountType", "id", "name");
        })));
        r.put("0x92", c -> {
            c.depart();
            List<JsonObject> xs = spending(c);
            List<String> wanted = typesSent(c);
            boolean top = wanted.remove(TOP_TEN_TYPES);
            Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
            for (JsonObject x : xs) {
                if (wanted.isEmpty() || wanted.contains(s(x, "amountType"))) {
                    byType.computeIfAbsent(s(x, "amountTypeName").isEmpty() ? "未分类" : s(x, "amountTypeName"), k -> new ArrayList<>()).add(x);
                }
            }
            if (top) {
                keepTopTen(byType, c.str("startDate"), c.str("endDate"));
            }
            return series(byType, c.str("startDate"), c.str("endDate"), store.today());
        });
        r.put("0x302/AppDataWs/detailMonthAmount", c -> {
            c.depart();
            List<JsonObject> xs = where(spending(c), x -> (c.str("dateTime") == null || day(x).startsWith(c.str("dateTime")))
                    && inRange(x, c.str("startDate"), c.str("endDate"))
                    && ("GRANULARITY".equals(c.str("classType")) ? AmbDomain.inUnit(c, x, nz(c.str("amountName")))
                    : (c.str("classType") == null || c.str("classType").isEmpty() || s(x, "amountType").equals(c.str("classType")))
                    && (c.str("amountName") == null || c.str("amountName").isEmpty() || s(x, "amountTypeName").equals(c.str("amountName"))))
                    && (c.str("projectId") == null || c.str("projectId").isEmpty() || s(x, "projectId").equals(c.str("projectId"))));
            return obj("total", xs.size(), "amount", money(sum(xs, "amount")), "count", String.valueOf(xs.size()),
                    "list", arr(map(page(c, xs), x -> row(c, x))));
        });
        r.put("/AppDataWs/queryAllEarnings", c -> {
            c.depart();
            String[] range = range(c);
            String[] before = previous(range);
            double in = income(c, range), cost = sum(between(spending(c), range), "amount");
            double in0 = income(c, before), cost0 = sum(between(spending(c), before), "amount");
            return obj("sumIncome", money(in), "sumCost", money(cost), "profit", money(in - cost),
                    "incomeRingGrowth", growth(in, in0), "costRingGrowth", growth(cost, cost0), "profitRingGrowth", growth(in - cost, in0 - cost0));
        });
        r.put("/AppDataWs/queryIncomeAndReqByDepartIdAndWorkerId", c -> {
            String phone = me(c).get("cellphone").getAsString();
            String[] range = range(c);
            double in = 0;
            for (String t : List.of("income", "newIncome")) {
                in += sum(between(where(passed(c, t), x -> s(x, "creator").equals(phone)), range), "amount");
            }
            return obj("sumCost", money(sum(between(where(spending(c), x -> s(x, "creator").equals(phone)), range), "amount")),
                    "sumIncome", money(in));
        });
    }

    /** The types the request names in classTypeDetails: the app's all-types values (encoded, or plain as the work report sends it) and blanks name none. */
    static List<String> typesSent(Call c) {
        List<String> wanted = new ArrayList<>();
        c.arr("classTypeDetails").forEach(e -> wanted.add(e.getAsString()));
        wanted.removeAll(List.of(ALL_TYPES, "ALL", ""));
        return wanted;
    }

    /** The number of the table's records in the company waiting for the caller. */
    private static String waiting(Call c, String table) throws Refusal {
        return String.valueOf(CompanyDomain.pending(c.store(), c.depart().departId, table, c.user().cellphone));
    }

    private static List<JsonObject> passed(Call c, String table) {
        return where(inDepart(c, table), x -> PASSED.equals(s(x, "state")));
    }

    private static List<JsonObject> spending(Call c) {
        return passed(c, "process");
    }

    private static double income(Call c, String[] range) {
        return sum(between(passed(c, "income"), range), "amount") + sum(between(passed(c, "newIncome"), range), "amount");
    }

    private static List<JsonObject> between(List<JsonObject> xs, String[] range) {
        return where(xs, x -> inRange(x, range[0], range[1]));
    }

    /** The range sent (startDate, endDate as yyyy-MM-dd), else the current month. */
    private String[] range(Call c) {
        String today = store.today();
        String from = c.str("startDate") == null || c.str("startDate").length() < 10 ? today.substring(0, 8) + "01" : c.str("startDate").substring(0, 10);
        String to = c.str("endDate") == null || c.str("endDate").length() < 10 ? today : c.str("endDate").substring(0, 10);
        return new String[]{from, to};
    }

    /** The range of the same length just before. */
    private static String[] previous(String[] range) {
        LocalDate from = LocalDate.parse(range[0]);
        LocalDate to = LocalDate.parse(range[1]);
        long days = ChronoUnit.DAYS.between(from, to) + 1;
        return new String[]{from.minusDays(days).toString(), from.minusDays(1).toString()};
    }

    /** The change against the earlier value in percent ("" when the earlier value is 0). */
    private static String growth(double now, double before) {
        return before == 0 ? "" : String.format("%.2f", (now - before) * 100 / Math.abs(before));
    }

    /** A type table (expense or income types) as the filters' tree rows: grade 1 for a top type, end "1" for one without sub-types. */
    private static List<JsonObject> typeTree(Call c, String table, String id, String name) throws Refusal {
        return map(inDepart(c, table), t -> obj("id", s(t, id), "remark", s(t, name), "sort", s(t, "sort"),
                "parentId", top(t) ? "" : s(t, "fatherNodeId"), "grade", top(t) ? "1" : "2",
                "end", where(inDepart(c, table), y -> s(y, "fatherNodeId").equals(s(t, id))).isEmpty() ? "1" : "0"));
    }

    private static boolean top(JsonObject t) {
        String f = s(t, "fatherNodeId");
        return f.isEmpty() || "-1".equals(f) || "0".equals(f);
    }

    /** Keeps the ten types (of TOP_TEN_TYPES) whose rows in the range sum the largest amounts. */
    static void keepTopTen(Map<String, List<JsonObject>> byType, String from, String to) {
        Map<String, Double> size = new LinkedHashMap<>();
        byType.forEach((k, v) -> size.put(k, sum(where(v, x -> inRange(x, from, to)), "amount")));
        List<String> names = new ArrayList<>(size.keySet());
        names.sort((a, b) -> Double.compare(size.get(b), size.get(a)));
        byType.keySet().retainAll(names.subList(0, Math.min(10, names.size())));
    }
}
