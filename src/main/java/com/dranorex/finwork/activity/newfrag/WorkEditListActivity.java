/*
 * Lets the user pick one function to place into a given slot of their workspace shortcut list. On
 * creation, a background thread builds candidate MultiData entries, adding each only when the
 * session user's authtype passes the matching CommonUtils check. It then drops entries whose
 * englishName is already in the passed-in selection, sorts the rest by the pinyin of their label,
 * and posts an adapter to the ListView on the UI thread. Tapping an item toggles a single
 * selection and wires the header's save button. Saving asks for confirmation, writes the chosen
 * englishName at the caller's slot index into the id list, sends it as JSON, and on success
 * returns RESULT_OK and finishes.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.AutoAccreditSetUpActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalByAMBActivity;
import com.dranorex.finwork.activity.app.CommonStatisticsActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.app.CostTableActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeTableActivity;
import com.dranorex.finwork.activity.app.OftenIncomeManageActivity;
import com.dranorex.finwork.activity.app.PayAccountManageAcitivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.WorkTableActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.PathTableActivity;
import com.dranorex.finwork.activity.contact.PrivacyTableActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.activity.contact.WeChartListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.activity.settings.SetDepartBudgeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SaveWorkReq;
import com.dranorex.finwork.model.net.SaveWorkRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own list-item listener and as the click listener for the header's save button, so
 * one instance handles both selection and saving.
 */
