package jp.evrabex.nativegame.core.android.utils;

import com.unity3d.player.UnityPlayer;

/**
 * Unity Messenger
 * @ingroup utils
 */
public final class UnityMessenger
{
    /**
     * オブジェクトのメソッドを呼び出す
     * @param obj 呼び出したいオブジェクト
     * @param method 呼び出したいメソッド
     * @param param パラメータ
     */
    public static void sendMessage(final String obj,
            final String method, final String param)
    {
        // Only UnsatisfiedLinkError is caught, which occurs when the Unity native method cannot be
        // linked. The message is then dropped.
        try
        {
            UnityPlayer.UnitySendMessage(obj, method, param);
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * オブジェクトのメソッドを呼び出す。例外が発生した場合はエラー情報を送信する。
     * @param obj 呼び出したいオブジェクト
     * @param method 呼び出したいメソッド
     * @param param パラメータ
     * @param description エラー時の付加情報
     */
    public static void sendMessageLogged(final String obj,
            final String method, final String param, final String description)
    {
        try
        {
            UnityPlayer.UnitySendMessage(obj, method, param);
        }
        catch (UnsatisfiedLinkError e)
        {
            // ErrorReporter sends through sendMessage, which only prints a second link failure, so
            // this cannot recurse.
            ErrorReporter.sendWithStack("UnitySendMessage " + description + " : ",
                e.getStackTrace());
            e.printStackTrace();
        }
    }
}
