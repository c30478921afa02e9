/*
 * Request for receivable lists whose int type picks both the path and the identifier: 0 for own
 * applications, 1 for those awaiting assist, 2 for those awaiting own handling. Gson sends every
 * field, type included.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ShouldIncomeListReq extends BaseRequest {
	// 应收款类型：0我申请的1待我辅助的2待我处理的
	public int type;
	// 分页：每页数
	public String rows;
	// 分页：页数
	public String page;
	// 状态：0通过，1拒绝
	public String status;
	// 是否确认过：0草稿箱，1已确认
	public String confirmed;
	// 是否仅返回总数量：0查询全部详情，1只返回总数量
	public String onlyCount;
	// 应收款ID
	public String receivableID;
	//开始时间
	public String startTime;
	//结束时间
	public String endTime;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ShouldIncomeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
        String url = "";

        // Example: type 1 gives the base URL plus the untreated list path; any value outside 0 to
        // 2 matches no case and returns an empty string.
        switch (type) {
            case 0:
                // 我申请的应收款列表
                url = super.getUrl() + "/AppReceivable/fetchMyApplyReveList/";
                break;
            case 1:
                // 待我辅助的应收款列表
                url = super.getUrl() + "/AppReceivable/fetchUntreatedReveList/";
                break;
            case 2:
                // 本人待处理的应收款列表
			url = super.getUrl() + "/AppReceivable/fetchReveList/";
			break;
		}

		return url;
	}

	@Override
	public String getAppId() {
        String url = "";

        // Mirrors the switch in getUrl, so a path and its identifier must change together; type 2
        // yields 0x1905.
        switch (type) {
            case 0:
                // 我申请的应收款列表
                url = "0x1903";
                break;
            case 1:
                // 待我辅助的应收款列表
                url = "0x1904";
                break;
            case 2:
                // 本人待处理的应收款列表
			url = "0x1905";
			break;
		}

		return url;
	}
}
