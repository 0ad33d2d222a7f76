// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import java.util.Date;

/**
 * A date with time of day.
 */
public class DateTimeProp extends FieldProp {

	private static final long serialVersionUID = 1L;

	public DateTimeProp() {
		setPropertyType(Date.class);
	}
}
