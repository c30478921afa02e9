/*
 * Groups the attachments of one flow record, identified by transCode, together with the local path
 * they download into.
 */
package com.dranorex.finwork.model.po;

import com.dranorex.finwork.function.attachment.downloader.DownLoaderManger;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachmentPO implements Serializable{
	private static final long serialVersionUID = 1L;

	public String transCode;	//流水号
	public String filePath;		//下载存放路径
	
	public ArrayList<Attachment> attachments = new ArrayList<AttachmentPO.Attachment>();
    
	public static class Attachment implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String fileName;     //文件名字
		public String fileUrl;      //文件路径
		public String fileSize;     //文件大小
		public String fileState;    //处理状态
		/**
		 * Starts at -1 until a download updates it.
		 */
		public int    progress = -1;
		/**
		 * Each attachment carries its own downloader instance.
		 */
		public DownLoaderManger downLoader;
		public String  fileType;    //文件类型,用以区分image & video
		
	}
}
