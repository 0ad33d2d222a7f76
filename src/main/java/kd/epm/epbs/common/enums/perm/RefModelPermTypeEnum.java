/*
 * Maps each kind of excluded model permission to the string code that getType returns.
 */
package kd.epm.epbs.common.enums.perm;

/**
 * 模型模块的排除模型权限类型
 *
 */
public enum RefModelPermTypeEnum {

    QFILTER("0"),
    CONDITOIN("1"),
    FIELDS("2"),
    ;


    private String type;

    RefModelPermTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
