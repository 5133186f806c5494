/*
 * Draws one run of screen points that XYChart passes in. It can fill the area down to the plot's
 * lower edge, then strokes a path through the points, then marks every point. The constructor only
 * hands the dataset and renderer to XYChart.
 */
package com.lanlalio.graph.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;
import com.lanlalio.graph.renderer.XYSeriesRenderer;

/**
 * Draws each run of points as the area below it (if the renderer fills it), a line through the
 * points, and a mark on each point in the renderer's PointStyle.
 */
public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer r,
			float bottom) {
		// Four floats make two points, the least a line or area needs; a single point still gets
		// its mark below.
		if (points.length >= 4) {
			Path line = new Path();
			line.moveTo(points[0], points[1]);
			for (int i = 2; i < points.length; i += 2) {
				line.lineTo(points[i], points[i + 1]);
			}
			if (r.isFillBelowLine()) {
				Path area = new Path(line);
				// The area drops from the last point to bottom and returns under the first point,
				// so the fill lies between the line and the plot's lower edge.
				area.lineTo(points[points.length - 2], bottom);
				area.lineTo(points[0], bottom);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getFillBelowLineColor());
				canvas.drawPath(area, paint);
			}
			if (r.getLineWidth() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(r.getColor());
				paint.setStrokeWidth(r.getLineWidth());
				r.getStroke().apply(paint);
				canvas.drawPath(line, paint);
			}
		}
		paint.setColor(r.getColor());
		paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		// Never below 1, so marks still show when a line width of 0 hides the line.
		paint.setStrokeWidth(Math.max(1, r.getLineWidth()));
		for (int i = 0; i < points.length; i += 2) {
			if (r.getPointStyle() == PointStyle.CIRCLE) {
				canvas.drawCircle(points[i], points[i + 1], renderer.getPointSize(), paint);
			} else {
				canvas.drawPoint(points[i], points[i + 1], paint);
			}
		}
		// The paint is shared, so this resets the mark width for whatever draws with it next.
		paint.setStrokeWidth(1);
	}
}
