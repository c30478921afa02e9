/*
 * Decodes one record's detail reply in two passes over the same JSON object. A Gson limited to
 * @Expose fields fills AMBInTraData's scalar fields, action flags and image URL lists. The
 * attachment, approval-chain and ossUrl lists carry no @Expose, so ServerJsonUtils fills them
 * afterwards from the same keys. Those helper calls write into lists that data owns, so data must
 * be assigned before they run.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

//内部交易
public class AMBInTraINRes extends BaseResponse {
    public AMBInTraData data;
    @Override
    public void contentFromJson(Object content) throws Exception {
        // The content must be a JSONObject; any other type fails here with a ClassCastException
        // before anything is parsed.
        JSONObject json = (JSONObject)content;
        // A fresh Gson is built on every call and skips each field without @Expose, so the three
        // lists at the bottom of AMBInTraData stay as the empty lists their initializers create.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        data = gson.fromJson(content.toString(), AMBInTraData.class);
        //附件
        ServerJsonUtils.fromList(json, "attachmentIdsList", data.attachmentIdsList, GetProcessRes.Attachment.class);
        //加强鉴权链
        ServerJsonUtils.fromList(json, "completeAuthList", data.completeAuthList, GetProcessRes.AuthList.class);
        // ossUrl is read as plain strings through fromValueList, rather than as objects through
        // fromList.
        ServerJsonUtils.fromValueList(json, "ossUrl", data.ossUrl, String.class);

    }

        public static class AMBInTraData implements Serializable {
            @Expose
            public String id;
            @Expose
            public String oldId;//老交易id

            @Expose
            public String projectId;
            @Expose
            public String projectName;
            @Expose
            public String workerId;
            @Expose
            public String workerName;
            @Expose
            public String workerPhone;


            @Expose
            public String buyersMoneyClassId;
            @Expose
            public String buyersMoneyClassName;
            @Expose
            public String sellMoneyClassId;
            @Expose
            public String sellMoneyClassName;
            @Expose
            public String sellProjectId;
            @Expose
            public String sellProjectName;

            @Expose
            public String tradingContent;
            @Expose
            public String tradingMoney;
            @Expose
            public String remark;

            @Expose
            public boolean approval; //同意
            @Expose
            public String reason;//审批理由
            @Expose
            public boolean revocation; //撤销
            @Expose
            public boolean withdraw; //撤回
            @Expose
            public boolean againApply; //重新申请

            @Expose
            public ArrayList<String> imageUrls = new ArrayList<>();
            @Expose
            public ArrayList<String> imageSmUrls = new ArrayList<>();

            /**
             * These lists are not exposed to Gson and are filled only by the ServerJsonUtils calls
             * in contentFromJson.
             */
            public ArrayList<GetProcessRes.Attachment> attachmentIdsList = new ArrayList<>();
            public ArrayList<GetProcessRes.AuthList>  completeAuthList= new ArrayList<>();


            public ArrayList<String> ossUrl = new ArrayList<>();
    }

}
