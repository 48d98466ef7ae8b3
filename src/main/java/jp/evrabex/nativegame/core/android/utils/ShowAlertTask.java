/*
 * Builds and shows an alert dialog on the given context with a title, message and an OK button
 * whose listener does nothing, so pressing OK just closes it.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Display Alert message
 * @ingroup utils
 */
final class ShowAlertTask implements Runnable
{
	final AndroidAppUtils owner;
    final Context context;		
    final String title;	
    final String message;	

    /**
     * コンストラクタ
     */
    ShowAlertTask(AndroidAppUtils owner, Context context, String title, String message)
    {
		this.owner = owner;
        this.context = context;	
        this.title = title;	
        this.message = message;	
    }

    /**
     * Runnable interface
     */
    public void run()
    {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
		myAlertDialog
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
		    	.setPositiveButton("OK", new AlertOkListener(this));
		AlertDialog ad;
		ad = myAlertDialog.create();
		// On Android's Dialog this also makes the dialog cancelable again, undoing
		// setCancelable(false), so an outside touch or back press closes it.
		ad.setCanceledOnTouchOutside(true);
		ad.show();
    }
}
