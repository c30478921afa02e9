/*
 * Drives the filter popup of an income statistics screen. It fills the inherited rows for arrival
 * progress, statistics type, class level, class detail and granularity with fixed or loaded
 * options, and rebuilds the detail options from mIncomeTypes or mClientNames when the type or
 * level changes. On confirm it turns the selections into a GetOperatingStatisticsReq for
 * mCallback. setValues and setDefaultDate push a saved request back into the rows, and
 * getOftenStatistics wraps the same selection into a favourite-save request. Each row's selectName
 * text decides which branch runs, and its tag carries the id that goes into requests.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapter;
import com.dranorex.finwork.widget.FilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class IncomeFundStatistcsFilterPOP extends FilterPopupWindow {
    /**
     * Created on the first favourite attempt and reused by later calls to collection.
     */
    private OftenStatisticsDialog dialog;
    /**
     * Name entered in the favourite dialog. When non-empty, getOftenStatistics sends it as explain
     * instead of the generated summary.
     */
    private String oftenStatisticsName;
    private boolean isReset;
    /**
     * Set while the "按资金分类" rows are built, so that picking that type again in doChangeDate
     * returns early instead of resetting the level and detail choices. It is cleared when another
     * type is chosen and by resetAll.
     */
    private boolean isClickRepeatFund;//资金分类
    /**
     * Same guard as isClickRepeatFund, for "按收入来源". Setting either flag clears the other.
     */
    private boolean isClickIncomeSource;//收入来源
    /**
     * Id of the class-level option whose details are currently loaded. doChangeDate compares the
     * new level tag against it and skips the reload when they match.
     */
    private String fundLevelTag;
    /**
     * 构造函数
     *
     * @param context 上下文
     * @param view
     */
    public IncomeFundStatistcsFilterPOP(BaseActivity context, View view,String module) {
        super(context, view,module);
        // Relabels the inherited rows for this screen: progress becomes arrival progress, the date
        // range becomes contract invoicing time, and the detail row shows "全部" as a hint while
        // nothing is picked.
        processFromView.getViewHolder().attrName.setText("到账进度");
        mTimeTitleView.setText("合同开票时间");
        classDetailView.getViewHolder().selectName.setHint("全部");
        view.findViewById(R.id.process_status).setVisibility(View.GONE);
        view.findViewById(R.id.hline_process_status).setVisibility(View.GONE);
    }

    /**
     * Lets the superclass fill the level row, then records the id of its first option as
     * fundLevelTag. The level list must therefore hold at least one option when this runs.
     */
    @Override
    public FilterAttributeNameVo getProjectClassTypeLevel(FilterAttributeNameVo classTypeLevelVo) {
        super.getProjectClassTypeLevel(classTypeLevelVo);
        fundLevelTag = classTypeLevelVo.getSaleVo().get(0).getGoodsAndValId();
        return classTypeLevelVo;
    }

    /**
     * Toggles the favourite state. If the current selection is not yet a favourite, it first
     * applies the same empty-detail check as checkData, then asks for a name. If it is already a
     * favourite, it asks the user to confirm cancelling it.
     */
    @Override
    protected void collection() {

        if (!collectionView.collectTv.isChecked()){
            String text = classTypeView.getViewHolder().selectName.getText().toString();
            // Only the two "按…" types depend on a detail list. If the chosen source has no
            // entries, the favourite is refused, because the saved filter would have nothing to
            // pick.
            if ("按资金分类".equals(text)||"按收入来源".equals(text)){
                if ("按资金分类".equals(text)){
                    text =classDetailView.getViewHolder().selectName.getText().toString();
                }
                if (classDetailView.getSaleVo().size()==0){
                    // For "按收入来源" the text stays as the type name, so the toast reads
                    // "暂无收入来源，请更换所选统计类型". For "按资金分类" the text is taken from the detail row
                    // instead.
                    App.showToast("暂无"+text.replaceAll("按","")+"，请更换所选统计类型");
                    return;
                }
            }
        }

        if (!collectionView.collectTv.isChecked()){
            if (dialog==null){
                dialog = new OftenStatisticsDialog(mActivity);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String oftenStatisticsName) {
                        // The name is stored before setOftenStatistics runs, so getOftenStatistics
                        // can use it as the explain text of the request.
                        IncomeFundStatistcsFilterPOP.this.oftenStatisticsName = oftenStatisticsName;
                        setOftenStatistics();
                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }

            dialog.show();
        }else {
            // The checkbox is already checked, so this path only asks for confirmation to remove
            // the favourite.
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    /**
     * Splits the date string returned by DateUtils.getTodayAdd12Year() at each hyphen and hands
     * the pieces to the superclass.
     */
    @Override
    protected String[] dateFormate() {
        return DateUtils.getTodayAdd12Year().split("-");
    }

    /**
     * Normalises a date string through DateUtils.standardDay2. doChangeDate applies the same
     * conversion to the end date when the granularity changes.
     */
    @Override
    protected String getStrDate(String date) {
        return DateUtils.standardDay2(date);
    }

    /**
     * Builds the favourite request. module and machine are fixed values. When cancelling, only the
     * on/off flag is filled in. When adding, the current filter is copied into a
     * GetIncomeStatisticsReq, serialised into information, and described in explain.
     */
    @Override
    protected SetOftenStatisticsReq getOftenStatistics() {
        SetOftenStatisticsReq req = new SetOftenStatisticsReq();
        req.module="getIncomeCountData-3";
        req.machine="android";
        // The flag states the target state, not the current one. An unchecked box means this
        // request adds the favourite ("1"); a checked box means it removes it ("0").
        req.statisticsOnOff= !collectionView.collectTv.isChecked()?"1":"0";//状态1/收藏，0/取消收藏
        if (collectionView.collectTv.isChecked()){

        }else {
            GetIncomeStatisticsReq request = new GetIncomeStatisticsReq();
            // Reuses the request builder, so grade already has level "6" mapped to "0" and the
            // detail list already holds the fallback values.
            GetOperatingStatisticsReq getOperatingStatisticsReq = getGetOperatingStatisticsReq();
            request.procStatus = getOperatingStatisticsReq.procStatus;
            request.startDate = getOperatingStatisticsReq.startDate;
            request.endDate = getOperatingStatisticsReq.endDate;
            request.classTypeDetails.addAll(getOperatingStatisticsReq.classTypeDetailList);
            request.classType = getOperatingStatisticsReq.classType;
            request.granularity = getOperatingStatisticsReq.granularity;
            request.grade=getOperatingStatisticsReq.grade;
            // If serialisation throws, the stack trace is printed and information stays unset,
            // while explain is still filled in below.
            try {
                req.information=request.toJson();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Builds a readable summary in the form progress,granularity:begin~end,type plus
            // type-specific detail. For example, "按收入来源" with no detail picked ends in
            // ",按收入来源:全部".
            StringBuffer  buffer=new StringBuffer();
            //参数含义：到账进度,统计粒度：开始时间~结束时间,选中的统计类型
            buffer.append(processFromView.getViewHolder().selectName.getText().toString());
            buffer.append(",");
            buffer.append(queryGranularityView.getViewHolder().selectName.getText().toString());
            buffer.append(":");
            buffer.append(beginTime.getText().toString());
            buffer.append("~");
            buffer.append(endTime.getText().toString());
            buffer.append(",");
            String text=classTypeView.getViewHolder().selectName.getText().toString();
            buffer.append(text);
            // For fund classes the summary adds the level name and the detail text. An empty
            // detail text or "全部" is written as "全部".
            if ("按资金分类".equals(text)){
                buffer.append(","+classTypeLevelView.getViewHolder().selectName.getText().toString()+":");
                String s=classDetailView.getViewHolder().selectName.getText().toString();
                if (TextUtils.isEmpty(s)||"全部".equals(s)){
                    buffer.append("全部");
                }else {
                    buffer.append(s);
                }
            }

            if ("按收入来源".equals(text)){
                String s=classDetailView.getViewHolder().selectName.getText().toString();
                if (TextUtils.isEmpty(s)||"全部".equals(s)){
                    buffer.append(":"+"全部");
                }else {
                    buffer.append(":"+s);
                }
            }

            // "按时间单位" appends the granularity name after a colon, even though the granularity
            // already appears earlier in the summary.
            if ("按时间单位".equals(text)){
                buffer.append(":"+queryGranularityView.getViewHolder().selectName.getText().toString());
            }
            // A name typed by the user takes precedence over the generated summary.
            if (!TextUtils.isEmpty(oftenStatisticsName)){
                req.explain=oftenStatisticsName;
            }else {
                req.explain=buffer.toString();
            }


        }

        return req;
    }

    @Override
    protected void setOftenStatistics() {
        super.setOftenStatistics();
    }

    /**
     * Builds a request from the current row state, using tags for ids and selectName text to
     * choose the branch. The detail list depends on the type text: checked detail ids for the "按…"
     * types, one fixed value for "全部…" and another for "…前10". Any other text leaves the list
     * empty.
     */
    protected GetOperatingStatisticsReq getGetOperatingStatisticsReq() {
        GetOperatingStatisticsReq getOperatingStatisticsReq = new GetOperatingStatisticsReq();
        getOperatingStatisticsReq.startDate = beginTime.getText().toString();
        getOperatingStatisticsReq.endDate = endTime.getText().toString();
        getOperatingStatisticsReq.procStatus = (String) processFromView.getViewHolder().selectName.getTag();
        // Three options share each class-type id (see getClassTypeList), so the text on the next
        // line is what tells the options apart.
        getOperatingStatisticsReq.classType = (String) classTypeView.getViewHolder().selectName.getTag();// 统计分类：按资金分类,按收入来源
        String text = classTypeView.getViewHolder().selectName.getText().toString(); //统计分类的描述  按资金分类,按收入来源
        getOperatingStatisticsReq.granularity = (String) queryGranularityView.getViewHolder().selectName.getTag();
        if ("按资金分类".equals(text) || "按收入来源".equals(text)) {
            if ("按资金分类".equals(text)){
                String tag = (String) classTypeLevelView.getViewHolder().selectName.getTag();
                // Level tag "6" is the last-level option that doChangeDate selects by default. It
                // is sent as "0", and setValues turns "0" back into level 6.
                getOperatingStatisticsReq.grade="6".equals(tag)?"0":tag;
            }
            List<FilterAttributeVo> saleVo = classDetailView.getSaleVo();
            for (FilterAttributeVo vo : saleVo) {
                if (vo.isChecked()) {
                    getOperatingStatisticsReq.classTypeDetailList.add(vo.getGoodsAndValId());
                }
            }
            // With nothing checked, the request carries the same single value as "全部资金分类" or
            // "全部收入来源". The clear is a no-op here because the list is already empty.
            if(getOperatingStatisticsReq.classTypeDetailList.size()==0){
                getOperatingStatisticsReq.classTypeDetailList.clear();
                getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
            }
        } else if ("全部资金分类".equals(text) || "全部收入来源".equals(text)) {
            getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
        } else if ("资金分类前10".equals(text) || "收入来源前10".equals(text)) {
            getOperatingStatisticsReq.classTypeDetailList.add("VE9QMTA=");
        }
        return getOperatingStatisticsReq;
    }

    /**
     * Restores a saved request into the rows. The favourite checkbox is set first. If
     * classTypeDetail is empty, the method stops there and leaves all other rows as they are.
     * Otherwise it restores the dates, progress and granularity, picks the class-type option, and
     * for the two "按…" options rebuilds the detail list and re-checks the saved ids.
     */
    @Override
    public void setValues(GetOperatingStatisticsReq obj, String classTypeDetail, GetClassTypeRes classTypeResObj,
                          String statisticsOnOff,boolean isFromCommonStatisticsActivity) {
        collectionView.collectTv.setChecked("1".equals(statisticsOnOff));
        setCollectionState(collectionView.collectTv.isChecked());

        if (TextUtils.isEmpty(classTypeDetail)) {
            return;
        }

        String classType = obj.classType;
        String startDate = obj.startDate;
        String endDate = obj.endDate;
        String grade = obj.grade;
        // Only the first detail value is used to choose the type option, so the saved list must
        // contain at least one entry.
        String detail=obj.classTypeDetailList.get(0);
        String procStatus = obj.procStatus;
        String granularity=obj.granularity;
        beginTime.setText(startDate);
        endTime.setText(endDate);
        //到账进度
        List<FilterAttributeVo> saleVo = processFromView.getSaleVo();
        // Options are matched by id. If no id matches, every option ends up unchecked and the row
        // text is left unchanged.
        for ( FilterAttributeVo s:saleVo) {
            if (s.getGoodsAndValId().equals(procStatus)){
                s.setChecked(true);
                processFromView.getViewHolder().selectName.setText(s.getValue());
                processFromView.getViewHolder().selectName.setTag(s.getGoodsAndValId());
            }else {
                s.setChecked(false);
            }
        }
        processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(),processFromView.getSaleVo());

        //统计粒度
        List<FilterAttributeVo> queryGranularityViewSaleVo = queryGranularityView.getSaleVo();
        for (FilterAttributeVo q:queryGranularityViewSaleVo) {
            if (q.getGoodsAndValId().equals(granularity)){
                q.setChecked(true);
                queryGranularityView.getViewHolder().selectName.setText(q.getValue());
                queryGranularityView.getViewHolder().selectName.setTag(q.getGoodsAndValId());
            }else {
                q.setChecked(false);
            }
        }
        queryGranularityView.setNameIsChecked(false);
        queryGranularityView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
        queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());

        //切换统计类型
        int selectIndex = 0;

        // The indexes follow the order in getClassTypeList: 0 全部资金分类, 1 资金分类前10, 2 按资金分类, 3
        // 全部收入来源, 4 收入来源前10, 5 按收入来源. A fund request with the "all" value and no grade is option
        // 0. With a grade it falls through to option 2, because "按资金分类" with nothing checked sends
        // that same value plus a grade. An unknown classType keeps index 0.
        if ("AMOUNT_TYPE".equals(classType)&&"QUxM".equals(detail)&&TextUtils.isEmpty(obj.grade)){//全部资金分类
            selectIndex = 0;
        }else if ("AMOUNT_TYPE".equals(classType)&&"VE9QMTA=".equals(detail)){//资金分类前10
            selectIndex = 1;
        } else if ("CUSTOMER_NAME".equals(classType)&&"QUxM".equals(detail)){//全部收入来源
            selectIndex = 3;
        }else if ("CUSTOMER_NAME".equals(classType)&&"VE9QMTA=".equals(detail)){//收入来源前10
            selectIndex = 4;
        }else if ("AMOUNT_TYPE".equals(classType)) { //按资金分类
            selectIndex = 2;
        }else if ("CUSTOMER_NAME".equals(classType)){ //按收入来源
            selectIndex =5 ;
        }



        List<FilterAttributeVo> saleVo1 = classTypeView.getSaleVo();
        for (int i=0;i<saleVo1.size();i++){
            FilterAttributeVo classType1 = saleVo1.get(i);
            if (i==selectIndex){
                classType1.setChecked(true);
                classTypeView.getViewHolder().selectName.setText(classType1.getValue());
                classTypeView.getViewHolder().selectName.setTag(classType1.getGoodsAndValId());
            }else {
                classType1.setChecked(false);
            }
        }
        classTypeView.setNameIsChecked(false);
        classTypeView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
        classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());

        // For option 2, both the level and detail rows are shown, and the detail options are
        // rebuilt for the saved level before any ids are checked.
        if (selectIndex==2){
            contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
            // grade must be a decimal integer string here. For example, "0" becomes level 6, so
            // a=5 and the sixth level option is checked, matching tag "6". "2" gives a=1, the
            // second option.
            int level = Integer.parseInt(grade);
            if (level==0){
                level=6;
            }
            // The detail list is rebuilt first, because setClassDetailList replaces the options
            // that the loops below check.
            setClassDetailList(null,String.valueOf(level));
            CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
            int a=level-1;
            //分类层级
            List<FilterAttributeVo> saleVo2 = classTypeLevelView.getSaleVo();
            for (int i=0;i<saleVo2.size();i++){
                FilterAttributeVo fav = saleVo2.get(i);
                if (i==a){
                    fav.setChecked(true);
                    classTypeLevelView.getViewHolder().selectName.setText(fav.getValue());
                    classTypeLevelView.getViewHolder().selectName.setTag(fav.getGoodsAndValId());
                    classDetailView.getViewHolder().attrName.setText(fav.getValue());
                    // Keeps fundLevelTag in line with the restored level, so picking that level
                    // again does not reload the details.
                    fundLevelTag = fav.getGoodsAndValId();
                }else {
                    fav.setChecked(false);
                }
            }
            classTypeLevelView.setNameIsChecked(false);
            classTypeLevelView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
            classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(),classTypeLevelView.getSaleVo());

            // When the saved id count equals the number of options, the row is shown as fully
            // selected. Otherwise the names of options whose ids appear in the saved list are
            // joined, each followed by a comma.
            if (classDetailView.getSaleVo().size()==obj.classTypeDetailList.size()){
                //全选
                classDetailView.getViewHolder().selectName.setText("全部");
                for (FilterAttributeVo fa:classDetailView.getSaleVo()) {
                    fa.setChecked(true);
                }
            }else {
                StringBuffer  buffer=new StringBuffer();
                for (FilterAttributeVo sale:classDetailView.getSaleVo()) {
                    for (String s:obj.classTypeDetailList) {
                        if (sale.getGoodsAndValId().equals(s)){
                            sale.setChecked(true);
                            buffer.append(sale.getValue()+",");
                        }
                    }
                }
                classDetailView.getViewHolder().selectName.setText(buffer.substring(0,buffer.length()));
            }
            classDetailView.setNameIsChecked(false);
            classDetailView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
            classDetailAdapter.notifyDataSetChanged(classDetailView.isNameIsChecked(),classDetailView.getSaleVo());
        }else if(selectIndex==5){  //按收入来源
            contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
            CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
            classDetailView.getViewHolder().attrName.setText("按收入来源");

            setClassDetailList(null);

            if (classDetailView.getSaleVo().size()==obj.classTypeDetailList.size()){
                //全选
                classDetailView.getViewHolder().selectName.setText("全选");
                for (FilterAttributeVo fa:classDetailView.getSaleVo()) {
                    fa.setChecked(true);
                }
            }else {
                StringBuffer  buffer=new StringBuffer();
                for (FilterAttributeVo sale:classDetailView.getSaleVo()) {
                    for (String s:obj.classTypeDetailList) {
                        if (sale.getGoodsAndValId().equals(s)){
                            sale.setChecked(true);
                            buffer.append(sale.getValue()+",");
                        }
                    }
                }
                classDetailView.getViewHolder().selectName.setText(buffer.substring(0,buffer.length()));//收款账户 显示布局
            }


            classDetailView.setNameIsChecked(false);
            classDetailView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
            classDetailAdapter.notifyDataSetChanged(classDetailView.isNameIsChecked(),classDetailView.getSaleVo());
        }


    }

    /**
     * Replaces the progress options with three fixed entries (ALL, PASSED, NOTPASSED). The first
     * one is checked and shown as the default, and resetAll also falls back to it.
     */
    @Override
    public FilterAttributeNameVo getProcessFromList(FilterAttributeNameVo processFromViewVo, String authtype) {
        processFromViewVo.getSaleVo().clear();
        String[] type={"全部进度","已到账","未到账"};
        String[] id={"ALL", "PASSED", "NOTPASSED"};
        for ( int i=0;i<type.length;i++) {
            String mTenementResArr=type[i];
            FilterAttributeVo goodsBean = new FilterAttributeVo();
            goodsBean.setValue(mTenementResArr);
            goodsBean.setGoodsAndValId(id[i]);
            if (i==0){
                goodsBean.setChecked(true);
                processFromViewVo.getViewHolder().selectName.setText(goodsBean.getValue());
                processFromViewVo.getViewHolder().selectName.setTag(goodsBean.getGoodsAndValId());
            }
            processFromViewVo.getSaleVo().add(goodsBean);
        }

        processFromAdapter.notifyDataSetChanged(processFromViewVo.isNameIsChecked(), processFromViewVo.getSaleVo());
        return processFromViewVo;
    }

    /**
     * Installs six fixed type options with option 2, "按资金分类", as the default. Ids repeat three
     * times per source, so code elsewhere tells the options apart by text. setValues and resetAll
     * address them by position, so the order must not change.
     */
    @Override
    public FilterAttributeNameVo getClassTypeList(FilterAttributeNameVo classTypeViewVo) {
        classTypeViewVo.getSaleVo().clear();
        String[] type={"全部资金分类", "资金分类前10","按资金分类", "全部收入来源","收入来源前10",
                "按收入来源"};
        String[] id={"AMOUNT_TYPE", "AMOUNT_TYPE", "AMOUNT_TYPE","CUSTOMER_NAME","CUSTOMER_NAME","CUSTOMER_NAME"};
        for ( int i=0;i<type.length;i++) {
            String mTenementResArr=type[i];
            FilterAttributeVo goodsBean = new FilterAttributeVo();
            goodsBean.setValue(mTenementResArr);
            goodsBean.setGoodsAndValId(id[i]);
            if (i==2){
                goodsBean.setChecked(true);
                classTypeViewVo.getViewHolder().selectName.setText(goodsBean.getValue());
                classTypeViewVo.getViewHolder().selectName.setTag(goodsBean.getGoodsAndValId());
            }
            classTypeViewVo.getSaleVo().add(goodsBean);
        }
        classTypeViewVo.setNameIsChecked(false);
        classTypeAdapter.notifyDataSetChanged(classTypeViewVo.isNameIsChecked(), classTypeViewVo.getSaleVo());

        return classTypeViewVo;
    }

    /**
     * Reacts to a selection change in one of three rows. A granularity change re-normalises the
     * end date. A class-type change shows, hides and reloads the level and detail rows. A level
     * change reloads the detail options for the new level.
     */
    @Override
    protected void doChangeDate(final FilterAttributeNameVo attributeNameVo) {
        if (attributeNameVo==queryGranularityView){ //粒度变更
            endTime.setText(DateUtils.standardDay2(endTime.getText().toString()));
        }else if (attributeNameVo==classTypeView){//分类统计类别变更
            String mClassType = attributeNameVo.getViewHolder().selectName.getTag().toString();
            String text = attributeNameVo.getViewHolder().selectName.getText().toString();
            // An empty type tag takes the last branch below, which hides both rows, unchecks all
            // details and clears the level choice.
            if (!TextUtils.isEmpty(mClassType)){
                if ("AMOUNT_TYPE".equals(mClassType)&&"按资金分类".equals(text)){//资金分类
                    if (isClickRepeatFund){
                        return;
                    }else {
                        isClickRepeatFund=true;
                        isClickIncomeSource=false;
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);

                        // The detail row is set up again through initRowView with the fund-class
                        // label, and its text is emptied so no earlier selection is shown.
                        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "资金分类");

                        CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
                        classDetailView.getViewHolder().selectName.setText("");

                        List<FilterAttributeVo> saleVo = classTypeLevelView.getSaleVo();
                        for (FilterAttributeVo fa:saleVo) {
                            fa.setChecked(false);
                        }
                        // Defaults the level to the last-level option: tag "6" and list index 5.
                        // The level list must therefore have at least six options.
                        classTypeLevelView.getViewHolder().selectName.setTag("6");
                        classTypeLevelView.getViewHolder().selectName.setText("末级资金分类");
                        saleVo.get(5).setChecked(true);

                        classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.getSaleVo());
                        // Recording the level here makes a later re-pick of the same level in the
                        // level branch a no-op.
                        fundLevelTag=saleVo.get(5).getGoodsAndValId();

                        classDetailView.getViewHolder().attrName.setText(saleVo.get(5).getValue());
                        classDetailView.getViewHolder().selectName.setHint("全部");

                        // The inherited classTypeDetailList is cleared before the details are
                        // reloaded, so no ids from the previous type carry over.
                        classTypeDetailList.clear();
                        getClassTypeDetail("AMOUNT_TYPE");
                    }
                }else if ("CUSTOMER_NAME".equals(mClassType)&&"按收入来源".equals(text)){//收入来源

                    if (isClickIncomeSource){
                        return;
                    }else {
                        isClickIncomeSource=true;
                        isClickRepeatFund=false;
                        // Income sources have no level, so only the detail row stays visible.
                        contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                        contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);

                        classDetailView = initRowView(contentView, R.id.class_details, R.mipmap.sort_common_down, "收款账户");

                        CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
                        classDetailView.getViewHolder().selectName.setText("");

                        classTypeDetailList.clear();
                        getClassTypeDetail("CUSTOMER_NAME");

                        classDetailView.getViewHolder().attrName.setText(classTypeView.getViewHolder().selectName.getText().toString());
                    }

                }else{  //选择其他的时候，需要将之前的清空
                    // The "全部…" and "…前10" options need no detail choice, so both rows are hidden
                    // and the guards are reset. Choosing a "按…" option afterwards will rebuild its
                    // rows.
                    isClickRepeatFund=false;
                    isClickIncomeSource=false;
                    contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                    contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
                    classTypeDetailList.clear();
                }
            }else {
                isClickRepeatFund=false;
                isClickIncomeSource=false;
                contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);

                List<FilterAttributeVo> saleClassDetailVo = classDetailView.getSaleVo();
                for (FilterAttributeVo classDetailVo : saleClassDetailVo) {
                    classDetailVo.setChecked(false);
                }

                classDetailView.getViewHolder().selectName.setText("");
                // A fresh adapter is attached so the detail grid no longer shows the previous
                // options.
                classDetailAdapter = new FilterAttrsAdapter(context);
                setClassDetailItem(classDetailAdapter,classDetailView);

                classTypeDetailList.clear();
                clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
            }

        }else if (attributeNameVo==classTypeLevelView){
            //分类层级改变 分类明细数据跟着变化
            String tag = (String) classTypeLevelView.getViewHolder().selectName.getTag();
            // When the new tag matches the loaded level, nothing is reloaded. An empty tag always
            // falls through and reloads.
            if (!TextUtils.isEmpty(tag)&&tag.equals(fundLevelTag)){
                return;
            }
            fundLevelTag=tag;
            classDetailView.getViewHolder().attrName.setText(attributeNameVo.getViewHolder().selectName.getText());
            classDetailView.getViewHolder().selectName.setText("");
            classTypeDetailList.clear();
            // The options come from mIncomeTypes filtered by the new level tag. The gctRes
            // argument plays no part in the two-argument setClassDetailList.
            setClassDetailList(gctRes, classTypeLevelView.getViewHolder().selectName.getTag().toString());
        }

    }

    /**
     * Loads detail options in a three-column grid. Fund classes are filtered by the current level
     * tag; income sources use every entry in mClientNames.
     */
    @Override
    protected void getClassTypeDetail(String classType) {
        if ("AMOUNT_TYPE".equals(classType)) { //按资金分类
            classDetailView.getViewHolder().arrtGridListView.setNumColumns(3);
            setClassDetailList(null, classTypeLevelView.getViewHolder().selectName.getTag().toString());
        } else if ("CUSTOMER_NAME".equals(classType)) {
            classDetailView.getViewHolder().arrtGridListView.setNumColumns(3);
            setClassDetailList(null);
        }
    }

    /**
     * Replaces the detail options with one entry per client name, using remark as the label and id
     * as the value. A new adapter drops any earlier checks. With no entries, a "暂无收入来源" notice
     * replaces the "全部" hint.
     */
    @Override
    protected void setClassDetailList(GetClassTypeRes classTypeDetailRes) {//收入来源
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> classTypeDetail=new ArrayList<>();
        for (GetStatisticsChartDataRes.GetStatisticsChartDataList res:mClientNames ) {
            FilterAttributeVo goodsBean = new FilterAttributeVo();
            goodsBean.setValue(res.remark);
            goodsBean.setGoodsAndValId(res.id);
            classTypeDetail.add(goodsBean);
        }
        classDetailView.setSaleVo(classTypeDetail);

        classDetailAdapter = new FilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
        if (classDetailView.getSaleVo().size() == 0) {
            classDetailView.getViewHolder().mNullTv.setText("暂无收入来源");
            classDetailView.getViewHolder().selectName.setHint("");
            classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classDetailView.getViewHolder().selectName.setHint("全部");
            classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps income types whose grade equals the requested level. For level "6" it also keeps
     * entries flagged end "1". For example, with level "6" an entry of grade "3" and end "1" is
     * kept, while with level "2" that entry is skipped. Each entry's grade must be non-null.
     */
    @Override
    protected void setClassDetailList(GetClassTypeRes classTypeDetailRes, String grade) {//资金分类，层级6为末级分类
        classDetailView.getSaleVo().clear();
        List<FilterAttributeVo> classTypeDetail=new ArrayList<>();
        for (GetStatisticsChartDataRes.GetStatisticsChartDataList res:mIncomeTypes ) {
            if (res.grade.equals(grade)){
                FilterAttributeVo goodsBean = new FilterAttributeVo();
                goodsBean.setValue(res.remark);
                goodsBean.setGoodsAndValId(res.id);
                classTypeDetail.add(goodsBean);
            }else {
                if ("6".equals(grade)){
                    if ("1".equals(res.end)){
                        FilterAttributeVo goodsBean = new FilterAttributeVo();
                        goodsBean.setValue(res.remark);
                        goodsBean.setGoodsAndValId(res.id);
                        classTypeDetail.add(goodsBean);
                    }
                }
            }
        }
        classDetailView.setSaleVo(classTypeDetail);

        classDetailAdapter = new FilterAttrsAdapter(context);
        setClassDetailItem(classDetailAdapter, classDetailView);
        if (classDetailView.getSaleVo().size() == 0) {
            String text = classTypeLevelView.getViewHolder().selectName.getText().toString();
            // The empty notice names the selected level, in the form "暂无" + level name + "分类来源".
            classDetailView.getViewHolder().mNullTv.setText("暂无"+text+"分类来源");
            classDetailView.getViewHolder().selectName.setHint("");
            classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
        } else {
            classDetailView.getViewHolder().selectName.setHint("全部");
            classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the defaults: progress option 0, type option 2 with its fund rows rebuilt,
     * granularity option 1, and the stored begin and end dates.
     */
    @Override
    protected void resetAll() {  //重置所有筛选条件
        // The progress row is touched only when its first option is not already checked.
        if (!processFromView.getSaleVo().get(0).isChecked()){
            processFromView.getViewHolder().selectName.setText(processFromView.getSaleVo().get(0).getValue());
            processFromView.getViewHolder().selectName.setTag(processFromView.getSaleVo().get(0).getGoodsAndValId());
            for (FilterAttributeVo p:processFromView.getSaleVo()) {
                p.setChecked(false);
            }
            processFromView.getSaleVo().get(0).setChecked(true);
            processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());
        }

        FilterAttributeVo attr = classTypeView.getSaleVo().get(2);
        for (FilterAttributeVo f:classTypeView.getSaleVo()) {
            f.setChecked(false);
        }
        attr.setChecked(true);
        classTypeView.setNameIsChecked(false);
        classTypeView.getViewHolder().selectName.setText(attr.getValue());
        classTypeView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
        classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());
        // The guards are cleared before doChangeDate runs. Otherwise, if fund rows were already
        // showing, it would return early and keep the old level and detail choices.
        isClickRepeatFund=false;
        isClickIncomeSource=false;
        doChangeDate(classTypeView);

        FilterAttributeVo vo = queryGranularityView.getSaleVo().get(1);
        if (!vo.isChecked()){
            for (FilterAttributeVo v:queryGranularityView.getSaleVo()) {
                v.setChecked(false);
            }
            vo.setChecked(true);
            queryGranularityView.getViewHolder().selectName.setText(vo.getValue());
            queryGranularityView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
            queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());

        }

        beginTime.setText(beginTimeStr);
        endTime.setText(endTimeStr);
        // doChangeDate has just set isClickRepeatFund, so the guards are cleared again. This means
        // the next pick of "按资金分类" rebuilds the rows.
        isClickRepeatFund=false;
        isClickIncomeSource=false;
    }

    /**
     * Confirms the filter. The same empty-detail check as collection runs first. On failure a
     * toast is shown and the popup stays open; otherwise the request is delivered and the popup
     * closes.
     */
    @Override
    protected void checkData() {
        String text = classTypeView.getViewHolder().selectName.getText().toString();
        if ("按资金分类".equals(text)||"按收入来源".equals(text)){
            if ("按资金分类".equals(text)){
                text =classDetailView.getViewHolder().selectName.getText().toString();
            }
            if (classDetailView.getSaleVo().size()==0){
                App.showToast("暂无"+text.replaceAll("按","")+"，请更换所选统计类型");
                return;
            }
        }

        setDataback();
        dismiss();
    }


    /**
     * Builds the same request as getGetOperatingStatisticsReq, except that grade is read raw and
     * "6" is mapped to "0" only at the end. The result goes to mCallback.onSureButtonClick with
     * null as its second argument.
     */
    @Override
    public void setDataback() {
        GetOperatingStatisticsReq getOperatingStatisticsReq = new GetOperatingStatisticsReq();
        getOperatingStatisticsReq.startDate = beginTime.getText().toString();
        getOperatingStatisticsReq.endDate = endTime.getText().toString();
        getOperatingStatisticsReq.procStatus = (String) processFromView.getViewHolder().selectName.getTag();
        getOperatingStatisticsReq.classType = (String) classTypeView.getViewHolder().selectName.getTag();// 统计分类：按资金分类
        String text = classTypeView.getViewHolder().selectName.getText().toString(); //统计分类的描述  按资金分类/单位

        if ("按资金分类".equals(text) || "按收入来源".equals(text)) {
            if ("按资金分类".equals(text)){
                getOperatingStatisticsReq.grade = (String) classTypeLevelView.getViewHolder().selectName.getTag();
            }
            List<FilterAttributeVo> saleVo = classDetailView.getSaleVo();
            for (FilterAttributeVo vo : saleVo) {
                if (vo.isChecked()) {
                    getOperatingStatisticsReq.classTypeDetailList.add(vo.getGoodsAndValId());
                }
            }
            if(getOperatingStatisticsReq.classTypeDetailList.size()==0){
                getOperatingStatisticsReq.classTypeDetailList.clear();
                getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
            }
        } else if ("全部资金分类".equals(text) || "全部收入来源".equals(text)) {
            getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
        }else if ("资金分类前10".equals(text) || "收入来源前10".equals(text)) {
            getOperatingStatisticsReq.classTypeDetailList.add("VE9QMTA=");
        }

        getOperatingStatisticsReq.granularity = (String) queryGranularityView.getViewHolder().selectName.getTag();
        if ("6".equals(getOperatingStatisticsReq.grade)){
            getOperatingStatisticsReq.grade="0";
        }
        mCallback.onSureButtonClick(getOperatingStatisticsReq, null);
    }

    /**
     * Checks granularity option 1 and shows it. Unless the popup was opened from the common
     * statistics screen, it also runs doChangeDate on the type row so the default type's detail
     * rows get built.
     */
    public void setDefaultDate(GetOperatingStatisticsReq obj, String classTypeDetail,boolean isFromCommonStatisticsActivity){
        FilterAttributeVo vo = queryGranularityView.getSaleVo().get(1);
        vo.setChecked(true);
        queryGranularityView.getViewHolder().selectName.setText(vo.getValue());
        queryGranularityView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
        queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());
        if (!isFromCommonStatisticsActivity){
            doChangeDate(classTypeView);

        }
    }

}
