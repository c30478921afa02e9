/*
 * Shows one project's payment amounts as a line chart, one line per entry of the server's
 * dateList, with a tappable legend that hides or shows lines and a filter popup that re-queries
 * the data. At start, setDefaultValues fills in default filters and asks for the project list. The
 * first project then triggers a class-type request and a statistics request. Each successful
 * statistics response goes through showChartByLine, which scales the amounts, fills
 * randomNumbersTab and rebuilds the chart via generateData. itemList is shared between the legend
 * click handler and generateData: the lines whose indices it holds are left out of the chart.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProjectFilterPopupWindow;
import com.lib.reportform.listener.LineChartOnValueSelectListener;
import com.lib.reportform.model.Axis;
import com.lib.reportform.model.Line;
import com.lib.reportform.model.LineChartData;
import com.lib.reportform.model.PointValue;
import com.lib.reportform.model.ValueShape;
import com.lib.reportform.model.Viewport;
import com.lib.reportform.util.ChartUtils;
import com.lib.reportform.view.LineChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * The two checkboxes reach onClick because initView registers this activity as their click
 * listener.
 */
public class ProjectChartByLineActivity extends BaseActivity implements View.OnClickListener {

	private LineChartView chartByLine;
	private LineChartData chartByData;
	private boolean pointsHaveDifferentColor;
	/**
	 * One entry per line of the last response, in the same order, so a legend position equals a
	 * line index.
	 */
	private List<HolderAdapter> holderList;
	private View contentView=null;
	/**
	 * Indices of lines hidden by the legend; generateData skips these indices.
	 */
	private List<Integer> itemList;
	private View main;
	private ProjectChartByLineLegendAdapter adapter;
	private GridView mGridView;
	private TextView queryResView;
	private String classType;
	private String classTypeDetail;
	private String requestSource;
	private String procStatus;
	private String granularity;
	private String startDate;
	private String endDate;
	private List<String> classTypeDetailList;
	private CheckBox mCBConnectPoint, mCBNUmber;
	private GetProjectNameRes getProjectNameRes;
	private GetProjectClassTypeRes gctRes;
	private String projectId;
	private ProjectFilterPopupWindow popupWindow;
	
	/**
	 * Count of lines in the last response, set from dateList.size() in showChartByLine.
	 */
	private int numberOfLines = 0;
	/**
	 * Column count of randomNumbersTab and of each drawn line; never below 13.
	 */
	private int numberOfPoints = 13;
	/**
	 * Rows are lines and columns are x positions; holds raw amounts, which are divided by
	 * multipleOfY only when points are built.
	 */
	double[][] randomNumbersTab;

	/**
	 * Axis top after scaling; getNameOfY divides it by multipleOfY when it is 2000 or more.
	 */
	private long numberOfY = 100;
	/**
	 * Power of ten that all amounts are divided by before drawing; 1 means no scaling.
	 */
	private int multipleOfY = 1;
	private String axisXName = "时间（月）";
	private String axisYName = "金额（元）";
	private String axisYUnit = "元";
	/**
	 * X-axis labels, taken from the dates of the first line's points.
	 */
	private List<String> dateList;
	private List<String> lineTypes;
	/**
	 * Horizontal offset for the filter popup, computed once from the screen by ViewUtils.
	 */
	private int xoff;
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLines = true;
	private boolean hasPoints = true;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean isFilled = false;
	private boolean hasLabels = true;
	private boolean isCubic = false;
	private boolean hasLabelForSelected = false;
	private boolean hasGradientToTransparent = false;
	/**
	 * True until the popup is first shown; only that first showing pushes the default filter
	 * values into it.
	 */
	private boolean isDefault = true;
	/**
	 * Legend entry backing the GridView: the line's class type and whether the user has checked
	 * it, where checked means the line is hidden.
	 */
	public class HolderAdapter{
		
		private String classType;
		private boolean isCheck;
		
