/*
 * Shows the progress overlay from the named layout with a transparent progressBar_root background.
 * The first run inflates layoutName into the shared ProgressView and adds it over the whole
 * content; later runs with a layout still held reuse it, ignore layoutName and only reset the
 * background, which undoes a color set by ShowProgressColorTask.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Thread safe 背景色表示
 * @ingroup utils
 */
public final class ShowProgressTask implements Runnable
{
    final Activity activity;
	final ProgressView holder;
    final String layoutName; /**< 背景色のレイアウト指定 */

	/**
     * コンストラクタ
	 * @param layoutName レイアウト名
	 */
    public ShowProgressTask(ProgressView holder, Activity activity, String layoutName)
    {
        this.holder = holder;
        this.activity = activity;
        this.layoutName = layoutName;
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
        // progressBar_root must exist in the layout, since back is used without a null check.
        RelativeLayout back = (RelativeLayout)this.holder.layout.findViewById(id);
        back.setBackgroundColor(Color.TRANSPARENT);
    }
}
