package com.torridor.smartdiet.share.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter's sign-in page in a WebView. It asks for a request token off the UI thread, opens the
 * page where the user approves the app, and waits for the page to go to CALLBACK_URL with the
 * verifier (without one, the user refused); then it trades the verifier for the access token off
 * the UI thread. The listener hears the outcome on the UI thread.
 */
public class TwitterDialog extends Dialog
{
	static final String CALLBACK_URL = "ilucir-twitter://callback";

	private final Twitter twitter;
	private final TwitterDialogListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private WebView webView;
	private RequestToken requestToken;

	public interface TwitterDialogListener
	{
		void onFinished(AccessToken token);

		void onCancel();

		void onError(TwitterDialogException e);
	}

	public TwitterDialog(Context ctx, Twitter twitter, TwitterDialogListener listener)
	{
		super(ctx);
		this.twitter = twitter;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (!url.startsWith(CALLBACK_URL))
					return false;
				dismiss();
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null)
				{
					listener.onCancel();
					return true;
				}
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							final AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									listener.onFinished(token);
								}
							});
						}
						catch (TwitterException e)
						{
							fail(e);
						}
					}
				}.start();
				return true;
			}
		});
		setContentView(webView);
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				listener.onCancel();
			}
		});

		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							webView.loadUrl(requestToken.getAuthorizationURL());
						}
					});
				}
				catch (TwitterException e)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							dismiss();
						}
					});
					fail(e);
				}
			}
		}.start();
	}

	private void fail(final Exception e)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onError(new TwitterDialogException(e));
			}
		});
	}
}
