/*
 * Carries a field's identity across a serialization boundary: the mode id, the business model id,
 * the field id and a flag that marks the field as newly created.
 */
package kd.epm.epbs.common.model.bean;

import java.io.Serializable;

public class BizModelFieldInfoBean implements Serializable {

    /**
     * Fixed serial version so serialized instances stay readable as long as the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1937038692688316587L;
    private long modeId;
    private long bizModelId;
    private long fieldId;
    private boolean isNewField;

    public BizModelFieldInfoBean(long modeId, long bizModelId, long fieldId, boolean isNewField) {
        this.modeId = modeId;
        this.bizModelId = bizModelId;
        this.fieldId = fieldId;
        this.isNewField = isNewField;
    }

    public long getModeId() {
        return modeId;
    }

    public void setModeId(long modeId) {
        this.modeId = modeId;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isNewField() {
        return isNewField;
    }

    public void setNewField(boolean newField) {
        isNewField = newField;
    }
}
