package com.dranorex.stubserver;

import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Accounts on the stand-in server: registering a person or a company, SMS codes (generated,
 * kept and answered, so the app's code field can be filled), login by password or SMS code,
 * forgotten / changed passwords, password questions, the authorisation password, the user's
 * companies and authorities, login information, privacy switches and the version check.
 * <p>
 * No service plan can be bought through this server, so every company answers as unpaid: state
 * "1", isFinance "0", no due time, ISDUE true.
 */
public final class AccountDomain implements Domain {
    /** Industries a company can register under (generic trades, no demo accounts). */
    private static final List<String> INDUSTRIES = List.of("制造业", "建筑业", "批发和零售业", "交通运输业",
            "住宿和餐饮业", "信息技术服务业", "房地产业", "租赁和商务服务业", "教育", "其他");

    private final Store store;

    public AccountDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        r.put("0x96", this::sendRegisterSms);
        r.put("0x97/AppLoginWs/proveSmCode", c -> {
            checkCode(c.need("cellphone"), c.need("code"), false);
            return null;
        });
        r.put("0x2500", c -> {
            String phone = c.need("phone");
            String password = store.plain(c.need("password"));
            if (store.user(phone) != null && store.user(phone).password != null) {
                throw new Refusal("该手机号已注册");
            }
            checkCode(phone, c.need("code"), true);
            newUser(phone, phone, password);
            return null;
        });
        r.put("0x93", c -> {
            String phone = c.need("cellPhone");
            String password = store.plain(c.need("password"));
            String company = c.need("departName");
            String name = c.need("userName");
            if (store.user(phone) != null && store.user(phone).password != null) {
                throw new Refusal("该手机号已注册");
            }
            checkCode(phone, c.need("code"), true);
            User u = newUser(phone, name, password);
            Depart d = CompanyDomain.createCompany(store, u, company, c.str("firmId"));
            bangCode(d, c.str("bangCode"));
            return obj("departId", d.departId);
        });
        r.put("0x2501", c -> {
            User u = store.user(c.need("phone"));
            if (u == null) {
                throw new Refusal("用户不存在: " + c.str("phone"));
            }
            Depart d = CompanyDomain.createCompany(store, u, c.need("departName"), c.str("firmId"));
            bangCode(d, c.str("bangCode"));
            return obj("departId", d.departId);
        });
        r.put("0x73", c -> {
            User u = known(c.need("mobile"));
            u.smsCode = store.newSmsCode();
            return obj("code", u.smsCode);
        });
        r.put("0x72", c -> {
            User u = known(c.need("phoneId"));
            String code = c.need("autoMobile");
            if (u.smsCode == null || !u.smsCode.equals(code)) {
                throw new Refusal("验证码错误");
            }
            u.smsCode = null;
            u.props.addProperty("smsLogin", true);
            Depart d = currentDepart(u);
            List<String> auths = CompanyDomain.auths(store, d, u.cellphone);
            JsonObject w = d == null ? null : CompanyDomain.worker(store, d.departId, u.cellphone);
            return obj("id", u.cellphone, "code", u.cellphone, "name", w == null ? nz(u.name) : s(w, "name"), "networkcode", d == null ? "" : d.networkcode,
                    "state", service(d).get("state"), "phone", u.cellphone, "company", d == null ? "" : d.departId,
                    "workRole", String.join(",", CompanyDomain.roleNames(store, d, u.cellphone)),
                    "signinTime", s(u.props, "signinTime"), "signoutTime", s(u.props, "signoutTime"),
                    "auths", obj("AUTHTYPE", String.join(",", auths), "PHONE", u.cellphone, "CODE", u.cellphone,
                            "ROLENAME", String.join(",", CompanyDomain.roleNames(store, d, u.cellphone))));
        });
        r.put("0x74", c -> {
            User u = known(c.need("phoneId"));
            String password = store.plain(c.need("passwd"));
            if (u.password == null) {
                throw new Refusal("尚未设置登录密码，请用短信验证码登录");
            }
            if (!u.password.equals(password)) {
                throw new Refusal("密码错误");
            }
            return login(u);
        });
        r.put("0x75", c -> {
            User u = known(c.need("phoneId"));
            if (!u.props.has("smsLogin") && store.user(phoneOfSession(c)) != u) {
                throw new Refusal("该用户无此权限");
            }
            u.password = store.plain(c.need("passwd"));
            u.props.remove("smsLogin");
            return null;
        });
        r.put("0x80", c -> {
            User u = known(c.need("phoneId"));
            if (!store.plain(c.need("olsdPasswd")).equals(u.password)) {
                throw new Refusal("原密码错误");
            }
            u.password = store.plain(c.need("passwd"));
            return null;
        });
        r.put("0x280", c -> {
            String phone = c.need("phoneId");
            User u = known(phone);
            checkCode(phone, c.need("smCode"), true);
            u.password = store.plain(c.need("passwd"));
            return null;
        });
        r.put("0x83", c -> {
            User u = known(c.need("phoneId"));
            for (String k : List.of("ques1", "ques2", "ques3", "ques1an", "ques2an", "ques3an")) {
                u.props.addProperty(k, c.need(k));
            }
            return null;
        });
        r.put("0x84", c -> {
            User u = known(c.need("phoneId"));
            if (!u.props.has("ques1")) {
                throw new Refusal("尚未设置密保问题");
            }
            return obj("ques1", s(u.props, "ques1"), "ques2", s(u.props, "ques2"), "ques3", s(u.props, "ques3"));
        });
        r.put("0x85", c -> {
            User u = known(c.need("phoneId"));
            boolean ok = u.props.has("ques1an");
            for (String k : List.of("ques1an", "ques2an", "ques3an")) {
                ok &= s(u.props, k).equals(nz(c.str(k)).trim());
            }
            return obj("checkans", ok ? "1" : "0");
        });
        r.put("0x82/AppLoginWs/setauthpasswd", c -> {
            User u = known(c.need("phoneId"));
            u.authPassword = store.plain(c.need("pripasswd"));
            return obj("name", nz(u.name));
        });
        r.put("0x81/AppLoginWs/editauthpasswd", c -> {
            User u = known(c.need("phoneId"));
            if (!authPassword(u).equals(store.plain(c.need("olsdpasswd")))) {
                throw new Refusal("原授权密码错误");
            }
            u.authPassword = store.plain(c.need("passwd"));
            return null;
        });
        r.put("0x1994", c -> {
            User u = known(c.str("phoneId") == null ? c.user().cellphone : c.str("phoneId"));
            if (!authPassword(u).equals(store.plain(c.need("pwd")))) {
                throw new Refusal("授权密码错误");
            }
            return null;
        });
        r.put("0x01634", c -> {
            User u = c.user();
            if (c.str("priPassWd") != null && !store.plain(c.str("priPassWd")).equals(u.password)) {
                throw new Refusal("密码错误");
            }
            store.sessions.values().removeIf(p -> p.equals(u.cellphone));
            u.props.addProperty("signoutTime", store.now());
            return null;
        });
        r.put("0x1402", c -> {
            User u = c.user();
            JsonObject info = fields(c);
            info.addProperty("time", store.now());
            u.props.add("loginInformation", info);
            return null;
        });
        r.put("0x94/AppLoginWs/getUserToDepartList", c -> {
            User u = known(c.str("cellphone") == null ? c.user().cellphone : c.str("cellphone"));
            JsonArray departs = new JsonArray();
            for (String id : u.departIds) {
                Depart d = store.depart(id);
                if (d != null) {
                    departs.add(obj("DEPARTID", d.departId, "DEPARTNAME", d.name,
                            "DEPARTWORKERNUM", String.valueOf(d.workers.size()), "ISDUE", service(d).get("isDue")));
                }
            }
            return obj("departs", departs);
        });
        r.put("0x95/AppLoginWs/getUserToADeparAuths", c -> {
            User u = known(c.str("cellphone") == null ? c.user().cellphone : c.str("cellphone"));
            Depart d = store.depart(c.need("departId"));
            if (d == null || !d.workers.contains(u.cellphone)) {
                throw new Refusal("您不是该企业的员工");
            }
            u.departId = d.departId;
            JsonObject w = CompanyDomain.worker(store, d.departId, u.cellphone);
            JsonObject out = service(d);
            out.remove("isDue");
            out.add("worker", obj("name", w == null ? nz(u.name) : s(w, "name"),
                    "roles", arr(CompanyDomain.roleNames(store, d, u.cellphone))));
            out.add("auths", arr(CompanyDomain.auths(store, d, u.cellphone)));
            out.addProperty("aboutUrl", "");
            out.addProperty("color", "");
            out.addProperty("productType", false);
            return out;
        });
        r.put("0x1305", c -> {
            return privacy(c.depart());
        });
        r.put("0x1306", c -> {
            JsonObject p = privacy(c.depart());
            for (String k : p.keySet()) {
                if (c.str(k) != null) {
                    p.addProperty(k, "1".equals(c.str(k)) || "true".equals(c.str(k)));
                }
            }
            c.depart().props.add("privacy", p);
            return null;
        });
        r.put("0x66", c -> {
            JsonArray industries = new JsonArray();
            for (int i = 0; i < INDUSTRIES.size(); i++) {
                industries.add(obj("id", String.valueOf(i + 1), "firmName", INDUSTRIES.get(i)));
            }
            // The server holds no newer build than the one asking, so no upgrade is offered.
            return obj("appVersion", nz(c.str("versionCode")), "appUrl", "", "appContent", "", "datetime", store.now(),
                    "id", nz(c.str("versionType")), "mandatoryUpgrade", "2", "industryList", industries);
        });
    }

    // ---------------------------------------------------------------- helpers

    private Object sendRegisterSms(Call c) throws Refusal {
        String phone = c.need("cellphone");
        String type = nz(c.str("type"));
        User u = store.user(phone);
        boolean registered = u != null && u.password != null;
        if ("0".equals(type) && registered) {
            throw new Refusal("该手机号已注册");
        }
        if (!"0".equals(type) && u == null) {
            throw new Refusal("用户不存在: " + phone);
        }
        String code = store.newSmsCode();
        store.smsCodes.put(phone, code);
        if (u != null) {
            u.smsCode = code;
        }
        return obj("code", code);
    }

    /** The user's authorisation password; until one is set, the default the app's password window names. */
    private static String authPassword(User u) {
        return u.authPassword == null ? "123456" : u.authPassword;
    }

    /** Checks the last code sent to the phone; a used code is dropped. */
    private void checkCode(String phone, String code, boolean use) throws Refusal {
        String sent = store.smsCodes.get(phone);
        if (sent == null) {
            throw new Refusal("请先获取验证码");
        }
        if (!sent.equals(code.trim())) {
            throw new Refusal("验证码错误");
        }
        if (use) {
            store.smsCodes.remove(phone);
        }
    }

    /** Keeps the share code the company was registered with (see SettingsDomain's share counts). */
    private static void bangCode(Depart d, String code) {
        if (code != null && !code.isEmpty()) {
            d.props.addProperty("bangCode", code);
        }
    }

    private User newUser(String phone, String name, String password) {
        User u = store.users.computeIfAbsent(phone, User::new);
        if (u.name == null || u.name.isEmpty()) {
            u.name = name;
        }
        u.password = password;
        u.createTime = store.now();
        return u;
    }

    private User known(String phone) throws Refusal {
        User u = store.user(phone);
        if (u == null) {
            throw new Refusal("用户不存在: " + phone);
        }
        return u;
    }

    private String phoneOfSession(Call c) {
        String sid = c.str("sid");
        return sid == null ? null : store.sessions.get(sid);
    }

    private Depart currentDepart(User u) {
        Depart d = store.depart(u.departId);
        if (d == null && !u.departIds.isEmpty()) {
            d = store.depart(u.departIds.get(0));
            u.departId = d == null ? null : d.departId;
        }
        return d;
    }

    /** Opens a session and answers what LoginRes reads. */
    private JsonObject login(User u) {
        String sid = store.newSession(u.cellphone);
        u.props.addProperty("signinTime", store.now());
        Depart d = currentDepart(u);
        JsonObject info = obj("name", nz(u.name), "sessionId", sid, "phone", u.cellphone, "registerName", nz(u.name),
                "aboutUrl", "", "color", "", "productType", false);
        if (d != null) {
            JsonObject w = CompanyDomain.worker(store, d.departId, u.cellphone);
            info.addProperty("name", w == null ? nz(u.name) : s(w, "name"));
            info.addProperty("networkcode", d.networkcode);
            info.addProperty("departId", d.departId);
            info.addProperty("company", d.name);
            info.addProperty("departName", d.name);
            info.add("roles", arr(CompanyDomain.roleNames(store, d, u.cellphone)));
            info.addProperty("departWorkerNum", String.valueOf(d.workers.size()));
        }
        JsonObject out = service(d);
        out.remove("isDue");
        out.add("auths", arr(CompanyDomain.auths(store, d, u.cellphone)));
        out.add("custInfoData", info);
        out.addProperty("setPripasswd", u.authPassword != null);
        return out;
    }

    /** The company's service plan: none can be bought here, so it answers unpaid. */
    private static JsonObject service(Depart d) {
        return obj("state", "1", "isFinance", "0", "due_Time", "", "setmealName", "未购买", "periodValidity", "-1",
                "isDue", d != null);
    }

    private static JsonObject privacy(Depart d) {
        if (d.props.has("privacy")) {
            return d.props.getAsJsonObject("privacy");
        }
        JsonObject p = new JsonObject();
        for (String k : List.of("allStatus", "cryptoAccount", "privacySwitchToAllVoucher", "privacySwitchToCountdata",
                "privacySwitchToExpend", "privacySwitchToIncome", "privacySwitchToOffice", "privacySwitchToVoucher")) {
            p.addProperty(k, false);
        }
        return p;
    }
}
