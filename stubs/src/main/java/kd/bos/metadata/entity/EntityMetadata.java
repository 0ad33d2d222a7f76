// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * Entity metadata: a flat list of items (the main entity, entries and fields) linked by parent ids.
 */
public class EntityMetadata extends AbstractMetadata {

    private static final long serialVersionUID = 1L;

    private final List<EntityItem<?>> items = new ArrayList<>();
    private boolean enabled;
    private transient Map<String, EntityItem<?>> index;

    public List<EntityItem<?>> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The entity number is the key of the main entity.
     */
    @Override
    public String getKey() {
        MainEntity root = getRootEntity();
        return root != null ? root.getKey() : super.getKey();
    }

    public MainEntity getRootEntity() {
        for (EntityItem<?> item : items) {
            if (item instanceof MainEntity) {
                return (MainEntity) item;
            }
        }
        return null;
    }

    public List<Entity<?, ?>> getEntitys() {
        List<Entity<?, ?>> entities = new ArrayList<>();
        for (EntityItem<?> item : items) {
            if (item instanceof Entity) {
                entities.add((Entity<?, ?>) item);
            }
        }
        return entities;
    }

    public EntryEntity getEntryById(String id) {
        EntityItem<?> item = findById(id);
        return item instanceof EntryEntity ? (EntryEntity) item : null;
    }

    public Field<?> getFieldByKey(String key) {
        for (EntityItem<?> item : items) {
            if (item instanceof Field && key != null && key.equals(item.getKey())) {
                return (Field<?>) item;
            }
        }
        return null;
    }

    /**
     * Rebuilds the lookup of items by id and links every item to this metadata.
     */
    public void createIndex(boolean rebuild) {
        if (!rebuild && index != null) {
            return;
        }
        Map<String, EntityItem<?>> map = new HashMap<>();
        for (EntityItem<?> item : items) {
            item.setEntityMetadata(this);
            if (item.getId() != null) {
                map.putIfAbsent(item.getId(), item);
            }
        }
        index = map;
    }

    /**
     * Looks an item up by id, through the index while it still holds that item.
     */
    public EntityItem<?> findById(String id) {
        if (id == null) {
            return null;
        }
        EntityItem<?> item = index != null ? index.get(id) : null;
        if (item != null && id.equals(item.getId()) && items.contains(item)) {
            return item;
        }
        for (EntityItem<?> each : items) {
            if (id.equals(each.getId())) {
                return each;
            }
        }
        return null;
    }

    /**
     * The number of the business app that bizappId names, read from the app store.
     */
    public String getBizappNumber() {
        return getBizappId() == null ? null : MetadataDao.getAppNumberByAppId(getBizappId());
    }
}
