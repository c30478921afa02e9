/*
 * Reply to an attachment upload: contentFromJson casts the payload to a JSONObject and stores its
 * fileId string in the inherited fileId field.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class UploadAttachmentRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object json) throws Exception {
        fileId = ServerJsonUtils.getString((JSONObject) json, "fileId");
    }

}
