/*
 * Specializes the shared filter popup for an income chart by filling the progress and class-type
 * option lists, keeping the class-type, level and detail rows in step as the user picks, and
 * turning the current picks into request objects. checkData validates the detail choice, then
 * setDataback builds a GetOperatingStatisticsReq and passes it to mCallback. getOftenStatistics
 * wraps the same picks, as JSON plus a readable summary, into a SetOftenStatisticsReq for saving
 * or removing a favorite. setValues works the other way, restoring every row from a saved request.
 * The two click flags and fundLevelTag remember the last class-type and level choice, so picking
 * the same one again does not rebuild the detail list.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 按收款收入列表  客户统计筛选
 */
public class ChartByIncomeFilterPOP extends FilterPopupWindow {

	/**
	 * Created on the first collection call and then reused, so its name listener is attached only
	 * once.
	 */
	private OftenStatisticsDialog dialog;

	/**
	 * 判断是否点击了资金分类字段;
	 */
	private boolean isClickRepeatFund;
	/**
	 * 判断是否点击了收入来源字段;
	 */
	private boolean isClickIncomeSource;

	/**
	 * 常用统计的名字
	 */
	private String oftenStatisticsName;

	/**
	 * 资金分类层级
	 */
	private String fundLevelTag;

	/**
	 * Runs after the parent constructor has built the rows, so it only relabels the progress row
	 * and the time title and sets the detail row's empty hint.
	 */
	public ChartByIncomeFilterPOP(BaseActivity context, View contentView, String type) {
		super(context,contentView, type);
		processFromView.getViewHolder().attrName.setText("到账进度");
		mTimeTitleView.setText("合同开票时间");
		classDetailView.getViewHolder().selectName.setHint("全部");

		// Hides both the process-status row and its divider line so no stray separator is left
		// behind.
		contentView.findViewById(R.id.process_status).setVisibility(View.GONE);
		contentView.findViewById(R.id.hline_process_status).setVisibility(View.GONE);

	}

	/**
	 * Lets the parent fill the level list, then records the first entry's id as fundLevelTag.
	 * doChangeDate compares against this tag, so re-picking the current level does not reload the
	 * details. This expects the list to be non-empty after the parent call.
	 */
	@Override
	public FilterAttributeNameVo getProjectClassTypeLevel(FilterAttributeNameVo projectClassTypeLevelView) {
		super.getProjectClassTypeLevel(projectClassTypeLevelView);
		fundLevelTag = projectClassTypeLevelView.getSaleVo().get(0).getGoodsAndValId();
		return projectClassTypeLevelView;
	}

	/**
	 * Returns the date string from DateUtils.getTodayAdd12Year split on hyphens into its separate
	 * parts.
	 */
	@Override
	protected String[] dateFormate() {
		return DateUtils.getTodayAdd12Year().split("-");
	}



