/*
 * Stand-in for SQLCipher's SQLiteDatabase, whose native library cannot load on the JVM: loadLibs,
 * the only call the app makes, has no library to load here and does nothing.
 */
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    public static void loadLibs(Context context) {
    }
}
