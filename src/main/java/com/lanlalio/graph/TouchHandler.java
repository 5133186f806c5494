/*
 * Turns motion events on a chart into panning, pinch zoom, zoom-button taps and point clicks,
 * through Pan and Zoom tools that exist only when the renderer enables them. oldX and oldY hold
 * the last position of the first pointer, and oldX2 and oldY2 that of the second. A down event
 * records them, a move applies the delta and stores the new position, and an up event either
 * starts a fling thread or reports a tapped point. The Scrolling thread reads and writes
 * touchMode, oldX, oldY, scrolledX and scrolledY, which the UI thread also uses; a new down event
 * stops that thread and waits for it to end.
 */
package com.lanlalio.graph;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.model.SeriesSelection;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;
import com.lanlalio.graph.tools.Pan;
import com.lanlalio.graph.tools.PanListener;
import com.lanlalio.graph.tools.Zoom;
import com.lanlalio.graph.tools.ZoomListener;
import com.torridor.smartdiet.util.AndroidLog;

public class TouchHandler implements ITouchHandler {

	private Pan mPan;
	private Zoom mPinchZoom;


	private float oldX;
	private float oldY;
	private float oldX2;
	private float oldY2;
	private float scrolledX;
	private float scrolledY;
	private Scrolling scrollTask;
	private int touchMode = TOUCH_NONE;
	private GraphicalView graphicalView;
	private XYMultipleSeriesRenderer mRenderer;
	private static final float SCROLL_DURATION = 1500;
	private XYChart chart;
	private RectF zoomR = new RectF();
	private OnPointClickListener onPointClickListener;

