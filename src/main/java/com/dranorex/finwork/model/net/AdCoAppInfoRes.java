/*
 * Decodes one deposit detail reply with the shared Gson into mData. AdCoAppInfoData holds amounts,
 * times, project, customer and group fields, plus image URLs and two linked-record lists.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class AdCoAppInfoRes extends BaseResponse {

    public AdCoAppInfoData mData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        mData = App.getInstance().gson.fromJson(content.toString(), AdCoAppInfoData.class);
    }

    public static class  AdCoAppInfoData{
        public String id;
        public String amount;
        public String remark;
        public String applyTime;
        public String applyWorkerName;
        public String depositTime;
        public String receivableRemark;

        public String projectId;
        public String projectName;
        public String customerId;
        public String customer;
        public String costAmount;
        public String incomeAmount;

        public String groupId;
        public String groupName;

        public ArrayList<String> imageUrls = new ArrayList<>();
        /**
         * incomeList and costList share the AdCoLinkSubData shape of id and amount. Both start
         * empty, so a missing key leaves them empty instead of null.
         */
        public ArrayList<AdCoLinkSubData> incomeList = new ArrayList<>();
        public ArrayList<AdCoLinkSubData> costList = new ArrayList<>();
    }

    public static class  AdCoLinkSubData{
        public String id;
        public String amount;
    }
}
