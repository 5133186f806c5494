package com.torridor.smartdiet.share.twitter;

/**
 * A failed Twitter sign-in; the cause is the error of the request that failed.
 */
public class TwitterDialogException extends Exception
{
	public TwitterDialogException(Throwable cause)
	{
		super(cause);
	}
}
