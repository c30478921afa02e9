/*
 * Feeds role entries to a list view. It keeps the list reference it is given, so
 * RoleManagedActivity's mMyFileList and the adapter share one list. Rows are inflated from
 * item_role_list and reused through a ViewHolder kept in the row's tag, and each row shows an icon
 * and the role name.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryRoleListRes;

import java.util.ArrayList;
import java.util.List;

public class RoleManagedAdapter extends BaseAdapter {

	private Context mContext;
	private List<QueryRoleListRes.Roles> mDataList;

	public RoleManagedAdapter(Context context, List<QueryRoleListRes.Roles> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	/**
	 * Appends to the shared list but does not call notifyDataSetChanged, so the view changes only
	 * after the caller notifies.
	 */
	public void addDataList(List<QueryRoleListRes.Roles> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<QueryRoleListRes.Roles>();
		}
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public QueryRoleListRes.Roles getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in; otherwise its cached
		// holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_role_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QueryRoleListRes.Roles data = getItem(position);
		if ("-1".equals(data.parentId)) {
			holder.mImageView.setImageResource(R.mipmap.ic_role_managed_color);
		} else {
			holder.mImageView.setImageResource(R.mipmap.ic_role_managed_color);
		}
		holder.mAmountsTypeNameView.setText(data.name);

		return convertView;
	}

	/**
	 * Caches the icon and name views so getView skips findViewById on reused rows.
	 */
	class ViewHolder {

		private ImageView mImageView;
		private TextView mAmountsTypeNameView;

		public ViewHolder(View convertView) {
			mImageView = (ImageView) convertView.findViewById(R.id.iv_status);
			mAmountsTypeNameView = (TextView) convertView.findViewById(R.id.tv_amounts_type_name_value);
		}
	}

}
