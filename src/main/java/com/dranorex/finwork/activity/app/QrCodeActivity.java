package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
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

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Links the chooser launch in onClick to the check in onActivityResult.
     */
    private static final int REQUEST_QRCODE = 1000;

    /**
     * Comes from the is_only_qr_code extra. It defaults to false, so the two-argument
     * getLaunchIntent opens the editable mode.
     */
    private boolean isDisplay;

    private boolean isNeedSave;

    private BackHeaderHelper helper;

    /**
     * Only index 0 is ever shown. A pick replaces the whole list, and the list is sent back as the
     * result extra.
     */
    private ArrayList<String> qrCodeList = new ArrayList<>();

    private ImageView qrIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Null when the extra is absent; the list then stays empty and nothing is loaded.
        ArrayList<String> datas = getIntent().getStringArrayListExtra("qr_code");
        if (datas != null) {
            qrCodeList.addAll(datas);
        }
        isDisplay = getIntent().getBooleanExtra("is_only_qr_code", false);
        // initView must run first, because initData uses helper and qrIv.
        initView();
        initData();
    }

    private void initView() {
        qrIv = (ImageView) findViewById(R.id.iv_qr_image);
        // Only the editable mode registers the click listener, so in display mode tapping the
        // image does nothing.
        if (!isDisplay) {
            qrIv.setOnClickListener(this);
            helper = BackHeaderHelper.init(this).setTitle("添加微信二维码");
        } else {
            helper = BackHeaderHelper.init(this).setTitle("查看微信二维码");
        }

    }

    private void initData() {
        // With an empty list, no image and no save button appear until the user picks a picture.
        if (qrCodeList.size() > 0) {
            GlideApp.with(this)
                    .load(qrCodeList.get(0))
                    .into(qrIv);
            if (!isDisplay) {
                // Pressing this button before any pick only shows a toast, because isNeedSave is
                // still false.
                helper.setRightButton("保存", this);
            }
        }
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> qrCode) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("qr_code", qrCode);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> qrCode, boolean isDisplay) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("qr_code", qrCode);
        intent.putExtra("is_only_qr_code", isDisplay);
        return intent;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                if (!isNeedSave) {
                    App.showToast("无需保存，还是原来的图片");
                    return;
                }
                try {
                    // The decode reads pixels back from what Glide put in the view, not from the
                    // file path in qrCodeList.
                    BitmapDrawable mBitmapDrawable = (BitmapDrawable) qrIv.getDrawable();
                    Bitmap bitmap = mBitmapDrawable.getBitmap();
                    RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
                    BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
                    QRCodeReader reader = new QRCodeReader();
                    // QRCodeReader.decode throws when it finds no readable code, which leads to
                    // the catch below.
                    Result result = reader.decode(bitmap1);
                    String code = result.getText();
                    // A picture not (yet) shown as a bitmap, a decode exception and non-matching
                    // text get the same toast, and the activity stays open for another pick.
                    if (!code.startsWith("wxp://")) {
                        App.showToast("不是微信二维码图片，请重新选择");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    App.showToast("不是微信二维码图片，请重新选择");
                    return;
                }

                Intent intent = new Intent();
                // Returns the whole list, although only the first entry was decoded and checked.
                intent.putExtra("qr_code", qrCodeList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_qr_image:
                // The chooser receives the current list, and its answer comes back to
                // onActivityResult under REQUEST_QRCODE.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(QrCodeActivity.this, 1, qrCodeList),
                        REQUEST_QRCODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_QRCODE) {
            // Replaces the list reference instead of merging, so the newly chosen first picture is
            // the one shown and checked.
            qrCodeList = data.getStringArrayListExtra("select_ok_imgs");
            GlideApp.with(QrCodeActivity.this)
                    .load(qrCodeList.get(0))
                    .into(qrIv);
            helper.setRightButton("保存", this);
            // Enables saving, so the next save press runs the decode check.
            isNeedSave = true;
        }
    }
}
