/*
 * Guesses whether the device is rooted by running /system/xbin/which su and checking for any
 * output line.
 */
package jp.evrabex.nativegame.core.android.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * root端末識別クラス
 * @ingroup utils
 */
public final class RootChecker
{
    public static boolean isRooted()
    {
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec(
                 new String[]{"/system/xbin/which", "su"}
            );
            String su = (new BufferedReader(new InputStreamReader(
              process.getInputStream()))).readLine();

            // Any line, even an empty one, counts as rooted; without output the method returns
            // false.
            if (su != null)
            {
                return true;
            }
        }
        catch (Throwable t)
        {
            // 判定できない場合は root 端末ではないとみなす
        }
        finally
        {
            // Runs on every path, including the early return.
            if (process != null)
                process.destroy();
        }
        return false;
    }
}
