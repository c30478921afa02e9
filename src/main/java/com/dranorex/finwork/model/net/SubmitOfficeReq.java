/*
 * Builds the submission of a new internal administrative (office) item. contentToJson writes a
 * chosen subset of the public fields into a JSONObject through ServerJsonUtils. It adds
 * relevanceID only for relevanceType 3 and ossUrl only when that list has entries. contentFiles
 * hands over picStrList as the request's file list, while display names, worker, userId and the
 * side lists stay out of the body.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增内部行政(新)
 */

public class SubmitOfficeReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String officeTypeId, officeTypeName, projectId, projectName, officeTitle, officeDesc,
            officeAuthFolwId, officeAuthFolwName, attachmentId, userId, oldOfficeId, isWithdraw, reserveImg, relevanceType, relevanceID;
    public QueryWorkerListRes worker;
    public String ccPersonnelName;

    // 签字成功后的图片额外字段
    public List<File> picList;
    /**
     * Supplied by contentFiles; it starts empty, so an untouched request gives an empty list
     * rather than null.
     */
    public List<String> picStrList = new ArrayList<>();
    public ArrayList<ProcessAddPicGridViewBean> mDataList = new ArrayList<>();
    public ArrayList<String> mBitmapList = new ArrayList<>();
    public ArrayList<String> mImageRemoves = new ArrayList<>();
    public ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    public ArrayList<String> ossUrl = new ArrayList<>();
    public ArrayList<String> ccPersonnel = new ArrayList<>();
    public List<String> mImageStrs = new ArrayList<>();


    @Override
    public String getAppId() {
        return "0x123";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/submitOffice";
    }


    @Override
    public Class<SubmitOfficeRes> getResponseType() {
        return SubmitOfficeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "officeTypeId", officeTypeId);
        ServerJsonUtils.put(object, "projectId", projectId);
        ServerJsonUtils.put(object, "officeTitle", officeTitle);
        ServerJsonUtils.put(object, "officeDesc", officeDesc);
        ServerJsonUtils.put(object, "officeAuthFolwId", officeAuthFolwId);
        ServerJsonUtils.put(object, "attachmentId", attachmentId);
        ServerJsonUtils.put(object, "oldOfficeId", oldOfficeId);
        ServerJsonUtils.put(object, "isWithdraw", isWithdraw);
        ServerJsonUtils.put(object, "reserveImg", reserveImg);
        ServerJsonUtils.put(object, "relevanceType", relevanceType);
        ServerJsonUtils.put(object, "ccPersonnel", ccPersonnel);
        // TextUtils.equals tolerates null, so a null relevanceType just skips relevanceID. For
        // example, relevanceType "3" with relevanceID set adds both keys, while "1" adds only
        // relevanceType.
        if (TextUtils.equals("3", relevanceType)) {
            ServerJsonUtils.put(object, "relevanceID", relevanceID);
        }
        // An empty ossUrl is left out entirely rather than sent as an empty list.
        if (ossUrl.size() > 0) {
            ServerJsonUtils.put(object, "ossUrl", ossUrl);
        }
        return object;
    }

    @Override
    public List<String> contentFiles() {
        // Gives null only when picStrList was reassigned to null; otherwise it gives the same list
        // instance.
        if (picStrList == null) {
            return null;
        }
        return picStrList;
    }
}
