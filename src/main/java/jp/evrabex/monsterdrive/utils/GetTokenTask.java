/*
 * Fetches a Google OAuth token for one account and scope off the main thread, then reports the
 * result on the main thread. On success it sends Unity a JSON string holding the token and the
 * account's email, and calls the optional listener. On failure it sends the failure method an
 * empty string. As with any AsyncTask, each instance can be executed only once.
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

import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;

import org.json.JSONObject;

public class GetTokenTask extends AsyncTask<String, Void, String> {

    Activity mActivity;
    Account mAccount;
    String  mScope;
    String  mGameObj;
    String  mOnSuccess;
    String  mOnFailed;
    GetTokenIdHelper.ISignInGoogleCallback mListener;

    public GetTokenTask(Activity activity, Account account, String scope,
            String gameObj, String onSuccess, String onFail,
            GetTokenIdHelper.ISignInGoogleCallback listener) {
        mActivity   = activity;
        mScope      = scope;
        mAccount    = account;
        mGameObj    = gameObj;
        mOnSuccess  = onSuccess;
        mOnFailed   = onFail;
        mListener   = listener;
    }

    // バックグランドでトークンの取得
    @Override
    protected String doInBackground(String... params) {
        String token = null;
        try {
            // Network and auth errors are only printed, and the token stays null, which leads to
            // the failure path. No user-recovery screen is started here.
            token = GoogleAuthUtil.getToken(mActivity, mAccount, mScope);

        } catch (IOException  e) {
            // ネットワークエラー
            e.printStackTrace();

        } catch (GoogleAuthException e) {
            e.printStackTrace();

        }
        return token;

    }

    private String getJsonString(String token, String email){
        // If JSON building fails, Unity receives "{}" through the success method.
        String ret = "{}";
        try {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("token", token);
            map.put("email", email);
            JSONObject json = new JSONObject(map);
            ret = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 取得に失敗した場合は null
    @Override
    protected void onPostExecute(String token) {
        // メインスレッドに処理を通知
        if(token != null && (!token.equals("")) ){
            String json = getJsonString(token, mAccount.name);

            Logger.v("gameObject: " + mGameObj + " onSuccess: " + mOnSuccess);
            // The extra "getToken" argument goes only with the success message. Unity is told
            // before the listener.
            UnityInterface.SendToUnity(mGameObj, mOnSuccess, json, "getToken");
            if(mListener != null) mListener.onGetTokenSuccess();
        }else{
            // An empty token is treated the same as null.
            UnityInterface.SendToUnity(mGameObj, mOnFailed, "");
            if(mListener != null) mListener.onGetTokenFailed();
        }
    }

}
