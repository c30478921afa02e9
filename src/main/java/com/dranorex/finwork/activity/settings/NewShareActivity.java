/*
 * Fetches the user's share data from the server, then shows an invite code and a QR code of the
 * share URL, and prepares two WeChat share actions. One action carries the QR bitmap as an image.
 * The other carries the URL as a web card with a title, description and thumbnail. onCreate builds
 * the WeChat API handle and the views, then starts the request. The response callback stores the
 * result in mRes and fills both share actions, so clicks only act after a successful response. The
 * QR bitmap is shared between the ImageView and the image share action, and finish recycles it.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.CombatGainsActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetShareReq;
import com.dranorex.finwork.model.net.GetShareRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class NewShareActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SHARE_QR = 3000;

    private TextView mShareCodeTv;
    private ImageView mQrIv;
    private TextView mYaoQingTv;
    /**
     * Link share action; showData gives it its web media, and doShareLink sets its callback just
     * before sharing.
     */
    private ShareAction mShareAction;
    /**
     * QR share action; showData gives it the QR image, and doShareQr sets its callback just before
     * sharing.
     */
    private ShareAction mShareQrAction;
    private ImageView mBackIv;
    private TextView mShareQrBtn;
    private TextView mShareLianJieBtn;
    /**
     * Stays null until a successful response arrives, so clicks on the record and share views do
     * nothing before then.
     */
    private GetShareRes mRes;
    /**
     * Created in showData and held by both mQrIv and mShareQrAction; finish recycles it and clears
     * the field.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Used here only to check that WeChat is installed before either share starts.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share);
        if ("Cloudcashier".toLowerCase().contains("zijinbao")) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_ZJB_WX_APP_ID");
        } else {
            api = WXAPIFactory.createWXAPI(this, "YOUR_YCN_WX_APP_ID");
        }
        // initView must run before initData, because the response callback writes into the views
        // and share actions that initView creates.
        initView();
        initData();
    }

    private void initView() {
        mBackIv = findViewById(R.id.back);
        mYaoQingTv = findViewById(R.id.recoder);
        mQrIv = findViewById(R.id.qr_iv);
        mShareCodeTv = findViewById(R.id.share_code);

        mShareQrBtn = findViewById(R.id.share_qr);
        mShareLianJieBtn = findViewById(R.id.share_lianjie);

        mShareAction = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN);
        mShareQrAction = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN);
        mShareQrBtn.setOnClickListener(this);
        mShareLianJieBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mYaoQingTv.setOnClickListener(this);
    }

    private void initData() {
        queryData();
    }

    private void queryData() {
        showProgress(R.string.waiting);
        GetShareReq req = new GetShareReq();
        // The progress dialog shown above is dismissed first in the callback, whatever the
        // outcome.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse rspModel) {
                dismissProgress();
                // The cast relies on this request's listener receiving a GetShareRes.
                GetShareRes res = (GetShareRes) rspModel;
                // Stored only on success, so the null guards in onClick also cover a failed
                // response.
                if (res.isSuccess()) {
                    mRes = res;
                    showData(res);
                } else {
                    // A failure with return code "90005" gets its own toast; any other failure
                    // gets the generic fetch-failed toast.
                    if(TextUtils.equals(rspModel.returnCode,"90005")){
                        App.showToast("暂未加入公司无法分享");
                    }else {
                        App.showToast("获取分享码失败");
                    }
                }
            }
        });
    }

    private void showData(GetShareRes res) {
        mShareCodeTv.setText("邀请码:" + res.shareData.shareCode);
        // When shareUrl is null or empty, only the invite code is shown: no QR is drawn and
        // neither share action is given media.
        if (!TextUtils.isEmpty(res.shareData.shareUrl)) {
            Bitmap logo = null;
            if ("Cloudcashier".toLowerCase().contains("zijinbao")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.zjb_lc);
            } else {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ycn_lc);
            }
            // The foreground colour is opaque crimson (alpha 255, red 184, green 17, blue 50) on a
            // white background, with the logo decoded above passed in.
            qrCodeBitmap = CommonUtils.createQRCodeBitmap(res.shareData.shareUrl, 480,
                    Color.argb(0xff, 0xb8, 0x11, 0x32), Color.WHITE, logo, 0.15f);
            mQrIv.setImageBitmap(qrCodeBitmap);
            UMImage image = new UMImage(this, qrCodeBitmap);
            mShareQrAction.withMedia(image);

            UMWeb web = new UMWeb(res.shareData.shareUrl);
            // The card text and thumbnail are chosen by the App flag isZiJinBao, separately from
            // the string check that picked the logo above.
            if (App.getInstance().isZiJinBao) {
                web.setTitle("资金保:企业经营实时数据的仪表盘");
                web.setDescription("经营数据实时可视;现金流安全自控;财务智能化管理;掌上资金共管");
                web.setThumb(new UMImage(this, R.mipmap.share_thum_zjb));
            } else {
                web.setThumb(new UMImage(this, R.mipmap.share_thum_ycn));
                web.setTitle("云出纳:智能出纳,安全忠诚,再也不用担心\"钱去哪儿了\"");
                web.setDescription("没有您的授权银行里的钱一分也出不去;股东手机共同审批;实时掌握公司财务状况");
            }
            mShareAction.withMedia(web);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.recoder) {
            // Opens the record page for this invite code; it does nothing until a successful
            // response has set mRes.
            if (mRes == null) {
                return;
            }
            startActivity(CombatGainsActivity.getLaunchIntent(this, mRes.shareData.shareCode));

        } else if (v.getId() == R.id.share_qr || v.getId() == R.id.share_lianjie) {
            if (mRes == null) {
                return;
            }
            // The WeChat check runs before both share paths, so a missing app ends in a toast
            // instead of a share call.
            if (!api.isWXAppInstalled()) {
                App.showToast("当前设备未安装微信");
                return;
            }
            if (v.getId() == R.id.share_qr) {
                doShareQr();
            } else {
                doShareLink();
            }
        }
    }

    private void doShareQr() {
        // A fresh callback replaces any earlier one on each click; only errors and cancellations
        // produce a toast, and start and success are silent.
        mShareQrAction.setCallback(new UMShareListener() {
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
        }).share();
    }

    private void doShareLink() {
        // Same callback pattern as doShareQr, applied to the link action.
        mShareAction.setCallback(new UMShareListener() {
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
        }).share();
    }

    @Override
    public void finish() {
        super.finish();
        // Frees the QR pixels when the page closes through finish, which includes the back button
        // handler in onClick.
        if (qrCodeBitmap != null) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }

    /**
     * The intent carries no extras; the page loads everything it needs from the server.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, NewShareActivity.class);
        return intent;
    }
}
