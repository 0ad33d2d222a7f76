// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.designer.dao;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;

/**
 * The template of one model type: a blank form (its root control only) bound to a blank entity
 * metadata (its main entity only), made once per template.
 */
class FormTemplate implements IFormTemplate {

    private final String modelType;
    private FormMetadata formMetadata;
    private EntityMetadata entityMetadata;

    FormTemplate(String modelType) {
        this.modelType = modelType;
    }

    private synchronized void create() {
        if (formMetadata != null) {
            return;
        }
        EntityMetadata entity = new EntityMetadata();
        MainEntity mainEntity = new MainEntity();
        mainEntity.setId(DB.genStringId(""));
        mainEntity.setEntityMetadata(entity);
        entity.getItems().add(mainEntity);

        FormAp root;
        if (FormTemplateFactory.BASE_FORM_MODEL.equals(modelType)) {
            root = new BasedataFormAp();
        } else if (FormTemplateFactory.BILL_FORM_MODEL.equals(modelType)) {
            root = new BillFormAp();
        } else {
            root = new FormAp();
        }
        root.setId(DB.genStringId(""));
        FormMetadata form = new FormMetadata();
        form.setModelType(modelType);
        form.getItems().add(root);
        form.bindEntityMetadata(entity);
        this.entityMetadata = entity;
        this.formMetadata = form;
    }

    @Override
    public FormMetadata getFormMetadata() {
        create();
        return formMetadata;
    }

    @Override
    public EntityMetadata getEntityMetadata() {
        create();
        return entityMetadata;
    }

    @Override
    public Map<String, Object> serializeToMap(AbstractMetadata metadata) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", metadata.getId());
        map.put("key", metadata.getKey());
        map.put("name", metadata.getName());
        map.put("type", metadata instanceof EntityMetadata ? "EntityMetadata" : "FormMetadata");
        if (metadata instanceof FormMetadata) {
            map.put("modelType", ((FormMetadata) metadata).getModelType());
        }
        map.put(DesignerData.SNAPSHOT, metadata.clone());
        return map;
    }
}
