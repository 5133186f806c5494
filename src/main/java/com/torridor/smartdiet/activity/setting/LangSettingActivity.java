package com.torridor.smartdiet.activity.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.MainTabActivity;
import com.torridor.smartdiet.util.Utils;

import java.util.Locale;

/**
 * Language change activity
 */
public class LangSettingActivity extends BaseActivity {

	Button btnPre;

	TextView txtSubject_lang;
	LinearLayout llMain;
	ImageView imgHeader;
	TextView txtDescription;
	RadioGroup radioGroup_lang;
	RadioButton radio_lang_ko;
	RadioButton radio_lang_en;
	RadioButton radio_lang_jp;
	RadioButton radio_lang_zh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The whole layout is built in reloadUi so the same code can rebuild the screen with the
		// new locale's strings after a language switch.
		reloadUi();
	}

    /**
     * Reload the UI
     */
	private void reloadUi() {
		// Inflating again replaces every view, so each field below must be looked up afresh on
		// every pass; references kept from an earlier pass point at discarded views.
		setContentView(R.layout.activity_setting_lang);
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		// A saved text size of 0 means none was chosen, so the size from the layout is kept.
		if(Utils.getTextSize(getApplicationContext()) != 0){
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		txtSubject_lang = (TextView)findViewById(R.id.txtSubject_lang);

		btnPre = (Button) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Resources res = getResources();
        txtDescription.setText(res.getString(R.string.setting_lang_description));

		radioGroup_lang = (RadioGroup)findViewById(R.id.radioGroup_lang);
		radio_lang_ko = (RadioButton) findViewById(R.id.radio_lang_ko);
		radio_lang_en = (RadioButton) findViewById(R.id.radio_lang_en);
		radio_lang_jp = (RadioButton) findViewById(R.id.radio_lang_ja);
		radio_lang_zh = (RadioButton) findViewById(R.id.radio_lang_zh);

        //each name of languages's type is different from the other names by the language
		radio_lang_ko.setText("한국어");
		// Names are set in code, each in its own language, so every option stays readable whatever
		// locale is active.
		radio_lang_en.setText("English");
		radio_lang_jp.setText("日本語");
		radio_lang_zh.setText("简体中文");

		// The saved language is checked before the listener is attached, so restoring it neither
		// saves it again nor calls setLocale, which would rebuild the UI and loop back here.
		String lang = Utils.getLang(LangSettingActivity.this);
        //update the RadioButton "beChecked"
		if(lang.startsWith("ko")){
			// Only the prefix is compared, so a saved tag with a region such as "en_US" still
			// selects English; any unrecognised or empty value checks English.
			radio_lang_ko.setChecked(true);
		} else if(lang.startsWith("en")){
			radio_lang_en.setChecked(true);
		} else if(lang.startsWith("ja")){
			radio_lang_jp.setChecked(true);
		} else if(lang.startsWith("zh")){
			radio_lang_zh.setChecked(true);
		} else {
			radio_lang_en.setChecked(true);
		}
        //change the language when the RadioButton beChecked changes
		radioGroup_lang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Check which radio button was clicked
				switch(checkedId) {
				case R.id.radio_lang_ko:	
					// The code is saved before the locale is applied, so the choice persists
					// beyond the in-memory change made by setLocale.
					Utils.setLang(LangSettingActivity.this, "ko");
					setLocale("ko");
					break;
				case R.id.radio_lang_en:
					Utils.setLang(LangSettingActivity.this, "en");
					setLocale("en");
					break;
				case R.id.radio_lang_ja:
					Utils.setLang(LangSettingActivity.this, "ja");
					setLocale("ja");
					break;
				case R.id.radio_lang_zh:
					Utils.setLang(LangSettingActivity.this, "zh");
					setLocale("zh");
					break;
				default:
					break;
				}
			}
		});
	}

    /**
     * set the Locale (the arg is changed)
     * @param character
     */
    public void setLocale(String character) {
        // change resources
        Locale locale = new Locale(character);
        // Locale.setDefault changes the default for the whole process, so formatting such as
        // String.format elsewhere follows the new language too.
        Locale.setDefault(locale);
        // The application context's configuration is updated so that other activities resolve
        // strings in the new language, not only this one.
        Configuration config = getApplicationContext().getResources().getConfiguration();
        config.locale = locale;
        getApplicationContext().getResources()
                .updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

        // This screen is rebuilt because its current views still hold text resolved in the old
        // locale, and the theme is applied to the new views; MainTabActivity is refreshed only if
        // its static instance is set.
        reloadUi();
        updateView();
        // change resources in MainTabActivity
        if (MainTabActivity.sMainTabActivity != null)
            MainTabActivity.sMainTabActivity.reloadUiForLocaleChanged();
    }

    /**
     * LangSettingActivity onResume
     */
	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

    /**
     * LangSettingActivity OnKeyDown
     * When back key pushed
     * this activity is being died
     * @param keyCode
     * @param event
     * @return boolean
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("devlog","in com.torridor.ilucir/BaseActivity.java/onKeyDown()");		
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Log.i("devlog","in com.torridor.ilucir.activity.setting/MeasereActivity.java/onKeyDown() key = keycode_Back");
			finish();
			//finish for using back key
		}
		// Back finishes the activity, yet false is returned, so the event also reaches the default
		// key handling.
		return false;
	}

    /**
     * LangSettingActivity UpdateView
     * Theme is changed
     */
    private void updateView(){
    	// Any theme other than "pink" or "blue", including an unset one, uses the default
    	// drawables.
    	if(Utils.getTheme(LangSettingActivity.this).equals("pink")){
    		llMain.setBackgroundResource(R.drawable.main_bg_pink);
    		btnPre.setBackgroundResource(R.drawable.btn_back_pink);
    		imgHeader.setImageResource(R.drawable.help_bg1_pink);
    		txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
    	} else if(Utils.getTheme(LangSettingActivity.this).equals("blue")){
    		llMain.setBackgroundResource(R.drawable.main_bg_blue);
    		btnPre.setBackgroundResource(R.drawable.btn_back_blue);
    		imgHeader.setImageResource(R.drawable.help_bg1_blue);
    		txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
    	}else{
    		llMain.setBackgroundResource(R.drawable.main_bg);
    		btnPre.setBackgroundResource(R.drawable.btn_back);
    		imgHeader.setImageResource(R.drawable.help_bg1);
    		txtDescription.setBackgroundResource(R.drawable.help_bg2);
    	}


    }
}
