/*
 * Builds a request that uploads a file as one line of Base64 text in the JSON body, next to a flow
 * id and a file name, and parses the reply as AddProcessRes. contentToJson takes the "files" value
 * from contentFilesSingle, which reads the whole file field through FileUtils and encodes it.
 * file2BetyArray is a separate static helper that reads a file into a byte array. Set flowId,
 * fileName and file before the body is built.
 */
package com.dranorex.finwork.model.net;

import android.util.Base64;
import android.util.Log;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ImportExcelReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String flowId;
	public String fileName;
	public File file;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/importExcel";
	}

	@Override
	public Class<AddProcessRes> getResponseType() {
		return AddProcessRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// flowId is sent under the key "authFlowId", not "flowId".
		ServerJsonUtils.put(jsonObject, "authFlowId", this.flowId);
		ServerJsonUtils.put(jsonObject, "fileName", this.fileName);
		// The "files" entry is added only when a file is set; with file null the body carries just
		// the two names.
		if(this.contentFilesSingle() != null) {
			ServerJsonUtils.put(jsonObject, "files", this.contentFilesSingle());
		}
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x274";
	}

	@Override
	public String contentFilesSingle() {
		if (this.file == null)
			return null;
		byte[] fileData = FileUtils.fileToBytes(this.file);
		// Base64.DEFAULT breaks the output into lines, so every CR and LF is stripped to leave a
		// single unbroken string.
		String fileDataStr = Base64.encodeToString(fileData, Base64.DEFAULT).replaceAll("\r", "")
				.replaceAll("\n", "");
		int packageCount = fileDataStr.length() / 1024;
		return fileDataStr;
	}

	/**
	 * Returns null when the file does not exist or reading throws; otherwise copies it into memory
	 * in reads of up to 1000000 bytes.
	 */
	public static byte[] file2BetyArray(File f) {
		if (!f.exists())
			return null;
		FileInputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = new FileInputStream(f);
			bos = new ByteArrayOutputStream(1000000);
			byte[] data = new byte[1000000];
			int size;
			while ((size = is.read(data)) != -1) {
				bos.write(data, 0, size);
			}
			Log.e("authtype", "f.length():" + bos.size());
			return bos.toByteArray();
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			// Both streams are closed in finally, so they are released on success and on error
			// alike.
			try {
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Overrides the base version hook with a fixed string for this request.
	 */
	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
}
