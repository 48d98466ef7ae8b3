/*
 * Stand-in for Google's APK expansion zip library (com.android.vending.expansion.zipfile), which no
 * registry serves: opens the app's main expansion file from its OBB folder as a zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /** The main expansion file of that version (main.VERSION.PACKAGE.obb), or null when there is none. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        File main = new File(ctx.getObbDir(), "main." + mainVersion + "." + ctx.getPackageName() + ".obb");
        if (!main.isFile()) {
            return null;
        }
        return new ZipResourceFile(main.getPath());
    }
}
