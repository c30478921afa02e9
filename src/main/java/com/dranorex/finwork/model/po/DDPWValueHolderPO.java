/*
 * Name and id pair, set through the constructor or directly.
 */
package com.dranorex.finwork.model.po;

public class DDPWValueHolderPO {

	public String name;
	public String id;

	public DDPWValueHolderPO(){}
	
	public DDPWValueHolderPO(String name, String id) {
		this.name = name;
		this.id = id;
	}
}
