/*
 * Shows a share code returned by the server and a QR code for its share link, and lets the user
 * share that link to WeChat through the Umeng share SDK. onCreate builds the WeChat API handle and
 * the layout, initView wires the buttons and leaves the results button disabled, and initData
 * requests the share code over mHttpClient. The reply comes back through BaseServerListener to
 * handleResponse, which on success calls showData to store shareData, enable the results button,
 * draw the QR code and attach web media to shareAction. finish cancels any request still in flight
 * on this activity's client.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetShareReq;
import com.dranorex.finwork.model.net.GetShareRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mQrImageView;
    private TextView mShareCodeTv;
    private GetShareRes.GetShareData shareData;
    private TextView mZhanJiTv;
    /**
     * All four timeouts are 1000 * 60 = 60,000 ms; each activity instance builds its own client,
     * so finish cancels only the calls made by this screen.
     */
    protected final OkHttpClient mHttpClient = new OkHttpClient.Builder().callTimeout(1000 * 60, TimeUnit.MILLISECONDS).connectTimeout(1000 * 60, TimeUnit.MILLISECONDS)
            .readTimeout(1000 * 60, TimeUnit.MILLISECONDS).writeTimeout(1000 * 60, TimeUnit.MILLISECONDS).build();
    /**
     * Created in initData with WeChat as the only target; showData gives it media only when the
     * share URL is non-empty, and the tuijian click opens it.
     */
    private ShareAction shareAction;
    /**
     * Used here only to check that WeChat is installed before sharing.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is picked by testing a fixed lowercased name string, so the branch taken does
        // not change at run time.
        if ("Cloudcashier".toLowerCase().contains("zijinbao")) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_ZIJINBAO");
        } else {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        setContentView(R.layout.activity_share);
        // The layout tweaks and the transparent status bar are applied only on API 19 and above;
        // older devices keep the values from the layout file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = findViewById(R.id.view);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // Sets the top view to 28% of the parent height; the title below is moved to 5% from
            // the top.
            layoutParams.matchConstraintPercentHeight = 0.28f;
            view.setLayoutParams(layoutParams);

            TextView title = (TextView) findViewById(R.id.title);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) title.getLayoutParams();
            layoutParams1.verticalBias = 0.05f;
            title.setLayoutParams(layoutParams1);

            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            UltimateBar.Companion.with(this).statusDrawable(colorDrawable).create().transparentBar();
        }
        // initView must run before initData, because the reply reaches showData, which writes to
        // the views looked up in initView.
        initView();
        initData();
    }

    private void initData() {
        shareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN);
        GetShareReq req = new GetShareReq();
        // The appName sent to the server is chosen by comparing the same fixed name string.
        if ("Cloudcashier".toLowerCase().equals("jiedianamb")) {
            req.appName = "节点阿米巴";
        } else {
            req.appName = "云出纳";
        }
        // The listener reaches the activity only through a SoftReference, so a reply that arrives
        // after the activity is gone is dropped.
        ServerApi.getShareCode(mHttpClient, req, new BaseServerListener(ShareActivity.this));
    }

    /**
     * Only GetShareRes replies are handled; return code 90005 shows a toast saying the user has
     * not joined a company and cannot share, and any other failure shows a generic failure toast.
     */
    protected void handleResponse(BaseResponse response) {

        if (response instanceof GetShareRes) {
            if (response.isSuccess()) {
                showData((GetShareRes) response);
            } else {
                if (TextUtils.equals(response.returnCode, "90005")) {
                    App.showToast("暂未加入公司无法分享");
                } else {
                    App.showToast("获取分享码失败");
                }
            }
        }
    }

    /**
     * Enabling the results button here is what keeps its click from reading a null shareData,
     * since initView leaves it disabled.
     */
    void showData(GetShareRes getShareRes) {
        shareData = getShareRes.shareData;
        mZhanJiTv.setEnabled(true);
        mZhanJiTv.setTextColor(0xffffffff);
        mShareCodeTv.setText(getShareRes.shareData.shareCode);
        if (!TextUtils.isEmpty(getShareRes.shareData.shareUrl)) {
            // The QR side is 40% of the screen width; for example, a 1080 px wide screen gives 432
            // px.
            int size = (int) (App.getInstance().mScreenWidth * 0.4);
            Bitmap logoBitmap;
            if ("Cloudcashier".toLowerCase().contains("zijinbao")) {
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.zjb_lc);
            } else {
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ycn_lc);
            }
            Bitmap qrBitmap = CommonUtils.createQRCodeBitmap(getShareRes.shareData.shareUrl, size, Color.argb(0xff, 184, 17, 50), 0, logoBitmap, 0.15f);
            mQrImageView.setImageBitmap(qrBitmap);
            // The same URL is wrapped as web media with a title, description and thumbnail; App's
            // isZiJinBao flag picks which text set is used.
            UMWeb web = new UMWeb(getShareRes.shareData.shareUrl);
            if (App.getInstance().isZiJinBao) {
                web.setTitle("资金保:企业经营实时数据的仪表盘");
                web.setDescription("经营数据实时可视;现金流安全自控;财务智能化管理;掌上资金共管");
                web.setThumb(new UMImage(this, R.mipmap.share_thum_zjb));
            } else {
                web.setThumb(new UMImage(this, R.mipmap.share_thum_ycn));
                web.setTitle("云出纳:智能出纳,安全忠诚,再也不用担心\"钱去哪儿了\"");
                web.setDescription("没有您的授权银行里的钱一分也出不去;股东手机共同审批;实时掌握公司财务状况");
            }
            shareAction.withMedia(web);
        }
    }

    /**
     * Callers start this screen with the returned intent, which carries no extras.
     */
    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, ShareActivity.class);
    }


    private void initView() {
        findViewById(R.id.header_back_button).setOnClickListener(this);
        mQrImageView = (ImageView) findViewById(R.id.qr_code);
        findViewById(R.id.zhanji).setOnClickListener(this);
        findViewById(R.id.tuijian).setOnClickListener(this);
        mShareCodeTv = (TextView) findViewById(R.id.share_code_tv);
        mZhanJiTv = (TextView) findViewById(R.id.zhanji);
        mZhanJiTv.setOnClickListener(this);
        // The button starts grey and disabled, and only showData enables it and turns its text
        // white.
        mZhanJiTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        mZhanJiTv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back_button:finish();
            break;
            case R.id.zhanji:{
                // shareData is non-null here because this button is enabled only in showData,
                // right after shareData is set.
                startActivity(CombatGainsActivity.getLaunchIntent(ShareActivity.this, shareData.shareCode));
                break;
            }
            case R.id.tuijian:{
                // Guards against sharing before showData has attached the web media, which it does
                // only for a non-empty URL.
                if (shareData == null || TextUtils.isEmpty(shareData.shareUrl)) {
                    App.showToast("请重新加载界面");
                    return;
                }
                if (!api.isWXAppInstalled()) {
                    App.showToast("当前设备未安装微信");
                    return;
                }
                // A new callback is set on each click; only error and cancel show a toast, and a
                // successful share gives no feedback.
                shareAction.setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        App.showToast("分享失败了");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        App.showToast("分享取消了");
                    }
                }).open();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng SDK so it can complete the share flow it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels queued and running calls made through this activity's own client.
        mHttpClient.dispatcher().cancelAll();
    }

    /**
     * Static so it holds no implicit reference to the activity; the SoftReference lets the
     * activity be collected while a request is pending.
     */
    public static class BaseServerListener implements ServerListener {
        SoftReference<ShareActivity> softReference;

        public BaseServerListener(ShareActivity act) {
            softReference = new SoftReference<>(act);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            // A cleared reference means the activity is gone, so the response is ignored.
            if (softReference.get() == null)
                return;
            ShareActivity self = softReference.get();
            self.handleResponse(response);
        }
    }
}
