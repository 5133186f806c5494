/*
 * Drives SocialSettingActivity's two sign-in buttons through a full sign-in and sign-out against a
 * local Twitter server, checking that each button's label switches between its login and logout
 * strings. Facebook signs in on a click. Twitter opens a dialog whose WebView page the test
 * approves over HTTP before passing the redirect to the WebView's client. Signing out of either
 * service asks for confirmation, which confirmLogout accepts.
 */
package com.torridor.smartdiet.activity.setting;

import static com.torridor.smartdiet.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.torridor.smartdiet.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import twitter.TwitterServer;

/** Social sign-in settings, opened directly, against the Facebook and Twitter stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialSettingTest {

	/**
	 * Blocks through await until the button shows the given label; the supplier yields null while
	 * the text differs and the label once it matches.
	 */
	private static void until(final Button button, final String label) throws Exception {
		await(() -> label.equals(button.getText().toString()) ? label : null);
	}

	/**
	 * Clicks the positive button of the newest alert dialog, then idles the main looper so work
	 * posted by the click runs before the label is polled.
	 */
	private static void confirmLogout() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signInAndOutOfFacebookAndTwitter() throws Exception {
		TwitterServer server = TwitterServer.start();
		SocialSettingActivity social = Robolectric.buildActivity(SocialSettingActivity.class).setup().get();
		final Button facebook = (Button) social.findViewById(R.id.btnSignFacebook);
		final Button twitter = (Button) social.findViewById(R.id.btnSignTwitter);
		assertEquals(social.getString(R.string.facebook_login), facebook.getText().toString());
		assertEquals(social.getString(R.string.twitter_login), twitter.getText().toString());

		facebook.performClick();
		until(facebook, social.getString(R.string.facebook_logout));
		facebook.performClick(); // signed in: asks first
		confirmLogout();
		until(facebook, social.getString(R.string.facebook_login));

		// Twitter: the sign-in page is approved as the user would, its redirect handed to the dialog
		twitter.performClick();
		// The dialog's content view holds the WebView as its first child.
		final WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String page = await(() -> shadowOf(web).getLastLoadedUrl());
		HttpURLConnection approve = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read and passed to
		// the WebView client below.
		approve.setInstanceFollowRedirects(false);
		assertEquals(302, approve.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.getHeaderField("Location"));
		until(twitter, social.getString(R.string.twitter_logout));
		twitter.performClick();
		confirmLogout();
		until(twitter, social.getString(R.string.twitter_login));
		server.stop();
	}
}
