// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.designer.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;

/**
 * The designer's side of metadata: blank metadata that extends a stored one, and the design
 * metadata of a designer data map (as CustomizedFormBuilder builds it).
 */
public class DesignerData {

    static final String SNAPSHOT = "metadata";

    /**
     * A new form (with its entity) extending the stored metadata parentId. Parameters: modelType,
     * name (LocaleString), parentId, bizappid, devType. Every item taken from the parent is marked
     * inherited.
     */
    public FormMetadata createBlankMetadata(Map<String, Object> parameters) {
        String parentId = (String) parameters.get("parentId");
        FormMetadata parentForm = (FormMetadata) read(parentId, MetaCategory.Form);
        EntityMetadata parentEntity = (EntityMetadata) read(parentId, MetaCategory.Entity);
        if (parentForm == null || parentEntity == null) {
            throw new KDBizException(String.format("parent metadata %s does not exist.", parentId));
        }
        String id = DB.genStringId("");
        LocaleString name = (LocaleString) parameters.get("name");
        String bizappId = (String) parameters.get("bizappid");

        EntityMetadata entity = parentEntity;
        entity.setId(id);
        entity.setParentId(parentId);
        entity.setName(name);
        entity.setBizappId(bizappId);
        for (EntityItem<?> item : entity.getItems()) {
            item.setInherit(true);
        }

        FormMetadata form = parentForm;
        form.setId(id);
        form.setKey(null);
        form.setParentId(parentId);
        form.setName(name);
        form.setBizappId(bizappId);
        form.setEntityId(id);
        form.setDevType((String) parameters.get("devType"));
        if (parameters.get("modelType") != null) {
            form.setModelType((String) parameters.get("modelType"));
        }
        for (ControlAp<?> item : form.getItems()) {
            item.setInherit(true);
        }
        form.bindEntityMetadata(entity);
        return form;
    }

    private static AbstractMetadata read(String id, MetaCategory category) {
        AbstractMetadata meta = MetadataDao.readMeta(id, category);
        return meta != null ? meta : MetadataDao.readRuntimeMeta(id, category);
    }

    /**
     * The design metadata in a designer data map: the entity metadata ("entitymeta") then the form
     * metadata ("formmeta"), each taken from its serialized map, with the map's id, app, isv and
     * model type filled in where the metadata has none.
     */
    @SuppressWarnings("unchecked")
    public List<AbstractMetadata> getDesignerMeatadata(Map<String, Object> data) {
        List<AbstractMetadata> metas = new ArrayList<>();
        for (String part : new String[] { "entitymeta", "formmeta" }) {
            Map<String, Object> map = (Map<String, Object>) data.get(part);
            if (map == null || !(map.get(SNAPSHOT) instanceof AbstractMetadata)) {
                continue;
            }
            AbstractMetadata meta = ((AbstractMetadata) map.get(SNAPSHOT)).clone();
            if (meta.getId() == null) {
                meta.setId((String) data.get("id"));
            }
            if (meta.getBizappId() == null) {
                meta.setBizappId((String) data.get("bizappid"));
            }
            if (meta.getIsv() == null && data.get("isv") != null) {
                meta.setIsv(String.valueOf(data.get("isv")));
            }
            if (meta instanceof FormMetadata && ((FormMetadata) meta).getModelType() == null) {
                ((FormMetadata) meta).setModelType((String) data.get("modelType"));
            }
            metas.add(meta);
        }
        return metas;
    }
}
