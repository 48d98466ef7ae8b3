package jp.evrabex.monsterdrive;

import jp.evrabex.monsterdrive.utils.GoogleSignInManager;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

/**
 * Sign-in outcome handler for a token request started from MainActivity.
 */
final class MainTokenListener implements GoogleSignInManager.SignInCallback {
    final MainActivity activity;

    final String gameObjCallback;

    final String requestArg;

    final String methodCallback;

    MainTokenListener(MainActivity activity, String gameObjCallback, String requestArg, String methodCallback) {
        this.activity = activity;
        this.gameObjCallback = gameObjCallback;
        this.requestArg = requestArg;
        this.methodCallback = methodCallback;
    }

    /**
     * Does nothing. Token handling continues in onSignedIn.
     */
    @Override
    public final void onTokenReceived() {
    }

    @Override
    public final void onSignedIn() {
        // Only on success is the request retried through handleGetToken, with the same arguments.
        activity.handleGetToken(gameObjCallback, requestArg, methodCallback);
    }

    @Override
    public final void onSignInFailed() {
        // On failure the caller still gets a reply, with an empty string and without requestArg.
        UnityMessenger.sendMessage(gameObjCallback, methodCallback, "");
    }
}
