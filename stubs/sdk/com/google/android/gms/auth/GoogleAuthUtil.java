// Stand-in for Google Play services' GoogleAuthUtil (a sign-in service, not served): gives an access
// token for a Google account that the device holds (AccountManager, type "com.google"), kept there
// per scope until invalidated; an account the device lacks is refused.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		AccountManager am = AccountManager.get(context);
		for (Account account : am.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				String token = am.peekAuthToken(account, scope);
				if (token == null) {
					token = UUID.randomUUID().toString();
					am.setAuthToken(account, scope, token);
				}
				return token;
			}
		}
		throw new GoogleAuthException("BadUsername");
	}

	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
