/*
 * Gives a member number with its parent prefix, for example parent "P1" and number "M1" give
 * "P1_M1".
 */
package kd.epm.epbs.common.model;

import kd.epm.epbs.common.util.StringUtils;

public interface IParSonInfo {

	String getNumber();
	void setNumber(String number);
	
	String getParentNum();
	void setParentNum(String parentNum);
	
	default String getPar_SonNum() {
		if(StringUtils.isNotEmpty(getParentNum())) {
			return getParentNum() + "_" + getNumber();
		}else {
			return getNumber();
		}
		
	}
	
}
