package com.android.myutils.net;

import org.apache.http.HttpResponse;

/**
 * Each method starts its task at once and returns it so the caller can cancel. Call from the UI
 * thread, as AsyncTask.execute requires. The listener receives the HttpResponse with its body
 * still unread.
 */
public class HttpUtils {

	/** 
	使用GET方法进行请求httpClient
	@param httpClient          http请求客户端
	@param url                 请求地址
	@param httpRequestParams   请求参数
	@param httpListener        请求监听器
	@return                    HttpTask异步任务对象,请求参数为HttpRequestParams
	**/
	public static HttpTask<HttpRequestParams,HttpResponse> doGet(
			final HttpClientProxy httpClient
			,final String url
			,final HttpRequestParams httpRequestParams
			,HttpListener<HttpResponse> httpListener){
		HttpTask<HttpRequestParams,HttpResponse> requestTask=new HttpTask<HttpRequestParams,HttpResponse>(httpListener) {
			@Override
			protected HttpResponse onBackground( HttpRequestParams params)throws Exception {
				// params is the httpRequestParams given to execute below; it may be null, which
				// sends the URL unchanged.
				return httpClient.doGet(url, params);
			}
		};
		requestTask.execute(httpRequestParams);
		return requestTask;
	}
	
	/** 
	使用POST方法进行请求httpClient
	@param httpClient          http请求客户端
	@param url                 请求地址
	@param httpRequestParams   请求参数
	@param httpListener        请求监听器
	@return                    HttpTask异步任务对象,请求参数为HttpRequestParams
	**/
	public static HttpTask<HttpRequestParams,HttpResponse> doPost(
			final HttpClientProxy httpClient
			,final String url
			,final HttpRequestParams httpRequestParams
			,HttpListener<HttpResponse> httpListener){
		HttpTask<HttpRequestParams,HttpResponse> requestTask=new HttpTask<HttpRequestParams,HttpResponse>(httpListener) {
			@Override
			protected HttpResponse onBackground( HttpRequestParams params)throws Exception {
				// A null params sends a POST with no body.
				return httpClient.doPost(url, params);
			}
		};
		requestTask.execute(httpRequestParams);
		return requestTask;
	}
	
	/** 
	使用POST-Multipart方法进行请求httpClient
	@param httpClient          http请求客户端
	@param url                 请求地址
	@param httpRequestParams   请求参数
	@param httpListener        请求监听器
	@return                    HttpTask异步任务对象,请求参数为HttpRequestParams
	**/
	public static HttpTask<HttpRequestParams,HttpResponse> doMultipartPost(
			final HttpClientProxy httpClient
			,final String url
			,final HttpRequestParams httpRequestParams
			,HttpListener<HttpResponse> httpListener){
		HttpTask<HttpRequestParams,HttpResponse> requestTask=new HttpTask<HttpRequestParams,HttpResponse>(httpListener) {
			@Override
			protected HttpResponse onBackground( HttpRequestParams params)throws Exception {
				// A null params sends a POST with no body; files are read while the request is
				// written.
				return httpClient.doMultipartPost(url, params);
			}
		};
		requestTask.execute(httpRequestParams);
		return requestTask;
	}
	
	/** 
	POST上传字节流,字节流数据为Apache形变POST的拼装字符串
	@param httpClient          http请求客户端
	@param url                 请求地址
	@param content             请求内容
	@param httpListener        请求监听器
	@return                    HttpTask异步任务对象,请求参数为空
	**/
	public static HttpTask<HttpRequestParams,HttpResponse> doBytesPost(
			final HttpClientProxy httpClient
			,final String url
			,final String content
			,HttpListener<HttpResponse> httpListener){
		HttpTask<HttpRequestParams,HttpResponse> requestTask=new HttpTask<HttpRequestParams,HttpResponse>(httpListener) {
			@Override
			protected HttpResponse onBackground( HttpRequestParams params)throws Exception {
				// content is taken from the enclosing call; the task parameter is always null here
				// and unused.
				return httpClient.doBytesPost(url, content);
			}
		};
		requestTask.execute();
		return requestTask;
	}
}
