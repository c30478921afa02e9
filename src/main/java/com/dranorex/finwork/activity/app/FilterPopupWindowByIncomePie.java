/*
 * Drives the income pie-chart filter popup. It fills the classification row with seven fixed
 * options and the progress row with three, and keeps the selection in each row's selectName text
 * and tag. When the classification changes it shows or hides the level, detail and time-unit rows
 * and resets the date range. On confirm, getGetOperatingStatisticsReq reads those texts and tags
 * into a request for mCallback, and setValues does the reverse by restoring a saved request into
 * the rows. The favourite button builds a SetOftenStatisticsReq from the same request plus a
 * readable summary and sends it through ServerApi.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Income variant of the pie filter popup. It depends on parent fields (row views, adapters,
 * beginTime/endTime, beginTimeStr/endTimeStr, mIncomeTypes, mClientNames, mCallback), which must
 * be ready before these overrides run.
 */
public class FilterPopupWindowByIncomePie extends FilterPopupWindowByPie {

    /**
     * Created on first use in collection() and then reused, so its name listener is attached once.
     */
    private OftenStatisticsDialog dialog;
    /**
     * Id of the fund level whose entries the detail row currently lists. The classTypeLevelView
     * branch of doChangeDate compares against it to skip rebuilding when the level has not
     * changed.
     */
    private String fundLevelTag;

    /**
     * The parent builds the rows first; the lines below then relabel the progress row and the
     * income time title for income data.
     */
    public FilterPopupWindowByIncomePie(BaseActivity context, View rootView) {
        super(context, rootView);
        processFromView.getViewHolder().attrName.setText("到账进度");
        mIncomeTimeTitleView.setText("合同开票时间");
        // Hides both the process status row and its divider line, so the gap closes up.
        rootView.findViewById(R.id.process_status).setVisibility(View.GONE);
        rootView.findViewById(R.id.hline_process_status).setVisibility(View.GONE);
    }

    @Override
    public FilterAttributeNameVo getProjectClassTypeLevelByPie(FilterAttributeNameVo nameVo) {
        // Lets the parent fill the level list first, because the get(0) below needs at least one
        // entry or it throws.
        super.getProjectClassTypeLevelByPie(nameVo);
        // Starts the applied level at the first level's id, so picking that same level later does
        // not rebuild the detail list.
        fundLevelTag = nameVo.getSaleVo().get(0).getGoodsAndValId();
        return nameVo;
    }

    @Override
    protected String[] dateFormate() {
        // Takes today plus twelve years from DateUtils and splits it on hyphens. Callers get the
        // pieces in the order they appear in that string.
        String[] dateStr = DateUtils.getTodayAdd12Year().split("-");
        return dateStr;
    }

    @Override
    protected String getLimitDate() {
        // Works out the last day of the year twelve years ahead. For a current year Y, the
        // calendar is set to January 1 of Y+13 (month 0 is January), and stepping back one day
        // gives December 31 of Y+12.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        cal.set(year + 12 + 1, 0, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // The yyyy-MM-dd pattern matches the text form the date fields and DateUtils calls in
        // doChangeDate work with.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String limitdate = sdf.format(cal.getTime());
        return limitdate;
    }

    @Override
    protected void setTimeTv(TextView view, String value) {
        // Writes the value into the view and also shows it in a toast.
        view.setText(value);
        App.showToast(value);
    }

