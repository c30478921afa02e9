/*
 * Stores and reads back network response objects under fixed cache names by delegating to
 * CacheUtils, with one put and get pair per response type. Each getter casts whatever CacheUtils
 * returns for its name to the type that its matching put stored, so both methods of a pair must
 * keep using the same constant.
 */
package com.dranorex.finwork.api;

import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.QueryAssistantListRes;
import com.dranorex.finwork.model.net.QueryContactListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CacheUtils;

public class CacheApi {
    /**
     * These strings are the names that CacheUtils stores entries under. The handled and unhandled
     * process lists share one response type, so they must keep distinct names or one would
     * overwrite the other.
     */
    private static final String QUERY_PROCESS_LIST_BY_UNHANDLED = "1001.cache";
    private static final String QUERY_PROCESS_LIST_BY_HANDLED = "1002.cache";
    private static final String QUERY_ASSISTANT_LIST = "1003.cache";
    private static final String QUERY_CONTACT_LIST = "2002.cache";
    private static final String QUERY_APPLICANT_LIST = "3001.cache";

    public static void putQueryProcessListByUnhandled(QueryProcessPageListRes bean) {
        CacheUtils.putCache(QUERY_PROCESS_LIST_BY_UNHANDLED, bean);
    }

    public static QueryProcessPageListRes getQueryProcessListByUnhandled() {
        // A null result stays null through the cast. An object of another type stored under this
        // name would throw ClassCastException here.
        return (QueryProcessPageListRes)CacheUtils.getCache(QUERY_PROCESS_LIST_BY_UNHANDLED);
    }

    public static void putQueryProcessListByHandled(QueryProcessPageListRes bean) {
        CacheUtils.putCache(QUERY_PROCESS_LIST_BY_HANDLED, bean);
    }

    public static QueryProcessPageListRes getQueryProcessListByHandled() {
        return (QueryProcessPageListRes)CacheUtils.getCache(QUERY_PROCESS_LIST_BY_HANDLED);
    }

    public static void putQueryAssistantList(QueryAssistantListRes bean) {
        CacheUtils.putCache(QUERY_ASSISTANT_LIST, bean);
    }

    public static QueryAssistantListRes getQueryAssistantList() {
        return  (QueryAssistantListRes)CacheUtils.getCache(QUERY_ASSISTANT_LIST);
    }

    public static void putQueryContactList(QueryContactListRes bean) {
        CacheUtils.putCache(QUERY_CONTACT_LIST, bean);
    }

    public static QueryContactListRes getQueryContactList() {
        return (QueryContactListRes)CacheUtils.getCache(QUERY_CONTACT_LIST);
    }

    public static void putQueryApplicantList(QueryApplicantListRes bean) {
        CacheUtils.putCache(QUERY_APPLICANT_LIST, bean);
    }

    public static QueryApplicantListRes getQueryApplicantList() {
        return (QueryApplicantListRes)CacheUtils.getCache(QUERY_APPLICANT_LIST);
    }

}
