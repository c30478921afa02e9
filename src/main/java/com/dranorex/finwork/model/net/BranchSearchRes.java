/*
 * Reuses the GetIncomeBankListRes parsing unchanged for branch search results.
 */
package com.dranorex.finwork.model.net;

public class BranchSearchRes extends GetIncomeBankListRes {

}
