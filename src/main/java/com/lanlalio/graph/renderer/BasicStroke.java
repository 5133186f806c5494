package com.lanlalio.graph.renderer;

import android.graphics.Paint;

/**
 * The line style of a series: its cap and join, drawn without dashes.
 */
public class BasicStroke {
	public static final BasicStroke SOLID = new BasicStroke(Paint.Cap.BUTT, Paint.Join.MITER);

	private final Paint.Cap cap;
	private final Paint.Join join;

	public BasicStroke(Paint.Cap cap, Paint.Join join) {
		this.cap = cap;
		this.join = join;
	}

	public void apply(Paint paint) {
		paint.setStrokeCap(cap);
		paint.setStrokeJoin(join);
		paint.setPathEffect(null);
	}
}
