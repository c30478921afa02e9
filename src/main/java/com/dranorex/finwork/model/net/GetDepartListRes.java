/*
 * Parses the group list with Gson into DepartData, then copies each entry into a
 * BaseSelectListAdapter.ViewBean, so the same groups are available both raw and in the form a
 * selection list takes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  获取分组信息
 */
public class GetDepartListRes extends BaseResponse {
    public DepartData data;
    public ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        data = App.getInstance().gson.fromJson(object.toString(), DepartData.class);
        // One ViewBean per group, name to name and id to value, in reply order; list is only
        // appended to, never cleared.
        for (DepartSubData subData : data.groupList) {
            BaseSelectListAdapter.ViewBean viewBean = new BaseSelectListAdapter.ViewBean();
            viewBean.name = subData.name;
            viewBean.value = subData.id;
            list.add(viewBean);
        }
    }

    public static class DepartData {
        public ArrayList<DepartSubData> groupList = new ArrayList<>();

    }

    public static class DepartSubData {
        public String id;
        public String name;
    }
}
