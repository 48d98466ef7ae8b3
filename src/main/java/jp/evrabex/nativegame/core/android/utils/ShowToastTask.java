/*
 * Shows the message as a toast on the owner's context. The only constructor sets longDuration to
 * true, so every toast uses LENGTH_LONG and the short branch never runs.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.widget.Toast;

/**
 * Display toast message for a while
 * @ingroup utils
 */
final class ShowToastTask implements Runnable
{
	final AndroidAppUtils owner;
    final boolean longDuration; //!< for 3.5s
    final String message;

    /**
     * コンストラクタ
     */
    ShowToastTask(AndroidAppUtils owner, String message)
    {
		this.owner = owner;
        this.longDuration = true;
		this.message = message;
    }

    /**
     * Runnable interface
     */
    public void run()
    {
        if (this.longDuration)
            Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
    }
}
