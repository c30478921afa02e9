/*
 * Shows a QR code that points to the official website, or to a download page when the session's
 * product flag is set, and lets the user share or save it. onCreate prepares the Umeng share
 * action and a WeChat API, initView wires the share icons and a long-press menu, and initData
 * fills the views before calling generateQRCode. A long press snapshots the main layout into
 * mSaveMap, which is either shared through the Umeng panel or written as a JPEG under DCIM once
 * storage permission is granted. The Weibo and WeChat icons share the QR image instead. Weibo
 * first authorizes through SSO when no valid stored token exists, and its results come back
 * through onActivityResult, onNewIntent and onResponse.
 */
package com.dranorex.finwork.activity.settings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.widget.ChooseDialog;
import com.google.zxing.WriterException;
import com.qrcode.ihyperwin.util.AlertManager;
import com.qrcode.sina.weibo.AccessTokenKeeper;
import com.qrcode.zxing.encoding.EncodingHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成二维码
 */
public class ZJBByGenerateQRCodeActivity extends BaseActivity implements IWeiboHandler.Response, View.OnClickListener {
    private TextView qrMyCompanyNameTv, qrImgTipsTv;
    private ImageView qrMyCompanyHeadImg, qrImgImageView, weiboShareView, wechatShareView;
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Holds the token read from AccessTokenKeeper in shareWeiBo, or the one parsed in
     * AuthListener.onComplete after authorization.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Created only when shareWeiBo needs authorization; onActivityResult forwards results to it
     * only when it is non-null.
     */
    private SsoHandler mSsoHandler;
    private WeiboAuth mWeiboAuth;

    /**
     * This open-SDK instance is used only to check that WeChat is installed; the image sending in
     * sendPictureToWeChat goes through wxApi below.
     */
    private IWXAPI api;
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
    private ShareAction shareAction;
    private ChooseDialog mChooseDialog;
    /**
     * Array order defines the dialog positions the switch in showUpdateDialog matches: 0 sends to
     * a friend, 1 saves the picture and 2 opens the website.
     */
    private static final String[] SHARENAMES = {
            "发送给朋友", "保存图片", "打开官网"
    };

    /**
     * Must equal the index of the first SHARENAMES entry.
     */
    private static final int ShareToFriend = 0;

    /**
     * Matches index 1, the "save picture" entry, so this case saves to storage rather than
     * sharing.
     */
    private static final int ShareToFriendsCircle = 1;


