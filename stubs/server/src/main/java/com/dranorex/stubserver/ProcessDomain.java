package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Expense processes, office (work) applications and remittance confirmation on the stand-in
 * server: applying, listing by view (mine, waiting for me, handled by me, copied to me), details,
 * approval through the flow's steps (Records.startFlow / approve), the all-types to-do list,
 * office statistics and the Excel import. Tables: process (flowType 1), office (flowType 2).
 */
public final class ProcessDomain implements Domain {
    private final Store store;

    public ProcessDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        // expense processes
        r.put("0x63", this::addProcess);
        r.put("0x60", c -> processList(c, c.str("state"), false));
        r.put("0x310/AppDataWs/initDataCopyToMe", c -> processList(c, c.str("state"), true));
        r.put("0x61", c -> processDetail(c, find(c, "process", "id", c.need("authId"))));
        r.put("0x215/AppDataWs/printExpenseAccount", c -> printPage(find(c, "process", "id", c.need("authId"))));
        r.put("0x62", c -> {
            String[] ids = c.need("authId").split(",");
            String phone = c.user().cellphone;
            boolean agree = "1".equals(c.need("state"));
            JsonArray noBank = new JsonArray(), errors = new JsonArray(), refused = new JsonArray(), prompt = new JsonArray();
            for (String id : ids) {
                try {
                    JsonObject p = find(c, "process", "id", id);
                    if ("1".equals(c.str("isWithdraw")) && s(p, "creator").equals(phone) && !canAuth(p, phone)) {
                        withdraw(c, p);
                        continue;
                    }
                    if (c.json().has("details") && c.arr("details").size() > 0) {
                        p.add("details", c.arr("details"));
                    }
                    if (c.str("bankId") != null && !c.str("bankId").isEmpty()) {
                        p.addProperty("bankId", c.str("bankId")); // the paying account the approver chose, as its picker names it
                    }
                    if (agree && List.of("1", "2").contains(s(p, "paymentMethod")) && s(p, "bankId").isEmpty() && canAuth(p, phone)) {
                        checkPassword(c); // a wrong password is refused, as approve refuses it
                        noBank.add(id); // a bank or Alipay transfer waits until a paying account is chosen
                        continue;
                    }
                    if (agree && "1".equals(c.str("budget")) && List.of("2", "3").contains(BudgetDomain.budgetState(c, p))) {
                        // over the project's budget: refused where it allows no overspending, else asked again (budget "0" passes it)
                        checkPassword(c);
                        ("1".equals(s(BudgetDomain.budgetParam(c, p), "budgetHandling")) ? refused : prompt).add(id);
                        continue;
                    }
                    approve(c, p, agree, c.str("reason"));
                } catch (Refusal e) {
                    if (ids.length == 1) {
                        throw e;
                    }
                    errors.add(id);
                }
            }
            return obj("refused", refused, "prompt", prompt, "errList", errors,
                    "noBankList", noBank, "noStarTimeList", new JsonArray(), "noEndTimeList", new JsonArray());
        });
        r.put("0x303/AppDataWs/requestqueDetailUpdate", c -> {
            JsonObject p = find(c, "process", "id", c.need("transId"));
            if (c.str("curProjectId") != null) {
                p.addProperty("projectId", c.str("curProjectId"));
                p.addProperty("projectName", nameOf(c, "project", "id", c.str("curProjectId"), "name"));
            }
            if (c.str("paymentMethod") != null) {
                p.addProperty("paymentMethod", c.str("paymentMethod"));
            }
            JsonArray corrected = new JsonArray();
            for (JsonElement e : c.arr("details")) {
                JsonObject dt = e.getAsJsonObject();
                corrected.add(obj("name", s(dt, "curAmountName"), "money", s(dt, "money"), "tips", s(dt, "tip"), "summary", s(dt, "summary"),
                        "debitCode", s(dt, "debitCode"), "debitName", s(dt, "debitName"), "lenderCode", s(dt, "lenderCode"), "lenderName", s(dt, "lenderName")));
            }
            if (p.has("details") && p.getAsJsonArray("details").size() > 0) {
                p.add("details", corrected);
            } else if (corrected.size() == 1) {
                // a single-item expense: its one line is the expense's own fund type and subjects
                JsonObject one = corrected.get(0).getAsJsonObject();
                p.addProperty("amountType", nameOf(c, "amountType", "name", s(one, "name"), "id"));
                p.addProperty("amountTypeName", s(one, "name"));
                for (String k : List.of("summary", "debitCode", "debitName", "lenderCode", "lenderName")) {
                    p.addProperty(k, s(one, k));
                }
            }
            if (c.arr("invoiceList").size() > 0) {
                p.add("invoiceDetails", c.arr("invoiceList"));
            }
            p.addProperty("updateTime", store.now());
            return null;
        });
        r.put("0x274/AppDataWs/importExcel", this::importExcel);

