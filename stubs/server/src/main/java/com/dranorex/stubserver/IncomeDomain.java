package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Incomes and costs on the stand-in server: confirmed incomes (AppIncome, table income, flowType
 * 9), contract costs (AppCostWs, table cost, flowType 1), the approval of receivable incomes
 * (AppReceivable, table newIncome, written by ShouldDomain), payers, bank lines to match, income
 * class types and advance deposits (table deposit). Every list is computed from these records.
 */
public final class IncomeDomain implements Domain {
    private final Store store;

    public IncomeDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        // confirmed incomes and contract costs: apply, list (waiting for me or handled by me, mine, all), details, approve
        r.put("0x1502", c -> apply(c, "income", "9"));
        r.put("0x1701", c -> apply(c, "cost", "1"));
        r.put("0x1504", c -> list(c, "income", x -> waitingOrHandled(c, x)));
        r.put("0x1505", c -> list(c, "income", x -> s(x, "creator").equals(phone(c))));
        r.put("0x1506", c -> list(c, "income", x -> (c.str("incomeId") == null || c.str("incomeId").isEmpty()
                || s(x, "id").equals(c.str("incomeId"))) && progress(x, c.str("progress"))));
        r.put("0x1703", c -> list(c, "cost", x -> waitingOrHandled(c, x)));
        r.put("0x1704", c -> list(c, "cost", x -> s(x, "creator").equals(phone(c))));
        r.put("0x1702", c -> list(c, "cost", x -> (c.str("costId") == null || c.str("costId").isEmpty()
                || s(x, "id").equals(c.str("costId"))) && progress(x, c.str("progress"))));
        r.put("0x1507", c -> detail(c, find(c, "income", "id", c.need("incomeId"))));
        r.put("0x1705", c -> detail(c, find(c, "cost", "id", c.need("costId"))));
        r.put("0x1509", c -> {
            JsonArray ids = ids(c, "confirmIncomeId");
            JsonArray errors = approveAll(c, "income", ids, "1".equals(c.need("status")));
            for (JsonElement id : ids) {
                JsonObject x = find(c, "income", "id", id.getAsString());
                if ("1".equals(c.str("status"))) { // agreed: the receiving account and bank lines picked
                    if (c.str("bankId") != null && !c.str("bankId").isEmpty()) {
                        x.addProperty("bankId", c.str("bankId"));
                    }
                    for (JsonElement sent : c.arr("installmentsList")) {
                        for (JsonElement in : x.has("installmentsList") ? x.getAsJsonArray("installmentsList") : new JsonArray()) {
                            if (s(in.getAsJsonObject(), "id").equals(s(sent.getAsJsonObject(), "id")) && sent.getAsJsonObject().has("sequenceIds")) {
                                in.getAsJsonObject().add("sequenceIds", sent.getAsJsonObject().get("sequenceIds"));
                            }
                        }
                    }
                }
                takeLines(c, x);
            }
            return obj("errList", errors);
        });
        r.put("0x1706", c -> obj("errList", approveAll(c, "cost", ids(c, "confirmCostId"), "1".equals(c.need("status")))));
        r.put("0x1707", c -> {
            if ("2".equals(c.str("relevanceType"))) { // 选择事务: the caller's passed work orders an expense may name
                List<JsonObject> os = where(inDepart(c, "office"), o -> PASSED.equals(s(o, "state")) && s(o, "creator").equals(phone(c)));
                return obj("total", os.size(), "list", arr(map(page(c, os), o -> ProcessDomain.officeRow(c, o))));
            }
            // the passed incomes a work order may name ("3", its 关联收入合同), else the passed costs an expense may name
            List<JsonObject> xs = where(inDepart(c, "3".equals(c.str("relevanceType")) ? "income" : "cost"), x -> PASSED.equals(s(x, "state")));
            return obj("total", xs.size(), "list", arr(map(page(c, xs), x -> row(c, x))));
        });
        r.put("0x1508", c -> {
            JsonObject x = find(c, "income", "id", c.need("incomeId"));
            for (JsonElement e : x.has("installmentsList") ? x.getAsJsonArray("installmentsList") : new JsonArray()) {
                JsonObject in = e.getAsJsonObject();
                if (s(in, "id").equals(nz(c.str("installmentsId")))) {
                    for (String k : List.of("invoiceDate", "paymentClause", "dutyParagraph")) {
                        if (c.str(k) != null) {
                            in.addProperty(k, c.str(k));
                        }
                    }
                    if (c.json().has("sequenceIds")) {
                        in.add("sequenceIds", c.arr("sequenceIds"));
                        takeLines(c, x);
                    }
                    x.addProperty("updateTime", store.now());
                    return null;
                }
            }
            if (c.str("contractDate") != null) {
                x.addProperty("contractDate", c.str("contractDate"));
                return null;
            }
            throw new Refusal("账期不存在: " + nz(c.str("installmentsId")));
        });
        r.put("0x1514", c -> {
            String id = c.need("incomeId");
            // the income's or the cost's correction: both send the record's id as incomeId
            JsonObject x = find(c, where(inDepart(c, "income"), i -> s(i, "id").equals(id)).isEmpty() ? "cost" : "income", "id", id);
            for (String k : List.of("headWorkerId", "payment", "contractNum", "customerName", "contractName")) {
                if (c.str(k) != null) {
                    x.addProperty(k, c.str(k));
                }
            }
            if (c.str("curAmountTypeId") != null) {
                x.addProperty("amountType", c.str("curAmountTypeId"));
                x.addProperty("amountTypeName", nameOf(c, "incomeType", "incomeID", c.str("curAmountTypeId"), "incomeName"));
            }
            if (c.str("bankid") != null) {
                x.addProperty("bankId", c.str("bankid"));
            }
            x.addProperty("headName", name(c, s(x, "headWorkerId")));
            return null;
        });
        r.put("0x1516", c -> {
            Set<String> names = new LinkedHashSet<>();
            Set<String> nums = new LinkedHashSet<>();
            for (JsonObject x : inDepart(c, "income")) {
                if (!s(x, "contractName").isEmpty()) {
                    names.add(s(x, "contractName"));
                }
                if (!s(x, "contractNum").isEmpty()) {
                    nums.add(s(x, "contractNum"));
                }
            }
            return obj("contractName", arr(names), "contractNum", arr(nums));
        });
        r.put("0x1515", c -> {
            List<JsonObject> xs = where(inDepart(c, "income"), x -> (c.str("contractName") == null || s(x, "contractName").equals(c.str("contractName")))
                    && (c.str("contractNum") == null || s(x, "contractNum").equals(c.str("contractNum")))
                    && inRange(x, c.str("startTime"), c.str("endTime")));
            return obj("incomeList", arr(map(where(xs, x -> PASSED.equals(s(x, "state"))), x -> BudgetDomain.incomeRow(c, x))));
        });
        Action drawee = c -> obj("list", arr(map(inDepart(c, "bankCard"), k -> obj("uuid", s(k, "bankId"), "bankName", s(k, "bankName"),
                "bankId", s(k, "bankId"), "cardLoginName", s(k, "cardLoginName"), "cardType", s(k, "cardType"), "state", "1",
                "bankType", s(k, "bankType"), "uKeyNum", s(k, "ukeyNum"), "userName", s(k, "userName"), "acctBankName", s(k, "acctBankName"),
                "authLoginName", s(k, "authLoginName"), "codeNameOnOff", s(k, "codeNameOnOff"), "codeName", cardNumber(k),
                "bankUKeyOnOff", s(k, "bankUKeyOnOff"), "bankUrl", "", "thirdAccount", s(k, "thirdAccount")))));
        r.put("0x1510", drawee);
        r.put("0x1914", drawee);
        r.put("0x301", drawee);
        r.put("0x1511", c -> obj("list", arr(map(inDepart(c, "incomeType"), t -> obj("id", s(t, "incomeID"), "remark", s(t, "incomeName"),
                "sort", s(t, "sort"), "grade", isTop(t) ? "1" : "2", "end", where(inDepart(c, "incomeType"),
                        y -> s(y, "fatherNodeId").equals(s(t, "incomeID"))).isEmpty() ? "1" : "0")))));
        r.put("0x1501", c -> {
            List<JsonObject> lines = where(inDepart(c, "bankTrace"), t -> "1".equals(s(t, "type"))
                    && (c.str("bankId") == null || c.str("bankId").isEmpty() || s(t, "bankId").equals(c.str("bankId")))
                    && (s(t, "incomeId").isEmpty() || CompanyDomain.contains(c.arr("selectedId"), s(t, "id"))));
            return obj("page", nz(c.str("page")), "rows", nz(c.str("rows")), "list", arr(map(page(c, lines), t -> obj("sequenceId", s(t, "id"),
                    "payeeAccount", s(t, "sourceAccount"), "payeeName", s(t, "sourceName"), "transAmount", money(d(t, "amount")),
                    "balance", s(t, "balance"), "tips", s(t, "tips"), "payeeAddr", s(t, "sourceAddr"), "transDate", s(t, "transDate")))));
        });

