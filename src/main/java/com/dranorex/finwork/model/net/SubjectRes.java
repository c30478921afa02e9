/*
 * Parses the subject list reply with Gson into SubjectData, whose entries carry id, name,
 * isEndNode, idParent and code.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 科目查询
 */
public class SubjectRes extends BaseResponse {

    public SubjectData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), SubjectData.class);
    }

    public static class SubjectData {
        /**
         * Gson runs the no-argument constructor, so this stays an empty list, not null, when the
         * reply has no list key.
         */
        public ArrayList<SubjectInfo> list = new ArrayList<>();
    }

    public static class SubjectInfo implements Serializable {
        public String id, name, isEndNode, idParent, code;
    }
}
