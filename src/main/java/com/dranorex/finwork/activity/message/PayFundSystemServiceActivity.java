/*
 * Sells service plans (set meals) and pays for them through Alipay or WeChat Pay. On creation it
 * requests the plan list, shows it in a grid and preselects the first plan with a count of 12. A
 * grid tap opens a count dialog that recomputes the total. The pay button asks for confirmation,
 * then requests an order from the server. handleResponse routes each server reply by its type: the
 * plan list goes to showMeal and the order info goes to payOrder. Alipay runs on a worker thread
 * and posts its result map back through mHandler to handleMessage.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetSetMealListReq;
import com.dranorex.finwork.model.net.GetSetMealListRes;
import com.dranorex.finwork.model.net.GetSetMealOrderInfoReq;
import com.dranorex.finwork.model.net.GetSetMealOrderInfoRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class PayFundSystemServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private NoScrollGridview gridview;
    private BackHeaderHelper helper;
    private TextView mTotalMoneyTv;
    private TextView mDisplayTotalInfoTv;
    private Button mPayBtn;
    private TextView mTipTitleTv;
    /**
     * Plans from the server, in grid order; the grid position indexes straight into this list, and
     * each item's isNohong flag marks it as not selected.
     */
    private ArrayList<GetSetMealListRes.List> lists = new ArrayList<>();
    private SetMealInputCountDialog dialog;
    private PayListAdpater adpater;
    /**
     * Total as a plain decimal string from handleMoney; paySetMeal sends it with the order,
     * together with priceId and size.
     */
    private String amount;
    private String priceId;
    /**
     * Plan name, count text such as "12个" and unit, used only to build the confirmation message in
     * onClick.
     */
    private String taocanName, taocanCount, taocanCountUnit;
    private String size;
    public String payType; //0 表示支付宝 1 表示微信
    private PromptDialog promptDialog;
    /**
     * WeChat API handle, reused by onClick to check that WeChat is installed and by payOrder to
     * send the payment request.
     */
    private IWXAPI api;
    private final static int INTERNET = 20;
    private final static int SDK_ZHIFUBAO_PAY_FLAG = 100;
    private final static int PAY_ZHIFUBAO = 101;
    private final static int PAY_WEIXIN = 102;
    private String toastText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("Cloudcashier".toLowerCase().contains("zijinbao")) {
            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_ZIJINBAO");
        } else {
            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData so that the reply handlers find their views ready.
        setContentView(R.layout.activity_pay_fund_system_service);
        initView();
        initData();
    }

    private String getAppName() {
        String appName;
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            appName = "购买资金保系统服务";
        } else {
            appName = "购买云出纳系统服务";
        }
        return appName;
    }

    /**
     * Binds the header, plan grid, both payment method rows and the pay bar. The Alipay row is set
     * up as the initial choice, so payType starts as "0".
     */
    private void initView() {
        String mName = getAppName();
        helper = BackHeaderHelper.init(this).setTitle(mName);
        gridview = (NoScrollGridview) findViewById(R.id.gride);
        initItem(R.id.weixin, "微信支付", R.mipmap.weixin);
        initItem(R.id.zhifubao, "支付宝支付", R.mipmap.zhifubao);
        gridview.setOnItemClickListener(this);
        // An empty ColorDrawable removes the grid's default pressed highlight; the selected plan
        // is shown through the row's enabled state instead.
        gridview.setSelector(new ColorDrawable());
        View mPayMoneyLayout = findViewById(R.id.pay);
        mTotalMoneyTv = (TextView) mPayMoneyLayout.findViewById(R.id.total_money_tv);
        mDisplayTotalInfoTv = (TextView) mPayMoneyLayout.findViewById(R.id.display_total_info);
        mPayBtn = (Button) mPayMoneyLayout.findViewById(R.id.pay_btn);
        mPayBtn.setOnClickListener(this);
        mTipTitleTv = (TextView) findViewById(R.id.tip_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getAppName());
        MobclickAgent.onResume(this);
    }

    /**
     * Reuses one PromptDialog. The callback is replaced on each call, so only the confirm button
     * starts paySetMeal and the cancel button does nothing.
     */
    private void showDoAddProcessDialog(String erroeMsg) {
        if (promptDialog == null)
            promptDialog = new PromptDialog(this);
        promptDialog.setTitle("提  示");
        promptDialog.setMessage(erroeMsg);
        promptDialog.setLeftButton("取消");
        promptDialog.setRightButton("确定");
        promptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                paySetMeal();
            }
        });
        promptDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getAppName());
        MobclickAgent.onPause(this);
    }

    private void initData() {
        querySetMealList();
    }

    private void querySetMealList() {
        showLoad();
        GetSetMealListReq req = new GetSetMealListReq();
        if ("Cloudcashier".toLowerCase().equals("jiedianamb")) {
            req.appName = "节点阿米巴";
        }
        // The reply comes back through BaseServerListener to handleResponse, which hands it to
        // showMeal.
        ServerApi.getSetMealList(mHttpClient,req,new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse response) {
        if(response instanceof GetSetMealListRes){
            showMeal((GetSetMealListRes) response);
        }else if(response instanceof GetSetMealOrderInfoRes){
            payOrder((GetSetMealOrderInfoRes) response);
        }
    }

    /**
     * Re-enables the pay button that paySetMeal disabled, whether the order succeeded or not. With
     * payType "0" the server's order string goes to Alipay on a new thread; with any other value
     * the wxOrder fields are copied one to one into a WeChat PayReq.
     */
    private void payOrder(GetSetMealOrderInfoRes response) {
        dismissProgress();
        mPayBtn.setEnabled(true);
        mPayBtn.setOnClickListener(this);
        if(response.isSuccess()){

            // Alipay's payV2 blocks until the payment ends, so it runs off the main thread and
            // reports back through handleMessage.
            if (TextUtils.equals("0", payType)) {
                Runnable payRunnable = new ZhiFuBaoRunnable(PayFundSystemServiceActivity.this,response);
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                PayReq req = new PayReq();
                req.appId = response.infoData.wxOrder.appid;
                req.partnerId = response.infoData.wxOrder.partnerid;
                req.prepayId = response.infoData.wxOrder.prepayid;
                req.nonceStr = response.infoData.wxOrder.noncestr;
                req.timeStamp = response.infoData.wxOrder.timestamp;
                req.packageValue = response.infoData.wxOrder.packageWx;
                req.sign = response.infoData.wxOrder.sign;
                api.sendReq(req);
            }

        }else{
            App.showToast(response.getErrMsg());
        }


    }

    /**
     * On success this shows the footer text and, when isDetail is set, adds a header "明细" button
     * that onClick routes to PayListActivity. When the list is non-empty, the first plan is marked
     * selected and priced for 12 units. An empty or null list leaves the totals blank and the pay
     * button as the layout set it.
     */
    private void showMeal(GetSetMealListRes body) {
        dismissLoad();
        if(body.isSuccess()){
            mTipTitleTv.setText(body.dataList.footerTitle);
            if(body.dataList.isDetail){
                helper.setRightButton("明细",this);
            }
            if(body.dataList.list != null && body.dataList.list.size() > 0){
                GetSetMealListRes.List tem = body.dataList.list.get(0);
                tem.isNohong = false;
                lists.addAll(body.dataList.list);
                showView();
                // Example: a first plan priced "9.90" shows "118.80元" and "9.90 x 12".
                handleMoney("12",tem.price,tem.id,tem.name);
                taocanName = tem.name;
                taocanCount = "12个";
                taocanCountUnit = tem.unit;
                priceId = tem.id;
                size = "12";
            }
        }else{
            App.showToast(body.getErrMsg());
        }
    }

    /**
     * Sets up one payment method row; the "dagou" view shows whether the row is chosen through its
     * enabled state. lastView2 holds the chosen mark, so the two rows behave like radio buttons.
     */
    private void initItem(int id, String str, int imageId) {
        View view = findViewById(id);
        TextView tv = (TextView) view.findViewById(R.id.title_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageResource(imageId);
        final View dagou = view.findViewById(R.id.dagou);
        if (id == R.id.zhifubao) {
            dagou.setEnabled(true);
            lastView2 = dagou;
            payType = "0";
        }else{
            dagou.setEnabled(false);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already chosen does nothing, so its mark is never
                // switched off.
                if(lastView2 == dagou){
                    return;
                }
                if(lastView2 != null){
                    // The previous mark is always enabled at this point, so inverting it clears
                    // it.
                    lastView2.setEnabled(!lastView2.isEnabled());
                }
                lastView2 = dagou;
                dagou.setEnabled(!dagou.isEnabled());
                if (v.getId() == R.id.weixin) {                          // 微 信
                    payType = "1";
                } else if (v.getId() == R.id.zhifubao) {                   // 支付宝
                    payType = "0";
                }
            }
        });
        tv.setText(str);
    }

    private void showView() {
        adpater = new PayListAdpater();
        gridview.setAdapter(adpater);
    }


    /**
     * Marks the tapped plan as selected and all others as not selected, redraws the grid, and asks
     * for a count. The total only changes after a count is entered in the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        GetSetMealListRes.List item = lists.get(position);
        item.isNohong = false;
        for(int i=0;i<lists.size();i++){
            GetSetMealListRes.List item2 = lists.get(i);
            if(i == position){
                continue;
            }
            item2.isNohong = true;
        }
        adpater.notifyDataSetChanged();
        showDialog(item.price,item.id,item.name);
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, PayFundSystemServiceActivity.class);
        return intent;
    }
    View lastView;
    private View lastView2;
    /**
     * One dialog is reused. Its listener is replaced on each call, so the count it returns is
     * always priced against the plan tapped most recently.
     */
    private void showDialog(final String price, final String id, final String name) {
        if(dialog == null){
            dialog = new SetMealInputCountDialog(this);
        }
        dialog.setOnSetMealCountListen(new SetMealInputCountDialog.OnSetMealCountListen() {
            @Override
            public void getCount(String count) {
                handleMoney(count, price,id,name);
            }
        });

        dialog.show();
    }

    /**
     * Count and price are parsed with BigDecimal, so a non-numeric string from the dialog or the
     * server throws NumberFormatException. The total is rounded half-up to 2 places. Example:
     * price "1000.5" and count "3" give 3001.50, shown as "3,001.50元", with detail "1,000.50 x 3"
     * and amount "3001.50".
     */
    private void handleMoney(String count, String price, String id, String name) {
        taocanCount = count+"个";
        taocanName = name;
        BigDecimal prices = new BigDecimal(price);
        BigDecimal counts = new BigDecimal(count);
        BigDecimal totalPrice = prices.multiply(counts).setScale(2, BigDecimal.ROUND_HALF_UP);
        DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
        DecimalFormat countFormat = new DecimalFormat("#,###");
        String showPrice = priceFormat.format(totalPrice);
        mTotalMoneyTv.setText(showPrice + "元");
        // toPlainString keeps the server-bound amount free of grouping commas and exponents,
        // unlike the displayed text.
        amount = totalPrice.toPlainString();
        mDisplayTotalInfoTv.setText(priceFormat.format(prices.setScale(2, BigDecimal.ROUND_HALF_UP)) + " x " + countFormat.format(counts));
        mPayBtn.setEnabled(true);
        priceId = id;
        size = count;
    }

    /**
     * The pay button confirms before ordering. No plan chosen at all still opens the dialog,
     * because onClick does not check priceId. The WeChat path first returns early if the WeChat
     * app is missing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                if(TextUtils.isEmpty(payType)){
                    App.showToast("请选择支付方式");
                }else if("0".equals(payType)){
                    showDoAddProcessDialog("请确认是否为『" + App.getInstance().mSession.userPO.departName + "』购买" + taocanCount + taocanCountUnit + "的『"+taocanName+"』套餐，共花费" + mTotalMoneyTv.getText().toString() + ",点击确定跳转至支付宝付款");
                }else if("1".equals(payType)){
                    if (!api.isWXAppInstalled()) {
                        App.showToast("当前设备未安装微信");
                        return;
                    }
                    showDoAddProcessDialog("请确认是否为『" + App.getInstance().mSession.userPO.departName + "』购买" + taocanCount + taocanCountUnit + "的『"+taocanName+"』套餐，共花费" + mTotalMoneyTv.getText().toString() + ",点击确定跳转至微信付款");
                }
                break;
            // Only set as a listener when showMeal added the header button.
            case R.id.header_right_button:
                startActivity(PayListActivity.getLaunchIntent(this));
                break;
        }
    }

    /**
     * Disables the pay button so the order cannot be submitted twice. It stays disabled until
     * payOrder handles the reply.
     */
    private void paySetMeal() {
        showProgress2("正在生成订单请稍等");
        mPayBtn.setEnabled(false);
        GetSetMealOrderInfoReq req = new GetSetMealOrderInfoReq();
        req.priceId = priceId;
        req.size = size;
        req.amount = amount;
        req.payType = payType;
        // The product label sets req.appName only when it matches one of these two names;
        // otherwise appName stays at the request's default.
        if (TextUtils.equals("Cloudcashier".toLowerCase(), "zijinbao")) {
            req.appName = "资金保";
        } else if (TextUtils.equals("Cloudcashier".toLowerCase(), "jiedianamb")) {
            req.appName = "节点阿米巴";
        }
        ServerApi.getSetMealOrderInfo(mHttpClient,req,new BaseServerListener(this));
    }

    /**
     * After a successful payment this clears the totals and disables the pay button, so another
     * plan must be tapped and counted before paying again.
     */
    private void restore() {
        mTotalMoneyTv.setText(null);
        mDisplayTotalInfoTv.setText(null);
        mPayBtn.setEnabled(false);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_ZHIFUBAO_PAY_FLAG:
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    App.showToast("支付成功");
                    restore();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "4000")) {
                        App.showToast("订单支付失败");

                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        App.showToast("重复请求");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        App.showToast("用户中途取消");

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        App.showToast("支付结果未知（有可能已经支付成功）" +
                                "，请查询商户订单列表中订单支付状态");
                    }
                }
                break;
        }
    }

    /**
     * Copies the three known keys of the Alipay result map into fields and ignores any others. A
     * null map leaves all three fields null.
     */
    class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * 获取支付结果状态码。
         *
         * @return resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * 获取支付信息描述。
         *
         * @return memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * 获取支付状态的详细信息。
         *
         * @return result
         */
        public String getResult() {
            return result;
        }
    }

    /**
     * Caches the four text views of a plan row so getView does not look them up again when a row
     * is reused.
     */
    class PayListHold {
        TextView mNameTv;
        TextView mSetMealMoneyTv;
        TextView mSetMealDesTv;
        TextView mUnitTv;

        PayListHold(View view) {
            mNameTv = (TextView) view.findViewById(R.id.set_meal_name);
            mSetMealMoneyTv = (TextView) view.findViewById(R.id.set_meal_money);
            mSetMealDesTv = (TextView) view.findViewById(R.id.set_meal_des);
            mUnitTv = (TextView) view.findViewById(R.id.tv_unit);
        }

        void setValue(GetSetMealListRes.List item) {
            mNameTv.setText(item.name);
            mSetMealMoneyTv.setText(FormatUtils.formatMoneyNoWithRMBTip(item.price));
            mSetMealDesTv.setText(item.introduce);
            mUnitTv.setText(item.unit);
        }

    }


    /**
     * Reads lists directly, so the grid shows whatever showMeal has added. Item ids are simply
     * positions.
     */
    private class PayListAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public GetSetMealListRes.List getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayListHold hold;
            // A holder is created only for a freshly inflated row; a recycled row already carries
            // one in its tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_pay_content, null);
               hold = new PayListHold(convertView);
                convertView.setTag(hold);
            }
            GetSetMealListRes.List item = getItem(position);
            // The selected plan (isNohong false) gets a disabled row view and the others stay
            // enabled; the layout's state drawables decide how that looks.
            convertView.setEnabled(item.isNohong);
            PayListHold holds = (PayListHold) convertView.getTag();
            holds.setValue(item);
            return convertView;
        }
    }

    /**
     * Static, and holds the activity only through a SoftReference, so a running payment does not
     * keep the activity alive.
     */
    static class ZhiFuBaoRunnable implements Runnable {
        SoftReference<PayFundSystemServiceActivity> softReference;
        GetSetMealOrderInfoRes infoRes;
        ZhiFuBaoRunnable(PayFundSystemServiceActivity activity,GetSetMealOrderInfoRes response){
            softReference = new SoftReference<PayFundSystemServiceActivity>(activity);
            infoRes = response;
        }
        @Override
        public void run() {

            // Skips the payment if the activity has already been reclaimed.
            if(softReference.get() == null){
                return;
            }
            // 构造PayTask 对象
            PayTask alipay = new PayTask(softReference.get());
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(infoRes.infoData.order, true);
            // The result map goes back to the main thread as SDK_ZHIFUBAO_PAY_FLAG through the
            // activity's mHandler.
            Message msg = new Message();
            msg.what = SDK_ZHIFUBAO_PAY_FLAG;
            msg.obj = result;
            softReference.get().mHandler.sendMessage(msg);
        }
    }


}
