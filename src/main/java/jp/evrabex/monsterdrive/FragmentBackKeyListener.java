/*
 * Closes the activity hosting a YoutubeFragment when the back key goes down in its WebView,
 * reaching the fragment through the FragmentSetupRunnable that installed this listener.
 */
package jp.evrabex.monsterdrive;

import android.view.KeyEvent;
import android.view.View;

final class FragmentBackKeyListener implements View.OnKeyListener {
    final FragmentSetupRunnable setupRunnable;

    FragmentBackKeyListener(FragmentSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the down event acts, so one press finishes once; other keys return false and reach
        // the WebView.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    setupRunnable.fragment.getActivity().finish();
                    handled = true;
                    break;
            }
        }
        return handled;
    }
}
