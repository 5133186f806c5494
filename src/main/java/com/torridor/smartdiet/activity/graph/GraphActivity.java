/*
 * Draws a chart of one kind of body record over a date window, and lets the user change the kind,
 * the window length and the window position. The kind comes from the DATA intent extra or from
 * CategoryDialog, and both paths end in onSelectedItem, which stores the table name in data_name
 * and reloads. Every load goes through a setData overload that fixes start_date and end_date,
 * queries iLucirDao for that range, and hands the records plus an optional target line to
 * GraphUtils.openChart. Chart swipes reach onRefresh, which runs DataLoadTask to page the window
 * back or forward. initActivity must run before onSelectedItem, since it creates dao, util and the
 * views that method uses.
 */
package com.torridor.smartdiet.activity.graph;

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

import com.lanlalio.graph.ITouchHandler;
import com.lanlalio.graph.RefreshableGraphicalView;
import com.lanlalio.graph.chart.XYChart;
import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.docs.DocsActivity;
import com.torridor.smartdiet.activity.docs.DocsLoginActivity;
import com.torridor.smartdiet.activity.measure.MeasureResultActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.Date;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GraphActivity extends BaseActivity implements CategoryDialog.CategoryDialogListener,RefreshableGraphicalView.OnRefreshListener,ITouchHandler.OnPointClickListener{

	private Button category;
	private Spinner period;
	private Button list;
	private Button docs;
	private Button back;
	
	ImageView imgHeader;
	TextView txtDescription;
	LinearLayout llMain;

	/**
	 * The window currently charted. Each setData overload rewrites both dates, and the paging
	 * overload moves them one period at a time.
	 */
	private Date start_date;
	private Date end_date;
	/**
	 * Holds a GraphUtils mode. The spinner writes its selected position here directly, so the
	 * graph_period entries must be in the order of those mode constants.
	 */
	private int view_mode;

	private List<Data> datalist = null;
	/**
	 * The table name of the charted kind, such as Fats or Weights, not its display label. It
	 * selects the query, the target and the point-click extra key.
	 */
	private String data_name = "Fats";

	/**
	 * The kind's position in the category picker. Group 0 makes the list button read list and any
	 * other group makes it read edit, and both positions go to RecordListActivity.
	 */
	private int groupPosition = 0;
	private int childPosition = 0;

	private iLucirDao dao;
	private GraphUtils util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphs);
		llMain = (LinearLayout)findViewById(R.id.llMain);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		initActivity();

		// Intent情報によりグラフを呼び出す
		String target = getIntent().getStringExtra("DATA");
		// Each known DATA value maps to its row in the picker. Fats, PercentBodyFats, BodyMuscles
		// and BMR are children 0 to 3 of group 0, and Weights is child 0 of group 1. An unknown
		// value keeps 0,0, so it is charted under the first label and onSelectedItem logs a list
		// error.
		if (target != null){
			int groupPos = 0;
			int childPos = 0;
			if("Fats".equals(target)){
				groupPos = 0;
				childPos = 0;
			} else if("PercentBodyFats".equals(target)) {
				groupPos = 0;
				childPos = 1;
			} else if("BodyMuscles".equals(target)) {
				groupPos = 0;
				childPos = 2;
			} else if("BMR".equals(target)) {
				groupPos = 0;
				childPos = 3;
			} else if("Weights".equals(target)) {
				groupPos = 1;
				childPos = 0;
			}
			// The label is looked up by the same positions, so these indexes must follow the order
			// of subcategory_list1 and subcategory_list2.
			String label = "";
			if (groupPos == 0){
				label = getResources().getStringArray(R.array.subcategory_list1)[childPos];
			} else {
				label = getResources().getStringArray(R.array.subcategory_list2)[childPos];
			}
			onSelectedItem(target, label, groupPos, childPos);
		} else {
			// The back button shows only when the screen was opened for a specific kind.
			findViewById(R.id.backWrapper).setVisibility(View.GONE);
		}
	}

	private void initActivity(){
		txtDescription.setText(getResources().getString(R.string.fat_description));
		txtDescription.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.PopShow(v, txtDescription.getText().toString());
			}
		});
		dao = new iLucirDao(getApplicationContext());
		dao.setUserId(Utils.getUserId(getApplicationContext()));

		data_name = "Fats";
		category = (Button) findViewById(R.id.category);
		category.setText(getText(R.string.fats));
		period =(Spinner)findViewById(R.id.spinner1);
		list = (Button) findViewById(R.id.list);
		docs = (Button)findViewById(R.id.docs);
		back = (Button)findViewById(R.id.back);

		// The screen starts on the three-week window with Fats. openEmptyChart draws an empty
		// chart before setData loads the records.
		view_mode = GraphUtils.MOD_3WEEKS;

		util = new GraphUtils(this);
        openEmptyChart(data_name,view_mode);
        setData();

        // 表示期間をドロップダウンリストセット
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,R.layout.simple_spinner_item ,getStringArray(R.array.graph_period));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		period.setAdapter(adapter);
		period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onNothingSelected(AdapterView<?> parent) {}

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking a period recharts a window ending now, which drops any paging done by
				// swipes.
				view_mode = position;
				setData();
			}
		});
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryDialog dialog = new CategoryDialog(GraphActivity.this.getContext(), GraphActivity.this);
				dialog.show();
			}
		});
		// groupPosition is still 0 here, so the list button starts as list, and onSelectedItem
		// switches it later.
		if (groupPosition == 0){
			list.setText(getText(R.string.list));
		} else {
			list.setText(getText(R.string.edit));
		}
		list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), RecordListActivity.class);
				i.putExtra("data", data_name);
				i.putExtra("groupPosition", groupPosition);
				i.putExtra("childPosition", childPosition);
				startActivity(i);
			}
		});
		docs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = PreferenceUtil.getStringPreferences(getApplicationContext(), "g_username");
				// An empty stored g_username opens the login screen. Any other value, null
				// included, opens DocsActivity.
				if ("".equals(username)){
					startActivity(new Intent(getContext(), DocsLoginActivity.class));
				} else {
					startActivity(new Intent(getContext(), DocsActivity.class));
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GraphActivity.this.finish();
			}
		});
	}

	private  void setData(){
		// The load runs synchronously on the calling thread between show and dismiss.
		final ProgressDialog dialog= new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.progress_loading));
		dialog.show();

		setData(data_name, view_mode);

		dialog.dismiss();
	}
	//チャート画面の初期表示
	private void openEmptyChart(String data_name,int view_mode) {
		// setDate also fixes end_date, which openChart takes together with the empty list and no
		// target.
		setDate(view_mode);
		util.openChart(R.id.graph,data_name,new ArrayList<Data>(), view_mode, (Target) null, end_date);
	}

	// 表示期間: 1 = 180日, 2 = 365日, それ以外 = 21日
	private void setDate(int view_mode){
		// Each period is a count of 86,400,000 ms days: 180 days is 15,552,000,000 ms, 365 days is
		// 31,536,000,000 ms and 21 days is 1,814,400,000 ms. The window always ends at the current
		// time.
		long cur_time = System.currentTimeMillis();
		Date cur_date = new Date(cur_time);
		end_date = cur_date;
		switch(view_mode){
		case GraphUtils.MOD_6MONTHS:
			long start_time = cur_time - 15552000000L;
			start_date = new Date(start_time);
			break;
		case GraphUtils.MOD_YEARS:
			start_time = cur_time - 31536000000L;
			start_date = new Date(start_time);
			break;
		default:
			start_time = cur_time - 1814400000L;
			start_date = new Date(start_time);
			break;
		}
	}
	
	public long getMinDateTime(List<Data> datalist){
        // An empty list returns Long.MAX_VALUE. For records stamped 1000 and 500, the result is
        // 500.
        long minDateTime = Long.MAX_VALUE;
        for(Data data : datalist){
        	long dateTime = data.getDateTime().getTime();
        	if (minDateTime >= dateTime){
        		minDateTime = dateTime;
        	}
        }
        return minDateTime;
	}

	private void setData(String data_name,int view_mode){
		setDate(view_mode);
		
		// 記録データ取得&グラフ描画
		dao.setUserId(Utils.getUserId(getApplicationContext()));
		// The user id is reset from Utils before each query, and the range is passed as
		// toDateString strings.
		datalist = dao.getData(data_name, start_date.toDateString(), end_date.toDateString());
		String key = getTargetsKey(data_name);
		// Only Weights, PercentBodyFats and BodyMuscles have a target key. getTarget can still
		// return null when the stored target is 0, and openChart then draws no target line.
		Target t = null;
		if(key != null){
			t = getTarget(data_name);
		}
		util.openChart(R.id.graph, data_name, datalist,view_mode, t, end_date);
	}
	
	// type RIGHT_REFRESH: 次の期間, type LEFT_REFRESH: 前の期間, それ以外: 現在の期間
	private void setData(String data_name, int view_mode, int type){
		// RIGHT_REFRESH builds a window that starts at the current end_date and spans one period
		// forward. LEFT_REFRESH builds one that ends at the current start_date and spans one
		// period back. In three-week mode with the window now-21d..now, LEFT gives
		// now-42d..now-21d, and any other type reuses the current window.
		Date start_date_tmp;
		Date end_date_tmp;
		long start_time;
		long cur_time;

		if(type == RIGHT_REFRESH){
			start_date_tmp = end_date;
			
			cur_time = start_date_tmp.getTime();
			long end_time;
			switch(view_mode){
			case GraphUtils.MOD_6MONTHS:
				end_time = cur_time + 15552000000L;
				break;
			case GraphUtils.MOD_YEARS:
				end_time = cur_time + 31536000000L;
				break;
			default:
				end_time = cur_time + 1814400000L;
				break;
			}
			end_date_tmp = new Date(end_time);
		} else if(type == LEFT_REFRESH){
			end_date_tmp = start_date;
			cur_time = end_date_tmp.getTime();
			
			switch(view_mode){
			case GraphUtils.MOD_6MONTHS:
				start_time = cur_time - 15552000000L;
				break;
			case GraphUtils.MOD_YEARS:
				start_time = cur_time - 31536000000L;
				break;
			default:
				start_time = cur_time - 1814400000L;
				break;
			}
			start_date_tmp = new Date(start_time);
		} else {
			start_date_tmp = start_date;
			end_date_tmp = end_date;
		}

		String start_date_str = start_date_tmp.toDateString();
		String end_date_str = end_date_tmp.toDateString();
		List<Data> tmp = null;
		// 記録データ取得&グラフ描画
		dao.setUserId(Utils.getUserId(getApplicationContext()));
		tmp=dao.getData(data_name, start_date_str, end_date_str);

		// The fields move to the new window only after the query returns, so the dates change
		// together with datalist.
		start_date = start_date_tmp;
		end_date   = end_date_tmp;
		datalist = tmp;

		String key = getTargetsKey(data_name);
		Target t = null;
		if(key != null){
			t = getTarget(data_name);
		}
		util.openChart(R.id.graph, data_name, datalist,view_mode, t, end_date);
	}
	
	// リストからユーザが選択されたときに呼び出されるメソッドでグラフを描画
	@Override
	public void onSelectedItem(String tb_name, String data_name, int groupPosition, int childPosition) {
		// tb_name becomes the data_name field used for queries. The data_name parameter, which
		// shadows the field, is the display label written onto the category button below. The
		// fields must be set before setData, which reads them.
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.data_name = tb_name;
		setData();

		// categoryにグラフタイトルを表示
		category.setText(data_name);
		// グループ毎にlistの名前を切り替え
		if (groupPosition == 0){
			list.setText(getText(R.string.list));
		} else {
			list.setText(getText(R.string.edit));
		}
		//txtDescriptionにグラフの説明文を表示
		if (tb_name.equals("Fats")) {
			txtDescription.setText(getResources().getString(R.string.fat_description));
		} else if (tb_name.equals("PercentBodyFats")) {
			txtDescription.setText(getResources().getString(R.string.fat_per_description));
		} else if (tb_name.equals("BodyMuscles")) {
			txtDescription.setText(getResources().getString(R.string.body_muscle_description));
		} else if (tb_name.equals("BMR")) {
			txtDescription.setText(getResources().getString(R.string.basic_metabolism_description));
		} else if (tb_name.equals("Weights")) {
			txtDescription.setText(getResources().getString(R.string.weight_description));
		} else {
			log.e("list error!!");
		}

	}

	@Override
	public void onCanceled() {
	}
	
	private Target getTarget(String data_name){
		String key = getTargetsKey(data_name);
		String name = getTargetsName(data_name);
		Target t = null;
		if(key != null){
			// A stored target of 0 means no target is set. Otherwise the value goes through
			// Utils.transferTo with the kind's unit string, and is then wrapped with its localized
			// name.
			float value = PreferenceUtil.getFloatPreferences(getApplicationContext(), key);
			if(value == 0){
				t = null;
			} else {
				String unit = Utils.getUnitStrings(data_name);
				value = Utils.transferTo(data_name, unit, value);
				t = new Target(name, value);
			}
		}
		return t;
	}

	/**
	 * This lookup and getTargetsKey cover the same three kinds, and both return null for every
	 * other kind, Fats and BMR included, so the two must stay in step.
	 */
	private String getTargetsName(String data_name){
		String ret = null;
		if("Weights".equals(data_name)){
			ret = getString(R.string.target_weight);
		} else if("PercentBodyFats".equals(data_name)){
			ret = getString(R.string.target_fats_per);
		} else if("BodyMuscles".equals(data_name)){
			ret = getString(R.string.target_muscle);
		}
		return ret;
	}
	
	private String getTargetsKey(String data_name){
		String ret = null;
		if("Weights".equals(data_name)){
			ret = "TARGET_WEIGHT";
		} else if("PercentBodyFats".equals(data_name)){
			ret = "TARGET_BODY_FAT";
		} else if("BodyMuscles".equals(data_name)){
			ret = "TARGET_MUSCLE";
		}
		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both dates are set once onCreate has run, so every resume, the first included, reloads
		// through DataLoadTask with type -1. That type pages nowhere unless it equals a refresh
		// constant.
		if(start_date != null && end_date != null){
			new DataLoadTask().execute(new Integer[]{ -1 });
		}
		updateView();
	}

	private void updateView() {
		// The theme name picks the pink or blue drawables, and any other value gets the default
		// set.
		if (Utils.getTheme(this).equals("pink")) {
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			docs.setBackgroundResource(R.drawable.btn_navi_pink);
        	list.setBackgroundResource(R.drawable.btn_navi_pink);
        	imgHeader.setImageResource(R.drawable.help_bg1_pink);
        	txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		} else if (Utils.getTheme(this).equals("blue")) {
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			docs.setBackgroundResource(R.drawable.btn_navi_blue);
        	list.setBackgroundResource(R.drawable.btn_navi_blue);
        	imgHeader.setImageResource(R.drawable.help_bg1_blue);
        	txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			docs.setBackgroundResource(R.drawable.btn_navi);
			list.setBackgroundResource(R.drawable.btn_navi);
        	imgHeader.setImageResource(R.drawable.help_bg1);
        	txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
	}

	@Override
	public void onRefresh(final int type) {
		// The task, whose constructor already shows a progress dialog, is created and run from a
		// posted Runnable.
		this.post(new Runnable(){
	            @Override
	            public void run() {
					new DataLoadTask().execute(new Integer[] { type });
	            }
	        });
	}

	/**
	 * The constructor shows the progress dialog at once. doInBackground only waits and decides
	 * whether paging is allowed. onPostExecute does the query and draws the chart on the UI
	 * thread, then dismisses the dialog.
	 */
	class DataLoadTask extends AsyncTask<Integer, Void, Integer> {
		ProgressDialog dialog;
		boolean update = true;

		public DataLoadTask() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.progress_loading));
			dialog.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// -99 marks a run with no parameter, and onPostExecute then reloads the window ending
			// now.
			int type = -99;

			if (params != null && params.length > 0) {
				type = params[0];
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {}

				// 最新の期間を表示中なら次の期間へは進まない
				String end_date_str = end_date.toDateString();
				Date cur_date = new Date();
				String cur_date_str = cur_date.toDateString();
				// The check compares date strings, so a forward swipe is refused whenever the
				// window ends on today's date. With update false, onPostExecute only dismisses the
				// dialog.
				if(type == RIGHT_REFRESH && cur_date_str.equals(end_date_str)){
					update = false;
				}
			}

			return type;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(update && result != -99){
				GraphActivity.this.setData(data_name, view_mode, result);
			} else if(update){
				setData(data_name, view_mode);
			}
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onPointClick(XYChart chart, int series_index, int point_index, double value) {
		Intent intent = new Intent(getApplicationContext(), MeasureResultActivity.class);
		// The clicked value goes back to its stored unit under the charted kind's key, which the
		// result screen reads (a weight under __key_last_weight__).
		float data = Utils.transferFrom(getApplicationContext(), data_name, Utils.getUnitStrings(data_name), (float)value);
		intent.putExtra("Weights".equals(data_name) ? "__key_last_weight__" : data_name, data);
		startActivity(intent);
	}
}
