/*
 * Saves an isc_database_link of type KD_OLAP and gets its data source through DbQueryUtils. It
 * then follows a cube from absent, through created over a separate OLAP connection, to found by
 * tableExists. Next it takes the cached DatasourceModel for the link and runs the online probe.
 * Afterwards no probe cube named olapTestCube exists. A model with the same address and an empty
 * second field fails the probe.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.database.AbsDataSource;
import kd.epm.epbs.common.database.DbQueryUtils;
import kd.epm.epbs.common.database.KDOlapDataSource;
import kd.epm.epbs.common.ds.DatasourceModel;
import kd.epm.epbs.common.util.epdm.EPDMOlapManagerHelper;

public class OlapManagerHelperTest {

    @Test
    public void olapLinkFindsCubesAndProbesWithoutLeavingOne() throws Exception {
        // User and account are set before the link is saved and read back.
        RequestContext rc = RequestContext.create();
        rc.setUserId("53001");
        rc.setAccountId("olapacc53");
        DynamicObject link = BusinessDataServiceHelper.newDynamicObject("isc_database_link");
        link.set("number", "olapolap");
        link.set("database_type", "KD_OLAP");
        link.set("server_ip", "olapolaphost");
        link.set("web_app", "shrek");
        link.set("user", "olapuser");
        link.set("newpwd", "olappwd");
        SaveServiceHelper.save(new DynamicObject[] {link});

        // A KD_OLAP link yields a KDOlapDataSource.
        AbsDataSource source = DbQueryUtils.getDataSource(link, null);
        assertTrue(source instanceof KDOlapDataSource);
        assertFalse(source.tableExists("OLAPCUBE", null));
        MetadataCommandInfo create = new MetadataCommandInfo();
        create.setAction(CommandTypes.create);
        create.setMetadataType(MetadataTypes.Cube);
        create.setName("OLAPCUBE");
        // The cube is created over the connection from getOlapConnection rather than through the
        // data source; tableExists then finds it, while another name stays absent.
        new OlapCommand(EPDMOlapManagerHelper.getOlapConnection("OLAPCUBE", link), create).executeNonQuery();
        assertTrue(source.tableExists("OLAPCUBE", null));
        assertFalse(source.tableExists("OLAPOTHER", null));

        DatasourceModel model = EPDMOlapManagerHelper.getDataSourceCache(link);
        assertTrue(OlapManagerHelper.testIsOnline(model));
        // After testIsOnline no cube named olapTestCube remains.
        assertFalse(EPDMOlapManagerHelper.isExistCube("olapTestCube", model));
        // Same address and password but an empty second argument where the link has a user, and
        // the probe reports offline.
        assertFalse(OlapManagerHelper.testIsOnline(new DatasourceModel(model.getAddress(), "", "olappwd")));
    }
}
