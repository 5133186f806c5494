/*
 * Shows the caller's result text in an editable box and, when the share button is pressed, posts
 * to the network chosen by the "share_mode" extra. onCreate reads the "result_text" and
 * "share_mode" extras, cuts the text down to the part before the food prescription phrase, and
 * wires the two buttons. onResume calls updateView to reapply the theme backgrounds. Mode 2 posts
 * through TwitterShare and closes the screen only when the post listener reports success; mode 1
 * goes through iLucirFacebook.
 */
package com.torridor.smartdiet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.share.Share;
import com.torridor.smartdiet.share.facebook.iLucirFacebook;
import com.torridor.smartdiet.share.twitter.TwitterDialog;
import com.torridor.smartdiet.share.twitter.TwitterDialogException;
import com.torridor.smartdiet.share.twitter.TwitterShare;
import com.torridor.smartdiet.util.Utils;

import twitter4j.auth.AccessToken;

/**
 * Facebook & Twitter 로 결과를 공유하기 위한 Activity
 */
public class SNSShareActivity extends BaseActivity implements TwitterDialog.TwitterDialogListener  {
	private EditText	shareText;
	private Button 		share;
	private Button 		cancel;

	/**
	 * Selects the share path: 1 takes the Facebook branch and 2 the Twitter branch. Any other
	 * value, including the 0 that getInt returns when the key is absent, makes the share button do
	 * nothing for non-empty text.
	 */
	private int share_mode = 0;

	RelativeLayout rlMain;
	ImageView imgHeader;
	TextView txtDescription;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snsshare);
        Bundle extras = getIntent().getExtras();

        share_mode = extras.getInt("share_mode");
		String resultMessage = extras.getString("result_text");
		String splitMsg = resultMessage;
		if (resultMessage != null && resultMessage.trim().length() > 0) {

			// The box is prefilled only with the text before the prescription phrase. For "ABC"
			// followed by the phrase, idx is 3 and the box gets "ABC". If the phrase opens the
			// text (idx 0) or is absent (-1), the box starts empty rather than showing the whole
			// text. A null or blank result skips this, and the box is set to that value unchanged.
			int idx = resultMessage.indexOf(getResources().getString(R.string.food_prescription));
			if (idx != -1 && idx != 0) {
				splitMsg =resultMessage.substring(0, idx);	// 처방 문구 앞부분만 공유
			} else {
				splitMsg ="";
			}
		}

        shareText = (EditText)findViewById(R.id.shareText);
        shareText.setText(splitMsg);
        share = (Button)findViewById(R.id.share);
        cancel = (Button)findViewById(R.id.cancel);

        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// A stored size of 0 means keep the size from the layout.
		if (Utils.getTextSize(getApplicationContext()) != 0)
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));

		txtDescription.setText(getResources().getString(R.string.twitter_description));

        cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = shareText.getText().toString();
				// Whitespace-only input counts as empty and gets the toast instead of a post.
				if (message != null && message.trim().length() > 0) {
					if (share_mode == 1) {
						log.e("Facebook share....");
						iLucirFacebook fb = iLucirFacebook.getInstance(getActivity());
						fb.postonWall(getActivity(), "테스트테스트", null);
					} else  if (share_mode == 2) {
						log.e("Twitter share....");
						// The activity serves as both the context and the dialog listener, whose
						// callbacks below are empty.
						TwitterShare ts = new TwitterShare(SNSShareActivity.this, SNSShareActivity.this);
						ts.share(message, new Share.PostUpdatedListener() {

							@Override
							public void postUpdated() {
								log.i("post updated....");
								// The screen closes only on success; a failure is just logged and
								// the text stays for another try.
								finish();
							}

							@Override
							public void postUpdateFailed(Exception e) {
								log.e("post update failed....", e);
							}
						});
					}
				} else {
					Toast.makeText(SNSShareActivity.this, "글자를 입력해 주세요",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onFinished(AccessToken token) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(TwitterDialogException e) {

	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	/**
	 * Compares the theme string against "pink" and then "blue"; any other value gets the default
	 * drawables. It runs from onResume, so a theme chosen on another screen takes effect on
	 * return.
	 */
	private void updateView() {
		if (Utils.getTheme(this).equals("pink")) {
			rlMain.setBackgroundResource(R.drawable.main_bg_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
			share.setBackgroundResource(R.drawable.btn_navi_pink);
			cancel.setBackgroundResource(R.drawable.btn_navi_pink);

		} else if (Utils.getTheme(this).equals("blue")) {
			rlMain.setBackgroundResource(R.drawable.main_bg_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
			share.setBackgroundResource(R.drawable.btn_navi_blue);
			cancel.setBackgroundResource(R.drawable.btn_navi_blue);
		} else {
			rlMain.setBackgroundResource(R.drawable.main_bg);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
			share.setBackgroundResource(R.drawable.btn_navi);
			cancel.setBackgroundResource(R.drawable.btn_navi);
		}
	}
}
