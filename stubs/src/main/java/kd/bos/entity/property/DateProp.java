// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import java.util.Date;

/**
 * A date without time of day.
 */
public class DateProp extends FieldProp {

	private static final long serialVersionUID = 1L;

	public DateProp() {
		setPropertyType(Date.class);
	}
}
