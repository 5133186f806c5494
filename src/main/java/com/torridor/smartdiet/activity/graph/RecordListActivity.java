/*
 * Shows a paged list of measurement records for one data category, chosen by the intent extras or
 * defaulting to "Weights" in group 1, child 0. The first page loads in onCreate, and each
 * pull-to-refresh appends the next page, with cur_page counting the pages loaded. For any group
 * other than 0, the edit button runs a date dialog, then a time dialog, then RecordEditActivity to
 * insert a record, and tapping a row opens RecordEditActivity to edit it. onActivityResult either
 * replaces the edited row or reloads every loaded page. Picking a new category in CategoryDialog
 * resets paging, and onResume applies the colour theme.
 */
package com.torridor.smartdiet.activity.graph;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/* 히스토리 -> 측정 리스트 화면 */
public class RecordListActivity extends BaseActivity implements CategoryDialog.CategoryDialogListener {

	/**
	 * Number of records fetched by each dao.getData call.
	 */
	private static final int PAGE_SIZE = 30;
	/**
	 * Index of the next page to fetch; it is post-incremented on each load, so it also equals the
	 * number of pages already loaded, which onActivityResult relies on.
	 */
	private int cur_page = 0;
	private PullToRefreshListView lView;
	private Button category;
	private Button back;
	private Button edit;
	private RecordAdapter adapter;
	private String data_name;
	private int groupPosition;
	private int childPosition;

	/**
	 * Category labels indexed as [groupPosition][childPosition]; setResource fills exactly two
	 * groups, so groupPosition must be 0 or 1.
	 */
	private String[][] elements;
	private String[][] elements_tb;

	// 날짜/시각 변경을 위한 선언 부분
	private static final int DATE_DIALOG_ID = 0;
	private static final int TIME_DIALOG_ID = 2;
	private TimePickerDialog timeDialog;
	private DatePickerDialog dateDialog;
	/**
	 * Date and time for a new record: timeInit sets them to now, the picker listeners overwrite
	 * them and getDate reads them; iMonth is zero-based like Calendar.MONTH.
	 */
	private int iYear;
	private int iMonth;
	private int iDay;
	private int iHour;
	private int iMinute;

	private iLucirDao dao;
	
	// 데이터 입력, 수정/삭제 화면 호출값 선언부분
	public static final int RESULT_CODE = 9999; // 데이터 수정/삭제
	public static final int RESULT_CODE_INSERT = 9997; // 데이터 입력

	ImageView imgHeader; // 상단 데이터 구분 아이콘
	LinearLayout llMain; // 화면 배경
	TextView txtDescription; //	도움말

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		// Must run before category.setText below, which reads elements.
		setResource();
		llMain = (LinearLayout) findViewById(R.id.llMain);					


		imgHeader = (ImageView) findViewById(R.id.imgHeader);

		txtDescription = (TextView) findViewById(R.id.txtDescription);
		
