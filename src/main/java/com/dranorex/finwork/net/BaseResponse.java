/*
 * Parsed server reply shared by every request type. fromJson fills the common envelope fields and
 * hands the data member to the subclass's contentFromJson only when it is a JSON object or array.
 * The transport outcome is kept apart in errType and errMsg, which the networking code sets. A
 * newly built response has errType 0, so isSuccess reports true until something changes it.
 */
package com.dranorex.finwork.net;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int ERR_OK = 0;

    //错误类型
    public static final int ERR_FAILURE = -1;
    public static final int ERR_CONNECT = -200;
    public static final int ERR_PARSE = -300;
    public static final int ERR_TIMEOUT = -400;
    public static final int ERR_REJECT = -500;

    //错误提示信息
    public static final String ERR_MSG_CONNECT = "当前网络繁忙，请稍后再试";
    public static final String ERR_MSG_PARSE = "服务器出现故障";
    public static final String ERR_MSG_TIMEOUT = "当前请求数据已经超时，请稍后再试";
    public static final String ERR_MSG_REJECT = "当前请求被拒绝，请稍后重试";

    public String fileId;
    /**
     * 00返回成功，其他为错误码
     */
    public String returnCode;
    public String errText;
    /**
     * Holds ERR_OK or one of the negative ERR_ codes; NetworkTool sets it, including ERR_FAILURE
     * when returnCode is not "00".
     */
    private int errType;
    private String errMsg;

    public BaseResponse() {
    }

    public void fromJson(JSONObject obj) throws Exception {
        fileId = ServerJsonUtils.getString(obj, "fileId");
        returnCode = ServerJsonUtils.getString(obj, "returnCode");
        // An absent or JSON-null errText falls back to the busy-network message, so errText is not
        // null after fromJson.
        errText = ServerJsonUtils.getString(obj, "errText", ERR_MSG_CONNECT);

        Object o = ServerJsonUtils.get(obj, "data");
        // With no data, or with data that is a string or number, contentFromJson is skipped and
        // the subclass fields keep their defaults.
        if (o == null || !(o instanceof JSONObject || o instanceof JSONArray)) {
            return;
        }

        contentFromJson(o);
    }

    public abstract void contentFromJson(Object object) throws Exception;

    public boolean isSuccess() {
        return errType == ERR_OK;
    }

    /**
     * Matches ERR_FAILURE only; timeout, connect, parse and reject codes make both isSuccess and
     * isFailure false.
     */
    public boolean isFailure() {
        return errType == ERR_FAILURE;
    }

    public boolean isConnectionError() {
        return errType == ERR_CONNECT;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }

    public int getErrType() {
        return errType;
    }

    public void setErrMsg(String msg) {
        this.errMsg = msg;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
