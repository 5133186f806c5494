/*
 * Contract for a chart touch handler: it consumes motion events, registers zoom and pan listeners,
 * reports the last touch position and whether a horizontal pan has reached a limit, and forwards
 * taps on data points to a click listener.
 */
package com.lanlalio.graph;

import android.view.MotionEvent;

import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.tools.PanListener;
import com.lanlalio.graph.tools.ZoomListener;

public interface ITouchHandler {
	
	interface OnPointClickListener{
		void onPointClick(XYChart chart, int seriesIndex,int pointIndex, double value);
	}
	/**
	 * Results of validScrollX: LIMIT_LEFT or LIMIT_RIGHT means the pan bound on that side is
	 * reached, and TouchHandler returns LIMIT_INVALID when it has no pan tool.
	 */
	public static final int LIMIT_NONE = 0;
	public static final int LIMIT_LEFT = -1;
	public static final int LIMIT_RIGHT = 1;
	public static final int LIMIT_INVALID = -99;
	
	/**
	 * Touch modes a handler moves through as a gesture goes from down to move to up.
	 */
	public static final int TOUCH_NONE = 0;
	public static final int TOUCH_SCROLLING = 1;
	public static final int TOUCH_ACTION = 2;
	public static final int TOUCH_ZOOM = 3;
	
	public boolean handleTouch(MotionEvent event);

	public void addZoomListener(ZoomListener listener);

	public void removeZoomListener(ZoomListener listener);

	public void addPanListener(PanListener listener);

	public void removePanListener(PanListener listener);
	
	public float[] getOldXY();
	
	public int validScrollX(float oldx,float currentx);
	
	public void setOnPointClickListener(OnPointClickListener listener);
}
