/*
 * Runs TwitterShare through sign-in, a second init, a tweet and logout against a local Twitter
 * server. The dialog listener records each outcome in events: an AccessToken on sign-in, "out"
 * when onFinished gets null, "cancel", or the exception. The position of each entry therefore
 * shows which step produced it. Sign-in is completed by fetching the dialog's page without
 * following redirects and passing the 302's Location to the WebView client.
 */
package com.torridor.smartdiet.share.twitter;

import static com.torridor.smartdiet.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torridor.smartdiet.share.Share;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import twitter.TwitterServer;
import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest
{
	private final List<Object> events = new ArrayList<Object>();

	private final TwitterDialog.TwitterDialogListener listener = new TwitterDialog.TwitterDialogListener()
	{
		public void onFinished(AccessToken token)
		{
			// A null token marks logout and is recorded as "out", so index 2 can be checked after
			// logout.
			events.add(token == null ? "out" : token);
		}

		public void onCancel()
		{
			events.add("cancel");
		}

		public void onError(TwitterDialogException e)
		{
			events.add(e);
		}
	};

	@Test
	public void signInTweetAndLogout() throws Exception
	{
		TwitterServer server = TwitterServer.start();
		final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(TwitterUtil.isAuthenticated(act));

		// sign-in: the dialog opens the server's page; the run approves as the user would and hands
		// the page's redirect to the callback on to the dialog's WebView
		new TwitterShare(listener).init(act);
		// The WebView is the first child of the newest dialog's content view.
		final WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String page = await(() -> shadowOf(web).getLastLoadedUrl());
		HttpURLConnection approve = (HttpURLConnection) new URL(page).openConnection();
		approve.setInstanceFollowRedirects(false);
		assertEquals(302, approve.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.getHeaderField("Location"));
		// Waits until the listener has recorded its first event, the sign-in result.
		Object token = await(() -> events.isEmpty() ? null : events.get(0));
		assertTrue(token.toString(), token instanceof AccessToken);
		assertTrue(TwitterUtil.isAuthenticated(act));

		// already signed in: init reports at once with the kept token
		new TwitterShare(listener).init(act);
		// The second entry must carry the same token string as the first sign-in.
		assertEquals(((AccessToken) token).getToken(), ((AccessToken) events.get(1)).getToken());

		final List<Object> posted = new ArrayList<Object>();
		new TwitterShare(act, listener).share("BMI 24.1 체형", new Share.PostUpdatedListener()
		{
			public void postUpdated()
			{
				posted.add("ok");
			}

			public void postUpdateFailed(Exception e)
			{
				posted.add(e);
			}
		});
		// Waits for the post callback; an exception there would fail the comparison with "ok".
		assertEquals("ok", await(() -> posted.isEmpty() ? null : posted.get(0)));
		// The text must reach the server unchanged, including its non-ASCII characters.
		assertEquals("BMI 24.1 체형", server.statuses.get(0));

		new TwitterShare(act, listener).logout();
		assertEquals("out", events.get(2));
		assertFalse(TwitterUtil.isAuthenticated(act));
		server.stop();
	}
}
