/*
 * Shows the loading overlay on an activity and starts its animations. The first run inflates
 * layout_loading into the shared LoadingView and adds it over the whole content; later runs reuse
 * that layout and restart the animations. Resources are found by name, and getIdentifier returns 0
 * for a missing one.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Thread safe ローディング表示
 * @ingroup utils
 */
public final class ShowLoadingTask implements Runnable
{
    final Activity activity;
    final LoadingView holder;
    final boolean animated; /**< 文字表示するか */

    /**
     * コンストラクタ
     * @param holder ローディング表示オブジェクト
     * @param activity 表示先アクティビティ
     * @param animated 文字をアニメーション表示するか
     */
    public ShowLoadingTask(LoadingView holder, Activity activity, boolean animated)
    {
        this.holder = holder;
        this.activity = activity;
        this.animated = animated;
    }

    public void run()
    {
        if (this.holder.layout == null)
        {
            // The inflater uses the holder's activity while the layout id and container come from
            // this task's activity; they can differ because LoadingView keeps only the activity it
            // was first created with.
            LayoutInflater inflater = LayoutInflater.from(this.holder.activity);
            int layoutId = activity.getResources().getIdentifier(
                    "layout_loading", "layout", activity.getPackageName());
            // Inflated without a parent; addContentView below attaches it at full-screen size.
            this.holder.layout = (RelativeLayout) inflater.inflate(layoutId, null);
            activity.addContentView(this.holder.layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        int loadingID = this.holder.activity.getResources().getIdentifier(
            "imgLoading", "id", this.holder.activity.getPackageName());
        ImageView loading = (ImageView)this.holder.layout.findViewById(loadingID);
        // Without an imgLoading view, neither the spin nor the text animation starts.
        if (loading != null)
        {
            int id = this.holder.activity.getResources().getIdentifier(
                "clockwise_rotation", "anim", this.holder.activity.getPackageName());
            Animation animation = AnimationUtils.loadAnimation(this.holder.activity, id);
            animation.setRepeatCount(Animation.INFINITE);
            loading.startAnimation(animation);

            loadingID = this.holder.activity.getResources().getIdentifier(
                "imgLoadingText", "id", this.holder.activity.getPackageName());
            ImageView text = (ImageView)this.holder.layout.findViewById(loadingID);
            if (text != null)
            {
                // When animated is false the text is hidden with GONE, so it takes no layout
                // space.
                if (this.animated)
                {
                    id = this.holder.activity.getResources().getIdentifier(
                        "loading_text_animation_list", "drawable", this.holder.activity.getPackageName());
                    text.setImageResource(id);
                    AnimationDrawable frame = (AnimationDrawable) text.getDrawable();
                    if (frame != null) {
                        // Posting to the text view starts the frame animation on a later pass of
                        // the UI message queue instead of inside this run.
                        text.post(new StartAnimationTask(this, frame));
                    }
                }
                else
                    text.setVisibility(View.GONE);
            }
        }
    }
}
