/*
 * Requests group or division profit chart data over a period, with every field turned into a wire
 * key by the Gson serialization in contentToJson. The defaults ask for monthly cycles from the
 * getCurrYearFirst date to getToday, for returned income ("0") and all transaction states. The
 * class note's rules tying incomeProgress, transProgress and cycleType together are not checked
 * here. groupIds starts empty although its note says it must not be, so callers keep these rules
 * and add group ids before sending. The reply is parsed as AmbIncomeProfitRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取集团/事业部收益收益
 * <p>
 * 当transProgress为ACHIEVEMENT时 totalRecords代表年累计，returnRecords代表月累计，
 * <p>
 * 当incomeProgress=1时（即已回款收益时） transProgress=ACHIEVEMENT无 (即cycleType只能选0-按月，1-按季度不可选按年)
 * <p>
 * 当transProgress不等于ACHIEVEMENT时 totalRecords和 returnRecords 在不同的transProgress中代表不同内容，详见各个状态
 */
public class GroupIncomeProfitReq extends BaseRequest {
    /**
     * 周期类型，0-按月，1-按季度 2-按年
     */
    public String cycleType = "0";
    /**
     * 起始时间
     */
    public String startTime = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    /**
     * 结束时间
     */
    public String endTime = DateUtils.getToday();
    /**
     * 筛选收入进度 0-回款收益 1-未回款收益
     */
    public String incomeProgress = "0";
    /**
     * 筛选收入进度 ALL-全部 ACHIEVEMENT-收入达成，CONTRACT-用户待签约 PAYMENT-设备交付待收款 MOBILIZATION-执行中待干预 ACCEPTANCE-现场验收待回款 QUARANTINE-留保金待回款
     */
    public String transProgress = "ALL";
    /**
     * 相关集团标识id(填写要全选的集团对应的id即可不必填写所有电厂)不能为空 1：战略BG        2：大型机组        3：水电        4：机动事业处
     */
    public ArrayList<String> groupIds = new ArrayList<>();
    /**
     * grade has no default and goes out through the same whole-object serialization as the fields
     * above.
     */
    public String grade;


    @Override
    public JSONObject contentToJson() throws Exception {
        String json = App.getInstance().gson.toJson(this);
        return new JSONObject(json);
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbIncomeProfitRes.class;
    }

    @Override
    public String getAppId() {
        return "0x2303";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryGroupProfitsChartData/";
    }

}
