/*
 * Builds operation log entries and hands them to ILogService. At class load it checks whether two
 * optional classes exist, OpLogAppInfo and the platform MultiLangEnumBridge. When the first is
 * present, the keyword, the description with its arguments and the operation name are set through
 * reflective calls; otherwise, or when those calls fail, plain fields are filled instead. Every
 * writeLog overload ends in the five-argument String keyword version, which builds the entry, adds
 * it and stores it in ThreadCache. getOpDescription works the other way, rebuilding a description
 * from stored arguments.
 */
package kd.epm.epbs.common.util;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.epbs.common.bean.IOperationTypeInfo;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

import org.apache.commons.lang.reflect.MethodUtils;

/**
 * 操作日志记录工具类
 *
 */
public class OperationLogUtil {
    private static final Log log = LogFactory.getLog(OperationLogUtil.class);

    /**
     * Stays null when OpLogAppInfo is absent. That switches createLogInfo to the base class and
     * buildLogInfo to plain fields.
     */
    private static Class<? extends AppLogInfo> clazz = null;
    /*日志有参数格式化转换，需要特殊处理*/
    public static Class bridgeClazz = null;
    /**
     * App id used when the entity metadata lookup throws.
     */
    private static final String APP_ID = "epbs";
    /**
     * ThreadCache key under which writeLog stores the log object it has just added.
     */
    public static final String AppLogInfoCache = "OperationLogUtil_AppLogInfoCache";

    static {
        String className = "kd.bos.log.api.OpLogAppInfo";
        if (ReflectUtils.isClazz(className)) {
            clazz = (Class<? extends AppLogInfo>) ReflectUtils.getClazz(className);
        }

        if (ReflectUtils.isClazz("kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge")) {
            bridgeClazz = ReflectUtils.getClazz("kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge");
        }
    }

