/*
 * Shows one body-measurement result as five section bars (weight, body-fat percentage, fat mass,
 * muscle mass and BMI) plus a basal metabolic rate figure. onCreate reads the measurement from
 * intent extras, with weight and height falling back to saved preference values. It stores the
 * first fat and muscle readings as baselines and saves a percentage change score against them. It
 * then asks Calculator for each metric's boundaries and feeds the value, the boundaries and the
 * status labels to that row's SectionBarView. The muscle result sets the level used for fat mass,
 * and fat mass feeds the BMR, so the blocks must run in their order. Buttons and rows open graph,
 * evaluation, rescan or share screens, and onResume recolours the buttons for the current theme.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.evalution.EvaluationActivity;
import com.torridor.smartdiet.activity.graph.GraphActivity;
import com.torridor.smartdiet.calculator.CalcResult;
import com.torridor.smartdiet.calculator.Calculator;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class MeasureResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * These start at 0 and are filled from intent extras in onCreate. Later, bodyFats and bmi are
	 * overwritten with values computed on this screen and bmr is recomputed, so only perFats and
	 * muscles keep the passed-in values.
	 */
	float perFats = 0;
	float bodyFats = 0;
	float muscles = 0;
	float bmr = 0;
	float bmi = 0;
	
	Resources res;
	
	Button btnPre;
	Button btnShare;
	Button btnEvalution;
	Button btnReMeasure;
	
	LinearLayout llMain;
	ImageView imgHeader;
	TextView txtDescription;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure_result);
		
		// Each extra falls back to 0 when absent, except weight and height, which fall back to the
		// preference values read just before. With no extras at all, the metrics stay 0 and only
		// the preference weight and height are used.
		Bundle extras = getIntent().getExtras();
		float weight = PreferenceUtil.getWeight(getApplicationContext());
		float height = PreferenceUtil.getHeight(getApplicationContext());
		if(extras != null){
			perFats = extras.getFloat("PercentBodyFats", 0);
			bodyFats = extras.getFloat("Fats", 0);
			muscles = extras.getFloat("BodyMuscles", 0);
			bmr = extras.getFloat("BMR", 0);
			bmi = extras.getFloat("BMI", 0);
			weight = extras.getFloat("__key_last_weight__", weight);
			height = extras.getFloat("__key_last_height__", height);
		}
		
		Log.i("CCCC", "fat : "+ bodyFats + ", muscle : "+ muscles);
		
		res = getResources();
		
		llMain = (LinearLayout) findViewById(R.id.llMain);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnReMeasure = (Button) findViewById(R.id.btnReMeasure);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnEvalution = (Button) findViewById(R.id.btnEvalution);
		btnReMeasure.setVisibility(View.GONE);
		
		btnPre.setOnClickListener(this);
		btnReMeasure.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnEvalution.setOnClickListener(this);
		
		// 처음 측정값 대비 체지방/근육 변화율(%)을 저장한다.
		if (Utils.getMeasureFirstFats(getApplicationContext()) == 0) {
			//첫 최초 측정시에만 여기 때린다.
			Utils.setMeasureFirstFats(getApplicationContext(), bodyFats);
		} else {
			float first_fats = Utils.getMeasureFirstFats(getApplicationContext());

			// The cast truncates the percentage before the sign flip, so the score is the
			// whole-percent change from the first reading and is positive when fat rose. With a
			// first reading of 20, a reading of 18 gives (2/20)*100 = 10.0, so -10; a reading of
			// 21.5 gives -7.5, truncated to -7, so 7. A stored first value of 0 counts as unset,
			// so a 0 reading is stored and the next one becomes the baseline.
			long rank_fats = (long)(((first_fats - bodyFats) / first_fats) * 100) * -1;
			PreferenceUtil.setFatsScore(getApplicationContext(), rank_fats);

			log.i("rank_fats : " + rank_fats);
			log.i("rank_fats(float) : " + 100 * ((first_fats - bodyFats) / first_fats) * -1);
		}

		// Muscle follows the same rule as fat: a stored 0 means no baseline yet, so the current
		// reading is saved; otherwise the truncated, sign-flipped percentage change is stored as
		// the muscle score.
		if (Utils.getMeasureFirstMuscle(getApplicationContext()) == 0) {
			Utils.setMeasureFirstMuscle(getApplicationContext(), muscles);
		} else {
			float first_muscle = Utils.getMeasureFirstMuscle(getApplicationContext());

			long rank_muscle = (long)(((first_muscle - muscles) / first_muscle) * 100) * -1;
			PreferenceUtil.setMuscleScore(getApplicationContext(), rank_muscle);

			log.i("rank_muscle : " + rank_muscle);
			log.i("rank_muscle(float) : " + 100 * ((first_muscle - muscles) / first_muscle) * -1);
		}

		int gender = PreferenceUtil.getGender(getApplicationContext());

		Calendar cal = Calendar.getInstance();
		// Age counts the current year minus the birth year plus one, so someone born in the
		// current year is 1. It feeds the fat percentage, muscle, fat mass, BMI and BMR
		// calculations.
		int age = ( cal.get(Calendar.YEAR) - Utils.getBirth(getApplicationContext()) + 1 ) ;
		String targetUnit = Utils.getUnitWeight(getApplicationContext());
		
		Log.i("MeasureResultActivity", "Age : " + age);
		///////////////////////////////////////////////////////////////////////////////////////////////////
		// Initialize
		// 몸무게
		float heightMeter = height / 100;
		// Height is divided by 100 on the line above, so it is taken as centimetres. standardWeight is
		// derived from metres, and the muscle, fat-mass and BMI boundaries below all reuse it.
		float standardWeight = Utils.standardWeight(gender, heightMeter);
		CalcResult value = Calculator.weightBoundary(standardWeight, gender);
		
		// Each metric row is a layout with id weight, fat, fatMass, muscle or bmi that repeats the
		// child ids sectionBar, title, unit and value. Lookups therefore go through the row first
		// to reach its own children.
		SectionBarView bar = (SectionBarView)findViewById(R.id.weight).findViewById(R.id.sectionBar);

		findViewById(R.id.weight).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(MeasureResultActivity.this, GraphActivity.class);
			intent.putExtra("DATA", "Weights");
			MeasureResultActivity.this.startActivity(intent);
		}});

		bar.setBarType(SectionBarView.BAR_TYPE1);
		ArrayList<Float> sections = new ArrayList<Float>();
		ArrayList<String> index = new ArrayList<String>();
		// Weight-based boundaries are converted with toArray(targetUnit) so they match the value
		// passed through convertKGToTargetUnit below. The fat percentage and BMI bars pass null
		// because those figures carry no weight unit.
		sections.addAll(value.toArray(targetUnit));
		index.addAll(Arrays.asList(getResources().getStringArray(R.array.weight_status)));
		bar.initialize(Utils.convertKGToTargetUnit(weight, targetUnit), sections, index);
		((TextView)findViewById(R.id.weight).findViewById(R.id.title)).setText(R.string.weight);
		((TextView)findViewById(R.id.weight).findViewById(R.id.unit)).setText(targetUnit);
		((TextView)findViewById(R.id.weight).findViewById(R.id.value)).setText(String.format("%.1f", Utils.convertKGToTargetUnit(weight, targetUnit)));
		
		// 체지방률
		value = Calculator.fatPercentageBoundary(gender, age);
		float percentFats = perFats;
		bar = (SectionBarView)findViewById(R.id.fat).findViewById(R.id.sectionBar);

		findViewById(R.id.fat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MeasureResultActivity.this, GraphActivity.class);
				intent.putExtra("DATA", "PercentBodyFats");
				MeasureResultActivity.this.startActivity(intent);
			}});

		bar.setBarType(SectionBarView.BAR_TYPE2);
		sections = new ArrayList<Float>();
		index = new ArrayList<String>();
		sections.addAll(value.toArray(null));
		index.addAll(Arrays.asList(getResources().getStringArray(R.array.fat_status)));
		bar.initialize(percentFats, sections, index);
		((TextView)findViewById(R.id.fat).findViewById(R.id.title)).setText(R.string.fats_per);
		((TextView)findViewById(R.id.fat).findViewById(R.id.unit)).setText("%");
		((TextView)findViewById(R.id.fat).findViewById(R.id.value)).setText(String.format("%.1f", perFats));

		// 체지방량
		// 근육량 가져옴
		value = Calculator.muscleMassBoundary(weight, gender, age, percentFats, standardWeight);
		// 계산에 의해 계산에 사용된 근육량 가져옴
		int muscleLevel;
		// Only two levels come out: 12 when the computed muscle mass reaches its normal boundary,
		// otherwise 11. fatMassBoundary takes this level, so the muscle calculation has to run
		// before the fat mass one.
		if (value.result >= value.normal) {
			// 높음
			muscleLevel = 12;
		} else {
			// 보통
			muscleLevel = 11;
		}
		// 사용자 정보를 가지고 체지방량구함
		value = Calculator.fatMassBoundary(weight, gender, age, percentFats, muscleLevel);
		// 구한 체지방량 저장
		bodyFats = value.result;
		// bodyFats now holds the computed fat mass rather than the extra read in onCreate. The
		// score saved above used the extra, while the bar and basicMetabolism below use this
		// value.
		bar = (SectionBarView)findViewById(R.id.fatMass).findViewById(R.id.sectionBar);

		findViewById(R.id.fatMass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MeasureResultActivity.this, GraphActivity.class);
				intent.putExtra("DATA", "Fats");
				MeasureResultActivity.this.startActivity(intent);
			}});

		bar.setBarType(SectionBarView.BAR_TYPE2);
		sections = new ArrayList<Float>();
		index = new ArrayList<String>();
		sections.addAll(value.toArray(targetUnit));
		index.addAll(Arrays.asList(getResources().getStringArray(R.array.fat_mass_status)));
		// The value label below truncates to one decimal before formatting: 12.37 becomes 123.7,
		// is floored to 123 and divided back to 12.3, so %.1f shows 12.3 where plain rounding
		// would give 12.4.
		bar.initialize(Utils.convertKGToTargetUnit(bodyFats, targetUnit), sections, index);
		((TextView)findViewById(R.id.fatMass).findViewById(R.id.title)).setText(R.string.fats);
		((TextView)findViewById(R.id.fatMass).findViewById(R.id.unit)).setText(targetUnit);
		((TextView)findViewById(R.id.fatMass).findViewById(R.id.value)).setText(String.format("%.1f", (float)(Math.floor(Utils.convertKGToTargetUnit(bodyFats, targetUnit) * 10) / 10)));
		
		// 근육량
		value = Calculator.muscleMassBoundary(weight, gender, age, percentFats, standardWeight);
		// muscleMassBoundary is called again with the same arguments used for muscleLevel. Its
		// result, not the muscles extra, is the muscle figure shown.
		Log.i("dddd", "Value : " + value.result);
		bar = (SectionBarView)findViewById(R.id.muscle).findViewById(R.id.sectionBar);

		findViewById(R.id.muscle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MeasureResultActivity.this, GraphActivity.class);
				intent.putExtra("DATA", "BodyMuscles");
				MeasureResultActivity.this.startActivity(intent);
			}});

		bar.setBarType(SectionBarView.BAR_TYPE3);
		sections = new ArrayList<Float>();
		index = new ArrayList<String>();
		sections.addAll(value.toArray(targetUnit));
		index.addAll(Arrays.asList(getResources().getStringArray(R.array.muscle_status)));
		bar.initialize(Utils.convertKGToTargetUnit(value.result, targetUnit), sections, index);
		((TextView)findViewById(R.id.muscle).findViewById(R.id.title)).setText(R.string.muscle);
		((TextView)findViewById(R.id.muscle).findViewById(R.id.unit)).setText(targetUnit);
		((TextView)findViewById(R.id.muscle).findViewById(R.id.value)).setText(String.format("%.1f", (float)(Math.floor(Utils.convertKGToTargetUnit(value.result, targetUnit) * 10) / 10)));
		
		// BMI
		value = Calculator.bmiBoundary(weight, heightMeter, gender, age, standardWeight);
		// BMI is recomputed from weight and height in metres, replacing the extra: 70 kg at 1.75 m
		// gives 70 / 3.0625 = 22.857, shown as 22.9.
		bmi = bmiCalulation(heightMeter, weight);
		bar = (SectionBarView)findViewById(R.id.bmi).findViewById(R.id.sectionBar);

		findViewById(R.id.bmi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The BMI row opens the evaluation screen with DATA 2, the same as list position 4
				// in onItemClick, while the other rows open graphs.
				Intent intent = new Intent(MeasureResultActivity.this, EvaluationActivity.class);
				intent.putExtra("DATA", 2);
				MeasureResultActivity.this.startActivity(intent);
			}});

		bar.setBarType(SectionBarView.BAR_TYPE3);
		sections = new ArrayList<Float>();
		index = new ArrayList<String>();
		sections.addAll(value.toArray(null));
		index.addAll(Arrays.asList(getResources().getStringArray(R.array.bmi_status)));
		bar.initialize(bmi, sections, index);
		((TextView)findViewById(R.id.bmi).findViewById(R.id.title)).setText(R.string.bmi);
		((TextView)findViewById(R.id.bmi).findViewById(R.id.unit)).setText("");
		((TextView)findViewById(R.id.bmi).findViewById(R.id.value)).setText(String.format("%.1f",  bmi));
		
		// 기초대사율
		bmr = basicMetabolism(gender, (int)weight, heightMeter, age, percentFats, bodyFats);
		// bmr takes basicMetabolism's int result, computed with weight cast to int (70.9 passes as
		// 70) and with the fat mass from fatMassBoundary. Because the result is whole, the
		// one-decimal display always ends in .0.
		TextView txtValue = (TextView)findViewById(R.id.bmr);
		txtValue.setText(String.format("%.1f", bmr));
		///////////////////////////////////////////////////////////////////////////////////////////////////
		
		PreferenceUtil.setLastPerFat(this, perFats);
		// The last fat percentage, weight and height are saved only after every metric is shown,
		// using the weight and height that the extras may have overridden.
		PreferenceUtil.setLastWeight(this, weight);
		PreferenceUtil.setLastHeight(this, height);
	}
	
	/**
	 * height must be in metres; onCreate passes heightMeter.
	 */
	private float bmiCalulation(float height, float weight){
		return weight / (height * height);
	}
	
	/**
	 * The height in metres is multiplied back to centimetres, and the mass term reduces to fats/16
	 * + lean mass. For a male of 70 kg with 14 kg fat, 1.75 m and age 30: lean mass is 56, (0.875
	 * + 56) * 13.8 = 784.875, plus 67 plus 875 minus 204 gives 1522.875. Times 1.06 plus 10 gives
	 * 1624.25, truncated to 1624. The female branch has other constants and no +10.
	 */
	private int basicMetabolism(int sex, int weight, float height, int age, float percentFats, float fats){
		// 체지방량과 제지방량(체중 - 체지방량)으로 기초대사량을 구한다.
		float lbw = weight - fats;
		
		int result;
		if(sex == BodyConstants.MALE){ // 남
			result = (int)((67.0 + (10.f * fats / 160.f + 10.f * lbw / 10.f) * 13.8 + 100.f * height * 5.0 - age * 6.8) * 1.06 + 10.0);
		}else{ //여
			result = (int)((655.5 + (10.f * fats / 160.f + 10.f * lbw / 10.f) * 9.6 + 100.f * height * 1.8 - age * 4.7) * 1.06);
		}
		
		return result;
	}

	/**
	 * Returns null when the view is missing or has not been laid out yet (zero width or height);
	 * otherwise it draws the view into a new ARGB_8888 bitmap of the same size.
	 */
	private Bitmap screenCapture(View view) {
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			// view를 캡쳐한다.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			return bitmap;
		}
		return null;
	}
	
	/**
	 * Compresses the bitmap to PNG in memory, then writes those bytes to saveFileName. It returns
	 * true only when both compression and writing succeed; I/O errors are printed and reported as
	 * false, and both streams are closed in finally either way.
	 */
	private boolean writeBitmapFile(Bitmap bitmap, String saveFileName) {
		// 파일을 작성한다. 
		boolean success = false;
	
		ByteArrayOutputStream byteArrayOutputStream = null;
		{
			byteArrayOutputStream = new ByteArrayOutputStream();
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)) {
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(saveFileName);
					byteArrayOutputStream.writeTo(fileOutputStream);
					
					byteArrayOutputStream.flush();
					fileOutputStream.flush();
					
					success = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (byteArrayOutputStream != null) {
						try {
							byteArrayOutputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return success;
	}

	@Override
	public void onClick(View view) {
		// Back finishes this screen. The rescan case fires only if btnReMeasure, hidden in
		// onCreate, is shown again; it finishes this screen after starting the scan so back does
		// not return here.
		switch (view.getId()) {
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnReMeasure:
			Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btnEvalution:
			intent = new Intent(this, EvaluationActivity.class);
			intent.putExtra("DATA", 0);
			startActivity(intent);
			break;
		case R.id.btnShare:
			View captureView = findViewById(R.id.layout_measure_result);
			
            Bitmap captureBitmap = screenCapture(captureView);
            // insertImage stores the capture in the media store and returns its content URI as a
            // string, or null on failure. Sharing goes ahead only when both the bitmap and the URI
            // exist, and the bitmap is recycled because the share reads the stored copy through
            // the URI.
            String str = MediaStore.Images.Media.insertImage(getContentResolver(), captureBitmap, "share.png", null);
            if(captureBitmap != null && str != null) {
	            captureBitmap.recycle();
	            captureBitmap = null;
				intent = new Intent(Intent.ACTION_SEND);
				// 이미지 타입 설정
				intent.setType("image/png");
				// 캡쳐한 이미지 URI 넣기
				intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(str));
				// 목록 구성
				startActivity(Intent.createChooser (intent, "share to:"));
            }
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Positions 0 to 3 open the graph for fat percentage, fat mass, muscle and BMR, and
		// position 4 opens the evaluation screen with DATA 2; any other position does nothing.
		switch(position){
		case 0:
			intent = new Intent(this, GraphActivity.class);
			intent.putExtra("DATA", "PercentBodyFats");
	   		startActivity(intent);
			break;	
		case 1:
			intent = new Intent(this, GraphActivity.class);
			intent.putExtra("DATA", "Fats");
	   		startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, GraphActivity.class);
			intent.putExtra("DATA", "BodyMuscles");
	   		startActivity(intent);
			break;
		case 3:
			intent = new Intent(this, GraphActivity.class);
			intent.putExtra("DATA", "BMR");
	   		startActivity(intent);
			break;
		case 4:
			intent = new Intent(this, EvaluationActivity.class);
			intent.putExtra("DATA", 2);
	   		startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The theme is reapplied on every resume, so a changed theme shows whenever this screen
		// comes back to the front.
		updateView();
	}
	
	private void setData(String title, String data, String unit){
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent e) {
		Log.i("tester", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// Back finishes the screen, and false is returned for every key, so the event is reported
		// as not handled.
		if(key == KeyEvent.KEYCODE_BACK){
			Log.i("tester", "in com.torridor.ilucir.activity.measure/MeasereResultActivity.java/onKeyDown() key = keycode_Back");
			finish();
		}
		return false;
	}
	
	private void updateView(){
		// Only the exact theme strings pink and blue pick coloured backgrounds; any other value
		// uses the default drawables.
		if(Utils.getTheme(this).equals("pink")){
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			btnReMeasure.setBackgroundResource(R.drawable.btn_navi_pink2);
			btnShare.setBackgroundResource(R.drawable.btn_navi_pink2);
			btnEvalution.setBackgroundResource(R.drawable.btn_navi_pink2);
		}else if(Utils.getTheme(this).equals("blue")){
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
			btnReMeasure.setBackgroundResource(R.drawable.btn_navi_blue2);
			btnShare.setBackgroundResource(R.drawable.btn_navi_blue2);
			btnEvalution.setBackgroundResource(R.drawable.btn_navi_blue2);
		}else{
			btnPre.setBackgroundResource(R.drawable.btn_back);
			btnReMeasure.setBackgroundResource(R.drawable.btn_navi2);
			btnShare.setBackgroundResource(R.drawable.btn_navi2);
			btnEvalution.setBackgroundResource(R.drawable.btn_navi2);
		}
	}
}
