/*
 * Exercises the social-sharing test screen against a local Twitter server. The Twitter button
 * opens a sign-in page in a dialog's WebView. The test approves it by reading the server's
 * redirect without following it, and the screen then starts the share screen in share_mode 2. The
 * Facebook button signs in and logs a fixed post. Both logout buttons clear their sessions,
 * Facebook's only after some waiting.
 */
package com.torridor.smartdiet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.share.facebook.iLucirFacebook;
import com.torridor.smartdiet.share.twitter.TwitterUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class SNSTestActivityTest {
	/**
	 * Pumps the main looper every 10 ms, for up to 3000 rounds, and returns the first result that
	 * is neither null nor false. The same helper therefore waits on a value or on a flag.
	 */
	private static <T> T await(Callable<T> until) throws Exception {
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = until.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void signInPostAndLogoutOfEach() throws Exception {
		TwitterServer server = TwitterServer.start();
		final SNSTestActivity act = Robolectric.buildActivity(SNSTestActivity.class).setup().get();

		// Twitter: the sign-in page approves at once; its redirect to the callback goes back to the dialog
		act.findViewById(R.id.twitter).performClick();
		// The sign-in dialog's content root holds the WebView as its first child.
		final WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String page = await(() -> shadowOf(web).getLastLoadedUrl());
		HttpURLConnection approve = (HttpURLConnection) new URL(page).openConnection();
		// The approval answer is a redirect; not following it lets its Location, the callback URL,
		// be handed to the WebView client as a browser would.
		approve.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.getHeaderField("Location"));
		Intent share = await(() -> shadowOf(act).getNextStartedActivity());
		assertEquals(SNSShareActivity.class.getName(), share.getComponent().getClassName());
		// share_mode 2 is what the Twitter path passes to the share screen; the default of 0 would
		// show it was missing.
		assertEquals(2, share.getIntExtra("share_mode", 0));
		assertTrue(TwitterUtil.isAuthenticated(act));

		// Facebook: signs in, then posts the fixed text
		act.findViewById(R.id.facebook).performClick();
		assertEquals("feed: 체형판정ㅋ", ShadowLog.getLogsForTag("Facebook").get(0).msg);

		act.findViewById(R.id.twitter_logout).performClick();
		assertFalse(TwitterUtil.isAuthenticated(act));
		act.findViewById(R.id.facebook_logout).performClick();
		final iLucirFacebook fb = iLucirFacebook.getInstance(act);
		// Facebook logout is awaited until login is required again.
		await(() -> fb.loginRequired());
		server.stop();
	}
}
