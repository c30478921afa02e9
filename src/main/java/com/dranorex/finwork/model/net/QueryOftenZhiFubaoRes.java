/*
 * Parses exactly as QueryPayeeListRes, passing the whole payload to it unchanged.
 */
package com.dranorex.finwork.model.net;

public class QueryOftenZhiFubaoRes extends QueryPayeeListRes {



	@Override
	public void contentFromJson(Object object) throws Exception {
		super.contentFromJson(object);
	}

}
