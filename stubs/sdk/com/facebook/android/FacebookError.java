package com.facebook.android;

/**
 * Stand-in for the old Facebook SDK's FacebookError (not served): an error the service reports.
 */
public class FacebookError extends RuntimeException
{
	public FacebookError(String message)
	{
		super(message);
	}
}
