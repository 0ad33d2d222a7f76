/*
 * Collects the error codes used in open API results and builds localized failure results for an
 * unsupported app number or a missing connection configuration. showErrorMsgCodes lists the codes
 * whose messages showErrorMsg lets through for display. E001, E004 and E099 are not in that set,
 * so their messages stay masked.
 */
package kd.epm.epbs.common.openapi;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.result.CustomApiResult;

public class AppOpenApiError {

    public static final String E001 = "001";

    public static final String E099 = "099";

    public static final String E002 = "002";

    public static final String E003 = "003";

    public static final String E004 = "004";

    public static final String  Login_Error = "Login_Error";
    public static final String Fail = "fail";

    public static final String E403 = "403";

    public static final Set<String> showErrorMsgCodes = Sets.newHashSet( Login_Error,Fail,E403,E002,E003);


    public static  CustomApiResult<Object> appNumError(String appNum){
        return  CustomApiResult.fail(E002, String.format(ResManager.loadKDString("暂不支持应用:%s","AppOpenApiError_1",
                "epm-epml-business", new Object[0]),appNum));
    }

    public static  CustomApiResult<Object> linkNull(DynamicObject databaselink){
        // A null link gives an empty number in the message instead of an exception.
        String number=null != databaselink ? databaselink.getString("number") : "";
        return  CustomApiResult.fail(E003, String.format(ResManager.loadKDString("连接配置信息为空:%s。","AppOpenApiError_2",
                "epm-epml-business", new Object[0]),number));
    }



    /*判断在前端是否掩盖错误信息，还是直接显示*/
    public static boolean showErrorMsg(String code){
        // For example, E099, which invoke returns for unexpected exceptions, gives false, while
        // Login_Error gives true.
        return showErrorMsgCodes.contains(code);
    }
}
