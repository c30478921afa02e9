/*
 * Shows approval work items of several kinds in one ListView, choosing a row layout and holder
 * class from each item's procedureType string. getView maps the item to one of eight view types,
 * inflates the matching layout on first use, and stores a holder in the view's tag. Recycled rows
 * reuse that holder, whose setUpData rebinds every field. The adapter-wide mode in `type` (set
 * with setType) is read by the holders both when they are built and on every bind, and it changes
 * padding, the selection layer and the read marker. When a CallBack is set, rows expose a
 * selection layer whose clicks flip item.isCheck, keep the shared selectCount at or below 200 and
 * report each change to the callback; setType and setCallBack therefore take effect only on rows
 * bound after they are called.
 */
package com.dranorex.finwork.activity.message;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class ToMeAdapter extends BaseAdapter {
    /**
     * Layout resources per row kind. Seven layouts serve eight view types, because PAY_ITEM is
     * used for both view type 0 and the fallback type 7.
     */
    private static final int PAY_ITEM = R.layout.item_pay_item;
    private static final int INCOME_ITEM = R.layout.item_to_me_ic;
    private static final int OFFICE_ITEM = R.layout.item_to_me_office;
    private static final int SHOULD_PAY_ITEM = R.layout.item_to_me_should_pay;
    private static final int SHOULD_IC_ITEM = R.layout.item_to_me_should_ic;
    private static final int CONTRACT_ITEM = R.layout.item_to_me_contract;
    private static final int AMB = R.layout.item_to_me_amb;
    /**
     * Labels indexed by the payment method code parsed as an int. The codes "1" and "2" have their
     * own branches, so in practice the array is reached with values such as "0", "3" or "4".
     * Integer.parseInt throws NumberFormatException for non-numeric text, and any index outside
     * 0..4 throws ArrayIndexOutOfBoundsException.
     */
    String[] payLists = {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};
    /**
     * Adapter-wide mode read by every holder through the outer instance. Inside the holders,
     * `type` means this field, not the local view-type variable in getView. The shown code treats
     * 0, 1, 2, 3 and 4 differently: 4 also alters the row at construction; 2, 3 and 4 hide the
     * selection layer and read marker; 1 hides selection and shows the read marker for unread
     * items; 0 hides only the read marker.
     */
    private int type;
    /**
     * The adapter's own list. The constructor and addDatas copy element references into it, so
     * items are shared with the caller, and the isCheck flags flipped here are visible through
     * those references.
     */
    private ArrayList<WorkListRes.WorkListSubData> mList = new ArrayList<>();
    /**
     * When non-null, holders make the selection layer visible and attach a click listener that
     * reports toggles here. When null, the selection layer is left as the layout and the type
     * branches set it.
     */
    private CallBack callBack;
    /**
     * Running count of checked items across all rows, shared by every holder's click listener.
     * Those listeners keep it at most 200 by rolling back any increment that would pass the cap.
     */
    private int selectCount;

    /**
     * A null argument yields an empty adapter. The caller's list is copied, so later adds or
     * removes on it do not reach this adapter.
     */
    public ToMeAdapter(ArrayList<WorkListRes.WorkListSubData> mList) {
        if (mList != null) {
            this.mList.addAll(mList);
        }
    }

    /**
     * Called after a successful toggle. At that point item.isCheck already holds the new value and
     * selectCount has been adjusted. It is not called when a selection is rejected by the 200 cap.
     */
    public interface CallBack {
        void checkState(WorkListRes.WorkListSubData subDataItem);
    }

    /**
     * Only stores the mode and does not refresh the list. Rows already inflated keep the
     * constructor-time padding and background chosen under the old mode, while their next bind
     * uses the new mode.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Appends the items and redraws. A null argument is ignored, while an empty list still
     * triggers notifyDataSetChanged.
     */
    public void addDatas(ArrayList<WorkListRes.WorkListSubData> tempLists) {
        if (tempLists != null) {
            mList.addAll(tempLists);
            notifyDataSetChanged();
        }
    }

    /**
     * Rows already bound keep their old listener state until the list rebinds them, for example
     * through notifyDataSetChanged.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Overwrites the counter without touching any item's isCheck. The caller has to keep the two
     * consistent, for example setting 0 together with clearing every flag, or the 200 cap counts
     * the wrong number.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Returns the live internal list, not a copy. Structural changes made through it need
     * notifyDataSetChanged before the ListView sees them.
     */
    public ArrayList<WorkListRes.WorkListSubData> getSubDatas() {
        return mList;
    }

    /**
     * ListView requires every value from getItemViewType to fall in 0..count-1. getItemViewType
     * returns 0..7, so this must stay at least 8.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        WorkListRes.WorkListSubData subDataItem = getItem(position);
        if (TextUtils.equals(subDataItem.procedureType, "pay")) {
            return 0;
        } else if (TextUtils.equals(subDataItem.procedureType, "income")) {
            return 1;
        } else if (TextUtils.equals(subDataItem.procedureType, "param")) {
            return 2;
        } else if (TextUtils.equals(subDataItem.procedureType, "payable")) {
            return 3;
        } else if (TextUtils.equals(subDataItem.procedureType, "receivable")) {
            return 4;
        } else if (TextUtils.equals(subDataItem.procedureType, "contract")) {
            return 5;
        } else if (TextUtils.equals(subDataItem.procedureType, "ambCost")
                || TextUtils.equals(subDataItem.procedureType, "ambIncome")
                || TextUtils.equals(subDataItem.procedureType, "ambInsider")) {
            return 6;
        }
        return 7;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WorkListRes.WorkListSubData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkListRes.WorkListSubData subDataItem = getItem(position);
        int type = getItemViewType(position);
        // Pay rows. View type 0 and the fallback type 7 build the same holder, but they are
        // separate recycle pools because their type numbers differ.
        if (type == 0) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), PAY_ITEM, null);
                convertView.setTag(new PayVH(convertView));
            }
            PayVH holder = (PayVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else if (type == 1) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), INCOME_ITEM, null);
                convertView.setTag(new IncomeVH(convertView));
            }
            IncomeVH holder = (IncomeVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else if (type == 2) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), OFFICE_ITEM, null);
                convertView.setTag(new OfficeVH(convertView));
            }
            OfficeVH holder = (OfficeVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else if (type == 3) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), SHOULD_PAY_ITEM, null);
                convertView.setTag(new ShouldPayVH(convertView));
            }
            ShouldPayVH holder = (ShouldPayVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else if (type == 4) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), SHOULD_IC_ITEM, null);
                convertView.setTag(new ShouldIcVH(convertView));
            }
            ShouldIcVH holder = (ShouldIcVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else if (type == 5) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), CONTRACT_ITEM, null);
                convertView.setTag(new ContractVH(convertView));
            }
            ContractVH holder = (ContractVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else if (type == 6) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), AMB, null);
                convertView.setTag(new AmbVH(convertView));
            }
            AmbVH holder = (AmbVH) convertView.getTag();
            holder.setUpData(subDataItem);
        } else {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), PAY_ITEM, null);
                convertView.setTag(new PayVH(convertView));
            }
            PayVH holder = (PayVH) convertView.getTag();
            holder.setUpData(subDataItem);
        }
        return convertView;
    }

    /**
     * Holder for payment rows (procedureType "pay" and the fallback). It shows amount, payee
     * details by payment method, a payee-type tag and a procStatus label.
     */
    private class PayVH {
        private TextView mIdTv;//记录ID
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private ImageView mIsReadIv;//是否读了
        private TextView mAmountTv;//金额
        private TextView mPayeeNameTv;//收款方名字
        private TextView mPayeeBankNameTv;//收款方开户行
        private TextView mPayAccountTv;//收款人账号
        private TextView mSateTv;//申请状态
        private TextView mTypeTv;//类型
        private TextView mPersonOrCompanyTv;//收款人单位或个人(待审批)
        private TextView mAutoTv;//是否自动支付(待审批)
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private View mContentMainV;

        /**
         * Looks up the views once per inflated row. The mode-4 styling below is applied only here,
         * so it belongs to the row for its whole life regardless of later setType calls.
         */
        PayVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mAmountTv = convertView.findViewById(R.id.amount);
            mPayeeNameTv = convertView.findViewById(R.id.payee_name);
            mPayeeBankNameTv = convertView.findViewById(R.id.payee_bank);
            mPayAccountTv = convertView.findViewById(R.id.payee_account);
            mPersonOrCompanyTv = convertView.findViewById(R.id.person_or_company);
            mSateTv = convertView.findViewById(R.id.state);
            mIsReadIv = convertView.findViewById(R.id.is_read_iv);
            mTypeTv = convertView.findViewById(R.id.type);
            mAutoTv = convertView.findViewById(R.id.is_auto);
            // Mode 4 removes the row padding, paints the content area opaque white, and hides the
            // applicant while keeping its space (INVISIBLE rather than GONE).
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Rebinds every view from the item, because the same row view is reused for different
         * items as the list scrolls.
         */
        void setUpData(final WorkListRes.WorkListSubData item) {
            // The cast requires the type badge's background in the layout to be a
            // GradientDrawable, otherwise ClassCastException is thrown. setColor repaints that
            // drawable on each bind.
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            gradientDrawable.setColor(Color.parseColor("#4B7902"));
            // The selection layer is shown only when a callback exists. Later type branches may
            // still hide it again.
            if (callBack != null) {
                mCheckMainV.setVisibility(View.VISIBLE);
                // Only items with canAuth get an enabled layer and a checkbox synced to isCheck. A
                // disabled view does not perform clicks on touch, so the listener below fires only
                // for those items.
                if (item.canAuth) {
                    mCheckMainV.setEnabled(true);
                    mCB.setEnabled(true);
                    mCB.setChecked(item.isCheck);
                } else {
                    mCheckMainV.setEnabled(false);
                    mCB.setEnabled(false);
                }
                // A new listener is set on every bind, so that it captures the item currently
                // shown in this recycled row rather than an earlier one.
                mCheckMainV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The counter is changed before the flag so that the cap can roll back
                        // cleanly. For example, with selectCount 200, clicking an unchecked item
                        // raises it to 201, finds 201 > 200, restores 200, shows a toast and
                        // returns, leaving isCheck and the callback untouched. Clicking a checked
                        // item at 200 lowers the count to 199 and always succeeds.
                        if (!item.isCheck) {
                            selectCount++;
                            if (selectCount > 200) {
                                selectCount--;
                                App.showToast("最多只能审批200笔");
                                return;
                            }
                        } else {
                            selectCount--;
                        }
                        // Reached only when the toggle is accepted. The flag, the checkbox and the
                        // callback are updated in that order, so the callback sees the new state.
                        item.isCheck = !item.isCheck;
                        mCB.setChecked(item.isCheck);
                        callBack.checkState(item);
                    }
                });
            }
            mIdTv.setText("#" + item.authid);
            // Shows transDate and transTime on two lines. String concatenation renders a null part
            // as the text "null".
            mTimeTv.setText(item.transDate + "\n" + item.transTime);
            mApplyNameTv.setText(item.applyName);
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(item.transAmount));
            // Resets the size every bind because the other-method branch below enlarges it, and a
            // recycled row may still carry that size.
            mPayeeBankNameTv.setTextSize(14f);
            // Method "1" shows payee name, payee address and the grouped account. Method "2" shows
            // a fixed label and the raw account. Any other method clears name and account and
            // shows the method's label from payLists.
            if (TextUtils.equals(item.paymentMethod, "1")) {
                mPayeeNameTv.setText(item.payeeName);
                mPayeeBankNameTv.setText(item.payeeAddr);
                // The regex appends a space after every four digits that are not at the end of the
                // string. For example, "6222020200012345" becomes "6222 0202 0001 2345", and
                // "1234567890" becomes "1234 5678 90". The result is then passed to
                // plusStarBankCardno. payeeAccount must be non-null on this branch, or replaceAll
                // throws NullPointerException.
                String temp = item.payeeAccount.replaceAll("\\d{4}(?!$)", "$0 ");
                mPayAccountTv.setText(FormatUtils.plusStarBankCardno(temp));
            } else if (TextUtils.equals(item.paymentMethod, "2")) {
                mPayeeNameTv.setText(item.payeeName);
                mPayeeBankNameTv.setText("支付宝");
                mPayAccountTv.setText(item.payeeAccount);
            } else {
                mPayeeNameTv.setText(null);
                if (!TextUtils.isEmpty(item.paymentMethod)) {
                    mPayeeBankNameTv.setTextSize(16f);
                    // For example, paymentMethod "3" shows payLists[3] at 16sp. An empty or null
                    // method clears the label instead.
                    mPayeeBankNameTv.setText(payLists[Integer.parseInt(item.paymentMethod)]);
                } else {
                    mPayeeBankNameTv.setText(null);
                }
                mPayAccountTv.setText(null);
            }
            // Paints the payee-type tag light gray on every bind before deciding whether it is
            // visible.
            gradientDrawable = (GradientDrawable) mPersonOrCompanyTv.getBackground();
            gradientDrawable.setColor(ContextCompat.getColor(mPersonOrCompanyTv.getContext(), R.color.light_gray));
            String goalType = CommonUtils.getPayeeTypeDesc(item.goalType);
            // The tag is shown only when getPayeeTypeDesc returns non-empty text and the method is
            // "1" or "2". Otherwise it is INVISIBLE, so it still takes its space and the row
            // layout does not shift.
            if (TextUtils.isEmpty(goalType) || !(TextUtils.equals(item.paymentMethod, "1") || TextUtils.equals(item.paymentMethod, "2"))) {
                mPersonOrCompanyTv.setVisibility(View.INVISIBLE);
            } else {
                mPersonOrCompanyTv.setText(goalType);
                mPersonOrCompanyTv.setVisibility(View.VISIBLE);
            }
            // Mode handling runs after the callback block and can hide the selection layer just
            // made visible. Modes 2, 3 and 4 hide both the layer and the read marker; mode 1 hides
            // the layer and shows the marker only when isRead is "0"; mode 0 hides just the
            // marker.
            if (type == 2 || type == 3 || type == 4) {
                mCheckMainV.setVisibility(View.GONE);
                mIsReadIv.setVisibility(View.GONE);
            } else if (type == 1) {
                mCheckMainV.setVisibility(View.GONE);
                if (TextUtils.equals(item.isRead, "0")) {
                    mIsReadIv.setVisibility(View.VISIBLE);
                } else {
                    mIsReadIv.setVisibility(View.INVISIBLE);
                }
            } else if (type == 0) {
                mIsReadIv.setVisibility(View.GONE);
            }
            // The automatic-payment tag is toggled only in mode 3, visible when isAutoType is "1".
            // In other modes its visibility is whatever the layout or an earlier bind left.
            if (type == 3) {
                if (TextUtils.equals("1", item.isAutoType)) {
                    mAutoTv.setVisibility(View.VISIBLE);
                } else {
                    mAutoTv.setVisibility(View.GONE);
                }
            }
            // Maps procStatus to a label and colour: green (#5ae190) for completed, approved and
            // waiting states, red (#fc6663) for refused, manual-review, withdrawn and voided. "2",
            // "8" and "9" all show a waiting label naming approvalName on a second line. Any other
            // value, including null, gets a generic waiting label in green.
            if ("1".equals(item.procStatus)) {
                mSateTv.setText("交易完成");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else if ("-1".equals(item.procStatus)) {
                mSateTv.setText("审批成功");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else if ("2".equals(item.procStatus)) {
                mSateTv.setText("等待\n" + item.approvalName + "审批");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else if ("3".equals(item.procStatus)) {
                mSateTv.setText("拒绝");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            } else if ("4".equals(item.procStatus)) {
                mSateTv.setText("需人工审核");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            } else if ("6".equals(item.procStatus)) {
                mSateTv.setText("撤回成功");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            } else if ("7".equals(item.procStatus)) {
                mSateTv.setText("作废终止");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            } else if ("8".equals(item.procStatus)) {
                mSateTv.setText("等待\n" + item.approvalName + "审批");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else if ("9".equals(item.procStatus)) {
                mSateTv.setText("等待\n" + item.approvalName + "审批");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else {
                mSateTv.setText("等待审批");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            }
        }
    }

    /**
     * Holder for procedureType "param" rows. It shows the office type name, title, worker name and
     * a procStatus label.
     */
    private class OfficeVH {
        private TextView mIdTv;//记录ID
        private TextView mOfficeTypeTv;//类型名称
        private TextView mOfficeTitleTv;//标题
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private ImageView mIsReadIv;//是否读了
        private TextView mSateTv;//申请状态
        private TextView mTypeTv;//类型
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private View mContentMainV;

        OfficeVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mOfficeTypeTv = convertView.findViewById(R.id.office_type);
            mOfficeTitleTv = convertView.findViewById(R.id.office_title);
            mSateTv = convertView.findViewById(R.id.state);
            mIsReadIv = convertView.findViewById(R.id.is_read_iv);
            mTypeTv = convertView.findViewById(R.id.type);
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Same selection behaviour as PayVH except there is no canAuth check. The layer's enabled
         * state is never set here, so it keeps whatever the layout or an earlier bind gave it.
         */
        void setUpData(final WorkListRes.WorkListSubData item) {
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            gradientDrawable.setColor(Color.parseColor("#555555"));
            if (callBack != null) {
                mCheckMainV.setVisibility(View.VISIBLE);
                mCheckMainV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!item.isCheck) {
                            selectCount++;
                            if (selectCount > 200) {
                                selectCount--;
                                App.showToast("最多只能审批200笔");
                                return;
                            }
                        } else {
                            selectCount--;
                        }
                        item.isCheck = !item.isCheck;
                        mCB.setChecked(item.isCheck);
                        callBack.checkState(item);
                    }
                });
                // Syncs the checkbox to the item after the listener is attached, so a recycled row
                // does not show the previous item's tick.
                mCB.setChecked(item.isCheck);
            }

            // Same mode rules as in PayVH. They come after the callback block so that modes 1 to 4
            // can override the visibility set above.
            if (type == 2 || type == 3 || type == 4) {
                mCheckMainV.setVisibility(View.GONE);
                mIsReadIv.setVisibility(View.GONE);
            } else if (type == 1) {
                mCheckMainV.setVisibility(View.GONE);
                if (TextUtils.equals(item.isRead, "0")) {
                    mIsReadIv.setVisibility(View.VISIBLE);
                } else {
                    mIsReadIv.setVisibility(View.INVISIBLE);
                }
            } else if (type == 0) {
                mIsReadIv.setVisibility(View.GONE);
            }
            // The identifier shown here comes from officeId, not id.
            mIdTv.setText("#" + item.officeId);
            // Splits createTime on spaces and puts the first two parts on separate lines. For
            // example, "A B" shows A over B, a value with no space shows unchanged, "A B C" drops
            // C, and an empty or null value clears the view.
            if (!TextUtils.isEmpty(item.createTime)) {
                String[] temps = item.createTime.split(" ");
                if (temps.length > 1) {
                    mTimeTv.setText(temps[0] + "\n" + temps[1]);
                } else {
                    mTimeTv.setText(item.createTime);
                }
            } else {
                mTimeTv.setText(null);
            }
            mOfficeTypeTv.setText(item.officeTypeName);
            mOfficeTitleTv.setText(item.officeTitle);
            mApplyNameTv.setText(item.workerName);
            // Only "1", "2", "3", "6" and "7" set a label. Any other procStatus leaves the text
            // and colour from the layout or from the item this row showed before.
            if ("1".equals(item.procStatus)) {
                mSateTv.setText("审批通过");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else if ("2".equals(item.procStatus)) {
                mSateTv.setText("等待\n" + item.approvalName + "审批");
                mSateTv.setTextColor(Color.parseColor("#5ae190"));
            } else if ("3".equals(item.procStatus)) {
                mSateTv.setText("审批驳回");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            } else if ("6".equals(item.procStatus)) {
                mSateTv.setText("撤回成功");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            } else if ("7".equals(item.procStatus)) {
                mSateTv.setText("作废终止");
                mSateTv.setTextColor(Color.parseColor("#fc6663"));
            }
        }
    }

    /**
     * Holder for procedureType "income" rows. It shows amount, payer details by payment code, a
     * payee-type tag and a status label.
     */
    private class IncomeVH {
        private TextView mIdTv;//记录ID
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private ImageView mIsReadIv;//是否读了
        private TextView mAmountTv;//金额
        private TextView mPayeeNameTv;//收款方名字
        private TextView mPayeeBankNameTv;//收款方开户行
        private TextView mPayAccountTv;//收款人账号
        private TextView mPersonOrCompanyTv;//个人或单位
        private TextView mSateTv;//申请状态
        private TextView mTypeTv;//类型
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private View mContentMainV;

        IncomeVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mAmountTv = convertView.findViewById(R.id.amount);
            mPayeeNameTv = convertView.findViewById(R.id.payee_name);
            mPayeeBankNameTv = convertView.findViewById(R.id.payee_bank);
            mPayAccountTv = convertView.findViewById(R.id.payee_account);
            mPersonOrCompanyTv = convertView.findViewById(R.id.person_or_company);
            mSateTv = convertView.findViewById(R.id.state);
            mIsReadIv = convertView.findViewById(R.id.is_read_iv);
            mTypeTv = convertView.findViewById(R.id.type);
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        void setUpData(final WorkListRes.WorkListSubData item) {
            mIdTv.setText("#" + item.id);
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            // Paints the type badge dark red. This assumes a GradientDrawable background, as in
            // the other holders.
            gradientDrawable.setColor(Color.parseColor("#A30014"));
            // Same selection wiring as OfficeVH. The listener is re-created per bind and the
            // checkbox is synced after it; the enabled state is not touched.
            if (callBack != null) {
                mCheckMainV.setVisibility(View.VISIBLE);
                mCheckMainV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!item.isCheck) {
                            selectCount++;
                            if (selectCount > 200) {
                                selectCount--;
                                App.showToast("最多只能审批200笔");
                                return;
                            }
                        } else {
                            selectCount--;
                        }
                        item.isCheck = !item.isCheck;
                        mCB.setChecked(item.isCheck);
                        callBack.checkState(item);
                    }
                });
                mCB.setChecked(item.isCheck);
            }
            // Mode rules match PayVH: 2, 3 and 4 hide layer and marker, 1 hides the layer and
            // shows the marker only for isRead "0", and 0 hides the marker.
            if (type == 2 || type == 3 || type == 4) {
                mCheckMainV.setVisibility(View.GONE);
                mIsReadIv.setVisibility(View.GONE);
            } else if (type == 1) {
                mCheckMainV.setVisibility(View.GONE);
                if (TextUtils.equals(item.isRead, "0")) {
                    mIsReadIv.setVisibility(View.VISIBLE);
                } else {
                    mIsReadIv.setVisibility(View.INVISIBLE);
                }
            } else if (type == 0) {
                mIsReadIv.setVisibility(View.GONE);
            }
            // Same two-line split as the other holders, applied to applyTime.
            if (!TextUtils.isEmpty(item.applyTime)) {
                String[] temps = item.applyTime.split(" ");
                if (temps.length > 1) {
                    mTimeTv.setText(temps[0] + "\n" + temps[1]);
                } else {
                    mTimeTv.setText(item.applyTime);
                }
            } else {
                mTimeTv.setText(null);
            }
            mApplyNameTv.setText(item.applyWorkerName);
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amount));
            String goalType = CommonUtils.getPayeeTypeDesc(item.goalType);
            gradientDrawable = (GradientDrawable) mPersonOrCompanyTv.getBackground();
            gradientDrawable.setColor(ContextCompat.getColor(mPersonOrCompanyTv.getContext(), R.color.light_gray));
            // The payee-type tag is shown only for payment codes "1" and "2" with a non-empty
            // description, otherwise it is INVISIBLE to keep the row layout fixed.
            if (TextUtils.isEmpty(goalType) || !(TextUtils.equals(item.payment, "1") || TextUtils.equals(item.payment, "2"))) {
                mPersonOrCompanyTv.setVisibility(View.INVISIBLE);
            } else {
                mPersonOrCompanyTv.setText(goalType);
                mPersonOrCompanyTv.setVisibility(View.VISIBLE);
            }
            // Clears the three payer views first, so that a recycled row does not keep the
            // previous item's values when no branch below sets them.
            mPayeeBankNameTv.setText(null);
            mPayAccountTv.setText(null);
            mPayeeNameTv.setText(null);
            //银行转账
            if (TextUtils.equals("1", item.payment)) {
                mPayeeBankNameTv.setText(item.payAddr);
                if (TextUtils.equals("1", item.codeNameOnOff)) {
                    mPayAccountTv.setText(item.codeName);
                    if (TextUtils.equals("1", item.bankUKeyOnOff)) {
                        mPayeeNameTv.setText(item.acctBankName);
                    } else {
                        mPayeeNameTv.setText(item.payUserName);
                    }
                } else {
                    mPayeeNameTv.setText(item.payUserName);
                    mPayAccountTv.setText(item.payAccount);
                }
            }
            //支付宝
            if (TextUtils.equals("2", item.payment)) {
                mPayeeBankNameTv.setText("支付宝");
                if (TextUtils.equals("1", item.codeNameOnOff)) {
                    mPayAccountTv.setText(item.payAccount);
                    if (TextUtils.equals("1", item.bankUKeyOnOff)) {
                        mPayeeNameTv.setText(item.acctBankName);
                    } else {
                        mPayeeNameTv.setText(item.payUserName);
                    }
                } else {
                    mPayeeNameTv.setText(item.payUserName);
                    mPayAccountTv.setText(item.payAccount);
                }
            }
            //其他支付方式
            if (!TextUtils.isEmpty(item.payment) && !TextUtils.equals("1", item.payment) && !TextUtils.equals("2", item.payment)) {
                mPayeeBankNameTv.setTextSize(16f);
                mPayeeBankNameTv.setText(payLists[Integer.parseInt(item.payment)]);
            } else {
                mPayeeBankNameTv.setTextSize(14f);
                if (TextUtils.isEmpty(item.payment)) {
                    mPayeeBankNameTv.setText(null);
                }
            }
            String sateStr;
            // Green is the default, and each case overrides both the text and the colour resource.
            // A String switch on a null status throws NullPointerException, so status must be
            // non-null.
            int colorRes = R.color.text_green;
            // Status codes: "0" waiting on approvalName, "1" confirmed (green), "2" rejected, "3"
            // withdrawn and "4" voided (red). Anything else shows an unknown label in gray.
            switch (item.status) {
                case "0":
                    sateStr = "等待\n" + item.approvalName + "审批";
                    break;
                case "1":
                    sateStr = "已确认";
                    break;
                case "2":
                    sateStr = "已驳回";
                    colorRes = R.color.text_red;
                    break;
                case "3":
                    sateStr = "已撤回";
                    colorRes = R.color.text_red;
                    break;
                case "4":
                    sateStr = "已作废";
                    colorRes = R.color.text_red;
                    break;
                default:
                    sateStr = "未知";
                    colorRes = R.color.text_gray;
                    break;
            }
            mSateTv.setText(sateStr);
            mSateTv.setTextColor(ContextCompat.getColor(mSateTv.getContext(), colorRes));
        }
    }

    /**
     * Holder for procedureType "payable" rows. It shows amount, headName, payeeName and a status
     * label, and has no read marker.
     */
    private class ShouldPayVH {
        private TextView mIdTv;//记录ID
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private TextView mAmountTv;//金额
        private TextView mHeadNameTv;//款项类型
        private TextView mShouldPayKuanxiangTv;//收款方
        private TextView mSateTv;//申请状态
        private TextView mTypeTv;//类型
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private View mContentMainV;

        ShouldPayVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mAmountTv = convertView.findViewById(R.id.amount);
            mHeadNameTv = convertView.findViewById(R.id.head_name);
            mShouldPayKuanxiangTv = convertView.findViewById(R.id.shpay_kuanxiang);
            mSateTv = convertView.findViewById(R.id.state);
            mTypeTv = convertView.findViewById(R.id.type);
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        void setUpData(final WorkListRes.WorkListSubData item) {
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            gradientDrawable.setColor(Color.parseColor("#4B7902"));
            if (callBack != null) {
                // With a callback, modes 2 and 3 hide the selection layer, while every other mode,
                // including 4, shows it. There is no later mode block here to override this.
                if (type == 2 || type == 3) {
                    mCheckMainV.setVisibility(View.GONE);
                } else {
                    mCheckMainV.setVisibility(View.VISIBLE);
                    mCheckMainV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!item.isCheck) {
                                selectCount++;
                                if (selectCount > 200) {
                                    selectCount--;
                                    App.showToast("最多只能审批200笔");
                                    return;
                                }
                            } else {
                                selectCount--;
                            }
                            item.isCheck = !item.isCheck;
                            mCB.setChecked(item.isCheck);
                            callBack.checkState(item);
                        }
                    });
                    mCB.setChecked(item.isCheck);
                }
            }
            mIdTv.setText("#" + item.id);
            // Same two-line split of applyTime as the other holders.
            if (!TextUtils.isEmpty(item.applyTime)) {
                String[] temps = item.applyTime.split(" ");
                if (temps.length > 1) {
                    mTimeTv.setText(temps[0] + "\n" + temps[1]);
                } else {
                    mTimeTv.setText(item.applyTime);
                }
            } else {
                mTimeTv.setText(null);
            }
            // Reads applyworkername in all lower case, which is a separate field from the
            // applyWorkerName read by IncomeVH and ShouldIcVH.
            mApplyNameTv.setText(item.applyworkername);
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amount));
            mHeadNameTv.setText(item.headName);
            mShouldPayKuanxiangTv.setText(item.payeeName);
            String sateStr;
            int colorRes = R.color.text_green;
            // Status codes: "0" waiting on approvalName, "1" confirmed and "5" closed (green), "2"
            // rejected and "4" voided (red). There is no "3" case, so "3" falls to the gray
            // unknown label. A null status throws NullPointerException.
            switch (item.status) {
                case "0":
                    sateStr = "等待\n" + item.approvalName + "审批";
                    colorRes = R.color.text_green;
                    break;
                case "1":
                    sateStr = "已确认";
                    colorRes = R.color.text_green;
                    break;
                case "2":
                    sateStr = "已驳回";
                    colorRes = R.color.text_red;
                    break;
                case "4":
                    sateStr = "作废终止";
                    colorRes = R.color.text_red;
                    break;
                case "5":
                    sateStr = "已结项";
                    colorRes = R.color.text_green;
                    break;
                default:
                    sateStr = "未知";
                    colorRes = R.color.text_gray;
                    break;
            }
            mSateTv.setText(sateStr);
            mSateTv.setTextColor(ContextCompat.getColor(mSateTv.getContext(), colorRes));
        }
    }

    /**
     * Holder for procedureType "receivable" rows. It matches ShouldPayVH except for the red badge,
     * the applyWorkerName field and showing receivableRemark in the detail view.
     */
    private class ShouldIcVH {
        private TextView mIdTv;//记录ID
        private TextView mTypeTv;//类型
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private TextView mAmountTv;//金额
        private TextView mHeadNameTv;//款项类型
        private TextView mShouldPayKuanxiangTv;//明细名称
        private TextView mSateTv;//申请状态
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private View mContentMainV;

        ShouldIcVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mAmountTv = convertView.findViewById(R.id.amount);
            mHeadNameTv = convertView.findViewById(R.id.head_name);
            mShouldPayKuanxiangTv = convertView.findViewById(R.id.shpay_kuanxiang);
            mSateTv = convertView.findViewById(R.id.state);
            mTypeTv = convertView.findViewById(R.id.type);
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        void setUpData(final WorkListRes.WorkListSubData item) {
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            gradientDrawable.setColor(Color.parseColor("#A30014"));
            if (callBack != null) {
                // Modes 2 and 3 hide the selection layer. Other modes show it with a per-bind
                // listener and sync the checkbox to isCheck.
                if (type == 2 || type == 3) {
                    mCheckMainV.setVisibility(View.GONE);
                } else {
                    mCheckMainV.setVisibility(View.VISIBLE);
                    mCheckMainV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!item.isCheck) {
                                selectCount++;
                                if (selectCount > 200) {
                                    selectCount--;
                                    App.showToast("最多只能审批200笔");
                                    return;
                                }
                            } else {
                                selectCount--;
                            }
                            item.isCheck = !item.isCheck;
                            mCB.setChecked(item.isCheck);
                            callBack.checkState(item);
                        }
                    });
                    mCB.setChecked(item.isCheck);
                }
            }
            mIdTv.setText("#" + item.id);
            // Splits applyTime at the first space onto two lines. An empty or null value clears
            // the view.
            if (!TextUtils.isEmpty(item.applyTime)) {
                String[] temps = item.applyTime.split(" ");
                if (temps.length > 1) {
                    mTimeTv.setText(temps[0] + "\n" + temps[1]);
                } else {
                    mTimeTv.setText(item.applyTime);
                }
            } else {
                mTimeTv.setText(null);
            }
            mApplyNameTv.setText(item.applyWorkerName);
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amount));
            mHeadNameTv.setText(item.headName);
            // The detail slot that ShouldPayVH fills with payeeName shows receivableRemark here.
            mShouldPayKuanxiangTv.setText(item.receivableRemark);
            String sateStr;
            int colorRes = R.color.text_green;
            // Same code table as ShouldPayVH: "3" has no case and shows the gray unknown label,
            // and a null status throws NullPointerException.
            switch (item.status) {
                case "0":
                    sateStr = "等待\n" + item.approvalName + "审批";
                    colorRes = R.color.text_green;
                    break;
                case "1":
                    sateStr = "已确认";
                    colorRes = R.color.text_green;
                    break;
                case "2":
                    sateStr = "已驳回";
                    colorRes = R.color.text_red;
                    break;
                case "4":
                    sateStr = "作废终止";
                    colorRes = R.color.text_red;
                    break;
                case "5":
                    sateStr = "已结项";
                    colorRes = R.color.text_green;
                    break;
                default:
                    sateStr = "未知";
                    colorRes = R.color.text_gray;
                    break;
            }
            mSateTv.setText(sateStr);
            mSateTv.setTextColor(ContextCompat.getColor(mSateTv.getContext(), colorRes));
        }
    }

    /**
     * Holder for procedureType "contract" rows. The badge text, a second type label and the amount
     * colour depend on contractNature.
     */
    private class ContractVH {
        private TextView mIdTv;//记录ID
        private TextView mTypeTv;//类型
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private TextView mAmountTv;//金额
        private TextView mCustomerNameTv;//客户名字
        private TextView mContractNameTv;//合同名称
        private TextView mSateTv;//申请状态
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private TextView mTypeTipTv;//合同类型
        private View mContentMainV;

        ContractVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTypeTv = convertView.findViewById(R.id.type);
            mTypeTipTv = convertView.findViewById(R.id.type_tip);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mAmountTv = convertView.findViewById(R.id.amount);
            mCustomerNameTv = convertView.findViewById(R.id.customer_name);
            mContractNameTv = convertView.findViewById(R.id.contract_name);
            mSateTv = convertView.findViewById(R.id.state);
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        void setUpData(final WorkListRes.WorkListSubData item) {
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            gradientDrawable.setColor(Color.parseColor("#3BCF9D"));
            if (callBack != null) {
                // Modes 2 and 3 hide the selection layer. Other modes show it with a per-bind
                // listener.
                if (type == 2 || type == 3 ) {
                    mCheckMainV.setVisibility(View.GONE);
                } else {
                    mCheckMainV.setVisibility(View.VISIBLE);
                    mCheckMainV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!item.isCheck) {
                                selectCount++;
                                if (selectCount > 200) {
                                    selectCount--;
                                    App.showToast("最多只能审批200笔");
                                    return;
                                }
                            } else {
                                selectCount--;
                            }
                            item.isCheck = !item.isCheck;
                            mCB.setChecked(item.isCheck);
                            callBack.checkState(item);
                        }
                    });
                    mCB.setChecked(item.isCheck);
                }
            }
            mIdTv.setText("#" + item.id);
            // Date and time come from applyDate, split on spaces onto two lines like the other
            // holders.
            if (!TextUtils.isEmpty(item.applyDate)) {
                String[] temps = item.applyDate.split(" ");
                if (temps.length > 1) {
                    mTimeTv.setText(temps[0] + "\n" + temps[1]);
                } else {
                    mTimeTv.setText(item.applyDate);
                }
            } else {
                mTimeTv.setText(null);
            }
            // Only contractNature "0" gets the expense label and a green amount. Every other
            // value, including null, gets the income label and a red amount, and the label
            // overwrites any text the badge had from the layout.
            if (TextUtils.equals(item.contractNature, "0")) {
                mTypeTv.setText("支出合同");
                mTypeTipTv.setText("支出合同");
                mAmountTv.setTextColor(Color.parseColor("#3BCF9D"));
            } else {
                mTypeTv.setText("收入合同");
                mTypeTipTv.setText("收入合同");
                mAmountTv.setTextColor(Color.parseColor("#FC6666"));
            }
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amount));
            mApplyNameTv.setText(item.concludeWorkerName);
            mCustomerNameTv.setText(item.customerName);
            mContractNameTv.setText(item.contractName);
            String sateStr;
            int colorRes = R.color.text_green;
            switch (item.status) {
                case "0":
                    // Unlike the other holders, the waiting label here has no line break and uses
                    // nextApproveName. An empty or null name leaves only the fixed text around it.
                    sateStr = "等待" + (TextUtils.isEmpty(item.nextApproveName) ? "" : item.nextApproveName) + "审批";
                    colorRes = R.color.text_green;
                    break;
                case "1":
                    // Status "1" is shown in orange and "3" in blue, colours used only by this
                    // holder. "4" and "5" are red, and anything else is gray.
                    sateStr = "履约中";
                    colorRes = R.color.text_orange;
                    break;
                case "2":
                    sateStr = "已驳回";
                    colorRes = R.color.text_red;
                    break;
                case "3":
                    sateStr = "已结项";
                    colorRes = R.color.text_blue;
                    break;
                case "4":
                    sateStr = "已撤回";
                    colorRes = R.color.text_red;
                    break;
                case "5":
                    sateStr = "已作废";
                    colorRes = R.color.text_red;
                    break;
                default:
                    sateStr = "未知";
                    colorRes = R.color.text_gray;
                    break;
            }
            mSateTv.setText(sateStr);
            mSateTv.setTextColor(ContextCompat.getColor(mSateTv.getContext(), colorRes));
        }
    }

    /**
     * Holder for the three amb* procedure types. Badge text, amount field and amount colour depend
     * on which of the three the item is.
     */
    private class AmbVH {
        private TextView mIdTv;//记录ID
        private TextView mTypeTv;//类型
        private TextView mTimeTv;//时间
        private TextView mApplyNameTv;//申请人
        private TextView mAmountTv;//金额
        private TextView mCustomerNameTv;//名称或交易内容
        private TextView mContractNameTv;//备注
        private TextView mSateTv;//申请状态
        private View mCheckMainV;//审批点击层 (待审批)
        private CheckBox mCB;//(待审批)
        private TextView mTypeTipTv;//类型
        private View mContentMainV;

        AmbVH(View convertView) {
            mContentMainV = convertView.findViewById(R.id.content_main);
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mIdTv = convertView.findViewById(R.id.xunhao);
            mTypeTv = convertView.findViewById(R.id.type);
            mTypeTipTv = convertView.findViewById(R.id.type_tip);
            mTimeTv = convertView.findViewById(R.id.apply_time);
            mApplyNameTv = convertView.findViewById(R.id.apply_person);
            mAmountTv = convertView.findViewById(R.id.amount);
            mCustomerNameTv = convertView.findViewById(R.id.customer_name);
            mContractNameTv = convertView.findViewById(R.id.contract_name);
            mSateTv = convertView.findViewById(R.id.state);
            if (type == 4) {
                convertView.setPadding(0, 0, 0, 0);
                mContentMainV.setBackgroundColor(0xffffffff);
                mApplyNameTv.setVisibility(View.INVISIBLE);
            }
        }

        void setUpData(final WorkListRes.WorkListSubData item) {
            // The identifier comes from id. The badge is painted #FC6666 for all three amb* kinds
            // before its text is chosen further down.
            mIdTv.setText("#" + item.id);
            GradientDrawable gradientDrawable = (GradientDrawable) mTypeTv.getBackground();
            gradientDrawable.setColor(Color.parseColor("#FC6666"));
            // Only a procedureType of exactly "ambInsider" takes this branch, showing
            // tradingContent and a split startDate. Everything else shows name and joins startDate
            // and startTime on two lines.
            if (TextUtils.equals(item.procedureType, "ambInsider")) {
                mCustomerNameTv.setText(item.tradingContent);
                if (!TextUtils.isEmpty(item.startDate)) {
                    String[] temps = item.startDate.split(" ");
                    if (temps.length > 1) {
                        mTimeTv.setText(temps[0] + "\n" + temps[1]);
                    } else {
                        mTimeTv.setText(item.startDate);
                    }
                } else {
                    mTimeTv.setText(null);
                }
            } else {
                mCustomerNameTv.setText(item.name);
                // String concatenation renders a null startDate or startTime as the text "null".
                mTimeTv.setText(item.startDate + "\n" + item.startTime);
            }
            String sateStr;
            int colorRes = R.color.text_green;
            // This holder switches on item.state, not item.status. "0" pending and "1" confirmed
            // are green, "2" rejected, "3" voided and "4" withdrawn are red, and anything else is
            // gray. A null state throws NullPointerException.
            switch (item.state) {
                case "0":
                    sateStr = "待审批";
                    colorRes = R.color.text_green;
                    break;
                case "1":
                    sateStr = "已确认";
                    colorRes = R.color.text_green;
                    break;
                case "2":
                    sateStr = "已驳回";
                    colorRes = R.color.text_red;
                    break;
                case "3":
                    sateStr = "已作废";
                    colorRes = R.color.text_red;
                    break;
                case "4":
                    sateStr = "已撤回";
                    colorRes = R.color.text_red;
                    break;
                default:
                    sateStr = "未知";
                    colorRes = R.color.text_gray;
                    break;
            }
            // "ambCost" gives a green amount and "ambIncome" a red one. The remaining case, which
            // getItemViewType limits to "ambInsider", gets the internal-trade label with the
            // amount in dark gray.
            if (TextUtils.equals(item.procedureType, "ambCost")) {
                mTypeTv.setText("费用分摊");
                mTypeTipTv.setText("费用分摊");
                mAmountTv.setTextColor(Color.parseColor("#3BCF9D"));
            } else if (TextUtils.equals(item.procedureType, "ambIncome")) {
                mTypeTv.setText("收入分配");
                mTypeTipTv.setText("收入分配");
                mAmountTv.setTextColor(Color.parseColor("#FC6666"));
            } else {
                mTypeTv.setText("内部交易");
                mTypeTipTv.setText("内部交易");
                mAmountTv.setTextColor(Color.DKGRAY);
            }
            mApplyNameTv.setText(item.workerName);
            mSateTv.setText(sateStr);
            mSateTv.setTextColor(ContextCompat.getColor(mSateTv.getContext(), colorRes));
            // An internal trade (ambInsider) shows tradingMoney. Cost and income apportionments show
            // apportionMoney. Both pass through getRealMoney and then two-decimal formatting.
            if (TextUtils.equals(item.procedureType, "ambInsider")) {
                mAmountTv.setText(
                        FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.tradingMoney))
                );
            } else {
                mAmountTv.setText(
                        FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.apportionMoney))
                );
            }
            // The view named contract_name carries the item's remark in this layout.
            mContractNameTv.setText(item.remark);
        }
    }
}
