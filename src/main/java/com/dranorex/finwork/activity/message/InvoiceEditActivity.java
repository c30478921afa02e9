/*
 * Form for one invoice: a fund class, shown as a name with its id kept in the view tag, a tax
 * amount, an invoice amount and an image. onCreate reads an optional detail, initView chooses the
 * title and whether the delete button shows, and initData fills the fields. The fund class and
 * image pickers answer through onActivityResult. The image is either a newly picked file in
 * mNewImgPath or the detail's own file or URL, and getShownImage and the save step both resolve
 * which one applies. Save, delete and back confirm through one PromptDialog driven by an action
 * code.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.SelectPayAmountTypeListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds or edits one invoice of a new expense. A null detail means a new invoice. Saving returns
 * a new InvoiceDetail under DETAIL_CONTENT with RESULT_OK; deleting returns RESULT_OK with no
 * Intent.
 */
public class InvoiceEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int REQUEST_AMOUNT_TYPE = 1000;
    private static final int REQUEST_SELECT_IMAGE = 1001;

    /**
     * Action codes that choose what the dialog's right button does.
     */
    private static final int ACTION_SAVE = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    public static final String DETAIL_CONTENT = "detail_content";

    private TextView mTypeNameTv;
    private EditText mInvoiceTaxEt;
    private EditText mInvoiceMoneyEt;
    private TextView mImgTipTv;
    private ImageView mIv;
    private View mainV;
    private PromptDialog mPromptDialog;
    /**
     * Null for a new invoice. It is never written to and serves as the baseline for the change
     * check and the source of the kept image fields.
     */
    private AddProcessReq.InvoiceDetail detail;
    /**
     * Local path of a newly picked invoice image. Null while the original image is kept.
     */
    private String mNewImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_invoice_edit);
        Serializable temp = getIntent().getSerializableExtra(DETAIL_CONTENT);
        // Anything that isn't an InvoiceDetail, including a missing extra, opens the form in add
        // mode instead of closing it.
        if (temp instanceof AddProcessReq.InvoiceDetail) detail = (AddProcessReq.InvoiceDetail) temp;
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(detail == null ? "添加发票" : "编辑发票");
        mainV = findViewById(R.id.main);
        mTypeNameTv = (TextView) initItemView(R.id.type_name, "资金分类", true);
        mInvoiceTaxEt = (EditText) initItemView(R.id.invoice_tax, "发票税额", false);
        mInvoiceMoneyEt = (EditText) initItemView(R.id.invoice_money, "发票金额", true);
        mImgTipTv = (TextView) findViewById(R.id.img_tip);
        mImgTipTv.setText(Html.fromHtml("发票图片(点击选择)"));
        mIv = (ImageView) findViewById(R.id.iv_invoice);
        // Both amount inputs get the shared money text watcher.
        CommonUtils.trantAmountTextWithMoneyChangedListener(mInvoiceTaxEt);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mInvoiceMoneyEt);

        ((Button) findViewById(R.id.add_btn)).setOnClickListener(this);
        Button deleteBtn = (Button) findViewById(R.id.delete_btn);
        // Only an existing invoice can be deleted.
        deleteBtn.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        deleteBtn.setOnClickListener(this);
        findViewById(R.id.type_name).setOnClickListener(this);
        mIv.setOnClickListener(this);
        mImgTipTv.setOnClickListener(this);
    }

    private void initData() {
        if (detail == null) return;
        mTypeNameTv.setText(detail.moneyTypeName);
        // The name goes in the text and the id in the tag. Saving reads both.
        mTypeNameTv.setTag(detail.moneyType);
        if (!TextUtils.isEmpty(detail.taxMoney)) {
            // "12.5" is shown as "12.50元". Saving and the change check turn the text back into a
            // value with getRealMoney.
            mInvoiceTaxEt.setText(FormatUtils.saveTwoDecimalPlaces(detail.taxMoney) + "元");
        }
        if (!TextUtils.isEmpty(detail.amount)) {
            mInvoiceMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(detail.amount) + "元");
        }
        // A local image not yet uploaded is shown from its file, an uploaded one from its URL.
        if (!TextUtils.isEmpty(detail.imgFilePath) && new File(detail.imgFilePath).exists()) {
            Glide.with(this).load(new File(detail.imgFilePath)).into(mIv);
        } else if (!TextUtils.isEmpty(detail.imageUrl)) {
            Glide.with(this).load(detail.imageUrl).into(mIv);
        }
    }

    /**
     * Gives a row its title, with a red asterisk when isMust, and returns the row's tv_value view.
     */
    private View initItemView(int id, String title, boolean isMust) {
        View item = findViewById(id);
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml((isMust ? (title + ASTERISK_COLOR + ":") : (title + ":"))));
        return item.findViewById(R.id.tv_value);
    }

    /**
     * The image shown now: a newly picked file, else the original local file or URL. Null if none.
     */
    private String getShownImage() {
        // Once an image is picked, its path wins even when the detail has an uploaded URL.
        if (!TextUtils.isEmpty(mNewImgPath)) return mNewImgPath;
        if (detail == null) return null;
        if (!TextUtils.isEmpty(detail.imgFilePath)) return detail.imgFilePath;
        return detail.imageUrl;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.rootLyFocs(mainV);
        switch (v.getId()) {
            case R.id.add_btn:
                // Checks run in order: fund class, then amount, then changes. The change check
                // applies only to an existing invoice, so a new one saves once both required
                // fields are filled.
                if (TextUtils.isEmpty(mTypeNameTv.getText())) {
                    App.showToast("请选择资金分类");
                    return;
                }
                if (TextUtils.isEmpty(mInvoiceMoneyEt.getText())) {
                    App.showToast("请输入发票金额");
                    return;
                }
                if (detail != null && !isHasDataChange()) {
                    App.showToast("暂无修改，无需保存");
                    return;
                }
                showDialog("您确定要保存当前发票信息吗？", ACTION_SAVE);
                break;
            case R.id.delete_btn:
                // Reachable only for an existing invoice, because the button is hidden otherwise.
                showDialog("您确定要删除当前发票吗？", ACTION_DELETE);
                break;
            case R.id.type_name:
                startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(), "费用资金分类", App.getInstance().mSession.userId), REQUEST_AMOUNT_TYPE);
                break;
            case R.id.iv_invoice:
                // With an image the tap previews it; without one it opens the picker. The image
                // is replaced through img_tip.
                String shown = getShownImage();
                if (TextUtils.isEmpty(shown)) {
                    startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 1, new ArrayList<String>()), REQUEST_SELECT_IMAGE);
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(shown);
                    startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, images, 0));
                }
                break;
            case R.id.img_tip:
                // The tip always opens the picker, even when an image is already shown, so the
                // image can be replaced.
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 1, new ArrayList<String>()), REQUEST_SELECT_IMAGE);
                break;
        }
    }

    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_SAVE:
                        AddProcessReq.InvoiceDetail result = new AddProcessReq.InvoiceDetail();
                        result.moneyTypeName = mTypeNameTv.getText().toString();
                        // With no id in the tag, the type is saved as "".
                        result.moneyType = mTypeNameTv.getTag() == null ? "" : mTypeNameTv.getTag().toString();
                        // Blank amounts are saved as null, not "".
                        result.taxMoney = TextUtils.isEmpty(mInvoiceTaxEt.getText()) ? null : CommonUtils.getRealMoney(mInvoiceTaxEt.getText().toString());
                        result.amount = TextUtils.isEmpty(mInvoiceMoneyEt.getText()) ? null : CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString());
                        // A newly picked image replaces the uploaded one, so its url is dropped and
                        // the file is uploaded on submit.
                        if (!TextUtils.isEmpty(mNewImgPath)) {
                            result.imgFilePath = mNewImgPath;
                        } else if (detail != null) {
                            result.imgFilePath = detail.imgFilePath;
                            result.imageUrl = detail.imageUrl;
                            result.url = detail.url;
                        }
                        Intent intent = new Intent();
                        intent.putExtra(DETAIL_CONTENT, result);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_DELETE:
                        // Deleting returns RESULT_OK with no Intent, so the caller can tell a
                        // delete from a save by the missing data.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUEST_AMOUNT_TYPE:
                // RESULT_OK with no data clears both the fund class name and its id.
                if (data == null) {
                    mTypeNameTv.setText(null);
                    mTypeNameTv.setTag(null);
                } else {
                    SelectPayAmountTypeListActivity.IntentResult temp = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                    mTypeNameTv.setText(temp.amountDesc);
                    mTypeNameTv.setTag(temp.id);
                }
                break;
            case REQUEST_SELECT_IMAGE:
                // Only the first returned path is used. A missing or empty list leaves the image
                // as it was.
                ArrayList<String> images = data == null ? null : data.getStringArrayListExtra("select_ok_imgs");
                if (images != null && images.size() > 0) {
                    // Each pick replaces the previous one, so only the latest picked file is kept.
                    mNewImgPath = images.get(0);
                    Glide.with(this).load(new File(mNewImgPath)).into(mIv);
                }
                break;
        }
    }

    /**
     * With a detail, compares each field with the original; a newly picked image is a change.
     * Without one, any filled field counts.
     */
    private boolean isHasDataChange() {
        // Amounts are compared in the form getRealMoney returns, which is the same form the save
        // step writes.
        String tax = TextUtils.isEmpty(mInvoiceTaxEt.getText()) ? "" : CommonUtils.getRealMoney(mInvoiceTaxEt.getText().toString());
        String money = TextUtils.isEmpty(mInvoiceMoneyEt.getText()) ? "" : CommonUtils.getRealMoney(mInvoiceMoneyEt.getText().toString());
        if (detail == null) {
            // For a new invoice, any filled field or picked image counts as a change, so back asks
            // before discarding it.
            return !TextUtils.isEmpty(mTypeNameTv.getText()) || !TextUtils.isEmpty(tax)
                    || !TextUtils.isEmpty(money) || !TextUtils.isEmpty(mNewImgPath);
        }
        // The fund class is compared by name only, not by the id in the tag.
        return !TextUtils.isEmpty(mNewImgPath)
                || !TextUtils.equals(TextUtils.isEmpty(detail.moneyTypeName) ? "" : detail.moneyTypeName, mTypeNameTv.getText())
                || !TextUtils.equals(TextUtils.isEmpty(detail.taxMoney) ? "" : detail.taxMoney, tax)
                || !TextUtils.equals(TextUtils.isEmpty(detail.amount) ? "" : detail.amount, money);
    }

    @Override
    public void onBackPressed() {
        // isHasDataChange copes with a null detail, so back needs no separate check here.
        if (isHasDataChange()) showDialog("当前发票已经修改，是否要退出?", ACTION_BACK);
        else finish();
    }

    /**
     * A null detail opens the form in add mode with the delete button hidden.
     */
    public static Intent getLaunchIntent(Context context, AddProcessReq.InvoiceDetail detail) {
        Intent intent = new Intent(context, InvoiceEditActivity.class);
        intent.putExtra(DETAIL_CONTENT, detail);
        return intent;
    }
}
