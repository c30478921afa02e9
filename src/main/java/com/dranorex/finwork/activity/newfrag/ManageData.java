/*
 * Plain holder of an income total, a cost total and a time, all stored as strings.
 */
package com.dranorex.finwork.activity.newfrag;

public class ManageData {

    /**
     *  总收入
     */
    public String income;

    /**
     * 总支出
     */
    public String cost;

    /**
     * 时间
     */
    public String time;




}
