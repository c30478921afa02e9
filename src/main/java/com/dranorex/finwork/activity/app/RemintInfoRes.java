/*
 * Parses the remittance detail reply by turning the JSON into a string and reading it into Data
 * with the app's shared Gson. Data holds the header fields plus an optional details list. When
 * hasDetail is "0", the activity builds a single detail from the header fields instead.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class RemintInfoRes extends BaseResponse {

	public Data data;

	@Override
	public void contentFromJson(Object json) throws Exception {
		data = App.getInstance().gson.fromJson(json.toString(), Data.class);
	}

	public static class Data {
		public String authid;// 制单序号
		public String authDate;// 生成日期
		public String authTime;// 生成时间
		public String operatorName;// 制单人员
		public String hasDetail;// 是否有明细
		public String transAmount;// 金额
		public String transAmountCn;// 大写金额
		public String transDate;
		public String transTime;
		public String payName;// 付款户名
		public String payAccount;// 付款账号
		public String payAddr;// 付款账户开户行
		public String payeeName;// 收款人名称
		public String payeeAccount;// 收款账号
		public String payeeAddr;// 开户行地址
		public String debitCode;// 借方科目代码
		public String debitName;// 借方科目名称
		public String lenderCode;// 贷方科目代码
		public String lenderName;// 贷方科目名称
		public String summary;// 摘要
		public String tips;// 报销单号
		public String transCode;// 交易代码
		public String amountType;// 资金分类
		/**
		 * Starts empty, so the list stays empty rather than null when the JSON omits it.
		 */
		public ArrayList<Detail> details = new ArrayList<>();
	}

	/**
	 * Serializable; instance lists are passed to RemintDetailListActivity.getLaunchIntent.
	 */
	public static class Detail implements Serializable {
		public String debitCode;// 借方科目代码
		public String debitName;// 借方科目名称
		public String lenderCode;// 贷方科目代码
		public String lenderName;// 贷方科目名称
		public String summary;// 摘要
		public String tips;// 报销单号
		public String money;
		public String name;
	}

}
