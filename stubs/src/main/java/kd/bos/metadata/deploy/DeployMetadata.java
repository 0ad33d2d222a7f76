// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.deploy;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.AbstractMetadata;

/**
 * What one deployment carries: the design metadata and where they belong.
 */
public class DeployMetadata {

    private String id;
    private String bizappId;
    private String bizunitId;
    private String bosVersion;
    private Long version;
    private boolean multilanguage;
    private final List<AbstractMetadata> designMetas = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    public String getBizunitId() {
        return bizunitId;
    }

    public void setBizunitId(String bizunitId) {
        this.bizunitId = bizunitId;
    }

    public void setBOSVersion(String bosVersion) {
        this.bosVersion = bosVersion;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setMultilanguage(boolean multilanguage) {
        this.multilanguage = multilanguage;
    }

    public List<AbstractMetadata> getDesignMetas() {
        return designMetas;
    }
}
