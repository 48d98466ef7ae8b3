/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package android.gntlog.com.mainlib;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="jp.evrabex.monsterdrive.permission.C2D_MESSAGE";
  }
}
