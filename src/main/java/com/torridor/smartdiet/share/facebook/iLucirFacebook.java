/*
 * Wraps the Facebook Android SDK in a single shared instance for logging in and posting through
 * the feed dialog. The token and its expiry are stored in the "facebookinfo" SharedPreferences.
 * The constructor restores the SDK session when a token is stored and registers SessionEvents
 * listeners that save the token on login and blank it on logout. Login runs authorize with
 * LoginDialogListener, which reports to SessionEvents. postonWall posts right away when logged in,
 * and otherwise logs in first and posts from a one-shot auth listener. Logout runs through
 * AsyncFacebookRunner and finishes on mHandler.
 */
package com.torridor.smartdiet.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.torridor.smartdiet.util.AndroidLog;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class iLucirFacebook
{
	private AndroidLog log = AndroidLog.getLogger(this.getClass());
	private String[] mFacebookPermissions = new String[] { "offline_access" };
	/**
	 * setFacebookAppId replaces this and rebuilds the facebook object with it.
	 */
	private String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	private Facebook facebook;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Built once by getInstance and keeps the Context of the first call.
	 */
	private static iLucirFacebook instance;

	private iLucirFacebook(Context ctx)
	{
		mContext = ctx;
		facebook = new Facebook(FACEBOOK_APP_ID);
		// Bound to the Looper of the thread running the constructor, where LogoutRequestListener
		// sends the logout finish.
		mHandler = new Handler();

		// getAccessToken returns "" when nothing is stored, so the length test skips the restore
		// for a first run or after logout.
		String facebooktoken = getAccessToken();

		if (facebooktoken != null && facebooktoken.length() > 0)
		{
			SessionStore.restore(facebook, mContext);
		}

		// On success the SDK session is saved and the token and expiry are also copied into the
		// preferences that validToken reads.
		addAuthListener(new SessionEvents.AuthListener()
		{
			@Override
			public void onAuthSucceed()
			{
				log.d("Auth Succeed");
				SessionStore.save(facebook, mContext);

				setAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
			}

			@Override
			public void onAuthFail(String error)
			{
				log.e(error);
			}
		});

		addLogoutListener(new SessionEvents.LogoutListener()
		{
			@Override
			public void onLogoutBegin()
			{
			}

			@Override
			public void onLogoutFinish()
			{
				SessionStore.clear(mContext);
				// An empty token and expiry 0 make validToken return false from then on.
				setAccessToken("", 0);
			}
		});
	}

	public void setFacebookPermissions(String[] strPermissions)
	{
		mFacebookPermissions = strPermissions;
	}

	public void setFacebookAppId(String appId)
	{
		FACEBOOK_APP_ID = appId;
		// The SDK object is built again for the new id, with the stored session.
		facebook = new Facebook(FACEBOOK_APP_ID);
		SessionStore.restore(facebook, mContext);
	}

	public String getAccessToken()
	{
		return mContext.getSharedPreferences("facebookinfo", Context.MODE_PRIVATE)
				.getString("facebook_auth_token", "");
	}

	public long getAccessExpires()
	{

		// Returns -1 when no expiry has been stored.
		return mContext.getSharedPreferences("facebookinfo", Context.MODE_PRIVATE).getLong(
				"facebook_expiration_date", -1);

	}

	public void setAccessToken(String token, long expire)
	{
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("facebookinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("facebook_auth_token", token);
		editor.putLong("facebook_expiration_date", expire);

		// commit writes synchronously, so a validToken call right after sees the new values.
		editor.commit();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. Later calls ignore ctx.
	 */
	public synchronized static iLucirFacebook getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new iLucirFacebook(ctx);
		}
		return instance;
	}

	public void addAuthListener(SessionEvents.AuthListener authlistener)
	{
		if (authlistener != null)
			SessionEvents.addAuthListener(authlistener);
	}

	public void addLogoutListener(SessionEvents.LogoutListener logoutlistener)
	{
		if (logoutlistener != null)
			SessionEvents.addLogoutListener(logoutlistener);
	}

	public void removeAuthListener(SessionEvents.AuthListener listener)
	{
		SessionEvents.removeAuthListener(listener);
	}

	public void removeLogoutListener(SessionEvents.LogoutListener listener)
	{
		SessionEvents.removeLogoutListener(listener);
	}

	/**
	 * Checks only the stored values and does not compare the expiry with the current time. Token
	 * "abc" with expiry 0, as left by logout, gives false.
	 */
	public boolean validToken()
	{
		boolean isValid = false;

		String token = getAccessToken();
		long expirationDate = getAccessExpires();

		if (!(token == null || token.trim().length() <= 0))
		{
			if (expirationDate > 0)
			{
				isValid = true;
			}
		}
		log.d("validToken :" + isValid);
		return isValid;
	}

	/**
	 * Login is needed unless both the SDK session and the stored token pass.
	 */
	public boolean loginRequired()
	{
		boolean requiredLogin = false;

		if (facebook.isSessionValid() && validToken())
		{
			requiredLogin = false;
		}
		else
		{
			requiredLogin = true;
		}
		log.d("loginRequired :" + requiredLogin);
		return requiredLogin;
	}

	public void login(Activity act)
	{
		// Forces the dialog login flow, and every outcome goes through LoginDialogListener to
		// SessionEvents.
		facebook.authorize(act, mFacebookPermissions, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}

	/**
	 * The begin event fires before the async request, and the finish event comes later from
	 * LogoutRequestListener.
	 */
	public void logout(Activity act)
	{
		SessionEvents.onLogoutBegin();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		asyncRunner.logout(act, new LogoutRequestListener());
	}

	public void postonWall(final Activity act, final String strMessage, Facebook.DialogListener listener)
	{

		if (loginRequired())
		{
			// One-shot listener that removes itself after either outcome, so later logins do not
			// post again. On this path post gets null, so the caller's listener is replaced by
			// post's logging listener.
			SessionEvents.addAuthListener(new SessionEvents.AuthListener()
			{
				@Override
				public void onAuthSucceed()
				{
					post(act, strMessage, null);
					SessionEvents.removeAuthListener(this);
				}

				@Override
				public void onAuthFail(String error)
				{
					log.e(error);
					SessionEvents.removeAuthListener(this);
				}
			});
			login(act);
		}
		else
		{
			post(act, strMessage, listener);
		}
	}

	/**
	 * Opens the feed dialog with the message as the post name, a fixed picture and caption, and an
	 * actions array holding one link object. A null listener is replaced by one that only logs the
	 * outcome.
	 */
	public void post(final Activity act, final String strMessage, Facebook.DialogListener listener)
	{

		HashMap<String, String> linkMap = new HashMap<String, String>();

		linkMap.put("name", "iLucir");
		linkMap.put("link", "http://m.facebook.com/apps/iLucir/");

		JSONObject linkObj = new JSONObject(linkMap);
		JSONArray arr = new JSONArray();

		arr.put(linkObj);

		Bundle parameters = new Bundle();
		parameters.putString("name", strMessage);
		parameters.putString("picture", "http://images.example/img/facebook_icon_large.png");
		parameters.putString("caption", "iLucir for Android");
		parameters.putString("actions", arr.toString());

		Facebook.DialogListener dialogListener = listener;
		if (dialogListener == null)
		{
			dialogListener = new Facebook.DialogListener()
			{
				public void onFacebookError(FacebookError e)
				{
					log.d("Facebook Error....", e);
				}

				public void onError(DialogError e)
				{
					log.d("Dialog error....", e);
				}

				public void onComplete(Bundle values)
				{
					log.d("Completed.....");
					for (String s : values.keySet())
					{
						log.d(s + " = " + values.get(s));
					}
				}

				public void onCancel()
				{
					log.d("Canceled.....");
				}
			};

		}

		facebook.dialog(act, "feed", parameters, dialogListener);

	}

	/**
	 * Maps each dialog outcome to SessionEvents, and a cancel counts as a login error with the
	 * text "Action Canceled".
	 */
	private final class LoginDialogListener implements Facebook.DialogListener
	{
		public void onComplete(Bundle values)
		{
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error)
		{
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error)
		{
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel()
		{
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * onComplete is called from the runner's request, so sending onLogoutFinish to mHandler makes
	 * the constructor's logout listener clear the stored session on the thread that built this
	 * instance.
	 */
	private class LogoutRequestListener extends BaseRequestListener
	{
		public void onComplete(String response, final Object state)
		{
			// finish the logout on the handler's thread
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}
}
