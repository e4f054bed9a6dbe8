/*
 * Returns a fixed version string, 3.0.
 */
package zxing.permission;

public class VersionInfo {

    public static String getVersion() {
        return "3.0";
    }
}
