/*
 * Serializable pair of an SMS address and its message body.
 */
package com.dranorex.finwork.model.bean;

import java.io.Serializable;

public class SmsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String address;
	public String body;
}
