/*
 * Shows the signed-in user's department name next to a QR code that encodes a join-department URL,
 * inside a view inflated for embedding elsewhere. The constructor inflates the layout and finds
 * its views, then fills them from the app session, so getView() returns a ready view. The name,
 * the hint text and the QR image are only filled in when the session has both a department id and
 * a department name.
 */
package com.dranorex.finwork.activity.settings;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.google.zxing.WriterException;
import com.qrcode.zxing.encoding.EncodingHandler;

/**
 * 类描述： 查看二维码  item
 */
public class CompanyQRVH {

    private View mMainV;

    private BaseActivity mAc;

    private ImageView qrMyCompanyHeadImg, qrImgImageView;
    private TextView qrMyCompanyNameTv,mShaoTv;

    public CompanyQRVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {

        // Inflated with a null parent, so whoever takes the view from getView() must attach it to
        // their own container.
        mMainV = View.inflate(mAc, R.layout.item_company_qr, null);

        qrImgImageView = (ImageView) mMainV.findViewById(R.id.iv_qr_image);
        qrMyCompanyHeadImg = (ImageView) mMainV.findViewById(R.id.img_company_head);
        qrMyCompanyNameTv = (TextView) mMainV.findViewById(R.id.iv_company_name);
        mShaoTv = (TextView) mMainV.findViewById(R.id.iv_qr_image_text);
    }


    private void initData() {

        // The avatar is always the bundled default image; only the name, hint and QR code depend
        // on the session.
        qrMyCompanyHeadImg.setImageResource(R.mipmap.ic_user_head2);
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId) && !TextUtils.isEmpty(App.getInstance().mSession.userPO.departName)) {
            mShaoTv.setVisibility(View.VISIBLE);
            qrMyCompanyNameTv.setText(App.getInstance().mSession.userPO.departName);
            generateQRCode();
        }

    }


    public View getView() {
        return mMainV;
    }

    /**
     * Joins the host, a fixed path and the three values as query parameters with no URL encoding,
     * so a department name containing '&' or spaces goes into the QR text as-is.
     */
    private String getCompanyMsg(String departid, String departName, String number) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(App.getInstance().mHost);
        buffer.append("/dataMining/rest/AppDataWs/applyToDepart.html?departId=");
        buffer.append(departid);
        buffer.append("&departName=");
        buffer.append(departName);
        buffer.append("&number=");
        buffer.append(number);
        Log.e("authtype", "" + buffer.toString());
        return buffer.toString();
    }

    private void generateQRCode() {
        try {
            // The QR side is 80% of the width when the screen is taller than wide, otherwise 50%
            // of the height: 1080x1920 gives 864 px, and 1920x1080 gives 540 px.
            int size = (int) (App.getInstance().mScreenWidth < App.getInstance().mScreenHeight ? App.getInstance().mScreenWidth * 0.8 : App.getInstance().mScreenHeight * 0.5);
            String msg = getCompanyMsg(App.getInstance().mSession.userPO.departId, App.getInstance().mSession.userPO.departName, App.getInstance().mSession.userPO.departWorkerNum);
            if (!msg.equals("")) {
                Bitmap qr = EncodingHandler.createQRCode2(msg, size);
                qrImgImageView.setImageBitmap(qr);
            } else {
                App.showToast("二维码生成失败");
            }
        } catch (WriterException e) {
        }
    }
}
