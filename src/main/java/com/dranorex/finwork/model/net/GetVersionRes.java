/*
 * Parses the update reply from flat keys of the content object into strings and turns the
 * "industryList" array into Industry entries. versionName is not read here, so it stays null
 * unless it is set elsewhere. Each Industry also has an isCheck flag that fromJson never sets, so
 * it starts false.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetVersionRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String appVersion;
    public String versionName;

    public String appUrl;

    public String appContent;

    public String datetime;

    public String id;

    /**
     * 强制更新标识
     */
    public String mandatoryUpgrade;

    public String userName;
    public String pass;

    public ArrayList<Industry> industryList = new ArrayList<GetVersionRes.Industry>();

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;

        appVersion = ServerJsonUtils.getString(json, "appVersion");
        appUrl = ServerJsonUtils.getString(json, "appUrl");
        appContent = ServerJsonUtils.getString(json, "appContent");
        datetime = ServerJsonUtils.getString(json, "datetime");
        id = ServerJsonUtils.getString(json, "id");

        // Kept as the server's string, not converted to a boolean.
        mandatoryUpgrade = ServerJsonUtils.getString(json, "mandatoryUpgrade");

        userName = ServerJsonUtils.getString(json, "userName");
        pass = ServerJsonUtils.getString(json, "pass");

        // fromList receives the existing list, so industryList stays non-null even when the reply
        // has no such array.
        ServerJsonUtils.fromList(json, "industryList", industryList, Industry.class);
    }

    /**
     * Rows of the industry list, each read under the same camel-case key name as its field.
     */
    public static class Industry implements IResponse {
        public String firmName;
        public String cellphone;
        public String password;
        public String id;
        public boolean isCheck;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            firmName = ServerJsonUtils.getString(json, "firmName");
            cellphone = ServerJsonUtils.getString(json, "cellphone");
            password = ServerJsonUtils.getString(json, "password");
            id = ServerJsonUtils.getString(json, "id");
        }
    }
}
