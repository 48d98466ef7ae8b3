/*
 * Shows the progress overlay from the named layout and paints its progressBar_root view with the
 * given color. The first run inflates layoutName into the shared ProgressView and adds it over the
 * whole content; while that layout is held, later runs skip inflation, ignore layoutName and only
 * repaint.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Thread safe 背景色表示
 * @ingroup utils
 */
public final class ShowProgressColorTask implements Runnable
{
    final Activity activity;
	final ProgressView holder;
    final String layoutName; /**< 背景色のレイアウト指定 */
    /**
     * An ARGB color int as setBackgroundColor takes it, for example 0x80000000 for
     * half-transparent black.
     */
    final int color;
	/**
     * コンストラクタ
	 * @param layoutName レイアウト名
     * @param color 背景色
	 */
    public ShowProgressColorTask(ProgressView holder, Activity activity, String layoutName, int color)
    {
        this.holder = holder;
        this.activity = activity;
        this.layoutName = layoutName;
        this.color = color;
    }

    public void run()
    {
        if (this.holder.layout == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.holder.activity);
            int layoutId = activity.getResources().getIdentifier(
                    layoutName, "layout", activity.getPackageName());
            this.holder.layout = (RelativeLayout) inflater.inflate(layoutId, null);
            activity.addContentView(this.holder.layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        int id = this.holder.activity.getResources().getIdentifier(
                "progressBar_root", "id", this.holder.activity.getPackageName());
        // The layout must contain progressBar_root; otherwise findViewById returns null and the
        // next line throws.
        RelativeLayout back = (RelativeLayout)this.holder.layout.findViewById(id);
        back.setBackgroundColor(color);
    }
}
