package com.lanlalio.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.model.SeriesSelection;
import com.lanlalio.graph.tools.PanListener;
import com.lanlalio.graph.tools.Zoom;

/**
 * The View that draws an XYChart and hands its touches to a TouchHandler.
 */
public class GraphicalView extends View {
	/** Zoom step of the zoom buttons. */
	private static final float ZOOM_RATE = 1.5f;

	private XYChart chart;
	private ITouchHandler touchHandler;
	/** Where zoom buttons would be; this view draws none, so it stays empty. */
	private final RectF zoomRect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX;
	private float touchY;

	public GraphicalView(Context context) {
		super(context);
	}

	public void setChart(XYChart chart) {
		this.chart = chart;
		touchHandler = new TouchHandler(this, chart);
		repaint();
	}

	public XYChart getChart() {
		return chart;
	}

	public RectF getZoomRectangle() {
		return zoomRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chart != null) {
			chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchHandler == null) {
			return super.onTouchEvent(event);
		}
		touchX = event.getX();
		touchY = event.getY();
		if (!chart.getRenderer().isInScroll() && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return touchHandler.handleTouch(event) || super.onTouchEvent(event);
	}

	/** The drawn point under the last touch, or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return chart == null ? null : chart.getSeriesAndPointForScreenCoordinate(touchX, touchY);
	}

	/** Whether a drag to x from the last touch would go past a pan limit (ITouchHandler.LIMIT_*). */
	public int isValidScrollX(float x) {
		if (touchHandler == null) {
			return ITouchHandler.LIMIT_INVALID;
		}
		return touchHandler.validScrollX(touchHandler.getOldXY()[0], x);
	}

	public void addPanListener(PanListener listener) {
		if (touchHandler != null) {
			touchHandler.addPanListener(listener);
		}
	}

	public void setOnPointClickListener(ITouchHandler.OnPointClickListener listener) {
		if (touchHandler != null) {
			touchHandler.setOnPointClickListener(listener);
		}
	}

	public void zoomIn() {
		zoom(true);
	}

	public void zoomOut() {
		zoom(false);
	}

	private void zoom(boolean in) {
		if (chart != null && chart.getRenderer().isExternalZoomEnabled()) {
			new Zoom(chart, in, ZOOM_RATE).apply(Zoom.BOTH);
			repaint();
		}
	}

	/** Shows the whole zoom-limit range again. */
	public void zoomReset() {
		if (chart != null && chart.getRenderer().isExternalZoomEnabled()
				&& chart.getRenderer().getZoomLimits() != null) {
			chart.getRenderer().setRange(chart.getRenderer().getZoomLimits().clone());
			repaint();
		}
	}

	/** Redraws; may be called from any thread (the fling runs on its own). */
	public void repaint() {
		postInvalidate();
	}
}