		// A stored size of 0 keeps the layout's default text size.
		if (Utils.getTextSize(getApplicationContext())!=0){
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		data_name = null;
		Bundle extras;
		
		extras = getIntent().getExtras();

		// Without extras the screen falls back to the Weights category in group 1, child 0.
		if (extras != null) {
			data_name = extras.getString("data");
			groupPosition = extras.getInt("groupPosition");
			childPosition = extras.getInt("childPosition");
			log.w("groupPosition : " + groupPosition);
			log.w("childPosition : " + childPosition);
			log.w("data_name : " + data_name);
		} else {
			data_name = "Weights";
			groupPosition = 1;
			childPosition = 0;
		}
		// The DAO is scoped to the current user's id, so getData returns only that user's records.
		dao = new iLucirDao(getApplicationContext());
		dao.setUserId(Utils.getUserId(getApplicationContext()));

		category = (Button) findViewById(R.id.category);
		back = (Button) findViewById(R.id.back);
		edit = (Button) findViewById(R.id.edit);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (groupPosition == 0) {
			txtDescription.setText(getResources().getString(R.string.analysor_record_list_description));
		}else{
			txtDescription.setText(getResources().getString(R.string.body_record_list_description));
		}
		// Throws ArrayIndexOutOfBoundsException if the extras carry a position outside the two
		// loaded groups.
		category.setText(elements[groupPosition][childPosition]);
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryDialog dialog = new CategoryDialog(getContext(),
						0, data_name, RecordListActivity.this);
				dialog.show();
			}
		});
		lView = (PullToRefreshListView) findViewById(R.id.recordlist);
		
		// Loads page 0 and leaves cur_page at 1.
		List<Data> dataset = dao.getData(data_name, cur_page++, PAGE_SIZE);
		log.d(dataset.toString());
		String unit = Utils.getUnitStrings(getApplicationContext(), data_name);
		adapter = new RecordAdapter(this, unit, dataset);
		lView.getRefreshableView().setAdapter(adapter);
		lView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// After a 500 ms delay the refresh indicator is closed and one further page is
				// appended, so each pull loads exactly one more page.
				lView.postDelayed(new Runnable() {
					@Override
					public void run() {
						lView.onRefreshComplete();
						List<Data> dataset = dao.getData(data_name,
								cur_page++, PAGE_SIZE);
						log.d(dataset.toString());
						adapter.addData(dataset);
					}
				}, 500);
			}
		});
		// Group 0 is read-only: the edit button is hidden and no row click listener is set, so its
		// rows cannot be edited.
		if (groupPosition==0){
			edit.setVisibility(View.GONE);
		}else{
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the fields to the current moment so the date dialog opens on today.
					timeInit();
					openDialog(DATE_DIALOG_ID);
				}
			});
			lView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Positions are shifted by one for the pull-to-refresh list's header row, so
					// position 1 maps to adapter item 0 and position 0 is ignored.
					position = position - 1;
					if (position >= 0) {
						Intent intent = new Intent(getActivity(),
								RecordEditActivity.class);
						Data data = adapter.getItem(position);
						Date d = data.getDateTime();
						// Date and time travel as text: yyyy/MM/dd and a 12-hour "a h:mm" with the
						// AM/PM marker of the default locale.
						SimpleDateFormat fd = new SimpleDateFormat("yyyy/MM/dd",
								Locale.getDefault());
						SimpleDateFormat ft = new SimpleDateFormat("a h:mm",
								Locale.getDefault());
						String date = fd.format(d);
						String time = ft.format(d);
						intent.putExtra("data", data.getData());
						intent.putExtra("date", date);
						intent.putExtra("time", time);
						intent.putExtra("name", data.getName());
						intent.putExtra("id", data.getId());
						startActivityForResult(intent, RESULT_CODE);
					}
				}
			});
		}
	}
	/**
	 * Back finishes the activity, but false is returned for every key, so the event still reaches
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("keytrace", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("keytrace",
					"in com.torridor.ilucir.activity.measure/RecordListActivity.java/onKeyDown() key = keycode_Back");
			this.finish();
		}
		return false;
	}

	/**
	 * 데이터 입력, 수정/삭제화면에서 넘오는 값을 처리
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == RESULT_CODE) {
			/**
			 * 데이터 수정/삭제화면에서 넘오는 값을 처리
			 */
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				String date = extras.getString("date");
				String time = extras.getString("time");
				Data d = new Data(extras.getString("name"),
						extras.getFloat("data"));
				log.e(d.toString());

				try {
					d.setDateTime(date, time);
				} catch (ParseException e) {

				}
				// The record id from the edit screen identifies which record this rebuilt item
				// stands for.
				d.setId(extras.getInt("id"));
				adapter.replaceItem(d);
			}
		} else if (requestCode == RESULT_CODE_INSERT) {
			/**
			 * 데이터 입력화면에서 넘오는 값을 처리
			 */
			if (resultCode == Activity.RESULT_OK && data != null) {
				// 리스트 초기화
				List<Data> dataset = null;
				
				// cur_page 값까지 모든 데이터를 가져와서 스크롤을 dismiss해도 새로 입력하거나 수정한 데이터를 반영한다.
				for (int i=0; i<cur_page; i++) {
					// Re-fetches pages 0 to cur_page-1 and concatenates them onto the first list,
					// so all rows already scrolled in stay visible. For example, cur_page 3
					// refetches pages 0, 1 and 2, up to 90 records. cur_page is at least 1 after
					// onCreate, so the loop always runs.
					if(dataset == null) {
						dataset = dao.getData(data_name, i, PAGE_SIZE);
					}else {
						dataset.addAll(dao.getData(data_name, i, PAGE_SIZE));
					}
				}
				adapter.setData(dataset);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setResource() {
		Resources r = this.getResources();
		// Loads the label table used for the category button text.
		elements = new String[][] {
				r.getStringArray(R.array.subcategory_list1),
				r.getStringArray(R.array.subcategory_list2) };
		elements_tb = new String[][] {
				r.getStringArray(R.array.subcategory_tb1),
				r.getStringArray(R.array.subcategory_tb2) };
	}

	@Override
	public void onSelectedItem(String name, String label, int groupPosition,
			int childPosition) {
		// Choosing the current category again does nothing. Otherwise paging restarts at page 0,
		// cur_page ends at 1, and the unit is set before the new data.
		if (!data_name.equals(name)) {
			category.setText(elements[groupPosition][childPosition]);
			data_name = name;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			log.w("groupPosition : " + groupPosition);
			log.w("childPosition : " + childPosition);
			log.w("data_name : " + data_name);	
			cur_page = 0;
			
			List<Data> dataset = dao.getData(data_name, cur_page++, PAGE_SIZE);
			String unit = Utils.getUnitStrings(getApplicationContext(),
					data_name);
			adapter.setUnit(unit);
			adapter.setData(dataset);
		}
	}

	@Override
	public void onCanceled() {
	}

	/**
	 * Captures the current date and time into the picker fields.
	 */
	public void timeInit() {
		final Calendar cal = Calendar.getInstance();

		iYear = cal.get(Calendar.YEAR);
		iMonth = cal.get(Calendar.MONTH);
		iDay = cal.get(Calendar.DAY_OF_MONTH);
		iHour = cal.get(Calendar.HOUR_OF_DAY);
		iMinute = cal.get(Calendar.MINUTE);
	}

	/**
	 * Last step of the insert flow: builds a Data with value 0 at the picked date and time, and
	 * passes id -1 for a new record. RESULT_CODE_INSERT makes onActivityResult reload all loaded
	 * pages.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			iHour = hourOfDay;
			iMinute = minute;
			Data data = new Data(data_name, 0f, getDate());
			Date d = data.getDateTime();
			SimpleDateFormat fd = new SimpleDateFormat("yyyy/MM/dd",
					Locale.getDefault());
			SimpleDateFormat ft = new SimpleDateFormat("a h:mm",
					Locale.getDefault());
			String date = fd.format(d);
			String time = ft.format(d);
			Intent intent = new Intent(getActivity(), RecordEditActivity.class);
			intent.putExtra("data", data.getData());
			intent.putExtra("date", date);
			intent.putExtra("time", time);
			intent.putExtra("name", data.getName());
			intent.putExtra("id", -1);
			startActivityForResult(intent, RESULT_CODE_INSERT);
		}
	};

	/**
	 * Calendar.set does not touch seconds or milliseconds, so those come from the current time.
	 */
	public Date getDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(iYear, iMonth, iDay, iHour, iMinute);

		return cal.getTime();
	}

	/**
	 * After a date is picked, the time dialog opens to complete the insert flow.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			iYear = year;
			iMonth = monthOfYear;
			iDay = dayOfMonth;

			openDialog(TIME_DIALOG_ID);
		}
	};

	/**
	 * Any id other than the two dialog constants is ignored; false makes the time picker use
	 * 12-hour mode.
	 */
	protected void openDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			dateDialog = new DatePickerDialog(getContext(), mDateSetListener,
					iYear, iMonth, iDay);
			dateDialog.show();
			break;
		case TIME_DIALOG_ID:
			timeDialog = new TimePickerDialog(getContext(), mTimeSetListener,
					iHour, iMinute, false);
			timeDialog.show();
			break;
		}
	}
	/**
	 * The theme is reapplied on every resume, so a theme change made elsewhere shows up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}
	private void updateView(){
		// "pink" and "blue" select matching drawables, and any other value uses the default set.
		if (Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);		
			back.setBackgroundResource(R.drawable.btn_back_pink);	
			edit.setBackgroundResource(R.drawable.btn_navi_pink);	
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);

		}else if (Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);		
			back.setBackgroundResource(R.drawable.btn_back_blue);		
			edit.setBackgroundResource(R.drawable.btn_navi_blue);			
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);

		}else{
			llMain.setBackgroundResource(R.drawable.main_bg);		
			back.setBackgroundResource(R.drawable.btn_back);	
			edit.setBackgroundResource(R.drawable.btn_navi);	
			imgHeader.setImageResource(R.drawable.help_bg1); 
			txtDescription.setBackgroundResource(R.drawable.help_bg2);

		}
	}
}
