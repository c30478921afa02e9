/*
 * Reply to the Excel import; contentFromJson reads nothing from the payload.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ImportExcelRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	@Override
	public void contentFromJson(Object obj) throws Exception {
	}
}
