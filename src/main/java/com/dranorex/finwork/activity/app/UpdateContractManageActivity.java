/*
 * Opens an existing income or expense contract in the contract-confirm form it extends, prefilled
 * from a GetIncomeInfoRes passed in the intent. onCreate reads the record and decides from
 * amountTypeId whether it is income (segmentState 0) or expense (1), before the parent setup runs.
 * initView sets the title and adds an image-list row. initData fills every field and rebuilds the
 * installment list, attachments and id-only selections. Later, addAttachmentOrImageId sends only
 * the original attachment and image ids that are still kept. Picking images goes through
 * PictureListActivity and comes back in onActivityResult, which replaces res.imageUrls.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class UpdateContractManageActivity extends SendIcomeConfirmActivity {

    private TextView mImageListTv;
    private GetIncomeInfoRes res;
    /**
     * Request code for the image-list screen, checked in onActivityResult.
     */
    private static final int REQUEST_PIC_REAPPLY = 3010;
    private static final String CONTRACT_DATA = "contract_data";
    /**
     * Payment method labels indexed by the record's numeric payment code.
     */
    String[] payLists = new String[] {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        res = (GetIncomeInfoRes) getIntent().getSerializableExtra(CONTRACT_DATA);
        // An empty amountTypeId marks an expense contract (1); any other value marks income (0).
        // This is set before super.onCreate so the parent's setup already sees it.
        segmentState = TextUtils.isEmpty(res.amountTypeId) ? 1 : 0;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_update_contract_manage);
    }

    @Override
    protected void handleSegment() {

    }

    @Override
    protected void initView() {
        super.initView();
        if (segmentState == 0) {
            backHeaderHelper.setTitle("收入合同管理");
        } else {
            backHeaderHelper.setTitle("支出合同管理");
        }
        mImageListTv = (TextView) initItemView(R.id.image_list, "图片列表", false);
        mImageListTv.setHint("无图片");
        // The row itself gets the click listener; onClick matches it by R.id.image_list.
        findViewById(R.id.image_list).setOnClickListener(this);
        mImageListTv.setGravity(Gravity.RIGHT);
        mImageListTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
    }

    @Override
    protected void initData() {
        super.initData();
        mContractPathTv.setText(res.flowName);
        mContractMoneyEt.setText(FormatUtils.formatMoneyNoWithRMBTip(res.amount) + "元");
        // Expense records have no type id, so the category row is hidden for them.
        if (TextUtils.isEmpty(res.amountTypeId)) {
            findViewById(R.id.income_category_main).setVisibility(View.GONE);
        } else {
            mIncomeCategoryTv.setText(res.amountType); //收入类型 或 支出费用
        }
        mClientEt.setText(res.customerName);
        mContractProjectNameEt.setText(res.contractName);
        mContractNumTv.setText(res.contractNum);
        mAgingMethodTv.setText("0".equals(res.installments) ? "不分期" : "分期");
        // An empty code leaves the field blank; otherwise, for example, "0" shows the first label.
        mPaymentMethodTv.setText(TextUtils.isEmpty(res.payment) ? null : payLists[Integer.parseInt(res.payment)]);
        // The raw code is kept in the inherited payment field.
        payment = res.payment;
        mPrincipalTv.setText(res.headName);
        mProjectStartTimeTv.setText(res.startTime);
        mProjectEndTimeTv.setText(res.endTime);
        mContractSignTimeTv.setText(res.contractDate);

        //不分期时
        if (res.installments.equals("0")) {
            GetIncomeInfoRes.AgingList list = res.installmentsList.get(0);
            mMakeInvoiceTimeTv.setText(list.invoiceDate);
            mDutyEt.setText(list.dutyParagraph);
            mPaymentStateEt.setText(list.paymentClause);
            // The remark tip is computed from the length of the payment clause.
            mPaymentStateTipTv.setText(updateRemarkTip(list.paymentClause.length()));

            // An arrival time is shown only for income contracts.
            if (segmentState == 0) {
                mArrivalTimeLayout.setVisibility(View.VISIBLE);
                mArrivalAccontTimeTv.setText(list.backTime);
            } else {
                mArrivalTimeLayout.setVisibility(View.GONE);
            }
        } else {//分期
            // With installments, the per-payment fields are hidden and every entry becomes a
            // NewAgingInfo in agingStateDatas. The summary then shows the count, for example three
            // entries give "共3期".
            mPaymentStateLayout.setVisibility(View.GONE);
            mMakeInvoiceTimeLayout.setVisibility(View.GONE);
            mDutyLayout.setVisibility(View.GONE);

            for (GetIncomeInfoRes.AgingList list : res.installmentsList) {
                NewAgingActivity.NewAgingInfo info = new NewAgingActivity.NewAgingInfo();
                info.money = list.amount;
                info.name = list.installmentsName;
                info.duty = list.dutyParagraph;
                info.makeInvoiceTime = list.invoiceDate;
                info.paymentState = list.paymentClause;
                info.arrivalTime = list.backTime;
                // Each entry is tagged with type 0.
                info.type = 0;
                agingStateDatas.add(info);
            }
            mAgingStateLayout.setVisibility(View.VISIBLE);
            mAgingStateTv.setText("共" + agingStateDatas.size() + "期");
            mArrivalTimeLayout.setVisibility(View.GONE);
        }
        mRemarkTipTv.setText(updateRemarkTip(res.remark.length()));
        mRemarkEt.setText(res.remark);
        if (res.imageUrls.size() > 0) {
            mImageListTv.setText(res.imageUrls.size() + "张图片");
        }
        // Existing attachments are turned into FileNamePO items so the inherited attachment
        // adapter can show them.
        mAttachmentList.addAll(getFileNameList(res.attachment));
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();

        // These selections carry only ids taken from the record, rebuilt so a resubmission keeps
        // the same flow, type and principal without the user picking them again.
        mContractPathInfo = new QueryContractPathRes.ContractPath();
        mContractPathInfo.id = res.flowId;
        mIncomeInfo = new QueryIncomeTypeListRes.IncomeInfo();
        mIncomeInfo.incomeID = res.amountTypeId;
        mPrincipalData = new ContactVO();
        mPrincipalData.workerId = res.headWorkerId;
        if (!TextUtils.isEmpty(mMakeInvoiceTimeTv.getText().toString())) {
            mMakeInvoiceTimeClearBtn.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mContractSignTimeTv.getText().toString())) {
            mContractSignTimeClearBtn.setVisibility(View.VISIBLE);
        }

        // Server-side URLs are copied only when the list exists and is not empty.
        if (res.ossUrl != null && res.ossUrl.size() > 0) {
            ossUrl.addAll(res.ossUrl);
        }
    }

    /**
     * Each FileNamePO takes its id from the file URL via getFileNamePenultimateId and uses
     * fileName for both names. filepath is left empty, unlike a freshly picked file.
     */
    private ArrayList<FileNamePO> getFileNameList(ArrayList<GetProcessRes.Attachment> attachmentList) {
        ArrayList<FileNamePO> list = new ArrayList<>();
        for (GetProcessRes.Attachment attachment : attachmentList) {
            FileNamePO po = new FileNamePO();
            po.id = CommonUtils.getFileNamePenultimateId(attachment.fileUrl);
            po.realName = attachment.fileName;
            po.virtualName = attachment.fileName;
            po.filepath = "";
            list.add(po);
        }
        return list;
    }

    @Override
    protected void addAttachmentOrImageId(SendIncomeConfirmReq req) {
        ArrayList<String> list = new ArrayList<>();
        for (String s : res.attachmentIds) {
            for (FileNamePO po : mAttachmentList) {
                if (s.equals(po.id)) {
                    list.add(s);
                }
            }
        }
        for (String s : res.imageIds) {
            for (String s1 : res.imageUrls) {
                if (s.equals(CommonUtils.getFileNamePenultimateId(s1))) {
                    list.add(s);
                }
            }
        }
        req.attachmentIds.addAll(list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.image_list) {
            // Passes the current image URLs plus the newly selected pictures, and expects the kept
            // URLs back under REQUEST_PIC_REAPPLY.
            startActivityForResult(PictureListActivity.getLaunchIntent(UpdateContractManageActivity.this, res.imageUrls, mSelectPics), REQUEST_PIC_REAPPLY);
        }
    }

    public static Intent getLaunchIntent(Context context, GetIncomeInfoRes res) {
        Intent intent = new Intent(context, UpdateContractManageActivity.class);
        intent.putExtra(CONTRACT_DATA, res);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PIC_REAPPLY:
                    // The returned list replaces the record's image URLs, so the id filter in
                    // addAttachmentOrImageId later drops any image removed here.
                    res.imageUrls = data.getStringArrayListExtra("request_image_urls");
                    // The two sizes are added as numbers before the suffix is joined, for example
                    // 2 kept plus 3 new gives "5张图片".
                    mImageListTv.setText(res.imageUrls.size() + mSelectPics.size() + "张图片");
                    break;
                default:
                    break;
            }
        }
    }
}
