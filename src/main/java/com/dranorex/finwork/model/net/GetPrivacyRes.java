/*
 * Parses the privacy switch reply with Gson into GetPrivacyData, then derives one extra flag.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class GetPrivacyRes extends BaseResponse {
    public GetPrivacyData data;

    @Override
    public void contentFromJson(Object object) throws Exception {
        data = App.getInstance().gson.fromJson(object.toString(), GetPrivacyData.class);
        // Runs after parsing, so isLinkProject always ends up equal to allStatus, even when the
        // JSON holds its own "isLinkProject" value.
        data.isLinkProject = data.allStatus;
    }

    public static class GetPrivacyData {
        public boolean allStatus;
        public boolean cryptoAccount;
        public boolean privacySwitchToAllVoucher;
        public boolean privacySwitchToCountdata;
        public boolean privacySwitchToExpend;
        public boolean privacySwitchToIncome;
        public boolean privacySwitchToOffice;
        public boolean privacySwitchToVoucher;


        /**
         * Has no server field of its own; its value comes only from allStatus.
         */
        public boolean isLinkProject;
    }


}
