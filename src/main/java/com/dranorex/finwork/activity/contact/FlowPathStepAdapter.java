/*
 * Adapter for the steps of an existing approval flow. It holds GetAuthFlowDetailsRes.FlowSteps
 * items in the inherited mDataList, which the drag-and-swipe base class displays. Each editing
 * method first creates an empty list if mDataList is null and then changes the list in place. None
 * of these methods calls a notify method.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;

import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.widget.DragListAdapter;
import com.dranorex.finwork.widget.SwipeListLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// 流程环节

public class FlowPathStepAdapter extends DragListAdapter {

    public FlowPathStepAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The caller's list and set are stored as references, so edits made through this adapter also
     * change the caller's list.
     */
    public FlowPathStepAdapter(Context context, List<GetAuthFlowDetailsRes.FlowSteps> dataList, Set<SwipeListLayout> openSkipRadioGroups) {
        super(context, dataList, openSkipRadioGroups);
        this.mContext = context;
        this.mDataList = dataList;
        this.sets = openSkipRadioGroups;
    }


    public void addDataList(List<GetAuthFlowDetailsRes.FlowSteps> flowPathStep) {
        if (mDataList == null) mDataList = new ArrayList<>();
        mDataList.addAll(flowPathStep);
    }

    public void reviseDataList(int index, GetAuthFlowDetailsRes.FlowSteps flowPathStep) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // An index at or past the end is ignored instead of throwing; for example, with 3 steps,
        // index 3 leaves the list unchanged.
        if (mDataList.size() > index)
            mDataList.set(index, flowPathStep);

    }

    public void removeDataList(int index) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // Removes by position, so an index outside 0..size-1 throws IndexOutOfBoundsException.
        mDataList.remove(index);
    }

    public void remove(GetAuthFlowDetailsRes.FlowSteps object) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // Removes the first element that is equal to object; if nothing matches, the list stays
        // the same.
        mDataList.remove(object);
    }

    public void insert(GetAuthFlowDetailsRes.FlowSteps object, int to) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // Replaces the element at to without shifting the others, so the size does not change and
        // to must lie within 0..size-1.
        mDataList.set(to, object);
    }

}
