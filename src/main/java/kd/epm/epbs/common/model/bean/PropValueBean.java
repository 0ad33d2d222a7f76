/*
 * A property value that records the id of the property defining it.
 */
package kd.epm.epbs.common.model.bean;

public class PropValueBean extends BaseBean implements IPropValue {

    private long propId;

    public long getPropId() {
        return propId;
    }

    protected void setPropId(long propId) {
        this.propId = propId;
    }
}
