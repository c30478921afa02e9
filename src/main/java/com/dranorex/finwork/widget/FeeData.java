/*
 * Holds three public String fields, id, name and amount, and has no behavior.
 */
package com.dranorex.finwork.widget;

public class FeeData {
    public String id;
    public String name;
    public String amount;
}
