/*
 * Stand-in for the Unity engine's activity (the engine itself is not rebuilt): a plain Activity
 * whose content is an empty view, where the engine would draw.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
