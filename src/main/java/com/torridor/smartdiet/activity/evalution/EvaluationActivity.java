/*
 * Shows either the user's body-type judgment or a chart of weight, BMI or waist-hip ratio history
 * with guide lines, and layoutToggle switches between the two pages. layout_mode picks the page;
 * it comes from the "DATA" intent extra or from the category picker's result. view_mode is the
 * spinner position and picks the time span. getData turns both into a date window in start_date
 * and end_date and sets data_name, and openChart passes these to GraphUtils with the lines from
 * getTargets. Swiping the chart calls onRefresh, whose DataLoadTask pages that window one period
 * back or forward.
 */
package com.torridor.smartdiet.activity.evalution;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlalio.graph.RefreshableGraphicalView;
import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.SNSShareActivity;
import com.torridor.smartdiet.activity.graph.GraphUtils;
import com.torridor.smartdiet.activity.graph.Target;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.share.facebook.SessionEvents;
import com.torridor.smartdiet.share.facebook.iLucirFacebook;
import com.torridor.smartdiet.share.twitter.TwitterDialog;
import com.torridor.smartdiet.share.twitter.TwitterDialogException;
import com.torridor.smartdiet.share.twitter.TwitterShare;
import com.torridor.smartdiet.share.twitter.TwitterUtil;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.Date;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.StringUtils;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import twitter4j.auth.AccessToken;

public class EvaluationActivity extends BaseActivity implements BodyConstants, RefreshableGraphicalView.OnRefreshListener {
	
	/**
	 * Request code for the category picker; onActivityResult only acts on results that carry it.
	 */
	public static final int REQUEST_CODE = 999;

	/**
	 * Page indices; MESURE_VIEW is the judgment page, which has no chart.
	 */
	public static final int MESURE_VIEW = 0;

	public static final int WEIGHT_VIEW = 1;

	public static final int BMI_VIEW = 2;

	public static final int WHR_VIEW = 3;

	private LinearLayout llMain;
	
	private ImageView imgHeader;
	
	private TextView txtDescription;
	
	private LinearLayout graph_layout;
	
	private LinearLayout evalution_layout;
	
	private TextView evalution_result;
	
	private ImageView body;
	
	private ImageView btn_fb;
	
	private ImageView btn_tw;
	
	private Button category;
	
	private Spinner period;
	
	private Button btn_body_type;
	
	private Button back;
	
	private Button back2;
	
	// db접근객체
	private iLucirDao dao;

	private iLucirFacebook fb;

	/**
	 * Series name sent to the chart; getData overwrites it for the weight, BMI and WHR pages, so
	 * "BMI" holds only until the first query.
	 */
	private String data_name = "BMI";

	private GraphUtils util;

	/**
	 * Guide lines for the current graph page, set by layoutToggle and reused by the three-argument
	 * openChart when the spinner changes.
	 */
	private List<Target> targets;

	private List<Data> datalist;

	/**
	 * Window of the shown data; getData resets it to end now, and the paging overload moves it
	 * only when the new page has rows.
	 */
	private Date start_date;

	private Date end_date;
	
	/**
	 * Spinner position: GraphUtils.MOD_6MONTHS, MOD_YEARS, or any other value for the default
	 * span.
	 */
	private int view_mode;
	
	/**
	 * Judgment text shown on the measure page and sent by both share buttons; imageId is the
	 * matching body image, also handed to BodyTypesActivity.
	 */
	private String resultMessage;
	private int imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		
		dao = new iLucirDao(getApplicationContext());
		
		dao.setUserId(Utils.getUserId(getApplicationContext()));

		fb = iLucirFacebook.getInstance(getActivity());
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		
		graph_layout = (LinearLayout)findViewById(R.id.graph_layout);
		evalution_layout = (LinearLayout)findViewById(R.id.evalution_layout);
		evalution_result=(TextView)findViewById(R.id.evalution_result);
		
