/*
 * Shows office types as list rows with an icon, the name and a status label. It keeps the list
 * reference it was given instead of a copy, so getItem reads the same objects the activity
 * filtered. getView reuses recycled rows through a ViewHolder stored in the row's tag.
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
import com.dranorex.finwork.model.net.QueryOfficeTypeListRes.OfficeTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 事务分类页面列表适配器
 * </pre>
 */
public class OfficeManagedAdapter extends BaseAdapter {
	private Context mContext;

	private List<OfficeTypes> mDataList;

	class ViewHolder {
		private ImageView mImageView;

		private TextView mAmountsTypeNameView;

		private TextView mAmountsTypeStatusView;

		public ViewHolder(View convertView) {
			mImageView = (ImageView) convertView.findViewById(R.id.iv_status);
			mAmountsTypeNameView = (TextView) convertView.findViewById(R.id.tv_amounts_type_name_value);
			mAmountsTypeStatusView = (TextView) convertView.findViewById(R.id.tv_amounts_type_status);
		}
	}

	public OfficeManagedAdapter(Context context, List<OfficeTypes> dataList) {
		super();
		mContext = context;
		mDataList = dataList;
	}

	/**
	 * Creates the list when it is null, then appends the new items to the end.
	 */
	public void addDataList(List<OfficeTypes> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<OfficeTypes>();
		}
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public OfficeTypes getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when none can be reused; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_amounts_type_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OfficeTypes type = getItem(position);
		holder.mImageView.setImageResource(R.mipmap.ic_offices_type_maneged_color);
		holder.mAmountsTypeNameView.setText(type.name);
		// Status "0" shows the closed label; any other value, null included, shows enabled.
		holder.mAmountsTypeStatusView.setText("0".equals(type.status) ? "关闭" : "启用");
		return convertView;
	}
}
