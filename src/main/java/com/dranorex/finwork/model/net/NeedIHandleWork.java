/*
 * Subclass of ApproveOfficeReq that adds nothing, giving the same request its own type name.
 */
package com.dranorex.finwork.model.net;

public class NeedIHandleWork extends ApproveOfficeReq {
}
