/*
 * Holds a fallback text with a resource ID and system type, and resolves them to localized text
 * through ResManager when asked. loadKDString, getDescription and toString all return the same
 * localized string with the stored args filled in. getLocaleString returns the multilingual object
 * without args, and transformBosBridge rebuilds the three values as a platform bridge by
 * reflection.
 */
package kd.epm.epbs.common.enums;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.util.ReflectUtils;

public class MultiLangEnumBridge {

    private String description;
    private String resourceID;
    private String systemType;
    private Object[] args;


    /**
     * Leaves resourceID, systemType and args null.
     */
    public MultiLangEnumBridge(String description) {
        this.description = description;
    }

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    /**
     * A call with exactly three strings binds to the three-argument constructor instead of this
     * one, so args stays null in that case.
     */
    public MultiLangEnumBridge(String description, String resourceID, String systemType, Object... args) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
        this.args = args;
    }

    /**
     * 获取多语言文本
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, getResourceID(), getSystemType(), args);
    }

    /**
     * 获取多语言对象
     */
    public LocaleString getLocaleString() {
        return ResManager.getLocaleString(description, getResourceID(), getSystemType());
    }

    /**
     * Returns the localized text, not the raw field; setDescription changes only the fallback text
     * passed to ResManager.
     */
    public String getDescription() {
        return loadKDString();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * 转化为标准多语言
     */
    public Object transformBosBridge() {
        // Passes no args, so values set through setArgs do not carry over to the new bridge.
        return ReflectUtils.newInstance("kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge", description, getResourceID(), getSystemType());
    }


    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }


    @Override
    public String toString() {
        return ResManager.loadKDString(description, getResourceID(), getSystemType(), args);
    }
}