        // receivable incomes (newIncome, applied in ShouldDomain): approval, corrections, choices
        r.put("0x1520", c -> obj("list", arr(map(page(c, where(inDepart(c, "newIncome"), x -> ("1".equals(c.str("confirmed"))
                ? handledBy(x, phone(c)) && List.of("", "-1", status(x)).contains(nz(c.str("status"))) : canAuth(x, phone(c)))
                && inRange(x, c.str("startTime"), c.str("endTime")))), x -> row(c, x)))));
        r.put("0x1521", c -> obj("errList", approveAll(c, "newIncome", c.arr("confirmIncomeIds"), "1".equals(c.need("status")))));
        r.put("0x1932/AppReceivable/amendmentIncome", c -> {
            JsonObject x = find(c, "newIncome", "id", c.need("id"));
            if (!s(x, "creator").equals(phone(c)) && !c.depart().admins.contains(phone(c))) {
                throw new Refusal("只有申请人或管理员可以更正");
            }
            for (Map.Entry<String, JsonElement> e : fields(c).entrySet()) {
                x.add(e.getKey(), e.getValue());
            }
            if (c.json().has("projectID")) {
                x.addProperty("projectId", c.str("projectID"));
            }
            if (c.json().has("amountTypeDetail") && "1".equals(c.str("hasDetail"))) {
                double t = 0;
                for (JsonElement e : c.arr("amountTypeDetail")) {
                    t += d(e.getAsJsonObject(), "money");
                }
                x.addProperty("amount", money(t));
            }
            x.addProperty("amended", "1");
            x.addProperty("updateTime", store.now());
            return null;
        });
        r.put("0x1519", c -> {
            Map<String, JsonObject> people = new LinkedHashMap<>();
            for (JsonObject x : inDepart(c, "newIncome")) {
                JsonObject w = worker(c, s(x, "creator"));
                if (w != null) {
                    people.put(s(w, "id"), obj("workerId", s(w, "id"), "name", s(w, "name")));
                }
            }
            return obj("list", arr(people.values()));
        });
        r.put("0x1522", c -> {
            Map<String, JsonObject> customers = new LinkedHashMap<>();
            for (JsonObject x : inDepart(c, "newIncome")) {
                String name = s(x, "customer").isEmpty() ? s(x, "supplier") : s(x, "customer");
                String id = s(x, "customerId").isEmpty() ? s(x, "supplierId") : s(x, "customerId");
                if (!name.isEmpty()) {
                    customers.put(id + name, obj("customerId", id, "customer", name));
                }
            }
            return obj("list", arr(customers.values()));
        });

