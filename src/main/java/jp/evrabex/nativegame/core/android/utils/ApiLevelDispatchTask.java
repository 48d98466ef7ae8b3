/*
 * Posts text to Twitter through the owner, calling postTwitter below Honeycomb and
 * postTwitterDirect on Honeycomb or later.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.os.Build;

/**
 * API レベルに応じて Twitter 投稿処理を振り分ける
 * @ingroup utils
 */
final class ApiLevelDispatchTask implements Runnable
{
	final AndroidAppUtils owner;
    final String text;	

    /**
     * コンストラクタ
     */
    ApiLevelDispatchTask(AndroidAppUtils owner, String text)
    {
		this.owner = owner;
		this.text = text;
    }

    /**
     * Runnable interface
     */
    public void run()
    {
        // Honeycomb is API 11, so API 10 and lower take postTwitter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.owner.postTwitter(text);
        else
            this.owner.postTwitterDirect(text);
    }
}
