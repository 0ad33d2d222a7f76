package kd.epm.epbs.common.constant.epdm;

/**
 * Error codes are six-digit strings. The first three digits name the area: 101 functions, 111 data
 * layer, 201 import tasks, 301 data model, 401 snapshot, 501 source sync, 601 table data entry,
 * 701 model field save. The last three digits name the case. Keep new codes unique and inside
 * their area's block.
 */
public class DataEngineErrorCode {

    /**
     * 函数
     */

    //函数注册校验
    public static String FUNC_1000 = "101000";
    //函数删除校验
    public static String FUNC_1001 = "101001";
    //更新函数校验
    public static String FUNC_1002 = "101002";
    //函数生成表
    public static String FUNC_1003 = "101003";
    //验证函数
    public static String FUNC_1004 = "101004";

    /**
     *
     * 数据层
     */
    //要素|数据模型|快照方案|快照版本 保存
    public static String ODS_1000 = "111000"; //entity, dimension, datasource, memberTree
    //INSERT INTO TDM_TABLE(ID,TABLE_TYPE,THE_DATE,DIMENSION,DS_MODEL,MT) VALUES(?,?,?,?,?,?)
    public static String CUD_1001 = "111001";
    //  SELECT TABLE_NAME FROM TDM_TABLE WHERE DS_MODEL=? AND THE_DATE=? AND THE_DATE=? AND MT=?
    public static String DBQ_1002 = "111002";
    //ALTER TABLE TDM_TABLE_X ADD INT FIX_DIMENSION_X;
    public static String DDL_1003 = "111003";
    //AdapterFactory.getAdapter(DSType.get(dbtype)).getApplyType()
    public static String DS_1004 = "111004";

    /**
     * 导入task
     */
    //卡片导入保存时校验
    public static String INPUT_1000 = "201000";
    //导入运行 导入流程节点
    public static String INPUT_1001 = "201001";
    //挂载 取消导入任务
    public static String INPUT_1002 = "201002";

    /**
     * 数据模型
     */
    //挂载桥表
    public static String DEL_1000 = "301000";
    //删除数据模型
    public static String DEL_1001 = "301001";

    /**
     * 快照
     */
    //DROP TABLE TABLE_NAME
    public static String RDS_1000 = "401000";

    /**
     * 源表同步
     */
    //源表同步
    public static String MERGE_1000 = "501000";
    //自定义源表同步
    public static String MERGE_1001 = "501001";
    //执行类
    public static String MERGE_1002 = "501002";

    /**
     * 表数据录入
     */
    //current
    public static String UPSERT_1000="601000";
    //version
    public static String UPSERT_1001="601001";
    //时间版本
    public static String UPSERT_1002="601002";
    //其它
    public static String UPSERT_1003="601003";

    /**
     * 模型字段保存
     */
    public static String SAVE_1000="701000";//TRUNCATE TABLE

}
