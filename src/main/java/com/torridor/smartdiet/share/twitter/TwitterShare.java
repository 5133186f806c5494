package com.torridor.smartdiet.share.twitter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torridor.smartdiet.share.Share;

import twitter4j.auth.AccessToken;

/**
 * Sharing on Twitter through twitter4j. init signs in through TwitterDialog unless a sign-in is
 * kept already, and logout forgets the kept sign-in; both then call the listener's onFinished.
 * share posts a status off the UI thread and reports back on the UI thread.
 */
public class TwitterShare implements Share
{
	private Context context;
	private final TwitterDialog.TwitterDialogListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TwitterShare(TwitterDialog.TwitterDialogListener listener)
	{
		this.listener = listener;
	}

	public TwitterShare(Context ctx, TwitterDialog.TwitterDialogListener listener)
	{
		this(listener);
		context = ctx;
	}

	@Override
	public void init(Context ctx)
	{
		context = ctx;
		AccessToken token = TwitterUtil.getAccessToken(ctx);
		if (token != null)
		{
			listener.onFinished(token);
			return;
		}
		new TwitterDialog(ctx, TwitterUtil.getTwitter(null), new TwitterDialog.TwitterDialogListener()
		{
			@Override
			public void onFinished(AccessToken token)
			{
				TwitterUtil.setAccessToken(context, token);
				listener.onFinished(token);
			}

			@Override
			public void onCancel()
			{
				listener.onCancel();
			}

			@Override
			public void onError(TwitterDialogException e)
			{
				listener.onError(e);
			}
		}).show();
	}

	@Override
	public void logout()
	{
		TwitterUtil.setAccessToken(context, null);
		listener.onFinished(null);
	}

	@Override
	public void share(final String msg, final PostUpdatedListener postListener)
	{
		final AccessToken token = TwitterUtil.getAccessToken(context);
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					TwitterUtil.getTwitter(token).updateStatus(msg);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							postListener.postUpdated();
						}
					});
				}
				catch (final Exception e)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							postListener.postUpdateFailed(e);
						}
					});
				}
			}
		}.start();
	}
}
