/*
 * Flattens receivables and their installments into one list. Each element of the "list" array is
 * parsed as a ShouldIncomeInfoRes and added as a row, followed by one row per entry in its
 * installmentsList. When getJSONArray gives null, contentFromJson returns with list left empty.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedShouldIncomeListRes extends BaseResponse {
	
	public ArrayList<RelateSubData> list = new ArrayList<>();			// 应收账款列表数据
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		JSONArray array = ServerJsonUtils.getJSONArray((JSONObject) jsonObj, "list");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			RelateSubData data = new RelateSubData();
			JSONObject object = array.getJSONObject(i);
			ShouldIncomeInfoRes infoRes = new ShouldIncomeInfoRes();
			infoRes.contentFromJson(object);
			data.infoRes = infoRes;
			list.add(data);
			// Installment rows carry the parent id in incomeId and leave infoRes null. A
			// receivable with two installments therefore yields three consecutive rows:
			// receivable, installment, installment.
			for (GetIncomeInfoRes.AgingList aging: infoRes.installmentsList) {
				RelateSubData data2 = new RelateSubData();
				data2.incomeId = infoRes.id;
				data2.agingSubData = aging;
				list.add(data2);
			}
		}
	}
	
	/**
	 * Each row built here sets either infoRes or agingSubData, never both; that is how readers
	 * tell a receivable row from an installment row.
	 */
	public static class RelateSubData {
		// 应收款id(若分期结算，REVE_ID中存放其应收账款的详情)
		public String incomeId;
		// 单条详情
		public ShouldIncomeInfoRes infoRes;
		// 分期结算里面的单条详情
		public GetIncomeInfoRes.AgingList agingSubData;
	}
}