    /**
     * 写日志
     * @param appId    应用id
     * @param formId   操作对象编码
     * @param opTypeInfo    操作类型
     * @param opDescriotion  操作描述
     */
    @Deprecated
    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion) {
        // An empty keyword is treated like null by the isNotEmpty checks in buildLogInfo.
        writeLog(appId,formId,opTypeInfo,opDescriotion,"");
    }

    /**
     * 写日志，以体系编码作为关键字
     * @param appId    应用id
     * @param formId   操作对象编码
     * @param opTypeInfo    操作类型
     * @param opDescriotion  操作描述
     * @param modelId   体系id
     */
    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, Long modelId) {
        // Keyword stays null when modelId is not set; otherwise it is the cached model's show
        // number.
        String keyword =null;
        if(IDUtils.isNotNull(modelId)){
           keyword = ModelCacheHelper.getModel(modelId).getShowNumber();
        }
        writeLog(appId, formId, opTypeInfo, opDescriotion, keyword);
    }

    /**
     * 写日志，appId 由操作对象的元数据获取
     * @param formId   操作对象编码
     * @param opTypeInfo    操作类型
     * @param opDescriotion  操作描述
     */
    @Deprecated
    public static void writeLog(String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion) {
        // A null appId makes buildLogInfo resolve it from the entity metadata.
        writeLog(null,formId,opTypeInfo,opDescriotion,"");
    }

    /**
     * 写日志
     * @param appId    应用id，为 null 时由操作对象的元数据获取
     * @param formId   操作对象编码
     * @param opTypeInfo    操作类型
     * @param opDescriotion  操作描述
     * @param keyword   关键字
     */
    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, String keyword) {
        try {
            // Any failure in the service lookup, the build or addLog is logged and swallowed, so
            // the caller never sees it. The entry is put into ThreadCache only after addLog
            // returns.
            ILogService logService = (ILogService) ServiceFactory.getService(ILogService.class);
            AppLogInfo logInfo = buildLogInfo(appId, formId, opTypeInfo, opDescriotion, keyword);
            logService.addLog(logInfo);
            //日志对象放入线程缓存
            ThreadCache.put(AppLogInfoCache, logInfo);
        } catch (Exception e) {
            log.error("operationLogUtils.writelog fail:" + e.getMessage());
        }
    }

    /**
     * 写日志，appId 由操作对象的元数据获取
     * @param formId   操作对象编码
     * @param opTypeInfo    操作类型
     * @param opDescriotion  操作描述
     * @param modelId   体系id
     */
    @Deprecated
    public static void writeLog(String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, Long modelId) {
        // Passes a null appId on to the modelId overload.
        writeLog(null,formId,opTypeInfo,opDescriotion,modelId);
    }

    /**
     * 用于构建日志对象
     * @return 日志对象
     */
    public static AppLogInfo createLogInfo(){
        // User, org, client and login IP come from the current RequestContext. The client value
        // fills both ClientType and ClientName.
        RequestContext rc = RequestContext.get();
        AppLogInfo logInfo = null;
        //不存在 OpLogAppInfo 时使用基础日志对象
        if(clazz == null){
            logInfo = new AppLogInfo();
        }else{
            // When OpLogAppInfo exists, instances of it are created so the reflective setters
            // below can be used.
            logInfo = ReflectUtils.newInstance(clazz);
        }
        logInfo.setUserID(rc.getCurrUserId());
        logInfo.setOrgID(rc.getOrgId());
        logInfo.setOpTime(TimeServiceHelper.now());
        logInfo.setClientType(rc.getClient());
        logInfo.setClientIP(rc.getLoginIP());
        logInfo.setClientName(rc.getClient());
        return logInfo;
    }
    
    /**
     * @param appId
     * @param bizEntityNumber
     * @param opTypeInfo
     * @param opDescription
     * @param keyword
     */
    private static AppLogInfo buildLogInfo(String appId, String bizEntityNumber,  IOperationTypeInfo opTypeInfo,
        MultiLangEnumBridge opDescription,String keyword) {
        AppLogInfo logInfo = createLogInfo();        
        // A null appId is read from the entity's metadata. If that lookup throws, APP_ID is used.
        if (appId == null) {
            try {
                MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(bizEntityNumber);
                appId = dataEntityType.getAppId();
            } catch (Exception e) {
                appId = APP_ID;
            }            
        }

        logInfo.setBizAppID(AppMetadataCache.getAppInfo(appId).getId());
        logInfo.setBizObjID(bizEntityNumber); 
        
        // On success this branch returns at the end and skips the plain fields below. On any
        // exception it falls through, and fields already set by reflection remain.
        if(clazz != null) {
            try {
                if (org.apache.commons.lang.StringUtils.isNotEmpty(keyword)) {
                    MethodUtils.invokeMethod(logInfo, "setKeyWord", keyword);
                }
                if (opDescription != null) {
                    String[] args = null;
                    // Each argument becomes its string form and null elements stay null. With no
                    // arguments, args stays null.
                    if (opDescription.getArgs() != null && opDescription.getArgs().length > 0) {
                        args = new String[opDescription.getArgs().length];
                        for (int i = 0; i < opDescription.getArgs().length; i++) {
                            Object arg = opDescription.getArgs()[i];
                            args[i] = arg == null ? null : arg.toString();
                        }
                    }
                    // The parameter types are given explicitly because args may be null, and
                    // MethodUtils cannot infer a type from a null value.
                    MethodUtils.invokeMethod(logInfo, "setOpDesc", new Object[]{opDescription.transformBosBridge(), args},
                            new Class[]{bridgeClazz, new String[0].getClass()});
                }

                // A MultiLangEnumBridge name is converted to the platform bridge type; any other
                // name is passed as it is.
                if (opTypeInfo.getName() instanceof MultiLangEnumBridge) {
                    MethodUtils.invokeMethod(logInfo, "setOpName", new Object[]{opTypeInfo.getOpKey(), ((MultiLangEnumBridge)opTypeInfo.getName()).transformBosBridge()});
                } else {
                    MethodUtils.invokeMethod(logInfo, "setOpName", new Object[]{opTypeInfo.getOpKey(), opTypeInfo.getName()});
                }

                return logInfo;
            }catch (Exception e){
                //反射调用失败时回退为普通字段
                log.error("operationLogUtils：" + e.getMessage());
            }
        }

        // This path is reached when clazz is null or a reflective call failed. Here the keyword is
        // joined to the description with a space: keyword "M01" and description "Saved" give "M01
        // Saved". A keyword with no description is dropped.
        logInfo.setOpName(opTypeInfo.getNameString());
        if (org.apache.commons.lang.StringUtils.isNotEmpty(keyword) && opDescription != null) {  //拼接关键字和操作描述
            String jointDesc = keyword + " " + opDescription.loadKDString();
            logInfo.setOpDescription(jointDesc);
        } else if (opDescription != null) {
            logInfo.setOpDescription(opDescription.loadKDString());
        }

        return logInfo;
    }

    /**
     * 适配动态参数的操作描述
     * @param applogInfo
     * @return
     */
    public static  String getOpDescription(AppLogInfo applogInfo){

        // Without OpLogAppInfo, or when the log is not that type, the stored description is
        // returned unchanged.
        String opDescription = applogInfo.getOpDescription();
        try {
            //适配动态参数的操作描述
            //AppLogInfo 扩展的变量:String opDescArgs;
            if (kd.bos.util.StringUtils.isNotEmpty(opDescription) && clazz != null && clazz.isAssignableFrom(applogInfo.getClass())) {

                // Runs only when the log is a clazz or a subtype of it. The stored JSON
                // string array fills the description used as a String.format pattern. For example,
                // "Saved %s" with ["A01"] gives "Saved A01". On any failure the raw description is
                // returned.
                String argsJson = (String) MethodUtils.invokeMethod(applogInfo,"getOpDescArgs", null);

                // With no stored arguments, the description is returned as stored, without going
                // through format.
                if (kd.bos.util.StringUtils.isNotEmpty(argsJson)) {
                    // The JSON is read as a String array, so every argument is a string when
                    // formatted.
                    Object[] opArgs = (Object[])SerializationUtils.fromJsonString(argsJson, new String[0].getClass());
                    opDescription = String.format(opDescription, opArgs);
                }
            }
        } catch (Exception e) {
            log.error("operationLogUtils.getOpDescription：" + e.getMessage());
        }

        return opDescription;
    }

}
