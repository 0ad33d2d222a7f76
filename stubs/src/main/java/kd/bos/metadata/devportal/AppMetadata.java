// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.devportal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of a business app: its id, number and function packets.
 */
public class AppMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private final List<AppFunctionPacketElement> appFunctionPackets = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<AppFunctionPacketElement> getAppFunctionPackets() {
        return appFunctionPackets;
    }
}
