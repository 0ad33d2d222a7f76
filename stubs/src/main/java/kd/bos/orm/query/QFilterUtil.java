// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class QFilterUtil {

	private QFilterUtil() {
	}

	/**
	 * The values of an in-filter value in their first-seen order, duplicates dropped: a collection
	 * or array gives its elements, any other non-null value itself, null none.
	 */
	public static Object[] getWithoutDuplicateInValues(Object value) {
		if (value == null) {
			return new Object[0];
		}
		Collection<?> c;
		if (value instanceof Collection) {
			c = (Collection<?>) value;
		} else if (value instanceof Object[]) {
			c = Arrays.asList((Object[]) value);
		} else if (value.getClass().isArray()) {
			int n = java.lang.reflect.Array.getLength(value);
			Object[] a = new Object[n];
			for (int i = 0; i < n; i++) {
				a[i] = java.lang.reflect.Array.get(value, i);
			}
			c = Arrays.asList(a);
		} else {
			return new Object[] { value };
		}
		Set<Object> set = new LinkedHashSet<>(c);
		return set.toArray();
	}
}
