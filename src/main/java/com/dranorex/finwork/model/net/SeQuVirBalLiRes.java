/*
 * Parses the amount-type list: contentFromJson hands the "list" array to ServerJsonUtils.fromList
 * with the nested List class, whose fromJson reads id, departId, amountType and amountDesc from
 * each entry.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 查询金额类型列表
 * 
 */
public class SeQuVirBalLiRes extends BaseResponse {
	/**
	 * Used only by Java serialization to mark compatible versions of the class.
	 */
	private static final long			serialVersionUID	= 1L;

	
	public ArrayList<SeQuVirBalLiRes.List>	list				= new ArrayList<SeQuVirBalLiRes.List>();



	@Override
	public void contentFromJson(Object object) throws Exception {
		ServerJsonUtils.fromList((JSONObject)object, "list", this.list, List.class);
	}

 

	/**
	 * 金额类型具体内容
	 * 
	 */
	public static class List implements IResponse {
		private static final long	serialVersionUID	= 1L;

		public String				id;
		public String				departId;
		public String				amountType;
		public String				amountDesc;

		@Override
		public void fromJson(JSONObject jsonObject) throws Exception {
			this.id = ServerJsonUtils.getString(jsonObject, "id");
			this.departId = ServerJsonUtils.getString(jsonObject, "departId");
			this.amountType = ServerJsonUtils.getString(jsonObject, "amountType");
			this.amountDesc = ServerJsonUtils.getString(jsonObject, "amountDesc");
		}

	}

}
