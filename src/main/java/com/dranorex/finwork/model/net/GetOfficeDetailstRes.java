/*
 * Turns a business item's detail reply into flat fields plus nested lists. contentFromJson reads
 * the top-level values itself and passes each array to ServerJsonUtils.fromList or fromValueList,
 * which build Picture, AuthList, Attachment and CcPersonnel entries through their fromJson.
 * Several server keys differ from the field names, for example "imageList" fills imageUrls and
 * "processListNew" fills processList. The top-level lists start as empty ArrayLists and
 * contentFromJson never sets them to null, whereas AuthList sets its own lists to null when the
 * key is missing or JSON null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.function.attachment.downloader.DownLoaderManger;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetOfficeDetailstRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    /**
     * 业务ID
     */
    public long officeId;
    /**
     * 业务标题
     */
    public String officeTitle;
    /**
     * 业务描述
     */
    public String officeDesc;
    /**
     * Filled from the "imageList" key. Each entry holds a full-size and a small image URL.
     */
    public ArrayList<Picture> imageUrls = new ArrayList<>();
    /**
     * 提交人ID
     */
    public String workerId;
    /**
     * 提交人
     */
    public String workerName;
    /**
     * 项目ID
     */
    public String projectId;
    /**
     * 项目名称
     */
    public String projectName;
    /**
     * 所属单位
     * */
    public String departId;
    public String deleteStatus;
    public String procStatus;
    /**
     * 业务流程ID
     */
    public String officeTypeId;
    /**
     * 业务流程描述
     */
    public String officeTypeName;
    /**
     * Filled from "processListNew", one AuthList per approval step.
     */
    public ArrayList<AuthList> processList = new ArrayList<>();
    /**
     * Filled from "attachmentList", while AuthList reads its attachments from "attachmentsList".
     */
    public ArrayList<Attachment> attachment = new ArrayList<>();
    /**
     * Plain strings, so they are read with fromValueList instead of the object mapper fromList.
     */
    public ArrayList<String> ossUrl = new ArrayList<>();
    /**
     * canAuth, canWithdraw and showButton are read with getBoolean, and canAuthDesc is the text
     * that goes with canAuth.
     */
    public boolean canAuth;
    public boolean canWithdraw;
    public String canAuthDesc;
    /**
     * 抄送人列表
     */
    public ArrayList<CcPersonnel> ccPersonnelList = new ArrayList<>();
    public String createTime;
    public String updateTime;
    /**
     * 启用的业务流程ID
     */
    public String usingAuthFlowId;
    /**
     * 启用的业务流程名称
     */
    public String usingAuthFlowName;
    /**
     * 已存在的业务流程ID
     */
    public String authFlowId;
    /**
     * 已存在的业务流程名称
     */
    public String authFlowName;
    public String scrapReason;
    public String isAgainApply;
    public boolean showButton;

    public String relevanceID;

    /**
     * One approval step: who handled it, its state and time, and any images, attachments and OSS
     * URLs added at that step.
     */
    public static class AuthList implements IResponse {
        private static final long serialVersionUID = 1L;
        /**
         * 姓名
         */
        public String name;

        /**
         * 手机号码
         */
        public String cellphone;
        /**
         * 审批状态
         */
        public String authState;
        /**
         * 审批状态描述
         */
        public String authStateDesc;
        /**
         * 审批时间
         */
        public String authDatetime;
        /**
         * 审批抄送自定义图片
         */
        public ArrayList<String> imageUrls = new ArrayList<>();
        /**
         * 审批抄送自定义附件
         */
        public ArrayList<Attachment> attachmentsList = new ArrayList<>();

        /**
         * OSS附件地址
         */
        public ArrayList<String> ossUrl = new ArrayList<>();

        /**
         * The scalar fields are copied first. Each list then goes through the same three-way
         * check, so a list field ends up null when its key is absent or JSON null and is filled
         * otherwise.
         */
        public void fromJson(JSONObject json) throws Exception {
            name = ServerJsonUtils.getString(json, "name");
            cellphone = ServerJsonUtils.getString(json, "cellphone");
            authState = ServerJsonUtils.getString(json, "authState");
            authStateDesc = ServerJsonUtils.getString(json, "authStateDesc");
            authDatetime = ServerJsonUtils.getString(json, "authDatetime");

            // has() must come before get(), because org.json get() throws on a missing key.
            if (!json.has("imageUrls")) {
                imageUrls = null;
            } else if (json.get("imageUrls") == JSONObject.NULL) {
                imageUrls = null;
            } else {
                // Only a present, non-null value reaches fromValueList, which fills the preset
                // empty list.
                ServerJsonUtils.fromValueList(json, "imageUrls", imageUrls, String.class);
            }

            if (!json.has("attachmentsList")) {
                attachmentsList = null;
            } else if (json.get("attachmentsList") == JSONObject.NULL) {
                attachmentsList = null;
            } else {
                // Same guard as imageUrls. Elements are objects, so fromList maps each one through
                // Attachment.fromJson.
                ServerJsonUtils.fromList(json, "attachmentsList", attachmentsList, Attachment.class);
            }

            if (!json.has("ossUrl")) {
                ossUrl = null;
            } else if (json.get("ossUrl") == JSONObject.NULL) {
                ossUrl = null;
            } else {
                // Same guard for the OSS URL strings.
                ServerJsonUtils.fromValueList(json, "ossUrl", ossUrl, String.class);
            }
        }
    }

    /**
     * One attached file. The fields read from JSON describe it, and progress and downLoader carry
     * download state alongside it.
     */
    public static class Attachment implements IResponse {
        private static final long serialVersionUID = 1L;

        /**
         * 文件名称
         */
        public String fileName;

        /**
         * 文件类型
         */
        public String fileType;

        /**
         * 文件大小
         */
        public String fileSize;

        /**
         * 状态
         */
        public String fileState;

        public String fileUrl;
        /**
         * fromJson sets neither progress nor downLoader, so a parsed attachment starts with
         * progress -1 and no downloader.
         */
        public int progress = -1;
        public DownLoaderManger downLoader;

        public void fromJson(JSONObject json) throws Exception {
            fileName = ServerJsonUtils.getString(json, "fileName");
            fileType = ServerJsonUtils.getString(json, "fileType");
            fileSize = ServerJsonUtils.getString(json, "fileSize");
            // fileUrl is read from the JSON object together with the file name, type and size.
            fileUrl  = ServerJsonUtils.getString(json, "fileUrl");
        }
    }

    public static class Picture implements IResponse {

        private static final long serialVersionUID = 1L;

        public String imageUrls;
        public String imageSmUrls;

        public void fromJson(JSONObject json) throws Exception {
            // The singular key "imageUrl" fills imageUrls, and the small-image URL comes from
            // "imageSmUrls".
            imageUrls = ServerJsonUtils.getString(json, "imageUrl");
            imageSmUrls = ServerJsonUtils.getString(json, "imageSmUrls");
        }
    }

    public static class CcPersonnel implements IResponse {
        public String ccPersonneId;
        public String ccPersonneName;
        public String phone;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            // The keys are spelled ccPersonneId and ccPersonneName in the reply, and the fields
            // match that spelling.
            ccPersonneId = ServerJsonUtils.getString(json, "ccPersonneId");
            ccPersonneName = ServerJsonUtils.getString(json, "ccPersonneName");
            phone = ServerJsonUtils.getString(json, "phone");
        }
    }

    @Override
    public void contentFromJson(Object json) throws Exception {
        // Each read casts the content to JSONObject, so a non-object payload fails on this first
        // call with ClassCastException before any field is set.
        ServerJsonUtils.fromList((JSONObject) json, "imageList", imageUrls, Picture.class);
        ServerJsonUtils.fromList((JSONObject) json, "processListNew", processList, AuthList.class);
        createTime = ServerJsonUtils.getString((JSONObject) json, "createTime");
        projectName = ServerJsonUtils.getString((JSONObject) json, "projectName");
        deleteStatus = ServerJsonUtils.getString((JSONObject) json, "deleteStatus");
        procStatus = ServerJsonUtils.getString((JSONObject) json, "procStatus");
        departId = ServerJsonUtils.getString((JSONObject) json, "departId");
        officeDesc = ServerJsonUtils.getString((JSONObject) json, "officeDesc");
        projectId = ServerJsonUtils.getString((JSONObject) json, "projectId");
        workerId = ServerJsonUtils.getString((JSONObject) json, "workerId");
        // officeId is read as a long here, while GetOfficeListRes keeps it as a String.
        officeId = ServerJsonUtils.getLong((JSONObject) json, "officeId");
        updateTime = ServerJsonUtils.getString((JSONObject) json, "updateTime");
        usingAuthFlowName = ServerJsonUtils.getString((JSONObject) json, "usingAuthFlowName");
        usingAuthFlowId = ServerJsonUtils.getString((JSONObject) json, "usingAuthFlowId");
        authFlowName = ServerJsonUtils.getString((JSONObject) json, "authFlowName");
        authFlowId = ServerJsonUtils.getString((JSONObject) json, "authFlowId");
        officeTypeName = ServerJsonUtils.getString((JSONObject) json, "officeTypeName");
        officeTypeId = ServerJsonUtils.getString((JSONObject) json, "officeTypeId");
        canAuth = ServerJsonUtils.getBoolean((JSONObject) json, "canAuth");
        workerName = ServerJsonUtils.getString((JSONObject) json, "workerName");
        officeTitle = ServerJsonUtils.getString((JSONObject) json, "officeTitle");
        canAuthDesc = ServerJsonUtils.getString((JSONObject) json, "canAuthDesc");
        canWithdraw = ServerJsonUtils.getBoolean((JSONObject) json, "canWithdraw");
        scrapReason = ServerJsonUtils.getString((JSONObject) json, "scrapReason");
        isAgainApply = ServerJsonUtils.getString((JSONObject) json, "isAgainApply");
        showButton = ServerJsonUtils.getBoolean((JSONObject) json, "showButton");
        relevanceID = ServerJsonUtils.getString((JSONObject) json, "relevanceID");
        ServerJsonUtils.fromList((JSONObject) json, "attachmentList", attachment, Attachment.class);
        // The top-level ossUrl is passed straight to fromValueList, without the missing/null guard
        // that AuthList applies to its own ossUrl.
        ServerJsonUtils.fromValueList((JSONObject) json, "ossUrl", ossUrl, String.class);
        ServerJsonUtils.fromList((JSONObject) json, "ccPersonnelList", ccPersonnelList, CcPersonnel.class);
    }

}
