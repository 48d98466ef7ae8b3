package jp.evrabex.monsterdrive.utils;

/**
 * Holds no members, like MonsterUtils.
 */
public final class SecurityUtils {
}
