package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the old Facebook SDK's Facebook class (the SDK is not served and Facebook's sign-in
 * service can't be reached). authorize signs in locally at once with a new token valid for 60 days;
 * dialog accepts a post while the session is valid and hands its text on to the log under the tag
 * "Facebook", where a run or a test (ShadowLog) sees what was posted.
 */
public class Facebook
{
	public static final int FORCE_DIALOG_AUTH = -1;
	static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId)
	{
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener)
	{
		setAccessToken(UUID.randomUUID().toString());
		setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	public boolean isSessionValid()
	{
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	public void setAccessExpires(long time)
	{
		accessExpires = time;
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener)
	{
		if (!isSessionValid())
		{
			listener.onFacebookError(new FacebookError("no valid session for " + action));
			return;
		}
		Log.i("Facebook", action + ": " + parameters.getString("name"));
		Bundle values = new Bundle();
		values.putString("post_id", UUID.randomUUID().toString());
		listener.onComplete(values);
	}

	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
