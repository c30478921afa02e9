/*
 * Uploads a local file as a multipart form with two parts: the request serialized to JSON, and the
 * file itself under a generic name that keeps only the original extension. contentToJson turns the
 * public fields into JSON with the app's Gson, and toOkHttpRequestParams builds the form body.
 * filePath must be set before the body is built.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ImportFlowReq extends BaseRequest {

	public String type;

	public String filePath;

	@Override
	public String getAppId() {
		return "0x113";
	}

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ImportFlowRes.class;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/appimportAuthFlow/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject(App.getInstance().gson.toJson(this));
		return json;
	}

	@Override
	public RequestBody toOkHttpRequestParams() throws Exception {
		// filePath must be non-null, because new File with a null path throws a
		// NullPointerException.
		File file = new File(filePath);
		String fileName = file.getName();
		// The extension, if any, is kept. With no dot, the file uploads as "a".
		// "report.xlsx" uploads as "a.xlsx".
		int index = fileName.lastIndexOf(".");
		// lastIndexOf picks the final dot and the substring starts at it, so "q1.sales.xls" gives
		// ".xls" and the file uploads as "a.xls".
		String subName = index < 0 ? "" : fileName.substring(index, fileName.length());
		fileName = "a" + subName;
		RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", this.toJson())
				.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("file/*"), file)).build();
		return requestBody;
	}
}
