// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {

	private static final long serialVersionUID = 1L;

	public DecimalProp() {
		setPropertyType(BigDecimal.class);
	}
}
