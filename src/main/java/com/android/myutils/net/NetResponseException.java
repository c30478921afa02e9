package com.android.myutils.net;

/**
 * Unchecked like NetRequestException; it takes a message or a cause.
 */
public class NetResponseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NetResponseException(){
		super();
	}
	public NetResponseException(String msg){
		super(msg);
	}
	public NetResponseException(Exception e){
		super(e);
	}
}
