/*
 * Writes, reads back and erases the Facebook session's token and expiry in one private preferences
 * file; restore puts whatever is stored into the given session object.
 */
package com.torridor.smartdiet.share.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook SDK session (token and expiry) in the "facebook-session" preferences, so
 * that a new process can restore it.
 */
public class SessionStore
{
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	public static void save(Facebook session, Context context)
	{
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
				.putString(TOKEN, session.getAccessToken())
				.putLong(EXPIRES, session.getAccessExpires()).commit();
	}

	public static void restore(Facebook session, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// When nothing is stored, restore sets a null token and an expiry of 0.
		session.setAccessToken(prefs.getString(TOKEN, null));
		session.setAccessExpires(prefs.getLong(EXPIRES, 0));
	}

	public static void clear(Context context)
	{
		// Empties the whole preferences file, so both keys go at once.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
