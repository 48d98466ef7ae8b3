/*
 * Forwards error text to a Unity object and method named in two static fields. sendWithStack
 * prefixes the time, API level and device model, wraps the text in braces, appends one indented
 * line per stack frame and passes the result to send.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.os.Build;

import java.util.Date;

/**
 * エラー報告機能
 * @ingroup utils
 */
public final class ErrorReporter
{
    /**
     * send delivers only when both names are non-null and non-empty; until they are set, every
     * report is dropped.
     */
    public static String unityObject = null;
    //!< エラーメッセージの送信先 Unity オブジェクト名
    public static String unityMethod = null;
    //!< エラーメッセージの送信先 Unity メソッド名

    /**
     * エラーメッセージ送信
     * @param[in] errorString 送信するメッセージ
     */
    public static void send(final String errorString)
    {
        if (ErrorReporter.unityObject != null &&
            !ErrorReporter.unityObject.equals("") &&
            ErrorReporter.unityMethod != null &&
            !ErrorReporter.unityMethod.equals(""))
        {
            UnityMessenger.sendMessage(ErrorReporter.unityObject,
                ErrorReporter.unityMethod, errorString);
        }
    }

    /**
     * 呼び出しスタックトレースを付加するエラーメッセージ送信
     * @param[in] errorString 送信するメッセージ
     * @param[in] stack 呼び出しスタックトレース
     */
    public static void sendWithStack(final String errorString,
        final StackTraceElement[] stack)
    {
        StringBuilder builder = new StringBuilder();
        builder.append( new Date().toString() );
        builder.append(" [API:");
        builder.append(Build.VERSION.SDK_INT);
        builder.append(", Model:");
        builder.append(Build.MODEL);
        builder.append("] ");
        // A null errorString omits the braces; for "x" the head reads "<date> [API:30,
        // Model:<model>] {x} ".
        if (errorString != null)
            builder.append( "{" ).append(errorString).append( "} ");
        if (stack != null)
        {
            for (StackTraceElement element : stack)
                builder.append("\n ").append(element.toString());
        }
        send(builder.toString());
    }
}
