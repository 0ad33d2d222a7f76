/*
 * Holds the module's resource group name and two localized texts, which ResManager loads by key
 * under that group and falls back to the given default.
 */
package kd.epm.epbs.common;

import kd.bos.dataentity.resource.ResManager;

public class CommonConstant {
    public static final String SYSTEM_TYPE = "epm-epbs-common";
    public static String getModelTitleName(){
        return ResManager.loadKDString("体系", "CommonConstant_1", SYSTEM_TYPE);
    }
    public static String getDelMessage(){
        return ResManager.loadKDString("数据不存在，可能已删除。", "CommonConstant_2", SYSTEM_TYPE);
    }
}
