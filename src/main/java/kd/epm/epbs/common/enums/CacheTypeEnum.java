package kd.epm.epbs.common.enums;

/**
 * 缓存数据类型：
 * 临时（亮点，在重新编译，重新监听，写入临时缓存，在服务重置时可清除），
 * 公用（布局、公式等，不随模型变式），
 * 模型（维度、成员，成员属性等，需要清除集群内模型缓存的），
 * 自定义（其他数据，如数据表名、用户权限（数据权限）等），
 */
public enum CacheTypeEnum {
    /**
     * 临时
     */
    TemporaryCache,
    /**
     * 公用
     */
    CommonCache,
    /**
     * 模型
     */
    ModelCache,
    /**
     * 自定义
     */
    CustomCache,
    /**
     * 全部
     */
    ALL
}
