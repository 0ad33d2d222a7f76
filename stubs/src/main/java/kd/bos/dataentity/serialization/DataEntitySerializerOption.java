// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.serialization;

public class DataEntitySerializerOption {

	private boolean includeComplexProperty;

	public boolean isIncludeComplexProperty() {
		return includeComplexProperty;
	}

	public void setIncludeComplexProperty(boolean includeComplexProperty) {
		this.includeComplexProperty = includeComplexProperty;
	}
}
