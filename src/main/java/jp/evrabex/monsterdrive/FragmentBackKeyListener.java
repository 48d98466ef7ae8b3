package jp.evrabex.monsterdrive;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key handling for the fragment's WebView.
 */
final class FragmentBackKeyListener implements View.OnKeyListener {
    final FragmentSetupRunnable setupRunnable;

    FragmentBackKeyListener(FragmentSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // 0 is ACTION_DOWN and 4 is KEYCODE_BACK.
        if (keyEvent.getAction() == 0) {
            switch (keyCode) {
                case 4:
                    // Finishes the host activity directly, skipping the fragment back stack.
                    setupRunnable.fragment.getActivity().finish();
                    handled = true;
                    break;
            }
        }
        return handled;
    }
}
