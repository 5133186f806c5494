/*
 * Builds a scrollable line chart of one daily measurement inside a LinearLayout of the given
 * activity, and wires buttons to the chart's zoom actions. openChart pads the caller's records
 * into one entry per day ending at curDate and plots them at x = 2, 3, and so on. It then adds
 * optional horizontal target lines and date labels, creates the chart view, and calls editRangeX
 * to fit the axes. openChart fills the fields values, chart, gView and end_date, and editRangeX
 * and the button listeners read them, so openChart must run first; each new openChart call
 * replaces them.
 */
package com.torridor.smartdiet.activity.graph;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlalio.graph.RefreshableGraphicalView;
import com.lanlalio.graph.chart.LineChart;
import com.lanlalio.graph.chart.PointStyle;
import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.model.XYSeries;
import com.lanlalio.graph.renderer.BasicStroke;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;
import com.lanlalio.graph.renderer.XYSeriesRenderer;
import com.lanlalio.graph.tools.PanListener;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.Date;
import com.torridor.smartdiet.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GraphUtils {

    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Number of daily entries generateEmptyData creates for each view mode.
     */
    public static final long DATE_3WEEKS = 21;
    public static final long DATE_6MONTHS = 180;
    public static final long DATE_YEARS = 365;
    /**
     * MOD_DEFAULT and MOD_3WEEKS are both 0, so the default mode is the three-week view.
     */
    public static final int MOD_DEFAULT = 0;
    public static final int MOD_3WEEKS = 0;
    public static final int MOD_6MONTHS = 1;
    public static final int MOD_YEARS = 2;
    private AndroidLog log = AndroidLog.getLogger(getClass());
    private Activity activity;
	/**
	 * Main series of daily values, plotted at x = day index + 1; every openChart call creates it
	 * anew.
	 */
	private XYSeries values;
	private XYChart chart;
	private RefreshableGraphicalView gView;
	private int view_mode = MOD_DEFAULT;
	/**
	 * Date string of the last generated day, compared with today's date in editRangeX.
	 */
	private String end_date;
	
	public GraphUtils(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Sets the visible window and the pan/zoom limits from the data already plotted, so openChart
	 * must have run. Example with 21 days at x = 2..22: minX is 1.5 and maxX is 22.5, and in the
	 * default mode the view starts at 15.5.
	 */
	public void editRangeX(int mode , String type) {
		view_mode = mode;
		double minX = values.getMinX() - 0.5;
		double maxX = values.getMaxX() + 0.5;
        //本日データがある場合マージンを広くとる
        if(end_date.equals(new com.torridor.smartdiet.util.Date().toDateString())){
            maxX += 1.5;
        }

		double minY = values.getMinY();
		double maxY = values.getMaxY();
		// The Y extent covers every series in the dataset, including the placeholder series that
		// setDatas adds when no value is valid.
		XYSeries[] allSeries = this.chart.getDataset().getSeries();
		for(XYSeries series : allSeries) {
			minY = Math.min(minY, series.getMinY());
			maxY = Math.max(maxY, series.getMaxY());
		}
		// Target lines count toward the Y extent only when there is exactly one of them.
		if(chart.getDataset().getTargetsCount() == 1) {
            XYSeries[] targets = chart.getDataset().getTargets();
            for (XYSeries series : targets) {
                minY = Math.min(minY, series.getMinY());
                maxY = Math.max(maxY, series.getMaxY());
            }
		}
		
		//表示範囲の左端
		double viewMinX = minX;
		// In the default mode at most 7 X units are visible at once, anchored at the right end.
		if(maxX - minX > 7) {
			viewMinX = maxX - 7;
		}
		
		// Pads Y by 10% of the span on each side, so 60..70 becomes 59..71. A flat span gets a
		// fixed pad instead, 0.5 for whr and 10 for other types, so the range never collapses to a
		// single value.
		double y = (maxY - minY) / 10.0;
		if(y == 0) {
            if("whr".equals(type)) {
                y = 0.5;
            }
            else {
                y = 10;
            }
        }
		minY -= y;
		maxY += y;
        //Minが0以下の場合は0はじまりとする
		if(minY < 0) {
			minY  = 0;
		}
		// The wider modes recompute the left edge from minX with a 30- or 60-unit window, so the
		// 7-unit window applies only to the last branch.
		if(mode == MOD_6MONTHS) {
			viewMinX = minX;
			if(maxX - minX > 30.0) {
				viewMinX = maxX - 30.0;
			}
			double[] panrange = {viewMinX ,maxX ,minY ,maxY};
			this.chart.getRenderer().setRange(panrange);

		} else if(mode == MOD_YEARS){
			viewMinX = minX;
			if(maxX - minX > 60.0) {
				viewMinX = maxX - 60.0;
			}
			double[] panrange = {viewMinX ,maxX ,minY ,maxY};
			this.chart.getRenderer().setRange(panrange);
		} else {
			double[] panrange = {viewMinX ,maxX ,minY ,maxY};
			this.chart.getRenderer().setRange(panrange);
		}
		// Pan and zoom are bounded by the full padded data extent, not by the visible window.
		double[] panlimits = {minX, maxX, minY, maxY};
		double[] zoomlimits = {minX, maxX, minY, maxY};
		this.chart.getRenderer().setPanLimits(panlimits);
		this.chart.getRenderer().setZoomLimits(zoomlimits);
	}
	
	/**
	 * The listener reads gView at click time, so it follows whichever chart the latest openChart
	 * created; a click before any openChart finds gView null.
	 */
	public void setZoomInButtonX(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomInX();
			}
		});
	}
	
	public void setZoomOutButtonX(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomOutX();
			}
		});
	}
	
	public void setZoomInButtonY(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomInY();
			}
		});
	}
	
	public void setZoomOutButtonY(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomOutY();
			}
		});
	}
	
	public void setZoomInButton(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomIn();
			}
		});
	}
	
	public void setZoomOutButton(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomOut();
			}
		});
	}
	
	public void setZoomResetButton(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gView.zoomReset();
			}
		});
	}
	
	//第五引数はに目標値設定
	public void openChart(int parentId , String type , List<Data> data ,  int mode ,Target target ,Date curDate) {
        // A single target is wrapped in a one-item list; a null target means no target line.
        List<Target> list = null;
        if(target != null)
        {
            list = new ArrayList<Target>();
            list.add(target);
        }
		openChart(parentId, type, data, mode , list ,curDate);
	}
	
	/**
	 * Merges the records into a fixed window of empty days, plots them into values, and adds
	 * values to the dataset. A non-null data list is cleared and refilled with the padded days, so
	 * openChart later labels the whole window. Records dated outside the window are dropped, and
	 * so is a second record for an already filled day.
	 */
	private void setDatas(XYMultipleSeriesDataset dataset , XYMultipleSeriesRenderer renderer , List<Data> data , String type , int mode ,Date curDate) {
																	//ダミーデータ作成
		List<Data> tmp = generateEmptyData(type, mode ,curDate);
		if(data != null && !data.isEmpty()) {
			for(Data t:tmp) {
				for(int i=0 ;i < data.size() ;i++) {
					// Each record is removed once matched, so each day takes the first matching
					// record and later scans get shorter.
					if(t.getDate().equals(data.get(i).getDate())) {	//dataにあれば設定
						Data d = data.remove(i);
						t.setData(d.getOrgData());
						break;
					}
				}
				//全てデータセットし終了
				if(data.isEmpty()) {
					break;
				}
			}//for tmp
		}
		
		if(data == null) {
			data = tmp;
		} else {
			data.clear();
			data.addAll(tmp);
		}
		
		// Points start at x = 2 (idx 1 + 1). The date labels in openChart use the same idx + 1
		// rule, so the two must change together.
		int idx = 1;
		for(Data d:data) {
            // Only named entries with a positive value become real points. Entries with a negative
            // value, or with a positive value and no name, get no point but still advance the x
            // index.
            if(d.getName() != null && d.getData() > 0) {
                values.add(idx+1, d.getData().floatValue()); //最初の1つは意味ないね、なんで0,1じゃないんだろ
            } else if(d.getData().floatValue() == 0) {
                values.add(idx+1, Double.MAX_VALUE); //起動時にrangeが0-0になる対策
            }
            idx++;
		}
        double minY = values.getMinY();
        double maxY = values.getMaxY();

        //有効な値が一件も無い場合はダミー系列を追加
        if(minY == Double.MAX_VALUE && maxY == -Double.MAX_VALUE){
            // A placeholder point at x = 1, matching the flat-range pad used in editRangeX, gives
            // the axis a non-zero span, and its renderer draws no line. The placeholder and its
            // renderer are added ahead of values and series_renderer, so the series list and the
            // renderer list stay in the same order.
            XYSeries tmpSeries = new XYSeries(type);
            if("whr".equals(type)) {
                tmpSeries.add(1 , 0.5);
            }
            else {
                tmpSeries.add(1 , 10);
            }
            dataset.addSeries(tmpSeries);
            XYSeriesRenderer tmpSRenderer = new XYSeriesRenderer();
            tmpSRenderer.setPointStyle(PointStyle.POINT);
            tmpSRenderer.setFillPoints(false);
            tmpSRenderer.setLineWidth(0f);
            tmpSRenderer.setChartValuesSpacing(15);
            renderer.addSeriesRenderer(tmpSRenderer);
        }
		dataset.addSeries(values);
	}
	
	/**
	 * Returns one zero-valued entry per day, oldest first, ending at curDate; inserting at index 0
	 * turns the backward countdown into date order. The day count follows the view_mode field, not
	 * the mode argument, and end_date is set here as a side effect.
	 */
	public List<Data> generateEmptyData(String type , int mode ,Date curDate) {

		end_date = curDate.toDateString();
		List<Data> ret = new ArrayList<Data>();
		
		long time = DATE_3WEEKS;
		if(view_mode == MOD_YEARS) {
			time = DATE_YEARS;
		} else if(view_mode == MOD_6MONTHS){
			time = DATE_6MONTHS;
		}
		long ct = curDate.getTime();
		for(int i=0 ;i < time ;i++) {
			ret.add(0, new Data(type, (float)0.0, new java.util.Date(ct - i * ONE_DAY_MILLIS)));
		}
		
		return ret;
	}
	
	/**
	 * Rebuilds the chart from scratch in the view with id parentId and replaces that view's
	 * children. data and targets may be null or empty; type picks the Y unit title and the
	 * flat-range pad.
	 */
	public void openChart(int parentId , String type , List<Data> data ,  int mode , List<Target> targets ,Date curDate) {
		view_mode = mode;
		LinearLayout chartParent = (LinearLayout)activity.findViewById(parentId);
		
		values = new XYSeries("");
		
		XYMultipleSeriesDataset series_dataset = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer multi_series_renderer = new XYMultipleSeriesRenderer();
		
		if( data == null || data.isEmpty()) {
			data = new ArrayList<Data>();
		}
		setDatas(series_dataset, multi_series_renderer ,data ,type ,mode, curDate);
		// Read after setDatas so the target lines can span the plotted X range.
		double minX = values.getMinX();
		double maxX = values.getMaxX();
		
		XYSeriesRenderer series_renderer = new XYSeriesRenderer();
		series_renderer.setColor(Color.YELLOW);
		series_renderer.setPointStyle(PointStyle.CIRCLE);
		series_renderer.setFillPoints(true);
		series_renderer.setLineWidth(5f);
		series_renderer.setFillBelowLine(true);
		series_renderer.setFillBelowLineColor(Color.argb(143, 51, 153, 51));
		series_renderer.setChartValuesSpacing(15f);
		
		//目標値ライン作成
		XYSeriesRenderer target_ren = new XYSeriesRenderer();
		target_ren.setColor(Color.argb(128 , 255 , 0 ,0));
        target_ren.setLabelColor(Color.argb(187,255,255,255));
		target_ren.setPointStyle(PointStyle.POINT);
		target_ren.setFillPoints(true);
		target_ren.setLineWidth(4f);
		target_ren.setStroke(BasicStroke.SOLID);
		target_ren.setChartValuesTextAlign(Paint.Align.RIGHT);
		target_ren.setChartValuesTextSize(Utils.dpToPx(12));
		target_ren.setChartValuesSpacing(15f);
		
		// No zoom button
        multi_series_renderer.setZoomEnabled(false , false);
        multi_series_renderer.setExternalZoomEnabled(false);
        multi_series_renderer.setPanEnabled(true , false);
        multi_series_renderer.setXLabels(8);
		multi_series_renderer.setPointSize(Utils.dpToPx(4));
		multi_series_renderer.setApplyBackgroundColor(true);
		multi_series_renderer.setBackgroundColor(Color.argb(238,43,43,43));
		multi_series_renderer.setShowGridX(true);
		multi_series_renderer.setGridColor(Color.argb(187,29,29,29));

		String y_title = Utils.getUnitStrings(type);
		multi_series_renderer.setYTitle(y_title);
        multi_series_renderer.setXTitle("Day");
		multi_series_renderer.setLabelsTextSize(Utils.dpToPx(12));
		multi_series_renderer.setAxisTitleTextSize(Utils.dpToPx(12));
		multi_series_renderer.setLabelsColor(Color.LTGRAY);
		multi_series_renderer.setYLabelsAlign(Paint.Align.LEFT);
		multi_series_renderer.setYLabels(10);
		multi_series_renderer.setShowLegend(false);
		multi_series_renderer.setFitLegend(false);
		multi_series_renderer.setMargins(new int[] { 50, 10, 10, 50 });
		
		multi_series_renderer.setMarginsColor(Color.DKGRAY);
		multi_series_renderer.addSeriesRenderer(series_renderer);
        multi_series_renderer.setInScroll(true);
		if(targets != null && !targets.isEmpty()) {
            for(Target target : targets) {
                XYSeries target_series = new XYSeries(target.getName());
                // Each target is a flat line reaching 10 units past both ends of the data, which
                // is wider than the pan limits, so its ends never come into view.
                target_series.add(minX - 10, target.value);
                target_series.add(10 + maxX, target.value);
                series_dataset.addTargets(target_series);
            }
			// One renderer is added for all targets, however many there are.
			multi_series_renderer.addTargetRenderer(target_ren);
		}
		
		if(data != null && !data.isEmpty()) {
			// Two-line label, with the year above the month and day.
			SimpleDateFormat format = new SimpleDateFormat("yyyy\nM-dd", Locale.getDefault());
			int idx = 1;
			for(Data d:data) {
                // Uses the same x = idx + 1 positions as setDatas; an entry without a name gets no
                // label but still takes a slot.
                if(d.getName() != null) {
                    multi_series_renderer.addXTextLabel(idx + 1, format.format(d.getDateTime()));
                }
                idx++;
			}

		}
		
		chart = new LineChart(series_dataset, multi_series_renderer);
		gView = new RefreshableGraphicalView(this.activity, chart);
		// The hosting activity receives pan events only if it implements PanListener.
		if (activity instanceof PanListener) {
			gView.addPanListener((PanListener) activity);
		}

		gView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gView.setBackgroundColor(Color.TRANSPARENT);

		// Earlier charts are removed so that repeated openChart calls never stack views.
		chartParent.removeAllViewsInLayout();
		chartParent.addView(gView);
		
		// Must run after chart is assigned, because editRangeX reads it.
		editRangeX(view_mode , type);
		
    }

}
