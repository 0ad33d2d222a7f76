/*
 * Callback whose access method receives one row as a String-keyed map of values.
 */
package kd.epm.epbs.common.ds;

import java.util.Map;

public interface DBRowSetReaderHandler {

    void access(Map<String, Object> rowMap);

}