    @Override
    public FilterAttributeNameVo getClassTypeListByPie(FilterAttributeNameVo nameVo) {
        // Clears the list in place rather than replacing it, so any adapter already bound to this
        // list sees the new entries.
        nameVo.getSaleVo().clear();
        List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();

        // These two arrays are parallel: index i pairs a label with its tag. Three options share
        // AMOUNT_TYPE and three share CUSTOMER_NAME, so the code tells all, top-10 and by-item
        // apart by label. Other code relies on these indexes: resetAll picks 2, setValues maps
        // requests to 0 to 6, and the time-unit option is 6.
        String[] salesValue = {"全部资金分类", "资金分类前10", "按资金分类", "全部收入来源", "收入来源前10", "按收入来源", "按时间单位"};
        String[] goodsAndValIds = {"AMOUNT_TYPE", "AMOUNT_TYPE", "AMOUNT_TYPE", "CUSTOMER_NAME", "CUSTOMER_NAME", "CUSTOMER_NAME", "GRANULARITY"};
        for (int i = 0; i < salesValue.length; i++) {
            String value = salesValue[i];
            FilterAttributeVo attributeVo = new FilterAttributeVo();
            attributeVo.setValue(value);
            attributeVo.setGoodsAndValId(goodsAndValIds[i]);
            // Index 2, by fund category, is the default. Its label and tag are copied into
            // selectName because later code reads the selection from there.
            if (i == 2) {
                attributeVo.setChecked(true);
                classTypeView.getViewHolder().selectName.setText(attributeVo.getValue());
                classTypeView.getViewHolder().selectName.setTag(attributeVo.getGoodsAndValId());
            }
            saleVo.add(attributeVo);
        }
        nameVo.getSaleVo().addAll(saleVo);
        // Keeps the row collapsed after filling it.
        nameVo.setNameIsChecked(false);
        classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());
        return nameVo;
    }

    @Override
    public FilterAttributeNameVo getProcessFromListByPie(FilterAttributeNameVo nameVo, String authtype) {
        // Rebuilds the three progress options in place; their ids are sent as procStatus in the
        // request.
        nameVo.getSaleVo().clear();

        List<FilterAttributeVo> saleVo = new ArrayList<FilterAttributeVo>();
        String[] salesValue = {"全部进度", "已到账", "未到账"};
        String[] goodsAndValIds = {"ALL", "PASSED", "NOTPASSED"};
        for (int i = 0; i < salesValue.length; i++) {
            String value = salesValue[i];
            FilterAttributeVo attributeVo = new FilterAttributeVo();
            attributeVo.setValue(value);
            attributeVo.setGoodsAndValId(goodsAndValIds[i]);
            // Index 0 (ALL) is the default progress, matching what resetAll restores.
            if (i == 0) {
                attributeVo.setChecked(true);
                processFromView.getViewHolder().selectName.setText(attributeVo.getValue());
                processFromView.getViewHolder().selectName.setTag(attributeVo.getGoodsAndValId());
            }
            saleVo.add(attributeVo);
        }
        nameVo.getSaleVo().addAll(saleVo);
        processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());
        return nameVo;
    }

    /**
     * True once the by-fund-category rows have been built. A second pick of that option then
     * returns early instead of resetting the dates and detail selection again.
     */
    private boolean isClickRepeatFund;
    /**
     * Same guard for the by-income-source option. Each branch of doChangeDate sets the other flag
     * false, so at most one of the two is true.
     */
    private boolean isClickIncomeSource;
    /**
     * Name typed into the favourite dialog. The field keeps its last value between calls, and
     * getOftenStatistics prefers it over the built summary.
     */
    private String oftenStatisticsName;

    @Override
    protected void doUnClassTypeDetail(FilterAttrsAdapterByPie filterAttrsAdapter, FilterAttributeNameVo nameVo, int position) {
        // Single-select: the clicked entry is checked and every other entry in the row is
        // unchecked.
        nameVo.getSaleVo().get(position).setChecked(true);
        for (int i = 0; i < nameVo.getSaleVo().size(); i++) {
            if (i != position) {
                nameVo.getSaleVo().get(i).setChecked(false);
            }
        }
        // Copies the chosen entry's label and id into selectName. The request builders and
        // doChangeDate read the tag, and several branches also match on the label text.
        if (nameVo.getSaleVo().get(position).isChecked()) {
            nameVo.getViewHolder().selectName.setText(nameVo.getSaleVo().get(position).getValue());
            nameVo.getViewHolder().selectName.setTag(nameVo.getSaleVo().get(position).getGoodsAndValId());
        } else {
            nameVo.getViewHolder().selectName.setText("");
            nameVo.getViewHolder().selectName.setTag("");
            if (nameVo == classTypeView) {
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
            }
        }
        filterAttrsAdapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo());
        // Runs after the adapter refresh so the row's new tag is already set when doChangeDate
        // branches on it.
        doChangeDate(nameVo);
    }


    @Override
    protected void doChangeDate(FilterAttributeNameVo nameVo) {
        // The time-unit row moves beginTime back from endTime by a fixed step count. WEEK steps
        // back 11 weeks, MONTH 11 months, QUARTERLY 33 months (11 quarters of 3 months), and YEAR
        // 11 years, with getLimitDate() passed along. A tag matching none of these leaves
        // beginTime as it was.
        if (nameVo == queryGranularityView) {
            if ("WEEK".equals(nameVo.getViewHolder().selectName.getTag())){
                String difWeek = DateUtils.getDifWeek(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(difWeek);
            }else if ("MONTH".equals(nameVo.getViewHolder().selectName.getTag())){
                String lastMonth = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(lastMonth);
            }else if("QUARTERLY".equals(nameVo.getViewHolder().selectName.getTag())){
                String lastMonth = DateUtils.getTodayLastMonth(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -33);
                beginTime.setText(lastMonth);
            }else if ("YEAR".equals(nameVo.getViewHolder().selectName.getTag())){
                String lastYear = DateUtils.getTodayLastYear(endTime.getText().toString(), beginTime.getText().toString(), getLimitDate(), -11);
                beginTime.setText(lastYear);
            }
        } else if (nameVo == classTypeView) {
            // toString on the tag means the classification row must already carry a tag here, as
            // getClassTypeListByPie and resetAll ensure.
            String tag = nameVo.getViewHolder().selectName.getTag().toString();
            String value = nameVo.getViewHolder().selectName.getText().toString();
            // An empty tag means no classification. The code restores the default dates, clears
            // both repeat flags, hides all three optional rows and wipes both the detail and the
            // level selection.
            if (TextUtils.isEmpty(tag)) {
                endTime.setText(endTimeStr);
                beginTime.setText(beginTimeStr);
                isClickIncomeSource = false;
                isClickRepeatFund = false;
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                for (FilterAttributeVo attributeVo : classTypeDetailView.getSaleVo()) {
                    attributeVo.setChecked(false);
                }
                classTypeDetailView.getViewHolder().selectName.setText("");
                classTypeDetailList.clear();
                //清空分类级别选择
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
            } else if ("AMOUNT_TYPE".equals(tag) && "按资金分类".equals(value)) {
                // A repeat pick of by-fund keeps the user's current level, detail and dates
                // instead of resetting them.
                if (isClickRepeatFund) {
                    return;
                }
                endTime.setText(endTimeStr);
                beginTime.setText(beginTimeStr);
                isClickRepeatFund = true;
                isClickIncomeSource = false;
                CommonUtils.setTextMarquee(classTypeDetailView.getViewHolder().selectName);
                classTypeDetailView.getViewHolder().selectName.setText("");
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.VISIBLE);
                // Records the sixth level's id (index 5) as the applied level, alongside the "6"
                // passed to setAmountTypeLevelValue below. The list needs at least six level
                // entries or get(5) throws.
                fundLevelTag = classTypeLevelView.getSaleVo().get(5).getGoodsAndValId();
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                // Rebuilds the detail row with the chosen classification label as its title,
                // replacing the classTypeDetailView object. The lines after it therefore work on
                // the new row.
                classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.getViewHolder().selectName.getText().toString());
                classTypeDetailView.getViewHolder().selectName.setText("");
                classTypeDetailList.clear();
                setAmountTypeLevelValue("6");
                // The detail row's title mirrors the selected level label.
                classTypeDetailView.getViewHolder().attrName.setText(classTypeLevelView.getViewHolder().selectName.getText());
                classTypeDetailView.getViewHolder().selectName.setHint("全部");
                // Fills the detail row from mIncomeTypes, filtered by the current level tag.
                getClassTypeDetail(tag);
            } else if ("CUSTOMER_NAME".equals(tag) && "按收入来源".equals(value)) {
                if (isClickIncomeSource) {
                    return;
                }
                endTime.setText(endTimeStr);
                beginTime.setText(beginTimeStr);
                isClickIncomeSource = true;
                isClickRepeatFund = false;
                CommonUtils.setTextMarquee(classTypeDetailView.getViewHolder().selectName);
                classTypeDetailView.getViewHolder().selectName.setText("");
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
                classTypeDetailView = initRowView(contentView, R.id.class_type_detail, R.mipmap.sort_common_down, classTypeView.getViewHolder().selectName.getText().toString());
                classTypeDetailView.getViewHolder().selectName.setText("");
                classTypeDetailList.clear();
                getClassTypeDetail(tag);
            } else if ("GRANULARITY".equals(tag)){
                //按时间单位时默认选中第二项，显示时间单位选择框，隐藏分类级别和分类明细
                isClickIncomeSource = false;
                isClickRepeatFund = false;
                //重置选中状态
                for (FilterAttributeVo attributeVo : queryGranularityView.getSaleVo()) {
                    attributeVo.setChecked(false);
                }
                FilterAttributeVo attributeVo = queryGranularityView.getSaleVo().get(1);
                attributeVo.setChecked(true);
                queryGranularityView.getViewHolder().selectName.setText(attributeVo.getValue());
                queryGranularityView.getViewHolder().selectName.setTag(attributeVo.getGoodsAndValId());
                queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.VISIBLE);

                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                classTypeDetailView.getViewHolder().selectName.setText("");
                doChangeDate(queryGranularityView);
            }else {
                endTime.setText(endTimeStr);
                beginTime.setText(beginTimeStr);
                isClickIncomeSource = false;
                isClickRepeatFund = false;
                contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
                contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
                classTypeDetailView.getViewHolder().selectName.setText("");
                classTypeDetailList.clear();
            }
        } else if (nameVo == classTypeLevelView) {
            String tag = (String) classTypeLevelView.getViewHolder().selectName.getTag();
            if (TextUtils.isEmpty(tag) || (!TextUtils.isEmpty(tag) && !tag.equals(fundLevelTag))) {
                fundLevelTag = tag;
                classTypeDetailView.getViewHolder().attrName.setText(nameVo.getViewHolder().selectName.getText());
                classTypeDetailView.getViewHolder().selectName.setText("");
                classTypeDetailList.clear();
                // setClassDetailList below reads its entries from mIncomeTypes, matched against
                // this level tag.
                setClassDetailList(mClassTypeRes, classTypeLevelView.getViewHolder().selectName.getTag().toString());
            }
        }
    }

    @Override
    protected void getClassTypeDetail(String classType) {
        // Chooses the detail source by tag. AMOUNT_TYPE lists mIncomeTypes at the current level
        // and CUSTOMER_NAME lists all client names, both in three grid columns. Any other tag
        // leaves the detail row as it is.
        if ("AMOUNT_TYPE".equals(classType)) {
            classTypeDetailView.getViewHolder().arrtGridListView.setNumColumns(3);
            setClassDetailList(null, classTypeLevelView.getViewHolder().selectName.getTag().toString());
        } else if ("CUSTOMER_NAME".equals(classType)) {
            classTypeDetailView.getViewHolder().arrtGridListView.setNumColumns(3);
            setClassDetailList(null, 0);
        }

    }


    @Override
    protected void setClassDetailList(GetClassTypeRes requestParam, String grade) {
        // Empties the current detail entries before filtering; the view is then given a fresh
        // list.
        classTypeDetailView.getSaleVo().clear();
        List<FilterAttributeVo> salesVo = new ArrayList<FilterAttributeVo>();
        // An entry is kept when its grade equals the requested grade. Level "6" also keeps every
        // entry whose end is "1". For example, with grade "6" an entry of grade "2" with end "1"
        // is kept and one with end "0" is dropped, while with grade "2" only grade-"2" entries are
        // kept.
        for (GetStatisticsChartDataRes.GetStatisticsChartDataList entity : mIncomeTypes) {
            //按资金等级分类
            if (entity.grade.equals(grade)) {
                FilterAttributeVo attributeVo = new FilterAttributeVo();
                attributeVo.setValue(entity.remark);
                attributeVo.setGoodsAndValId(entity.id);
                salesVo.add(attributeVo);
            } else if ("6".equals(grade) && "1".equals(entity.end)) {
                //等级为6时显示end为1的项
                FilterAttributeVo attributeVo = new FilterAttributeVo();
                attributeVo.setValue(entity.remark);
                attributeVo.setGoodsAndValId(entity.id);
                salesVo.add(attributeVo);
            }
        }
        // A new adapter is created for each rebuilt list, so classTypeDetailAdapter always refers
        // to the one bound to the current entries.
        classTypeDetailView.setSaleVo(salesVo);
        classTypeDetailAdapter = new FilterAttrsAdapterByPie(context);
        setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);
        // With no entries, the code shows a no-data message built from the level label and drops
        // the hint. Otherwise it restores the all-items hint. dealWithSure and collection also
        // block on this empty case.
        if (classTypeDetailView.getSaleVo().size() == 0) {
            String level = classTypeLevelView.getViewHolder().selectName.getText().toString();
            classTypeDetailView.getViewHolder().mNullTv.setText("暂无" + level + "分类来源");
            classTypeDetailView.getViewHolder().selectName.setHint("");
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classTypeDetailView.getViewHolder().selectName.setHint("全部");
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setClassDetailList(GetClassTypeRes requestParam, int classTypeDetailSize) {
        // Income-source version: every mClientNames entry becomes a detail option, with no grade
        // filter.
        classTypeDetailView.getSaleVo().clear();
        List<FilterAttributeVo> salesVo = new ArrayList<FilterAttributeVo>();
        for (GetStatisticsChartDataRes.GetStatisticsChartDataList entity : mClientNames) {
            FilterAttributeVo attributeVo = new FilterAttributeVo();
            attributeVo.setValue(entity.remark);
            attributeVo.setGoodsAndValId(entity.id);
            salesVo.add(attributeVo);
        }
        classTypeDetailView.setSaleVo(salesVo);
        classTypeDetailAdapter = new FilterAttrsAdapterByPie(context);
        setFilterAttributeItem(classTypeDetailAdapter, classTypeDetailView);
        // The empty message here also uses the level row's label text.
        if (classTypeDetailView.getSaleVo().size() == 0) {
            String level = classTypeLevelView.getViewHolder().selectName.getText().toString();
            classTypeDetailView.getViewHolder().mNullTv.setText("暂无" + level);
            classTypeDetailView.getViewHolder().selectName.setHint("");
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classTypeDetailView.getViewHolder().selectName.setHint("全部");
            classTypeDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }

    }

    /**
     * Hides all three optional rows. Unless the popup was opened from the common statistics
     * screen, it then lets doChangeDate rebuild them for the current classification.
     */
    public void setDefaultDate(GetOperatingStatisticsReq req, String classTypeDetail, boolean isFromCommonStatisticsActivity) {
        contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
        contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_class_type_level).setVisibility(View.GONE);
        contentView.findViewById(R.id.class_type_level).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.GONE);
        contentView.findViewById(R.id.class_type_detail).setVisibility(View.GONE);
        if (!isFromCommonStatisticsActivity) {
            doChangeDate(classTypeView);
        }
    }
    @Override
    protected void resetAll() {
        // Restores progress to index 0 only when it is not already checked, which avoids a
        // needless adapter refresh.
        if (!processFromView.getSaleVo().get(0).isChecked()) {
            processFromView.getViewHolder().selectName.setText(processFromView.getSaleVo().get(0).getValue());
            processFromView.getViewHolder().selectName.setTag(processFromView.getSaleVo().get(0).getGoodsAndValId());
            for (FilterAttributeVo attributeVo : processFromView.getSaleVo()) {
                attributeVo.setChecked(false);
            }
            processFromView.getSaleVo().get(0).setChecked(true);
            processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());
        }

        // Classification goes back to index 2, by fund category, with the row collapsed and its
        // arrow pointing down.
        FilterAttributeVo attributeVo = classTypeView.getSaleVo().get(2);
        for (FilterAttributeVo vo : classTypeView.getSaleVo()) {
            vo.setChecked(false);
        }
        classTypeView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_down);
        //默认为按资金分类
        attributeVo.setChecked(true);
        classTypeView.setNameIsChecked(false);
        classTypeView.getViewHolder().selectName.setText(attributeVo.getValue());
        classTypeView.getViewHolder().selectName.setTag(attributeVo.getGoodsAndValId());
        classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());

        // Both flags are cleared before doChangeDate. Otherwise the repeat guard would return
        // early and the by-fund rows and dates would not be rebuilt.
        isClickRepeatFund = false;
        isClickIncomeSource = false;
        doChangeDate(classTypeView);

        // The time-unit row is hidden, and the default dates are set again after doChangeDate as
        // the final state.
        contentView.findViewById(R.id.query_granularity).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_query_granularity).setVisibility(View.GONE);
        beginTime.setText(beginTimeStr);
        endTime.setText(endTimeStr);
    }


    @Override
    protected void dealWithSure() { //按资金分类和收入来源二级比较单独判断提示
        // Decides by the classification label, because the two by-item options share their tags
        // with the all and top-10 options.
        String tag = classTypeView.getViewHolder().selectName.getText().toString();
        if ("按资金分类".equals(tag) || "按收入来源".equals(tag)) {
            String value = "";
            // For by-fund the message names the detail row's current text, and for by-source it
            // names the classification label. In both cases every 按 character is removed from that
            // text before it is shown.
            if ("按资金分类".equals(tag)) {
                value = classTypeDetailView.getViewHolder().selectName.getText().toString();
            } else {
                value = tag;
            }
            // Confirming is refused while the detail row has no entries; the popup stays open so
            // the user can pick another statistic type.
            if (classTypeDetailView.getSaleVo().size() == 0) {
                App.showToast("暂无" + value.replaceAll("按","") + "，请更换所选统计类型");
                return;
            } else {
                // The callback gets the request before the popup is dismissed.
                setDataback();
                dismiss();
            }
        } else {
            setDataback();
            dismiss();
        }
    }


    @Override
    public void setDataback() {
        // Builds the request from the current row state and passes it to the host through
        // mCallback.
        GetOperatingStatisticsReq req = getGetOperatingStatisticsReq();
        mCallback.onSureButtonClick(req);
    }


    @Override
    protected void dealWithTime(TextView view, String value) {
    }

    /**
     * Reads the current selection straight from the views. Dates come from the two text fields,
     * procStatus and classType from the row tags, and the remaining fields depend on the
     * classification label.
     */
    protected GetOperatingStatisticsReq getGetOperatingStatisticsReq() {
        GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
        req.startDate = beginTime.getText().toString();
        req.endDate = endTime.getText().toString();
        req.procStatus = (String) processFromView.getViewHolder().selectName.getTag();
        req.classType = (String) classTypeView.getViewHolder().selectName.getTag();
        String classTypeTag = classTypeView.getViewHolder().selectName.getText().toString();
        if ("按资金分类".equals(classTypeTag) || "按收入来源".equals(classTypeTag)) {
            if ("按资金分类".equals(classTypeTag)) {
                // By-fund sends the level tag as grade, with level "6" sent as "0". setValues maps
                // 0 back to 6, so a saved request restores the same level.
                String level = (String) classTypeLevelView.getViewHolder().selectName.getTag();
                // 等级为6时按0提交
                req.grade = "6".equals(level) ? "0" : level;
            }
            // Sends the ids of every checked detail entry.
            for (FilterAttributeVo attributeVo : classTypeDetailView.getSaleVo()) {
                if (attributeVo.isChecked()) {
                    req.classTypeDetailList.add(attributeVo.getGoodsAndValId());
                }
            }
            // With nothing checked, the same marker the all options use is sent. setValues still
            // restores such a request to by-fund (position 2) because its grade is non-empty.
            if (req.classTypeDetailList.size() == 0) {
                req.classTypeDetailList.clear();
                req.classTypeDetailList.add("QUxM");
            }
            // Every classification except by-time-unit sends a MONTH granularity.
            req.granularity = "MONTH";
        } else if ("按时间单位".equals(classTypeTag)) {
            // By-time-unit sends the chosen unit tag and adds no detail ids.
            req.granularity = (String) queryGranularityView.getViewHolder().selectName.getTag();
        } else if ("全部资金分类".equals(classTypeTag) || "全部收入来源".equals(classTypeTag)) {
            req.classTypeDetailList.add("QUxM");
            req.granularity = "MONTH";
        } else if ("资金分类前10".equals(classTypeTag) || "收入来源前10".equals(classTypeTag)){
            // The top-10 options send their own fixed marker, which setValues maps back to
            // position 1 or 4.
            req.classTypeDetailList.add("VE9QMTA=");
            req.granularity = "MONTH";
        }
        return req;
    }


    //未收藏时输入名称后收藏，已收藏时提示是否取消收藏
    @Override
    protected void collection() {
        // Before adding a favourite, the by-fund and by-source options get the same empty-detail
        // check as dealWithSure. Removing a favourite skips the check.
        if (!collectionView.collectTv.isChecked()) {
            String classTypeTag = classTypeView.getViewHolder().selectName.getText().toString();
            if ("按资金分类".equals(classTypeTag) || "按收入来源".equals(classTypeTag)) {
                String value = "";
                if ("按资金分类".equals(classTypeTag)) {
                    value = classTypeDetailView.getViewHolder().selectName.getText().toString();
                } else {
                    value = classTypeTag;
                }
                if (classTypeDetailView.getSaleVo().size() == 0) {
                    App.showToast("暂无" + value.replaceAll("按","") + "，请更换所选统计类型");
                    return;
                }
            }
        }
        if (!collectionView.collectTv.isChecked()) {
            // The dialog is built once. Its name callback stores the name and then sends the
            // favourite request.
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mActivity);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String name) {
                        oftenStatisticsName = name;
                        setOftenStatistics();
                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
            dialog.show();
        }else{
            // Already a favourite: asks for confirmation before removing it.
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }

    }

    @Override
    protected void setOftenStatistics() {
        // The request is built here, before the call, so statisticsOnOff reflects the checkbox
        // state at this moment.
        final SetOftenStatisticsReq req = getOftenStatistics();
        ServerApi.setOftenStatistics(mActivity.getHttpClient(), req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SetOftenStatisticsRes res = (SetOftenStatisticsRes) response;
                // On success the toast is chosen from the state before the toggle. The checkbox is
                // then flipped, the button state redrawn and the host told.
                if (res.isSuccess()) {
                    if (!collectionView.collectTv.isChecked()) {
                        App.showToast("收藏成功");
                    } else {
                        App.showToast("已取消收藏");
                    }
                    collectionView.collectTv.setChecked(!collectionView.collectTv.isChecked());
                    setCollectionState(collectionView.collectTv.isChecked());
                    if (mCallback != null) {
                        mCallback.onCollectioneButtonClick(true);
                    }
                } else {
                    // On failure the checkbox keeps its state and the server message is shown. The
                    // exact permission-denied text sends the user to log in again.
                    setCollectionState(collectionView.collectTv.isChecked());
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    protected SetOftenStatisticsReq getOftenStatistics() {
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();
        // Fixed module key and platform string that identify this favourite on the server.
        req.module = "getIncomeCountData-1";
        req.machine = "android";
        // "1" adds a favourite when the box is unchecked and "0" removes it. Removal returns right
        // away with no information or explain.
        req.statisticsOnOff = !collectionView.collectTv.isChecked() ? "1" : "0";
        if (collectionView.collectTv.isChecked()) {
            return req;
        } else {
            // Copies the fields of the operating-statistics request into an income request and
            // stores its JSON as information.
            GetIncomeStatisticsReq request = new GetIncomeStatisticsReq();
            GetOperatingStatisticsReq params = getGetOperatingStatisticsReq();
            request.procStatus = params.procStatus;
            request.startDate = params.startDate;
            request.endDate = params.endDate;
            request.classTypeDetails.addAll(params.classTypeDetailList);
            request.classType = params.classType;
            request.granularity = params.granularity;
            request.grade = params.grade;
            // If JSON conversion throws, the stack trace is printed, information stays unset, and
            // the request is still returned.
            try {
                req.information = request.toJson();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds a readable summary: progress label, a begin~end date range and the
            // classification label. By-fund then adds ",level:detail", by-source adds ":detail",
            // and by-time-unit adds ":unit". An empty detail text or the select-all label is
            // replaced by an all wording.
            StringBuffer buf = new StringBuffer();
            buf.append(processFromView.getViewHolder().selectName.getText().toString());
            buf.append(",").append(beginTime.getText().toString() + "~" + endTime.getText().toString());
            buf.append("," + classTypeView.getViewHolder().selectName.getText().toString());
            String classTypeName = classTypeView.getViewHolder().selectName.getText().toString();

            if ("按资金分类".equals(classTypeName)) {
                buf.append("," + classTypeLevelView.getViewHolder().selectName.getText().toString() + ":");
                String classTypeDetailName = classTypeDetailView.getViewHolder().selectName.getText().toString();
                if (!TextUtils.isEmpty(classTypeDetailName) && !"全选".equals(classTypeDetailName)) {
                    buf.append(classTypeDetailName);
                } else {
                    buf.append("全部");
                }
            }
            if ("按收入来源".equals(classTypeName)) {
                String classTypeDetailName = classTypeDetailView.getViewHolder().selectName.getText().toString();
                if (!TextUtils.isEmpty(classTypeDetailName) && !"全选".equals(classTypeDetailName)) {
                    buf.append(":" + classTypeDetailName);
                } else {
                    buf.append(":全部的收入来源");
                }
            }

            if ("按时间单位".equals(classTypeName)) {
                buf.append(":" + queryGranularityView.getViewHolder().selectName.getText().toString());
            }
            // A typed favourite name takes precedence over the built summary.
            if (!TextUtils.isEmpty(oftenStatisticsName)){
                req.explain = oftenStatisticsName;
            }else {
                req.explain = buf.toString();
            }
            return req;
        }
    }

    @Override
    public void setValues(GetOperatingStatisticsReq req, String classTypeDetail,
                          GetClassTypeRes classTypeRes, String statisticsOnOff, boolean isFromCommonStatisticsActivity) {
        // The favourite checkbox is checked when statisticsOnOff is "1", and the button state
        // follows it.
        collectionView.collectTv.setChecked("1".equals(statisticsOnOff));
        setCollectionState(collectionView.collectTv.isChecked());
        collectionView.collectTv.setChecked("1".equals(statisticsOnOff));
        setCollectionState(collectionView.collectTv.isChecked());
        // With no classTypeDetail, only the favourite state is restored and the rows keep their
        // current values.
        if (TextUtils.isEmpty(classTypeDetail)) {
            return;
        }
        String classType = req.classType;
        String startDate = req.startDate;
        String endDate = req.endDate;
        String grade = req.grade;
        // Only the first detail id is used to tell the all and top-10 markers apart. The full list
        // is used later to re-check detail entries.
        String classTypeDetailList = req.classTypeDetailList.size() > 0 ? req.classTypeDetailList.get(0) : null;
        String procStatus = req.procStatus;
        String granularity = req.granularity;
        /**
         * 开始初始化显示
         */
        beginTime.setText(startDate);
        endTime.setText(endDate);
        // Checks the progress option whose id equals procStatus. If none matches, every option is
        // unchecked and the row text stays as it was.
        for (FilterAttributeVo vo : processFromView.getSaleVo()) {
            if (vo.getGoodsAndValId().equals(procStatus)) {
                vo.setChecked(true);
                processFromView.getViewHolder().selectName.setText(vo.getValue());
                processFromView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
            } else {
                vo.setChecked(false);
            }
        }
        processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());

        // Maps the request back to an index in the classification list. AMOUNT_TYPE with the all
        // marker and an empty grade gives 0, and any AMOUNT_TYPE top-10 marker gives 1.
        // CUSTOMER_NAME gives 3 or 4 by marker, 5 otherwise, and GRANULARITY gives 6. Any other
        // AMOUNT_TYPE gives 2, and an unknown classType stays at 0.
        int position = 0;
        if ("AMOUNT_TYPE".equals(classType) && "QUxM".equals(classTypeDetailList) && TextUtils.isEmpty(req.grade)) {
            position = 0;
        } else if ("AMOUNT_TYPE".equals(classType) && "VE9QMTA=".equals(classTypeDetailList)){
            position = 1;
        } else if ("CUSTOMER_NAME".equals(classType) && "QUxM".equals(classTypeDetailList)) {
            position = 3;
        } else if ("CUSTOMER_NAME".equals(classType) && "VE9QMTA=".equals(classTypeDetailList)) {
            position = 4;
        } else if ("AMOUNT_TYPE".equals(classType)) {
            position = 2;
        } else if ("CUSTOMER_NAME".equals(classType)) {
            position = 5;
        } else if ("GRANULARITY".equals(classType)) {
            position = 6; //按时间单位
        }

        for (int j = 0; j < classTypeView.getSaleVo().size(); j++) {
            FilterAttributeVo attributeVo = classTypeView.getSaleVo().get(j);
            if (j == position) {
                attributeVo.setChecked(true);
                classTypeView.getViewHolder().selectName.setText(attributeVo.getValue());
                classTypeView.getViewHolder().selectName.setTag(attributeVo.getGoodsAndValId());
            } else {
                attributeVo.setChecked(false);
            }
        }
        classTypeView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
        classTypeView.setNameIsChecked(false);
        classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());

        // By-fund: the grade must be a numeric string here, since it is parsed. A grade of 0 means
        // level 6, undoing the mapping in getGetOperatingStatisticsReq.
        if (position == 2) {
            contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.class_type_level).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_class_type_level).setVisibility(View.VISIBLE);
            int gradeValue = Integer.parseInt(grade);
            if(gradeValue == 0) {
                gradeValue = 6;
            }
            // The detail list for that grade is built before the level row is updated, because the
            // matching loops below walk its entries.
            setClassDetailList(null, String.valueOf(gradeValue));
            CommonUtils.setTextMarquee(classTypeDetailView.getViewHolder().selectName);
            // Level entries are indexed from 0, so grade g selects entry g-1. For example, grade
            // "3" selects index 2, and its id becomes fundLevelTag so a repeat pick of that level
            // later does not relist.
            int gradePositon = gradeValue - 1;
            for (int j = 0; j < classTypeLevelView.getSaleVo().size(); j++) {
                FilterAttributeVo attributeVo = classTypeLevelView.getSaleVo().get(j);
                if (j == gradePositon) {
                    attributeVo.setChecked(true);
                    classTypeLevelView.getViewHolder().selectName.setText(attributeVo.getValue());
                    classTypeLevelView.getViewHolder().selectName.setTag(attributeVo.getGoodsAndValId());
                    classTypeDetailView.getViewHolder().attrName.setText(attributeVo.getValue());
                    fundLevelTag = attributeVo.getGoodsAndValId();
                } else {
                    attributeVo.setChecked(false);
                }
            }
            classTypeLevelView.setNameIsChecked(false);
            classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.getSaleVo());
            classTypeLevelView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
            //按资金分类的情况
            if (classTypeDetailView.getSaleVo().size() == req.classTypeDetailList.size()) {
                classTypeDetailView.getViewHolder().selectName.setText("全部");
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    vo.setChecked(true);
                }
            } else {
                StringBuffer buf = new StringBuffer();
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    for (String cTypedId : req.classTypeDetailList) {
                        if (vo.getGoodsAndValId().equals(cTypedId)) {
                            vo.setChecked(true);
                            buf.append(vo.getValue() + ",");
                        }
                    }
                }
                classTypeDetailView.getViewHolder().selectName.setText(buf.substring(0, Math.max(buf.length() - 1, 0)));
            }
            classTypeDetailView.setNameIsChecked(false);
            classTypeDetailAdapter.notifyDataSetChanged(classTypeDetailView.isNameIsChecked(), classTypeDetailView.getSaleVo());
            classTypeDetailView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
        } else if (position == 5) {
            contentView.findViewById(R.id.class_type_detail).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_class_type_detail).setVisibility(View.VISIBLE);
            CommonUtils.setTextMarquee(classTypeDetailView.getViewHolder().selectName);
            setClassDetailList(null, 0);
            if (classTypeDetailView.getSaleVo().size() == req.classTypeDetailList.size()) {
                classTypeDetailView.getViewHolder().selectName.setText("全选");
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    vo.setChecked(true);
                }
            } else {
                StringBuffer buf = new StringBuffer();
                for (FilterAttributeVo vo : classTypeDetailView.getSaleVo()) {
                    for (String cTypedId : req.classTypeDetailList) {
                        if (vo.getGoodsAndValId().equals(cTypedId)) {
                            vo.setChecked(true);
                            buf.append(vo.getValue() + ",");
                        }
                    }
                }
                classTypeDetailView.getViewHolder().selectName.setText(buf.substring(0, Math.max(buf.length() - 1, 0)));
            }
            classTypeDetailView.setNameIsChecked(false);
            classTypeDetailAdapter.notifyDataSetChanged(classTypeDetailView.isNameIsChecked(), classTypeDetailView.getSaleVo());
            classTypeDetailView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
        } else if (position == 6) {
            contentView.findViewById(R.id.query_granularity).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_query_granularity).setVisibility(View.VISIBLE);
            for (FilterAttributeVo vo : queryGranularityView.getSaleVo()) {
                if (vo.getGoodsAndValId().equals(granularity)) {
                    vo.setChecked(true);
                    queryGranularityView.getViewHolder().selectName.setText(vo.getValue());
                    queryGranularityView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
                } else {
                    vo.setChecked(false);
                }
            }
            queryGranularityView.setNameIsChecked(false);
            queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());
            queryGranularityView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
        }
    }

    @Override
    protected void doClassTypeDetail(FilterAttrsAdapterByPie filterAttrsAdapter, FilterAttributeNameVo nameVo, int position) {
        // Multi-select for the detail row: the clicked entry's checked state is toggled, and
        // classTypeDetailList is refilled from every checked entry.
        classTypeDetailList.clear();
        nameVo.getSaleVo().get(position).setChecked(!nameVo.getSaleVo().get(position).isChecked());
        String tag = "";
        String value = "";
        // Joins the checked labels into tag and their ids into value, comma-separated and in list
        // order.
        for (int i = 0; i < nameVo.getSaleVo().size(); i++) {
            if (nameVo.getSaleVo().get(i).isChecked()) {
                if (TextUtils.isEmpty(tag)) {
                    tag = nameVo.getSaleVo().get(i).getValue();
                    value = nameVo.getSaleVo().get(i).getGoodsAndValId();
                } else {
                    tag += "," + nameVo.getSaleVo().get(i).getValue();
                    value += "," + nameVo.getSaleVo().get(i).getGoodsAndValId();
                }
                classTypeDetailList.add(nameVo.getSaleVo().get(i).getGoodsAndValId());
            }
        }
        // Nothing checked clears the text. All checked shows the all label, and a partial choice
        // shows the joined labels. For example, with three entries and only the second and third
        // checked, the text is "B,C".
        if (TextUtils.isEmpty(tag)) {
            classTypeDetailList.clear();
            nameVo.getViewHolder().selectName.setText("");
        } else {
            if(classTypeDetailList.size() == nameVo.getSaleVo().size()){
                nameVo.getViewHolder().selectName.setText("全部");
            }else{
                nameVo.getViewHolder().selectName.setText(tag);
            }
        }
        filterAttrsAdapter.notifyDataSetChanged(nameVo.isNameIsChecked(), nameVo.getSaleVo());
    }
}
