/*
 * Ad listener that logs, at verbose level, a readable name for the error code when an ad fails to
 * load.
 */
package jp.evrabex.monsterdrive.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import jp.evrabex.nativegame.core.adr.common.Logger;

/**
 * Only load failures are logged. The other callbacks do nothing.
 */
public class GoogleAdMobListener extends  AdListener{

    private Context mContext;

    public GoogleAdMobListener(Context context){
        mContext = context;
    }

    @Override
    public void onAdLoaded(){

    }

    @Override
    public void onAdFailedToLoad(int errorCode){
        // Any code other than the four listed logs an empty message.
        String errorMsg = "";
        // Each case maps one AdRequest error constant to its text; there is no default branch.
        switch(errorCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMsg = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMsg = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMsg = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMsg = "No fill";
                break;
        }
        // The %s takes the chosen text, so a code outside the switch logs "onAdFailedToLoad()".
        Logger.v("onAdFailedToLoad(%s)", errorMsg);
    }

    @Override
    public void onAdOpened(){

    }

    @Override
    public void onAdClosed(){

    }

    @Override
    public void onAdLeftApplication(){

    }
}