		public String getClassType() {
			return classType;
		}
		public void setClassType(String classType) {
			this.classType = classType;
		}
		public boolean isCheck() {
			return isCheck;
		}
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_by_line);
        getWindow().setSoftInputMode(
    			WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
    					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The header height is the standard header dimension plus 40dp plus one px_1 dimension,
        // added up in pixels.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)+(int)DensityUtils.dp2px(this, 40)+
                getResources().getDimensionPixelSize(R.dimen.px_1));
        // initData runs before initView, and initData already starts the project-name request.
        initData();
        initView();
	}

	private void initData() {
		holderList=new ArrayList<>();
		itemList=new ArrayList<>();
		dateList=new ArrayList<>();
		lineTypes=new ArrayList<>();
		setDefaultValues();
		xoff=ViewUtils.calWidthAndHeight(this);
	}
	
	private void initView() {
		BackHeaderHelper helper = BackHeaderHelper.init(this);
		helper.setTitle("阿米巴资金支付折线图");
		helper.setRightButton("筛选",
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		main=findViewById(R.id.main);
		chartByLine = (LineChartView) findViewById(R.id.chart_by_line);
		chartByLine.setOnValueTouchListener(new ValueTouchListener());
		mGridView=(GridView) findViewById(R.id.chart_list_legend);
		// A transparent selector, so a tapped legend cell shows no highlight of its own.
		mGridView.setSelector(new ColorDrawable(0));
		queryResView=(TextView)findViewById(R.id.query_content);
		mCBConnectPoint=(CheckBox) findViewById(R.id.checkBox_connect_point);
		mCBNUmber=(CheckBox) findViewById(R.id.checkBox_number);
		mCBConnectPoint.setOnClickListener(this);
		mCBNUmber.setOnClickListener(this);
		// The checkboxes start out matching the hasPoints and hasLabels defaults.
		mCBConnectPoint.setChecked(hasPoints);
		mCBNUmber.setChecked(hasLabels);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox_connect_point:
			togglePoints();
			break;
		case R.id.checkBox_number:
			toggleNums();
			break;
		}
	}

	private void togglePoints() {
		// The new flag only affects points drawn from here on, so the chart is rebuilt and the
		// viewport reset at once.
		hasPoints = mCBConnectPoint.isChecked();
		generateData();
		resetViewport();
	}

	/**
	 * Checked shows labels on every point. Unchecked hides them and turns on value selection, so a
	 * label shows only for the touched point.
	 */
	private void toggleNums() {
		hasLabels = mCBNUmber.isChecked();
		hasLabelForSelected = !mCBNUmber.isChecked();
		if (hasLabelForSelected) {
			hasLabels = false;
		}
		generateData();
		chartByLine.setValueSelectionEnabled(hasLabelForSelected);
		resetViewport();
	}
	

	private void showPopupWindow() {
		// The popup and its content view are built once and then reused, so filter choices made in
		// it persist between openings.
		if(popupWindow==null||null==contentView){
			LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView=mLayoutInflater.inflate(R.layout.project_popup_goods_details, null);
            popupWindow=new ProjectFilterPopupWindow(this, contentView, "");
		}
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(ProjectChartByLineActivity.this,0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        if (isDefault) {
        	isDefault = false;
        	// These values go in only on the first opening; later openings keep whatever the popup
        	// already holds.
        	popupWindow.setValues(null, classTypeDetail, gctRes, getProjectNameRes, "", false);
		}
        // The callback is replaced on each opening, and confirming re-queries with the request the
        // popup built.
        popupWindow.setCallback(new ProjectFilterPopupWindow.Callback() {
			@Override
			public void onSureButtonClick(
					GetProjectCountDataReq getProjectCountDataReq, GetProjectClassTypeRes gctRes) {
				doChartByLineData(getProjectCountDataReq);
			}
			@Override
			public void onCollectioneButtonClick(boolean isCollected) {
			}
		});
	}

    /**
     * Default filters cover the current calendar year by month, passed payments and one class-type
     * detail. The two branches differ only in requestSource, which depends on whether
     * CommonUtils.hasAuthtype accepts "06" for the user.
     */
    private void setDefaultValues() {
		String authtype = App.getInstance().mSession.userPO.authtype;
    	gctRes = new GetProjectClassTypeRes();
    	getProjectNameRes = new GetProjectNameRes();
    	classTypeDetailList = new ArrayList<String>();
    	if (CommonUtils.hasAuthtype(authtype, "06")) {
    		granularity = "MONTH";
        	startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        	endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        	requestSource = "DEPART";
        	procStatus = "PASSED";
        	classTypeDetail = "QUxM";
        	classType = "AMOUNT_TYPE";
        	classTypeDetailList.add("QUxM");
		} else {
			granularity = "MONTH";
        	startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        	endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        	requestSource = "APPROVAL";
        	procStatus = "PASSED";
        	classTypeDetail = "QUxM";
        	classType = "AMOUNT_TYPE";
        	classTypeDetailList.add("QUxM");
		}
    	// Starts the chain that loads the first project and then its chart.
    	getProjectName();
    }
	
    private void doChartByLineData(GetProjectCountDataReq getProjectCountDataReq) {
    	// These three are kept because queryResult and getNameOfX read the fields, not the
    	// request; the dates are not copied back.
    	requestSource = getProjectCountDataReq.requestSource;
    	procStatus = getProjectCountDataReq.procStatus;
    	granularity = getProjectCountDataReq.granularity;
    	
    	showProgress(R.string.waiting);
    	ServerApi.queryProjectStatistics(mHttpClient, getProjectCountDataReq, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				GetProjectCountDataRes res = (GetProjectCountDataRes) response;
				if (res.isSuccess()) {
					// The legend is rebuilt with every entry unchecked, so the hidden-line indices
					// are cleared to match before drawing.
					itemList.clear();
					showChartByLine(res);
					setAdapterValues(res);
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}
    
    private void doClassTypeDetail() {
    	showProgress(R.string.waiting);
    	ServerApi.queryProjectClassTypeDetail(mHttpClient, App.getInstance()
    			.mSession.userId,"AMOUNT_TYPE",projectId, new ServerListener() {
				
				@Override
				public void onCompleted(BaseResponse response) {
					dismissProgress();
					GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
					if (res.isSuccess()) {
						// Stored for the filter popup; nothing here redraws the chart when this
						// arrives.
						gctRes = res;
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			});
	}
    
	private void getProjectName() {
		// Cleared before the request so that a repeat call does not append a duplicate list.
		getProjectNameRes.projects.clear();
		ServerApi.queryProjectNameList(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				GetProjectNameRes res = (GetProjectNameRes) response;
				if (res.isSuccess()) {
					if (res.projects.size() > 0) {
						getProjectNameRes.projects.addAll(res.projects);
						// The first project in the list becomes the active one.
						projectId = res.projects.get(0).projectId;
						GetProjectCountDataReq getProjectCountDataReq = new GetProjectCountDataReq();
						getProjectCountDataReq.projectId = projectId;
						getProjectCountDataReq.cellphone = App.getInstance().mSession.userId;
						getProjectCountDataReq.classType = classType;
						getProjectCountDataReq.granularity = granularity;
						getProjectCountDataReq.requestSource = requestSource;
						getProjectCountDataReq.procStatus = procStatus;
						getProjectCountDataReq.startDate = startDate;
						getProjectCountDataReq.endDate = endDate;
						getProjectCountDataReq.classTypeDetailList.addAll(classTypeDetailList);
						// The class-type request and the statistics request are sent one after
						// another without waiting on each other, so their replies may arrive in
						// either order.
						doClassTypeDetail();
						doChartByLineData(getProjectCountDataReq);
					} else {
						// With no projects there is nothing to chart; the dialog closes the
						// activity on cancel or back.
						showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
					}
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}
    
	/**
	 * 逻辑主要是，转化金额单位，使y轴不会被挤压
	 */
	private void showChartByLine(GetProjectCountDataRes getProjectCountDataRes) {
		// Reset first, because getNameOfY only sets the multiplier when the maximum is at least
		// 2000.
		multipleOfY = 1;
		numberOfLines = getProjectCountDataRes.dateList.size();
		// getNameOfY scales this maximum later in the same call, so the order of these steps
		// matters.
		numberOfY = getNumberOfY(getProjectCountDataRes);
        getNameOfX();
		getNameOfY();
		// Each call here resets the display flags to their defaults, so toggles made with the
		// checkboxes are replaced whenever data or legend changes.
		getCoordiNateOfX(getProjectCountDataRes);
		// The table is at least 13 columns wide, wider when a line holds more points. One row is
		// made per entry of dateList.
		numberOfPoints = 13;
		for (GetProjectCountDataRes.DateList line : getProjectCountDataRes.dateList) {
			numberOfPoints = Math.max(numberOfPoints, line.pointList.size() + 1);
		}
		randomNumbersTab = new double[numberOfLines][numberOfPoints];
		queryResult(requestSource, procStatus);
		hasAxes = true;
		hasAxesNames = true;
		hasLines = true;
		hasPoints = true;
		shape = ValueShape.CIRCLE;
		isFilled = false;
		hasLabels = true;
		isCubic = false;
		hasLabelForSelected = false;
		pointsHaveDifferentColor = false;
		generateValues(getProjectCountDataRes);
		generateData();
		chartByLine.setValueSelectionEnabled(hasLabelForSelected);
		resetViewport();
	}

	/**
	 * The x range runs from 0 to numberOfPoints - 1. The y range runs from 0 to the scaled maximum, so the top
	 * matches the scaled values from generateData.
	 */
	private void resetViewport() {
		// Starts from a copy of the current maximum viewport and replaces all four edges.
		Viewport v = new Viewport(chartByLine.getMaximumViewport());
		v.bottom = 0;
		v.top = numberOfY;
		v.left = 0;
		v.right = numberOfPoints - 1;
		chartByLine.setMaximumViewport(v);
		chartByLine.setCurrentViewport(v);
	}
	
	private void generateData() {
		List<Line> lines = new ArrayList<Line>();
		// The loop index, not the count of drawn lines, chooses the color, so a line keeps its
		// color when others are hidden.
		for (int i = 0; i < numberOfLines; ++i) {
			boolean flag=false;
			for (Integer item : itemList) {
				if (i==item) {
					flag=true;
					break;
				}
			}
			if (!flag) {
				List<PointValue> values = new ArrayList<PointValue>();
				for (int j = 0; j < numberOfPoints; ++j) {
					// The y value is scaled by multipleOfY while the label is formatted from the
					// raw amount. For example 2500 with a multiplier of 100 is drawn at 25 but
					// labelled from 2500.
					values.add(new PointValue(j, (float) randomNumbersTab[i][j]/multipleOfY, 
							CommonUtils.setFloatShow(randomNumbersTab[i][j])));
				}
				Line line = new Line(values);
				// Indices above 45 wrap back by subtracting 45, so index 46 reuses the color of
				// index 1.
				int colorIndex = i > 45 ? i-45 : i;
				line.setColor(ChartUtils.COLORS[colorIndex]);
				line.setShape(shape);
				line.setCubic(isCubic);
				line.setFilled(isFilled);
				line.setHasLabels(hasLabels);
				line.setHasLabelsOnlyForSelected(hasLabelForSelected);
				line.setHasLines(hasLines);
				line.setHasPoints(hasPoints);
				line.setHasGradientToTransparent(hasGradientToTransparent);
				if (pointsHaveDifferentColor) {
					// Only used when pointsHaveDifferentColor is set; the point takes the next
					// color in the table, wrapping at its end.
					line.setPointColor(ChartUtils.COLORS[(colorIndex + 1)
							% ChartUtils.COLORS.length]);
				}
				lines.add(line);
			}
		}
		chartByData = new LineChartData(lines);
		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			if (hasAxesNames) {
				axisX.setName(axisXName);
				axisY.setName(axisYName);
				axisY.setUnitY(axisYUnit);
				axisX.setHasTiltedLabels(true);
				// The date labels and chart type are set only when axis names are shown.
				axisX.setValuesXList(dateList);
				axisX.setChatType(1);
			}
			chartByData.setAxisXBottom(axisX);
			chartByData.setAxisYLeft(axisY);
		} else {
			chartByData.setAxisXBottom(null);
			chartByData.setAxisYLeft(null);
		}
		chartByData.setLinesTypes(lineTypes);
		// Float.NEGATIVE_INFINITY is passed to the chart data as its base value.
		chartByData.setBaseValue(Float.NEGATIVE_INFINITY);
		chartByLine.setLineChartData(chartByData);
	}
	
	private void generateValues(GetProjectCountDataRes getProjectCountDataRes) {
		for (int i = 0; i < getProjectCountDataRes.dateList.size(); ++i) {
			for (int j = 1; j <= getProjectCountDataRes.dateList.get(i).pointList.size(); ++j) {
				// Column 0 is never written, so every line starts at x=0 with value 0 and the data
				// sits at x=1..n. Each pointList must hold at most numberOfPoints - 1
				// entries, or the array index overflows.
				randomNumbersTab[i][j] = getProjectCountDataRes.dateList.get(i).pointList.get(j-1).money;
			}
		}
	}

	/**
	 * The listener captures this response, so legend taps redraw from it without a new request.
	 */
	private void setAdapterValues(final GetProjectCountDataRes getProjectCountDataRes) {
		holderList.clear();
    	for (GetProjectCountDataRes.DateList dateList : getProjectCountDataRes.dateList) {
    		HolderAdapter holderAdapter = new HolderAdapter();
    		holderAdapter.setClassType(dateList.classType);
    		holderAdapter.setCheck(false);
    		holderList.add(holderAdapter);
		}
    	adapter = new ProjectChartByLineLegendAdapter(this, holderList);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				itemList.clear();
				// Tapping toggles one entry, then itemList is rebuilt from every checked entry in
				// order.
				holderList.get(position).setCheck(!holderList.get(position).isCheck());
				for (int i = 0; i < holderList.size(); i++) {
					if (holderList.get(i).isCheck()) {
						itemList.add(i);
					}
				}
				showChartByLine(getProjectCountDataRes);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
    /**
     * 获取金额最大值
     */
	private long getNumberOfY(GetProjectCountDataRes getProjectCountDataRes) {
		// The maximum starts at 0, so an empty response or all-negative amounts give 0 before
		// rounding.
		double money = 0;
		double max = 0;
		for (GetProjectCountDataRes.DateList dateList : getProjectCountDataRes.dateList) {
			for (GetProjectCountDataRes.DateList.PointList pointList : dateList.pointList) {
				money = pointList.money;
				if (max<money) {
					max = money;
				}
			}
		}
		// The largest amount over all lines and points is rounded by CommonUtils.getNumRounding
		// before being used as the axis top.
		return CommonUtils.getNumRounding(max);
	}
	
	private void getNameOfY() {
		String pat = "#";
		// Scaling keeps two significant digits on the axis. For 2500 the length is 4, so the
		// exponent is 2, the multiplier 100 and the top 25, and pat becomes "###".
		if (numberOfY>=2000) {
			int exponent = String.valueOf(numberOfY).length()-2;
			multipleOfY = (int) Math.pow(10, exponent);
			numberOfY = numberOfY/multipleOfY;
			for (int i = 0; i <exponent; i++) {
				pat = pat+"#";
			}
		}
		// The length of pat is one more than the exponent, so 3 picks the hundreds-of-yuan label,
		// 4 the thousands label, and so on up to 11. Anything else, including an unscaled top
		// below 2000, keeps plain yuan.
		if (pat.length()==3) {
			axisYName = "金额（佰元）";
			axisYUnit = "佰元";
		} else if (pat.length()==4) {
			axisYName = "金额（仟元）";
			axisYUnit = "仟元";
		} else if (pat.length()==5) {
			axisYName = "金额（万元）";
			axisYUnit = "万元";
		} else if (pat.length()==6) {
			axisYName = "金额（拾万元）";
			axisYUnit = "拾万元";
		} else if (pat.length()==7) {
			axisYName = "金额（佰万元）";
			axisYUnit = "佰万元";
		} else if (pat.length()==8) {
			axisYName = "金额（仟万元）";
			axisYUnit = "仟万元";
		} else if (pat.length()==9) {
			axisYName = "金额（亿元）";
			axisYUnit = "亿元";
		} else if (pat.length()==10) {
			axisYName = "金额（拾亿元）";
			axisYUnit = "拾亿元";
		} else if (pat.length()==11) {
			axisYName = "金额（佰亿元）";
			axisYUnit = "佰亿元";
		} else {
			axisYName = "金额（元）";
			axisYUnit = "元";
		}
	}
	
	private void getNameOfX() {
		// With no granularity the previous x-axis name is kept.
		if (TextUtils.isEmpty(granularity)) {
			return;
		}
		if ("WEEK".equals(granularity)) {
			axisXName = "时间（周）";
		} else if ("MONTH".equals(granularity)) {
			axisXName = "时间（月）";
		} else if ("QUARTERLY".equals(granularity)) {
			axisXName = "时间（季）";
		} else if ("YEAR".equals(granularity)) {
			axisXName = "时间（年）";
		}
	}
	
	private void getCoordiNateOfX(GetProjectCountDataRes getProjectCountDataRes) {
		dateList.clear();
		lineTypes.clear();
		// X labels come only from the first line's points; an empty response leaves both lists
		// empty.
		if (getProjectCountDataRes.dateList.size()>=1) {
			for (GetProjectCountDataRes.DateList.PointList pointList : getProjectCountDataRes.dateList.get(0).pointList) {
				dateList.add(pointList.date);
			}
			for (GetProjectCountDataRes.DateList model : getProjectCountDataRes.dateList) {
				lineTypes.add(model.classType);
			}
		}
	}
	
	/**
	 * Turns the request-source and status codes into the summary text shown above the chart.
	 */
	private void queryResult(String requestSource, String procStatus) {
		String requestSourceDescribe = null;
		String procStatusDescribe = null;
		if ("APPLY".equals(requestSource)) {
			requestSourceDescribe = "我申请的";
		} else if ("APPROVAL".equals(requestSource)) {
			requestSourceDescribe = "我审批的";
		} else if ("DEPART".equals(requestSource)) {
			requestSourceDescribe = "本企业";
		}
		if ("ALL".equals(procStatus)) {
			procStatusDescribe = "全部";
		} else if ("PASSED".equals(procStatus)) {
			procStatusDescribe = "已付款";
		} else if ("NOTPASSED".equals(procStatus)) {
			procStatusDescribe = "拒付款";
		} else if ("UNFINISHED".equals(procStatus)) {
			procStatusDescribe = "待付款";
		}
		queryResView.setText(requestSourceDescribe+"、"+procStatusDescribe);
	}
	
	private void showNullProjectNameDialog(String title, String loginMsg) {
		// Tapping outside does not close the dialog, so leaving it always goes through cancel or
		// back, and both finish the activity.
		final LoginFailedDialog dialog = new LoginFailedDialog(this);
		dialog.setTitle(title);
		dialog.setLoginDesc(loginMsg);
		dialog.setButtonColor("#fc6663");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCallback(new LoginFailedDialog.Callback() {
			@Override
			public void onCancel() {
				finish();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				// Returning false lets the dialog still handle the back key itself after finish is
				// called.
				return false;
			}
		});
		dialog.show();
	}
    
    /**
     * The activity needs no extras; all its state comes from the session and the requests it makes
     * itself.
     */
    public static Intent getLaunchIntent(Context context) {
		Intent i = new Intent(context, ProjectChartByLineActivity.class);
		return i;
	}
	
	/**
	 * Both callbacks are empty, so a touched value changes nothing here beyond what the chart view
	 * does itself.
	 */
	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueDeselected() {
			
		}

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
		}

	}
}
