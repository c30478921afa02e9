/*
 * Parses the city list reply. Unlike the other responses here, contentFromJson treats its content
 * as a bare JSONArray with no wrapping object. It passes that array straight to
 * ServerJsonUtils.fromList to fill citys with City entries holding a name and a code.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPayeeCityListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public ArrayList<City> citys = new ArrayList<>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        // Passing a JSONObject here would throw ClassCastException, so the content for this call
        // has to be an array.
        ServerJsonUtils.fromList((JSONArray) object, citys, City.class);
    }

    public static class City implements IResponse{
        private static final long serialVersionUID = 1L;

        public String cityName;
        public String cityCode;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            cityName = ServerJsonUtils.getString(jsonObject, "cityName");
            cityCode = ServerJsonUtils.getString(jsonObject, "cityCode");
        }
    }
}
