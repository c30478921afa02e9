/*
 * Parses exactly as FetchBankSetListRes, kept as a distinct type for the income list.
 */
package com.dranorex.finwork.model.net;

public class IncomeWaterListRes extends FetchBankSetListRes {

}
