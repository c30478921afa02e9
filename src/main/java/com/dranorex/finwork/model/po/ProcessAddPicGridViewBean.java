/*
 * One picture in a grid: a preview bitmap plus the original-size path and file for upload.
 */
package com.dranorex.finwork.model.po;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class ProcessAddPicGridViewBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized, so it is null after deserialization.
	 */
	public transient Bitmap picShowBitmap;

	//原始尺寸
	public String imageFileStr;

	//原始尺寸文件
	public File picUploadFile;

	public ProcessAddPicGridViewBean(){}
}
