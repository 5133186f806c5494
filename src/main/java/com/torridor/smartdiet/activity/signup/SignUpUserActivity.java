/*
 * Signup step, also reused from settings, that asks for a user name and an optional camera photo
 * and saves them. onCreate binds the views, reads isSetting and isUserAdding, applies the theme,
 * wires the photo button to the camera and records the current language. The camera result comes
 * back through onActivityResult and is kept as bytes in the photo field. When the next button is
 * pressed, onClick either updates the current user or creates a new one with zeroed profile values
 * and moves on to the gender step.
 */
package com.torridor.smartdiet.activity.signup;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.util.Utils;

import java.util.Locale;

public class SignUpUserActivity extends BaseActivity implements
		View.OnClickListener {
	Button btnNext;
	ImageView imgHeader;
	TextView txtDescription;
	EditText edtUserName;
	TextView txtUserName;
	LinearLayout llMain;
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	boolean isSetting = false;
	boolean isUserAdding = false;
	ImageButton btnPhoto;
	/**
	 * Cropped picture as bytes; it stays null until a picture is taken, and once set the name save
	 * also writes it.
	 */
	byte[] photo;
	/**
	 * Language code recorded in onCreate and applied again after the camera returns.
	 */
	String locale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup_user_input);

		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);

		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}

		llMain = (LinearLayout) findViewById(R.id.llMain);

		txtDescription.setText(getResources().getString(R.string.user_description));

		Intent i = getIntent();
		isSetting = i.getBooleanExtra("isSetting", false);
		isUserAdding = i.getBooleanExtra("isUserAdding", false);

		if (isSetting) {
			btnNext.setText(R.string.done);
		}

		String theme = Utils.getTheme(this);
		if (theme.equals("pink")) {
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription
					.setBackgroundResource(R.drawable.help_bg2_pink);
			btnNext.setBackgroundResource(R.drawable.btn_navi_pink);

		} else if (theme.equals("blue")) {
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription
					.setBackgroundResource(R.drawable.help_bg2_blue);
			btnNext.setBackgroundResource(R.drawable.btn_navi_blue);

		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
			btnNext.setBackgroundResource(R.drawable.btn_navi);

		}

		btnPhoto = (ImageButton) findViewById(R.id.btn_user_img);
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera opens only if some activity can handle the capture intent; otherwise
				// the press does nothing.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(takePictureIntent,
							REQUEST_IMAGE_CAPTURE);
				}
			}
		});

		// 시스템에 설정된 디폴트 로케일을 읽어온다.
		locale = Locale.getDefault().getLanguage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE_CAPTURE
				&& resultCode == RESULT_OK) {
			// The capture intent carries no output location, so the picture arrives as the "data"
			// extra bitmap, which is cropped and kept both as bytes and as the button image.
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = (Bitmap) extras.get("data");
			Bitmap scalledBitmap = Utils.cropBitmap(imageBitmap);
			photo = Utils.bitmapToByteArray(scalledBitmap);
			btnPhoto.setImageBitmap(scalledBitmap);

			// Applies the language recorded in onCreate again once the camera result is handled.
			setLocale(locale);
		}
	}
	/**
	 * Builds a locale from the language code alone, makes it the process default and writes it
	 * into the application resources' configuration.
	 */
	public void setLocale(String lang_str) {
		//로케일 생성
		Locale locale = new Locale(lang_str);
		Locale.setDefault(locale);

		Configuration config = getApplicationContext().getResources()
				.getConfiguration();

		config.locale = locale;

		// 언어 설정 변경
		getApplicationContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNext:
				String userName = edtUserName.getText().toString();

				// An empty name does nothing and leaves the screen open.
				if (userName != null && userName.length() > 0) {
					iLucirDao dao = new iLucirDao(getApplicationContext());
					if (isSetting) {
						// The photo is written only when a picture was taken on this visit.
						dao.setUserId(Utils.getUserId(getApplicationContext()));
						if (photo != null)
							dao.updateUserPhoto(photo);
						dao.updateUserName(userName);
						Utils.setUserName(getApplicationContext(), userName);
					} else {
						// createUser returns the new id, which becomes the stored current user;
						// the dao is pointed at that id before the photo is written, as in the
						// settings branch.
						int userId = dao.createUser(userName);
						if (photo != null) {
							dao.setUserId(userId);
							dao.updateUserPhoto(photo);
						}
						Utils.setUserId(getApplicationContext(), userId);
						Utils.setUserName(getApplicationContext(), userName);

						// 디폴트
						Utils.setGender(getApplicationContext(), 0);
						Utils.setWeight(getApplicationContext(), 0.0f);
						Utils.setHeight(getApplicationContext(), 0.0f);
						Utils.setBirth(getApplicationContext(), 0);
						Utils.setBodyType(getApplicationContext(), 0);
					}

					if (isSetting) {
						finish();
					} else {
						Utils.moveActivity(this, SignUpGenderActivity.class,
								isUserAdding);
						finish();
					}
				}

				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// Back closes the screen without saving anything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
