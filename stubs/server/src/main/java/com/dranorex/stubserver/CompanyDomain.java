package com.dranorex.stubserver;

import java.util.Map;

public final class CompanyDomain implements Domain {
    private final Store store;

    public CompanyDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> routes) {
    }
}
