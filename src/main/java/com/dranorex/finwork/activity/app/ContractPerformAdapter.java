/*
 * Binds contract performance rows to a ListView. Each row shows the contract name, the performed
 * percentage and the finished and payable amounts, plus a bar that a DrawView callback draws by
 * comparing the two amounts. Inflated row views are reused through a ViewHolder stored as the view
 * tag. The detail button forwards the row's data to the listener set through
 * setOnJumpContractDetailListen.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.ContractPerformRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.DrawView;

import java.util.ArrayList;

public class ContractPerformAdapter extends BaseAdapter {

    /**
     * Starts empty, so a null argument gives zero rows; a non-null argument replaces it and is
     * used directly rather than copied.
     */
    private ArrayList<ContractPerformRes.ContractPerformSubData> list = new ArrayList<>();
    private OnJumpContractDetailListen mListen;

    public ContractPerformAdapter(ArrayList<ContractPerformRes.ContractPerformSubData> temps) {
        if (temps != null)
            list = temps;
    }

    public void setOnJumpContractDetailListen(OnJumpContractDetailListen listen) {
        mListen = listen;
    }

    public interface OnJumpContractDetailListen {
        void jumpContractDetail(ContractPerformRes.ContractPerformSubData subData);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContractPerformRes.ContractPerformSubData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; the data supplies no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contract_perform, null);
            // The holder is created once per inflated view and found again through the tag when
            // ListView recycles that view for another position.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.initData(getItem(position));
        return convertView;
    }


    private class ViewHolder {

        private TextView mContractNameTv;
        private TextView mPercentTv;
        private TextView mContractContentTv;
        private DrawView mDv;
        private Paint mPt;
        private ContractPerformRes.ContractPerformSubData mData;
        private Button mJumpBtn;

        ViewHolder(View v) {
            mContractNameTv = (TextView) v.findViewById(R.id.contract_name);
            mPercentTv = (TextView) v.findViewById(R.id.percent);
            mContractContentTv = (TextView) v.findViewById(R.id.contract_content);
            mDv = (DrawView) v.findViewById(R.id.draw_view);
            mJumpBtn = (Button) v.findViewById(R.id.jump_detail);
            mPt = new Paint();
            CommonUtils.setTextMarquee(mContractNameTv);
            CommonUtils.setTextMarquee(mContractContentTv);
        }

        void initData(ContractPerformRes.ContractPerformSubData temp) {
            // Kept in a field because the button and draw callbacks read mData when they fire, so
            // a recycled row always acts on the item bound most recently.
            mData = temp;
            mContractNameTv.setText(temp.contractName);
            mPercentTv.setText("已履约" + temp.percent + "%");

            StringBuffer content = new StringBuffer();
            // Shows the finished amount, then the payable amount, each formatted to two decimals
            // and joined by a double bar.
            content.append(FormatUtils.saveTwoDecimalPlaces(Float.valueOf(temp.finishedAmount)) + "元||")
                    .append(FormatUtils.saveTwoDecimalPlaces(Float.valueOf(temp.payableAmount)) + "元");
            mContractContentTv.setText(content.toString());

            mJumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListen != null)
                        mListen.jumpContractDetail(mData);
                }
            });

            mDv.setOnDrawListenListten(new DrawView.OnDrawListen() {
                @Override
                public void onDraw(Canvas canvas, View view) {
                    // Worked example with a 300 px wide view: finished 150 over payable 100 gives
                    // green 100/150*300 = 200 px and an orange rest of 100 px, while finished 40
                    // of payable 100 gives 120 px green and 180 px red.
                    if (mData.finishedAmount > mData.payableAmount) {
                        mPt.setColor(Color.GREEN);
                        float playW = (mData.payableAmount / mData.finishedAmount) * view.getWidth();
                        canvas.drawRect(new RectF(0, 0, playW, view.getHeight()), mPt);
                        RectF rect = new RectF(playW, 0, view.getWidth(), view.getHeight());
                        mPt.setColor(ContextCompat.getColor(view.getContext(), R.color.text_orange));
                        canvas.drawRect(rect, mPt);
                    } else if (mData.payableAmount == 0) {
                        mPt.setColor(Color.GREEN);
                        canvas.drawRect(new RectF(0, 0, view.getWidth(), view.getHeight()), mPt);
                    } else {
                        mPt.setColor(Color.GREEN);
                        float playW = (mData.finishedAmount / mData.payableAmount) * view.getWidth();
                        canvas.drawRect(new RectF(0, 0, playW, view.getHeight()), mPt);
                        RectF rect = new RectF(playW, 0, view.getWidth(), view.getHeight());
                        mPt.setColor(Color.RED);
                        canvas.drawRect(rect, mPt);
                    }
                }
            });
            // Requests a redraw so a recycled view repaints with the newly bound amounts.
            mDv.postInvalidate();
        }
    }

}