	/**
	 * Builds the latest selectable date as the last day of the year twelve years ahead. For
	 * example, if today falls in 2024, year becomes 2037, the calendar is set to 1 January 2037
	 * (month 0), and stepping back one day gives 2036-12-31.
	 */
	@Override
	protected String getLimitData() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR)+13;//加13年
		c.set(year, 0, 1);
		c.add(Calendar.DATE, -1);
		Date liminyear = c.getTime();
		String limitDate = DateUtils.parseDate(liminyear,"yyyy-MM-dd");
		return limitDate;
	}


	/**
	 * Defers the display format of a date string to DateUtils.standardDay2.
	 */
	@Override
	protected String getStrDate(String date) {
		return DateUtils.standardDay2(date);
	}


	/**
	 * When the favorite box is not yet checked, saving is blocked if a by-fund or by-source type
	 * has an empty detail list. Otherwise a naming dialog opens. When the box is already checked,
	 * a confirmation to cancel the favorite is shown instead.
	 */
	@Override
	protected void collection(){
		if(!collectionView.collectTv.isChecked()){
			String classType = classTypeView.getViewHolder().selectName.getText().toString();
			if("按资金分类".equals(classType)||"按收入来源".equals(classType)){
				if("按资金分类".equals(classType)){
					// For by-fund the toast names the detail row's text rather than the type
					// label. replaceAll then strips 按, so a by-source label 按收入来源 reads as 收入来源 in
					// the toast.
					classType = classDetailView.getViewHolder().selectName.getText().toString();
				}
				if(classDetailView.getSaleVo().size()==0){
					App.showToast("暂无"+classType.replaceAll("按","")+"，请更换所选统计类型");
					return;
				}
			}
		}
		if(!collectionView.collectTv.isChecked()) {
			if(dialog == null){
				dialog = new OftenStatisticsDialog(mActivity);
				dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
					@Override
					public void getOftenStatisticsName(String oftenStatisticsName) {
						// Stored before setOftenStatistics runs, because getOftenStatistics uses a
						// non-empty name as the explain text in place of the generated summary.
						ChartByIncomeFilterPOP.this.oftenStatisticsName = oftenStatisticsName;
						setOftenStatistics();
					}

					@Override
					public void dismiss() {

					}
				});
			}
			dialog.show();
		}else {
			showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");

		}
	}


	/**
	 * statisticsOnOff is "1" when adding a favorite (box unchecked) and "0" when removing one.
	 * Removal returns early with only module, machine and the flag set. Adding copies the fields
	 * built by getGetOperatingStatisticsReq into a GetIncomeStatisticsReq.
	 */
	@Override
	protected SetOftenStatisticsReq getOftenStatistics() {
		SetOftenStatisticsReq setOftenStatisticsReq = new SetOftenStatisticsReq();
		setOftenStatisticsReq.module = "getIncomeCountData-2";
		setOftenStatisticsReq.machine = "android";
		setOftenStatisticsReq.statisticsOnOff = !collectionView.collectTv.isChecked()?"1":"0";
		if(collectionView.collectTv.isChecked()){
			return setOftenStatisticsReq;
		}
		GetIncomeStatisticsReq getIncomeStatisticsReq = new GetIncomeStatisticsReq();
		GetOperatingStatisticsReq getOperatingStatisticsReq = getGetOperatingStatisticsReq();
		getIncomeStatisticsReq.procStatus = getOperatingStatisticsReq.procStatus;
		getIncomeStatisticsReq.startDate = getOperatingStatisticsReq.startDate;
		getIncomeStatisticsReq.endDate = getOperatingStatisticsReq.endDate;
		getIncomeStatisticsReq.classTypeDetails.addAll(getOperatingStatisticsReq.classTypeDetailList);
		getIncomeStatisticsReq.classType = getOperatingStatisticsReq.classType;
		getIncomeStatisticsReq.granularity = getOperatingStatisticsReq.granularity;
		getIncomeStatisticsReq.grade = getOperatingStatisticsReq.grade;
		
		// If toJson throws, the stack trace is printed and information stays unset, but the
		// request is still returned.
		try {
			setOftenStatisticsReq.information = getIncomeStatisticsReq.toJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Builds a summary of the form progress,granularity:begin~end,classType. By-fund then adds
		// ,level:detail, and by-source adds :detail. An empty detail or one reading 全部 is written
		// as 全部.
		StringBuffer information = new StringBuffer();
		information.append(processFromView.getViewHolder().selectName.getText().toString());
		information.append(",");
		information.append(queryGranularityView.getViewHolder().selectName.getText().toString());
		information.append(":");
		information.append(beginTime.getText().toString());
		information.append("~");
		information.append(endTime.getText().toString());
		information.append(",");
		
		String classType =  classTypeView.getViewHolder().selectName.getText().toString();
		information.append(classType);
		if("按资金分类".equals(classType)){
			information.append(","+classTypeLevelView.getViewHolder().selectName.getText().toString()+":");
			String classTypeDetail = classDetailView.getViewHolder().selectName.getText().toString();
			if(TextUtils.isEmpty(classTypeDetail)||"全部".equals(classTypeDetail)){
				information.append("全部");
			}else{
				information.append(classTypeDetail);
			}
		}
		if("按收入来源".equals(classType)){
			String classTypeDetail = classDetailView.getViewHolder().selectName.getText().toString();
			if(TextUtils.isEmpty(classTypeDetail)||"全部".equals(classTypeDetail)){
				information.append(":全部");
			}else{
				information.append(":"+classTypeDetail);
			}
		}
		if("按时间单位".equals(classType)){
			information.append(":"+queryGranularityView.getViewHolder().selectName.getText().toString()+"");
		}
		// A name typed in the dialog wins over the generated summary.
		if(!TextUtils.isEmpty(oftenStatisticsName)){
			setOftenStatisticsReq.explain = oftenStatisticsName;
		}else{
			setOftenStatisticsReq.explain = information.toString();
		}
		return setOftenStatisticsReq;
	}


	/**
	 * Only delegates to the parent. The override exists so the dialog listener can call it on this
	 * class.
	 */
	@Override
	protected void setOftenStatistics(){
		super.setOftenStatistics();
	}


	/**
	 * Same selection logic as setDataback, except that here grade "6" becomes "0" inside the
	 * by-fund branch. Dates come from the text fields, while progress, class type and granularity
	 * come from the tags stored on each row's label.
	 */
	protected GetOperatingStatisticsReq getGetOperatingStatisticsReq() {
		GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
		req.startDate = beginTime.getText().toString();
		req.endDate = endTime.getText().toString();
		req.procStatus = (String) processFromView.getViewHolder().selectName.getTag();
		req.classType = (String) classTypeView.getViewHolder().selectName.getTag();
		String classType =  classTypeView.getViewHolder().selectName.getText().toString();
		req.granularity = (String) queryGranularityView.getViewHolder().selectName.getTag();

		if("按资金分类".equals(classType)||"按收入来源".equals(classType)){
			if("按资金分类".equals(classType)){
				String classTypeLevel = (String) classTypeLevelView.getViewHolder().selectName.getTag();
				req.grade = "6".equals(classTypeLevel)?"0":classTypeLevel;
			}
			// Sends only the checked detail ids. When none are checked, the list falls back to the
			// same single token that the whole-set types send on the next branch.
			for(FilterAttributeVo detail:classDetailView.getSaleVo()){
				if(detail.isChecked()){
					req.classTypeDetailList.add(detail.getGoodsAndValId());
				}
			}
			if(req.classTypeDetailList.size()==0){
				req.classTypeDetailList.clear();
				req.classTypeDetailList.add("QUxM");
			}
		}else if("全部资金分类".equals(classType)||"全部收入来源".equals(classType)){
			req.classTypeDetailList.add("QUxM");
		}else if("资金分类前10".equals(classType)||"收入来源前10".equals(classType)){
			req.classTypeDetailList.add("VE9QMTA=");
		}
		return req;
	}

	/**
	 * The favorite state is restored on every call. The remaining rows are restored only when
	 * triggeryWord is non-empty. The request must then carry at least one detail id, because the
	 * first id decides which class-type option is chosen.
	 */
	@Override
	public void setValues(GetOperatingStatisticsReq getOperatingStatisticsReq,
						  String triggeryWord, GetClassTypeRes gctRes,
						  String statisticsOnOff, boolean isShowType2) {
		collectionView.collectTv
				.setChecked("1".equals(statisticsOnOff) ? true : false);
		setCollectionState(collectionView.collectTv.isChecked());

		if(TextUtils.isEmpty(triggeryWord)){
			return;
		}

		String classType = getOperatingStatisticsReq.classType;
		String beginTime = getOperatingStatisticsReq.startDate;
		String endTime = getOperatingStatisticsReq.endDate;
		String classTypeLevel = getOperatingStatisticsReq.grade;
		String classTypeDetail = getOperatingStatisticsReq.classTypeDetailList.get(0);
		String procStatus = getOperatingStatisticsReq.procStatus;

		String granularity = getOperatingStatisticsReq.granularity;

		this.beginTime.setText(beginTime);
		this.endTime.setText(endTime);

		// Progress and granularity are matched by id. Every other option is unchecked, so exactly
		// one option is checked only if the saved id exists in the list.
		for(FilterAttributeVo vo:processFromView.getSaleVo()){
			if(vo.getGoodsAndValId().equals(procStatus)){
				vo.setChecked(true);
				processFromView.getViewHolder().selectName.setText(vo.getValue());
				processFromView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
			}else{
				vo.setChecked(false);
			}
		}
		processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());


		for(FilterAttributeVo vo:queryGranularityView.getSaleVo()){
			if(vo.getGoodsAndValId().equals(granularity)){
				vo.setChecked(true);
				queryGranularityView.getViewHolder().selectName.setText(vo.getValue());
				queryGranularityView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
			}else{
				vo.setChecked(false);
			}
		}

		queryGranularityView.setNameIsChecked(true);
		queryGranularityView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
		queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(),queryGranularityView.getSaleVo());

		// Maps class type, first detail id and grade onto the option order built in
		// getClassTypeList. For example, AMOUNT_TYPE with the top-ten token gives 1, and
		// CUSTOMER_NAME with real ids gives 5. AMOUNT_TYPE with the whole-set token but a
		// non-empty grade falls through to 2, which is how a by-fund pick with nothing checked
		// (saved with a grade by setDataback) comes back as by-fund. Unknown types stay at 0.
		int position = 0;
		if("AMOUNT_TYPE".equals(classType)&&"QUxM".equals(classTypeDetail)&&TextUtils.isEmpty(getOperatingStatisticsReq.grade)){
			position = 0;
		}else if("AMOUNT_TYPE".equals(classType)&&"VE9QMTA=".equals(classTypeDetail)){
			position = 1;
		}else{
			if("CUSTOMER_NAME".equals(classType)&&"QUxM".equals(classTypeDetail)){
				position = 3;
			}else if("CUSTOMER_NAME".equals(classType)&&"VE9QMTA=".equals(classTypeDetail)){
				position = 4;
			}else {
				if("AMOUNT_TYPE".equals(classType)){
					position = 2;
				}else if("CUSTOMER_NAME".equals(classType)){
					position = 5;
				}
			}
		}

		for(int i=0;i<classTypeView.getSaleVo().size();i++){
			FilterAttributeVo vo = classTypeView.getSaleVo().get(i);
			if(i==position){
				vo.setChecked(true);
				classTypeView.getViewHolder().selectName.setText(vo.getValue());
				classTypeView.getViewHolder().selectName.setTag(vo.getGoodsAndValId());
			}else {
				vo.setChecked(false);
			}
		}

		classTypeView.setNameIsChecked(false);
		classTypeView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);

		classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());
		// Grade "0" is turned back into tag 6 before the details are reloaded, and grade must be
		// numeric here. Subtracting one then gives the level list index. For example, grade "0"
		// becomes tag 6 and index 5, the same last-level entry doChangeDate selects, while grade
		// "3" becomes index 2.
		if(position==2){
			contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
			FilterAttributeVo attr = null;

			// 层级0表示末级，对应列表中的第6项
			int tag = Integer.parseInt(classTypeLevel)==0?6:Integer.parseInt(classTypeLevel);
			setClassDetailList(null, String.valueOf(tag));

			CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);

			tag -=1;

			for(int i=0;i<classTypeLevelView.getSaleVo().size();i++){
				attr = classTypeLevelView.getSaleVo().get(i);
				if(i==tag){
					attr.setChecked(true);
					classTypeLevelView.getViewHolder().selectName.setText(attr.getValue());
					classTypeLevelView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
					classDetailView.getViewHolder().attrName.setText(attr.getValue());
					// Keeps fundLevelTag in step with the restored level, so a later pick of the
					// same level does not reload the details.
					fundLevelTag = attr.getGoodsAndValId();
				}else{
					attr.setChecked(false);
				}
			}

			classTypeLevelView.setNameIsChecked(false);
			classTypeLevelView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
			classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.getSaleVo());

			// When the saved id count equals the loaded list size, everything is treated as
			// selected and shown as 全部. Otherwise only matching ids are checked, and their names
			// are joined with commas.
			if(classDetailView.getSaleVo().size() == getOperatingStatisticsReq.classTypeDetailList.size()){
				classDetailView.getViewHolder().selectName.setText("全部");
				for(FilterAttributeVo vo: classDetailView.getSaleVo()){
					vo.setChecked(true);
				}
			}else{
				StringBuffer sb = new StringBuffer();
				for(FilterAttributeVo vo: classDetailView.getSaleVo()){
					for(String classTypeDetailSub:getOperatingStatisticsReq.classTypeDetailList){
						if(vo.getGoodsAndValId().equals(classTypeDetailSub)){
							vo.setChecked(true);
							sb.append(vo.getValue()+",");
						}
					}
				}
				classDetailView.getViewHolder().selectName.setText(sb.substring(0, sb.length()));
			}
			classDetailView.setNameIsChecked(false);
			classDetailView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
			classDetailAdapter.notifyDataSetChanged(classDetailView.isNameIsChecked(),	classDetailView.getSaleVo());

		}else if(position==5){
			classDetailView.getViewHolder().attrName.setText("按收入来源");
			contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
			CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
			setClassDetailList(null);
			if(classDetailView.getSaleVo().size() == getOperatingStatisticsReq.classTypeDetailList.size()){
				classDetailView.getViewHolder().selectName.setText("全部");
				for(FilterAttributeVo vo: classDetailView.getSaleVo()){
					vo.setChecked(true);
				}

			}else{
				StringBuffer sb = new StringBuffer();
				for(FilterAttributeVo vo: classDetailView.getSaleVo()){
					for(String classTypeDetailSub:getOperatingStatisticsReq.classTypeDetailList){
						if(vo.getGoodsAndValId().equals(classTypeDetailSub)){
							vo.setChecked(true);
							sb.append(vo.getValue()+",");
						}
					}
				}
				classDetailView.getViewHolder().selectName.setText(sb.substring(0, sb.length()));
			}
			classDetailView.setNameIsChecked(false);
			classDetailView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_up);
			classDetailAdapter.notifyDataSetChanged(classDetailView.isNameIsChecked(),classDetailView.getSaleVo());
		}
	}


	/**
	 * Rebuilds the three progress options. The first is checked and written to the row label and
	 * tag, and resetAll relies on this order. The tags are what end up in procStatus.
	 */
	@Override
	public FilterAttributeNameVo getProcessFromList(
			FilterAttributeNameVo processFromView, String currentMenuPrivilege) {
		processFromView.getSaleVo().clear();
		String[] processData = {"全部进度","已到账", "未到账" };
		String[] processTags = {"ALL", "PASSED","NOTPASSED"};
		for (int i = 0; i < processTags.length; i++) {
			String month = processData[i];
			FilterAttributeVo attr = new FilterAttributeVo();
			attr.setValue(month);
			attr.setGoodsAndValId(processTags[i]);
			if (i == 0) {
				attr.setChecked(true);
				processFromView.getViewHolder().selectName.setText(attr.getValue());
				processFromView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
			}
			processFromView.getSaleVo().add(attr);
		}
		processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());
		return processFromView;
	}


	/**
	 * The six options share only two tags (three AMOUNT_TYPE, then three CUSTOMER_NAME), so the
	 * tag alone cannot tell them apart. That is why the other methods compare the displayed label.
	 * Index 2 (by-fund) is the default, and resetAll and the positions in setValues rely on this
	 * order.
	 */
	@Override
	public FilterAttributeNameVo getClassTypeList(FilterAttributeNameVo classTypeView) {
		classTypeView.getSaleVo().clear();

		String[] classType = new String[]{"全部资金分类", "资金分类前10", "按资金分类","全部收入来源", "收入来源前10", "按收入来源"};
		String[] classTypeTags = new String[]{"AMOUNT_TYPE", "AMOUNT_TYPE", "AMOUNT_TYPE", "CUSTOMER_NAME", "CUSTOMER_NAME", "CUSTOMER_NAME"};

		for (int i = 0; i < classTypeTags.length; i++) {
			String month = classType[i];
			FilterAttributeVo attr = new FilterAttributeVo();
			attr.setValue(month);
			attr.setGoodsAndValId(classTypeTags[i]);
			if (i == 2) {
				attr.setChecked(true);
				classTypeView.getViewHolder().selectName.setText(attr.getValue());
				classTypeView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
			}
			classTypeView.getSaleVo().add(attr);
		}
		classTypeView.setNameIsChecked(false);
		classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());
		return classTypeView;
	}



	/**
	 * Reacts to whichever row changed. A granularity change recomputes the begin date from the end
	 * date through setLinkedTime with -1.
	 */
	@Override
	protected void doChangeDate(FilterAttributeNameVo item) {
		if(item==queryGranularityView){
			String endTime = this.endTime.getText().toString();
			String str = setLinkedTime(endTime,-1);
			beginTime.setText(str);
		}else if(item==classTypeView){
			// The tag must be non-null here because toString is called on it. An empty tag takes
			// the clearing branch further down.
			String classType = item.getViewHolder().selectName.getTag().toString();
			String classTypeName = item.getViewHolder().selectName.getText().toString();
			if(!TextUtils.isEmpty(classType)){
				if("AMOUNT_TYPE".equals(classType)&&"按资金分类".equals(classTypeName)){
					// The flag makes a repeat pick of by-fund a no-op. Setting one flag clears the
					// other, so switching between the two types always rebuilds the rows.
					if(isClickRepeatFund){
						return;
					}
					isClickRepeatFund = true;
					isClickIncomeSource = false;

					contentView.findViewById(R.id.layout_class_level).setVisibility(View.VISIBLE);
					contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
					// The detail row is re-created under the 资金分类 label and its text is blanked
					// before the level defaults are applied.
					classDetailView = initRowView(contentView,R.id.class_details, R.mipmap.sort_common_down,"资金分类");
					CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
					classDetailView.getViewHolder().selectName.setText("");
					for(FilterAttributeVo vo:classTypeLevelView.getSaleVo()){
						vo.setChecked(false);
					}
					/*默认选中末级资金分类*/
					classTypeLevelView.getViewHolder().selectName.setTag("6");
					classTypeLevelView.getViewHolder().selectName.setText("末级资金分类");
					// Index 5 is taken as the last-level entry, so the level list needs at least
					// six entries. Tag "6" is what setClassDetailList treats as the end-level set.
					classTypeLevelView.getSaleVo().get(5).setChecked(true);
					classTypeLevelAdapter.notifyDataSetChanged(classTypeLevelView.isNameIsChecked(), classTypeLevelView.getSaleVo());
					// Recording the default level here means that picking last level from the
					// level row next will not reload the same list.
					fundLevelTag = classTypeLevelView.getSaleVo().get(5).getGoodsAndValId();
					classDetailView.getViewHolder().attrName.setText(classTypeLevelView.getSaleVo().get(5).getValue());
					classDetailView.getViewHolder().selectName.setHint("全部");
					// The parent's selected-detail list is cleared before the new details load, so
					// ids from the previous type are not carried over.
					classTypeDetailList.clear();
					getClassTypeDetail("AMOUNT_TYPE");
				}else if("CUSTOMER_NAME".equals(classType)&&"按收入来源".equals(classTypeName)){
					if(isClickIncomeSource){
						return;
					}
					isClickIncomeSource = true;
					isClickRepeatFund = false;

					// By-source has no levels, so only the detail row is shown and it is labelled
					// 按收入来源.
					contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
					contentView.findViewById(R.id.layout_class_detail).setVisibility(View.VISIBLE);
					classDetailView = initRowView(contentView,R.id.class_details, R.mipmap.sort_common_down,"收款账户");
					CommonUtils.setTextMarquee(classDetailView.getViewHolder().selectName);
					classDetailView.getViewHolder().selectName.setText("");
					classDetailView.getViewHolder().attrName.setText("按收入来源");
					classTypeDetailList.clear();
					getClassTypeDetail("CUSTOMER_NAME");
				}else{
					// Whole-set and top-ten types need no detail choice, so both extra rows are
					// hidden and the flags are reset so a later by-fund or by-source pick rebuilds
					// its rows.
					isClickRepeatFund = false;
					isClickIncomeSource = false;

					contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
					contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
					classTypeDetailList.clear();
				}
			}else{
				/*清空资金分类*/
				isClickRepeatFund = false;
				/*清空收入来源*/
				isClickIncomeSource = false;

				contentView.findViewById(R.id.layout_class_level).setVisibility(View.GONE);
				contentView.findViewById(R.id.layout_class_detail).setVisibility(View.GONE);
				for(FilterAttributeVo vo:classDetailView.getSaleVo()){
					vo.setChecked(false);
				}
				classDetailView.getViewHolder().selectName.setText("");
				// A fresh adapter replaces the old one so the grid shows no checked items.
				// clearedOutChoose then resets the level row.
				classDetailAdapter = new FilterAttrsAdapter(context);
				setClassDetailItem(classDetailAdapter, classDetailView);
				classTypeDetailList.clear();
				clearedOutChoose(classTypeLevelAdapter, classTypeLevelView);
			}
		}else if(item==classTypeLevelView){
			
			// The details are reloaded only when the level tag differs from fundLevelTag. An empty
			// tag always proceeds and is stored.
			String newTag = (String) classTypeLevelView.getViewHolder().selectName.getTag();
			if(TextUtils.isEmpty(newTag)||!newTag.equals(fundLevelTag)){
				fundLevelTag = newTag;
			}else{
				return;
			}
			
			classDetailView.getViewHolder().attrName.setText(item.getViewHolder().selectName.getText());
			classDetailView.getViewHolder().selectName.setText("");
			classTypeDetailList.clear();
			// The detail row takes the level name as its label, and the list is rebuilt for the
			// chosen grade.
			setClassDetailList(gctRes,classTypeLevelView.getViewHolder().selectName.getTag().toString());
		}
	}

	/**
	 * Both types use a three-column grid. By-fund filters mIncomeTypes by the level tag, while
	 * by-source lists every entry in mClientNames.
	 */
	@Override
	protected void getClassTypeDetail(String classType){
		if("AMOUNT_TYPE".equals(classType)){
			classDetailView.getViewHolder().arrtGridListView.setNumColumns(3);
			setClassDetailList(null,classTypeLevelView.getViewHolder().selectName.getTag().toString());
		}else if("CUSTOMER_NAME".equals(classType)){
			classDetailView.getViewHolder().arrtGridListView.setNumColumns(3);
			setClassDetailList(null);
		}
	}

	/**
	 * Ignores gctRes and builds one option per mClientNames entry, with remark as the text and id
	 * as the tag. A new adapter is bound each time.
	 */
	@Override
	protected void setClassDetailList(GetClassTypeRes gctRes) {
		classDetailView.getSaleVo().clear();
		FilterAttributeVo attr = null;
		List<FilterAttributeVo> classDetails = new ArrayList<FilterAttributeVo>();
		for (GetStatisticsChartDataRes.GetStatisticsChartDataList gctr: mClientNames) {

			attr = new FilterAttributeVo();
			attr.setValue(gctr.remark);
			attr.setGoodsAndValId(gctr.id);
			classDetails.add(attr);
		}

		classDetailView.setSaleVo(classDetails);

		classDetailAdapter = new FilterAttrsAdapter(context);
		setClassDetailItem(classDetailAdapter, classDetailView);

		// An empty list shows the empty message and drops the hint. checkData and collection then
		// refuse to continue for this type.
		if(classDetailView.getSaleVo().size()==0){
			classDetailView.getViewHolder().mNullTv.setText("暂无收入来源");
			classDetailView.getViewHolder().selectName.setHint("");
			classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
		}else{
			classDetailView.getViewHolder().selectName.setHint("全部");
			classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the entries whose grade equals the argument. For grade "6" it also adds every entry
	 * whose end is "1". For example, grade "2" keeps only grade-"2" entries, while grade "6"
	 * gathers all end entries. Each entry's grade must be non-null.
	 */
	@Override
	protected void setClassDetailList(GetClassTypeRes gctRes,String grade) {
		classDetailView.getSaleVo().clear();
		FilterAttributeVo attr = null;
		List<FilterAttributeVo> classDetails = new ArrayList<FilterAttributeVo>();
		for (GetStatisticsChartDataRes.GetStatisticsChartDataList gctr: mIncomeTypes) {

			if(gctr.grade.equals(grade)){
				attr = new FilterAttributeVo();
				attr.setValue(gctr.remark);
				attr.setGoodsAndValId(gctr.id);
				classDetails.add(attr);
			}else if("6".equals(grade)&&"1".equals(gctr.end)){
				/*加入到末级中*/
				attr = new FilterAttributeVo();
				attr.setValue(gctr.remark);
				attr.setGoodsAndValId(gctr.id);
				classDetails.add(attr);
			}
		}

		classDetailView.setSaleVo(classDetails);

		classDetailAdapter = new FilterAttrsAdapter(context);
		setClassDetailItem(classDetailAdapter, classDetailView);

		// The empty message includes the current level label so the user can see which level has
		// no entries.
		if(classDetailView.getSaleVo().size()==0){
			String classTypeDetail = classTypeLevelView.getViewHolder().selectName.getText().toString();
			classDetailView.getViewHolder().mNullTv.setText("暂无"+classTypeDetail+"分类来源");
			classDetailView.getViewHolder().selectName.setHint("");
			classDetailView.getViewHolder().mNullTv.setVisibility(View.VISIBLE);
		}else{
			classDetailView.getViewHolder().selectName.setHint("全部");
			classDetailView.getViewHolder().mNullTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the first progress option, the by-fund class type, granularity option 1, and the
	 * parent's default begin and end dates.
	 */
	@Override
	protected void resetAll() {
		if(processFromView.getSaleVo().get(0).isChecked()){
			
		}else{
			processFromView.getViewHolder().selectName.setText(processFromView.getSaleVo().get(0).getValue());
			processFromView.getViewHolder().selectName.setTag(processFromView.getSaleVo().get(0).getGoodsAndValId());
			for(FilterAttributeVo item:processFromView.getSaleVo()){
				item.setChecked(false);
			}
			processFromView.getSaleVo().get(0).setChecked(true);
			processFromAdapter.notifyDataSetChanged(processFromView.isNameIsChecked(), processFromView.getSaleVo());
		}
		
		FilterAttributeVo attr = classTypeView.getSaleVo().get(2);
		for(FilterAttributeVo item:classTypeView.getSaleVo()){
			item.setChecked(false);
		}
		attr.setChecked(true);
		classTypeView.setNameIsChecked(false);
		classTypeView.getViewHolder().attrImg.setImageResource(R.mipmap.sort_common_down);
		classTypeView.getViewHolder().selectName.setText(attr.getValue());
		classTypeView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
		classTypeAdapter.notifyDataSetChanged(classTypeView.isNameIsChecked(), classTypeView.getSaleVo());
		// The flags are cleared before doChangeDate is called. Otherwise an earlier by-fund pick
		// would make the by-fund branch return early, and the level and detail rows would not be
		// rebuilt.
		isClickRepeatFund = false;
		isClickIncomeSource = false;
		doChangeDate(classTypeView);
		
		attr = queryGranularityView.getSaleVo().get(1);
		if(!attr.isChecked()){
			for(FilterAttributeVo item:queryGranularityView.getSaleVo()){
				item.setChecked(false);
			}
			attr.setChecked(true);
			queryGranularityView.getViewHolder().selectName.setText(attr.getValue());
			queryGranularityView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
			queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());
		}
		beginTime.setText(beginTimeStr);
		endTime.setText(endTimeStr);
	}

	/**
	 * Applies the same empty-detail check as collection. Only when it passes are the picks sent
	 * back and the popup closed.
	 */
	@Override
	protected void checkData() {
		String classType =  classTypeView.getViewHolder().selectName.getText().toString();
		if("按资金分类".equals(classType)||"按收入来源".equals(classType)){
			if("按资金分类".equals(classType)){
				classType = classDetailView.getViewHolder().selectName.getText().toString();
			}
			if(classDetailView.getSaleVo().size()==0){
				App.showToast("暂无"+classType.replaceAll("按","")+"，请更换所选统计类型");
				return;
			}
		}
		setDataback();
		dismiss();
	}

	/**
	 * grade is set only for by-fund, and the detail ids follow the same rules as
	 * getGetOperatingStatisticsReq.
	 */
	@Override
	public void setDataback() {
		GetOperatingStatisticsReq getOperatingStatisticsReq = new GetOperatingStatisticsReq();
		getOperatingStatisticsReq.startDate = beginTime.getText().toString();
		getOperatingStatisticsReq.endDate = endTime.getText().toString();
		getOperatingStatisticsReq.procStatus = (String) processFromView.getViewHolder().selectName.getTag();
		getOperatingStatisticsReq.classType = (String) classTypeView.getViewHolder().selectName.getTag();
		String classType =  classTypeView.getViewHolder().selectName.getText().toString();
		
		if("按资金分类".equals(classType)||"按收入来源".equals(classType)){
			if("按资金分类".equals(classType)){
				getOperatingStatisticsReq.grade = (String) classTypeLevelView.getViewHolder().selectName.getTag();
			}
			
			for(FilterAttributeVo detail:classDetailView.getSaleVo()){
				if(detail.isChecked()){
					getOperatingStatisticsReq.classTypeDetailList.add(detail.getGoodsAndValId());
				}
			}
			if(getOperatingStatisticsReq.classTypeDetailList.size()==0){
				getOperatingStatisticsReq.classTypeDetailList.clear();
				getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
			}
		}else if("全部资金分类".equals(classType)||"全部收入来源".equals(classType)){
			getOperatingStatisticsReq.classTypeDetailList.add("QUxM");
		}else if("资金分类前10".equals(classType)||"收入来源前10".equals(classType)){
			getOperatingStatisticsReq.classTypeDetailList.add("VE9QMTA=");
		}

		getOperatingStatisticsReq.granularity = (String) queryGranularityView.getViewHolder().selectName.getTag();
		// Tag "6" selects the last level in the UI but is sent as "0", and setValues maps "0" back
		// to 6 when restoring.
		if("6".equals(getOperatingStatisticsReq.grade)){
			getOperatingStatisticsReq.grade = "0";
		}
		mCallback.onSureButtonClick(getOperatingStatisticsReq,null);
	}

	/**
	 * Selects granularity option 1. Unless isShowType2 is set, it also runs the class-type change
	 * so the default by-fund rows and their details are loaded.
	 */
	public void setDefaultDate(GetOperatingStatisticsReq getOperatingStatisticsReq,String module, boolean isShowType2) {
		FilterAttributeVo attr = queryGranularityView.getSaleVo().get(1);
		attr.setChecked(true);
		queryGranularityView.getViewHolder().selectName.setText(attr.getValue());
		queryGranularityView.getViewHolder().selectName.setTag(attr.getGoodsAndValId());
		queryGranularityAdapter.notifyDataSetChanged(queryGranularityView.isNameIsChecked(), queryGranularityView.getSaleVo());
		if(!isShowType2){
			doChangeDate(classTypeView);
		}
	}

}
