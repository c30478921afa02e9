/*
 * Binds ContactVO items to list rows, reusing row views through a ViewHolder stored in each view's
 * tag. Each row shows name, phone and a scrolling role-detail text, shows a phone icon for items
 * flagged isPhoneContact, and shows up to three role badges chosen from the item's role strings.
 * The adapter keeps the list it is given by reference; a null list counts as empty.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactVO> mDataList;

    public ContactListAdapter(Context context, List<ContactVO> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ContactVO getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids carry no meaning, so the id passed to click listeners is always 0; the activity
        // relies on position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // while leaving adding it to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list1, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactVO item = getItem(position);
        // Every bound field is set on each call because recycled rows keep the previous item's
        // state; the right-hand image, for instance, is hidden again each time.
        holder.mHeadImageView.setImageResource(R.mipmap.ic_contact_list_color);
        holder.mNameView.setText(item.displayName);
        holder.mTelephoneView.setText(item.phone);
        // 本地联系人显示电话图标
        holder.mPhoneImageView.setVisibility(item.isPhoneContact ? View.VISIBLE : View.GONE);
        holder.mImageRightView.setVisibility(View.GONE);
        holder.mRoleDetailTv.setText(item.roleDetail);
        CommonUtils.setTextMarquee(holder.mRoleDetailTv);

        // item.roles must not be null, since size() and the loop below dereference it; with no
        // roles the badge container is hidden.
        if (item.roles.size() == 0) {
            holder.roleViewHolder.contentView.setVisibility(View.GONE);
        } else {
            holder.roleViewHolder.contentView.setVisibility(View.VISIBLE);
        }
        // Each badge starts hidden and is shown only when an exactly equal role string appears;
        // other strings are ignored and duplicates change nothing, so roles ["企业主","管理员"] show
        // children 0 and 2 and hide 1.
        boolean isHidepartner = true;
        boolean isHideOwer = true;
        boolean isHideManager = true;
        for (String role : item.roles) {
            if ("合伙人".equals(role)) {
                isHidepartner = false;
            } else if ("企业主".equals(role)) {
                isHideOwer = false;
            } else if ("管理员".equals(role)) {
                isHideManager = false;
            }
        }
        holder.roleViewHolder.hideViews(isHidepartner, isHideOwer, isHideManager);
        holder.roleViewHolder.setTextSize(12);

        return convertView;
    }

    /**
     * Finds each row's child views once at inflation so later binds skip findViewById.
     */
    class ViewHolder {
        private ImageView mHeadImageView;
        private TextView mNameView;
        private TextView mRoleDetailTv;
        private TextView mTelephoneView;
        private ImageView mPhoneImageView;
        private ImageView mImageRightView;
        private RoleViewHolder roleViewHolder;

        public ViewHolder(View view) {
            mHeadImageView = (ImageView) view.findViewById(R.id.iv_head);
            mNameView = (TextView) view.findViewById(R.id.tv_name);
            mTelephoneView = (TextView) view.findViewById(R.id.tv_telephone);
            mPhoneImageView = (ImageView) view.findViewById(R.id.iv_phone);
            mImageRightView = (ImageView) view.findViewById(R.id.iv_image_right);
            roleViewHolder = new RoleViewHolder((LinearLayout) view.findViewById(R.id.roles));
            mRoleDetailTv = (TextView) view.findViewById(R.id.role_detail);
        }

        class RoleViewHolder {
            private LinearLayout contentView;

            RoleViewHolder(LinearLayout contentView) {
                this.contentView = contentView;
            }

            /**
             * Badge order in the roles layout is fixed by child index: 0 owner, 1 partner, 2
             * manager, so that container needs at least three children.
             */
            void hideViews(boolean isHidepartner, boolean isHideOwer, boolean isHideManager) {
                contentView.getChildAt(1).setVisibility(isHidepartner ? View.GONE : View.VISIBLE); // 合伙人
                contentView.getChildAt(0).setVisibility(isHideOwer ? View.GONE : View.VISIBLE); // 企业主
                contentView.getChildAt(2).setVisibility(isHideManager ? View.GONE : View.VISIBLE); //管理员
            }

            void setTextSize(int size) {
                // The casts require the first three children of the roles container to be
                // TextViews; the size is applied in scaled pixels.
                TextView ownerRole = (TextView) contentView.getChildAt(0), partnerRole = (TextView) contentView.getChildAt(1), managerRole = (TextView) contentView.getChildAt(2);
                ownerRole.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                partnerRole.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                managerRole.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }
}
