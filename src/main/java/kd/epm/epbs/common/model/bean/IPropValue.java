package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.bean.IBean;

/**
 * 属性值
 */
public interface IPropValue extends IBean {

    /**
     * 属性值id
     * @return
     */
    Long getId();

    /**
     * 属性值number
     */
    String getNumber();
}
