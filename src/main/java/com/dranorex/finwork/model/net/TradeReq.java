/*
 * Holds the data of a trade entry as public fields. These are string flags that start at "0",
 * amounts kept as text, project and apportion identifiers, a list of per-project apportion shares,
 * and several lists for attachments and pictures.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TradeReq extends BaseRequest {

    /**
     * Flags are strings, not booleans, and start at "0", so an untouched instance already carries
     * a value for each one.
     */
    public String type = "0";
    public String isSave = "0";
    public String confirmType = "0";// 审核
    public String apportionType = "0";
    public String oldId;
    public String projectId;
    public String money;
    public String apportionName;
    public String apportionMoney;
    public String alreadyMoney;
    public String remark;
    public String apportionId;
    public String name;
    public String chooseApportionName;
    /**
     * All list fields start empty, so callers can append to them without a null check unless they
     * replace a list.
     */
    public ArrayList<ApportionInfo> apportionCase = new ArrayList<>();// 案例分摊
    public ArrayList<String> attachmentIds = new ArrayList<>();// oss附件id
    public ArrayList<String> ossUrl = new ArrayList<>();// oss文件relativeUrl
    public ArrayList<String> mSelectPics = new ArrayList<>();// 上传的图片
    public ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    public ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public JSONObject contentToJson() throws Exception {
        return null;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return null;
    }

    public static class ApportionInfo implements Serializable {
        @Expose
        public String projectId;
        @Expose
        public String projectName;
        @Expose
        public String percent;
        @Expose
        public String money;
        @Expose
        public boolean importance;
    }
}
