package jp.evrabex.monsterdrive;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lets the back key close the activity even while the WebView has focus.
 */
final class BackKeyListener implements View.OnKeyListener {
    final IFrameSetupRunnable setupRunnable;

    BackKeyListener(IFrameSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // 0 is ACTION_DOWN. Acting only on the down event keeps one press from finishing twice.
        if (keyEvent.getAction() == 0) {
            switch (keyCode) {
                // 4 is KEYCODE_BACK. Other keys are not consumed and pass through to the WebView.
                case 4:
                    setupRunnable.activity.finish();
                    handled = true;
                    break;
            }
        }
        return handled;
    }
}
