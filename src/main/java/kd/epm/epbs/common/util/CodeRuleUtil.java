/*
 * Generates code-rule numbers for an entity. Each method builds a blank DynamicObject of that
 * entity, optionally fills one property, and asks the ICodeRuleService obtained from
 * ServiceFactory for the number.
 */
package kd.epm.epbs.common.util;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

public class CodeRuleUtil {

    public static ICodeRuleService getCodeRuleService() {
        return (ICodeRuleService) ServiceFactory.getService("ICodeRuleService");
    }

    ///获取编码
    public static String getCodeRuleNumber(String entityNumber, String property) {
        ICodeRuleService service = (ICodeRuleService) ServiceFactory.getService("ICodeRuleService");
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        // With a null property the object stays blank; otherwise the property gets the current
        // time from TimeServiceHelper.
        if (property != null) {
            dy.set(property, TimeServiceHelper.now());
        }
        return service.getNumber(entityNumber, dy, null);
    }

    public static String getCodeRuleNumber(String entityNumber, String property, String propertyValue) {
        ICodeRuleService service = (ICodeRuleService) ServiceFactory.getService("ICodeRuleService");
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        // A given propertyValue takes precedence over the current time; with a null property,
        // propertyValue is ignored.
        if (property != null && propertyValue != null) {
            dy.set(property, propertyValue);
        } else if (property != null) {
            dy.set(property, TimeServiceHelper.now());
        }
        return service.getNumber(entityNumber, dy, null);
    }

    public static String[] batchGetCodeRuleNumbers(String entityNumber, String property, int count) {
        ICodeRuleService service = (ICodeRuleService) ServiceFactory.getService("ICodeRuleService");
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        if (property != null) {
            dy.set(property, TimeServiceHelper.now());
        }
        // All count numbers come from one template object, so they share the same property value.
        return service.getBatchNumber(entityNumber, dy, null, count);
    }
}
