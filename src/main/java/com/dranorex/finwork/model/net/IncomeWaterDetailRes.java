/*
 * Parses exactly as FetchExpendDetailsRes, kept as a separate type for income details.
 */
package com.dranorex.finwork.model.net;

public class IncomeWaterDetailRes extends FetchExpendDetailsRes {

}
