/*
 * Lists projects flat, each row showing a grade label and a name, with a highlighted background
 * while the project's isClick flag is set. Tapping a row flips that flag directly on the Project
 * object and redraws. No other project's flag is cleared, so several can be set at once.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProjectNameRes.Project;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class ProjectSingleAdapter extends BaseAdapter {

	/**
	 * The caller's list, used without copying, so isClick changes show through it.
	 */
	private ArrayList<Project> mTempDatas;

	public ProjectSingleAdapter(ArrayList<Project> datas) {
		this.mTempDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mTempDatas==null?0:mTempDatas.size();
	}

	@Override
	public Project getItem(int position) {
		return mTempDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows get a ViewHolder in their tag; recycled rows reuse it.
			convertView = View.inflate(parent.getContext(), R.layout.item_project_single, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Project item = getItem(position);
		holder.mGradeTv.setText("(" + FormatUtils.toChinese(item.grade) + "级)");
		holder.mNameTv.setText(item.projectName);
		if (item.isClick) {
			convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.blue_transp));
		} else {
			convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.transparent));
		}
		// A fresh listener is attached on every bind, so the captured item always matches what the
		// row currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isClick = !item.isClick;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private TextView mGradeTv;
		private TextView mNameTv;

		ViewHolder(View convertView) {
			mGradeTv = (TextView) convertView.findViewById(R.id.grade);
			mNameTv = (TextView) convertView.findViewById(R.id.name);
		}
	}
}
