/*
 * Fund statistics grouped by date, each date listing money per subject.
 */
package com.dranorex.finwork.model.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FundStatic implements Serializable{
	private static final long serialVersionUID = 1L;

	public List<Dates> dates = new ArrayList<FundStatic.Dates>();

	//日期
	public static class Dates implements Serializable{
		private static final long serialVersionUID = 1L;
		public String date;
		/**
		 * Starts at 0 and is not derived from amountTypes by any code here, so whoever fills the
		 * lists must set it.
		 */
		public double totalMoney = 0;
		
		public List<AmountTypes> amountTypes =  new ArrayList<FundStatic.AmountTypes>();
	}
	//科目
	public static class AmountTypes implements Serializable{
		private static final long serialVersionUID = 1L;
		public double money;	//金额
		public String name;		//科目名字
		public String id;
	}
}
