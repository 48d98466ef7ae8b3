/*
 * Holds the one progress background overlay; ShowProgressTask and ShowProgressColorTask fill
 * layout and HideProgressTask clears it.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * 背景色表示
 * @ingroup utils
 */
public final class ProgressView
{
    /**< 背景色表示ホストするアクティビティ */
    public Activity activity;
    /**< 背景色用UIレイアウトオブジェクト */
    RelativeLayout layout;

    private static ProgressView instance = null; //!< singleton instance

    /**
       シングレトンにするためコンストラクタをprivateにする。
     */
    private ProgressView(Activity activity)
    {
        this.activity = activity;
    }

    public static ProgressView getInstance(Activity activity)
    {
        // The activity from the first call is kept; later arguments are ignored.
        if (instance == null)
            instance = new ProgressView(activity);
        return instance;
    }
}
