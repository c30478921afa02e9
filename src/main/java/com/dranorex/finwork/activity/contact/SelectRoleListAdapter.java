/*
 * Feeds a list view with worker roles, one row per role showing its name and a checkbox image that
 * is on only for the row whose position equals the stored selection. The caller supplies the list,
 * may append to it, and sets the selected position. Nothing here calls notifyDataSetChanged, so
 * the caller must call it after either change.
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
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;

import java.util.ArrayList;
import java.util.List;

public class SelectRoleListAdapter extends BaseAdapter
{
    private Context mContext;
    private List<GetWorkerRoleListRes.WorkerRole> mDataList;
    /**
     * Row position of the checked role. The start value -1 matches no row, so nothing is checked.
     * Because it is a position and not an id, reordering the list moves the check to whichever
     * role now sits there.
     */
    private int mSelection = -1;
    
    public SelectRoleListAdapter(Context context, List<GetWorkerRoleListRes.WorkerRole> dataList)
    {
        mContext = context;
        // The list is kept by reference, so appends made here and changes made by the caller are
        // seen by both.
        mDataList = dataList;
    }
    
    public void addDataList(List<GetWorkerRoleListRes.WorkerRole> dataList)
    {
        if (mDataList == null)
        {
            // Lets appending work when the adapter was built with a null list.
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }
    
    @Override
    public int getCount()
    {
        return mDataList == null ? 0 : mDataList.size();
    }
    
    @Override
    public GetWorkerRoleListRes.WorkerRole getItem(int position)
    {
        // Throws if the list is null or the position is outside 0 to getCount()-1.
        return mDataList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    public void setSelection(int v)
    {
        this.mSelection = v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_role_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder is stored on the row view so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        final GetWorkerRoleListRes.WorkerRole item = getItem(position);
        
        viewHolder.mRoleNameView.setText(item.name);
        
        boolean flag = position == mSelection;
        if (flag)
        {
            viewHolder.mCheckBox.setImageResource(R.mipmap.ic_check_box_on);
        }
        else
        {
            viewHolder.mCheckBox.setImageResource(R.mipmap.ic_check_box_off);
        }
        
        return convertView;
    }
    
    class ViewHolder
    {
        private ImageView mCheckBox;
        private TextView mRoleNameView;
        
        public ViewHolder(View convertView)
        {
            mCheckBox = (ImageView)convertView.findViewById(R.id.iv_choose);
            mRoleNameView = (TextView)convertView.findViewById(R.id.tv_role_name);
        }
    }
}
