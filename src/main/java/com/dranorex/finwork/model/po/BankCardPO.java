/*
 * Plain record for a stored bank card: its identity and type, plus login, authorisation and ukey
 * passwords, with separate copies for the cashier and accountant roles.
 */
package com.dranorex.finwork.model.po;

public class BankCardPO {

	public int id;
	private static final long serialVersionUID = 1L;
	public String card_id;
	public String card_name;
	public String bank_name;
	public String bank_type;
	public String card_type;
	public String login_pwd;
	public String auz_pwd;
	public String ukey_pwd;
	public String password_location;
	public String login_pwd_of_cashier;
	public String auz_pwd_of_cashier;
	public String ukey_pwd_of_cashier;
	public String login_pwd_of_accountant;
	public String auz_pwd_of_accountant;
	public String ukey_pwd_of_accountant;

	public int is_delete;
	public String state;   //查询
}
