// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.businessfield;

import kd.bos.entity.property.BasedataProp;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.commonfield.Field;

public class BasedataField extends Field<BasedataProp> {

    private static final long serialVersionUID = 1L;

    private String displayProp;
    private String baseEntityId;

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /**
     * The metadata id of the referenced base data entity.
     */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @Override
    protected BasedataProp createDynamicProperty() {
        BasedataProp prop = new BasedataProp();
        fill(prop);
        return prop;
    }

    /**
     * Copies key, column, caption, display property and the referenced entity's number onto prop.
     */
    protected void fill(BasedataProp prop) {
        prop.setName(getKey());
        prop.setAlias(getFieldName());
        prop.setDisplayName(getName());
        prop.setDisplayProp(displayProp);
        if (baseEntityId != null) {
            AbstractMetadata base = MetadataDao.readMeta(baseEntityId, MetaCategory.Entity);
            prop.setBaseEntityId(base != null ? base.getKey() : baseEntityId);
        }
    }
}
