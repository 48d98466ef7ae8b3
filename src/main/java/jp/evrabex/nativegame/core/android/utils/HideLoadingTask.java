/*
 * Removes the loading overlay held by a LoadingView from its parent and clears the holder's
 * layout, so isShowing turns false; a run with nothing shown does nothing.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.view.ViewGroup;

/**
 * Thread Safe ローディング非表示 Task
 * @ingroup utils
 */
public final class HideLoadingTask implements Runnable
{
    final LoadingView holder;

    public HideLoadingTask(LoadingView holder)
    {
        this.holder = holder;
    }

    public void run()
    {
        if (this.holder.layout != null)
        {
            this.holder.layout.removeAllViews();
            ViewGroup parent = (ViewGroup)this.holder.layout.getParent();
            parent.removeView(holder.layout);
            this.holder.layout = null;
        }
    }
}
