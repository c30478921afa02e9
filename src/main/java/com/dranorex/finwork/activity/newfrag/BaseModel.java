/*
 * Holds one list row: a title row, or a content row whose subModels fill the cells, plus totals
 * that are inserted when the row is opened and isOpen to track that state. SubModel describes one
 * cell with its icon resource, names, badge count and target Activity class.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseModel implements Serializable {

	public String title;
	public ArrayList<SubModel> subModels = new ArrayList<>();
	public boolean isOpen = false;
	public ArrayList<BaseModel> totals = new ArrayList<>();

	public static class SubModel  implements Serializable {
		public int icon;
		public String name;
		public String newName;
		public int num;
		public Class<? extends Activity> cla;
		public boolean isEnd = true;
		public boolean isOpen;
	}
}
