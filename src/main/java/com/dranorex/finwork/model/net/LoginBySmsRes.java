/*
 * Reads the logged-in user's profile from the login reply one field at a time with
 * ServerJsonUtils, then fills the nested Auths object from the "auths" key. Each string field is
 * read under a JSON key spelled the same as the field. Renaming a field therefore leaves what is
 * read unchanged, but changing a key string changes it. Auths implements IResponse and reads its
 * own upper-case keys in fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 30短信验证码登录返回结果
 */
public class LoginBySmsRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public String id;// *用户id
	public String code;// 8888
	public String name;// 普通用户01
	public String networkcode;// 01
	public String passwd;// 用户子密码
	public String powerrange;// 1100000
	public String role00;// 默认
	public String role01;
	public String role02;// 测试角色
	/**
	 * 用户状态00未使用01正常使用02正常退出03非正常退出
	 */
	public String state;
	public String signinTime;// 上次登录的时间
	public String signoutTime;
	public String networkid;// 01
	public String clientip;// 192.168.1.99
	public String remark;
	public String groupcode;// 002
	public String belongNetworkcode;// 用于互联网模式下操作用户所归属的通讯录企业号
	public String phone;
	public String userSex;// 性别： 00男 01 女
	public String company;// 公司
	public String workRole;// 角色
	public String email;// 邮箱
	public String address;// 地址
	public String pripasswd;// 主密码

	public Auths auths = new Auths();// 功能资源信息

	@Override
	public void contentFromJson(Object obj) throws Exception {
		// The payload must be a JSONObject, and any other type fails this cast.
		JSONObject jo = (JSONObject) obj;
		id = ServerJsonUtils.getString(jo, "id");
		code = ServerJsonUtils.getString(jo, "code");
		name = ServerJsonUtils.getString(jo, "name");
		networkcode = ServerJsonUtils.getString(jo, "networkcode");
		passwd = ServerJsonUtils.getString(jo, "passwd");
		powerrange = ServerJsonUtils.getString(jo, "powerrange");
		role00 = ServerJsonUtils.getString(jo, "role00");
		role01 = ServerJsonUtils.getString(jo, "role01");
		role02 = ServerJsonUtils.getString(jo, "role02");
		state = ServerJsonUtils.getString(jo, "state");
		signinTime = ServerJsonUtils.getString(jo, "signinTime");
		signoutTime = ServerJsonUtils.getString(jo, "signoutTime");
		networkid = ServerJsonUtils.getString(jo, "networkid");
		clientip = ServerJsonUtils.getString(jo, "clientip");
		remark = ServerJsonUtils.getString(jo, "remark");

		groupcode = ServerJsonUtils.getString(jo, "groupcode");
		belongNetworkcode = ServerJsonUtils.getString(jo, "belongNetworkcode");
		phone = ServerJsonUtils.getString(jo, "phone");
		userSex = ServerJsonUtils.getString(jo, "userSex");
		company = ServerJsonUtils.getString(jo, "company");
		workRole = ServerJsonUtils.getString(jo, "workRole");
		email = ServerJsonUtils.getString(jo, "email");
		address = ServerJsonUtils.getString(jo, "address");
		pripasswd = ServerJsonUtils.getString(jo, "pripasswd");

		// auths is created at construction and passed in to be filled, so this field is never
		// null, even when the reply has no auths entry.
		ServerJsonUtils.fromObject(jo, "auths", auths);
	}

	/**
	 * Holds the user's role and function rights, read from upper-case keys, unlike the camel-case
	 * profile keys above.
	 */
	public static class Auths implements IResponse {

		private static final long serialVersionUID = 1L;

		public String AUTHTYPE;// 人员类型
		public String PHONE;// 短信验证手机号
		public String CODE;// 用户企业内部代号
		public String ROLENAME;// 用户企业角色名称
		public String ROLEID; // 用户企业角色内部员代码
		public String FUNCTIONNAME;// 功能名称
		public String FUNCTIONURL; // 功能代码
		public String ROLELEV;// 权限级别

		@Override
		public void fromJson(JSONObject jsonObject) throws Exception {
			AUTHTYPE = ServerJsonUtils.getString(jsonObject, "AUTHTYPE");
			PHONE = ServerJsonUtils.getString(jsonObject, "PHONE");
			CODE = ServerJsonUtils.getString(jsonObject, "CODE");
			ROLENAME = ServerJsonUtils.getString(jsonObject, "ROLENAME");
			ROLEID = ServerJsonUtils.getString(jsonObject, "ROLEID");
			FUNCTIONNAME = ServerJsonUtils.getString(jsonObject, "FUNCTIONNAME");
			FUNCTIONURL = ServerJsonUtils.getString(jsonObject, "FUNCTIONURL");
			ROLELEV = ServerJsonUtils.getString(jsonObject, "ROLELEV");
		}
	}
}
