package jp.evrabex.monsterdrive;

import jp.evrabex.monsterdrive.utils.GoogleSignInManager;

/**
 * Token outcome handler given to GoogleTokenTask, which calls only onTokenReceived.
 */
final class TokenResultCallback implements GoogleSignInManager.SignInCallback {
    final MainActivity activity;

    TokenResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The token has gone to the engine, so the sign-in is released for the next request.
     */
    @Override
    public final void onTokenReceived() {
        if (activity.mTokenIdHelper != null) {
            activity.mTokenIdHelper.signOut();
        }
    }

    @Override
    public final void onSignedIn() {
    }

    @Override
    public final void onSignInFailed() {
    }
}
