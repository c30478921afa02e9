package com.dranorex.stubserver;

import java.util.Map;

public final class SettingsDomain implements Domain {
    private final Store store;

    public SettingsDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> routes) {
    }
}
