package com.android.myutils.net;

import com.android.myutils.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Wraps one lazily built HttpClient. Timeouts and the SSL factory are read only when the client is
 * built, so set them before the first request or after shutdown.
 */
public class HttpClientProxy {

	
	private HttpClient mHttpClient;
	
	/**
	 * Charset for query strings, form bodies, byte posts and response text when no charset is
	 * declared; ISO-8859-1 unless set.
	 */
	private String mEncoding=HTTP.ISO_8859_1;
	
	private SSLSocketFactory mSSLSocketFactory=SSLSocketFactory.getSocketFactory();
	
	/**
	 * Both in milliseconds; zero leaves the library to wait without a limit.
	 */
	private int mConnectionTimeout;
	private int mSocketTimeout;
	
	
	
	private HttpClient getHttpClient(){
		if(mHttpClient==null){
			//Create and initialize HTTP parameters
			HttpParams httpParams=new BasicHttpParams();
			// The connection timeout also bounds how long a request waits for a free pooled
			// connection.
			ConnManagerParams.setTimeout(httpParams, mConnectionTimeout);
			// The per-route cap equals the total cap, so all 10 connections may go to one host.
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(10));
			ConnManagerParams.setMaxTotalConnections(httpParams, 10);
			HttpConnectionParams.setConnectionTimeout(httpParams,mConnectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParams,mSocketTimeout);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			HttpConnectionParams.setSocketBufferSize(httpParams,8 * 1024);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			
			//Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(),80));
			schemeRegistry.register(new Scheme("https", mSSLSocketFactory , 443));
			
			//Create an HttpClient with the ThreadSafeClientConnManager.
			ClientConnectionManager cm=new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			DefaultHttpClient defaultHttpClient=new DefaultHttpClient(cm,httpParams);
			mHttpClient=defaultHttpClient;
		}
		return mHttpClient;
	}
	
	
	/**执行HttpUriRequest**/
	private HttpResponse executeRequest(HttpUriRequest httpUriRequest)throws NetRequestException{
		HttpResponse httpResponse;
		try {
			// Any failure, checked or not, aborts the request so its connection is released, then
			// is rethrown unchecked.
			httpResponse=getHttpClient().execute(httpUriRequest);
		} catch (Exception e) {
			//请求异常中止请求
			httpUriRequest.abort();
			throw new NetRequestException(e);
		}
		//错误响应处理
		StatusLine statusLine=httpResponse.getStatusLine();
		// Only 200 passes; any other code, 201 or 204 included, ends in NetRequestException.
		switch (statusLine.getStatusCode()) {
		case HttpStatus.SC_OK:
			return httpResponse;
		default:this.dealWithErrorResponse(httpUriRequest, httpResponse);
		}
		return httpResponse;
	}
	
	/**处理错误响应**/
	private void dealWithErrorResponse(HttpUriRequest httpUriRequest
			,HttpResponse httpResponse)throws NetRequestException{
		//异常中止请求
		httpUriRequest.abort();
		// Aborting before throwing frees the connection without reading the error body.
		throw new NetRequestException("StatusCode = "+httpResponse.getStatusLine().getStatusCode());
	}
	
	/**执行HttpClient GET请求**/
	public HttpResponse doGet(String url,HttpRequestParams httpRequestParams)
			throws NetRequestException, Exception {
		
		LogUtils.d("GET url = "+url);
		StringBuffer sb=new StringBuffer(url);
		
		if(httpRequestParams!=null){
			String query=HttpClientUtils.toQueryString(httpRequestParams, mEncoding);
			if(sb.indexOf("?")!=-1){
				sb.append("&"+query);
			}else{
				sb.append("?"+query);
			}
		}
		
		// Logs the full URL, parameter values included.
		LogUtils.d("GET url = "+sb);
			
		HttpGet httpGet = new HttpGet(sb.toString());
		return this.executeRequest(httpGet);
	}

	/**执行HttpClient POST请求**/
	public HttpResponse doPost(String url,HttpRequestParams httpRequestParams)
			throws NetRequestException, Exception {
		LogUtils.d("POST url = "+url);
		HttpPost httpPost=new HttpPost(url);
		
		if(httpRequestParams!=null){
			HttpEntity httpEntity=HttpClientUtils.toHttpEntity(httpRequestParams, mEncoding);
			httpPost.setEntity(httpEntity);
		}
		return this.executeRequest(httpPost);
	}
	
	/**执行上传HttpClient POST请求(上传文件)**/
	public HttpResponse doMultipartPost(String url,HttpRequestParams httpRequestParams)
			throws NetRequestException, Exception {
		LogUtils.d("POST url = "+url);
		HttpPost httpPost=new HttpPost(url);
		
		if(httpRequestParams!=null){
			MultipartEntity httpEntity=HttpClientUtils.toMultipartEntity(httpRequestParams, mEncoding);
			httpPost.setEntity(httpEntity);
		}
		return this.executeRequest(httpPost);
	}
	
	/**上传字节流，字节流数据为Apache形变POST的拼装字符串**/
	public HttpResponse doBytesPost(String url,String content)
			throws NetRequestException, Exception {
		LogUtils.d("POST url = "+url);
		
		byte[] b=content.getBytes(mEncoding);
		InputStream inputStream=new ByteArrayInputStream(b);
		// The length is known up front, so the body is sent with a Content-Length rather than
		// chunked.
		InputStreamEntity httpEntity=new InputStreamEntity(inputStream,b.length);
		LogUtils.d(content);
		
		HttpPost httpPost=new HttpPost(url);
		httpPost.setEntity(httpEntity);
		return this.executeRequest(httpPost);
	}
	
	/**读取HttpResp响应数据**/
	public String getResponseString(HttpResponse httpResponse) throws Exception{
		// mEncoding applies only when the response declares no charset; the whole body is held in
		// memory.
		String string=EntityUtils.toString(httpResponse.getEntity(), mEncoding);
		LogUtils.d("response = "+string);
		return string;
	}
	
    public byte[] getResponseByteArray(HttpResponse httpResponse)throws Exception{
        // Raw bytes, no charset applied; the whole body is held in memory.
        byte[] b=EntityUtils.toByteArray(httpResponse.getEntity());
        LogUtils.d("response length = "+b.length);
        return b;
    }
	/**释放http连接相关资源**/
	public void shutdown(){
		if(mHttpClient!=null){
			// Closes all pooled connections; clearing the field makes the next request build a new
			// client with the current settings.
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient=null;
		}
	}

	public void setEncoding(String mEncoding) {
		this.mEncoding = mEncoding;
	}

	/**
	 * Takes effect only when the client is next built.
	 */
	public void setSSLSocketFactory(SSLSocketFactory mSSLSocketFactory) {
		this.mSSLSocketFactory = mSSLSocketFactory;
	}

	public void setConnectionTimeout(int mConnectionTimeout) {
		this.mConnectionTimeout = mConnectionTimeout;
	}

	public void setSocketTimeout(int mSocketTimeout) {
		this.mSocketTimeout = mSocketTimeout;
	}
}
