/*
 * Stand-in for Google Play services' Plus entry point (Play services are not rebuilt): the API key
 * for GoogleApiClient.Builder.addApi and the account calls made on a connected client.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final Object API = new Object();

    private Plus() {
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        /** The signed-in account's name, or null when the client is not connected. */
        public static String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? client.accountName : null;
        }

        public static void clearDefaultAccount(GoogleApiClient client) {
            client.accountName = null;
        }

        public static void revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
        }
    }
}
