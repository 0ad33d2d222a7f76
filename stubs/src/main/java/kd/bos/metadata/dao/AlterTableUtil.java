// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;

/**
 * Creates the physical table of an entity in the store, or adds the columns it lacks. A main
 * entity's table has the key FID; an entry's table its entry key (FEntryID by default), FID of the
 * owning row and FSEQ. The store is not sharded, so a sharded entity gets the same table.
 */
public class AlterTableUtil {

    @SuppressWarnings("unused")
    private void createTable(EntityMetadata entityMeta, Entity<?, ?> entity, boolean useSharding) {
        String table = entity.getTableName();
        if (table == null || table.trim().isEmpty()) {
            return;
        }
        Map<String, String> columns = new LinkedHashMap<>();
        if (entity instanceof EntryEntity) {
            String pk = ((EntryEntity) entity).getEntryPkFieldName();
            columns.put(pk == null || pk.isEmpty() ? "FEntryID" : pk, "BIGINT NOT NULL PRIMARY KEY");
            columns.put("FID", "BIGINT DEFAULT 0 NOT NULL");
            columns.put("FSEQ", "INT DEFAULT 0 NOT NULL");
        } else {
            columns.put("FID", "BIGINT NOT NULL PRIMARY KEY");
        }
        for (Field<?> field : fieldsOf(entityMeta, entity)) {
            if (field.getFieldName() != null && !field.getFieldName().trim().isEmpty()) {
                columns.putIfAbsent(field.getFieldName(), columnType(field));
            }
        }
        DBRoute route = DBRoute.of(routeOf(entityMeta, entity));
        if (!DB.exitsTable(route, table)) {
            List<String> defs = new ArrayList<>();
            columns.forEach((name, type) -> defs.add(name + " " + type));
            DB.execute(route, "CREATE TABLE " + table + " (" + String.join(", ", defs) + ")");
        } else {
            for (Map.Entry<String, String> column : columns.entrySet()) {
                if (!DB.existColumn(route, table, column.getKey())) {
                    String type = column.getValue().replace(" PRIMARY KEY", "");
                    DB.execute(route, "ALTER TABLE " + table + " ADD COLUMN " + column.getKey() + " " + type);
                }
            }
        }
    }

    /** An entry's fields have the entry as parent; the main entity has all the others. */
    private static List<Field<?>> fieldsOf(EntityMetadata entityMeta, Entity<?, ?> entity) {
        List<String> entryIds = new ArrayList<>();
        for (Entity<?, ?> each : entityMeta.getEntitys()) {
            if (each instanceof EntryEntity) {
                entryIds.add(each.getId());
            }
        }
        List<EntityItem<?>> candidates = new ArrayList<>(entityMeta.getItems());
        candidates.addAll(entity.getItems());
        List<Field<?>> fields = new ArrayList<>();
        for (EntityItem<?> item : candidates) {
            if (!(item instanceof Field) || fields.contains(item)) {
                continue;
            }
            boolean inEntry = item.getParentId() != null && entryIds.contains(item.getParentId());
            boolean belongs = entity instanceof EntryEntity
                    ? entity.getItems().contains(item) || (item.getParentId() != null && item.getParentId().equals(entity.getId()))
                    : !inEntry;
            if (belongs) {
                fields.add((Field<?>) item);
            }
        }
        return fields;
    }

    private static String routeOf(EntityMetadata entityMeta, Entity<?, ?> entity) {
        if (entity.getdbRoute() != null) {
            return entity.getdbRoute();
        }
        MainEntity root = entityMeta.getRootEntity();
        return root != null ? root.getdbRoute() : null;
    }

    private static String columnType(Field<?> field) {
        String type;
        String defaultValue;
        if (field instanceof IntegerField) {
            type = "INT";
            defaultValue = "0";
        } else if (field instanceof BigIntField || field instanceof BasedataField) {
            type = "BIGINT";
            defaultValue = "0";
        } else if (field instanceof DecimalField) {
            type = "DECIMAL(23,10)";
            defaultValue = "0";
        } else if (field instanceof DateTimeField) {
            return "TIMESTAMP";
        } else if (field instanceof CheckBoxField) {
            type = "CHAR(1)";
            defaultValue = "'0'";
        } else {
            type = "VARCHAR(255)";
            defaultValue = "' '";
        }
        return field.isEnableNull() ? type : type + " DEFAULT " + defaultValue + " NOT NULL";
    }
}
