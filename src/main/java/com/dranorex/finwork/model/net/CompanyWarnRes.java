/*
 * Binds a warning configuration reply through Gson into CompanyWarnData. It holds switches,
 * states, threshold and day settings as strings, plus two lists of people.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class CompanyWarnRes extends BaseResponse {
    public CompanyWarnData warnData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        warnData = App.getInstance().gson.fromJson(content.toString(), CompanyWarnData.class);
    }


    public static class CompanyWarnData {
        public String masterSwitch;
        public String state;
        /**
         * Both lists start empty, so a reply lacking either key still gives a usable list. Each
         * NoticePerson carries a name and an id, whereas the update request sends plain strings.
         */
        public ArrayList<NoticePerson> warnWorker   = new ArrayList<>();
        public ArrayList<NoticePerson> informWorker = new ArrayList<>();
        public String assistantState;
        public String assistantSwitch;
        public String noticeState;
        public String warnType;
        public String warnThreshold;
        public String countDay;
        public String advanceDays;
    }

    public static class NoticePerson {
        public String name;
        public String id;
    }

}
