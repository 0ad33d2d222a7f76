// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Numbers for new data objects of an entity.
 */
public interface ICodeRuleService {

	String getNumber(String entityNumber, DynamicObject dataObject, String orgId);

	String[] getBatchNumber(String entityNumber, DynamicObject dataObject, String orgId, int count);
}
