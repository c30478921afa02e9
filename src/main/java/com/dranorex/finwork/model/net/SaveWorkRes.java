/*
 * Response for saving work functions; it keeps nothing from the content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * 工作台-我的工作-保存功能点 Response
 */
public class SaveWorkRes extends BaseResponse {

	@Override
	public void contentFromJson(Object object) throws Exception {

	}

}
