package jp.evrabex.nativegame.core.android.utils;

import android.content.DialogInterface;

/**
 * Alert Ok listener
 * @ingroup utils
 */
final class AlertOkListener implements DialogInterface.OnClickListener
{
	/**
	 * Pressing OK only closes the dialog, which AlertDialog does by itself on a button click.
	 */
	final ShowAlertTask parent;

	/**
	 * コンストラクタ
	 * @param parent 親タスク
	 */
	AlertOkListener(ShowAlertTask parent)
	{
	    this.parent = parent;
	}

	/**
	 * OK ボタン押下時の処理
	 */
	public void onClick(DialogInterface dialog, int which)
	{
	    // OKを押した
	}
}
