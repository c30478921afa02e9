/*
 * Name and id pair with an int type; the no-argument constructor leaves all three unset.
 */
package com.dranorex.finwork.model.po;

public class BankCardTypeHolderPO {

	public String name;
	public String id;
	public int type;
	
	public BankCardTypeHolderPO(String name, String id) {
		this.name = name;
		this.id = id;
	}
	
	public BankCardTypeHolderPO(){
		this.name = name;
		this.id = id;
	}
}
