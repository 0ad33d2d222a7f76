/*
 * Serializable holder of a data source's address, credentials and type. Username and password are
 * always stored decrypted, because the constructor and both their setters pass the given value
 * through EncryptUtils.aesDecrypt.
 */
package kd.epm.epbs.common.ds;

import java.io.Serializable;

import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.util.EncryptUtils;

public class DatasourceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;

    private String username;

    private String password;

    private DataSourceTypeEnum dataSourceType = DataSourceTypeEnum.MDD;

    public DatasourceModel(String address, String username, String password) {
        this.address = address;
        this.username = EncryptUtils.aesDecrypt(username);
        this.password = EncryptUtils.aesDecrypt(password);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Callers must pass the encrypted form, because the value given here is itself run through
     * decryption.
     */
    public void setUsername(String username) {
        this.username = EncryptUtils.aesDecrypt(username);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = EncryptUtils.aesDecrypt(password);
    }

    public DataSourceTypeEnum getDataSourceType() {
        // A type set to null reads back as MDD, the same as the field's default.
        if ( dataSourceType== null ) return DataSourceTypeEnum.MDD;
        return dataSourceType;
    }

    public void setDataSourceType(DataSourceTypeEnum dataSourceType) {
        this.dataSourceType = dataSourceType;
    }
}
