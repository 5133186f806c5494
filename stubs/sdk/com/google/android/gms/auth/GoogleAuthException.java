// Stand-in for Google Play services' GoogleAuthException (not served): thrown when no token can be had.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String msg) {
		super(msg);
	}
}
