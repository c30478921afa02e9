package com.dranorex.stubserver;

import java.util.Map;

/**
 * A group of the stand-in server's appIds (accounts, company, settings, ...). Each domain class is
 * built with the shared Store and puts its actions into the route table. A route key is the appId
 * ("0x74"); where one appId serves two endpoints, the key is the appId followed by the endpoint's
 * path ("0x302/AppDataWs/detailMonthAmount"); a request without appId is routed by its path alone
 * ("/AppDataWs/selectBank"). Paths are written without the "/dataMining/rest" prefix and without a
 * trailing slash.
 */
public interface Domain {
    void register(Map<String, Action> routes);
}
