package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.model.net.AdVirBalTyReq;
import com.dranorex.finwork.model.net.AddAmountTypeReq;
import com.dranorex.finwork.model.net.DeleteAmountTypeReq;
import com.dranorex.finwork.model.net.QuVirBalLiReq;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;
import com.dranorex.finwork.model.net.UpVirBalTyReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AmountsTypeManagedActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void owner() {
        CompanyScreens.ownerLoggedIn("分类测试公司");
    }

    @Test
    public void addedTopAmountTypeShowsInTheList() {
        AmountsTypeManagedActivity managed = CompanyScreens.open(AmountsTypeManagedActivity.class,
                AmountsTypeManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter() != null);

        managed.findViewById(R.id.add_amounts_type).performClick();
        AmountsTypeAddActivity add = CompanyScreens.openStarted(managed, AmountsTypeAddActivity.class);
        assertEquals("无", ((TextView) add.findViewById(R.id.inc_parent_amount_type_name).findViewById(R.id.tv_value)).getText().toString());
        ((TextView) add.findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value)).setText("差旅费");
        add.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        CompanyScreens.returnResult(managed, add);
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("差旅费"));
    }

    @Test
    public void amountTypeWithoutNameIsRefusedBeforeAnyPrompt() {
        AmountsTypeAddActivity add = CompanyScreens.open(AmountsTypeAddActivity.class,
                AmountsTypeAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建支出资金分类", null, "-1"));

        add.findViewById(R.id.btn_ok).performClick();

        assertEquals("请填写资金分类", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void savingAnUnchangedAmountTypeSaysThereIsNothingToSave() {
        Money.amountType("差旅费");
        AmountsTypeUpdateActivity update = edit("差旅费");

        update.findViewById(R.id.btn_ok).performClick();
        assertEquals("当前资金分类信息未修改，无需保存", ShadowToast.getTextOfLatestToast());
        assertFalse(CompanyScreens.promptShowing());
    }

    /** A save the server turns down (the type was deleted meanwhile) leaves the edit screen usable. */
    @Test
    public void refusedSaveOfAnAmountTypeTakesTheProgressAway() {
        String id = Money.amountType("差旅费");
        AmountsTypeUpdateActivity update = edit("差旅费");
        TextView name = update.findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value);
        DeleteAmountTypeReq gone = new DeleteAmountTypeReq();
        gone.id = id;
        Money.send(gone);

        name.setText("出差费");
        update.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(update);

        assertNotEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        assertFalse("still shows its progress", update.isShowProgressing());
    }

    /** An income type added from the draft kept on back leaves the next 新建收入资金分类 empty. */
    @Test
    public void incomeTypeAddedFromItsDraftLeavesNoDraftBehind() {
        IncomeTypeManagedActivity managed = CompanyScreens.open(IncomeTypeManagedActivity.class,
                IncomeTypeManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter() != null);
        IncomeAddActivity add = addIncomeType(managed);
        ((TextView) add.findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value)).setText("服务费");
        add.onBackPressed();
        assertEquals("收入资金分类信息已保存", ShadowToast.getTextOfLatestToast());

        IncomeAddActivity again = addIncomeType(managed);
        again.findViewById(R.id.btn_ok).performClick();
        CompanyScreens.confirmAndAwait(again);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        TextView name = addIncomeType(managed).findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value);
        assertEquals("", name.getText().toString());
    }

    private static IncomeAddActivity addIncomeType(IncomeTypeManagedActivity managed) {
        managed.findViewById(R.id.add_amounts_type).performClick();
        return CompanyScreens.openStarted(managed, IncomeAddActivity.class);
    }

    /** Opens the type from 资金分类管理 and its 编辑 screen, once the screen shows the type's name. */
    private static AmountsTypeUpdateActivity edit(String type) {
        AmountsTypeManagedActivity managed = CompanyScreens.open(AmountsTypeManagedActivity.class,
                AmountsTypeManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView rows = ((PtrPageListView) managed.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains(type));
        CompanyScreens.clickRow(rows, type);
        managed.findViewById(R.id.header_right_button).performClick(); // 编辑 the type opened
        AmountsTypeUpdateActivity update = CompanyScreens.openStarted(managed, AmountsTypeUpdateActivity.class);
        TextView name = update.findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value);
        TestServer.await(() -> type.contentEquals(name.getText()));
        return update;
    }

    /** After a pull to refresh, a tap on the crumb of the level just opened leaves that level shown. */
    @Test
    public void crumbOfTheOpenLevelTappedAfterAPullToRefreshKeepsThatLevel() {
        AddAmountTypeReq child = new AddAmountTypeReq();
        child.name = "交通费";
        child.fatherNodeId = Money.amountType("差旅费");
        Money.send(child);
        AmountsTypeAddActivity add = CompanyScreens.open(AmountsTypeAddActivity.class,
                AmountsTypeAddActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建支出资金分类", null, "-1"));
        add.findViewById(R.id.inc_parent_amount_type_name).performClick();
        SelectParentAmountTypeListActivity picker = CompanyScreens.openStarted(add, SelectParentAmountTypeListActivity.class);
        PtrPageListView pull = picker.findViewById(R.id.listView);
        ListView rows = pull.getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("差旅费"));
        ListAdapter before = rows.getAdapter();
        pull.onPullDownToRefresh(pull);
        TestServer.await(() -> rows.getAdapter() != before);

        CompanyScreens.clickRow(rows, "差旅费");
        CompanyScreens.clickText(picker.findViewById(R.id.ll_container), "差旅费");

        assertTrue(CompanyScreens.rowTexts(rows).toString(), CompanyScreens.rowTexts(rows).contains("交通费"));
    }

    /** On 虚拟结算's 内部交易 page, a pull to refresh, a drill-down and a tap on the open level's crumb keep that level. */
    @Test
    public void innerTradeCrumbOfALevelOpenedAfterAPullToRefreshKeepsThatLevel() {
        AdVirBalTyReq parent = new AdVirBalTyReq();
        parent.name = "设备租赁";
        parent.fatherNodeId = "-1";
        Money.send(parent);
        AdVirBalTyReq child = new AdVirBalTyReq();
        child.name = "挖掘机";
        child.fatherNodeId = ((QueryAmountTypeListRes) Money.send(new QuVirBalLiReq())).list.get(0).id;
        Money.send(child);
        VirNodeActivity node = CompanyScreens.open(VirNodeActivity.class, VirNodeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        View page = (View) node.findViewById(R.id.ll_container).getParent().getParent();
        PtrPageListView pull = page.findViewById(R.id.listView);
        ListView rows = pull.getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("设备租赁"));
        CompanyScreens.clickRow(rows, "设备租赁");
        ListAdapter before = rows.getAdapter();
        pull.onPullDownToRefresh(pull);
        TestServer.await(() -> rows.getAdapter() != before);

        CompanyScreens.clickRow(rows, "挖掘机");
        CompanyScreens.clickText(page.findViewById(R.id.ll_container), "挖掘机");

        assertEquals(Arrays.asList("全部分类", "设备租赁", "挖掘机"), CompanyScreens.texts(page.findViewById(R.id.ll_container)));
    }

    /** The first character searched on 虚拟结算's 内部交易 page once it has loaded narrows the types. */
    @Test
    public void firstCharacterSearchedOnTheInnerTradePageNarrowsTheTypes() {
        for (String name : new String[]{"设备租赁", "办公用品"}) {
            AdVirBalTyReq type = new AdVirBalTyReq();
            type.name = name;
            type.fatherNodeId = "-1";
            Money.send(type);
        }
        VirNodeActivity node = CompanyScreens.open(VirNodeActivity.class, VirNodeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        View page = (View) node.findViewById(R.id.ll_container).getParent().getParent();
        ListView rows = ((PtrPageListView) page.findViewById(R.id.listView)).getRefreshableView();
        TestServer.await(() -> CompanyScreens.rowTexts(rows).contains("设备租赁"));

        ((TextView) page.findViewById(R.id.search).findViewById(R.id.et_keyword)).setText("办");

        assertFalse(CompanyScreens.rowTexts(rows).toString(), CompanyScreens.rowTexts(rows).contains("设备租赁"));
    }

    /** A name typed on 新建内部交易资金分类 and left with back is filled in when the screen opens again. */
    @Test
    public void innerTradeTypeNameLeftWithBackIsThereWhenTheScreenOpensAgain() {
        VirBalAdActivity add = newInnerTradeType();
        ((TextView) add.findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value)).setText("设备租赁");
        add.onBackPressed();
        assertEquals("虚拟结算资金分类信息已保存", ShadowToast.getTextOfLatestToast());

        TextView name = newInnerTradeType().findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value);
        assertEquals("设备租赁", name.getText().toString());
    }

    /** An inner-trade type kept out of statistics shows 不加入统计 on when opened for editing. */
    @Test
    public void innerTradeTypeKeptOutOfStatisticsShowsItsSwitchOn() {
        AdVirBalTyReq type = new AdVirBalTyReq();
        type.name = "设备租赁";
        type.fatherNodeId = "-1";
        Money.send(type);
        UpVirBalTyReq out = new UpVirBalTyReq();
        out.id = ((QueryAmountTypeListRes) Money.send(new QuVirBalLiReq())).list.get(0).id;
        out.name = "设备租赁";
        out.fatherNodeId = "-1";
        out.statisticsOnOff = "1";
        Money.send(out);

        VirBalTyUpActivity update = CompanyScreens.open(VirBalTyUpActivity.class,
                VirBalTyUpActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "编辑内部交易资金分类", out.id));
        TextView name = update.findViewById(R.id.inc_amounts_type_key).findViewById(R.id.tv_value);
        TestServer.await(() -> "设备租赁".contentEquals(name.getText()));

        assertTrue(((ToggleButton) update.findViewById(R.id.switch2).findViewById(R.id.tv_value)).isChecked());
    }

    private static VirBalAdActivity newInnerTradeType() {
        return CompanyScreens.open(VirBalAdActivity.class,
                VirBalAdActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "新建内部交易资金分类", "全部分类", "-1"));
    }
}
