// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.dao;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.deploy.DeployMetadata;
import kd.bos.metadata.devportal.AppReader;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

/**
 * The in-process metadata store. Deploying puts design metadata in it by id; rebuilding the
 * runtime metadata of an id copies the design metadata to the runtime side. Numbers are the keys
 * of the metadata. Everything handed out is a copy.
 */
public final class MetadataDao {

    private static final Map<MetaCategory, Map<String, AbstractMetadata>> DESIGN = newStore();
    private static final Map<MetaCategory, Map<String, AbstractMetadata>> RUNTIME = newStore();
    private static final Map<String, String> UNIT_REL = new ConcurrentHashMap<>();

    private MetadataDao() {
    }

    private static Map<MetaCategory, Map<String, AbstractMetadata>> newStore() {
        Map<MetaCategory, Map<String, AbstractMetadata>> store = new EnumMap<>(MetaCategory.class);
        for (MetaCategory category : MetaCategory.values()) {
            store.put(category, new LinkedHashMap<>());
        }
        return store;
    }

    static MetaCategory categoryOf(AbstractMetadata meta) {
        if (meta instanceof EntityMetadata) {
            return MetaCategory.Entity;
        }
        if (meta instanceof FormMetadata) {
            return MetaCategory.Form;
        }
        throw new IllegalArgumentException("unknown metadata kind: " + meta);
    }

    /**
     * The id of the design (or else runtime) metadata of that category whose number is given; null
     * when there is none.
     */
    public static synchronized String getIdByNumber(String number, MetaCategory category) {
        if (number == null) {
            return null;
        }
        for (Map<MetaCategory, Map<String, AbstractMetadata>> store : List.of(DESIGN, RUNTIME)) {
            for (AbstractMetadata meta : store.get(category).values()) {
                if (number.equals(meta.getKey())) {
                    return meta.getId();
                }
            }
        }
        return null;
    }

    /** A copy of the design metadata; null when there is none. */
    public static synchronized AbstractMetadata readMeta(String id, MetaCategory category) {
        AbstractMetadata meta = id == null ? null : DESIGN.get(category).get(id);
        return meta == null ? null : meta.clone();
    }

    /** A copy of the runtime metadata; null when it was not built (or was deleted). */
    public static synchronized AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        AbstractMetadata meta = id == null ? null : RUNTIME.get(category).get(id);
        return meta == null ? null : meta.clone();
    }

    /** True when some design metadata already uses the number. */
    public static synchronized boolean checkNumber(String number) {
        for (MetaCategory category : MetaCategory.values()) {
            for (AbstractMetadata meta : DESIGN.get(category).values()) {
                if (number != null && number.equals(meta.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The business unit the metadata was deployed under. */
    public static String getUnitIdFromUnitrel(String metaId) {
        return metaId == null ? null : UNIT_REL.get(metaId);
    }

    public static String getAppNumberByAppId(String appId) {
        return AppReader.getAppNumberById(appId);
    }

    /**
     * Stores a copy of each design metadata under its id and records its unit. A number already
     * used by another metadata of the same category is refused.
     */
    public static synchronized void deployMetadata(DeployMetadata deployMetadata, String bizUnitId, String bizAppId) {
        for (AbstractMetadata design : deployMetadata.getDesignMetas()) {
            if (design.getId() == null) {
                throw new KDBizException("metadata " + design.getKey() + " has no id.");
            }
            MetaCategory category = categoryOf(design);
            String owner = getIdByNumberIn(DESIGN, design.getKey(), category);
            if (owner != null && !owner.equals(design.getId())) {
                throw new KDBizException(String.format("number %s is already used by metadata %s.", design.getKey(), owner));
            }
            AbstractMetadata copy = design.clone();
            if (copy.getBizappId() == null) {
                copy.setBizappId(bizAppId != null ? bizAppId : deployMetadata.getBizappId());
            }
            DESIGN.get(category).put(copy.getId(), copy);
            String unit = bizUnitId != null ? bizUnitId : deployMetadata.getBizunitId();
            if (unit != null) {
                UNIT_REL.put(copy.getId(), unit);
            }
        }
    }

    private static String getIdByNumberIn(Map<MetaCategory, Map<String, AbstractMetadata>> store, String number, MetaCategory category) {
        for (AbstractMetadata meta : store.get(category).values()) {
            if (number != null && number.equals(meta.getKey())) {
                return meta.getId();
            }
        }
        return null;
    }

    /** Builds the runtime metadata of the id (both categories) from its design metadata. */
    public static synchronized void rebuildRuntimeMetaById(String id) {
        for (MetaCategory category : MetaCategory.values()) {
            AbstractMetadata design = DESIGN.get(category).get(id);
            if (design != null) {
                RUNTIME.get(category).put(id, design.clone());
            }
        }
    }

    public static synchronized void delRuntimeMeta(String[] ids) {
        for (String id : ids) {
            for (MetaCategory category : MetaCategory.values()) {
                RUNTIME.get(category).remove(id);
            }
        }
    }

    /** Deletes the design form metadata of the id and the entity metadata that shares it. */
    public static synchronized void delFormMetadata(String id) {
        for (MetaCategory category : MetaCategory.values()) {
            DESIGN.get(category).remove(id);
        }
        if (id != null) {
            UNIT_REL.remove(id);
        }
    }

    /** Drops the runtime metadata of every metadata that extends one of the ids. */
    public static synchronized void clearSubRuntimeMeta(List<String> ids) {
        for (MetaCategory category : MetaCategory.values()) {
            RUNTIME.get(category).values().removeIf(meta -> meta.getParentId() != null && ids.contains(meta.getParentId()));
        }
    }
}
