// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.designer.dao;

import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

/**
 * The blank form and entity metadata of one form model type.
 */
public interface IFormTemplate {

    FormMetadata getFormMetadata();

    EntityMetadata getEntityMetadata();

    /**
     * The designer's map form of a metadata: its id, number, name, kind and a snapshot of it.
     */
    Map<String, Object> serializeToMap(AbstractMetadata metadata);
}