    // 将要分享的整个界面图片
    private Bitmap mSaveMap;
    /**
     * Layout whose drawing cache becomes mSaveMap, the image that is shared or saved from the
     * long-press menu.
     */
    private LinearLayout mMainContentLy;
    /**
     * Request code that onRequestPermissionsResult checks to resume saving the snapshot.
     */
    private static final int PERMISSION_SAVE_PIC = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_generate_qr_code);
        //初始化分享对象
        shareAction = new ShareAction(ZJBByGenerateQRCodeActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN);
        // The constant lowercases to "cloudcashier", which does not contain the compared
        // substring, so the second app ID is used.
        if ("Cloudcashier".toLowerCase().contains("zijinbao")) {
            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER_1");
        } else {
            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER_2");
        }
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData(savedInstanceState);
    }

    /**
     * Sets the header title from the same constant comparison, looks up the views and makes this
     * activity the click listener for both share icons.
     */
    private void initView() {
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            BackHeaderHelper.init(this)
                    .setTitle("资金保二维码");
        } else {
            BackHeaderHelper.init(this)
                    .setTitle("云出纳二维码");
        }

        qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
        weiboShareView = (ImageView) findViewById(R.id.weibo_share);
        wechatShareView = (ImageView) findViewById(R.id.wechat_share);

        qrMyCompanyHeadImg = (ImageView) findViewById(R.id.img_company_head);
        qrMyCompanyNameTv = (TextView) findViewById(R.id.iv_company_name);
        qrImgTipsTv = (TextView) findViewById(R.id.iv_qr_image_text);
        weiboShareView.setOnClickListener(this);
        wechatShareView.setOnClickListener(this);

        mMainContentLy = (LinearLayout) findViewById(R.id.main_content);
        // The option list is rebuilt on each long press with ids equal to array indexes, and
        // returning true consumes the press so no normal click follows.
        mMainContentLy.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // 生成dialog对应的数据
                List<DialogValueHolder> list = new ArrayList<DialogValueHolder>();
                for (int i = 0; i < SHARENAMES.length; i++) {
                    DialogValueHolder dialogValue = new DialogValueHolder();
                    dialogValue.name = SHARENAMES[i];
                    dialogValue.id = i;
                    list.add(dialogValue);
                }
                showUpdateDialog(list);
                return true;
            }
        });
    }

    /**
     * The dialog is created once and reused, while its title, tip, list and callback are set again
     * on every call.
     */
    private void showUpdateDialog(List<DialogValueHolder> list) {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {

            @Override
            public void onItemClick(String name, int position) {
                // position is the index of the chosen SHARENAMES entry.
                switch (position) {
                    case ShareToFriend:
                        // Checks for WeChat before taking the snapshot, so nothing is captured
                        // when the app is missing.
                        if (!api.isWXAppInstalled()) {
                            App.showToast("当前设备未安装微信");
                            return;
                        }
                        // The layout is captured only the first time; later choices reuse the same
                        // bitmap until the activity finishes.
                        if (mSaveMap == null) {
                            mMainContentLy.setDrawingCacheEnabled(true);
                            mMainContentLy.buildDrawingCache();
                            mSaveMap = mMainContentLy.getDrawingCache();
                        }
                        UMImage thumb = new UMImage(ZJBByGenerateQRCodeActivity.this, mSaveMap);
                        // shareAction was limited to the WeChat platform in onCreate, so open()
                        // offers only that target with the snapshot attached.
                        shareAction.withMedia(thumb);
                        // onStart and onResult do nothing; only error and cancel produce a toast.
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
                    case ShareToFriendsCircle:
                        // Same lazy capture as the first case, because saving may be the first
                        // option chosen.
                        if (mSaveMap == null) {
                            mMainContentLy.setDrawingCacheEnabled(true);
                            mMainContentLy.buildDrawingCache();
                            mSaveMap = mMainContentLy.getDrawingCache();
                        }
                        savePic();
                        break;
                    case 2:
                        // The URL follows the same constant comparison as the QR content and is
                        // opened by any app that handles ACTION_VIEW.
                        String url = "";
                        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
                            url = "https://www.official-site.example?appName=zjb";
                        } else {
                            url = "http://www.official-site.example/m/index.html?appName=cloudCashier";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        mChooseDialog.show();
    }

    /**
     * Without storage permission it shows the explanation toast and requests it, and saving then
     * resumes in onRequestPermissionsResult. Otherwise it saves at once, naming the file after the
     * current millisecond count plus ".jpeg".
     */
    private void savePic() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            App.showToast("对存储空间权限申请说明：便于您使用该功能保存分享图片，请您确认授权，否则将无法使用该功能");
            PermissionManager.requestPermissionsWithExplanation(ZJBByGenerateQRCodeActivity.this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }
                    , "对存储空间权限申请说明：便于您使用该功能保存分享图片，请您确认授权，否则将无法使用该功能", PERMISSION_SAVE_PIC);
        } else {
            saveBitmap(mSaveMap, System.currentTimeMillis() + ".jpeg");
        }
    }

    /**
     * Only the first grant result is checked, since savePic requests a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSION_SAVE_PIC == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveBitmap(mSaveMap, System.currentTimeMillis() + ".jpeg");
            } else {
                App.showToast("无法使用存储权限，请到系统中设置");
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under the external DCIM folder, then registers it
     * with MediaStore and the media scanner. A null bitmap returns with no toast.
     */
    void saveBitmap(Bitmap bitmap, String bitName){
        if (bitmap == null) {
            return;
        }
        String fileName = "";
        String brand = Build.BRAND;
        // Exact match on Build.BRAND: that brand gets the DCIM/Camera subfolder, and every other
        // brand gets the DCIM root.
        if(brand.equals("Xiaomi")){ // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+bitName;
        }else{
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bitName;
        }
        File file = new File(fileName);

        // Removes any file with the same name before writing; names come from millisecond
        // timestamps, so collisions need two saves in the same millisecond.
        if(file.exists()){
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {

            fileOutputStream = new FileOutputStream(file);

            // The flush, close, success toast and MediaStore insert happen only when compress
            // returns true.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
                fileOutputStream.close();
                App.showToast("保存图片成功");

                // Inserts a row with the MIME type and absolute path so gallery apps can list the
                // new file.
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent after the try block, so it also runs when writing failed or
        // threw.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ fileName)));
    }

    /**
     * Sets the default icon, then overrides it: the constant equals "cloudcashier", so
     * ic_launcher3 is shown along with the second company name.
     */
    private void initData(Bundle savedInstanceState) {
        // 默认头像
        qrMyCompanyHeadImg.setImageResource(R.mipmap.ic_launcher);
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            qrMyCompanyHeadImg.setImageResource(R.mipmap.ic_launcher2);
        } else if ("Cloudcashier".toLowerCase().equals("cloudcashier")) {
            qrMyCompanyHeadImg.setImageResource(R.mipmap.ic_launcher3);
        }
        // 默认企业名称
        if (!"Cloudcashier".toLowerCase().equals("zijinbao")) {
            qrMyCompanyNameTv.setText("云出纳官网");
        } else {
            qrMyCompanyNameTv.setText("资金保官网");
        }
        qrImgTipsTv.setText("扫一扫上面的二维码打开官网");
        weiboShareView.setImageDrawable(getResources().getDrawable(R.mipmap.sina_logo));
        wechatShareView.setImageDrawable(getResources().getDrawable(R.mipmap.wechat_logo));

        // The Weibo response in the launching intent is handled only when the activity is
        // recreated from saved state; the QR code is generated last, after the other views are
        // filled.
        if (savedInstanceState != null) {
            // 处理微博分享的回调
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // 生成二维码
        generateQRCode();
    }

    /**
     * Routes clicks by view id: the Weibo icon starts shareWeiBo and the WeChat icon opens the
     * scene picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weibo_share:
                shareWeiBo();
                break;
            case R.id.wechat_share:
                shareWeiXin();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the host plus the applyToDepart path with three query parameters appended verbatim,
     * without encoding. For example ids "12", "A" and "3" give
     * ".../applyToDepart.html?departId=12&departName=A&number=3", and the result is logged.
     */
    private String getCompanyMsg(String departid, String departName,String number) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(App.getInstance().mHost);
        buffer.append("/dataMining/rest/AppDataWs/applyToDepart.html?departId=");
        buffer.append(departid);
        buffer.append("&departName=");
        buffer.append(departName);
        buffer.append("&number=");
        buffer.append(number);
        Log.e("authtype", buffer.toString());
        return buffer.toString();
    }

    /**
     * The side length is 80% of the width in portrait and 50% of the height otherwise. For
     * example, 1080x1920 gives 864 and 1920x1080 gives 540.
     */
    private void generateQRCode() {
        try {
            int qrSize;
            if (App.getInstance().mScreenWidth < App.getInstance().mScreenHeight) {
                qrSize = (int) (App.getInstance().mScreenWidth * 0.8);
            } else {
                qrSize = (int) (App.getInstance().mScreenHeight*0.5);
            }
            String msg = "";
            if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
                msg = "https://www.official-site.example?appName=zjb";
            } else {
                msg = "http://www.official-site.example/m/index.html?appName=cloudCashier";
            }
            // When productType is true, the download-page URL replaces the website URL, with the
            // query value again picked by the constant comparison.
            if (App.getInstance().mSession.userPO.productType) {
                msg = "https://www.official-site.example/m/JHJdownload.html?appName=zjb";
                if (!"Cloudcashier".toLowerCase().equals("zijinbao")) {
                    msg = "https://www.official-site.example/m/JHJdownload.html?appName=cloudCashier";
                }
            }
            // An encoding failure is only logged and leaves the image view empty, and getBitmap
            // and getImageObj then fall back to a launcher icon.
            if (!msg.equals("")) {
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode2(msg, qrSize);
                qrImgImageView.setImageBitmap(qrCodeBitmap);
            } else {
                App.showToast("二维码生成失败");
            }

        } catch (WriterException e) {
            Log.e("generate QRCode Error", e.toString());
        }

    }

    /**
     * Re-reads the stored token on every click. With a valid session it checks the Weibo
     * environment and sends; otherwise SSO authorization starts, and AuthListener sends once a
     * token arrives.
     */
    private void shareWeiBo() {
        // 已授权则直接分享，否则先发起授权
        if ((mAccessToken = AccessTokenKeeper.readAccessToken(this)).isSessionValid()) {
            try {
                if (mWeiboShareAPI.checkEnvironment(true)) {
                    sendMessage();
                }
            } catch (WeiboShareException e) {
                Log.e("weiboShare", e.toString());
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            mSsoHandler = new SsoHandler(this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
        }

    }

    /**
     * Shows an alert built from the send_img_item array; index 0 sends to a WeChat chat, 1 to the
     * timeline, and any other index does nothing.
     */
    private void shareWeiXin() {
        AlertManager.showAlert(this, getString(R.string.send_img),
                getResources().getStringArray(R.array.send_img_item), null,
                new AlertManager.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                sendPictureToWeChat(0);

                                break;
                            case 1:
                                sendPictureToWeChat(1);
                                break;
                        }
                    }
                }, null);

    }

    //返回一个唯一的字符串标识，用于标识这次请求
    private String buildTransaction(final String type) {
        // Returns the type followed by the current milliseconds, such as "img" plus the digit
        // string, or the digits alone when the type is null; two calls within the same millisecond
        // return the same value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client delivers the share result as a new intent, which is passed on to
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Error codes other than 0, 1 and 2 produce no toast.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 0：成功，1：取消，2：失败
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.share_fail) + "Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Receives the SSO authorization result started in shareWeiBo.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is stored through AccessTokenKeeper so the next shareWeiBo skips
            // authorization, and the pending share is sent right away.
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(ZJBByGenerateQRCodeActivity.this, mAccessToken);
                sendMessage();
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                // Shows "failed", with the returned code appended only when it is non-empty.
                String message = "failed";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(ZJBByGenerateQRCodeActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(ZJBByGenerateQRCodeActivity.this, getString(R.string.app_cancel), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(ZJBByGenerateQRCodeActivity.this, getString(R.string.auth_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a single image object, the QR code or the fallback icon, with the current milliseconds
     * as the transaction id.
     */
    private void sendMessage() {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getImageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * Uses the QR drawable when one is set. Otherwise it picks a launcher icon by the constant
     * comparison, which here gives ic_launcher3. Each choice is cast to BitmapDrawable, so these
     * resources must be bitmaps.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // 优先使用二维码图片，没有时使用应用图标

        BitmapDrawable bitmapDrawable;

        if (qrImgImageView == null || qrImgImageView.getDrawable() == null){
            if ("Cloudcashier".toLowerCase().equals("jdamb")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);
            } else if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher2);
            } else if ("Cloudcashier".toLowerCase().equals("cloudcashier")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher3);
            } else if ("Cloudcashier".toLowerCase().equals("dataassets")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher4);
            } else {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);
            }
        }else {
            bitmapDrawable = (BitmapDrawable) qrImgImageView.getDrawable();
        }
        imageObject.setImageObject(bitmapDrawable.getBitmap());

        return imageObject;
    }

    /**
     * Same source selection as getImageObj, but returns the raw bitmap for WeChat sharing.
     */
    private Bitmap getBitmap(){
        BitmapDrawable bitmapDrawable;

        if (qrImgImageView == null || qrImgImageView.getDrawable() == null){
            if ("Cloudcashier".toLowerCase().equals("jdamb")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);
            } else if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher2);
            } else if ("Cloudcashier".toLowerCase().equals("cloudcashier")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher3);
            } else if ("Cloudcashier".toLowerCase().equals("dataassets")) {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher4);
            } else {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);
            }
        }else {
            bitmapDrawable = (BitmapDrawable) qrImgImageView.getDrawable();
        }
        return bitmapDrawable.getBitmap();
    }

    // 这里与微博分享有关
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO results are forwarded only when data is non-null and an SsoHandler exists, which
        // means shareWeiBo started authorization.
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (data != null) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }


    // 下面是微信分享
    // 发送图片给朋友或朋友圈
    private void sendPictureToWeChat(int scene) {
        // 创建一个WXImageObject对象，参数为要分享的图片Bitmap
        Bitmap bitmap = getBitmap();

        // The full bitmap goes into the image object, and a separate 150x150 scaled copy becomes
        // the thumbnail, stretched if the source is not square.
        WXImageObject imageObject = new WXImageObject(bitmap);

        // 创建一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = imageObject;
        // 设置缩略图
        msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), false);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" plus milliseconds. Scene 1 targets the timeline and 0 a chat;
        // any other value leaves the request's default scene.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 表示发送给朋友圈  WXSceneTimeline  表示发送给朋友  WXSceneSession

        if (1 == scene) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (0 == scene) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }


    @Override
    public void finish() {
        // Recycles the snapshot after finishing, so mSaveMap is unusable once the activity is
        // closing.
        super.finish();
        if (mSaveMap != null) {
            mSaveMap.recycle();
        }
    }

    /**
     * Plain explicit intent with no extras; all content is derived inside the activity.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ZJBByGenerateQRCodeActivity.class);
    }
}
