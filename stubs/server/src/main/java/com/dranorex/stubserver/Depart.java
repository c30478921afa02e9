package com.dranorex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A company on the stand-in server: its workers (cellphones), admins and owner. */
public final class Depart {
    public final String departId;
    public String name;
    /** The code others enter to apply for joining. */
    public String networkcode;
    /** Cellphone of the one who registered it. */
    public String owner;
    public final List<String> workers = new ArrayList<>();
    public final Set<String> admins = new LinkedHashSet<>();
    public String createTime;
    /** Anything else a domain keeps per company (switches, warnings, texts ...). */
    public final JsonObject props = new JsonObject();

    public Depart(String departId) {
        this.departId = departId;
    }
}
