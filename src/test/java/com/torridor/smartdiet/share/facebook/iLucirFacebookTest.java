/*
 * Takes one iLucirFacebook instance from signed out through posting, signing in again and logging
 * out, counting posts by the log entries written under the Facebook tag.
 */
package com.torridor.smartdiet.share.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class iLucirFacebookTest
{
	private int posts()
	{
		// Each feed post is logged under this tag, so the count equals the number of posts.
		return ShadowLog.getLogsForTag("Facebook").size();
	}

	@Test
	public void postSignsInFirstThenLogoutEndsTheSession() throws Exception
	{
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		iLucirFacebook fb = iLucirFacebook.getInstance(act);
		assertTrue(fb.loginRequired());

		// signed out: the post waits for the sign-in, then reaches the stand-in with its text
		fb.postonWall(act, "BMI 24.1", null);
		assertFalse(fb.loginRequired());
		assertEquals("feed: BMI 24.1", ShadowLog.getLogsForTag("Facebook").get(0).msg);

		// the one-shot listener removed itself: a later sign-in posts nothing
		fb.login(act);
		assertEquals(1, posts());
		fb.postonWall(act, "second", null);
		assertEquals("feed: second", ShadowLog.getLogsForTag("Facebook").get(1).msg);

		fb.logout(act);
		// Logout finishes asynchronously, so up to 200 rounds of a 10 ms sleep and a main-looper
		// idle, about two seconds, wait for the token to lapse.
		for (int i = 0; i < 200 && fb.validToken(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(fb.validToken());
		assertTrue(fb.loginRequired());
	}
}
