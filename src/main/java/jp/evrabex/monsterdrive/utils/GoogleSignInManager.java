/*
 * Handles Google Play services connection callbacks for a Plus sign-in flow and forwards results
 * to a SignInCallback. signInRequested and resolving gate onConnectionFailed. A failure is
 * reported directly when no sign-in is requested or a resolution is already running; otherwise a
 * resolution activity is launched.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public final class GoogleSignInManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public GoogleApiClient client;
    public SignInCallback callback;
    public Activity activity;
    public boolean resolving = false;
    public boolean signInRequested = false;

    public GoogleSignInManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only a connected client is touched. The default account is cleared, then access is revoked
     * and the client disconnected, by the revoke itself.
     */
    public final void signOut() {
        if (this.client != null && this.client.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(this.client);
            Plus.AccountApi.revokeAccessAndDisconnect(this.client);
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        // A connection ends the pending request, so later failures are reported rather than
        // resolved.
        this.signInRequested = false;
        if (this.callback != null) {
            this.callback.onSignedIn();
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // Without this guard, each failure during an open resolution would start another
        // resolution screen.
        if (this.resolving || !this.signInRequested) {
            if (this.callback != null) {
                this.callback.onSignInFailed();
            }
            return;
        }
        if (result.hasResolution()) {
            try {
                // Request code 1 identifies this resolution in the activity's result.
                result.startResolutionForResult(this.activity, 1);
                this.resolving = true;
            } catch (IntentSender.SendIntentException e) {
                // Launching failed, so the flag is cleared and the client retries the connection;
                // a further failure routes back here.
                this.resolving = false;
                this.client.connect();
            }
        } else {
            this.signInRequested = false;
            if (this.callback != null) {
                this.callback.onSignInFailed();
            }
        }
    }

    public interface SignInCallback {
        void onSignedIn();

        void onSignInFailed();

        void onTokenReceived();
    }
}
