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
        r.addProperty("creator", nz(c.cellphone()));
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
        JsonObject r = find(c, table, idKey);
        c.store().table(table).remove(r);
        return r;
    }

    /** One page of the rows by the request's "page" (from 1) and "rows"; all rows when not sent. */
    public static <T> List<T> page(Call c, List<T> rows) {
        int page = c.num("page", 0);
        int size = c.num("rows", 0);
        if (page < 1 || size < 1) {
            return rows;
        }
        int from = Math.min((page - 1) * size, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    public static String nz(String s) {
        return s == null ? "" : s;
    }
}
