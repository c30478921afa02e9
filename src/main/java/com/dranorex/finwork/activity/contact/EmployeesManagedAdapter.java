/*
 * Binds ContactVO entries to rows of the employee list: name, phone, a fixed head icon, a
 * phone-contact marker, a scrolling role summary, up to three role badges and a director label.
 * The constructor keeps the list it is given instead of copying it, so the caller's later changes
 * to that list show on the next redraw. getView reuses rows through a ViewHolder stored as the
 * view tag and sets each bound field on every call, so a recycled row does not keep the state of
 * an earlier contact.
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

public class EmployeesManagedAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactVO> mDataList;

    public EmployeesManagedAdapter(Context context, List<ContactVO> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows zero rows instead of failing.
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public ContactVO getItem(int position) {
        // No range check; an out-of-range position throws from List.get.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a holder only for new rows; recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list1, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        ContactVO itemData = getItem(position);
        holder.mHeadImageView.setImageResource(R.mipmap.ic_employee_managed_color);
        holder.mNameView.setText(itemData.displayName);
        holder.mTelephoneView.setText(itemData.phone);
        // Visibility is set in both cases so a recycled row drops the marker of an earlier
        // contact.
        holder.mPhoneImageView.setVisibility(itemData.isPhoneContact ? View.VISIBLE : View.GONE);

        holder.mRoleDetailTv.setText(itemData.roleDetail);//动态角色列表
        // Applied on every bind, so the role summary scrolls when it is too long for its view.
        CommonUtils.setTextMarquee(holder.mRoleDetailTv);

        //动态角色变化
        if(itemData.roles.size() == 0) {
            // Hides the whole badge row when the contact has no roles, so no empty space is left.
            holder.roleViewHolder.contentView.setVisibility(View.GONE);
        } else {
            holder.roleViewHolder.contentView.setVisibility(View.VISIBLE);
        }

        // Each flag starts true (hidden) and is cleared only when the matching role name appears;
        // for roles of partner and administrator, badges 0 and 2 show and badge 1 stays hidden.
        boolean hidePrarterner = true;
        boolean hideowner = true;
        boolean hideManager = true;

        // Role names other than the three checked here are ignored and show no badge.
        for (String role : itemData.roles) {
            if ("合伙人".equals(role)) {
                hidePrarterner = false;
            } else if("企业主".equals(role)) {
                hideowner = false;
            } else if ("管理员".equals(role)) {
                hideManager = false;
            }
        }
        holder.roleViewHolder.hideViews(hidePrarterner,hideowner,hideManager);
        // Resets all three badges to 12sp on each bind, whatever size the layout defines.
        holder.roleViewHolder.setTextSize(12);

        // The director label is shown or hidden on each bind, so recycled rows do not carry it
        // over.
        if (itemData.isDirector) {
            holder.mWorkNameTv.setVisibility(View.VISIBLE);
        } else {
            holder.mWorkNameTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView mHeadImageView;
        private TextView mNameView;
        private TextView mTelephoneView;
        private ImageView mPhoneImageView;
        private RoleViewHolder roleViewHolder;
        private TextView mRoleDetailTv;
        private TextView mWorkNameTv;//负责人的姓名后面显示

        public ViewHolder(View itemView) {
            mHeadImageView = itemView.findViewById(R.id.iv_head);
            mNameView = itemView.findViewById(R.id.tv_name);
            mTelephoneView = itemView.findViewById(R.id.tv_telephone);
            mPhoneImageView = itemView.findViewById(R.id.iv_phone);
            // The roles view must be a LinearLayout, or this cast throws when the row is created.
            roleViewHolder = new RoleViewHolder((LinearLayout) itemView.findViewById(R.id.roles));
            mRoleDetailTv = itemView.findViewById(R.id.role_detail);
            mWorkNameTv = itemView.findViewById(R.id.work_name);
        }

        class RoleViewHolder {
            private LinearLayout contentView;

            RoleViewHolder(LinearLayout contentView) {
                this.contentView = contentView;
            }

            /**
             * Assumes at least three children in a fixed order: partner at 0, owner at 1 and
             * administrator at 2.
             */
            void hideViews(boolean hidePrarterner, boolean hideowner, boolean hideManager) {
                contentView.getChildAt(0).setVisibility(hidePrarterner ? View.GONE : View.VISIBLE);
                contentView.getChildAt(1).setVisibility(hideowner ? View.GONE : View.VISIBLE);
                contentView.getChildAt(2).setVisibility(hideManager ? View.GONE : View.VISIBLE);
            }

            /**
             * Each of the first three children must be a TextView for these casts to succeed; the
             * size is given in sp.
             */
            void setTextSize(int textSize){
                TextView tv1 = (TextView) contentView.getChildAt(0);
                TextView tv2 = (TextView) contentView.getChildAt(1);
                TextView tv3 = (TextView) contentView.getChildAt(2);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            }

        }
    }
}
