package com.dranorex.stubserver;

import java.util.Map;

public final class AccountDomain implements Domain {
    private final Store store;

    public AccountDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> routes) {
    }
}