	/**
	 * zoomR is taken from the view, and mPan or mPinchZoom stays null when its feature is
	 * disabled. The listener methods below check for that null.
	 */
	public TouchHandler(GraphicalView view, XYChart chart) {
		this.chart = chart;
		graphicalView = view;
		zoomR = graphicalView.getZoomRectangle();
		mRenderer = chart.getRenderer();
		if (mRenderer.isPanEnabled()) {
			mPan = new Pan(chart);
		}
		if (mRenderer.isZoomEnabled()) {
			mPinchZoom = new Zoom(chart, true, 1);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event){
		int action = event.getAction();
		if (mRenderer != null && action == MotionEvent.ACTION_MOVE) {
			// Moves are handled only while oldX or oldY is non-negative. After ACTION_POINTER_UP
			// sets both to -1, the remaining finger does nothing until a new down event.
			if (oldX >= 0 || oldY >= 0) {

				float newX = event.getX(0);
				float newY = event.getY(0);
				boolean b = true;
				if (event.getPointerCount() > 1 && (oldX2 >= 0 || oldY2 >= 0)
						&& mRenderer.isZoomEnabled()) {
					AndroidLog.e("TouchHandler", "mRenderer.isZoomEnabled():" + mRenderer.isZoomEnabled());
					touchMode = TOUCH_ZOOM;
					float newX2 = event.getX(1);
					float newY2 = event.getY(1);
					float newGapX = Math.abs(newX - newX2);
					float newGapY = Math.abs(newY - newY2);
					float oldGapX = Math.abs(oldX - oldX2);
					float oldGapY = Math.abs(oldY - oldY2);

					float tanA = Math.abs(newY - oldY) / Math.abs(newX - oldX);
					float tanB = Math.abs(newY2 - oldY2)
							/ Math.abs(newX2 - oldX2);

					// 0.25 is about tan 14° and 3.73 about tan 75°. Near-horizontal moves use the
					// X gap ratio with axis X, near-vertical moves the Y gap ratio with axis Y.
					// Anything else uses axis BOTH with the ratio of the dominant direction.
					if (tanA <= 0.25 && tanB <= 0.25) {
						applyZoom(newGapX / oldGapX, Zoom.X);
					} else if (tanA >= 3.73 && tanB >= 3.73) {
						applyZoom(newGapY / oldGapY, Zoom.Y);
					} else {
						// Mixed directions use the axis of the first pointer's larger movement.
						// For example, a move of dx 10 and dy 4 picks the X gap ratio.
						float zoomRate = Math.abs(newX - oldX) >= Math.abs(newY
								- oldY) ? newGapX / oldGapX : newGapY
								/ oldGapY;
						applyZoom(zoomRate, Zoom.BOTH);
					}

					oldX2 = newX2;
					oldY2 = newY2;
				} else if (mRenderer.isPanEnabled()) {
					touchMode = TOUCH_SCROLLING;
					if (!mRenderer.isPanYEnabled()) {
						// Only a horizontal-only pan feeds its result into b, which becomes the
						// return value for this move.
						b = mPan.applyX(oldX, newX);
					} else if (!mRenderer.isPanXEnabled()) {
						mPan.applyY(oldY, newY);
					} else {
						mPan.apply(oldX, oldY, newX, newY);
					}
					oldX2 = 0;
					oldY2 = 0;
				}
				// The delta of the last move is kept as the starting speed for a fling.
				scrolledX = newX - oldX;
				scrolledY = newY - oldY;
				oldX = newX;
				oldY = newY;
				graphicalView.repaint();
				return b;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			touchMode = TOUCH_ACTION;
			if (scrollTask != null) {
				scrollTask.stopScroll();
				try {
					// Waits out the fling's last step, so it cannot overwrite the touch start below.
					scrollTask.join();
				} catch (InterruptedException e) {
				}
				scrollTask = null;
			}
			scrolledX = 0;
			scrolledY = 0;
			oldX = event.getX(0);
			oldY = event.getY(0);
			if (mRenderer != null && mRenderer.isZoomEnabled()
					&& zoomR.contains(oldX, oldY)) {
				// The zoom rectangle is split into thirds: the left third zooms in, the middle
				// third zooms out, and the right third resets. For example, with left at 0 and
				// width 300, x = 150 zooms out.
				if (oldX < zoomR.left + (zoomR.width() / 3)) {
					graphicalView.zoomIn();
				} else if (oldX < zoomR.left + (zoomR.width() * 2 / 3)) {
					graphicalView.zoomOut();
				} else {
					graphicalView.zoomReset();
				}
				return true;
			}
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_POINTER_UP) {
			// An up event after a pan that moved starts a fling. Anything else counts as a tap,
			// and the listener receives the Y value of the selected point from the chart's
			// dataset.
			if (touchMode == TOUCH_SCROLLING
					&& (Math.abs(scrolledX) > 0 || Math.abs(scrolledY) > 0)) {
				scrollTask = new Scrolling();
				scrollTask.start();
			}else{
				SeriesSelection ss = graphicalView.getCurrentSeriesAndPoint();
				if(ss != null){
					Log.d("mmm", "Success : "+chart);
					if(onPointClickListener != null){
						onPointClickListener.onPointClick(chart, ss.getSeriesIndex(), ss.getPointIndex(), chart.getDataset().getSeriesAt(ss.getSeriesIndex()).getY(ss.getPointIndex()));
					}
				}
				oldX = 0;
				oldY = 0;
				oldX2 = 0;
				oldY2 = 0;
				// Setting these to -1 after a second finger lifts blocks the move branch until the
				// next down event.
				if(action == MotionEvent.ACTION_POINTER_UP){
					oldX = -1;
					oldY = -1;
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
				&& event.getPointerCount() > 1) {
			// The second finger's start, so the first zoom step compares against where it landed.
			oldX2 = event.getX(1);
			oldY2 = event.getY(1);
		}

		// Paths that fall through here report the event as consumed only when clicks are disabled
		// in the renderer.
		return !mRenderer.isClickEnabled();
	}

	/**
	 * Each step moves by the stored delta, then scales the delta by (1500 - time) / 1500. At 25 ms
	 * the factor is about 0.983, and at 1500 ms it is 0, which ends the fling. The method returns
	 * false when the deltas reach zero or when the horizontal pan returns false.
	 */
	private boolean smoothScroll(float time) {
		if (mRenderer.isPanEnabled()) {
			float offsetTime = (SCROLL_DURATION - time) / SCROLL_DURATION;
			if (Math.abs(scrolledX) > 0 || Math.abs(scrolledY) > 0) {
				float newX = oldX
						+ (Math.abs(scrolledX) > 0 ? scrolledX : 0);
				float newY = oldY
						+ (Math.abs(scrolledY) > 0 ? scrolledY : 0);
				mPan.applyY(oldY, newY);
				boolean b = mPan.applyX(oldX, newX);
				if (!b)
					return false;
				oldX2 = 0;
				oldY2 = 0;
				scrolledX *= offsetTime;
				scrolledY *= offsetTime;
				oldX = newX;
				oldY = newY;
				graphicalView.repaint();
				if (Math.abs(scrolledX) > 0 || Math.abs(scrolledY) > 0)
					return true;
				else{
					scrolledX = 0;
					scrolledY = 0;
				}

			}
		}
		return false;
	}

	/**
	 * Applies the pinch zoom on the given axis when the rate is within bounds.
	 * 
	 * @param zoomRate
	 * @param axis
	 */
	private void applyZoom(float zoomRate, int axis) {
		// Rates outside the open range 0.6 to 1.4 are ignored, so a step of 0.5 or 1.5 changes
		// nothing.
		if (zoomRate > 0.6 && zoomRate < 1.4) {
			mPinchZoom.setZoomRate(zoomRate);
			mPinchZoom.apply(axis);
		}
	}

	public void addZoomListener(ZoomListener listener) {
		if (mPinchZoom != null) {
			mPinchZoom.addZoomListener(listener);
		}
	}

	public void removeZoomListener(ZoomListener listener) {
		if (mPinchZoom != null) {
			mPinchZoom.removeZoomListener(listener);
		}
	}

	public void addPanListener(PanListener listener) {
		if (mPan != null) {
			mPan.addPanListener(listener);
		}
	}

	public void removePanListener(PanListener listener) {
		if (mPan != null) {
			mPan.removePanListener(listener);
		}
	}

	/**
	 * Calls smoothScroll every 25 ms until touchMode changes, stopScroll is called, smoothScroll
	 * returns false, or more than 1500 ms have passed. At the end it sets touchMode to TOUCH_NONE
	 * only if the mode is still TOUCH_SCROLLING.
	 */
	private class Scrolling extends Thread {
		private volatile boolean isScrolling = true;

		public void run() {
			float time = 0;
			while (touchMode == TOUCH_SCROLLING && isScrolling) {
				time += 25;
				if (!smoothScroll(time) || SCROLL_DURATION < time) {
					break;
				}
				try {
					sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			touchMode = touchMode == TOUCH_SCROLLING ? TOUCH_NONE : touchMode;
		}

		public void stopScroll() {
			isScrolling = false;
		}
	}

	@Override
	public float[] getOldXY() {
		// Returns a new two-element array {oldX, oldY}, so changing the array does not touch the
		// handler's fields.
		return new float[]{oldX, oldY};
	}
	
	@Override
	public int validScrollX(float oldx, float currentx){
		if(mPan != null){
			return mPan.validScrollX(oldx, currentx);
		}
		return LIMIT_INVALID;
	}

	@Override
	public void setOnPointClickListener(OnPointClickListener listener){
		this.onPointClickListener = listener;
	}
	

}
