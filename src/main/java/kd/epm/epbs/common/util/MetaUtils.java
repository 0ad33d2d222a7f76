/*
 * Checks or trims a text value against the maximum length of a named property of an entity type.
 * The entity-number overloads look the type up in the metadata cache and then delegate to the type
 * overloads. When the property is not a TextProp, the limit is 50 characters. A null or empty
 * value always passes the check.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;

import org.jetbrains.annotations.NotNull;

public class MetaUtils {

    public static boolean verifyMetaLength(@NotNull DynamicObjectType dt, @NotNull String metaName, String metaValue) {
        if (metaValue == null || metaValue.isEmpty()) {
            return true;
        }
        // 50 is the fallback limit, used whenever getProperty does not return a TextProp,
        // including when it returns null.
        int length = 50;
        DynamicProperty property = dt.getProperty(metaName);
        if (property instanceof TextProp) {
            length = ((TextProp) property).getMaxLenth();
        }
        return metaValue.length() <= length;
    }

    public static boolean verifyMetaLength(@NotNull String entityNumber, @NotNull String metaName, String metaValue) {
        if (metaValue == null || metaValue.isEmpty()) {
            return true;
        }
        DynamicObjectType dt = EntityMetadataCache.getDataEntityType(entityNumber);
        return verifyMetaLength(dt, metaName, metaValue);
    }

    public static String limitMetaLength(@NotNull DynamicObjectType dt, @NotNull String metaName,
                                         @NotNull String metaValue) {
        int length = 50;
        DynamicProperty property = dt.getProperty(metaName);
        if (property instanceof TextProp) {
            length = ((TextProp) property).getMaxLenth();
        }
        // Example: with a limit of 50, a 60-character value is cut to its first 50 chars. Length
        // is counted in UTF-16 units, so a surrogate pair can be split at the cut.
        return metaValue.length() <= length ? metaValue : metaValue.substring(0, length);
    }

    public static String limitMetaLength(@NotNull String entityNumber, @NotNull String metaName,
                                         @NotNull String metaValue) {
        DynamicObjectType dt = EntityMetadataCache.getDataEntityType(entityNumber);
        return limitMetaLength(dt, metaName, metaValue);
    }

    public static MainEntityType clone(MainEntityType entityType) {

        try {
            return (MainEntityType) entityType.clone();
        } catch (CloneNotSupportedException e) {
            // The checked CloneNotSupportedException is rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }
}
