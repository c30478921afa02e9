/*
 * Pairs an arbitrary object with the ImageView used for dragging it.
 */
package com.dranorex.finwork.model.po;

import android.widget.ImageView;

public class DragItemInfo {
	public Object obj;
	public ImageView dragImgView;
}
