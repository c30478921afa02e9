/*
 * Dialog entry: name, type id, numeric id, and a color defaulting to -1.
 */
package com.dranorex.finwork.model.po;

public class DialogValueHolder {

	public String name;	//对话框中的值
	public String typeId;
	public int id;		//所有对话的ID
	public int color = -1;
}
