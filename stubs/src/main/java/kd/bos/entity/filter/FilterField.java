// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A field that can be filtered on: name, full path name, caption and its compare types.
 */
public class FilterField {

	private String fieldName;
	private String fullFieldName;
	private LocaleString caption;
	private List<CompareType> compareTypes = new ArrayList<>();

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFullFieldName() {
		return fullFieldName;
	}

	public void setFullFieldName(String fullFieldName) {
		this.fullFieldName = fullFieldName;
	}

	public LocaleString getCaption() {
		return caption;
	}

	public void setCaption(LocaleString caption) {
		this.caption = caption;
	}

	public List<CompareType> getCompareTypes() {
		return compareTypes;
	}

	public void setCompareTypes(List<CompareType> compareTypes) {
		this.compareTypes = compareTypes == null ? new ArrayList<>() : compareTypes;
	}
}
