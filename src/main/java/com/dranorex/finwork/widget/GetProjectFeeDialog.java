/*
 * Shows a bottom-anchored list of project fees over a full-window dim frame and reports the picked
 * project to the caller. The caller sets the request filter with setInfo, then calls either
 * setList or setList2. setList fetches a fee for each project and binds a sorted list once every
 * reply is in, while setList2 binds a ready list at once. Dismissal plays the slide-out animation
 * first and closes the window in the animation's end listener, and the mIsExitAniming flag keeps a
 * second dismiss from restarting it. Type 1 makes the sheet modal: outside taps and Back are
 * ignored, and the cancel button reports out.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetAmbFeeReq;
import com.dranorex.finwork.model.net.GetAmbFeeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectFeeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

/**
 * Bottom-sheet dialog listing project fees. The dialog's real content is a full-screen dim frame
 * (mRealContentView); the inflated layout sits inside it at the bottom, and a tap on the frame
 * outside that layout dismisses, except for type 1.
 */
public class GetProjectFeeDialog extends Dialog implements AdapterView.OnItemClickListener {
    List<GetProjectFeeRes.ProjectFee> mDataList;
    private ListView mListView;
    private GetProjectFeeDialogAdapter mAdapter;
    /**
     * Background of the dim frame while dim is on; a new value from setDimBackgroundColor only
     * shows at the next setDimEnabled(true).
     */
    private int mDimBackgroundColor = Color.parseColor("#D8393939");
    private View mContentView;
    private Animation mContentEnterAnim;
    private FrameLayout mRealContentView;
    private Animation mContentExitAnim;
    /**
     * True from the exit animation's start until its end, so repeated dismiss calls during the
     * slide-out do nothing.
     */
    private boolean mIsExitAniming;
    private int mWindowWidth;
    private int mWindowHeight;
    /**
     * Filter copied into every fee request; it must be set before setList, which reads it for each
     * item.
     */
    private GetProjectCountDataReq info;
    /**
     * Count of fee replies received; the list is bound only when it equals the list size.
     */
    private int index = 0;
    private Context mContext;
    private Callback mCallback;
    private Callback2 mCallback2;
    private Button mCancelBtn;
    /**
     * A value of 1 makes the dialog modal; see setType, the frame click handler and onBackPressed.
     */
    private int type;
    private int color;

