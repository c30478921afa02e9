package com.dranorex.finwork.model.po;

import java.io.Serializable;

/**
 * One budget row for a subject; all amounts stay strings as received.
 */
public class AmountsDetailPO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Neither constructor sets num, so it stays 0 until assigned.
	 */
	public int num;//(预算表view位置)
	public String amountsName;//科目名称
	public String amountsMoneyApply;//累计申请
	public String amountsMoneyBudget;//累计预算
	public String amountsMoneyMonthBudget;//当月预算
	public String amountsMoneySurplus;//科目余额
	public String amountsMoneyExecute;//累计执行
	public String state;//状态
	public String monthState;//月度状态
	public String amountsMoneyMonthExecute;//当月执行
	
	public AmountsDetailPO(){}
	
	/**
	 * 
	 * @param amountsName  科目名称
	 * @param amountsMoneyApply 已报销总额
	 * @param amountsMoneyBudget 累计预算
	 * @param amountsMoneyMonthBudget 当月预算
	 * @param amountsMoneySurplus 科目余额
	 * @param amountsMoneyExecute 累计执行
	 * @param state 状态
	 * @param monthState 月度状态
	 */
	public AmountsDetailPO(String amountsName, String amountsMoneyApply, String amountsMoneyBudget,
						   String amountsMoneyMonthBudget, String amountsMoneySurplus, String amountsMoneyExecute,
						   String state, String monthState) {
        // All eight arguments are Strings, so passing two in swapped order still compiles and
        // fills the wrong fields.
        this.amountsName = amountsName;
        this.amountsMoneyApply = amountsMoneyApply;
		this.amountsMoneyBudget = amountsMoneyBudget;
		this.amountsMoneyMonthBudget = amountsMoneyMonthBudget;
		this.amountsMoneySurplus = amountsMoneySurplus;
		this.amountsMoneyExecute = amountsMoneyExecute;
        this.state = state;
		this.monthState = monthState;
	}
}
