/*
 * Supplies the two-level list of worker groups for the handover screen. Each group row shows the
 * group name and an arrow that reflects whether the group is expanded. Each child row shows a
 * worker name and a check box. Children are found by looking up the group's id in the dataset map,
 * and a row is drawn as checked when its worker id equals the stored workerId.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProjectHandoverWorkerRes;

import java.util.List;
import java.util.Map;

public class ProjectHandoverWorkerAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private List<GetProjectHandoverWorkerRes.Groups> parentList;

    private Map<String, List<GetProjectHandoverWorkerRes.Workers>> dataset;

    /**
     * Positions of the last tapped child. -1 for both means no selection, which is the value the
     * activity's clear button passes.
     */
    private int mParentSelection = -1;
    private int mChildSelection = -1;

    /**
     * The id of the worker drawn as checked. Because it is matched by id rather than by position,
     * the check mark stays on the same worker across redraws.
     */
    private String workerId;

    public ProjectHandoverWorkerAdapter() {
        super();
    }

    /**
     * The map and the list are the activity's own instances. Later changes to them appear here
     * only after notifyDataSetChanged or a new adapter.
     */
    public ProjectHandoverWorkerAdapter(Context context, Map<String, List<GetProjectHandoverWorkerRes.Workers>> dataset,
                                        List<GetProjectHandoverWorkerRes.Groups> parentList, String workerId) {
        this.mContext = context;
        this.dataset = dataset;
        this.parentList = parentList;
        this.workerId = workerId;
    }

    @Override
    public Object getChild(int parentPos, int childPos) {
        // Assumes the group's id is present in the dataset. getChildrenCount is the method that
        // tolerates a missing entry.
        return dataset.get(parentList.get(parentPos).id).get(childPos);
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        // Ids are plain positions and hasStableIds is false, so the list must not rely on ids
        // surviving data changes.
        return childPos;
    }

    @Override
    public int getGroupCount() {
        if (dataset == null) {
            Toast.makeText(mContext, "dataset为空", Toast.LENGTH_SHORT).show();
            return 0;
        } else {
            // The group count is the size of parentList. Groups without a dataset entry have no children.
            return parentList.size();
        }
    }

    @Override
    public int getChildrenCount(int parentPos) {
        // A group whose id has no map entry reports zero children, so it still shows as a header
        // without rows. The toast names the group id to make the missing entry visible.
        if (dataset.get(parentList.get(parentPos).id) == null) {
            Toast.makeText(mContext, "/" + parentList.get(parentPos).id + "/数据为空", Toast.LENGTH_SHORT)
                    .show();
            return 0;
        } else {
            return dataset.get(parentList.get(parentPos).id).size();
        }
    }

    @Override
    public Object getGroup(int parentPos) {
        return dataset.get(parentList.get(parentPos).id);
    }

    @Override
    public long getGroupId(int parentPos) {
        return parentPos;
    }

    // 获取父布局、父节点、左侧图标的显示与否以及其是否展开的逻辑
    @Override
    public View getGroupView(int parentPos, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_projecthandover_worker_parent, null);
        }
        // Both views store the group and child positions as tags keyed by layout id. A group row
        // stores -1 as its child position.
        convertView.setTag(R.layout.item_projecthandover_worker_parent, parentPos);
        convertView.setTag(R.layout.item_projecthandover_worker_child, -1);

        convertView.findViewById(R.id.parent_layout);

        ImageView parentCheck = (ImageView) convertView.findViewById(R.id.parent_check);

        TextView parentTitle = (TextView) convertView.findViewById(R.id.parent_title);
        parentTitle.setText(parentList.get(parentPos).name);

        // The arrow is chosen on every bind because convertView may be reused from a group in the
        // opposite state.
        if (isExpanded) {
            parentCheck.setImageResource(R.mipmap.list_arrow_up);
        } else {
            parentCheck.setImageResource(R.mipmap.list_arrow_down);
        }
        return convertView;
    }

    // 获取子布局、子节点、选中图案的显示与否的逻辑
    @Override
    public View getChildView(int parentPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_projecthandover_worker_child, null);
        }
        // A reused child view is retagged with its new positions so the tags never point to an
        // earlier row.
        convertView.setTag(R.layout.item_projecthandover_worker_parent, parentPos);
        convertView.setTag(R.layout.item_projecthandover_worker_child, childPos);

        ImageView childIcon = (ImageView) convertView.findViewById(R.id.child_check);

        CheckedTextView childTitle = (CheckedTextView) convertView.findViewById(R.id.child_title);

        boolean isParentChoose = (mParentSelection == parentPos);
        boolean isChildChoose = (mChildSelection == childPos);

        if (isParentChoose && isChildChoose) {
            childTitle.setChecked(true);
        } else {
            childTitle.setChecked(false);
        }

        // 根据workerId给人员添加勾选状态
        childTitle.setChecked(dataset.get(parentList.get(parentPos).id).get(childPos).id.equals(workerId));

        // The icon follows the final checked state, and setting it on every bind resets recycled
        // rows.
        if (childTitle.isChecked()) {
            childIcon.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            childIcon.setImageResource(R.mipmap.ic_check_box_off);
        }

        // The name is set on every bind, so reused views never show a previous worker.
        childTitle.setText(dataset.get(parentList.get(parentPos).id).get(childPos).name);
        return convertView;
    }

    /**
     * Only stores the values. The caller must call notifyDataSetChanged to redraw.
     */
    public void setSelection(int parentSelection, int childSelection, String workerId) {
        this.mParentSelection = parentSelection;
        this.mChildSelection = childSelection;
        this.workerId = workerId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
