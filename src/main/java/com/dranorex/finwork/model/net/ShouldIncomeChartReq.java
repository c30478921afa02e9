/*
 * Request for receivable chart data: a type code, a name, a date range and a list of customer or
 * project ids are serialized by Gson to the receivable chart path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouldIncomeChartReq extends BaseRequest {
	// 应收款类型:01:部门;02:业务员;03:客户;04:项目;05:公司
	public String type;
	// 部门或人员名称
	public String name;
	// 开始时间
	public String startDate;
	// 结束日期
	public String endDate;
	// 客户ID,项目ID(二选一)
	public ArrayList<String> customerIds = new ArrayList<>();

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ShouldIncomeChartRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// customerIds starts empty, so an unused id list is still sent as an empty JSON array.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/receivablePic/";
	}

	@Override
	public String getAppId() {
		return "0x1913";
	}
}
