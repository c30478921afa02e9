/*
 * Holds one billing period used in reconciliation, with the bank flow entries matched to it.
 * desText and getalculateMoney sum those entries' transAmount, while actualyText shows the stored
 * actualAmount instead.
 */
package com.dranorex.finwork.model.po;

import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 都是对账时使用
 *
 * @see 账期信息
 */
public class AgingInfo implements Serializable{

	public String id;
	
	public String agingName;
	
	public String money;

	public int stage;

	public String water = "0";

	public String waterTotal = "0";
	
	public String actualAmount;
	
	public ArrayList<BankWaterListRes.BankWaterInfo> bankWaterInfos = new ArrayList<>();

	public AgingInfo() {
	}

	/**
	 * @see账期详细说明
	 */
	public String desText(){
		// Commas are stripped before parsing, so "1,200.50" and "300" add up to 1500.5; a null or
		// non-numeric amount throws.
		double keepFen = 0.00;
		for (BankWaterListRes.BankWaterInfo bankWaterInfo : bankWaterInfos) {
			keepFen += Double.parseDouble(bankWaterInfo.transAmount.replaceAll(",",""));
		}
		return bankWaterInfos.size()+ "项流水,共" + FormatUtils.formatMoneyKeepFen(keepFen)+"元";
	}
	
	public String actualyText(){
		return bankWaterInfos.size()+ "项流水,共" + actualAmount + "元";
	}
	
	public ArrayList<String> agingStateStr(){
		ArrayList<String> states = new ArrayList<>();
		for (BankWaterListRes.BankWaterInfo bankWaterInfo : bankWaterInfos) {
			// One sequenceId per entry, in the same order as bankWaterInfos.
			states.add(bankWaterInfo.sequenceId);
		}
		return states;
	}

	/**
	 * Same sum as desText, returned unformatted.
	 */
	public double getalculateMoney(){
		double keepFen = 0.00;
		for (BankWaterListRes.BankWaterInfo bankWaterInfo : bankWaterInfos) {
			keepFen += Double.parseDouble(bankWaterInfo.transAmount.replaceAll(",",""));
		}
		return keepFen;
	}
}
