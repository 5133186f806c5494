package com.torridor.smartdiet.share.facebook;

import com.facebook.android.AsyncFacebookRunner;

/**
 * Base of the app's Facebook request listeners; each one gives onComplete.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener
{
}
