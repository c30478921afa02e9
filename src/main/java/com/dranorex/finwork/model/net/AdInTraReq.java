/*
 * Submits a new record to addInsiderTrading: project, buyer and seller class, trading content,
 * money and remark, plus attachment and image lists, all serialized as JSON by the shared Gson.
 * oldId refers to an earlier record, and the AdInTraRes reply stores nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdInTraReq extends BaseRequest {
    public String projectId;
    public String projectName;
    public String oldId;//老交易id

    public String buyersMoneyClassId;
    public String buyersMoneyClassName;
    public String sellMoneyClassId;
    public String sellMoneyClassName;
    public String sellProjectId;
    public String sellProjectName;

    public String tradingContent;
    public String tradingMoney;
    public String remark;

    /**
     * Every list here is a public field of the request, so contentToJson passes it to Gson with
     * the rest; each list starts empty rather than null.
     */
    public ArrayList<String> attachmentIds = new ArrayList<>();
    public ArrayList<String> mSelectPics = new ArrayList<>();
    public ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    public ArrayList<String> ossUrl = new ArrayList<>();
    public ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AdInTraRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }


    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addInsiderTrading/";
    }

    @Override
    public String getAppId() {
        return "0x2061";
    }

}
