/*
 * Backs a reorderable list of flow steps in which each row shows the step number, name, worker and
 * role, plus a reason for unusable steps and a delete action. Callers drive the drag look through
 * setInvisiblePosition, setLastFlag, setHeight and showDropItem before a refresh. getView reads
 * those fields to leave a gap at the drag position and slide neighbouring rows toward it. exchange
 * reorders the live list. copyList, exchangeCopy and pastList keep a reference snapshot whose
 * order can be written back. Neither exchange method notifies the list view, so callers refresh it
 * themselves.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可拖拽ListView适配器（流程详情的环节），DragAndDropListView使用。
 */
public class DragListAdapter extends BaseAdapter {

    /**
     * This is null until getCount, getItem, getList or clear creates an empty list. getView,
     * exchange, addDragItem, copyList, pastList and showList use it as it is, so they need a list
     * to be present already.
     */
    public List<GetAuthFlowDetailsRes.FlowSteps> mDataList;
    public Context mContext;
    /**
     * Starts as an empty set; the three-argument constructor replaces it with the caller's set.
     */
    public Set<SwipeListLayout> sets = new HashSet<>();

    private int mHeight; //每个item的高度，用于动画

    //要隐藏的位置
    private int mInvisilePosition = -1;
    /**
     * Gates the hide-and-slide block in getView. It starts true, and exchange and exchangeCopy
     * only ever set it to true, so the block runs on every call.
     */
    private boolean isChanged = true;

    //标记要显不显示消失的view
    private boolean mShowItem = false;
    //复制一份list数据，用来记录移动的状态
    private ArrayList<GetAuthFlowDetailsRes.FlowSteps> mCopyList = new ArrayList<>();
    private boolean isSameDragDirection = true;
    /**
     * The slide direction read by getView: 1, 0, or -1 for none. It starts at -1.
     */
    private int mLastFlag = -1;
    private int mDragPosition = -1;

    /**
     * Sets no list; getCount and the list methods create an empty one on first use.
     */
    public DragListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so deletes and moves here change that list
     * directly.
     */
    public DragListAdapter(Context context, List<GetAuthFlowDetailsRes.FlowSteps> list, Set<SwipeListLayout> sets) {
        mContext = context;
        this.mDataList = list;
        this.sets = sets;
    }

    /**
     * With true, getView no longer hides the row at the invisible position, but the slide offsets
     * still apply.
     */
    public void showDropItem(boolean show) {
        mShowItem = show;
    }

