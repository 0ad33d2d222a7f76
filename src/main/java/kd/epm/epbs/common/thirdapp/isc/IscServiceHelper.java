/*
 * Wraps calls to the isc app's iscb services through DispatchServiceHelper: starting a data copy,
 * importing a resource file's text, reading execution state by number or id, syncing table
 * metadata and testing a data source connection. Map replies are wrapped in IscResult,
 * IscStateResult or EpbsOperationResult, so callers read fields through accessors. IscResult
 * exposes the execution number and id that getExecutionState and getExecutionStateById accept.
 */
package kd.epm.epbs.common.thirdapp.isc;

import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.epbs.common.thirdapp.isc.bean.IscResult;
import kd.epm.epbs.common.thirdapp.isc.bean.IscStateResult;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.EpbsOperationResult;
import kd.epm.epbs.common.util.ResourceReaderUtils;

/**
 * 数据集成服务调用类
 */
public class IscServiceHelper {

	/**
	 * 根据逻辑-物理库标记执行数据复制
	 * 
     * @param trigger_number
     * @param realDataSource
     * @param realDataTarget
     * @param params
     * @return
	 *
	 */
    public static IscResult executeWithRealDataSource(String trigger_number, String realDataSource, String realDataTarget,
                                                      Map<String, Object> params) {
        // The remote method takes params second, ahead of source and target, so this order differs
        // from this method's parameter order.
        Object[] args = new Object[] { trigger_number, params, realDataSource, realDataTarget };
        Map<String, Object> res = (Map<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb",
                "ISCDataCopyService", "executeWithRealDataSource", args);
        return new IscResult(res);
    }

	/**
	 * 导入集成任务数据
	 * 
	 * @param filepath 资源文件，相对resources目录，如 /data/isc/demo.dts
	 */
	public static void importResource(String filepath) {
	    // The file is read locally and only its text content is passed to the isc service.
	    String dts_content = ResourceReaderUtils.getStringFromResources(filepath);
	    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscResourceService", "importResource", new Object[] {dts_content});
	}

	/**
	 * 获取任务执行结果
	 * 
	 * @param execution_number
	 * @return
	 *
	 */
    public static IscStateResult getExecutionState(String execution_number) {
        Map<String, Object> res = (Map<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb",
                "ISCDataCopyService", "getExecutionState", new Object[] {execution_number});
        return IscStateResult.of(res);

    }

    public static IscStateResult getExecutionStateById(Long executionId) {
        Map<String, Object> res = (Map<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb",
                "ISCDataCopyService", "getExecutionStateById", new Object[] {executionId});
        return IscStateResult.of(res);
    }
    
	/**
	 * 同步元数据
	 * 
	 * @param dsNumber 数据源编码
	 * @param table 表名
     * @param dbRoute 分库路由
     * @return datasource_metadata id
	 */
	public static Long syncMetaDataTable(String dsNumber, String table, DBRoute dbRoute) {
	    // Builds the name as table@routeKey, for example table t_demo with route key epm gives
	    // t_demo@epm, the format syncMetaData documents.
	    return syncMetaData(dsNumber, "TABLE", table + "@" + dbRoute.getRouteKey());
	}

	/**
	 * 同步元数据
	 * 
	 * @param dsNumber 数据源编码
	 * @param metaType 数据类型，如 TABLE
	 * @param fullName 名称为格式:名称@dbroute
	 * @return datasource_metadata id
	 */
	public static Long syncMetaData(String dsNumber, String metaType, String fullName) {
	    return (Long) DispatchServiceHelper.invokeBizService("isc", "iscb", "ISCDataCopyService", "syncMetaData",
                new Object[] {dsNumber, metaType, fullName});
	}
	
	/**
	 * 测试数据源连接
	 * 
	 * @param number 数据源编码
	 * @return
	 */
	public static EpbsOperationResult testConnection(String number) {
	    Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb",
                "ISCDataCopyService", "testConnection", new Object[] {number});
	    // Only the success and message entries of the reply are kept.
	    return new EpbsOperationResult<>(D.x(result.get("success")), D.s(result.get("message")));
	    
	}

}
