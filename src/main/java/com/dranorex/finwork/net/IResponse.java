/*
 * Nested objects that ServerJsonUtils.fromObject and fromList fill.
 */
package com.dranorex.finwork.net;

import java.io.Serializable;

import org.json.JSONObject;

public interface IResponse extends Serializable {
    void fromJson(JSONObject obj) throws Exception;
}