    public GetProjectFeeDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initScreenInfo();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_get_project_fee, null);
        mListView = view.findViewById(R.id.listView);
        mCancelBtn = view.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports to Callback2; the button itself does not close the dialog.
                if (mCallback2 != null) {
                    mCallback2.onCancel();
                }
            }
        });
        // Full-window frame that becomes the dialog's real content; it must exist before
        // setDimEnabled and setContentView below use it.
        mRealContentView = new FrameLayout(context);
        mRealContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that reaches the frame is a tap outside the sheet, because the sheet
                // consumes its own touches.
                if (type != 1) {
                    dismiss();
                }
            }
        });
        mListView.setOnItemClickListener(this);

        setDimEnabled(true);
        // Full width and wrapped height, pinned to the bottom of the frame so the sheet sits on
        // the screen's bottom edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;

        // Resolves to this class's FrameLayout overload, which adds the sheet to the frame rather
        // than replacing the dialog content.
        setContentView(view, lp);
        setContentEnterAnimation(R.anim.dialog_slide_bottom_in);
        setContentExitAnimation(R.anim.dialog_slide_bottom_out);
        // The frame is sized to the display minus the status bar, as computed in initScreenInfo.
        super.setContentView(mRealContentView, new ViewGroup.LayoutParams(mWindowWidth, mWindowHeight));

    }

    public void setType(int type) {
        this.type = type;
        // The cancel button is shown and outside-touch cancel switched off only here; other values
        // leave both settings as they are.
        if (type == 1) {
            setCanceledOnTouchOutside(false);
            mCancelBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initScreenInfo() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWindowWidth = dm.widthPixels;
        // For example, a 1080x1920 display with a 72 px status bar gives a 1080x1848 frame.
        mWindowHeight = dm.heightPixels - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setList(List<GetProjectFeeRes.ProjectFee> list) {
        this.mDataList = list;
        // Sends one fee request per project; an empty list sends none, so no adapter is bound.
        for (GetProjectFeeRes.ProjectFee subInfo : list) {
            requestAmibFee(subInfo);
        }
    }

    private void requestAmibFee(final GetProjectFeeRes.ProjectFee subInfo) {
        GetAmbFeeReq req = new GetAmbFeeReq();
        req.projectId = subInfo.projectId;
        req.classType = info.classType;
        req.granularity = info.granularity;
        req.requestSource = info.requestSource;
        req.procStatus = info.procStatus;
        req.startDate = info.startDate;
        req.endDate = info.endDate;
        req.includeSub = info.includeSub;
        // Every request shares the filter from setInfo and differs only in projectId.
        req.classTypeDetails.addAll(info.classTypeDetailList);

        // The context is cast to BaseActivity, so the dialog must be created from one.
        NetworkTool.getInstance().generalServe60s(req, ((BaseActivity) mContext).getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Replies may arrive in any order, so counting them, not tracking items, decides
                // when all are in.
                index += 1;
                GetAmbFeeRes res = (GetAmbFeeRes) response;
                if (res.isSuccess()) {
                    subInfo.fee = CommonUtils.formatBudget3(res.fee);
                } else {
                    // A failed reply still counts and shows a zero fee, so one failure does not
                    // hold back the list.
                    subInfo.fee = CommonUtils.formatBudget3("0");
                }
                if (index == mDataList.size()) {
                    // Sorting and binding happen once, on the last reply; with three projects that
                    // is the third reply.
                    mDataList = CommonUtils.doSortProjectFee(mDataList);
                    mAdapter = new GetProjectFeeDialogAdapter(mContext, mDataList);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

    public void setList2(List<GetProjectFeeRes.ProjectFee> list) {
        mAdapter = new GetProjectFeeDialogAdapter(mContext, list);
        // Only this path passes the custom colour on; the adapter built in setList keeps its
        // default.
        mAdapter.setColor(color);
        mListView.setAdapter(mAdapter);
    }

    public void setInfo(GetProjectCountDataReq info) {
        this.info = info;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetProjectFeeRes.ProjectFee responseInfo = mAdapter.getItem(position);
        // Callback gets the name and id after the dialog closes at once through Dialog.dismiss,
        // which skips the exit animation. Callback2 gets the whole item and its isSelected flag,
        // and the dialog stays open. If both are set, both fire.
        if (mCallback != null) {
            super.dismiss();
            mCallback.onItemClick(responseInfo.projectName, responseInfo.projectId);
        }

        if (mCallback2 != null) {
            mCallback2.onItemClick(responseInfo, responseInfo.isSelected);
        }
    }

    public void setDimEnabled(boolean dimEnabled) {
        mRealContentView.setBackgroundColor(dimEnabled ? mDimBackgroundColor : Color.TRANSPARENT);
    }

    public void setDimBackgroundColor(int dimBackgroundColor) {
        this.mDimBackgroundColor = dimBackgroundColor;
    }

    /**
     * Overload taking FrameLayout.LayoutParams: places the view inside the dim frame and keeps it
     * as the view that the animations run on.
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        if (params == null) {
            mRealContentView.addView(view);
        } else {
            mRealContentView.addView(view, params);
        }
        mContentView = view;
        view.setOnTouchListener(new View.OnTouchListener() { // in case the content view is clicked

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child of the sheet handles are consumed here, so they never
                // reach the frame's dismiss click.
                return true;//do nothing
            }
        });
    }

    public void setContentEnterAnimation(int resId) {
        mContentEnterAnim = AnimationUtils.loadAnimation(getContext(), resId);
    }

    public void setContentExitAnimation(int resId) {
        mContentExitAnim = AnimationUtils.loadAnimation(getContext(), resId);
        // Its listener closes the dialog only when the slide-out ends.
        mContentExitAnim.setAnimationListener(mContentExitAnimationListener);
    }

    @Override
    public void show() {
        super.show();
        if (mContentEnterAnim != null) {
            // The enter animation runs on the sheet, not the frame, so the dim appears at once.
            mContentView.startAnimation(mContentEnterAnim);
        }
    }

    @Override
    public void dismiss() {
        if (mContentExitAnim != null) {
            if (!mIsExitAniming) {
                // The real close happens later, in onAnimationEnd.
                mContentView.startAnimation(mContentExitAnim);
            }
        } else {
            // Without an exit animation the dialog closes at once.
            super.dismiss();
        }
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void setmCallback2(Callback2 mCallback2) {
        this.mCallback2 = mCallback2;
    }

    private Animation.AnimationListener mContentExitAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mIsExitAniming = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Calls Dialog.dismiss directly; the overridden dismiss would start the animation
            // again.
            GetProjectFeeDialog.super.dismiss();
            mIsExitAniming = false;
        }
    };

    public interface Callback {
        void onItemClick(String projectName, String projectId);
    }

    public interface Callback2 {
        void onItemClick(GetProjectFeeRes.ProjectFee responseInfo, boolean isSelected);

        void onCancel();
    }

    @Override
    public void onBackPressed() {
        // Type 1 ignores Back, so the dialog closes only when code calls dismiss.
        if (type == 1) {

        } else {
            super.onBackPressed();
        }

    }
}
