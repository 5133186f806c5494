/*
 * Settings screen listing stored user profiles. From it the user can sort the list, pick a profile
 * as the current user, delete one after a swipe, take a photo for one, or open sign-up to add
 * another. onCreate wires the list, adapter, sort header buttons and the SwipeDetector touch
 * listener, and onResume reapplies the theme and reloads the rows. Sort choices persist through
 * PreferenceUtil, and every reload goes through fillUserInfoData so the rows follow the current
 * sortItem and sortOrder. SwipeDetector records the gesture direction during touch events, and
 * onItemClick reads it to decide between marking a row for deletion and selecting it.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Userinfo;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;

public class UserinfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	public static final int REQ_USERINFO = 0x8382;
	
	
	/**
	 * Direction classified by SwipeDetector; onItemClick treats LR and RL as the delete gesture.
	 */
	public enum Action
	{
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
	}
	
	String userName = "";
	String genderStr = "";
	String heightStr = "";
	String weightStr = "";
	String birthStr = "";
	String body_type_Str = "";
	
	/**
	 * sortItem follows the header mapping (0 name, 1 gender, 2 birth year); sortOrder 0 is passed
	 * to the DAO as true and 1 as false.
	 */
	int sortItem = 0;
	int sortOrder = 0;
	
	Resources res;
	
	Button btnPre;
	TextView txtDescription;
	Button btnRegister;
	Button btnEdit;
	
	LinearLayout llMain;
	ImageView imgHeader;
	
	/**
	 * The same list object given to the adapter is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Userinfo>	dataArray;
	private ListView 	infoListView;
	private UserinfoAdapter		userinfoAdapter;
	
	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	
	/**
	 * Row whose photo was tapped; set in onClick before the camera starts and read when its result
	 * arrives.
	 */
	Userinfo selUserInfo;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_userinfo);
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		if(Utils.getTextSize(getApplicationContext()) !=0)
		{
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		
		btnPre = (Button)findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnEdit = (Button)findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The button's selected state doubles as the editing flag: selected means editing
				// is on and the label reads done.
				if(btnEdit.isSelected()){
					userinfoAdapter.setEditing(false);
					btnEdit.setText(R.string.edit);
					btnEdit.setSelected(false);
				}
				else{
					userinfoAdapter.setEditing(true);
					btnEdit.setText(R.string.done);
					btnEdit.setSelected(true);
					}
			}
		});
		btnEdit.setVisibility(View.GONE);
		
		btnRegister = (Button)findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens sign-up with isUserAdding set and finishes this screen.
				Intent i = new Intent(UserinfoActivity.this, SignUpUserActivity.class);
				i.putExtra("isUserAdding", true);
				UserinfoActivity.this.startActivity(i);
				UserinfoActivity.this.finish();
			}
		});
		
		infoListView = (ListView)findViewById(R.id.infoList);
		dataArray = new ArrayList<Userinfo>();
		
		res = getResources();

		txtDescription.setText(res.getString(R.string.setting_userinfo_description));
		
		userinfoAdapter = new UserinfoAdapter(this, dataArray);
		userinfoAdapter.setOnClickListener(this);
		infoListView.setAdapter(userinfoAdapter);
		// ALWAYS_SCROLL keeps the list scrolled to the end whenever its data changes.
		infoListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		infoListView.setOnItemClickListener(this);
		
		// SwipeDetector records the gesture direction on touch, and onItemClick reads it
		// afterwards.
		infoListView.setOnTouchListener(swipeDetector);
		
		sortItem = PreferenceUtil.getUserInfoSortItem(this);
		sortOrder = PreferenceUtil.getUserInfoSortOrder(this);
		findViewById(R.id.btn_user_name).setOnClickListener(onSortClickListener);
		findViewById(R.id.btn_user_sex).setOnClickListener(onSortClickListener);
		findViewById(R.id.btn_user_birthyear).setOnClickListener(onSortClickListener);
		// Applies the stored sort, saves it back and loads the rows; the adapter must already be
		// set because this calls notifyDataSetChanged.
		setSortItem(sortItem, sortOrder);
	}
	
	private View.OnClickListener onSortClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each header calls the one-argument setSortItem, which toggles the order when the
			// same column is tapped again and keeps the current order when switching columns.
			switch(v.getId()){
			case R.id.btn_user_name:
				setSortItem(0);
				break;
			case R.id.btn_user_sex:
				setSortItem(1);
				break;
			case R.id.btn_user_birthyear:
				setSortItem(2);
				break;
			}
		}
	};
	
	private SwipeDetector swipeDetector = new SwipeDetector();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera returns a bitmap in the "data" extra, which is cropped, turned into bytes,
		// stored on the row and written through the DAO. The DAO gets the user id first because
		// updateUserPhoto receives only the bytes. With no selected row, the result is ignored.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
		    Bundle extras = data.getExtras();
		    Bitmap imageBitmap = (Bitmap) extras.get("data");
		    if(selUserInfo!=null)
		    {
		    	Bitmap photoBitmap = Utils.cropBitmap(imageBitmap);
		    	selUserInfo.photo = Utils.bitmapToByteArray(photoBitmap);
		    	iLucirDao dao = new iLucirDao(this);
		    	dao.setUserId(selUserInfo.user_id);
		    	dao.updateUserPhoto(selUserInfo.photo);
		    	userinfoAdapter.notifyDataSetChanged();
		    }
		}
	}

	/**
	 * Replaces the rows with the DAO result for the current sort; the flag is true when sortOrder
	 * is 0.
	 */
	private void fillUserInfoData() {
		
		dataArray.clear();
		//여기서 정렬기준을 넣어 사용자 이름순 / 성별순 /생년 순으로 불러옴.
		iLucirDao dao = new iLucirDao(getApplicationContext());
		dataArray.addAll(dao.selectAllUserinfo(sortItem, sortOrder==0));
	}
	
	/**
	 * Handles the back keys
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// Back finishes the activity; every key returns false.
		switch(keycode){
		case KeyEvent.KEYCODE_BACK:
			Log.i("jdoe", "in com.torridor.ilucir.activity.setting/MyinfoActivity.java/onKeyDown() key = keycode_Back");
			finish();
			return false;
		}
		return false;
	}
	
	/**
	 * Builds a row with only name, gender and birthday set and appends it to the list without
	 * touching the database.
	 */
	private void setData(String name, int gender, int birthday) {
		Userinfo userinfo = new Userinfo();
		userinfo.name = name;
		userinfo.gender = gender;
		userinfo.birthday = birthday;
		
		dataArray.add(userinfo);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so theme and rows are applied on first show and
		// refreshed on every return.
		updateView();
	}

	private void updateView()
	{
		if(Utils.getTheme(this).equals("pink"))
		{
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			btnEdit.setBackgroundResource(R.drawable.btn_navi_pink);
			btnRegister.setBackgroundResource(R.drawable.btn_navi_pink);
			
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		}
		else if(Utils.getTheme(this).equals("blue"))
		{
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
			btnEdit.setBackgroundResource(R.drawable.btn_navi_blue);
			btnRegister.setBackgroundResource(R.drawable.btn_navi_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		}
		else
		{
			llMain.setBackgroundResource(R.drawable.main_bg);
			btnPre.setBackgroundResource(R.drawable.btn_back);
			btnEdit.setBackgroundResource(R.drawable.btn_navi);
			btnRegister.setBackgroundResource(R.drawable.btn_navi);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
		dataArray.clear();
		fillUserInfoData();
		// If either view object is missing, the rows are loaded but the list is not refreshed.
		if(userinfoAdapter==null||infoListView==null)
			return;
		userinfoAdapter.notifyDataSetChanged();
		infoListView.setAdapter(userinfoAdapter);
	}

	@Override
	public void onClick(View v) 
	{
		// The adapter sends both row controls here with the row's Userinfo in the view tag: an
		// ImageView means a photo tap and a Button means delete. The camera starts only when some
		// app can handle the capture intent; otherwise the tap does nothing.
		if(v instanceof ImageView){
			selUserInfo = (Userinfo)v.getTag();
		    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    if (takePictureIntent.resolveActivity(getPackageManager()) != null) 
		    {
		        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
		    }
		}
		else if(v instanceof Button){
			Userinfo userInfo = (Userinfo)v.getTag();
			if(userInfo!=null)
			{
				iLucirDao dao = new iLucirDao(this);
				// After deleting, the delete marker is cleared and the rows are reloaded with the
				// current sort, so the removed row disappears.
				dao.deleteUser(userInfo.user_id);
				userinfoAdapter.setDeleteCandidate(-1);
				setSortItem(sortItem, sortOrder);
			}
		}
	}
	
	/**
	 * Stores and persists both values, then reloads the rows and refreshes the adapter.
	 */
	private void setSortItem(int sortItem, int sortOrder){
		this.sortItem = sortItem;
		this.sortOrder = sortOrder;
		PreferenceUtil.setUserInfoSortItem(this, sortItem);
		PreferenceUtil.setUserInfoSortOrder(this, sortOrder);
		fillUserInfoData();
		userinfoAdapter.notifyDataSetChanged();
	}
	
	private void setSortItem(int sortItem){
		// Example: sorted by name with order 0, tapping name gives item 0, order 1; then tapping
		// gender gives item 1 with order 1 unchanged.
		if(this.sortItem == sortItem)
			sortOrder = sortOrder==0?1:0;
		
		setSortItem(sortItem, sortOrder);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A horizontal swipe in this gesture marks the row as the delete candidate instead of
		// selecting it. Otherwise every profile field of the row is copied into Utils and
		// PreferenceUtil so the rest of the app works with this user, and the screen closes.
		if(swipeDetector.getAction() == Action.LR || swipeDetector.getAction() == Action.RL)
			userinfoAdapter.setDeleteCandidate(position);
		else
		{
			Userinfo userinfo = dataArray.get(position);
			
			Utils.setUserId(getApplicationContext(), userinfo.user_id);
			Utils.setUserName(getApplicationContext(), userinfo.name);
			Utils.setGender(getApplicationContext(), userinfo.gender);
			Utils.setWeight(getApplicationContext(), userinfo.weight);
			Utils.setHeight(getApplicationContext(), userinfo.height);
			Utils.setBirth(getApplicationContext(), userinfo.birthday);
			Utils.setBodyType(getApplicationContext(), userinfo.bodytype);
			Utils.setTargetWeight(getApplicationContext(), userinfo.target_weight);
			Utils.setTargetWaist(getApplicationContext(), userinfo.target_waist);
			Utils.setTargetHips(getApplicationContext(), userinfo.target_hips);
			Utils.setTargetBodyFat(getApplicationContext(), userinfo.target_bodyfat);
			Utils.setTargetMuscle(getApplicationContext(), userinfo.target_muscle);
			PreferenceUtil.setLastPerFat(this, userinfo.lastPerFat);
			PreferenceUtil.setLastWeight(this, userinfo.lastWeight);
			PreferenceUtil.setLastHeight(this, userinfo.lastHeight);
			finish();
		}
	}
	/**
	 * Touch listener that classifies a gesture relative to its down point. Down records the start
	 * and resets to None. Each move measures from that start: a horizontal change over 40 px wins,
	 * and otherwise a vertical change needs over 80 px. Up or cancel clears any delete candidate.
	 * Example: down at x=200 and a move to x=150 gives deltaX 50, over 40 and positive, so RL.
	 */
	private class SwipeDetector implements View.OnTouchListener{
        private static final String logTag = "SwipeDetector";
        private static final int MIN_DISTANCE = 100;
        private static final int HORIZONTAL_MIN_DISTANCE = 40;
        private static final int VERTICAL_MIN_DISTANCE = 80;
        private float downX, downY, upX, upY;
        private Action mSwipeDetected = Action.None;
 
        public boolean swipeDetected(){
                return mSwipeDetected != Action.None;
        }
 
        public Action getAction(){
                return mSwipeDetected;
        }
 
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			boolean retValue = false;
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					downX = event.getX();
					downY = event.getY();
					mSwipeDetected = Action.None;
					// Down is not consumed, so the list still gets it and can track the item
					// click.
					retValue = false;
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				{
					// The listener sees each event before the list does, so on release any earlier
					// candidate is cleared before this gesture's item click can mark a new one.
					if(userinfoAdapter.getDeleteCandidate()!=-1)
						userinfoAdapter.setDeleteCandidate(-1);
					retValue = false;
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					upX = event.getX();
					upY = event.getY();
	
					float deltaX = downX - upX;
					float deltaY = downY - upY;
	
					// horizontal swipe detection
					if(Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE)
					{
						// left or right
						if(deltaX < 0) 
						{ 
							Log.i(logTag, "Swipe Left to Right");
							mSwipeDetected = Action.LR;
							retValue = true;
						}
						else if(deltaX > 0) 
						{ 
							Log.i(logTag, "Swipe Right to Left");
							mSwipeDetected = Action.RL;
							retValue = true;
						}
					}
					// vertical swipe detection
					else if(Math.abs(deltaY) > VERTICAL_MIN_DISTANCE)
					{
						// top or down
						if(deltaY < 0) 
						{ 
							Log.i(logTag, "Swipe Top to Bottom");
							mSwipeDetected = Action.TB; 
						}
						else if(deltaY > 0) 
						{ 
							Log.i(logTag, "Swipe Bottom to Top");
							mSwipeDetected = Action.BT;
						}
					}
					else
					{
						// A move inside both thresholds is consumed too, and the direction
						// recorded earlier in the gesture stays.
						retValue = true;
					}
						
					break;
				}
				case MotionEvent.ACTION_OUTSIDE:
					break;
			}
			return retValue;
		}
	}
}
