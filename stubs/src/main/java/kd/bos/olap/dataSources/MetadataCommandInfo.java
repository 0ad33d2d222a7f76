// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.dataSources;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.metadata.MetadataTypes;

/**
 * Creates or drops a cube, a dimension of a cube, or a member of a dimension. The cube is
 * cubeName, or else the connection's initial catalog.
 */
public class MetadataCommandInfo {

    private CommandTypes action;
    private MetadataTypes metadataType;
    private String name;
    private String cubeName;
    private String dimensionName;

    public CommandTypes getAction() {
        return action;
    }

    public void setAction(CommandTypes action) {
        this.action = action;
    }

    public MetadataTypes getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(MetadataTypes metadataType) {
        this.metadataType = metadataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCubeName() {
        return cubeName;
    }

    public void setCubeName(String cubeName) {
        this.cubeName = cubeName;
    }

    /** The dimension of a member. */
    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }
}
