/*
 * Lets the user pick a picture and decodes a QR code from it. When the decoded text holds the
 * company join path, it opens CompanyByApplyJoinActivity with the query that follows that path.
 * The header button and the OK button start the same picture chooser. Both results come back
 * through onActivityResult, told apart by request code: a picture result leads on to the join
 * screen, and a successful join result ends this screen as well.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.camera.RGBLuminanceSource;

import java.util.ArrayList;

/**
 * 扫一扫加入企业: reads the company QR code (made by CompanyByGenerateQRCodeActivity) from a chosen
 * picture and opens the join request for that company. A join sent there closes this screen with
 * RESULT_OK.
 */
public class CompanyByScanningQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request codes tell the two results apart in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1000;
    private static final int REQUEST_APPLY   = 1001;
    /**
     * The path of the join link in the company QR code; the query after it holds the company.
     */
    private static final String APPLY_PATH   = "/AppDataWs/applyToDepart.html?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_scanning_qr_code);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("扫一扫").setRightButton("相册", this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
            case R.id.btn_ok:
                // The two buttons share this case, so they behave identically; the chosen paths
                // come back under the select_ok_imgs extra.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 1, new ArrayList<String>()),
                        REQUEST_PICTURE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or join screen returns here without action, whichever request it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            ArrayList<String> pictures = data.getStringArrayListExtra("select_ok_imgs");
            if (pictures == null || pictures.isEmpty()) {
                return;
            }
            // Only the first picture is read, and any others are ignored.
            String code = decodeQRCode(pictures.get(0));
            int index = code == null ? -1 : code.indexOf(APPLY_PATH);
            if (index < 0) {
                App.showToast("不是企业二维码图片，请重新选择");
                return;
            }
            // Example: the text
            // "h/dataMining/rest/AppDataWs/applyToDepart.html?departId=7&departName=A&number=3"
            // contains the path, so "departId=7&departName=A&number=3", the part after the "?", is
            // passed on.
            startActivityForResult(CompanyByApplyJoinActivity.getLaunchIntent(this,
                    code.substring(index + APPLY_PATH.length())), REQUEST_APPLY);
        } else if (requestCode == REQUEST_APPLY) {
            // Only a RESULT_OK join result gets here, so a cancelled join leaves the user on this
            // screen to pick again.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The text of the QR code in the picture at path, or null when none can be read.
     */
    private String decodeQRCode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        try {
            // The bitmap is turned into luminance, binarized and given to a QR reader. A picture
            // without a readable code throws, and the catch below turns that into null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap))));
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CompanyByScanningQRCodeActivity.class);
    }
}
