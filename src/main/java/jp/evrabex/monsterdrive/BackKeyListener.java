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
        // Acting only on the down event keeps one press from finishing twice.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Other keys are not consumed and pass through to the WebView.
                case KeyEvent.KEYCODE_BACK:
                    setupRunnable.activity.finish();
                    handled = true;
                    break;
            }
        }
        return handled;
    }
}
