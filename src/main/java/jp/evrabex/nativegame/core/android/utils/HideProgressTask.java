/*
 * Removes the progress overlay held by a ProgressView from its parent and clears its layout, so
 * the next show task inflates a fresh one; a run with nothing shown does nothing.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.view.ViewGroup;

/**
 * Thread Safe 背景色非表示 Task
 * @ingroup utils
 */
public final class HideProgressTask implements Runnable
{
    final ProgressView holder;

    public HideProgressTask(ProgressView holder)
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
