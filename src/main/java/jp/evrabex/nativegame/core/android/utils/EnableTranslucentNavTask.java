package jp.evrabex.nativegame.core.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Enable translucent status bar.
 * @ingroup utils
 */
public final class EnableTranslucentNavTask implements Runnable {
    /**
     * run adds these three window flags and keeps the others.
     * host.context must be an Activity, and FLAG_TRANSLUCENT_STATUS needs API 19.
     */
    final AndroidAppUtils host; //!< ホスト

    /**
     * コンストラクタ
     * @param host EnableTranslucentNavTask を呼び出すホスト
     */
    public EnableTranslucentNavTask(AndroidAppUtils host)
    {
        this.host = host;
    }

    /**
     * Runnable interface
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void run()
    {
        ((Activity)host.context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
}
