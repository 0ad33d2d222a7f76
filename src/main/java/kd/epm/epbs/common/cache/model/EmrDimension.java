/*
 * Dimension that also records its MDDimTypeEnum. The type is fixed at construction, since the
 * class declares no setter for it and no no-argument constructor.
 */
package kd.epm.epbs.common.cache.model;

import kd.epm.epbs.common.enums.model.MDDimTypeEnum;

public class EmrDimension extends Dimension {

    private MDDimTypeEnum mdDimTypeEnum;

    public EmrDimension(Long id, String number, String name, String memberTreemodel, boolean preset,
                        MDDimTypeEnum mdDimTypeEnum) {
        super(id, number, name, memberTreemodel, preset);
        this.mdDimTypeEnum = mdDimTypeEnum;
    }

    public MDDimTypeEnum getMdDimTypeEnum() {
        return mdDimTypeEnum;
    }

}
