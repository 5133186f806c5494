package com.facebook.android;

import android.content.Context;

/**
 * Stand-in for the old Facebook SDK's AsyncFacebookRunner (not served): logout ends the local
 * session of the stand-in Facebook on a worker thread, then reports onComplete from that thread.
 */
public class AsyncFacebookRunner
{
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	public void logout(Context context, final RequestListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				fb.setAccessToken(null);
				fb.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}.start();
	}

	public interface RequestListener
	{
		void onComplete(String response, Object state);
	}
}
