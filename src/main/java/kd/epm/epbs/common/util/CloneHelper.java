/*
 * Copies DynamicObjects with a CloneUtils built as new CloneUtils(true, true), either one at a
 * time or over an array. Callers can pass their own CloneUtils to reuse one instance across calls.
 */
package kd.epm.epbs.common.util;

import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;

public class CloneHelper {

    public static CloneUtils getCloneUtils() {
        return new CloneUtils(true, true);
    }

    public static DynamicObject clone(DynamicObject dy) {
        return (DynamicObject) getCloneUtils().clone(dy.getDataEntityType(), dy);
    }

    public static DynamicObject clone(CloneUtils cloneUtils, DynamicObject dy) {
        return (DynamicObject) cloneUtils.clone(dy.getDataEntityType(), dy);
    }

    /**
     * Returns a new array of the same length and calls consumer with (original, copy) right after
     * each copy, in index order.
     */
    public static DynamicObject[] clone(CloneUtils cloneUtils, DynamicObject[] dys, BiConsumer<DynamicObject, DynamicObject> consumer) {
        DynamicObject[] newDys = new DynamicObject[dys.length];
        for (int i = 0; i < dys.length; i++) {
            newDys[i] = (DynamicObject) cloneUtils.clone(dys[i].getDataEntityType(), dys[i]);
            consumer.accept(dys[i], newDys[i]);
        }
        return newDys;
    }

    public static DynamicObject[] clone(DynamicObject[] dys, BiConsumer<DynamicObject, DynamicObject> consumer) {
        CloneUtils cloneUtils = getCloneUtils();
        return clone(cloneUtils, dys, consumer);
    }
}
