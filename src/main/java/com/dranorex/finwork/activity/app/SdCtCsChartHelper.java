/*
 * Fills the report's chart header from a response. It shows the date range, feeds the payable
 * amounts of up to the first ten rows into the pie chart, and builds a matching legend grid.
 * Tapping a legend entry toggles that slice hidden, tracked by position in hideColors, and redraws
 * the chart. setUpData clears the hidden set each time, since positions from an older response
 * would not match the new slices.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SdCtCsChartRes;
import com.dranorex.finwork.widget.CustomPieChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 应付统计-按供应商
 */
public class SdCtCsChartHelper implements AdapterView.OnItemClickListener{
    private CustomPieChart mCustomPieChart;
    private NestedGridView mGv;
    private TextView mTimeTv;
    private ArrayList<Integer> hideColors=new ArrayList<>();//被隐藏的图例位置
    private ProjectChartByPieLegendAdapter mAdapter;
    private List<SdCtCsChartRes.SdCtCsChartSubData> listData;

    public SdCtCsChartHelper (View v,final ListView lv){
        mCustomPieChart=v.findViewById(R.id.pie_chart);
        mGv= v.findViewById(R.id.chart_list_legend);
        mTimeTv= v.findViewById(R.id.time);
        mGv.setOnItemClickListener(this);
    }

    public void setUpData(SdCtCsChartRes res){
        hideColors.clear();
        mCustomPieChart.clearHideColor();
        mTimeTv.setText(res.mData.startDate+"~"+res.mData.endDate);
        if (isDataNull(res)){
            mAdapter=new ProjectChartByPieLegendAdapter(mCustomPieChart.getContext(),null);
            mGv.setAdapter(mAdapter);
            mCustomPieChart.getChart().clear();
            return;
        }
        // Only the first ten entries are charted, while the table below lists all of them; subList
        // returns a view of the response list, not a copy.
        if (res.mData.listData.size()>10){
            listData=res.mData.listData.subList(0,10);
        }else{
            listData=res.mData.listData.subList(0,res.mData.listData.size());
        }
        ArrayList<ProjectChartByPieActivity.HolderAdapter> hds=new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> arrData1=new ArrayList<>();
        float v=0;
        for (SdCtCsChartRes.SdCtCsChartSubData sub:listData){
            ProjectChartByPieActivity.HolderAdapter hd=new ProjectChartByPieActivity.HolderAdapter();
            hd.setClassType(sub.name);
            hds.add(hd);
            CustomPieChart.PieDataOb ob=new CustomPieChart.PieDataOb();
            ob.value=sub.payable;
            // v sums every charted value before any zeroing, so it is the total used by the share
            // test below.
            v+=ob.value;
            ob.xName=sub.name;
            ob.ob=sub;
            arrData1.add(ob);
        }
        for (CustomPieChart.PieDataOb ob:arrData1){
            // Slices under 0.01% of the total are drawn as zero; for example, 0.5 out of a total
            // of 10000 is 0.00005, below 0.0001, so that value becomes 0.
            if (ob.value/v<0.0001){
                ob.value=0;
            }
        }
        mCustomPieChart.setPieDatas(arrData1);
        mAdapter=new ProjectChartByPieLegendAdapter(mCustomPieChart.getContext(),hds);
        mGv.setAdapter(mAdapter);
    }

    /**
     * 判断数据是不是空
     */
    private boolean isDataNull(SdCtCsChartRes res){
        if (res.mData.listData==null || res.mData.listData.isEmpty()){
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The legend position equals the slice index because both lists are filled in the same
        // loop order.
        ProjectChartByPieActivity.HolderAdapter hd=mAdapter.getItem(position);
        hd.setCheck(!hd.isCheck());
        mAdapter.notifyDataSetChanged();
        if (hd.isCheck()){
            hideColors.add(position);
        }else{
            // The cast to Integer makes remove delete that value rather than the element at index
            // position.
            hideColors.remove((Integer)position);
        }
        mCustomPieChart.setHideColors(hideColors);
        mCustomPieChart.restoreDraw();
    }
}
