/*
 * Nested list items that ServerJsonUtils.put converts through toJson.
 */
package com.dranorex.finwork.net;

import java.io.Serializable;

import org.json.JSONObject;

public interface IRequest extends Serializable {
    JSONObject toJson() throws Exception;
}
