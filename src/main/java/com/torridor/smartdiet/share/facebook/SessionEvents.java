/*
 * Keeps two static listener lists, one for sign-in results and one for logout steps, and passes
 * each event to every listener registered at that moment. Adding and removing are synchronized on
 * the class, while dispatch runs outside the lock.
 */
package com.torridor.smartdiet.share.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide Facebook session events. Listeners are called in the order they were added; each
 * call goes over a copy of the list, since listeners remove themselves while they are called.
 */
public class SessionEvents
{
	/**
	 * A listener added twice is called twice per event and needs two removals, since ArrayList
	 * keeps duplicates and remove drops only the first match.
	 */
	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static synchronized void addAuthListener(AuthListener listener)
	{
		authListeners.add(listener);
	}

	public static synchronized void removeAuthListener(AuthListener listener)
	{
		authListeners.remove(listener);
	}

	public static synchronized void addLogoutListener(LogoutListener listener)
	{
		logoutListeners.add(listener);
	}

	public static synchronized void removeLogoutListener(LogoutListener listener)
	{
		logoutListeners.remove(listener);
	}

	private static synchronized List<AuthListener> authCopy()
	{
		return new ArrayList<AuthListener>(authListeners);
	}

	private static synchronized List<LogoutListener> logoutCopy()
	{
		return new ArrayList<LogoutListener>(logoutListeners);
	}

	public static void onLoginSuccess()
	{
		// The class lock is not held while listeners run, so a callback can add or remove
		// listeners; such changes take effect from the next event.
		for (AuthListener listener : authCopy())
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error)
	{
		for (AuthListener listener : authCopy())
			listener.onAuthFail(error);
	}

	public static void onLogoutBegin()
	{
		for (LogoutListener listener : logoutCopy())
			listener.onLogoutBegin();
	}

	public static void onLogoutFinish()
	{
		for (LogoutListener listener : logoutCopy())
			listener.onLogoutFinish();
	}

	public interface AuthListener
	{
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener
	{
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
