/*
 * Reads a single flag, isLinkProject, from the reply through ServerJsonUtils.getBoolean; every
 * other key is ignored, and the field stays false until contentFromJson runs.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取自定义参数
 */
public class GetCustomParameterRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public boolean isLinkProject;

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        isLinkProject = ServerJsonUtils.getBoolean(object, "isLinkProject");
    }
}
