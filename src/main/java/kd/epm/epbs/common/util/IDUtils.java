/*
 * Converts ids of mixed types to Long or String and tests them for emptiness, where null and 0
 * count as the same empty id. toLong is the core: a Long passes through, null becomes 0, and
 * anything else is turned into text that must be all digits to parse, with other text giving 0.
 * The collection overloads, toLong2 and equals all delegate to toLong, so a bad entry becomes 0 in
 * the result instead of failing the call.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class IDUtils {

    public static <T> Long toLong(T id) {
        if (id instanceof Long) {
            return (Long) id;
        }
        else if (id == null) {
            return 0L;
        }
        return toLong(id.toString());
    }
    /**
     * A negative number such as -5 fails isNumeric and becomes 0, while a digit string beyond the
     * long range passes isNumeric and then throws NumberFormatException from Long.valueOf.
     */
    private static Long toLong(String id) {
        if (org.apache.commons.lang.StringUtils.isEmpty(id)) {
            return 0L;
        }
        if (org.apache.commons.lang.StringUtils.isNumeric(id)) {
            return Long.valueOf(id);
        }
        return 0L;
    }

    /**
     * A DynamicObject is reduced to its primary key value before the usual toLong conversion; any
     * other input is converted exactly as toLong does.
     */
    public static <T> Long toLong2(T id) {
        if (id instanceof DynamicObject) {
            return toLong(((DynamicObject) id).getPkValue());
        }
        return toLong(id);
    }

    public static <T> List<Long> toLongs(List<T> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        List<Long> _ids = new ArrayList<>(ids.size());
        for (T id : ids) {
            _ids.add(toLong(id));
        }
        return _ids;
    }

    public static <T> List<Long> toLongs(Collection<T> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        List<Long> _ids = new ArrayList<>(ids.size());
        for (T id : ids) {
            _ids.add(toLong(id));
        }
        return _ids;
    }

    /**
     * The result is a set, so inputs that map to the same Long collapse: {"7", 7L, null, "x"}
     * gives {7, 0}.
     */
    public static <T> Set<Long> toLongs(Set<T> ids){
        if (ids == null || ids.isEmpty()) {
            return Collections.emptySet();
        }
        Set<Long> _ids = new HashSet<>(ids.size() );
        for (T id : ids) {
           _ids.add(toLong(id));
        }
        return _ids;
    }

    public static List<Long> toLongs(Object[] ids) {
        if (ids == null || ids.length == 0) {
            return Collections.emptyList();
        }
        List<Long> _ids = new ArrayList<>(ids.length);
        for (Object id : ids) {
            _ids.add(toLong(id));
        }
        return _ids;
    }

    public static <T> String toString(T id) {
        if (id == null) {
            return null;
        }
        return id.toString();
    }

    /**
     * A null element throws NullPointerException at id.toString(), while toStringCollection below
     * skips null elements.
     */
    public static List<String> toStrings(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> _ids = new ArrayList<>(ids.size());
        for (Long id : ids) {
            _ids.add(id.toString());
        }
        return _ids;
    }

    public static Set<String> toStringCollection(Collection<Long> ids) {
       if (ids == null || ids.isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> _ids = new HashSet<>(ids.size());
        for(Long id : ids){
            if(id == null){
                continue;
            }
            _ids.add(id.toString());
        }
        return _ids;
    }

    public static Boolean isEmptyLong(Long _longVal){
        return _longVal == null || _longVal.longValue() == 0l;
    }
    public static Boolean isNotEmptyLong(Long _longVal){
        return !isEmptyLong(_longVal);
    }

    /**
     * Only a Long equal to 0 counts as empty here; an Integer 0 or the string "0" returns false.
     */
    public static Boolean isEmptyObj(Object obj) {
        if(obj == null){
            return true;
        }else if(obj instanceof Long){
            return ((Long) obj).equals(0L);
        }

        return false;
    }

    public static boolean isNull(Long id) {
        return id == null  || id == 0L;
    }
    public static boolean isNull(long id) {
        return  id == 0L;
    }
    public static boolean isNotNull(Long id) {
        return id != null  && id != 0L;
    }
    public static boolean isNotNull(long id) {
        return  id != 0L;
    }

    /**
     * Both sides go through toLong, so "12" equals 12L, and null, "" and "abc" all equal one
     * another as 0.
     */
    public static <T> boolean equals(T id1, T id2) {
        return  toLong(id1).equals(toLong(id2));
    }
}
