/*
 * Binds a list of approval records (GetProcessRes.AuthList) to rows of a ListView-style widget,
 * one inflated row per record. getView fills each row's name, phone, time, remark and a status
 * icon, and shows counts of images, attachments and oversized attachments. Taps on those counts,
 * and on the back-approval icon, are forwarded to listeners that the host sets beforehand. The
 * public type field changes how the status icon is chosen: a generic mapping always runs first,
 * and the type-specific switches for 1, 2 and 3 overwrite it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BubbPop;

import java.util.List;

/**
 * Holds no copy of the list, so changes the caller makes to it show up on the next getCount and
 * getView.
 */
public class ProcessInfoTrackListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetProcessRes.AuthList> mDataList;

    /**
     * One bubble popup shared by every row, created lazily on the first remark tap and then reused
     * with new text.
     */
    private BubbPop mPop;
    /**
     * Both listeners may stay null; every click handler checks for null first and then does
     * nothing.
     */
    private OnBackApprovalListen approvalListen;
    private OnLookApprovalPicOrAttachMentListen picOrAttachMentListen;
    public boolean isDisplayOver;
    //1 最近收入  2 最新合同 3 最新进件
    public int type=0;

    /**
     * Called with the tapped row's record when its back-approval icon is clicked.
     */
    public interface OnBackApprovalListen{
        void backApproval(GetProcessRes.AuthList authList);
    }
    /**
     * One callback per row button: images, attachments and oversized attachments (ossUrl). Each is
     * called only when that row's list is non-null and non-empty.
     */
    public interface OnLookApprovalPicOrAttachMentListen{
        void lookPic(GetProcessRes.AuthList authList);
        void lookAttach(GetProcessRes.AuthList authList);
        void lookOverAttach(GetProcessRes.AuthList authList);
    }
    /**
     * Can be set before or after rows are bound, because the click handlers read the field when
     * the tap happens.
     */
    public void setPicOrAttachMentListen(OnLookApprovalPicOrAttachMentListen listen){
        picOrAttachMentListen = listen;
    }
    public void setApprovalListen(OnBackApprovalListen listen){
        approvalListen = listen;
    }

    /**
     * The list may be null; getCount then reports zero rows.
     */
    public ProcessInfoTrackListAdapter(Context context, List<GetProcessRes.AuthList> dataList) {
        this.mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list widget never calls getItem on it.
        return mDataList==null ? 0 : mDataList.size();
    }

    @Override
    public GetProcessRes.AuthList getItem(int pos) {
        return mDataList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return pos;
    }

    /**
     * Reuses convertView when offered, so every view state (visibility, text, icon, listeners) is
     * set on each call to clear values left over from a recycled row.
     */
    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;

        // Only fresh rows inflate the layout and look up their child views once into a ViewHolder
        // stored as the tag; recycled rows read it back.
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_process_info_track_list_common, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Captured as final so each click listener below acts on this row's record, not on
        // whatever record the recycled view showed before.
        final GetProcessRes.AuthList item = getItem(pos);

        viewHolder.mRealnameView.setText(item.name);

        // Hides the phone view for both null and empty phone strings, and shows it again on rows
        // that have one.
        if (TextUtils.isEmpty(item.cellphone)) {
            viewHolder.mTelephoneView.setVisibility(View.GONE);
        } else {
            viewHolder.mTelephoneView.setText(item.cellphone);
            viewHolder.mTelephoneView.setVisibility(View.VISIBLE);
        }

        viewHolder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.authDatetime));
        viewHolder.mRemarkView.setText(item.authStateDesc);
        // Tapping the remark shows its full text in the shared popup, which helps when the marquee
        // line is cut short.
        viewHolder.mRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parent's context is used, not mContext, so the popup belongs to the context of
                // the list's window.
                if (mPop == null) {
                    mPop = new BubbPop(parent.getContext());
                }

                // The popup's top-left corner goes just under the tapped view: a view at screen
                // (40, 300) with height 48 puts it at (40, 348).
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mPop.setText(item.authStateDesc);
                mPop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1] + v.getHeight());
            }
        });

        // Maps the raw authState string to an icon. A null state matches nothing in containInArray
        // and falls to the last else.
        if (containInArray(item.authState, new String[]{"1"})) {
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
        } else if (containInArray(item.authState, new String[]{"0"})) {
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
        } else if (containInArray(item.authState, new String[]{"2"})) {
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_message_unhandled);
        } else if (containInArray(item.authState, new String[]{"4"})) {
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
        } else if(containInArray(item.authState, new String[]{"-30"})){
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_message_unhandled_no_bank_card);
        } else if(containInArray(item.authState, new String[]{"-20"})){
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_message_unhandled_wait);
        } else if (containInArray(item.authState, new String[]{"-40"})) {
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
        } else if (containInArray(item.authState, new String[]{"-50"})) {
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_process_handle_artificial);
        } else {
            // Any state not listed, including null, gets the same icon as "2".
            viewHolder.mStatusView.setImageResource(R.mipmap.ic_message_unhandled);
        }

        // Called again on every bind because the text views may be recycled.
        CommonUtils.setTextMarquee(viewHolder.mRealnameView);
        CommonUtils.setTextMarquee(viewHolder.mRemarkView);
        // The listener is only attached when the icon is visible, so a stale listener on a hidden
        // icon cannot be tapped.
        if (item.rejected){
            viewHolder.mBackApprovalIv.setVisibility(View.VISIBLE);
            viewHolder.mBackApprovalIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (approvalListen!=null){
                        approvalListen.backApproval(item);
                    }
                }
            });
        }else {
            viewHolder.mBackApprovalIv.setVisibility(View.GONE);
        }

        // The label shows the count plus a suffix, e.g. 3 URLs become "3张图片>".
        if (item.imageUrls!=null && item.imageUrls.size()>0){
            viewHolder.mImageListTv.setVisibility(View.VISIBLE);
            viewHolder.mImageListTv.setText(item.imageUrls.size()+"张图片>");
        }else {
            viewHolder.mImageListTv.setVisibility(View.GONE);
        }
        // The handler checks the list again when tapped, so a row without images never triggers
        // lookPic even though it still has a listener.
        viewHolder.mImageListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picOrAttachMentListen!=null){
                    if (item.imageUrls!=null && item.imageUrls.size()>0){
                        picOrAttachMentListen.lookPic(item);
                    }
                }
            }
        });
        // Same pattern as the image count, using attachmentsList and lookAttach.
        if (item.attachmentsList!=null && item.attachmentsList.size()>0){
            viewHolder.mAttachmentListTv.setVisibility(View.VISIBLE);
            viewHolder.mAttachmentListTv.setText(item.attachmentsList.size()+"个附件>");
        }else {
            viewHolder.mAttachmentListTv.setVisibility(View.GONE);
        }
        viewHolder.mAttachmentListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picOrAttachMentListen!=null){
                    if (item.attachmentsList!=null && item.attachmentsList.size()>0){
                        picOrAttachMentListen.lookAttach(item);
                    }
                }
            }
        });

        // Same pattern again for ossUrl, which reports oversized attachments through
        // lookOverAttach.
        if (item.ossUrl!=null && item.ossUrl.size()>0){
            viewHolder.mOverAttachmentListTv.setVisibility(View.VISIBLE);
            viewHolder.mOverAttachmentListTv.setText(item.ossUrl.size()+"个超大附件>");
        }else {
            viewHolder.mOverAttachmentListTv.setVisibility(View.GONE);
        }

        viewHolder.mOverAttachmentListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picOrAttachMentListen!=null){
                    if (item.ossUrl!=null && item.ossUrl.size()>0){
                        picOrAttachMentListen.lookOverAttach(item);
                    }
                }
            }
        });
        // This branch replaces the icon set by the generic mapping above, so with type 1 the
        // generic result is never shown. The switch on a String calls equals, so authState must be
        // non-null here.
        if (type==1){
            String authState = item.authState;
             // The starting value never survives, since the default case always assigns an icon.
             int stateImg = R.mipmap.income_reject;

            switch (authState){
                case "1":
                case "6":
                    stateImg  = R.mipmap.income_sure;
                    break;
                case "-20":
                    stateImg  = R.mipmap.send_income;
                    break;
                case "3":
                    stateImg = R.mipmap.ic_process_handle_withdraw;
                    break;
                case "2":
                case "7":
                    stateImg = R.mipmap.income_reject;
                    break;
                case "5":
                    stateImg = R.mipmap.ic_process_handle_invalid;
                    break;
                default:
                    stateImg  = R.mipmap.ic_message_unhandled;
            }
            viewHolder.mStatusView.setImageResource(stateImg);  //图片状态
        }

        // This branch also overwrites the generic icon. States "0" and "-1" map to different icons
        // than in the generic mapping.
        if (type == 2){
            String authState = item.authState;
             int stateImg = R.mipmap.ic_process_handle_not;   //未处理状态

            switch (authState){
                case "1":
                    stateImg  = R.mipmap.contract_handling;   //处理中
                    break;
                case "-1":
                    stateImg  = R.mipmap.inc_contract_add;   //已添加
                    break;
                case "0":
                    stateImg = R.mipmap.contract_handle_not;
                    break;
                case "3":
                    stateImg = R.mipmap.inc_contract_node;
                    break;
                case "4":
                    stateImg = R.mipmap.contract_back;
                    break;
                case "2":
                    stateImg = R.mipmap.contract_handle_rejected;
                    break;
                case "5":
                    stateImg = R.mipmap.contract_invalid;
                    break;
                default:
                    stateImg  = R.mipmap.ic_process_handle_not;   //待处理状态
            }
            viewHolder.mStatusView.setImageResource(stateImg);  //图片状态
        }

        // Unlike the other two type branches, this switch has no default.
        if (type==3){ //最新进件
            String status = item.authState;
            // Kept for any state not listed below, e.g. "-20" maps to new_income_waite but "7"
            // keeps this icon.
            int stateIcon = R.mipmap.ic_process_handle_not;

            switch (status) {
                case "0":
                    stateIcon = R.mipmap.ic_message_unhandled;
                    break;
                case "-20":
                    stateIcon = R.mipmap.new_income_waite;
                    break;
                case "3":
                    stateIcon = R.mipmap.new_income_back;
                    break;
                case "1":
                    stateIcon = R.mipmap.new_income_sure;
                    break;
                case "2":
                    stateIcon = R.mipmap.new_income_reject;
                    break;
                case "5":
                    stateIcon = R.mipmap.new_income_error;
                    break;
            }
            viewHolder.mStatusView.setImageResource(stateIcon);  //图片状态

        }
        return view;
    }

    /**
     * Returns true when src equals any element. Every call here passes a one-element literal
     * array, so it is a null-tolerant equality test.
     */
    private static boolean containInArray(String src, String[] dest) {
        // A null state is treated as no match rather than failing, which sends it to the fallback
        // icon.
        if (src == null) {
            return false;
        }
        for (String s : dest) {
            if (s.equals(src)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches child view lookups for one row layout. It is built only when a row is first inflated
     * and is stored in the row view's tag.
     */
    class ViewHolder {
        private ImageView mStatusView;
        private TextView mRealnameView;
        private TextView mTelephoneView;
        private TextView mDateView;
        private TextView mRemarkView;
        private ImageView mBackApprovalIv;
        private ImageView mSignIv;
        private TextView mImageListTv;
        private TextView mAttachmentListTv;
        private TextView mOverAttachmentListTv;
        private LinearLayout mListMainLayout;

        public ViewHolder(View view) {
            mStatusView = (ImageView) view.findViewById(R.id.iv_status);
            mRealnameView = (TextView) view.findViewById(R.id.tv_realname);
            mTelephoneView = (TextView) view.findViewById(R.id.tv_telephone);
            mDateView = (TextView) view.findViewById(R.id.tv_date);
            mRemarkView = (TextView) view.findViewById(R.id.tv_remark);
            mBackApprovalIv = view.findViewById(R.id.back_approval);
            mSignIv = view.findViewById(R.id.sign_iv);
            mImageListTv = view.findViewById(R.id.image_list);
            mAttachmentListTv = view.findViewById(R.id.attachment_list);
            mOverAttachmentListTv = view.findViewById(R.id.over_attachment_list);
            mListMainLayout = view.findViewById(R.id.list_main);
        }
    }
}
