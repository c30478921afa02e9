package com.dranorex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Shared helpers for the domains: build JSON, and list / find / add / update / delete a kind of
 * record in a Store table. Every record carries the departId of the company it belongs to.
 */
public final class Records {
    /** Fields every request carries; they are not copied into records. */
    public static final Set<String> COMMON = Set.of("appId", "sid", "cellphone", "versionId", "appName",
            "fileType", "byteCodeFiles", "departId");
    private static final Gson GSON = new Gson();

    private Records() {
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    public static void put(JsonObject o, String key, Object value) {
        if (value == null) {
            return;
        }
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(item instanceof JsonElement ? (JsonElement) item : GSON.toJsonTree(item));
        }
        return a;
    }

    /** The field's text, "" when absent. */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as an amount, 0 when absent or not a number. */
    public static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as text with two decimals ("12.50"). */
    public static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The request's own fields (without the common ones). */
    public static JsonObject fields(Call c) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
            if (!COMMON.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    /** The records of the table that belong to the request's company. */
    public static List<JsonObject> inDepart(Call c, String table) {
        return where(c.store().table(table), r -> s(r, "departId").equals(nz(c.departId())));
    }

    public static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (p.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The record whose idKey is id; refused when there is none. */
    public static JsonObject find(Call c, String table, String idKey, String id) throws Refusal {
        for (JsonObject r : c.store().table(table)) {
            if (s(r, idKey).equals(id)) {
                return r;
            }
        }
        throw new Refusal("记录不存在: " + idKey + "=" + id);
    }

    /** Finds by the id the request names in its field idKey (refused when missing). */
    public static JsonObject find(Call c, String table, String idKey) throws Refusal {
        return find(c, table, idKey, c.need(idKey));
    }

    /**
     * Adds a record made of the request's own fields, with a new id under idKey, the departId,
     * the creator's cellphone and the creation time.
     */
    public static JsonObject add(Call c, String table, String idKey, String prefix) {
        JsonObject r = fields(c);
        r.addProperty(idKey, c.store().nextId(prefix));
        r.addProperty("departId", nz(c.departId()));
        r.addProperty("creator", caller(c));
        r.addProperty("createTime", c.store().now());
        c.store().table(table).add(r);
        return r;
    }

    /** Copies the request's own fields onto the record the request names by idKey. */
    public static JsonObject update(Call c, String table, String idKey) throws Refusal {
        JsonObject r = find(c, table, idKey);
        for (Map.Entry<String, JsonElement> e : fields(c).entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        r.addProperty("updateTime", c.store().now());
        return r;
    }

    /** Removes the record the request names by idKey. */
    public static JsonObject delete(Call c, String table, String idKey) throws Refusal {
        return delete(c, table, idKey, c.need(idKey));
    }

    /** Removes the record whose idKey is id. */
    public static JsonObject delete(Call c, String table, String idKey, String id) throws Refusal {
        JsonObject r = find(c, table, idKey, id);
        c.store().table(table).remove(r);
        return r;
    }

    /** One page of the rows by the request's "page" (from 1) and "rows"; all rows when not sent. */
    public static <T> List<T> page(Call c, List<T> rows) {
        return page(c, rows, "rows");
    }

    /** One page of the rows by the request's "page" (from 1) and page size under sizeKey; all rows when not sent. */
    public static <T> List<T> page(Call c, List<T> rows, String sizeKey) {
        int page = c.num("page", 0);
        int size = c.num(sizeKey, 0);
        if (page < 1 || size < 1) {
            return rows;
        }
        int from = Math.min((page - 1) * size, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    // ---------------------------------------------------------------- approval flows

    /** The states a record goes through on its approval flow ("state" field). */
    public static final String PENDING = "pending", PASSED = "passed", REFUSED = "refused", WITHDRAWN = "withdrawn";

    /** The caller's worker record in the request's company; refused when the caller is not one. */
    public static JsonObject me(Call c) throws Refusal {
        JsonObject w = CompanyDomain.worker(c.store(), c.depart().departId, c.user().cellphone);
        if (w == null) {
            throw new Refusal("您不是该企业的员工");
        }
        return w;
    }

    /** The caller's cellphone (by sid, else the cellphone sent); "" when neither. */
    public static String caller(Call c) {
        return c.store().sessions.getOrDefault(nz(c.str("sid")), nz(c.cellphone()));
    }

    /** The worker of the company with this id or cellphone, null when none. */
    public static JsonObject worker(Call c, String idOrPhone) {
        for (JsonObject w : inDepart(c, "worker")) {
            if (s(w, "id").equals(idOrPhone) || s(w, "cellphone").equals(idOrPhone)) {
                return w;
            }
        }
        return null;
    }

    /** A worker's name by id or cellphone, "" when unknown. */
    public static String name(Call c, String idOrPhone) {
        JsonObject w = worker(c, idOrPhone);
        return w == null ? "" : s(w, "name");
    }

    /** The name of a record of the table whose idKey is id ("" when none). */
    public static String nameOf(Call c, String table, String idKey, String id, String nameKey) {
        for (JsonObject r : inDepart(c, table)) {
            if (s(r, idKey).equals(id) && !id.isEmpty()) {
                return s(r, nameKey);
            }
        }
        return "";
    }

    /** Refuses an authorisation password that does not match the user's (when the app sent one and one is set). */
    public static void checkPassword(Call c) throws Refusal {
        String sent = c.str("priPassWd");
        User u = c.user();
        if (sent != null && !sent.isEmpty() && u.authPassword != null && !u.authPassword.equals(c.store().plain(sent))) {
            throw new Refusal("02", "授权密码错误");
        }
    }

    /**
     * Puts a new record on its approval flow: the flow named by flowId (else the company's first
     * flow in use of the flowType), one step per flow step, each approved by the step's worker, the
     * first worker holding the step's role, else the company's owner; no flow at all means one
     * step by the owner. Also keeps the copied workers (worker ids) as ccPhones.
     */
    public static void startFlow(Call c, JsonObject r, String flowType, String flowId, JsonArray ccWorkerIds) throws Refusal {
        Depart d = c.depart();
        JsonObject flow = null;
        for (JsonObject f : inDepart(c, "authFlow")) {
            if (flowId != null && !flowId.isEmpty() ? s(f, "id").equals(flowId)
                    : flowType.equals(s(f, "flowType")) && "1".equals(s(f, "status")) && flow == null) {
                flow = f;
            }
        }
        if (flowId != null && !flowId.isEmpty() && flow == null) {
            for (String t : c.store().tableNames()) {
                c.store().table(t).removeIf(x -> x == r);
            }
            throw new Refusal("审批流程不存在: " + flowId);
        }
        JsonArray steps = new JsonArray();
        JsonArray flowSteps = flow == null ? new JsonArray() : CompanyDomain.steps(flow);
        for (JsonElement e : flowSteps) {
            JsonObject st = e.getAsJsonObject();
            JsonObject w = s(st, "workerId").isEmpty() ? null : worker(c, s(st, "workerId"));
            for (JsonObject x : inDepart(c, "worker")) {
                if (w == null && !s(st, "workerRoleId").isEmpty() && CompanyDomain.contains(x.getAsJsonArray("roleIds"), s(st, "workerRoleId"))) {
                    w = x;
                }
            }
            String phone = w == null ? d.owner : s(w, "cellphone");
            steps.add(obj("seqId", String.valueOf(steps.size() + 1), "name", s(st, "name"), "cellphone", phone,
                    "workerName", name(c, phone), "authState", "2", "authStateDesc", "", "authDatetime", ""));
        }
        if (steps.isEmpty()) {
            steps.add(obj("seqId", "1", "name", "审批", "cellphone", d.owner, "workerName", name(c, d.owner),
                    "authState", "2", "authStateDesc", "", "authDatetime", ""));
        }
        r.addProperty("flowId", flow == null ? "" : s(flow, "id"));
        r.addProperty("flowName", flow == null ? "" : s(flow, "name"));
        r.addProperty("flowType", flowType);
        r.add("steps", steps);
        r.addProperty("state", PENDING);
        r.addProperty("pendingPhone", s(steps.get(0).getAsJsonObject(), "cellphone"));
        r.addProperty("applyName", name(c, c.user().cellphone));
        JsonArray cc = new JsonArray();
        for (JsonElement id : ccWorkerIds) {
            JsonObject w = worker(c, id.getAsString());
            if (w != null) {
                cc.add(s(w, "cellphone"));
                SettingsDomain.notify(c.store(), d.departId, s(w, "cellphone"), "抄送", r.get("applyName").getAsString() + "抄送给您一条申请");
            }
        }
        r.add("ccPhones", cc);
        r.add("ccRead", new JsonArray());
        notice(c.store(), d.departId, s(r, "pendingPhone"), "待审批", r, s(r, "applyName") + "提交了一条", "申请，等待您审批");
    }

    /** What the assistant list names a record by: the app opens its detail screen by this word. */
    private static final Map<String, String> KINDS = Map.of("1", "费用", "2", "事务", "6", "应付", "7", "应收", "8", "合同", "9", "收入");

    /** A message about the record, naming its kind and carrying its id. */
    private static void notice(Store store, String departId, String phone, String msgType, JsonObject r, String before, String after) {
        JsonObject m = SettingsDomain.notify(store, departId, phone, msgType, before + KINDS.getOrDefault(s(r, "flowType"), "") + after);
        m.addProperty("authId", firstKey(r));
        m.addProperty("officeId", firstKey(r));
    }

    /**
     * The caller approves (agree) or refuses the record's current step; the record passes when
     * its last step agrees and is refused when any step refuses. The applicant is told the result.
     */
    public static JsonObject approve(Call c, JsonObject r, boolean agree, String reason) throws Refusal {
        String phone = c.user().cellphone;
        if (!PENDING.equals(s(r, "state")) || !s(r, "pendingPhone").equals(phone)) {
            throw new Refusal("该记录不在您的待审批中");
        }
        checkPassword(c);
        JsonArray steps = r.getAsJsonArray("steps");
        JsonObject step = null;
        int i = 0;
        for (; i < steps.size(); i++) {
            step = steps.get(i).getAsJsonObject();
            if ("2".equals(s(step, "authState"))) {
                break;
            }
        }
        step.addProperty("authState", agree ? "1" : "0");
        step.addProperty("authStateDesc", nz(reason));
        step.addProperty("authDatetime", c.store().now());
        step.addProperty("cellphone", phone);
        step.addProperty("workerName", name(c, phone));
        if (!agree) {
            step.addProperty("rejected", true);
            r.addProperty("state", REFUSED);
            r.addProperty("reason", nz(reason));
            r.addProperty("pendingPhone", "");
        } else if (i + 1 < steps.size()) {
            r.addProperty("pendingPhone", s(steps.get(i + 1).getAsJsonObject(), "cellphone"));
            notice(c.store(), s(r, "departId"), s(r, "pendingPhone"), "待审批", r, s(r, "applyName") + "提交了一条", "申请，等待您审批");
        } else {
            r.addProperty("state", PASSED);
            r.addProperty("pendingPhone", "");
            r.addProperty("passTime", c.store().now());
        }
        if (!PENDING.equals(s(r, "state"))) {
            notice(c.store(), s(r, "departId"), s(r, "creator"), "审批结果", r,
                    "您的", "申请" + (agree ? "已审批通过" : "被驳回" + (reason == null || reason.isEmpty() ? "" : ": " + reason)));
        }
        r.addProperty("updateTime", c.store().now());
        return r;
    }

    /** The applicant takes back a record no step has approved yet. */
    public static JsonObject withdraw(Call c, JsonObject r) throws Refusal {
        if (!s(r, "creator").equals(c.user().cellphone) || !PENDING.equals(s(r, "state"))) {
            throw new Refusal("该申请不能撤回");
        }
        r.addProperty("state", WITHDRAWN);
        r.addProperty("pendingPhone", "");
        r.addProperty("updateTime", c.store().now());
        return r;
    }

    /** Whether the caller's approval is what the record waits for. */
    public static boolean canAuth(JsonObject r, String phone) {
        return PENDING.equals(s(r, "state")) && s(r, "pendingPhone").equals(phone);
    }

    /** Whether the phone approved or refused one of the record's steps. */
    public static boolean handledBy(JsonObject r, String phone) {
        return handledBy(r, phone, null);
    }

    /** Whether the phone decided a step of the record as authState says (1 agreed, 0 refused; null either). */
    public static boolean handledBy(JsonObject r, String phone, String authState) {
        for (JsonElement e : r.has("steps") ? r.getAsJsonArray("steps") : new JsonArray()) {
            JsonObject st = e.getAsJsonObject();
            if (s(st, "cellphone").equals(phone) && !"2".equals(s(st, "authState"))
                    && (authState == null || authState.equals(s(st, "authState")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lists of what waits for me or what I handled (0x1504, 0x1703, 0x1904, 0x1709): confirmed "1",
     * the records the caller approved or refused, as status asks (1 已确认, 2 已拒绝, else both); else
     * those waiting for the caller.
     */
    public static boolean waitingOrHandled(Call c, JsonObject x) {
        if (!"1".equals(c.str("confirmed"))) {
            return canAuth(x, caller(c));
        }
        String status = nz(c.str("status"));
        return handledBy(x, caller(c), "1".equals(status) ? "1" : "2".equals(status) ? "0" : null);
    }

    /** Whether the record was copied to the phone. */
    public static boolean copiedTo(JsonObject r, String phone) {
        return r.has("ccPhones") && CompanyDomain.contains(r.getAsJsonArray("ccPhones"), phone);
    }

    /** Whether the record is copied to the phone, which has not read it yet (0x11937 marks it read). */
    public static boolean unreadCopy(JsonObject r, String phone) {
        return copiedTo(r, phone) && !CompanyDomain.contains(r.getAsJsonArray("ccRead"), phone);
    }

    /** Whether the expense chose the account to pay from: 0x62 keeps what its picker answered, the uuid or (the drawee list 0x301) the number. */
    public static boolean chose(JsonObject expense, JsonObject account) {
        return !s(expense, "bankId").isEmpty() && List.of(s(account, "uuid"), s(account, "bankId")).contains(s(expense, "bankId"));
    }

    /** Whether the expense passed and waits for its remittance to be confirmed (0x306 sets remitted "1"). */
    public static boolean awaitsRemittance(JsonObject p) {
        return PASSED.equals(s(p, "state")) && !"1".equals(s(p, "remitted"));
    }

    /** Whether the record passed and waits to be closed (结项; conclude sets concluded "1"). */
    public static boolean awaitsConclusion(JsonObject x) {
        return PASSED.equals(s(x, "state")) && !"1".equals(s(x, "concluded"));
    }

    /** Whether the record ended without passing: refused, withdrawn or voided. */
    public static boolean ended(JsonObject x) {
        String st = s(x, "state");
        return REFUSED.equals(st) || WITHDRAWN.equals(st) || AmbDomain.VOIDED.equals(st);
    }

    /** The steps as the app's completeAuthList / processList rows. */
    public static JsonArray authList(JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.has("steps") ? r.getAsJsonArray("steps") : new JsonArray()) {
            JsonObject st = e.getAsJsonObject().deepCopy();
            st.addProperty("name", s(st, "workerName").isEmpty() ? s(st, "name") : s(st, "workerName"));
            st.addProperty("rejected", "0".equals(s(st, "authState")));
            st.add("attachmentsList", new JsonArray());
            out.add(st);
        }
        return out;
    }

    /** The name of the one the record waits for ("" when none). */
    public static String nextName(Call c, JsonObject r) {
        return PENDING.equals(s(r, "state")) ? name(c, s(r, "pendingPhone")) : "";
    }

    /** The copied workers as the app's ccPersonnelList rows. */
    public static JsonArray ccList(Call c, JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonElement p : r.has("ccPhones") ? r.getAsJsonArray("ccPhones") : new JsonArray()) {
            JsonObject w = worker(c, p.getAsString());
            out.add(obj("ccPersonneId", w == null ? "" : s(w, "id"), "ccPersonneName", name(c, p.getAsString()), "phone", p.getAsString()));
        }
        return out;
    }

    /** The record's date ("yyyy-MM-dd"): the date it was entered for, else its creation day. */
    public static String day(JsonObject r) {
        String d = s(r, "date");
        if (d.isEmpty()) {
            d = s(r, "createTime");
        }
        return d.length() >= 10 ? d.substring(0, 10) : d;
    }

    /** Whether the record's day lies in [from, to] (each "yyyy-MM", "yyyy-MM-dd" or absent); a month bound takes the whole month. */
    public static boolean inRange(JsonObject r, String from, String to) {
        String d = day(r);
        if (from != null && !from.isEmpty() && d.compareTo(from.length() > 10 ? from.substring(0, 10) : from) < 0) {
            return false;
        }
        return to == null || to.isEmpty() || d.compareTo(to.length() > 10 ? to.substring(0, 10) : to) <= 0
                || d.startsWith(to);
    }

    /**
     * Approves, refuses or (isWithdraw "1" from the applicant) takes back each record of the table
     * named by the ids; answers the errTexts of those that failed (a single id is refused instead).
     */
    public static JsonArray approveAll(Call c, String table, JsonArray ids, boolean agree) throws Refusal {
        if (ids.isEmpty()) {
            throw new Refusal("缺少参数: ids");
        }
        JsonArray errors = new JsonArray();
        for (JsonElement id : ids) {
            try {
                JsonObject r = find(c, table, "id", id.getAsString());
                if ("1".equals(c.str("isWithdraw")) && s(r, "creator").equals(c.user().cellphone) && !canAuth(r, c.user().cellphone)) {
                    withdraw(c, r);
                } else {
                    approve(c, r, agree, c.str("reason"));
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

    /** The list status the app shows for a record on a flow: 0 waiting, 1 passed, 2 refused, 3 withdrawn. */
    public static String status(JsonObject r) {
        return switch (s(r, "state")) {
            case PASSED -> "1";
            case REFUSED -> "2";
            case WITHDRAWN -> "3";
            default -> "0";
        };
    }

    /**
     * The row procStatus the lists read as bankHandleResult (the 合同管理 lists): 0 waiting, 1 passed,
     * 3 refused, 6 withdrawn; the virtual cost lists read the same key, and show only waiting and passed rows.
     */
    public static String handleResult(JsonObject r) {
        return switch (s(r, "state")) {
            case PASSED -> "1";
            case REFUSED -> "3";
            case WITHDRAWN -> "6";
            default -> "0";
        };
    }

    /**
     * A record on a flow as a list row, under the keys the app's list rows read; payeeName is the
     * record's payee, or for a record without one (an income) its applicant, whom the income lists name.
     */
    public static JsonObject row(Call c, JsonObject r) {
        String phone = caller(c);
        JsonObject w = worker(c, s(r, "creator"));
        String created = s(r, "createTime");
        return obj("id", s(r, "id"), "authid", s(r, "id"), "amount", s(r, "amount"), "transAmount", s(r, "amount"),
                "applyTime", created, "applyDate", day(r), "transDate", day(r), "transTime", created.length() > 11 ? created.substring(11) : "",
                "applyName", s(r, "applyName"), "applyworkername", s(r, "applyName"), "applyworkerName", s(r, "applyName"),
                "applyworkerId", w == null ? "" : s(w, "id"), "applyWorkerID", w == null ? "" : s(w, "id"),
                "status", status(r), "procStatus", handleResult(r), "canAuth", canAuth(r, phone), "approvalName", nextName(c, r),
                "nextApproveName", nextName(c, r), "nextAuthName", nextName(c, r), "authFlowName", s(r, "flowName"),
                "remark", s(r, "remark"), "reason", s(r, "reason"), "payment", s(r, "payment"),
                "customerName", s(r, "customerName").isEmpty() ? s(r, "customer") : s(r, "customerName"),
                "contractName", s(r, "contractName"), "incomeName", s(r, "customer").isEmpty() ? s(r, "supplier") : s(r, "customer"),
                "incomeTime", s(r, "incomeTime").isEmpty() ? day(r) : s(r, "incomeTime"), "projectId", s(r, "projectId"),
                "payeeName", r.has("payeeName") ? s(r, "payeeName") : s(r, "applyName"), "headName", s(r, "headName"), "installments", s(r, "installments"),
                "receivableRemark", s(r, "receivableRemark"), "incomeTypeId", s(r, "amountType"), "incomeTypeName", s(r, "amountTypeName"));
    }

    /** Keeps the named ids of a related table on the record under key+"Name" (for lists and details). */
    public static void named(Call c, JsonObject r, String key, String table, String idKey, String nameKey) {
        r.addProperty(key + "Name", nameOf(c, table, idKey, s(r, key), nameKey));
    }

    /** One point per month from start to end ("yyyy-MM"): the sum of the amount of the rows dated in it. */
    public static JsonArray monthSums(List<JsonObject> rows, String start, String end) {
        java.util.Map<String, Double> n = new java.util.LinkedHashMap<>();
        for (String m : ProcessDomain.months(start, end)) {
            n.put(m, 0.0);
        }
        rows.forEach(r -> n.computeIfPresent(day(r).length() >= 7 ? day(r).substring(0, 7) : "", (k, v) -> v + d(r, "amount")));
        JsonArray out = new JsonArray();
        n.forEach((m, v) -> out.add(obj("date", m, "amount", Math.round(v * 100) / 100.0)));
        return out;
    }

    /**
     * A chart of amounts by month: one line per class (name → rows) over the range (the last twelve
     * months when none is sent) and the three calendar years of all rows, in the keys the
     * statistics answers read (startDate, endDate, list, amountType).
     */
    public static JsonObject series(java.util.Map<String, List<JsonObject>> classes, String startDate, String endDate, String today) {
        String end = endDate == null || endDate.length() < 7 ? today.substring(0, 7) : endDate.substring(0, 7);
        int ey = Integer.parseInt(end.substring(0, 4));
        String start = startDate == null || startDate.length() < 7 ? (ey - 1) + end.substring(4) : startDate.substring(0, 7);
        List<JsonObject> lines = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        classes.forEach((name, rows) -> {
            lines.add(obj("classType", name, "pointList", monthSums(rows, start, end)));
            all.addAll(rows);
        });
        JsonObject years = obj("thisYearListName", String.valueOf(ey), "oneLastYearListName", String.valueOf(ey - 1),
                "twoLastYearListName", String.valueOf(ey - 2));
        String[] keys = {"thisYear", "oneLastYear", "twoLastYear"};
        for (int i = 0; i < 3; i++) {
            int y = ey - i;
            years.add(keys[i], arr(List.of(obj("classType", String.valueOf(y), "pointList", monthSums(all, y + "-01", y + "-12")))));
        }
        return obj("startDate", start, "endDate", end, "list", arr(lines), "amountType", years);
    }

    /** The first id-like field of a record ("id"). */
    private static String firstKey(JsonObject r) {
        return s(r, "id");
    }

    /** The sum of a field over rows. */
    public static double sum(List<JsonObject> rows, String key) {
        double t = 0;
        for (JsonObject r : rows) {
            t += d(r, key);
        }
        return t;
    }

    public static String nz(String s) {
        return s == null ? "" : s;
    }
}
