// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.control.FieldAp;

/**
 * Form metadata: a flat list of controls linked by parent ids; the root control is the first
 * FormAp in the list.
 */
public class FormMetadata extends AbstractMetadata {

    private static final long serialVersionUID = 1L;

    private final List<ControlAp<?>> items = new ArrayList<>();
    private String entityId;
    private String modelType;
    private EntityMetadata entityMetadata;
    private transient Map<String, ControlAp<?>> index;

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public EntityMetadata getEntityMetadata() {
        return entityMetadata;
    }

    /**
     * The form number is also the key of its root control.
     */
    @Override
    public void setKey(String key) {
        super.setKey(key);
        FormAp root = getRootAp();
        if (root != null) {
            root.setKey(key);
        }
    }

    public FormAp getRootAp() {
        for (ControlAp<?> item : items) {
            if (item instanceof FormAp) {
                return (FormAp) item;
            }
        }
        return null;
    }

    /**
     * A control by id.
     */
    public ControlAp<?> getItem(String id) {
        if (id == null) {
            return null;
        }
        ControlAp<?> ap = index != null ? index.get(id) : null;
        if (ap != null && id.equals(ap.getId()) && items.contains(ap)) {
            return ap;
        }
        for (ControlAp<?> item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public void createIndex(boolean rebuild) {
        if (!rebuild && index != null) {
            return;
        }
        Map<String, ControlAp<?>> map = new HashMap<>();
        for (ControlAp<?> item : items) {
            if (item.getId() != null) {
                map.putIfAbsent(item.getId(), item);
            }
        }
        index = map;
    }

    /**
     * Links the form to its entity metadata: each field control gets the entity field its field id
     * names, and the form takes the entity's id when it has none.
     */
    @SuppressWarnings("rawtypes")
    public void bindEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
        if (entityMetadata == null) {
            return;
        }
        if (entityId == null) {
            entityId = entityMetadata.getId();
        }
        for (ControlAp<?> item : items) {
            if (item instanceof FieldAp) {
                FieldAp fieldAp = (FieldAp) item;
                String fieldId = fieldAp.getFieldId() != null ? fieldAp.getFieldId()
                        : fieldAp.getField() != null ? fieldAp.getField().getId() : null;
                EntityItem<?> field = entityMetadata.findById(fieldId);
                if (field instanceof Field) {
                    fieldAp.setFieldId(fieldId);
                    fieldAp.setField((Field) field);
                }
            }
        }
    }
}
