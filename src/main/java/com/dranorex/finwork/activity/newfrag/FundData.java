package com.dranorex.finwork.activity.newfrag;

/**
 * Plain holder for one fund amount, its tongbi percentage and its colours.
 */
public class FundData {

	public String fundStr;
	public String tongbi;
	public int color;
	public int textColor;
	public String title;
}
