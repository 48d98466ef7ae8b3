/*
 * Declares an empty interface with no methods to implement.
 */
package jp.evrabex.nativegame.core.android.utils;

public interface Callback
{
}
