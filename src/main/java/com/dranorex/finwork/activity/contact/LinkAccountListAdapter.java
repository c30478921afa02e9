/*
 * Backs a list of linked accounts, where each row shows an icon, account number, name, bank, and
 * cost, income and profit amounts, and can be swiped left to reveal a delete button. A single
 * touch listener per bound row moves the row's content view with the finger and snaps it open or
 * shut on release. It records whether a row is open in the row data's isOpen flag. The
 * adapter-wide mHolder/mLastData pair remembers the row left open, so a touch in another row or a
 * rebind closes it. Taps are reported through OnItemListen as itemClick, and releases over the
 * revealed delete area as itemDelete.
 */
package com.dranorex.finwork.activity.contact;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.LinkAccountListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class LinkAccountListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied; a null list gives a count of 0.
     */
    private ArrayList<LinkAccountListRes.LinkAccountSubData> mDatas;

    /**
     * Holder and data of the row last left open; both are set together on release and cleared
     * together whenever that row closes.
     */
    private LinkAccountListHolder mHolder;
    private LinkAccountListRes.LinkAccountSubData mLastData;

    public LinkAccountListAdapter(ArrayList<LinkAccountListRes.LinkAccountSubData> temps) {
        mDatas = temps;
    }

    public interface OnItemListen {
        void itemClick(int index);

        void itemDelete(int index);
    }

    private OnItemListen mListen;

    public void setListen(OnItemListen listen) {
        mListen = listen;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public LinkAccountListRes.LinkAccountSubData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each row layout is inflated once and its holder cached in the tag, so recycled views
            // reuse the same view lookups.
            convertView = View.inflate(parent.getContext(), R.layout.item_link_account, null);
            convertView.setTag(new LinkAccountListHolder(convertView));
        }
        final LinkAccountListHolder h = (LinkAccountListHolder) convertView.getTag();
        final LinkAccountListRes.LinkAccountSubData data = getItem(position);
        h.setUpData(data);

        // A new listener is attached on every bind; its fields live only for this binding and
        // carry state across the events of one gesture.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            // touchX is the raw X of the previous event, used for incremental drags; firstTouchX
            // is the raw X at touch down, used to tell a tap from a drag.
            float touchX;
            float firstTouchX;
            // isDelete marks a gesture that began over the delete button of the already open row;
            // isNoSame marks a down that closed a different open row, so its release is not
            // treated as a click.
            boolean isDelete;
            boolean isNoSame;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getRawX();
                    firstTouchX = touchX;
                    if (mHolder != null && mHolder != h) {
                        mHolder.mContentV.animate().x(0).setDuration(250).start();
                        mLastData.isOpen = false;
                        mHolder = null;
                        mLastData = null;
                        isNoSame = true;
                    }
                    // Compares the raw screen X with the delete view's left coordinate inside its
                    // parent, and only for the row currently recorded as open.
                    if (mHolder == h && touchX > h.mDeleteTv.getLeft()) {
                        isDelete = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (isDelete) {
                        return true;
                    }
                    // Example with a 120 px delete button: content at -40 and a 10 px move left
                    // give newX -50, which is inside the range, so the content moves to -50; a
                    // newX of -130 is clamped to -120 and the row is marked open.
                    float curDiffX = event.getRawX() - touchX;
                    float newX = h.mContentV.getX() + curDiffX;
                    if (newX < -h.mDeleteTv.getWidth()) {
                        newX = -h.mDeleteTv.getWidth();
                        h.mContentV.setX(newX);
                        data.isOpen = true;
                    } else if (newX > 0) {
                        h.mContentV.setX(0);
                        data.isOpen = false;
                    } else if (newX != 0) {
                        data.isOpen = false;
                        h.mContentV.setX(newX);
                    }
                    // Updating touchX means the next move adds only its own delta, not the
                    // distance since touch down.
                    touchX = event.getRawX();

                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing a delete gesture first closes the row and clears the open-row
                        // record, then reports the position; it returns before the snap logic
                        // below runs.
                        if (isDelete) {
                            isDelete = false;
                            data.isOpen = false;
                            h.mContentV.animate().x(0).setDuration(250).start();
                            mHolder = null;
                            mLastData = null;
                            if (mListen != null) {
                                mListen.itemDelete(position);
                            }
                            return true;
                        }
                        float diffX = event.getRawX() - firstTouchX;
                        // Less than 5 px of travel counts as a tap; a tap on an open row only
                        // closes it and does not report a click.
                        if (Math.abs(diffX) < 5 && data.isOpen) {
                            h.mContentV.animate().x(0).setDuration(250).start();
                            mHolder = null;
                            mLastData = null;
                            data.isOpen = false;
                            return true;
                        } else if (Math.abs(diffX) < 5 && !data.isOpen && mListen != null && !isNoSame) {
                            mListen.itemClick(position);
                        }
                    }
                    // Also reached for actions other than UP, such as CANCEL, so the gesture flags
                    // are reset and the row still snaps.
                    isDelete = false;
                    if (isNoSame) {
                        isNoSame = false;
                    }

                    float x = h.mContentV.getX();
                    // Snap threshold is half the delete width, using integer division: with width
                    // 120, x = -70 opens fully to -120, while x = -50 animates back to 0.
                    if (x < -h.mDeleteTv.getWidth() / 2) {
                        h.mContentV.animate().x(-h.mDeleteTv.getWidth()).setDuration(250).start();
                        data.isOpen = true;
                        mHolder = h;
                    } else if (x != 0) {
                        h.mContentV.animate().x(0).setDuration(250).start();
                        data.isOpen = false;
                    }
                    // Records this row as the open one, or clears the record if this row was it
                    // and has now closed.
                    if (data.isOpen) {
                        mHolder = h;
                        mLastData = data;
                    } else if (mHolder == h) {
                        mHolder = null;
                        mLastData = null;
                    }
                }
                // Every event is consumed, so the row gets no normal click handling and taps reach
                // the caller only through OnItemListen.
                return true;
            }
        });

        // Binding any row while another is recorded open closes that row, so scrolling or a data
        // refresh collapses it.
        if (mHolder != null && mLastData.isOpen) {
            mHolder.mContentV.animate().x(0).setDuration(250).start();
            mLastData.isOpen = false;
            mHolder = null;
            mLastData = null;
        }

        return convertView;
    }


    private class LinkAccountListHolder {

        ImageView mIv;
        TextView mItemTotalCostTv;
        TextView mItemTotalIncomeTv;
        TextView mItemTotalProfitTv;
        TextView mNumTv;
        TextView mNameTv;
        TextView mPayTypeTv;
        TextView mDeleteTv;
        View mContentV;

        LinkAccountListHolder(View convertView) {
            mDeleteTv = convertView.findViewById(R.id.btn_delete);
            mContentV = convertView.findViewById(R.id.content_main);
            mIv = convertView.findViewById(R.id.iv);
            mNumTv = convertView.findViewById(R.id.account_num);
            mNameTv = convertView.findViewById(R.id.account_name);
            mPayTypeTv = convertView.findViewById(R.id.account_pay_name);
            mItemTotalCostTv = convertView.findViewById(R.id.item_total_pay);
            mItemTotalIncomeTv = convertView.findViewById(R.id.item_total_income);
            mItemTotalProfitTv = convertView.findViewById(R.id.item_total_profit);
            // The number, name and bank fields are set up through CommonUtils as marquee text, for
            // values too long to fit.
            CommonUtils.setTextMarquee(mNumTv);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mPayTypeTv);
        }

        void setUpData(LinkAccountListRes.LinkAccountSubData item) {
            // Backslashes are stripped from iconUrl and the app host is prefixed; for example
            // "\/img\/a.png" becomes "/img/a.png" before joining.
            String url = item.iconUrl.replace("\\", "");
            GlideApp.with(mIv.getContext())
                    .load(App.getInstance().mHost + url)
                    .into(mIv);
            mNumTv.setText(item.accountNumber);
            mNameTv.setText(item.accountName);
            mPayTypeTv.setText(item.bankName);
            // Each amount is formatted by FormatUtils.saveTwoDecimalPlaces and wrapped in its
            // label and the 元 suffix.
            mItemTotalCostTv.setText("支出：" + FormatUtils.saveTwoDecimalPlaces(item.cost) + "元");
            mItemTotalIncomeTv.setText("收入：" + FormatUtils.saveTwoDecimalPlaces(item.income) + "元");
            mItemTotalProfitTv.setText("利润：" + FormatUtils.saveTwoDecimalPlaces(item.profit) + "元");
        }
    }
}
