/*
 * Renders a segmented bar for one value: n boundaries give n-1 equal-width coloured segments, a
 * row of guide labels, a row of inner boundary numbers placed at the joins, and a marker image
 * moved along the bar. initialize copies the boundary and guide lists and rebuilds all three rows
 * through makeView. reposition then places the marker, and places it again whenever the width
 * changes. setBarType affects only the next initialize, because segment images are chosen in
 * makeView.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SectionBarView extends LinearLayout{
	public static final int BAR_TYPE1 = 1;
	public static final int BAR_TYPE2 = 2;
	public static final int BAR_TYPE3 = 3;
	private float value;
	private ArrayList<Float> boundary;
	private ArrayList<String> guide;
	private LinearLayout barLayout;
	private LinearLayout guideLayout;
	private LinearLayout valueLayout;
	private ImageView valueView;
	/**
	 * Any value other than the three types leaves the segments without a background.
	 */
	private int barType = BAR_TYPE1;
	
	/**
	 * The image counts cap the boundaries per type at 4 for type 1 and 5 for types 2 and 3; more
	 * boundaries would index past the array in makeView.
	 */
	private static int[] BAR_TYPE1_IMAGES = {R.drawable.bar_1_1,R.drawable.bar_1_2,R.drawable.bar_1_3};
	private static int[] BAR_TYPE2_IMAGES = {R.drawable.bar_2_1,R.drawable.bar_2_2,R.drawable.bar_2_3,R.drawable.bar_2_4};
	private static int[] BAR_TYPE3_IMAGES = {R.drawable.bar_3_1,R.drawable.bar_3_2,R.drawable.bar_3_3,R.drawable.bar_3_4};
	
	public SectionBarView(Context context) {
		super(context);
		init(context);
	}

	public SectionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public SectionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context ctx) {
		setOrientation(LinearLayout.VERTICAL);
		setClipChildren(false);
		// The inflated layout must supply the LinearLayouts bar, guide and values and the
		// ImageView value.
		LayoutInflater.from(ctx).inflate(R.layout.section_bar_view,this,true);
		barLayout = (LinearLayout) findViewById(R.id.bar);
		guideLayout = (LinearLayout) findViewById(R.id.guide);
		valueLayout = (LinearLayout) findViewById(R.id.values);
		valueView = (ImageView) findViewById(R.id.value);
	}
	
	/**
	 * The lists are copied, so later changes by the caller leave the bar untouched until the next
	 * call.
	 */
	public void initialize(float value, List<Float> boundary,List<String> guide) {
		this.value = value;
		this.boundary = new ArrayList<Float>();
		this.boundary.addAll(boundary);
		this.guide = new ArrayList<String>();
		this.guide.addAll(guide);
		makeView();
	}
	
	private void makeView(){
		// Clearing first lets initialize be called again without doubling the rows.
		barLayout.removeAllViews();
		guideLayout.removeAllViews();
		valueLayout.removeAllViews();
		int count = boundary.size();

		// The loop starts at 1, giving one segment per gap between boundaries, each with weight 1
		// whatever its numeric span.
		for (int i = 1; i < count; i++) {
			View barView = new View(getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, DensityUtil.dipToPixel(
							getResources(), 13.0f));
			param.weight = 1.0f;
			barView.setLayoutParams(param);
			
			if(barType==BAR_TYPE1){
				barView.setBackgroundResource(BAR_TYPE1_IMAGES[i - 1]);
				
			}else if(barType==BAR_TYPE2){
				barView.setBackgroundResource(BAR_TYPE2_IMAGES[i - 1]);
			}else if(barType==BAR_TYPE3){
				barView.setBackgroundResource(BAR_TYPE3_IMAGES[i - 1]);
				
			}
			barLayout.addView(barView);
		}
		// Guide labels share the width equally, and their number need not match the segment count.
		count = guide.size();
		for (int i = 0; i < count; i++) {
			TextView t = new TextView(getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			t.setTextColor(0xff262424);
		
			t.setText(guide.get(i));
			t.setGravity(Gravity.CENTER);
			t.setLayoutParams(param);
			guideLayout.addView(t);
		}
		count = boundary.size();
		for (int i = 0; i < count; i++) {
			TextView t = new TextView(getContext());
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			// Empty half-weight end cells shift each inner label onto a join. With 4 boundaries
			// the weights 0.5, 1, 1, 0.5 total 3, so label 1 is centred at w/3 and label 2 at
			// 2w/3, the segment edges.
			if (i == 0 || i == count - 1) {
				param.weight = 0.5f;
			} else {
				param.weight = 1.0f;
				t.setTextColor(0xffdedede);
				// The number is formatted in the default locale, to one decimal place.
				t.setText(String.format("%.1f", boundary.get(i)));
				t.setGravity(Gravity.CENTER);
			}
			t.setLayoutParams(param);
			valueLayout.addView(t);
		}
		// Before layout getWidth() is 0 and reposition returns; onSizeChanged places the marker
		// later.
		this.reposition(getWidth());
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a change of width moves the marker; height changes are ignored.
		if( oldw != w ){
			this.reposition(w);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setBarType(int barType){
		this.barType = barType;
	}
	
	/**
	 * Skipped before layout (width 0) or initialize. Every section gets equal width whatever
	 * its numeric span. For example, boundaries 0,18.5,25,30 with w=300 and value 22 put the
	 * marker centre at 100+100*3.5/6.5 ≈ 154. The result is clamped to [0, w - marker width], and
	 * a value at or above the last boundary pins the marker right. valueView needs RelativeLayout
	 * params with a fixed width.
	 */
	private void reposition(int w) {
		if( w == 0 || boundary == null ) {
			return;
		}
		int viewHalf = valueView.getLayoutParams().width / 2;
		// With one boundary count is 0, and with an empty list it is -1; either way the loop is
		// skipped and the marker stays at 0.
		int count = boundary.size() - 1;
		int margin = 0;
		float sectionWidth = (float) w / count;
		for (int i = 0; i < count; i++) {
			float start = boundary.get(i);
			float end = boundary.get(i + 1);
			if( value < end ) {
				margin = (int) (i * sectionWidth + sectionWidth * ((value - start) / (end - start)) - viewHalf);
				if( margin < 0 ) margin = 0;
				if( margin > w - viewHalf*2 ) margin = w - viewHalf*2;
				break;
			} else if( i == count - 1 ) {
				margin = w - viewHalf*2;
				break;
			}
		}
		((RelativeLayout.LayoutParams) valueView.getLayoutParams()).leftMargin = margin;
		valueView.requestLayout();
	}
	
	
}
