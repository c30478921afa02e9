package com.dranorex.finwork.model.net;

/**
 * Adds nothing, so it parses exactly like QueryProcessPageListRes while giving PayListReq and
 * PayUpdateReq their own reply type.
 */
public class PayListRes extends QueryProcessPageListRes {

}
