package com.dranorex.finwork.model.net;

/**
 * Adds nothing: it parses exactly like GetOfficeListRes while naming the relation-list reply type.
 */
public class ProcessRelationListRes extends GetOfficeListRes {

}
