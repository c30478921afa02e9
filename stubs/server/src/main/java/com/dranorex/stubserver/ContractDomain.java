package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Contracts on the stand-in server (table contract, flowType 8): applying, lists, details,
 * approval, closing, changes, the money received or paid against a contract (incomes and expense
 * processes whose relevanceID names it) and the contract charts.
 */
public final class ContractDomain implements Domain {
    /** The contract kinds the app names (AddContractReq / UpdateContractInfoReq: 1 sale, 2 purchase). */
    private static final List<JsonObject> TYPES = List.of(obj("id", "1", "name", "销售合同"), obj("id", "2", "name", "采购合同"));
    /** The fields each 0x1924 updateType changes (InvoiceStateListActivity, ContractInfoActivity, BondListActivity); another changes all it sends. */
    private static final Map<String, List<String>> PARTS = Map.of("TICKET", List.of("ticketInstallmentsList"),
            "TIME", List.of("concludeDate"), "DEPOSIT", List.of("paymentId", "paymentType", "returnId", "returnType"));
    /** Contract status names by code, as the app's contract list shows them. */
    private static final String[] STATUS = {"审批中", "履约中", "被驳回", "已结项", "已撤回", "作废"};

    private final Store store;

    public ContractDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        r.put("0x1916", c -> {
            c.need("contractName");
            double amount = Double.parseDouble(c.need("amount").replace(",", ""));
            me(c);
            JsonObject x = add(c, "contract", "id", "");
            x.addProperty("amount", money(amount));
            x.addProperty("date", c.str("concludeDate") == null || c.str("concludeDate").isEmpty() ? store.today() : c.str("concludeDate"));
            x.addProperty("concludeWorkerName", name(c, s(x, "concludeWorkerId")));
            startFlow(c, x, "8", c.str("flowId"), new JsonArray());
            return obj("id", s(x, "id"));
        });
        r.put("0x1917", c -> obj("list", arr(TYPES)));
        r.put("0x1918", c -> list(c, x -> (c.str("status") == null || c.str("status").isEmpty() || code(x).equals(c.str("status")))
                && (c.str("contractId") == null || c.str("contractId").isEmpty() || s(x, "id").equals(c.str("contractId")))
                && (c.str("contractName") == null || s(x, "contractName").contains(c.str("contractName")))));
        r.put("0x1920", c -> list(c, x -> way(c, x)
                && (c.str("contractName") == null || s(x, "contractName").contains(c.str("contractName")))));
        r.put("0x1925", c -> list(c, x -> "1".equals(code(x)) && s(x, "contractNature").equals(c.str("type")))); // type: 0 pay, 1 income
        r.put("0x1919", c -> detail(c, find(c, "contract", "id", c.need("contractId"))));
        r.put("0x1922", c -> obj("errList", approveAll(c, "contract", c.arr("confirmContractIds"), "1".equals(c.need("status")))));
        r.put("0x1923", c -> {
            checkPassword(c);
            if (c.arr("contractIds").isEmpty()) {
                throw new Refusal("缺少参数: contractIds");
            }
            JsonArray errors = new JsonArray();
            for (JsonElement id : c.arr("contractIds")) {
                JsonObject x = find(c, "contract", "id", id.getAsString());
                if (!PASSED.equals(s(x, "state"))) {
                    errors.add(id.getAsString() + ": 合同未在履约中");
                    continue;
                }
                x.addProperty("closed", "1".equals(c.str("type")) ? "void" : "closed");
                x.addProperty("closeTime", store.now());
            }
            return obj("errList", errors);
        });
        r.put("0x1924", c -> {
            JsonObject x = find(c, "contract", "id", c.need("contractId"));
            if (!s(x, "creator").equals(caller(c)) && !c.depart().admins.contains(caller(c))) {
                throw new Refusal("只有申请人或管理员可以修改合同");
            }
            List<String> part = PARTS.get(nz(c.str("updateType")));
            for (Map.Entry<String, JsonElement> e : fields(c).entrySet()) {
                if (part == null || part.contains(e.getKey())) {
                    x.add(e.getKey(), e.getValue());
                }
            }
            if (part == null && c.str("amount") != null && !c.str("amount").isEmpty()) {
                x.addProperty("amount", money(c.money("amount")));
            }
            x.addProperty("concludeWorkerName", name(c, s(x, "concludeWorkerId")));
            x.addProperty("updateTime", store.now());
            return null;
        });
        r.put("0x1926", c -> {
            List<JsonObject> ps = linked(c, "process", c.need("relevanceID"));
            return obj("total", ps.size(), "amount", money(sum(ps, "amount")), "count", String.valueOf(ps.size()),
                    "list", arr(map(ps, p -> row(c, p))));
        });
        r.put("0x1921", c -> {
            String id = c.need("id");
            JsonObject x = null;
            for (String t : List.of("process", "newIncome", "income", "cost")) {
                for (JsonObject y : where(inDepart(c, t), y -> s(y, "id").equals(id))) {
                    x = y;
                }
            }
            if (x == null) {
                throw new Refusal("记录不存在: id=" + id);
            }
            return obj("id", s(x, "id"), "applyName", s(x, "applyName"), "amount", s(x, "amount"), "applyDate", day(x),
                    "transDate", s(x, "passTime").isEmpty() ? day(x) : s(x, "passTime").substring(0, 10), "type", nz(c.str("type")));
        });
        r.put("0x1928", c -> {
            List<JsonObject> xs = where(contracts(c), x -> "1".equals(code(x)) && s(x, "contractNature").equals("2".equals(c.str("type")) ? "1" : "0")); // type: 1 pay, 2 income
            double unfinished = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : xs) {
                double done = done(c, x);
                unfinished += d(x, "amount") - done;
                rows.add(obj("id", s(x, "id"), "contractName", s(x, "contractName"), "finishedAmount", done,
                        "payableAmount", d(x, "amount"), "percent", d(x, "amount") == 0 ? "0" : String.valueOf(Math.round(done * 100 / d(x, "amount")))));
            }
            return obj("unfinishedAmount", money(unfinished), "onFulfillNum", String.valueOf(xs.size()), "list", arr(rows));
        });
        r.put("0x1929", c -> {
            String[] range = range(c);
            List<JsonObject> xs = where(contracts(c), x -> related(c, x) && inRange(x, range[0], range[1]));
            Map<String, List<JsonObject>> byStatus = new LinkedHashMap<>();
            for (JsonObject x : xs) {
                byStatus.computeIfAbsent(STATUS[Integer.parseInt(code(x))], k -> new ArrayList<>()).add(x);
            }
            JsonArray pie = new JsonArray();
            byStatus.forEach((k, v) -> pie.add(obj("classType", k, "pointList", arr(List.of(obj("date", k, "amount", sum(v, "amount")))))));
            Map<String, List<JsonObject>> lines = new LinkedHashMap<>();
            lines.put("起草", counted(xs));
            lines.put("签订", counted(where(xs, x -> PASSED.equals(s(x, "state")))));
            lines.put("结项", counted(where(xs, x -> "3".equals(code(x)))));
            lines.put("审批", counted(where(xs, x -> "0".equals(code(x)))));
            Map<String, List<JsonObject>> bars = new LinkedHashMap<>();
            bars.put("审批", lines.get("审批"));
            bars.put("履约", counted(where(xs, x -> "1".equals(code(x)))));
            bars.put("结项", lines.get("结项"));
            JsonArray details = new JsonArray();
            for (int status = 0; status < STATUS.length; status++) {
                String statusCode = String.valueOf(status);
                List<JsonObject> in = where(xs, x -> statusCode.equals(code(x)));
                if (!in.isEmpty()) {
                    Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
                    kinds.put("支出", where(in, x -> "0".equals(s(x, "contractNature"))));
                    kinds.put("收入", where(in, x -> "1".equals(s(x, "contractNature"))));
                    details.add(obj("status", statusCode, "pieList", monthly(range, kinds)));
                }
            }
            return obj("pieList", pie, "barList", monthly(range, bars), "lineList", monthly(range, lines), "pieDetailList", details);
        });
        r.put("0x1930", c -> {
            Map<String, String> flags = Map.of("approving", "0", "finish", "1", "reject", "2", "close", "3", "withdraw", "4", "cancellation", "5");
            List<String> wanted = new ArrayList<>();
            flags.forEach((k, v) -> {
                if ("1".equals(c.str(k)) || "true".equals(c.str(k))) {
                    wanted.add(v);
                }
            });
            String[] range = range(c);
            return list(c, x -> related(c, x) && inRange(x, c.str("startDate"), c.str("endDate")) && inRange(x, range[0], range[1])
                    && ("1".equals(c.str("isAll")) || wanted.isEmpty() || wanted.contains(code(x))));
        });
    }

    /** The contracts as rows of one each, dated as the contracts, so that a month's sum is their count. */
    private static List<JsonObject> counted(List<JsonObject> xs) throws Refusal {
        return map(xs, x -> obj("date", day(x), "amount", 1));
    }

    /**
     * 0x1929's lines of the classes, one point per month of the chart's range (0 where none),
     * dated as the contract reports read their rows ("2026年05月").
     */
    private JsonArray monthly(String[] range, Map<String, List<JsonObject>> classes) {
        JsonArray lines = series(classes, range[0], range[1], store.today()).getAsJsonArray("list");
        for (JsonElement line : lines) {
            for (JsonElement point : line.getAsJsonObject().getAsJsonArray("pointList")) {
                JsonObject p = point.getAsJsonObject();
                p.addProperty("date", s(p, "date").replaceFirst("(\\d{4})-(\\d{2})", "$1年$2月"));
            }
        }
        return lines;
    }

    /** The range the reports' dateType names (1 本周, 2 本月, 3 本年, 4 上年); else (5 自定义) the startDate and endDate sent. */
    private String[] range(Call c) {
        LocalDate today = LocalDate.parse(store.today());
        return switch (nz(c.str("dateType"))) {
            case "1" -> new String[]{today.with(DayOfWeek.MONDAY).toString(), today.with(DayOfWeek.SUNDAY).toString()};
            case "2" -> new String[]{today.withDayOfMonth(1).toString(), today.withDayOfMonth(today.lengthOfMonth()).toString()};
            case "3" -> new String[]{today.getYear() + "-01-01", today.getYear() + "-12-31"};
            case "4" -> new String[]{today.getYear() - 1 + "-01-01", today.getYear() - 1 + "-12-31"};
            default -> new String[]{c.str("startDate"), c.str("endDate")};
        };
    }

    private List<JsonObject> contracts(Call c) {
        return inDepart(c, "contract");
    }

    /** The contract's status code: 0 approving, 1 performing, 2 refused, 3 closed, 4 withdrawn, 5 void. */
    private static String code(JsonObject x) {
        if ("closed".equals(s(x, "closed"))) {
            return "3";
        }
        if ("void".equals(s(x, "closed"))) {
            return "5";
        }
        return switch (s(x, "state")) {
            case PASSED -> "1";
            case REFUSED -> "2";
            case WITHDRAWN -> "4";
            default -> "0";
        };
    }

    /**
     * 0x1920's way: TICKET the contracts in progress, COST the purchase and INCOME the sale contracts,
     * CLOSE the passed ones not yet closed, else (APPROVE) those waiting for the caller.
     */
    private static boolean way(Call c, JsonObject x) {
        return switch (nz(c.str("way"))) {
            case "TICKET", "CLOSE" -> "1".equals(code(x));
            case "COST" -> "0".equals(s(x, "contractNature"));
            case "INCOME" -> "1".equals(s(x, "contractNature"));
            default -> canAuth(x, caller(c));
        };
    }

    /** The reports' type: 0 (与我相关) the contracts the caller applied for, approved or is to approve; else (1, 全企业) all. */
    private static boolean related(Call c, JsonObject x) {
        String phone = caller(c);
        return !"0".equals(c.str("type")) || s(x, "creator").equals(phone) || canAuth(x, phone) || handledBy(x, phone);
    }

    private Object list(Call c, Predicate<JsonObject> which) throws Refusal {
        me(c);
        List<JsonObject> xs = where(contracts(c), x -> which.test(x) && inRange(x, c.str("startTime"), c.str("endTime"))
                && (c.str("contractNature") == null || c.str("contractNature").isEmpty() || s(x, "contractNature").equals(c.str("contractNature"))));
        return obj("count", xs.size(), "list", "1".equals(c.str("onlyCount")) ? new JsonArray() : arr(map(page(c, xs), x -> obj("id", s(x, "id"),
                "contractName", s(x, "contractName"), "amount", s(x, "amount"), "contractNature", s(x, "contractNature"),
                "concludeDate", s(x, "concludeDate"), "customerName", s(x, "customerName"), "status", code(x),
                "nextApproveName", nextName(c, x)))));
    }

    private JsonObject detail(Call c, JsonObject x) throws Refusal {
        String phone = c.user().cellphone;
        JsonObject out = x.deepCopy();
        for (String k : List.of("steps", "ccPhones", "ccRead", "pendingPhone")) {
            out.remove(k);
        }
        boolean mine = s(x, "creator").equals(phone);
        out.addProperty("proStatus", code(x));
        out.addProperty("contractTypeName", TYPES.stream().filter(t -> s(t, "id").equals(s(x, "contractTypeId")))
                .map(t -> s(t, "name")).findFirst().orElse(""));
        // relevance: the payable (purchase) or receivable (sale) linked to the contract, absent when none
        where(inDepart(c, "0".equals(s(x, "contractNature")) ? "shouldPay" : "shouldIncome"),
                y -> s(y, "contractId").equals(s(x, "id")) && !ended(y)).forEach(y -> out.addProperty("relevance", s(y, "id")));
        out.addProperty("canAuth", canAuth(x, phone));
        out.addProperty("showButton", canAuth(x, phone));
        out.addProperty("withdraw", mine && PENDING.equals(s(x, "state")) && !canAuth(x, phone));
        out.addProperty("modifyALL", mine && !PENDING.equals(s(x, "state")) && !PASSED.equals(s(x, "state")));
        out.addProperty("modifyPortion", mine && PASSED.equals(s(x, "state")));
        out.addProperty("modifyClose", PASSED.equals(s(x, "state")) && s(x, "closed").isEmpty());
        JsonArray auth = authList(x);
        for (JsonElement e : auth) {
            e.getAsJsonObject().add("imageUrls", new JsonArray());
        }
        out.add("authList", auth);
        out.add("attachmentsList", ProcessDomain.attachments(c, String.join(",", IncomeDomain.strings(x, "attachmentIds"))));
        out.add("imageUrls", new JsonArray());
        return out;
    }

    /** Money received or paid against the contract so far: passed incomes and expense processes naming it. */
    private static double done(Call c, JsonObject x) {
        double t = 0;
        for (String table : List.of("newIncome", "process")) {
            t += sum(where(linked(c, table, s(x, "id")), y -> PASSED.equals(s(y, "state"))), "amount");
        }
        return t;
    }

    private static List<JsonObject> linked(Call c, String table, String contractId) {
        return where(inDepart(c, table), y -> s(y, "relevanceID").equals(contractId) && !ended(y));
    }
}
