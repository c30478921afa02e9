/*
 * Builds the permission-filtered set of shortcut tiles for the home work area and routes taps on
 * those tiles to the screens they open. loadData runs on a background thread and reads the
 * session's authtype string. It adds one MultiData per permitted feature, then reorders the result
 * to follow the caller's saved key list and posts it to the OnLoadDataListen through the app
 * handler. onClickData maps a tile's classTag to a launch intent; two tags first pass through
 * PasswordManageHelper, which calls back into startAc after a password or fingerprint check and
 * uses the type field to pick the target.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AccountListActivity;
import com.dranorex.finwork.activity.app.AdvanceReportActivity;
import com.dranorex.finwork.activity.app.AdvanceTableActivity;
import com.dranorex.finwork.activity.app.AmbFinanceChartActivity;
import com.dranorex.finwork.activity.app.AmbIncomeActivity;
import com.dranorex.finwork.activity.app.AmbManageActivity;
import com.dranorex.finwork.activity.app.AmbPayActivity;
import com.dranorex.finwork.activity.app.AmbProfitActivity;
import com.dranorex.finwork.activity.app.AmbVirIcListActivity;
import com.dranorex.finwork.activity.app.AmbVirPayListActivity;
import com.dranorex.finwork.activity.app.AmbVirTranListActivity;
import com.dranorex.finwork.activity.app.AutoAccreditSetUpActivity;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalByAMBActivity;
import com.dranorex.finwork.activity.app.CommonStatisticsActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.app.ContractTableActivity;
import com.dranorex.finwork.activity.app.CostReportActivity;
import com.dranorex.finwork.activity.app.CostTableActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeReportActivity;
import com.dranorex.finwork.activity.app.IncomeTableActivity;
import com.dranorex.finwork.activity.app.OftenCustomerTableActivity;
import com.dranorex.finwork.activity.app.OftenIncomeManageActivity;
import com.dranorex.finwork.activity.app.PayAccountManageAcitivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.SetUpPrivacyActivity;
import com.dranorex.finwork.activity.app.ShouldIcReportActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeTableActivity;
import com.dranorex.finwork.activity.app.ShouldPayReportActivity;
import com.dranorex.finwork.activity.app.ShouldPayTableActivity;
import com.dranorex.finwork.activity.app.WorkReportActivity;
import com.dranorex.finwork.activity.app.WorkTableActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbVirBalManActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.CollectTableListActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.FlowPathManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.PathTableActivity;
import com.dranorex.finwork.activity.contact.PaymentTableListActivity;
import com.dranorex.finwork.activity.contact.PrivacyTableActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.activity.contact.SystemSetActivity;
import com.dranorex.finwork.activity.contact.WeChartListActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.activity.settings.SetDepartBudgeActivity;
import com.dranorex.finwork.activity.settings.SetRuleActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class WorkHandleVH {

    /**
     * Host activity: it supplies the context for every launch intent, the progress dialog and the
     * HTTP client used for the password check.
     */
    private HomeActivity mAc;

    /**
     * Loader thread of the latest loadData call. The matching loop treats a null value here as a
     * request to stop, and cleanThread is what sets it to null.
     */
    private Thread mLoadThread;

    /**
     * Receives the ordered tile list; when this is null, a finished load drops its result without
     * any callback.
     */
    private OnLoadDataListen onLoadDataListen;

    /**
     * Gatekeeper for the two protected tiles; its callbacks are registered once in the constructor
     * and both end in startAc.
     */
    private PasswordManageHelper mHelper;

    /**
     * Selects the protected screen startAc opens: 0 for the account list, 1 for the profit chart.
     * It must be set before mHelper.show(), because the callback reads it only after verification
     * finishes, and it keeps its last value between taps.
     */
    private int type;

    /**
     * Registers the verification callbacks once, so every later mHelper.show() ends in one of two
     * paths: a typed password is checked by the server, while a recognised fingerprint opens the
     * screen at once.
     */
    public WorkHandleVH(HomeActivity ac) {
        this.mAc = ac;
        mHelper = new PasswordManageHelper(ac);
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {

            // Runs on password entry: shows a waiting dialog, asks the server to validate the
            // password for the session user, and opens the protected screen only on a success
            // response. A failure leaves the current screen in place and shows the server's error
            // text as a toast.
            @Override
            protected void inputPassword(String password) {
                mAc.showProgress(R.string.waiting);
                String userId = App.getInstance().mSession.userId;
                CheckAuzPwdReq req = new CheckAuzPwdReq();
                req.olsdpasswd = CommonUtils.encryptRSA(password);
                req.userId = userId;
                ServerApi.checkAuzPwd(mAc.getHttpClient(), userId, password, new ServerListener() {

                    @Override
                    public void onCompleted(BaseResponse response) {
                        // dismissProgress runs first so the waiting dialog closes whichever way
                        // the response went.
                        mAc.dismissProgress();
                        if (response.isSuccess()) {
                            startAc();
                        } else {
                            App.showToast(response.getErrMsg());
                        }
                    }
                });

            }

            // Fingerprint success skips the server round trip and opens the screen chosen by type
            // directly.
            @Override
            protected void onFingerprintSuccess() {
                startAc();
            }


        });

    }

    /**
     * Opens the screen chosen by type once verification passes; any value other than 0 or 1 opens
     * nothing. Example: tapping the profit tile sets type to 1, so a correct password here
     * launches the profit line chart rather than the account list.
     */
    private void startAc( ) {
        if (type == 0) {
            mAc.startActivity(AccountListActivity.getLaunchIntent(mAc));
        } else if (type == 1) {
            mAc.startActivity(ChartByManageProfitLineActivity.getLaunchIntent(mAc));
        }

    }

    /**
     * Must be set before loadData finishes, since the loader reads this field when its result is
     * ready, not when the load starts.
     */
    public void setOnLoadDataListen(OnLoadDataListen onLoadDataListen) {
        this.onLoadDataListen = onLoadDataListen;
    }

    public interface OnLoadDataListen {

        /**
         * Called with one entry per saved key, in the saved order; a key the user may not use
         * arrives as an empty MultiData in its slot.
         */
        void loadFinish(ArrayList<MultiData> datas);

    }

    /**
     * Each call starts a new thread and replaces mLoadThread. An earlier loader only stops when it
     * sees the field as null, so a new call alone does not stop it. The listener is never called
     * when mSelectDatas is null or empty.
     */
    public void loadData(final ArrayList<String> mSelectDatas) {

        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // authtype is captured once per load; every permission check below tests codes
                // against this one string.
                final String authtype = App.getInstance().mSession.userPO.authtype;
                final ArrayList<MultiData> mData = new ArrayList<>();
                // The common-statistics entry is added with no permission check, so any user whose
                // saved keys include its key gets it.
                final MultiData moreData = createData(R.mipmap.often_statis, "\u5e38\u7528\u7edf\u8ba1", CommonStatisticsActivity.class, "collection");
                mData.add(moreData);
                // Each flag below tests one or more permission codes against authtype through
                // either hasAuthtypeNew or hasAuthtype. These are two separate helpers, so keep
                // each code paired with the helper it uses when editing.
                boolean accountSetting = CommonUtils.hasAuthtypeNew(authtype, "1002");
                String groupSetting1 = "620";//部门库存
                String groupSetting2 = "630";//部门会计科目余额
                String groupSetting3 = "631";//部门会计明细账
                //只要有这三个其中的一个权限，就可以看部门经营
                boolean groupSetting = CommonUtils.hasAuthtypeNew(authtype, groupSetting1) || CommonUtils.hasAuthtypeNew(authtype, groupSetting2) || CommonUtils.hasAuthtypeNew(authtype, groupSetting3);

                String operationProfitSetup = "503"; // 经营利润
                boolean profitSetting = CommonUtils.hasAuthtypeNew(authtype, operationProfitSetup);

                /**
                 * 
                 * [项目经营]生效条件，及任意1项成立：
                 * （1）项目预算明细
                 * （2）项目效益明细
                 * （3）项目银行收款明细
                 * （4）项目银行付款明细
                 * 
                 */
                String ambIcLineSetup = "168"; // 项目预算明细
                String ambCaBlaSetup = "1319";
                String ambBaIcSetup = "597";
                String ambBaPaySetup = "598";
                // True when at least one of the four codes is granted, and false only when all
                // four are missing. Example: a user holding only 597 still gets the project tile.
                boolean ambIcLineSetting = (!CommonUtils.hasAuthtypeNew(authtype, ambIcLineSetup)
                        && !CommonUtils.hasAuthtypeNew(authtype, ambCaBlaSetup)
                        && !CommonUtils.hasAuthtypeNew(authtype, ambBaIcSetup)
                        && !CommonUtils.hasAuthtypeNew(authtype, ambBaPaySetup))
                        ? false : true;

                if (accountSetting) {
                    // Like the profit tile below, this tile is routed through the password check
                    // in onClickData before its screen opens.
                    mData.add(createData(R.mipmap.account_center, "\u8d26\u6237\u4e2d\u5fc3", PayBankCardListActivity.class, "accountCenter"));
                }

                if (profitSetting) {
                    mData.add(createData(R.mipmap.statics_profit, "\u7ecf\u8425\u5229\u6da6", ChartByManageProfitLineActivity.class, "operatingProfit"));
                }

                // Tiles are appended in this fixed order, but that order is only used for lookup:
                // the list handed to the listener follows mSelectDatas instead.
                if (groupSetting) {
                    mData.add(createData(R.mipmap.group_statics, "\u90e8\u95e8\u7ecf\u8425", GroupAmbChartActivity.class, "groupCost"));
                }
                if (ambIcLineSetting) {
                    mData.add(createData(R.mipmap.project_statics, "\u9879\u76ee\u7ecf\u8425", ChartBystatisticalByAMBActivity.class, "ambOperating"));
                }
                boolean reportCollection = CommonUtils.hasAuthtypeNew(authtype, "350"); //统计分析
                boolean reportItem = CommonUtils.hasAuthtypeNew(authtype, "639");//会计科目余额
                boolean reportDetail = CommonUtils.hasAuthtypeNew(authtype, "640");//会计明细账
                boolean reportBalance = CommonUtils.hasAuthtypeNew(authtype, "641");//资产负债表
                boolean reportProfit = CommonUtils.hasAuthtypeNew(authtype, "642");//利润表
                boolean incomeCost1 = CommonUtils.hasAuthtype(authtype, "553")//部门收支表 or
                        || CommonUtils.hasAuthtype(authtype, "542");//项目收支表
                boolean incomeCost = incomeCost1;
                boolean costCount1 = CommonUtils.hasAuthtype(authtype, "66")//会计凭证登记表 or
                        || CommonUtils.hasAuthtype(authtype, "04");//付款明细表
                boolean costCount = costCount1;
                boolean contractCount = CommonUtils.hasAuthtypeNew(authtype, "590")
                        || CommonUtils.hasAuthtypeNew(authtype, "588")
                        || CommonUtils.hasAuthtypeNew(authtype, "589")
                        || CommonUtils.hasAuthtypeNew(authtype, "585");

                boolean officeCount = CommonUtils.hasAuthtype(authtype, "570")//部门信息汇总表
                        || CommonUtils.hasAuthtype(authtype, "142");//个人信息汇总表
                boolean shouldChart1 = CommonUtils.hasAuthtypeNew(authtype, "800") || CommonUtils.hasAuthtypeNew(authtype, "521")
                        || CommonUtils.hasAuthtypeNew(authtype, "652");

                boolean shouldIncome = CommonUtils.hasAuthtypeNew(authtype, "539") || CommonUtils.hasAuthtypeNew(authtype, "533")
                        || CommonUtils.hasAuthtypeNew(authtype, "651");
                boolean charge = CommonUtils.hasAuthtypeNew(authtype, "653") || CommonUtils.hasAuthtype(authtype, "649");
                // Each report tile is tagged with a table activity, but onClickData opens the
                // matching report screen for it; for example, the IncomeTableActivity tag leads to
                // IncomeReportActivity.
                if (incomeCost) {
                    mData.add(createData(R.mipmap.ic_table, "\u6536\u5165\u62a5\u8868", IncomeTableActivity.class, "incomeChart"));
                }

                if (costCount) {
                    mData.add(createData(R.mipmap.cost_table, "\u652f\u51fa\u62a5\u8868", CostTableActivity.class, "costChart"));
                }

                if (officeCount) {
                    mData.add(createData(R.mipmap.office_table, "\u4e8b\u52a1\u62a5\u8868", WorkTableActivity.class, "officeChart"));
                }

                // The management tiles follow the same pattern: one permission code per tile, and
                // englishName as the key that saved selections refer to.
                String groupManagedSetup = "241";
                boolean groupManagedSetting = CommonUtils.hasAuthtypeNew(authtype, groupManagedSetup);

                String employeesManagedSetup = "25";
                boolean employeesManagedSetting = CommonUtils.hasAuthtypeNew(authtype, employeesManagedSetup);

                String roleManagedSetup = "145";
                boolean roleManagedSetting = CommonUtils.hasAuthtypeNew(authtype, roleManagedSetup);

                String contactManage = "08";
                boolean contactManageSetting = CommonUtils.hasAuthtypeNew(authtype, contactManage);

                if (groupManagedSetting) {
                    mData.add(createData(R.mipmap.depart_manage, "\u90e8\u95e8\u7ba1\u7406", DepartmentManagedActivity.class, "groupManage"));
                }
                if (employeesManagedSetting) {
                    mData.add(createData(R.mipmap.staff_manage, "\u5458\u5de5\u7ba1\u7406", EmployeesManagedActivity.class, "employeeManage"));
                }
                if (roleManagedSetting) {
                    mData.add(createData(R.mipmap.role_manage, "\u89d2\u8272\u7ba1\u7406", RoleManagedActivity.class, "roleManage"));
                }

                if (contactManageSetting) {
                    mData.add(createData(R.mipmap.contact_manage, "\u4f01\u4e1a\u901a\u8baf\u5f55", ContactListActivity.class, "departContacts"));
                }


                String costAccountManageSetup = "22";//支出账户
                String incomeAccountManageSetup = "19";//收入账户
                String oftenCustomerManageSetup = "637";//往来单位
                String pathManageSetup = "26";//审批流程
                String costTypeManageSetup = "111";//支出分类
                String incomeTypeManageSetup = "1555";//收入分类
                String officeTypeManageSetup = "150";//事务分类
                String privacyManageSetup = "70";//隐私保护设置
                String ambManageSetup = "1680"; //项目管理
                String shenpiGuiZeSetup = "12";//审批规则
                String shangjiaPapiSetup = "350";
                String weiXinShangJiaSetup = "650";//微信解绑
                String kazifuSetup = "-1315";//卡资付
                boolean costAccountManageSetting = CommonUtils.hasAuthtype(authtype, costAccountManageSetup);
                boolean incomeAccountManageSetting = CommonUtils.hasAuthtype(authtype, incomeAccountManageSetup);
                boolean oftenCustomerManageSetting = CommonUtils.hasAuthtype(authtype, oftenCustomerManageSetup);
                boolean pathManageSetting = CommonUtils.hasAuthtypeNew(authtype, pathManageSetup);
                boolean costTypeManageSetting = CommonUtils.hasAuthtypeNew(authtype, costTypeManageSetup);
                boolean incomeTypeManageSetting = CommonUtils.hasAuthtypeNew(authtype, incomeTypeManageSetup);
                boolean officeTypeManageSetting = CommonUtils.hasAuthtypeNew(authtype, officeTypeManageSetup);
                boolean privacyManageSetting = CommonUtils.hasAuthtype(authtype, privacyManageSetup);
                boolean ambManageSetting = CommonUtils.hasAuthtypeNew(authtype, ambManageSetup);
                boolean shenpiguize = CommonUtils.hasAuthtypeNew(authtype, shenpiGuiZeSetup);
                boolean shangjiaPapiSetting = CommonUtils.hasAuthtypeNew(authtype, shangjiaPapiSetup)
                        || CommonUtils.hasAuthtypeNew(authtype, "352");
                boolean weiXinShangJiaSetting = CommonUtils.hasAuthtypeNew(authtype, weiXinShangJiaSetup);
                boolean kazifuSetting = CommonUtils.hasAuthtypeNew(authtype, kazifuSetup);

                // 资金账户  
                if (costAccountManageSetting) {
                    // This tile's tag, PayAccountManageAcitivity, opens PaymentTableListActivity
                    // in onClickData, and the receiving-account tag likewise opens
                    // CollectTableListActivity.
                    mData.add(createData(R.mipmap.cost_account_manage, "\u8d44\u91d1\u8d26\u6237", PayAccountManageAcitivity.class, "paymentAccountManage"));
                }
                // 收款账户
                if (incomeAccountManageSetting) {
                    mData.add(createData(R.mipmap.ic_account_manage, "\u6536\u6b3e\u8d26\u6237", OftenIncomeManageActivity.class, "receiveAccountManage"));
                }
                // 往来单位
                if (oftenCustomerManageSetting) {
                    mData.add(createData(R.mipmap.often_custom_manage, "\u5f80\u6765\u5355\u4f4d", CurrentCustomerListActivity.class, "customerManage"));
                }
                
                // 审批流程
                if (pathManageSetting) {
                    mData.add(createData(R.mipmap.path_manage, "\u5ba1\u6279\u6d41\u7a0b", PathTableActivity.class, "flowManage"));
                }
                // 支出分类
                if (costTypeManageSetting) {
                    mData.add(createData(R.mipmap.cost_type_manage, "\u652f\u51fa\u5206\u7c7b", AmountsTypeManagedActivity.class, "costClassifyManage"));
                }
                // 收入分类
                if (incomeTypeManageSetting) {
                    mData.add(createData(R.mipmap.ic_type_manage, "\u6536\u5165\u5206\u7c7b", IncomeTypeManagedActivity.class, "incomeClassifyManage"));
                }
                // 事务分类
                if (officeTypeManageSetting) {
                    mData.add(createData(R.mipmap.work_manage, "\u4e8b\u52a1\u5206\u7c7b", OfficeManagedActivity.class, "officeClassifyManage"));
                }
                // 隐私保护
                if (privacyManageSetting) {
                    mData.add(createData(R.mipmap.privacy_manage, "\u9690\u79c1\u4fdd\u62a4", PrivacyTableActivity.class, "privacyManage"));
                }
                // 项目管理
                if (ambManageSetting) {
                    MultiData xiangmu = createData(R.mipmap.project_manage, "\u9879\u76ee\u7ba1\u7406", AmbProjectManagedActivity.class, "ambProjectManage");
                    xiangmu.funText = "\u9879\u76ee\u7ba1\u7406";
                    mData.add(xiangmu);
                }
                // 审批规则
                if (shenpiguize) {
                    mData.add(createData(R.mipmap.shenpi_guize, "\u5ba1\u6279\u89c4\u5219", AutoAccreditSetUpActivity.class, "approvalRule"));
                }
                // Saved selections must contain the exact key unpackCodeSetting for this tile to
                // appear.
                if (weiXinShangJiaSetting) {
                    mData.add(createData(R.mipmap.wechat_zhangdan, "\u5fae\u4fe1\u8d26\u5355\u5bfc\u5165", WeChartListActivity.class, "unpackCodeSetting"));
                }

                String accountWaterSetup = "300";//银行流水查看
                boolean accountWaterSetting = CommonUtils.hasAuthtypeNew(authtype, accountWaterSetup);

                String companyPreWarnSetup = "552";//预算超支提示
                String projectPreWarnSetup = "1001";//项目预算提示
                String assetsWarnSetup = "81";//资产入账提示
                String departmentBudgetWarnSetup = "70";//部门预算提示

                //系统设置
                boolean systemSetting = CommonUtils.hasAuthtype(authtype, companyPreWarnSetup)
                        || CommonUtils.hasAuthtype(authtype, projectPreWarnSetup)
                        || CommonUtils.hasAuthtype(authtype, assetsWarnSetup)
                        || CommonUtils.hasAuthtype(authtype, departmentBudgetWarnSetup);

                boolean budgetManageFoolishSetting = CommonUtils.hasAuthtypeNew(authtype ,"70");//部门预算提醒

                // Code 70 also feeds privacyManageSetting and systemSetting, so these tiles share
                // that grant, though the other two test it through hasAuthtype.
                boolean companyWarnSetting = CommonUtils.hasAuthtypeNew(authtype, "70");

                // The system-settings tile is tagged SetDepartBudgeActivity, but onClickData opens
                // SystemSetActivity for it.
                if(systemSetting){
                    mData.add(createData(R.mipmap.company_budget_set, "\u7cfb\u7edf\u8bbe\u7f6e", SetDepartBudgeActivity.class, "departWarnSetting"));
                }

                // onClickData picks mode 1 for this tag only when the label contains a fixed
                // substring. This label's code points do not include that sequence, so the tile
                // opens mode 2.
                if(companyWarnSetting) {
                    mData.add(createData(R.mipmap.bank_water_manage, "\u94f6\u884c\u6d41\u6c34\u63d0\u793a", CompanyWarnActivity.class, "bankFlowArrivalSetting"));
                }

                if(!mData.isEmpty()) {
                    // With no saved keys the load ends here without calling the listener, so the
                    // caller gets no callback and no default tiles.
                    if (mSelectDatas == null || mSelectDatas.isEmpty()) {
                        return;
                    }

                    // temps gets exactly one entry per saved key, so its size equals
                    // mSelectDatas.size() whenever the listener is called.
                    final ArrayList<MultiData> temps = new ArrayList<>();

                    // Example: saved keys [groupManage, xyz, collection] with groupManage
                    // permitted yield [the DepartmentManagedActivity tile, an empty MultiData, the
                    // statistics tile]. A key saved twice adds the same MultiData object twice.
                    for (String key : mSelectDatas) {
                        boolean opem1 = false;
                        for (MultiData multiData : mData) {
                            // Checked on every comparison so that cleanThread, which sets the
                            // field to null, makes the loader return before it posts anything.
                            if (mLoadThread == null)
                                return;
                            // All englishName values set above are distinct, so each key matches
                            // at most one tile.
                            if (TextUtils.equals(multiData.englishName, key)) {
                                opem1 = true;
                                temps.add(multiData);
                                break;
                            }
                        }
                        // a selected key without a permitted entry keeps its slot as an empty item
                        if (!opem1) {
                            temps.add(new MultiData());
                        }
                    }
                    // The listener field is read here on the loader thread and again when the
                    // posted Runnable runs, so it must stay non-null between those two points.
                    if (onLoadDataListen != null) {
                        // The result is handed over through App's mHandler, so loadFinish runs on
                        // that handler's thread rather than on the loader thread.
                        App.getInstance().mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                onLoadDataListen.loadFinish(temps);
                            }
                        });
                    }
                }
            }
        });
        // start returns at once; the result arrives later through the listener, or not at all if
        // the load is cleared or has no saved keys.
        mLoadThread.start();

    }

    /**
     * Fills the four fields a tile needs: the icon resource, the label, the class that onClickData
     * uses as the tile's identity, and englishName, the key matched against saved selections.
     */
    private MultiData createData(int res, String text, Class<? extends Activity> classIntent, String englishName) {

        MultiData multiData = new MultiData();
        multiData.icon = res;
        multiData.funText = text;
        multiData.classTag = classIntent;
        multiData.englishName = englishName;
        return multiData;
    }

    /**
     * Dispatches on the identity of classTag, not on the label or key. A tile whose tag matches no
     * branch does nothing; this includes the empty MultiData placed for an unpermitted key, whose
     * classTag is null. The tag often names a different screen from the one launched: table tags
     * open report screens and account tags open list screens.
     */
    public void onClickData(MultiData multiData) {
        // The two protected tags only record type and show the helper. The screen opens later from
        // startAc, and not at all if verification fails.
        if (multiData.classTag == PayBankCardListActivity.class) {
            type = 0;
            mHelper.show();
        } else if (multiData.classTag == ChartByManageProfitLineActivity.class) {
            type = 1;
            mHelper.show();
        } else if (multiData.classTag == GroupAmbChartActivity.class) {
            mAc.startActivity(GroupAmbChartActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == ChartBystatisticalByAMBActivity.class) {
            mAc.startActivity(ChartBystatisticalByAMBActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == AmbVirIcListActivity.class) {
            mAc.startActivity(AmbVirIcListActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == AmbVirPayListActivity.class) {
            mAc.startActivity(AmbVirPayListActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == AmbVirTranListActivity.class) {
            mAc.startActivity(AmbVirTranListActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == AmbManageActivity.class) {
            // The four Amb tags share one chart screen and differ only in the string they pass:
            // -1, 1, 2 and 0 respectively.
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "-1"));
        } else if (multiData.classTag == AmbIncomeActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "1"));
        } else if (multiData.classTag == AmbPayActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "2"));
        } else if (multiData.classTag == AmbProfitActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "0"));
        } else if (multiData.classTag == IncomeTableActivity.class) {
            mAc.startActivity(IncomeReportActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == CostTableActivity.class) {
            mAc.startActivity(CostReportActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == ContractTableActivity.class) {
            mAc.startActivity(ContractTableActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == WorkTableActivity.class) {
            mAc.startActivity(WorkReportActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == ShouldPayTableActivity.class) {
            mAc.startActivity(ShouldPayReportActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == ShouldIncomeTableActivity.class) {
            mAc.startActivity(ShouldIcReportActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == OftenCustomerTableActivity.class) {
            mAc.startActivity(OftenCustomerTableActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == AdvanceTableActivity.class) {
            mAc.startActivity(AdvanceReportActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == CommonStatisticsActivity.class) {
            mAc.startActivity(CommonStatisticsActivity.getLaunchIntent(mAc));
        } else if (multiData.classTag == DepartmentManagedActivity.class){
            mAc.startActivity(DepartmentManagedActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == EmployeesManagedActivity.class){
            // The screen takes a title, four null arguments and a trailing true; the arguments are
            // positional, so keep their order when editing.
            mAc.startActivity(EmployeesManagedActivity.getLaunchIntent(mAc,"\u5458\u5de5\u7ba1\u7406",null,null,null,null,true));
        }else if (multiData.classTag == RoleManagedActivity.class){
            mAc.startActivity(RoleManagedActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == ContactListActivity.class){
            mAc.startActivity(ContactListActivity.getLaunchIntent(mAc,"\u4f01\u4e1a\u8054\u7cfb\u4eba"));
        }else if (multiData.classTag == PayAccountManageAcitivity.class){
            mAc.startActivity(PaymentTableListActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == OftenIncomeManageActivity.class){
            mAc.startActivity(CollectTableListActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == CurrentCustomerListActivity.class){
            mAc.startActivity(CurrentCustomerListActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == AmountsTypeManagedActivity.class){
            mAc.startActivity(AmountsTypeManagedActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == IncomeTypeManagedActivity.class){
            mAc.startActivity(IncomeTypeManagedActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == OfficeManagedActivity.class){
            mAc.startActivity(OfficeManagedActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == PathTableActivity.class){
            mAc.startActivity(FlowPathManagedActivity.getLaunchIntent(mAc));
        }else if(multiData.classTag == AmbProjectManagedActivity.class){
            mAc.startActivity(AmbProjectManagedActivity.getLaunchIntent(mAc));
        }else if(multiData.classTag == AutoAccreditSetUpActivity.class){
            mAc.startActivity(SetRuleActivity.getLaunchIntent(mAc,0));
        }else if (multiData.classTag == SetDepartBudgeActivity.class) {
            mAc.startActivity(SystemSetActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == PrivacyTableActivity.class) {
            mAc.startActivity(SetUpPrivacyActivity.getLaunchIntent(mAc));
        }else if(multiData.classTag == CompanyWarnActivity.class){
            // Reads funText, so any item tagged CompanyWarnActivity must carry a non-null label.
            // Mode 1 needs the fixed substring in that label, and any other label gives mode 2.
            if (multiData.funText.contains("\u9879\u76ee\u9884\u7b97")){
                mAc.startActivity(CompanyWarnActivity.getLaunchIntent(mAc,1));
            }else {
                mAc.startActivity(CompanyWarnActivity.getLaunchIntent(mAc,2));
            }
        }else if(multiData.classTag == AmbVirBalManActivity.class){
            mAc.startActivity(AmbVirBalManActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == WeChartListActivity.class) {
            mAc.startActivity(WeChartListActivity.getLaunchIntent(mAc));
        }else if (multiData.classTag == BudgetOverWarnActivity.class){
            mAc.startActivity(BudgetOverWarnActivity.getLaunchIntent(mAc ,1));
        }
    }

    /**
     * Call this when the host no longer needs the result. Clearing the field is what makes a
     * running loader's matching loop return; the interrupt only sets the thread's flag, and
     * nothing in loadData reads that flag.
     */
    public void cleanThread() {
        if (mLoadThread != null && mLoadThread.isAlive()) {
            mLoadThread.interrupt();
        }
        // Cleared even when the thread has already finished, so the next load starts from an empty
        // field.
        mLoadThread = null;
    }
}
