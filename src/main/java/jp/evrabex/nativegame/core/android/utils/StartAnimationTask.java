package jp.evrabex.nativegame.core.android.utils;

import android.graphics.drawable.AnimationDrawable;

/**
 * Main thread で，Animation起動Task
 */
final class StartAnimationTask implements Runnable
{
    /**
     * Only drawable is used by run.
     */
    final ShowLoadingTask task;
    final AnimationDrawable drawable;

    /**
     * コンストラクタ
     * @param task task
     * @param drawable アニメーションdrawable
     */
    StartAnimationTask(ShowLoadingTask task, AnimationDrawable drawable)
    {
        this.task = task;
        this.drawable = drawable;
    }

    /**
     * runメソッド
     */
    public void run()
    {
        // Runs from the view's message queue, after the ShowLoadingTask that posted it has
        // returned.
        drawable.start();
    }
}
