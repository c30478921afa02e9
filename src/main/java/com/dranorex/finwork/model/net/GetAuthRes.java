/*
 * Declares a list of auth-type entries whose elements each read AUTHTYPE from JSON.
 * contentFromJson is empty, so List keeps its initial empty state after a reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetAuthRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<List> List = new ArrayList<List>();

	@Override
	public void contentFromJson(Object data) throws Exception {
	}

	/**
	 * Inside this file the name List means this nested class, which is why the field reads
	 * ArrayList<List>.
	 */
	public static class List implements IResponse {

		private static final long serialVersionUID = 1L;
		public String AUTHTYPE;

		@Override
		public void fromJson(JSONObject data) throws Exception {
			this.AUTHTYPE = ServerJsonUtils.getString(data, "AUTHTYPE");
		}
	}
}