public class WorkEditListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Intent extra keys, written by getLaunchIntent and read back in initData, so both sides must
     * use these same constants.
     */
    private static final String SELECT_DATA  = "select_data";
    private static final String SELECT_INDEX = "select_index";

    /**
     * The right header button starts through setRightButtonEnable; only setRightButton, called
     * when an item becomes selected, attaches this activity as its click listener.
     */
    private BackHeaderHelper        mHelper;
    private WorkEditListAdapter     mAdapter;
    /**
     * The most recently selected entry, whose englishName saveWorkReq writes into the slot; it
     * still points at that entry after it is deselected, and the entry's isSelect flag shows the
     * live state.
     */
    private MultiData               mLastData;
    private ListView                mLv;
    /**
     * Filled only on the loader thread and handed to the adapter inside a runOnUiThread post, so
     * the UI thread does not read it while it is being built.
     */
    private ArrayList<MultiData>    mDs        = new ArrayList<>();
    /**
     * Doubles as a cancellation signal: onDestroy sets it to null, and the loader checks for null
     * before posting the adapter.
     */
    private Thread                  mLoadThread;
    /**
     * Slot position to fill, read from the intent; -1 when the caller gave none.
     */
    private int                     mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_edit_list);

        // initView must run first because the loader thread posts to mLv, which initView looks up.
        initView();
        initData();
    }

    private void initView()
    {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("选择常用功能")
                .setRightButtonEnable("保存");

        mLv = findViewById(R.id.listView);
        mLv.setOnItemClickListener(this);
    }

    /**
     * englishName ids already on the workspace, in slot order, possibly with empty strings for
     * blank slots; null when the extra was not supplied.
     */
    private ArrayList<String>   mSelectDatas;
    /**
     * Created on the first save click and reused afterwards.
     */
    private PromptDialog        mPromptDialog;
    private void initData()
    {
        Intent intent = getIntent();
        // getStringArrayListExtra returns null when the caller put no list under this key, and
        // later code branches on that null.
        mSelectDatas = getIntent().getStringArrayListExtra(SELECT_DATA);
        mIndex       = getIntent().getIntExtra(SELECT_INDEX, -1);

        mLoadThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Every permission flag below is derived from this one session string.
                String authtype = App.getInstance().mSession.userPO.authtype;

                //常用统计
                MultiData data = createData(R.mipmap.often_statis, "常用统计", CommonStatisticsActivity.class, "collection");
                mDs.add(data);

                //判断功能权限
                boolean b1 = CommonUtils.hasAuthtypeNew(authtype, "1002");
                boolean b2 = CommonUtils.hasAuthtypeNew(authtype, "620") || CommonUtils.hasAuthtypeNew(authtype, "630")  || CommonUtils.hasAuthtypeNew(authtype, "631");
                boolean b3 = CommonUtils.hasAuthtypeNew(authtype, "503");
                boolean b4 = CommonUtils.hasAuthtypeNew(authtype, "168") || CommonUtils.hasAuthtypeNew(authtype, "1319") || CommonUtils.hasAuthtypeNew(authtype, "597") || CommonUtils.hasAuthtypeNew(authtype, "598");

                //经营账户
                if (b1)
                {
                    data = createData(R.mipmap.account_center, "经营看板-账户中心", PayBankCardListActivity.class, "accountCenter");
                    mDs.add(data);
                }

                //经营利润
                if (b3)
                {
                    data = createData(R.mipmap.statics_profit, "经营看板-经营利润", ChartByManageProfitLineActivity.class, "operatingProfit");
                    mDs.add(data);
                }

                //部门经营
                if (b2)
                {
                    data = createData(R.mipmap.group_statics, "经营看板-部门经营", GroupAmbChartActivity.class, "groupCost");
                    mDs.add(data);
                }

                //项目经营
                if (b4)
                {
                    data = createData(R.mipmap.project_statics, "经营看板-项目经营", ChartBystatisticalByAMBActivity.class, "ambOperating");
                    mDs.add(data);
                }

                boolean c1 = CommonUtils.hasAuthtypeNew(authtype, "350");
                boolean c2 = CommonUtils.hasAuthtypeNew(authtype, "639");
                boolean c3 = CommonUtils.hasAuthtypeNew(authtype, "640");
                boolean c4 = CommonUtils.hasAuthtypeNew(authtype, "641");
                boolean c5 = CommonUtils.hasAuthtypeNew(authtype, "642");

                //报表权限
                //收入
                boolean d1 = CommonUtils.hasAuthtype(authtype, "553") || CommonUtils.hasAuthtype(authtype, "542");
                //支出
                boolean d2 = CommonUtils.hasAuthtype(authtype, "66") || CommonUtils.hasAuthtype(authtype, "04");
                boolean d3 = CommonUtils.hasAuthtypeNew(authtype, "590") || CommonUtils.hasAuthtypeNew(authtype, "588") || CommonUtils.hasAuthtypeNew(authtype, "589") || CommonUtils.hasAuthtypeNew(authtype, "585");
                //事务
                boolean d5 = CommonUtils.hasAuthtype(authtype, "570") || CommonUtils.hasAuthtype(authtype, "142");

                boolean e1 = CommonUtils.hasAuthtypeNew(authtype, "800") || CommonUtils.hasAuthtypeNew(authtype, "521") || CommonUtils.hasAuthtypeNew(authtype, "652");
                boolean e2 = CommonUtils.hasAuthtypeNew(authtype, "539") || CommonUtils.hasAuthtypeNew(authtype, "533") || CommonUtils.hasAuthtypeNew(authtype, "651");
                boolean e3 = CommonUtils.hasAuthtypeNew(authtype, "653") || CommonUtils.hasAuthtype(authtype, "649");
                boolean e4 = CommonUtils.hasAuthtypeNew(authtype, "-1315");

                //收入报表
                if (d1)
                {
                    data = createData(R.mipmap.ic_table, "统计分析-收入报表", IncomeTableActivity.class, "incomeChart");
                    mDs.add(data);
                }

                //支出报表
                if (d2)
                {
                    data = createData(R.mipmap.cost_table, "统计分析-支出报表", CostTableActivity.class, "costChart");
                    mDs.add(data);
                }

                //事务报表
                if (d5)
                {
                    data = createData(R.mipmap.office_table, "统计分析-事务报表", WorkTableActivity.class, "officeChart");
                    mDs.add(data);
                }

                //组织架构
                //部门
                boolean f1 = CommonUtils.hasAuthtypeNew(authtype, "241");
                //员工
                boolean f2 = CommonUtils.hasAuthtypeNew(authtype, "25");
                //角色
                boolean f3 = CommonUtils.hasAuthtypeNew(authtype, "145");
                //企业通讯录
                boolean f4 = CommonUtils.hasAuthtypeNew(authtype, "08");

                // From here on, each flag maps to exactly one entry, added only when that flag is
                // true.
                if (f1)
                {
                    data = createData(R.mipmap.depart_manage, "组织架构-部门管理", DepartmentManagedActivity.class, "groupManage");
                    mDs.add(data);
                }

                if (f2)
                {
                    data = createData(R.mipmap.staff_manage, "组织架构-员工管理", EmployeesManagedActivity.class, "employeeManage");
                    mDs.add(data);
                }

                if (f3)
                {
                    data = createData(R.mipmap.role_manage, "组织架构-角色管理", RoleManagedActivity.class, "roleManage");
                    mDs.add(data);
                }

                if (f4)
                {
                    data = createData(R.mipmap.contact_manage, "组织架构-企业通讯录", RoleManagedActivity.class, "departContacts");
                    mDs.add(data);
                }

                //公共档案权限
                boolean g1 = CommonUtils.hasAuthtype(authtype, "22");;
                boolean g2 = CommonUtils.hasAuthtype(authtype, "19");
                boolean g3 = CommonUtils.hasAuthtype(authtype, "637");
                boolean g4 = CommonUtils.hasAuthtypeNew(authtype, "26");
                boolean g5 = CommonUtils.hasAuthtypeNew(authtype, "111");
                boolean g6 = CommonUtils.hasAuthtypeNew(authtype, "1555");
                boolean g7 = CommonUtils.hasAuthtypeNew(authtype, "150");
                boolean g8 = CommonUtils.hasAuthtype(authtype, "70");
                boolean g9 = CommonUtils.hasAuthtypeNew(authtype, "1680");
                boolean g10= CommonUtils.hasAuthtypeNew(authtype, "12");
                boolean h1 = CommonUtils.hasAuthtypeNew(authtype, "350") || CommonUtils.hasAuthtypeNew(authtype, "352");
                boolean h2 = CommonUtils.hasAuthtypeNew(authtype,"650");

                // The public-archive entries follow the same pattern: one flag, one entry, with a
                // distinct englishName for each so that the selection filter can match it.
                if (g1)
                {
                    data = createData(R.mipmap.cost_account_manage, "公共档案-资金账户", PayAccountManageAcitivity.class, "paymentAccountManage");
                    mDs.add(data);
                }

                if (g2)
                {
                    data = createData(R.mipmap.ic_account_manage, "公共档案-收款账户", OftenIncomeManageActivity.class, "receiveAccountManage");
                    mDs.add(data);
                }

                if (g3)
                {
                    data = createData(R.mipmap.often_custom_manage, "公共档案-往来单位", CurrentCustomerListActivity.class, "customerManage");
                    mDs.add(data);
                }

                if (g4)
                {
                    data = createData(R.mipmap.path_manage, "公共档案-审批流程", PathTableActivity.class, "flowManage");
                    mDs.add(data);
                }

                if (g5)
                {
                    data = createData(R.mipmap.cost_type_manage, "公共档案-支出分类", AmountsTypeManagedActivity.class, "costClassifyManage");
                    mDs.add(data);
                }

                if (g6)
                {
                    data = createData(R.mipmap.ic_type_manage, "公共档案-收入分类", IncomeTypeManagedActivity.class, "incomeClassifyManage");
                    mDs.add(data);
                }

                if (g7)
                {
                    data = createData(R.mipmap.work_manage, "公共档案-事务分类", OfficeManagedActivity.class, "officeClassifyManage");
                    mDs.add(data);
                }

                if (g8)
                {
                    data = createData(R.mipmap.privacy_manage, "公共档案-隐私保护", PrivacyTableActivity.class, "privacyManage");
                    mDs.add(data);
                }

                // createData first stores the short label, and funText is then replaced with the
                // prefixed label, so this entry sorts under the prefixed text.
                if (g9)
                {
                    data = createData(R.mipmap.project_manage, "项目管理", AmbProjectManagedActivity.class, "ambProjectManage");
                    data.funText = "公共档案-项目管理";
                    mDs.add(data);
                }

                if (g10)
                {
                    data = createData(R.mipmap.shenpi_guize, "公共档案-审批规则", AutoAccreditSetUpActivity.class, "approvalRule");
                    mDs.add(data);
                }

                if (h2)
                {
                    data = createData(R.mipmap.wechat_zhangdan, "公共档案-微信账单导入", WeChartListActivity.class, "unpackCodeSetting");
                    mDs.add(data);
                }

                boolean i1 = CommonUtils.hasAuthtypeNew(authtype, "300");
                boolean i2 = CommonUtils.hasAuthtype(authtype, "552") || CommonUtils.hasAuthtype(authtype, "1001") || CommonUtils.hasAuthtype(authtype, "81") || CommonUtils.hasAuthtype(authtype, "70");
                boolean i3 = CommonUtils.hasAuthtypeNew(authtype, "70");
                boolean i4 = CommonUtils.hasAuthtypeNew(authtype, "70");

                //只要其中一个权限存在就显示
                if (i2)
                {
                    // This entry is shown when any of the four codes checked in i2 is present.
                    data = createData(R.mipmap.company_budget_set, "系统设置-系统设置", SetDepartBudgeActivity.class, "departWarnSetting");
                    mDs.add(data);
                }

                if (i4)
                {
                    data = createData(R.mipmap.bank_water_manage, "系统设置-银行流水提示", CompanyWarnActivity.class, "bankFlowArrivalSetting");
                    mDs.add(data);
                }

                // Collects the entries that are already on the workspace, so they are not offered
                // again.
                ArrayList<MultiData> temp = new ArrayList<>();

                //将已经选择的数据筛除
                if (mSelectDatas != null && !mSelectDatas.isEmpty())
                {
                    // For each selected id, takes the first entry with an equal englishName and
                    // stops there; the englishName values added above are all distinct. Empty
                    // placeholder ids match nothing. For example, the selection
                    // ["collection","","",""] removes only the common statistics entry.
                    for (String str : mSelectDatas)
                    {
                        for (MultiData m : mDs)
                        {
                            if (TextUtils.equals(str, m.englishName))
                            {
                                temp.add(m);
                                break;
                            }
                        }
                    }
                }
                // Removal happens after the scan so that mDs is not modified while it is being
                // iterated.
                mDs.removeAll(temp);

                // Orders entries by comparing the pinyin strings of funText, so the list follows
                // the romanized labels rather than the order in which entries were added.
                if (!mDs.isEmpty())
                    Collections.sort(mDs, new Comparator<MultiData>()
                    {
                        @Override
                        public int compare(MultiData o1, MultiData o2)
                        {
                            return PinyinUtils.getPingYin(o1.funText).compareTo(PinyinUtils.getPingYin(o2.funText));
                        }
                    });

                // onDestroy nulls this field, so a load that finishes after the screen is gone
                // skips touching the views.
                if (mLoadThread == null)
                    return;

                // The adapter is created and attached on the main thread because ListView may only
                // be changed there.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mAdapter = new WorkEditListAdapter(mDs);
                        mLv.setAdapter(mAdapter);
                    }
                });
            }
        });
        mLoadThread.start();
    }

    /**
     * Plain factory for a list entry; isSelect keeps its default and is changed only by
     * onItemClick.
     */
    private MultiData createData(int icon, String text, Class<? extends Activity> classTag, String tag)
    {
        MultiData data = new MultiData();
        data.icon     = icon;
        data.funText  = text;
        data.classTag = classTag;
        data.englishName = tag;

        return data;
    }

    /**
     * Keeps at most one entry selected. For example, tapping A selects A and wires save; tapping B
     * clears A and selects B; tapping B again clears it and resets the save button through
     * setRightButtonEnable.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Items only exist once the loader has set mAdapter, so a click always finds it non-null.
        MultiData item = mAdapter.getItem(position);

        if (mLastData != null && mLastData != item)
        {
            // The previous entry is cleared before the tapped one is toggled, so a tap on the same
            // entry simply toggles it off.
            if (mLastData.isSelect)
                mLastData.isSelect = false;
        }

        item.isSelect = !item.isSelect;

        if (item.isSelect)
        {
            mLastData = item;
            mHelper.setRightButton("保存", this);
        }
        else
            mHelper.setRightButtonEnable("保存");

        // Refreshes every row, because both the previous and the new entry may have changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // The same dialog is reused, so its title, buttons, message and callback are set again on
        // every click.
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);

        mPromptDialog.setTitle("提  示");
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setMessage("确定要保存当前选中的功能至我的工作台吗?");
        mPromptDialog.setCallback(new PromptDialog.Callback()
        {
            @Override
            public void onRightButtonClick()
            {
                // Only the confirm button sends the request; cancel does nothing here.
                saveWorkReq();
            }

            @Override
            public void onLeftButtonClick()
            {

            }
        });

        mPromptDialog.show();
    }

    /**
     * Builds the full slot list rather than a single id. Because it copies mSelectDatas, the list
     * passed to the screen is never modified.
     */
    private void saveWorkReq()
    {
        showProgress(R.string.waiting);

        SaveWorkReq.FunctionData fd = new SaveWorkReq.FunctionData();

        if (this.mSelectDatas != null)
        {
            ArrayList<String> temp = new ArrayList<>();
            temp.addAll(mSelectDatas);

            // An empty selection is padded to four blank slots so that mIndex in 0..3 can be
            // filled.
            if (temp.isEmpty())
            {
                for (int i=0; i<4; i++)
                    temp.add("");
            }

            // An index outside the list leaves the list unchanged. Example: with
            // ["collection","costChart"], mIndex 1 and a chosen "roleManage", the list sent is
            // ["collection","roleManage"]; with mIndex 5 it is sent unchanged.
            if (mIndex > -1 && mIndex < temp.size())
                temp.set(mIndex, mLastData.englishName);

            fd.functionIds = temp;
        }
        else if (mIndex > -1)
        {
            ArrayList<String> temps = new ArrayList<>();

            for (int i=0; i<4; i++)
            {
                if (this.mIndex == i)
                    temps.add(mLastData.englishName);
                else
                    temps.add("");
            }

            fd.functionIds = temps;
        }

        SaveWorkReq req = new SaveWorkReq();
        // The server receives the function data as a single JSON string field, not as separate
        // fields.
        req.jsonStr     = App.getInstance().gson.toJson(fd);

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse response)
            {
                // The progress indicator is dismissed first, so it closes whether the save
                // succeeds or fails.
                dismissProgress();

                // The listener receives the base type; this cast relies on this request producing
                // a SaveWorkRes.
                SaveWorkRes res = (SaveWorkRes)response;

                if (res.isSuccess())
                {
                    App.showToast("保存成功");
                    // RESULT_OK tells the launching screen that its workspace ids changed.
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    App.showToast(res.getErrMsg());

                    // Only this exact server message leads to CommonUtils.doLogin after the toast;
                    // any other error just shows the message.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
                    {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Interrupts the loader only while it is still running; setting the field to null below is
        // what the loader's null check sees.
        if (mLoadThread.isAlive())
            mLoadThread.interrupt();
        mLoadThread = null;
    }

    /**
     * index is the slot to fill and strs holds the current ids in slot order, either of which may
     * be -1 or null; the result is meant to be started for a result, since saving reports
     * RESULT_OK.
     */
    public static Intent getLaunchIntent(Context context, int index, ArrayList<String> strs)
    {
        Intent intent = new Intent(context, WorkEditListActivity.class);
        intent.putExtra(SELECT_INDEX, index);
        intent.putExtra(SELECT_DATA, strs);

        return intent;
    }
}
