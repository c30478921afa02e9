/*
 * Shows a project tree as a flat list. mAllDatas holds every project, linked by parentprojectid
 * with "-1" marking a root, and mDatas holds the rows currently visible. Tapping a row's expand
 * icon inserts that project's direct children right after it, and tapping it again removes them
 * together with every expanded descendant. Tapping a row makes it the single selection in mLastP
 * and reports this through ItemSelectClickBack. The constructor that takes a project id opens the
 * path down to that project and marks it selected before anything is drawn.
 */
package com.dranorex.finwork.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.GetProjectNameRes.Project;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class ProjectListAdpter extends BaseAdapter {

    private ArrayList<Project> mDatas = new ArrayList<>();
    /**
     * Holds the caller's own list, not a copy, so the isClick and isExpand flags set here change
     * the caller's Project objects.
     */
    private ArrayList<GetProjectNameRes.Project> mAllDatas = new ArrayList<>();
    /**
     * The currently selected project. Row clicks compare against it by identity.
     */
    GetProjectNameRes.Project mLastP;
    private ItemSelectClickBack mBack;

    /**
     * Marks every grade "1" project clicked. The visible rows are the roots, as with no project id
     * in the other constructor.
     */
    public ProjectListAdpter(ArrayList<Project> temps) {
        if (temps != null) {
            for (Project p : temps) {
                if (TextUtils.equals(p.grade, "1")) {
                    p.isClick = true;
                }
                // A row is visible at the start when it has no projectId or is a root.
                if (TextUtils.isEmpty(p.projectId) || TextUtils.equals(p.parentprojectid, "-1")) {
                    mDatas.add(p);
                }
            }
            mAllDatas = temps;
        }
    }

    /**
     * With an id, the selected project's ancestors are marked expanded and the rows are arranged
     * with its root first, followed by the opened levels and then the other roots. For example,
     * with roots R1 and R2, R2's children A and B, and A's child S selected, the rows become R2,
     * B, A, S, R1.
     */
    public ProjectListAdpter(ArrayList<Project> temps, String prijectID) {
        if (!TextUtils.isEmpty(prijectID)) {
            mAllDatas = temps;
            for (int i = 0; i < temps.size(); i++) {
                Project p = temps.get(i);
                if (TextUtils.equals(p.projectId, prijectID)) {
                    p.isClick = true;
                    mLastP = p;
                    break;
                }
            }
            // Collects the siblings at each level from the selected project's parent up to the
            // roots, each level placed before the one below it.
            ArrayList<Project> selectRets = diguiDatas(mLastP.parentprojectid, new ArrayList<Project>());
            // When a root is selected, the rows are just the roots with the selected one moved to
            // the top.
            if (TextUtils.equals(mLastP.parentprojectid, "-1")) {
                mDatas.addAll(selectRets);
                mDatas.remove(mLastP);
                mDatas.add(0, mLastP);
            } else {
                mDatas.clear();
                for (Project p : selectRets) {
                    if (TextUtils.equals(p.parentprojectid, "-1")) {
                        mDatas.add(p);
                    }
                }
                // After the roots are removed, only the opened lower levels remain. Their first
                // entry's parent identifies the root on the selected path, and that root is put at
                // the head.
                selectRets.removeAll(mDatas);
                Project find = selectRets.get(0);
                for (Project p : mDatas) {
                    if (TextUtils.equals(find.parentprojectid, p.projectId)) {
                        selectRets.add(0, p);
                        find = p;
                        break;
                    }
                }
                mDatas.remove(find);
                selectRets.addAll(mDatas);
                mDatas.clear();
                mDatas.addAll(selectRets);
            }
        } else if (temps != null) {
            for (Project p : temps) {
                if (TextUtils.isEmpty(p.projectId) || TextUtils.equals(p.parentprojectid, "-1")) {
                    mDatas.add(p);
                }
            }
            mAllDatas = temps;
        }
    }

    // 递归收集从指定节点到根节点路径上的同级项目，并将路径上的节点标记为展开
    private ArrayList<Project> diguiDatas(String id, ArrayList<Project> ret) {
        Project temp = null;
        for (int i = 0; i < mAllDatas.size(); i++) {
            Project p = mAllDatas.get(i);
            if (TextUtils.equals(p.parentprojectid, id)) {
                ret.add(0, p);
            }
            if (TextUtils.equals(p.projectId, id))
                temp = p;
            if (i == mAllDatas.size() - 1 && temp != null) {
                temp.isExpand = true;
                diguiDatas(temp.parentprojectid, ret);
            }
        }
        return ret;
    }

    /**
     * Removes the given rows from the visible list. Any of them that were expanded are collapsed
     * and their children removed recursively, so reopening a project later shows only its direct
     * children.
     */
    private void removeRows(ArrayList<Project> rows) {
        mDatas.removeAll(rows);
        for (Project c : rows) {
            if (c.isExpand) {
                c.isExpand = false;
                ArrayList<Project> sub = new ArrayList<>();
                for (Project t : mAllDatas) {
                    if (TextUtils.equals(c.projectId, t.parentprojectid)) {
                        sub.add(t);
                    }
                }
                removeRows(sub);
            }
        }
    }

    public void setBack(ItemSelectClickBack back) {
        mBack = back;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_project_list, null);
            convertView.setTag(new ProjectListViewHolder(convertView));
        }
        ProjectListViewHolder vh = (ProjectListViewHolder) convertView.getTag();
        vh.initData(getItem(position), position);
        return convertView;
    }

    public interface ItemSelectClickBack {
        void selectNoSameData(GetProjectNameRes.Project p);

        void selectSame();

        void expand(int position, int size);
    }

    private class ProjectListViewHolder {
        ImageView mExpandIv;
        TextView mGradeTv, mNameTv;
        View convertView;

        ProjectListViewHolder(View convertView) {
            mExpandIv = (ImageView) convertView.findViewById(R.id.expand);
            mGradeTv = (TextView) convertView.findViewById(R.id.grade);
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);
            this.convertView = convertView;
        }

        void initData(final GetProjectNameRes.Project p, final int position) {
            // The grade label passes p.grade through FormatUtils.toChinese.
            mGradeTv.setText("(" + FormatUtils.toChinese(p.grade) + "级)");
            if (p.isClick) {
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.transparent_gray));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.transparent));
            }
            // A project flagged with no sub data shows the zero icon and its expand icon takes no
            // clicks.
            if (p.isNoSubData) {
                mExpandIv.setBackgroundResource(R.mipmap.zero);
                mExpandIv.setClickable(false);
            } else {
                mExpandIv.setClickable(true);
                if (p.isExpand) {
                    mExpandIv.setBackgroundResource(R.mipmap.sub);
                } else {
                    mExpandIv.setBackgroundResource(R.mipmap.add);
                }
            }
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mExpandIv.getLayoutParams();
            // Indents the expand icon by (grade - 1) * 5 dp, so grade "3" gives 10 dp. An empty
            // grade gives no indent.
            int grade = 0;
            if (!TextUtils.isEmpty(p.grade)) {
                grade = Integer.parseInt(p.grade) - 1;
            }
            l.leftMargin = (int) DensityUtils.dp2px(convertView.getContext(), (grade * 5));
            mExpandIv.setLayoutParams(l);

            mNameTv.setText(p.projectName);

            mExpandIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Direct children are gathered in mAllDatas order. On expand they are inserted
                    // after this row and the callback is told where and how many, and on collapse
                    // they are removed along with any expanded subtree.
                    p.isExpand = !p.isExpand;
                    ArrayList<Project> OpProjects = new ArrayList<>();
                    for (Project temp : mAllDatas) {
                        if (TextUtils.equals(p.projectId, temp.parentprojectid)) {
                            OpProjects.add(temp);
                        }
                    }
                    if (p.isExpand) {
                        mDatas.addAll(position + 1, OpProjects);
                        if (mBack != null) {
                            mBack.expand(position, OpProjects.size());
                        }
                    } else {
                        removeRows(OpProjects);
                    }

                    ProjectListAdpter.this.notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected project again only reports selectSame and redraws
                    // nothing. Another project clears the old flag, becomes mLastP, is reported
                    // and is then highlighted.
                    if (mLastP != null && mLastP == p) {
                        if (mBack != null)
                            mBack.selectSame();
                    } else {
                        if (mLastP != null)
                            mLastP.isClick = false;
                        mLastP = p;
                        if (mBack != null)
                            mBack.selectNoSameData(p);
                        p.isClick = true;
                        ProjectListAdpter.this.notifyDataSetChanged();
                    }
                }
            });
        }

    }
}
