/*
 * Drives a multi-select tree list of projects. mAllDatas holds every project, linked by a child's
 * parentprojectid matching its parent's projectId and indented by grade, while mDatas holds the
 * rows currently visible, in tree order. Row taps toggle a project's isClick, and arrow taps
 * insert the project's direct children or remove its visible descendants. Bulk calls select all,
 * invert or clear the selection and rebuild the visible rows. saveStates snapshots both lists as
 * field-by-field copies for restoreData to roll back to; both lists share Project objects, so a
 * flag changed through one shows in the other.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProjectNameRes.Project;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class ProjectMutilListAdpter extends BaseAdapter {

    private ArrayList<Project> mDatas = new ArrayList<>();//展示的集合
    private ArrayList<Project> mAllDatas = new ArrayList<>();//所有数据

    /**
     * Snapshots filled by saveStates with new Project objects, so taps do not alter them until
     * restoreData puts them back into use.
     */
    private ArrayList<Project> mSaveDatas = new ArrayList<>();
    private ArrayList<Project> mSaveAllDatas = new ArrayList<>();

    /**
     * Optional listener told about expansions; when it is null, expansions are not reported.
     */
    private ItemSelectClickBack mBack;

    /**
     * Set by updateDatas when the visible rows are replaced by search results.
     */
    public boolean isSearch;


    public ProjectMutilListAdpter(ArrayList<Project> temps) {
        if (temps != null) {
            for (Project temp : temps) {
                if (TextUtils.equals(temp.grade, "1")) {//如果是一级，选中并展示
                    temp.isClick = true;
                    mDatas.add(temp);
                }
            }
            // mAllDatas becomes the caller's list itself, so restoreData's clear and refill also
            // change that list.
            mAllDatas = temps;
            // The first snapshot records the starting view, with grade-1 rows visible and clicked.
            saveStates();
        }
    }

    public ProjectMutilListAdpter(ArrayList<Project> temps, ArrayList<String> selectIds) {
        if (temps != null) {
            saveStates();
        }
    }

    public void allSelectDatas() {
        // When every project is already visible, only the flags need setting. Otherwise the
        // visible list is rebuilt as the fully expanded tree, which also marks every reached
        // project clicked.
        if (mDatas.size() == mAllDatas.size()) {//真，则全选
            for (Project project : mDatas) {
                project.isClick = true;
            }
        } else {
            mDatas.clear();
            diguiDatas(null);
        }
        notifyDataSetChanged();
    }

    public void overSelectDatas() {


        // Every project's selection flips before the tree is rebuilt without touching isClick
        // again, so with A clicked and B not, B ends clicked and A not.
        for (Project project : mAllDatas) {
            project.isClick = !project.isClick;
        }
        mDatas.clear();
        diguiOverDatas(null);
        notifyDataSetChanged();
    }

    public void cleanSelectDatas() {
        // Returns to the starting look, with every project collapsed and deselected and only
        // grade-1 rows visible.
        mDatas.clear();
        for (Project project : mAllDatas) {
            project.isExpand = false;
            project.isClick = false;
            if (TextUtils.equals(project.grade, "1")) {
                mDatas.add(project);
            }
        }
        notifyDataSetChanged();
    }


    public void saveStates() {
        // Copies only isExpand, isClick, isNoSubData, projectName, projectId, parentprojectid and
        // grade, so any other Project field is not carried into the snapshot.
        mSaveDatas.clear();
        mSaveAllDatas.clear();
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            Project project = mDatas.get(i);
            Project temp = new Project();
            temp.isExpand = project.isExpand;
            temp.isClick = project.isClick;
            temp.isNoSubData = project.isNoSubData;
            temp.projectName = project.projectName;
            temp.projectId = project.projectId;
            temp.parentprojectid = project.parentprojectid;
            temp.grade = project.grade;
            mSaveDatas.add(temp);
        }
        int size2 = mAllDatas.size();
        for (int i = 0; i < size2; i++) {
            Project project = mAllDatas.get(i);
            Project temp = new Project();
            temp.isExpand = project.isExpand;
            temp.isClick = project.isClick;
            temp.isNoSubData = project.isNoSubData;
            temp.projectName = project.projectName;
            temp.projectId = project.projectId;
            temp.parentprojectid = project.parentprojectid;
            temp.grade = project.grade;
            mSaveAllDatas.add(temp);
        }
    }

    public ArrayList<Project> getTempDatas() {
        // Returns the live clicked Project objects in mAllDatas order, not copies.
        ArrayList<Project> tempDatas = new ArrayList<>();
        int size = mAllDatas.size();
        for (int i = 0; i < size; i++) {
            Project project = mAllDatas.get(i);
            if (project.isClick) {
                tempDatas.add(project);
            }
        }
        return tempDatas;
    }

    public ArrayList<Project> getSaveAllDatas() {
        // Returns the snapshot list itself, so changes to it alter what restoreData restores.
        return mSaveAllDatas;
    }

    public void restoreData() {
        // Puts the snapshot objects back into mAllDatas, then rebuilds the visible rows by
        // projectId so each row is the same object as its entry in mAllDatas. A saved row with no
        // match is added as its snapshot copy. After this the snapshot objects are live, and taps
        // change them until saveStates takes a fresh snapshot.
        mDatas.clear();
        mAllDatas.clear();
        mAllDatas.addAll(mSaveAllDatas);
        for (Project saved : mSaveDatas) {
            Project match = saved;
            for (Project project : mAllDatas) {
                if (TextUtils.equals(saved.projectId, project.projectId)) {
                    match = project;
                    break;
                }
            }
            mDatas.add(match);
        }
        notifyDataSetChanged();
    }

    public void updateDatas(ArrayList<Project> ps, String searchText) {
        // Replaces the visible rows with ps exactly as given and leaves mAllDatas unchanged.
        isSearch = true;
        mDatas.clear();
        mDatas.addAll(ps);
        notifyDataSetChanged();
    }

    //遍历数据，找出符合展示要求的数据
    private void diguiDatas(Project item) {
        // Depth-first walk. With a null item it starts at every grade-1 project; otherwise it
        // takes projects whose parentprojectid equals item.projectId and whose grade differs from
        // item's. Each match is appended just before recursing, so a child's subtree follows it
        // directly: A with children B and C, and D under B, yields A, B, D, C. Each reached
        // project is clicked and expanded unless isNoSubData.
        for (Project project : mAllDatas) {
            if (item == null) {
                if (TextUtils.equals(project.grade, "1")) {//说明查找的是顶层数据
                    mDatas.add(project);
                    project.isClick = true;
                    if (project.isNoSubData) {
                        project.isExpand = false;
                    } else {
                        project.isExpand = true;
                    }
                    diguiDatas(project);
                }
            } else {
                if (!TextUtils.equals(item.grade, project.grade) && TextUtils.equals(project.parentprojectid, item.projectId)) {
                    mDatas.add(project);
                    project.isClick = true;
                    if (project.isNoSubData) {
                        project.isExpand = false;
                    } else {
                        project.isExpand = true;
                    }
                    diguiDatas(project);
                }
            }
        }
    }

    private void diguiOverDatas(Project item) {
        // Same walk and order as diguiDatas, rebuilding the fully expanded visible tree, but
        // isClick keeps the values overSelectDatas just set.
        for (Project project : mAllDatas) {
            if (item == null) {
                if (TextUtils.equals(project.grade, "1")) {//说明查找的是顶层数据
                    mDatas.add(project);
                    if (project.isNoSubData) {
                        project.isExpand = false;
                    } else {
                        project.isExpand = true;
                    }
                    diguiOverDatas(project);
                }
            } else {
                if (!TextUtils.equals(item.grade, project.grade) && TextUtils.equals(project.parentprojectid, item.projectId)) {
                    mDatas.add(project);
                    if (project.isNoSubData) {
                        project.isExpand = false;
                    } else {
                        project.isExpand = true;
                    }
                    diguiOverDatas(project);
                }
            }
        }
    }

    public ArrayList<Project> getAllDatas() {
        return mAllDatas;
    }

    private void removeVisibleChildren(Project parent) {
        // Only children that were actually visible are collapsed and searched further. A child
        // that was not in mDatas was under a collapsed branch, so none of its descendants can be
        // showing.
        for (Project child : mAllDatas) {
            if (TextUtils.equals(parent.projectId, child.parentprojectid) && mDatas.remove(child)) {
                child.isExpand = false;
                removeVisibleChildren(child);
            }
        }
    }

    public void setBack(ItemSelectClickBack back) {
        this.mBack = back;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Project getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position, which shifts as rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get a ProjectListViewHolder in their tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_project_list, null);
            convertView.setTag(new ProjectListViewHolder(convertView));
        }
        ProjectListViewHolder holder = (ProjectListViewHolder) convertView.getTag();
        Project item = getItem(position);
        holder.initData(item, position);
        return convertView;
    }

    public interface ItemSelectClickBack {
        /**
         * Receives the expanded row's position and the number of children inserted directly below
         * it.
         */
        public void expand(int position, int length);
    }

    private class ProjectListViewHolder {
        ImageView mExpandIv;//展开箭头
        TextView mGradeTv;//项目级别
        TextView mNameTv;//项目名称

        View convertView;

        ProjectListViewHolder(View convertView) {
            mExpandIv = (ImageView) convertView.findViewById(R.id.expand);
            mGradeTv = (TextView) convertView.findViewById(R.id.grade);
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);
            this.convertView = convertView;
        }

        void initData(Project item, final int position) {
            // position is the row's index in mDatas at bind time; the arrow listener uses it as
            // the insertion point.
            mGradeTv.setText("(" + FormatUtils.toChinese(item.grade) + "级)");
            // Clicked rows get the blue_transp background; others are transparent.
            if (item.isClick) {
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.blue_transp));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.transparent));
            }
            // Projects flagged isNoSubData show the zero icon. Others show sub while expanded and
            // add while collapsed.
            if (item.isNoSubData) {
                //如果没有子数据
                mExpandIv.setBackgroundResource(R.mipmap.zero);
                mExpandIv.setClickable(false);
            } else {
                mExpandIv.setClickable(true);
                if (item.isExpand) {
                    //展开状态
                    mExpandIv.setBackgroundResource(R.mipmap.sub);
                } else {
                    mExpandIv.setBackgroundResource(R.mipmap.add);
                }
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mExpandIv.getLayoutParams();
            // The indent is (grade - 1) * 5 dp, so grade "3" gives 10 dp and grade "1" none. An
            // empty grade counts as level 0, and a non-numeric grade makes parseInt throw.
            int level = 0;
            if (!TextUtils.isEmpty(item.grade)) {
                level = Integer.parseInt(item.grade) - 1;
            }
            int left = level * 5;
            params.leftMargin = (int) DensityUtils.dp2px(convertView.getContext(), left);
            mExpandIv.setLayoutParams(params);
            mNameTv.setText(item.projectName);
            final Project temp = item;
            mExpandIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag, then collects this project's direct children from
                    // mAllDatas in stored order. Expanding inserts them below the row, while
                    // collapsing removes every visible descendant instead.
                    temp.isExpand = !temp.isExpand;
                    ArrayList<Project> tempDatas = new ArrayList<Project>();
                    for (Project mData : mAllDatas) {
                        if (TextUtils.equals(temp.projectId, mData.parentprojectid)) {//把下一级菜单放到集合中
                            tempDatas.add(mData);
                        }
                    }
                    if (temp.isExpand) {
                        // Inserting at position + 1 keeps children directly under their parent.
                        // Expanding row 2 with three children fills rows 3 to 5 and shifts later
                        // rows down by three.
                        mDatas.addAll(position + 1, tempDatas);
                        if (mBack != null) {
                            mBack.expand(position, tempDatas.size());
                        }
                    } else {
                        removeVisibleChildren(temp);
                    }
                    notifyDataSetChanged();
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips only this project's selection, and its children keep theirs.
                    temp.isClick = !temp.isClick;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
