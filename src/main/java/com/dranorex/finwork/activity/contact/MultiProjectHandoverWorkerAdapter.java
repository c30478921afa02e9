/*
 * Expandable list adapter that draws groups from parentList and looks up each group's workers in
 * dataset by group id. The chosen state lives in workerIds, the list shared with the activity; a
 * child is drawn checked when its id is in that list. A tap is stored with setSelection and
 * applied during the next getChildView for that position. That call toggles the id once, clears
 * the pending position, and fires Callback.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多选项目经理人员
 */
public class MultiProjectHandoverWorkerAdapter extends BaseExpandableListAdapter {
    private Map<String, List<GetProjectHandoverWorkerRes.Workers>> dataset;//儿子层坐标的数据集
    private Context mContext;
    /**
     * Pending tap position; -1 in either field means no tap is waiting.
     */
    private int mParentSelection = -1;
    private int mChildSelection = -1;
    // 选中的人员id
    private List<String> workerIds = new ArrayList<>();

    private List<GetProjectHandoverWorkerRes.Groups> parentList;//父亲层的数据集


    /**
     * Leaves context, dataset and parentList unset; the activity uses this form only as a
     * placeholder before data arrives.
     */
    public MultiProjectHandoverWorkerAdapter() {
    }

    public MultiProjectHandoverWorkerAdapter(Context mContext, Map<String, List<GetProjectHandoverWorkerRes.Workers>> dataset, List<GetProjectHandoverWorkerRes.Groups> parentList, List<String> workerId) {
        this.mContext = mContext;
        this.dataset = dataset;
        this.parentList = parentList;
        this.workerIds = workerId;
    }

    //得到子item需要关联的数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are found through the group's id, not its index, so every group needs a dataset
        // entry.
        return dataset.get(parentList.get(groupPosition).id).get(childPosition);
    }

    //得到子item的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 取得用于显示给定分组的View.这个方法仅返回分组的View对象
     *
     * @param groupPosition 组位置
     * @param isExpanded    该组是展开状态还是伸缩状态
     * @param convertView   重用已有的视图(View)对象
     * @param parent        返回的视图(View)对象始终依附于的视图组
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // 获取item的layout文件
            LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = flater.inflate(R.layout.item_projecthandover_worker_parent, null);
        }
        // A new holder is built on every call rather than cached in the tag, so view lookups
        // repeat for recycled views.
        MultiProjectHandoverWorkerAdapter.GroupViewHolder parentViewHolder = new MultiProjectHandoverWorkerAdapter.GroupViewHolder(convertView);

        // Stores the group position and -1 as tags keyed by the two layout ids.
        convertView.setTag(R.layout.item_projecthandover_worker_parent, groupPosition);
        convertView.setTag(R.layout.item_projecthandover_worker_child, -1);
        //设置text的内容
        parentViewHolder.text.setText(parentList.get(groupPosition).name);
        // The arrow shows up when expanded and down when collapsed.
        if (isExpanded) {
            parentViewHolder.imageView.setImageResource(R.mipmap.list_arrow_up);
        } else {
            parentViewHolder.imageView.setImageResource(R.mipmap.list_arrow_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 获取item的layout文件
            LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = flater.inflate(R.layout.item_projecthandover_worker_child, null);
        }
        MultiProjectHandoverWorkerAdapter.ChildViewHolder childViewHolder = new MultiProjectHandoverWorkerAdapter.ChildViewHolder(convertView);
        // 点击的父坐标与当前item一致
        boolean isCorrectI = mParentSelection == groupPosition;
        // 点击的子坐标与当前item一致
        boolean isCorrectJ = mChildSelection == childPosition;
        // The pending position is cleared before toggling, so later redraws of this child do not
        // toggle it again; for example setSelection(1, 2) toggles group 1, child 2 exactly once.
        if (isCorrectI && isCorrectJ) {
            // 清空选择
            mParentSelection = -1;
            mChildSelection = -1;
            // 增加选中或移除
            checkListContains(dataset.get(parentList.get(groupPosition).id).get(childPosition).id);
            if (null!=mCallback){
                mCallback.onCheckedChanged();
            }
        }
        //设置ItemName的内容
        childViewHolder.text.setChecked(itemIsCheck(dataset.get(parentList.get(groupPosition).id).get(childPosition).id));
        if (childViewHolder.text.isChecked()) {
            childViewHolder.imageView.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            childViewHolder.imageView.setImageResource(R.mipmap.ic_check_box_off);
        }
        childViewHolder.text.setText(dataset.get(parentList.get(groupPosition).id).get(childPosition).name);
        return convertView;
    }

    /**
     * Empty ids and a null list are ignored; otherwise the id is removed if present and added if
     * not, and remove drops only the first match.
     */
    private void checkListContains(String id) {
        if (TextUtils.isEmpty(id)) return;
        if (null == workerIds) return;
        if (workerIds.contains(id))
            workerIds.remove(id);
        else
            workerIds.add(id);
    }

    /**
     * Linear scan of workerIds; empty ids are never checked.
     */
    private boolean itemIsCheck(String id) {
        if (TextUtils.isEmpty(id)) return false;
        if (null == workerIds) return false;
        for (String s : workerIds) {
            if (id.equals(s)) {
                return true;
            }
        }
        return false;
    }

    //得到父item关联的数据
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's worker list, not the Groups object.
        return dataset.get(parentList.get(groupPosition).id);
    }

    //得到父item的ID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //得到子item的数目
    @Override
    public int getChildrenCount(int groupPosition) {

        // A group with no dataset entry shows a toast with its id and reports no children.
        if (dataset.get(parentList.get(groupPosition).id) == null) {
            Toast.makeText(mContext, "/" + parentList.get(groupPosition).id + "/" + "数据为空", Toast.LENGTH_SHORT).show();
            return 0;
        }
        return dataset.get(parentList.get(groupPosition).id).size();
    }

    //得到父item的个数
    @Override
    public int getGroupCount() {
        // The group count is the number of groups in parentList.
        if (dataset == null) {
            Toast.makeText(mContext, "dataset为空", Toast.LENGTH_SHORT).show();
            return 0;
        }
        return parentList == null ? 0 : parentList.size();
    }

    // 记录点击的位置，在getChildView中切换其选中状态
    public void setSelection(int pGroup, int pChild) {
        mParentSelection = pGroup;
        mChildSelection = pChild;
    }

    //得到父item ID是否稳定。
    @Override
    public boolean hasStableIds() {

        // Ids are positions, so they change when the data changes.
        return false;
    }

    //这是子列表的 ViewHolder 模式
    class ChildViewHolder {
        private ImageView imageView;
        private CheckedTextView text;

        public ChildViewHolder(View convertView) {
            imageView = convertView.findViewById(R.id.child_check);
            text = convertView.findViewById(R.id.child_title);
        }

    }

    //这是父列表的 ViewHolder 模式
    class GroupViewHolder {
        private ImageView imageView;
        private TextView text;
        private View itemView;

        public GroupViewHolder(View convertView) {
            itemView = convertView.findViewById(R.id.parent_layout);
            imageView = convertView.findViewById(R.id.parent_check);
            text = convertView.findViewById(R.id.parent_title);
        }

    }

    // 增加回调接口
    public interface Callback{
        void onCheckedChanged();
    }

    private MultiProjectHandoverWorkerAdapter.Callback mCallback;

    public void setCallback(MultiProjectHandoverWorkerAdapter.Callback callback) {
        mCallback = callback;
    }
}