        // offices (work applications)
        r.put("0x123", this::submitOffice);
        r.put("0x124", c -> officeList(c, false));
        r.put("0x311", c -> officeList(c, true));
        r.put("0x125", c -> officeDetail(c, find(c, "office", "id", c.need("officeId"))));
        r.put("0x126", c -> {
            List<String> ids = new ArrayList<>();
            c.arr("officeIdArray").forEach(e -> ids.add(e.getAsString()));
            if (ids.isEmpty()) {
                ids.add(c.need("officeId"));
            }
            JsonArray errors = new JsonArray();
            for (String id : ids) {
                JsonObject o = find(c, "office", "id", id);
                if ("1".equals(c.str("isWithdraw")) || "2".equals(c.str("state"))) {
                    withdraw(c, o);
                    continue;
                }
                try {
                    approve(c, o, "1".equals(c.need("state")), c.str("reason"));
                } catch (Refusal e) {
                    if (ids.size() == 1) {
                        throw e;
                    }
                    errors.add(id + ": " + e.errText());
                }
            }
            return obj("errList", errors);
        });
        r.put("0x303/AppDataWs/getOfficeClassType", c -> obj("list", arr(map(inDepart(c, "officeType"),
                t -> obj("id", s(t, "id"), "remark", s(t, "name"))))));
        r.put("0x309", this::officeChart);
        r.put("0x310/AppDataWs/getOfficeCountDetail", c -> {
            List<JsonObject> os = where(offices(c), o -> (c.str("officeTypeId") == null || c.str("officeTypeId").isEmpty()
                    || s(o, "officeTypeId").equals(c.str("officeTypeId")))
                    && (c.str("dateTime") == null // a year or month as the charts name it: "2026年", "2026年03月" or "2026-03"
                    || day(o).startsWith(c.str("dateTime").replace("年", "-").replace("月", "").replaceAll("-$", "")))
                    && inRange(o, c.str("startDate"), c.str("endDate")) && inProgress(o, nz(c.str("procStatus")))
                    && (c.str("applyCellphone") == null || s(o, "creator").equals(c.str("applyCellphone")))
                    && (c.str("approvalCellphone") == null || handledBy(o, c.str("approvalCellphone"))));
            return obj("total", os.size(), "list", arr(map(page(c, os), o -> officeRow(c, o))));
        });

        // remittance confirmation of passed expenses
        r.put("0x304", c -> {
            List<JsonObject> ps = where(inDepart(c, "process"), Records::awaitsRemittance);
            return obj("confirmList", arr(map(page(c, ps), p -> obj("transAmount", money(d(p, "amount")),
                    "operatorName", lastApprover(p), "authDate", s(p, "passTime").length() >= 10 ? s(p, "passTime").substring(0, 10) : "",
                    "authTime", s(p, "passTime").length() > 11 ? s(p, "passTime").substring(11) : "", "transId", s(p, "id")))));
        });
        r.put("0x305", c -> remittance(c, find(c, "process", "id", c.need("transId"))));
        r.put("0x306", c -> {
            checkPassword(c);
            JsonArray errors = new JsonArray();
            if (c.arr("ids").isEmpty()) {
                throw new Refusal("缺少参数: ids");
            }
            for (JsonElement id : c.arr("ids")) {
                JsonObject p = find(c, "process", "id", id.getAsString());
                if (!awaitsRemittance(p)) {
                    errors.add(s(p, "id") + ": 该笔费用无需确认打款");
                    continue;
                }
                boolean ok = "1".equals(c.need("status"));
                p.addProperty("remitted", ok ? "1" : "2");
                p.addProperty("remitReason", nz(c.str("reason")));
                p.addProperty("remitTime", store.now());
                SettingsDomain.notify(store, c.departId(), s(p, "creator"), "打款确认", "您的费用" + money(d(p, "amount"))
                        + (ok ? "已确认打款" : "打款被拒绝"));
            }
            return obj("errList", errors);
        });
        r.put("0x307", c -> {
            Depart d = c.depart();
            return obj("workerList", arr(map(where(inDepart(c, "worker"), w -> d.admins.contains(s(w, "cellphone"))),
                    w -> obj("auditorWorkerId", s(w, "id"), "auditorWorkerName", s(w, "name")))));
        });

