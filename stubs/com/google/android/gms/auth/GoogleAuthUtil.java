/*
 * Stand-in for Google Play services' GoogleAuthUtil (Google's token service is not rebuilt).
 * getToken answers an "audience:server:client_id:<id>" request for an account of this device with
 * a token made from the account and the audience: base64url of {"aud":<id>,"email":<account>}.
 * An account the device does not have, or an audience without a client id, fails.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleAuthUtil {
    private static final String AUDIENCE = "audience:server:client_id:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (!Arrays.asList(AccountManager.get(context).getAccountsByType("com.google")).contains(account)) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || !scope.startsWith(AUDIENCE) || scope.length() == AUDIENCE.length()) {
            throw new GoogleAuthException("INVALID_AUDIENCE");
        }
        try {
            JSONObject claims = new JSONObject();
            claims.put("aud", scope.substring(AUDIENCE.length()));
            claims.put("email", account.name);
            return Base64.encodeToString(claims.toString().getBytes(Charset.forName("UTF-8")),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