		body=(ImageView)findViewById(R.id.body);
		btn_fb=(ImageView)findViewById(R.id.btn_fb);
		btn_tw=(ImageView)findViewById(R.id.btn_tw);
		category=(Button)findViewById(R.id.category);
		period=(Spinner)findViewById(R.id.spinner1);
		btn_body_type=(Button)findViewById(R.id.btn_body_type);
		back=(Button)findViewById(R.id.back);
		back2=(Button)findViewById(R.id.back2);
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EvaluationActivity.this.finish();
			}
		});
		
		back2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EvaluationActivity.this.finish();
			}
		});
		
		// A stored size of 0 means none was chosen, so the layout's own sizes stay.
		if(Utils.getTextSize(getApplicationContext()) != 0){
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
			btn_body_type.setTextSize(11.0f);
		}
		
		txtDescription.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.PopShow(v, txtDescription.getText().toString());
			}
		});

		// layout_mode still holds MESURE_VIEW here; a page requested by the intent is applied at
		// the end of onCreate.
		layoutToggle(layout_mode);
		
		// getResult returns the message first and sometimes an image resource id; without one, a
		// default image is chosen: the man image for MALE, the woman image for anyone else.
		List<Object> results = getResult();
		resultMessage = (String)results.get(0);
		imageId=0;
		if(results.size() > 1){
			imageId = (Integer)results.get(1);
		}else{
			if(PreferenceUtil.getGender(getApplicationContext()) == MALE){
				imageId = R.drawable.body_type_man1_1;
			} 
			else{
				imageId = R.drawable.body_type_woman_apple1_1;
			}
		}
		
		body.setImageResource(imageId);
		
		if(!StringUtils.isEmpty(resultMessage))evalution_result.setText(resultMessage);
		
		btn_body_type.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(getContext(),BodyTypesActivity.class);
				i.putExtra("body_type", imageId);
                startActivity(i);
				
			}
		});
		// Opens the category picker; its choice comes back through onActivityResult under
		// REQUEST_CODE.
		category.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(getContext(),EvaluationCategoryActivity.class);
                startActivityForResult(i,REQUEST_CODE);
			}
		});
		
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item, getStringArray(R.array.graph_period));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		period.setAdapter(adapter);
		
		// Each choice redraws the current page's chart over the new span, with the targets left by
		// the last layoutToggle.
		period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view_mode = position;
				openChart(view_mode, data_name, getData(layout_mode, view_mode));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});

		// facebook social network login setting
		btn_fb.setImageResource(R.drawable.facebook_logout);
		btn_fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// When a login is needed, a listener is registered that posts the judgment after
				// authentication succeeds; it removes itself after success or failure, so a later
				// login does not post again.
				if(fb.loginRequired()){
					SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
		
						public void onAuthSucceed() {
							buttonToggle();
							fb.postonWall(getActivity(), resultMessage,null);
							SessionEvents.removeAuthListener(this);
						}
		
						@Override
						public void onAuthFail(String error) {
							log.e(error);
							SessionEvents.removeAuthListener(this);
						}
		
					});
					fb.login(getActivity());
				}else{
					fb.postonWall(getActivity(), resultMessage, null);
				}
			}
		});
		
		btn_tw.setImageResource(R.drawable.twitter_logout);
		btn_tw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// After authorization succeeds, the share screen opens in mode 2 with the judgment
				// text; cancel does nothing.
				TwitterDialog.TwitterDialogListener listener = new TwitterDialog.TwitterDialogListener() {

					@Override
					public void onFinished(AccessToken accessToken) {
						buttonToggle();
						Intent i = new Intent(getApplicationContext(), SNSShareActivity.class);
						i.putExtra("share_mode", 2);
						i.putExtra("result_text", resultMessage);
		                startActivity(i);
					}

					@Override
					public void onCancel() {
						
					}

					@Override
					public void onError(TwitterDialogException e) {
						log.e("Twitter Auth failed....", e);
					}
					
				};
				TwitterShare share = new TwitterShare(listener);
				share.init(getActivity());
			}
		});
		
		// -1 means no page was requested: the activity stays on the measure page and both back
		// buttons are hidden.
		int mode = getIntent().getIntExtra("DATA", -1);
		if(mode != -1){
			setLayoutMode(mode);
			period.setSelection(view_mode);
			
			// The measure page has no chart, so only graph pages are drawn here.
			if(layout_mode != MESURE_VIEW){
				openChart(view_mode, data_name, getData(layout_mode, view_mode));
			}
		}else{
			back.setVisibility(View.GONE);
			back2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps the stored profile to a body type and then to the message and image. The standard
	 * weight is height in metres squared times 20 for FEMALE and 22 otherwise; for 170 cm and male
	 * that is 1.7 × 1.7 × 22 = 63.58. bodyJudgement receives it together with the stored weight,
	 * body fat and female body type.
	 */
	private List<Object> getResult(){
		
		int sex = PreferenceUtil.getGender(getApplicationContext());
		float height = PreferenceUtil.getHeight(getApplicationContext());
		float weight = PreferenceUtil.getWeight(getApplicationContext());
		float bodyfat = PreferenceUtil.getBody_fat(getApplicationContext());
		int female_body_type = PreferenceUtil.getBodyType(getApplicationContext());
		
		float cm2m = 0.01f * height;
		float sw;
		if(sex == FEMALE){
			sw = cm2m * cm2m * 20.0f;
		}
		else{
			sw = cm2m * cm2m * 22.0f;
		}
		int bodyType = EvaluationResult.bodyJudgement(sex, sw, weight, bodyfat, female_body_type);
		
		log.d("bodyType : " + bodyType);
		
		return EvaluationResult.getResult(getApplicationContext(),bodyType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The dialog is shown and dismissed within this one call, around the page rebuild and the
		// theme update.
		final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.progress_loading));
        dialog.show();
        
        // Rebuilding here rereads the profile preferences, and for graph pages the database, each
        // time the activity comes back to the front.
        layoutToggle(layout_mode);

        updateView();

		dialog.dismiss();
	}
	
	/**
	 * Picks the logged-in or logged-out drawables from the current Facebook and Twitter state,
	 * then sets both images inside a Runnable handed to post; the auth callbacks call this too.
	 */
	private void buttonToggle(){
		int fb_drawable = R.drawable.btn_facebook;
		if(fb.loginRequired()) fb_drawable = R.drawable.btn_facebook_logout;
		final int fbImage = fb_drawable;
		int tw_drawable = R.drawable.btn_twitter_logout;
		if(TwitterUtil.isAuthenticated(getContext())) tw_drawable = R.drawable.btn_twitter;
		final int twImage = tw_drawable;
		post(new Runnable() {
			public void run() {
				btn_fb.setImageResource(fbImage);
				btn_tw.setImageResource(twImage);
			}
		});
	}
	
	/**
	 * Like every field initializer, this runs before onCreate, so pages start as MESURE_VIEW.
	 */
	private int layout_mode = MESURE_VIEW;
	
	public void setLayoutMode(int mode){
		this.layout_mode = mode;
        layoutToggle(layout_mode);
	}
	
	/**
	 * Shows one page and hides the other. The measure page recomputes the judgment from
	 * preferences. A graph page queries its data first, because getData also sets data_name and
	 * the window that openChart reads, then loads the guide lines and the page's description.
	 */
	private void layoutToggle(int viewType) {
		if (viewType == MESURE_VIEW) {
			graph_layout.setVisibility(View.GONE);
			evalution_layout.setVisibility(View.VISIBLE);
			txtDescription.setText(getResources().getString(R.string.body_type_judegment_description));
			// Same judgment and default image logic as in onCreate, rerun so that current
			// preferences are used.
			List<Object> results = getResult();
			resultMessage = (String)results.get(0);
			imageId=0;
			if(results.size() > 1){
				imageId = (Integer)results.get(1);
			}else{
				if(PreferenceUtil.getGender(getApplicationContext()) == MALE){
					imageId = R.drawable.body_type_man1_1;
				} 
				else{
					imageId = R.drawable.body_type_woman_apple1_1;
				}
			}
			
			body.setImageResource(imageId);
			
			if(!StringUtils.isEmpty(resultMessage))evalution_result.setText(resultMessage);
			
			buttonToggle();
        } else {
        	graph_layout.setVisibility(View.VISIBLE);
			evalution_layout.setVisibility(View.GONE);
			
			// Must run before openChart, which reads the data_name and end_date set here.
			datalist = getData(viewType, view_mode);
			targets = getTargets(viewType);
			openChart(viewType, data_name, datalist, targets);
			switch (viewType) {
			case WEIGHT_VIEW:
				txtDescription.setText(getResources().getString(R.string.standard_weight_description));
				break;
			case BMI_VIEW:
				txtDescription.setText(getResources().getString(R.string.bmi_description));
				break;
			case WHR_VIEW:
				txtDescription.setText(getResources().getString(R.string.whr_description));
				break;
			}
        }
	}

	/**
	 * Creates util as the four-argument overload does, since the spinner may call this before any
	 * graph page was built. Draws with the targets field from the last layoutToggle.
	 */
	private void openChart(int layout_mode, String name, List<Data> data) {
		if(util == null) util = new GraphUtils(this);
		util.openChart(R.id.graph, name, data, view_mode, targets, end_date);
	}

	private void openChart(int layout_mode, String name, List<Data> data, List<Target> targets){
		if(util == null) util = new GraphUtils(this);

		util.openChart(R.id.graph, name, data, view_mode, targets, end_date);
	}


	/**
	 * 선이 위치할 중심값(목표값) 할당
	 * @param layout_mode
	 */
	private List<Target> getTargets(int layout_mode) {
		List<Target> targets = new ArrayList<Target>();

		int gender = PreferenceUtil.getGender(getApplicationContext());
		switch (layout_mode) {
		case WEIGHT_VIEW :
			// Weight lines are the standard weight m² × a (a is 22 for MALE, otherwise 20), with
			// bands at 120% and 80%. For 1.7 m and male this gives 63.58, 76.30 and 50.86 before
			// conversion to the user's weight unit.
			float m = 0.01f * PreferenceUtil.getHeight(getApplicationContext());
			float a = 20.0f;
			if(gender == MALE){
				a = 22.0f;
			}
			float targetW = m * m * a;
			float highW = targetW * 1.2f;
			float lowW = targetW * 0.8f;
			
			String unit = Utils.getUnitStrings("Weights");
			targetW = Utils.transferTo("Weights", unit, targetW);
			highW = Utils.transferTo("Weights", unit, highW);
			lowW = Utils.transferTo("Weights", unit, lowW);
						
			// The names arrays need at least three entries for weight and five for BMI and WHR, in
			// the order the values are added.
			String[] names = getStringArray(R.array.target_average_weight);
			
			targets.add(new Target(names[0], highW));
			targets.add(new Target(names[1], targetW));
			targets.add(new Target(names[2], lowW));
			
			// Lines are ordered by Target's own comparison, not by the order they were added.
			Collections.sort(targets);
			break;
			
		case BMI_VIEW :
	        names = getStringArray(R.array.target_bmi);
	        
	        targets.add(new Target(names[0], 30.0f));
			targets.add(new Target(names[1], 25.0f));
			targets.add(new Target(names[2], 23.0f));
			targets.add(new Target(names[3], 18.5f));
			targets.add(new Target(names[4], 0.1f));
			
			Collections.sort(targets);
			break;
			
		case WHR_VIEW :
			names = getStringArray(R.array.target_whr);
			
			// WHR cut-offs depend on gender; anyone not MALE gets the lower set.
			if(gender == MALE){
				targets.add(new Target(names[0], 1.0f));
				targets.add(new Target(names[1], 0.96f));
				targets.add(new Target(names[2], 0.91f));
				targets.add(new Target(names[3], 0.86f));
				targets.add(new Target(names[4], 0.01f));
			} else {
				targets.add(new Target(names[0], 0.9f));
				targets.add(new Target(names[1], 0.86f));
				targets.add(new Target(names[2], 0.81f));
				targets.add(new Target(names[3], 0.75f));
				targets.add(new Target(names[4], 0.01f));
			}
			
			Collections.sort(targets);
			break;
			
		default :
			// MESURE_VIEW and unknown modes get null, which openChart passes on unchanged.
			targets = null;
		}

		return targets;
	}

	/**
	 * 선택된 데이터에 따라 그에 해당하는 데이터를 가져오는 함수.
	 * @param layout_mode
	 * @param view_mode
	 */
	private List<Data> getData(int layout_mode, int view_mode) {
		List<Data> data = new ArrayList<Data>();
		
		long cur_time = System.currentTimeMillis();
		Date cur_date = new Date(cur_time);
		
		end_date = cur_date;
		
		// Spans counted back from now: 180 days (15552000000 ms), 365 days (31536000000 ms), or by
		// default 21 days (1814400000 ms).
		switch (view_mode) {
		case GraphUtils.MOD_6MONTHS :
			cur_time -= 15552000000L;
			start_date = new Date(cur_time);
			break;
		case GraphUtils.MOD_YEARS :
			cur_time -= 31536000000L;
			start_date = new Date(cur_time);
			break;
		default :
			cur_time -= 1814400000L;
			start_date = new Date(cur_time);
			break;
		}
		
		switch (layout_mode) {
		case WEIGHT_VIEW :
			data_name = "Weights";
			dao.setUserId(Utils.getUserId(getApplicationContext()));
			data = dao.getData(data_name, start_date.toDateString(), end_date.toDateString());
			break;
		case BMI_VIEW :
			data_name = "BMI";
			dao.setUserId(Utils.getUserId(getApplicationContext()));
			data = dao.getData(data_name, start_date.toDateString(), end_date.toDateString());
			break;
		default :
			// Only weight and BMI are read from the database. Other modes return null; WHR's name
			// scales the chart around its guide lines.
			if(layout_mode == WHR_VIEW) data_name = "whr";
			// The list is still the empty one created above, so these modes always yield null.
			if(data.isEmpty()) data = null;
			break;
		}
		
		return data;
	}
	
	/**
	 * Pages the window by one period. Type RIGHT_REFRESH moves forward from end_date and type
	 * LEFT_REFRESH moves back from start_date. The query result is stored in datalist and also returned.
	 */
	private List<Data> getData(int layout_mode, int view_mode, int type) {
		Date tmpStart = null;
		Date tmpEnd = null;
		
		long cur_time;
		
		// type must be RIGHT_REFRESH or LEFT_REFRESH, because only these branches set tmpStart and
		// tmpEnd. A forward page starts at the old end_date and a backward page ends at the old
		// start_date, each one span long; for the default span that is 21 days.
		if(type == RIGHT_REFRESH){
			// NEWER DATA
			tmpStart = end_date;
			cur_time = tmpStart.getTime();
			
			switch (view_mode) {
			case GraphUtils.MOD_6MONTHS :
				cur_time += 15552000000L;
				break;
			case GraphUtils.MOD_YEARS :
				cur_time += 31536000000L;
				break;
			default :
				cur_time += 1814400000L;
				break;
			}
			
			tmpEnd = new Date(cur_time);
		} else if(type == LEFT_REFRESH){
			// OLDER DATA
			tmpEnd = start_date;
			cur_time = tmpEnd.getTime();
			
			switch (view_mode) {
			case GraphUtils.MOD_6MONTHS :
				cur_time -= 15552000000L;
				break;
			case GraphUtils.MOD_YEARS :
				cur_time -= 31536000000L;
				break;
			default :
				cur_time -= 1814400000L;
				break;
			}
			
			tmpStart = new Date(cur_time);
		}
		
		String start_date_str = tmpStart.toDateString();
		String end_date_str = tmpEnd.toDateString();
		
		// Pages other than weight and BMI leave datalist as it was, so the previous list is
		// returned.
		switch (layout_mode) {
		case WEIGHT_VIEW :
			data_name = "Weights";
			dao.setUserId(Utils.getUserId(getApplicationContext()));
			datalist = dao.getData(data_name, start_date_str, end_date_str);
			break;
		case BMI_VIEW :
			data_name = "BMI";
			dao.setUserId(Utils.getUserId(getApplicationContext()));
			datalist = dao.getData(data_name, start_date_str, end_date_str);
			break;
		default :
			break;
		}
		
		// Logs the window as it was before the move, since start_date and end_date are only
		// updated below.
		log.d("Data name: %s, Start: %s, End: %s", data_name, start_date, end_date);
		
		// An empty or null page leaves the window alone, so the next swipe starts from the last
		// shown data.
		if(datalist != null && !datalist.isEmpty()){
			start_date = tmpStart;
			end_date = tmpEnd;
		}
		
		return datalist;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Bundle extra = data.getExtras();
				if(extra != null){
					String category = extra.getString("CATEGORY");
					int position = extra.getInt("POSITION");
					this.category.setText(category);
					// The picker's position is used directly as the page index, so the category
					// list order must match MESURE_VIEW through WHR_VIEW.
					layout_mode = position;
			        layoutToggle(layout_mode);
				}
			}
		}
	}
	
	private void updateView() {
		// Any theme other than "pink" or "blue" gets the default drawables.
		if (Utils.getTheme(this).equals("pink")) {
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
			btn_body_type.setBackgroundResource(R.drawable.btn_navi_pink);
		}
		else if (Utils.getTheme(this).equals("blue")) {
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
			btn_body_type.setBackgroundResource(R.drawable.btn_navi_blue);
		}
		else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
			btn_body_type.setBackgroundResource(R.drawable.btn_navi);
		}
	}

	@Override
	public void onRefresh(final int type) {
		// The task is created and started inside a Runnable handed to post; AsyncTask.execute has
		// to be called on the main thread.
		post(new Runnable() {
			public void run() {
				new DataLoadTask().execute(type);
			}
		});
	}

	/**
	 * Moves the chart window by one period. The background step only waits 250 ms and decides
	 * whether to refuse a forward page; onPostExecute then queries the database and redraws on the
	 * main thread.
	 */
	class DataLoadTask extends AsyncTask<Integer, Void, Integer> {

		ProgressDialog dialog;

		/**
		 * Cleared when a forward page is refused or the query returns nothing; while false, no
		 * redraw happens.
		 */
		boolean update = true;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.progress_loading));
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			int type = params[0];
			
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}

			String end_date_str = end_date.toDateString();
			String cur_date_str = new Date(System.currentTimeMillis()).toDateString();
			// An end_date equal to today means the newest data is already shown, so there is
			// nothing newer to load.
			if(type == RIGHT_REFRESH && cur_date_str.equals(end_date_str)) update = false;

			return type;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A refused newer page is not loaded, so the window stays as it was.
			List<Data> list = update ? getData(layout_mode, view_mode, result) : null;
			
			if(list == null || list.isEmpty()) update = false;
			if (update) openChart(layout_mode, data_name, list);

			dialog.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns the earliest timestamp in the list, or Long.MAX_VALUE when the list is empty.
	 */
	public long getMinDateTime(List<Data> datalist) {

		long minDateTime = Long.MAX_VALUE;
		for (Data data : datalist) {
			long dateTime = data.getDateTime().getTime();
			if (minDateTime >= dateTime) {
				minDateTime = dateTime;
			}
		}

		return minDateTime;
	}
}
