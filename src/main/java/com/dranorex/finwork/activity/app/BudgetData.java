/*
 * Serializable holder of budget figures kept as strings, with one group of fields for a pay type
 * and one for an ic type; every field starts as an empty string rather than null.
 */
package com.dranorex.finwork.activity.app;

import java.io.Serializable;

public class BudgetData implements Serializable {

    public String payTypeName = "";
    public String budget = "";
    public String payMBudget = "";
    public String payAlready = "";
    public String payMp = "";
    public String payMonthMp = "";

    public String icTypeName = "";
    public String icTypeId = "";
    public String icMBudget = "";
    public String icBudget = "";
    public String icAlready = "";
    public String icMp = "";
    public String icMonthMp = "";
}
