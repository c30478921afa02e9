/*
 * Collects telephony, build, settings and Wi-Fi identifiers into a snapshot that can only be made
 * through readSystem, because the constructor is private. A field stays null when its source
 * service is missing or returns nothing. buildDeviceId joins the hashes of the Android id, IMEI
 * and SIM serial into one UUID written as hex digits.
 */
package com.android.myutils.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * read device info from android system
 * 
 *需要静态获取而设计的额外类
 */
public class DeviceInfo {

	// iemi
	private String imei;

	// 手机客户标识码 ISMI=MCC+MNC+MSIN
	private String imsi;

	private String telephoneNumber;
	private String simSerialNumber;

	private String serialNumber;

	private String androidId;

	/**
	 * This is the MAC from the current Wi-Fi connection info; it stays null if there is no
	 * WifiManager or no connection info.
	 */
	private String macAddress;

	private DeviceInfo() {

	}

	public static DeviceInfo readSystem(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		// readInfo from TelephonyManager
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service, tm is null and all four telephony fields stay null.
		if (tm != null) {
			deviceInfo.imei = tm.getDeviceId();
			deviceInfo.imsi = tm.getSubscriberId();
			deviceInfo.telephoneNumber = tm.getLine1Number();
			deviceInfo.simSerialNumber = tm.getSimSerialNumber();
		}
		// get serialNumber
		if (OsUtils.getSDKInt() >= Build.VERSION_CODES.GINGERBREAD) {
			deviceInfo.serialNumber = Build.SERIAL;
		}
		// android id
		deviceInfo.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// mac address
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				deviceInfo.macAddress = wifiInfo.getMacAddress();
			}
		}
		return deviceInfo;
	}

	public String getIMEI() {
		return imei;
	}

	public String getIMSI() {
		return imsi;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * 利用AndroidId+IMEI+SIM卡序列号来作为设备唯一标识
	 */
	public String buildDeviceId() {
		try {
			// The high 64 bits are the Android id hash, sign-extended to a long. The low 64 bits
			// hold the IMEI hash in the top half and the SIM serial hash in the bottom half. The
			// mask 0xffffffffL stops a negative SIM hash from sign-extending over the IMEI half.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) imei.hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL));
			// Removing the dashes turns the 36-character UUID form into 32 hex digits.
			String uniqueId = deviceUuid.toString().replaceAll("-", "");
			return uniqueId;
		} catch (Exception e) {
			// If androidId, imei or simSerialNumber is null, the hashCode call throws; the error
			// is logged and the empty string is returned.
			LogUtils.e(e);
		}
		return "";
	}

	public String toString() {
		return "imei=" + imei + ",imsi=" + imsi + ",telephoneNumber=" + telephoneNumber + ",simSerialNumber="
				+ simSerialNumber + ",serialNumber=" + serialNumber + ",androidId=" + androidId + ",macAddress="
				+ macAddress;
	}

}
