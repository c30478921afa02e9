/*
 * Decodes the detail reply for an apportionment record in two passes over one JSON object. An
 * @Expose-only Gson fills AMBTraData's scalar fields, the apportionCase list, the state and action
 * flags, and the image URL lists. attachmentIdsList, completeAuthList and ossUrl are unannotated,
 * so ServerJsonUtils fills them afterwards from the same JSON, which needs data to be assigned
 * first. AMBICINReq and AMBPAINReq both name this class as their response type.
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

//费用成本分摊详情
public class AMBTraINRes extends BaseResponse {

    public AMBTraData data;
    public int type;//1 收入分摊申请 2 费用分摊申请
    @Override
    public void contentFromJson(Object content) throws Exception {
        // Only a JSONObject is accepted; any other content type throws a ClassCastException here.
        JSONObject json = (JSONObject)content;
        // This Gson is built per call with excludeFieldsWithoutExposeAnnotation, unlike the shared
        // gson the list responses use, so unannotated fields are left to the helper calls below.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        data = gson.fromJson(content.toString(), AMBTraData.class);
        //附件
        ServerJsonUtils.fromList(json, "attachmentIdsList", data.attachmentIdsList, GetProcessRes.Attachment.class);
        //加强鉴权链
        ServerJsonUtils.fromList(json, "completeAuthList", data.completeAuthList, GetProcessRes.AuthList.class);
        ServerJsonUtils.fromValueList(json, "ossUrl", data.ossUrl, String.class);
    }

    public static class AMBTraData implements Serializable {
        @Expose
        public String id;

        @Expose
        public String type; //1:费用分摊 2:收入分摊

        @Expose
        public String money; //费用成本分摊

        @Expose
        public String projectId;

        @Expose
        public String name;

        @Expose
        public String workerId;

        @Expose
        public String workerName;

        @Expose
        public String workerPhone;

        @Expose
        public String remark;

        @Expose
        public String apportionId;

        @Expose
        public String apportionName;

        @Expose
        public String apportionType;

        @Expose
        public String apportionMoney;

        @Expose
        public String confirmType;

        /**
         * Gson parses these as TradeReq.ApportionInfo elements because the field is annotated,
         * unlike the attachment lists below.
         */
        @Expose
        public ArrayList<TradeReq.ApportionInfo> apportionCase  = new ArrayList<>();

        @Expose
        public String costId;

        @Expose
        public String incomeId;

        @Expose
        public String costTypeId;

        @Expose
        public String incomeTypeId;

        @Expose
        public String costTypeName;

        @Expose
        public String incomeTypeName;


        @Expose
        public String isSave;

        @Expose
        public String oldId;

        @Expose
        public String alreadyMoney;

        @Expose
        public boolean revocation; //撤销

        @Expose
        public boolean withdraw; //撤回

        @Expose
        public boolean againApply; //重新申请

        @Expose
        public boolean approval; //同意

        @Expose
        public String state;

        @Expose
        public String reason;//审核理由

        /**
         * Left out of the Gson pass; contentFromJson fills it with plain strings through
         * fromValueList.
         */
        public ArrayList<String> ossUrl = new ArrayList<>();

        @Expose
        public ArrayList<String> imageUrls = new ArrayList<>();
        @Expose
        public ArrayList<String> imageSmUrls = new ArrayList<>();

        public ArrayList<GetProcessRes.Attachment> attachmentIdsList = new ArrayList<>();
        public ArrayList<GetProcessRes.AuthList>  completeAuthList= new ArrayList<>();
    }
}
