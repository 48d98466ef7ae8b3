/*
 * Empty class with no fields or methods.
 */
package android.gntlog.com.mainlib;

public class LogModel {
}
