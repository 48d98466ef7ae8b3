/*
 * Signs the Twitter provider out of ShareTwitter's static adapter with shareTwitter's context and
 * logs the result.
 */
package jp.evrabex.nativegame.core.android.utils;

import jp.evrabex.nativegame.core.adr.log.Logger;
import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Logout Task
 */
final class TwitterSignOutTask implements Runnable
{
	/**
	 * Must be assigned before run.
	 */
	ShareTwitter shareTwitter;

    public TwitterSignOutTask()
	{
	}

    public void run()
    {
        Logger.debug( "sign out = " + String.valueOf( shareTwitter.adapter.signOut( shareTwitter.context, SocialAuthAdapter.Provider.TWITTER.toString() ) ) );
    }
}
