/*
 * Holds one custom permission name as a string constant under the nested permission class.
 */
package jp.evrabex.expansiondownloader;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.evrabex.monsterdrive.permission.C2D_MESSAGE";
    }
}
