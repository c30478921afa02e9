/*
 * Lets the user edit the installment plan for one payable or receivable amount before handing it
 * back to the caller. The launch intent brings the total, the type and an optional starting list.
 * New stages are added and tapped stages edited through StageInfoActivity, whose results come back
 * in onActivityResult. A left swipe deletes a stage. After each change the header line is redrawn
 * with the count and the running sum. Saving returns the list with RESULT_OK only when the stage
 * amounts add up exactly to the total and the user confirms.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @ 说明：分期列表
 */
public class StageListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnItemMenuClickListener {
    private static final String TYPE = "type";
    private static final String MONEY = "money";
    public static final String STAGES_INFO = "stages_info";  //上个页面传递过来分期信息的key
    /**
     * Request codes tell onActivityResult whether a StageInfoActivity result is a new stage or an
     * edit of the stage at position.
     */
    private static final int REQUSET_ADD = 2000;
    private static final int REQUSET_UPDATE = 2001;
    /**
     * Action codes tell the shared confirm dialog what its right button does: return the list, or
     * just close.
     */
    private static final int ACTION_ADD = 1000;
    private static final int ACTION_BACK = 1001;

    private BackHeaderHelper mHelper;
    private View mAddView;
    private TextView mTopTv;
    private SwipeRecyclerView mRV;
    private StageAdpter mAdpter;
    private String money;
    private PromptDialog mPromptDialog;
    /**
     * Index of the stage opened for editing; the REQUSET_UPDATE result replaces the entry at this
     * index.
     */
    private int position;
    /**
     * The list passed in at launch, kept as the baseline for isHasChage; it stays null when the
     * caller passed no list.
     */
    private ArrayList<StageInfo> mTempInfos; //页面初始化时的临时分期列表
    private int type; //0应付1应收

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aging_info);
        // infos is its own ArrayList, so later adds and removals in infos leave mTempInfos
        // unchanged as the baseline.
        Serializable s = getIntent().getSerializableExtra(STAGES_INFO);
        if (s != null) {
            mTempInfos = (ArrayList<StageInfo>) s;
            infos.addAll((ArrayList<StageInfo>) s);
        }
        money = getIntent().getStringExtra(MONEY);
        // A missing type defaults to 0 (payable).
        type = getIntent().getIntExtra(TYPE, 0);
        // initView must run first, because showTopContent writes into mTopTv.
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("分期信息")
                .setRightButton("保存", this);
        mAddView = findViewById(R.id.add_amounts_type);
        mTopTv = findViewById(R.id.aging_info_main_title);
        mRV = findViewById(R.id.aging_info_list);
        mAddView.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRV.setLayoutManager(manager);
        mRV.setOnItemClickListener(this);
        mRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRV.setSwipeMenuCreator(mSwipeMenuCreator);
        mRV.setOnItemMenuClickListener(this);
        TextView footer = new TextView(this);
        footer.setText("左滑即可删除已设置的分期信息");
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        footer.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        // The footer hint tells the user that a left swipe deletes a stage.
        mRV.addFooterView(footer);
        mAdpter = new StageAdpter(infos);
        mRV.setAdapter(mAdpter);

    }

    private void initData() {
        showTopContent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_amounts_type:
                // Passing null opens an empty form for a new stage; the result comes back under
                // REQUSET_ADD.
                startActivityForResult(StageInfoActivity.getLaunchIntent(this, null, type), REQUSET_ADD);
                break;
            case R.id.header_right_button:
                // An empty plan cannot be saved.
                if (infos.size() == 0) {
                    App.showToast("至少要有一期分期");
                    return;
                }
                // Stage amounts are summed as BigDecimal from their strings, which avoids
                // floating-point rounding.
                BigDecimal decimal = new BigDecimal("0");
                for (StageInfo info : infos) {
                    decimal = decimal.add(new BigDecimal(info.stageMoney));
                }
                // compareTo ignores scale, so stages "60" and "40.00" give 100.00, which matches a
                // total of "100"; with equals() the two would differ.
                if (decimal.compareTo(new BigDecimal(money)) != 0) {
                    if (type == 0) {
                        App.showToast("分期总金额必须等于应付的总金额");
                    } else {
                        App.showToast("分期总金额必须等于应收的总金额");
                    }
                    return;
                }
                // The list is only returned after the user confirms in the dialog.
                showDialog("您确认要保存分期列表", ACTION_ADD);
                break;
        }
    }


    @Override
    public void onItemClick(View itemView, int position) {  //条目点击监听
        this.position = position;
        startActivityForResult(StageInfoActivity.getLaunchIntent(this, infos.get(position), type), REQUSET_UPDATE);
    }

    /**
     * 显示分期总金额信息
     */
    private void showTopContent() {
        BigDecimal decimal = new BigDecimal("0");
        for (StageInfo info : infos) {
            decimal = decimal.add(new BigDecimal(info.stageMoney));
        }
        // For example, type 1 with money "100" and two stages summing to 100 shows
        // 应收总金额:<formatted 100>,共2期,共<formatted 100>元.
        mTopTv.setText((type == 0 ? "应付" : "应收") + "总金额:" + FormatUtils.saveTwoDecimalPlaces(money) + ",共" + infos.size() + "期,共" + FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
    }


    // 创建菜单（左滑出现的菜单）：
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each delete button is 70dp wide and as tall as its row.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // MATCH_PARENT 自适应高度，保持和Item一样高
            SwipeMenuItem deleteItem = new SwipeMenuItem(StageListActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 添加右侧的菜单

        }
    };

    private ArrayList<StageInfo> infos = new ArrayList<>();


    // 菜单点击监听,左滑删除
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The stage is removed from the activity list and from the adapter's list, and then the
        // whole list is redrawn.
        infos.remove(adapterPosition);
        mAdpter.getInfos().remove(adapterPosition);
        mAdpter.notifyDataSetChanged();
        menuBridge.closeMenu();
        // Refreshes the count and the sum, which the save check in onClick also depends on.
        showTopContent();
    }

    @Override
    public void onBackPressed() {
        // With no change the activity closes at once; otherwise the user is asked first, and
        // confirming closes it without a result.
        if (!isHasChage()) {
            super.onBackPressed();
        } else {
            showDialog("分期信息已修改，是否退出", ACTION_BACK);
        }
    }

    /**
     * 页面中是否有做过修改的操作
     */
    private boolean isHasChage() {
        // Without a starting list this always reports no change, so the back key closes without
        // asking even after stages were added.
        if (mTempInfos != null) {
            // A different count means a stage was added or deleted.
            if (mTempInfos.size() != infos.size()) {
                return true;
            }
            for (int i = 0; i < infos.size(); i++) {
                StageInfo t1 = mTempInfos.get(i);
                StageInfo t2 = infos.get(i);
                // Stages are compared pair by pair at the same index; a differing time or amount
                // marks the list as changed.
                if (t1.stageMoney != t2.stageMoney || !TextUtils.equals(t1.stageTime, t2.stageTime)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    private void showDialog(String msg, int action) {
        // One dialog is created lazily and reused; each call replaces its message and callback, so
        // only the latest action applies.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        final int actionType = action;
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel only closes the dialog and leaves the list as it is.
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:  //保存列表的回调
                        Intent data = new Intent();
                        // The list goes back under the same STAGES_INFO key used on the way in, so
                        // the caller reads it the way it passed it.
                        data.putExtra(STAGES_INFO, (Serializable) infos);
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    case ACTION_BACK:  //返回键的回调
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from StageInfoActivity are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUSET_ADD:  //新增一期的回调
                    // A new stage comes back under the "add" key and is appended at the end.
                    StageInfo info = (StageInfo) data.getSerializableExtra("add");
                    infos.add(info);
                    mAdpter.getInfos().add(info);
                    mAdpter.notifyDataSetChanged();
                    showTopContent();
                    break;
                case REQUSET_UPDATE: //点击更新某一期的回调
                    StageInfo update = (StageInfo) data.getSerializableExtra("update");
                    // The edit is copied onto a new entry that replaces the one at the remembered
                    // position and keeps its id.
                    info = new StageInfo();
                    info.id = infos.get(position).id;
                    info.stageMoney = update.stageMoney;
                    info.stageTime = update.stageTime;
                    // Both lists get the replacement, and the header is then recomputed with the
                    // edited amount.
                    infos.set(position, info);
                    mAdpter.getInfos().set(position, info);
                    mAdpter.notifyDataSetChanged();
                    showTopContent();
                    break;
            }
        }
    }

    /**
     * money must be a numeric string, because save parses it with BigDecimal. A null stageInfos
     * leaves the extra unset, so the page starts empty and the back key never asks.
     */
    public static Intent getLaunchIntent(Context context, String money, ArrayList<StageInfo> stageInfos, int type) {
        Intent intent = new Intent(context, StageListActivity.class);
        if (stageInfos != null) {
            intent.putExtra(STAGES_INFO, stageInfos);
        }
        intent.putExtra(MONEY, money);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Serializable so the stages can travel in Intent extras both ways. Amounts are kept as
     * strings and parsed with BigDecimal when summed.
     */
    public static class StageInfo implements Serializable {
        public String id;
        public String stageMoney;  //本期金额
        public String stageTime;
    }
}
