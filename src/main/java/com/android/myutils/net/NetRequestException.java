package com.android.myutils.net;

/**
 * Unchecked, so callers need not declare it; raised for transport failures and any status other
 * than 200.
 */
public class NetRequestException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public NetRequestException(){
		super();
	}
	public NetRequestException(String msg){
		super(msg);
	}
	public NetRequestException(Exception e){
		super(e);
	}
}
