/*
 * Plain holder pairing a FundStatic.Dates value with a money amount and a name.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.model.po.FundStatic;

public class TimeData {
    public FundStatic.Dates dates = new FundStatic.Dates();
    public String money;
    public String name;
}
