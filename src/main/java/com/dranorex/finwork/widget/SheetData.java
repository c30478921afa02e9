/*
 * One sheet entry: an id, its shown text, and any attached object.
 */
package com.dranorex.finwork.widget;

public class SheetData {

	public String id;
	public String text;
	public Object tagData;

}
