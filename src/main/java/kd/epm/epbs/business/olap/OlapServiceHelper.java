package kd.epm.epbs.business.olap;

import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;

/**
 * Questions put to the OLAP server over a connection.
 */
public class OlapServiceHelper {

    /**
     * Whether the comma-separated cube names exist on the connection's server: every one of them
     * when all is true, else any one. The answer is "true" or "false" under "exist".
     */
    public static PropertyBag isExistMetadataNames(OlapConnection connection, String names, boolean all) {
        PropertyBag parameters = new PropertyBag();
        parameters.set("names", names);
        parameters.set("all", String.valueOf(all));
        return new OlapCommand(connection, new FunctionCommandInfo("isExistMetadataNames", parameters)).executeFunction();
    }
}
