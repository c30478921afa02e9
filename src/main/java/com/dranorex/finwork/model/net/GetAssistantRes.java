/*
 * Parses a page of assistant messages by giving the content's string form to the shared Gson. Gson
 * fills GetAssistantData with the paging counters and one GetAssistantSubData per list entry.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class GetAssistantRes extends BaseResponse {

	public GetAssistantData mData;

	@Override
	public void contentFromJson(Object data) throws Exception {
		mData = App.getInstance().gson.fromJson(data.toString(), GetAssistantData.class);
	}


	public static class GetAssistantData {
		public int page;
		public int rows;
		public int count;
		/**
		 * Starts empty so a reply without list still yields an iterable collection.
		 */
		public ArrayList<GetAssistantSubData> list = new ArrayList<>();
	}

	public static class GetAssistantSubData {
		public String msgType; // 消息内容
		public String msg; // 短信件消息体
		public String id; // 主键
		public String datetime; //时间
		public String officeId; // 操作人id
		public String userId; // 用户id
		public String authId; // 权限id
		public String clinetId;
		public String sendState; //1 短信版 2 开通版
		public String bankHandleResult; // 银行处理结果
		/**
		 * Stays false unless the payload has an isOpen key.
		 */
		public boolean isOpen;
	}

}
