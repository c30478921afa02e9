package com.dranorex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A person known to the stand-in server, keyed by cellphone. Passwords are kept in plain text. */
public final class User {
    public final String cellphone;
    public String name;
    public String password;
    /** The last SMS code sent to this phone (login, forgotten password ...). */
    public String smsCode;
    /** The authorisation ("safe") password that confirms approvals and payments. */
    public String authPassword;
    /** Companies this user works in, and the one chosen last. */
    public final List<String> departIds = new ArrayList<>();
    public String departId;
    public String createTime;
    /** Anything else a domain keeps per user (password questions, privacy switches, push id ...). */
    public final JsonObject props = new JsonObject();

    public User(String cellphone) {
        this.cellphone = cellphone;
    }
}
