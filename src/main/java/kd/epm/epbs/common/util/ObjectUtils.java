/*
 * Provides null-tolerant object helpers: an equality check where two nulls match and a single null
 * never does, string conversion that maps null to "", and an all-arguments-non-null check.
 */
package kd.epm.epbs.common.util;

public class ObjectUtils {

    public static boolean equals(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        }
        if ((object1 == null) || (object2 == null) ) {
            return false;
        }
        return object1.equals(object2);
    }

    /**
     * Object对象ToString
     * @param obj
     * @return
     */
    public static String toString(Object obj){
        return obj == null ? "" : obj.toString();
    }

    public static boolean notEqual(Object object1, Object object2) {
        return !equals(object1,object2);
    }

    /**
     * A null array gives false, while an empty array has no null element, so allNotNull() returns
     * true.
     */
    public static boolean allNotNull(Object... values) {
        if (values == null) {
            return false;
        }

        for (Object val : values) {
            if (val == null) {
                return false;
            }
        }
        return true;
    }
}
