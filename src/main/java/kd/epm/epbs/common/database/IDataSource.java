/*
 * Contract for the data sources in this package: build a pool from a configuration object, hand
 * out connections, report type, route, schema and database type, and check whether a table exists.
 * The defaults supply double-quote identifier quoting and a connection test query.
 */
package kd.epm.epbs.common.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import kd.bos.db.DBRoute;
import kd.epm.epbs.common.enums.DBTypeEnum;

public interface IDataSource extends Serializable {

    /**
     * 获取URL
     *
     * @param cfg     配置
     * @return url
     */
    String getURL(Object cfg);

    default char getQuot(){
        return '"';
    }

    default String getTestSQL(boolean escape){
        // With escape set the query selects the string literal '1'; otherwise it selects the
        // number 1.
        if(escape){
            return "select '1'";
        }
        return "select 1";
    }

    DataSource createDataSource(Object cfg)throws SQLException;

    Connection getConnection()throws SQLException;

    DBTypeEnum getType();

    DBRoute dbRoute();

    /**
     * 检测表或者视图是否存在
     * @param tblName  表或者视图名称
     * @param name
     * @return 存在返回true,否则false
     * @throws SQLException
     */
    boolean tableExists(String tblName,String name) throws SQLException;

    /**
     * 获取schema
     */
    String getSchema() ;

    /**
     * 获取数据库类型
     */
    String getDbType();

}
