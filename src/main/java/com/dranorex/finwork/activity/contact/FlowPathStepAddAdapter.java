/*
 * Adapter for the steps of a flow that is being created, holding AddAuthFlowReq.FlowSteps in the
 * inherited mDataList. Every editing method first replaces a null list with an empty one and then
 * edits the list directly.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;

import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.widget.DragListAddAdapter;
import com.dranorex.finwork.widget.SwipeListLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// 流程环节

public class FlowPathStepAddAdapter extends DragListAddAdapter {

    /**
     * Keeps references to the caller's list and set, so the caller sees every change made here.
     */
    public FlowPathStepAddAdapter(Context context, List<AddAuthFlowReq.FlowSteps> dataList, Set<SwipeListLayout> openSkippRadioGroup) {
        super(context, dataList, openSkippRadioGroup);
        mContext = context;
        mDataList = dataList;
        sets = openSkippRadioGroup;
    }


    public void addDataList(List<AddAuthFlowReq.FlowSteps> flowPathStep) {
        if (mDataList == null) mDataList = new ArrayList<>();
        mDataList.addAll(flowPathStep);
    }

    public void reviseDataList(int index, AddAuthFlowReq.FlowSteps flowPathStep) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // An index equal to or greater than the size is skipped silently; for example, size 2 with
        // index 5 does nothing.
        if (mDataList.size() > index)
            mDataList.set(index, flowPathStep);

    }

    public void removeDataList(int index) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // Throws IndexOutOfBoundsException when index is negative or not less than the size.
        mDataList.remove(index);
    }

    public void remove(AddAuthFlowReq.FlowSteps object) {
        if (mDataList == null) mDataList = new ArrayList<>();
        mDataList.remove(object);
    }

    /**
     * Overwrites the step at to, so the list length stays the same.
     */
    public void insert(AddAuthFlowReq.FlowSteps object, int to) {
        if (mDataList == null) mDataList = new ArrayList<>();
        mDataList.set(to, object);
    }

}
