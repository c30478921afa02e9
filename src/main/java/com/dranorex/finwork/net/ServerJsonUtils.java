/*
 * Helpers that read and write org.json values for requests and responses without failing on absent
 * keys. Writers drop values treated as unset, which means null and any Number whose text is "-1".
 * They expand lists item by item, converting IRequest items through their own toJson. Readers use
 * the opt accessors, so a missing key gives a default instead of throwing; -1 is the usual numeric
 * default. fromObject and fromList fill IResponse instances from nested objects and arrays.
 */
package com.dranorex.finwork.net;

import com.dranorex.finwork.util.ClassUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerJsonUtils {

    public static void put(JSONObject obj, String name, Object value) throws Exception {
        if (value == null) {
            return;
        }
        // -1 marks a value as unset: Integer -1 and Long -1 both print "-1" and are skipped, while
        // Double -1.0 prints "-1.0" and is written.
        if (value instanceof Number && String.valueOf(-1).equals(value.toString())) {
            return;
        }
        obj.put(name, value);
    }

    /**
     * Chosen over the Object overload when the argument's static type is a List, as with
     * byteCodeFiles; an empty list still writes an empty array.
     */
    public static void put(JSONObject obj, String name, List<?> list) throws Exception {
        if (list == null) {
            return;
        }
        JSONArray array = new JSONArray();

        for (Object object : list) {
            if (object instanceof IRequest) {
                array.put(((IRequest) object).toJson());
            } else {
                array.put(object);
            }
        }
        obj.put(name, array);
    }

    public static boolean has(JSONObject obj, String name) {
        // Also true for a key holding JSON null, because opt then returns the JSONObject.NULL
        // marker rather than null.
        return obj.opt(name) != null;
    }

    public static void fromObject(JSONObject obj, String name, IResponse response) throws Exception {
        JSONObject obj2 = getJSONObject(obj, name);
        // When the member is missing or is not an object, response is left untouched.
        fromObject(obj2, response);
    }

    public static void fromObject(JSONObject obj, IResponse response) throws Exception {
        if (obj != null) {
            response.fromJson(obj);
        }
    }


    public static <T extends IResponse> void fromList(JSONObject obj, String name, List<T> list, Class<T> cls) throws Exception {
        JSONArray array = getJSONArray(obj, name);
        fromList(array, list, cls);
    }

    public static <T extends IResponse> void fromList(JSONArray array, List<T> list, Class<T> cls) throws Exception {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each array element gets a new instance from ClassUtils. getJSONObject throws if
                // an element is not an object, which stops the fill and leaves the items added so
                // far in the list.
                T t = ClassUtils.newInstance(cls);
                if (t instanceof IResponse) {
                    t.fromJson(array.getJSONObject(i));
                } else {
                    t = (T) array.get(i);
                }
                list.add(t);
            }
        }
    }


    public static <T> void fromValueList(JSONObject obj, String name, List<T> list, Class<T> cls) throws Exception {
        JSONArray array = getJSONArray(obj, name);
        fromValueList(array, list, cls);
    }

    public static <T> void fromValueList(JSONArray array, List<T> list, Class<T> cls) throws Exception {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements are added as JSONArray stores them, with no conversion to cls.
                @SuppressWarnings("unchecked") T t = (T) array.get(i);
                list.add(t);
            }
        }
    }

    public static JSONObject getJSONObject(JSONObject obj, String name) throws Exception {
        return obj.optJSONObject(name);
    }

    public static JSONArray getJSONArray(JSONObject obj, String name) throws Exception {
        return obj.optJSONArray(name);
    }

    public static Object get(JSONObject obj, String name) throws Exception {
        return obj.opt(name);
    }

    public static String getString(JSONObject obj, String name) throws Exception {
        return getString(obj, name, "");
    }

    public static String getString(JSONObject obj, String name, String defaultValue) throws Exception {
        // Absent keys and JSON null both give defaultValue. Other values are turned into text, for
        // example 12 becomes "12".
        String value = obj.isNull(name) ? defaultValue : obj.optString(name);
        return value;
    }

    public static int getInt(JSONObject obj, String name) throws Exception {
        // Returns -1 when the key is missing or its value cannot be read as a number.
        return obj.optInt(name, -1);
    }

    public static int getInt(JSONObject obj, String name, int defaultValue) throws Exception {
        return obj.optInt(name, defaultValue);
    }

    public static long getLong(JSONObject obj, String name) throws Exception {
        return obj.optLong(name, -1);
    }

    public static long getLong(JSONObject obj, String name, long defaultValue) throws Exception {
        return obj.optLong(name, defaultValue);
    }

    public static float getFloat(JSONObject obj, String name) throws Exception {
        // Reads the value as text so that both "3.5" and 3.5 parse. A missing key parses "-1" to
        // -1.0f; text that is not numeric throws NumberFormatException.
        String value = obj.optString(name, String.valueOf(-1));
        return Float.parseFloat(value);
    }

    public static float getFloat(JSONObject obj, String name, float defaultValue) throws Exception {
        // A missing key returns defaultValue; any value present must parse as a float, or
        // NumberFormatException reaches the caller.
        String value = obj.optString(name, null);
        return value != null ? Float.parseFloat(value) : defaultValue;
    }

    public static double getDouble(JSONObject obj, String name) throws Exception {
        return obj.optDouble(name, -1);
    }

    public static double getDouble(JSONObject obj, String name, double defaultValue) throws Exception {
        return obj.optDouble(name, defaultValue);
    }

    public static boolean getBoolean(JSONObject obj, String name) throws Exception {
        return obj.optBoolean(name, false);
    }

    public static boolean getBoolean(JSONObject obj, String name, boolean defaultValue) throws Exception {
        return obj.optBoolean(name, defaultValue);
    }

    public static Date getDate(JSONObject obj, String name) throws Exception {
        // The value is epoch milliseconds. A missing or non-numeric value gives null, and a stored
        // -1 is treated the same way.
        long time = obj.optLong(name, -1);
        return time == -1 ? null : new Date(time);
    }

    public static Date getDate(JSONObject obj, String name, Date defaultValue) throws Exception {
        long time = obj.optLong(name, -1);
        return time != -1 ? new Date(time) : defaultValue;
    }
}
