// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.util.ArrayList;
import java.util.List;

/** The rows of a query: a name and Java type per selected column, and the values. */
public final class QueryResult {
	final List<String> names = new ArrayList<>();
	final List<Class<?>> types = new ArrayList<>();
	final List<FieldDef> fields = new ArrayList<>();
	final List<Object[]> rows = new ArrayList<>();
}
