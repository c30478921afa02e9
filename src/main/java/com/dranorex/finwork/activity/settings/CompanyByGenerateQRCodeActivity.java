/*
 * Shows the session user's company as a header, made of a fixed head image and the department
 * name, with a QR code below it. initData fills the header from App's session and then calls
 * generateQRCode. generateQRCode builds a join link from the host and the session's department id,
 * name and worker number, encodes it at a size fitted to the screen, and puts the bitmap in the
 * image view. If encoding fails, the error is logged, a toast is shown and the image stays empty.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.google.zxing.WriterException;
import com.qrcode.zxing.encoding.EncodingHandler;

/**
 * 企业二维码: the join link of the session user's company as a QR code, which
 * CompanyByScanningQRCodeActivity reads. Callers open it only when the session has a company id
 * and name.
 */
public class CompanyByGenerateQRCodeActivity extends BaseActivity {
    private TextView qrMyCompanyNameTv, qrImgTipsTv;
    private ImageView qrMyCompanyHeadImg, qrImgImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_generate_qr_code);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("企业二维码");
        qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
        qrMyCompanyHeadImg = (ImageView) findViewById(R.id.img_company_head);
        qrMyCompanyNameTv = (TextView) findViewById(R.id.iv_company_name);
        qrImgTipsTv = (TextView) findViewById(R.id.iv_qr_image_text);
    }

    private void initData() {
        qrMyCompanyHeadImg.setImageResource(R.mipmap.ic_user_head2);
        qrMyCompanyNameTv.setText(App.getInstance().mSession.userPO.departName);
        qrImgTipsTv.setText("扫一扫上面的二维码，申请加入企业");
        generateQRCode();
    }

    /**
     * Example: host "h", departid "7", departName "A", number "3" gives
     * "h/dataMining/rest/AppDataWs/applyToDepart.html?departId=7&departName=A&number=3".
     */
    private String getCompanyMsg(String departid, String departName, String number) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(App.getInstance().mHost);
        // The path must keep ending in /AppDataWs/applyToDepart.html? because
        // CompanyByScanningQRCodeActivity finds the company by that exact text and reads the query
        // after it.
        buffer.append("/dataMining/rest/AppDataWs/applyToDepart.html?departId=");
        buffer.append(departid);
        buffer.append("&departName=");
        buffer.append(departName);
        buffer.append("&number=");
        buffer.append(number);
        return buffer.toString();
    }

    private void generateQRCode() {
        try {
            // The side is 80% of the width when the screen is taller than wide, else 50% of the
            // height.
            int qrSize = (int) (App.getInstance().mScreenWidth < App.getInstance().mScreenHeight ? App.getInstance().mScreenWidth * 0.8 : App.getInstance().mScreenHeight * 0.5);
            String msg = getCompanyMsg(App.getInstance().mSession.userPO.departId, App.getInstance().mSession.userPO.departName, App.getInstance().mSession.userPO.departWorkerNum);
            // With the sizing above, a 1080 by 1920 screen gives a side of (int)(1080 * 0.8) =
            // 864, a 1920 by 1080 screen gives 540, and a square screen takes the height branch.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode2(msg, qrSize);
            qrImgImageView.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            Log.e("generate QRCode Error", e.toString());
            App.showToast("二维码生成失败");
        }
    }

    /**
     * The intent needs no extras, because everything shown is read from App's session when the
     * screen is created.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CompanyByGenerateQRCodeActivity.class);
    }
}