    /**
     * -1, the starting value, matches no row because positions start at 0, so nothing is hidden.
     * With flag 1, every row then slides up, since every position is greater than -1.
     */
    public void setInvisiblePosition(int position) {
        mInvisilePosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the hidden state
        // and the animation offset of one position never carry over to another row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_path_step_list,null);
        final ViewHolder holder = new ViewHolder(view);
        // Numbering is one-based: position 0 shows 第1步：.
        holder.mFlowPathStepNum.setText("第"+(position+1)+"步：");
        holder.mFlowPathStepName.setText(mDataList.get(position).name);
        holder.mFlowPathStepEmployee.setText(mDataList.get(position).workerName);
        holder.mFlowPathStepRole.setText("("+mDataList.get(position).workerRoleName+")");
        // A step the server marks unusable ("0") shows the reason.
        if ("0".equals(mDataList.get(position).usable)) {
            holder.mFlowPathStepUsableReason.setVisibility(View.VISIBLE);
            holder.mFlowPathStepUsableReason.setText(mDataList.get(position).usableReason);
        } else {
            holder.mFlowPathStepUsableReason.setVisibility(View.GONE);
        }
        holder.mFlowPathStepDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position this row was bound with. notifyDataSetChanged then
                // rebuilds the rows, so the later steps are renumbered. The list is the caller's,
                // so the step disappears there as well.
                mDataList.remove(position);
                notifyDataSetChanged();
            }
        });
        CommonUtils.setTextMarquee(holder.mFlowPathStepName);
        CommonUtils.setTextMarquee(holder.mFlowPathStepEmployee);
        CommonUtils.setTextMarquee(holder.mFlowPathStepRole);

        if (isChanged) {
            // The row at the drag position keeps its slot but draws nothing, leaving a gap where
            // the dragged item will drop.
            if (position == mInvisilePosition && !mShowItem){
                holder.itemLayout.setBackgroundColor(0x00000000);
                holder.mFlowPathStepNum.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepUsableReason.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepName.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepEmployeeKey.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepEmployee.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepRole.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepDelete.setVisibility(View.INVISIBLE);
                holder.mFlowPathStepImg.setVisibility(View.INVISIBLE);
            }
            // Flag 1 slides the rows after the gap up by one item height. Flag 0 slides the rows
            // before it down by one. -1 means no slide. mHeight must be set through setHeight()
            // first, or the offset is 0.
            if (mLastFlag != -1){
                // Example: with mHeight 120, each row after the gap moves 120 px up over 100 ms.
                if (mLastFlag == 1) {
                    if (position > mInvisilePosition) {
                        view.startAnimation(getFromSelfAnimation(0, -mHeight));
                    }
                } else if (mLastFlag == 0) {
                    if (position < mInvisilePosition) {
                        view.startAnimation(getFromSelfAnimation(0, +mHeight));
                    }
                }
            }
        }
        return view;
    }

    /**
     * Moves the item at startPosition so it ends up at endPosition, shifting the rows in between
     * by one. It inserts before removing, so the removal index has to account for the shift. Both
     * positions must be below getCount().
     */
    public void exchange(int startPosition, int endPosition) {
        Object startObject = getItem(startPosition);
        // Moving down: insert after the target, then remove the original, which is still at
        // startPosition. Example: [A,B,C,D], exchange(0,2) gives [A,B,C,A,D] and then [B,C,A,D].
        if (startPosition < endPosition) {
            mDataList.add(endPosition + 1, (GetAuthFlowDetailsRes.FlowSteps) startObject);
            mDataList.remove(startPosition);
        } else {
            // Moving up: inserting at the target pushes the original one place right, so it is
            // removed at startPosition + 1. Example: [A,B,C,D], exchange(3,1) gives [A,D,B,C,D]
            // and then [A,D,B,C]. Equal positions take this branch and leave the list unchanged.
            mDataList.add(endPosition, (GetAuthFlowDetailsRes.FlowSteps) startObject);
            mDataList.remove(startPosition + 1);
        }
        isChanged = true;
    }

    /**
     * Same move as exchange(), applied to the snapshot taken by copyList() instead of the live
     * list.
     */
    public void exchangeCopy(int startPosition, int endPosition) {
        // mCopyList is empty until copyList() fills it, so this needs a snapshot first.
        Object startObject = getCopyItem(startPosition);
        if (startPosition < endPosition) {
            mCopyList.add(endPosition + 1, (GetAuthFlowDetailsRes.FlowSteps) startObject);
            mCopyList.remove(startPosition);
        } else {
            mCopyList.add(endPosition, (GetAuthFlowDetailsRes.FlowSteps) startObject);
            mCopyList.remove(startPosition + 1);
        }
        isChanged = true;
    }

    public void showList(){
        for(GetAuthFlowDetailsRes.FlowSteps s : mDataList){
            Log.e("authtype",s.name);
        }
    }

    /**
     * Creates the list on first use and returns the live list itself. Edits through it change what
     * the adapter shows once the list view is notified.
     */
    public List<GetAuthFlowDetailsRes.FlowSteps> getList(){
        if (mDataList == null){
            mDataList  = new ArrayList<>();
        }
        return mDataList;
    }

    public Object getCopyItem(int position) {
        return mCopyList.get(position);
    }

    /**
     * A null list is replaced by an empty one, so the count is 0 instead of throwing.
     */
    @Override
    public int getCount() {
        if (mDataList == null){
            mDataList = new ArrayList<>();
        }
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null){
            mDataList  = new ArrayList<>();
        }
        return mDataList.get(position);
    }

    public void clear(){
        if (mDataList == null){
            mDataList  = new ArrayList<>();
        }
        mDataList.clear();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it moves.
        return position;
    }

    /**
     * Replaces the entry at an existing position. The size stays the same.
     */
    public void addDragItem(int position,Object object) {
        mDataList.remove(position);
        mDataList.add(position, (GetAuthFlowDetailsRes.FlowSteps) object);
    }

    /**
     * Snapshot of references only: both lists hold the same FlowSteps objects, so edits to a step
     * show in both.
     */
    public void copyList() {
        mCopyList.clear();
        for(GetAuthFlowDetailsRes.FlowSteps obj : mDataList) {
            mCopyList.add(obj);
        }
    }

    /**
     * Restores the live list's order from the snapshot. Because the live list is the caller's
     * list, the caller sees the restored order as well.
     */
    public void pastList() {
        mDataList.clear();
        for(GetAuthFlowDetailsRes.FlowSteps obj : mCopyList) {
            mDataList.add(obj);
        }
    }

    public void setIsSameDragDirection(boolean flag) {
        isSameDragDirection = flag;
    }

    public void setLastFlag(int flag) {
        mLastFlag = flag;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setCurrentDragPosition(int position) {
        mDragPosition = position;
    }

    // 定义动画
    private Animation getFromSelfAnimation(int x, int y) {
        // The row starts at its own place and ends shifted by x, y pixels. Fill-after keeps it
        // there after the 100 ms run. Because getView inflates new rows, the next refresh draws
        // rows at their plain places.
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * Finds a row's views once, right after inflation, so each holder belongs to exactly one
     * inflated row.
     */
    public class ViewHolder{
        public LinearLayout itemLayout;
        private TextView mFlowPathStepNum;
        private TextView mFlowPathStepUsableReason;
        private TextView mFlowPathStepName;
        private TextView mFlowPathStepEmployeeKey;
        private TextView mFlowPathStepEmployee;
        private TextView mFlowPathStepRole;
        private TextView mFlowPathStepDelete;
        private ImageView mFlowPathStepImg;

        public ViewHolder() {
        }

        public ViewHolder(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.drag_item_layout);
            mFlowPathStepNum = (TextView) view.findViewById(R.id.tv_flow_path_step_num);
            mFlowPathStepUsableReason = (TextView) view.findViewById(R.id.tv_flow_path_step_usable_reason);
            mFlowPathStepName = (TextView) view.findViewById(R.id.tv_flow_path_step_name);
            // mFlowPathStepEmployeeKey uses tv_flow_path_step_employee, while
            // mFlowPathStepEmployee uses tv_flow_path_step_employee_name. Hiding a row needs both.
            mFlowPathStepEmployeeKey = (TextView) view.findViewById(R.id.tv_flow_path_step_employee);
            mFlowPathStepEmployee = (TextView) view.findViewById(R.id.tv_flow_path_step_employee_name);
            mFlowPathStepRole = (TextView) view.findViewById(R.id.tv_flow_path_step_role);
            mFlowPathStepDelete = (TextView) view.findViewById(R.id.tv_flow_path_step_delete);
            mFlowPathStepImg = (ImageView) view.findViewById(R.id.ic_edit);
        }
    }

}
