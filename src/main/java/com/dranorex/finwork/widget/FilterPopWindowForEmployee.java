/*
 * A popup for choosing departments and roles that filter a worker-list request. The constructor
 * copies the caller's groupIds and roleIds into mQueryWorkerListReq, builds the view, and then
 * sends two network requests. Each response fills one row's options and pre-checks those whose id
 * is in that copy. Tapping options rebuilds groupIds or roleIds, reset restores them from the
 * copy, and the sure button passes them to the Callback in a new request and dismisses. The window
 * is 85% of screen width and matches parent height.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetGroupListReq;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.model.net.QueryRoleListReq;
import com.dranorex.finwork.model.net.QueryRoleListRes;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤组件popupWindows
 */
public class FilterPopWindowForEmployee extends PopupWindow implements
        View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    /**
     * Receives a newly built request holding the current selections when the sure button is
     * tapped. If setCallback is never called, the sure button does nothing.
     */
    public static interface Callback {
        void onSureButtonClick(QueryWorkerListReq req);
    }

    private BaseActivity mActivity;
    private Context mContext;
    private int mWidth;
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private int mShowViewId;

    private TextView filterReset;
    private TextView filterSure;
    private Callback mCallback;
    private View contentView;
    private FilterAttributeNameVo groupIdVos;//部门的VO
    private FilterAttrsAdapterByEmployee groupIdsAdapter;
    private FilterAttributeNameVo roleIdVos;//角色类型的VO
    private FilterAttrsAdapterByEmployee roleIdsAdapter;
    /**
     * Snapshot of the caller's selection, filled with addAll so later changes to the caller's
     * lists don't reach it. It is used both to pre-check options when the lists arrive and as the
     * state that reset returns to.
     */
    private QueryWorkerListReq mQueryWorkerListReq = new QueryWorkerListReq();
    /**
     * Ids of the options currently checked in each row; setDataback sends exactly these two lists.
     */
    private List<String> groupIds = new ArrayList<String>();
    private List<String> roleIds = new ArrayList<String>();

    public FilterPopWindowForEmployee(BaseActivity activity, int showViewId, QueryWorkerListReq queryWorkerListReq) {
        mActivity = activity;
        mContext = activity;
        mShowViewId = showViewId;
        mQueryWorkerListReq.groupIds.addAll(queryWorkerListReq.groupIds);
        mQueryWorkerListReq.roleIds.addAll(queryWorkerListReq.roleIds);
        // initView must run first, because the response handlers started by initData read the row
        // VOs and adapters that initView creates.
        initView();
        initData();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_filter_for_employee, null);

        // Both rows start with the down arrow, matching nameIsChecked being false (collapsed).
        groupIdVos = initRowView(contentView, R.id.inc_groupIds, R.mipmap.sort_common_down, "按部门名称");
        roleIdVos = initRowView(contentView, R.id.inc_roleIds, R.mipmap.sort_common_down, "按角色名称");

        filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
        filterSure = (TextView) contentView.findViewById(R.id.filter_sure);

        // Needs contentView already inflated, since it looks up the row views inside it.
        showFilterView(mShowViewId);

        groupIdsAdapter = new FilterAttrsAdapterByEmployee(mActivity);
        roleIdsAdapter = new FilterAttrsAdapterByEmployee(mActivity);

        filterReset.setOnClickListener(this);
        filterSure.setOnClickListener(this);

        // Sets mWidth, which setWidth reads a few lines below, so this call must stay before it.
        calWidthAndHeight(mActivity);

        hideSoftInputFromWindow();

        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);

        // Fully transparent background (alpha 0), so only the inflated layout's own drawing is
        // visible. Focusable lets the content view receive the back key handled in onKey.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
        update();

        setOnDismissListener(this);
        // Closing on back is done in onKey on the content view, while outside touches do not
        // dismiss.
        contentView.setOnKeyListener(this);
    }

    private void initData() {
        getGroupList();
        queryRoleList();
    }

    /**
     * Wraps an included row layout in a VO whose ViewHolder finds the row's widgets, then sets the
     * row title and initial arrow icon.
     */
    private FilterAttributeNameVo initRowView(View contentView, int incId, int defRes, String name) {
        View rangeId = contentView.findViewById(incId);
        FilterAttributeNameVo vo = new FilterAttributeNameVo(rangeId);
        vo.getViewHolder().attrName.setText(name);
        vo.getViewHolder().attrImg.setImageResource(defRes);
        return vo;
    }

    /**
     * 设置部门的值
     */
    private void setGroupVaues(QueryWorkerListReq reqRules) {

        // Builds the department label from the snapshot. The label shows "全部" when no snapshot id
        // matches any loaded option.
        StringBuffer buffer1 = new StringBuffer();

        // Checks every option whose id appears in the request and records its name and id.
        // Example: request ids "3","7" with options 3 Sales, 5 Ops, 7 HR gives label "Sales,HR"
        // and adds "3","7" to groupIds.
        for (FilterAttributeVo vo : groupIdVos.getSaleVo()) {
            for (String attrNameId : reqRules.groupIds) {

                if (attrNameId.equals(vo.getGoodsAndValId())) {

                    vo.setChecked(true);
                    buffer1.append(vo.getValue()).append(",");
                    groupIds.add(vo.getGoodsAndValId());
                }
            }
        }

        // Drops the trailing comma left by the last append.
        if (buffer1.length() > 0)
            buffer1.deleteCharAt(buffer1.length() - 1);
        else
            buffer1.append("全部");


        groupIdVos.getViewHolder().selectName.setText(buffer1);
        // Rebinds the grid so the newly checked options are drawn.
        setFilterAttributeItem(groupIdsAdapter, groupIdVos);
    }

    /**
     * 设置角色的值
     */
    private void setRoleVaues(QueryWorkerListReq reqRules) {

        // Same as the department version, but compares against prefixed role ids such as "G12" or
        // "W12". Request roleIds must carry those prefixes to match.
        StringBuffer buffer1 = new StringBuffer();

        for (FilterAttributeVo vo : roleIdVos.getSaleVo()) {
            for (String attrNameId : reqRules.roleIds) {

                if (attrNameId.equals(vo.getGoodsAndValId())) {

                    vo.setChecked(true);
                    buffer1.append(vo.getValue()).append(",");
                    roleIds.add(vo.getGoodsAndValId());
                }
            }
        }

        if (buffer1.length() > 0)
            buffer1.deleteCharAt(buffer1.length() - 1);
        else
            buffer1.append("全部");


        roleIdVos.getViewHolder().selectName.setText(buffer1);
        setFilterAttributeItem(roleIdsAdapter, roleIdVos);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重置
            case R.id.filter_reset:
                resetAll();
                break;
            //确定
            case R.id.filter_sure:
                // Without a callback, the tap is ignored and the window stays open.
                if (mCallback != null) {
                    setDataback();
                    dismiss();
                }
                break;
        }
    }

    /**
     * 列表的新增、隐藏
     *
     * @param attrsAdapter 适配器
     * @param nameVo       大类型的VO
     */
    public void setFilterAttributeItem(final FilterAttrsAdapterByEmployee attrsAdapter, final FilterAttributeNameVo nameVo) {

        // Called on every list load and reset, so the adapter and both listeners are replaced each
        // time. The adapter gets the row's expanded flag together with its options.
        nameVo.getViewHolder().arrtGridListView.setAdapter(attrsAdapter);
        attrsAdapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo());

        // With three or fewer options the arrow icon is hidden, although the title stays
        // clickable.
        if(nameVo.getSaleVo().size() <= 3){
            nameVo.getViewHolder().attrImg.setVisibility(View.GONE);
        }else{
            nameVo.getViewHolder().attrImg.setVisibility(View.VISIBLE);
        }

        nameVo.getViewHolder().arrtGridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                doClassTypeDetail(attrsAdapter, nameVo, position);
            }
        });

        nameVo.getViewHolder().attrTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the icon from the state before it is flipped. A collapsed row gets the up
                // arrow as it becomes expanded.
                if (nameVo.isNameIsChecked()) {
                    nameVo.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_down);
                } else {
                    nameVo.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
                }

                boolean isChecked = !nameVo.isNameIsChecked();
                nameVo.setNameIsChecked(isChecked);

                attrsAdapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo());
            }
        });
    }

    /**
     * 处理选项的点击
     */
    private void doClassTypeDetail(FilterAttrsAdapterByEmployee attrsAdapter, FilterAttributeNameVo attributeNameVo, int position) {
        // The joined names become the label; empty means nothing in the row is checked.
        String saleValue = "";
        String attrNameId = "";

        // The row's id list is rebuilt from scratch below. Its order therefore follows option
        // order, not the order of clicks.
        if (attributeNameVo == groupIdVos)
            groupIds.clear();
        else
            roleIds.clear();

        // Toggles only the tapped option; the others keep their state.
        attributeNameVo.getSaleVo().get(position).setChecked(!(attributeNameVo.getSaleVo().get(position).isChecked()));

        // Walks all options and joins the checked names with commas. Example: checked "Sales" then
        // "HR" gives "Sales,HR".
        for (int i = 0; i < attributeNameVo.getSaleVo().size(); i++) {
            if (attributeNameVo.getSaleVo().get(i).isChecked()) {
                if (TextUtils.isEmpty(saleValue)) {
                    saleValue = attributeNameVo.getSaleVo().get(i).getValue();
                    attrNameId = attributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                } else {
                    saleValue += "," + attributeNameVo.getSaleVo().get(i).getValue();
                    attrNameId += "," + attributeNameVo.getSaleVo().get(i).getGoodsAndValId();
                }

                if (attributeNameVo == groupIdVos)
                    groupIds.add(attributeNameVo.getSaleVo().get(i).getGoodsAndValId());
                else
                    roleIds.add(attributeNameVo.getSaleVo().get(i).getGoodsAndValId());
            }
        }

        // No option is checked, so the label is blanked. This differs from the "全部" shown by the
        // pre-check methods when nothing matches.
        if (TextUtils.isEmpty(saleValue)) {
            if (attributeNameVo == groupIdVos)
                groupIds.clear();
            else
                roleIds.clear();
            attributeNameVo.getViewHolder().selectName.setText("");
        } else {
            // When every option is checked the label reads "全部" instead of the names. Example: 4
            // options with 4 checked ids gives count 4 == size 4.
            int count = attributeNameVo == groupIdVos ? groupIds.size() : roleIds.size();

            if (count == attributeNameVo.getSaleVo().size())
                attributeNameVo.getViewHolder().selectName.setText("全部");
            else
                attributeNameVo.getViewHolder().selectName.setText(saleValue);
        }

        attrsAdapter.notifyDataSetChanged(attributeNameVo.isNameIsChecked(), attributeNameVo.getSaleVo());
    }

    /**
     * 获取用户的部门数据
     */
    private void getGroupList() {

        GetGroupListReq req = new GetGroupListReq();

        // The response arrives in onCompleted and is cast to the department response type. On
        // failure the server's message is shown as a toast and the row keeps its previous options.
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetGroupListRes res = (GetGroupListRes) response;
                if (res.isSuccess())
                    setGroupList(res);
                else
                    App.showToast(res.getErrMsg());
            }
        });
    }

    /**
     * 赋值部门的数据
     */
    private void setGroupList(GetGroupListRes res) {
        // Empties the old list, then swaps in a new one, so options from an earlier load do not
        // remain.
        groupIdVos.getSaleVo().clear();

        List<FilterAttributeVo> sales = new ArrayList<>();

        FilterAttributeVo filterAttributeVo;

        for (GetGroupListRes.Groups group : res.groups) {
            filterAttributeVo = new FilterAttributeVo();
            filterAttributeVo.setValue(group.name);
            filterAttributeVo.setGoodsAndValId(group.id);
            sales.add(filterAttributeVo);
        }

        groupIdVos.setSaleVo(sales);

        // Binds the plain list first; setGroupVaues then pre-checks from the snapshot and rebinds.
        setFilterAttributeItem(groupIdsAdapter, groupIdVos);
        setGroupVaues(mQueryWorkerListReq);
    }


    /**
     * 获取企业全部角色
     */
    private void queryRoleList() {

        QueryRoleListReq req = new QueryRoleListReq();

        // Same flow as getGroupList, for the role list.
        NetworkTool.getInstance().generalServe60s(req, mActivity.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryRoleListRes res = (QueryRoleListRes) response;
                if (res.isSuccess())
                    setRoleList(res);
                else
                    App.showToast(res.getErrMsg());
            }
        });
    }

    /**
     * 赋值角色的数据
     */
    private void setRoleList(QueryRoleListRes res) {
        roleIdVos.getSaleVo().clear();

        List<FilterAttributeVo> sales = new ArrayList<>();

        FilterAttributeVo filterAttributeVo;

        for (QueryRoleListRes.Roles role : res.list) {
            filterAttributeVo = new FilterAttributeVo();
            filterAttributeVo.setValue(role.name);

            // A role whose parentId is "-1" gets id "G"+id and any other gets "W"+id. Example: id
            // "12" with parentId "-1" becomes "G12", and with parentId "4" becomes "W12". These
            // prefixed strings are what roleIds carries.
            if ("-1".equals(role.parentId))//分组
                filterAttributeVo.setGoodsAndValId("G" + role.id);//使用G+id
            else
                filterAttributeVo.setGoodsAndValId("W" + role.id);//使用W+id

            sales.add(filterAttributeVo);
        }

        roleIdVos.setSaleVo(sales);
        setFilterAttributeItem(roleIdsAdapter, roleIdVos);
        setRoleVaues(mQueryWorkerListReq);
    }

    /**
     * 计算宽、高
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Uses 85% of the display width, truncated. Example: 1080 px gives 918.
        mWidth = (int) (dm.widthPixels * 0.85);
    }

    /**
     * 设置背景透明
     */
    public void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // An alpha of exactly 1 removes the dim-behind flag; any other value adds it.
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The window only applies the changed attributes once they are set back.
        context.getWindow().setAttributes(lp);
    }

    /**
     * 是否按下返回键
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 如果点击的是返回键
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        // Returns true for every key, so all key events on the content view are consumed, not only
        // back.
        return true;
    }

    /**
     * 关闭时恢复背景透明度
     */
    @Override
    public void onDismiss() {
        // Calls setBackgroundAlpha with 1.0 so the dim flag is cleared when the popup closes.
        if (mActivity != null) {
            setBackgroundAlpha(mActivity, 1.0f);
        }
    }

    /**
     * 确认单击
     */
    public void setDataback() {

        // Only the group and role ids are copied; any other request fields keep their defaults.
        QueryWorkerListReq req = new QueryWorkerListReq();

        req.groupIds.addAll(groupIds);
        req.roleIds.addAll(roleIds);

        mCallback.onSureButtonClick(req);
    }

    /**
     * 重置
     */
    private void resetAll() {

        // Restores both id lists to the snapshot, unchecks every option, then lets resetChoose
        // re-check the snapshot matches.
        groupIds.clear();
        groupIds.addAll(mQueryWorkerListReq.groupIds);
        roleIds.clear();
        roleIds.addAll(mQueryWorkerListReq.roleIds);

        clearedOutChoose(groupIdsAdapter, groupIdVos);
        clearedOutChoose(roleIdsAdapter, roleIdVos);

        resetChoose(mQueryWorkerListReq);
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * 重置选择
     */
    private void resetChoose(QueryWorkerListReq reqRules) {
        // Applies the same pre-check logic as setGroupVaues and setRoleVaues to both rows,
        // appending matched ids to groupIds and roleIds.
        StringBuffer buffer1 = new StringBuffer();

        for (FilterAttributeVo vo : groupIdVos.getSaleVo()) {
            for (String attrNameId : reqRules.groupIds) {

                if (attrNameId.equals(vo.getGoodsAndValId())) {

                    vo.setChecked(true);
                    buffer1.append(vo.getValue()).append(",");
                    groupIds.add(vo.getGoodsAndValId());
                }
            }
        }

        // Uses "全部" as the label when no snapshot id matches a loaded option.
        if (buffer1.length() > 0)
            buffer1.deleteCharAt(buffer1.length() - 1);
        else
            buffer1.append("全部");


        groupIdVos.getViewHolder().selectName.setText(buffer1);
        setFilterAttributeItem(groupIdsAdapter, groupIdVos);

        StringBuffer buffer2 = new StringBuffer();

        for (FilterAttributeVo vo : roleIdVos.getSaleVo()) {
            for (String attrNameId : reqRules.roleIds) {

                if (attrNameId.equals(vo.getGoodsAndValId())) {

                    vo.setChecked(true);
                    buffer2.append(vo.getValue()).append(",");
                    roleIds.add(vo.getGoodsAndValId());
                }
            }
        }

        if (buffer2.length() > 0)
            buffer2.deleteCharAt(buffer2.length() - 1);
        else
            buffer2.append("全部");


        roleIdVos.getViewHolder().selectName.setText(buffer2);
        setFilterAttributeItem(roleIdsAdapter, roleIdVos);
    }

    /**
     * 清除所有选择
     */
    private void clearedOutChoose(FilterAttrsAdapterByEmployee attrsAdapter, FilterAttributeNameVo nameVo) {

        // Clears both the label text and its tag before unchecking every option.
        nameVo.getViewHolder().selectName.setText("");
        nameVo.getViewHolder().selectName.setTag("");

        for (FilterAttributeVo vo : nameVo.getSaleVo()) {
            vo.setChecked(false);
        }

        // Rebinds so the grid drops the check marks.
        setFilterAttributeItem(attrsAdapter, nameVo);
    }

    /**
     * 回调
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * 一行筛选条件的控件
     */
    class ViewHolder {

        /**
         * Widgets of one filter row, found by id inside that row's root view.
         */
        public TextView selectName;
        public View attrTitle;
        public TextView attrName;
        public ImageView attrImg;
        public TextView selectNumaIsNull;
        public NoScrollGridview arrtGridListView;

        public ViewHolder(View rootView) {
            this.attrTitle = rootView.findViewById(R.id.attr_list_title);
            this.attrName = (TextView) rootView.findViewById(R.id.attr_list_name);
            this.selectName = (TextView) rootView.findViewById(R.id.select_item_name);
            this.attrImg = (ImageView) rootView.findViewById(R.id.attr_list_img);

            this.arrtGridListView = (NoScrollGridview) rootView.findViewById(R.id.attr_list_grid);
            // A transparent selector removes the grid's press highlight. The grid id must exist in
            // the row layout or this call throws.
            this.arrtGridListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            this.selectNumaIsNull = (TextView) rootView.findViewById(R.id.select_item_null_list);
        }
    }

    /**
     * 大类型的VO
     */
    public class FilterAttributeNameVo {
        /**
         * One filter row: its options, its view holder and whether its grid is expanded.
         */
        private String name; //名字
        private String nameId; //名字ID
        /**
         * setSaleVo replaces this list object rather than filling it, so callers should not hold
         * on to the old reference.
         */
        private List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        private String saleAttr;
        private ViewHolder viewHolder;
        /**
         * Starts false, so a row begins collapsed; toggled by tapping the row title.
         */
        private boolean nameIsChecked;//是否展开二次元选择框

        public FilterAttributeNameVo(View view) {
            this.viewHolder = new ViewHolder(view);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameId() {
            return nameId;
        }

        public void setNameId(String nameId) {
            this.nameId = nameId;
        }

        public List<FilterAttributeVo> getSaleVo() {
            return saleVo;
        }

        public void setSaleVo(List<FilterAttributeVo> saleVo) {
            this.saleVo = saleVo;
        }

        public String getSaleAttr() {
            return saleAttr;
        }

        public void setSaleAttr(String saleAttr) {
            this.saleAttr = saleAttr;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(ViewHolder viewHolders) {
            this.viewHolder = viewHolders;
        }

        public boolean isNameIsChecked() {
            return nameIsChecked;
        }

        public void setNameIsChecked(boolean nameIsChecked) {
            this.nameIsChecked = nameIsChecked;
        }
    }

    /**
     * 条件小类型的VO
     */
    public static class FilterAttributeVo {
        /**
         * One selectable option. value is the text shown and joined into labels; goodsAndValId is
         * compared with request ids.
         */
        private String goods; //主要类型
        private String value; // 选择之后的value
        private String goodsAndValId; // 选择之后的id
        /**
         * Toggled by option taps, set by the pre-check methods and cleared by reset.
         */
        private boolean isChecked;

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getGoodsAndValId() {
            return goodsAndValId;
        }

        public void setGoodsAndValId(String goodsAndValId) {
            this.goodsAndValId = goodsAndValId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }


    /**
     * 哪个界面点入本可见
     *
     * @param id
     */
    private void showFilterView(int id) {

        // 80011 makes the department rows visible, 80012 the role rows, and any other id makes
        // both visible.
        if (80011 == id) {
            showDepart();
        } else if (80012 == id) {
            showRole();
        } else {
            showAll();
        }
    }

    private boolean viewIsVisibility(int id) {
        return contentView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void showDepart() {
        contentView.findViewById(R.id.inc_groupIds).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_groupIds).setVisibility(View.VISIBLE);
    }

    private void showRole() {
        contentView.findViewById(R.id.inc_roleIds).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_roleIds).setVisibility(View.VISIBLE);
    }

    private void showAll() {
        contentView.findViewById(R.id.inc_groupIds).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_groupIds).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.inc_roleIds).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.lin_roleIds).setVisibility(View.VISIBLE);
    }
}
