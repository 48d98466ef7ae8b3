/*
 * Declares an empty final class with no members or behavior.
 */
package jp.evrabex.monsterdrive.utils;

public final class MonsterUtils {
}
