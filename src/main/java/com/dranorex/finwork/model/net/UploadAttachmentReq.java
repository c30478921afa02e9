/*
 * Uploads one attachment with its metadata, the content travelling as Base64 text in byteCodeFile.
 * The endpoint path and app id come from the url and appId fields, so one class serves several
 * upload endpoints. contentToJson picks the content source by type, and contentFilesSingle reads
 * and encodes the file.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;
import android.util.Base64;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.util.FileUtils;

import java.io.File;

import org.json.JSONObject;

public class UploadAttachmentReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String url;
    public String appId;
	public String departId; // 部门id
	public String fileName; // 文件名称
	public String fileSize; // 文件大小
	public String fileNote; // 文件备注
	public String fileType; // 文件类型
	public String type; // 类型
	public String encode; // 文件编码
    public File file;


	public String getUrl() {
		return super.getUrl() + url;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public Class<UploadAttachmentRes> getResponseType() {
        return UploadAttachmentRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "departId", departId);
		ServerJsonUtils.put(json, "fileName", fileName);
		ServerJsonUtils.put(json, "fileSize", fileSize);
		ServerJsonUtils.put(json, "fileNote", fileNote);
		ServerJsonUtils.put(json, "fileType", fileType);
		ServerJsonUtils.put(json, "type", type);
		// When type is "0", the caller's pre-encoded string in encode is sent as is; any other
		// type, including null, reads and encodes file instead.
		if(!TextUtils.equals("0", type)) {
            ServerJsonUtils.put(json, "byteCodeFile", contentFilesSingle());
        } else {
            ServerJsonUtils.put(json, "byteCodeFile", encode);
        }
		return json;
	}
    @Override
    public String contentFilesSingle() {
        if (file == null) {
            return null;
        }
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline; stripping CR
        // and LF gives one unbroken string, so a 100-byte file yields exactly 136 characters.
        String b64Code = Base64.encodeToString(FileUtils.fileToBytes(file), Base64.DEFAULT);

        return b64Code.replaceAll("\r", "").replaceAll("\n", "");
    }
}
