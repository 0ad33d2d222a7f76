// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.schema.ObjectStore;

/**
 * Runs an operation on data objects of an entity. The stand-in's entities define the operations
 * "save" (insert or update) and "delete" (by key); any other key fails in the result.
 */
public class OperationServiceHelper {

	public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
			OperateOption option) {
		OperationResult result = new OperationResult();
		DynamicObject[] objects = dataEntities == null ? new DynamicObject[0] : dataEntities;
		try {
			if ("save".equalsIgnoreCase(operationKey)) {
				ObjectStore.save(objects, false);
			} else if ("delete".equalsIgnoreCase(operationKey)) {
				List<Object> ids = new ArrayList<>();
				for (DynamicObject o : objects) {
					ids.add(o.getPkValue());
				}
				ObjectStore.delete(entityNumber, ids);
			} else {
				String msg = String.format("实体%s没有操作%s", entityNumber, operationKey);
				result.setMessage(msg);
				result.addErrorInfo(new OperateErrorInfo("bos.operation", msg, null));
				return result;
			}
		} catch (RuntimeException e) {
			String msg = e.getMessage();
			result.setMessage(msg);
			result.addErrorInfo(new OperateErrorInfo("bos.operation", msg, null));
			return result;
		}
		for (DynamicObject o : objects) {
			result.getSuccessPkIds().add(o.getPkValue());
			if (o.getDynamicObjectType().getProperties().containsKey("number")) {
				result.getBillNos().put(o.getPkValue(), o.getString("number"));
			}
		}
		result.setSuccess(true);
		return result;
	}
}
