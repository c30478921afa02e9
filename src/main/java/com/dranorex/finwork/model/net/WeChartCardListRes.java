/*
 * Inherits all parsing from QueryBankcardListRes and adds no members.
 */
package com.dranorex.finwork.model.net;

public class WeChartCardListRes extends QueryBankcardListRes {



}
