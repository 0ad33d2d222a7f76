// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the runtime entity type the entity stands for, F the kind of its items.
 */
public abstract class Entity<T, F> extends EntityItem<T> {

    private static final long serialVersionUID = 1L;

    private String tableName;
    private String dbRoute;
    private final List<EntityItem<?>> items = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getdbRoute() {
        return dbRoute;
    }

    public void setdbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
