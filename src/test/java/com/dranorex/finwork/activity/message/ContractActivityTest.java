package com.dranorex.finwork.activity.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.ContractListActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractListReq;
import com.dranorex.finwork.model.net.ContractListRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The 合同管理 hub (ContractActivity) and its lists. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The owner approves every contract of the company. */
    private static void approveAll() {
        ContractApprovalReq agree = new ContractApprovalReq();
        for (ContractListRes.ContractSubData contract : ((ContractListRes) Money.send(new ContractListReq())).mData.list) {
            agree.confirmContractIds.add(contract.id);
        }
        agree.status = "1";
        Money.send(agree);
    }

    /** The contracts (设备采购, 软件销售) the list screen the hub's row opens shows. */
    private static List<String> listed(ContractActivity hub, int row, Class<? extends Activity> screen) {
        hub.findViewById(row).performClick();
        List<String> names = Steps.rowTexts(Money.loadedList(Money.next(hub, screen), R.id.listView));
        names.retainAll(List.of("设备采购", "软件销售"));
        return names;
    }

    @Test
    public void onceApprovedPaymentsListThePurchaseCollectionsTheSaleAndClosingBoth() {
        Money.owner("合同管理公司");
        Money.contract("设备采购", "1000", "0", null);
        Money.contract("软件销售", "2000", "1", null);
        approveAll();

        ContractActivity hub = Robolectric.buildActivity(ContractActivity.class, ContractActivity.getLaunchIntent(App.getInstance())).setup().get();
        assertEquals(List.of("设备采购"), listed(hub, R.id.update_pay, ContractListActivity.class));
        assertEquals(List.of("软件销售"), listed(hub, R.id.update_income, ContractListActivity.class));
        assertEquals(List.of("设备采购", "软件销售"), listed(hub, R.id.contract_node, ContractApprovalListActivity.class));
    }
}
