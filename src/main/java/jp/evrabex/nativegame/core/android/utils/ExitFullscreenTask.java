/*
 * Takes the host's Activity window out of fullscreen by setting FLAG_FORCE_NOT_FULLSCREEN and
 * resetting the decor view to SYSTEM_UI_FLAG_VISIBLE. The mask of -1 makes setFlags replace every
 * window flag, so all other flags are cleared too.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Exit immersive fullscreen mode.
 * @ingroup utils
 */
public final class ExitFullscreenTask implements Runnable {
    final AndroidAppUtils host; //!< ホスト

    /**
     * コンストラクタ
     * @param host ExitFullscreenTask を呼び出すホスト
     */
    public ExitFullscreenTask(AndroidAppUtils host)
    {
        this.host = host;
    }

    /**
     * Runnable interface
     */
    public void run()
    {
        ((Activity)host.context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                -1);
        ((Activity)host.context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
