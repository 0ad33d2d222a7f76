/*
 * Saves epbs_datasource records with the user name and password encrypted by
 * EncryptUtils.aesEncrypt and reads them through DataConnectCacheUtil. The test checks that a read
 * returns the address, the decrypted credentials and the type, that a second read returns the same
 * cached model, that clearing by id drops only the ids given, and that a record bound to another
 * account raises KDBizException naming that account.
 */
package kd.epm.epbs.common.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.util.EncryptUtils;

import org.junit.Before;
import org.junit.Test;

/**
 * Data source records for OLAP links.
 */
public class DataConnectCacheUtilTest {

    @Before
    public void setUp() {
        // The account set here is what the records are checked against: one record carries it, one
        // an empty account and one a different account.
        RequestContext.create().setAccountId("dcc-acct");
    }

    private static long save(String user, String accountId) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("epbs_datasource");
        // nanoTime keeps each record number unique across calls and runs.
        record.set("number", "dcc_" + user + System.nanoTime());
        record.set("username", EncryptUtils.aesEncrypt(user));
        record.set("password", EncryptUtils.aesEncrypt("pw-" + user));
        record.set("dataconnect", "http://olap.example/" + user);
        record.set("type", DataSourceTypeEnum.MDD.name());
        record.set("accountid", accountId);
        SaveServiceHelper.save(new DynamicObject[]{record});
        // The id read back after save is the key for every cache call below.
        return record.getLong("id");
    }

    @Test
    public void recordsAreReadDecryptedCachedAndClearedById() {
        long alice = save("alice", "dcc-acct");
        // A record with an empty accountid is still read without error.
        long bob = save("bob", "");
        DatasourceModel aliceModel = DataConnectCacheUtil.getDataSourceCache(alice);
        assertEquals("http://olap.example/alice", aliceModel.getAddress());
        assertEquals("alice", aliceModel.getUsername());
        assertEquals("pw-alice", aliceModel.getPassword());
        assertEquals(DataSourceTypeEnum.MDD, aliceModel.getDataSourceType());
        DatasourceModel bobModel = DataConnectCacheUtil.getDataSourceCache(bob);
        // assertSame, not equals: the second read must return the very object cached by the first.
        assertSame(aliceModel, DataConnectCacheUtil.getDataSourceCache(alice));

        DataConnectCacheUtil.clearDataSourceCache(Collections.singletonList((Object) alice));
        // After clearing, a new model object is built for the cleared id.
        assertNotSame(aliceModel, DataConnectCacheUtil.getDataSourceCache(alice));
        assertSame("only the ids given are cleared", bobModel, DataConnectCacheUtil.getDataSourceCache(bob));

        long other = save("carol", "another-acct");
        try {
            DataConnectCacheUtil.getDataSourceCache(other);
            fail("a record bound to another account is refused");
        } catch (KDBizException e) {
            // The message must name the account the record is bound to.
            assertTrue(e.getMessage(), e.getMessage().contains("another-acct"));
        }
    }
}
