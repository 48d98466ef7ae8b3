/*
 * Keeps process-wide Android context references and the two constants of Encoder's key stream in
 * static fields, which callers set and read through getters. The static initializer logs an error
 * when the built-in version string contains "_debug".
 */
package jp.evrabex.nativegame.core.adr.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class AppContext {

    static {
        if ("1.0.2.1312261130".contains("_debug")) {
            Log.e("LIB-COMMON", "This version only uses for debug");
        }
    }

    private static  Context context = null;
    private static  Application application = null;
    private static  Context baseContext = null;
    /**
     * The defaults 1 and 2 hold until randomizeKeys runs; Encoder reads them for each character,
     * so changing them between calls changes the output for the same input and initial key.
     */
    private static  int multiplier = 1;
    private static  int increment = 2;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Context getBaseContext() {
        return baseContext;
    }

    public static void setBaseContext(Context baseContext) {
        AppContext.baseContext = baseContext;
    }

    // constants of the key stream used by Encoder.encodeParameter
    public static void randomizeKeys() {
        multiplier = 65417;
        increment = 19321;
    }

    public static int getMultiplier() {
        return multiplier;
    }

    public static int getIncrement() {
        return increment;
    }
}