        // advance deposits
        r.put("0x1948", c -> {
            double amount = Double.parseDouble(c.need("amount").replace(",", ""));
            me(c);
            JsonObject x = add(c, "deposit", "id", "");
            x.addProperty("amount", money(amount));
            x.addProperty("applyName", name(c, phone(c)));
            x.addProperty("date", c.str("depositTime") == null ? store.today() : c.str("depositTime"));
            return obj("id", s(x, "id"));
        });
        Action deposits = c -> obj("list", arr(map(page(c, where(inDepart(c, "deposit"), x -> ("1".equals(c.str("type"))
                || s(x, "creator").equals(phone(c))) && inRange(x, c.str("startTime"), c.str("endTime"))
                && (c.arr("customers").isEmpty() || CompanyDomain.contains(c.arr("customers"), s(x, "customerId"))))), this::depositRow)));
        r.put("0x1949", deposits);
        r.put("0x1950", deposits);
        r.put("0x1951", c -> {
            JsonObject x = find(c, "deposit", "id", c.need("id"));
            List<JsonObject> costs = linked(c, "process", s(x, "id"));
            List<JsonObject> incomes = linked(c, "newIncome", s(x, "id"));
            JsonObject out = depositRow(x);
            out.addProperty("applyWorkerName", s(x, "applyName"));
            for (String k : List.of("projectId", "customerId", "groupId")) {
                out.addProperty(k, s(x, k));
            }
            out.addProperty("projectName", nameOf(c, "project", "id", s(x, "projectId"), "name"));
            out.addProperty("customer", nameOf(c, "customer", "id", s(x, "customerId"), "name"));
            out.addProperty("groupName", nameOf(c, "group", "id", s(x, "groupId"), "name"));
            out.addProperty("costAmount", money(sum(costs, "amount")));
            out.addProperty("incomeAmount", money(sum(incomes, "amount")));
            out.add("costList", arr(map(costs, y -> obj("id", s(y, "id"), "amount", s(y, "amount")))));
            out.add("incomeList", arr(map(incomes, y -> obj("id", s(y, "id"), "amount", s(y, "amount")))));
            out.add("imageUrls", new JsonArray());
            return out;
        });
        r.put("0x1952", c -> {
            Map<String, double[]> byCustomer = new LinkedHashMap<>();
            for (JsonObject x : inDepart(c, "deposit")) {
                double[] t = byCustomer.computeIfAbsent(s(x, "customerId"), k -> new double[3]);
                t[0] += d(x, "amount");
                t[1] += sum(linked(c, "newIncome", s(x, "id")), "amount");
                t[2] += sum(linked(c, "process", s(x, "id")), "amount");
            }
            double[] all = new double[3];
            List<JsonObject> rows = new ArrayList<>();
            byCustomer.forEach((id, t) -> {
                for (int i = 0; i < 3; i++) {
                    all[i] += t[i];
                }
                rows.add(obj("id", id, "customerName", nameOf(c, "customer", "id", id, "name"), "depositAmount", money(t[0]),
                        "confirmAmount", money(t[1]), "refundAmount", money(t[2]), "balanceAmount", money(t[0] - t[1] - t[2])));
            });
            return obj("depositAmountTotal", money(all[0]), "confirmAmountTotal", money(all[1]), "refundAmountTotal", money(all[2]),
                    "balanceAmountTotal", money(all[0] - all[1] - all[2]), "list2", arr(rows));
        });
        r.put("0x1953", c -> obj("list", arr(map(page(c, where(inDepart(c, "deposit"),
                x -> s(x, "customerId").equals(nz(c.str("id"))))), this::depositRow))));
    }

    private static String phone(Call c) {
        return caller(c);
    }

    private static JsonArray ids(Call c, String key) throws Refusal {
        JsonArray a = c.arr(key);
        if (a.isEmpty()) {
            a.add(c.need(key));
        }
        return a;
    }

    /** progress: 1 已到账 (passed), 2 waiting, 3 passed, 4 refused, empty all. */
    private static boolean progress(JsonObject x, String progress) {
        return switch (nz(progress)) {
            case "1", "3" -> PASSED.equals(s(x, "state"));
            case "2" -> PENDING.equals(s(x, "state"));
            case "4" -> REFUSED.equals(s(x, "state"));
            default -> true;
        };
    }

    private Object apply(Call c, String table, String flowType) throws Refusal {
        double amount = Double.parseDouble(c.need("amount").replace(",", ""));
        me(c);
        JsonObject x = add(c, table, "id", "");
        x.addProperty("amount", money(amount));
        x.addProperty("date", c.str("contractDate") == null || c.str("contractDate").isEmpty() ? store.today() : c.str("contractDate"));
        x.addProperty("amountTypeName", nameOf(c, "incomeType", "incomeID", s(x, "amountType"), "incomeName"));
        x.addProperty("headName", name(c, s(x, "headWorkerId")));
        JsonArray installments = x.has("installmentsList") ? x.getAsJsonArray("installmentsList") : new JsonArray();
        int i = 1;
        for (JsonElement e : installments) {
            e.getAsJsonObject().addProperty("id", s(x, "id") + "-" + i++);
        }
        startFlow(c, x, flowType, c.str("flowId"), new JsonArray());
        return obj("id", s(x, "id"));
    }

    private Object list(Call c, String table, Predicate<JsonObject> which) throws Refusal {
        me(c);
        List<JsonObject> xs = where(inDepart(c, table), x -> which.test(x) && inRange(x, c.str("startTime"), c.str("endTime"))
                && (c.str("payment") == null || c.str("payment").isEmpty() || s(x, "payment").equals(c.str("payment"))));
        return obj("total", xs.size(), "page", nz(c.str("page")), "rows", nz(c.str("rows")), "amount", money(sum(xs, "amount")),
                "count", String.valueOf(xs.size()), "list", "1".equals(c.str("onlyCount")) ? new JsonArray() : arr(map(page(c, xs), x -> row(c, x))));
    }

    /** An income or cost with its installments, bank account, approval steps and attachments. */
    static JsonObject detail(Call c, JsonObject x) throws Refusal {
        String phone = c.user().cellphone;
        JsonObject out = x.deepCopy();
        for (String k : List.of("steps", "ccPhones", "ccRead", "pendingPhone")) {
            out.remove(k);
        }
        JsonObject card = where(inDepart(c, "bankCard"), k -> s(k, "bankId").equals(s(x, "bankId"))).stream().findFirst().orElse(null);
        out.addProperty("amountTypeId", s(x, "amountType"));
        out.addProperty("amountType", s(x, "amountTypeName"));
        out.addProperty("status", status(x));
        out.addProperty("bankid", s(x, "bankId"));
        out.addProperty("userName", card == null ? "" : s(card, "userName"));
        out.addProperty("acctBankName", card == null ? "" : s(card, "acctBankName"));
        out.addProperty("bankType", card == null ? "" : s(card, "bankName")); // the detail shows it as 收款账户银行
        out.addProperty("bankUKeyOnOff", card == null ? "" : s(card, "bankUKeyOnOff"));
        out.addProperty("codeNameOnOff", card == null ? "" : s(card, "codeNameOnOff"));
        out.addProperty("codeName", card == null ? "" : cardNumber(card));
        out.addProperty("canAuth", canAuth(x, phone));
        out.addProperty("isModifyIncome", canAuth(x, phone) ? "1" : "0");
        boolean mineWaiting = PENDING.equals(s(x, "state")) && s(x, "creator").equals(phone) && !canAuth(x, phone);
        out.addProperty("withdraw", mineWaiting);
        out.addProperty("isWithdraw", mineWaiting);
        out.addProperty("showButton", canAuth(x, phone));
        out.addProperty("againApply", (REFUSED.equals(s(x, "state")) || WITHDRAWN.equals(s(x, "state"))) && s(x, "creator").equals(phone));
        out.addProperty("updateOnOff", PASSED.equals(s(x, "state")) && handledBy(x, phone));
        out.addProperty("modifyInstallments", PASSED.equals(s(x, "state")));
        JsonArray installments = new JsonArray();
        for (JsonElement e : x.has("installmentsList") ? x.getAsJsonArray("installmentsList") : new JsonArray()) {
            JsonObject in = e.getAsJsonObject().deepCopy();
            double got = 0;
            for (JsonElement id : in.has("sequenceIds") ? in.getAsJsonArray("sequenceIds") : new JsonArray()) {
                got += where(inDepart(c, "bankTrace"), t -> s(t, "id").equals(id.getAsString())).stream().mapToDouble(t -> d(t, "amount")).sum();
            }
            in.addProperty("actualAmount", money(got));
            in.addProperty("waitAmount", money(d(in, "amount") - got));
            in.addProperty("backTime", s(in, "actualDate"));
            installments.add(in);
        }
        out.add("installmentsList", installments);
        out.add("attachment", ProcessDomain.attachments(c, String.join(",", strings(x, "attachmentIds"))));
        out.add("completeAuthList", authList(x));
        out.add("ccPersonnelList", ccList(c, x));
        out.add("workLists", arr(map(where(inDepart(c, "office"), o -> "3".equals(s(o, "relevanceType"))
                && s(o, "relevanceID").equals(s(x, "id")) && !WITHDRAWN.equals(s(o, "state"))), o -> ProcessDomain.officeRow(c, o))));
        out.add("imageUrls", x.has("ossUrl") ? x.get("ossUrl") : new JsonArray());
        out.add("imageSmUrls", x.has("ossUrl") ? x.get("ossUrl") : new JsonArray());
        out.addProperty("seq", String.valueOf(x.has("steps") ? x.getAsJsonArray("steps").size() : 0));
        return out;
    }

    /**
     * Marks the bank lines the income's installments keep as taken by it (0x1501 offers them to no
     * other income) and linked (status 1, as 0x1202 and 0x1203 read it), and frees those it keeps no
     * more (status 0), all of them once it is refused or withdrawn.
     */
    private static void takeLines(Call c, JsonObject x) {
        Set<String> kept = new HashSet<>();
        if (!REFUSED.equals(s(x, "state")) && !WITHDRAWN.equals(s(x, "state"))) {
            for (JsonElement e : x.has("installmentsList") ? x.getAsJsonArray("installmentsList") : new JsonArray()) {
                kept.addAll(strings(e.getAsJsonObject(), "sequenceIds"));
            }
        }
        for (JsonObject t : inDepart(c, "bankTrace")) {
            if (kept.contains(s(t, "id"))) {
                t.addProperty("incomeId", s(x, "id"));
                t.addProperty("status", "1");
            } else if (s(t, "incomeId").equals(s(x, "id"))) {
                t.remove("incomeId");
                t.addProperty("status", "0");
            }
        }
    }

    /** The card's number, which the screens show masked, or its code where the card goes by one. */
    static String cardNumber(JsonObject card) {
        return "1".equals(s(card, "bankUKeyOnOff")) || "1".equals(s(card, "codeNameOnOff")) ? s(card, "codeName") : s(card, "bankId");
    }

    static List<String> strings(JsonObject x, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = x.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> out.add(v.getAsString()));
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private JsonObject depositRow(JsonObject x) {
        return obj("id", s(x, "id"), "amount", s(x, "amount"), "remark", s(x, "remark"), "applyTime", s(x, "createTime"),
                "depositTime", s(x, "depositTime").isEmpty() ? day(x) : s(x, "depositTime"), "receivableRemark", s(x, "receivableRemark"));
    }

    /** The records of a table that name the deposit. */
    private static List<JsonObject> linked(Call c, String table, String depositId) {
        return where(inDepart(c, table), y -> s(y, "depositId").equals(depositId) && !ended(y));
    }

    private static boolean isTop(JsonObject t) {
        String f = s(t, "fatherNodeId");
        return f.isEmpty() || "-1".equals(f) || "0".equals(f);
    }
}
