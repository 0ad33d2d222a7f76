/*
 * toBoolean hands the string to D.x and returns its result unchanged.
 */
package kd.epm.epbs.common.util;

public class BooleanUtils {

    public static boolean toBoolean(String str) {
        return D.x(str);
    }
}
