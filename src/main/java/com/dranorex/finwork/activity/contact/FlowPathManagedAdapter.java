/*
 * Binds flow-template rows for the management list, with each row's toggle turning the template on
 * or off on the server. A toggle click first shows a confirmation dialog with the new checked
 * state. Cancel restores the toggle, and confirm sends the request. A successful request fires the
 * Callback, which the activity uses to reload the whole list, while a failed request flips the
 * toggle back.
 */
package com.dranorex.finwork.activity.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.EnableAuthFlowReq;
import com.dranorex.finwork.model.net.EnableAuthFlowRes;
import com.dranorex.finwork.model.net.QueryAuthFlowListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class FlowPathManagedAdapter extends BaseAdapter
{
	/**
	 * A single dialog is reused for all rows, and its callback is replaced each time a row's
	 * toggle is clicked.
	 */
	private PromptDialog mPromptDialog;

	class ViewHolder{
		private ImageView mImageView;
		private TextView mFlowPathNameView;
		private TextView mFlowPathTypeView;
		private ToggleButton mFlowPathStatusView;

		public ViewHolder(View convertView)
		{
			mImageView = (ImageView) convertView.findViewById(R.id.iv_status);
			mFlowPathNameView = (TextView) convertView.findViewById(R.id.tv_flow_path_name);
			mFlowPathTypeView = (TextView) convertView.findViewById(R.id.tv_flow_path_type);
			mFlowPathStatusView = (ToggleButton) convertView.findViewById(R.id.tv_flow_path_status);
		}
	}
	
	/**
	 * Fired only after the server accepts an enable or disable request.
	 */
	public interface Callback
	{
		public void onCheckedChanged();
	}
	
	private BaseActivity mContext;
	private Callback mCallback;
	/**
	 * The list passed in by the activity; addDataList appends to it and creates one only when none
	 * was given.
	 */
	private List<QueryAuthFlowListRes.AuthFlows> mDataList;
	
	public FlowPathManagedAdapter(BaseActivity context, List<QueryAuthFlowListRes.AuthFlows> dataList)
	{
		this.mContext = context;
		this.mDataList = dataList;
	}
	
	public void addDataList(List<QueryAuthFlowListRes.AuthFlows> dataList)
	{
		if(null == mDataList){
			mDataList = new ArrayList<QueryAuthFlowListRes.AuthFlows>();
		}
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount()
	{
		return null == mDataList ? 0 : mDataList.size();
	}

	@Override
	public QueryAuthFlowListRes.AuthFlows getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Always 0; rows are found by position through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_path_list, parent,false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final QueryAuthFlowListRes.AuthFlows item = getItem(position);
		// The same icon is shown for every row whatever its status.
		viewHolder.mImageView.setImageResource(R.mipmap.ic_process_handle_passed);
		viewHolder.mFlowPathNameView.setText(item.name);

		// Maps the type code to its label; codes outside 1–9 leave the label the reused row last
		// showed.
		if ("1".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("支出流程");
		}
		else if ("2".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("事务流程");
		}
		else if ("3".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("汇款流程");
		}
		else if ("4".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("收入合同");
		}
		else if ("5".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("支出合同");
		}else if ("6".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("应付流程");
		}else if ("7".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("应收流程");
		}else if ("8".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("合同流程");
		}else if ("9".equals(item.flowType))
		{
			viewHolder.mFlowPathTypeView.setText("收入流程");
		}

		// Only status "1" shows as on; any other value, null included, shows as off.
		if ("1".equals(item.status))
		{
			viewHolder.mFlowPathStatusView.setChecked(true);
		}
		else
		{
			viewHolder.mFlowPathStatusView.setChecked(false);
		}
		viewHolder.mFlowPathStatusView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The ToggleButton has already flipped by the time onClick runs, so isChecked is
				// the state being requested, not the old one.
				if (viewHolder.mFlowPathStatusView.isChecked())
				{
					showDialog("请确定是否要开启 " + item.name + " 流程", item.id, viewHolder.mFlowPathStatusView.isChecked(), viewHolder);
				}
				else
				{
					// Turning off a remit flow with associatedCost set shows a stronger warning,
					// since its linked cost flows are closed too.
					if("3".equals(item.flowType)&&item.associatedCost){//汇款流程并且已经关联费用流程
						showDialog(item.name+" 流程已关联费用流程,关闭后将导致关联的费用流程被关闭,请确认是否要关闭?", item.id, viewHolder.mFlowPathStatusView.isChecked(), viewHolder);
					}else
					{
						showDialog("请确定是否要关闭 " + item.name + " 流程", item.id, viewHolder.mFlowPathStatusView.isChecked(), viewHolder);
					}
				}
		
			}
		});
		return convertView;
	}

	private void showDialog(String contentStr, final String id, final boolean status, final ViewHolder viewHolder)
	{
		if (null == mPromptDialog)
		{
			mPromptDialog = new PromptDialog(mContext);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(contentStr);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback()
		{
			@Override
			public void onLeftButtonClick()
			{
				// Cancel undoes the flip the click already made, since status is the requested
				// state.
				viewHolder.mFlowPathStatusView.setChecked(!status);
			}

			@Override
			public void onRightButtonClick()
			{
				enableAuthFlow(id, status, viewHolder);
			}
		});
		mPromptDialog.show();
	}

	protected void enableAuthFlow(String id, final boolean status, final ViewHolder viewHolder)
	{
		EnableAuthFlowReq req = new EnableAuthFlowReq();
		req.id = id;
		// The requested checked state is sent as "1" for on and "0" for off.
		req.status = status ? "1" : "0";
		// The request is tied to the activity's destroy-scoped model, not to this adapter.
		NetworkTool.getInstance().generalServe60s(req, mContext.getDestoryModel(), new ServerListener()
		{
			@Override
			public void onCompleted(BaseResponse response)
			{
				EnableAuthFlowRes res = (EnableAuthFlowRes) response;
				if (res.isSuccess())
				{
					if (status)
					{
						App.showToast("开启成功");
					}
					else
					{
						App.showToast("关闭成功");
					}
					if (mCallback != null)
					{
						mCallback.onCheckedChanged();
					}
				}
				else
				{
					App.showToast(res.getErrMsg());
					// On failure the toggle is put back to the state it had before the click.
					viewHolder.mFlowPathStatusView.setChecked(!status);
				}

			}
		});
	}

	public void setCallback(Callback callback)
	{
		this.mCallback = callback;
	}
}
