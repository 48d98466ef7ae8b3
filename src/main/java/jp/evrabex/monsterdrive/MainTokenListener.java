/*
 * Answers a Google sign-in attempt for a Unity caller, holding the game object and the success and
 * failure method names to reply to.
 */
package jp.evrabex.monsterdrive;

import jp.evrabex.monsterdrive.utils.GoogleSignInManager;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

final class MainTokenListener implements GoogleSignInManager.SignInCallback {
    final MainActivity activity;

    final String gameObjCallback;

    final String successMethod;

    final String failureMethod;

    MainTokenListener(MainActivity activity, String gameObjCallback, String successMethod, String failureMethod) {
        this.activity = activity;
        this.gameObjCallback = gameObjCallback;
        this.successMethod = successMethod;
        this.failureMethod = failureMethod;
    }

    /**
     * Does nothing; only sign-in success or failure leads to a reply.
     */
    @Override
    public final void onTokenReceived() {
    }

    @Override
    public final void onSignedIn() {
        // On success the same three names go to the activity, which handles the token step with
        // these reply targets.
        activity.handleGetToken(gameObjCallback, successMethod, failureMethod);
    }

    @Override
    public final void onSignInFailed() {
        // On failure the caller still gets a reply, with an empty string to the failure method.
        UnityMessenger.sendMessage(gameObjCallback, failureMethod, "");
    }
}
