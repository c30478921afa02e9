package com.dranorex.stubserver;

import static com.dranorex.stubserver.CompanyDomain.map;
import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Settings on the stand-in server: payees and the bank directory built from them, the company's
 * bank cards with their statement lines and balances, card passwords and bank rules, messages
 * and push ids, feedback, company warnings, approval rules, signatures, communication
 * encryption, attachments, share codes and the (unpaid) service plans. Tables: payee, bankCard,
 * bankTrace, message, unpackCode, bankSms, attachment, order.
 */
public final class SettingsDomain implements Domain {
    /** Generic bank names offered besides those the company has stored (no real bank is named). */
    private static final List<String> BANKS = List.of("甲银行", "乙银行", "丙银行", "丁银行", "城市信用社", "农村信用社");
    /** The service plans offered (id, name, price per unit, unit, introduction); none can be paid here. */
    private static final List<List<String>> PLANS = List.of(
            List.of("SP1", "基础版", "19.90", "月", "支出、收入的申请与审批"),
            List.of("SP2", "标准版", "39.90", "月", "基础版及预算、合同与统计"),
            List.of("SP3", "高级版", "59.90", "月", "标准版及阿米巴核算与经营分析"));
    /** Province → capital (public geography), the cities offered besides those stored. */
    private static final Map<String, String> PROVINCES = new LinkedHashMap<>();

    static {
        String[] pc = {"北京市", "北京市", "天津市", "天津市", "上海市", "上海市", "重庆市", "重庆市", "河北省", "石家庄市",
                "山西省", "太原市", "辽宁省", "沈阳市", "吉林省", "长春市", "黑龙江省", "哈尔滨市", "江苏省", "南京市", "浙江省", "杭州市",
                "安徽省", "合肥市", "福建省", "福州市", "江西省", "南昌市", "山东省", "济南市", "河南省", "郑州市", "湖北省", "武汉市",
                "湖南省", "长沙市", "广东省", "广州市", "海南省", "海口市", "四川省", "成都市", "贵州省", "贵阳市", "云南省", "昆明市",
                "陕西省", "西安市", "甘肃省", "兰州市", "青海省", "西宁市", "内蒙古自治区", "呼和浩特市", "广西壮族自治区", "南宁市",
                "西藏自治区", "拉萨市", "宁夏回族自治区", "银川市", "新疆维吾尔自治区", "乌鲁木齐市"};
        for (int i = 0; i < pc.length; i += 2) {
            PROVINCES.put(pc[i], pc[i + 1]);
        }
    }

    private final Store store;

    public SettingsDomain(Store store) {
        this.store = store;
    }

    /** Leaves a message for a user (the assistant list and push feedback read them). */
    public static JsonObject notify(Store s, String departId, String phone, String msgType, String msg) {
        JsonObject m = obj("id", s.nextId("MS"), "departId", nz(departId), "userId", phone, "msgType", msgType, "msg", msg,
                "datetime", s.now(), "read", "0", "sendState", "2");
        s.table("message").add(m);
        return m;
    }

