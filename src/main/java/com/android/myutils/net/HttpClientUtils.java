package com.android.myutils.net;

import com.android.myutils.net.HttpRequestParams.FileParam;
import com.android.myutils.net.HttpRequestParams.StringParam;
import com.android.myutils.util.LogUtils;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds request bodies and queries from HttpRequestParams. In every form a null value is sent as
 * an empty string.
 */
public class HttpClientUtils {

	/** 组装String类型请求参数 */
    public static String toQueryString(final HttpRequestParams httpRequestParams,String encoding){
        List<NameValuePair> nvps = new LinkedList<NameValuePair>();
        for (StringParam stringParam : httpRequestParams.getStringParamList()) {
        	String name=stringParam.name;
			String value=stringParam.value==null?"":stringParam.value;
            nvps.add(new BasicNameValuePair(name, value));
            LogUtils.d(name+"="+value);
        }
    	// Percent-encodes in list order with the given charset; e.g. a=1 and b="x y" give
    	// "a=1&b=x+y".
    	return URLEncodedUtils.format(nvps,encoding);
    }
    
    /** 组装String类型请求参数 */
    public static HttpEntity toHttpEntity(
			final HttpRequestParams httpRequestParams
			,String encoding)throws Exception {
    	List<NameValuePair> nvps = new LinkedList<NameValuePair>();
        for (StringParam stringParam : httpRequestParams.getStringParamList()) {
        	String name=stringParam.name;
			String value=stringParam.value==null?"":stringParam.value;
            nvps.add(new BasicNameValuePair(name, value));
            LogUtils.d(name+"="+value);
        }
		// The form entity's Content-Type names the given charset.
		return new UrlEncodedFormEntity(nvps,encoding);
	}
    
    /** Multipart形式的请求内容 */
    public static MultipartEntity toMultipartEntity(
			final HttpRequestParams httpRequestParams
			,String encoding)throws Exception {
    	// String parts always come before file parts, whatever order they were added in.
    	MultipartEntity multipartEntity=new MultipartEntity();
    	for (StringParam stringParam : httpRequestParams.getStringParamList()) {
        	String name=stringParam.name;
			String value=stringParam.value==null?"":stringParam.value;
			multipartEntity.addPart(name, 
					new StringBody(value,Charset.forName(encoding)));
            LogUtils.d(name+"="+value);
        }
    	for (FileParam fileParam : httpRequestParams.getFileParamList()) {
    		// The file is read when the entity is written out, not here.
    		FileBody fileBody=new FileBody(fileParam.file);
			multipartEntity.addPart(fileParam.name, fileBody);
            LogUtils.d(fileParam.name+"="+fileParam.file.getPath());
        }
		return multipartEntity;
	}
}
