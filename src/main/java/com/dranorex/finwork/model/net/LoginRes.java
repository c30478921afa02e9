/*
 * Parses the login reply into session, user and membership data. contentFromJson first reads the
 * role list and fills the nested CustInfoData from the top-level JSON, then reads the flat status
 * fields. CustInfoData.fromJson in turn reads the user's profile, department and the titles shown
 * on the main tabs. The constructor creates both collections up front so the ServerJsonUtils
 * helpers have existing objects to fill.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean that stays null until contentFromJson runs. After that it is true only when
     * the isFinance string equals "1"; "0", a missing key or any other text gives false.
     */
    public Boolean isFinance;
    /** 用户角色信息 */
    public ArrayList<String> auths;
    /** 用户信息 */
    public CustInfoData custInfoData;
    public String state;//是否企业
    public String periodValidity; // 会员有效期
    public String setmealName; // 套餐名称
    public String due_Time;// 服务到期时间
    public boolean setPripasswd;// 是否设置安全密码

    public LoginRes() {
        auths = new ArrayList<String>();
        custInfoData = new CustInfoData();
    }

    /**
     * One permission entry, read from its AUTHTYPE key through IResponse.fromJson.
     */
    public static class Auths implements IResponse {

        private static final long serialVersionUID = 1L;

        public String AUTHTYPE;// 权限代码

        @Override
        public void fromJson(JSONObject json) throws Exception {
            this.AUTHTYPE = ServerJsonUtils.getString(json, "AUTHTYPE");
        }

    }

    /**
     * User profile nested under the "custInfoData" key. It is filled in place on the instance
     * LoginRes creates.
     */
    public static class CustInfoData implements IResponse {

        private static final long serialVersionUID = 1L;

        public String aboutUrl;
        public String sessionId;// session id
        public String name;// 用户名
        public String networkcode;// 网络码
        public String departName;// 部门名称
        public String departId;// 部门id
        public String phone;// 手机号
        public String registerName;// 登录时的用户名
        public String companyName;// 公司名称
        public String departTitle;

        public ArrayList<String> roles;// 权限
        public String departWorkerNum;
        public String homeTitle, chartTitle; // 首页、统计标题
        public String meTitle; // 我的标题
        public String color;
        public boolean productType;

        public CustInfoData() {
            roles = new ArrayList<String>();
        }

        /**
         * The JSON key "company" goes into departName and the key "departName" goes into
         * companyName, so field names and keys differ for these two lines.
         */
        @Override
        public void fromJson(JSONObject json) throws Exception {
            this.name = ServerJsonUtils.getString(json, "name");
            this.sessionId = ServerJsonUtils.getString(json, "sessionId");
            this.networkcode = ServerJsonUtils.getString(json, "networkcode");
            this.departId = ServerJsonUtils.getString(json, "departId");
            this.departName = ServerJsonUtils.getString(json, "company");
            this.phone = ServerJsonUtils.getString(json, "phone");
            this.registerName = ServerJsonUtils.getString(json, "registerName");
            this.companyName = ServerJsonUtils.getString(json, "departName");
            // Role strings are appended into the list the constructor created, so roles is not
            // null at this point.
            ServerJsonUtils.fromValueList(json, "roles", this.roles, String.class);
            this.departWorkerNum = ServerJsonUtils.getString(json, "departWorkerNum");
            this.aboutUrl = ServerJsonUtils.getString(json, "aboutUrl");
            homeTitle = ServerJsonUtils.getString(json, "homeTitle");
            chartTitle = ServerJsonUtils.getString(json, "chartTitle");
            departTitle = ServerJsonUtils.getString(json, "departTitle");
            meTitle = ServerJsonUtils.getString(json, "meTitle");
            color = ServerJsonUtils.getString(json,"color");
            // productType is a primitive boolean read through getBoolean, unlike the string-valued
            // flags elsewhere in this response.
            productType = ServerJsonUtils.getBoolean(json,"productType");
        }
    }

    /**
     * The payload is cast to JSONObject, so any other payload type throws ClassCastException out
     * of this method.
     */
    @Override
    public void contentFromJson(Object ojb) throws Exception {
        JSONObject json = (JSONObject) ojb;
        ServerJsonUtils.fromValueList(json, "auths", this.auths, String.class);
        // The CustInfoData built in the constructor is passed in to be filled from the
        // "custInfoData" object.
        ServerJsonUtils.fromObject(json, "custInfoData", this.custInfoData);
        state = ServerJsonUtils.getString(json, "state");
        setPripasswd = ServerJsonUtils.getBoolean(json,"setPripasswd");
        periodValidity = ServerJsonUtils.getString(json,"periodValidity");
        // isFinance arrives as text and is compared with TextUtils.equals, which accepts null. A
        // payload with "isFinance":"1" yields true, and one without the key yields false.
        String result  = ServerJsonUtils.getString(json,"isFinance");
        isFinance = TextUtils.equals(result,"1");
        due_Time = ServerJsonUtils.getString(json,"due_Time");
        setmealName = ServerJsonUtils.getString(json,"setmealName");
    }
}
