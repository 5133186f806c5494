package com.torridor.smartdiet.share.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter sign-in (the access token and its secret) in the "twitterinfo" preferences.
 * Twitter's addresses come from twitter4j's own configuration (the twitter4j.* system properties
 * or a twitter4j.properties file), so a run can point them at another server.
 */
public class TwitterUtil
{
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String PREFS = "twitterinfo";
	private static final String TOKEN = "twitter_access_token";
	private static final String SECRET = "twitter_access_token_secret";

	public static boolean isAuthenticated(Context ctx)
	{
		return getAccessToken(ctx) != null;
	}

	static AccessToken getAccessToken(Context ctx)
	{
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, null);
		String secret = prefs.getString(SECRET, null);
		if (token == null || secret == null)
			return null;
		return new AccessToken(token, secret);
	}

	/** A null token forgets the sign-in. */
	static void setAccessToken(Context ctx, AccessToken token)
	{
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (token == null)
			editor.remove(TOKEN).remove(SECRET);
		else
			editor.putString(TOKEN, token.getToken()).putString(SECRET, token.getTokenSecret());
		editor.commit();
	}

	/** A client for the app, signed in with the token when one is given. */
	static Twitter getTwitter(AccessToken token)
	{
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		if (token != null)
			twitter.setOAuthAccessToken(token);
		return twitter;
	}
}
