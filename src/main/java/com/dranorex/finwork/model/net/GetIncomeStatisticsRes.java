/*
 * An empty subclass, so the answer is parsed exactly as the operating statistics answer and
 * listeners can still tell the two apart by type.
 */
package com.dranorex.finwork.model.net;

/**
 * The income statistics answer has the shape of the operating statistics one, so screens draw it
 * with the same code.
 */
public class GetIncomeStatisticsRes extends GetOperatingStatisticsRes {
    private static final long serialVersionUID = 1L;
}
