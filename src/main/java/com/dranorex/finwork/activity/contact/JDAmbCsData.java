/*
 * Serializable monthly budget record whose month, detail flag and four income and expense amount
 * strings are shown by JDAmbCsAdapter, with BudgetData entries kept in lists.
 */
package com.dranorex.finwork.activity.contact;

import com.dranorex.finwork.activity.app.BudgetData;

import java.io.Serializable;
import java.util.ArrayList;

public class JDAmbCsData implements Serializable {
	public String type = "0"; // 0 关闭预定明细；其他 开启预定明细
	public String icAlready;
	public String icTotal;
	public String payTotal;
	public String payAlready;
	public String payMp;
	public String icMp;
	public String month;
	public ArrayList<BudgetData> lists = new ArrayList<>();
}
