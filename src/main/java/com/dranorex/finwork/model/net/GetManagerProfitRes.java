/*
 * Parses its reply exactly as GetOperatingStatisticsRes does and adds no fields of its own.
 */
package com.dranorex.finwork.model.net;

public class GetManagerProfitRes extends GetOperatingStatisticsRes{

}
