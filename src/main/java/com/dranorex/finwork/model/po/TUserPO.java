/*
 * Serializable user account record. It holds login credentials and session id, department and
 * title strings, and notification settings with a quiet period bounded by start and end time
 * strings.
 */
package com.dranorex.finwork.model.po;

import java.io.Serializable;
import java.util.Date;

public class TUserPO implements Serializable {

	public int id;
	private static final long serialVersionUID = 1L;
	/**
	 * A java.util.Date, so it serializes along with the record.
	 */
	public Date last_login_date;
	public String account;
	public String registerName;
	public String authtype;
	public String password;
	public String sid;
	public String networkcode;
	public String user_id;
	public String meTitle;
	public String homeTitle;
	public String chartTitle;
	public String departTitle;
	public String realname;
	public String departName;
	public String gesture_lock;
	public String notification_avoid_endtime;
	public String notification_avoid_starttime;
	public boolean notification_avoid_enabled;
	public boolean notification_sound_enabled;
	public boolean notification_enabled;
	public boolean notification_vibration_enabled;
	public String departId;
	public boolean productType;
	public String departWorkerNum;
	public String aboutUrl;
	public String color;



}
