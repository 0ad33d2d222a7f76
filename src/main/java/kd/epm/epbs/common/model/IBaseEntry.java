/*
 * Serializable entry contract: a boxed id, a number and a plain-text name, each readable and
 * writable.
 */
package kd.epm.epbs.common.model;

import java.io.Serializable;

/**
 * 基础条目：id、编码、名称
 */
public interface IBaseEntry extends Serializable {

	Long getId();

	void setId(Long id);

	String getName();

	void setName(String name);

	String getNumber();

	void setNumber(String number);
}
