/*
 * Values that StaffStatisVH shows in one statistic row.
 */
package com.dranorex.finwork.activity.newfrag;

public class StaffStatisData {
    public String name;
    public String value;
    public int color;
    public int textColor;
}