    @Override
    public void register(Map<String, Action> r) {
        // payees
        r.put("0x102", c -> obj("list", arr(map(where(inDepart(c, "payee"), p -> c.str("thirdType") == null
                || c.str("thirdType").equals(s(p, "thirdType"))), this::payeeView))));
        r.put("0x103", c -> {
            c.need("payeeAccount");
            c.need("payeeName");
            return obj("payeeId", s(add(c, "payee", "payeeId", "PY"), "payeeId"));
        });
        r.put("0x104", c -> payeeView(update(c, "payee", "payeeId")));
        r.put("0x105", c -> {
            delete(c, "payee", "payeeId");
            return null;
        });
        r.put("0x97/AppDataWs/fetchUserCards", c -> {
            c.user();
            List<JsonObject> cards = inDepart(c, "bankCard");
            Set<String> provinces = new LinkedHashSet<>(PROVINCES.keySet());
            inDepart(c, "payee").forEach(p -> provinces.add(s(p, "collectionProvince")));
            provinces.remove("");
            return obj("list", arr(map(cards, k -> obj("userName", s(k, "userName"), "bankId", s(k, "bankId"),
                    "bankName", s(k, "bankName")))), "provinces", arr(provinces.stream().map(p -> obj("province", p)).toList()));
        });
        r.put("0x98/AppDataWs/fetchCitys", c -> {
            String province = c.need("province");
            Set<String> cities = new LinkedHashSet<>();
            if (PROVINCES.containsKey(province)) {
                cities.add(PROVINCES.get(province));
            }
            for (JsonObject p : where(store.table("payee"), p -> province.equals(s(p, "collectionProvince")))) {
                cities.add(s(p, "collectionCity"));
            }
            cities.remove("");
            JsonArray out = new JsonArray();
            cities.forEach(city -> out.add(obj("cityName", city, "cityCode", city)));
            return out;
        });
        r.put("0x99/AppDataWs/fetchBanks", c -> obj("banknames", banks(c)));
        r.put("0x109", c -> obj("banknames", banks(c)));
        r.put("0x113/AppDataWs/fetchCommonBanks", c -> obj("banknames", usedBanks(c)));
        r.put("/AppDataWs/fetchCommonBankList", c -> obj("banknames", banks(c)));
        r.put("0x1991", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : banks(c)) {
                out.add(obj("bankName", s(b.getAsJsonObject(), "bankName"), "bankType", s(b.getAsJsonObject(), "bankCode")));
            }
            return obj("banknames", out);
        });
        r.put("0x100", c -> {
            String bank = c.str("payeeBankName") == null ? bankName(c, c.str("bankCode")) : c.str("payeeBankName");
            String city = nz(c.str("cityCode"));
            Set<String> branches = new LinkedHashSet<>();
            for (JsonObject p : store.table("payee")) {
                if (s(p, "payeeAddr").equals(bank) && (city.isEmpty() || s(p, "collectionCity").equals(city))) {
                    branches.add(s(p, "payeeSubbrach"));
                }
            }
            branches.add(bank + city.replace("市", "") + "分行营业部");
            branches.remove("");
            return obj("subbranchs", arr(branches.stream().map(b -> obj("subbranch", b)).toList()));
        });
        r.put("/AppDataWs/selectBank", c -> {
            String prefix = c.need("bankId");
            for (JsonObject k : store.table("bankCard")) {
                if (s(k, "bankId").startsWith(prefix)) {
                    return obj("bankName", s(k, "bankName"), "bankCode", prefix);
                }
            }
            for (JsonObject p : store.table("payee")) {
                if (s(p, "payeeAccount").startsWith(prefix)) {
                    return obj("bankName", s(p, "payeeAddr"), "bankCode", prefix);
                }
            }
            throw new Refusal("未能识别该卡号的银行");
        });
        r.put("/AppInitData/dimSubBranch", c -> {
            String key = nz(c.str("keyword"));
            String bank = c.str("bankName");
            List<JsonObject> out = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject p : store.table("payee")) {
                if (s(p, "payeeSubbrach").contains(key) && (bank == null || bank.equals(s(p, "payeeAddr")))
                        && seen.add(s(p, "payeeAddr") + s(p, "payeeSubbrach"))) {
                    out.add(obj("payeesubbrach", s(p, "payeeSubbrach"), "payeeaddr", s(p, "payeeAddr"),
                            "collectionprovince", s(p, "collectionProvince"), "collectioncity", s(p, "collectionCity")));
                }
            }
            for (Map.Entry<String, String> pc : bank == null ? Map.<String, String>of().entrySet() : PROVINCES.entrySet()) {
                String branch = bank + pc.getValue().replace("市", "") + "分行营业部"; // as 0x100 names a city's branch
                if (branch.contains(key) && seen.add(bank + branch)) {
                    out.add(obj("payeesubbrach", branch, "payeeaddr", bank, "collectionprovince", pc.getKey(), "collectioncity", pc.getValue()));
                }
            }
            return obj("hint", out.isEmpty() ? "没有找到匹配的支行" : "", "list", arr(out));
        });

        // bank cards, their statement lines and passwords
        r.put("0x114/AppUserWs/addBankCard", c -> {
            boolean third = "14".equals(c.str("bankType")) || "15".equals(c.str("bankType")); // the app's Alipay and WeChat accounts
            String key = !third ? "bankId" : "1".equals(c.str("codeNameOnOff")) ? "codeName" : "thirdAccount"; // as the app names them later
            String bankId = "1".equals(c.str("bankUKeyOnOff")) ? nz(c.str(key)) : c.need(key); // a UKey card's number stays in the UKey
            if (!bankId.isEmpty() && !where(inDepart(c, "bankCard"), k -> s(k, "bankId").equals(bankId)).isEmpty()) {
                throw new Refusal("该账户已添加");
            }
            JsonObject k = add(c, "bankCard", "uuid", "BC");
            k.addProperty("state", "1");
            if (third) {
                k.addProperty("bankId", bankId);
                k.addProperty("thirdType", "14".equals(c.str("bankType")) ? "2" : "3");
            }
            return obj("uuid", s(k, "uuid"));
        });
        r.put("0x115", c -> {
            JsonObject k = card(c);
            for (JsonObject p : openExpenses(c, k)) { // voided, as the app's warning says, so that they can be applied for again
                p.addProperty("state", AmbDomain.VOIDED);
                p.addProperty("reason", "付款账户已删除: " + s(k, "bankName") + " " + IncomeDomain.cardNumber(k)); // as the account lists name it
                p.addProperty("pendingPhone", "");
            }
            store.table("bankCard").remove(k);
            return null;
        });
        r.put("0x1993", c -> {
            JsonObject k = card(c);
            fields(c).entrySet().forEach(e -> k.add(e.getKey(), e.getValue()));
            return null;
        });
        r.put("0x90", c -> {
            JsonObject k = card(c);
            for (Map.Entry<String, JsonElement> e : fields(c).entrySet()) {
                k.add(e.getKey().equals("banktype") ? "bankType" : e.getKey(), e.getValue());
            }
            if (c.str("NewBankId") != null && !c.str("NewBankId").isEmpty()) {
                k.addProperty("bankId", c.str("NewBankId"));
            }
            k.remove("NewBankId");
            return null;
        });
        r.put("0x89", c -> {
            JsonObject k = card(c);
            for (String f : List.of("bankLoginPwd", "bankPsd", "ukeyPass", "applyLoginpwd", "applyBankpsd", "applyKeypass",
                    "authLoginpwd", "authBankpsd", "authKeypass", "thirdLoginPSD", "thirdTransPSD")) {
                k.remove(f);
            }
            if ("1".equals(c.str("deleted"))) {
                k.addProperty("codeName", "");
            }
            return null;
        });
        // the kind paymentMethod names: 1 bank cards (the request's default), 2 Alipay, 3 WeChat
        r.put("0x87", c -> obj("list", arr(map(where(myCards(c), k -> kind(k).equals(nz(c.str("paymentMethod")))), this::cardView))));
        r.put("0x1203/AppUserWs/fetchBankSetList", c -> {
            List<JsonObject> cards = myCards(c);
            return obj("list", arr(map(where(cards, k -> !"0".equals(kind(k))), this::cardView)),
                    "departList", arr(map(where(cards, k -> "2".equals(s(k, "cardType"))), this::cardView)),
                    "personalList", arr(map(where(cards, k -> "1".equals(s(k, "cardType"))), this::cardView)),
                    "cashAccountList", arr(map(where(cards, k -> "0".equals(kind(k))), this::cardView)));
        });
        r.put("0x1320", c -> {
            String uuid = c.need("bankId"); // the app names the card by its uuid
            JsonObject k = where(inDepart(c, "bankCard"), x -> s(x, "uuid").equals(uuid)).stream().findFirst().orElse(null);
            if (k == null) {
                throw new Refusal("账户不存在: " + uuid);
            }
            c.need("amount");
            JsonObject t = add(c, "bankTrace", "id", "BT");
            t.addProperty("bankId", s(k, "bankId"));
            t.addProperty("type", "1".equals(c.str("type")) ? "1" : "2");
            t.addProperty("status", "0"); // not yet linked, as the statement's 关联状态 reads it
            return obj("id", s(t, "id"));
        });
        // the expenses not done that chose the account the screen names by number, alias or third account
        r.put("0x1203/AppUserWs/fetchUndisposedTrans", c -> {
            String id = nz(c.str("bankId"));
            JsonObject k = where(inDepart(c, "bankCard"), x -> !id.isEmpty() && List.of(s(x, "bankId"), s(x, "codeName"), s(x, "thirdAccount")).contains(id))
                    .stream().findFirst().orElse(null);
            return obj("total", k == null ? 0 : openExpenses(c, k).size());
        });
        r.put("0x1202/AppUserWs/fetchExpendDetails", c -> {
            String begin = nz(c.str("transDateBegin"));
            String end = nz(c.str("transDateEnd"));
            String type = nz(c.str("type")); // as the app's filter: 2 all, 1 incomes, 0 payments
            // the segments: 1 the bank's lines, 2 the same lines as 资金保 lines, 3 the differences: the 资金保 lines not yet linked
            String query = nz(c.str("queryType"));
            List<JsonObject> stored = trace(c, c.str("bankId"));
            List<JsonObject> lines = where(stored, t -> (type.isEmpty() || "2".equals(type) || "1".equals(type) == "1".equals(s(t, "type")))
                    && (begin.isEmpty() || ymd(t).compareTo(begin.replace("-", "")) >= 0) && (end.isEmpty() || ymd(t).compareTo(end.replace("-", "")) <= 0)
                    && (!"3".equals(query) || "0".equals(s(t, "status"))));
            // bankExpendState: 1 the card has no lines yet (还未获取流水), 2 it has some, none maybe in these dates (暂无数据)
            JsonObject out = obj("total", String.valueOf(lines.size()), "page", nz(c.str("page")), "rows", nz(c.str("rows")),
                    "bankExpendState", stored.isEmpty() ? "1" : "2", "transDateBegin", begin, "transDateEnd", end,
                    "list", arr(map(page(c, lines), t -> obj("payeeAccount", s(t, "sourceAccount"), "payeeName", s(t, "sourceName"),
                            "transAmount", money(d(t, "amount")), "balance", s(t, "balance"), "money", money(d(t, "amount")),
                            // transDate as yyyyMMddHHmm; transId names the linked expense, and no record links a line to one here
                            "zjb_balance", s(t, "balance"), "transDate", ymd(t) + s(t, "transTime").replace(":", "").substring(0, 4), "transId", "",
                            "id", s(t, "id"), "payeeAddr", s(t, "sourceAddr"), "tips", s(t, "tips").isEmpty() ? "a" : s(t, "tips"),
                            "type", s(t, "type"), "manual", "1", "incomeId", s(t, "incomeId"), "status", s(t, "status"),
                            "saveTime", s(t, "createTime"), "virtual", "0".equals(s(t, "status")) ? "1" : "0",
                            "thirdType", "3".equals(query) ? "4" : "", "difference", "3".equals(query)))));
            if (c.str("bankId") != null && !c.str("bankId").isEmpty()) {
                JsonObject k = card(c);
                for (String f : List.of("bankName", "codeNameOnOff", "thirdAccount", "bankId", "cardType", "codeName")) {
                    out.addProperty(f, s(k, f));
                }
                out.addProperty("thirdType", Integer.parseInt(kind(k)));
            }
            return out;
        });
        r.put("0x1212", c -> {
            JsonObject p = find(c, "project", "id", c.need("projectId"));
            String begin = nz(c.str("startDate")).replace("-", "");
            String end = nz(c.str("endDate")).replace("-", "");
            double in = 0, out = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : p.has("accountIds") ? p.getAsJsonArray("accountIds") : new JsonArray()) {
                JsonObject k = where(inDepart(c, "bankCard"), x -> s(x, "bankId").equals(id.getAsString())).stream().findFirst().orElse(null);
                double ki = 0, ko = 0;
                for (JsonObject t : trace(c, id.getAsString())) {
                    if ((begin.isEmpty() || ymd(t).compareTo(begin) >= 0) && (end.isEmpty() || ymd(t).compareTo(end) <= 0)) {
                        if ("1".equals(s(t, "type"))) {
                            ki += d(t, "amount");
                        } else {
                            ko += d(t, "amount");
                        }
                    }
                }
                in += ki;
                out += ko;
                rows.add(obj("accountId", id.getAsString(), "accountNumber", id.getAsString(), "bankName", k == null ? "" : s(k, "bankName"),
                        "accountName", k == null ? "" : s(k, "userName"), "iconUrl", "", "income", money(ki), "cost", money(ko),
                        "profit", money(ki - ko)));
            }
            return obj("accountDetails", arr(rows), "grossIncome", money(in), "grossCost", money(out), "grossProfit", money(in - out));
        });
        r.put("0x1300", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : banks(c)) {
                JsonObject bank = b.getAsJsonObject();
                JsonArray personal = new JsonArray();
                personal.add(form("登录信息", item("登录名", true, false, "userName"), item("登录密码", true, true, "bankLoginPwd")));
                JsonArray one = new JsonArray();
                one.add(form("U盾信息", item("U盾编号", true, false, "ukeyNum"), item("U盾密码", true, true, "ukeyPass")));
                JsonArray two = new JsonArray();
                two.add(form("经办人", item("登录密码", true, true, "applyLoginpwd"), item("U盾密码", true, true, "applyKeypass")));
                two.add(form("授权人", item("登录密码", true, true, "authLoginpwd"), item("U盾密码", true, true, "authKeypass")));
                list.add(obj("bankName", s(bank, "bankName"), "bankType", s(bank, "bankCode"), "personalPwdSetting", personal,
                        "companyUKeyNumOne", one, "companyUKeyNumTwo", two, "companyUKeyNumThree", two));
            }
            return obj("supportedBankList", list);
        });
        r.put("0x1309/AppDataWs/updateSms", c -> {
            store.table("bankSms").add(obj("id", store.nextId("SM"), "departId", c.departId(), "cellphone", c.user().cellphone,
                    "sms", c.need("sms"), "code", nz(c.str("code")), "createTime", store.now()));
            return null;
        });
        r.put("0x2300", c -> {
            String code = c.need("code");
            if (!where(inDepart(c, "unpackCode"), u -> s(u, "code").equals(code)).isEmpty()) {
                throw new Refusal("该校验码已录入");
            }
            add(c, "unpackCode", "id", "UC").addProperty("status", "0");
            return null;
        });
        r.put("0x2301/AppDataWs/queryListUnpackCode", c -> obj("mapList", arr(map(page(c, inDepart(c, "unpackCode")),
                u -> obj("code", s(u, "code"), "inputTime", s(u, "createTime"), "status", s(u, "status"),
                        "matchingNum", String.valueOf(where(inDepart(c, "bankTrace"), t -> s(t, "tips").contains(s(u, "code"))).size()),
                        "matchTime", s(u, "matchTime"))))));

        // messages and push
        r.put("0x81/AppDataWs/bindClientIds", c -> {
            known(c, c.str("userId")).props.addProperty("clientId", c.need("clientId"));
            return null;
        });
        r.put("0x114/AppLoginWs/removeClientIds", c -> {
            known(c, c.str("userId")).props.remove("clientId");
            return null;
        });
        r.put("0x82/AppDataWs/pushOk", c -> {
            message(c, c.need("id")).addProperty("read", "1");
            return null;
        });
        r.put("0x1936", c -> {
            List<JsonObject> mine = myMessages(c);
            return obj("page", c.num("page", 0), "rows", c.num("rows", 0), "count", mine.size(),
                    "list", arr(map(page(c, mine), this::messageView)));
        });
        r.put("0x1937", c -> {
            for (JsonElement id : c.arr("ids")) {
                store.table("message").remove(message(c, id.getAsString()));
            }
            return null;
        });
        r.put("0x11936", c -> {
            User u = c.user();
            String d = nz(c.departId());
            int sp = 0;
            for (String t : store.tableNames()) {
                sp += CompanyDomain.pending(store, d, t, u.cellphone);
            }
            int cs = 0;
            for (String t : store.tableNames()) {
                cs += where(store.table(t), x -> s(x, "departId").equals(d) && unreadCopy(x, u.cellphone)).size();
            }
            List<JsonObject> unread = where(myMessages(c), m -> !"1".equals(s(m, "read")));
            return obj("sp", String.valueOf(sp), "cs", String.valueOf(cs), "zxl", String.valueOf(unread.size()),
                    "xm", String.valueOf(where(unread, m -> "项目交接".equals(s(m, "msgType"))).size()));
        });
        r.put("0x11937", c -> {
            User u = c.user();
            String id = c.need("id");
            for (String t : store.tableNames()) {
                for (JsonObject x : store.table(t)) {
                    if (x.has("ccPhones") && id.equals(s(x, "id"))) {
                        if (!x.has("ccRead")) {
                            x.add("ccRead", new JsonArray());
                        }
                        x.getAsJsonArray("ccRead").add(u.cellphone);
                    }
                }
            }
            where(myMessages(c), m -> s(m, "id").equals(id)).forEach(m -> m.addProperty("read", "1"));
            return null;
        });
        r.put("0x94/AppDataWs/fetchAssistantWatingDataCountWs", c -> {
            List<JsonObject> mine = where(myMessages(c), m -> !"1".equals(s(m, "read"))
                    && (c.str("msgType") == null || c.str("msgType").equals(s(m, "msgType"))));
            return obj("totalAmount", String.valueOf(mine.size()), "list", arr(map(mine, this::messageView)),
                    "authIds", arr(map(mine, m -> obj("authid", s(m, "authId"), "bankHandleResult", s(m, "bankHandleResult")))));
        });
        r.put("0x95/AppDataWs/readedDataCountWs", c -> {
            message(c, c.need("paramsJson")).addProperty("read", "1");
            return null;
        });
        r.put("0x1931", c -> obj("list", arr(store.table("slide"))));

        // company warnings, rules, signatures, switches
        String[] warnGet = {"0x1312", "0x1313", "0x1314"};
        String[] warnSet = {"0x1309/AppUserWs/updateReceivableWarnConfiguration", "0x1310", "0x1311"};
        for (int i = 0; i < 3; i++) {
            String key = "warn" + i;
            r.put(warnGet[i], c -> {
                JsonObject w = warning(c, key).deepCopy();
                for (String k : List.of("warnWorker", "informWorker")) {
                    JsonArray people = new JsonArray();
                    for (JsonElement id : w.getAsJsonArray(k)) {
                        JsonObject p = id.isJsonObject() ? id.getAsJsonObject() : obj("id", id.getAsString());
                        where(inDepart(c, "worker"), x -> s(x, "id").equals(s(p, "id"))).forEach(x -> p.addProperty("name", s(x, "name")));
                        people.add(p);
                    }
                    w.add(k, people);
                }
                return w;
            });
            r.put(warnSet[i], c -> {
                JsonObject w = warning(c, key);
                fields(c).entrySet().forEach(e -> w.add(e.getKey(), e.getValue()));
                return null;
            });
        }
        r.put("0x78", c -> {
            JsonObject p = appParam(c);
            JsonObject out = p.deepCopy();
            out.addProperty("flowId", s(p, "flowid"));
            return out;
        });
        r.put("0x79", c -> {
            JsonObject p = appParam(c);
            fields(c).entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            return null;
        });
        r.put("0x1321", c -> prop(c.depart().props, "handWrite", "costHandWrite", false, "payHandWrite", false,
                "officeHandWrite", false, "incomeHandWrite", false, "reqHandWrite", false, "receHandWrite", false));
        r.put("0x1322", c -> {
            JsonObject p = prop(c.depart().props, "handWrite");
            fields(c).entrySet().forEach(e -> p.addProperty(e.getKey(), "true".equals(e.getValue().getAsString())));
            return null;
        });
        r.put("0x1307", c -> obj("accountantPayCard", "1".equals(s(c.depart().props, "accountantPayCard"))));
        r.put("0x1308", c -> {
            c.depart().props.addProperty("accountantPayCard", c.need("accountantPayCard"));
            return null;
        });
        r.put("0x1201/AppUserWs/updateIsLinkProject", c -> {
            c.depart().props.addProperty("isLinkProject", c.need("isLinkProject"));
            return null;
        });
        r.put("0x1517", c -> obj("status", s(c.depart().props, "incomePath").isEmpty() ? "0" : s(c.depart().props, "incomePath")));
        r.put("0x1518", c -> {
            c.depart().props.addProperty("incomePath", c.need("status"));
            return null;
        });
        r.put("0x99/AppLoginWs/getDataSaveTime", c -> {
            Depart d = c.str("departId") == null ? c.depart() : store.depart(c.str("departId"));
            if (d == null) {
                throw new Refusal("企业不存在: " + c.str("departId"));
            }
            JsonObject t = prop(d.props, "saveTime", "dataSaveYear", "0", "dataSaveMonth", "0", "dataSaveDay", "0", "dataSaveHour", "0");
            return obj("dataSaveTime", s(t, "dataSaveYear") + s(t, "dataSaveMonth") + s(t, "dataSaveDay") + s(t, "dataSaveHour"),
                    "dataSaveUnit", s(t, "dataSaveYear").isEmpty() ? "" : "年", "lastUpdateSaveTime", s(t, "updateTime"),
                    "year", s(t, "dataSaveYear"), "month", s(t, "dataSaveMonth"), "day", s(t, "dataSaveDay"),
                    "hour", s(t, "dataSaveHour"));
        });
        r.put("0x98/AppLoginWs/setDataSaveTime", c -> {
            Depart d = c.str("departId") == null ? c.depart() : store.depart(c.str("departId"));
            if (d == null) {
                throw new Refusal("企业不存在: " + c.str("departId"));
            }
            JsonObject t = fields(c);
            t.addProperty("updateTime", store.now());
            d.props.add("saveTime", t);
            return null;
        });
        r.put("0x1204", c -> {
            c.need("module");
            JsonObject p = prop(c.user().props, "oftenStatistics");
            JsonObject one = fields(c);
            p.add(c.str("module") + "|" + nz(c.str("information")), one);
            return null;
        });
        r.put("0x1205", c -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : prop(c.user().props, "oftenStatistics").entrySet()) {
                JsonObject one = e.getValue().getAsJsonObject();
                if ((c.str("module") == null || c.str("module").equals(s(one, "module")))
                        && (c.str("machine") == null || c.str("machine").equals(s(one, "machine")))) {
                    out.add(obj("module", s(one, "module"), "information", s(one, "information"), "explain", s(one, "explain"),
                            "statisticsOnOff", s(one, "statisticsOnOff"), "pageName", s(one, "module")));
                }
            }
            return obj("list", out);
        });
        r.put("0x1206", c -> {
            c.user().props.remove("oftenStatistics");
            return null;
        });

        // communication encryption of the company
        r.put("0x290", c -> {
            Depart d = c.depart();
            if (d.props.has("dataKey")) {
                throw new Refusal("已设置通讯密码");
            }
            d.props.addProperty("dataKey", c.need("dataKey"));
            d.props.addProperty("checkText", c.need("checkText"));
            return null;
        });
        r.put("0x291", c -> {
            Depart d = c.depart();
            if (!c.need("dataKey").equals(s(d.props, "dataKey"))) {
                throw new Refusal("原通讯密码错误");
            }
            d.props.addProperty("dataKey", c.need("dataKeyNew"));
            d.props.addProperty("checkText", c.need("checkText"));
            return null;
        });
        r.put("0x292", c -> {
            Depart d = c.depart();
            String state = d.props.has("dataKey") ? "1" : "0";
            return obj("state", state, "stateNew", state, "checkText", s(d.props, "checkText"), "checkTextNew", s(d.props, "checkText"));
        });

        // attachments
        Action upload = c -> {
            String data = c.str("byteCodeFile");
            byte[] bytes;
            if (!c.files().isEmpty()) {
                bytes = c.files().get(0);
            } else if (data != null) {
                try {
                    bytes = Base64.getMimeDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    bytes = data.getBytes(StandardCharsets.UTF_8);
                }
            } else {
                throw new Refusal("缺少参数: byteCodeFile");
            }
            String name = nz(c.str("fileName")) + (c.str("fileType") == null ? "" : "." + c.str("fileType"));
            JsonObject a = add(c, "attachment", "fileId", "AT");
            a.addProperty("fileUrl", store.putFile(name, bytes));
            a.addProperty("fileSize", c.str("fileSize") == null ? String.valueOf(bytes.length) : c.str("fileSize"));
            return obj("fileId", s(a, "fileId"), "fileUrl", s(a, "fileUrl"));
        };
        r.put("0x1001", upload);
        r.put("0x1503", upload);
        r.put("0x1915", upload);

        // home page functions, share codes, service plans (nothing can be paid here)
        r.put("/AppDataWs/getAppJsonObject", c -> obj("jsonStr", s(c.user().props, "workJson")));
        r.put("/AppDataWs/saveAppJsonObject", c -> {
            c.user().props.addProperty("workJson", c.need("jsonStr"));
            return null;
        });
        r.put("0x1801", c -> {
            User u = c.user();
            if (store.depart(c.departId()) == null) {
                throw new Refusal("90005", "尚未加入企业");
            }
            String code = shareCode(u);
            return obj("shareCode", code, "shareUrl", "/m/share.html?code=" + code);
        });
        r.put("0x1802", c -> {
            JsonObject g = gains(c);
            // 详情 (GainsDetailActivity, 0x1803) when a worker of the caller's company shared
            g.addProperty("isShareDetail", inDepart(c, "worker").stream().map(w -> store.user(s(w, "cellphone")))
                    .anyMatch(u -> u != null && !invited(shareCode(u)).isEmpty()));
            return g;
        });
        r.put("0x1804", this::gains);
        r.put("0x1803", c -> obj("arrayList", arr(map(inDepart(c, "worker"), w -> {
            User u = known(c, s(w, "cellphone"));
            return obj("name", s(w, "name"), "phone", s(w, "cellphone"), "shareCode", shareCode(u),
                    "number", String.valueOf(invited(shareCode(u)).size()));
        }))));
        r.put("0x1600", c -> obj("list", arr(PLANS.stream().map(p -> obj("id", p.get(0), "name", p.get(1), "price", p.get(2),
                "unit", p.get(3), "introduce", p.get(4))).toList()), "footerTitle", "", "isDetail", !inDepart(c, "order").isEmpty()));
        r.put("0x1601", c -> {
            c.need("priceId");
            JsonObject o = obj("id", store.nextId("OR"), "departId", c.departId(), "cellphone", c.user().cellphone,
                    "priceId", c.str("priceId"), "size", nz(c.str("size")), "amount", nz(c.str("amount")),
                    "payType", nz(c.str("payType")), "status", "unpaid", "createTime", store.now());
            store.table("order").add(o);
            return obj("order", s(o, "id"));
        });
        // the company's orders, a page of "row" of them; what each bought says whether it was paid
        r.put("0x1602", c -> obj("detailList", arr(map(page(c, inDepart(c, "order"), "row"), o -> {
            List<String> plan = PLANS.stream().filter(p -> p.get(0).equals(s(o, "priceId"))).findFirst().orElse(List.of("", "", "", "", ""));
            return obj("id", s(o, "id"), "payAmount", s(o, "amount"), "payType", s(o, "payType"), "buyTime", s(o, "createTime"),
                    "buyLength", plan.get(1) + " " + s(o, "size") + "个" + plan.get(3) + ("paid".equals(s(o, "status")) ? "" : "（未支付）"));
        }))));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject payeeView(JsonObject p) {
        return obj("payeeId", s(p, "payeeId"), "payeeaccount", s(p, "payeeAccount"), "payeename", s(p, "payeeName"),
                "payeeaddr", s(p, "payeeAddr"), "payeesubbrach", s(p, "payeeSubbrach"), "collectionprovince",
                s(p, "collectionProvince"), "collectioncity", s(p, "collectionCity"), "telNo", s(p, "payeeTelno"),
                "cardType", s(p, "cardType"), "remark", s(p, "remark"), "thirdType", s(p, "thirdType"));
    }

    /** The generic banks and every bank the company has named on a payee or card. */
    private JsonArray banks(Call c) {
        Set<String> names = new LinkedHashSet<>(BANKS);
        inDepart(c, "payee").forEach(p -> names.add(s(p, "payeeAddr")));
        inDepart(c, "bankCard").forEach(k -> names.add(s(k, "bankName")));
        names.remove("");
        JsonArray out = new JsonArray();
        int i = 1;
        for (String n : names) {
            out.add(obj("bankName", n, "bankCode", String.format("B%02d", i++)));
        }
        return out;
    }

    private JsonArray usedBanks(Call c) {
        Set<String> used = new LinkedHashSet<>();
        inDepart(c, "payee").forEach(p -> used.add(s(p, "payeeAddr")));
        JsonArray out = new JsonArray();
        for (JsonElement b : banks(c)) {
            if (used.contains(s(b.getAsJsonObject(), "bankName"))) {
                out.add(b);
            }
        }
        return out;
    }

    private String bankName(Call c, String code) {
        for (JsonElement b : banks(c)) {
            if (s(b.getAsJsonObject(), "bankCode").equals(code)) {
                return s(b.getAsJsonObject(), "bankName");
            }
        }
        return nz(code);
    }

    /** The card the request names by bankId (or uuid). */
    private JsonObject card(Call c) throws Refusal {
        String id = c.str("bankId");
        String uuid = c.str("uuid");
        for (JsonObject k : inDepart(c, "bankCard")) {
            if ((id != null && !id.isEmpty() && s(k, "bankId").equals(id)) || (uuid != null && s(k, "uuid").equals(uuid))) {
                return k;
            }
        }
        throw new Refusal("账户不存在: " + nz(id));
    }

    /** The company's cards; a worker who is no admin sees the cards he added. */
    private List<JsonObject> myCards(Call c) throws Refusal {
        User u = c.user();
        boolean admin = c.depart().admins.contains(u.cellphone);
        return where(inDepart(c, "bankCard"), k -> admin || s(k, "creator").equals(u.cellphone));
    }

    /** The account's kind as the app reads thirdType: 1 a bank card (stored without one), 2 Alipay, 3 WeChat, 0 cash. */
    private static String kind(JsonObject k) {
        return s(k, "thirdType").isEmpty() ? "1" : s(k, "thirdType");
    }

    /** A card as the lists read it, with its kind and its balance: the one its newest statement line states, else the opening balance. */
    private JsonObject cardView(JsonObject k) {
        JsonObject v = k.deepCopy();
        for (String f : List.of("bankLoginPwd", "bankPsd", "ukeyPass", "applyLoginpwd", "applyBankpsd", "applyKeypass",
                "authLoginpwd", "authBankpsd", "authKeypass", "thirdLoginPSD", "thirdTransPSD")) {
            v.remove(f);
        }
        double balance = k.has("beginBalance") ? d(k, "beginBalance") : d(k, "initialBalance");
        String start = s(k, "beginDate").isEmpty() ? s(k, "initialDate") : s(k, "beginDate");
        String newest = "";
        for (JsonObject t : store.table("bankTrace")) {
            if (s(t, "departId").equals(s(k, "departId")) && s(t, "bankId").equals(s(k, "bankId"))) {
                String at = s(t, "transDate") + " " + s(t, "transTime");
                if (at.compareTo(newest) >= 0) {
                    newest = at;
                    balance = d(t, "balance");
                }
            }
        }
        String opening = start.isEmpty() ? "" : start + " 00:00:00";
        String last = newest.compareTo(opening) > 0 ? newest : opening;
        v.addProperty("thirdType", kind(k));
        v.addProperty("balance", money(balance));
        v.addProperty("artificialBalance", money(balance)); // the lists read it for a card without bank connection
        v.addProperty("zjbBalance", money(balance));
        v.addProperty("transdate", last.isEmpty() ? s(k, "createTime") : last); // the statement screen opens at this time's month
        v.addProperty("captureDate", last);
        v.addProperty("bankUrl", "");
        v.addProperty("uKeyNum", s(k, "ukeyNum"));
        return v;
    }

    /** The company's expenses not done (pending, or passed and not remitted) that chose the account. */
    private static List<JsonObject> openExpenses(Call c, JsonObject k) {
        return where(inDepart(c, "process"), p -> chose(p, k) && (PENDING.equals(s(p, "state")) || awaitsRemittance(p)));
    }

    private List<JsonObject> trace(Call c, String bankId) {
        return where(inDepart(c, "bankTrace"), t -> bankId == null || bankId.isEmpty() || s(t, "bankId").equals(bankId));
    }

    private static String ymd(JsonObject t) {
        return s(t, "transDate").replace("-", "");
    }

    private static JsonObject form(String title, JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) {
            a.add(i);
        }
        return obj("inputTitle", title, "inputItems", a);
    }

    private static JsonObject item(String name, boolean necessary, boolean cipher, String key) {
        return obj("itemName", name, "isNecessary", necessary, "isCiphertext", cipher, "inputLimitAndriod", "", "returnKey", key);
    }

    private User known(Call c, String phone) throws Refusal {
        User u = phone == null ? c.user() : c.store().user(phone);
        if (u == null) {
            throw new Refusal("用户不存在: " + phone);
        }
        return u;
    }

    private List<JsonObject> myMessages(Call c) throws Refusal {
        User u = c.user();
        List<JsonObject> mine = where(store.table("message"), m -> s(m, "userId").equals(u.cellphone)
                && (s(m, "departId").isEmpty() || s(m, "departId").equals(nz(c.departId()))));
        java.util.Collections.reverse(mine);
        return mine;
    }

    private JsonObject message(Call c, String id) throws Refusal {
        for (JsonObject m : myMessages(c)) {
            if (s(m, "id").equals(id)) {
                return m;
            }
        }
        throw new Refusal("消息不存在: " + id);
    }

    private JsonObject messageView(JsonObject m) {
        return obj("id", s(m, "id"), "msgType", s(m, "msgType"), "msg", s(m, "msg"), "datetime", s(m, "datetime"),
                "userId", s(m, "userId"), "officeId", s(m, "officeId"), "authId", s(m, "authId"), "clinetId", s(m, "id"),
                "sendState", s(m, "sendState"), "bankHandleResult", s(m, "bankHandleResult"));
    }

    private JsonObject warning(Call c, String key) throws Refusal {
        return prop(c.depart().props, key, "masterSwitch", "0", "state", "0", "assistantState", "0", "assistantSwitch", "0",
                "noticeState", "0", "warnWorker", new JsonArray(), "informWorker", new JsonArray());
    }

    private JsonObject appParam(Call c) throws Refusal {
        return prop(c.depart().props, "appParam", "autoAuthorset", "3", "autoMaxmoney", "0",
                "whiteList", new JsonArray(), "grayList", new JsonArray(), "blackList", new JsonArray());
    }

    /** The object kept under key in props, made with the defaults on first use. */
    private static JsonObject prop(JsonObject props, String key, Object... defaults) {
        if (!props.has(key)) {
            props.add(key, obj(defaults));
        }
        return props.getAsJsonObject(key);
    }

    private String shareCode(User u) {
        if (!u.props.has("shareCode")) {
            u.props.addProperty("shareCode", store.nextId("S") + u.cellphone.substring(Math.max(0, u.cellphone.length() - 4)));
        }
        return s(u.props, "shareCode");
    }

    /** The companies registered with the share code. */
    private List<Depart> invited(String code) {
        List<Depart> out = new ArrayList<>();
        for (Depart d : store.departs.values()) {
            if (code.equals(s(d.props, "bangCode"))) {
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject gains(Call c) throws Refusal {
        User u = c.str("phone") != null ? known(c, c.str("phone")) : c.user();
        String code = c.str("shareCode") == null ? shareCode(u) : c.str("shareCode");
        List<Depart> first = invited(code);
        int second = 0;
        JsonArray list = new JsonArray();
        for (Depart d : first) {
            User owner = store.user(d.owner);
            second += owner == null ? 0 : invited(shareCode(owner)).size();
            list.add(obj("createDate", d.createTime, "leaderPhone", d.owner, "leaderName", owner == null ? "" : nz(owner.name),
                    "number", String.valueOf(d.workers.size()), "name", d.name));
        }
        return obj("arrayList", list, "amount", String.valueOf(first.size() + second), "firstCount", String.valueOf(first.size()),
                "twoCount", String.valueOf(second), "isShareDetail", false);
    }
}
