/*
 * Shared base for the docs screens. It sends the result of the auth-recovery request (code 1001)
 * to the subclass's handleAuthorizeResult and passes every other request code to BaseActivity. It
 * also keeps the account index that DocsLoginActivity picks in its spinner.
 */
package com.torridor.smartdiet.activity.docs;

import android.content.Intent;

import com.torridor.smartdiet.activity.BaseActivity;

public abstract class DocsBaseActivity extends BaseActivity {
	protected static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    protected static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    /**
     * Position in the account-name array; it is 0 until setAccountIndex is called.
     */
    private int accountIndex;
    
    protected void setAccountIndex(int accountIndex){
    	this.accountIndex = accountIndex;
    }
    
    protected int getAccountIndex(){
    	return accountIndex;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
			case REQUEST_CODE_RECOVER_FROM_AUTH_ERROR:
				handleAuthorizeResult(resultCode, data);
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
    
	protected abstract void handleAuthorizeResult(int resultCode, Intent data);
}
