/*
 * Contract for a posting service: set up with a Context, share a message with result callbacks,
 * and log out.
 */
package com.torridor.smartdiet.share;

import android.content.Context;

public interface Share
{
	void init(Context ctx);

	void logout();

	void share(String msg, PostUpdatedListener listener);

	interface PostUpdatedListener
	{
		void postUpdated();

		void postUpdateFailed(Exception e);
	}
}
