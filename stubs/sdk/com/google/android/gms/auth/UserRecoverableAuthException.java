// Stand-in for Google Play services' UserRecoverableAuthException (not served): carries the Intent
// of the screen where the user can fix the sign-in.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent intent;

	public UserRecoverableAuthException(String msg, Intent intent) {
		super(msg);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
