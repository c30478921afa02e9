package com.dranorex.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * All data of the stand-in server, in memory: users, companies, sessions, SMS codes, uploaded
 * files and one generic table of JSON records per record kind, which every domain may read.
 * Requests are served one at a time (StubServer holds the Store's lock), so nothing here locks.
 */
public final class Store {
    /** The private half of the key the app encrypts passwords with (CommonUtils.RSA_PUBLIC_KEY). */
    private static final String RSA_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBALtq6D7QQzSbcS4sbLy7gO/xjiTNoX4+xi+abR5ckFWJa8kgFcdr3lwaIlZqMJVVY3y2q4V54dwNNaX1Nhj/a9vUzDAmI4FGQ56JBXTewjv8ICCLfXStlFEgNxKLIkrudHRO1kJD0rHpny39liZ3PSET3iGwKvANOolPXSithWDFAgMBAAECgYEAu0ttaUiLwQkOpIw05q+jfSazXMg6+YUWXgA/yDXM8A5zLv3nhfGgt/5ODnn0r2g0EjAjXTKeqmBxGrbhJz4qtEI5eofldheBN3HO+WwqMzbw6QS8UESDo1KqzkU6p+bPGTrSwTIKOJXHaDOz0gc9Mln3Q/WJ/HttwX9UXO6tDEECQQDbrvMFzC9W+9ZkU9JuNPJdmEXkzJr9FERxa1Ygq498EvINR1jRY+WS+g/XcRCVUMiKYRgDKnGem4J0/UIQnjL9AkEA2mZ2YlwovY5QxBVdkh0r2IE9m0elbRkV9AL2ifb5WxKvSQYm/bw8awh4d9p36PJF60V2ohLBaDG7/wIM9CeDaQJBAICrInoF0sBetn6CveCAsGfzVRSiZjDO2xuXI5X1BhBExHLUlAfoO8FvJzInbfAWpa6vGbJY/L1KFgnRgA1dqz0CQGGkNYE8GqrEma9QrgjJKfUdsuFdYsQn1vzE5lxAIrNo4x0OtxfxtEFWBCXxcnKe/kt1Ptiu8fEXaylTTV9K2yECQQCJQs3uccuruNVs82FtmTCxY/35gCbxToKJRAAy558orKBGP01utupJ2TqGb8Oi55HTnffUeE694Wri9MHEgySc";

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Depart> departs = new LinkedHashMap<>();
    /** sid → cellphone */
    public final Map<String, String> sessions = new HashMap<>();
    /** cellphone → last code sent to a phone that has no account yet (registration). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** url path → bytes of an uploaded file, served back by GET. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A new id: the prefix and a number counting up per prefix ("P1", "P2" ...). */
    public String nextId(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix + n;
    }

    /** "yyyy-MM-dd HH:mm:ss", the time format the Res classes show. */
    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd" */
    public String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The records of one kind (created empty on first use); domains read each other's. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The names of the tables that hold records. */
    public List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    public User user(String cellphone) {
        return cellphone == null ? null : users.get(cellphone);
    }

    public Depart depart(String departId) {
        return departId == null ? null : departs.get(departId);
    }

    public Depart departByCode(String networkcode) {
        for (Depart d : departs.values()) {
            if (d.networkcode != null && d.networkcode.equalsIgnoreCase(networkcode)) {
                return d;
            }
        }
        return null;
    }

    /** Opens a session for the user and answers its sid. */
    public String newSession(String cellphone) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, cellphone);
        return sid;
    }

    /** A fresh four-digit SMS code (the app's code fields take four). */
    public String newSmsCode() {
        return String.format("%04d", random.nextInt(10_000));
    }

    /** Keeps an uploaded file and answers the path it is served from. */
    public String putFile(String name, byte[] data) {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/dataMining/files/" + nextId("F") + "_" + safe;
        files.put(path, data);
        return path;
    }

    /**
     * The plain text of a password the app encrypted with its RSA public key; a value that is
     * not such a ciphertext is answered as it is.
     */
    public String plain(String value) {
        if (value == null || value.length() < 100) {
            return value;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }
}
