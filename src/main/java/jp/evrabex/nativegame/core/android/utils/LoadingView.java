/*
 * Holds the one loading overlay for the process; ShowLoadingTask fills layout, HideLoadingTask
 * clears it, and isShowing reports whether it is non-null.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * ローディング表示オブジェクト
 * @ingroup utils
 */
public final class LoadingView
{
    /**< ローディング用UIをホストするアクティビティ */
    public Activity activity;
    /**< ローディング用UIレイアウトオブジェクト */
    RelativeLayout layout;

    private static LoadingView instance = null; //!< singleton instance

    /**
       シングレトンにするためコンストラクタをprivateにする。
     */
    private LoadingView(Activity activity)
    {
        this.activity = activity;
    }

    public static LoadingView getInstance(Activity activity)
    {
        // Only the first call's activity is kept; later calls return the same instance and ignore
        // their argument.
        if (instance == null)
            instance = new LoadingView(activity);
        return instance;
    }

    /**
     * ローディング表示中であるか
     * @return ローディング表示中ならtrue
     */
    public boolean isShowing()
    {
        return this.layout != null;
    }
}
