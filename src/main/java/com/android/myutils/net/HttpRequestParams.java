package com.android.myutils.net;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered lists that keep duplicates, so a name added twice is sent twice.
 */
public class HttpRequestParams {

	private List<StringParam> mStringParamList=new ArrayList<HttpRequestParams.StringParam>();
	
	private List<FileParam> mFileParamList=new ArrayList<HttpRequestParams.FileParam>();

	/**
	 * Returns the live list; changes made by the caller go into the request.
	 */
	public List<StringParam> getStringParamList() {
		return mStringParamList;
	}

	public List<FileParam> getFileParamList() {
		return mFileParamList;
	}

	/**
	 * Inner, not static, so instances need an enclosing HttpRequestParams; addParameter creates
	 * them.
	 */
	public class StringParam{
		public String name;
		public String value;
	}
	
	public class FileParam{
		public String name;
		public File file;
	}
	
	public void addParameter(String name,String value){
		StringParam stringParam=new StringParam();
		stringParam.name=name;
		stringParam.value=value;
		mStringParamList.add(stringParam);
	}
	
	public void addParameter(String name,File file){
		FileParam fileParam=new FileParam();
		fileParam.name=name;
		fileParam.file=file;
		mFileParamList.add(fileParam);
	}
	
}
