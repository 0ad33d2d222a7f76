// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a filter condition: opening brackets, field, compare type id (see FilterMetadata),
 * values, closing brackets, and the logic joining it to the next row ("0" and, "1" or).
 */
public class SimpleFilterRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private String leftBracket = "";
	private String fieldName;
	private String compareType;
	private List<FilterValue> value = new ArrayList<>();
	private String rightBracket = "";
	private String logic = "0";

	public String getLeftBracket() {
		return leftBracket;
	}

	public void setLeftBracket(String leftBracket) {
		this.leftBracket = leftBracket;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCompareType() {
		return compareType;
	}

	public void setCompareType(String compareType) {
		this.compareType = compareType;
	}

	public List<FilterValue> getValue() {
		return value;
	}

	public void setValue(List<FilterValue> value) {
		this.value = value == null ? new ArrayList<>() : value;
	}

	public String getRightBracket() {
		return rightBracket;
	}

	public void setRightBracket(String rightBracket) {
		this.rightBracket = rightBracket;
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}
}
