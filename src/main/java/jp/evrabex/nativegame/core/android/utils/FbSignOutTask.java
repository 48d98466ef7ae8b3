/*
 * Signs the Facebook provider out of the shared adapter with fb's context and logs the result.
 */
package jp.evrabex.nativegame.core.android.utils;

import jp.evrabex.nativegame.core.adr.log.Logger;
import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Logout Task
 */
final class FbSignOutTask implements Runnable
{
	/**
	 * Must be assigned before run.
	 */
	ShareFB fb;

    public void run()
    {
        Logger.debug( "sign out = " + String.valueOf( fb.adapter.signOut( fb.context, SocialAuthAdapter.Provider.FACEBOOK.toString() ) ) );
    }

}
