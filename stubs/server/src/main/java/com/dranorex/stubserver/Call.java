/*
 * Wraps one request as the parsed content JSON, the endpoint path, the uploaded files and the
 * shared Store. The readers are lenient: an absent field gives null, a default, 0 or an empty
 * array. need, user and depart instead throw a Refusal, which ends the request. The user is found
 * through the sid in store.sessions and otherwise by the posted cellphone. A missing departId
 * falls back to the company stored on that user.
 */
package com.dranorex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * One request to the stand-in server: the {@code content} JSON the app posted (appId, sid,
 * cellphone, departId, versionId, appName and the Req's own fields), the endpoint path after
 * /dataMining/rest, the uploaded files, and the shared Store.
 */
public final class Call {
    private final String appId;
    private final String path;
    private final JsonObject json;
    private final Store store;
    private final List<byte[]> files;

    public Call(String appId, String path, JsonObject json, Store store, List<byte[]> files) {
        this.appId = appId;
        this.path = path;
        this.json = json;
        this.store = store;
        this.files = files;
    }

    public String appId() {
        return appId;
    }

    /** The endpoint path without "/dataMining/rest" and the trailing slash, e.g. "/AppLoginWs/login"; "" when none. */
    public String path() {
        return path;
    }

    public JsonObject json() {
        return json;
    }

    /** The field as text (an object or array as its JSON); null when absent or JSON null. */
    public String str(String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field's text; a missing or empty field is refused with an errText naming it. */
    public String need(String key) throws Refusal {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            throw new Refusal("缺少参数: " + key);
        }
        return s;
    }

    public int num(String key, int dflt) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            return dflt;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** An amount ("12.50", 12.5 or "1,200.00"); 0 when absent or not a number. */
    public double money(String key) {
        String s = str(key);
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field as an array (also when sent as a JSON string); empty when absent. */
    public JsonArray arr(String key) {
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e != null && e.isJsonPrimitive()) {
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                if (p.isJsonArray()) {
                    return p.getAsJsonArray();
                }
            } catch (RuntimeException ignored) {
                // not an array in a string
            }
        }
        return new JsonArray();
    }

    public String cellphone() {
        return str("cellphone");
    }

    /** The departId sent, or else the company the user chose last. */
    public String departId() {
        String d = str("departId");
        if (d == null || d.isEmpty()) {
            String phone = phoneOf();
            User u = store.user(phone);
            d = u == null ? null : u.departId;
        }
        return d;
    }

    /** The logged-in user, found by sid, else by cellphone; an unknown user is refused. */
    public User user() throws Refusal {
        User u = store.user(phoneOf());
        if (u == null) {
            throw new Refusal("用户不存在: " + (cellphone() == null ? "" : cellphone()));
        }
        return u;
    }

    /** The company of this request (departId()); refused when there is none or it is unknown. */
    public Depart depart() throws Refusal {
        String d = departId();
        Depart depart = store.depart(d);
        if (depart == null) {
            throw new Refusal(d == null || d.isEmpty() ? "尚未加入企业" : "企业不存在: " + d);
        }
        return depart;
    }

    public Store store() {
        return store;
    }

    public List<byte[]> files() {
        return files;
    }

    private String phoneOf() {
        String sid = str("sid");
        String phone = sid == null ? null : store.sessions.get(sid);
        return phone != null ? phone : cellphone();
    }
}
