/*
 * Binds assistant messages to list rows showing date, text and a read/unread label, and adds a
 * swipe-left gesture that reveals a delete button on each row. A touch listener on each row slides
 * its content view with the finger, then snaps it open or closed on release. A tap with no
 * movement on a closed row is reported through onItemClick, and a tap on the revealed delete
 * button through onDeleteItemClick. mHolder and mLastData track the single open row, so touching
 * any row first closes it. The list is held by reference, and the activity adds and removes items
 * through getDataList.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetAssistantRes.GetAssistantSubData;

import java.util.List;

public class AssistantAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list object; edits made through getDataList appear after
     * notifyDataSetChanged.
     */
    private List<GetAssistantSubData> mDataList;
    /**
     * mHolder and mLastData are the holder and item of the currently open row, or null when every
     * row is closed.
     */
    private ViewHolder mHolder;
    /**
     * Last raw X seen; each move applies only the distance since the previous event.
     */
    private float touchX;
    /**
     * True from a touch down (with no row open) until the finger actually moves the content.
     */
    private boolean isClick;
    private GetAssistantSubData mLastData;
    private ItemClickListen mListen;

    public void setListen(ItemClickListen listen) {
        this.mListen = listen;
    }

    public AssistantAdapter(Context context, List<GetAssistantSubData> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public List<GetAssistantSubData> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public GetAssistantSubData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    class ViewHolder {
        private TextView mDateView;
        private TextView mMessageView;
        private TextView mStatusTv;
        private FrameLayout mSwipLy;
        private TextView mDeleteTv;
        private View mContentV;

        public ViewHolder(View view) {
            // The inflated item root must be a FrameLayout for this cast. The delete view stays
            // non-clickable until its row is opened.
            mSwipLy = (FrameLayout) view;
            mDateView = view.findViewById(R.id.tv_date);
            mMessageView = view.findViewById(R.id.tv_message);
            mStatusTv = view.findViewById(R.id.status_tv);
            mContentV = view.findViewById(R.id.content);
            mDeleteTv = view.findViewById(R.id.delete_tv);
            mDeleteTv.setClickable(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assistant, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final GetAssistantSubData item = getItem(position);
        viewHolder.mDateView.setText(item.datetime);
        System.out.println(item.datetime);
        viewHolder.mMessageView.setText(item.msg);
        if (TextUtils.equals("1", item.sendState)) {
            viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_blue));
            viewHolder.mStatusTv.setText("未读");
        } else {
            viewHolder.mStatusTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_gray));
            viewHolder.mStatusTv.setText("已读");
        }
        viewHolder.mSwipLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // With a row open, a touch down only closes it and returns false, so the
                        // listener does not claim this gesture as a drag or a tap.
                        if (mHolder != null) {
                            mHolder.mContentV.animate().x(0).setDuration(250).start();
                            mHolder.mDeleteTv.setClickable(false);
                            if (mLastData != null) {
                                mLastData.isOpen = false;
                            }
                            mHolder = null;
                            mLastData = null;
                            return false;
                        } else {
                            isClick = true;
                        }
                        touchX = event.getRawX();

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        isClick = false;
                        float x = event.getRawX() - touchX;
                        // Example: content at -30 and the finger moved 20 px left since the last
                        // event gives toX -50. The result is then clamped between minus the delete
                        // width and 0.
                        float toX = viewHolder.mContentV.getX() + x;
                        // A toX of exactly 0 means the content is still fully closed, so the touch
                        // still counts as a tap.
                        if (toX == 0) {
                            isClick = true;
                            return true;
                        } else {
                            isClick = false;
                        }
                        if (toX < -viewHolder.mDeleteTv.getWidth()) {
                            viewHolder.mContentV.setX(-viewHolder.mDeleteTv.getWidth());
                        } else if (toX > 0) {
                            viewHolder.mContentV.setX(0);
                        } else if (toX != 0) {
                            viewHolder.mContentV.setX(toX);
                        }
                        touchX = event.getRawX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (isClick) {
                            if (!item.isOpen) {
                                isClick = false;
                                if (mListen != null) {
                                    mListen.onItemClick(position);
                                }
                            }
                        }
                    }
                    // every other action also settles the row open or closed
                    default: {
                        float x = viewHolder.mContentV.getX();
                        // Releasing past half the delete width opens the row. With a 120 px
                        // button, x = -70 is below -60 and snaps to -120, while x = -40 snaps back
                        // to 0. The halving is integer division. Opening clears isOpen on the
                        // previously open item.
                        if (x < -viewHolder.mDeleteTv.getWidth() / 2) {
                            viewHolder.mContentV.animate().x(-viewHolder.mDeleteTv.getWidth()).setDuration(250).start();
                            if (mLastData != null) {
                                mLastData.isOpen = false;
                            }
                            item.isOpen = true;
                            mLastData = item;
                            viewHolder.mDeleteTv.setClickable(true);
                            mHolder = viewHolder;
                        } else {
                            if (x != 0) {
                                viewHolder.mDeleteTv.setClickable(false);
                                viewHolder.mContentV.animate().x(0).setDuration(250).start();
                                item.isOpen = false;
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
        viewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListen != null) {
                    // position is captured at bind time; the listener is replaced on every bind,
                    // so it follows view recycling.
                    mListen.onDeleteItemClick(position);
                }
            }
        });
        // Clickability follows the bound item's stored isOpen, since a recycled view may still
        // carry another row's state.
        if (item.isOpen) {
            viewHolder.mDeleteTv.setClickable(true);
        } else {
            viewHolder.mDeleteTv.setClickable(false);
        }
        if (mHolder != null) {
            // If the recycled view held the open row, it now shows a different item, so its slide
            // is reset at once and the open state is cleared.
            if (mHolder == viewHolder) {
                mHolder.mContentV.setX(0);
                mHolder.mDeleteTv.setClickable(false);
                if (mLastData != null) {
                    mLastData.isOpen = false;
                }
                mHolder = null;
                mLastData = null;

            }
        }
        return convertView;
    }

    /**
     * Closes the open row with the same 250 ms animation and clears the tracking fields; does
     * nothing when no row is open.
     */
    public void scroller() {
        if (mHolder != null) {
            mHolder.mContentV.animate().x(0).setDuration(250).start();
            mHolder.mDeleteTv.setClickable(false);
            if (mLastData != null) {
                mLastData.isOpen = false;
            }
            mHolder = null;
            mLastData = null;
        }
    }

    public interface ItemClickListen {
        void onItemClick(int position);

        void onDeleteItemClick(int position);
    }
}
