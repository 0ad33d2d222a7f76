// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {
	T handle(ResultSet rs) throws Exception;
}
