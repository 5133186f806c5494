package com.facebook.android;

/**
 * Stand-in for the old Facebook SDK's DialogError (not served): a failure of the sign-in or post
 * dialog. The stand-in Facebook never raises it; DialogListener declares it.
 */
public class DialogError extends Throwable
{
}
