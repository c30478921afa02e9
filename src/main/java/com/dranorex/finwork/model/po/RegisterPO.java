/*
 * Registration form values: code, phone, passwords, user and company names, and bangCode.
 */
package com.dranorex.finwork.model.po;

public class RegisterPO{

	public String code;
	public String phone;
	public String password;
	public String confirmPassword;
	public String userName;
	public String companyName;
	public String bangCode;
	
	public RegisterPO(){}
}
