/*
 * Test screen with buttons that log in to Twitter, post to Facebook, and log out of each. The
 * Twitter button runs TwitterShare.init with a listener; on success that listener opens
 * SNSShareActivity with share_mode 2. The Facebook button first logs in through a one-shot
 * SessionEvents auth listener when a login is required, then posts. onResume sets both buttons'
 * backgrounds from the current login state. Status messages reach mainText through textChange,
 * which routes them through the activity's Handler.
 */
package com.torridor.smartdiet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.share.facebook.SessionEvents;
import com.torridor.smartdiet.share.facebook.iLucirFacebook;
import com.torridor.smartdiet.share.twitter.TwitterDialog;
import com.torridor.smartdiet.share.twitter.TwitterDialogException;
import com.torridor.smartdiet.share.twitter.TwitterShare;
import com.torridor.smartdiet.share.twitter.TwitterUtil;

import twitter4j.auth.AccessToken;

/**
 * Facebook & Twitter 를 테스트하기 위한 Activity
 *
 */
public class SNSTestActivity extends BaseActivity {
	private Button 	twitter;
	private Button 	facebook;
	private Button	twitter_logout;
	private Button  facebook_logout;
	private iLucirFacebook fb;
	private TextView mainText;
	/**
	 * Created during activity construction, so it is bound to the main thread's looper; textChange
	 * relies on this to touch mainText.
	 */
	Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snstest);

		// One instance serves the click handlers and the login check in onResume.
		fb = iLucirFacebook.getInstance(getActivity());

        mainText = (TextView)findViewById(R.id.mainText);

        twitter = (Button)findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {

            // 트위터 인증 후 공유 화면으로 이동한다.
			@Override
			public void onClick(View v) {
				TwitterShare share = new TwitterShare(new TwitterDialog.TwitterDialogListener() {

					@Override
					public void onFinished(AccessToken token) {
						textChange("트위터 인증 성공");
						Intent i = new Intent(getApplicationContext(), SNSShareActivity.class);
						// Mode 2 makes SNSShareActivity take its Twitter branch.
						i.putExtra("share_mode", 2);
						startActivity(i);
					}

					@Override
					public void onCancel() {
						textChange("트위터 인증 실패");
					}

					@Override
					public void onError(TwitterDialogException e) {
						textChange("트위터 인증 실패");
						log.e("Twitter Auth failed....", e);
					}
				});
				share.init(SNSTestActivity.this);
			}
		});

        facebook = (Button)findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fb.loginRequired()) {	// 로그인이 필요하면 인증 후 게시
					// The listener removes itself on both success and failure, so it does not stay
					// registered for later auth events from other clicks.
					SessionEvents.addAuthListener(new SessionEvents.AuthListener() {

						@Override
						public void onAuthSucceed() {
							fb.postonWall(getActivity(), "체형판정ㅋ", null);
							SessionEvents.removeAuthListener(this);
						}

						@Override
						public void onAuthFail(String error) {
							log.e(error);
							SessionEvents.removeAuthListener(this);
						}
					});
					fb.login(getActivity());
				} else
				{
					fb.postonWall(getActivity(), "체형판정ㅋ", null);
				}
            }
        });

        twitter_logout = (Button)findViewById(R.id.twitter_logout);
        twitter_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A TwitterShare is built only to call logout when a session exists; otherwise the
				// user is just told they are already logged out.
				if (TwitterUtil.isAuthenticated(getContext())) {
					TwitterShare share = new TwitterShare(getContext(), new TwitterDialog.TwitterDialogListener() {

						@Override
						public void onFinished(AccessToken token) {
							textChange("트위터 인증 성공");

						}

						@Override
						public void onCancel() {
							textChange("트위터 인증 실패");
						}

						@Override
						public void onError(TwitterDialogException e) {
							textChange("트위터 인증 실패");
							log.e("Twitter Auth failed....", e);

						}
					});
					share.logout();
				} else {
					Toast.makeText(getContext(), "이미 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

        facebook_logout = (Button)findViewById(R.id.facebook_logout);
        facebook_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fb.logout(getActivity());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The backgrounds mirror login state: needing a Facebook login picks the facebook_logout
		// drawable, and an unauthenticated Twitter picks twitter_logout.
		if (fb.loginRequired()) {
			facebook.setBackgroundResource(R.drawable.facebook_logout);
		} else {
			facebook.setBackgroundResource(R.drawable.btn_facebook);
		}

		if (TwitterUtil.isAuthenticated(getContext())) {
			twitter.setBackgroundResource(R.drawable.btn_twitter);
		} else {
			twitter.setBackgroundResource(R.drawable.twitter_logout);
		}
	}



	/**
	 * Posts the text update to the handler instead of setting it directly, so callers on any
	 * thread end up changing mainText on the main thread.
	 */
	private void textChange(final String txt)
	{
		handler.post(new Runnable() {

			@Override
			public void run() {
				mainText.setText(txt);
			}
		});
	}
}
