/*
 * Fetches an OAuth access token for one account and scope on AsyncTask's background thread. Then,
 * on the UI thread, it sends the token with the account name as JSON to a Unity game object, or
 * calls the failure method when no token came back. The caller supplies the target object and both
 * method names.
 */
package jp.evrabex.monsterdrive.utils;

import android.accounts.Account;
import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

public final class GoogleTokenTask extends AsyncTask {
    Activity activity;
    String scope;
    Account account;
    String gameObject;
    String callbackMethod;
    String failureMethod;
    GoogleSignInManager.SignInCallback callback;

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchToken();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String authToken = (String) result;
        // Null covers both auth and IO failures from fetchToken, and an empty string is treated
        // the same way.
        if (authToken != null && !authToken.equals("")) {
            String json = buildUserJson(authToken, this.account.name);
            Logger.log("gameObject: " + this.gameObject + " onSuccess: " + this.callbackMethod);
            UnityMessenger.sendMessageLogged(this.gameObject, this.callbackMethod, json, "getToken");
            if (this.callback != null) {
                this.callback.onTokenReceived();
            }
        } else {
            UnityMessenger.sendMessage(this.gameObject, this.failureMethod, "");
        }
    }

    public GoogleTokenTask(Activity activity, Account account, String scope, String gameObject, String callbackMethod, String failureMethod, GoogleSignInManager.SignInCallback callback) {
        this.activity = activity;
        this.scope = scope;
        this.account = account;
        this.gameObject = gameObject;
        this.callbackMethod = callbackMethod;
        this.failureMethod = failureMethod;
        this.callback = callback;
    }

    /**
     * Exceptions are printed and swallowed, so any failure yields null.
     */
    private String fetchToken() {
        String accessToken = null;

        try {
            accessToken = GoogleAuthUtil.getToken(this.activity, this.account, this.scope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GoogleAuthException e) {
            e.printStackTrace();
        }

        return accessToken;
    }

    /**
     * For token t1 and account name n1, the result is a two-key object holding t1 under token and
     * n1 under email, in no fixed key order. On any exception, the empty object {} is returned.
     */
    private static String buildUserJson(String accessToken, String accountName) {
        String json = "{}";

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", accessToken);
            map.put("email", accountName);
            JSONObject jsonObject = new JSONObject(map);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
