/*
 * Parses the reply to GetProcessSaveTimeReq. It copies the save time, its unit, the last-update
 * value and the year, month, day and hour parts into string fields, one key each, with no
 * conversion.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetProcessSaveTimeRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String dataSaveTime;//归档时间
	public String dataSaveUnit;
	public String lastUpdateSaveTime;
	public String year;   ///归档的时间    当前日期的
	public String month;
	public String day;
	public String hour;
	
	@Override
	public void contentFromJson(Object content) throws Exception {
		// The content is cast to JSONObject, so a reply that is not an object fails here before
		// any field is assigned.
		JSONObject jsonObj = (JSONObject) content;
		
		this.dataSaveTime = ServerJsonUtils.getString(jsonObj, "dataSaveTime");
		this.dataSaveUnit = ServerJsonUtils.getString(jsonObj, "dataSaveUnit");
		this.lastUpdateSaveTime = ServerJsonUtils.getString(jsonObj, "lastUpdateSaveTime");
		
		// The date is sent split into separate year, month, day and hour strings, and each is
		// stored as received.
		this.year = ServerJsonUtils.getString(jsonObj, "year");
		this.month = ServerJsonUtils.getString(jsonObj, "month");
		this.day = ServerJsonUtils.getString(jsonObj, "day");
		this.hour = ServerJsonUtils.getString(jsonObj, "hour");
	}
}
