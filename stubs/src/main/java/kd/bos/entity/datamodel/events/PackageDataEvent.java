// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

/**
 * A value is being packed for display; a listener may change the formatted value.
 */
public class PackageDataEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Object formatValue;

	public PackageDataEvent(Object source, Object formatValue) {
		super(source);
		this.formatValue = formatValue;
	}

	public Object getFormatValue() {
		return formatValue;
	}

	public void setFormatValue(Object formatValue) {
		this.formatValue = formatValue;
	}
}