        // all records waiting for me, of every kind
        r.put("/AppInitData/getProcedureAll", this::procedureAll);
    }

    // ---------------------------------------------------------------- expense processes

    private Object addProcess(Call c) throws Refusal {
        double amount = Double.parseDouble(c.need("trantAmount").replace(",", ""));
        me(c);
        if (c.str("oldTransId") != null && !c.str("oldTransId").isEmpty()) {
            JsonObject old = find(c, "process", "id", c.str("oldTransId"));
            if (PENDING.equals(s(old, "state"))) {
                withdraw(c, old);
            }
        }
        if ("1".equals(c.str("isAddPayee")) && c.str("payeeAccount") != null) {
            JsonObject payee = obj("payeeId", store.nextId("PY"), "departId", c.departId(), "payeeName", c.need("payeeName"),
                    "payeeAccount", c.str("payeeAccount"), "payeeAddr", nz(c.str("payeeAddr")), "payeePhone", nz(c.str("payeePhone")),
                    "collectionProvince", nz(c.str("collectionprovince")), "collectionCity", nz(c.str("collectioncity")),
                    "payeeAcctBranch", nz(c.str("payeeAcctBranch")), "creator", c.user().cellphone, "createTime", store.now());
            store.table("payee").add(payee);
        }
        JsonObject p = add(c, "process", "id", "");
        p.addProperty("amount", money(amount));
        p.addProperty("date", "1".equals(c.str("type")) && c.str("applyTime") != null ? c.str("applyTime") : store.today());
        String typeId = nameOf(c, "amountType", "name", s(p, "amountType"), "id");
        p.addProperty("amountType", typeId.isEmpty() ? s(p, "amountType") : typeId);
        p.addProperty("amountTypeName", nameOf(c, "amountType", "id", s(p, "amountType"), "name"));
        JsonArray pictures = new JsonArray();
        for (JsonElement e : c.arr("byteCodeFiles")) {
            pictures.add(store.putFile("picture.jpg", Base64.getMimeDecoder().decode(e.getAsString())));
        }
        p.add("imageUrls", pictures);
        p.addProperty("projectName", nameOf(c, "project", "id", s(p, "projectId"), "name"));
        p.addProperty("departmentName", nameOf(c, "group", "id", s(p, "departmentId"), "name"));
        startFlow(c, p, "1", c.str("flowId"), c.arr("ccPersonnel"));
        if (byRule(c, p)) { // passed at once, every step by the rule
            for (JsonElement e : p.getAsJsonArray("steps")) {
                e.getAsJsonObject().addProperty("authState", "1");
                e.getAsJsonObject().addProperty("authStateDesc", "自动审批");
                e.getAsJsonObject().addProperty("authDatetime", store.now());
            }
            p.addProperty("state", PASSED);
            p.addProperty("pendingPhone", "");
            p.addProperty("passTime", store.now());
            p.addProperty("isAutoType", "1");
        }
        return obj("authId", s(p, "id"));
    }

    /**
     * Whether the company's rule of 支出自动审批 (0x79, 自动确认 on) passes the expense by itself: its
     * fund type white-listed, or gray-listed and within that entry's amount, or on no list and
     * within autoMaxmoney; never when black-listed.
     */
    private static boolean byRule(Call c, JsonObject p) throws Refusal {
        JsonObject rule = c.depart().props.getAsJsonObject("appParam");
        if (rule == null || !"1".equals(s(rule, "autoAuthorset")) || listed(rule, "blackList", p) != null) {
            return false;
        }
        JsonObject gray = listed(rule, "grayList", p);
        return listed(rule, "whiteList", p) != null || d(p, "amount") <= (gray == null ? d(rule, "autoMaxmoney") : d(gray, "amount"));
    }

    /** The entry of the rule's list that names the expense's fund type; null when none does. */
    private static JsonObject listed(JsonObject rule, String list, JsonObject p) {
        for (JsonElement e : rule.has(list) ? rule.getAsJsonArray(list) : new JsonArray()) {
            if (s(e.getAsJsonObject(), "id").equals(s(p, "amountType"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Lists expense processes by the app's state: 7 waiting for me, 0 mine, 901-907 the company's
     * (as inState), else handled by me (8 passed, 9 refused); copied (0x310) those copied to me, by
     * the same 901-907. isAutoTyp 1 keeps only those passed by the rule (of the company), 0 or 2
     * only the others; a startDate keeps its month.
     */
    private Object processList(Call c, String state, boolean copied) throws Refusal {
        String phone = me(c).get("cellphone").getAsString();
        String st = nz(state);
        Predicate<JsonObject> asked = p -> copied ? copiedTo(p, phone) : switch (st) {
            case "7" -> canAuth(p, phone);
            case "0" -> s(p, "creator").equals(phone);
            case "901", "902", "903", "904", "905", "906", "907" -> true;
            case "8" -> handledBy(p, phone) && PASSED.equals(s(p, "state"));
            case "9" -> handledBy(p, phone) && REFUSED.equals(s(p, "state"));
            default -> handledBy(p, phone) || (st.isEmpty() && s(p, "creator").equals(phone));
        };
        List<JsonObject> ps = where(inDepart(c, "process"), p -> inState(p, st) && switch (nz(c.str("isAutoTyp"))) {
            case "1" -> autoPassed(p);
            case "0", "2" -> !autoPassed(p) && asked.test(p);
            default -> asked.test(p);
        });
        JsonArray caps = c.arr("capitalId");
        ps = where(ps, p -> (nz(c.str("startDate")).length() < 7 || day(p).startsWith(c.str("startDate").substring(0, 7)))
                && (c.str("workerId") == null || "0".equals(st) || c.str("workerId").isEmpty()
                || s(p, "creator").equals(s(worker(c, c.str("workerId")), "cellphone")))
                && (c.str("workerName") == null || s(p, "applyName").contains(c.str("workerName")))
                && (c.str("transId") == null || c.str("transId").isEmpty() || s(p, "id").equals(c.str("transId")))
                && (!List.of("0", "1").contains(nz(c.str("purpose"))) || p.has("fileName") == "1".equals(c.str("purpose")))
                && (caps.isEmpty() || CompanyDomain.contains(caps, s(p, "amountType"))));
        return obj("total", ps.size(), "amount", money(sum(ps, "amount")), "count", String.valueOf(ps.size()),
                "list", arr(map(page(c, ps), p -> processRow(c, p, phone))));
    }

    /** Whether the expense is in the 8009 state: 901 paid (remittance confirmed), 902 waiting for payment, 903 refused, 905 withdrawn, 906 voided, 907 passed; else any. */
    private static boolean inState(JsonObject p, String state) {
        return switch (state) {
            case "901" -> PASSED.equals(s(p, "state")) && "1".equals(s(p, "remitted"));
            case "902" -> awaitsRemittance(p);
            case "903" -> REFUSED.equals(s(p, "state"));
            case "905" -> WITHDRAWN.equals(s(p, "state"));
            case "906" -> AmbDomain.VOIDED.equals(s(p, "state"));
            case "907" -> PASSED.equals(s(p, "state"));
            default -> true;
        };
    }

    /** Whether the expense passed by the company's auto-approval rule (isAutoType "1"). */
    static boolean autoPassed(JsonObject p) {
        return "1".equals(s(p, "isAutoType"));
    }

    private JsonObject processRow(Call c, JsonObject p, String phone) {
        JsonArray details = new JsonArray();
        for (JsonElement e : p.has("details") ? p.getAsJsonArray("details") : new JsonArray()) {
            JsonObject dt = e.getAsJsonObject();
            details.add(obj("id", s(dt, "id"), "name", s(dt, "name"), "countMoney", s(dt, "money"), "amonutHasBeen", s(dt, "money")));
        }
        return obj("id", s(p, "id"), "authid", s(p, "id"), "transId", s(p, "id"), "transAmount", s(p, "amount"),
                "amount", s(p, "amount"), "transDate", day(p), "transTime", s(p, "createTime").substring(11),
                "applyTime", s(p, "createTime"), "payeeAccount", s(p, "payeeAccount"), "payeeName", s(p, "payeeName"),
                "payeeAddr", s(p, "payeeAddr"), "tips", s(p, "tips"), "remark", s(p, "remark"), "reason", s(p, "reason"),
                "status", listStatus(p), "procStatus", rowStatus(p), "applyName", s(p, "applyName"), "nextAuthName", nextName(c, p),
                "approvalName", nextName(c, p), "authFlowName", s(p, "flowName"), "canAuth", canAuth(p, phone),
                "transWay", s(p, "paymentMethod"), "goalType", s(p, "transType"), "isAutoType", autoPassed(p) ? "1" : "0",
                "customerName", s(p, "customerName"), "detailsList", details);
    }

    private JsonObject processDetail(Call c, JsonObject p) throws Refusal {
        String phone = c.user().cellphone;
        JsonObject info = p.deepCopy();
        for (String k : List.of("steps", "ccPhones", "ccRead", "pendingPhone")) {
            info.remove(k);
        }
        info.addProperty("authid", Long.parseLong(s(p, "id")));
        info.addProperty("transId", s(p, "id"));
        info.addProperty("transAmount", s(p, "amount"));
        info.addProperty("transCode", s(p, "id"));
        info.addProperty("transAmountCn", capital(d(p, "amount")));
        info.addProperty("transDate", day(p));
        info.addProperty("transTime", s(p, "createTime").substring(11));
        info.addProperty("authDatetime", s(p, "createTime"));
        info.addProperty("procStatus", detailStatus(p));
        info.addProperty("authFlowId", s(p, "flowId"));
        info.addProperty("authFlowName", s(p, "flowName"));
        info.addProperty("authFlowNameNew", s(p, "flowName"));
        info.addProperty("collectionProvince", s(p, "collectionprovince"));
        info.addProperty("collectionCity", s(p, "collectioncity"));
        info.addProperty("payeeSubBranch", s(p, "payeeAcctBranch"));
        info.addProperty("amountType", s(p, "amountTypeName"));
        info.addProperty("scrapReason", s(p, "reason"));
        info.add("details", p.has("details") ? p.get("details") : new JsonArray());
        info.add("invoiceList", p.has("invoiceDetails") ? p.get("invoiceDetails") : new JsonArray());
        info.add("attachment", attachments(c, s(p, "attachment")));
        info.add("ccPersonnelList", ccList(c, p));
        JsonObject project = where(inDepart(c, "project"), x -> s(x, "id").equals(s(p, "projectId"))).stream().findFirst().orElse(null);
        boolean again = !PENDING.equals(s(p, "state")) && !PASSED.equals(s(p, "state")) && s(p, "creator").equals(phone);
        return obj("info", info, "completeAuthList", authList(p), "canAuth", canAuth(p, phone), "isEditorBank", canAuth(p, phone),
                "isWithdraw", PENDING.equals(s(p, "state")) && s(p, "creator").equals(phone) && !canAuth(p, phone),
                "isAgainApply", again ? "1" : "0", "showButton", canAuth(p, phone), "updateOnOff", PASSED.equals(s(p, "state")) && handledBy(p, phone),
                "seq", String.valueOf(p.getAsJsonArray("steps").size()), "budgetState", BudgetDomain.budgetState(c, p), "projectBudgetParam", BudgetDomain.budgetParam(c, p),
                "imageUrls", p.has("imageUrls") ? p.get("imageUrls") : new JsonArray(), "imageSmUrls", p.has("imageUrls") ? p.get("imageUrls") : new JsonArray(),
                "projectAmount", project == null ? "" : s(project, "budget"),
                "projectHaveAmount", project == null ? "" : money(sum(where(inDepart(c, "process"),
                        x -> s(x, "projectId").equals(s(project, "id"))), "amount")),
                "isRemit", awaitsRemittance(p), "showExpenseAccount", PASSED.equals(s(p, "state")));
    }

    /** 打印报销单: the stored expense as a plain page to print, with its approval steps and their results. */
    private static StringBuilder printPage(JsonObject p) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>报销单</title></head><body><h3>报销单</h3><table border=\"1\">");
        String[][] rows = {{"支出序号", s(p, "id")}, {"申请人", s(p, "applyName")}, {"申请日期", day(p)}, {"金额", money(d(p, "amount"))},
                {"金额大写", capital(d(p, "amount"))}, {"收款方", s(p, "payeeName")}, {"收款账户", s(p, "payeeAccount")},
                {"开户行", s(p, "payeeAddr")}, {"支出资金分类", s(p, "amountTypeName")}, {"用途", s(p, "remark")}};
        for (String[] row : rows) {
            h.append("<tr><th>").append(row[0]).append("</th><td>").append(StubServer.esc(row[1])).append("</td></tr>");
        }
        h.append("</table><h4>审批</h4><table border=\"1\"><tr><th>步骤</th><th>审批人</th><th>结果</th><th>意见</th><th>时间</th></tr>");
        for (JsonElement e : authList(p)) {
            JsonObject st = e.getAsJsonObject();
            String result = "1".equals(s(st, "authState")) ? "同意" : "0".equals(s(st, "authState")) ? "拒绝" : "未审批";
            h.append("<tr>");
            for (String cell : List.of(s(st, "seqId"), s(st, "name"), result, s(st, "authStateDesc"), s(st, "authDatetime"))) {
                h.append("<td>").append(StubServer.esc(cell)).append("</td>");
            }
            h.append("</tr>");
        }
        return h.append("</table></body></html>");
    }

    /**
     * A passed expense as its remittance voucher: the amount (also in capital figures), the
     * paying account the approver chose (the company's first when none was), the payee, and the
     * accounting subjects of its amount type (of each detail's type when it has details).
     */
    private JsonObject remittance(Call c, JsonObject p) throws Refusal {
        List<JsonObject> cards = inDepart(c, "bankCard");
        JsonObject card = where(cards, k -> chose(p, k)).stream().findFirst().orElse(cards.stream().findFirst().orElse(new JsonObject()));
        JsonObject type = where(inDepart(c, "amountType"), t -> s(t, "id").equals(s(p, "amountType"))).stream().findFirst().orElse(new JsonObject());
        JsonArray details = new JsonArray();
        for (JsonElement e : p.has("details") ? p.getAsJsonArray("details") : new JsonArray()) {
            JsonObject dt = e.getAsJsonObject();
            JsonObject dtType = where(inDepart(c, "amountType"), t -> s(t, "name").equals(s(dt, "name")) || s(t, "id").equals(s(dt, "name")))
                    .stream().findFirst().orElse(type);
            details.add(obj("debitCode", s(dtType, "debitCode"), "debitName", s(dtType, "debitName"), "lenderCode", s(dtType, "lenderCode"),
                    "lenderName", s(dtType, "lenderName"), "summary", s(dt, "tips").isEmpty() ? s(p, "remark") : s(dt, "tips"),
                    "tips", s(p, "tips"), "money", money(d(dt, "money")), "name", s(dt, "name")));
        }
        String passed = s(p, "passTime").isEmpty() ? s(p, "createTime") : s(p, "passTime");
        String created = s(p, "createTime");
        return obj("authid", s(p, "id"), "authDate", passed.length() >= 10 ? passed.substring(0, 10) : passed,
                "authTime", passed.length() > 11 ? passed.substring(11) : "", "operatorName", lastApprover(p),
                "hasDetail", details.isEmpty() ? "0" : "1", "transAmount", money(d(p, "amount")), "transAmountCn", capital(d(p, "amount")),
                "transDate", day(p), "transTime", created.length() > 11 ? created.substring(11) : "",
                "payName", s(card, "userName").isEmpty() ? s(card, "acctBankName") : s(card, "userName"), "payAccount", s(card, "bankId"),
                "payAddr", s(card, "bankName"), "payeeName", s(p, "payeeName"), "payeeAccount", s(p, "payeeAccount"),
                "payeeAddr", s(p, "payeeAddr"), "debitCode", s(type, "debitCode"), "debitName", s(type, "debitName"),
                "lenderCode", s(type, "lenderCode"), "lenderName", s(type, "lenderName"), "summary", s(p, "remark"),
                "tips", s(p, "tips"), "transCode", s(p, "id"), "amountType", s(p, "amountTypeName"), "details", details);
    }

    /** An amount in capital Chinese figures ("壹佰贰拾元伍角整"). */
    static String capital(double amount) {
        String[] digits = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
        String[] units = {"", "拾", "佰", "仟"};
        String[] groups = {"元", "万", "亿", "兆"};
        long cents = Math.round(Math.abs(amount) * 100);
        long yuan = cents / 100;
        StringBuilder out = new StringBuilder();
        if (yuan == 0) {
            out.append("零元");
        }
        for (int g = 0; yuan > 0; g++) {
            int part = (int) (yuan % 10000);
            yuan /= 10000;
            StringBuilder s = new StringBuilder();
            boolean zero = false;
            for (int i = 0; i < 4; i++) {
                int dgt = part % 10;
                part /= 10;
                if (dgt == 0) {
                    zero = s.length() > 0;
                } else {
                    s.insert(0, digits[dgt] + units[i] + (zero ? "零" : ""));
                    zero = false;
                }
            }
            if (s.length() > 0 || g == 0) {
                out.insert(0, s + groups[g]);
            }
        }
        int jiao = (int) (cents % 100 / 10);
        int fen = (int) (cents % 10);
        if (jiao == 0 && fen == 0) {
            out.append("整");
        } else {
            out.append(jiao == 0 ? "零" : digits[jiao] + "角").append(fen == 0 ? "" : digits[fen] + "分");
        }
        return (amount < 0 ? "负" : "") + out;
    }

    /** The stored attachments named by a comma-separated id list (SettingsDomain's attachment table). */
    static JsonArray attachments(Call c, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonObject a : where(c.store().table("attachment"), a -> !id.isEmpty() && (s(a, "id").equals(id) || s(a, "attachmentId").equals(id) || s(a, "fileId").equals(id)))) {
                out.add(obj("fileName", s(a, "fileName"), "fileType", s(a, "fileType"), "fileSize", s(a, "fileSize"),
                        "fileUrl", s(a, "fileUrl").isEmpty() ? s(a, "url") : s(a, "fileUrl")));
            }
        }
        return out;
    }

    /** The list status the app shows: 1 passed, 2 refused, 3 withdrawn, 0 waiting. */
    static String listStatus(JsonObject r) {
        return switch (s(r, "state")) {
            case PASSED -> "1";
            case REFUSED -> "2";
            case WITHDRAWN -> "3";
            default -> "0";
        };
    }

    /** The row procStatus the expense lists show: 2 waiting, -1 passed, 3 refused, 6 withdrawn, 7 voided. */
    static String rowStatus(JsonObject r) {
        return switch (s(r, "state")) {
            case PASSED -> "-1";
            case REFUSED -> "3";
            case WITHDRAWN -> "6";
            case AmbDomain.VOIDED -> "7";
            default -> "2";
        };
    }

    /** The detail procStatus: 2 waiting, 1 passed, 6 refused or withdrawn (may apply again), 7 voided (shows its scrapReason). */
    static String detailStatus(JsonObject r) {
        return switch (s(r, "state")) {
            case PASSED -> "1";
            case REFUSED, WITHDRAWN -> "6";
            case AmbDomain.VOIDED -> "7";
            default -> "2";
        };
    }

    private static String lastApprover(JsonObject p) {
        String name = "";
        for (JsonElement e : p.getAsJsonArray("steps")) {
            if ("1".equals(s(e.getAsJsonObject(), "authState"))) {
                name = s(e.getAsJsonObject(), "workerName");
            }
        }
        return name;
    }

    /**
     * Reads the uploaded Excel file (the salary template: 姓名, 手机号, 银行卡号, 开户行, 应发工资, 实发工资,
     * 备注), one expense of the paid amount (实发工资, else 应发工资) for each worker's row.
     */
    private Object importExcel(Call c) throws Refusal {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(c.need("files"));
        } catch (IllegalArgumentException e) {
            throw new Refusal("文件格式不正确");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : Excel.rows(data)) {
            if (row.containsKey("姓名") && paid(row).matches("\\d+(\\.\\d+)?")) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            throw new Refusal("文件中没有可导入的数据");
        }
        for (Map<String, String> f : rows) {
            JsonObject p = obj("id", store.nextId(""), "departId", c.departId(), "creator", c.user().cellphone, "createTime", store.now(),
                    "payeeName", f.get("姓名"), "payeePhone", f.getOrDefault("手机号", ""), "payeeAccount", f.getOrDefault("银行卡号", ""),
                    "payeeAddr", f.getOrDefault("开户行", ""), "amount", money(Double.parseDouble(paid(f))),
                    "trantAmount", paid(f), "remark", f.getOrDefault("备注", ""), "date", store.today(), "fileName", nz(c.str("fileName")));
            store.table("process").add(p);
            startFlow(c, p, "1", c.str("authFlowId"), new JsonArray());
        }
        return obj("count", rows.size());
    }

    /** The amount paid to the worker of a salary row: 实发工资, else 应发工资. */
    private static String paid(Map<String, String> row) {
        return row.getOrDefault("实发工资", row.getOrDefault("应发工资", "")).replace(",", "");
    }

    // ---------------------------------------------------------------- offices

    private List<JsonObject> offices(Call c) {
        return inDepart(c, "office");
    }

    private Object submitOffice(Call c) throws Refusal {
        c.need("officeTitle");
        me(c);
        if (c.str("oldOfficeId") != null && !c.str("oldOfficeId").isEmpty()) {
            JsonObject old = find(c, "office", "id", c.str("oldOfficeId"));
            if (PENDING.equals(s(old, "state"))) {
                withdraw(c, old);
            }
        }
        JsonObject o = add(c, "office", "id", "");
        o.addProperty("officeTypeName", nameOf(c, "officeType", "id", s(o, "officeTypeId"), "name"));
        o.addProperty("projectName", nameOf(c, "project", "id", s(o, "projectId"), "name"));
        startFlow(c, o, "2", c.str("officeAuthFolwId"), c.arr("ccPersonnel"));
        return obj("officeId", s(o, "id"));
    }

    /**
     * Office applications by the app's filters: applied by one of applyWorkerPhone, and (OR: or)
     * waiting for or approved by one of approvalWorkerPhone, as approvalProgress says (UNAPPROVED
     * waiting, APPROVED approved); an empty list asks nothing.
     */
    private Object officeList(Call c, boolean copied) throws Refusal {
        String phone = me(c).get("cellphone").getAsString();
        String who = nz(c.str("applyApproval"));
        String approval = nz(c.str("approvalProgress"));
        String affair = nz(c.str("affairProgress"));
        JsonArray types = c.arr("officeTypeList");
        JsonArray applicants = c.arr("applyWorkerPhone");
        JsonArray approvers = c.arr("approvalWorkerPhone");
        List<JsonObject> os = where(offices(c), o -> {
            boolean applied = CompanyDomain.contains(applicants, s(o, "creator"));
            boolean approving = false;
            for (JsonElement p : approvers) {
                approving |= approval.equals("UNAPPROVED") ? canAuth(o, p.getAsString()) : approval.equals("APPROVED")
                        ? handledBy(o, p.getAsString()) : canAuth(o, p.getAsString()) || handledBy(o, p.getAsString());
            }
            boolean asked = who.equals("OR") ? applicants.isEmpty() && approvers.isEmpty() || applied || approving
                    : (applicants.isEmpty() || applied) && (approvers.isEmpty() || approving);
            if (copied && !copiedTo(o, phone) || !asked) {
                return false;
            }
            return inProgress(o, affair);
        });
        os = where(os, o -> (c.str("officeId") == null || c.str("officeId").isEmpty() || s(o, "id").equals(c.str("officeId")))
                && (c.str("likeTitle") == null || s(o, "officeTitle").contains(c.str("likeTitle")))
                && (c.str("applyWorkerName") == null || s(o, "applyName").contains(c.str("applyWorkerName")))
                && inRange(o, c.str("applyStartTime"), c.str("applyEndTime"))
                && (types.isEmpty() || CompanyDomain.contains(types, s(o, "officeTypeId"))));
        return obj("total", os.size(), "list", arr(map(page(c, os), o -> officeRow(c, o))));
    }

    /** Whether the office's state is the app's progress (AUDITING / UNFINISHED, PASSED / ADOPT, NOTPASSED / REFUSE, REVOCATION / WITHDRAW, CANCELL / SCRAP; else all). */
    private static boolean inProgress(JsonObject o, String progress) {
        String state = s(o, "state");
        return switch (progress) {
            case "AUDITING", "UNFINISHED" -> PENDING.equals(state);
            case "PASSED", "ADOPT" -> PASSED.equals(state);
            case "NOTPASSED", "REFUSE" -> REFUSED.equals(state);
            case "REVOCATION", "WITHDRAW" -> WITHDRAWN.equals(state);
            case "CANCELL", "SCRAP" -> "invalid".equals(state);
            default -> true;
        };
    }

    static JsonObject officeRow(Call c, JsonObject o) {
        JsonObject w = worker(c, s(o, "creator"));
        return obj("id", s(o, "id"), "officeId", s(o, "id"), "createTime", s(o, "createTime"), "departId", s(o, "departId"),
                "workerId", w == null ? "" : s(w, "id"), "workerName", s(o, "applyName"), "officeTitle", s(o, "officeTitle"),
                "procStatus", officeStatus(o), "usingAuthFlowId", s(o, "flowId"), "usingAuthFlowName", s(o, "flowName"),
                "approvalName", nextName(c, o));
    }

    /** The office procStatus: 2 waiting, 1 passed, 3 refused, 6 withdrawn. */
    private static String officeStatus(JsonObject o) {
        return switch (s(o, "state")) {
            case PASSED -> "1";
            case REFUSED -> "3";
            case WITHDRAWN -> "6";
            default -> "2";
        };
    }

    private JsonObject officeDetail(Call c, JsonObject o) throws Refusal {
        String phone = c.user().cellphone;
        JsonObject w = worker(c, s(o, "creator"));
        JsonArray images = new JsonArray();
        for (JsonElement u : o.has("ossUrl") ? o.getAsJsonArray("ossUrl") : new JsonArray()) {
            images.add(obj("imageUrl", u.getAsString(), "imageSmUrls", u.getAsString()));
        }
        return obj("officeId", Long.parseLong(s(o, "id")), "officeTitle", s(o, "officeTitle"), "officeDesc", s(o, "officeDesc"),
                "workerId", w == null ? "" : s(w, "id"), "workerName", s(o, "applyName"), "projectId", s(o, "projectId"),
                "projectName", s(o, "projectName"), "departId", s(o, "departId"), "deleteStatus", "0",
                "procStatus", officeStatus(o), "officeTypeId", s(o, "officeTypeId"), "officeTypeName", s(o, "officeTypeName"),
                "createTime", s(o, "createTime"), "updateTime", s(o, "updateTime"), "authFlowId", s(o, "flowId"),
                "authFlowName", s(o, "flowName"), "usingAuthFlowId", s(o, "flowId"), "usingAuthFlowName", s(o, "flowName"),
                "canAuth", canAuth(o, phone), "canAuthDesc", canAuth(o, phone) ? "" : "无需您审批",
                "canWithdraw", PENDING.equals(s(o, "state")) && s(o, "creator").equals(phone),
                "scrapReason", s(o, "reason"), "isAgainApply", WITHDRAWN.equals(s(o, "state")) || REFUSED.equals(s(o, "state")) ? "1" : "0",
                "showButton", canAuth(o, phone), "relevanceID", s(o, "relevanceID"), "imageList", images,
                "processListNew", authList(o), "attachmentList", attachments(c, s(o, "attachmentId")),
                "ossUrl", o.has("ossUrl") ? o.get("ossUrl") : new JsonArray(), "ccPersonnelList", ccList(c, o));
    }

    /** Office applications per type and month: the number applied in each month of the range (one year back by default), of the types sent (all when none). */
    private Object officeChart(Call c) throws Refusal {
        String end = c.str("endDate") == null || c.str("endDate").isEmpty() ? store.today().substring(0, 7) : c.str("endDate").substring(0, 7);
        String start = c.str("startDate") == null || c.str("startDate").isEmpty()
                ? (Integer.parseInt(end.substring(0, 4)) - 1) + end.substring(4) : c.str("startDate").substring(0, 7);
        List<String> types = StatsDomain.typesSent(c);
        List<JsonObject> os = where(offices(c), o -> (c.str("applyCellphone") == null || s(o, "creator").equals(c.str("applyCellphone")))
                && (c.str("approvalCellphone") == null || handledBy(o, c.str("approvalCellphone")))
                && inProgress(o, nz(c.str("procStatus"))) && (types.isEmpty() || types.contains(s(o, "officeTypeId"))));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : where(inDepart(c, "officeType"), t -> types.isEmpty() || types.contains(s(t, "id")))) {
            list.add(obj("classType", s(t, "name"), "classTypeId", s(t, "id"),
                    "pointList", monthCounts(where(os, o -> s(o, "officeTypeId").equals(s(t, "id"))), start, end)));
        }
        String year = end.substring(0, 4);
        int y = Integer.parseInt(year);
        JsonObject three = obj("thisYearListName", year, "oneLastYearListName", String.valueOf(y - 1),
                "twoLastYearListName", String.valueOf(y - 2),
                "thisYear", arr(List.of(obj("classType", "全部", "classTypeId", "", "pointList", yearMonths(monthCounts(os, y + "-01", y + "-12"))))),
                "oneLastYear", arr(List.of(obj("classType", "全部", "classTypeId", "", "pointList", yearMonths(monthCounts(os, (y - 1) + "-01", (y - 1) + "-12"))))),
                "twoLastYear", arr(List.of(obj("classType", "全部", "classTypeId", "", "pointList", yearMonths(monthCounts(os, (y - 2) + "-01", (y - 2) + "-12"))))));
        return obj("startDate", start, "endDate", end, "list", arr(list), "officeType", three);
    }

    /** The year series of the office chart name their months "yyyy年MM月" (the app labels the bars with the part after 年). */
    static JsonArray yearMonths(JsonArray points) {
        points.forEach(p -> {
            String d = s(p.getAsJsonObject(), "date");
            p.getAsJsonObject().addProperty("date", d.substring(0, 4) + "年" + d.substring(5, 7) + "月");
        });
        return points;
    }

    /** One point per month from start to end ("yyyy-MM"): the number of the records in it. */
    static JsonArray monthCounts(List<JsonObject> rows, String start, String end) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (String m : months(start, end)) {
            n.put(m, 0);
        }
        rows.forEach(r -> n.computeIfPresent(day(r).length() >= 7 ? day(r).substring(0, 7) : "", (k, v) -> v + 1));
        JsonArray out = new JsonArray();
        n.forEach((m, v) -> out.add(obj("date", m, "amount", v)));
        return out;
    }

    /** The months from start to end, both "yyyy-MM". */
    static List<String> months(String start, String end) {
        List<String> out = new ArrayList<>();
        int y = Integer.parseInt(start.substring(0, 4));
        int m = Integer.parseInt(start.substring(5, 7));
        for (int guard = 0; guard < 240; guard++) {
            String k = String.format("%04d-%02d", y, m);
            if (k.compareTo(end) > 0) {
                break;
            }
            out.add(k);
            if (++m > 12) {
                m = 1;
                y++;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- to-do list of every kind

    /**
     * The records of every procedure type that the app's status names for the caller: marker copied
     * to the caller, apply and homePage applied by the caller, approval decided by the caller, else
     * (procedure) waiting for the caller; with applyPhone, only those applied by that phone; with
     * serialNum, only the record of that number. A copy the caller has not read is isRead "0".
     */
    private Object procedureAll(Call c) throws Refusal {
        String phone = me(c).get("cellphone").getAsString();
        String status = nz(c.str("status"));
        Map<String, String> kinds = new LinkedHashMap<>();
        kinds.put("process", "pay");
        kinds.put("income", "income");
        kinds.put("office", "param");
        kinds.put("shouldPay", "payable");
        kinds.put("shouldIncome", "receivable");
        kinds.put("contract", "contract");
        kinds.put("costShare", "ambCost");
        kinds.put("incomeShare", "ambIncome");
        kinds.put("innerTrade", "ambInsider");
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, String> k : kinds.entrySet()) {
            for (JsonObject x : where(inDepart(c, k.getKey()), x -> switch (status) {
                        case "marker" -> copiedTo(x, phone);
                        case "apply", "homePage" -> s(x, "creator").equals(phone);
                        case "approval" -> handledBy(x, phone);
                        default -> canAuth(x, phone);
                    }
                    && (c.str("applyPhone") == null || c.str("applyPhone").isEmpty() || s(x, "creator").equals(c.str("applyPhone")))
                    && inRange(x, c.str("applyStartTime"), c.str("applyEndTime"))
                    && (nz(c.str("serialNum")).isEmpty() || s(x, "id").equals(c.str("serialNum"))))) {
                out.add(obj("id", s(x, "id"), "authid", s(x, "id"), "officeId", s(x, "id"), "procedureType", k.getValue(),
                        "name", s(x, "applyName"), "applyName", s(x, "applyName"), "applyWorkerName", s(x, "applyName"),
                        "workerName", s(x, "applyName"), "applyworkername", s(x, "applyName"), "concludeWorkerName", s(x, "concludeWorkerName"),
                        "applyPhone", s(x, "creator"), "applyTime", s(x, "createTime"), "createTime", s(x, "createTime"),
                        "applyDate", day(x), "transDate", day(x), "transTime", s(x, "createTime").substring(11),
                        "officeTitle", s(x, "officeTitle"), "officeTypeName", s(x, "officeTypeName"),
                        "amount", s(x, "amount"), "transAmount", s(x, "amount"), "payment", s(x, "amount"),
                        "apportionMoney", s(x, "apportionMoney"), "tradingMoney", s(x, "tradingMoney"), "state", BudgetDomain.code(x),
                        "remark", s(x, "remark"), "customerName", s(x, "customerName"), "contractName", s(x, "contractName"),
                        "contractNature", s(x, "contractNature"),
                        "payeeName", s(x, "payeeName"), "payeeAccount", s(x, "payeeAccount"), "payeeAddr", s(x, "payeeAddr"),
                        "paymentMethod", s(x, "paymentMethod"), "nextApproveName", nextName(c, x), "approvalName", nextName(c, x),
                        "canAuth", canAuth(x, phone), "status", listStatus(x),
                        "procStatus", "param".equals(k.getValue()) ? officeStatus(x) : rowStatus(x), "isAutoType", autoPassed(x) ? "1" : "0",
                        "isRead", unreadCopy(x, phone) ? "0" : "1"));
            }
        }
        return obj("list", arr(out));
    }
}
