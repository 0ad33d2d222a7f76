/*
 * Defines a deprecated service contract whose one abstract method dispatches by operation key,
 * plus two default methods that read per-application configuration through the
 * ConfigurationContext singleton. syncConfigProp passes the context's data straight to loadProp,
 * keyed by the context's app number. queryPermItems first loads the permission-item file path
 * property for that app, then builds a nested map from it with PermItemFactory. Both wrap the
 * value in a new EpbsOperationResult and set only its data.
 */
package kd.epm.epbs.common.mservice;

import java.util.Map;

import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.bean.EpbsAppContext;
import kd.epm.epbs.common.bean.EpbsContext;
import kd.epm.epbs.common.bean.PermItemBean;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.configuration.factory.PermItemFactory;
import kd.epm.epbs.common.util.EpbsOperationResult;

@Deprecated
public interface EpbsBizCommonMsService {

    /**
     * Derived from the interface's simple name, so renaming the interface changes this value.
     */
    String BizCommonMsService = EpbsBizCommonMsService.class.getSimpleName();
    /**
     * Matches the name of the abstract method declared below.
     */
    String BizCommonMethod = "bizCommonMethod";

    /**
     * @param context : 为业务应用分配一个EpbsContext, opKey为参数
     * @return 根据不同操作，返回对应参数
     */

    <T> EpbsContext<T> bizCommonMethod(EpbsContext context);


    /**
     * 同步数据域配置属性
     *
     * @param context
     * @return
     */
    default EpbsOperationResult<String> syncConfigProp(EpbsAppContext<AppConfigPropBean> context) {
        EpbsOperationResult<String> result = new EpbsOperationResult<>();

        result.setData(ConfigurationContext.INSTANCE.loadProp(context.getAppType().getAppNum(), context.getData()));

        return result;
    }

    /**
     * 查询所有权限项
     *
     * @param context
     * @return
     */
    default EpbsOperationResult<Map<String, Map<String, PermItemBean>>> queryPermItems(EpbsAppContext context) {
        EpbsOperationResult<Map<String, Map<String, PermItemBean>>> result = new EpbsOperationResult<>();

        // The path is resolved per application number, so different apps can point at different
        // permission-item files.
        String prop = ConfigurationContext.INSTANCE.loadProp(context.getAppType().getAppNum(), AppConfigPropEnum.PERMITEM_FILE_PATH);

        result.setData(PermItemFactory.genPermItems(prop));

        return result;
    }
}
