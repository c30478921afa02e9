/*
 * Parses the reply to an approval decision into six string lists: refused ids, prompts asking for
 * approval in order, and the ids lacking a bank period, start time or end time that feed those
 * prompts. A further errList holds approvals that passed but could not set a period. Each list
 * starts empty and is passed to fromValueList with the key of the same name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 处理审批返回
 */
public class HandleProcessRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 审批失败IDS
     */
    public ArrayList<String> refused = new ArrayList<>();
    /**
     * 提示请按顺序审批
     */
    public ArrayList<String> prompt = new ArrayList<>();
    /**
     * 没有账期列表 用于Prompt 提示信息
     */
    public ArrayList<String> noBankList = new ArrayList<>();
    /**
     * 开始时间不为空列表 用于Prompt 提示信息
     */
    public ArrayList<String> noStarTimeList = new ArrayList<>();
    /**
     * 结束时间不为空列表 用于Prompt 提示信息
     */
    public ArrayList<String> noEndTimeList = new ArrayList<>();
    /**
     * 审批通过但是仍存在不能设置账期的批复
     */
    public ArrayList<String> errList = new ArrayList<>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        JSONObject json = (JSONObject) object;

        // The six calls are independent, each reading one key into its own list, so their order
        // can change freely.
        ServerJsonUtils.fromValueList(json, "refused", refused, String.class);
        ServerJsonUtils.fromValueList(json, "prompt", prompt, String.class);
        ServerJsonUtils.fromValueList(json, "noBankList", noBankList, String.class);
        ServerJsonUtils.fromValueList(json, "noStarTimeList", noStarTimeList, String.class);
        ServerJsonUtils.fromValueList(json, "noEndTimeList", noEndTimeList, String.class);
        ServerJsonUtils.fromValueList(json, "errList", errList, String.class);
    }

}
