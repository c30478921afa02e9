/*
 * Binds approval-track entries to list rows. Each row shows the approver's name, the phone when
 * present, the time, a state text and an icon chosen from the state code. Tapping the state text
 * shows its full content in a bubble popup under it. Three link texts, shown only when the entry
 * has images, attachments or oversized attachments, forward the entry to an
 * OnLookApprovalPicOrAttachMentListen set by the owner. Rows are recycled through a ViewHolder
 * kept in the view's tag, so every bind sets visibility and listeners again.
 */
package com.dranorex.finwork.activity.message;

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
import com.dranorex.finwork.model.net.GetOfficeDetailstRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BubbPop;

import java.util.List;

public class WorkInfoTrackListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetOfficeDetailstRes.AuthList> mDataList;
    /**
     * One bubble popup shared by all rows, created on the first tap of any state text.
     */
    private BubbPop mPop;
    /**
     * May stay null; in that case the three link taps do nothing.
     */
    private OnLookApprovalPicOrAttachMentListen picOrAttachMentListen;

    public void setPicOrAttachMentListen(OnLookApprovalPicOrAttachMentListen picOrAttachMentListen) {
        this.picOrAttachMentListen = picOrAttachMentListen;
    }

    /**
     * One callback per link text in a row, each given the whole entry so the owner can read its
     * image, attachment or oversized-attachment list.
     */
    public interface OnLookApprovalPicOrAttachMentListen {
        void lookPic(GetOfficeDetailstRes.AuthList authNode);

        void lookAttach(GetOfficeDetailstRes.AuthList authNode);

        void lookOverAttach(GetOfficeDetailstRes.AuthList authNode);

    }

    public WorkInfoTrackListAdapter(Context context, List<GetOfficeDetailstRes.AuthList> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetOfficeDetailstRes.AuthList getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled view brings its holder in the tag. A new view is inflated against parent
        // without being attached, then tagged with a fresh holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_info_track_list_common, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetOfficeDetailstRes.AuthList item = getItem(position);

        holder.mRealnameView.setText(item.name);

        // Both branches set visibility because a recycled row may still be hidden or may be
        // showing another entry's number.
        if (TextUtils.isEmpty(item.cellphone)) {
            holder.mTelephoneView.setVisibility(View.GONE);
        } else {
            holder.mTelephoneView.setVisibility(View.VISIBLE);
            holder.mTelephoneView.setText(item.cellphone);
        }

        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.authDatetime));
        holder.mRemarkView.setText(item.authStateDesc);
        // The listener is replaced on each bind so the popup shows this entry's text, not the text
        // of the entry the view held before.
        holder.mRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPop == null) {
                    mPop = new BubbPop(parent.getContext());
                }

                // The popup is placed at the tapped view's left edge, just below it: a view at
                // screen x 40, y 300 with height 60 gives a popup at (40, 360).
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mPop.setText(item.authStateDesc);
                mPop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1] + v.getHeight());
            }
        });

        // State codes are compared as strings; null or any code not listed falls through to the
        // default icon.
        if (containInArray(item.authState, new String[]{"1"})) {// 1为通过
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
        } else if (containInArray(item.authState, new String[]{"0"})) {// 0为驳回
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
        } else if (containInArray(item.authState, new String[]{"4"})) {// 4为撤回
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
        } else if (containInArray(item.authState, new String[]{"-20"})) {// -20为待审批
            holder.mStatusView.setImageResource(R.mipmap.ic_message_unhandled_wait);
        } else if (containInArray(item.authState, new String[]{"-40"})) {// -40为失效
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
        } else {
            holder.mStatusView.setImageResource(R.mipmap.ic_message_unhandled);
        }
        // Each link text shows a count, so three images give "3张图片>". The link is hidden when its
        // list is null or empty.
        if (item.imageUrls != null && item.imageUrls.size() > 0) {
            holder.mImageListTv.setVisibility(View.VISIBLE);
            holder.mImageListTv.setText(item.imageUrls.size() + "张图片>");
        } else {
            holder.mImageListTv.setVisibility(View.GONE);
        }
        holder.mImageListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is checked again on tap, so a hidden or emptied link never calls the
                // listener with nothing to show.
                if (picOrAttachMentListen != null && item.imageUrls != null && item.imageUrls.size() > 0) {
                    picOrAttachMentListen.lookPic(item);
                }
            }
        });
        if (item.attachmentsList != null && item.attachmentsList.size() > 0) {
            holder.mAttachmentListTv.setVisibility(View.VISIBLE);
            holder.mAttachmentListTv.setText(item.attachmentsList.size() + "个附件>");
        } else {
            holder.mAttachmentListTv.setVisibility(View.GONE);
        }
        holder.mAttachmentListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picOrAttachMentListen != null && item.attachmentsList != null && item.attachmentsList.size() > 0) {
                    picOrAttachMentListen.lookAttach(item);
                }
            }
        });
        if (item.ossUrl != null && item.ossUrl.size() > 0) {
            holder.mOverAttachmentListTv.setVisibility(View.VISIBLE);
            holder.mOverAttachmentListTv.setText(item.ossUrl.size() + "个超大附件>");
        } else {
            holder.mOverAttachmentListTv.setVisibility(View.GONE);
        }
        holder.mOverAttachmentListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picOrAttachMentListen != null && item.ossUrl != null && item.ossUrl.size() > 0) {
                    picOrAttachMentListen.lookOverAttach(item);
                }
            }
        });
        // Applied to the name and state text on every bind, whether the row is recycled or new.
        CommonUtils.setTextMarquee(holder.mRealnameView);
        CommonUtils.setTextMarquee(holder.mRemarkView);
        return convertView;
    }

    /**
     * Returns whether src equals any entry of dest; a null src or an empty dest gives false.
     */
    private static boolean containInArray(String src, String[] dest) {
        if (src == null) {
            return false;
        }
        for (String aDest : dest) {
            if (aDest.equals(src)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches a row's views, looked up once when the row is inflated.
     */
    class ViewHolder {
        private ImageView mStatusView;
        private TextView mRealnameView;
        private TextView mTelephoneView;
        private TextView mDateView;
        private TextView mRemarkView;
        private TextView mImageListTv;
        private TextView mAttachmentListTv;
        private TextView mOverAttachmentListTv;
        private LinearLayout mListMainLayout;

        public ViewHolder(View convertView) {
            mStatusView = (ImageView) convertView.findViewById(R.id.iv_status);
            mRealnameView = (TextView) convertView.findViewById(R.id.tv_realname);
            mTelephoneView = (TextView) convertView.findViewById(R.id.tv_telephone);
            mDateView = (TextView) convertView.findViewById(R.id.tv_date);
            mRemarkView = (TextView) convertView.findViewById(R.id.tv_remark);
            mImageListTv = (TextView) convertView.findViewById(R.id.image_list);
            mAttachmentListTv = (TextView) convertView.findViewById(R.id.attachment_list);
            mListMainLayout = (LinearLayout) convertView.findViewById(R.id.list_main);
            mOverAttachmentListTv = (TextView) convertView.findViewById(R.id.over_attachment_list);
        }

    }
}
